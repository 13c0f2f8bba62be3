/*
 * Defines an immutable protobuf message, built on the Wire runtime, that carries a device's serial
 * number, several component versions, hardware id and error/warning log entries, controller error
 * data, a controller list and regulation info. Values are assembled in the nested Builder and
 * frozen by build(). The nested adapter turns the message into wire bytes and back, using the same
 * tag numbers as the field annotations. Tags the decoder does not recognize are kept as unknown
 * fields and written back after the known fields on encode.
 */
package app.errors;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

import app.device.Controller;
import app.device.MapStringToString;
import app.device.MapUintToUint;
import app.device.Version;

import regulation.RegulationInfo;

import java.io.IOException;
import java.util.List;

public final class Information extends Message<Information, Information.Builder> {
  /**
   * Shared adapter that every instance passes to the Message base class; encoding, decoding and
   * redaction of this type all go through it.
   */
  public static final ProtoAdapter<Information> ADAPTER = new ProtoAdapter_Information();

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String serial_number;

  @WireField(
      tag = 2,
      adapter = "general_types.Version#ADAPTER"
  )
  public final Version cpu;

  @WireField(
      tag = 3,
      adapter = "general_types.Version#ADAPTER"
  )
  public final Version dsp1;

  @WireField(
      tag = 4,
      adapter = "general_types.Version#ADAPTER"
  )
  public final Version dsp2;

