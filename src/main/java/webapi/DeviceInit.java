/*
 * A Wire protobuf message with one optional StringAttribute at tag 1, plus the raw bytes of any
 * other tag. Adapter reads a message tag by tag into a Builder, and build() freezes it into an
 * immutable DeviceInit. Encoding writes the known field first and then the kept unknown bytes, so
 * tags the app does not recognise survive a decode and re-encode. A null backUrl means the tag was
 * absent.
 */
package webapi;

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
 * What the device's web app sends when it starts (webapi.DeviceInit): the page to go back to.
 */
public final class DeviceInit extends Message<DeviceInit, DeviceInit.Builder> {
    public static final ProtoAdapter<DeviceInit> ADAPTER = new Adapter();

    @WireField(adapter = "types.String#ADAPTER", tag = 1)
    public final StringAttribute backUrl;

    public DeviceInit(StringAttribute backUrl, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.backUrl = backUrl;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // Copies the field and the unknown fields, so redact and any other builder edit start from
        // the whole message.
        builder.backUrl = backUrl;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DeviceInit)) {
            return false;
        }
        DeviceInit that = (DeviceInit) other;
        // Unknown bytes take part in equality; Internal.equals lets two null backUrl values
        // compare equal.
        return unknownFields().equals(that.unknownFields()) && Internal.equals(backUrl, that.backUrl);
    }

    @Override
    public int hashCode() {
        int result = this.hashCode;
        // The hash is computed once and cached in Message's hashCode field, where 0 means not
        // computed yet.
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (backUrl != null ? backUrl.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (backUrl != null) {
            sb.append(", backUrl=").append(backUrl);
        }
        // The first ", " is swapped for the opening text: DeviceInit{backUrl=...}, or DeviceInit{}
        // when backUrl is null, since replace clamps its end to the empty buffer's length.
        return sb.replace(0, 2, "DeviceInit{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DeviceInit, Builder> {
        public StringAttribute backUrl;

        @Override
        public DeviceInit build() {
            return new DeviceInit(backUrl, super.buildUnknownFields());
        }

        public Builder setBackUrl(StringAttribute value) {
            backUrl = value;
            return this;
        }
    }

    private static final class Adapter extends ProtoAdapter<DeviceInit> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DeviceInit.class);
        }

        @Override
        public DeviceInit decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long beginMessage = reader.beginMessage();
            // -1 ends the loop at the end of this message. If tag 1 comes twice, the later value
            // replaces the earlier one.
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                if (tag == 1) {
                    builder.setBackUrl(StringAttribute.ADAPTER.decode(reader));
                } else {
                    // The tag's wire encoding picks the raw adapter, so its bytes are kept as they
                    // came, whatever the type.
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            // Closes the scope opened by beginMessage; leaving it out would break reading of any
            // enclosing message.
            reader.endMessage(beginMessage);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, DeviceInit value) throws IOException {
            // A null backUrl writes no bytes at all. Unknown fields always come after tag 1 on
            // output.
            StringAttribute.ADAPTER.encodeWithTag(writer, 1, value.backUrl);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(DeviceInit value) {
            // Must match encode exactly, because enclosing length prefixes are sized from this
            // count.
            return StringAttribute.ADAPTER.encodedSizeWithTag(1, value.backUrl)
                    + value.unknownFields().size();
        }

        @Override
        public DeviceInit redact(DeviceInit value) {
            Builder builder = value.newBuilder();
            if (builder.backUrl != null) {
                // Redaction goes through StringAttribute's own adapter, and the copy keeps no
                // unknown fields.
                builder.backUrl = StringAttribute.ADAPTER.redact(builder.backUrl);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
