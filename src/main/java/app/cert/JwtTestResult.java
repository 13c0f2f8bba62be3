/*
 * Wire protobuf message with one optional string, error, in tag 1; a null error means the field
 * was absent. Instances are immutable, so changes go through newBuilder and build. The Adapter
 * decodes and encodes the wire form and carries unrecognized tags through unchanged as unknown
 * fields, which is why equality, hashing and size all count them.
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

/**
 * The device's answer to a JWT test (commissioning.JwtTestResult): the error it found, if any.
 */
public final class JwtTestResult extends Message<JwtTestResult, JwtTestResult.Builder> {
    public static final ProtoAdapter<JwtTestResult> ADAPTER = new Adapter();

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String error;

    public JwtTestResult(String error, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.error = error;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.error = error;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof JwtTestResult)) {
            return false;
        }
        JwtTestResult that = (JwtTestResult) other;
        return unknownFields().equals(that.unknownFields()) && Internal.equals(error, that.error);
    }

    @Override
    public int hashCode() {
        // Message caches the hash in its hashCode field, and 0 means not yet computed. The value
        // is worked out from the unknown fields and error, then reused; a result that is itself 0
        // is recomputed on each call.
        int result = this.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (error != null ? error.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field adds ", name=value", and replace(0, 2, ...) then swaps the first ", "
        // for the prefix. An error of "bad" gives JwtTestResult{error=bad}; with no error, the
        // empty builder gives JwtTestResult{}.
        StringBuilder sb = new StringBuilder();
        if (error != null) {
            sb.append(", error=").append(error);
        }
        return sb.replace(0, 2, "JwtTestResult{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<JwtTestResult, Builder> {
        public String error;

        @Override
        public JwtTestResult build() {
            return new JwtTestResult(error, super.buildUnknownFields());
        }

        public Builder setError(String value) {
            error = value;
            return this;
        }
    }

    private static final class Adapter extends ProtoAdapter<JwtTestResult> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, JwtTestResult.class);
        }

        @Override
        public JwtTestResult decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long beginMessage = reader.beginMessage();
            // nextTag returns -1 at the end of this message. A repeated tag 1 overwrites the
            // earlier value, so the last one wins, and any other tag is kept raw as an unknown
            // field.
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                if (tag == 1) {
                    builder.setError(ProtoAdapter.STRING.decode(reader));
                } else {
                    FieldEncoding encoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(beginMessage);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, JwtTestResult value) throws IOException {
            // encodeWithTag writes nothing for a null error, so an absent field stays absent.
            // Unknown fields are written after it, and encodedSize must count the same parts.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.error);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(JwtTestResult value) {
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.error)
                    + value.unknownFields().size();
        }

        @Override
        public JwtTestResult redact(JwtTestResult value) {
            Builder builder = value.newBuilder();

            // Only unknown fields are dropped; error is kept because it has no redaction mark.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
