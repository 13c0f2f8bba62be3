/*
 * A Wire protobuf message with two optional fields, url at tag 1 and newTab at tag 2, plus the raw
 * bytes of any other tag. Adapter decodes into a Builder and build() makes the immutable message;
 * encode writes url, then newTab, then the kept unknown bytes. Each field stays null when its tag
 * was absent, so null can be told apart from a sent value. equals, hashCode, toString and redact
 * all follow the same two fields in tag order.
 */
package webapi;

import attributes.proto.BoolValue;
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
 * A link the device's web app asks the app to open (webapi.ExternalLinkRequest), in a new tab or not.
 */
public final class ExternalLinkRequest extends Message<ExternalLinkRequest, ExternalLinkRequest.Builder> {
    public static final ProtoAdapter<ExternalLinkRequest> ADAPTER = new Adapter();

    @WireField(adapter = "types.String#ADAPTER", tag = 1)
    public final StringAttribute url;

    @WireField(adapter = "types.Bool#ADAPTER", tag = 2)
    public final BoolValue newTab;

    public ExternalLinkRequest(StringAttribute url, BoolValue newTab, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.url = url;
        this.newTab = newTab;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // Copying both fields and the unknown fields makes newBuilder().build() equal to this
        // message.
        builder.url = url;
        builder.newTab = newTab;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ExternalLinkRequest)) {
            return false;
        }
        ExternalLinkRequest that = (ExternalLinkRequest) other;
        // Both fields and the unknown bytes must match; a message that sets only url is not equal
        // to one that sets url and newTab.
        return unknownFields().equals(that.unknownFields()) && Internal.equals(url, that.url) && Internal.equals(newTab, that.newTab);
    }

    @Override
    public int hashCode() {
        int result = this.hashCode;
        // 0 means no hash is cached yet. Each field adds in tag order, result * 37 + field hash,
        // with null counting as 0, so the same url with different newTab values hashes
        // differently.
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (url != null ? url.hashCode() : 0);
            result = result * 37 + (newTab != null ? newTab.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (url != null) {
            sb.append(", url=").append(url);
        }
        if (newTab != null) {
            sb.append(", newTab=").append(newTab);
        }
        // Only present fields are listed: with both set this gives ExternalLinkRequest{url=...,
        // newTab=...}, with only newTab it gives ExternalLinkRequest{newTab=...}, and with
        // neither, replace clamps to the empty buffer and gives ExternalLinkRequest{}.
        return sb.replace(0, 2, "ExternalLinkRequest{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ExternalLinkRequest, Builder> {
        public StringAttribute url;
        public BoolValue newTab;

        @Override
        public ExternalLinkRequest build() {
            return new ExternalLinkRequest(url, newTab, super.buildUnknownFields());
        }

        public Builder setUrl(StringAttribute value) {
            url = value;
            return this;
        }

        public Builder setNewTab(BoolValue value) {
            newTab = value;
            return this;
        }
    }

    private static final class Adapter extends ProtoAdapter<ExternalLinkRequest> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ExternalLinkRequest.class);
        }

        @Override
        public ExternalLinkRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long beginMessage = reader.beginMessage();
            // Tags may come in any order: tag 2 before tag 1 decodes the same. A repeated tag
            // keeps its last value.
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                if (tag == 1) {
                    builder.setUrl(StringAttribute.ADAPTER.decode(reader));
                } else if (tag == 2) {
                    builder.setNewTab(BoolValue.ADAPTER.decode(reader));
                } else {
                    // Any other tag is read by its own wire encoding and kept raw, so it is
                    // written back unchanged.
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            // Must match beginMessage so the reader returns to any enclosing message at the right
            // byte.
            reader.endMessage(beginMessage);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, ExternalLinkRequest value) throws IOException {
            // Fields are written in tag order and null fields are skipped, so an absent newTab
            // adds no bytes.
            StringAttribute.ADAPTER.encodeWithTag(writer, 1, value.url);
            BoolValue.ADAPTER.encodeWithTag(writer, 2, value.newTab);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(ExternalLinkRequest value) {
            // Adds the same parts that encode writes, and each null field adds 0; a mismatch would
            // corrupt the length prefix of any enclosing message.
            return StringAttribute.ADAPTER.encodedSizeWithTag(1, value.url)
                    + BoolValue.ADAPTER.encodedSizeWithTag(2, value.newTab)
                    + value.unknownFields().size();
        }

        @Override
        public ExternalLinkRequest redact(ExternalLinkRequest value) {
            Builder builder = value.newBuilder();
            // Each present field is redacted through its own adapter, and the copy drops all
            // unknown fields.
            if (builder.url != null) {
                builder.url = StringAttribute.ADAPTER.redact(builder.url);
            }
            if (builder.newTab != null) {
                builder.newTab = BoolValue.ADAPTER.redact(builder.newTab);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
