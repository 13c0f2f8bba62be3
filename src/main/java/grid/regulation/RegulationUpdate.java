/*
 * A Wire message with no declared fields: all of its bytes live in unknownFields, and
 * OpaqueMessageAdapter is given the ByteString constructor to build instances. newBuilder copies
 * those bytes into a fresh Builder and build wraps them again, so rebuilding an unchanged builder
 * yields an equal message with the same bytes.
 */
package grid.regulation;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import app.wire.OpaqueMessageAdapter;

import okio.ByteString;

/**
 * The regulation update of a grid code (country_lib.GridCodeData$RegulationUpdate). The app reads
 * none of its fields; they are kept as unknown fields and written back as they came.
 */
public final class RegulationUpdate extends Message<RegulationUpdate, RegulationUpdate.Builder> {
    public static final ProtoAdapter<RegulationUpdate> ADAPTER = new OpaqueMessageAdapter<>(RegulationUpdate.class, RegulationUpdate::new);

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
