/*
 * Wire protobuf message carrying ten optional URL strings in tags 1 to 10, each null when the
 * sender left it out. Instances are immutable: the Builder collects values and build() fixes them
 * together with any unknown fields. The Adapter alone knows the wire layout: decode maps tags to
 * setters, encode writes fields in tag order, and encodedSize must count exactly what encode
 * writes. Equality, hashing and toString all use the same ten fields plus the unknown-field bytes,
 * so adding a field means changing every one of them.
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

/**
 * The web addresses a device serves (commissioning.WebUrls). A null field was not sent.
 */
public final class WebUrls extends Message<WebUrls, WebUrls.Builder> {
    /**
     * Passed to the Message superclass in the constructor, so every instance and its serialized
     * form go through this one Adapter.
     */
    public static final ProtoAdapter<WebUrls> ADAPTER = new Adapter();

    /**
     * The tag, not the field name, identifies the value on the wire. Renaming is free, but
     * changing a number makes previously encoded messages decode into the wrong field or into
     * unknown fields.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String homeUrl;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 2)
    public final String statusUrl;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    public final String viewOnlyUrl;

    /**
     * The home owner, monitoring and pre-commissioning entries come as a base plus separate sub
     * entries. This class stores each part in its own field and never joins them.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String homeOwnerBaseUrl;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 5)
    public final String homeOwnerStatusSubUrl;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 6)
    public final String homeOwnerCommunicationSubUrl;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 7)
    public final String homeOwnerEvSetupSubUrl;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 8)
    public final String monitoringOnlyBaseUrl;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 9)
    public final String preCommissioningBaseUrl;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 10)
    public final String installationWizardUrl;

    /**
     * Arguments run in tag order 1 to 10 and are all Strings, so swapping two of them still
     * compiles. build() passes them in this same order.
     */
    public WebUrls(String homeUrl, String statusUrl, String viewOnlyUrl, String homeOwnerBaseUrl, String homeOwnerStatusSubUrl, String homeOwnerCommunicationSubUrl, String homeOwnerEvSetupSubUrl, String monitoringOnlyBaseUrl, String preCommissioningBaseUrl, String installationWizardUrl, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.homeUrl = homeUrl;
        this.statusUrl = statusUrl;
        this.viewOnlyUrl = viewOnlyUrl;
        this.homeOwnerBaseUrl = homeOwnerBaseUrl;
        this.homeOwnerStatusSubUrl = homeOwnerStatusSubUrl;
        this.homeOwnerCommunicationSubUrl = homeOwnerCommunicationSubUrl;
        this.homeOwnerEvSetupSubUrl = homeOwnerEvSetupSubUrl;
        this.monitoringOnlyBaseUrl = monitoringOnlyBaseUrl;
        this.preCommissioningBaseUrl = preCommissioningBaseUrl;
        this.installationWizardUrl = installationWizardUrl;
    }

