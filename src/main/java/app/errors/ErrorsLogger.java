/*
 * Immutable Wire protobuf message for one controller's error log: two UINT32 numbers (tags 1 and
 * 2), a repeated list of nested LoggerError entries (tag 3) and a StringAttribute (tag 4). The
 * nested LoggerError holds an error code, a DateMessage start time and a StringAttribute text, and
 * follows the same pattern. Each message pairs a builder that collects values with a private
 * adapter. The adapter's decode fills a builder tag by tag, its encode and encodedSize must agree
 * byte for byte, and its redact rebuilds a copy with nested values redacted and unknown fields
 * removed.
 */
package app.errors;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import app.device.DateMessage;

import attributes.proto.StringAttribute;

import okio.ByteString;

import java.io.IOException;
import java.util.List;

public final class ErrorsLogger extends Message<ErrorsLogger, ErrorsLogger.ErrorsLoggerBuilder> {
  public static final ProtoAdapter<ErrorsLogger> ADAPTER = new ErrorsLoggerAdapter();
  /**
   * Value 0; neither the constructor nor decode substitutes it, so an absent tag 1 leaves
   * controllerId null.
   */
  public static final Integer DEFAULT_CONTROLLER_ID = 0;

  /**
   * Refers to the same Integer object as DEFAULT_CONTROLLER_ID, so it is also 0.
   */
  public static final Integer DEFAULT_SUBSYSTEM = DEFAULT_CONTROLLER_ID;

