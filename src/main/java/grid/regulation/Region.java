/*
 * The number-to-constant lookup lives only in the anonymous ADAPTER: decoding 0 gives ZONE_NONE
 * and any other number gives null, and getValue provides the number that is written when encoding.
 */
package grid.regulation;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * The zone of a grid code (country_lib.GridCodeData). Only the default value is named here;
 * other numbers decode as unknown.
 */
public enum Region implements WireEnum {
    ZONE_NONE(0);

    public static final ProtoAdapter<Region> ADAPTER = new EnumAdapter<Region>(Region.class) {
        @Override
        protected Region fromValue(int value) {
            return value == 0 ? ZONE_NONE : null;
        }
    };
    private final int value;

    Region(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
