/*
 * Five-constant enum with fixed wire numbers 0 to 4; ADAPTER writes a constant as its getValue
 * number and reads a number back through fromValue.
 */
package app.device;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum Alignment implements WireEnum {
  UNKNOWN(0),

  LEFT(1),

  CENTER(2),

  RIGHT(3),

  PRIMARY(4);

  public static final ProtoAdapter<Alignment> ADAPTER = new AlignmentAdapter();

  private final int value;

  Alignment(int value) {
    this.value = value;
  }

  /**
   * Inverts the constructor numbers; any number outside 0–4 returns null, which the enum adapter
   * reports as an unknown constant instead of returning one.
   */
  public static Alignment fromValue(int value) {
    switch (value) {
      case 0: return UNKNOWN;
      case 1: return LEFT;
      case 2: return CENTER;
      case 3: return RIGHT;
      case 4: return PRIMARY;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class AlignmentAdapter extends EnumAdapter<Alignment> {
    AlignmentAdapter() {
      super(Alignment.class);
    }

    @Override
    protected Alignment fromValue(int value) {
      return Alignment.fromValue(value);
    }
  }
}