  /**
   * UINT32 on the wire but held in a Java Integer, so values above 2147483647 read back negative;
   * for example, wire value 4294967295 becomes -1. Null means the field was absent.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 1
  )
  public final Integer controllerId;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 2
  )
  public final Integer subsystem;

  @WireField(
      adapter = "web_information.ErrorsLogger$Error#ADAPTER",
      label = WireField.Label.REPEATED,
      tag = 3
  )
  public final List<LoggerError> errors;

  @WireField(
      adapter = "types.String#ADAPTER",
      tag = 4
  )
  public final StringAttribute controllerIdString;

  public ErrorsLogger(Integer controllerId, Integer subsystem, List<LoggerError> errors,
      StringAttribute controllerIdString, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.controllerId = controllerId;
    this.subsystem = subsystem;
    // Only the list is copied, into an immutable list; the two Integers and the StringAttribute
    // are stored as given and may be null.
    this.errors = Internal.immutableCopyOf("errors", errors);
    this.controllerIdString = controllerIdString;
  }

  @Override
  public ErrorsLoggerBuilder newBuilder() {
    ErrorsLoggerBuilder builder = new ErrorsLoggerBuilder();
    builder.controllerId = controllerId;
    builder.subsystem = subsystem;
    // The builder gets a mutable copy, so builder.errors.add cannot alter this message.
    builder.errors = Internal.copyOf("errors", errors);
    builder.controllerIdString = controllerIdString;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ErrorsLogger)) return false;
    ErrorsLogger o = (ErrorsLogger) other;
    // The optional fields use null-safe comparisons, so two messages that both lack a field are
    // equal on it; unknown fields are compared too.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(controllerId, o.controllerId)
        && Internal.equals(subsystem, o.subsystem)
        && this.errors.equals(o.errors)
        && Internal.equals(controllerIdString, o.controllerIdString);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Cached in the inherited field, with zero meaning not yet computed; at each step an absent
    // field contributes 0.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (controllerId != null ? controllerId.hashCode() : 0);
      result = result * 37 + (subsystem != null ? subsystem.hashCode() : 0);
      result = result * 37 + errors.hashCode();
      result = result * 37 + (controllerIdString != null ? controllerIdString.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (controllerId != null) builder.append(", controllerID=").append(controllerId);
    if (subsystem != null) builder.append(", subsystem=").append(subsystem);
    if (!errors.isEmpty()) builder.append(", errors=").append(errors);
    if (controllerIdString != null) builder.append(", controller_id_string=").append(controllerIdString);
    // Absent fields are skipped; with only controllerId 7 set, the text is ", controllerID=7", and
    // replacing its leading ", " gives "ErrorsLogger{controllerID=7}".
    return builder.replace(0, 2, "ErrorsLogger{").append('}').toString();
  }

  public static final class ErrorsLoggerBuilder extends Message.Builder<ErrorsLogger, ErrorsLoggerBuilder> {
    public Integer controllerId;

    public Integer subsystem;

    public List<LoggerError> errors;

    public StringAttribute controllerIdString;

    public ErrorsLoggerBuilder() {
      // errors starts as an empty mutable list; because it has no setter, decode and callers add
      // to it directly.
      errors = Internal.newMutableList();
    }

    public ErrorsLoggerBuilder setControllerId(Integer controllerId) {
      this.controllerId = controllerId;
      return this;
    }

    public ErrorsLoggerBuilder setSubsystem(Integer subsystem) {
      this.subsystem = subsystem;
      return this;
    }

    public ErrorsLoggerBuilder setControllerIdString(StringAttribute controllerIdString) {
      this.controllerIdString = controllerIdString;
      return this;
    }

    @Override
    public ErrorsLogger build() {
      return new ErrorsLogger(controllerId, subsystem, errors, controllerIdString, super.buildUnknownFields());
    }
  }

  private static final class ErrorsLoggerAdapter extends ProtoAdapter<ErrorsLogger> {
    public ErrorsLoggerAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, ErrorsLogger.class);
    }

    @Override
    public ErrorsLogger decode(ProtoReader reader) throws IOException {
      ErrorsLogger.ErrorsLoggerBuilder builder = new ErrorsLogger.ErrorsLoggerBuilder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated scalar tag calls the setter again, so the last occurrence wins; tag 3
          // instead appends one LoggerError per occurrence.
          case 1: builder.setControllerId(UINT32.decode(reader)); break;
          case 2: builder.setSubsystem(UINT32.decode(reader)); break;
          case 3: builder.errors.add(LoggerError.ADAPTER.decode(reader)); break;
          case 4: builder.setControllerIdString(StringAttribute.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // Unknown tags are kept raw so a decode then encode round trip keeps them.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public void encode(ProtoWriter writer, ErrorsLogger value) throws IOException {
      // encodeWithTag writes nothing for a null value, so absent fields take no bytes; fields go
      // out in tag order, then the unknown bytes.
      UINT32.encodeWithTag(writer, 1, value.controllerId);
      UINT32.encodeWithTag(writer, 2, value.subsystem);
      LoggerError.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.errors);
      StringAttribute.ADAPTER.encodeWithTag(writer, 4, value.controllerIdString);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public int encodedSize(ErrorsLogger value) {
      // Must match encode field by field, because a parent message uses this sum as this message's
      // length prefix.
      return UINT32.encodedSizeWithTag(1, value.controllerId)
          + UINT32.encodedSizeWithTag(2, value.subsystem)
          + LoggerError.ADAPTER.asRepeated().encodedSizeWithTag(3, value.errors)
          + StringAttribute.ADAPTER.encodedSizeWithTag(4, value.controllerIdString) + value.unknownFields().size();
    }

    @Override
    public ErrorsLogger redact(ErrorsLogger value) {
      ErrorsLogger.ErrorsLoggerBuilder builder = value.newBuilder();
      // controllerId and subsystem are copied unchanged; each error entry goes through
      // LoggerError's redact, and a present controllerIdString goes through StringAttribute's.
      Internal.redactElements(builder.errors, LoggerError.ADAPTER);
      if (builder.controllerIdString != null) builder.controllerIdString = StringAttribute.ADAPTER.redact(builder.controllerIdString);
      // The redacted copy carries no unknown fields.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Nested message for one logged error; it is written as tag 3 of ErrorsLogger and has its own
   * builder and adapter.
   */
  public static final class LoggerError extends Message<LoggerError, LoggerError.LoggerErrorBuilder> {
    public static final ProtoAdapter<LoggerError> ADAPTER = new LoggerErrorAdapter();

    /**
     * Value 0; decode leaves errorCode null when tag 1 is absent rather than using it.
     */
    public static final Integer DEFAULT_ERROR_CODE = 0;
    @WireField(
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        tag = 1
    )
    public final Integer errorCode;

    @WireField(
        adapter = "general_types.Date#ADAPTER",
        tag = 2
    )
    public final DateMessage startTime;

    @WireField(
        adapter = "types.String#ADAPTER",
        tag = 3
    )
    public final StringAttribute errorDisplayIntro;

    public LoggerError(Integer errorCode, DateMessage startTime, StringAttribute errorDisplayIntro,
        ByteString unknownFields) {
      // All three fields are stored as given, and any of them may be null.
      super(ADAPTER, unknownFields);
      this.errorCode = errorCode;
      this.startTime = startTime;
      this.errorDisplayIntro = errorDisplayIntro;
    }

