/*
 * Uses an anonymous EnumAdapter instead of a public fromValue, so lookup from a number happens
 * only inside ADAPTER: 0 gives GRID_TYPE_NONE and any other number gives null, while getValue
 * supplies the number when encoding.
 */
package grid.regulation;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * The grid type of a grid code (country_lib.GridCodeData). Only the default value is named here;
 * other numbers decode as unknown.
 */
public enum GridType implements WireEnum {
    GRID_TYPE_NONE(0);

    public static final ProtoAdapter<GridType> ADAPTER = new EnumAdapter<GridType>(GridType.class) {
        @Override
        protected GridType fromValue(int value) {
            return value == 0 ? GRID_TYPE_NONE : null;
        }
    };
    private final int value;

    GridType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
