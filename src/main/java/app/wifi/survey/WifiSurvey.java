/*
 * Defines a protobuf message for a WiFi survey, with scalar fields, a repeated list of nested
 * WifiNetwork messages, and a Wire ProtoAdapter that sizes, encodes, decodes and redacts it.
 * Messages are immutable; changes go through newBuilder(), a field edit on the mutable Builder,
 * then build(), which runs the constructor again. Both message classes follow the same path:
 * decode reads tags into a Builder and calls build(), and encode writes each field by tag and then
 * the retained unknown bytes. Tags not listed in a decode switch are kept as unknown fields, so
 * re-encoding a decoded message preserves them.
 */
package app.wifi.survey;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

import java.io.IOException;
import java.util.List;

/**
 * Instances are immutable: every field is final, and the network list is an unmodifiable copy, so
 * instances can be shared between threads after construction.
 */
public final class WifiSurvey extends Message<WifiSurvey, WifiSurvey.Builder> {
    /**
     * The single adapter instance used by the Message base class for encoding, and by the parent
     * adapter as the element adapter for this type.
     */
    public static final ProtoAdapter<WifiSurvey> ADAPTER = new ProtoAdapter_WifiSurvey();

    /**
     * The DEFAULT_* constants are not applied by the Builder or the constructor; a field never set
     * stays null, and callers that want the proto default must fall back to these values
     * themselves.
     */
    public static final Integer DEFAULT_STREAM_SERVER = 0;

    public static final Integer DEFAULT_ST_RSSI = 0;

    public static final Integer DEFAULT_ST_STATUS = 0;

    public static final Boolean DEFAULT_AP_ON = false;

    public static final Integer DEFAULT_AP_CONNECTION_TIME = 0;

    public static final Boolean DEFAULT_EXTERNAL_ANTENNA = false;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer stream_server;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String st_ssid;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer st_rssi;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer st_status;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean ap_on;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer ap_connection_time;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean external_antenna;

    /**
     * Element adapter and REPEATED label for the tag-8 list; unlike the scalar fields this list is
     * never null, because both the Builder and the constructor create a list.
     */
    @WireField(
            tag = 8,
            adapter = "wifi_survey.WifiSurvey$WifiNetwork#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<WifiNetwork> networks;


    /**
     * The unknownFields bytes go to the Message base class, which appends them on encode and uses
     * them in equals and hashCode.
     */
    public WifiSurvey(Integer stream_server, String st_ssid, Integer st_rssi,
                      Integer st_status, Boolean ap_on, Integer ap_connection_time,
                      Boolean external_antenna, List<WifiNetwork> networks, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.stream_server = stream_server;
        this.st_ssid = st_ssid;
        this.st_rssi = st_rssi;
        this.st_status = st_status;
        this.ap_on = ap_on;
        this.ap_connection_time = ap_connection_time;
        this.external_antenna = external_antenna;
        // Copies the caller's list so that later changes to a Builder's networks list do not show
        // up in this message.
        this.networks = Internal.immutableCopyOf("networks", networks);
    }

    /**
     * Returns a Builder holding a copy of every field and the unknown bytes, so edits to it and a
     * later build() never change this instance.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.stream_server = stream_server;
        builder.st_ssid = st_ssid;
        builder.st_rssi = st_rssi;
        builder.st_status = st_status;
        builder.ap_on = ap_on;
        builder.ap_connection_time = ap_connection_time;
        builder.external_antenna = external_antenna;
        // A mutable copy is needed here because the constructor's list is unmodifiable and callers
        // add networks by changing builder.networks directly.
        builder.networks = Internal.copyOf("networks", networks);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Equality is by value and includes the unknown bytes, so two messages with the same known
     * fields but different unread tags are not equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof WifiSurvey)) return false;
        WifiSurvey o = (WifiSurvey) other;
        // Internal.equals handles null fields; networks can use equals directly because it is
        // never null.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(stream_server, o.stream_server)
                && Internal.equals(st_ssid, o.st_ssid)
                && Internal.equals(st_rssi, o.st_rssi)
                && Internal.equals(st_status, o.st_status)
                && Internal.equals(ap_on, o.ap_on)
                && Internal.equals(ap_connection_time, o.ap_connection_time)
                && Internal.equals(external_antenna, o.external_antenna)
                && networks.equals(o.networks);
    }

    /**
     * The result is cached in the inherited hashCode field, using the usual multiply-by-37 mix
     * over the unknown bytes and then each field in tag order.
     */
    @Override
    public int hashCode() {
        // A value of 0 means "not computed yet"; a message whose hash really is 0 is recomputed on
        // every call, which still gives the same answer.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (stream_server != null ? stream_server.hashCode() : 0);
            result = result * 37 + (st_ssid != null ? st_ssid.hashCode() : 0);
            result = result * 37 + (st_rssi != null ? st_rssi.hashCode() : 0);
            result = result * 37 + (st_status != null ? st_status.hashCode() : 0);
            result = result * 37 + (ap_on != null ? ap_on.hashCode() : 0);
            result = result * 37 + (ap_connection_time != null ? ap_connection_time.hashCode() : 0);
            result = result * 37 + (external_antenna != null ? external_antenna.hashCode() : 0);
            result = result * 37 + networks.hashCode();
            // The cache write needs no lock: fields are final, so a concurrent recomputation
            // stores the same value.
            hashCode = result;
        }
        return result;
    }