    @Override
    public LoggerError.LoggerErrorBuilder newBuilder() {
      LoggerError.LoggerErrorBuilder builder = new LoggerError.LoggerErrorBuilder();
      builder.errorCode = errorCode;
      builder.startTime = startTime;
      builder.errorDisplayIntro = errorDisplayIntro;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof LoggerError)) return false;
      LoggerError o = (LoggerError) other;
      // Equal only when unknown fields and all three optional fields match, with null equal to
      // null.
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(errorCode, o.errorCode)
          && Internal.equals(startTime, o.startTime)
          && Internal.equals(errorDisplayIntro, o.errorDisplayIntro);
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      // Same cached scheme as the outer message: zero means compute now and store.
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (errorCode != null ? errorCode.hashCode() : 0);
        result = result * 37 + (startTime != null ? startTime.hashCode() : 0);
        result = result * 37 + (errorDisplayIntro != null ? errorDisplayIntro.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      if (errorCode != null) builder.append(", error_code=").append(errorCode);
      if (startTime != null) builder.append(", start_time=").append(startTime);
      if (errorDisplayIntro != null) builder.append(", error_display_intro=").append(errorDisplayIntro);
      // The prefix is "Error{"; an entry with only errorCode 5 prints "Error{error_code=5}".
      return builder.replace(0, 2, "Error{").append('}').toString();
    }

    /**
     * Starts with all three fields null, and build passes them through unchanged.
     */
    public static final class LoggerErrorBuilder extends Message.Builder<LoggerError, LoggerError.LoggerErrorBuilder> {
      public Integer errorCode;

      public DateMessage startTime;

      public StringAttribute errorDisplayIntro;

      public LoggerErrorBuilder setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
        return this;
      }

      public LoggerErrorBuilder setStartTime(DateMessage startTime) {
        this.startTime = startTime;
        return this;
      }

      public LoggerErrorBuilder setErrorDisplayIntro(StringAttribute errorDisplayIntro) {
        this.errorDisplayIntro = errorDisplayIntro;
        return this;
      }

      @Override
      public LoggerError build() {
        return new LoggerError(errorCode, startTime, errorDisplayIntro, super.buildUnknownFields());
      }
    }

    private static final class LoggerErrorAdapter extends ProtoAdapter<LoggerError> {
      public LoggerErrorAdapter() {
        super(FieldEncoding.LENGTH_DELIMITED, LoggerError.class);
      }

      @Override
      public LoggerError decode(ProtoReader reader) throws IOException {
        // A fresh builder has every field null, so only tags present in the bytes get values.
        LoggerError.LoggerErrorBuilder builder = new LoggerError.LoggerErrorBuilder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            case 1: builder.setErrorCode(UINT32.decode(reader)); break;
            // startTime and errorDisplayIntro are nested messages, each decoded by its own adapter
            // from its length-delimited slice.
            case 2: builder.setStartTime(DateMessage.ADAPTER.decode(reader)); break;
            case 3: builder.setErrorDisplayIntro(StringAttribute.ADAPTER.decode(reader)); break;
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
      public void encode(ProtoWriter writer, LoggerError value) throws IOException {
        // Written in tag order 1, 2, 3, then the unknown bytes; null fields are skipped.
        UINT32.encodeWithTag(writer, 1, value.errorCode);
        DateMessage.ADAPTER.encodeWithTag(writer, 2, value.startTime);
        StringAttribute.ADAPTER.encodeWithTag(writer, 3, value.errorDisplayIntro);
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public int encodedSize(LoggerError value) {
        // Must stay equal to what encode writes for the same value.
        return UINT32.encodedSizeWithTag(1, value.errorCode)
            + DateMessage.ADAPTER.encodedSizeWithTag(2, value.startTime)
            + StringAttribute.ADAPTER.encodedSizeWithTag(3, value.errorDisplayIntro) + value.unknownFields().size();
      }

      @Override
      public LoggerError redact(LoggerError value) {
        // errorCode is kept; the start time and display text, when present, are replaced by their
        // adapters' redacted forms, and unknown fields are cleared.
        LoggerError.LoggerErrorBuilder builder = value.newBuilder();
        if (builder.startTime != null) builder.startTime = DateMessage.ADAPTER.redact(builder.startTime);
        if (builder.errorDisplayIntro != null) builder.errorDisplayIntro = StringAttribute.ADAPTER.redact(builder.errorDisplayIntro);
        builder.clearUnknownFields();
        return builder.build();
      }
    }
  }
}
