/*
 * Wire protobuf message holding two BoolValue fields at tags 1 and 2. It is immutable and built
 * through its Builder, and its private Adapter converts it to and from the wire format. Unknown
 * tags are kept as unknownFields while decoding and written back after the known fields, so
 * re-encoding keeps them. equals and hashCode cover both fields and the unknown bytes.
 */
package powerbank;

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
 * The power booster's state that the pre-commissioning banner shows: whether it is connected (tag 1)
 * and solar powered (tag 2). A null field was not sent.
 */
public final class PowerBankStatus extends Message<PowerBankStatus, PowerBankStatus.Builder> {
    /**
     * The adapter each instance hands to super; decoding, encoding and sizing all go through it.
     */
    public static final ProtoAdapter<PowerBankStatus> ADAPTER = new Adapter();

    @WireField(adapter = "types.Bool#ADAPTER", tag = 1)
    public final BoolValue connected;

    @WireField(adapter = "types.Bool#ADAPTER", tag = 2)
    public final BoolValue solarPowered;

    /**
     * The only constructor, so callers with no unknown fields pass an empty ByteString themselves.
     */
    public PowerBankStatus(BoolValue connected, BoolValue solarPowered, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.connected = connected;
        this.solarPowered = solarPowered;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.connected = connected;
        builder.solarPowered = solarPowered;
        // Unknown fields go into the builder so a rebuilt status keeps them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PowerBankStatus)) {
            return false;
        }
        PowerBankStatus that = (PowerBankStatus) other;
        // Both fields and the unknown bytes must match; a field not sent equals only another field
        // not sent.
        return unknownFields().equals(that.unknownFields()) && Internal.equals(connected, that.connected) && Internal.equals(solarPowered, that.solarPowered);
    }

    @Override
    public int hashCode() {
        // The hash is cached once computed; 0 marks it as not computed, so a true hash of 0 is
        // just recomputed.
        int result = this.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (connected != null ? connected.hashCode() : 0);
            result = result * 37 + (solarPowered != null ? solarPowered.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (connected != null) {
            sb.append(", connected=").append(connected);
        }
        if (solarPowered != null) {
            sb.append(", solarPowered=").append(solarPowered);
        }
        // The first ", " is swapped for the class name: with only connected set the result is
        // "PowerBankStatus{connected=...}", and with neither set "PowerBankStatus{}".
        return sb.replace(0, 2, "PowerBankStatus{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<PowerBankStatus, Builder> {
        public BoolValue connected;
        public BoolValue solarPowered;

        @Override
        public PowerBankStatus build() {
            // buildUnknownFields supplies the unknown bytes gathered while decoding or copied by
            // newBuilder.
            return new PowerBankStatus(connected, solarPowered, super.buildUnknownFields());
        }

        public Builder setConnected(BoolValue value) {
            connected = value;
            return this;
        }

        public Builder setSolarPowered(BoolValue value) {
            solarPowered = value;
            return this;
        }
    }

    private static final class Adapter extends ProtoAdapter<PowerBankStatus> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, PowerBankStatus.class);
        }

        @Override
        public PowerBankStatus decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token opens the length-delimited body and must be passed back to endMessage.
            long beginMessage = reader.beginMessage();
            // Tags are read until -1 in any order; if one appears twice the later value wins.
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                if (tag == 1) {
                    builder.setConnected(BoolValue.ADAPTER.decode(reader));
                } else if (tag == 2) {
                    builder.setSolarPowered(BoolValue.ADAPTER.decode(reader));
                } else {
                    // Tags other than 1 and 2 are read raw by their wire encoding and stored
                    // instead of dropped.
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(beginMessage);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, PowerBankStatus value) throws IOException {
            // encodeWithTag writes nothing for a null field, so a missing value stays missing
            // after a round trip.
            BoolValue.ADAPTER.encodeWithTag(writer, 1, value.connected);
            BoolValue.ADAPTER.encodeWithTag(writer, 2, value.solarPowered);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(PowerBankStatus value) {
            // Has to match encode exactly, since an enclosing message uses it for the length
            // prefix; with both fields null and no unknown bytes it is 0.
            return BoolValue.ADAPTER.encodedSizeWithTag(1, value.connected) + BoolValue.ADAPTER.encodedSizeWithTag(2, value.solarPowered) + value.unknownFields().size();
        }

        @Override
        public PowerBankStatus redact(PowerBankStatus value) {
            // The copy has each present field redacted by BoolValue's adapter and its unknown
            // fields cleared; the input is left unchanged.
            Builder builder = value.newBuilder();
            if (builder.connected != null) {
                builder.connected = BoolValue.ADAPTER.redact(builder.connected);
            }
            if (builder.solarPowered != null) {
                builder.solarPowered = BoolValue.ADAPTER.redact(builder.solarPowered);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
