/*
 * Generic adapter for a message type whose fields the app never reads. decode reads every field as
 * unknown and hands the resulting bytes to the factory to build M. encode writes those bytes back
 * unchanged, and encodedSize is simply their length. The factory is the only way this adapter
 * creates instances, so each M must be constructible from its unknown-field bytes alone.
 */
package app.wire;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;

import java.io.IOException;
import java.util.function.Function;

import okio.ByteString;

/**
 * The adapter of a message whose fields the app never reads: they are kept as unknown fields and
 * written back as they came.
 */
public final class OpaqueMessageAdapter<M extends Message<?, ?>> extends ProtoAdapter<M> {

    /**
     * Builds a message of type M from the raw bytes of its fields.
     */
    private final Function<ByteString, M> factory;

    public OpaqueMessageAdapter(Class<M> type, Function<ByteString, M> factory) {
        super(FieldEncoding.LENGTH_DELIMITED, type);
        this.factory = factory;
    }

    @Override
    public M decode(ProtoReader reader) throws IOException {
        long token = reader.beginMessage();
        // No tag is recognised; each one is buffered by the reader as unknown, in wire order.
        for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
            reader.readUnknownField(tag);
        }
        return factory.apply(reader.endMessageAndGetUnknownFields(token));
    }

    @Override
    public void encode(ProtoWriter writer, M value) throws IOException {
        // The message's whole content is its unknown fields, so writing them reproduces its bytes.
        // encodedSize below returns the same count.
        writer.writeBytes(value.unknownFields());
    }

    @Override
    public int encodedSize(M value) {
        return value.unknownFields().size();
    }

    @Override
    public M redact(M value) {
        // Redaction drops every field, leaving a message built from no bytes that encodes to zero
        // length.
        return factory.apply(ByteString.EMPTY);
    }
}
