/*
 * Defines an immutable protobuf message on the Wire runtime that holds a device's communication
 * state: two flags, a last-connection time, a reconnect timeout, a connection type, and optional
 * nested Lan, Wifi and Cellular messages. Each message class pairs a stateless ProtoAdapter with a
 * mutable Builder. The adapter sizes, writes, reads and redacts the message. Decoding fills a
 * Builder tag by tag, and build() produces the final object. Encoding writes known fields in tag
 * order and then any unknown fields kept from decoding, so tags from other schema versions survive
 * a decode and re-encode. Enum numbers outside the known set are kept the same way as unknown
 * varint fields, so they do not fail the decode.
 */
package app.cert;

import app.device.DateTimeMessage;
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

/**
 * Outer message. Every field is a nullable boxed value, and a null field is left out of the
 * encoded bytes entirely rather than written as a default.
 */
public final class  Communication extends Message<Communication, Communication.Builder> {
    /**
     * The DEFAULT_ constants are only declared. Neither the constructor nor Builder.build()
     * substitutes them, so a field that was never set or decoded stays null.
     */
    public static final Boolean DEFAULT_S_OK = Boolean.FALSE;

    /**
     * Holds Boolean.FALSE, read from DEFAULT_S_OK.
     */
    public static final Boolean DEFAULT_INTERNET_CONNECTION = DEFAULT_S_OK;

    /**
     * Numeric default for tag 4. Like the other defaults, it is never filled in automatically.
     */
    public static final Integer DEFAULT_RECONNECT_TIMEOUT = 0;

    /**
     * LAN is the ConnectionType constant whose wire number is 0.
     */
    public static final ConnectionType DEFAULT_CONNECTION_TYPE = ConnectionType.LAN;

