/*
 * Defines an immutable protobuf message with an unsigned 32-bit value, a read-only flag and a
 * nested range of min, max and step, all held in signed Java Integer fields, plus Wire builders
 * and adapters. Messages come from a builder, or from decode, which fills a builder from a
 * ProtoReader tag by tag and then builds it. Encode writes tags 1 to 3 in order, then any unknown
 * fields kept from decoding. For tag 3, the outer adapter hands size, encoding, decoding and
 * redaction to the nested range adapter.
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

public final class Uint32Attribute extends Message<Uint32Attribute, Uint32Attribute.Uint32AttributeBuilder> {
  public static final ProtoAdapter<Uint32Attribute> ADAPTER = new Uint32AttributeAdapter();

  /**
   * Decode does not substitute these defaults; a field missing from the input stays null.
   */
  public static final Integer DEFAULT_VALUE = 0;

  public static final Boolean DEFAULT_RO = false;

  /**
   * Tag 1 is a protobuf uint32 held in a signed Integer: the wire value 4294967295 reads back as
   * -1, and writing -1 produces that same five-byte varint.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer value;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean ro;

  /**
   * Tag 3 nests a length-delimited range message and is null when the input lacked it.
   */
  @WireField(
      tag = 3,
      adapter = "types.Uint32$Uint32Atr#ADAPTER"
  )
  public final Uint32Range attributes;

  /**
   * For messages made directly rather than decoded; they start with no unknown fields.
   */
  public Uint32Attribute(Integer value, Boolean ro, Uint32Range attributes) {
    this(value, ro, attributes, ByteString.EMPTY);
  }

  public Uint32Attribute(Integer value, Boolean ro, Uint32Range attributes,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.value = value;
    this.ro = ro;
    this.attributes = attributes;
  }

  @Override
  public Uint32AttributeBuilder newBuilder() {
    Uint32AttributeBuilder builder = new Uint32AttributeBuilder();
    builder.value = value;
    builder.ro = ro;
    builder.attributes = attributes;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Uint32Attribute)) return false;
    Uint32Attribute o = (Uint32Attribute) other;
    // Unknown bytes are compared first and must match; Internal.equals treats two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(value, o.value)
        && Internal.equals(ro, o.ro)
        && Internal.equals(attributes, o.attributes);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, where 0 means "not computed yet", so a real hash
    // of 0 is recomputed each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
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
    // With value=7 and ro=true, ", value=7, ro=true" becomes "Uint32{value=7, ro=true}". A wire
    // value above 2147483647 prints as a negative number here.
    return builder.replace(0, 2, "Uint32{").append('}').toString();
  }

  /**
   * Mutable counterpart of the message; each build call makes a new message from the current field
   * values.
   */
  public static final class Uint32AttributeBuilder extends Message.Builder<Uint32Attribute, Uint32AttributeBuilder> {
    public Integer value;

    public Boolean ro;

    public Uint32Range attributes;

    public Uint32AttributeBuilder() {
    }

    public Uint32AttributeBuilder setValue(Integer value) {
      this.value = value;
      return this;
    }

    public Uint32AttributeBuilder setRo(Boolean ro) {
      this.ro = ro;
      return this;
    }

    public Uint32AttributeBuilder setAttributes(Uint32Range attributes) {
      this.attributes = attributes;
      return this;
    }

    @Override
    public Uint32Attribute build() {
      // Unknown fields added to this builder are frozen into a ByteString for the new message.
      return new Uint32Attribute(value, ro, attributes, super.buildUnknownFields());
    }
  }

  private static final class Uint32AttributeAdapter extends ProtoAdapter<Uint32Attribute> {
    public Uint32AttributeAdapter() {
      // LENGTH_DELIMITED because, when nested, this message is written as a length prefix followed
      // by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, Uint32Attribute.class);
    }

    @Override
    public int encodedSize(Uint32Attribute value) {
      // UINT32 sizing treats the int as unsigned: 127 takes one byte, 128 takes two and any
      // negative Integer takes five. So value=128 plus ro=true, each with a one-byte key, is 3 + 2
      // = 5 bytes before the range. Null fields add 0, and the total must match encode because it
      // becomes the length prefix when this message is nested.
      return  ProtoAdapter.UINT32.encodedSizeWithTag(1, value.value)
          + ProtoAdapter.BOOL.encodedSizeWithTag(2, value.ro)
          + Uint32Range.ADAPTER.encodedSizeWithTag(3, value.attributes)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Uint32Attribute value) throws IOException {
      // Null fields are skipped, and unknown bytes always follow the known tags.
      ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.value);
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.ro);
      Uint32Range.ADAPTER.encodeWithTag(writer, 3, value.attributes);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Uint32Attribute decode(ProtoReader reader) throws IOException {
      Uint32AttributeBuilder builder = new Uint32AttributeBuilder();
      // The token must go back to endMessage after the loop, which checks that exactly this
      // message's bytes were read.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message; a repeated tag overwrites the earlier value,
      // so the last wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setValue(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.setRo(ProtoAdapter.BOOL.decode(reader)); break;
          // The range adapter consumes its own length-delimited bytes from the same reader.
          case 3: builder.setAttributes(Uint32Range.ADAPTER.decode(reader)); break;
          default: {
            // An unrecognised tag is read by wire type and kept, so encode can write it back.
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
    public Uint32Attribute redact(Uint32Attribute value) {
      // Returns a copy that keeps value and ro, redacts the nested range recursively and drops all
      // unknown fields.
      Uint32AttributeBuilder builder = value.newBuilder();
      if (builder.attributes != null) builder.attributes = Uint32Range.ADAPTER.redact(builder.attributes);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Структура информации об ограничения аттрибута.
   */
  public static final class Uint32Range extends Message<Uint32Range, Uint32Range.Uint32RangeBuilder> {
    /**
     * Adapter that the outer message uses for tag 3 in every size, encode, decode and redact call.
     */
    public static final ProtoAdapter<Uint32Range> ADAPTER = new Uint32RangeAdapter();

    public static final Integer DEFAULT_MIN = 0;

    public static final Integer DEFAULT_MAX = 0;

    public static final Integer DEFAULT_STEP = 0;

    /**
     * All three bounds are uint32 on the wire but signed in Java, so a bound above 2147483647
     * appears negative here. This class does not check min <= max or a nonzero step.
     */
    @WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer min;

    @WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer max;

    @WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer step;

    public Uint32Range(Integer min, Integer max, Integer step, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.min = min;
      this.max = max;
      this.step = step;
    }

    @Override
    public Uint32RangeBuilder newBuilder() {
      Uint32RangeBuilder builder = new Uint32RangeBuilder();
      builder.min = min;
      builder.max = max;
      builder.step = step;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof Uint32Range)) return false;
      Uint32Range o = (Uint32Range) other;
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(min, o.min)
          && Internal.equals(max, o.max)
          && Internal.equals(step, o.step);
    }

    /**
     * Cached like the outer hash; a computed 0 is recomputed on each call.
     */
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
      // min=1, max=300 give ", min=1, max=300", which becomes "Uint32Atr{min=1, max=300}".
      return builder.replace(0, 2, "Uint32Atr{").append('}').toString();
    }

    public static final class Uint32RangeBuilder extends Message.Builder<Uint32Range, Uint32RangeBuilder> {
      public Integer min;

      public Integer max;

      public Integer step;

      public Uint32RangeBuilder() {
      }

      public Uint32RangeBuilder setMin(Integer min) {
        this.min = min;
        return this;
      }

      public Uint32RangeBuilder setMax(Integer max) {
        this.max = max;
        return this;
      }

      public Uint32RangeBuilder setStep(Integer step) {
        this.step = step;
        return this;
      }

      @Override
      public Uint32Range build() {
        return new Uint32Range(min, max, step, super.buildUnknownFields());
      }
    }

    private static final class Uint32RangeAdapter extends ProtoAdapter<Uint32Range> {
      public Uint32RangeAdapter() {
        super(FieldEncoding.LENGTH_DELIMITED, Uint32Range.class);
      }

      @Override
      public int encodedSize(Uint32Range value) {
        // min=1, max=300 and step=1 size to 2 + 3 + 2 = 7 bytes, because 300 needs a two-byte
        // varint; a null bound adds nothing.
        return  UINT32.encodedSizeWithTag(1, value.min)
            + UINT32.encodedSizeWithTag(2, value.max)
            + UINT32.encodedSizeWithTag(3, value.step)
            + value.unknownFields().size();
      }

      @Override
      public void encode(ProtoWriter writer, Uint32Range value) throws IOException {
        UINT32.encodeWithTag(writer, 1, value.min);
        UINT32.encodeWithTag(writer, 2, value.max);
        UINT32.encodeWithTag(writer, 3, value.step);
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public Uint32Range decode(ProtoReader reader) throws IOException {
        Uint32RangeBuilder builder = new Uint32RangeBuilder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            // Bounds are stored as read, and a repeated tag replaces the earlier value.
            case 1: builder.setMin(UINT32.decode(reader)); break;
            case 2: builder.setMax(UINT32.decode(reader)); break;
            case 3: builder.setStep(UINT32.decode(reader)); break;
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
      public Uint32Range redact(Uint32Range value) {
        // Only unknown fields are removed; the three bounds are kept unchanged.
        Uint32RangeBuilder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
      }
    }
  }
}
