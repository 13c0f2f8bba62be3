/*
 * Defines the Description protobuf message and its nested types: two enums and two nested
 * messages, ActivationMetadata and MapSpffSn, each with a Wire Builder and ProtoAdapter.
 * Description carries a uint32 filesCount, an ActivationMetadata, an ExecutionType, a repeated
 * list of MapSpffSn entries and a PostExecutionAction. Each MapSpffSn holds repeated file names,
 * an sn attribute and its own ActivationMetadata. Decoding walks tags into Builders, keeping
 * unknown tags and unrecognised enum numbers as unknown fields so encode can write them back, and
 * redact rebuilds messages through the nested redact calls with unknown fields cleared.
 */
package app.cert;

import attributes.proto.Uint32Attribute;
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
import java.util.List;

/**
 * Immutable once built; the scalar and message fields may be null for absent, while mapSpffSn is
 * always a list, possibly empty.
 */
public final class Description extends Message<Description, Description.Builder> {
    public static final ProtoAdapter<Description> ADAPTER = new Adapter();
    /**
     * The constructor and decode never substitute these values; a field missing from the input
     * stays null, so readers wanting the default must apply it themselves.
     */
    public static final ExecutionType DEFAULT_EXECUTION_TYPE = ExecutionType.EXECUTION_TYPE_THIS_DEVICE_ONLY;
    public static final Integer DEFAULT_FILES_COUNT = 0;
    public static final PostExecutionAction DEFAULT_POST_EXECUTION_ACTION = PostExecutionAction.NO_ACTION;
    @WireField(adapter = "commissioning.Description$ActivationMetadata#ADAPTER", tag = 2)
    public final ActivationMetadata activationMetadata;
    @WireField(adapter = "commissioning.Description$ExecutionType#ADAPTER", tag = 3)
    public final ExecutionType executionType;
    /**
     * Declaration order differs from tag order; the adapter reads and writes by tag number, 1
     * through 5, regardless of the order the fields are declared in.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 1)
    public final Integer filesCount;
    /**
     * equals, hashCode and toString call methods on this list without a null check, so it must
     * never be null.
     */
    @WireField(adapter = "commissioning.Description$MapSpffSn#ADAPTER", label = WireField.Label.REPEATED, tag = 4)
    public final List<MapSpffSn> mapSpffSn;
    @WireField(adapter = "commissioning.Description$PostExecutionAction#ADAPTER", tag = 5)
    public final PostExecutionAction postExecutionAction;

