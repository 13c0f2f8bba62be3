/*
 * Defines an immutable protobuf message that pairs a configuration sub-message with a status
 * sub-message, each holding nullable BoolValue fields, together with the Wire adapters that read
 * and write them. Decoding runs top-down: the outer adapter reads tags 1 and 2 and hands each
 * length-delimited payload to the nested adapter, which in turn hands its bool fields to
 * BoolValue.ADAPTER. Tags an adapter does not know are copied into unknown fields, and encode
 * writes them back after the known fields. Messages are assembled through mutable builders, and
 * newBuilder copies every field plus the unknown bytes back out, which redact relies on to rebuild
 * a stripped copy.
 */
package app.wire;

import attributes.proto.BoolValue;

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
 * Both fields are nullable, and a field absent from the input stays null after decode because no
 * defaults are filled in.
 */
public final class IwsState extends Message<IwsState, IwsState.IwsStateBuilder> {
    /**
     * Single shared adapter handed to the Message base; encode, decode, size and redact for this
     * type all go through it.
     */
    public static final ProtoAdapter<IwsState> ADAPTER = new IwsStateAdapter();

    @WireField(adapter = "features.IWS$Configs#ADAPTER", tag = 1)
    public final IwsConfigs configs;

    @WireField(adapter = "features.IWS$Status#ADAPTER", tag = 2)
    public final IwsStatus status;

    /**
     * Nested message with one optional BoolValue at tag 1.
     */
    public static final class IwsConfigs extends Message<IwsConfigs, IwsConfigs.IwsConfigsBuilder> {
        public static final ProtoAdapter<IwsConfigs> ADAPTER = new IwsConfigsAdapter();

        @WireField(adapter = "types.Bool#ADAPTER", tag = 1)
        public final BoolValue iwsEnabled;

        /**
         * Length-delimited encoding means that, inside IwsState, this message is written as a size
         * prefix followed by its fields.
         */
        private static final class IwsConfigsAdapter extends ProtoAdapter<IwsConfigs> {
            public IwsConfigsAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, IwsConfigs.class);
            }

            @Override
            public IwsConfigs decode(ProtoReader reader) throws IOException {
                IwsConfigsBuilder builder = new IwsConfigsBuilder();

                // The token from beginMessage must be passed to endMessage once nextTag reports
                // -1, which is how the reader closes this nested message's bounds.
                long beginMessage = reader.beginMessage();

                while (true) {
                    int nextTag = reader.nextTag();

                    if (nextTag == -1) {
                        reader.endMessage(beginMessage);
                        return builder.build();
                    } else if (nextTag != 1) {
                        FieldEncoding peekFieldEncoding = reader.peekFieldEncoding();
                        Object decode = peekFieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(nextTag, peekFieldEncoding, decode);
                    } else {
                        // If tag 1 appears twice, the later value replaces the earlier one in the
                        // builder.
                        builder.setIwsEnabled(BoolValue.ADAPTER.decode(reader));
                    }
                }
            }

            @Override
            public void encode(ProtoWriter writer, IwsConfigs value) throws IOException {
                // Wire's encodeWithTag writes nothing for a null value, so an unset iwsEnabled
                // costs no bytes; unknown bytes always follow the known field, whatever their
                // position in the input.
                BoolValue.ADAPTER.encodeWithTag(writer, 1, value.iwsEnabled);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public int encodedSize(IwsConfigs value) {
                // Must agree with encode byte for byte, since the enclosing message's length
                // prefix is computed from it; a null field contributes 0.
                return BoolValue.ADAPTER.encodedSizeWithTag(1, value.iwsEnabled) + value.unknownFields().size();
            }

            @Override
            public IwsConfigs redact(IwsConfigs value) {
                // Works on a builder copy, so the original message is untouched; the nested
                // BoolValue is redacted by its own adapter and all unknown fields are dropped.
                IwsConfigsBuilder builder = value.newBuilder();

                BoolValue iwsEnabled = builder.iwsEnabled;
                if (iwsEnabled != null) {
                    builder.iwsEnabled = BoolValue.ADAPTER.redact(iwsEnabled);
                }

                builder.clearUnknownFields();
                return builder.build();
            }
        }