    /**
     * Lists only the fields that are set, and networks only when the list is non-empty.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (stream_server != null) builder.append(", stream_server=").append(stream_server);
        if (st_ssid != null) builder.append(", st_ssid=").append(st_ssid);
        if (st_rssi != null) builder.append(", st_rssi=").append(st_rssi);
        if (st_status != null) builder.append(", st_status=").append(st_status);
        if (ap_on != null) builder.append(", ap_on=").append(ap_on);
        if (ap_connection_time != null) builder.append(", ap_connection_time=").append(ap_connection_time);
        if (external_antenna != null) builder.append(", external_antenna=").append(external_antenna);
        if (!networks.isEmpty()) builder.append(", networks=").append(networks);
        // Each entry starts with ", ", so replacing the first two characters yields the prefix.
        // For example, with only stream_server set to 1, ", stream_server=1" becomes
        // "WifiSurvey{stream_server=1}"; with nothing set, replace on the empty builder gives
        // "WifiSurvey{}".
        return builder.replace(0, 2, "WifiSurvey{").append('}').toString();
    }

    /**
     * The Builder is mutable and has no synchronization, so it must be used from one thread at a
     * time; its public fields can be assigned directly or through the chained setters.
     */
    public static final class Builder extends Message.Builder<WifiSurvey, Builder> {
        public Integer stream_server;

        public String st_ssid;

        public Integer st_rssi;

        public Integer st_status;

        public Boolean ap_on;

        public Integer ap_connection_time;

        public Boolean external_antenna;

        /**
         * This field has no setter; callers and decode() append to this list. Assigning null to it
         * makes build() fail in the constructor's list copy.
         */
        public List<WifiNetwork> networks;

        /**
         * Starting with an empty list lets decode() add tag-8 elements without a null check.
         */
        public Builder() {
            networks = Internal.newMutableList();
        }

        public Builder setStreamServer(Integer value) {
            stream_server = value;
            return this;
        }

        public Builder setStSsid(String value) {
            st_ssid = value;
            return this;
        }

        public Builder setStRssi(Integer value) {
            st_rssi = value;
            return this;
        }

        public Builder setStStatus(Integer value) {
            st_status = value;
            return this;
        }

        public Builder setApOn(Boolean value) {
            ap_on = value;
            return this;
        }

        public Builder setApConnectionTime(Integer value) {
            ap_connection_time = value;
            return this;
        }

        public Builder setExternalAntenna(Boolean value) {
            external_antenna = value;
            return this;
        }

        /**
         * Unknown fields gathered through addUnknownField, by decode or copied in by newBuilder,
         * are turned into bytes here and passed to the new message.
         */
        @Override
        public WifiSurvey build() {
            return new WifiSurvey(stream_server, st_ssid, st_rssi,
                    st_status, ap_on, ap_connection_time,
                    external_antenna, networks, super.buildUnknownFields());
        }
    }

    /**
     * Maps WifiSurvey to and from protobuf wire bytes. encodedSize and encode must visit the same
     * fields with the same adapters, or the length prefix written for a nested message will not
     * match its body.
     */
    private static final class ProtoAdapter_WifiSurvey extends ProtoAdapter<WifiSurvey> {
        public ProtoAdapter_WifiSurvey() {
            // LENGTH_DELIMITED is the wire type used whenever this message is nested inside
            // another message.
            super(FieldEncoding.LENGTH_DELIMITED, WifiSurvey.class);
        }

