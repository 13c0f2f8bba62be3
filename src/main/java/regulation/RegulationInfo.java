/*
 * A Wire message whose content the app keeps only as unknown-field bytes. OpaqueMessageAdapter is
 * built with RegulationInfo's constructor to make instances, and the Builder carries the bytes
 * through unchanged.
 */
package regulation;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import app.wire.OpaqueMessageAdapter;

import okio.ByteString;

/**
 * The device's regulation info within its Information message. The app reads none of its fields:
 * they are kept as they came, so the message is re-encoded unchanged.
 */
public final class RegulationInfo extends Message<RegulationInfo, RegulationInfo.Builder> {

    public static final ProtoAdapter<RegulationInfo> ADAPTER = new OpaqueMessageAdapter<>(RegulationInfo.class, RegulationInfo::new);

    public RegulationInfo(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        // Unknown fields are copied into the builder, so build() on it gives back a message with
        // the same bytes.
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
