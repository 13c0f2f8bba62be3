/*
 * Immutable protobuf message holding one key and one value, both strings, at tags 1 and 2.
 * ADAPTER.decode reads tags into a MapStringToStringBuilder and calls build. encode writes key,
 * then value, then any unknown bytes kept from decoding, and encodedSize sums the same three
 * parts. newBuilder and build let a caller copy a message, change a field and get a new instance.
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

public final class MapStringToString extends Message<MapStringToString, MapStringToString.MapStringToStringBuilder> {
  public static final ProtoAdapter<MapStringToString> ADAPTER = new MapStringToStringAdapter();

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 1
  )
  public final String key;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
  )
  public final String value;

  /**
   * Either string may be null; a null field is left out of the encoding and of toString.
   */
  public MapStringToString(String key, String value, okio.ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.key = key;
    this.value = value;
  }

  @Override
  public MapStringToStringBuilder newBuilder() {
    MapStringToStringBuilder builder = new MapStringToStringBuilder();
    builder.key = key;
    builder.value = value;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MapStringToString)) return false;
    MapStringToString o = (MapStringToString) other;
    // Equality compares unknown fields first, then key and value with null-tolerant comparison, so
    // two entries that differ only in unrecognised bytes are unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(key, o.key)
        && Internal.equals(value, o.value);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Combines the parts as ((u*37)+k)*37+v, using 0 for a null key or value; the result is
      // cached in Message's hashCode field.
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
    // With only key 'k' set, the buffer is ', key=k' and becomes 'MapStringToString{key=k}'; with
    // neither set it is empty and the result is 'MapStringToString{}'.
    return builder.replace(0, 2, "MapStringToString{").append('}').toString();
  }

  public static final class MapStringToStringBuilder extends Message.Builder<MapStringToString, MapStringToStringBuilder> {
    public String key;

    public String value;

    public MapStringToStringBuilder() {
    }

    public MapStringToStringBuilder setKey(String key) {
      this.key = key;
      return this;
    }

    public MapStringToStringBuilder setValue(String value) {
      this.value = value;
      return this;
    }

    @Override
    public MapStringToString build() {
      return new MapStringToString(key, value, buildUnknownFields());
    }
  }

  private static final class MapStringToStringAdapter extends ProtoAdapter<MapStringToString> {
    public MapStringToStringAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, MapStringToString.class);
    }

    @Override
    public MapStringToString decode(ProtoReader reader) throws IOException {
      MapStringToStringBuilder builder = new MapStringToStringBuilder();
      long token = reader.beginMessage();
      int tag;
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          case 1: builder.setKey(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.setValue(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Tags other than 1 and 2 are decoded raw by their wire encoding and kept, so encode
            // emits them again.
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
    public void encode(ProtoWriter writer, MapStringToString value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public int encodedSize(MapStringToString value) {
      // Must stay in step with encode: adding a field to one without the other makes the reported
      // and written sizes disagree.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.key)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.value)
          + value.unknownFields().size();
    }

    @Override
    public MapStringToString redact(MapStringToString value) {
      MapStringToStringBuilder builder = value.newBuilder();
      // Only unknown fields are dropped; key and value survive redaction.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
