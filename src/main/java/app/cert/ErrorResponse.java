/*
 * Carries an error code and a free-text description as an immutable Wire protobuf message, along
 * with the code enum and the adapters that read and write them. Decoding fills a Builder tag by
 * tag and builds the instance at the end. Encoding writes the two known fields and then any
 * preserved unknown bytes. A numeric code that the enum does not know is not lost: it is stored as
 * an unknown field under tag 1 and written back out on encode.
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
import okio.ByteString;

import java.io.IOException;

public final class ErrorResponse extends Message<ErrorResponse, ErrorResponse.Builder> {
    public static final ProtoAdapter<ErrorResponse> ADAPTER = new Adapter();
    /**
     * Set to UNDEFINED in the static block below; nothing in this class applies it, so a message
     * without field 1 still has a null errorCode.
     */
    public static final ErrorResponse.ErrorCode DEFAULT_ERROR_CODE;
    @WireField(
            tag = 1,
            adapter = "commissioning.ErrorResponse$ErrorCode#ADAPTER"
    )
    public final ErrorResponse.ErrorCode errorCode;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String description;

    /**
     * Both fields may be null; unknownFields holds raw bytes for unrecognized tags and
     * unrecognized enum numbers kept on decode.
     */
    public ErrorResponse(ErrorResponse.ErrorCode errorCode, String description, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.errorCode = errorCode;
        this.description = description;
    }

    /**
     * Shallow copy of both fields and the unknown bytes, used by redact and by callers that want
     * an altered copy.
     */
    public ErrorResponse.Builder newBuilder() {
        ErrorResponse.Builder builder = new ErrorResponse.Builder();
        builder.errorCode = this.errorCode;
        builder.description = this.description;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ErrorResponse)) {
            return false;
        } else {
            ErrorResponse o = (ErrorResponse) other;
            // Unknown bytes take part, so an unrecognized code kept from decode makes two
            // otherwise identical responses unequal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.errorCode, o.errorCode) && Internal.equals(this.description, o.description);
        }
    }

    public int hashCode() {
        // Cached in the inherited field with 0 meaning not yet computed; the fold multiplies by 37
        // for each field and adds 0 for a null one.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.errorCode != null ? this.errorCode.hashCode() : 0);
            result = result * 37 + (this.description != null ? this.description.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.errorCode != null) {
            builder.append(", error_code=").append(this.errorCode);
        }

        if (this.description != null) {
            builder.append(", description=").append(this.description);
        }

        // With neither field set the result is ErrorResponse{}; the description is appended as is,
        // without quoting or escaping.
        return builder.replace(0, 2, "ErrorResponse{").append('}').toString();
    }

    static {
        DEFAULT_ERROR_CODE = ErrorResponse.ErrorCode.UNDEFINED;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<ErrorResponse, Builder> {
        public ErrorResponse.ErrorCode errorCode;
        public String description;

        public ErrorResponse build() {
            return new ErrorResponse(this.errorCode, this.description, super.buildUnknownFields());
        }

        public Builder setErrorCode(ErrorResponse.ErrorCode errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }
    }

    private static final class Adapter extends ProtoAdapter<ErrorResponse> {
        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ErrorResponse.class);
        }

        public ErrorResponse decode(ProtoReader reader) throws IOException {
            ErrorResponse.Builder builder = new ErrorResponse.Builder();
            // The token ties endMessage to this nested message; nextTag yields -1 when its bytes
            // run out.
            long token = reader.beginMessage();

            while(true) {
                int tag;
                while((tag = reader.nextTag()) != -1) {
                    switch(tag) {
                        case 1:
                            try {
                                // EnumAdapter throws EnumConstantNotFoundException when fromValue
                                // returns null; the catch keeps the raw number, so a code of 9
                                // becomes unknown varint field 1 holding 9 while errorCode stays
                                // null.
                                builder.setErrorCode(ErrorResponse.ErrorCode.ADAPTER.decode(reader));
                            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long)e.value);
                            }
                            break;
                        case 2:
                            // STRING is the inherited ProtoAdapter.STRING; a repeated tag 2
                            // replaces the earlier description.
                            builder.setDescription(STRING.decode(reader));
                            break;
                        default:
                            // Any other tag is read with the raw adapter for its wire type and
                            // kept, so re-encoding reproduces it.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }

                reader.endMessage(token);
                return builder.build();
            }
        }

        public void encode(ProtoWriter writer, ErrorResponse value) throws IOException {
            // Null fields are skipped; an unrecognized code kept from decode is written afterwards
            // among the unknown bytes, so tag 1 can then follow tag 2 in the output.
            ErrorResponse.ErrorCode.ADAPTER.encodeWithTag(writer, 1, value.errorCode);
            STRING.encodeWithTag(writer, 2, value.description);
            writer.writeBytes(value.unknownFields());
        }

        public int encodedSize(ErrorResponse value) {
            // Must equal the byte count that encode produces, because a nested message's length
            // prefix is based on it.
            return ErrorResponse.ErrorCode.ADAPTER.encodedSizeWithTag(1, value.errorCode) + STRING.encodedSizeWithTag(2, value.description) + value.unknownFields().size();
        }

        public ErrorResponse redact(ErrorResponse value) {
            // The code and description are kept unchanged; only the unknown bytes are dropped,
            // which includes any unrecognized code stored under tag 1.
            ErrorResponse.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Wire numbers 0 to 4 map one to one onto the constants, and getValue returns that number for
     * encoding.
     */
    public static enum ErrorCode implements WireEnum {
        UNDEFINED(0),
        AUTHENTICATION_ERROR(1),
        COMMUNICATION_ERROR(2),
        INTERNAL_ERROR(3),
        INVALID_FILE(4);

        /**
         * Lookup is delegated to fromValue; a null from it makes the adapter throw
         * EnumConstantNotFoundException, which decode above catches.
         */
        public static final ProtoAdapter<ErrorResponse.ErrorCode> ADAPTER = new EnumAdapter<ErrorResponse.ErrorCode>(ErrorResponse.ErrorCode.class) {
            protected ErrorResponse.ErrorCode fromValue(int value) {
                return ErrorResponse.ErrorCode.fromValue(value);
            }
        };
        private final int value;

        private ErrorCode(int value) {
            this.value = value;
        }

        /**
         * Any number outside 0 to 4, negatives included, gives null rather than an exception.
         */
        public static ErrorResponse.ErrorCode fromValue(int value) {
            switch (value) {
                case 0:
                    return UNDEFINED;
                case 1:
                    return AUTHENTICATION_ERROR;
                case 2:
                    return COMMUNICATION_ERROR;
                case 3:
                    return INTERNAL_ERROR;
                case 4:
                    return INVALID_FILE;
                default:
                    return null;
            }
        }

        public int getValue() {
            return this.value;
        }
    }
}
