/*
 * Wire protobuf types for the maintenance reply: MaintenanceMessage wraps one
 * MaintenanceDateTimeMessage at tag 1, which holds a date, an ntp string attribute and a gmtOffset
 * int attribute at tags 1 to 3. Each message is immutable, made through its Builder and read and
 * written by its private Adapter. Decoding keeps tags it does not know as unknownFields, and
 * encoding writes them back after the known fields, so a round trip does not lose them.
 * MaintenanceRequest is a plain mutable holder with no adapter of its own.
 */
package maintenance;


import app.device.DateTimeMessage;
import attributes.proto.Int32Attribute;
import attributes.proto.StringAttribute;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

import java.io.IOException;

/**
 * The device's maintenance reply on the legacy web API: its date and time.
 */
public final class MaintenanceMessage extends Message<MaintenanceMessage, MaintenanceMessage.Builder> {
    /**
     * The adapter every instance passes to super and that the WireField annotations refer to by
     * name.
     */
    public static final ProtoAdapter<MaintenanceMessage> ADAPTER = new Adapter();

    /**
     * The adapter is named by the nested class's binary name, hence the $ between outer and inner
     * class.
     */
    @WireField(adapter = "maintenance.MaintenanceMessage$MaintenanceDateTimeMessage#ADAPTER", tag = 1)
    public final MaintenanceDateTimeMessage dateTime;

