/*
 * Defines an immutable protocol-buffer message describing a grid code entry, along with the Wire
 * adapter that reads and writes it and the builder that assembles it. Decoding goes through the
 * adapter, which fills a fresh builder tag by tag and then calls build(). Encoding walks the
 * message's final fields in tag order (1 to 16) and appends any bytes it did not recognise.
 * newBuilder() copies a message back into a builder, and redact() uses that path to return a copy.
 * The fields, builder fields, constructor, equals, hashCode, toString, decode, encode and
 * encodedSize each list the same sixteen fields, so a new field must be added to all of them.
 */
package grid.regulation;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

import app.device.DateTimeMessage;
import app.device.Version;

import java.io.IOException;

@SuppressWarnings({"WeakerAccess", "unchecked"})
public final class GridCodeMetadata extends Message<GridCodeMetadata, GridCodeMetadata.GridCodeMetadataBuilder>
{
    // Single shared adapter for this message type. The constructor passes it to the superclass, so
    // every instance encodes and decodes through it.
    public static final ProtoAdapter<GridCodeMetadata> ADAPTER = new GridCodeMetadataAdapter();

    // Declared defaults for the optional fields. The constructor stores its arguments as given, so
    // a field absent from the input stays null on the message rather than taking one of these
    // values.
    public static final Integer DEFAULT_GRID_CODE_INDEX = 0;
    public static final GridType DEFAULT_GRID_TYPE = GridType.GRID_TYPE_NONE;
    public static final Boolean DEFAULT_GRID_SETTINGS_ALLOWED = false;
    // Reuses the false value above, so this default is also false.
    public static final Boolean DEFAULT_GRID_PROTECTION_SETTINGS_ALLOWED = DEFAULT_GRID_SETTINGS_ALLOWED;
    public static final Region DEFAULT_ZONE = Region.ZONE_NONE;
    // Reuses the index default above, so the bit mask default is 0.
    public static final Integer DEFAULT_SPECIAL_FEATURES_BIT_MASK = DEFAULT_GRID_CODE_INDEX;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1) public final String gridCodeName;
    // Declared as UINT32 but held in a signed Integer. A wire value above Integer.MAX_VALUE
    // therefore reads back negative: 4294967295 becomes -1.
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 2) public final Integer gridCodeIndex;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3) public final String gridCodeVersion;
    @WireField(adapter = "country_lib.GridCodeData$GridType#ADAPTER", tag = 4) public final GridType gridType;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BOOL", tag = 5) public final Boolean gridSettingsAllowed;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BOOL", tag = 6) public final Boolean gridProtectionSettingsAllowed;
    @WireField(adapter = "country_lib.GridCodeData$Zone#ADAPTER", tag = 7) public final Region zone;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 8) public final String iso31611Alpha2;
    @WireField(adapter = "country_lib.GridCodeData$RegulationUpdate#ADAPTER", tag = 9) public final RegulationUpdate regulationUpdate;
    @WireField(adapter = "general_types.Version#ADAPTER", tag = 10) public final Version minDspVersion;
    @WireField(adapter = "general_types.Version#ADAPTER", tag = 11) public final Version maxDspVersion;
    @WireField(adapter = "general_types.DateTime#ADAPTER", tag = 12) public final DateTimeMessage creationDate;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 13) public final String uuid;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 14) public final String customName;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 15) public final String translationKey;
    // Also UINT32 in a signed Integer, so a mask with bit 31 set (0x80000000) shows as
    // Integer.MIN_VALUE. Bit tests on it still work if the value is not compared numerically.
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 16) public final Integer specialFeaturesBitMask;

    // Takes every field in tag order plus the unknown bytes. Nothing is checked, so any argument
    // may be null. The argument order must match the call in the builder's build().
    public GridCodeMetadata(String gridCodeName, Integer gridCodeIndex, String gridCodeVersion, GridType gridType, Boolean gridSettingsAllowed, Boolean gridProtectionSettingsAllowed, Region zone, String iso31611Alpha2, RegulationUpdate regulationUpdate, Version minDspVersion, Version maxDspVersion, DateTimeMessage creationDate, String uuid, String customName, String translationKey, Integer specialFeaturesBitMask, ByteString unknownFields)
    {
        // Hands the shared adapter and the preserved unrecognised bytes to the superclass, which
        // exposes them later through unknownFields().
        super(ADAPTER, unknownFields);
        this.gridCodeName = gridCodeName;
        this.gridCodeIndex = gridCodeIndex;
        this.gridCodeVersion = gridCodeVersion;
        this.gridType = gridType;
        this.gridSettingsAllowed = gridSettingsAllowed;
        this.gridProtectionSettingsAllowed = gridProtectionSettingsAllowed;
        this.zone = zone;
        this.iso31611Alpha2 = iso31611Alpha2;
        this.regulationUpdate = regulationUpdate;
        this.minDspVersion = minDspVersion;
        this.maxDspVersion = maxDspVersion;
        this.creationDate = creationDate;
        this.uuid = uuid;
        this.customName = customName;
        this.translationKey = translationKey;
        this.specialFeaturesBitMask = specialFeaturesBitMask;
    }

    // Returns a builder holding the same field references as this message. Changes made through
    // the builder produce a new message and leave this one untouched.
    @Override
    public GridCodeMetadataBuilder newBuilder()
    {
        GridCodeMetadataBuilder builder = new GridCodeMetadataBuilder();
        builder.gridCodeName = gridCodeName;
        builder.gridCodeIndex = gridCodeIndex;
        builder.gridCodeVersion = gridCodeVersion;
        builder.gridType = gridType;
        builder.gridSettingsAllowed = gridSettingsAllowed;
        builder.gridProtectionSettingsAllowed = gridProtectionSettingsAllowed;
        builder.zone = zone;
        builder.iso31611Alpha2 = iso31611Alpha2;
        builder.regulationUpdate = regulationUpdate;
        builder.minDspVersion = minDspVersion;
        builder.maxDspVersion = maxDspVersion;
        builder.creationDate = creationDate;
        builder.uuid = uuid;
        builder.customName = customName;
        builder.translationKey = translationKey;
        builder.specialFeaturesBitMask = specialFeaturesBitMask;
        // Carries the unrecognised bytes over so that rebuilding and re-encoding does not lose
        // them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (!(o instanceof GridCodeMetadata))
            return false;
        GridCodeMetadata other = (GridCodeMetadata) o;
        // Unknown bytes are compared first, so two messages with identical known fields but
        // different unrecognised data are not equal. Internal.equals treats two nulls as equal.
        return unknownFields().equals(other.unknownFields())
                && Internal.equals(this.gridCodeName, other.gridCodeName)
                && Internal.equals(this.gridCodeIndex, other.gridCodeIndex)
                && Internal.equals(this.gridCodeVersion, other.gridCodeVersion)
                && Internal.equals(this.gridType, other.gridType)
                && Internal.equals(this.gridSettingsAllowed, other.gridSettingsAllowed)
                && Internal.equals(this.gridProtectionSettingsAllowed, other.gridProtectionSettingsAllowed)
                && Internal.equals(this.zone, other.zone)
                && Internal.equals(this.iso31611Alpha2, other.iso31611Alpha2)
                && Internal.equals(this.regulationUpdate, other.regulationUpdate)
                && Internal.equals(this.minDspVersion, other.minDspVersion)
                && Internal.equals(this.maxDspVersion, other.maxDspVersion)
                && Internal.equals(this.creationDate, other.creationDate)
                && Internal.equals(this.uuid, other.uuid)
                && Internal.equals(this.customName, other.customName)
                && Internal.equals(this.translationKey, other.translationKey)
                && Internal.equals(this.specialFeaturesBitMask, other.specialFeaturesBitMask);
    }

    @Override
    public int hashCode()
    {
        // The result is cached in the superclass's hashCode field, where 0 means not yet computed.
        // A message whose real hash happens to be 0 is simply recomputed on each call.
        int result = hashCode;
        if (result == 0)
        {
            // Starts from the unknown bytes and folds each field in as result * 37 + fieldHash,
            // with null counting as 0. For example, a running value of 5 followed by a null field
            // gives 185. This uses the same field set as equals, so equal messages hash alike.
            result = unknownFields().hashCode();
            result = result * 37 + (gridCodeName != null ? gridCodeName.hashCode() : 0);
            result = result * 37 + (gridCodeIndex != null ? gridCodeIndex.hashCode() : 0);
            result = result * 37 + (gridCodeVersion != null ? gridCodeVersion.hashCode() : 0);
            result = result * 37 + (gridType != null ? gridType.hashCode() : 0);
            result = result * 37 + (gridSettingsAllowed != null ? gridSettingsAllowed.hashCode() : 0);
            result = result * 37 + (gridProtectionSettingsAllowed != null ? gridProtectionSettingsAllowed.hashCode() : 0);
            result = result * 37 + (zone != null ? zone.hashCode() : 0);
            result = result * 37 + (iso31611Alpha2 != null ? iso31611Alpha2.hashCode() : 0);
            result = result * 37 + (regulationUpdate != null ? regulationUpdate.hashCode() : 0);
            result = result * 37 + (minDspVersion != null ? minDspVersion.hashCode() : 0);
            result = result * 37 + (maxDspVersion != null ? maxDspVersion.hashCode() : 0);
            result = result * 37 + (creationDate != null ? creationDate.hashCode() : 0);
            result = result * 37 + (uuid != null ? uuid.hashCode() : 0);
            result = result * 37 + (customName != null ? customName.hashCode() : 0);
            result = result * 37 + (translationKey != null ? translationKey.hashCode() : 0);
            result = result * 37 + (specialFeaturesBitMask != null ? specialFeaturesBitMask.hashCode() : 0);
            // The assignment races harmlessly between threads, since each thread computes the same
            // value from final fields.
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // Each present field is written with a leading ", ". Null fields are left out entirely, so
        // a field set to false or 0 still appears.
        if (gridCodeName != null) builder.append(", grid_code_name=").append(gridCodeName);
        if (gridCodeIndex != null) builder.append(", grid_code_index=").append(gridCodeIndex);
        if (gridCodeVersion != null) builder.append(", grid_code_version=").append(gridCodeVersion);
        if (gridType != null) builder.append(", grid_type=").append(gridType);
        if (gridSettingsAllowed != null) builder.append(", grid_settings_allowed=").append(gridSettingsAllowed);
        if (gridProtectionSettingsAllowed != null) builder.append(", grid_protection_settings_allowed=").append(gridProtectionSettingsAllowed);
        if (zone != null) builder.append(", zone=").append(zone);
        if (iso31611Alpha2 != null) builder.append(", iso3611_1_alpha_2=").append(iso31611Alpha2);
        if (regulationUpdate != null) builder.append(", regulation_update=").append(regulationUpdate);
        if (minDspVersion != null) builder.append(", min_dsp_version=").append(minDspVersion);
        if (maxDspVersion != null) builder.append(", max_dsp_version=").append(maxDspVersion);
        if (creationDate != null) builder.append(", creation_date=").append(creationDate);
        if (uuid != null) builder.append(", uuid=").append(uuid);
        if (customName != null) builder.append(", custom_name=").append(customName);
        if (translationKey != null) builder.append(", translation_key=").append(translationKey);
        if (specialFeaturesBitMask != null) builder.append(", special_features_bit_mask=").append(specialFeaturesBitMask);
        // Swaps the first ", " for the class prefix. With only gridCodeIndex = 3 set, this yields
        // GridCodeMetadata{grid_code_index=3}. With no fields set, the empty builder becomes
        // GridCodeMetadata{}, because replace clamps its end to the current length.
        return builder.replace(0, 2, "GridCodeMetadata{").append('}').toString();
    }

    // Converts between the message and protobuf wire bytes. decode, encode and encodedSize must
    // agree on tags and adapters, or the length prefix written for a nested copy will not match
    // the bytes that follow it.
    private static final class GridCodeMetadataAdapter extends ProtoAdapter<GridCodeMetadata>
    {
        public GridCodeMetadataAdapter()
        {
            // LENGTH_DELIMITED marks the message as length-prefixed when it is embedded as a field
            // of another message.
            super(FieldEncoding.LENGTH_DELIMITED, GridCodeMetadata.class);
        }

        @Override
        public GridCodeMetadata decode(ProtoReader reader) throws IOException
        {
            GridCodeMetadataBuilder builder = new GridCodeMetadataBuilder();
            // The token from beginMessage must be passed back to endMessage so the reader can
            // check that it consumed exactly this message's bytes.
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of the message. A tag that appears twice is handled by
            // the setter again, so the later value replaces the earlier one.
            for (int tag; (tag = reader.nextTag()) != -1; )
            {
                switch (tag)
                {
                    case 1:
                        builder.setGridCodeName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setGridCodeIndex(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 3:
                        builder.setGridCodeVersion(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        // An enum number this code does not know raises
                        // EnumConstantNotFoundException after the value has been read. That value
                        // is kept as a varint unknown field under the same tag, so re-encoding
                        // still emits it.
                        try
                        {
                            builder.setGridType(GridType.ADAPTER.decode(reader));
                        }
                        catch (ProtoAdapter.EnumConstantNotFoundException e)
                        {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 5:
                        builder.setGridSettingsAllowed(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 6:
                        builder.setGridProtectionSettingsAllowed(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 7:
                        try
                        {
                            builder.setZone(Region.ADAPTER.decode(reader));
                        }
                        catch (ProtoAdapter.EnumConstantNotFoundException e)
                        {
                            // Same handling as the grid type: an unrecognised zone number survives
                            // as an unknown field, and zone stays null unless a later occurrence
                            // sets it.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 8:
                        builder.setIso31611Alpha2(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 9:
                        // Nested messages are decoded by their own adapters, which read the length
                        // prefix and stop at its end.
                        builder.setRegulationUpdate(RegulationUpdate.ADAPTER.decode(reader));
                        break;
                    case 10:
                        builder.setMinDspVersion(Version.ADAPTER.decode(reader));
                        break;
                    case 11:
                        builder.setMaxDspVersion(Version.ADAPTER.decode(reader));
                        break;
                    case 12:
                        builder.setCreationDate(DateTimeMessage.ADAPTER.decode(reader));
                        break;
                    case 13:
                        builder.setUuid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 14:
                        builder.setCustomName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 15:
                        builder.setTranslationKey(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 16:
                        builder.setSpecialFeaturesBitMask(ProtoAdapter.UINT32.decode(reader));
                        break;
                    default:
                        // Tags outside 1 to 16 are read with whatever wire encoding they carry and
                        // kept verbatim. This is how newer senders' fields pass through unchanged.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // build() does no validation, so any field missing from the input is null on the
            // result.
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, GridCodeMetadata value) throws IOException
        {
            // encodeWithTag writes nothing for a null value, so only the fields that are set reach
            // the output. Fields are emitted in ascending tag order.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.gridCodeName);
            ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.gridCodeIndex);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.gridCodeVersion);
            GridType.ADAPTER.encodeWithTag(writer, 4, value.gridType);
            ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.gridSettingsAllowed);
            ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.gridProtectionSettingsAllowed);
            Region.ADAPTER.encodeWithTag(writer, 7, value.zone);
            ProtoAdapter.STRING.encodeWithTag(writer, 8, value.iso31611Alpha2);
            RegulationUpdate.ADAPTER.encodeWithTag(writer, 9, value.regulationUpdate);
            Version.ADAPTER.encodeWithTag(writer, 10, value.minDspVersion);
            Version.ADAPTER.encodeWithTag(writer, 11, value.maxDspVersion);
            DateTimeMessage.ADAPTER.encodeWithTag(writer, 12, value.creationDate);
            ProtoAdapter.STRING.encodeWithTag(writer, 13, value.uuid);
            ProtoAdapter.STRING.encodeWithTag(writer, 14, value.customName);
            ProtoAdapter.STRING.encodeWithTag(writer, 15, value.translationKey);
            ProtoAdapter.UINT32.encodeWithTag(writer, 16, value.specialFeaturesBitMask);
            // Unknown fields always come last. Bytes that arrived interleaved with known tags may
            // therefore be re-emitted in a different position, although their content is the same.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(GridCodeMetadata value)
        {
            // Mirrors encode term for term, with the same adapters, tags and unknown-byte count. A
            // field missing here but written in encode would make the declared length too short.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.gridCodeName)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.gridCodeIndex)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.gridCodeVersion)
                    + GridType.ADAPTER.encodedSizeWithTag(4, value.gridType)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(5, value.gridSettingsAllowed)
                    + ProtoAdapter.BOOL.encodedSizeWithTag(6, value.gridProtectionSettingsAllowed)
                    + Region.ADAPTER.encodedSizeWithTag(7, value.zone)
                    + ProtoAdapter.STRING.encodedSizeWithTag(8, value.iso31611Alpha2)
                    + RegulationUpdate.ADAPTER.encodedSizeWithTag(9, value.regulationUpdate)
                    + Version.ADAPTER.encodedSizeWithTag(10, value.minDspVersion)
                    + Version.ADAPTER.encodedSizeWithTag(11, value.maxDspVersion)
                    + DateTimeMessage.ADAPTER.encodedSizeWithTag(12, value.creationDate)
                    + ProtoAdapter.STRING.encodedSizeWithTag(13, value.uuid)
                    + ProtoAdapter.STRING.encodedSizeWithTag(14, value.customName)
                    + ProtoAdapter.STRING.encodedSizeWithTag(15, value.translationKey)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(16, value.specialFeaturesBitMask)
                    + value.unknownFields().size();
        }

        @Override
        public GridCodeMetadata redact(GridCodeMetadata value)
        {
            // Starts from a copy so the original message is never altered.
            GridCodeMetadataBuilder builder = value.newBuilder();
            // Only nested messages are passed through their own adapters' redact. String, number,
            // boolean and enum fields are copied unchanged by this method.
            if (builder.regulationUpdate != null) builder.regulationUpdate = RegulationUpdate.ADAPTER.redact(builder.regulationUpdate);
            if (builder.minDspVersion != null) builder.minDspVersion = Version.ADAPTER.redact(builder.minDspVersion);
            if (builder.maxDspVersion != null) builder.maxDspVersion = Version.ADAPTER.redact(builder.maxDspVersion);
            if (builder.creationDate != null) builder.creationDate = DateTimeMessage.ADAPTER.redact(builder.creationDate);
            // Unrecognised bytes are dropped because their meaning cannot be inspected.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    // Mutable counterpart used by decode, newBuilder and redact. It is not synchronized and is
    // meant to be filled and built by one caller.
    public static final class GridCodeMetadataBuilder extends Message.Builder<GridCodeMetadata, GridCodeMetadataBuilder>
    {
        /**
         * Fields are public so that redact can read and replace them directly. The setters below
         * do the same assignment, but return the builder for chaining.
         */
        public String gridCodeName;
        public Integer gridCodeIndex;
        public String gridCodeVersion;
        public GridType gridType;
        public Boolean gridSettingsAllowed;
        public Boolean gridProtectionSettingsAllowed;
        public Region zone;
        public String iso31611Alpha2;
        public RegulationUpdate regulationUpdate;
        public Version minDspVersion;
        public Version maxDspVersion;
        public DateTimeMessage creationDate;
        public String uuid;
        public String customName;
        public String translationKey;
        public Integer specialFeaturesBitMask;


        public GridCodeMetadataBuilder() {
        }

        /**
         * Each setter stores the value as given, including null, which clears a field previously
         * set.
         */
        public GridCodeMetadataBuilder setGridCodeName(String gridCodeName) {
            this.gridCodeName = gridCodeName;
            return this;
        }

        /**
         * Accepts any Integer, including negative ones; when written out as UINT32 they are
         * treated as large unsigned values.
         */
        public GridCodeMetadataBuilder setGridCodeIndex(Integer gridCodeIndex) {
            this.gridCodeIndex = gridCodeIndex;
            return this;
        }

        public GridCodeMetadataBuilder setGridCodeVersion(String gridCodeVersion) {
            this.gridCodeVersion = gridCodeVersion;
            return this;
        }

        /**
         * A null grid type here means absent, the same as an unknown enum number seen during
         * decode.
         */
        public GridCodeMetadataBuilder setGridType(GridType gridType) {
            this.gridType = gridType;
            return this;
        }

        public GridCodeMetadataBuilder setGridSettingsAllowed(Boolean gridSettingsAllowed) {
            this.gridSettingsAllowed = gridSettingsAllowed;
            return this;
        }

        public GridCodeMetadataBuilder setGridProtectionSettingsAllowed(Boolean gridProtectionSettingsAllowed) {
            this.gridProtectionSettingsAllowed = gridProtectionSettingsAllowed;
            return this;
        }

        public GridCodeMetadataBuilder setZone(Region zone) {
            this.zone = zone;
            return this;
        }

        public GridCodeMetadataBuilder setIso31611Alpha2(String iso31611Alpha2) {
            this.iso31611Alpha2 = iso31611Alpha2;
            return this;
        }

        /**
         * Replacing a nested message keeps the previous object only if the caller still holds it;
         * the builder keeps no copy.
         */
        public GridCodeMetadataBuilder setRegulationUpdate(RegulationUpdate regulationUpdate) {
            this.regulationUpdate = regulationUpdate;
            return this;
        }

        public GridCodeMetadataBuilder setMinDspVersion(Version minDspVersion) {
            this.minDspVersion = minDspVersion;
            return this;
        }

        public GridCodeMetadataBuilder setMaxDspVersion(Version maxDspVersion) {
            this.maxDspVersion = maxDspVersion;
            return this;
        }

        public GridCodeMetadataBuilder setCreationDate(DateTimeMessage creationDate) {
            this.creationDate = creationDate;
            return this;
        }

        public GridCodeMetadataBuilder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public GridCodeMetadataBuilder setCustomName(String customName) {
            this.customName = customName;
            return this;
        }

        public GridCodeMetadataBuilder setTranslationKey(String translationKey) {
            this.translationKey = translationKey;
            return this;
        }

        /**
         * Stored as a raw mask with no check, so bits beyond those this code uses are kept and
         * written out as is.
         */
        public GridCodeMetadataBuilder setSpecialFeaturesBitMask(Integer specialFeaturesBitMask) {
            this.specialFeaturesBitMask = specialFeaturesBitMask;
            return this;
        }

        @Override
        public GridCodeMetadata build() {
            // Collects the accumulated unknown bytes and passes every field in constructor order.
            // Swapping two same-typed arguments here would compile yet silently exchange fields.
            return new GridCodeMetadata(gridCodeName, gridCodeIndex, gridCodeVersion, gridType, gridSettingsAllowed, gridProtectionSettingsAllowed, zone, iso31611Alpha2, regulationUpdate, minDspVersion, maxDspVersion, creationDate, uuid, customName, translationKey, specialFeaturesBitMask, super.buildUnknownFields());
        }
    }
}