  @WireField(
      tag = 5,
      adapter = "general_types.MapStringToString#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<MapStringToString> hw_ids;

  @WireField(
      tag = 6,
      adapter = "general_types.MapUintToUint#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<MapUintToUint> error_log;

  @WireField(
      tag = 7,
      adapter = "general_types.MapUintToUint#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<MapUintToUint> warning_log;

  @WireField(
      tag = 8,
      adapter = "web_information.ControllersErrors#ADAPTER"
  )
  public final ControllersErrors errors;

  @WireField(
      tag = 9,
      adapter = "general_types.Version#ADAPTER"
  )
  public final Version bui_version;

  @WireField(
      tag = 10,
      adapter = "general_types.Controller#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Controller> controllers;

  @WireField(
      tag = 11,
      adapter = "regulation_info.RegulationInfo#ADAPTER"
  )
  public final RegulationInfo regulation_info;

  public Information(String serial_number, Version cpu, Version dsp1, Version dsp2,
      List<MapStringToString> hw_ids, List<MapUintToUint> error_log,
      List<MapUintToUint> warning_log, ControllersErrors errors, Version bui_version,
      List<Controller> controllers, RegulationInfo regulation_info,
      ByteString unknownFields) {
    // Unknown fields are handed to the base class so they take part in equals, hashCode and
    // re-encoding.
    super(ADAPTER, unknownFields);
    this.serial_number = serial_number;
    this.cpu = cpu;
    this.dsp1 = dsp1;
    this.dsp2 = dsp2;
    // Each repeated field is copied into an unmodifiable list, so later changes to the builder's
    // lists do not reach a built message. Because the list fields are always set here, the other
    // methods use them without null checks.
    this.hw_ids = Internal.immutableCopyOf("hw_ids", hw_ids);
    this.error_log = Internal.immutableCopyOf("error_log", error_log);
    this.warning_log = Internal.immutableCopyOf("warning_log", warning_log);
    this.errors = errors;
    this.bui_version = bui_version;
    this.controllers = Internal.immutableCopyOf("controllers", controllers);
    this.regulation_info = regulation_info;
  }

  @Override
  public Builder newBuilder() {
    // Lists are copied into new mutable lists, so editing the returned builder never touches this
    // message's unmodifiable lists. Unknown fields are copied as well and survive a rebuild.
    Builder builder = new Builder();
    builder.serial_number = serial_number;
    builder.cpu = cpu;
    builder.dsp1 = dsp1;
    builder.dsp2 = dsp2;
    builder.hw_ids = Internal.copyOf("hw_ids", hw_ids);
    builder.error_log = Internal.copyOf("error_log", error_log);
    builder.warning_log = Internal.copyOf("warning_log", warning_log);
    builder.errors = errors;
    builder.bui_version = bui_version;
    builder.controllers = Internal.copyOf("controllers", controllers);
    builder.regulation_info = regulation_info;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Information)) return false;
    Information o = (Information) other;
    // Unknown fields are compared first, so two messages with the same known values but different
    // unrecognized bytes are unequal. Nullable singular fields go through a null-tolerant
    // comparison, and the lists are compared directly.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(serial_number, o.serial_number)
        && Internal.equals(cpu, o.cpu)
        && Internal.equals(dsp1, o.dsp1)
        && Internal.equals(dsp2, o.dsp2)
        && hw_ids.equals(o.hw_ids)
        && error_log.equals(o.error_log)
        && warning_log.equals(o.warning_log)
        && Internal.equals(errors, o.errors)
        && Internal.equals(bui_version, o.bui_version)
        && controllers.equals(o.controllers)
        && Internal.equals(regulation_info, o.regulation_info);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, where 0 means "not computed yet". A
    // hash that really works out to 0 is therefore recomputed on every call, but the result is the
    // same each time.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, with 0 for a null field. For
      // example, an unknown-field hash h and a serial hash s give h*37+s before cpu is folded in.
      // Overflow simply wraps in int arithmetic.
      result = result * 37 + (serial_number != null ? serial_number.hashCode() : 0);
      result = result * 37 + (cpu != null ? cpu.hashCode() : 0);
      result = result * 37 + (dsp1 != null ? dsp1.hashCode() : 0);
      result = result * 37 + (dsp2 != null ? dsp2.hashCode() : 0);
      result = result * 37 + hw_ids.hashCode();
      result = result * 37 + error_log.hashCode();
      result = result * 37 + warning_log.hashCode();
      result = result * 37 + (errors != null ? errors.hashCode() : 0);
      result = result * 37 + (bui_version != null ? bui_version.hashCode() : 0);
      result = result * 37 + controllers.hashCode();
      result = result * 37 + (regulation_info != null ? regulation_info.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Only non-null fields and non-empty lists are printed, each with a leading ", ". The serial
    // number is labelled "sn", not by its field name.
    if (serial_number != null) builder.append(", sn=").append(serial_number);
    if (cpu != null) builder.append(", cpu=").append(cpu);
    if (dsp1 != null) builder.append(", dsp1=").append(dsp1);
    if (dsp2 != null) builder.append(", dsp2=").append(dsp2);
    if (!hw_ids.isEmpty()) builder.append(", hw_ids=").append(hw_ids);
    if (!error_log.isEmpty()) builder.append(", error_log=").append(error_log);
    if (!warning_log.isEmpty()) builder.append(", warning_log=").append(warning_log);
    if (errors != null) builder.append(", errors=").append(errors);
    if (bui_version != null) builder.append(", bui_version=").append(bui_version);
    if (!controllers.isEmpty()) builder.append(", controllers=").append(controllers);
    if (regulation_info != null) builder.append(", regulation_info=").append(regulation_info);
    // Replacing the first two characters swaps the leading ", " for the prefix. When nothing was
    // appended, the builder is empty, replace clamps the end to length 0, and the result is
    // "Information{}".
    return builder.replace(0, 2, "Information{").append('}').toString();
  }

  /**
   * Mutable staging object for the message. Singular fields have chained setters, while the four
   * list fields have none and are filled by adding to the public lists directly.
   */
  public static final class Builder extends Message.Builder<Information, Builder> {
    public String serial_number;

    public Version cpu;

    public Version dsp1;

    public Version dsp2;

    public List<MapStringToString> hw_ids;

    public List<MapUintToUint> error_log;

    public List<MapUintToUint> warning_log;

    public ControllersErrors errors;

    public Version bui_version;

    public List<Controller> controllers;

    public RegulationInfo regulation_info;

    /**
     * The lists start empty and mutable so the decoder can add elements as matching tags arrive,
     * and so build() never receives a null list.
     */
    public Builder() {
      hw_ids = Internal.newMutableList();
      error_log = Internal.newMutableList();
      warning_log = Internal.newMutableList();
      controllers = Internal.newMutableList();
    }

    public Builder setSerialNumber(String serial_number) {
      this.serial_number = serial_number;
      return this;
    }

    public Builder setCpu(Version cpu) {
      this.cpu = cpu;
      return this;
    }

    public Builder setDsp1(Version dsp1) {
      this.dsp1 = dsp1;
      return this;
    }

    public Builder setDsp2(Version dsp2) {
      this.dsp2 = dsp2;
      return this;
    }

    public Builder setErrors(ControllersErrors errors) {
      this.errors = errors;
      return this;
    }

    public Builder setBuiVersion(Version bui_version) {
      this.bui_version = bui_version;
      return this;
    }

    public Builder setRegulationInfo(RegulationInfo regulation_info) {
      this.regulation_info = regulation_info;
      return this;
    }

    @Override
    public Information build() {
      // Unknown fields gathered through addUnknownField are packed into bytes here and attached to
      // the new message.
      return new Information(serial_number, cpu, dsp1, dsp2, hw_ids, error_log, warning_log, errors, bui_version, controllers, regulation_info, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Information extends ProtoAdapter<Information> {
    public ProtoAdapter_Information() {
      // LENGTH_DELIMITED means that, when this message is nested inside another, it is written as
      // a length prefix followed by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, Information.class);
    }

    @Override
    public int encodedSize(Information value) {
      // This must add up to exactly the number of bytes encode() writes, in the same field set.
      // Null singular fields and empty lists add nothing, and raw unknown-field bytes are counted
      // at the end.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.serial_number)
          + Version.ADAPTER.encodedSizeWithTag(2, value.cpu)
          + Version.ADAPTER.encodedSizeWithTag(3, value.dsp1)
          + Version.ADAPTER.encodedSizeWithTag(4, value.dsp2)
          + MapStringToString.ADAPTER.asRepeated().encodedSizeWithTag(5, value.hw_ids)
          + MapUintToUint.ADAPTER.asRepeated().encodedSizeWithTag(6, value.error_log)
          + MapUintToUint.ADAPTER.asRepeated().encodedSizeWithTag(7, value.warning_log)
          + ControllersErrors.ADAPTER.encodedSizeWithTag(8, value.errors)
          + Version.ADAPTER.encodedSizeWithTag(9, value.bui_version)
          + Controller.ADAPTER.asRepeated().encodedSizeWithTag(10, value.controllers)
          + RegulationInfo.ADAPTER.encodedSizeWithTag(11, value.regulation_info)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Information value) throws IOException {
      // Known fields are written in ascending tag order. Each repeated element is written as its
      // own tagged entry.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.serial_number);
      Version.ADAPTER.encodeWithTag(writer, 2, value.cpu);
      Version.ADAPTER.encodeWithTag(writer, 3, value.dsp1);
      Version.ADAPTER.encodeWithTag(writer, 4, value.dsp2);
      MapStringToString.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.hw_ids);
      MapUintToUint.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.error_log);
      MapUintToUint.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.warning_log);
      ControllersErrors.ADAPTER.encodeWithTag(writer, 8, value.errors);
      Version.ADAPTER.encodeWithTag(writer, 9, value.bui_version);
      Controller.ADAPTER.asRepeated().encodeWithTag(writer, 10, value.controllers);
      RegulationInfo.ADAPTER.encodeWithTag(writer, 11, value.regulation_info);
      // Unknown fields are appended as their original raw bytes, so data from tags this class does
      // not know passes through a decode/encode round trip.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Information decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed back to endMessage after the loop, which closes
      // this message's bounds in the reader.
      long token = reader.beginMessage();
      // nextTag returns -1 once the message's bytes are used up. Fields may arrive in any order.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Singular fields go through setters, so if a tag appears more than once the last value
          // read wins.
          case 1: builder.setSerialNumber(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.setCpu(Version.ADAPTER.decode(reader)); break;
          case 3: builder.setDsp1(Version.ADAPTER.decode(reader)); break;
          case 4: builder.setDsp2(Version.ADAPTER.decode(reader)); break;
          // Repeated fields append on every occurrence, so three tag-5 entries give three hw_ids
          // elements in the order they were read.
          case 5: builder.hw_ids.add(MapStringToString.ADAPTER.decode(reader)); break;
          case 6: builder.error_log.add(MapUintToUint.ADAPTER.decode(reader)); break;
          case 7: builder.warning_log.add(MapUintToUint.ADAPTER.decode(reader)); break;
          case 8: builder.setErrors(ControllersErrors.ADAPTER.decode(reader)); break;
          case 9: builder.setBuiVersion(Version.ADAPTER.decode(reader)); break;
          case 10: builder.controllers.add(Controller.ADAPTER.decode(reader)); break;
          case 11: builder.setRegulationInfo(RegulationInfo.ADAPTER.decode(reader)); break;
          default: {
            // The wire encoding of an unrecognized tag is peeked, so its value can be read raw and
            // stored under its tag instead of being dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public Information redact(Information value) {
      // newBuilder copies the lists, so the in-place redaction below changes only the builder's
      // copies and never the input message. The serial number is copied unchanged.
      Builder builder = value.newBuilder();
      // Each non-null nested message is replaced with its own adapter's redacted form. The null
      // checks keep absent fields absent.
      if (builder.cpu != null) builder.cpu = Version.ADAPTER.redact(builder.cpu);
      if (builder.dsp1 != null) builder.dsp1 = Version.ADAPTER.redact(builder.dsp1);
      if (builder.dsp2 != null) builder.dsp2 = Version.ADAPTER.redact(builder.dsp2);
      // redactElements replaces each list element in place with its redacted form, so list order
      // and length are kept.
      Internal.redactElements(builder.hw_ids, MapStringToString.ADAPTER);
      Internal.redactElements(builder.error_log, MapUintToUint.ADAPTER);
      Internal.redactElements(builder.warning_log, MapUintToUint.ADAPTER);
      if (builder.errors != null) builder.errors = ControllersErrors.ADAPTER.redact(builder.errors);
      if (builder.bui_version != null) builder.bui_version = Version.ADAPTER.redact(builder.bui_version);
      Internal.redactElements(builder.controllers, Controller.ADAPTER);
      if (builder.regulation_info != null) builder.regulation_info = RegulationInfo.ADAPTER.redact(builder.regulation_info);
      // Unknown fields are dropped from the redacted result, since their contents cannot be
      // inspected field by field.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
