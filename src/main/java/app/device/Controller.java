/*
 * Defines an immutable protobuf message describing one controller, together with its Builder and
 * its ProtoAdapter. ADAPTER writes fields with tags 1 to 7 in tag order and reads them back in any
 * order. Fields that are absent stay null. Tags and enum numbers it does not recognise are kept as
 * unknown fields, so a decode followed by an encode returns them. newBuilder copies an instance so
 * it can be changed and rebuilt. hashCode is computed once and then cached in the inherited field.
 */
package app.device;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * Immutable Wire message (general_types.Controller) for one controller inside a device: its type,
 * index, firmware version and serial number, whether it is simulated, its connection type and
 * whether it is connected (null counts as connected).
 * Every field may be null when absent on the wire.
 */
public final class Controller extends Message<Controller, Controller.Builder> {
    /**
     * Shared single adapter, handed to the superclass and used by enclosing messages to encode
     * this one.
     */
    public static final ProtoAdapter<Controller> ADAPTER = new ControllerAdapter();

    /**
     * Each field is identified on the wire by its tag number, not by its position here, so the
     * tags must stay fixed for any data already encoded.
     */
    @WireField(adapter = "general_types.ControllerType#ADAPTER", tag = 1)
    public final ControllerType controllerType;

    /**
     * UINT32 is unsigned on the wire but stored in a Java Integer, so wire values above
     * Integer.MAX_VALUE read as negative numbers.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 2)
    public final Integer index;

    @WireField(adapter = "general_types.Version#ADAPTER", tag = 3)
    public final Version version;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 4)
    public final String serialNumber;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BOOL", tag = 5)
    public final Boolean simulated;

    @WireField(adapter = "general_types.ConnectionType#ADAPTER", tag = 6)
    public final ConnectionType connectionType;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BOOL", tag = 7)
    public final Boolean connected;

    public Controller(ControllerType controllerType, Integer index, Version version, String serialNumber,
            Boolean simulated, ConnectionType connectionType, Boolean connected, ByteString unknownFields) {
        // The superclass keeps the unknown bytes; newBuilder, equals, hashCode and encode all read
        // them back through unknownFields().
        super(ADAPTER, unknownFields);
        this.controllerType = controllerType;
        this.index = index;
        this.version = version;
        this.serialNumber = serialNumber;
        this.simulated = simulated;
        this.connectionType = connectionType;
        this.connected = connected;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // Copies every field and the unknown bytes, so building an unchanged builder gives an
        // equal message.
        builder.controllerType = controllerType;
        builder.index = index;
        builder.version = version;
        builder.serialNumber = serialNumber;
        builder.simulated = simulated;
        builder.connectionType = connectionType;
        builder.connected = connected;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Controller)) return false;
        Controller o = (Controller) other;
        // Internal.equals treats two nulls as equal, so two messages with the same fields absent
        // compare equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(controllerType, o.controllerType)
                && Internal.equals(index, o.index)
                && Internal.equals(version, o.version)
                && Internal.equals(serialNumber, o.serialNumber)
                && Internal.equals(simulated, o.simulated)
                && Internal.equals(connectionType, o.connectionType)
                && Internal.equals(connected, o.connected);
    }

    @Override
    public int hashCode() {
        // A stored 0 means the hash has not been computed yet. Each field is folded in with a
        // factor of 37, and an absent field adds 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (controllerType != null ? controllerType.hashCode() : 0);
            result = result * 37 + (index != null ? index.hashCode() : 0);
            result = result * 37 + (version != null ? version.hashCode() : 0);
            result = result * 37 + (serialNumber != null ? serialNumber.hashCode() : 0);
            result = result * 37 + (simulated != null ? simulated.hashCode() : 0);
            result = result * 37 + (connectionType != null ? connectionType.hashCode() : 0);
            result = result * 37 + (connected != null ? connected.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present field is written with a leading ", ". The replace then swaps the first two
        // characters for the prefix, so index 2 alone gives "Controller{index=2}". With nothing
        // set, the empty builder becomes "Controller{}".
        if (controllerType != null) builder.append(", controllerType=").append(controllerType);
        if (index != null) builder.append(", index=").append(index);
        if (version != null) builder.append(", version=").append(version);
        if (serialNumber != null) builder.append(", serialNumber=").append(serialNumber);
        if (simulated != null) builder.append(", simulated=").append(simulated);
        if (connectionType != null) builder.append(", connectionType=").append(connectionType);
        if (connected != null) builder.append(", connected=").append(connected);
        return builder.replace(0, 2, "Controller{").append('}').toString();
    }

    /**
     * A mutable collector with public fields; the setters return this so calls can be chained.
     */
    public static final class Builder extends Message.Builder<Controller, Builder> {
        public ControllerType controllerType;
        public Integer index;
        public Version version;
        public String serialNumber;
        public Boolean simulated;
        public ConnectionType connectionType;
        public Boolean connected;

