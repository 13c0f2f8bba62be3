/*
 * Holds six optional unsigned calendar components, each as a nullable Integer, and converts them
 * to and from protobuf bytes with the Wire runtime. A message is immutable; changes go through
 * newBuilder, which copies the fields and unknown bytes into a mutable DateBuilder whose build
 * makes a new message. DateAdapter reads tags 1 to 6 into a builder and writes them back in that
 * tag order. Unrecognised fields are kept as raw bytes and written last, so a decode-then-encode
 * round trip keeps them. A null field means absent and is skipped when encoding, sizing and
 * printing.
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

import java.io.IOException;

public final class DateMessage extends Message<DateMessage, DateMessage.DateBuilder> {
    public static final ProtoAdapter<DateMessage> ADAPTER = new DateAdapter();

    public static final Integer DEFAULT_YEAR = 0;
    public static final Integer DEFAULT_MONTH = 0;
    public static final Integer DEFAULT_DAY = 0;
    public static final Integer DEFAULT_HOUR = 0;

    public static final Integer DEFAULT_MINUTE = 0;
    public static final Integer DEFAULT_SECOND = 0;
    /**
     * Tags 1 to 6 here must match the case labels in DateAdapter.decode and the tags in encode and
     * encodedSize; changing one without the others breaks round trips.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 1)
    public final Integer year;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 2)
    public final Integer month;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 3)
    public final Integer day;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 4)
    public final Integer hour;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 5)
    public final Integer minute;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 6)
    public final Integer second;

    public DateMessage(Integer year, Integer month, Integer day, Integer hour, Integer minute, Integer second,
                       ByteString unknownFields) {
        super(ADAPTER, unknownFields);

        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * The builder gets the same Integer references and the unknown bytes, so building an unchanged
     * builder yields a message equal to this one.
     */
    @Override
    public DateMessage.DateBuilder newBuilder() {
        DateBuilder builder = new DateBuilder();
        builder.year = this.year;
        builder.month = this.month;
        builder.day = this.day;
        builder.hour = this.hour;
        builder.minute = this.minute;
        builder.second = this.second;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    /**
     * Unknown bytes take part in equality, so two dates with identical fields but different
     * unrecognised tags are not equal. Internal.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DateMessage)) return false;
        DateMessage o = (DateMessage) other;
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
        // hashCode is the cache field inherited from Message. 0 means not yet computed, so a
        // message whose hash really is 0 recomputes it on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, using 0 for null. For
            // example, year 5 with all else null and an unknown-bytes hash of h gives
            // (h*37+5)*37^5.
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
        // Every appended part starts with ", ", so the first two characters are swapped for
        // "Date{". Only hour=7 set gives "Date{hour=7}", and with nothing set the empty builder
        // still yields "Date{}".
        return builder.replace(0, 2, "Date{").append('}').toString();
    }

    /**
     * Mutable staging area with no validation. Its fields are public, so they can be set directly
     * or through the chained setters.
     */
    public static final class DateBuilder extends Message.Builder<DateMessage, DateBuilder> {
        public Integer year;

        public Integer month;

        public Integer day;

        public Integer hour;

        public Integer minute;

        public Integer second;

        public DateBuilder() {
        }

        public DateBuilder setYear(Integer year) {
            this.year = year;
            return this;
        }

        public DateBuilder setMonth(Integer month) {
            this.month = month;
            return this;
        }

        public DateBuilder setDay(Integer day) {
            this.day = day;
            return this;
        }

        public DateBuilder setHour(Integer hour) {
            this.hour = hour;
            return this;
        }

        public DateBuilder setMinute(Integer minute) {
            this.minute = minute;
            return this;
        }

        public DateBuilder setSecond(Integer second) {
            this.second = second;
            return this;
        }

        @Override
        public DateMessage build() {
            // buildUnknownFields collects the bytes added through addUnknownFields or
            // addUnknownField, which is how decode's unrecognised tags reach the message.
            return new DateMessage(year, month, day, hour, minute, second, super.buildUnknownFields());
        }
    }

    /**
     * LENGTH_DELIMITED because the message is written as a length-prefixed byte block when nested
     * in another message.
     */
    private static final class DateAdapter extends ProtoAdapter<DateMessage> {
        public DateAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DateMessage.class);
        }

        @Override
        public DateMessage decode(ProtoReader reader) throws IOException {
            DateBuilder builder = new DateBuilder();
            // beginMessage and the matching endMessage(token) bound the read to this message's
            // bytes; nextTag returns -1 once they are used up.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // UINT32 yields a Java int, so values above Integer.MAX_VALUE come back
                        // negative, e.g. 4294967295 decodes as -1. A repeated tag overwrites the
                        // earlier value, so the last one wins.
                        builder.setYear(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 2:
                        builder.setMonth(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 3:
                        builder.setDay(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 4:
                        builder.setHour(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 5:
                        builder.setMinute(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 6:
                        builder.setSecond(ProtoAdapter.UINT32.decode(reader));
                        break;
                    default:
                        // An unrecognised tag is read raw in its own wire encoding and stored, so
                        // encode can write it back unchanged.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, DateMessage value) throws IOException {
            // encodeWithTag writes nothing for a null value, so unset fields take no bytes.
            ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.year);
            ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.month);
            ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.day);
            ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.hour);
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.minute);
            ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.second);
            // Raw unknown bytes always follow the known fields, whatever their position in the
            // input was.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(DateMessage value) {
            // Must match encode byte for byte, since Wire uses this as the length prefix of a
            // nested message. Null fields count as 0.
            return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.year)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(2, value.month)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(3, value.day)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(4, value.hour)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(5, value.minute)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(6, value.second)
                    + value.unknownFields().size();
        }

        @Override
        public DateMessage redact(DateMessage value) {
            DateBuilder builder = value.newBuilder();
            // Redaction here only strips unknown fields; all six values pass through unchanged.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
