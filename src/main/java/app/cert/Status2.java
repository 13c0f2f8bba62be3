/*
 * Defines an immutable protobuf status message on the Wire runtime. It holds a string-keyed map of
 * per-file states, a serial number, upgrade and device-mode enums, two unsigned counters and three
 * nested messages. Instances come from StatusBuilder, either directly or through
 * StatusAdapter.decode, which reads tags 1 to 9 into the builder and keeps every other tag as
 * unknown fields so that encode writes them back. The nested FileState message uses the same
 * builder-and-adapter pattern for each map value, and four enums translate wire numbers through
 * fromValue. Equality and hashing include unknown fields, while redaction drops them.
 */
package app.cert;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import app.device.Battery;
import app.device.ControllerType;
import app.wire.Features;
import app.wire.LanguageState;
import okio.ByteString;

import java.io.IOException;
import java.util.Map;

/**
 * Message subclass whose fields are all final; to change a value, call newBuilder, set fields on
 * the builder and call build.
 */
public final class Status2 extends Message<Status2, Status2.StatusBuilder> {
    /**
     * One shared adapter instance; the constructor hands it to the Message base, so every Status2
     * encodes and decodes through StatusAdapter.
     */
    public static final ProtoAdapter<Status2> ADAPTER = new StatusAdapter();
    /**
     * These defaults are never applied by the constructor, build or decode, so a field missing
     * from the wire stays null and callers must substitute the constant themselves.
     */
    public static final UpgradeStatus DEFAULT_UPGRADE_STATUS = UpgradeStatus.idle;
    public static final Integer DEFAULT_TOTAL_TIME = 0;
    /**
     * Aliases the same boxed zero as DEFAULT_TOTAL_TIME, so changing that initializer changes both
     * defaults.
     */
    public static final Integer DEFAULT_TOTAL_PROGRESS = DEFAULT_TOTAL_TIME;
    public static final DeviceMode DEFAULT_DEVICE_MODE = DeviceMode.COMMISSIONING;
    /**
     * Each tag number here must match the matching case in decode and the encodeWithTag and
     * encodedSizeWithTag calls, or a field would be written under one tag and read under another.
     */
    @WireField(adapter = "commissioning.Status$FileState#ADAPTER", keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final Map<String, FileState> fileState;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 2)
    public final String serialNumber;
    @WireField(adapter = "commissioning.Status$UpgradeStatus#ADAPTER", tag = 3)
    public final UpgradeStatus upgradeStatus;
    /**
     * uint32 values are held in a Java Integer, so wire values at or above 2^31 read back as
     * negative ints; the same applies to totalProgress.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 4)
    public final Integer totalTime;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 5)
    public final Integer totalProgress;
    @WireField(adapter = "commissioning.Status$DeviceMode#ADAPTER", tag = 6)
    public final DeviceMode deviceMode;
    @WireField(adapter = "commissioning.Notification#ADAPTER", tag = 7)
    public final Notification notification;
    @WireField(adapter = "features.Features#ADAPTER", tag = 8)
    public final Features features;
    @WireField(adapter = "features.LanguageState#ADAPTER", tag = 9)
    public final LanguageState languageState;

    /**
     * Parameter order must match the call in StatusBuilder.build; unknownFields goes to the
     * Message base together with ADAPTER.
     */
    public Status2(Map<String, FileState> fileState2, String serialNumber2, UpgradeStatus upgradeStatus2, Integer totalTime2, Integer totalProgress2, DeviceMode deviceMode2, Notification notification2, Features features2, LanguageState languageState2, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // hashCode and toString dereference this map without a null check, so it must never be
        // null; StatusBuilder supplies an empty map by default.
        this.fileState = Internal.immutableCopyOf("file_state", fileState2);
        this.serialNumber = serialNumber2;
        this.upgradeStatus = upgradeStatus2;
        this.totalTime = totalTime2;
        this.totalProgress = totalProgress2;
        this.deviceMode = deviceMode2;
        this.notification = notification2;
        this.features = features2;
        this.languageState = languageState2;
    }

