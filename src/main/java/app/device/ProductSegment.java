/*
 * Three-constant enum numbered 0 to 2 on the wire, with ADAPTER translating between constant and
 * number.
 */
package app.device;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum ProductSegment implements WireEnum {
  PRODUCT_SEGMENT_NONE(0),

  PRODUCT_SEGMENT_RESIDENTIAL(1),

  PRODUCT_SEGMENT_COMMERCIAL(2);

  public static final ProtoAdapter<ProductSegment> ADAPTER = new ProductSegmentAdapter();

  /**
   * Number each constant is written as, returned by getValue.
   */
  private final int value;

  ProductSegment(int value) {
    this.value = value;
  }

  /**
   * Returns null for anything but 0, 1 or 2; on decode the enum adapter treats that null as an
   * unknown constant.
   */
  public static ProductSegment fromValue(int value) {
    switch (value) {
      case 0: return PRODUCT_SEGMENT_NONE;
      case 1: return PRODUCT_SEGMENT_RESIDENTIAL;
      case 2: return PRODUCT_SEGMENT_COMMERCIAL;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class ProductSegmentAdapter extends EnumAdapter<ProductSegment> {
    ProductSegmentAdapter() {
      super(ProductSegment.class);
    }

    @Override
    protected ProductSegment fromValue(int value) {
      return ProductSegment.fromValue(value);
    }
  }
}
