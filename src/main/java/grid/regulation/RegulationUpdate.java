package grid.regulation;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import okio.ByteString;

import java.io.IOException;

/**
 * The regulation update of a grid code (country_lib.GridCodeData$RegulationUpdate). The app reads
 * none of its fields; they are kept as unknown fields and written back as they came.
 */
public final class RegulationUpdate extends Message<RegulationUpdate, RegulationUpdate.Builder> {
    public static final ProtoAdapter<RegulationUpdate> ADAPTER = new ProtoAdapter<RegulationUpdate>(FieldEncoding.LENGTH_DELIMITED, RegulationUpdate.class) {
        @Override
        public RegulationUpdate decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                FieldEncoding encoding = reader.peekFieldEncoding();
                builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, RegulationUpdate value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(RegulationUpdate value) {
            return value.unknownFields().size();
        }

        @Override
        public RegulationUpdate redact(RegulationUpdate value) {
            return new RegulationUpdate(ByteString.EMPTY);
        }
    };

    public RegulationUpdate(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RegulationUpdate, Builder> {
        @Override
        public RegulationUpdate build() {
            return new RegulationUpdate(buildUnknownFields());
        }
    }
}
