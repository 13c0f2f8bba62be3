/*
 * Carries the same six calendar components under tags 1 to 6, but each is a nested Uint32Attribute
 * message rather than a bare number, so every component is written as its own length-delimited
 * block. The immutable message, its DateTimeBuilder and the private DateTimeAdapter work as a
 * unit: decode fills a builder, build produces the message, and encode and encodedSize walk the
 * fields in the same tag order. Unrecognised tags are kept as raw bytes and appended after the
 * known fields when encoding. Redaction descends into each present component through
 * Uint32Attribute's own adapter.
 */
package app.device;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;
import attributes.proto.Uint32Attribute;

import java.io.IOException;

public final class DateTimeMessage extends Message<DateTimeMessage, DateTimeMessage.DateTimeBuilder> {
    public static final ProtoAdapter<DateTimeMessage> ADAPTER = new DateTimeAdapter();

    /**
     * Each component is null when absent. A present Uint32Attribute is encoded under tags 1
     * through 6, in the order of these declarations.
     */
    @WireField(adapter = "types.Uint32#ADAPTER", tag = 1)
    public final Uint32Attribute year;

    @WireField(adapter = "types.Uint32#ADAPTER", tag = 2)
    public final Uint32Attribute month;

    @WireField(adapter = "types.Uint32#ADAPTER", tag = 3)
    public final Uint32Attribute day;

    @WireField(adapter = "types.Uint32#ADAPTER", tag = 4)
    public final Uint32Attribute hour;

    @WireField(adapter = "types.Uint32#ADAPTER", tag = 5)
    public final Uint32Attribute minute;

    @WireField(adapter = "types.Uint32#ADAPTER", tag = 6)
    public final Uint32Attribute second;

    /**
     * Form for building in code. It passes ByteString.EMPTY, so the message starts with no unknown
     * fields.
     */
    public DateTimeMessage(Uint32Attribute year, Uint32Attribute month, Uint32Attribute day, Uint32Attribute hour, Uint32Attribute minute, Uint32Attribute second) {
        this(year, month, day, hour, minute, second, ByteString.EMPTY);
    }

