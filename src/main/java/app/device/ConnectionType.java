/*
 * Maps the two connection kinds to the wire numbers 0 and 1, and supplies a Wire enum adapter that
 * turns a decoded number back into a constant.
 */
package app.device;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ConnectionType implements WireEnum {
    RF_CONNECTION_TYPE(0),
    SERIAL_CONNECTION_TYPE(1);

    public static final ProtoAdapter<ConnectionType> ADAPTER = new ConnectionTypeAdapter();

    private final int value;

    ConnectionType(int value) {
        this.value = value;
    }

    /**
     * Reverse of getValue. Any number other than 0 or 1 yields null, which the EnumAdapter base
     * reports as an unrecognised constant.
     */
    public static ConnectionType fromValue(int value) {
        switch (value) {
            case 0:
                return RF_CONNECTION_TYPE;
            case 1:
                return SERIAL_CONNECTION_TYPE;
            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class ConnectionTypeAdapter extends EnumAdapter<ConnectionType> {
        ConnectionTypeAdapter() {
            super(ConnectionType.class);
        }

        @Override
        protected ConnectionType fromValue(int value) {
            return ConnectionType.fromValue(value);
        }
    }
}
