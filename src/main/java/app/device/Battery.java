/*
 * Immutable Wire protocol buffer message describing a battery, with seven optional fields on tags
 * 1 to 7 plus any unknown fields read from the wire. Instances are made through Builder, which
 * newBuilder can prefill from an existing message. ProtoAdapter_Battery converts between message
 * and bytes, decoding into a Builder and writing fields in tag order followed by the unknown
 * bytes. equals and hashCode cover every field and the unknown fields; toString lists only the
 * known fields that are set.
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

public final class Battery extends Message<Battery, Battery.Builder> {
  /**
   * The constructors and Builder do not apply these defaults; an unset field stays null, and the
   * constants are there for callers that need the fallback value.
   */
  public static final Boolean DEFAULT_CONNECTED = false;

  /**
   * Shared adapter that each instance hands to Message, which serializes through it.
   */
  public static final ProtoAdapter<Battery> ADAPTER = new ProtoAdapter_Battery();

  public static final ControllerType DEFAULT_CONTROLLER_TYPE = ControllerType.PORTIA;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 1
  )
  public final String serial_number;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
  )
  public final String hwid;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 3
  )
  public final String version;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 4
  )
  public final String manufacturer;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      tag = 5
  )
  public final Boolean connected;

  @WireField(
      adapter = "general_types.ControllerType#ADAPTER",
      tag = 6
  )
  public final ControllerType controller_type;

  @WireField(
      adapter = "general_types.Version#ADAPTER",
      tag = 7
  )
  public final Version version_message;

  public Battery(String serial_number, String hwid, String version, String manufacturer, Boolean connected, ControllerType controller_type, Version version_message) {
    // Passes ByteString.EMPTY as the unknown fields.
    this(serial_number, hwid, version, manufacturer, connected, controller_type, version_message, ByteString.EMPTY);
  }

  public Battery(String serial_number, String hwid, String version, String manufacturer, Boolean connected, ControllerType controller_type, Version version_message, ByteString unknownFields) {
    // Message keeps the adapter and unknown fields; the fields below are stored as given, nulls
    // included.
    super(ADAPTER, unknownFields);
    this.serial_number = serial_number;
    this.hwid = hwid;
    this.version = version;
    this.manufacturer = manufacturer;
    this.connected = connected;
    this.controller_type = controller_type;
    this.version_message = version_message;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.serial_number = serial_number;
    builder.hwid = hwid;
    builder.version = version;
    builder.manufacturer = manufacturer;
    builder.connected = connected;
    builder.controller_type = controller_type;
    builder.version_message = version_message;
    // Unknown fields are carried over so a message rebuilt from this builder encodes them again.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Battery)) return false;
    Battery o = (Battery) other;
    // Unknown fields take part, so two messages with the same known values but different unread
    // data are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(serial_number, o.serial_number)
        && Internal.equals(hwid, o.hwid)
        && Internal.equals(version, o.version)
        && Internal.equals(manufacturer, o.manufacturer)
        && Internal.equals(connected, o.connected)
        && Internal.equals(controller_type, o.controller_type)
        && Internal.equals(version_message, o.version_message);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
    // message whose hash really is 0 recomputes it on each call; each step multiplies by 37 and
    // adds the field's hash, or 0 for null.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (serial_number != null ? serial_number.hashCode() : 0);
      result = result * 37 + (hwid != null ? hwid.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + (manufacturer != null ? manufacturer.hashCode() : 0);
      result = result * 37 + (connected != null ? connected.hashCode() : 0);
      result = result * 37 + (controller_type != null ? controller_type.hashCode() : 0);
      result = result * 37 + (version_message != null ? version_message.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (serial_number != null) builder.append(", serial_number=").append(serial_number);
    if (hwid != null) builder.append(", hwid=").append(hwid);
    if (version != null) builder.append(", version=").append(version);
    if (manufacturer != null) builder.append(", manufacturer=").append(manufacturer);
    if (connected != null) builder.append(", connected=").append(connected);
    if (controller_type != null) builder.append(", controller_type=").append(controller_type);
    if (version_message != null) builder.append(", version_message=").append(version_message);
    // Each set field adds a leading ", "; replacing the first two characters turns that into
    // "Battery{", so only hwid "A1" gives "Battery{hwid=A1}", and with no field set the end index
    // is clamped to the empty buffer, giving "Battery{}".
    return builder.replace(0, 2, "Battery{").append('}').toString();
  }

  /**
   * Mutable builder whose public fields can be set directly or through the setters; build reads
   * them at the time it is called.
   */
  public static final class Builder extends Message.Builder<Battery, Builder> {
    public String serial_number;

    public String hwid;

    public String version;

    public String manufacturer;

    public Boolean connected;

    public ControllerType controller_type;

    public Version version_message;

    public Builder() {
    }

    /**
     * Each setter stores the value as is, null included, and returns this so calls can be chained.
     */
    public Builder setSerialNumber(String serial_number) {
      this.serial_number = serial_number;
      return this;
    }

    public Builder setHwid(String hwid) {
      this.hwid = hwid;
      return this;
    }

    public Builder setVersion(String version) {
      this.version = version;
      return this;
    }

    public Builder setManufacturer(String manufacturer) {
      this.manufacturer = manufacturer;
      return this;
    }

    public Builder setConnected(Boolean connected) {
      this.connected = connected;
      return this;
    }

    public Builder setControllerType(ControllerType controller_type) {
      this.controller_type = controller_type;
      return this;
    }

    public Builder setVersionMessage(Version version_message) {
      this.version_message = version_message;
      return this;
    }

    @Override
    public Battery build() {
      // Unknown fields gathered by addUnknownField or by newBuilder are attached here.
      return new Battery(serial_number, hwid, version, manufacturer, connected, controller_type, version_message, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Battery extends ProtoAdapter<Battery> {
    public ProtoAdapter_Battery() {
      // Declares the message as length-delimited, the encoding it takes when nested inside another
      // message.
      super(FieldEncoding.LENGTH_DELIMITED, Battery.class);
    }

    @Override
    public int encodedSize(Battery value) {
      // Sum of each tagged field's size plus the raw unknown bytes, matching what encode writes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.serial_number)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.hwid)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.version)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.manufacturer)
          + ProtoAdapter.BOOL.encodedSizeWithTag(5, value.connected)
          + ControllerType.ADAPTER.encodedSizeWithTag(6, value.controller_type)
          + Version.ADAPTER.encodedSizeWithTag(7, value.version_message)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Battery value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.serial_number);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.hwid);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.version);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.manufacturer);
      ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.connected);
      ControllerType.ADAPTER.encodeWithTag(writer, 6, value.controller_type);
      Version.ADAPTER.encodeWithTag(writer, 7, value.version_message);
      // Unknown fields are written back as raw bytes after the known ones, so fields this type
      // does not know survive a decode and re-encode.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Battery decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage returns a token that endMessage must receive once every tag of this message
      // has been read.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; a repeated tag overwrites the earlier value
      // through its setter.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setSerialNumber(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.setHwid(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.setVersion(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.setManufacturer(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.setConnected(ProtoAdapter.BOOL.decode(reader)); break;
          case 6: {
            try {
              builder.setControllerType(ControllerType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // An enum number with no ControllerType constant is kept as a varint unknown field
              // instead of failing the decode.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 7: builder.setVersionMessage(Version.ADAPTER.decode(reader)); break;
          default: {
            // Tags outside 1 to 7 are read with the encoding found on the wire and kept as unknown
            // fields for re-encoding.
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
    public Battery redact(Battery value) {
      Builder builder = value.newBuilder();
      // Only the nested version message is redacted; the string, boolean and enum fields are
      // copied unchanged.
      if (builder.version_message != null) builder.version_message = Version.ADAPTER.redact(builder.version_message);
      // Unknown fields are dropped from the redacted copy.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
