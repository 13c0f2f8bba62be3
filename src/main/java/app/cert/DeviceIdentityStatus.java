/*
 * Holds an optional device identity and an optional status as an immutable protobuf message built
 * on the Wire runtime, with both fields being nested messages. The nested Adapter reads wire bytes
 * into a Builder and then builds an instance, and it writes instances back out; the Builder is the
 * only mutable form between the two. Tags the adapter does not recognize are kept as raw unknown
 * fields, so a decode followed by an encode preserves them. Those unknown fields also count in
 * equality and hashing.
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

public final class DeviceIdentityStatus extends Message<DeviceIdentityStatus, DeviceIdentityStatus.Builder> {
    /**
     * Single shared codec; the constructor hands it to the Message superclass, which uses it when
     * this instance is encoded.
     */
    public static final ProtoAdapter<DeviceIdentityStatus> ADAPTER = new Adapter();
    @WireField(
            tag = 1,
            adapter = "commissioning.DeviceIdentity#ADAPTER"
    )
    public final DeviceIdentity deviceIdentity;
    @WireField(
            tag = 2,
            adapter = "commissioning.Status#ADAPTER"
    )
    public final Status2 status;

    /**
     * Either field may be null, meaning it is absent on the wire; unknownFields carries the raw
     * bytes of unrecognized tags.
     */
    public DeviceIdentityStatus(DeviceIdentity deviceIdentity, Status2 status, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.deviceIdentity = deviceIdentity;
        this.status = status;
    }

    /**
     * Copies field references only, so the nested messages are shared between this instance and
     * the builder until a setter replaces them.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.deviceIdentity = this.deviceIdentity;
        builder.status = this.status;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof DeviceIdentityStatus)) {
            return false;
        } else {
            DeviceIdentityStatus o = (DeviceIdentityStatus) other;
            // Unknown fields are compared too, so two instances with equal identity and status but
            // different unrecognized bytes are not equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.deviceIdentity, o.deviceIdentity) && Internal.equals(this.status, o.status);
        }
    }

    public int hashCode() {
        // The inherited hashCode field caches the result with 0 meaning not yet computed, so a
        // message whose hash really is 0 is recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Each step multiplies the running value by 37 and adds the next field's hash, using 0
            // for null; a running value of 2 and a field hash of 5 give 2*37+5 = 79.
            result = result * 37 + (this.deviceIdentity != null ? this.deviceIdentity.hashCode() : 0);
            result = result * 37 + (this.status != null ? this.status.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.deviceIdentity != null) {
            builder.append(", device_identity=").append(this.deviceIdentity);
        }

        if (this.status != null) {
            builder.append(", device_status=").append(this.status);
        }

        // Every part starts with ", " and the first two characters are swapped for the header;
        // with no fields set the builder is empty, replace clamps its end to 0, and the result is
        // DeviceIdentityStatus{}.
        return builder.replace(0, 2, "DeviceIdentityStatus{").append('}').toString();
    }

    private static final class Adapter extends ProtoAdapter<DeviceIdentityStatus> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DeviceIdentityStatus.class);
        }

        public DeviceIdentityStatus decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be passed to endMessage to close this same nested
            // message; nextTag returns -1 once its bytes are used up.
            long token = reader.beginMessage();

            // The outer loop never repeats, because it returns as soon as the inner tag loop
            // finishes.
            while(true) {
                int tag;
                while((tag = reader.nextTag()) != -1) {
                    switch(tag) {
                        case 1:
                            // A repeated tag overwrites the earlier value, so the last occurrence
                            // wins.
                            builder.setDeviceIdentity(DeviceIdentity.ADAPTER.decode(reader));
                            break;
                        case 2:
                            builder.setStatus(Status2.ADAPTER.decode(reader));
                            break;
                        default:
                            // An unrecognized tag is read with the raw adapter for its wire type
                            // and stored on the builder, which lets it survive a round trip.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }

                reader.endMessage(token);
                return builder.build();
            }
        }

        public void encode(ProtoWriter writer, DeviceIdentityStatus value) throws IOException {
            // encodeWithTag writes nothing for a null field; known fields go out in tag order and
            // the preserved unknown bytes are appended last.
            DeviceIdentity.ADAPTER.encodeWithTag(writer, 1, value.deviceIdentity);
            Status2.ADAPTER.encodeWithTag(writer, 2, value.status);
            writer.writeBytes(value.unknownFields());
        }

        public int encodedSize(DeviceIdentityStatus value) {
            // Must match exactly what encode writes, because the size is used for the length
            // prefix when this message is nested in another.
            return DeviceIdentity.ADAPTER.encodedSizeWithTag(1, value.deviceIdentity) + Status2.ADAPTER.encodedSizeWithTag(2, value.status) + value.unknownFields().size();
        }

        public DeviceIdentityStatus redact(DeviceIdentityStatus value) {
            // Works on a builder copy so the original is untouched, redacts each nested message
            // that is present, and then drops all unknown fields.
            Builder builder = value.newBuilder();
            if (builder.deviceIdentity != null) {
                builder.deviceIdentity = DeviceIdentity.ADAPTER.redact(builder.deviceIdentity);
            }

            if (builder.status != null) {
                builder.status = Status2.ADAPTER.redact(builder.status);
            }

            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<DeviceIdentityStatus, Builder> {
        public DeviceIdentity deviceIdentity;
        public Status2 status;

        /**
         * Unset fields stay null in the result, and buildUnknownFields gathers everything added
         * through addUnknownField.
         */
        public DeviceIdentityStatus build() {
            return new DeviceIdentityStatus(this.deviceIdentity, this.status, super.buildUnknownFields());
        }

        public Builder setDeviceIdentity(DeviceIdentity deviceIdentity) {
            this.deviceIdentity = deviceIdentity;
            return this;
        }

        public Builder setStatus(Status2 status) {
            this.status = status;
            return this;
        }
    }
}
