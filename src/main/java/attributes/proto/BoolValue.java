/*
 * Wire message wrapping a single optional Boolean under tag 1. BoolValueAdapter decodes tag 1 into
 * the builder and keeps every other tag as an unknown field. Building produces an immutable
 * message carrying both, and encode writes the value followed by the kept unknown bytes. When tag
 * 1 is absent the value stays null; DEFAULT_VALUE is not substituted anywhere in this class.
 */
package attributes.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

import java.io.IOException;

/**
 * Immutable Wire message holding one boolean; value is null when absent on the wire.
 */
public final class BoolValue extends Message<BoolValue, BoolValue.BoolValueBuilder> {
  public static final ProtoAdapter<BoolValue> ADAPTER = new BoolValueAdapter();

  /**
   * Never applied by decode or build in this class, so callers that want false for a missing value
   * must read this constant themselves.
   */
  public static final Boolean DEFAULT_VALUE = false;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean value;

  public BoolValue(Boolean value, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.value = value;
  }

  @Override
  public BoolValueBuilder newBuilder() {
    BoolValueBuilder builder = new BoolValueBuilder();
    builder.value = value;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BoolValue)) return false;
    BoolValue o = (BoolValue) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(value, o.value);
  }

  @Override
  public int hashCode() {
    // Lazily cached the same way as in Features: 0 means not computed yet.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (value != null ? value.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (value != null) builder.append(", value=").append(value);
    // Gives "BoolValue{value=true}" when set and "BoolValue{}" when value is null, because replace
    // on an empty builder only inserts the prefix.
    return builder.replace(0, 2, "BoolValue{").append('}').toString();
  }

  public static final class BoolValueBuilder extends Message.Builder<BoolValue, BoolValueBuilder> {
    public Boolean value;

    public BoolValueBuilder() {
    }

    public BoolValueBuilder setValue(Boolean value) {
      this.value = value;
      return this;
    }

    @Override
    public BoolValue build() {
      return new BoolValue(value, super.buildUnknownFields());
    }
  }

  private static final class BoolValueAdapter extends ProtoAdapter<BoolValue> {
    public BoolValueAdapter() {
      // LENGTH_DELIMITED because this is an embedded message, not a bare bool.
      super(FieldEncoding.LENGTH_DELIMITED, BoolValue.class);
    }

    @Override
    public int encodedSize(BoolValue value) {
      // For value true: the tag-1 key is one byte and the bool one byte, so 2 bytes plus any
      // unknown fields. A null value adds 0.
      return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.value)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, BoolValue value) throws IOException {
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.value);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public BoolValue decode(ProtoReader reader) throws IOException {
      BoolValueBuilder builder = new BoolValueBuilder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If tag 1 appears more than once, each setValue overwrites the previous one, so the
          // last occurrence wins.
          case 1: builder.setValue(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            // The field's encoding is read before decoding it raw, so the unknown field can be
            // re-encoded the same way.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Must receive the token from beginMessage; it closes this message's bounds in the stream.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public BoolValue redact(BoolValue value) {
      // The value is kept; only the unknown fields are removed.
      BoolValueBuilder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
