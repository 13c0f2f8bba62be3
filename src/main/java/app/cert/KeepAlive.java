/*
 * Wraps one optional serial-number string under tag 1 as an immutable Wire protobuf message. The
 * Adapter decodes bytes into a Builder and builds the instance, encodes the string followed by any
 * preserved unknown bytes, and reports the matching size. The Builder is the only mutable form,
 * and unrecognized tags are carried unchanged through decode and encode.
 */
package app.cert;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

import java.io.IOException;

public final class KeepAlive extends Message<KeepAlive, KeepAlive.Builder> {
    public static final ProtoAdapter<KeepAlive> ADAPTER = new Adapter();
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String serialNumber;

    /**
     * serialNumber may be null, meaning the field is absent; unknownFields holds raw bytes of
     * unrecognized tags.
     */
    public KeepAlive(String serialNumber, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.serialNumber = serialNumber;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.serialNumber = this.serialNumber;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof KeepAlive)) {
            return false;
        } else {
            KeepAlive o = (KeepAlive) other;
            // Two messages with the same serial number but different unknown bytes compare as
            // unequal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.serialNumber, o.serialNumber);
        }
    }

    public int hashCode() {
        // The result is cached in the inherited field, and 0 stands for not yet computed, so a
        // true hash of 0 is recomputed each time.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.serialNumber != null ? this.serialNumber.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.serialNumber != null) {
            builder.append(", serial_number=").append(this.serialNumber);
        }

        // Without a serial number the result is KeepAlive{}, because replace on an empty builder
        // clamps its end to 0.
        return builder.replace(0, 2, "KeepAlive{").append('}').toString();
    }

    private static final class Adapter extends ProtoAdapter<KeepAlive> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, KeepAlive.class);
        }

        public KeepAlive decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // endMessage needs this token to close the same nested message; nextTag returns -1 at
            // its end.
            long token = reader.beginMessage();

            while(true) {
                int tag;
                while((tag = reader.nextTag()) != -1) {
                    switch(tag) {
                        case 1:
                            // A repeated tag 1 overwrites the earlier string, so the last one
                            // wins.
                            builder.setSerialNumber(STRING.decode(reader));
                            break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            // Unrecognized tags are decoded raw by wire type and stored on the
                            // builder so they are written back later.
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }

                reader.endMessage(token);
                return builder.build();
            }
        }

        public void encode(ProtoWriter writer, KeepAlive value) throws IOException {
            // A null serial number writes nothing, so without unknown fields the message encodes
            // to zero bytes.
            STRING.encodeWithTag(writer, 1, value.serialNumber);
            writer.writeBytes(value.unknownFields());
        }

        public int encodedSize(KeepAlive value) {
            // A 10-character ASCII serial costs 1 tag byte, 1 length byte and 10 data bytes, 12 in
            // all.
            return STRING.encodedSizeWithTag(1, value.serialNumber) + value.unknownFields().size();
        }

        public KeepAlive redact(KeepAlive value) {
            // Keeps the serial number as is and only drops the unknown bytes.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<KeepAlive, Builder> {
        public String serialNumber;

        public KeepAlive build() {
            // An unset serial number stays null in the built message.
            return new KeepAlive(this.serialNumber, super.buildUnknownFields());
        }

        public Builder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }
    }
}
