/*
 * Models a protobuf message for the Wire runtime that reports an overall factory-reset status and
 * an ordered list of steps, each with a name, a status and an optional description. Each message
 * type pairs an immutable value class with a mutable builder and a ProtoAdapter. Decode fills a
 * builder tag by tag and then calls build. Encode writes the known fields in tag order and then
 * replays the unknown fields as they were read, and redact copies the message through newBuilder.
 * The step type reuses the outer status enum, so both levels decode status numbers through the
 * same adapter and lookup.
 */
package app.factoryreset;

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
import attributes.proto.StringAttribute;

import java.io.IOException;
import java.util.List;

/**
 * Immutable value type: equals and hashCode include unknown fields, so two messages decoded from
 * bytes that differ only in unrecognised tags are not equal.
 */
public final class FactoryResetMessage extends Message<FactoryResetMessage, FactoryResetMessage.FactoryResetBuilder> {
    /**
     * Shared codec used by encode, decode and redact; it is created when the class initialises,
     * before any instance exists.
     */
    public static final ProtoAdapter<FactoryResetMessage> ADAPTER = new FactoryResetAdapter();
    /**
     * The constructor and builder never substitute this default, so a status that was never set
     * stays null.
     */
    public static final FactoryResetStatus DEFAULT_STATUS = FactoryResetStatus.FR_STATUS_IDLE;
    @WireField(
        adapter = "factory_reset.FactoryReset$Status#ADAPTER",
        tag = 2
    )
    public final FactoryResetStatus status;
    @WireField(
        adapter = "factory_reset.FactoryReset$Step#ADAPTER",
        label = WireField.Label.REPEATED,
        tag = 1
    )
    public final List<FactoryResetStep> steps;

    public FactoryResetMessage(List<FactoryResetStep> steps, FactoryResetStatus status, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // The immutable copy keeps later changes to the caller's or the builder's list from
        // reaching this message.
        this.steps = Internal.immutableCopyOf("steps", steps);
        this.status = status;
    }

    public FactoryResetBuilder newBuilder() {
        FactoryResetBuilder builder = new FactoryResetBuilder();
        // A mutable copy, so edits made through the builder leave this message unchanged.
        builder.steps = Internal.copyOf("steps", steps);
        builder.status = status;
        // Unknown fields are carried over so that a rebuilt message re-encodes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FactoryResetMessage)) return false;
        FactoryResetMessage o = (FactoryResetMessage) other;
        // Internal.equals treats two null statuses as equal.
        return unknownFields().equals(o.unknownFields())
            && steps.equals(o.steps)
            && Internal.equals(status, o.status);
    }

