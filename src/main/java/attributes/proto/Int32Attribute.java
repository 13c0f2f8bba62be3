/*
 * Defines an immutable protobuf message that holds a signed 32-bit value, a boolean read-only flag
 * and a nested range message of min, max and step, along with the Wire builders and adapters that
 * convert them to and from bytes. Messages come from a builder, or from decode, which reads tags
 * from a ProtoReader into a builder and then calls build. Encode writes tags 1, 2 and 3 in that
 * order, then any unknown fields kept from decoding. For tag 3, the outer adapter hands sizing,
 * encoding, decoding and redaction to the nested range adapter.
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

public final class Int32Attribute extends Message<Int32Attribute, Int32Attribute.Int32AttributeBuilder> {
  public static final ProtoAdapter<Int32Attribute> ADAPTER = new Int32AttributeAdapter();

  /**
   * Decode does not fill in these defaults: a field missing from the input stays null in the built
   * message.
   */
  public static final Integer DEFAULT_VALUE = 0;

  public static final Boolean DEFAULT_RO = false;

  /**
   * Tag 1 is written as a protobuf int32, so a negative value such as -1 becomes a sign-extended
   * ten-byte varint.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer value;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean ro;

  /**
   * Tag 3 is a nested length-delimited message and is null when the input had no such field.
   */
  @WireField(
      tag = 3,
      adapter = "types.Int32$Int32Atr#ADAPTER"
  )
  public final Int32Range attributes;

  /**
   * unknownFields carries the bytes of tags this class does not recognise, so they survive a
   * decode-then-encode round trip.
   */
  public Int32Attribute(Integer value, Boolean ro, Int32Range attributes,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.value = value;
    this.ro = ro;
    this.attributes = attributes;
  }

  @Override
  public Int32AttributeBuilder newBuilder() {
    // Copies every known field and the kept unknown bytes, so calling build on the builder
    // unchanged gives a message equal to this one.
    Int32AttributeBuilder builder = new Int32AttributeBuilder();
    builder.value = value;
    builder.ro = ro;
    builder.attributes = attributes;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Int32Attribute)) return false;
    Int32Attribute o = (Int32Attribute) other;
    // Unknown bytes are compared first, so two messages with the same known fields but different
    // unknown bytes are not equal. Internal.equals treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(value, o.value)
        && Internal.equals(ro, o.ro)
        && Internal.equals(attributes, o.attributes);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, where 0 means "not computed yet". A
    // message whose hash really is 0 therefore recomputes it on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null field adds 0, and each step multiplies by 37, so swapping two field values changes
      // the hash.
      result = result * 37 + (value != null ? value.hashCode() : 0);
      result = result * 37 + (ro != null ? ro.hashCode() : 0);
      result = result * 37 + (attributes != null ? attributes.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (value != null) builder.append(", value=").append(value);
    if (ro != null) builder.append(", ro=").append(ro);
    if (attributes != null) builder.append(", attributes=").append(attributes);
    // Each present field is appended with a ", " prefix, and replace swaps the first two
    // characters for the label: value=5 alone turns ", value=5" into "Int32{value=5}". With every
    // field null the builder is empty, and replace, which clamps its end to the length, yields
    // "Int32{}".
    return builder.replace(0, 2, "Int32{").append('}').toString();
  }

  /**
   * Mutable counterpart of the message. Its public fields can be set directly or through chaining
   * setters, and each build call makes a new message from the current values.
   */
  public static final class Int32AttributeBuilder extends Message.Builder<Int32Attribute, Int32AttributeBuilder> {
    public Integer value;

    public Boolean ro;

    public Int32Range attributes;

    public Int32AttributeBuilder() {
    }

    public Int32AttributeBuilder setValue(Integer value) {
      this.value = value;
      return this;
    }

    public Int32AttributeBuilder setRo(Boolean ro) {
      this.ro = ro;
      return this;
    }

    public Int32AttributeBuilder setAttributes(Int32Range attributes) {
      this.attributes = attributes;
      return this;
    }

    @Override
    public Int32Attribute build() {
      // Unknown fields collected through addUnknownField or addUnknownFields are frozen into a
      // ByteString here.
      return new Int32Attribute(value, ro, attributes, super.buildUnknownFields());
    }
  }

  private static final class Int32AttributeAdapter extends ProtoAdapter<Int32Attribute> {
    public Int32AttributeAdapter() {
      // LENGTH_DELIMITED because, when nested in another message, this one is written as a length
      // prefix followed by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, Int32Attribute.class);
    }

    @Override
    public int encodedSize(Int32Attribute value) {
      // encodedSizeWithTag returns 0 for null, so absent fields cost nothing. The sum must match
      // exactly what encode writes, because it becomes the length prefix when this message is
      // nested.
      return  ProtoAdapter.INT32.encodedSizeWithTag(1, value.value)
          + ProtoAdapter.BOOL.encodedSizeWithTag(2, value.ro)
          + Int32Range.ADAPTER.encodedSizeWithTag(3, value.attributes)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Int32Attribute value) throws IOException {
      // Null fields are skipped, and unknown bytes always go after the known tags, wherever they
      // appeared in the input.
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.value);
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.ro);
      Int32Range.ADAPTER.encodeWithTag(writer, 3, value.attributes);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Int32Attribute decode(ProtoReader reader) throws IOException {
      Int32AttributeBuilder builder = new Int32AttributeBuilder();
      // The token from beginMessage must be passed to endMessage after the loop, which checks that
      // exactly this message's bytes were consumed.
      long token = reader.beginMessage();
      // nextTag returns -1 once the message's bytes run out. A repeated tag overwrites the earlier
      // value through the setter, so the last occurrence wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setValue(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.setRo(ProtoAdapter.BOOL.decode(reader)); break;
          // The range adapter reads its own length-delimited bytes from the same reader, with its
          // own begin/end pair.
          case 3: builder.setAttributes(Int32Range.ADAPTER.decode(reader)); break;
          default: {
            // An unrecognised tag is read with the generic adapter for its wire type and kept, so
            // encode can write it back.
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
    public Int32Attribute redact(Int32Attribute value) {
      // Returns a copy that keeps the known scalar values, redacts the nested range recursively
      // and drops every unknown field.
      Int32AttributeBuilder builder = value.newBuilder();
      if (builder.attributes != null) builder.attributes = Int32Range.ADAPTER.redact(builder.attributes);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Nested message of three optional int32 bounds, laid out like the outer one with tags 1 to 3
   * for min, max and step.
   */
  public static final class Int32Range extends Message<Int32Range, Int32Range.Int32RangeBuilder> {
    public static final ProtoAdapter<Int32Range> ADAPTER = new Int32RangeAdapter();

    public static final Integer DEFAULT_MIN = 0;

    public static final Integer DEFAULT_MAX = 0;

    public static final Integer DEFAULT_STEP = 0;

    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer min;

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer max;

    @WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer step;

    public Int32Range(Integer min, Integer max, Integer step, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.min = min;
      this.max = max;
      this.step = step;
    }

    @Override
    public Int32RangeBuilder newBuilder() {
      Int32RangeBuilder builder = new Int32RangeBuilder();
      builder.min = min;
      builder.max = max;
      builder.step = step;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof Int32Range)) return false;
      Int32Range o = (Int32Range) other;
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(min, o.min)
          && Internal.equals(max, o.max)
          && Internal.equals(step, o.step);
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (min != null ? min.hashCode() : 0);
        result = result * 37 + (max != null ? max.hashCode() : 0);
        result = result * 37 + (step != null ? step.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      if (min != null) builder.append(", min=").append(min);
      if (max != null) builder.append(", max=").append(max);
      if (step != null) builder.append(", step=").append(step);
      // Uses the same prefix-replacement step as the outer toString: min=1 and max=10 give
      // "Int32Atr{min=1, max=10}".
      return builder.replace(0, 2, "Int32Atr{").append('}').toString();
    }

    public static final class Int32RangeBuilder extends Message.Builder<Int32Range, Int32RangeBuilder> {
      public Integer min;

      public Integer max;

      public Integer step;

      public Int32RangeBuilder() {
      }

      public Int32RangeBuilder setMin(Integer min) {
        this.min = min;
        return this;
      }

      public Int32RangeBuilder setMax(Integer max) {
        this.max = max;
        return this;
      }

      public Int32RangeBuilder setStep(Integer step) {
        this.step = step;
        return this;
      }

      @Override
      public Int32Range build() {
        return new Int32Range(min, max, step, super.buildUnknownFields());
      }
    }

    private static final class Int32RangeAdapter extends ProtoAdapter<Int32Range> {
      public Int32RangeAdapter() {
        super(FieldEncoding.LENGTH_DELIMITED, Int32Range.class);
      }

      @Override
      public int encodedSize(Int32Range value) {
        // Each tag here takes a one-byte key, so min=1, max=10 and no step size to 2 + 2 = 4
        // bytes.
        return  INT32.encodedSizeWithTag(1, value.min)
            + INT32.encodedSizeWithTag(2, value.max)
            + INT32.encodedSizeWithTag(3, value.step)
            + value.unknownFields().size();
      }

      @Override
      public void encode(ProtoWriter writer, Int32Range value) throws IOException {
        INT32.encodeWithTag(writer, 1, value.min);
        INT32.encodeWithTag(writer, 2, value.max);
        INT32.encodeWithTag(writer, 3, value.step);
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public Int32Range decode(ProtoReader reader) throws IOException {
        Int32RangeBuilder builder = new Int32RangeBuilder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            // Values are stored as read. Nothing here requires min <= max or a nonzero step.
            case 1: builder.setMin(INT32.decode(reader)); break;
            case 2: builder.setMax(INT32.decode(reader)); break;
            case 3: builder.setStep(INT32.decode(reader)); break;
            default: {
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
      public Int32Range redact(Int32Range value) {
        // Only unknown fields are removed; min, max and step are kept unchanged.
        Int32RangeBuilder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
      }
    }
  }
}
