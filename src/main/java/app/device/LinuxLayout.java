/*
 * Enum of eleven layout constants numbered 0 to 10 on the wire; ADAPTER encodes each one through
 * getValue and decodes through fromValue.
 */
package app.device;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum LinuxLayout implements WireEnum {
  LINUX_LAYOUT_NONE(0),

  LINUX_LAYOUT_D1186B(1),

  LINUX_LAYOUT_D1186BA(2),

  LINUX_LAYOUT_D1326AB(3),

  LINUX_LAYOUT_D1489A(4),

  LINUX_LAYOUT_D1186BE_SPI(5),

  LINUX_LAYOUT_D1559A_RS485(6),

  LINUX_LAYOUT_D1186BH(7),

  LINUX_LAYOUT_D1186BA4B(8),

  LINUX_LAYOUT_D1999B(9),

  LINUX_LAYOUT_D1186BK(10);

  public static final ProtoAdapter<LinuxLayout> ADAPTER = new LinuxLayoutAdapter();

  /**
   * Wire number passed to each constant's constructor; each constant has its own number, so
   * fromValue can invert it.
   */
  private final int value;

  LinuxLayout(int value) {
    this.value = value;
  }

  /**
   * The switch must match the constructor numbers; any number below 0 or above 10 returns null,
   * which the enum adapter reports as an unknown constant instead of returning it.
   */
  public static LinuxLayout fromValue(int value) {
    switch (value) {
      case 0: return LINUX_LAYOUT_NONE;
      case 1: return LINUX_LAYOUT_D1186B;
      case 2: return LINUX_LAYOUT_D1186BA;
      case 3: return LINUX_LAYOUT_D1326AB;
      case 4: return LINUX_LAYOUT_D1489A;
      case 5: return LINUX_LAYOUT_D1186BE_SPI;
      case 6: return LINUX_LAYOUT_D1559A_RS485;
      case 7: return LINUX_LAYOUT_D1186BH;
      case 8: return LINUX_LAYOUT_D1186BA4B;
      case 9: return LINUX_LAYOUT_D1999B;
      case 10: return LINUX_LAYOUT_D1186BK;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class LinuxLayoutAdapter extends EnumAdapter<LinuxLayout> {
    LinuxLayoutAdapter() {
      super(LinuxLayout.class);
    }

    @Override
    protected LinuxLayout fromValue(int value) {
      return LinuxLayout.fromValue(value);
    }
  }
}