    /**
     * Copies every field plus the unknown fields into a fresh builder, so an immediate build
     * yields an equal message; a field added to Status2 but not copied here would be silently lost
     * by redact, which starts from this builder.
     */
    public StatusBuilder newBuilder() {
        StatusBuilder builder = new StatusBuilder();
        builder.fileStates = Internal.copyOf("file_state", this.fileState);
        builder.serialNumber = this.serialNumber;
        builder.upgradeStatus = this.upgradeStatus;
        builder.totalTime = this.totalTime;
        builder.totalProgress = this.totalProgress;
        builder.deviceMode = this.deviceMode;
        builder.notification = this.notification;
        builder.features = this.features;
        builder.languageState = this.languageState;
        // Carrying unknown fields over keeps tags this code does not understand through a builder
        // round trip.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Status2)) {
            return false;
        }
        Status2 other = (Status2) o;
        // Evaluates to false as soon as any comparison differs and to true only when all of them
        // match, so two messages with equal known fields but different unknown bytes are unequal.
        return !unknownFields().equals(other.unknownFields()) || !this.fileState.equals(other.fileState) || !Internal.equals(this.serialNumber, other.serialNumber) || !Internal.equals(this.upgradeStatus, other.upgradeStatus) || !Internal.equals(this.totalTime, other.totalTime) || !Internal.equals(this.totalProgress, other.totalProgress) || !Internal.equals(this.deviceMode, other.deviceMode) || !Internal.equals(this.notification, other.notification) || !Internal.equals(this.features, other.features) || !Internal.equals(this.languageState, other.languageState) ? false : true;
    }

    public int hashCode() {
        // The hashCode field comes from Message, and 0 means not yet computed; a message whose
        // hash really comes out as 0 is recomputed on every call, which gives the same result
        // because all fields are final.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Horner-style mixing with base 37, where an absent field adds 0. With unknown-fields hash
        // u, map hash m and serial hash s, the value after the serial step is ((u*37 + m)*37 +
        // s)*37. Integer overflow wraps silently, which is acceptable for a hash.
        int hashCode = unknownFields().hashCode() * 37;
        int hashCode2 = this.fileState.hashCode();
        int i = (((hashCode + hashCode2) * 37) + (this.serialNumber != null ? this.serialNumber.hashCode() : 0)) * 37;
        int hashCode3 = this.upgradeStatus != null ? this.upgradeStatus.hashCode() : 0;
        int hashCode4 = (((i + hashCode3) * 37) + (this.totalTime != null ? this.totalTime.hashCode() : 0)) * 37;
        int hashCode5 = this.totalProgress != null ? this.totalProgress.hashCode() : 0;
        int hashCode6 = (((hashCode4 + hashCode5) * 37) + (this.deviceMode != null ? this.deviceMode.hashCode() : 0)) * 37;
        int hashCode7 = this.notification != null ? this.notification.hashCode() : 0;
        int i2 = (hashCode6 + hashCode7) * 37;
        int hashCode8 = this.features != null ? this.features.hashCode() : 0;
        int result2 = ((i2 + hashCode8) * 37) + (this.languageState != null ? this.languageState.hashCode() : 0);
        this.hashCode = result2;
        return result2;
    }

    /**
     * Lists only present fields and leaves out null fields and an empty map, each entry prefixed
     * with ", ".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (!this.fileState.isEmpty()) {
            sb.append(", file_state=");
            sb.append(this.fileState);
        }
        if (this.serialNumber != null) {
            sb.append(", serial_number=");
            sb.append(this.serialNumber);
        }
        if (this.upgradeStatus != null) {
            sb.append(", upgrade_status=");
            sb.append(this.upgradeStatus);
        }
        if (this.totalTime != null) {
            sb.append(", total_time=");
            sb.append(this.totalTime);
        }
        if (this.totalProgress != null) {
            sb.append(", total_progress=");
            sb.append(this.totalProgress);
        }
        if (this.deviceMode != null) {
            sb.append(", device_mode=");
            sb.append(this.deviceMode);
        }
        if (this.notification != null) {
            sb.append(", notification=");
            sb.append(this.notification);
        }
        if (this.features != null) {
            sb.append(", features=");
            sb.append(this.features);
        }
        if (this.languageState != null) {
            sb.append(", language_state=");
            sb.append(this.languageState);
        }
        // Replaces the leading ", " with the prefix. For example, ", serial_number=A1" becomes
        // "Status{serial_number=A1}". With nothing appended, the builder is empty,
        // StringBuilder.replace clamps the end index to 0, and the result is "Status{}".
        return sb.replace(0, 2, "Status{").append('}').toString();
    }

    /**
     * LENGTH_DELIMITED because an embedded Status2 is written as a length-prefixed block.
     */
    private static final class StatusAdapter extends ProtoAdapter<Status2> {
        /**
         * The map adapter writes each entry as its own tag-1 record containing a string key and a
         * FileState value.
         */
        private final ProtoAdapter<Map<String, FileState>> fileStateAdapter = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, FileState.ADAPTER);

        public StatusAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Status2.class);
        }

        /**
         * Reads fields into a fresh builder until the message ends, then builds once, so the
         * immutable copy of the map is made a single time.
         */
        public Status2 decode(ProtoReader reader) throws IOException {
            StatusBuilder builder = new StatusBuilder();
            // The token from beginMessage must be passed to endMessage after the loop; nextTag
            // returns -1 when this message's bytes are used up.
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                int nextTag2 = nextTag;
                if (nextTag == -1) {
                    break;
                }
                switch (nextTag2) {
                    case 1:
                        // Each tag-1 record decodes to a one-entry map that is merged into the
                        // builder, so a repeated key keeps the last value: "a"->X followed by
                        // "a"->Y leaves "a"->Y.
                        builder.fileStates.putAll(this.fileStateAdapter.decode(reader));
                        break;
                    case 2:
                        // Scalar setters overwrite, so if a tag appears more than once, its last
                        // occurrence wins.
                        builder.setSerialNumber(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        try {
                            // When fromValue returns null, the enum adapter throws
                            // EnumConstantNotFoundException. The raw number is then kept as a
                            // VARINT unknown field under tag 3, so re-encoding preserves it while
                            // upgradeStatus keeps its prior value (null if unset). For example,
                            // wire value 9 becomes the unknown field (3, 9).
                            builder.setUpgradeStatus(UpgradeStatus.ADAPTER.decode(reader));
                            break;
                        } catch (EnumConstantNotFoundException e) {
                            builder.addUnknownField(nextTag2, FieldEncoding.VARINT, Long.valueOf((long) e.value));
                            break;
                        }
                    case 4:
                        builder.setTotalTime(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 5:
                        builder.setTotalProgress(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 6:
                        try {
                            // Same fallback as tag 3: an unlisted device-mode number survives as
                            // an unknown VARINT under tag 6.
                            builder.setDeviceMode(DeviceMode.ADAPTER.decode(reader));
                            break;
                        } catch (EnumConstantNotFoundException e2) {
                            builder.addUnknownField(nextTag2, FieldEncoding.VARINT, Long.valueOf((long) e2.value));
                            break;
                        }
                    case 7:
                        // Nested messages go through their own adapters; a second occurrence of
                        // tag 7, 8 or 9 replaces the earlier value instead of merging with it.
                        builder.setNotification(Notification.ADAPTER.decode(reader));
                        break;
                    case 8:
                        builder.setFeatures(Features.ADAPTER.decode(reader));
                        break;
                    case 9:
                        builder.setLanguageState(LanguageState.ADAPTER.decode(reader));
                        break;
                    default:
                        // For unrecognised tags, peekFieldEncoding reports the wire type of the
                        // current field, and that type's raw adapter reads the value so it can be
                        // stored and written back unchanged.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Builder<Status2, StatusBuilder> builder2 = builder;
                        int i = nextTag2;
                        builder2.addUnknownField(i, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
            // endMessage must follow the loop so the reader leaves this message's bounds; build
            // then creates the immutable result.
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Writes the known fields in ascending tag order, then appends the unknown bytes. Unknown
         * fields therefore always follow the known ones, whatever their position in the input.
         */
        public void encode(ProtoWriter writer, Status2 value) throws IOException {
            this.fileStateAdapter.encodeWithTag(writer, 1, value.fileState);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.serialNumber);
            UpgradeStatus.ADAPTER.encodeWithTag(writer, 3, value.upgradeStatus);
            ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.totalTime);
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.totalProgress);
            DeviceMode.ADAPTER.encodeWithTag(writer, 6, value.deviceMode);
            Notification.ADAPTER.encodeWithTag(writer, 7, value.notification);
            Features.ADAPTER.encodeWithTag(writer, 8, value.features);
            LanguageState.ADAPTER.encodeWithTag(writer, 9, value.languageState);
            writer.writeBytes(value.unknownFields());
        }

        public int encodedSize(Status2 value) {
            // Must add up exactly what encode writes, term for term; if a field is added to encode
            // but not here, an enclosing message would get a wrong length prefix.
            return this.fileStateAdapter.encodedSizeWithTag(1, value.fileState) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.serialNumber) + UpgradeStatus.ADAPTER.encodedSizeWithTag(3, value.upgradeStatus) + ProtoAdapter.UINT32.encodedSizeWithTag(4, value.totalTime) + ProtoAdapter.UINT32.encodedSizeWithTag(5, value.totalProgress) + DeviceMode.ADAPTER.encodedSizeWithTag(6, value.deviceMode) + Notification.ADAPTER.encodedSizeWithTag(7, value.notification) + Features.ADAPTER.encodedSizeWithTag(8, value.features) + LanguageState.ADAPTER.encodedSizeWithTag(9, value.languageState) + value.unknownFields().size();
        }

        /**
         * Returns a copy in which the nested messages and map values are redacted by their own
         * adapters. Enums, counters and the serial number are kept as they are, and unknown fields
         * are cleared because their content cannot be inspected.
         */
        public Status2 redact(Status2 value) {
            StatusBuilder builder = value.newBuilder();
            // Redacts each FileState value in the builder's map and leaves the keys unchanged.
            Internal.redactElements(builder.fileStates, FileState.ADAPTER);
            if (builder.notification != null) {
                builder.notification = Notification.ADAPTER.redact(builder.notification);
            }
            if (builder.features != null) {
                builder.features = Features.ADAPTER.redact(builder.features);
            }
            if (builder.languageState != null) {
                builder.languageState = LanguageState.ADAPTER.redact(builder.languageState);
            }
            // Clearing here means a redacted message never carries the unknown tags of its source.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable builder with public fields and chaining setters; fileStates has no setter and is
     * filled by putting entries into the map directly.
     */
    public static final class StatusBuilder extends Builder<Status2, StatusBuilder> {
        public DeviceMode deviceMode;
        public Notification notification;
        public String serialNumber;
        public Integer totalProgress;
        public Integer totalTime;
        public UpgradeStatus upgradeStatus;
        /**
         * Starts as an empty mutable map so decode can merge entries into it and build never
         * passes a null map to the constructor.
         */
        public Map<String, FileState> fileStates = Internal.newMutableMap();
        public Features features;
        public LanguageState languageState;

        public StatusBuilder setSerialNumber(String serialNumber2) {
            this.serialNumber = serialNumber2;
            return this;
        }

        public StatusBuilder setUpgradeStatus(UpgradeStatus upgradeStatus2) {
            this.upgradeStatus = upgradeStatus2;
            return this;
        }

        public StatusBuilder setTotalTime(Integer totalTime2) {
            this.totalTime = totalTime2;
            return this;
        }

        public StatusBuilder setTotalProgress(Integer totalProgress2) {
            this.totalProgress = totalProgress2;
            return this;
        }

        public StatusBuilder setDeviceMode(DeviceMode deviceMode2) {
            this.deviceMode = deviceMode2;
            return this;
        }

        public StatusBuilder setNotification(Notification notification2) {
            this.notification = notification2;
            return this;
        }

        public StatusBuilder setFeatures(Features features2) {
            this.features = features2;
            return this;
        }

        public StatusBuilder setLanguageState(LanguageState languageState2) {
            this.languageState = languageState2;
            return this;
        }

        /**
         * Passes fields in constructor order and gathers the unknown fields collected by
         * addUnknownField or addUnknownFields.
         */
        public Status2 build() {
            return new Status2(this.fileStates, this.serialNumber, this.upgradeStatus, this.totalTime, this.totalProgress, this.deviceMode, this.notification, this.features, this.languageState, super.buildUnknownFields());
        }
    }

    /**
     * Value type of the status map: an immutable per-file record with enums for type, status,
     * error and controller, two uint32 counters and one Battery message, sharing the
     * builder-and-adapter pattern of Status2.
     */
    public static final class FileState extends Message<FileState, FileState.FileStateBuilder> {
        public static final ProtoAdapter<FileState> ADAPTER = new FileStateAdapter();
        /**
         * As in Status2, these defaults are never applied during decode or build, so absent fields
         * read as null; DEFAULT_EXECUTION_PROGRESS aliases the same boxed zero as DEFAULT_RETRY.
         */
        public static final ModuleType DEFAULT_FILE_TYPE = ModuleType.PORTIA;
        public static final Integer DEFAULT_RETRY = 0;
        public static final FileStatus DEFAULT_FILE_STATUS = FileStatus.none;
        public static final Integer DEFAULT_EXECUTION_PROGRESS = DEFAULT_RETRY;
        public static final ErrorType DEFAULT_ERROR_TYPE = ErrorType.NONE;
        public static final ControllerType DEFAULT_CONTROLLER_TYPE = ControllerType.PORTIA;
        /**
         * Tags 1 to 7 here must stay in step with the cases in FileStateAdapter.decode and with
         * encode and encodedSize.
         */
        @WireField(adapter = "commissioning.FileType#ADAPTER", tag = 1)
        public final ModuleType fileType;
        @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 2)
        public final Integer retry;
        @WireField(adapter = "commissioning.Status$FileStatus#ADAPTER", tag = 3)
        public final FileStatus fileStatus;
        @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 4)
        public final Integer executionProgress;
        @WireField(adapter = "commissioning.Status$ErrorType#ADAPTER", tag = 5)
        public final ErrorType errorType;
        @WireField(adapter = "general_types.ControllerType#ADAPTER", tag = 6)
        public final ControllerType controllerType;
        /**
         * Holds a single Battery message under tag 7, not a repeated field.
         */
        @WireField(adapter = "general_types.Battery#ADAPTER", tag = 7)
        public final Battery batteries;

        /**
         * Stores every argument as given; the parameter order must match FileStateBuilder.build.
         */
        public FileState(ModuleType fileType2, Integer retry2, FileStatus fileStatus2, Integer executionProgress2, ErrorType errorType2, ControllerType controllerType2, Battery batteries2, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.fileType = fileType2;
            this.retry = retry2;
            this.fileStatus = fileStatus2;
            this.executionProgress = executionProgress2;
            this.errorType = errorType2;
            this.controllerType = controllerType2;
            this.batteries = batteries2;
        }

        /**
         * Copies all seven fields and the unknown fields, so redact starts from a complete copy; a
         * new field must be added here too.
         */
        public FileStateBuilder newBuilder() {
            FileStateBuilder builder = new FileStateBuilder();
            builder.fileType = this.fileType;
            builder.retry = this.retry;
            builder.fileStatus = this.fileStatus;
            builder.executionProgress = this.executionProgress;
            builder.errorType = this.errorType;
            builder.controllerType = this.controllerType;
            builder.batteries = this.batteries;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof FileState)) {
                return false;
            }
            FileState other = (FileState) o;
            // True only when the unknown fields and all seven fields compare equal.
            return !unknownFields().equals(other.unknownFields()) || !Internal.equals(this.fileType, other.fileType) || !Internal.equals(this.retry, other.retry) || !Internal.equals(this.fileStatus, other.fileStatus) || !Internal.equals(this.executionProgress, other.executionProgress) || !Internal.equals(this.errorType, other.errorType) || !Internal.equals(this.controllerType, other.controllerType) || !Internal.equals(this.batteries, other.batteries) ? false : true;
        }

        /**
         * Cached like Status2.hashCode, with 0 meaning not computed. With every field null and
         * unknown-fields hash u, each of the seven steps multiplies by 37 and adds 0, giving
         * u*37^7 modulo 2^32.
         */
        public int hashCode() {
            int result = this.hashCode;
            if (result != 0) {
                return result;
            }
            int hashCode = unknownFields().hashCode() * 37;
            int hashCode2 = this.fileType != null ? this.fileType.hashCode() : 0;
            int i = (hashCode + hashCode2) * 37;
            int hashCode3 = this.retry != null ? this.retry.hashCode() : 0;
            int i2 = (i + hashCode3) * 37;
            int hashCode4 = this.fileStatus != null ? this.fileStatus.hashCode() : 0;
            int i3 = (i2 + hashCode4) * 37;
            int hashCode5 = this.executionProgress != null ? this.executionProgress.hashCode() : 0;
            int i4 = (i3 + hashCode5) * 37;
            int hashCode6 = this.errorType != null ? this.errorType.hashCode() : 0;
            int i5 = (i4 + hashCode6) * 37;
            int hashCode7 = this.controllerType != null ? this.controllerType.hashCode() : 0;
            int i6 = (i5 + hashCode7) * 37;
            int hashCode8 = this.batteries != null ? this.batteries.hashCode() : 0;
            int result2 = i6 + hashCode8;
            this.hashCode = result2;
            return result2;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (this.fileType != null) {
                sb.append(", file_type=");
                sb.append(this.fileType);
            }
            if (this.retry != null) {
                sb.append(", retry=");
                sb.append(this.retry);
            }
            if (this.fileStatus != null) {
                sb.append(", file_status=");
                sb.append(this.fileStatus);
            }
            if (this.executionProgress != null) {
                sb.append(", execution_progress=");
                sb.append(this.executionProgress);
            }
            if (this.errorType != null) {
                sb.append(", error_type=");
                sb.append(this.errorType);
            }
            if (this.controllerType != null) {
                sb.append(", controller_type=");
                sb.append(this.controllerType);
            }
            if (this.batteries != null) {
                sb.append(", batteries=");
                sb.append(this.batteries);
            }
            // Replaces the first ", " with "FileState{", and yields "FileState{}" when no field is
            // set.
            return sb.replace(0, 2, "FileState{").append('}').toString();
        }

        /**
         * Adapter for FileState values, used both directly and as the value adapter in the Status2
         * map adapter.
         */
        private static final class FileStateAdapter extends ProtoAdapter<FileState> {
            public FileStateAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, FileState.class);
            }

            /**
             * Same loop as StatusAdapter.decode: each field's last occurrence wins, and
             * unrecognised tags are kept as unknown fields.
             */
            public FileState decode(ProtoReader reader) throws IOException {
                FileStateBuilder builder = new FileStateBuilder();
                long token = reader.beginMessage();
                while (true) {
                    int nextTag = reader.nextTag();
                    int nextTag2 = nextTag;
                    if (nextTag == -1) {
                        break;
                    }
                    switch (nextTag2) {
                        case 1:
                            try {
                                // An unlisted module-type number is kept as an unknown VARINT
                                // under tag 1 instead of failing the whole decode; tags 3, 5 and 6
                                // use the same fallback.
                                builder.setFileType(ModuleType.ADAPTER.decode(reader));
                                break;
                            } catch (EnumConstantNotFoundException e) {
                                builder.addUnknownField(nextTag2, FieldEncoding.VARINT, Long.valueOf((long) e.value));
                                break;
                            }
                        case 2:
                            builder.setRetry(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 3:
                            try {
                                builder.setFileStatus(FileStatus.ADAPTER.decode(reader));
                                break;
                            } catch (EnumConstantNotFoundException e2) {
                                builder.addUnknownField(nextTag2, FieldEncoding.VARINT, Long.valueOf((long) e2.value));
                                break;
                            }
                        case 4:
                            builder.setExecutionProgress(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 5:
                            try {
                                builder.setErrorType(ErrorType.ADAPTER.decode(reader));
                                break;
                            } catch (EnumConstantNotFoundException e3) {
                                builder.addUnknownField(nextTag2, FieldEncoding.VARINT, Long.valueOf((long) e3.value));
                                break;
                            }
                        case 6:
                            try {
                                // ControllerType comes from another package but follows the same
                                // contract, so an unknown number lands in the unknown fields under
                                // tag 6.
                                builder.setControllerType(ControllerType.ADAPTER.decode(reader));
                                break;
                            } catch (EnumConstantNotFoundException e4) {
                                builder.addUnknownField(nextTag2, FieldEncoding.VARINT, Long.valueOf((long) e4.value));
                                break;
                            }
                        case 7:
                            builder.setBatteries(Battery.ADAPTER.decode(reader));
                            break;
                        default:
                            // Preserves any other tag with its own wire type, so newer senders'
                            // fields survive a decode and encode round trip.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            FileStateBuilder fileStateBuilder = builder;
                            int i = nextTag2;
                            fileStateBuilder.addUnknownField(i, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            /**
             * Writes tags 1 to 7 in order, then the unknown bytes after them.
             */
            public void encode(ProtoWriter writer, FileState value) throws IOException {
                ModuleType.ADAPTER.encodeWithTag(writer, 1, value.fileType);
                ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.retry);
                FileStatus.ADAPTER.encodeWithTag(writer, 3, value.fileStatus);
                ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.executionProgress);
                ErrorType.ADAPTER.encodeWithTag(writer, 5, value.errorType);
                ControllerType.ADAPTER.encodeWithTag(writer, 6, value.controllerType);
                Battery.ADAPTER.encodeWithTag(writer, 7, value.batteries);
                writer.writeBytes(value.unknownFields());
            }

            public int encodedSize(FileState value) {
                // Must mirror encode exactly, because the Status2 map adapter relies on this size
                // to length-prefix each map value.
                return ModuleType.ADAPTER.encodedSizeWithTag(1, value.fileType) + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.retry) + FileStatus.ADAPTER.encodedSizeWithTag(3, value.fileStatus) + ProtoAdapter.UINT32.encodedSizeWithTag(4, value.executionProgress) + ErrorType.ADAPTER.encodedSizeWithTag(5, value.errorType) + ControllerType.ADAPTER.encodedSizeWithTag(6, value.controllerType) + Battery.ADAPTER.encodedSizeWithTag(7, value.batteries) + value.unknownFields().size();
            }

            /**
             * Only the nested Battery message can hold redactable data here; enums and counters
             * are kept, and unknown fields are dropped.
             */
            public FileState redact(FileState value) {
                FileStateBuilder builder = value.newBuilder();
                if (builder.batteries != null) {
                    builder.batteries = Battery.ADAPTER.redact(builder.batteries);
                }
                builder.clearUnknownFields();
                return builder.build();
            }
        }

        /**
         * Mutable builder with chaining setters; unset fields stay null and are passed to the
         * constructor as null.
         */
        public static final class FileStateBuilder extends Builder<FileState, FileStateBuilder> {
            public Battery batteries;
            public ControllerType controllerType;
            public ErrorType errorType;
            public Integer executionProgress;
            public FileStatus fileStatus;
            public ModuleType fileType;
            public Integer retry;

            public FileStateBuilder setFileType(ModuleType fileType2) {
                this.fileType = fileType2;
                return this;
            }

            public FileStateBuilder setRetry(Integer retry2) {
                this.retry = retry2;
                return this;
            }

            public FileStateBuilder setFileStatus(FileStatus fileStatus2) {
                this.fileStatus = fileStatus2;
                return this;
            }

            public FileStateBuilder setExecutionProgress(Integer executionProgress2) {
                this.executionProgress = executionProgress2;
                return this;
            }

            public FileStateBuilder setErrorType(ErrorType errorType2) {
                this.errorType = errorType2;
                return this;
            }

            public FileStateBuilder setControllerType(ControllerType controllerType2) {
                this.controllerType = controllerType2;
                return this;
            }

            public FileStateBuilder setBatteries(Battery batteries2) {
                this.batteries = batteries2;
                return this;
            }

            /**
             * Builds a new immutable FileState from the current field values and the collected
             * unknown fields.
             */
            public FileState build() {
                return new FileState(this.fileType, this.retry, this.fileStatus, this.executionProgress, this.errorType, this.controllerType, this.batteries, super.buildUnknownFields());
            }
        }
    }

    /**
     * Upgrade state with wire numbers 0 to 4; each constant's number is what goes on the wire, so
     * renumbering would break compatibility with existing encoded data.
     */
    public enum UpgradeStatus implements WireEnum {
        idle(0),
        upgrading(1),
        upgrade_error(2),
        central_commissioning_in_progress(3),
        receiving_files(4);

        /**
         * EnumAdapter-based adapter; it encodes through getValue and decodes through fromValue,
         * throwing when fromValue returns null.
         */
        public static final ProtoAdapter<UpgradeStatus> ADAPTER = new UpgradeStatusAdapter();
        private final int value;

        private static final class UpgradeStatusAdapter extends EnumAdapter<UpgradeStatus> {
            UpgradeStatusAdapter() {
                super(UpgradeStatus.class);
            }

            protected UpgradeStatus fromValue(int value) {
                return UpgradeStatus.fromValue(value);
            }
        }

        private UpgradeStatus(int value2) {
            this.value = value2;
        }

        /**
         * Maps a wire number to a constant by explicit comparison: 4 gives receiving_files, and
         * any number outside 0 to 4, such as 5 or -1, gives null, which makes the adapter throw so
         * that decode stores the number as an unknown field.
         */
        public static UpgradeStatus fromValue(int value2) {
            if (value2 == 0) {
                return idle;
            }
            if (value2 == 1) {
                return upgrading;
            }
            if (value2 == 2) {
                return upgrade_error;
            }
            if (value2 == 3) {
                return central_commissioning_in_progress;
            }
            if (value2 != 4) {
                return null;
            }
            return receiving_files;
        }

        /**
         * Wire number used when this constant is encoded.
         */
        public int getValue() {
            return this.value;
        }
    }

    /**
     * Device mode with wire numbers 0 to 2, where 0 is COMMISSIONING and is also the Status2
     * default.
     */
    public enum DeviceMode implements WireEnum {
        COMMISSIONING(0),
        PRE_COMMISSIONING_NOT_ACTIVATED(1),
        PRE_COMMISSIONING_ACTIVATED(2);

        public static final ProtoAdapter<DeviceMode> ADAPTER = new DeviceModeAdapter();
        private final int value;

        private static final class DeviceModeAdapter extends EnumAdapter<DeviceMode> {
            DeviceModeAdapter() {
                super(DeviceMode.class);
            }

            protected DeviceMode fromValue(int value) {
                return DeviceMode.fromValue(value);
            }
        }

        private DeviceMode(int value2) {
            this.value = value2;
        }

        /**
         * Returns the constant for 0, 1 or 2 and null for anything else; for example, 3 gives
         * null.
         */
        public static DeviceMode fromValue(int value2) {
            if (value2 == 0) {
                return COMMISSIONING;
            }
            if (value2 == 1) {
                return PRE_COMMISSIONING_NOT_ACTIVATED;
            }
            if (value2 != 2) {
                return null;
            }
            return PRE_COMMISSIONING_ACTIVATED;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Per-file processing state with wire numbers 0 to 4, where none (0) is the FileState default.
     */
    public enum FileStatus implements WireEnum {
        none(0),
        uploaded(1),
        processing(2),
        error(3),
        done(4);

        public static final ProtoAdapter<FileStatus> ADAPTER = new FileStatusAdapter();
        private final int value;

        private static final class FileStatusAdapter extends EnumAdapter<FileStatus> {
            FileStatusAdapter() {
                super(FileStatus.class);
            }

            protected FileStatus fromValue(int value) {
                return FileStatus.fromValue(value);
            }
        }

        private FileStatus(int value2) {
            this.value = value2;
        }

        /**
         * Same explicit mapping as UpgradeStatus.fromValue: 3 gives error, 4 gives done, and any
         * other number outside 0 to 4 gives null.
         */
        public static FileStatus fromValue(int value2) {
            if (value2 == 0) {
                return none;
            }
            if (value2 == 1) {
                return uploaded;
            }
            if (value2 == 2) {
                return processing;
            }
            if (value2 == 3) {
                return error;
            }
            if (value2 != 4) {
                return null;
            }
            return done;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Per-file error code with wire numbers 0 to 8, where NONE (0) is the FileState default.
     */
    public enum ErrorType implements WireEnum {
        NONE(0),
        ERR_HASH_VERIFICATION(1),
        ERR_FILE_SIGNATURE(2),
        ERR_HASH_MISSING(3),
        ERR_HASH_WRONG_SN(4),
        ERR_INSUFFICIENT_STORAGE(5),
        ERR_OTHER(6),
        ERR_TARGET_TYPE(7),
        ERR_WRONG_PN(8);

        public static final ProtoAdapter<ErrorType> ADAPTER = new ErrorTypeAdapter();
        private final int value;

        private static final class ErrorTypeAdapter extends EnumAdapter<ErrorType> {
            ErrorTypeAdapter() {
                super(ErrorType.class);
            }

            protected ErrorType fromValue(int value) {
                return ErrorType.fromValue(value);
            }
        }

        private ErrorType(int value2) {
            this.value = value2;
        }

        /**
         * The switch maps 0 to 8 onto constants in declaration order, for example 5 to
         * ERR_INSUFFICIENT_STORAGE, and returns null for anything else, which makes decode keep
         * the number as an unknown tag-5 field.
         */
        public static ErrorType fromValue(int value2) {
            switch (value2) {
                case 0:
                    return NONE;
                case 1:
                    return ERR_HASH_VERIFICATION;
                case 2:
                    return ERR_FILE_SIGNATURE;
                case 3:
                    return ERR_HASH_MISSING;
                case 4:
                    return ERR_HASH_WRONG_SN;
                case 5:
                    return ERR_INSUFFICIENT_STORAGE;
                case 6:
                    return ERR_OTHER;
                case 7:
                    return ERR_TARGET_TYPE;
                case 8:
                    return ERR_WRONG_PN;
                default:
                    return null;
            }
        }

        public int getValue() {
            return this.value;
        }
    }
}