        /**
         * Adds up the bytes each tagged field takes. Wire's encodedSizeWithTag gives 0 for a null
         * value, so unset fields cost nothing.
         */
        @Override
        public int encodedSize(WifiSurvey value) {
            // Example: stream_server = 150 takes one tag byte plus a two-byte varint, 3 bytes in
            // all, while a negative st_rssi as INT32 is sign-extended to a ten-byte varint plus
            // its tag.
            return UINT32.encodedSizeWithTag(1, value.stream_server)
                    + STRING.encodedSizeWithTag(2, value.st_ssid)
                    + INT32.encodedSizeWithTag(3, value.st_rssi)
                    + UINT32.encodedSizeWithTag(4, value.st_status)
                    + BOOL.encodedSizeWithTag(5, value.ap_on)
                    + UINT32.encodedSizeWithTag(6, value.ap_connection_time)
                    + BOOL.encodedSizeWithTag(7, value.external_antenna)
                    + WifiNetwork.ADAPTER.asRepeated().encodedSizeWithTag(8, value.networks)
                    + value.unknownFields().size();
        }

        /**
         * Writes fields in ascending tag order and skips null values. The unknown bytes come last,
         * already in tag-and-value form.
         */
        @Override
        public void encode(ProtoWriter writer, WifiSurvey value) throws IOException {
            UINT32.encodeWithTag(writer, 1, value.stream_server);
            STRING.encodeWithTag(writer, 2, value.st_ssid);
            INT32.encodeWithTag(writer, 3, value.st_rssi);
            UINT32.encodeWithTag(writer, 4, value.st_status);
            BOOL.encodeWithTag(writer, 5, value.ap_on);
            UINT32.encodeWithTag(writer, 6, value.ap_connection_time);
            BOOL.encodeWithTag(writer, 7, value.external_antenna);
            WifiNetwork.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.networks);
            // Raw bytes are written unchanged, so tags this class does not know are passed through
            // intact.
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Reads tags until the end of this message. A repeated scalar tag overwrites the earlier
         * value (the last one wins), while each tag-8 occurrence appends one network.
         */
        @Override
        public WifiSurvey decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage marks where this message ends in the stream and must be
            // handed back to endMessage.
            long token = reader.beginMessage();
            // nextTag returns -1 once this message's bytes are used up, which ends the loop.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.setStreamServer(UINT32.decode(reader));
                        break;
                    case 2:
                        builder.setStSsid(STRING.decode(reader));
                        break;
                    case 3:
                        builder.setStRssi(INT32.decode(reader));
                        break;
                    case 4:
                        builder.setStStatus(UINT32.decode(reader));
                        break;
                    case 5:
                        builder.setApOn(BOOL.decode(reader));
                        break;
                    case 6:
                        builder.setApConnectionTime(UINT32.decode(reader));
                        break;
                    case 7:
                        builder.setExternalAntenna(BOOL.decode(reader));
                        break;
                    case 8:
                        // Each tag-8 entry holds one nested message, decoded by the element
                        // adapter within its own length limit.
                        builder.networks.add(WifiNetwork.ADAPTER.decode(reader));
                        break;
                    // Unknown tags are read with the raw adapter for their wire type and kept, so
                    // a newer sender's fields survive a decode and re-encode.
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            // Closes the message scope opened by beginMessage; calling it before the loop ends
            // would leave unread bytes for this message.
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * No field here is marked redacted, so redaction only walks the nested networks and drops
         * the unknown bytes.
         */
        @Override
        public WifiSurvey redact(WifiSurvey value) {
            Builder builder = value.newBuilder();
            // Replaces each list element with its redacted form, which for WifiNetwork only clears
            // unknown fields.
            Internal.redactElements(builder.networks, WifiNetwork.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }


    /**
     * Nested message for one entry of the tag-8 list. It follows the same Builder, equality,
     * hashing and adapter pattern as the outer class, with tags 1 to 4.
     */
    public static final class WifiNetwork extends Message<WifiNetwork, WifiNetwork.Builder> {
        public static final ProtoAdapter<WifiNetwork> ADAPTER = new ProtoAdapter_WifiNetwork();

        public static final Integer DEFAULT_RSSI = 0;

        public static final Integer DEFAULT_CHANNEL = 0;

        public static final Boolean DEFAULT_IS_PROTECTED = false;

        @WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        public final String ssid;

        @WireField(
                tag = 2,
                adapter = "com.squareup.wire.ProtoAdapter#INT32"
        )
        public final Integer rssi;

        @WireField(
                tag = 3,
                adapter = "com.squareup.wire.ProtoAdapter#UINT32"
        )
        public final Integer channel;

        @WireField(
                tag = 4,
                adapter = "com.squareup.wire.ProtoAdapter#BOOL"
        )
        public final Boolean is_protected;

        /**
         * All four fields may be null; there is no list field, so nothing is copied.
         */
        public WifiNetwork(String ssid, Integer rssi, Integer channel, Boolean is_protected, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.ssid = ssid;
            this.rssi = rssi;
            this.channel = channel;
            this.is_protected = is_protected;
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.ssid = ssid;
            builder.rssi = rssi;
            builder.channel = channel;
            builder.is_protected = is_protected;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof WifiNetwork)) return false;
            WifiNetwork o = (WifiNetwork) other;
            return unknownFields().equals(o.unknownFields())
                    && Internal.equals(ssid, o.ssid)
                    && Internal.equals(rssi, o.rssi)
                    && Internal.equals(channel, o.channel)
                    && Internal.equals(is_protected, o.is_protected);
        }

