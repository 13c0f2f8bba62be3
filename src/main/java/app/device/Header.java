/*
 * Immutable protobuf message with a string id at tag 1 and an unsigned 32-bit timestamp at tag 2,
 * built through HeaderBuilder or decoded by ADAPTER. decode walks tags until the reader signals
 * the end, routing known ones to the builder's setters and keeping others as unknown fields.
 * encode and encodedSize cover the same tags in the same order, followed by the kept unknown
 * bytes.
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

public final class Header extends Message<Header, Header.HeaderBuilder> {
  public static final ProtoAdapter<Header> ADAPTER = new HeaderAdapter();

  /**
   * The constructor, build and decode do not apply this value: a missing tag 2 decodes to a null
   * timestamp, not 0.
   */
  public static final Integer DEFAULT_TIMESTAMP = 0;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 1
  )
  public final String id;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 2
  )
  public final Integer timestamp;

  public Header(String id, Integer timestamp, okio.ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.timestamp = timestamp;
  }

  @Override
  public HeaderBuilder newBuilder() {
    HeaderBuilder builder = new HeaderBuilder();
    builder.id = id;
    builder.timestamp = timestamp;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Header)) return false;
    Header o = (Header) other;
    // Unknown fields take part, so two headers with the same id and timestamp but different
    // unrecognised bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(id, o.id)
        && Internal.equals(timestamp, o.timestamp);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (id != null) builder.append(", id=").append(id);
    if (timestamp != null) builder.append(", timestamp=").append(timestamp);
    // Example: id 'a' and timestamp 5 build ', id=a, timestamp=5', and replace turns the leading
    // ', ' into 'Header{', giving 'Header{id=a, timestamp=5}'.
    return builder.replace(0, 2, "Header{").append('}').toString();
  }

  public static final class HeaderBuilder extends Message.Builder<Header, HeaderBuilder> {
    public String id;

    public Integer timestamp;

    public HeaderBuilder() {
    }

    public HeaderBuilder setId(String id) {
      this.id = id;
      return this;
    }

    public HeaderBuilder setTimestamp(Integer timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    @Override
    public Header build() {
      return new Header(id, timestamp, buildUnknownFields());
    }
  }

  private static final class HeaderAdapter extends ProtoAdapter<Header> {
    public HeaderAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, Header.class);
    }

    @Override
    public Header decode(ProtoReader reader) throws IOException {
      HeaderBuilder builder = new HeaderBuilder();
      // The token from beginMessage must be handed to endMessage once nextTag returns -1, which
      // closes this message's bounds in the reader.
      long token = reader.beginMessage();
      int tag;
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          case 1: builder.setId(ProtoAdapter.STRING.decode(reader)); break;
          // The wire value is unsigned, but the Integer is signed, so timestamps of 2^31 or above
          // come back negative.
          case 2: builder.setTimestamp(ProtoAdapter.UINT32.decode(reader)); break;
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
    public void encode(ProtoWriter writer, Header value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
      ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.timestamp);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public int encodedSize(Header value) {
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
          + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.timestamp)
          + value.unknownFields().size();
    }

    @Override
    public Header redact(Header value) {
      HeaderBuilder builder = value.newBuilder();
      // Redaction here only strips unknown fields; id and timestamp are kept.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
