/*
 * Defines a protobuf message with one string field at tag 1, built on the Wire runtime. The nested
 * builder collects the field and any unknown fields, and build() creates the message from them.
 * The private adapter writes the string and then the raw unknown bytes. When decoding, it sends
 * tag 1 to the builder and keeps every other tag as an unknown field.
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

import java.io.IOException;

public final class Cert extends Message<Cert, Cert.CertBuilder> {

  public static final ProtoAdapter<Cert> ADAPTER = new CertAdapter();

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 1
  )
  public final String content;

  public Cert(String content) {
    // Creates a message with no unknown fields.
    this(content, ByteString.EMPTY);
  }

  public Cert(String content, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.content = content;
  }

  @Override
  public CertBuilder newBuilder() {
    CertBuilder builder = new CertBuilder();
    builder.content = content;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof Cert)) return false;
    Cert o2 = (Cert) o;
    return unknownFields().equals(o2.unknownFields())
        && Internal.equals(content, o2.content);
  }

  @Override
  public int hashCode() {
    // A zero in the cached hash means it has not been computed yet, so a real hash of zero is
    // recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (content != null ? content.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (content != null) builder.append(", content=").append(content);
    // The two characters replaced are the leading ", ". For content "x" this gives
    // "Cert{content=x}", and for null content it gives "Cert{}".
    return builder.replace(0, 2, "Cert{").append('}').toString();
  }

  public static final class CertBuilder extends Message.Builder<Cert, CertBuilder> {
    public String content;

    public CertBuilder() {
    }

    public CertBuilder setContent(String content) {
      this.content = content;
      return this;
    }

    @Override
    public Cert build() {
      return new Cert(content, super.buildUnknownFields());
    }
  }

  private static final class CertAdapter extends ProtoAdapter<Cert> {
    public CertAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, Cert.class);
    }

    @Override
    public int encodedSize(Cert value) {
      // The size counts the same bytes that encode writes, the tagged string plus the unknown
      // fields.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.content) + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Cert value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.content);
      // Unknown fields go after the known field, so a decode and re-encode keeps them.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Cert decode(ProtoReader reader) throws IOException {
      CertBuilder builder = new CertBuilder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setContent(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Each unknown tag is read with the raw adapter for its wire encoding, so its value
            // can be written out again unchanged.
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
    public Cert redact(Cert value) {
      CertBuilder builder = value.newBuilder();
      // Only unknown fields are dropped, and content stays.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