        /**
         * Cached like the outer hash, mixing the unknown bytes and then ssid, rssi, channel and
         * is_protected by 37; a computed 0 is recomputed on each call.
         */
        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (ssid != null ? ssid.hashCode() : 0);
                result = result * 37 + (rssi != null ? rssi.hashCode() : 0);
                result = result * 37 + (channel != null ? channel.hashCode() : 0);
                result = result * 37 + (is_protected != null ? is_protected.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        /**
         * Example: with ssid "a" and channel 6 set, the builder holds ", ssid=a, channel=6", which
         * becomes "WifiNetwork{ssid=a, channel=6}".
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (ssid != null) builder.append(", ssid=").append(ssid);
            if (rssi != null) builder.append(", rssi=").append(rssi);
            if (channel != null) builder.append(", channel=").append(channel);
            if (is_protected != null) builder.append(", is_protected=").append(is_protected);
            return builder.replace(0, 2, "WifiNetwork{").append('}').toString();
        }

        /**
         * Plain field holder with chained setters; a new Builder has every field null.
         */
        public static final class Builder extends Message.Builder<WifiNetwork, Builder> {
            public String ssid;

            public Integer rssi;

            public Integer channel;

            public Boolean is_protected;

            public Builder() {
            }

            public Builder setSsid(String value) {
                ssid = value;
                return this;
            }

            public Builder setRssi(Integer value) {
                rssi = value;
                return this;
            }

            public Builder setChannel(Integer value) {
                channel = value;
                return this;
            }

            public Builder setIsProtected(Boolean value) {
                is_protected = value;
                return this;
            }

            @Override
            public WifiNetwork build() {
                return new WifiNetwork(ssid, rssi, channel, is_protected, super.buildUnknownFields());
            }
        }

        /**
         * Adapter for one network. It is LENGTH_DELIMITED, so each element in the parent list is
         * written with its own length prefix.
         */
        private static final class ProtoAdapter_WifiNetwork extends ProtoAdapter<WifiNetwork> {
            public ProtoAdapter_WifiNetwork() {
                super(FieldEncoding.LENGTH_DELIMITED, WifiNetwork.class);
            }

            /**
             * Null fields add 0 bytes; for example, channel = 6 takes one tag byte and one varint
             * byte, 2 bytes in all.
             */
            @Override
            public int encodedSize(WifiNetwork value) {
                return STRING.encodedSizeWithTag(1, value.ssid)
                        + INT32.encodedSizeWithTag(2, value.rssi)
                        + UINT32.encodedSizeWithTag(3, value.channel)
                        + BOOL.encodedSizeWithTag(4, value.is_protected)
                        + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, WifiNetwork value) throws IOException {
                STRING.encodeWithTag(writer, 1, value.ssid);
                INT32.encodeWithTag(writer, 2, value.rssi);
                UINT32.encodeWithTag(writer, 3, value.channel);
                BOOL.encodeWithTag(writer, 4, value.is_protected);
                writer.writeBytes(value.unknownFields());
            }

            /**
             * The same tag loop as the outer decoder: a repeated tag keeps its last value, and any
             * tag other than 1 to 4 is kept as an unknown field.
             */
            @Override
            public WifiNetwork decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 1:
                            builder.setSsid(STRING.decode(reader));
                            break;
                        case 2:
                            builder.setRssi(INT32.decode(reader));
                            break;
                        case 3:
                            builder.setChannel(UINT32.decode(reader));
                            break;
                        case 4:
                            builder.setIsProtected(BOOL.decode(reader));
                            break;
                        // Unlisted tags are decoded by wire type and kept on the builder, so they
                        // are written back out on encode.
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            /**
             * There are no redacted fields, so the result differs from the input only in having no
             * unknown bytes.
             */
            @Override
            public WifiNetwork redact(WifiNetwork value) {
                Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }
}
