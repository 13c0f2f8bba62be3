/*
 * Immutable protobuf message, serialized with the Wire library, that carries a repeated list of
 * ErrorsLogger entries under field tag 1. Instances come from the builder or from the adapter's
 * decode, which reads each tag 1 occurrence as one element and keeps unrecognized tags as raw
 * unknown fields. Encode writes the list and then those unknown bytes, so a decode then encode
 * round trip keeps fields this class does not know.
 */
package app.errors;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

import java.io.IOException;
import java.util.List;

public final class ControllersErrors extends Message<ControllersErrors, ControllersErrors.ControllersErrorsBuilder> {
  /**
   * Shared codec passed to the base Message and used for decode, encode, size and redact; each
   * ErrorsLogger entry is handled by ErrorsLogger.ADAPTER.
   */
  public static final ProtoAdapter<ControllersErrors> ADAPTER = new ControllersErrorsAdapter();

  @WireField(
      adapter = "web_information.ErrorsLogger#ADAPTER",
      label = WireField.Label.REPEATED,
      tag = 1
  )
  public final List<ErrorsLogger> logger;

  public ControllersErrors(List<ErrorsLogger> logger, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Stored as an immutable copy, so later changes to a builder's list do not reach the built
    // message.
    this.logger = Internal.immutableCopyOf("logger", logger);
  }

  @Override
  public ControllersErrorsBuilder newBuilder() {
    ControllersErrorsBuilder builder = new ControllersErrorsBuilder();
    builder.logger = Internal.copyOf("logger", logger);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ControllersErrors)) return false;
    ControllersErrors o = (ControllersErrors) other;
    // Unknown fields take part in equality, so two messages with equal loggers but different
    // unrecognized bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && this.logger.equals(o.logger);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero means not computed yet, and the result is cached in the inherited hashCode field; a
    // hash that really comes out as zero is recomputed on each call.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + logger.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (!logger.isEmpty()) builder.append(", logger=").append(logger);
    // Each part starts with ", ", so replacing the first two characters turns ", logger=[...]"
    // into "ControllersErrors{logger=[...]}"; with an empty list the builder is empty and the
    // result is "ControllersErrors{}".
    return builder.replace(0, 2, "ControllersErrors{").append('}').toString();
  }

  public static final class ControllersErrorsBuilder extends Message.Builder<ControllersErrors, ControllersErrorsBuilder> {
    public List<ErrorsLogger> logger;

    public ControllersErrorsBuilder() {
      logger = Internal.newMutableList();
    }

    @Override
    public ControllersErrors build() {
      return new ControllersErrors(logger, super.buildUnknownFields());
    }
  }

  private static final class ControllersErrorsAdapter extends ProtoAdapter<ControllersErrors> {
    public ControllersErrorsAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, ControllersErrors.class);
    }

    @Override
    public ControllersErrors decode(ProtoReader reader) throws IOException {
      ControllersErrors.ControllersErrorsBuilder builder = new ControllersErrors.ControllersErrorsBuilder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; each tag 1 appends one decoded entry,
      // keeping wire order.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.logger.add(ErrorsLogger.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // Unrecognized tags are kept with their wire encoding so encode can write them back
            // unchanged.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public void encode(ProtoWriter writer, ControllersErrors value) throws IOException {
      ErrorsLogger.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.logger);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public int encodedSize(ControllersErrors value) {
      // Must equal the byte count encode writes, since it is used as the length prefix when this
      // message is nested in another.
      return ErrorsLogger.ADAPTER.asRepeated().encodedSizeWithTag(1, value.logger)
          + value.unknownFields().size();
    }

    @Override
    public ControllersErrors redact(ControllersErrors value) {
      ControllersErrors.ControllersErrorsBuilder builder = value.newBuilder();
      // Each logger is replaced by its redacted form, and the copy carries no unknown fields.
      Internal.redactElements(builder.logger, ErrorsLogger.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
