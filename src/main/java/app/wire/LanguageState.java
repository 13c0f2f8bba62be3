/*
 * Wire message holding one repeated field, a list of StoredLanguage entries under tag 1. The
 * anonymous ADAPTER decodes each tag-1 occurrence into the builder's list. It buffers other tags
 * inside the reader and hands them back at the end as unknown fields, which are written again
 * after the list. The message keeps an unmodifiable copy of the list, and newBuilder gives out a
 * mutable copy, so editing a builder never touches an existing message.
 */
package app.wire;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * The languages the device holds translations for (features.LanguageState), as its status reports
 * them; the app uploads its own when the device's are older.
 */
public final class LanguageState extends Message<LanguageState, LanguageState.Builder> {

    public static final ProtoAdapter<LanguageState> ADAPTER = new ProtoAdapter<LanguageState>(FieldEncoding.LENGTH_DELIMITED, LanguageState.class) {
        @Override
        public int encodedSize(LanguageState value) {
            // asRepeated sizes every element as its own tag-1 field. An empty list contributes 0
            // bytes.
            return StoredLanguage.ADAPTER.asRepeated().encodedSizeWithTag(1, value.languages) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LanguageState value) throws IOException {
            // Each element is written as a separate tag-1 field, in list order, which is the order
            // decode appends them back.
            StoredLanguage.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.languages);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LanguageState decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                if (tag == 1) {
                    // Every tag-1 occurrence appends, so the wire order of languages is kept and
                    // duplicates are kept as well.
                    builder.languages.add(StoredLanguage.ADAPTER.decode(reader));
                } else {
                    // Here the reader buffers the unknown field itself, unlike Features, which
                    // adds it to the builder. endMessageAndGetUnknownFields below then returns
                    // everything buffered.
                    reader.readUnknownField(tag);
                }
            }
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }

        @Override
        public LanguageState redact(LanguageState value) {
            Builder builder = value.newBuilder();
            // Each element of the builder's copy is replaced by its redacted form; the list length
            // stays the same.
            Internal.redactElements(builder.languages, StoredLanguage.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    };

    @WireField(adapter = "features.StoredLanguage#ADAPTER", label = WireField.Label.REPEATED, tag = 1)
    public final List<StoredLanguage> languages;

    public LanguageState(List<StoredLanguage> languages, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // The field is an unmodifiable copy, so later changes to the list passed in do not reach
        // this message.
        this.languages = Internal.immutableCopyOf("languages", languages);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // A mutable copy, so a caller can add to builder.languages without affecting this message.
        builder.languages = Internal.copyOf(languages);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LanguageState)) {
            return false;
        }
        LanguageState that = (LanguageState) other;
        return unknownFields().equals(that.unknownFields()) && languages.equals(that.languages);
    }

    @Override
    public int hashCode() {
        // Computed on every call, with no cache.
        return unknownFields().hashCode() * 37 + languages.hashCode();
    }

    public static final class Builder extends Message.Builder<LanguageState, Builder> {
        /**
         * Starts as an empty mutable list, so decode can add to it directly.
         */
        public List<StoredLanguage> languages = Internal.newMutableList();

        @Override
        public LanguageState build() {
            return new LanguageState(languages, buildUnknownFields());
        }
    }
}
