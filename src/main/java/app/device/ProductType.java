/*
 * Maps product-type numbers carried in protobuf messages to enum constants and back, so Wire can
 * encode and decode fields of this type. Encoding reads each constant's number through getValue.
 * Decoding goes through the nested adapter, which hands the raw number to the static fromValue
 * lookup. The numbers run from 0 through 37 with no gaps.
 */
package app.device;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Each constant's number happens to equal its declaration position, but nothing here reads
 * ordinal(). The constructor argument is what goes on the wire, so reordering constants is
 * harmless, while changing a number alters the encoding and must also be matched in fromValue.
 */
public enum ProductType implements WireEnum {
    VENUS(0),
    JUPITER(1),
    VEGA(2),
    CCG(3),
    GEMINI(4),
    SATURN(5),
    MARS(6),
    VOYAGER(7),
    VENUS3(8),
    JUMBO_JUPITER(9),
    VENUS_LITE(10),
    CCG_UNUSED(11),
    FFG(12),
    ZIGBEE_GATEWAY(13),
    EVSE_SA(14),
    WIFI_REPEATER(15),
    WIFI_GATEWAY(16),
    PRODUCT_TYPE_WATER_HEATER(17),
    PRODUCT_TYPE_CCG_GPU(18),
    PRODUCT_TYPE_METER(19),
    PRODUCT_TYPE_JJ_4BOX(20),
    PRODUCT_TYPE_BUI(21),
    PRODUCT_TYPE_NONE(22),
    PRODUCT_TYPE_ORION(23),
    PRODUCT_TYPE_RESIDENTIAL_BATTERY(24),
    PRODUCT_TYPE_COMMERCIAL_BATTERY(25),
    PRODUCT_SMART_DRY_CONTACT(26),
    PRODUCT_TYPE_SENSE_METER(27),
    PRODUCT_BATTERY_R_LV_KSTAR_OEM(28),
    PRODUCT_SMART_WATER_HEATER(29),
    PRODUCT_SMART_SOCKET(30),
    PRODUCT_SMART_SWITCH(31),
    PRODUCT_SMART_EV_CHARGER_KEBA(32),
    PRODUCT_ENET_EXTENDER(33),
    PRODUCT_TYPE_BATTERY_800V(34),
    VENUS4(35),
    JUPITER3(36),
    PRODUCT_TYPE_BATTERY_RSS25(37);

    /**
     * A single shared adapter, created when the class initialises, that messages holding this enum
     * use to read and write it.
     */
    public static final ProtoAdapter<ProductType> ADAPTER = new ProductTypeAdapter();

    /**
     * Protobuf number for the constant; fixed at construction and returned by getValue.
     */
    private final int value;

    ProductType(int i) {
        this.value = i;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Explicit lookup from wire number to constant, used by the adapter when decoding. A number
     * outside 0 to 37, such as 38 or -1, yields null instead of throwing, so direct callers must
     * check for null. Adding a constant needs a new case here as well as the declaration.
     */
    public static ProductType fromValue(int i) {
        switch (i) {
            case 0:
                return VENUS;
            case 1:
                return JUPITER;
            case 2:
                return VEGA;
            case 3:
                return CCG;
            case 4:
                return GEMINI;
            case 5:
                return SATURN;
            case 6:
                return MARS;
            case 7:
                return VOYAGER;
            case 8:
                return VENUS3;
            case 9:
                return JUMBO_JUPITER;
            case 10:
                return VENUS_LITE;
            case 11:
                return CCG_UNUSED;
            case 12:
                return FFG;
            case 13:
                return ZIGBEE_GATEWAY;
            case 14:
                return EVSE_SA;
            case 15:
                return WIFI_REPEATER;
            case 16:
                return WIFI_GATEWAY;
            case 17:
                return PRODUCT_TYPE_WATER_HEATER;
            case 18:
                return PRODUCT_TYPE_CCG_GPU;
            case 19:
                return PRODUCT_TYPE_METER;
            case 20:
                return PRODUCT_TYPE_JJ_4BOX;
            case 21:
                return PRODUCT_TYPE_BUI;
            case 22:
                return PRODUCT_TYPE_NONE;
            case 23:
                return PRODUCT_TYPE_ORION;
            case 24:
                return PRODUCT_TYPE_RESIDENTIAL_BATTERY;
            case 25:
                return PRODUCT_TYPE_COMMERCIAL_BATTERY;
            case 26:
                return PRODUCT_SMART_DRY_CONTACT;
            case 27:
                return PRODUCT_TYPE_SENSE_METER;
            case 28:
                return PRODUCT_BATTERY_R_LV_KSTAR_OEM;
            case 29:
                return PRODUCT_SMART_WATER_HEATER;
            case 30:
                return PRODUCT_SMART_SOCKET;
            case 31:
                return PRODUCT_SMART_SWITCH;
            case 32:
                return PRODUCT_SMART_EV_CHARGER_KEBA;
            case 33:
                return PRODUCT_ENET_EXTENDER;
            case 34:
                return PRODUCT_TYPE_BATTERY_800V;
            case 35:
                return VENUS4;
            case 36:
                return JUPITER3;
            case 37:
                return PRODUCT_TYPE_BATTERY_RSS25;
            default:
                return null;
        }
    }

    /**
     * Connects Wire's generic enum handling to this enum: the superclass does the varint reading
     * and writing, and this subclass supplies only the number-to-constant step.
     */
    private static final class ProductTypeAdapter extends EnumAdapter<ProductType> {
        ProductTypeAdapter() {
            super(ProductType.class);
        }

        @Override // com.squareup.wire.EnumAdapter
        protected ProductType fromValue(int i) {
            return ProductType.fromValue(i);
        }
    }
}
