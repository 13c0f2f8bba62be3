/*
 * Converts protobuf enum numbers to constants and back for Wire: getValue is the number that is
 * encoded, and decoding passes through the private adapter into fromValue. Only the number 0 is
 * defined, so fromValue(0) returns ERROR_UNAUTHORIZED_UNKNOWN and any other number, say 5, returns
 * null.
 */
package generalerrors;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum of the inverter's general unauthorized error codes; the unknown code is the default.
 */
public enum UnauthorizedCode implements WireEnum {
    ERROR_UNAUTHORIZED_UNKNOWN(0);

    public static final ProtoAdapter<UnauthorizedCode> ADAPTER = new UnauthorizedCodeAdapter();

    private final int value;

    UnauthorizedCode(int value) {
        this.value = value;
    }

    public static UnauthorizedCode fromValue(int value) {
        switch (value) {
            case 0:
                return ERROR_UNAUTHORIZED_UNKNOWN;
            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class UnauthorizedCodeAdapter extends EnumAdapter<UnauthorizedCode> {
        UnauthorizedCodeAdapter() {
            super(UnauthorizedCode.class);
        }

        @Override
        protected UnauthorizedCode fromValue(int value) {
            return UnauthorizedCode.fromValue(value);
        }
    }
}