    /**
     * No shorter constructor exists here, so callers with no unknown fields must pass an empty
     * ByteString themselves.
     */
    public MaintenanceMessage(MaintenanceDateTimeMessage dateTime, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.dateTime = dateTime;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.dateTime = dateTime;
        // Unknown fields travel into the builder so a rebuilt message still carries them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof MaintenanceMessage)) {
            return false;
        }
        MaintenanceMessage that = (MaintenanceMessage) other;
        // Unknown bytes take part in equality: two replies with the same dateTime but different
        // unknown fields are unequal.
        return unknownFields().equals(that.unknownFields()) && Internal.equals(dateTime, that.dateTime);
    }

    @Override
    public int hashCode() {
        // The hash is cached in Message's field, with 0 meaning not yet computed; a hash that
        // really is 0 is simply recomputed on each call.
        int result = this.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (dateTime != null ? dateTime.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (dateTime != null) {
            sb.append(", dateTime=").append(dateTime);
        }
        // Each present field is prefixed with ", " and the first two characters are swapped for
        // the class name, giving "MaintenanceMessage{dateTime=...}"; with no field set the empty
        // buffer becomes "MaintenanceMessage{}".
        return sb.replace(0, 2, "MaintenanceMessage{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<MaintenanceMessage, Builder> {
        public MaintenanceDateTimeMessage dateTime;

        @Override
        public MaintenanceMessage build() {
            return new MaintenanceMessage(dateTime, super.buildUnknownFields());
        }

        public Builder setDateTime(MaintenanceDateTimeMessage value) {
            dateTime = value;
            return this;
        }
    }

    private static final class Adapter extends ProtoAdapter<MaintenanceMessage> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, MaintenanceMessage.class);
        }

        @Override
        public MaintenanceMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be handed back to endMessage to close this
            // length-delimited body.
            long beginMessage = reader.beginMessage();
            // nextTag returns -1 at the end of the body; if tag 1 appears twice the later value
            // replaces the earlier one.
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                if (tag == 1) {
                    builder.setDateTime(MaintenanceDateTimeMessage.ADAPTER.decode(reader));
                } else {
                    // Fields of other tags are read raw by their wire encoding and stored, not
                    // skipped.
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(beginMessage);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, MaintenanceMessage value) throws IOException {
            // A null dateTime writes nothing, as Wire's encodeWithTag skips null values.
            MaintenanceDateTimeMessage.ADAPTER.encodeWithTag(writer, 1, value.dateTime);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(MaintenanceMessage value) {
            // Must count exactly the bytes encode writes, since the length written before a nested
            // message comes from this size.
            return MaintenanceDateTimeMessage.ADAPTER.encodedSizeWithTag(1, value.dateTime)
                    + value.unknownFields().size();
        }

        @Override
        public MaintenanceMessage redact(MaintenanceMessage value) {
            // Redaction copies the message, redacts the nested date and time, and drops unknown
            // fields since their content cannot be inspected.
            Builder builder = value.newBuilder();
            if (builder.dateTime != null) {
                builder.dateTime = MaintenanceDateTimeMessage.ADAPTER.redact(builder.dateTime);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * The request the legacy API takes; only its dateTime is sent.
     */
    public static final class MaintenanceRequest {
        /**
         * A mutable field with no encoding of its own; it is only a carrier for the date and time.
         */
        public MaintenanceDateTimeMessage dateTime;
    }

    /**
     * Date and time as the legacy maintenance API sends and takes them.
     */
    public static final class MaintenanceDateTimeMessage extends Message<MaintenanceDateTimeMessage, MaintenanceDateTimeMessage.Builder> {
        public static final ProtoAdapter<MaintenanceDateTimeMessage> ADAPTER = new Adapter();

        @WireField(adapter = "general_types.DateTime#ADAPTER", tag = 1)
        public final DateTimeMessage date;

        @WireField(adapter = "types.String#ADAPTER", tag = 2)
        public final StringAttribute ntp;

        @WireField(adapter = "types.Int32#ADAPTER", tag = 3)
        public final Int32Attribute gmtOffset;

        /**
         * Starts with no unknown fields.
         */
        public MaintenanceDateTimeMessage(DateTimeMessage date, StringAttribute ntp, Int32Attribute gmtOffset) {
            this(date, ntp, gmtOffset, ByteString.EMPTY);
        }

        public MaintenanceDateTimeMessage(DateTimeMessage date, StringAttribute ntp, Int32Attribute gmtOffset, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.date = date;
            this.ntp = ntp;
            this.gmtOffset = gmtOffset;
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.date = date;
            builder.ntp = ntp;
            builder.gmtOffset = gmtOffset;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof MaintenanceDateTimeMessage)) {
                return false;
            }
            MaintenanceDateTimeMessage that = (MaintenanceDateTimeMessage) other;
            // All three fields and the unknown bytes must match; a null field equals only null.
            return unknownFields().equals(that.unknownFields()) && Internal.equals(date, that.date) && Internal.equals(ntp, that.ntp) && Internal.equals(gmtOffset, that.gmtOffset);
        }

        @Override
        public int hashCode() {
            int result = this.hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                // Fields are folded in declaration order, each step multiplying by 37, so swapping
                // two values changes the hash.
                result = result * 37 + (date != null ? date.hashCode() : 0);
                result = result * 37 + (ntp != null ? ntp.hashCode() : 0);
                result = result * 37 + (gmtOffset != null ? gmtOffset.hashCode() : 0);
                this.hashCode = result;
            }
            return result;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (date != null) {
                sb.append(", date=").append(date);
            }
            if (ntp != null) {
                sb.append(", ntp=").append(ntp);
            }
            if (gmtOffset != null) {
                sb.append(", gmtOffset=").append(gmtOffset);
            }
            return sb.replace(0, 2, "MaintenanceDateTimeMessage{").append('}').toString();
        }

        public static final class Builder extends Message.Builder<MaintenanceDateTimeMessage, Builder> {
            public DateTimeMessage date;
            public StringAttribute ntp;
            public Int32Attribute gmtOffset;

            @Override
            public MaintenanceDateTimeMessage build() {
                return new MaintenanceDateTimeMessage(date, ntp, gmtOffset, super.buildUnknownFields());
            }

            public Builder setDate(DateTimeMessage value) {
                date = value;
                return this;
            }

            public Builder setNtp(StringAttribute value) {
                ntp = value;
                return this;
            }

            public Builder setGmtOffset(Int32Attribute value) {
                gmtOffset = value;
                return this;
            }
        }

        private static final class Adapter extends ProtoAdapter<MaintenanceDateTimeMessage> {
            Adapter() {
                super(FieldEncoding.LENGTH_DELIMITED, MaintenanceDateTimeMessage.class);
            }

            @Override
            public MaintenanceDateTimeMessage decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long beginMessage = reader.beginMessage();
                // Tags can arrive in any order; each known tag is decoded by its field's adapter
                // and a repeated tag keeps the last value.
                for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                    if (tag == 1) {
                        builder.setDate(DateTimeMessage.ADAPTER.decode(reader));
                    } else if (tag == 2) {
                        builder.setNtp(StringAttribute.ADAPTER.decode(reader));
                    } else if (tag == 3) {
                        builder.setGmtOffset(Int32Attribute.ADAPTER.decode(reader));
                    } else {
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                    }
                }
                reader.endMessage(beginMessage);
                return builder.build();
            }

            @Override
            public void encode(ProtoWriter writer, MaintenanceDateTimeMessage value) throws IOException {
                // Fields go out in tag order 1, 2, 3 and any unknown fields follow them, whatever
                // order they were read in.
                DateTimeMessage.ADAPTER.encodeWithTag(writer, 1, value.date);
                StringAttribute.ADAPTER.encodeWithTag(writer, 2, value.ntp);
                Int32Attribute.ADAPTER.encodeWithTag(writer, 3, value.gmtOffset);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public int encodedSize(MaintenanceDateTimeMessage value) {
                // Absent fields add 0, so an empty message with no unknown fields has size 0.
                return DateTimeMessage.ADAPTER.encodedSizeWithTag(1, value.date)
                        + StringAttribute.ADAPTER.encodedSizeWithTag(2, value.ntp)
                        + Int32Attribute.ADAPTER.encodedSizeWithTag(3, value.gmtOffset)
                        + value.unknownFields().size();
            }

            @Override
            public MaintenanceDateTimeMessage redact(MaintenanceDateTimeMessage value) {
                // Every present field is redacted by its own adapter; unknown fields are cleared.
                Builder builder = value.newBuilder();
                if (builder.date != null) {
                    builder.date = DateTimeMessage.ADAPTER.redact(builder.date);
                }
                if (builder.ntp != null) {
                    builder.ntp = StringAttribute.ADAPTER.redact(builder.ntp);
                }
                if (builder.gmtOffset != null) {
                    builder.gmtOffset = Int32Attribute.ADAPTER.redact(builder.gmtOffset);
                }
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }
}
