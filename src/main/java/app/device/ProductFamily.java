/*
 * Enum of nine product family constants with wire numbers 0 to 8, converted to and from the number
 * by ADAPTER through getValue and fromValue.
 */
package app.device;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ProductFamily implements WireEnum {
  PRODUCT_FAMILY_NONE(0),

  SINGLE_PHASE_INVERTER(1),

  THREE_PHASE_INVERTER(2),

  SAFETY_AND_MONITORING_INTERFACE(3),

  GATEWAY(4),

  STRING_COMBINER(5),

  HOME_GATEWAY_2(6),

  ACCESSORIES(7),

  STORAGE(8);

  public static final ProtoAdapter<ProductFamily> ADAPTER = new ProductFamilyAdapter();

  /**
   * Fixed wire number for the constant, returned by getValue and written when encoding.
   */
  private final int value;

  ProductFamily(int value) {
    this.value = value;
  }

  /**
   * Inverts the constructor numbers; any value outside 0–8 yields null, and the enum adapter then
   * reports the number as not found rather than producing a constant.
   */
  public static ProductFamily fromValue(int value) {
    switch (value) {
      case 0: return PRODUCT_FAMILY_NONE;
      case 1: return SINGLE_PHASE_INVERTER;
      case 2: return THREE_PHASE_INVERTER;
      case 3: return SAFETY_AND_MONITORING_INTERFACE;
      case 4: return GATEWAY;
      case 5: return STRING_COMBINER;
      case 6: return HOME_GATEWAY_2;
      case 7: return ACCESSORIES;
      case 8: return STORAGE;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class ProductFamilyAdapter extends EnumAdapter<ProductFamily> {
    ProductFamilyAdapter() {
      super(ProductFamily.class);
    }

    @Override
    protected ProductFamily fromValue(int value) {
      return ProductFamily.fromValue(value);
    }
  }
}
