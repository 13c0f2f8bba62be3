/*
 * Defines an unauthorized error message that carries a text description and an UnauthorizedCode,
 * and reads and writes it in protobuf form with the Wire library. The message is immutable. New or
 * changed values go through Builder, either started empty or copied from a message by newBuilder,
 * and the decoder uses a Builder as well. The adapter in ADAPTER is given to the superclass and
 * does sizing, encoding, decoding and redaction. Unrecognised tags and unknown enum numbers are
 * kept as unknown-field bytes and written back when the message is encoded again.
 */
package errors;

import attributes.proto.StringAttribute;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

import generalerrors.UnauthorizedCode;

import java.io.IOException;

public final class Unauthorized extends Message<Unauthorized, Unauthorized.Builder> {
  public static final ProtoAdapter<Unauthorized> ADAPTER = new ProtoAdapter_Unauthorized();

  /**
   * Decoding and build leave general_error null when tag 1 is missing instead of using this
   * constant.
   */
  public static final UnauthorizedCode DEFAULT_GENERAL_ERROR = UnauthorizedCode.ERROR_UNAUTHORIZED_UNKNOWN;

  /**
   * Error message.
   */
  @WireField(
      tag = 2,
      adapter = "types.String#ADAPTER"
  )
  public final StringAttribute description;

  /**
   * General error code.
   */
  @WireField(
      tag = 1,
      adapter = "general_errors.Unauthorized#ADAPTER"
  )
  public final UnauthorizedCode general_error;

  public Unauthorized(StringAttribute description, UnauthorizedCode general_error,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.description = description;
    this.general_error = general_error;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.description = description;
    builder.general_error = general_error;
    // Unknown fields are carried over so that building the copy without changes gives an equal
    // message with identical encoded bytes.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Unauthorized)) return false;
    Unauthorized o = (Unauthorized) other;
    // Two messages differing only in unknown-field bytes are not equal. Internal.equals lets two
    // null fields match.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(description, o.description)
        && Internal.equals(general_error, o.general_error);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The result is cached in the inherited hashCode field, with 0 meaning unset. A hash that is
    // truly 0 is therefore recomputed on every call, which does not change its value.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (description != null ? description.hashCode() : 0);
      result = result * 37 + (general_error != null ? general_error.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (description != null) builder.append(", description=").append(description);
    if (general_error != null) builder.append(", general_error=").append(general_error);
    // For a message with both fields, ", description=D, general_error=C" becomes
    // "Unauthorized{description=D, general_error=C}". With no fields the result is
    // "Unauthorized{}", because replace clamps its end index to the empty length.
    return builder.replace(0, 2, "Unauthorized{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Unauthorized, Builder> {
    public StringAttribute description;

    public UnauthorizedCode general_error;

    public Builder() {
    }

    /**
     * Error message.
     */
    public Builder setDescription(StringAttribute description) {
      this.description = description;
      return this;
    }

    /**
     * General error code.
     */
    public Builder setGeneralError(UnauthorizedCode general_error) {
      this.general_error = general_error;
      return this;
    }

    @Override
    public Unauthorized build() {
      // Either field may still be null here, since build checks nothing.
      return new Unauthorized(description, general_error, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Unauthorized extends ProtoAdapter<Unauthorized> {
    public ProtoAdapter_Unauthorized() {
      super(FieldEncoding.LENGTH_DELIMITED, Unauthorized.class);
    }

    @Override
    public int encodedSize(Unauthorized value) {
      return StringAttribute.ADAPTER.encodedSizeWithTag(2, value.description)
          + UnauthorizedCode.ADAPTER.encodedSizeWithTag(1, value.general_error)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Unauthorized value) throws IOException {
      // Field order on the wire is tag 2, then tag 1, then the unknown bytes, and encodedSize
      // counts the same three parts.
      StringAttribute.ADAPTER.encodeWithTag(writer, 2, value.description);
      UnauthorizedCode.ADAPTER.encodeWithTag(writer, 1, value.general_error);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Unauthorized decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Tags are handled in whatever order they arrive, and a repeated tag keeps the last value
      // read.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 2: builder.setDescription(StringAttribute.ADAPTER.decode(reader)); break;
          case 1: {
            try {
              builder.setGeneralError(UnauthorizedCode.ADAPTER.decode(reader));
            } catch (EnumConstantNotFoundException e) {
              // A number without a matching UnauthorizedCode is preserved as an unknown varint
              // field under tag 1.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // The raw adapter chosen by the peeked wire encoding consumes the value, so the reader
            // stays aligned for the next tag.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public Unauthorized redact(Unauthorized value) {
      Builder builder = value.newBuilder();
      // The description is redacted, the code is kept, and every unknown field is discarded.
      if (builder.description != null) builder.description = StringAttribute.ADAPTER.redact(builder.description);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
