package regulation;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;

import okio.ByteString;

/**
 * The device's regulation info within its Information message. The app reads none of its fields:
 * they are kept as they came, so the message is re-encoded unchanged.
 */
public final class RegulationInfo extends Message<RegulationInfo, RegulationInfo.Builder> {

    public static final ProtoAdapter<RegulationInfo> ADAPTER = new ProtoAdapter<RegulationInfo>(
            FieldEncoding.LENGTH_DELIMITED, RegulationInfo.class) {
        @Override
        public int encodedSize(RegulationInfo value) {
            return value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RegulationInfo value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RegulationInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                reader.readUnknownField(tag);
            }
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }

        @Override
        public RegulationInfo redact(RegulationInfo value) {
            return new RegulationInfo(ByteString.EMPTY);
        }
    };

    public RegulationInfo(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RegulationInfo, Builder> {
        @Override
        public RegulationInfo build() {
            return new RegulationInfo(buildUnknownFields());
        }
    }
}