    public int hashCode() {
        // hashCode is the cache slot inherited from Message, where 0 means not yet computed, so a
        // result that really is 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Terms are combined in a fixed order with multiplier 37, and a null status adds 0.
            result = result * 37 + steps.hashCode();
            result = result * 37 + (status != null ? status.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present field is written with a leading ", " and the first two characters are then
        // replaced by the type name: empty steps and status SUCCESS give ",
        // status=FR_STATUS_SUCCESS" and then "FactoryReset{status=FR_STATUS_SUCCESS}". With no
        // fields present the empty buffer becomes "FactoryReset{}".
        if (!steps.isEmpty()) builder.append(", steps=").append(steps);
        if (status != null) builder.append(", status=").append(status);
        return builder.replace(0, 2, "FactoryReset{").append('}').toString();
    }

    /**
     * Each constant has a fixed wire number from 0 to 3, and the encoder writes that number rather
     * than the ordinal.
     */
    public enum FactoryResetStatus
        implements WireEnum {
        FR_STATUS_IDLE(0),
        FR_STATUS_SUCCESS(1),
        FR_STATUS_FAILURE(2),
        FR_STATUS_IN_PROGRESS(3);

        public static final ProtoAdapter<FactoryResetStatus> ADAPTER = new FactoryResetStatusAdapter();
        private final int value;

        FactoryResetStatus(int value) {
            this.value = value;
        }

        /**
         * Maps a wire number back to its constant and returns null for any other number, which
         * EnumAdapter reports as EnumConstantNotFoundException during decode.
         */
        public static FactoryResetStatus fromValue(int value) {
            switch (value) {
                case 0:
                    return FR_STATUS_IDLE;
                case 1:
                    return FR_STATUS_SUCCESS;
                case 2:
                    return FR_STATUS_FAILURE;
                case 3:
                    return FR_STATUS_IN_PROGRESS;
                default:
                    return null;
            }
        }

        public int getValue() {
            return value;
        }

        /**
         * Lets the generic enum codec read numbers through fromValue and write them through
         * getValue.
         */
        private static final class FactoryResetStatusAdapter extends EnumAdapter<FactoryResetStatus> {
            FactoryResetStatusAdapter() {
                super(FactoryResetStatus.class);
            }

            protected FactoryResetStatus fromValue(int value) {
                return FactoryResetStatus.fromValue(value);
            }
        }
    }

    /**
     * Fields are public so that decode and callers can assign them directly; steps has no setter
     * and is filled by adding to the list.
     */
    public static final class FactoryResetBuilder extends Message.Builder<FactoryResetMessage, FactoryResetBuilder> {
        public FactoryResetStatus status;
        public List<FactoryResetStep> steps;

        public FactoryResetBuilder() {
            // Starting with an empty mutable list lets decode append steps without a null check.
            steps = Internal.newMutableList();
        }

        public FactoryResetMessage build() {
            // buildUnknownFields turns everything added through addUnknownField or
            // addUnknownFields into the message's unknown bytes.
            return new FactoryResetMessage(steps, status, super.buildUnknownFields());
        }

        public FactoryResetBuilder setStatus(FactoryResetStatus status) {
            this.status = status;
            return this;
        }
    }

    private static final class FactoryResetAdapter extends ProtoAdapter<FactoryResetMessage> {
        public FactoryResetAdapter() {
            // LENGTH_DELIMITED because an embedded message is written as a length prefix followed
            // by its fields.
            super(FieldEncoding.LENGTH_DELIMITED, FactoryResetMessage.class);
        }

        public FactoryResetMessage decode(ProtoReader reader) throws IOException {
            FactoryResetBuilder builder = new FactoryResetBuilder();
            // beginMessage returns a token that endMessage needs after the loop, so the reader
            // ends positioned at the close of this message.
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                // -1 means this message has no more fields.
                if (tag == -1) break;
                switch (tag) {
                    case 1:
                        // Each tag 1 occurrence appends one step, so repeated steps keep their
                        // wire order.
                        builder.steps.add(FactoryResetStep.ADAPTER.decode(reader));
                        break;
                    case 2:
                        try {
                            builder.setStatus(FactoryResetStatus.ADAPTER.decode(reader));
                        } catch (EnumConstantNotFoundException e) {
                            // For an unknown status number such as 7, status stays null and 7 is
                            // stored as a varint under tag 2, so re-encoding preserves it.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    default:
                        // An unrecognised tag is read with the raw adapter for its wire type,
                        // which advances the reader past the value, and the value is kept as an
                        // unknown field.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        public void encode(ProtoWriter writer, FactoryResetMessage value) throws IOException {
            // Writes one tag 1 record per step, then status; unknown bytes always follow the known
            // fields in the output.
            FactoryResetStep.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.steps);
            FactoryResetStatus.ADAPTER.encodeWithTag(writer, 2, value.status);
            writer.writeBytes(value.unknownFields());
        }

        public int encodedSize(FactoryResetMessage value) {
            // Sums the same parts that encode writes, so any change to encode has to be made here
            // as well.
            return FactoryResetStep.ADAPTER.asRepeated().encodedSizeWithTag(1, value.steps)
                + FactoryResetStatus.ADAPTER.encodedSizeWithTag(2, value.status)
                + value.unknownFields().size();
        }

        public FactoryResetMessage redact(FactoryResetMessage value) {
            // The result has each step redacted through the step adapter and unknown fields
            // removed; the overall status passes through unchanged.
            FactoryResetBuilder builder = value.newBuilder();
            Internal.redactElements(builder.steps, FactoryResetStep.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Nested message for one reset step, built with the same value, builder and adapter pattern as
     * the outer type.
     */
    public static final class FactoryResetStep extends Message<FactoryResetStep, FactoryResetStep.FactoryResetStepBuilder> {
        public static final ProtoAdapter<FactoryResetStep> ADAPTER = new FactoryResetStepAdapter();
        /**
         * Like the outer default, the builder never applies this value; an unset name stays null.
         */
        public static final FactoryResetStepName DEFAULT_NAME = FactoryResetStepName.FR_STEP_DSPS_PARAMS;
        public static final FactoryResetMessage.FactoryResetStatus DEFAULT_STATUS = FactoryResetMessage.FactoryResetStatus.FR_STATUS_IDLE;
        @WireField(
            adapter = "types.String#ADAPTER",
            tag = 3
        )
        public final StringAttribute description;
        @WireField(
            adapter = "factory_reset.FactoryReset$Step$Name#ADAPTER",
            tag = 1
        )
        public final FactoryResetStepName name;
        @WireField(
            adapter = "factory_reset.FactoryReset$Status#ADAPTER",
            tag = 2
        )
        public final FactoryResetMessage.FactoryResetStatus status;

        public FactoryResetStep(FactoryResetStepName name, FactoryResetMessage.FactoryResetStatus status, StringAttribute description, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.name = name;
            this.status = status;
            this.description = description;
        }

        public FactoryResetStepBuilder newBuilder() {
            FactoryResetStepBuilder builder = new FactoryResetStepBuilder();
            builder.name = name;
            builder.status = status;
            builder.description = description;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof FactoryResetStep)) return false;
            FactoryResetStep o = (FactoryResetStep) other;
            // Unknown fields are compared first; every other field is compared null-safely.
            return unknownFields().equals(o.unknownFields())
                && Internal.equals(name, o.name)
                && Internal.equals(status, o.status)
                && Internal.equals(description, o.description);
        }

        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                // Uses the same cached multiplier-37 scheme as the outer type, with each null
                // field adding 0.
                result = result * 37 + (name != null ? name.hashCode() : 0);
                result = result * 37 + (status != null ? status.hashCode() : 0);
                result = result * 37 + (description != null ? description.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (name != null) builder.append(", name=").append(name);
            if (status != null) builder.append(", status=").append(status);
            if (description != null) builder.append(", description=").append(description);
            // Uses the same prefix replacement as the outer type: a step with only name TOU set
            // prints "Step{name=FR_STEP_TOU}".
            return builder.replace(0, 2, "Step{").append('}').toString();
        }

        /**
         * Step identifiers with fixed wire numbers 0 to 15.
         */
        public enum FactoryResetStepName implements WireEnum {
            FR_STEP_DSPS_PARAMS(0),
            FR_STEP_AS_PARAMS(1),
            FR_STEP_TOU(2),
            FR_STEP_LOAD_CONFIGS(3),
            FR_STEP_STATISTICS(4),
            FR_STEP_FIFO(5),
            FR_STEP_SEP(6),
            FR_STEP_DSP_FW_FILES(7),
            FR_STEP_DSP_CONFIG(8),
            FR_STEP_OPT_DATA(9),
            FR_STEP_BSUF_FILES(10),
            FR_STEP_LAN_CONFIG(11),
            FR_STEP_WIFI_ST(12),
            FR_STEP_CELLULAR(13),
            FR_STEP_PRODUCT_ERRORS(14),
            FR_STEP_MONITORING_COMM(15);

            public static final ProtoAdapter<FactoryResetStepName> ADAPTER = new FactoryResetStepNameAdapter();
            private final int value;

            FactoryResetStepName(int value) {
                this.value = value;
            }

            /**
             * Returns null for numbers outside 0 to 15, which makes decode keep the raw number as
             * an unknown field.
             */
            public static FactoryResetStepName fromValue(int value) {
                switch (value) {
                    case 0:
                        return FR_STEP_DSPS_PARAMS;
                    case 1:
                        return FR_STEP_AS_PARAMS;
                    case 2:
                        return FR_STEP_TOU;
                    case 3:
                        return FR_STEP_LOAD_CONFIGS;
                    case 4:
                        return FR_STEP_STATISTICS;
                    case 5:
                        return FR_STEP_FIFO;
                    case 6:
                        return FR_STEP_SEP;
                    case 7:
                        return FR_STEP_DSP_FW_FILES;
                    case 8:
                        return FR_STEP_DSP_CONFIG;
                    case 9:
                        return FR_STEP_OPT_DATA;
                    case 10:
                        return FR_STEP_BSUF_FILES;
                    case 11:
                        return FR_STEP_LAN_CONFIG;
                    case 12:
                        return FR_STEP_WIFI_ST;
                    case 13:
                        return FR_STEP_CELLULAR;
                    case 14:
                        return FR_STEP_PRODUCT_ERRORS;
                    case 15:
                        return FR_STEP_MONITORING_COMM;
                    default:
                        return null;
                }
            }

            public int getValue() {
                return value;
            }

            private static final class FactoryResetStepNameAdapter extends EnumAdapter<FactoryResetStepName> {
                FactoryResetStepNameAdapter() {
                    super(FactoryResetStepName.class);
                }

                protected FactoryResetStepName fromValue(int value) {
                    return FactoryResetStepName.fromValue(value);
                }
            }
        }

        /**
         * Setters return the builder for chaining; any field left unset is passed to the
         * constructor as null.
         */
        public static final class FactoryResetStepBuilder extends Message.Builder<FactoryResetStep, FactoryResetStepBuilder> {
            public StringAttribute description;
            public FactoryResetStepName name;
            public FactoryResetMessage.FactoryResetStatus status;

            public FactoryResetStepBuilder() {
            }

            public FactoryResetStep build() {
                return new FactoryResetStep(name, status, description, super.buildUnknownFields());
            }

            public FactoryResetStepBuilder setDescription(StringAttribute description) {
                this.description = description;
                return this;
            }

            public FactoryResetStepBuilder setName(FactoryResetStepName name) {
                this.name = name;
                return this;
            }

            public FactoryResetStepBuilder setStatus(FactoryResetMessage.FactoryResetStatus status) {
                this.status = status;
                return this;
            }
        }

        private static final class FactoryResetStepAdapter extends ProtoAdapter<FactoryResetStep> {
            public FactoryResetStepAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, FactoryResetStep.class);
            }

            /**
             * Fields follow a last-wins rule: a repeated tag 1, 2 or 3 overwrites the value read
             * earlier.
             */
            public FactoryResetStep decode(ProtoReader reader) throws IOException {
                FactoryResetStepBuilder builder = new FactoryResetStepBuilder();
                long token = reader.beginMessage();

                while (true) {
                    int tag = reader.nextTag();
                    if (tag == -1) break;
                    switch (tag) {
                        case 1:
                            try {
                                builder.setName(FactoryResetStepName.ADAPTER.decode(reader));
                            } catch (EnumConstantNotFoundException e) {
                                // An unknown name number goes to unknown fields under tag 1, and
                                // name stays null.
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            }
                            break;
                        case 2:
                            try {
                                builder.setStatus(FactoryResetMessage.FactoryResetStatus.ADAPTER.decode(reader));
                            } catch (EnumConstantNotFoundException e) {
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            }
                            break;
                        case 3:
                            builder.setDescription(StringAttribute.ADAPTER.decode(reader));
                            break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            public void encode(ProtoWriter writer, FactoryResetStep value) throws IOException {
                // Fields are written in tag order 1, 2, 3, followed by the unknown bytes.
                FactoryResetStepName.ADAPTER.encodeWithTag(writer, 1, value.name);
                FactoryResetMessage.FactoryResetStatus.ADAPTER.encodeWithTag(writer, 2, value.status);
                StringAttribute.ADAPTER.encodeWithTag(writer, 3, value.description);
                writer.writeBytes(value.unknownFields());
            }

            /**
             * Must mirror encode part for part, because both are built from the same three tagged
             * fields plus the unknown bytes.
             */
            public int encodedSize(FactoryResetStep value) {
                return FactoryResetStepName.ADAPTER.encodedSizeWithTag(1, value.name)
                    + FactoryResetMessage.FactoryResetStatus.ADAPTER.encodedSizeWithTag(2, value.status)
                    + StringAttribute.ADAPTER.encodedSizeWithTag(3, value.description)
                    + value.unknownFields().size();
            }

            public FactoryResetStep redact(FactoryResetStep value) {
                FactoryResetStepBuilder builder = value.newBuilder();
                // Only description is redacted, through its own adapter; name and status pass
                // through unchanged, and unknown fields are dropped on the next line.
                if (builder.description != null) builder.description = StringAttribute.ADAPTER.redact(builder.description);
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }
}
