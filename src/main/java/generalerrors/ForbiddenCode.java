/*
 * Lets Wire convert between enum numbers and constants: encoding writes getValue, and decoding
 * goes through the private adapter to fromValue. Zero is the only number defined, so fromValue(0)
 * gives ERROR_FORBIDDEN_UNKNOWN, while fromValue(7), or any other value, gives null.
 */
package generalerrors;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum of the inverter's general forbidden error codes; the unknown code is the default.
 */
public enum ForbiddenCode implements WireEnum {
    ERROR_FORBIDDEN_UNKNOWN(0);

    public static final ProtoAdapter<ForbiddenCode> ADAPTER = new ForbiddenCodeAdapter();

    private final int value;

    ForbiddenCode(int value) {
        this.value = value;
    }

    public static ForbiddenCode fromValue(int value) {
        switch (value) {
            case 0:
                return ERROR_FORBIDDEN_UNKNOWN;
            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class ForbiddenCodeAdapter extends EnumAdapter<ForbiddenCode> {
        ForbiddenCodeAdapter() {
            super(ForbiddenCode.class);
        }

        @Override
        protected ForbiddenCode fromValue(int value) {
            return ForbiddenCode.fromValue(value);
        }
    }
}
