/*
 * A Wire protobuf message with one optional field, tag 1, that holds a GridCodeMetadata; any other
 * tag that is read is kept as an unknown field and written back after it. The nested Adapter
 * decodes by looping over tags until the reader returns -1, and it encodes and sizes the message
 * as the field followed by the unknown bytes. newBuilder and build copy the field and the unknown
 * fields in both directions, and equals and hashCode compare both.
 */
package gridcode;

import grid.regulation.GridCodeMetadata;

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
 * The country the device's web app asks a message for (gridcode.CountryMetaData): its grid code data.
 */
public final class CountryMetaData extends Message<CountryMetaData, CountryMetaData.Builder> {
    public static final ProtoAdapter<CountryMetaData> ADAPTER = new Adapter();

    @WireField(adapter = "GridCodeMetadata#ADAPTER", tag = 1)
    public final GridCodeMetadata countryData;

    public CountryMetaData(GridCodeMetadata countryData, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.countryData = countryData;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.countryData = countryData;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CountryMetaData)) {
            return false;
        }
        CountryMetaData that = (CountryMetaData) other;
        return unknownFields().equals(that.unknownFields()) && Internal.equals(countryData, that.countryData);
    }

    @Override
    public int hashCode() {
        // The hash is cached in Message's hashCode field, where 0 means not yet computed, so a
        // message whose hash really is 0 is recomputed on each call.
        int result = this.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (countryData != null ? countryData.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (countryData != null) {
            sb.append(", countryData=").append(countryData);
        }
        // Each present field is appended with a leading ", ", and replacing the first two
        // characters turns that prefix into the class name. With no field set, replace on the
        // empty builder just inserts the prefix, giving CountryMetaData{}.
        return sb.replace(0, 2, "CountryMetaData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<CountryMetaData, Builder> {
        public GridCodeMetadata countryData;

        @Override
        public CountryMetaData build() {
            return new CountryMetaData(countryData, super.buildUnknownFields());
        }

        public Builder setCountryData(GridCodeMetadata value) {
            countryData = value;
            return this;
        }
    }

    private static final class Adapter extends ProtoAdapter<CountryMetaData> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, CountryMetaData.class);
        }

        @Override
        public CountryMetaData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket the loop so the reader knows where this nested
            // message's bytes end.
            long beginMessage = reader.beginMessage();
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                if (tag == 1) {
                    builder.setCountryData(GridCodeMetadata.ADAPTER.decode(reader));
                } else {
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    // Unknown tags are read with the raw adapter for their wire encoding, so
                    // encode can write them back unchanged.
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(beginMessage);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, CountryMetaData value) throws IOException {
            // encodeWithTag writes nothing for a null countryData, and encodedSize below must
            // match this byte for byte.
            GridCodeMetadata.ADAPTER.encodeWithTag(writer, 1, value.countryData);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(CountryMetaData value) {
            return GridCodeMetadata.ADAPTER.encodedSizeWithTag(1, value.countryData)
                    + value.unknownFields().size();
        }

        @Override
        public CountryMetaData redact(CountryMetaData value) {
            Builder builder = value.newBuilder();
            if (builder.countryData != null) {
                builder.countryData = GridCodeMetadata.ADAPTER.redact(builder.countryData);
            }
            // Redaction also drops all unknown fields, so a redacted copy re-encodes shorter
            // whenever any were present.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
