/*
 * Holds an optional country-code string under tag 1 as an immutable Wire protobuf message, along
 * with the adapter and builder that convert it to and from bytes. A one-argument constructor
 * builds an instance with no unknown fields. Decoding keeps unrecognized tags as unknown fields,
 * which are written back after the known field and count in equality and hashing.
 */
package app.cert;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

import java.io.IOException;

public final class Location extends Message<Location, Location.Builder> {
    public static final ProtoAdapter<Location> ADAPTER = new Adapter();
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String countryCode;

    /**
     * Same as passing ByteString.EMPTY, so an instance built this way carries no unknown fields.
     */
    public Location(String countryCode) {
        this(countryCode, ByteString.EMPTY);
    }

    public Location(String countryCode, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.countryCode = countryCode;
    }

    /**
     * Copies the string reference and the unknown bytes into a fresh builder; changing the builder
     * leaves this instance untouched.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.countryCode = this.countryCode;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Location)) {
            return false;
        } else {
            Location o = (Location) other;
            // Unknown bytes take part in equality, not just the country code.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.countryCode, o.countryCode);
        }
    }

    public int hashCode() {
        // Cached in the inherited field with 0 as not computed; the code's hash is added to 37
        // times the unknown-field hash, or 0 is added when the code is null.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.countryCode != null ? this.countryCode.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.countryCode != null) {
            builder.append(", country_code=").append(this.countryCode);
        }

        // Gives Location{} when the country code is null, and otherwise Location{country_code=XX}.
        return builder.replace(0, 2, "Location{").append('}').toString();
    }

    private static final class Adapter extends ProtoAdapter<Location> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Location.class);
        }

        public Location decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token lets endMessage close this nested message; nextTag gives -1 once it is
            // fully read.
            long token = reader.beginMessage();

            while(true) {
                int tag;
                while((tag = reader.nextTag()) != -1) {
                    switch(tag) {
                        case 1:
                            // The string is taken as decoded, with no check of its length or case,
                            // and a repeated tag replaces the earlier value.
                            builder.setCountryCode(STRING.decode(reader));
                            break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            // Unrecognized tags are read raw for their wire type and kept for
                            // re-encoding.
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }

                reader.endMessage(token);
                return builder.build();
            }
        }

        public void encode(ProtoWriter writer, Location value) throws IOException {
            // Nothing is written for a null code, and the unknown bytes always come after field 1.
            STRING.encodeWithTag(writer, 1, value.countryCode);
            writer.writeBytes(value.unknownFields());
        }

        public int encodedSize(Location value) {
            // A two-letter ASCII code costs 1 tag byte, 1 length byte and 2 data bytes, 4 in all.
            return STRING.encodedSizeWithTag(1, value.countryCode) + value.unknownFields().size();
        }

        public Location redact(Location value) {
            // The country code is kept; only the unknown bytes are removed.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<Location, Location.Builder> {
        public String countryCode;

        public Location build() {
            // An unset country code stays null in the result.
            return new Location(this.countryCode, super.buildUnknownFields());
        }

        public Location.Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }
    }
}