    /**
     * One shared, stateless codec for this message. It is LENGTH_DELIMITED because a nested
     * message is written as a byte length followed by its contents.
     */
    public static final ProtoAdapter<Communication> ADAPTER = new ProtoAdapter<Communication>(
            FieldEncoding.LENGTH_DELIMITED,
            Communication.class
    ) {
        @Override
        public int encodedSize(Communication value) {
            // Must match encode() field for field, because this sum becomes the length prefix when
            // the message is nested; a mismatch corrupts the enclosing message. A null field adds
            // 0. Example: with only sOk = true set, tag 1 costs one key byte plus one value byte,
            // so the total is 2.
            return BOOL.encodedSizeWithTag(1, value.sOk)
                    + BOOL.encodedSizeWithTag(2, value.internetConnection)
                    + DateTimeMessage.ADAPTER.encodedSizeWithTag(3, value.lastConnection)
                    + UINT32.encodedSizeWithTag(4, value.reconnectTimeout)
                    + ConnectionType.ADAPTER.encodedSizeWithTag(5, value.connectionType)
                    + Lan.ADAPTER.encodedSizeWithTag(6, value.lan)
                    + Wifi.ADAPTER.encodedSizeWithTag(7, value.wifi)
                    + Cellular.ADAPTER.encodedSizeWithTag(8, value.cellular)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Communication value) throws IOException {
            // Known fields are written in ascending tag order. Each encodeWithTag call writes
            // nothing for a null value.
            BOOL.encodeWithTag(writer, 1, value.sOk);
            BOOL.encodeWithTag(writer, 2, value.internetConnection);
            DateTimeMessage.ADAPTER.encodeWithTag(writer, 3, value.lastConnection);
            // UINT32 treats the Integer's 32 bits as unsigned. A wire value above
            // Integer.MAX_VALUE therefore comes back as a negative Java int, and writing that int
            // reproduces the same wire value.
            UINT32.encodeWithTag(writer, 4, value.reconnectTimeout);
            ConnectionType.ADAPTER.encodeWithTag(writer, 5, value.connectionType);
            // A nested message is written through its own adapter as a length-delimited block.
            // Example: Lan with dhcp = true is key 0x32 (tag 6, wire type 2), then length 2, then
            // its two inner bytes, 4 bytes in all.
            Lan.ADAPTER.encodeWithTag(writer, 6, value.lan);
            Wifi.ADAPTER.encodeWithTag(writer, 7, value.wifi);
            Cellular.ADAPTER.encodeWithTag(writer, 8, value.cellular);
            // Unknown fields kept from decoding are appended raw after the known ones. They keep
            // their tags and values but not their original position among the other fields.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Communication decode(ProtoReader reader) throws IOException {
            // The builder collects values as tags arrive. If a tag appears twice, the setter
            // simply replaces the earlier value, so the last occurrence wins, nested messages
            // included.
            Builder builder = new Builder();
            // The token from beginMessage must be passed back to endMessage. It limits reading to
            // this message's bytes when the message is nested inside another.
            long token = reader.beginMessage();
            // nextTag returns -1 once this message's bytes are used up. Fields may arrive in any
            // order.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.setSOk(BOOL.decode(reader)); break;
                    case 2: builder.setInternetConnection(BOOL.decode(reader)); break;
                    case 3: builder.setLastConnection(DateTimeMessage.ADAPTER.decode(reader)); break;
                    case 4: builder.setReconnectTimeout(UINT32.decode(reader)); break;
                    // An enum number that ConnectionType.fromValue does not map makes the enum
                    // adapter throw EnumConstantNotFoundException. The raw number is then stored
                    // as an unknown varint field instead. Example: a received value of 9 leaves
                    // connectionType null and records tag 5 = 9, which encode() writes back out
                    // later.
                    case 5: {
                        try {
                            builder.setConnectionType(ConnectionType.ADAPTER.decode(reader));
                        } catch (EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 6: builder.setLan(Lan.ADAPTER.decode(reader)); break;
                    case 7: builder.setWifi(Wifi.ADAPTER.decode(reader)); break;
                    case 8: builder.setCellular(Cellular.ADAPTER.decode(reader)); break;
                    default: {
                        // A tag not listed above is read with the raw adapter for its wire type
                        // and kept, so re-encoding loses none of it.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // endMessage checks that reading stopped exactly at this message's boundary before the
            // result is built.
            reader.endMessage(token);
            // Fields that never appeared stay null in the built message.
            return builder.build();
        }

        @Override
        public Communication redact(Communication value) {
            // Starts from a builder holding all fields, unknown ones included.
            Builder builder = value.newBuilder();
            // None of this message's own fields are marked redacted, so only the nested messages
            // pass through their adapters' redact. Scalar and enum fields are kept unchanged.
            if (builder.lastConnection != null) builder.lastConnection = DateTimeMessage.ADAPTER.redact(builder.lastConnection);
            if (builder.lan != null) builder.lan = Lan.ADAPTER.redact(builder.lan);
            if (builder.wifi != null) builder.wifi = Wifi.ADAPTER.redact(builder.wifi);
            if (builder.cellular != null) builder.cellular = Cellular.ADAPTER.redact(builder.cellular);
            // Unknown fields are dropped entirely, so the redacted copy never encodes the extra
            // tags the original carried.
            builder.clearUnknownFields();
            return builder.build();
        }
    };

    /**
     * The tag numbers in these annotations must agree with the decode switch and the encode calls.
     * Changing one without the others breaks compatibility with data already encoded.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean sOk;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean internetConnection;

    @WireField(
            tag = 3,
            adapter = "general_types.DateTime#ADAPTER"
    )
    public final DateTimeMessage lastConnection;

    /**
     * Unsigned 32-bit on the wire, held in a signed Integer.
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer reconnectTimeout;

    /**
     * Null when the tag was absent, and also when the received number had no matching constant. In
     * the second case the number is kept in unknownFields.
     */
    @WireField(
            tag = 5,
            adapter = "commissioning.Communication$ConnectionType#ADAPTER"
    )
    public final ConnectionType connectionType;

    @WireField(
            tag = 6,
            adapter = "commissioning.Communication$Lan#ADAPTER"
    )
    public final Lan lan;

    @WireField(
            tag = 7,
            adapter = "commissioning.Communication$Wifi#ADAPTER"
    )
    public final Wifi wifi;

    @WireField(
            tag = 8,
            adapter = "commissioning.Communication$Cellular#ADAPTER"
    )
    public final Cellular cellular;

    /**
     * Stores every value exactly as given, with no null checks and no defaults. Builder.build() is
     * the usual caller.
     */
    public Communication(Boolean sOk, Boolean internetConnection, DateTimeMessage lastConnection, Integer reconnectTimeout, ConnectionType connectionType, Lan lan, Wifi wifi, Cellular cellular, ByteString unknownFields) {
        // The adapter and unknown-field bytes go to the Message base class, which backs
        // unknownFields() and the inherited hashCode cache.
        super(ADAPTER, unknownFields);
        this.sOk = sOk;
        this.internetConnection = internetConnection;
        this.lastConnection = lastConnection;
        this.reconnectTimeout = reconnectTimeout;
        this.connectionType = connectionType;
        this.lan = lan;
        this.wifi = wifi;
        this.cellular = cellular;
    }

    @Override
    public Builder newBuilder() {
        // Copies field references into a fresh builder. Nested message objects are shared, not
        // duplicated.
        Builder builder = new Builder();
        builder.sOk = sOk;
        builder.internetConnection = internetConnection;
        builder.lastConnection = lastConnection;
        builder.reconnectTimeout = reconnectTimeout;
        builder.connectionType = connectionType;
        builder.lan = lan;
        builder.wifi = wifi;
        builder.cellular = cellular;
        // Carrying the unknown fields over keeps them through a newBuilder().build() round trip.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Communication)) return false;
        Communication o = (Communication) other;
        // Unknown fields take part in equality. Two messages with identical known fields but
        // different extra tags are therefore not equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(sOk, o.sOk)
                && Internal.equals(internetConnection, o.internetConnection)
                && Internal.equals(lastConnection, o.lastConnection)
                && Internal.equals(reconnectTimeout, o.reconnectTimeout)
                && Internal.equals(connectionType, o.connectionType)
                && Internal.equals(lan, o.lan)
                && Internal.equals(wifi, o.wifi)
                && Internal.equals(cellular, o.cellular);
    }

    @Override
    public int hashCode() {
        // hashCode is a cache field inherited from Message, and 0 means not yet computed. A hash
        // that genuinely comes out as 0 is therefore recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies the running value by 37 and adds the next field's hash, with
            // null counting as 0. Overflow simply wraps around.
            result = result * 37 + (sOk != null ? sOk.hashCode() : 0);
            result = result * 37 + (internetConnection != null ? internetConnection.hashCode() : 0);
            result = result * 37 + (lastConnection != null ? lastConnection.hashCode() : 0);
            result = result * 37 + (reconnectTimeout != null ? reconnectTimeout.hashCode() : 0);
            result = result * 37 + (connectionType != null ? connectionType.hashCode() : 0);
            result = result * 37 + (lan != null ? lan.hashCode() : 0);
            result = result * 37 + (wifi != null ? wifi.hashCode() : 0);
            result = result * 37 + (cellular != null ? cellular.hashCode() : 0);
            // Caching holds because every field is final and cannot change after construction.
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field is appended with a leading ", ", and null fields are skipped.
        StringBuilder builder = new StringBuilder();
        if (sOk != null) builder.append(", s_ok=").append(sOk);
        if (internetConnection != null) builder.append(", internet_connection=").append(internetConnection);
        if (lastConnection != null) builder.append(", last_connection=").append(lastConnection);
        if (reconnectTimeout != null) builder.append(", reconnect_timeout=").append(reconnectTimeout);
        if (connectionType != null) builder.append(", connection_type=").append(connectionType);
        if (lan != null) builder.append(", lan=").append(lan);
        if (wifi != null) builder.append(", wifi=").append(wifi);
        if (cellular != null) builder.append(", cellular=").append(cellular);
        // Replacing the first two characters swaps the leading ", " for the class name and brace.
        // Example: with only sOk = true, ", s_ok=true" becomes "Communication{s_ok=true}". With
        // nothing set, the buffer is empty, replace still succeeds, and the result is
        // "Communication{}".
        return builder.replace(0, 2, "Communication{").append('}').toString();
    }

    /**
     * Mutable counterpart used by decode(), newBuilder() and callers. Setters do no validation and
     * return this so calls can be chained.
     */
    public static final class Builder extends Message.Builder<Communication, Builder> {
        public Boolean sOk;

        public Boolean internetConnection;

        public DateTimeMessage lastConnection;

        public Integer reconnectTimeout;

        public ConnectionType connectionType;

        public Lan lan;

        public Wifi wifi;

        public Cellular cellular;

        public Builder() {
        }

        public Builder setSOk(Boolean sOk) {
            this.sOk = sOk;
            return this;
        }

        public Builder setInternetConnection(Boolean internetConnection) {
            this.internetConnection = internetConnection;
            return this;
        }

        public Builder setLastConnection(DateTimeMessage lastConnection) {
            this.lastConnection = lastConnection;
            return this;
        }

        public Builder setReconnectTimeout(Integer reconnectTimeout) {
            this.reconnectTimeout = reconnectTimeout;
            return this;
        }

        public Builder setConnectionType(ConnectionType connectionType) {
            this.connectionType = connectionType;
            return this;
        }

        public Builder setLan(Lan lan) {
            this.lan = lan;
            return this;
        }

        public Builder setWifi(Wifi wifi) {
            this.wifi = wifi;
            return this;
        }

        public Builder setCellular(Cellular cellular) {
            this.cellular = cellular;
            return this;
        }

        @Override
        public Communication build() {
            // Unknown fields accumulated by addUnknownField(s) are collected from the base
            // builder. Unset fields are passed through as null.
            return new Communication(sOk, internetConnection, lastConnection, reconnectTimeout, connectionType, lan, wifi, cellular, super.buildUnknownFields());
        }
    }

    /**
     * Cellular details nested at tag 8: an operator string and a signal level.
     */
    public static final class Cellular extends Message<Cellular, Cellular.Builder> {
        /**
         * Declared only; build() never applies it.
         */
        public static final CellSignalStrength DEFAULT_SIGNAL_STRENGTH = CellSignalStrength.NONE;

        public static final ProtoAdapter<Cellular> ADAPTER = new ProtoAdapter<Cellular>(
                FieldEncoding.LENGTH_DELIMITED,
                Cellular.class
        ) {
            @Override
            public int encodedSize(Cellular value) {
                // Example: operator "ab" with signal HIGH costs 4 bytes for tag 1 (key, length 2,
                // two bytes) plus 2 bytes for tag 2 (key, value 4), 6 in all.
                return STRING.encodedSizeWithTag(1, value.cellularOperator)
                        + CellSignalStrength.ADAPTER.encodedSizeWithTag(2, value.signalStrength)
                        + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, Cellular value) throws IOException {
                STRING.encodeWithTag(writer, 1, value.cellularOperator);
                CellSignalStrength.ADAPTER.encodeWithTag(writer, 2, value.signalStrength);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public Cellular decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 1: builder.setCellularOperator(STRING.decode(reader)); break;
                        // Signal numbers outside 0..6 are kept as an unknown varint field with tag
                        // 2, and signalStrength stays null.
                        case 2: {
                            try {
                                builder.setSignalStrength(CellSignalStrength.ADAPTER.decode(reader));
                            } catch (EnumConstantNotFoundException e) {
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            }
                            break;
                        }
                        default: {
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            @Override
            public Cellular redact(Cellular value) {
                // Neither Cellular field is marked redacted, so the copy keeps both and loses only
                // its unknown fields.
                Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        };

        @WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        public final String cellularOperator;

        @WireField(
                tag = 2,
                adapter = "commissioning.Communication$Cellular$CellSignalStrength#ADAPTER"
        )
        public final CellSignalStrength signalStrength;

        public Cellular(String cellularOperator, CellSignalStrength signalStrength, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.cellularOperator = cellularOperator;
            this.signalStrength = signalStrength;
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.cellularOperator = cellularOperator;
            builder.signalStrength = signalStrength;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof Cellular)) return false;
            Cellular o = (Cellular) other;
            return unknownFields().equals(o.unknownFields())
                    && Internal.equals(cellularOperator, o.cellularOperator)
                    && Internal.equals(signalStrength, o.signalStrength);
        }

        @Override
        public int hashCode() {
            // Same lazy, zero-means-unset hash cache as the outer message.
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (cellularOperator != null ? cellularOperator.hashCode() : 0);
                result = result * 37 + (signalStrength != null ? signalStrength.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (cellularOperator != null) builder.append(", cellular_operator=").append(cellularOperator);
            if (signalStrength != null) builder.append(", signal_strength=").append(signalStrength);
            // Gives "Cellular{}" when both fields are null.
            return builder.replace(0, 2, "Cellular{").append('}').toString();
        }

        /**
         * The wire carries each constant's declared number from getValue(), not its ordinal.
         * Reordering the constants is harmless, but changing a number changes the encoding.
         */
        public enum CellSignalStrength implements WireEnum {
            NONE(0),

            LOWEST(1),

            LOW(2),

            MEDIUM(3),

            HIGH(4),

            HIGHEST(5),

            UNKNOWN(6);

            /**
             * EnumAdapter writes getValue() as a varint. On decode it calls fromValue and throws
             * EnumConstantNotFoundException when that returns null, which the message decoders
             * catch.
             */
            public static final ProtoAdapter<CellSignalStrength> ADAPTER = new EnumAdapter<CellSignalStrength>(CellSignalStrength.class) {
                @Override
                protected CellSignalStrength fromValue(int value) {return CellSignalStrength.fromValue(value); }
            };

            private final int value;

            CellSignalStrength(int value) {
                this.value = value;
            }

            @Override
            public int getValue() {
                return value;
            }

            /**
             * Maps a wire number back to its constant. Any number outside 0..6, negatives
             * included, gives null.
             */
            public static CellSignalStrength fromValue(int value) {
                switch (value) {
                    case 0: return NONE;
                    case 1: return LOWEST;
                    case 2: return LOW;
                    case 3: return MEDIUM;
                    case 4: return HIGH;
                    case 5: return HIGHEST;
                    case 6: return UNKNOWN;
                    default: return null;
                }
            }
        }

        /**
         * Setters accept any value, including null, and return the builder for chaining.
         */
        public static final class Builder extends Message.Builder<Cellular, Builder> {
            public String cellularOperator;

            public CellSignalStrength signalStrength;

            public Builder() {
            }

            public Builder setCellularOperator(String cellularOperator) {
                this.cellularOperator = cellularOperator;
                return this;
            }

            public Builder setSignalStrength(CellSignalStrength signalStrength) {
                this.signalStrength = signalStrength;
                return this;
            }

            @Override
            public Cellular build() {
                return new Cellular(cellularOperator, signalStrength, super.buildUnknownFields());
            }
        }
    }

    /**
     * Wi-Fi details nested at tag 7: a network name string and a five-level signal strength.
     */
    public static final class Wifi extends Message<Wifi, Wifi.Builder> {
        public static final WifiSignalStrength DEFAULT_SIGNAL_STRENGTH = WifiSignalStrength.NONE;

        public static final ProtoAdapter<Wifi> ADAPTER = new ProtoAdapter<Wifi>(
                FieldEncoding.LENGTH_DELIMITED,
                Wifi.class
        ) {
            @Override
            public int encodedSize(Wifi value) {
                // Example: ssid "net" costs 5 bytes (key, length 3, three bytes), and signal HIGH
                // adds 2 (key, value 3), 7 in all.
                return STRING.encodedSizeWithTag(1, value.ssid)
                        + WifiSignalStrength.ADAPTER.encodedSizeWithTag(2, value.signalStrength)
                        + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, Wifi value) throws IOException {
                STRING.encodeWithTag(writer, 1, value.ssid);
                WifiSignalStrength.ADAPTER.encodeWithTag(writer, 2, value.signalStrength);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public Wifi decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 1: builder.setSsid(STRING.decode(reader)); break;
                        // Signal numbers other than 0..4 are stored as unknown varint tag 2 rather
                        // than failing the decode.
                        case 2: {
                            try {
                                builder.setSignalStrength(WifiSignalStrength.ADAPTER.decode(reader));
                            } catch (EnumConstantNotFoundException e) {
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            }
                            break;
                        }
                        default: {
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            @Override
            public Wifi redact(Wifi value) {
                // No Wifi field is marked redacted, so ssid and signalStrength survive and only
                // unknown fields are cleared.
                Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        };

        @WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        public final String ssid;

        @WireField(
                tag = 2,
                adapter = "commissioning.Communication$Wifi$WifiSignalStrength#ADAPTER"
        )
        public final WifiSignalStrength signalStrength;

        public Wifi(String ssid, WifiSignalStrength signalStrength, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.ssid = ssid;
            this.signalStrength = signalStrength;
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.ssid = ssid;
            builder.signalStrength = signalStrength;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof Wifi)) return false;
            Wifi o = (Wifi) other;
            return unknownFields().equals(o.unknownFields())
                    && Internal.equals(ssid, o.ssid)
                    && Internal.equals(signalStrength, o.signalStrength);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (ssid != null ? ssid.hashCode() : 0);
                result = result * 37 + (signalStrength != null ? signalStrength.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (ssid != null) builder.append(", ssid=").append(ssid);
            if (signalStrength != null) builder.append(", signal_strength=").append(signalStrength);
            return builder.replace(0, 2, "Wifi{").append('}').toString();
        }

        /**
         * Wire numbers 0 to 4. A number outside that range is not an error while decoding; it ends
         * up in the enclosing Wifi's unknown fields.
         */
        public enum WifiSignalStrength implements WireEnum {
            NONE(0),

            LOW(1),

            MID(2),

            HIGH(3),

            EXCELLENT(4);

            public static final ProtoAdapter<WifiSignalStrength> ADAPTER = new EnumAdapter<WifiSignalStrength>(WifiSignalStrength.class) {
                @Override
                protected WifiSignalStrength fromValue(int value) {return WifiSignalStrength.fromValue(value); }
            };

            private final int value;

            WifiSignalStrength(int value) {
                this.value = value;
            }

            @Override
            public int getValue() {
                return value;
            }

            /**
             * Any other number gives null, which the enum adapter turns into
             * EnumConstantNotFoundException.
             */
            public static WifiSignalStrength fromValue(int value) {
                switch (value) {
                    case 0: return NONE;
                    case 1: return LOW;
                    case 2: return MID;
                    case 3: return HIGH;
                    case 4: return EXCELLENT;
                    default: return null;
                }
            }
        }

        /**
         * Same shape as the other builders: public fields, chaining setters, and no defaults
         * filled in.
         */
        public static final class Builder extends Message.Builder<Wifi, Builder> {
            public String ssid;

            public WifiSignalStrength signalStrength;

            public Builder() {
            }

            public Builder setSsid(String ssid) {
                this.ssid = ssid;
                return this;
            }

            public Builder setSignalStrength(WifiSignalStrength signalStrength) {
                this.signalStrength = signalStrength;
                return this;
            }

            @Override
            public Wifi build() {
                return new Wifi(ssid, signalStrength, super.buildUnknownFields());
            }
        }
    }

    /**
     * LAN details nested at tag 6, holding only the DHCP flag.
     */
    public static final class Lan extends Message<Lan, Lan.Builder> {
        public static final Boolean DEFAULT_DHCP = Boolean.FALSE;

        public static final ProtoAdapter<Lan> ADAPTER = new ProtoAdapter<Lan>(
                FieldEncoding.LENGTH_DELIMITED,
                Lan.class
        ) {
            // Example: dhcp = false still costs 2 bytes, because only null is skipped, while an
            // unset flag costs nothing. A false value and a missing one are distinct on the wire
            // and after decoding.
            @Override
            public int encodedSize(Lan value) {
                return BOOL.encodedSizeWithTag(1, value.dhcp)
                        + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, Lan value) throws IOException {
                BOOL.encodeWithTag(writer, 1, value.dhcp);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public Lan decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();
                // Lan has no enum field, so tag 1 and the unknown-field fallback are the only
                // cases.
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 1: builder.setDhcp(BOOL.decode(reader)); break;
                        default: {
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            @Override
            public Lan redact(Lan value) {
                // The dhcp flag is kept and only unknown fields are removed.
                Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        };

        @WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#BOOL"
        )
        public final Boolean dhcp;

        public Lan(Boolean dhcp, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.dhcp = dhcp;
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.dhcp = dhcp;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof Lan)) return false;
            Lan o = (Lan) other;
            return unknownFields().equals(o.unknownFields())
                    && Internal.equals(dhcp, o.dhcp);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (dhcp != null ? dhcp.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (dhcp != null) builder.append(", dhcp=").append(dhcp);
            return builder.replace(0, 2, "Lan{").append('}').toString();
        }

        public static final class Builder extends Message.Builder<Lan, Builder> {
            public Boolean dhcp;

            public Builder() {
            }

            public Builder setDhcp(Boolean dhcp) {
                this.dhcp = dhcp;
                return this;
            }

            @Override
            public Lan build() {
                return new Lan(dhcp, super.buildUnknownFields());
            }
        }
    }

    /**
     * Connection kinds with wire numbers 0 to 6. Nothing in this code ties the chosen type to
     * which of lan, wifi or cellular is filled; all three may be set or null regardless.
     */
    public enum ConnectionType implements WireEnum {
        LAN(0),

        WIFI(1),

        WIFI_GATEWAY(2),

        CELLULAR(3),

        RS485_1_SLAVE(4),

        RS485_2_SLAVE(5),

        ZIGBEE_SLAVE(6);

        /**
         * Encodes getValue() as a varint and decodes through fromValue below.
         */
        public static final ProtoAdapter<ConnectionType> ADAPTER = new EnumAdapter<ConnectionType>(ConnectionType.class) {
            @Override
            protected ConnectionType fromValue(int value) {return ConnectionType.fromValue(value); }
        };

        private final int value;

        ConnectionType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Numbers outside 0..6 return null. The outer decoder then keeps the raw number in unknown
         * fields rather than failing.
         */
        public static ConnectionType fromValue(int value) {
            switch (value) {
                case 0: return LAN;
                case 1: return WIFI;
                case 2: return WIFI_GATEWAY;
                case 3: return CELLULAR;
                case 4: return RS485_1_SLAVE;
                case 5: return RS485_2_SLAVE;
                case 6: return ZIGBEE_SLAVE;
                default: return null;
            }
        }
    }
}
