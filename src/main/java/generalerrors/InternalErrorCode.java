/*
 * Connects protobuf enum numbers to constants for Wire: getValue supplies the number to encode,
 * and the nested adapter hands every decoded number to fromValue. With a single constant defined,
 * fromValue(0) yields ERROR_INTERNAL_UNKNOWN and every other input, for example 2, yields null
 * instead of a constant.
 */
package generalerrors;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Wire enum of the inverter's general internal error error codes; the unknown code is the default.
 */
public enum InternalErrorCode implements WireEnum {
    ERROR_INTERNAL_UNKNOWN(0);

    public static final ProtoAdapter<InternalErrorCode> ADAPTER = new InternalErrorCodeAdapter();

    private final int value;

    InternalErrorCode(int value) {
        this.value = value;
    }

    public static InternalErrorCode fromValue(int value) {
        switch (value) {
            case 0:
                return ERROR_INTERNAL_UNKNOWN;
            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        return this.value;
    }

    private static final class InternalErrorCodeAdapter extends EnumAdapter<InternalErrorCode> {
        InternalErrorCodeAdapter() {
            super(InternalErrorCode.class);
        }

        @Override
        protected InternalErrorCode fromValue(int value) {
            return InternalErrorCode.fromValue(value);
        }
    }
}
