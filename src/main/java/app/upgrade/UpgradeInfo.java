/*
 * A Wire protobuf message for a central upgrade request, with the nested Follower, Device and
 * Target messages and the UpgradeMode enum. Messages are immutable and are changed through
 * newBuilder, an edit and build. Adapter decodes fields by tag into a Builder and encodes them
 * back in tag order. The three nested messages each carry a single field under tag 1 and share
 * SingleFieldAdapter. UpgradeInfo keeps unknown tags so they survive a round trip, but the nested
 * messages drop theirs on decode.
 */
package app.upgrade;

import app.cert.Description;
import attributes.proto.StringAttribute;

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
import java.util.ArrayList;
import java.util.List;

/**
 * A central upgrade the device's web app asks for (central_upgrade.UpgradeInfo): how to upgrade
 * (mode, execution type, what follows it), the devices that follow the leader, the page to return
 * to and the target page. A null field was not sent.
 */
public final class UpgradeInfo extends Message<UpgradeInfo, UpgradeInfo.Builder> {
    /**
     * All encoding and decoding of this message goes through this one shared adapter.
     */
    public static final ProtoAdapter<UpgradeInfo> ADAPTER = new Adapter();

    /**
     * The tag numbers here and in Adapter must match the sender's schema; changing one alone
     * breaks both reading and writing.
     */
    @WireField(adapter = "central_upgrade.UpgradeInfo$UpgradeMode#ADAPTER", tag = 1)
    public final UpgradeMode mode;
    /**
     * Repeated: each tag-2 record on the wire is one follower, kept in the order received.
     */
    @WireField(adapter = "central_upgrade.UpgradeInfo$Follower#ADAPTER", label = WireField.Label.REPEATED, tag = 2)
    public final List<Follower> followers;
    @WireField(adapter = "types.String#ADAPTER", tag = 3)
    public final StringAttribute backUrl;
    @WireField(adapter = "central_upgrade.UpgradeInfo$Target#ADAPTER", tag = 4)
    public final Target target;
    @WireField(adapter = "commissioning.Description$ExecutionType#ADAPTER", tag = 5)
    public final Description.ExecutionType executionType;
    @WireField(adapter = "commissioning.Description$PostExecutionAction#ADAPTER", tag = 6)
    public final Description.PostExecutionAction postExecutionAction;

    public UpgradeInfo(UpgradeMode mode, List<Follower> followers, StringAttribute backUrl, Target target,
            Description.ExecutionType executionType, Description.PostExecutionAction postExecutionAction, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.mode = mode;
        // The builder starts with an empty list, so build never passes null here. The message gets
        // its own unmodifiable list, so later changes to the builder's list don't reach it.
        this.followers = Internal.immutableCopyOf("followers", followers);
        this.backUrl = backUrl;
        this.target = target;
        this.executionType = executionType;
        this.postExecutionAction = postExecutionAction;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.mode = mode;
        // A modifiable copy, so editing the builder leaves this message unchanged.
        builder.followers = Internal.copyOf(followers);
        builder.backUrl = backUrl;
        builder.target = target;
        builder.executionType = executionType;
        builder.postExecutionAction = postExecutionAction;
        // Passes on unknown fields, so a message rebuilt from this builder still writes them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        // Unknown fields are left out of the text.
        return "UpgradeInfo{mode=" + mode + ", followers=" + followers + ", backUrl=" + backUrl + ", target=" + target
                + ", executionType=" + executionType + ", postExecutionAction=" + postExecutionAction + '}';
    }

    public static final class Builder extends Message.Builder<UpgradeInfo, Builder> {
        public UpgradeMode mode;
        /**
         * Starts empty so that decoding can add each follower straight to it.
         */
        public List<Follower> followers = new ArrayList<>();
        public StringAttribute backUrl;
        public Target target;
        public Description.ExecutionType executionType;
        public Description.PostExecutionAction postExecutionAction;

        @Override
        public UpgradeInfo build() {
            // Takes the fields and the unknown fields collected so far.
            return new UpgradeInfo(mode, followers, backUrl, target, executionType, postExecutionAction, buildUnknownFields());
        }
    }

