/*
 * Defines an immutable protobuf message with a string value and a boolean read-only flag, plus a
 * Wire builder and adapter. Decode fills a builder tag by tag and builds it, keeping unrecognised
 * tags as unknown fields. Encode writes tag 1, then tag 2, then those unknown bytes. Either field
 * may be null, in which case encodedSize does not count it and encode does not write it.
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

public final class StringAttribute extends Message<StringAttribute, StringAttribute.StringAttributeBuilder> {
  public static final ProtoAdapter<StringAttribute> ADAPTER = new StringAttributeAdapter();

  /**
   * Not applied by decode: a message without tag 2 keeps ro as null.
   */
  public static final Boolean DEFAULT_RO = false;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String value;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean ro;

  /**
   * For messages made directly rather than decoded; they start with no unknown fields.
   */
  public StringAttribute(String value, Boolean ro) {
    this(value, ro, ByteString.EMPTY);
  }

  public StringAttribute(String value, Boolean ro, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.value = value;
    this.ro = ro;
  }

  @Override
  public StringAttributeBuilder newBuilder() {
    StringAttributeBuilder builder = new StringAttributeBuilder();
    builder.value = value;
    builder.ro = ro;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof StringAttribute)) return false;
    StringAttribute o = (StringAttribute) other;
    // Kept unknown bytes count toward equality, so a decoded message carrying extra tags differs
    // from one built with the same value and ro.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(value, o.value)
        && Internal.equals(ro, o.ro);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited field; a computed hash of 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (value != null ? value.hashCode() : 0);
      result = result * 37 + (ro != null ? ro.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (value != null) builder.append(", value=").append(value);
    if (ro != null) builder.append(", ro=").append(ro);
    // With value "a" and ro false, the builder holds ", value=a, ro=false", and replacing the
    // first two characters gives "String{value=a, ro=false}". With both fields null the result is
    // "String{}".
    return builder.replace(0, 2, "String{").append('}').toString();
  }

  public static final class StringAttributeBuilder extends Message.Builder<StringAttribute, StringAttributeBuilder> {
    public String value;

    public Boolean ro;

    public StringAttributeBuilder() {
    }

    public StringAttributeBuilder setValue(String record) {
      this.value = record;
      return this;
    }

    public StringAttributeBuilder setRo(Boolean ro) {
      this.ro = ro;
      return this;
    }

    @Override
    public StringAttribute build() {
      return new StringAttribute(value, ro, super.buildUnknownFields());
    }
  }

  private static final class StringAttributeAdapter extends ProtoAdapter<StringAttribute> {
    public StringAttributeAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, StringAttribute.class);
    }

    @Override
    public int encodedSize(StringAttribute value) {
      // STRING size counts the one-byte key, a length prefix and the UTF-8 bytes, so "abc" adds 1
      // + 1 + 3 = 5 bytes.
      return  ProtoAdapter.STRING.encodedSizeWithTag(1, value.value)
          + ProtoAdapter.BOOL.encodedSizeWithTag(2, value.ro)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, StringAttribute value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value);
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.ro);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public StringAttribute decode(ProtoReader reader) throws IOException {
      StringAttributeBuilder builder = new StringAttributeBuilder();
      long token = reader.beginMessage();
      // The loop ends when nextTag returns -1. A repeated tag 1 or 2 overwrites the earlier value,
      // so the last one wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setValue(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.setRo(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            // Unknown tags are decoded by wire type and stored on the builder, so encode writes
            // them back after the known fields.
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
    public StringAttribute redact(StringAttribute value) {
      // Returns a copy that keeps value and ro and removes every unknown field.
      StringAttributeBuilder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
