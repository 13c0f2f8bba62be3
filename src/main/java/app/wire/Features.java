/*
 * Wire message with two optional nested fields: the installation wizard's state under tag 1 and a
 * BoolValue under tag 2. FeaturesAdapter turns bytes into a FeaturesBuilder and then into an
 * immutable Features, and writes it back in tag order, followed by any unknown fields. newBuilder
 * and build copy the same three pieces of state (iws, boolValue, unknownFields) in both
 * directions. Because of that, a decoded message re-encodes with the fields it did not recognise
 * still present.
 */
package app.wire;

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
 * The device's features (features.Features): the installation wizard's state under tag 1, and
 * under tag 2 the flag the app sets to true with each update. A null field means it was not sent.
 */
public final class Features extends Message<Features, Features.FeaturesBuilder> {
    /**
     * One adapter shared by every instance; the constructor passes it to Message, so the base
     * class's encode and decode calls route here.
     */
    public static final ProtoAdapter<Features> ADAPTER = new FeaturesAdapter();

    @WireField(adapter = "features.IWS#ADAPTER", tag = 1)
    public final IwsState iws;

    @WireField(adapter = "types.Bool#ADAPTER", tag = 2)
    public final BoolValue boolValue;

    public Features(IwsState iws, BoolValue boolValue, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.iws = iws;
        this.boolValue = boolValue;
    }

    @Override
    public FeaturesBuilder newBuilder() {
        FeaturesBuilder builder = new FeaturesBuilder();
        builder.iws = iws;
        builder.boolValue = boolValue;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Features)) {
            return false;
        }
        Features that = (Features) other;
        return unknownFields().equals(that.unknownFields()) && Internal.equals(iws, that.iws) && Internal.equals(boolValue, that.boolValue);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field, and 0 means "not computed yet". A message
        // whose hash really works out to 0 is recomputed on every call, which still gives the same
        // result.
        int result = this.hashCode;
        if (result == 0) {
            // An absent field adds 0. With both fields null, the result is the unknown fields'
            // hash times 37.
            result = unknownFields().hashCode() * 37 + (iws != null ? iws.hashCode() : 0);
            result = result * 37 + (boolValue != null ? boolValue.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (iws != null) {
            sb.append(", iws=");
            sb.append(iws);
        }
        if (boolValue != null) {
            sb.append(", boolValue=");
            sb.append(boolValue);
        }
        // Each appended field starts with ", ", and replace(0, 2, ...) turns the first of these
        // into the prefix. With both fields null the builder is empty, replace on an empty builder
        // is allowed, and the result is "Features{}".
        return sb.replace(0, 2, "Features{").append('}').toString();
    }

    public static final class FeaturesBuilder extends Message.Builder<Features, FeaturesBuilder> {
        public IwsState iws;
        public BoolValue boolValue;

        @Override
        public Features build() {
            return new Features(iws, boolValue, super.buildUnknownFields());
        }

        public FeaturesBuilder setIws(IwsState value) {
            iws = value;
            return this;
        }

        public FeaturesBuilder setBoolValue(BoolValue value) {
            boolValue = value;
            return this;
        }
    }

    private static final class FeaturesAdapter extends ProtoAdapter<Features> {
        public FeaturesAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Features.class);
        }

        @Override
        public Features decode(ProtoReader reader) throws IOException {
            FeaturesBuilder builder = new FeaturesBuilder();
            // The token from beginMessage must go back to endMessage; the pair brackets this
            // message's bytes within the enclosing stream.
            long beginMessage = reader.beginMessage();
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                if (tag == 1) {
                    builder.setIws(IwsState.ADAPTER.decode(reader));
                } else if (tag == 2) {
                    builder.setBoolValue(BoolValue.ADAPTER.decode(reader));
                } else {
                    // Unrecognised tags are stored with their wire encoding, so encode can write
                    // them back as unknown fields.
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(beginMessage);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, Features value) throws IOException {
            // encodeWithTag writes nothing for a null value, so an unset field takes no bytes. Tag
            // order here must match the tags read in decode.
            IwsState.ADAPTER.encodeWithTag(writer, 1, value.iws);
            BoolValue.ADAPTER.encodeWithTag(writer, 2, value.boolValue);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(Features value) {
            // This has to equal the byte count that encode writes, because the writer uses it to
            // prefix the length of the embedded message.
            return IwsState.ADAPTER.encodedSizeWithTag(1, value.iws) + BoolValue.ADAPTER.encodedSizeWithTag(2, value.boolValue)
                    + value.unknownFields().size();
        }

        @Override
        public Features redact(Features value) {
            // Only iws goes through its own redaction. boolValue is carried over as it is, and the
            // unknown fields are cleared.
            FeaturesBuilder builder = value.newBuilder();
            if (builder.iws != null) {
                builder.iws = IwsState.ADAPTER.redact(builder.iws);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