        public IwsConfigs(BoolValue iwsEnabled, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.iwsEnabled = iwsEnabled;
        }

        @Override
        public IwsConfigsBuilder newBuilder() {
            // Copies the field and the unknown bytes, so calling build on the result without
            // changes yields an equal message.
            IwsConfigsBuilder builder = new IwsConfigsBuilder();
            builder.iwsEnabled = iwsEnabled;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof IwsConfigs)) {
                return false;
            }
            IwsConfigs that = (IwsConfigs) other;
            // Unknown bytes take part in equality, so two messages with the same iwsEnabled but
            // different unrecognized tags are unequal; Internal.equals treats two nulls as equal.
            return unknownFields().equals(that.unknownFields()) && Internal.equals(iwsEnabled, that.iwsEnabled);
        }

        @Override
        public int hashCode() {
            // Cached in Message.hashCode once computed
            int cached = this.hashCode;
            // Zero doubles as the not-yet-computed marker, so a message whose hash works out to
            // exactly 0 is recomputed on every call.
            if (cached != 0) {
                return cached;
            }
            // Example: unknown bytes hashing to 1 and a null iwsEnabled give 1*37 + 0 = 37, which
            // is then cached.
            int hash = unknownFields().hashCode() * 37;
            BoolValue boolValue = iwsEnabled;
            int result = hash + (boolValue != null ? boolValue.hashCode() : 0);
            this.hashCode = result;
            return result;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (iwsEnabled != null) {
                sb.append(", iws_enabled=");
                sb.append(iwsEnabled);
            }
            // Each field is appended with a leading ", " and replace(0, 2, ...) swaps those two
            // characters for the prefix; with no field set the builder is empty, replace clamps
            // its end to 0, and the result is "Configs{}".
            return sb.replace(0, 2, "Configs{").append('}').toString();
        }

        /**
         * Fields are public, and decode, newBuilder and redact read and write them directly
         * instead of using the setters.
         */
        public static final class IwsConfigsBuilder extends Message.Builder<IwsConfigs, IwsConfigsBuilder> {
            public BoolValue iwsEnabled;

            @Override
            public IwsConfigs build() {
                return new IwsConfigs(iwsEnabled, super.buildUnknownFields());
            }

            public IwsConfigsBuilder setIwsEnabled(BoolValue value) {
                iwsEnabled = value;
                return this;
            }
        }
    }

    /**
     * Nested message with two optional BoolValue fields at tags 1 and 2.
     */
    public static final class IwsStatus extends Message<IwsStatus, IwsStatus.IwsStatusBuilder> {
        public static final ProtoAdapter<IwsStatus> ADAPTER = new IwsStatusAdapter();

        @WireField(adapter = "types.Bool#ADAPTER", tag = 1)
        public final BoolValue inProgress;

        @WireField(adapter = "types.Bool#ADAPTER", tag = 2)
        public final BoolValue required;

        private static final class IwsStatusAdapter extends ProtoAdapter<IwsStatus> {
            public IwsStatusAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, IwsStatus.class);
            }

            @Override
            public IwsStatus decode(ProtoReader reader) throws IOException {
                IwsStatusBuilder builder = new IwsStatusBuilder();
                long beginMessage = reader.beginMessage();
                while (true) {
                    int nextTag = reader.nextTag();
                    if (nextTag == -1) {
                        reader.endMessage(beginMessage);
                        return builder.build();
                    } else if (nextTag == 1) {
                        builder.setInProgress(BoolValue.ADAPTER.decode(reader));
                    } else if (nextTag != 2) {
                        FieldEncoding peekFieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(reader));
                    } else {
                        builder.setRequired(BoolValue.ADAPTER.decode(reader));
                    }
                }
            }

            @Override
            public void encode(ProtoWriter writer, IwsStatus value) throws IOException {
                ProtoAdapter<BoolValue> protoAdapter = BoolValue.ADAPTER;
                // Fields go out in tag order 1 then 2, followed by the unknown bytes.
                protoAdapter.encodeWithTag(writer, 1, value.inProgress);
                protoAdapter.encodeWithTag(writer, 2, value.required);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public int encodedSize(IwsStatus value) {
                ProtoAdapter<BoolValue> protoAdapter = BoolValue.ADAPTER;
                // A sum of per-field sizes that mirrors encode; each null field counts as 0.
                return protoAdapter.encodedSizeWithTag(1, value.inProgress)
                        + protoAdapter.encodedSizeWithTag(2, value.required)
                        + value.unknownFields().size();
            }

            @Override
            public IwsStatus redact(IwsStatus value) {
                // Each non-null bool is redacted through its adapter, then unknown fields are
                // cleared before the copy is built.
                IwsStatusBuilder builder = value.newBuilder();
                BoolValue inProgressValue = builder.inProgress;
                if (inProgressValue != null) {
                    builder.inProgress = BoolValue.ADAPTER.redact(inProgressValue);
                }
                BoolValue requiredValue = builder.required;
                if (requiredValue != null) {
                    builder.required = BoolValue.ADAPTER.redact(requiredValue);
                }
                builder.clearUnknownFields();
                return builder.build();
            }
        }

        public IwsStatus(BoolValue inProgress, BoolValue required, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.inProgress = inProgress;
            this.required = required;
        }

        @Override
        public IwsStatusBuilder newBuilder() {
            IwsStatusBuilder builder = new IwsStatusBuilder();
            builder.inProgress = inProgress;
            builder.required = required;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof IwsStatus)) {
                return false;
            }
            IwsStatus that = (IwsStatus) other;
            return unknownFields().equals(that.unknownFields()) && Internal.equals(inProgress, that.inProgress) && Internal.equals(required, that.required);
        }

        @Override
        public int hashCode() {
            int cached = this.hashCode;
            if (cached != 0) {
                return cached;
            }
            int hash = unknownFields().hashCode() * 37;
            BoolValue inProgressValue = inProgress;
            // Each step multiplies by 37 before the next field is added, so the hash is (u*37 +
            // h1)*37 + h2; with u = 1 and both fields null that is 37*37 = 1369.
            int withInProgress = (hash + (inProgressValue != null ? inProgressValue.hashCode() : 0)) * 37;
            BoolValue requiredValue = required;
            int result = withInProgress + (requiredValue != null ? requiredValue.hashCode() : 0);
            this.hashCode = result;
            return result;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (inProgress != null) {
                sb.append(", iws_in_progress=");
                sb.append(inProgress);
            }
            if (required != null) {
                sb.append(", iws_required=");
                sb.append(required);
            }
            // With only required set, the text reads "Status{iws_required=...}" because the
            // leading ", " of the first appended field is replaced.
            return sb.replace(0, 2, "Status{").append('}').toString();
        }

        public static final class IwsStatusBuilder extends Message.Builder<IwsStatus, IwsStatusBuilder> {
            public BoolValue inProgress;

            public BoolValue required;

            @Override
            public IwsStatus build() {
                return new IwsStatus(inProgress, required, super.buildUnknownFields());
            }

            public IwsStatusBuilder setInProgress(BoolValue value) {
                inProgress = value;
                return this;
            }

            public IwsStatusBuilder setRequired(BoolValue value) {
                required = value;
                return this;
            }
        }
    }

    /**
     * Builder for the top-level message; build hands the two sub-messages and the collected
     * unknown bytes to the constructor.
     */
    public static final class IwsStateBuilder extends Message.Builder<IwsState, IwsStateBuilder> {
        public IwsConfigs configs;

        public IwsStatus status;

        @Override
        public IwsState build() {
            return new IwsState(configs, status, super.buildUnknownFields());
        }

        public IwsStateBuilder setConfigs(IwsConfigs value) {
            configs = value;
            return this;
        }

        public IwsStateBuilder setStatus(IwsStatus value) {
            status = value;
            return this;
        }
    }


    /**
     * Outer adapter; it delegates each sub-message to its own nested adapter, which opens and
     * closes its own bounds on the same reader.
     */
    private static final class IwsStateAdapter extends ProtoAdapter<IwsState> {
        public IwsStateAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, IwsState.class);
        }

        @Override
        public IwsState decode(ProtoReader reader) throws IOException {
            IwsStateBuilder builder = new IwsStateBuilder();
            long beginMessage = reader.beginMessage();

            while (true) {
                int nextTag = reader.nextTag();

                if (nextTag == -1) {
                    reader.endMessage(beginMessage);
                    return builder.build();
                } else if (nextTag == 1) {
                    builder.setConfigs(IwsConfigs.ADAPTER.decode(reader));
                } else if (nextTag != 2) {
                    FieldEncoding peekFieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    builder.setStatus(IwsStatus.ADAPTER.decode(reader));
                }
            }
        }

        @Override
        public void encode(ProtoWriter writer, IwsState value) throws IOException {
            // Nested messages are written with tags 1 and 2 and their own length prefix; null
            // sub-messages are skipped.
            IwsConfigs.ADAPTER.encodeWithTag(writer, 1, value.configs);
            IwsStatus.ADAPTER.encodeWithTag(writer, 2, value.status);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(IwsState value) {
            return IwsConfigs.ADAPTER.encodedSizeWithTag(1, value.configs)
                    + IwsStatus.ADAPTER.encodedSizeWithTag(2, value.status)
                    + value.unknownFields().size();
        }

        @Override
        public IwsState redact(IwsState value) {
            // Redaction is recursive: each present sub-message goes through its own adapter's
            // redact, and unknown fields are cleared at every level.
            IwsStateBuilder builder = value.newBuilder();
            IwsConfigs configs = builder.configs;
            if (configs != null) {
                builder.configs = IwsConfigs.ADAPTER.redact(configs);
            }
            IwsStatus status = builder.status;
            if (status != null) {
                builder.status = IwsStatus.ADAPTER.redact(status);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public IwsState(IwsConfigs configs, IwsStatus status, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.configs = configs;
        this.status = status;
    }

    @Override
    public IwsStateBuilder newBuilder() {
        IwsStateBuilder builder = new IwsStateBuilder();
        builder.configs = configs;
        builder.status = status;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof IwsState)) {
            return false;
        }
        IwsState that = (IwsState) other;
        // Comparing sub-messages uses their own equals, so unknown bytes inside them also affect
        // the result.
        return unknownFields().equals(that.unknownFields()) && Internal.equals(configs, that.configs) && Internal.equals(status, that.status);
    }

    @Override
    public int hashCode() {
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        int hash = unknownFields().hashCode() * 37;
        IwsConfigs iwsConfigs = configs;
        // The same 37-multiplier chain as the nested types, over unknown bytes, configs and status
        // in that order.
        int withConfigs = (hash + (iwsConfigs != null ? iwsConfigs.hashCode() : 0)) * 37;
        IwsStatus iwsStatus = status;
        int result = withConfigs + (iwsStatus != null ? iwsStatus.hashCode() : 0);
        this.hashCode = result;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (configs != null) {
            sb.append(", configs=");
            sb.append(configs);
        }
        if (status != null) {
            sb.append(", status=");
            sb.append(status);
        }
        // An empty message prints as "IWS{}", with nested parts printed as "Configs{...}" and
        // "Status{...}".
        return sb.replace(0, 2, "IWS{").append('}').toString();
    }
}