    /**
     * Parameters follow tag order, which differs from the field declaration order above.
     */
    public Description(Integer filesCount2, ActivationMetadata activationMetadata2, ExecutionType executionType2, List<MapSpffSn> mapSpffSn2, PostExecutionAction postExecutionAction2, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.filesCount = filesCount2;
        this.activationMetadata = activationMetadata2;
        this.executionType = executionType2;
        // The list is held through Internal.immutableCopyOf, so later additions to the builder's
        // list do not show up in this message.
        this.mapSpffSn = Internal.immutableCopyOf("map_spff_sn", mapSpffSn2);
        this.postExecutionAction = postExecutionAction2;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.filesCount = this.filesCount;
        builder.activationMetadata = this.activationMetadata;
        builder.executionType = this.executionType;
        // The builder gets its own mutable list, so adding entries to it does not touch this
        // message.
        builder.mapSpffSn = Internal.copyOf("map_spff_sn", this.mapSpffSn);
        builder.postExecutionAction = this.postExecutionAction;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Description)) {
            return false;
        }
        Description o = (Description) other;
        // The list comparison is element by element in order, so the same entries in a different
        // order make the messages unequal.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(this.filesCount, o.filesCount) && Internal.equals(this.activationMetadata, o.activationMetadata) && Internal.equals(this.executionType, o.executionType) && this.mapSpffSn.equals(o.mapSpffSn) && Internal.equals(this.postExecutionAction, o.postExecutionAction);
    }

    @Override
    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Running hash: multiply by 37 and add each field's hash in tag order, using 0 for null
        // fields; the list always contributes its own hash, which covers the empty case.
        int result2 = unknownFields().hashCode() * 37;
        Integer num = this.filesCount;
        int result3 = (result2 + (num != null ? num.hashCode() : 0)) * 37;
        ActivationMetadata activationMetadata2 = this.activationMetadata;
        int result4 = (result3 + (activationMetadata2 != null ? activationMetadata2.hashCode() : 0)) * 37;
        ExecutionType executionType2 = this.executionType;
        int result5 = ((result4 + (executionType2 != null ? executionType2.hashCode() : 0)) * 37) + this.mapSpffSn.hashCode();
        // Cached in the inherited hashCode field; 0 means not computed yet, so a true hash of 0 is
        // just recomputed on each call.
        int result6 = (result5 * 37) + (this.postExecutionAction != null ? this.postExecutionAction.hashCode() : 0);
        this.hashCode = result6;
        return result6;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.filesCount != null) {
            builder.append(", files_count=");
            builder.append(this.filesCount);
        }
        if (this.activationMetadata != null) {
            builder.append(", activation_metadata=");
            builder.append(this.activationMetadata);
        }
        if (this.executionType != null) {
            builder.append(", execution_type=");
            builder.append(this.executionType);
        }
        // An empty list is left out of the text in the same way a null scalar field is.
        if (!this.mapSpffSn.isEmpty()) {
            builder.append(", map_spff_sn=");
            builder.append(this.mapSpffSn);
        }
        if (this.postExecutionAction != null) {
            builder.append(", post_execution_action=");
            builder.append(this.postExecutionAction);
        }
        // Strips the leading ", " from the first appended field; with nothing set the result is
        // "Description{}".
        StringBuilder replace = builder.replace(0, 2, "Description{");
        replace.append('}');
        return replace.toString();
    }

    /**
     * Each constant's number is the value written on the wire as a varint for tag 3.
     */
    public enum ExecutionType implements WireEnum {
        EXECUTION_TYPE_THIS_DEVICE_ONLY(0),
        EXECUTION_TYPE_FOLLOWERS_ONLY(1),
        EXECUTION_TYPE_FULL_SITE(2);

        /**
         * Turns wire numbers into constants through fromValue; a number that fromValue maps to
         * null makes decode throw EnumConstantNotFoundException, which Description's decoder
         * catches.
         */
        public static final ProtoAdapter<ExecutionType> ADAPTER = new Adapter();
        private final int value;

        private static final class Adapter extends EnumAdapter<ExecutionType> {
            Adapter() {
                super(ExecutionType.class);
            }

            @Override
            protected ExecutionType fromValue(int value) {
                return ExecutionType.fromValue(value);
            }
        }

        private ExecutionType(int value2) {
            this.value = value2;
        }

        /**
         * Returns null for any number other than 0, 1 or 2, for example 7; the enum adapter treats
         * that null as an unknown constant.
         */
        public static ExecutionType fromValue(int value2) {
            if (value2 == 0) {
                return EXECUTION_TYPE_THIS_DEVICE_ONLY;
            }
            if (value2 == 1) {
                return EXECUTION_TYPE_FOLLOWERS_ONLY;
            }
            if (value2 != 2) {
                return null;
            }
            return EXECUTION_TYPE_FULL_SITE;
        }

        @Override
        public int getValue() {
            return this.value;
        }
    }

    /**
     * The constant's number is the varint written for tag 5.
     */
    public enum PostExecutionAction implements WireEnum {
        NO_ACTION(0),
        START_CENTRAL_SETTINGS(1);

        public static final ProtoAdapter<PostExecutionAction> ADAPTER = new Adapter();
        private final int value;

        private static final class Adapter extends EnumAdapter<PostExecutionAction> {
            Adapter() {
                super(PostExecutionAction.class);
            }

            @Override
            protected PostExecutionAction fromValue(int value) {
                return PostExecutionAction.fromValue(value);
            }
        }

        private PostExecutionAction(int value2) {
            this.value = value2;
        }

        /**
         * 0 maps to NO_ACTION and 1 to START_CENTRAL_SETTINGS; every other number returns null and
         * is handled as an unknown enum value.
         */
        public static PostExecutionAction fromValue(int value2) {
            if (value2 == 0) {
                return NO_ACTION;
            }
            if (value2 != 1) {
                return null;
            }
            return START_CENTRAL_SETTINGS;
        }

        @Override
        public int getValue() {
            return this.value;
        }
    }

    /**
     * There is no setter for mapSpffSn; entries are added straight to the public list, as decode
     * does.
     */
    public static final class Builder extends Message.Builder<Description, Builder> {
        public ActivationMetadata activationMetadata;
        public ExecutionType executionType;
        public Integer filesCount;
        /**
         * Starts as an empty mutable list so decode and callers can append without a null check.
         */
        public List<MapSpffSn> mapSpffSn = Internal.newMutableList();
        public PostExecutionAction postExecutionAction;

        public Builder setFilesCount(Integer value) {
            this.filesCount = value;
            return this;
        }

        public Builder setActivationMetadata(ActivationMetadata value) {
            this.activationMetadata = value;
            return this;
        }

        public Builder setExecutionType(ExecutionType value) {
            this.executionType = value;
            return this;
        }

        public Builder setPostExecutionAction(PostExecutionAction value) {
            this.postExecutionAction = value;
            return this;
        }

        @Override
        public Description build() {
            // Passes the builder's list to the constructor, which keeps its own immutable version,
            // so the builder can go on being edited afterwards.
            return new Description(this.filesCount, this.activationMetadata, this.executionType, this.mapSpffSn, this.postExecutionAction, super.buildUnknownFields());
        }
    }

    /**
     * Codec for Description, the one whose decode keeps unrecognised enum numbers as unknown
     * fields instead of failing.
     */
    private static final class Adapter extends ProtoAdapter<Description> {
        public Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Description.class);
        }

        @Override
        public int encodedSize(Description value) {
            // Sums the tagged size of each field, where null fields add nothing, plus one tagged
            // record per list element and the raw unknown bytes; encode must write exactly this
            // many bytes.
            return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.filesCount) + ActivationMetadata.ADAPTER.encodedSizeWithTag(2, value.activationMetadata) + ExecutionType.ADAPTER.encodedSizeWithTag(3, value.executionType) + MapSpffSn.ADAPTER.asRepeated().encodedSizeWithTag(4, value.mapSpffSn) + PostExecutionAction.ADAPTER.encodedSizeWithTag(5, value.postExecutionAction) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Description value) throws IOException {
            // Writes tags in ascending order 1 to 5, then the preserved unknown bytes.
            ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.filesCount);
            ActivationMetadata.ADAPTER.encodeWithTag(writer, 2, value.activationMetadata);
            ExecutionType.ADAPTER.encodeWithTag(writer, 3, value.executionType);
            // The repeated adapter writes each MapSpffSn as its own tag-4 record; an empty list
            // writes nothing.
            MapSpffSn.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.mapSpffSn);
            PostExecutionAction.ADAPTER.encodeWithTag(writer, 5, value.postExecutionAction);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Description decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                // nextTag returns -1 at the end of this message's span, which ends the loop.
                int nextTag = reader.nextTag();
                int tag = nextTag;
                if (nextTag == -1) {
                    break;
                }
                if (tag == 1) {
                    // Scalar tags overwrite on each occurrence, so the last value for a tag wins.
                    builder.setFilesCount((Integer) ProtoAdapter.UINT32.decode(reader));
                } else if (tag == 2) {
                    builder.setActivationMetadata(ActivationMetadata.ADAPTER.decode(reader));
                } else if (tag != 3) {
                    if (tag == 4) {
                        // Each tag-4 record appends one entry, keeping wire order; repeated
                        // records never overwrite one another.
                        builder.mapSpffSn.add(MapSpffSn.ADAPTER.decode(reader));
                    } else if (tag != 5) {
                        // Unrecognised tags are read with their own wire encoding and stored raw,
                        // so re-encoding writes them back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    } else {
                        // An unknown PostExecutionAction number throws rather than returning null;
                        // catching it keeps the message decodable.
                        try {
                            builder.setPostExecutionAction(PostExecutionAction.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // The raw number is stored as a varint unknown field under tag 5,
                            // leaving postExecutionAction null; for example, value 9 is written
                            // back unchanged by encode.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                    }
                } else {
                    try {
                        // Same handling for tag 3: an unrecognised ExecutionType number becomes an
                        // unknown varint field and executionType stays null.
                        builder.setExecutionType(ExecutionType.ADAPTER.decode(reader));
                    } catch (ProtoAdapter.EnumConstantNotFoundException e2) {
                        builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e2.value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public Description redact(Description value) {
            // Works on a builder copy so the original message is not changed; the enum fields and
            // filesCount are copied as they are.
            Builder builder = value.newBuilder();
            ActivationMetadata activationMetadata = builder.activationMetadata;
            if (activationMetadata != null) {
                builder.activationMetadata = (ActivationMetadata) ActivationMetadata.ADAPTER.redact(activationMetadata);
            }
            // Redacts each MapSpffSn in the builder's list in place through its own adapter.
            Internal.redactElements(builder.mapSpffSn, MapSpffSn.ADAPTER);
            // Unknown fields are dropped because their contents cannot be inspected.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Nested message with a bytes field spffHash (tag 1) and a string pn (tag 2), used both by
     * Description and by each MapSpffSn entry.
     */
    public static final class ActivationMetadata extends Message<ActivationMetadata, ActivationMetadata.Builder> {
        public static final ProtoAdapter<ActivationMetadata> ADAPTER = new Adapter();
        /**
         * Neither constructor nor decode applies this value; an absent spffHash stays null.
         */
        public static final ByteString DEFAULT_SPFF_HASH = ByteString.EMPTY;
        @WireField(adapter = "com.squareup.wire.ProtoAdapter#BYTES", tag = 1)
        public final ByteString spffHash;
        @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 2)
        public final String pn;

        /**
         * Convenience constructor for messages built in code, with no unknown fields.
         */
        public ActivationMetadata(ByteString spffHash2, String pn2) {
            this(spffHash2, pn2, ByteString.EMPTY);
        }

        public ActivationMetadata(ByteString spffHash2, String pn2, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.spffHash = spffHash2;
            this.pn = pn2;
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.spffHash = this.spffHash;
            builder.pn = this.pn;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof ActivationMetadata)) {
                return false;
            }
            ActivationMetadata o = (ActivationMetadata) other;
            // Unknown fields, the hash bytes and the pn text must all match for equality.
            return unknownFields().equals(o.unknownFields()) && Internal.equals(this.spffHash, o.spffHash) && Internal.equals(this.pn, o.pn);
        }

        @Override
        public int hashCode() {
            int result = this.hashCode;
            if (result != 0) {
                return result;
            }
            // hash = (u*37 + spffHash)*37 + pn, where u is the unknown-fields hash and each null
            // field counts as 0; the result is cached with 0 meaning not yet computed.
            int result2 = unknownFields().hashCode() * 37;
            ByteString byteString = this.spffHash;
            int i = 0;
            int result3 = (result2 + (byteString != null ? byteString.hashCode() : 0)) * 37;
            String str = this.pn;
            if (str != null) {
                i = str.hashCode();
            }
            int result4 = result3 + i;
            this.hashCode = result4;
            return result4;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (this.spffHash != null) {
                builder.append(", spff_hash=");
                builder.append(this.spffHash);
            }
            if (this.pn != null) {
                builder.append(", pn=");
                builder.append(this.pn);
            }
            // Drops the leading ", "; with neither field set the output is "ActivationMetadata{}".
            StringBuilder replace = builder.replace(0, 2, "ActivationMetadata{");
            replace.append('}');
            return replace.toString();
        }

        public static final class Builder extends Message.Builder<ActivationMetadata, Builder> {
            public String pn;
            public ByteString spffHash;

            public Builder setSpffHash(ByteString value) {
                this.spffHash = value;
                return this;
            }

            public Builder setPn(String value) {
                this.pn = value;
                return this;
            }

            @Override
            public ActivationMetadata build() {
                return new ActivationMetadata(this.spffHash, this.pn, super.buildUnknownFields());
            }
        }

        private static final class Adapter extends ProtoAdapter<ActivationMetadata> {
            public Adapter() {
                super(FieldEncoding.LENGTH_DELIMITED, ActivationMetadata.class);
            }

            @Override
            public int encodedSize(ActivationMetadata value) {
                // Null fields add nothing; unknown bytes are counted exactly as encode writes
                // them.
                return ProtoAdapter.BYTES.encodedSizeWithTag(1, value.spffHash) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.pn) + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, ActivationMetadata value) throws IOException {
                // Tag 1 is written before tag 2, followed by the preserved unknown bytes.
                ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.spffHash);
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.pn);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public ActivationMetadata decode(ProtoReader reader) throws IOException {
                // Same loop as the other decoders: a repeated tag overwrites the earlier value,
                // and other tags go to unknown fields.
                Builder builder = new Builder();
                long token = reader.beginMessage();
                while (true) {
                    int nextTag = reader.nextTag();
                    int tag = nextTag;
                    if (nextTag == -1) {
                        break;
                    } else if (tag == 1) {
                        builder.setSpffHash(ProtoAdapter.BYTES.decode(reader));
                    } else if (tag != 2) {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    } else {
                        builder.setPn(ProtoAdapter.STRING.decode(reader));
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            @Override
            public ActivationMetadata redact(ActivationMetadata value) {
                // With no nested messages, redact here only clears unknown fields and keeps
                // spffHash and pn as they are.
                Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }

    /**
     * One list entry of Description: a repeated list of file names (tag 1), an sn attribute (tag
     * 2) and a per-entry ActivationMetadata (tag 3).
     */
    public static final class MapSpffSn extends Message<MapSpffSn, MapSpffSn.Builder> {
        public static final ProtoAdapter<MapSpffSn> ADAPTER = new Adapter();
        @WireField(adapter = "commissioning.Description$ActivationMetadata#ADAPTER", tag = 3)
        public final ActivationMetadata fileActivationMetadata;
        @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REPEATED, tag = 1)
        public final List<String> fileName;
        @WireField(adapter = "types.Uint32#ADAPTER", tag = 2)
        public final Uint32Attribute sn;

        public MapSpffSn(List<String> fileName2, Uint32Attribute sn2, ActivationMetadata fileActivationMetadata2, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            // fileName is held through Internal.immutableCopyOf, and equals, hashCode and toString
            // call it without a null check, so it must be a list, possibly empty.
            this.fileName = Internal.immutableCopyOf("file_name", fileName2);
            this.sn = sn2;
            this.fileActivationMetadata = fileActivationMetadata2;
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            // Gives the builder its own mutable copy of the names, so appending to it leaves this
            // message unchanged.
            builder.fileName = Internal.copyOf("file_name", this.fileName);
            builder.sn = this.sn;
            builder.fileActivationMetadata = this.fileActivationMetadata;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof MapSpffSn)) {
                return false;
            }
            MapSpffSn o = (MapSpffSn) other;
            return unknownFields().equals(o.unknownFields()) && this.fileName.equals(o.fileName) && Internal.equals(this.sn, o.sn) && Internal.equals(this.fileActivationMetadata, o.fileActivationMetadata);
        }

        @Override
        public int hashCode() {
            int result = this.hashCode;
            if (result != 0) {
                return result;
            }
            // Folds in fields in tag order: ((u*37 + fileName)*37 + sn)*37 +
            // fileActivationMetadata, counting null as 0; the list hash is always included.
            int result2 = (((unknownFields().hashCode() * 37) + this.fileName.hashCode()) * 37) + (this.sn != null ? this.sn.hashCode() : 0);
            int result3 = (result2 * 37) + (this.fileActivationMetadata != null ? this.fileActivationMetadata.hashCode() : 0);
            this.hashCode = result3;
            return result3;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // An empty name list is omitted, and with nothing set the output is "MapSpffSn{}".
            if (!this.fileName.isEmpty()) {
                builder.append(", file_name=");
                builder.append(this.fileName);
            }
            if (this.sn != null) {
                builder.append(", sn=");
                builder.append(this.sn);
            }
            if (this.fileActivationMetadata != null) {
                builder.append(", file_activation_metadata=");
                builder.append(this.fileActivationMetadata);
            }
            StringBuilder replace = builder.replace(0, 2, "MapSpffSn{");
            replace.append('}');
            return replace.toString();
        }

        public static final class Builder extends Message.Builder<MapSpffSn, Builder> {
            public ActivationMetadata fileActivationMetadata;
            /**
             * Starts empty so decode can append names; like the other lists it has no setter.
             */
            public List<String> fileName = Internal.newMutableList();
            public Uint32Attribute sn;

            public Builder setSn(Uint32Attribute value) {
                this.sn = value;
                return this;
            }

            public Builder setFileActivationMetadata(ActivationMetadata value) {
                this.fileActivationMetadata = value;
                return this;
            }

            @Override
            public MapSpffSn build() {
                // The constructor keeps its own immutable version of the builder's list, so the
                // builder stays reusable.
                return new MapSpffSn(this.fileName, this.sn, this.fileActivationMetadata, super.buildUnknownFields());
            }
        }

        private static final class Adapter extends ProtoAdapter<MapSpffSn> {
            public Adapter() {
                super(FieldEncoding.LENGTH_DELIMITED, MapSpffSn.class);
            }

            @Override
            public int encodedSize(MapSpffSn value) {
                // Each file name is its own tag-1 record, so the repeated adapter sums one tagged
                // string per element.
                return ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.fileName) + Uint32Attribute.ADAPTER.encodedSizeWithTag(2, value.sn) + ActivationMetadata.ADAPTER.encodedSizeWithTag(3, value.fileActivationMetadata) + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, MapSpffSn value) throws IOException {
                // Names go out first, one record each, in list order, followed by tags 2 and 3 and
                // then the unknown bytes.
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.fileName);
                Uint32Attribute.ADAPTER.encodeWithTag(writer, 2, value.sn);
                ActivationMetadata.ADAPTER.encodeWithTag(writer, 3, value.fileActivationMetadata);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public MapSpffSn decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();
                while (true) {
                    int nextTag = reader.nextTag();
                    int tag = nextTag;
                    if (nextTag == -1) {
                        break;
                    } else if (tag == 1) {
                        // Each tag-1 record appends one name, so names keep their wire order, and
                        // duplicates are kept.
                        builder.fileName.add(ProtoAdapter.STRING.decode(reader));
                    } else if (tag == 2) {
                        builder.setSn(Uint32Attribute.ADAPTER.decode(reader));
                    } else if (tag != 3) {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Unrecognised tags are stored raw and written back by encode.
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    } else {
                        builder.setFileActivationMetadata(ActivationMetadata.ADAPTER.decode(reader));
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            @Override
            public MapSpffSn redact(MapSpffSn value) {
                // Redacts the two nested messages through their adapters, keeps the file names and
                // drops unknown fields.
                Builder builder = value.newBuilder();
                Uint32Attribute uint32Attribute = builder.sn;
                if (uint32Attribute != null) {
                    builder.sn = (Uint32Attribute) Uint32Attribute.ADAPTER.redact(uint32Attribute);
                }
                ActivationMetadata activationMetadata = builder.fileActivationMetadata;
                if (activationMetadata != null) {
                    builder.fileActivationMetadata = (ActivationMetadata) ActivationMetadata.ADAPTER.redact(activationMetadata);
                }
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }
}
