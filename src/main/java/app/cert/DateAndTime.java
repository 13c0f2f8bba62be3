/*
 * Defines an immutable protobuf message with three optional fields and the Wire Builder and
 * ProtoAdapter that go with it: a date message (tag 1), an ntp string attribute (tag 2) and a
 * gmtOffset int32 attribute (tag 3). Adapter.decode reads tagged fields into a Builder and calls
 * build. Adapter.encode writes the fields back in tag order, then any unrecognised bytes kept from
 * decoding. newBuilder copies a message into a Builder for editing. redact runs that copy through
 * each nested adapter's redact and drops unknown fields.
 */
package app.cert;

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
 * Instances never change once built, so equals and the cached hashCode stay stable; edits go
 * through newBuilder and build.
 */
public final class DateAndTime extends Message<DateAndTime, DateAndTime.Builder> {
    /**
     * Shared codec used by the Message base class for serialisation and by callers for encode,
     * decode and redact.
     */
    public static final ProtoAdapter<DateAndTime> ADAPTER = new Adapter();
    @WireField(adapter = "general_types.DateTime#ADAPTER", tag = 1)
    public final DateTimeMessage date;
    @WireField(adapter = "types.String#ADAPTER", tag = 2)
    public final StringAttribute ntp;
    @WireField(adapter = "types.Int32#ADAPTER", tag = 3)
    public final Int32Attribute gmtOffset;

    /**
     * Any field may be null, meaning absent on the wire; unknownFields holds raw bytes of
     * unrecognised tags so they survive a decode and re-encode round trip.
     */
    public DateAndTime(DateTimeMessage date2, StringAttribute ntp2, Int32Attribute gmtOffset2, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.date = date2;
        this.ntp = ntp2;
        this.gmtOffset = gmtOffset2;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.date = this.date;
        builder.ntp = this.ntp;
        builder.gmtOffset = this.gmtOffset;
        // Carrying unknownFields over means a message rebuilt from this builder still re-emits the
        // tags this code does not recognise.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DateAndTime)) {
            return false;
        }
        DateAndTime o = (DateAndTime) other;
        // Unknown fields take part in equality, so two messages with equal known fields but
        // different unrecognised tags are not equal.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(this.date, o.date) && Internal.equals(this.ntp, o.ntp) && Internal.equals(this.gmtOffset, o.gmtOffset);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; a
        // message whose real hash is 0 is simply recomputed on each call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int result2 = unknownFields().hashCode() * 37;
        DateTimeMessage dateTimeMessage = this.date;
        int i = 0;
        // Each step multiplies the running total by 37 and adds the next field's hash, or 0 for
        // null: result = ((u*37 + date)*37 + ntp)*37 + gmtOffset, with u the unknown-fields hash.
        int result3 = (result2 + (dateTimeMessage != null ? dateTimeMessage.hashCode() : 0)) * 37;
        StringAttribute stringAttribute = this.ntp;
        int result4 = (result3 + (stringAttribute != null ? stringAttribute.hashCode() : 0)) * 37;
        Int32Attribute int32Attribute = this.gmtOffset;
        if (int32Attribute != null) {
            i = int32Attribute.hashCode();
        }
        int result5 = result4 + i;
        this.hashCode = result5;
        return result5;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.date != null) {
            builder.append(", date=");
            builder.append(this.date);
        }
        if (this.ntp != null) {
            builder.append(", ntp=");
            builder.append(this.ntp);
        }
        if (this.gmtOffset != null) {
            builder.append(", gmt_offset=");
            builder.append(this.gmtOffset);
        }
        // Each set field is appended with a leading ", ", and replacing the first two characters
        // turns that into the class prefix; with no fields set the buffer is empty, replace clamps
        // its end to length 0, and the result is "DateAndTime{}".
        StringBuilder replace = builder.replace(0, 2, "DateAndTime{");
        replace.append('}');
        return replace.toString();
    }

    /**
     * Fields are public and may be assigned directly; the setters only allow chaining.
     */
    public static final class Builder extends Message.Builder<DateAndTime, Builder> {
        public Int32Attribute gmtOffset;
        public DateTimeMessage date;
        public StringAttribute ntp;

        public Builder setDate(DateTimeMessage value) {
            this.date = value;
            return this;
        }

        public Builder setNtp(StringAttribute value) {
            this.ntp = value;
            return this;
        }

        public Builder setGmtOffset(Int32Attribute value) {
            this.gmtOffset = value;
            return this;
        }

        @Override
        public DateAndTime build() {
            return new DateAndTime(this.date, this.ntp, this.gmtOffset, super.buildUnknownFields());
        }
    }

    private static final class Adapter extends ProtoAdapter<DateAndTime> {
        public Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DateAndTime.class);
        }

        @Override
        public int encodedSize(DateAndTime value) {
            // Null fields add nothing to the size, and the unknown-field bytes are counted as they
            // are because encode writes them unchanged.
            return DateTimeMessage.ADAPTER.encodedSizeWithTag(1, value.date) + StringAttribute.ADAPTER.encodedSizeWithTag(2, value.ntp) + Int32Attribute.ADAPTER.encodedSizeWithTag(3, value.gmtOffset) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DateAndTime value) throws IOException {
            // Fields are written in tag order 1, 2, 3, then the preserved unknown bytes, which
            // must match what encodedSize counted.
            DateTimeMessage.ADAPTER.encodeWithTag(writer, 1, value.date);
            StringAttribute.ADAPTER.encodeWithTag(writer, 2, value.ntp);
            Int32Attribute.ADAPTER.encodeWithTag(writer, 3, value.gmtOffset);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DateAndTime decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket this message's length-delimited span; nextTag
            // returns -1 once that span is used up.
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                int tag = nextTag;
                if (nextTag == -1) {
                    break;
                } else if (tag == 1) {
                    // A repeated tag simply calls the setter again, so the last occurrence of a
                    // field wins.
                    builder.setDate(DateTimeMessage.ADAPTER.decode(reader));
                } else if (tag == 2) {
                    builder.setNtp(StringAttribute.ADAPTER.decode(reader));
                } else if (tag != 3) {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    // Any other tag is read raw with its own wire encoding and kept in the
                    // builder, so build carries it into unknownFields.
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    builder.setGmtOffset(Int32Attribute.ADAPTER.decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public DateAndTime redact(DateAndTime value) {
            // Starts from a builder copy so the input message is left untouched.
            Builder builder = value.newBuilder();
            DateTimeMessage dateTimeMessage = builder.date;
            if (dateTimeMessage != null) {
                builder.date = (DateTimeMessage) DateTimeMessage.ADAPTER.redact(dateTimeMessage);
            }
            StringAttribute stringAttribute = builder.ntp;
            if (stringAttribute != null) {
                builder.ntp = (StringAttribute) StringAttribute.ADAPTER.redact(stringAttribute);
            }
            Int32Attribute int32Attribute = builder.gmtOffset;
            if (int32Attribute != null) {
                builder.gmtOffset = (Int32Attribute) Int32Attribute.ADAPTER.redact(int32Attribute);
            }
            // Unknown fields are dropped because their contents cannot be checked for sensitive
            // data.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