    public enum UpgradeMode implements WireEnum {
        /**
         * The only constant; it is written as the number 0.
         */
        LATEST_LEADER_MAPPING(0);

        public static final ProtoAdapter<UpgradeMode> ADAPTER = new EnumAdapter<UpgradeMode>(UpgradeMode.class) {
            @Override
            protected UpgradeMode fromValue(int value) {
                // Any number other than 0 has no constant here.
                return value == 0 ? LATEST_LEADER_MAPPING : null;
            }
        };
        private final int value;

        UpgradeMode(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    /**
     * One device that is upgraded after the leader.
     */
    public static final class Follower extends Message<Follower, Follower.Builder> {
        /**
         * Follower wraps one Device under tag 1. The constructor and the field reader tell the
         * shared adapter how to build a Follower and what to write.
         */
        public static final ProtoAdapter<Follower> ADAPTER = new SingleFieldAdapter<>(Follower.class, Device.ADAPTER, Follower::new, f -> f.device);

        @WireField(adapter = "central_upgrade.UpgradeInfo$Device#ADAPTER", tag = 1)
        public final Device device;

        public Follower(Device device, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.device = device;
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.device = device;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public String toString() {
            return "Follower{device=" + device + '}';
        }

        public static final class Builder extends Message.Builder<Follower, Builder> {
            public Device device;

            @Override
            public Follower build() {
                return new Follower(device, buildUnknownFields());
            }
        }
    }

    public static final class Device extends Message<Device, Device.Builder> {
        /**
         * Device's single field is the serial number string.
         */
        public static final ProtoAdapter<Device> ADAPTER = new SingleFieldAdapter<>(Device.class, ProtoAdapter.STRING, Device::new, d -> d.serialNumber);

        @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
        public final String serialNumber;

        public Device(String serialNumber, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.serialNumber = serialNumber;
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.serialNumber = serialNumber;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public String toString() {
            return "Device{serialNumber=" + serialNumber + '}';
        }

        public static final class Builder extends Message.Builder<Device, Builder> {
            public String serialNumber;

            @Override
            public Device build() {
                return new Device(serialNumber, buildUnknownFields());
            }
        }
    }

    /**
     * The page of the web app the upgrade leads to.
     */
    public static final class Target extends Message<Target, Target.Builder> {
        /**
         * Target's single field is the path string.
         */
        public static final ProtoAdapter<Target> ADAPTER = new SingleFieldAdapter<>(Target.class, ProtoAdapter.STRING, Target::new, t -> t.path);

        @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
        public final String path;

        public Target(String path, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.path = path;
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.path = path;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public String toString() {
            return "Target{path=" + path + '}';
        }

        public static final class Builder extends Message.Builder<Target, Builder> {
            public String path;

            @Override
            public Target build() {
                return new Target(path, buildUnknownFields());
            }
        }
    }

    /**
     * Reads and writes a message whose only field is under tag 1; other tags are skipped.
     */
    private static final class SingleFieldAdapter<M extends Message<M, ?>, F> extends ProtoAdapter<M> {
        /**
         * Reads and writes the value carried under tag 1.
         */
        private final ProtoAdapter<F> fieldAdapter;
        /**
         * Builds the message from the decoded value and a set of unknown fields.
         */
        private final java.util.function.BiFunction<F, ByteString, M> create;
        /**
         * Reads the value from a message when encoding, measuring or redacting it.
         */
        private final java.util.function.Function<M, F> field;

        SingleFieldAdapter(Class<M> type, ProtoAdapter<F> fieldAdapter, java.util.function.BiFunction<F, ByteString, M> create,
                java.util.function.Function<M, F> field) {
            // Length-delimited, so a nested message is written as a length-prefixed record within
            // its parent.
            super(FieldEncoding.LENGTH_DELIMITED, type);
            this.fieldAdapter = fieldAdapter;
            this.create = create;
            this.field = field;
        }

        @Override
        public M decode(ProtoReader reader) throws IOException {
            F value = null;
            // beginMessage and endMessage mark the limits of this record; the token has to be
            // passed back to endMessage.
            long token = reader.beginMessage();
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                if (tag == 1) {
                    // When tag 1 appears more than once, the last value wins.
                    value = fieldAdapter.decode(reader);
                } else {
                    reader.skip();
                }
            }
            reader.endMessage(token);
            // Other tags were skipped and are not kept, so the message always has no unknown
            // fields after decoding.
            return create.apply(value, ByteString.EMPTY);
        }

        @Override
        public void encode(ProtoWriter writer, M value) throws IOException {
            // Only tag 1 is written; unknown fields held by a message built in code are not
            // written.
            fieldAdapter.encodeWithTag(writer, 1, field.apply(value));
        }

        @Override
        public int encodedSize(M value) {
            // Must count exactly the bytes encode writes, because the parent's length prefix is
            // computed from this size.
            return fieldAdapter.encodedSizeWithTag(1, field.apply(value));
        }

        @Override
        public M redact(M value) {
            // Keeps the field as it is (a nested Device is not itself redacted) and drops unknown
            // fields.
            return create.apply(field.apply(value), ByteString.EMPTY);
        }
    }

    private static final class Adapter extends ProtoAdapter<UpgradeInfo> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, UpgradeInfo.class);
        }

        @Override
        public UpgradeInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of the record, which ends the loop; fields may arrive
            // in any order.
            for (int tag = reader.nextTag(); tag != -1; tag = reader.nextTag()) {
                switch (tag) {
                    case 1: builder.mode = UpgradeMode.ADAPTER.decode(reader); break;
                    // Each tag-2 record adds one follower, so repeated followers keep their order.
                    case 2: builder.followers.add(Follower.ADAPTER.decode(reader)); break;
                    case 3: builder.backUrl = StringAttribute.ADAPTER.decode(reader); break;
                    case 4: builder.target = Target.ADAPTER.decode(reader); break;
                    case 5: builder.executionType = Description.ExecutionType.ADAPTER.decode(reader); break;
                    case 6: builder.postExecutionAction = Description.PostExecutionAction.ADAPTER.decode(reader); break;
                    default: {
                        // An unknown tag is read raw by its wire encoding and kept, so encode
                        // writes it back unchanged.
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            // build copies the followers into the message's unmodifiable list.
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, UpgradeInfo value) throws IOException {
            // Known fields are written in tag order, 1 to 6.
            UpgradeMode.ADAPTER.encodeWithTag(writer, 1, value.mode);
            Follower.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.followers);
            StringAttribute.ADAPTER.encodeWithTag(writer, 3, value.backUrl);
            Target.ADAPTER.encodeWithTag(writer, 4, value.target);
            Description.ExecutionType.ADAPTER.encodeWithTag(writer, 5, value.executionType);
            Description.PostExecutionAction.ADAPTER.encodeWithTag(writer, 6, value.postExecutionAction);
            // Unknown fields are written raw after the known ones, exactly as they were read.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(UpgradeInfo value) {
            // Has to equal the number of bytes encode writes, unknown fields included; a mismatch
            // would corrupt the length prefix of an enclosing record.
            return UpgradeMode.ADAPTER.encodedSizeWithTag(1, value.mode)
                    + Follower.ADAPTER.asRepeated().encodedSizeWithTag(2, value.followers)
                    + StringAttribute.ADAPTER.encodedSizeWithTag(3, value.backUrl)
                    + Target.ADAPTER.encodedSizeWithTag(4, value.target)
                    + Description.ExecutionType.ADAPTER.encodedSizeWithTag(5, value.executionType)
                    + Description.PostExecutionAction.ADAPTER.encodedSizeWithTag(6, value.postExecutionAction)
                    + value.unknownFields().size();
        }

        @Override
        public UpgradeInfo redact(UpgradeInfo value) {
            // No field here is marked as redacted, so every known field is kept and only the
            // unknown fields are dropped.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
