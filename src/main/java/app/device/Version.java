/*
 * Holds a four-part version number as an immutable protobuf message and converts it to and from
 * bytes with Wire. VersionAdapter writes major, minor, build and ci_build as uint32 fields 1 to 4
 * and reads them back through a Builder. Any unrecognised fields are kept as unknown bytes, so a
 * decode-then-encode round trip does not lose them. newBuilder and Builder.build copy in opposite
 * directions, letting callers change one part and rebuild. equals and hashCode include the unknown
 * bytes as well as the four parts.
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

public final class Version extends Message<Version, Version.Builder> {
    public static final ProtoAdapter<Version> ADAPTER = new VersionAdapter();
    /**
     * The constructors do not apply these zero defaults, so a part that is never set stays null.
     * Null parts are left out of the encoding and of toString.
     */
    public static final Integer DEFAULT_BUILD = 0;
    public static final Integer DEFAULT_CI_BUILD = 0;
    public static final Integer DEFAULT_MAJOR = 0;
    public static final Integer DEFAULT_MINOR = 0;
    /**
     * Declaration order differs from tag order. Tags 1 to 4 are major, minor, build and ci_build,
     * which is also the constructor's argument order. Because the fields are Integer, uint32
     * values of 2^31 and above appear as negative numbers.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 3)
    public final Integer build;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 4)
    public final Integer ci_build;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 1)
    public final Integer major;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 2)
    public final Integer minor;

    public Version(Integer num, Integer num2, Integer num3, Integer num4) {
        this(num, num2, num3, num4, ByteString.EMPTY);
    }

    /**
     * Arguments run major, minor, build, ci_build. The byte string carries fields this class does
     * not know and is handed to the superclass as it is.
     */
    public Version(Integer num, Integer num2, Integer num3, Integer num4, ByteString byteString) {
        super(ADAPTER, byteString);
        this.major = num;
        this.minor = num2;
        this.build = num3;
        this.ci_build = num4;
    }

    @Override // com.squareup.wire.Message
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.major = this.major;
        builder.minor = this.minor;
        builder.build = this.build;
        builder.ci_build = this.ci_build;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override // com.squareup.wire.Message
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Version)) {
            return false;
        }
        Version version = (Version) obj;
        if (!unknownFields().equals(version.unknownFields()) || !Internal.equals(this.major, version.major) || !Internal.equals(this.minor, version.minor) || !Internal.equals(this.build, version.build) || !Internal.equals(this.ci_build, version.ci_build)) {
            return false;
        }
        return true;
    }

    @Override // com.squareup.wire.Message
    public int hashCode() {
        // The result is cached in the inherited hashCode field, with 0 meaning not yet computed,
        // so an instance whose hash really is 0 recomputes it on each call.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Folds the parts in tag order with multiplier 37, counting null as 0. For major 1, minor
        // 2, build 3, ci_build 4 and an unknown-bytes hash u, the result is u*1874161 + 53506
        // before int wraparound.
        int hashCode = unknownFields().hashCode() * 37;
        Integer num = this.major;
        int i2 = 0;
        int hashCode2 = (hashCode + (num != null ? num.hashCode() : 0)) * 37;
        Integer num2 = this.minor;
        int hashCode3 = (hashCode2 + (num2 != null ? num2.hashCode() : 0)) * 37;
        Integer num3 = this.build;
        int hashCode4 = (hashCode3 + (num3 != null ? num3.hashCode() : 0)) * 37;
        Integer num4 = this.ci_build;
        if (num4 != null) {
            i2 = num4.hashCode();
        }
        int i3 = hashCode4 + i2;
        this.hashCode = i3;
        return i3;
    }

    @Override // com.squareup.wire.Message
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.major != null) {
            sb.append(", major=");
            sb.append(this.major);
        }
        if (this.minor != null) {
            sb.append(", minor=");
            sb.append(this.minor);
        }
        if (this.build != null) {
            sb.append(", build=");
            sb.append(this.build);
        }
        if (this.ci_build != null) {
            sb.append(", ci_build=");
            sb.append(this.ci_build);
        }
        // Each part was appended with a leading ", ", so replacing the first two characters turns
        // ", major=1, minor=2" into "Version{major=1, minor=2". If every part is null, the builder
        // is empty and the result is "Version{}".
        StringBuilder replace = sb.replace(0, 2, "Version{");
        replace.append('}');
        return replace.toString();
    }

    /**
     * Mutable counterpart used by decode and newBuilder. Setters return the builder so calls
     * chain, and build() attaches the collected unknown fields.
     */
    public static final class Builder extends Message.Builder<Version, Builder> {
        public Integer build;
        public Integer ci_build;
        public Integer major;
        public Integer minor;

        public Builder setMajor(Integer num) {
            this.major = num;
            return this;
        }

        public Builder setMinor(Integer num) {
            this.minor = num;
            return this;
        }

        public Builder setBuild(Integer num) {
            this.build = num;
            return this;
        }

        public Builder setCiBuild(Integer num) {
            this.ci_build = num;
            return this;
        }

        @Override // com.squareup.wire.Message.Builder
        public Version build() {
            return new Version(this.major, this.minor, this.build, this.ci_build, super.buildUnknownFields());
        }
    }

    private static final class VersionAdapter extends ProtoAdapter<Version> {
        public VersionAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, Version.class);
        }

        @Override // com.squareup.wire.ProtoAdapter
        public int encodedSize(Version version) {
            // Must total exactly the bytes encode writes: the same four tags and adapter, where a
            // null part adds nothing, plus the raw unknown bytes.
            return ProtoAdapter.UINT32.encodedSizeWithTag(1, version.major) + ProtoAdapter.UINT32.encodedSizeWithTag(2, version.minor) + ProtoAdapter.UINT32.encodedSizeWithTag(3, version.build) + ProtoAdapter.UINT32.encodedSizeWithTag(4, version.ci_build) + version.unknownFields().size();
        }

        @Override // com.squareup.wire.ProtoAdapter
        public void encode(ProtoWriter protoWriter, Version version) throws IOException {
            ProtoAdapter.UINT32.encodeWithTag(protoWriter, 1, version.major);
            ProtoAdapter.UINT32.encodeWithTag(protoWriter, 2, version.minor);
            ProtoAdapter.UINT32.encodeWithTag(protoWriter, 3, version.build);
            ProtoAdapter.UINT32.encodeWithTag(protoWriter, 4, version.ci_build);
            protoWriter.writeBytes(version.unknownFields());
        }

        @Override // com.squareup.wire.ProtoAdapter
        public Version decode(ProtoReader protoReader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be passed back to endMessage once nextTag returns
            // -1, which marks the end of this message's bytes.
            long beginMessage = protoReader.beginMessage();
            while (true) {
                int nextTag = protoReader.nextTag();
                if (nextTag == -1) {
                    protoReader.endMessage(beginMessage);
                    return builder.build();
                } else if (nextTag == 1) {
                    builder.setMajor(ProtoAdapter.UINT32.decode(protoReader));
                } else if (nextTag == 2) {
                    builder.setMinor(ProtoAdapter.UINT32.decode(protoReader));
                } else if (nextTag == 3) {
                    builder.setBuild(ProtoAdapter.UINT32.decode(protoReader));
                } else if (nextTag != 4) {
                    // Any tag other than 1 to 4 is read as raw data in its own wire encoding and
                    // kept, so later re-encoding reproduces it after the known fields.
                    FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                    builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                } else {
                    builder.setCiBuild(ProtoAdapter.UINT32.decode(protoReader));
                }
            }
        }

        @Override // com.squareup.wire.ProtoAdapter
        public Version redact(Version version) {
            Builder newBuilder = version.newBuilder();
            newBuilder.clearUnknownFields();
            return newBuilder.build();
        }
    }
}
