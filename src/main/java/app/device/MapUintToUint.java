/*
 * Immutable protobuf message pairing two unsigned 32-bit numbers, key at tag 1 and value at tag 2.
 * ADAPTER.decode feeds each tag to a MapUintToUintBuilder and builds the result. encode writes
 * key, value, then the preserved unknown bytes, and encodedSize adds up the same parts. newBuilder
 * returns a builder preloaded with this message's fields for making altered copies.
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

public final class MapUintToUint extends Message<MapUintToUint, MapUintToUint.MapUintToUintBuilder> {
  public static final ProtoAdapter<MapUintToUint> ADAPTER = new MapUintToUintAdapter();

  public static final Integer DEFAULT_KEY = 0;

  /**
   * Aliases DEFAULT_KEY, so both defaults are the same boxed 0; build and decode substitute
   * neither, and an absent tag stays null.
   */
  public static final Integer DEFAULT_VALUE = DEFAULT_KEY;

  /**
   * UINT32 on the wire but stored in a signed Integer: a key of 3000000000 is held as -1294967296,
   * and encoding writes it back as the same unsigned number.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 1
  )
  public final Integer key;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 2
  )
  public final Integer value;

  public MapUintToUint(Integer key, Integer value, okio.ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.key = key;
    this.value = value;
  }

  @Override
  public MapUintToUintBuilder newBuilder() {
    MapUintToUintBuilder builder = new MapUintToUintBuilder();
    builder.key = key;
    builder.value = value;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MapUintToUint)) return false;
    MapUintToUint o = (MapUintToUint) other;
    // Unknown fields count toward equality, and Internal.equals treats two nulls as equal, so two
    // messages built empty compare equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(key, o.key)
        && Internal.equals(value, o.value);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (key != null ? key.hashCode() : 0);
      result = result * 37 + (value != null ? value.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (key != null) builder.append(", key=").append(key);
    if (value != null) builder.append(", value=").append(value);
    // Example: key 1 and value 2 give ', key=1, value=2', whose leading ', ' is replaced to yield
    // 'MapUintToUint{key=1, value=2}'.
    return builder.replace(0, 2, "MapUintToUint{").append('}').toString();
  }

  public static final class MapUintToUintBuilder extends Message.Builder<MapUintToUint, MapUintToUintBuilder> {
    public Integer key;

    public Integer value;

    public MapUintToUintBuilder() {
    }

    public MapUintToUintBuilder setKey(Integer key) {
      this.key = key;
      return this;
    }

    public MapUintToUintBuilder setValue(Integer value) {
      this.value = value;
      return this;
    }

    @Override
    public MapUintToUint build() {
      return new MapUintToUint(key, value, buildUnknownFields());
    }
  }

  private static final class MapUintToUintAdapter extends ProtoAdapter<MapUintToUint> {
    public MapUintToUintAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, MapUintToUint.class);
    }

    @Override
    public MapUintToUint decode(ProtoReader reader) throws IOException {
      MapUintToUintBuilder builder = new MapUintToUintBuilder();
      long token = reader.beginMessage();
      int tag;
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          // If a tag occurs more than once, each setter replaces the field, so the last value read
          // wins.
          case 1: builder.setKey(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.setValue(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Must receive the token from beginMessage after the tag loop ends, so the reader leaves
      // this message's bounds.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public void encode(ProtoWriter writer, MapUintToUint value) throws IOException {
      ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.key);
      ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.value);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public int encodedSize(MapUintToUint value) {
      return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.key)
          + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.value)
          + value.unknownFields().size();
    }

    @Override
    public MapUintToUint redact(MapUintToUint value) {
      MapUintToUintBuilder builder = value.newBuilder();
      // Redaction keeps key and value and clears only the unknown fields.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
