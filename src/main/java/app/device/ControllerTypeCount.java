/*
 * Immutable protobuf message pairing a ControllerType at tag 1 with an unsigned 32-bit count at
 * tag 2. Instances come from the constructor, from the builder's build, or from ADAPTER.decode,
 * which fills a builder tag by tag; newBuilder copies a message back into a builder for editing.
 * ADAPTER.encode and encodedSize write and measure the same tags in the same order. Bytes for
 * unrecognised tags are carried in unknownFields, so they survive a decode-encode round trip.
 */
package app.device;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

public final class ControllerTypeCount extends Message<ControllerTypeCount, ControllerTypeCount.MapControllerTypeToCountBuilder> {
  public static final ProtoAdapter<ControllerTypeCount> ADAPTER = new MapControllerTypeToCountAdapter();

  public static final ControllerType DEFAULT_CONTROLLER_TYPE = ControllerType.PORTIA;

  /**
   * Neither the constructor, build nor decode substitutes this value: an absent tag 2 leaves
   * minCountNeeded null.
   */
  public static final Integer DEFAULT_MIN_COUNT = 0;

  @WireField(
      adapter = "general_types.ControllerType#ADAPTER",
      tag = 1
  )
  public final ControllerType controllerType;

  /**
   * Unsigned on the wire but held in a signed Integer, so counts of 2^31 or more read back
   * negative; 4294967295, for example, becomes -1.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 2
  )
  public final Integer minCountNeeded;

  public ControllerTypeCount(ControllerType controllerType, Integer minCountNeeded, okio.ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.controllerType = controllerType;
    this.minCountNeeded = minCountNeeded;
  }

  @Override
  public MapControllerTypeToCountBuilder newBuilder() {
    MapControllerTypeToCountBuilder builder = new MapControllerTypeToCountBuilder();
    builder.controllerType = controllerType;
    builder.minCountNeeded = minCountNeeded;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ControllerTypeCount)) return false;
    ControllerTypeCount o = (ControllerTypeCount) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(controllerType, o.controllerType)
        && Internal.equals(minCountNeeded, o.minCountNeeded);
  }

  @Override
  public int hashCode() {
    // Message keeps the hash in a field where 0 means not yet computed; a hash that really is 0 is
    // simply recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (controllerType != null ? controllerType.hashCode() : 0);
      result = result * 37 + (minCountNeeded != null ? minCountNeeded.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (controllerType != null) builder.append(", controller_type=").append(controllerType);
    if (minCountNeeded != null) builder.append(", min_count_needed=").append(minCountNeeded);
    // Each present field is appended with a leading ', ', and replace swaps those first two
    // characters for the prefix, so a count of 3 alone gives ', min_count_needed=3' and then
    // 'MapControllerTypeToCount{min_count_needed=3}'; with no fields the empty buffer becomes
    // 'MapControllerTypeToCount{}'.
    return builder.replace(0, 2, "MapControllerTypeToCount{").append('}').toString();
  }

  public static final class MapControllerTypeToCountBuilder extends Message.Builder<ControllerTypeCount, MapControllerTypeToCountBuilder> {
    public ControllerType controllerType;

    public Integer minCountNeeded;

    public MapControllerTypeToCountBuilder() {
    }

    public MapControllerTypeToCountBuilder setControllerType(ControllerType controllerType) {
      this.controllerType = controllerType;
      return this;
    }

    public MapControllerTypeToCountBuilder setMinCountNeeded(Integer minCountNeeded) {
      this.minCountNeeded = minCountNeeded;
      return this;
    }

    @Override
    public ControllerTypeCount build() {
      return new ControllerTypeCount(controllerType, minCountNeeded, buildUnknownFields());
    }
  }

  private static final class MapControllerTypeToCountAdapter extends ProtoAdapter<ControllerTypeCount> {
    public MapControllerTypeToCountAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, ControllerTypeCount.class);
    }

    @Override
    public ControllerTypeCount decode(ProtoReader reader) throws IOException {
      MapControllerTypeToCountBuilder builder = new MapControllerTypeToCountBuilder();
      long token = reader.beginMessage();
      int tag;
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          case 1: {
            try {
              builder.setControllerType(ControllerType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 2: builder.setMinCountNeeded(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the raw adapter for their wire type and stored, so
            // encode writes them back and equals compares them.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public void encode(ProtoWriter writer, ControllerTypeCount value) throws IOException {
      ControllerType.ADAPTER.encodeWithTag(writer, 1, value.controllerType);
      ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.minCountNeeded);
      // encodeWithTag skips null fields; the preserved unknown bytes follow the known fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public int encodedSize(ControllerTypeCount value) {
      // Must count exactly what encode writes, because a length-prefixed write of this message
      // relies on this size matching.
      return ControllerType.ADAPTER.encodedSizeWithTag(1, value.controllerType)
          + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.minCountNeeded)
          + value.unknownFields().size();
    }

    @Override
    public ControllerTypeCount redact(ControllerTypeCount value) {
      // No field is marked redacted, so redaction only discards the unknown fields.
      MapControllerTypeToCountBuilder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