    /**
     * Copies all ten fields and the unknown fields, so newBuilder().build() gives a message equal
     * to this one. Leaving a line out here silently drops that field from every copy.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.homeUrl = homeUrl;
        builder.statusUrl = statusUrl;
        builder.viewOnlyUrl = viewOnlyUrl;
        builder.homeOwnerBaseUrl = homeOwnerBaseUrl;
        builder.homeOwnerStatusSubUrl = homeOwnerStatusSubUrl;
        builder.homeOwnerCommunicationSubUrl = homeOwnerCommunicationSubUrl;
        builder.homeOwnerEvSetupSubUrl = homeOwnerEvSetupSubUrl;
        builder.monitoringOnlyBaseUrl = monitoringOnlyBaseUrl;
        builder.preCommissioningBaseUrl = preCommissioningBaseUrl;
        builder.installationWizardUrl = installationWizardUrl;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof WebUrls)) {
            return false;
        }
        WebUrls that = (WebUrls) other;
        // Unknown fields are part of the comparison, so two messages with the same ten URLs but
        // different extra tags are not equal. Internal.equals treats two nulls as equal.
        return unknownFields().equals(that.unknownFields()) && Internal.equals(homeUrl, that.homeUrl) && Internal.equals(statusUrl, that.statusUrl) && Internal.equals(viewOnlyUrl, that.viewOnlyUrl) && Internal.equals(homeOwnerBaseUrl, that.homeOwnerBaseUrl) && Internal.equals(homeOwnerStatusSubUrl, that.homeOwnerStatusSubUrl) && Internal.equals(homeOwnerCommunicationSubUrl, that.homeOwnerCommunicationSubUrl) && Internal.equals(homeOwnerEvSetupSubUrl, that.homeOwnerEvSetupSubUrl) && Internal.equals(monitoringOnlyBaseUrl, that.monitoringOnlyBaseUrl) && Internal.equals(preCommissioningBaseUrl, that.preCommissioningBaseUrl) && Internal.equals(installationWizardUrl, that.installationWizardUrl);
    }

    @Override
    public int hashCode() {
        // The hash is cached in Message's hashCode field, and 0 means not yet computed. Each field
        // is folded in as result * 37 + its hash, with null counting as 0. With every URL null,
        // the result is the unknown-field hash times 37 to the tenth power in wrapping int
        // arithmetic.
        int result = this.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (homeUrl != null ? homeUrl.hashCode() : 0);
            result = result * 37 + (statusUrl != null ? statusUrl.hashCode() : 0);
            result = result * 37 + (viewOnlyUrl != null ? viewOnlyUrl.hashCode() : 0);
            result = result * 37 + (homeOwnerBaseUrl != null ? homeOwnerBaseUrl.hashCode() : 0);
            result = result * 37 + (homeOwnerStatusSubUrl != null ? homeOwnerStatusSubUrl.hashCode() : 0);
            result = result * 37 + (homeOwnerCommunicationSubUrl != null ? homeOwnerCommunicationSubUrl.hashCode() : 0);
            result = result * 37 + (homeOwnerEvSetupSubUrl != null ? homeOwnerEvSetupSubUrl.hashCode() : 0);
            result = result * 37 + (monitoringOnlyBaseUrl != null ? monitoringOnlyBaseUrl.hashCode() : 0);
            result = result * 37 + (preCommissioningBaseUrl != null ? preCommissioningBaseUrl.hashCode() : 0);
            result = result * 37 + (installationWizardUrl != null ? installationWizardUrl.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Only present fields are listed, each as ", name=value", and replace(0, 2, ...) then
        // swaps the leading ", " for "WebUrls{". With only statusUrl set to s, the text ",
        // statusUrl=s" becomes WebUrls{statusUrl=s}; with nothing set, the empty text becomes
        // WebUrls{}.
        StringBuilder sb = new StringBuilder();
        if (homeUrl != null) {
            sb.append(", homeUrl=").append(homeUrl);
        }
        if (statusUrl != null) {
            sb.append(", statusUrl=").append(statusUrl);
        }
        if (viewOnlyUrl != null) {
            sb.append(", viewOnlyUrl=").append(viewOnlyUrl);
        }
        if (homeOwnerBaseUrl != null) {
            sb.append(", homeOwnerBaseUrl=").append(homeOwnerBaseUrl);
        }
        if (homeOwnerStatusSubUrl != null) {
            sb.append(", homeOwnerStatusSubUrl=").append(homeOwnerStatusSubUrl);
        }
        if (homeOwnerCommunicationSubUrl != null) {
            sb.append(", homeOwnerCommunicationSubUrl=").append(homeOwnerCommunicationSubUrl);
        }
        if (homeOwnerEvSetupSubUrl != null) {
            sb.append(", homeOwnerEvSetupSubUrl=").append(homeOwnerEvSetupSubUrl);
        }
        if (monitoringOnlyBaseUrl != null) {
            sb.append(", monitoringOnlyBaseUrl=").append(monitoringOnlyBaseUrl);
        }
        if (preCommissioningBaseUrl != null) {
            sb.append(", preCommissioningBaseUrl=").append(preCommissioningBaseUrl);
        }
        if (installationWizardUrl != null) {
            sb.append(", installationWizardUrl=").append(installationWizardUrl);
        }
        return sb.replace(0, 2, "WebUrls{").append('}').toString();
    }

    /**
     * Mutable and meant to be filled then built: fields are public and can be set directly or
     * through the chained setters. Any field left null is absent in the built message.
     */
    public static final class Builder extends Message.Builder<WebUrls, Builder> {
        public String homeUrl;
        public String statusUrl;
        public String viewOnlyUrl;
        public String homeOwnerBaseUrl;
        public String homeOwnerStatusSubUrl;
        public String homeOwnerCommunicationSubUrl;
        public String homeOwnerEvSetupSubUrl;
        public String monitoringOnlyBaseUrl;
        public String preCommissioningBaseUrl;
        public String installationWizardUrl;

        @Override
        public WebUrls build() {
            // Unknown fields added by the Adapter while decoding, or copied in by newBuilder, are
            // attached here.
            return new WebUrls(homeUrl, statusUrl, viewOnlyUrl, homeOwnerBaseUrl, homeOwnerStatusSubUrl, homeOwnerCommunicationSubUrl, homeOwnerEvSetupSubUrl, monitoringOnlyBaseUrl, preCommissioningBaseUrl, installationWizardUrl, super.buildUnknownFields());
        }

        /**
         * Setters accept null and do no checks; decode calls one for each field it reads.
         */
        public Builder setHomeUrl(String value) {
            homeUrl = value;
            return this;
        }

        public Builder setStatusUrl(String value) {
            statusUrl = value;
            return this;
        }

        public Builder setViewOnlyUrl(String value) {
            viewOnlyUrl = value;
            return this;
        }

