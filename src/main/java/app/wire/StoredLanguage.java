/*
 * Defines an immutable protobuf message that describes a stored language by a string key, a
 * Version and a source enum, along with the Wire adapters that convert it to and from bytes. The
 * message adapter reads tags 1 to 3 in a loop, passing the key to the built-in string adapter, the
 * version to Version.ADAPTER and the source to the nested enum adapter, and keeps every other tag
 * as unknown bytes. Values flow through the builder into the constructor, and newBuilder copies
 * them back out for redaction and edits.
 */
package app.wire;

import app.device.Version;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

import java.io.IOException;

public final class StoredLanguage extends Message<StoredLanguage, StoredLanguage.StoredLanguageBuilder> {
    public static final ProtoAdapter<StoredLanguage> ADAPTER = new StoredLanguageAdapter();
    /**
     * STATIC is declared as the default source, but decode does not apply it, so a message without
     * tag 3 has a null source.
     */
    public static final StoredLanguageSource DEFAULT_SOURCE = StoredLanguageSource.STATIC;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String key;

    @WireField(adapter = "general_types.Version#ADAPTER", tag = 2)
    public final Version version;

    @WireField(adapter = "features.StoredLanguage$Source#ADAPTER", tag = 3)
    public final StoredLanguageSource source;

    /**
     * Each constant carries its wire integer, which getValue returns for encoding: STATIC is 0 and
     * DATA is 1.
     */
    public enum StoredLanguageSource implements WireEnum {
        STATIC(0),
        DATA(1);

        public static final ProtoAdapter<StoredLanguageSource> ADAPTER = new SourceAdapter();
        private final int value;

        /**
         * EnumAdapter calls fromValue while reading; a null result makes it throw
         * EnumConstantNotFoundException, which the message decoder catches.
         */
        private static final class SourceAdapter extends EnumAdapter<StoredLanguageSource> {
            SourceAdapter() {
                super(StoredLanguageSource.class);
            }

            @Override
            protected StoredLanguageSource fromValue(int value) {
                return StoredLanguageSource.fromValue(value);
            }
        }

        StoredLanguageSource(int value) {
            this.value = value;
        }

        // Returns null for values this enum does not know
        public static StoredLanguageSource fromValue(int value) {
            // Example: 0 gives STATIC, 1 gives DATA, and 2 or -1 fall through to null.
            if (value == 0) {
                return STATIC;
            }
            if (value != 1) {
                return null;
            }
            return DATA;
        }

        @Override
        public int getValue() {
            return this.value;
        }
    }

    /**
     * Length-delimited adapter for the whole message.
     */
    private static final class StoredLanguageAdapter extends ProtoAdapter<StoredLanguage> {
        public StoredLanguageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, StoredLanguage.class);
        }

        @Override
        public StoredLanguage decode(ProtoReader reader) throws IOException {
            StoredLanguageBuilder builder = new StoredLanguageBuilder();

            long beginMessage = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                if (nextTag == -1) {
                    reader.endMessage(beginMessage);
                    return builder.build();
                } else if (nextTag == 1) {
                    builder.setKey(ProtoAdapter.STRING.decode(reader));
                } else if (nextTag == 2) {
                    builder.setVersion(Version.ADAPTER.decode(reader));
                } else if (nextTag != 3) {
                    FieldEncoding peekFieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    // A source number such as 5 ends up here as a varint unknown field under tag
                    // 3; source keeps its previous value (null if none), and re-encoding still
                    // emits 5.
                    try {
                        builder.setSource(StoredLanguageSource.ADAPTER.decode(reader));
                    } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                        // Unrecognized enum values are kept as unknown fields
                        builder.addUnknownField(nextTag, FieldEncoding.VARINT, Long.valueOf((long) e.value));
                    }
                }
            }
        }

        @Override
        public void encode(ProtoWriter writer, StoredLanguage value) throws IOException {
            // Null key, version or source write nothing; a set source is written as its getValue
            // integer.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
            Version.ADAPTER.encodeWithTag(writer, 2, value.version);
            StoredLanguageSource.ADAPTER.encodeWithTag(writer, 3, value.source);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(StoredLanguage value) {
            // Mirrors encode field by field so the computed size matches the bytes written; null
            // fields count as 0.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.key)
                    + Version.ADAPTER.encodedSizeWithTag(2, value.version)
                    + StoredLanguageSource.ADAPTER.encodedSizeWithTag(3, value.source)
                    + value.unknownFields().size();
        }

        @Override
        public StoredLanguage redact(StoredLanguage value) {
            // Only version goes through its adapter's redact; key and source are copied as they
            // are, while unknown fields, including any unrecognized source number, are dropped.
            StoredLanguageBuilder builder = value.newBuilder();
            Version version = builder.version;
            if (version != null) {
                builder.version = Version.ADAPTER.redact(version);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public StoredLanguage(String key, Version version, StoredLanguageSource source, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.key = key;
        this.version = version;
        this.source = source;
    }

    @Override
    public StoredLanguageBuilder newBuilder() {
        StoredLanguageBuilder builder = new StoredLanguageBuilder();
        builder.key = key;
        builder.version = version;
        builder.source = source;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof StoredLanguage)) {
            return false;
        }
        StoredLanguage that = (StoredLanguage) other;
        // All three fields and the unknown bytes must match, with two nulls counted as equal.
        return unknownFields().equals(that.unknownFields())
                && Internal.equals(key, that.key)
                && Internal.equals(version, that.version)
                && Internal.equals(source, that.source);
    }

    @Override
    public int hashCode() {
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        // The 37-multiplier chain runs over unknown bytes, key, version and source in that order;
        // source contributes the enum's identity hash, so the cached value can differ between JVM
        // runs.
        int hash = unknownFields().hashCode() * 37;
        String keyValue = key;
        int withKey = (hash + (keyValue != null ? keyValue.hashCode() : 0)) * 37;
        Version versionValue = version;
        int withVersion = (withKey + (versionValue != null ? versionValue.hashCode() : 0)) * 37;
        StoredLanguageSource sourceValue = source;
        int result = withVersion + (sourceValue != null ? sourceValue.hashCode() : 0);
        this.hashCode = result;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (key != null) {
            sb.append(", key=");
            sb.append(key);
        }
        if (version != null) {
            sb.append(", version=");
            sb.append(version);
        }
        if (source != null) {
            sb.append(", source=");
            sb.append(source);
        }
        // The leading ", " of the first field present is replaced by the prefix, so a message with
        // only a key prints as "StoredLanguage{key=...}".
        return sb.replace(0, 2, "StoredLanguage{").append('}').toString();
    }

    /**
     * Builder with public fields, which decode and newBuilder fill directly; build passes them and
     * the collected unknown bytes to the constructor.
     */
    public static final class StoredLanguageBuilder extends Message.Builder<StoredLanguage, StoredLanguageBuilder> {
        public String key;
        public Version version;
        public StoredLanguageSource source;

        @Override
        public StoredLanguage build() {
            return new StoredLanguage(this.key, this.version, this.source, super.buildUnknownFields());
        }

        public StoredLanguageBuilder setKey(String value) {
            this.key = value;
            return this;
        }

        public StoredLanguageBuilder setVersion(Version value) {
            this.version = value;
            return this;
        }

        public StoredLanguageBuilder setSource(StoredLanguageSource value) {
            this.source = value;
            return this;
        }
    }
}
