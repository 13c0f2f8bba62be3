/*
 * A Wire protobuf message with one optional field, tag 1 as a BoolValue, plus any tags it does not
 * recognise. Adapter decodes bytes through Builder into an immutable SystemInfo and encodes it
 * back again. Unrecognised tags are kept as raw unknown fields, so a decoded message re-encodes
 * without losing them. equals, hashCode and toString all treat a null field as absent.
 */
package systeminfo;

import attributes.proto.BoolValue;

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
 * The system state that the DC commissioning banner shows: whether DC commissioning is on (tag 1).
 * A null field was not sent.
 */
public final class SystemInfo extends Message<SystemInfo, SystemInfo.Builder> {
    public static final ProtoAdapter<SystemInfo> ADAPTER = new Adapter();

    @WireField(adapter = "types.Bool#ADAPTER", tag = 1)
    public final BoolValue dcCommissioning;

    public SystemInfo(BoolValue dcCommissioning, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.dcCommissioning = dcCommissioning;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // Copies both the field and the unknown fields, so a builder made here, as redact uses it,
        // starts from the whole message.
        builder.dcCommissioning = dcCommissioning;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SystemInfo)) {
            return false;
        }
        SystemInfo that = (SystemInfo) other;
        // Unknown fields count here: two messages that differ only in an unrecognised tag are not
        // equal. Internal.equals treats two nulls as equal.
        return unknownFields().equals(that.unknownFields()) && Internal.equals(dcCommissioning, that.dcCommissioning);
    }

    @Override
    public int hashCode() {
        int result = this.hashCode;
        // A value of 0 in Message's cached hashCode means no hash has been computed yet. A message
        // whose real hash is 0 is simply recomputed on each call.
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (dcCommissioning != null ? dcCommissioning.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (dcCommissioning != null) {
            sb.append(", dcCommissioning=").append(dcCommissioning);
        }
        // Each present field is appended with a leading ", ", and replacing the first two
        // characters turns that into the opening brace, giving SystemInfo{dcCommissioning=...}.
        // With no field the buffer is empty, the end index is clamped to 0, and the result is
        // SystemInfo{}.
        return sb.replace(0, 2, "SystemInfo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<SystemInfo, Builder> {
        public BoolValue dcCommissioning;

        @Override
        public SystemInfo build() {
            return new SystemInfo(dcCommissioning, super.buildUnknownFields());
        }

        public Builder setDcCommissioning(BoolValue value) {
            dcCommissioning = value;
            return this;
        }
    }

    private static final class Adapter extends ProtoAdapter<SystemInfo> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, SystemInfo.class);
        }

        @Override
        public SystemInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long beginMessage = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bytes. A repeated tag 1 overwrites
            // the earlier one, so the last value wins.
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                if (tag == 1) {
                    builder.setDcCommissioning(BoolValue.ADAPTER.decode(reader));
                } else {
                    // An unknown tag is read raw by its wire encoding and stored, so encode can
                    // write it back unchanged.
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            // Pairs with beginMessage; the reader needs both to leave this nested message at the
            // right byte.
            reader.endMessage(beginMessage);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, SystemInfo value) throws IOException {
            // encodeWithTag writes nothing for a null field, so an unset flag takes no bytes.
            // Unknown fields are always written after tag 1, whatever order they arrived in.
            BoolValue.ADAPTER.encodeWithTag(writer, 1, value.dcCommissioning);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(SystemInfo value) {
            // Must equal the number of bytes encode writes, because length prefixes around this
            // message are sized from it. A null field adds 0.
            return BoolValue.ADAPTER.encodedSizeWithTag(1, value.dcCommissioning) + value.unknownFields().size();
        }

        @Override
        public SystemInfo redact(SystemInfo value) {
            Builder builder = value.newBuilder();
            if (builder.dcCommissioning != null) {
                // The nested value is redacted through its own adapter, and unknown fields are
                // dropped from the copy.
                builder.dcCommissioning = BoolValue.ADAPTER.redact(builder.dcCommissioning);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
