/*
 * Wire protobuf message holding one nested ApiMonitoringDetailsBase at field tag 1, plus any
 * unrecognised fields kept as raw bytes. Instances come from the constructors or from
 * ApiMonitoringDetailsBuilder, and ADAPTER converts them to and from the wire format. Decoding
 * fills a builder tag by tag and then builds. Unknown tags are stored on the builder, so a decode
 * followed by an encode writes them back. Redaction rebuilds the message with the nested value
 * redacted and the unknown fields removed.
 */
package app.cert;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;
import monitoring.ApiMonitoringDetailsBase;

import java.io.IOException;

public final class ApiMonitoringDetails extends Message<ApiMonitoringDetails, ApiMonitoringDetails.ApiMonitoringDetailsBuilder> {
  /**
   * Passed to the superclass by every constructor, so encoding, size and redaction for any
   * instance go through this one adapter.
   */
  public static final ProtoAdapter<ApiMonitoringDetails> ADAPTER = new ApiMonitoringDetailsAdapter();

  @WireField(
      tag = 1,
      adapter = "monitoring_details_package.ApiMonitoringDetailsBase#ADAPTER"
  )
  public final ApiMonitoringDetailsBase monitoringDetails;

  public ApiMonitoringDetails(ApiMonitoringDetailsBase monitoringDetails) {
    // Convenience form for messages built in code, which carry no unknown fields.
    this(monitoringDetails, ByteString.EMPTY);
  }

  public ApiMonitoringDetails(ApiMonitoringDetailsBase monitoringDetails, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.monitoringDetails = monitoringDetails;
  }

  @Override
  public ApiMonitoringDetailsBuilder newBuilder() {
    ApiMonitoringDetailsBuilder builder = new ApiMonitoringDetailsBuilder();
    builder.monitoringDetails = monitoringDetails;
    // Copying the unknown fields lets newBuilder().build() produce a message equal to this one.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ApiMonitoringDetails)) return false;
    ApiMonitoringDetails o = (ApiMonitoringDetails) other;
    // Unknown fields take part in equality, so two messages with the same monitoringDetails but
    // different unknown bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(monitoringDetails, o.monitoringDetails);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The result is cached in the inherited hashCode field, and 0 means not yet computed, so a
    // message whose hash really is 0 is recomputed on every call.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (monitoringDetails != null ? monitoringDetails.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (monitoringDetails != null) builder.append(", monitoring_details=").append(monitoringDetails);
    // Each field part starts with ", ", and replace(0, 2, ...) swaps the first separator for the
    // class name; with a null field the builder is empty, the clamped replace just inserts, and
    // the result is "ApiMonitoringDetails{}".
    return builder.replace(0, 2, "ApiMonitoringDetails{").append('}').toString();
  }

  public static final class ApiMonitoringDetailsBuilder extends Message.Builder<ApiMonitoringDetails, ApiMonitoringDetailsBuilder> {
    public ApiMonitoringDetailsBase monitoringDetails;

    public ApiMonitoringDetailsBuilder() {
    }

    public ApiMonitoringDetailsBuilder setMonitoringDetails(ApiMonitoringDetailsBase monitoringDetails) {
      this.monitoringDetails = monitoringDetails;
      return this;
    }

    @Override
    public ApiMonitoringDetails build() {
      return new ApiMonitoringDetails(monitoringDetails, super.buildUnknownFields());
    }
  }

  private static final class ApiMonitoringDetailsAdapter extends ProtoAdapter<ApiMonitoringDetails> {
    public ApiMonitoringDetailsAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, ApiMonitoringDetails.class);
    }

    @Override
    public int encodedSize(ApiMonitoringDetails value) {
      // A null monitoringDetails adds 0 bytes because the field is not written; the unknown bytes
      // are counted at their stored length.
      return ApiMonitoringDetailsBase.ADAPTER.encodedSizeWithTag(1, value.monitoringDetails)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ApiMonitoringDetails value) throws IOException {
      ApiMonitoringDetailsBase.ADAPTER.encodeWithTag(writer, 1, value.monitoringDetails);
      // Unknown fields are written after the known field, unchanged from how they were read.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ApiMonitoringDetails decode(ProtoReader reader) throws IOException {
      ApiMonitoringDetailsBuilder builder = new ApiMonitoringDetailsBuilder();
      // The token from beginMessage must be handed to endMessage, which closes this nested message
      // in the reader.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If tag 1 occurs more than once, each occurrence replaces the previous one, so the last
          // value wins.
          case 1: builder.setMonitoringDetails(ApiMonitoringDetailsBase.ADAPTER.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the raw adapter for their wire encoding and kept, so
            // a round trip does not lose them.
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
    public ApiMonitoringDetails redact(ApiMonitoringDetails value) {
      ApiMonitoringDetailsBuilder builder = value.newBuilder();
      // The nested value is redacted by its own adapter, and whatever that adapter removes is
      // removed here too.
      if (builder.monitoringDetails != null) builder.monitoringDetails = ApiMonitoringDetailsBase.ADAPTER.redact(builder.monitoringDetails);
      // After redaction the output holds only the known field, because the raw unknown bytes are
      // cleared.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