    public DateTimeMessage(Uint32Attribute year, Uint32Attribute month, Uint32Attribute day, Uint32Attribute hour, Uint32Attribute minute, Uint32Attribute second, ByteString unknownFields) {
        super(ADAPTER, unknownFields);

        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * The builder receives the same Uint32Attribute instances, not copies, plus this message's
     * unknown bytes.
     */
    @Override
    public DateTimeMessage.DateTimeBuilder newBuilder() {
        DateTimeBuilder builder = new DateTimeBuilder();
        builder.year = this.year;
        builder.month = this.month;
        builder.day = this.day;
        builder.hour = this.hour;
        builder.minute = this.minute;
        builder.second = this.second;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DateTimeMessage)) return false;
        DateTimeMessage o = (DateTimeMessage) other;
        // Whether two components match is decided by Uint32Attribute.equals. This message's own
        // unknown bytes must also match.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(year, o.year)
                && Internal.equals(month, o.month)
                && Internal.equals(day, o.day)
                && Internal.equals(hour, o.hour)
                && Internal.equals(minute, o.minute)
                && Internal.equals(second, o.second);
    }

    @Override
    public int hashCode() {
        // Lazily fills the inherited hashCode cache. For example, with only second set to an
        // attribute hashing to s and unknown bytes hashing to h, the result is h*37^6+s.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (year != null ? year.hashCode() : 0);
            result = result * 37 + (month != null ? month.hashCode() : 0);
            result = result * 37 + (day != null ? day.hashCode() : 0);
            result = result * 37 + (hour != null ? hour.hashCode() : 0);
            result = result * 37 + (minute != null ? minute.hashCode() : 0);
            result = result * 37 + (second != null ? second.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (year != null) builder.append(", year=").append(year);
        if (month != null) builder.append(", month=").append(month);
        if (day != null) builder.append(", day=").append(day);
        if (hour != null) builder.append(", hour=").append(hour);
        if (minute != null) builder.append(", minute=").append(minute);
        if (second != null) builder.append(", second=").append(second);
        // Relies on each part beginning with ", ": the first two characters become "DateTime{",
        // and each component prints through its own toString.
        return builder.replace(0, 2, "DateTime{").append('}').toString();
    }

    /**
     * Public fields plus chained setters. Any field may be left null, and build passes them on as
     * they are.
     */
    public static final class DateTimeBuilder extends Message.Builder<DateTimeMessage, DateTimeMessage.DateTimeBuilder> {
        public Uint32Attribute year;

        public Uint32Attribute month;

        public Uint32Attribute day;

        public Uint32Attribute hour;

        public Uint32Attribute minute;

        public Uint32Attribute second;

        public DateTimeBuilder() {
        }

        public DateTimeBuilder setYear(Uint32Attribute year) {
            this.year = year;
            return this;
        }

        public DateTimeBuilder setMonth(Uint32Attribute month) {
            this.month = month;
            return this;
        }

        public DateTimeBuilder setDay(Uint32Attribute day) {
            this.day = day;
            return this;
        }

        public DateTimeBuilder setHour(Uint32Attribute hour) {
            this.hour = hour;
            return this;
        }

        public DateTimeBuilder setMinute(Uint32Attribute minute) {
            this.minute = minute;
            return this;
        }

        public DateTimeBuilder setSecond(Uint32Attribute second) {
            this.second = second;
            return this;
        }

        @Override
        public DateTimeMessage build() {
            // buildUnknownFields turns the raw fields gathered during decode, or copied by
            // newBuilder, into the ByteString the message keeps.
            return new DateTimeMessage(year, month, day, hour, minute, second, super.buildUnknownFields());
        }
    }

    private static final class DateTimeAdapter extends ProtoAdapter<DateTimeMessage> {
        public DateTimeAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DateTimeMessage.class);
        }

        @Override
        public DateTimeMessage decode(ProtoReader reader) throws IOException {
            DateTimeBuilder builder = new DateTimeBuilder();
            // The token from beginMessage must be handed back to endMessage so the reader returns
            // to the enclosing message's bytes.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // Each component is decoded as a nested message. If the same tag appears
                        // again, the later attribute replaces the earlier one rather than being
                        // merged into it.
                        builder.setYear(Uint32Attribute.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.setMonth(Uint32Attribute.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.setDay(Uint32Attribute.ADAPTER.decode(reader));
                        break;
                    case 4:
                        builder.setHour(Uint32Attribute.ADAPTER.decode(reader));
                        break;
                    case 5:
                        builder.setMinute(Uint32Attribute.ADAPTER.decode(reader));
                        break;
                    case 6:
                        builder.setSecond(Uint32Attribute.ADAPTER.decode(reader));
                        break;
                    default:
                        // Unknown tags are read with the raw adapter for their wire encoding so
                        // encode can emit them again.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, DateTimeMessage value) throws IOException {
            // encodeWithTag skips null components. Present ones are written as tag, length and the
            // attribute's own bytes.
            Uint32Attribute.ADAPTER.encodeWithTag(writer, 1, value.year);
            Uint32Attribute.ADAPTER.encodeWithTag(writer, 2, value.month);
            Uint32Attribute.ADAPTER.encodeWithTag(writer, 3, value.day);
            Uint32Attribute.ADAPTER.encodeWithTag(writer, 4, value.hour);
            Uint32Attribute.ADAPTER.encodeWithTag(writer, 5, value.minute);
            Uint32Attribute.ADAPTER.encodeWithTag(writer, 6, value.second);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(DateTimeMessage value) {
            // Must total exactly what encode writes, since the length prefix of a nested
            // DateTimeMessage comes from this sum.
            return Uint32Attribute.ADAPTER.encodedSizeWithTag(1, value.year)
                    + Uint32Attribute.ADAPTER.encodedSizeWithTag(2, value.month)
                    + Uint32Attribute.ADAPTER.encodedSizeWithTag(3, value.day)
                    + Uint32Attribute.ADAPTER.encodedSizeWithTag(4, value.hour)
                    + Uint32Attribute.ADAPTER.encodedSizeWithTag(5, value.minute)
                    + Uint32Attribute.ADAPTER.encodedSizeWithTag(6, value.second)
                    + value.unknownFields().size();
        }

        @Override
        public DateTimeMessage redact(DateTimeMessage value) {
            DateTimeBuilder builder = value.newBuilder();
            // Each present component is replaced by its redacted copy, with Uint32Attribute's
            // adapter deciding what is stripped. Null components stay null.
            if (builder.year != null) builder.year = Uint32Attribute.ADAPTER.redact(builder.year);
            if (builder.month != null) builder.month = Uint32Attribute.ADAPTER.redact(builder.month);
            if (builder.day != null) builder.day = Uint32Attribute.ADAPTER.redact(builder.day);
            if (builder.hour != null) builder.hour = Uint32Attribute.ADAPTER.redact(builder.hour);
            if (builder.minute != null) builder.minute = Uint32Attribute.ADAPTER.redact(builder.minute);
            if (builder.second != null) builder.second = Uint32Attribute.ADAPTER.redact(builder.second);
            // Unknown fields are dropped, so the redacted message holds only the six known tags.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