        public Builder setControllerType(ControllerType controllerType) {
            this.controllerType = controllerType;
            return this;
        }

        public Builder setIndex(Integer index) {
            this.index = index;
            return this;
        }

        public Builder setVersion(Version version) {
            this.version = version;
            return this;
        }

        public Builder setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
            return this;
        }

        public Builder setSimulated(Boolean simulated) {
            this.simulated = simulated;
            return this;
        }

        public Builder setConnectionType(ConnectionType connectionType) {
            this.connectionType = connectionType;
            return this;
        }

        public Builder setConnected(Boolean connected) {
            this.connected = connected;
            return this;
        }

        @Override
        public Controller build() {
            // Gathers any unknown fields added while decoding into the new message.
            return new Controller(controllerType, index, version, serialNumber, simulated, connectionType, connected, super.buildUnknownFields());
        }
    }

    private static final class ControllerAdapter extends ProtoAdapter<Controller> {
        ControllerAdapter() {
            // The message is embedded in others as a length-prefixed run of bytes.
            super(FieldEncoding.LENGTH_DELIMITED, Controller.class);
        }

        @Override
        public int encodedSize(Controller value) {
            // A null field adds no bytes, so the size covers only present fields plus the unknown
            // bytes that encode appends.
            return ControllerType.ADAPTER.encodedSizeWithTag(1, value.controllerType)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.index)
                    + Version.ADAPTER.encodedSizeWithTag(3, value.version)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.serialNumber)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(5, value.simulated)
                    + ConnectionType.ADAPTER.encodedSizeWithTag(6, value.connectionType)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(7, value.connected)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Controller value) throws IOException {
            // Fields go out in tag order and null ones are skipped; unknown bytes are written
            // last, unchanged.
            ControllerType.ADAPTER.encodeWithTag(writer, 1, value.controllerType);
            ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.index);
            Version.ADAPTER.encodeWithTag(writer, 3, value.version);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.serialNumber);
            ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.simulated);
            ConnectionType.ADAPTER.encodeWithTag(writer, 6, value.connectionType);
            ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.connected);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Controller decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must go back to endMessage, which bounds this message
            // within the enclosing bytes.
            long token = reader.beginMessage();
            // nextTag gives -1 once the message's bytes are used up.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1:
                        try {
                            // When a number has no constant the adapter throws; the raw number is
                            // then kept as a varint under tag 1 and controllerType stays null, so
                            // re-encoding writes the number back.
                            builder.setControllerType(ControllerType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    // If a tag occurs twice, the later setter call overwrites the earlier value.
                    case 2: builder.setIndex(ProtoAdapter.UINT32.decode(reader)); break;
                    case 3: builder.setVersion(Version.ADAPTER.decode(reader)); break;
                    case 4: builder.setSerialNumber(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.setSimulated(ProtoAdapter.BOOL.decode(reader)); break;
                    case 6:
                        try {
                            // Handles an unknown enum number for tag 6 the same way as for tag 1.
                            builder.setConnectionType(ConnectionType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 7: builder.setConnected(ProtoAdapter.BOOL.decode(reader)); break;
                    default: {
                        // An unrecognised tag is read raw, in whatever encoding the wire declares
                        // for it, and kept so it is not lost.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public Controller redact(Controller value) {
            // Only version is redacted, through its own adapter; the unknown fields are dropped
            // and the other fields are copied as they are.
            Builder builder = value.newBuilder();
            if (builder.version != null) builder.version = Version.ADAPTER.redact(builder.version);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
