/*
 * Maps between protobuf enum numbers and constants for Wire: getValue gives the number written
 * when encoding, and fromValue, to which the private adapter delegates, turns a decoded number
 * back into a constant. Only 0 is known here, so fromValue(0) returns ERROR_BAD_REQUEST_UNKNOWN
 * and any other number, such as 3, returns null.
 */
package generalerrors;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum of the inverter's general bad request error codes; the unknown code is the default.
 */
public enum BadRequestCode implements WireEnum {
    ERROR_BAD_REQUEST_UNKNOWN(0);

    public static final ProtoAdapter<BadRequestCode> ADAPTER = new BadRequestCodeAdapter();

    private final int value;

    BadRequestCode(int value) {
        this.value = value;
    }

    public static BadRequestCode fromValue(int value) {
        switch (value) {
            case 0:
                return ERROR_BAD_REQUEST_UNKNOWN;
            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class BadRequestCodeAdapter extends EnumAdapter<BadRequestCode> {
        BadRequestCodeAdapter() {
            super(BadRequestCode.class);
        }

        @Override
        protected BadRequestCode fromValue(int value) {
            return BadRequestCode.fromValue(value);
        }
    }
}
