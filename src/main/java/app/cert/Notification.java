/*
 * Bundles two optional nested messages, a PowerBankStatus under tag 1 and a SystemInfo under tag
 * 2, as an immutable Wire protobuf message. The Adapter hands each field to the nested type's own
 * adapter for decoding, encoding, sizing and redaction, and keeps any other tags as unknown
 * fields. The Builder collects fields during decode or from callers and build() freezes them;
 * newBuilder() goes the other way so that altered copies can be made.
 */
package app.cert;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import systeminfo.SystemInfo;
import okio.ByteString;
import powerbank.PowerBankStatus;

import java.io.IOException;

public final class Notification extends Message<Notification, Notification.Builder> {
    public static final ProtoAdapter<Notification> ADAPTER = new Adapter();
    @WireField(
            tag = 1,
            adapter = "pre_commissioning.PreCommBanner#ADAPTER"
    )
    public final PowerBankStatus preCommissioning;
    @WireField(
            tag = 2,
            adapter = "notification_lib.DcCommBanner#ADAPTER"
    )
    public final SystemInfo dcCommissioning;

    /**
     * Either nested message may be null, meaning absent; unknownFields holds raw bytes of
     * unrecognized tags.
     */
    public Notification(PowerBankStatus preCommissioning, SystemInfo dcCommissioning, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.preCommissioning = preCommissioning;
        this.dcCommissioning = dcCommissioning;
    }

    /**
     * The nested messages are shared by reference with the new builder, not copied.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.preCommissioning = this.preCommissioning;
        builder.dcCommissioning = this.dcCommissioning;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Notification)) {
            return false;
        } else {
            Notification o = (Notification) other;
            // Nested values are compared with their own equals, and unknown bytes must match as
            // well.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.preCommissioning, o.preCommissioning) && Internal.equals(this.dcCommissioning, o.dcCommissioning);
        }
    }

    public int hashCode() {
        // The inherited field caches the hash with 0 meaning not computed; each nested hash is
        // folded in by multiplying by 37, and 0 is used for a missing field.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.preCommissioning != null ? this.preCommissioning.hashCode() : 0);
            result = result * 37 + (this.dcCommissioning != null ? this.dcCommissioning.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.preCommissioning != null) {
            builder.append(", pre_commissioning=").append(this.preCommissioning);
        }

        if (this.dcCommissioning != null) {
            builder.append(", dc_commissioning=").append(this.dcCommissioning);
        }

        // Nested messages print through their own toString; with neither set the result is
        // Notification{}.
        return builder.replace(0, 2, "Notification{").append('}').toString();
    }

    private static final class Adapter extends ProtoAdapter<Notification> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Notification.class);
        }

        public Notification decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // endMessage needs this token to close the same nested message; nextTag returns -1
            // when it is exhausted.
            long token = reader.beginMessage();

            while(true) {
                int tag;
                while((tag = reader.nextTag()) != -1) {
                    switch(tag) {
                        case 1:
                            // Each nested value is decoded by its own adapter from this field's
                            // length-delimited bytes; a repeated tag replaces the earlier value
                            // instead of merging into it.
                            builder.setPreCommissioning(PowerBankStatus.ADAPTER.decode(reader));
                            break;
                        case 2:
                            builder.setDcCommissioning(SystemInfo.ADAPTER.decode(reader));
                            break;
                        default:
                            // Any other tag is decoded raw for its wire type and stored, so it is
                            // written back on encode.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }

                reader.endMessage(token);
                return builder.build();
            }
        }

        public void encode(ProtoWriter writer, Notification value) throws IOException {
            // Absent fields write nothing; fields go out in tag order with the unknown bytes
            // appended at the end.
            PowerBankStatus.ADAPTER.encodeWithTag(writer, 1, value.preCommissioning);
            SystemInfo.ADAPTER.encodeWithTag(writer, 2, value.dcCommissioning);
            writer.writeBytes(value.unknownFields());
        }

        public int encodedSize(Notification value) {
            // Must match what encode writes; a present nested message of 20 bytes costs 1 tag
            // byte, 1 length byte and 20, 22 in all.
            return PowerBankStatus.ADAPTER.encodedSizeWithTag(1, value.preCommissioning) + SystemInfo.ADAPTER.encodedSizeWithTag(2, value.dcCommissioning) + value.unknownFields().size();
        }

        public Notification redact(Notification value) {
            // Redacts each nested message through its own adapter, but only if it is present,
            // because null means absent.
            Builder builder = value.newBuilder();
            if (builder.preCommissioning != null) {
                builder.preCommissioning = PowerBankStatus.ADAPTER.redact(builder.preCommissioning);
            }

            if (builder.dcCommissioning != null) {
                builder.dcCommissioning = SystemInfo.ADAPTER.redact(builder.dcCommissioning);
            }

            // Only this level's unknown bytes are dropped here; whatever happens inside the nested
            // messages is left to their adapters' redact.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<Notification, Builder> {
        public PowerBankStatus preCommissioning;
        public SystemInfo dcCommissioning;

        public Notification build() {
            // Unset nested fields stay null, and buildUnknownFields gathers what addUnknownField
            // stored during decode.
            return new Notification(this.preCommissioning, this.dcCommissioning, super.buildUnknownFields());
        }

        public Builder setPreCommissioning(PowerBankStatus preCommissioning) {
            this.preCommissioning = preCommissioning;
            return this;
        }

        public Builder setDcCommissioning(SystemInfo dcCommissioning) {
            this.dcCommissioning = dcCommissioning;
            return this;
        }
    }
}
