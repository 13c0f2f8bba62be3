/*
 * Wire protobuf message for the monitoring details, holding three string attributes at tags 1 to
 * 3. Instances are immutable and made through the Builder or a constructor; the private Adapter
 * decodes from and encodes to the wire format. Fields of unknown tags are kept as unknownFields
 * while decoding and written back after the known fields, so a round trip keeps them. A null field
 * means it was not sent, and encoding writes nothing for it.
 */
package monitoring;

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
 * The monitoring details the app writes to the device (monitoring_details_package.ApiMonitoringDetailsBase): the user's language, account id and site id.
 */
public final class ApiMonitoringDetailsBase extends Message<ApiMonitoringDetailsBase, ApiMonitoringDetailsBase.Builder> {
    /**
     * Passed to super by every instance; the encoding, decoding and sizing of this type all go
     * through it.
     */
    public static final ProtoAdapter<ApiMonitoringDetailsBase> ADAPTER = new Adapter();

    @WireField(adapter = "types.String#ADAPTER", tag = 1)
    public final StringAttribute language;

    @WireField(adapter = "types.String#ADAPTER", tag = 2)
    public final StringAttribute accountId;

    @WireField(adapter = "types.String#ADAPTER", tag = 3)
    public final StringAttribute siteId;

    public ApiMonitoringDetailsBase(StringAttribute language, StringAttribute accountId, StringAttribute siteId) {
        // Convenience constructor with no unknown fields.
        this(language, accountId, siteId, ByteString.EMPTY);
    }

    public ApiMonitoringDetailsBase(StringAttribute language, StringAttribute accountId, StringAttribute siteId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.language = language;
        this.accountId = accountId;
        this.siteId = siteId;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.language = language;
        builder.accountId = accountId;
        builder.siteId = siteId;
        // Copying the unknown fields into the builder keeps them when the message is rebuilt.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ApiMonitoringDetailsBase)) {
            return false;
        }
        ApiMonitoringDetailsBase that = (ApiMonitoringDetailsBase) other;
        // Unknown bytes count toward equality, so two messages with the same three values but
        // different extra tags are unequal.
        return unknownFields().equals(that.unknownFields()) && Internal.equals(language, that.language) && Internal.equals(accountId, that.accountId) && Internal.equals(siteId, that.siteId);
    }

    @Override
    public int hashCode() {
        // The hash is cached after the first computation; 0 marks it as not computed, so a real
        // hash of 0 is recomputed each time.
        int result = this.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (language != null ? language.hashCode() : 0);
            result = result * 37 + (accountId != null ? accountId.hashCode() : 0);
            result = result * 37 + (siteId != null ? siteId.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (language != null) {
            sb.append(", language=").append(language);
        }
        if (accountId != null) {
            sb.append(", accountId=").append(accountId);
        }
        if (siteId != null) {
            sb.append(", siteId=").append(siteId);
        }
        // The leading ", " of the first present field is replaced by the class name; with only
        // siteId set the result is "ApiMonitoringDetailsBase{siteId=...}", and with none
        // "ApiMonitoringDetailsBase{}".
        return sb.replace(0, 2, "ApiMonitoringDetailsBase{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ApiMonitoringDetailsBase, Builder> {
        public StringAttribute language;
        public StringAttribute accountId;
        public StringAttribute siteId;

        @Override
        public ApiMonitoringDetailsBase build() {
            // The builder's unknown fields, gathered while decoding or copied by newBuilder,
            // become the new message's.
            return new ApiMonitoringDetailsBase(language, accountId, siteId, super.buildUnknownFields());
        }

        public Builder setLanguage(StringAttribute value) {
            language = value;
            return this;
        }

        public Builder setAccountId(StringAttribute value) {
            accountId = value;
            return this;
        }

        public Builder setSiteId(StringAttribute value) {
            siteId = value;
            return this;
        }
    }

    private static final class Adapter extends ProtoAdapter<ApiMonitoringDetailsBase> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ApiMonitoringDetailsBase.class);
        }

        @Override
        public ApiMonitoringDetailsBase decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // Opens the length-delimited body; the token returned must be given to endMessage
            // below.
            long beginMessage = reader.beginMessage();
            // Reads until nextTag returns -1; a tag seen twice leaves the later value in the
            // builder.
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                if (tag == 1) {
                    builder.setLanguage(StringAttribute.ADAPTER.decode(reader));
                } else if (tag == 2) {
                    builder.setAccountId(StringAttribute.ADAPTER.decode(reader));
                } else if (tag == 3) {
                    builder.setSiteId(StringAttribute.ADAPTER.decode(reader));
                } else {
                    // Other tags are read raw according to their wire encoding and kept for
                    // re-encoding.
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(beginMessage);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, ApiMonitoringDetailsBase value) throws IOException {
            // Null fields are skipped by encodeWithTag, so only the sent fields are written, in
            // tag order, followed by any unknown bytes.
            StringAttribute.ADAPTER.encodeWithTag(writer, 1, value.language);
            StringAttribute.ADAPTER.encodeWithTag(writer, 2, value.accountId);
            StringAttribute.ADAPTER.encodeWithTag(writer, 3, value.siteId);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(ApiMonitoringDetailsBase value) {
            // Has to agree byte for byte with encode, because an enclosing message writes this
            // size as the body length.
            return StringAttribute.ADAPTER.encodedSizeWithTag(1, value.language)
                    + StringAttribute.ADAPTER.encodedSizeWithTag(2, value.accountId)
                    + StringAttribute.ADAPTER.encodedSizeWithTag(3, value.siteId)
                    + value.unknownFields().size();
        }

        @Override
        public ApiMonitoringDetailsBase redact(ApiMonitoringDetailsBase value) {
            // Returns a copy with each present attribute redacted by its adapter and unknown
            // fields removed; the original message is not changed.
            Builder builder = value.newBuilder();
            if (builder.language != null) {
                builder.language = StringAttribute.ADAPTER.redact(builder.language);
            }
            if (builder.accountId != null) {
                builder.accountId = StringAttribute.ADAPTER.redact(builder.accountId);
            }
            if (builder.siteId != null) {
                builder.siteId = StringAttribute.ADAPTER.redact(builder.siteId);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