        public Builder setHomeOwnerBaseUrl(String value) {
            homeOwnerBaseUrl = value;
            return this;
        }

        public Builder setHomeOwnerStatusSubUrl(String value) {
            homeOwnerStatusSubUrl = value;
            return this;
        }

        public Builder setHomeOwnerCommunicationSubUrl(String value) {
            homeOwnerCommunicationSubUrl = value;
            return this;
        }

        public Builder setHomeOwnerEvSetupSubUrl(String value) {
            homeOwnerEvSetupSubUrl = value;
            return this;
        }

        public Builder setMonitoringOnlyBaseUrl(String value) {
            monitoringOnlyBaseUrl = value;
            return this;
        }

        public Builder setPreCommissioningBaseUrl(String value) {
            preCommissioningBaseUrl = value;
            return this;
        }

        public Builder setInstallationWizardUrl(String value) {
            installationWizardUrl = value;
            return this;
        }
    }

    /**
     * LENGTH_DELIMITED because, when embedded in another message, this message is written as its
     * byte length followed by its fields.
     */
    private static final class Adapter extends ProtoAdapter<WebUrls> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, WebUrls.class);
        }

        @Override
        public WebUrls decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage returns a token that must be passed to endMessage after the loop;
            // together they limit reading to this message's bytes.
            long beginMessage = reader.beginMessage();
            // nextTag yields -1 when the message ends. Fields may arrive in any order, and a tag
            // seen twice keeps its last value because each setter overwrites.
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                if (tag == 1) {
                    builder.setHomeUrl(ProtoAdapter.STRING.decode(reader));
                } else if (tag == 2) {
                    builder.setStatusUrl(ProtoAdapter.STRING.decode(reader));
                } else if (tag == 3) {
                    builder.setViewOnlyUrl(ProtoAdapter.STRING.decode(reader));
                } else if (tag == 4) {
                    builder.setHomeOwnerBaseUrl(ProtoAdapter.STRING.decode(reader));
                } else if (tag == 5) {
                    builder.setHomeOwnerStatusSubUrl(ProtoAdapter.STRING.decode(reader));
                } else if (tag == 6) {
                    builder.setHomeOwnerCommunicationSubUrl(ProtoAdapter.STRING.decode(reader));
                } else if (tag == 7) {
                    builder.setHomeOwnerEvSetupSubUrl(ProtoAdapter.STRING.decode(reader));
                } else if (tag == 8) {
                    builder.setMonitoringOnlyBaseUrl(ProtoAdapter.STRING.decode(reader));
                } else if (tag == 9) {
                    builder.setPreCommissioningBaseUrl(ProtoAdapter.STRING.decode(reader));
                } else if (tag == 10) {
                    builder.setInstallationWizardUrl(ProtoAdapter.STRING.decode(reader));
                } else {
                    // Any other tag is read with its raw encoding and kept, so encode writes it
                    // back out unchanged.
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(beginMessage);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, WebUrls value) throws IOException {
            // Fields are written in tag order, and encodeWithTag writes nothing for a null value,
            // so absent URLs stay absent. The unknown-field bytes come last, already encoded.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.homeUrl);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.statusUrl);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.viewOnlyUrl);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.homeOwnerBaseUrl);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.homeOwnerStatusSubUrl);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.homeOwnerCommunicationSubUrl);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.homeOwnerEvSetupSubUrl);
            ProtoAdapter.STRING.encodeWithTag(writer, 8, value.monitoringOnlyBaseUrl);
            ProtoAdapter.STRING.encodeWithTag(writer, 9, value.preCommissioningBaseUrl);
            ProtoAdapter.STRING.encodeWithTag(writer, 10, value.installationWizardUrl);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(WebUrls value) {
            // Must match encode byte for byte: a null field adds 0, and a present one adds its
            // tag, length and UTF-8 bytes. Adding a field to encode without adding it here gives a
            // wrong size.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.homeUrl)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.statusUrl)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.viewOnlyUrl)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.homeOwnerBaseUrl)
                    + ProtoAdapter.STRING.encodedSizeWithTag(5, value.homeOwnerStatusSubUrl)
                    + ProtoAdapter.STRING.encodedSizeWithTag(6, value.homeOwnerCommunicationSubUrl)
                    + ProtoAdapter.STRING.encodedSizeWithTag(7, value.homeOwnerEvSetupSubUrl)
                    + ProtoAdapter.STRING.encodedSizeWithTag(8, value.monitoringOnlyBaseUrl)
                    + ProtoAdapter.STRING.encodedSizeWithTag(9, value.preCommissioningBaseUrl)
                    + ProtoAdapter.STRING.encodedSizeWithTag(10, value.installationWizardUrl)
                    + value.unknownFields().size();
        }

        @Override
        public WebUrls redact(WebUrls value) {
            // Redaction only drops unknown fields; the ten URLs are kept because none is marked
            // redacted.
            Builder builder = value.newBuilder();

            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
