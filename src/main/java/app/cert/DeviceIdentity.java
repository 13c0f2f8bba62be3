/*
 * Holds one device identity as an immutable protobuf message built on the Wire library. It carries
 * activation and ready flags, product enums, lists of controllers, batteries and external devices,
 * many URL strings, a nested WebUrls message, a BoolValue wrapper and a model name. Callers fill a
 * Builder, and build() hands every field to the constructor, which turns the three lists into
 * immutable copies. The shared ADAPTER writes fields by tags 1 to 24 followed by any unknown
 * bytes. Decoding reads tags into a fresh Builder and builds from it, while newBuilder() and
 * redact() go from a message back to a Builder.
 */
package app.cert;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import app.device.Battery;
import app.device.Controller;
import app.device.DeviceMessage;
import app.device.LinuxLayout;
import app.device.ProductFamily;
import app.device.ProductSegment;
import app.device.ProductType;
import attributes.proto.BoolValue;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * @description Device identity
 */
public final class DeviceIdentity extends Message<DeviceIdentity, DeviceIdentity.Builder> {
  /**
   * Single adapter shared by every instance; the constructor passes it to the superclass, so each
   * message encodes, decodes and redacts through ProtoAdapter_DeviceIdentity below.
   */
  public static final ProtoAdapter<DeviceIdentity> ADAPTER = new ProtoAdapter_DeviceIdentity();

  public static final Boolean DEFAULT_IS_ACTIVATED = false;

  public static final ProductFamily DEFAULT_PRODUCT_FAMILY = ProductFamily.PRODUCT_FAMILY_NONE;

  public static final ProductType DEFAULT_PRODUCT_TYPE = ProductType.VENUS;

  public static final Boolean DEFAULT_IS_READY = false;

  public static final LinuxLayout DEFAULT_LINUX_LAYOUT = LinuxLayout.LINUX_LAYOUT_NONE;

  public static final ProductSegment DEFAULT_PRODUCT_SEGMENT = ProductSegment.PRODUCT_SEGMENT_NONE;

  /**
   * Tag 1. Stays null when the tag never appears in decoded input, and the Wire encodeWithTag and
   * encodedSizeWithTag calls skip a null value, so an unset flag is omitted from the output rather
   * than written as false.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean is_activated;

  @WireField(
      tag = 2,
      adapter = "general_types.ProductFamily#ADAPTER"
  )
  public final ProductFamily product_family;

  @WireField(
      tag = 3,
      adapter = "general_types.ProductType#ADAPTER"
  )
  public final ProductType product_type;

  /**
   * Repeated tag 4. After construction this list is never null, because the constructor always
   * copies it. Decode appends one element per tag-4 record, so element order follows the input.
   */
  @WireField(
      tag = 4,
      adapter = "general_types.Controller#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Controller> controllers;

  /**
   * Repeated tag 5, kept like controllers: non-null after construction and in the order the
   * records arrived.
   */
  @WireField(
      tag = 5,
      adapter = "general_types.Battery#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<Battery> batteries;

  /**
   * Tag 6 string. Tags 6 to 14 and 16 to 18 are plain strings, each kept as given and left null
   * when absent.
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String serial_number;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String home_url;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String status_url;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String view_only_url;

  @WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String myse_base_url;

  @WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String myse_status_sub_url;

  @WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String myse_communication_sub_url;

  @WireField(
      tag = 13,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String myse_evsa_setup_sub_url;

  @WireField(
      tag = 14,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String monitoring_only_base_url;

  /**
   * Tag 15 flag, handled like is_activated: null when absent and skipped on encode.
   */
  @WireField(
      tag = 15,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean is_ready;

  @WireField(
      tag = 16,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String myse_monitoring_sub_url;

  @WireField(
      tag = 17,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String pre_commissioning_base_url;

  @WireField(
      tag = 18,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String pn;

  /**
   * Tag 19 enum. A number read from input that the enum does not know is not stored here; decode
   * moves it into the unknown fields instead.
   */
  @WireField(
      tag = 19,
      adapter = "general_types.LinuxLayout#ADAPTER"
  )
  public final LinuxLayout linux_layout;

  /**
   * Repeated tag 20 of nested messages. Each element is encoded as its own length-delimited
   * record, and redact() redacts every element.
   */
  @WireField(
      tag = 20,
      adapter = "general_types.Device#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<DeviceMessage> external_devices;

  /**
   * Tag 21 nested message. If tag 21 appears more than once, decode keeps only the last one,
   * because the setter overwrites the field. redact() replaces it with a redacted copy when it is
   * set.
   */
  @WireField(
      tag = 21,
      adapter = "commissioning.WebUrls#ADAPTER"
  )
  public final WebUrls web_urls;

  /**
   * @description Product segment
   */
  @WireField(
      tag = 22,
      adapter = "general_types.ProductSegment#ADAPTER"
  )
  public final ProductSegment product_segment;

  /**
   * Tag 23. The value is a nested message, not a plain Boolean, so it is written length-delimited
   * through BoolValue.ADAPTER and redacted through that adapter in redact().
   */
  @WireField(
      tag = 23,
      adapter = "types.Bool#ADAPTER"
  )
  public final BoolValue block_upgrade_en;

  @WireField(
      tag = 24,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String inverter_model_name;

  /**
   * Builds an instance from every field value plus the raw unknown bytes. The argument order must
   * match build() exactly: several neighbouring parameters are Strings, so a swap still compiles
   * but assigns values to the wrong fields.
   */
  public DeviceIdentity(Boolean is_activated, ProductFamily product_family, ProductType product_type, List<Controller> controllers, List<Battery> batteries, String serial_number, String home_url, String status_url, String view_only_url, String myse_base_url, String myse_status_sub_url, String myse_communication_sub_url, String myse_evsa_setup_sub_url, String monitoring_only_base_url, Boolean is_ready, String myse_monitoring_sub_url, String pre_commissioning_base_url, String pn, LinuxLayout linux_layout, List<DeviceMessage> external_devices, WebUrls web_urls, ProductSegment product_segment, BoolValue block_upgrade_en, String inverter_model_name, ByteString unknownFields) {
    // Hands the unknown bytes to Message, where unknownFields() keeps them, so encode() can write
    // them back unchanged after a decode.
    super(ADAPTER, unknownFields);
    this.is_activated = is_activated;
    this.product_family = product_family;
    this.product_type = product_type;
    // Only the repeated fields go through Internal.immutableCopyOf, so the message cannot change
    // them. The string name labels any error from the copy. Every other reference is stored
    // exactly as passed.
    this.controllers = Internal.immutableCopyOf("controllers", controllers);
    this.batteries = Internal.immutableCopyOf("batteries", batteries);
    this.serial_number = serial_number;
    this.home_url = home_url;
    this.status_url = status_url;
    this.view_only_url = view_only_url;
    this.myse_base_url = myse_base_url;
    this.myse_status_sub_url = myse_status_sub_url;
    this.myse_communication_sub_url = myse_communication_sub_url;
    this.myse_evsa_setup_sub_url = myse_evsa_setup_sub_url;
    this.monitoring_only_base_url = monitoring_only_base_url;
    this.is_ready = is_ready;
    this.myse_monitoring_sub_url = myse_monitoring_sub_url;
    this.pre_commissioning_base_url = pre_commissioning_base_url;
    this.pn = pn;
    this.linux_layout = linux_layout;
    this.external_devices = Internal.immutableCopyOf("external_devices", external_devices);
    this.web_urls = web_urls;
    this.product_segment = product_segment;
    this.block_upgrade_en = block_upgrade_en;
    this.inverter_model_name = inverter_model_name;
  }

  /**
   * Creates a Builder that starts from this message's values, so one field can be changed and a
   * new message built without touching this one.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.is_activated = is_activated;
    builder.product_family = product_family;
    builder.product_type = product_type;
    // Internal.copyOf gives the builder its own mutable lists, so adding to builder.controllers
    // and the other lists changes only the builder.
    builder.controllers = Internal.copyOf("controllers", controllers);
    builder.batteries = Internal.copyOf("batteries", batteries);
    builder.serial_number = serial_number;
    builder.home_url = home_url;
    builder.status_url = status_url;
    builder.view_only_url = view_only_url;
    builder.myse_base_url = myse_base_url;
    builder.myse_status_sub_url = myse_status_sub_url;
    builder.myse_communication_sub_url = myse_communication_sub_url;
    builder.myse_evsa_setup_sub_url = myse_evsa_setup_sub_url;
    builder.monitoring_only_base_url = monitoring_only_base_url;
    builder.is_ready = is_ready;
    builder.myse_monitoring_sub_url = myse_monitoring_sub_url;
    builder.pre_commissioning_base_url = pre_commissioning_base_url;
    builder.pn = pn;
    builder.linux_layout = linux_layout;
    builder.external_devices = Internal.copyOf("external_devices", external_devices);
    builder.web_urls = web_urls;
    builder.product_segment = product_segment;
    builder.block_upgrade_en = block_upgrade_en;
    builder.inverter_model_name = inverter_model_name;
    // Without this line, a message built from the returned builder would lose the unknown fields
    // decoded into this one, and re-encoding would drop them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Two messages are equal only if their unknown bytes and every field match. The unknown bytes
   * are compared first, so messages that differ only in unrecognized data are not equal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DeviceIdentity)) return false;
    DeviceIdentity o = (DeviceIdentity) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(is_activated, o.is_activated)
        && Internal.equals(product_family, o.product_family)
        && Internal.equals(product_type, o.product_type)
        && controllers.equals(o.controllers)
        && batteries.equals(o.batteries)
        && Internal.equals(serial_number, o.serial_number)
        && Internal.equals(home_url, o.home_url)
        && Internal.equals(status_url, o.status_url)
        && Internal.equals(view_only_url, o.view_only_url)
        && Internal.equals(myse_base_url, o.myse_base_url)
        && Internal.equals(myse_status_sub_url, o.myse_status_sub_url)
        && Internal.equals(myse_communication_sub_url, o.myse_communication_sub_url)
        && Internal.equals(myse_evsa_setup_sub_url, o.myse_evsa_setup_sub_url)
        && Internal.equals(monitoring_only_base_url, o.monitoring_only_base_url)
        && Internal.equals(is_ready, o.is_ready)
        && Internal.equals(myse_monitoring_sub_url, o.myse_monitoring_sub_url)
        && Internal.equals(pre_commissioning_base_url, o.pre_commissioning_base_url)
        && Internal.equals(pn, o.pn)
        && Internal.equals(linux_layout, o.linux_layout)
        && external_devices.equals(o.external_devices)
        && Internal.equals(web_urls, o.web_urls)
        && Internal.equals(product_segment, o.product_segment)
        && Internal.equals(block_upgrade_en, o.block_upgrade_en)
        && Internal.equals(inverter_model_name, o.inverter_model_name);
  }

  /**
   * Computes the hash once and caches it in the hashCode field inherited from Message; the fields
   * are final, so the cached value stays valid.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero means "not yet computed". If the real hash is 0, it is recomputed on every call, but
    // the result is the same each time. Two threads may both compute it and store the same value.
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, with null counting as 0. For
      // example, a running value r with is_activated null becomes 37r. Int overflow simply wraps,
      // which still gives a stable result.
      result = result * 37 + (is_activated != null ? is_activated.hashCode() : 0);
      result = result * 37 + (product_family != null ? product_family.hashCode() : 0);
      result = result * 37 + (product_type != null ? product_type.hashCode() : 0);
      // The lists are never null, so they are hashed directly; an empty list contributes 1, as the
      // List hashCode contract requires.
      result = result * 37 + controllers.hashCode();
      result = result * 37 + batteries.hashCode();
      result = result * 37 + (serial_number != null ? serial_number.hashCode() : 0);
      result = result * 37 + (home_url != null ? home_url.hashCode() : 0);
      result = result * 37 + (status_url != null ? status_url.hashCode() : 0);
      result = result * 37 + (view_only_url != null ? view_only_url.hashCode() : 0);
      result = result * 37 + (myse_base_url != null ? myse_base_url.hashCode() : 0);
      result = result * 37 + (myse_status_sub_url != null ? myse_status_sub_url.hashCode() : 0);
      result = result * 37 + (myse_communication_sub_url != null ? myse_communication_sub_url.hashCode() : 0);
      result = result * 37 + (myse_evsa_setup_sub_url != null ? myse_evsa_setup_sub_url.hashCode() : 0);
      result = result * 37 + (monitoring_only_base_url != null ? monitoring_only_base_url.hashCode() : 0);
      result = result * 37 + (is_ready != null ? is_ready.hashCode() : 0);
      result = result * 37 + (myse_monitoring_sub_url != null ? myse_monitoring_sub_url.hashCode() : 0);
      result = result * 37 + (pre_commissioning_base_url != null ? pre_commissioning_base_url.hashCode() : 0);
      result = result * 37 + (pn != null ? pn.hashCode() : 0);
      result = result * 37 + (linux_layout != null ? linux_layout.hashCode() : 0);
      result = result * 37 + external_devices.hashCode();
      result = result * 37 + (web_urls != null ? web_urls.hashCode() : 0);
      result = result * 37 + (product_segment != null ? product_segment.hashCode() : 0);
      result = result * 37 + (block_upgrade_en != null ? block_upgrade_en.hashCode() : 0);
      result = result * 37 + (inverter_model_name != null ? inverter_model_name.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Lists only set fields: null values and empty lists are left out. Every part starts with ", ",
   * and the final replace turns the first ", " into the class prefix.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (is_activated != null) builder.append(", is_activated=").append(is_activated);
    if (product_family != null) builder.append(", product_family=").append(product_family);
    if (product_type != null) builder.append(", product_type=").append(product_type);
    if (!controllers.isEmpty()) builder.append(", controllers=").append(controllers);
    if (!batteries.isEmpty()) builder.append(", batteries=").append(batteries);
    if (serial_number != null) builder.append(", serial_number=").append(serial_number);
    if (home_url != null) builder.append(", home_url=").append(home_url);
    if (status_url != null) builder.append(", status_url=").append(status_url);
    if (view_only_url != null) builder.append(", view_only_url=").append(view_only_url);
    if (myse_base_url != null) builder.append(", myse_base_url=").append(myse_base_url);
    if (myse_status_sub_url != null) builder.append(", myse_status_sub_url=").append(myse_status_sub_url);
    if (myse_communication_sub_url != null) builder.append(", myse_communication_sub_url=").append(myse_communication_sub_url);
    if (myse_evsa_setup_sub_url != null) builder.append(", myse_evsa_setup_sub_url=").append(myse_evsa_setup_sub_url);
    if (monitoring_only_base_url != null) builder.append(", monitoring_only_base_url=").append(monitoring_only_base_url);
    if (is_ready != null) builder.append(", is_ready=").append(is_ready);
    if (myse_monitoring_sub_url != null) builder.append(", myse_monitoring_sub_url=").append(myse_monitoring_sub_url);
    if (pre_commissioning_base_url != null) builder.append(", pre_commissioning_base_url=").append(pre_commissioning_base_url);
    if (pn != null) builder.append(", pn=").append(pn);
    if (linux_layout != null) builder.append(", linux_layout=").append(linux_layout);
    if (!external_devices.isEmpty()) builder.append(", external_devices=").append(external_devices);
    if (web_urls != null) builder.append(", web_urls=").append(web_urls);
    if (product_segment != null) builder.append(", product_segment=").append(product_segment);
    if (block_upgrade_en != null) builder.append(", block_upgrade_en=").append(block_upgrade_en);
    if (inverter_model_name != null) builder.append(", inverter_model_name=").append(inverter_model_name);
    // For example, with only pn set to "A", the buffer holds ", pn=A" and becomes
    // "DeviceIdentity{pn=A}". With nothing set the buffer is empty, replace(0, 2, ...) clamps its
    // end to length 0, and the result is "DeviceIdentity{}".
    return builder.replace(0, 2, "DeviceIdentity{").append('}').toString();
  }

  /**
   * Mutable collector for DeviceIdentity. Its fields are public and its setters return this for
   * chaining. The three lists have no setters; callers, and decode(), add to them directly.
   */
  public static final class Builder extends Message.Builder<DeviceIdentity, Builder> {
    public Boolean is_activated;

    public ProductFamily product_family;

    public ProductType product_type;

    public List<Controller> controllers;

    public List<Battery> batteries;

    public String serial_number;

    public String home_url;

    public String status_url;

    public String view_only_url;

    public String myse_base_url;

    public String myse_status_sub_url;

    public String myse_communication_sub_url;

    public String myse_evsa_setup_sub_url;

    public String monitoring_only_base_url;

    public Boolean is_ready;

    public String myse_monitoring_sub_url;

    public String pre_commissioning_base_url;

    public String pn;

    public LinuxLayout linux_layout;

    public List<DeviceMessage> external_devices;

    public WebUrls web_urls;

    public ProductSegment product_segment;

    public BoolValue block_upgrade_en;

    public String inverter_model_name;

    /**
     * The lists start out empty and mutable, so decode() can append elements at once. A builder
     * made here and built with no changes yields a message with three empty lists and null in
     * every other field.
     */
    public Builder() {
      controllers = Internal.newMutableList();
      batteries = Internal.newMutableList();
      external_devices = Internal.newMutableList();
    }

    /**
     * Stores the whole wrapper message, not a flag taken from it. Passing null clears tag 23 so it
     * is not encoded.
     */
    public Builder setBlockUpgradeEn(BoolValue isSet) {
      this.block_upgrade_en = isSet;
      return this;
    }

    /**
     * Sets the value for {@link #is_activated}.
     */
    public Builder setIsActivated(Boolean is_activated) {
      this.is_activated = is_activated;
      return this;
    }

    /**
     * Sets the value for {@link #product_family}.
     */
    public Builder setProductFamily(ProductFamily product_family) {
      this.product_family = product_family;
      return this;
    }

    /**
     * Sets the value for {@link #product_type}.
     */
    public Builder setProductType(ProductType product_type) {
      this.product_type = product_type;
      return this;
    }

    /**
     * Sets the value for {@link #serial_number}.
     */
    public Builder setSerialNumber(String serial_number) {
      this.serial_number = serial_number;
      return this;
    }

    /**
     * Sets the value for {@link #home_url}.
     */
    public Builder setHomeUrl(String home_url) {
      this.home_url = home_url;
      return this;
    }

    /**
     * Sets the value for {@link #status_url}.
     */
    public Builder setStatusUrl(String status_url) {
      this.status_url = status_url;
      return this;
    }

    /**
     * Sets the value for {@link #view_only_url}.
     */
    public Builder setViewOnlyUrl(String view_only_url) {
      this.view_only_url = view_only_url;
      return this;
    }

    /**
     * Sets the value for {@link #myse_base_url}.
     */
    public Builder setMyseBaseUrl(String myse_base_url) {
      this.myse_base_url = myse_base_url;
      return this;
    }

    /**
     * Sets the value for {@link #myse_status_sub_url}.
     */
    public Builder setMyseStatusSubUrl(String myse_status_sub_url) {
      this.myse_status_sub_url = myse_status_sub_url;
      return this;
    }

    /**
     * Sets the value for {@link #myse_communication_sub_url}.
     */
    public Builder setMyseCommunicationSubUrl(String myse_communication_sub_url) {
      this.myse_communication_sub_url = myse_communication_sub_url;
      return this;
    }

    /**
     * Sets the value for {@link #myse_evsa_setup_sub_url}.
     */
    public Builder setMyseEvsaSetupSubUrl(String myse_evsa_setup_sub_url) {
      this.myse_evsa_setup_sub_url = myse_evsa_setup_sub_url;
      return this;
    }

    /**
     * Sets the value for {@link #monitoring_only_base_url}.
     */
    public Builder setMonitoringOnlyBaseUrl(String monitoring_only_base_url) {
      this.monitoring_only_base_url = monitoring_only_base_url;
      return this;
    }

    /**
     * Sets the value for {@link #is_ready}.
     */
    public Builder setIsReady(Boolean is_ready) {
      this.is_ready = is_ready;
      return this;
    }

    /**
     * Sets the value for {@link #myse_monitoring_sub_url}.
     */
    public Builder setMyseMonitoringSubUrl(String myse_monitoring_sub_url) {
      this.myse_monitoring_sub_url = myse_monitoring_sub_url;
      return this;
    }

    /**
     * Sets the value for {@link #pre_commissioning_base_url}.
     */
    public Builder setPreCommissioningBaseUrl(String pre_commissioning_base_url) {
      this.pre_commissioning_base_url = pre_commissioning_base_url;
      return this;
    }

    /**
     * Sets the value for {@link #pn}.
     */
    public Builder setPn(String pn) {
      this.pn = pn;
      return this;
    }

    /**
     * Sets the value for {@link #linux_layout}.
     */
    public Builder setLinuxLayout(LinuxLayout linux_layout) {
      this.linux_layout = linux_layout;
      return this;
    }

    /**
     * Sets the value for {@link #web_urls}.
     */
    public Builder setWebUrls(WebUrls web_urls) {
      this.web_urls = web_urls;
      return this;
    }

    /**
     * Sets the value for {@link #product_segment}.
     */
    public Builder setProductSegment(ProductSegment product_segment) {
      this.product_segment = product_segment;
      return this;
    }

    /**
     * Sets the value for {@link #inverter_model_name}.
     */
    public Builder setInverterModelName(String inverter_model_name) {
      this.inverter_model_name = inverter_model_name;
      return this;
    }

    /**
     * Passes every builder field, in constructor order, plus the unknown fields collected by
     * addUnknownField or addUnknownFields. The constructor copies the lists, so later edits to
     * this builder do not reach the returned message.
     */
    @Override
    public DeviceIdentity build() {
      return new DeviceIdentity(is_activated, product_family, product_type, controllers, batteries, serial_number, home_url, status_url, view_only_url, myse_base_url, myse_status_sub_url, myse_communication_sub_url, myse_evsa_setup_sub_url, monitoring_only_base_url, is_ready, myse_monitoring_sub_url, pre_commissioning_base_url, pn, linux_layout, external_devices, web_urls, product_segment, block_upgrade_en, inverter_model_name, super.buildUnknownFields());
    }
  }

  /**
   * Serializer for DeviceIdentity. LENGTH_DELIMITED means that when this message sits inside
   * another one it is written as a length prefix followed by its bytes.
   */
  private static final class ProtoAdapter_DeviceIdentity extends ProtoAdapter<DeviceIdentity> {
    public ProtoAdapter_DeviceIdentity() {
      // DeviceIdentity.class tells the Wire base adapter which message type this adapter serves.
      super(FieldEncoding.LENGTH_DELIMITED, DeviceIdentity.class);
    }

    /**
     * Returns the exact byte count that encode() writes, summed field by field. A null field or an
     * empty list adds 0. Any field added to encode() must be added here too, or the length
     * prefixes written by enclosing messages will be wrong.
     */
    @Override
    public int encodedSize(DeviceIdentity value) {
      return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.is_activated)
          + ProductFamily.ADAPTER.encodedSizeWithTag(2, value.product_family)
          + ProductType.ADAPTER.encodedSizeWithTag(3, value.product_type)
          + Controller.ADAPTER.asRepeated().encodedSizeWithTag(4, value.controllers)
          + Battery.ADAPTER.asRepeated().encodedSizeWithTag(5, value.batteries)
          + ProtoAdapter.STRING.encodedSizeWithTag(6, value.serial_number)
          + ProtoAdapter.STRING.encodedSizeWithTag(7, value.home_url)
          + ProtoAdapter.STRING.encodedSizeWithTag(8, value.status_url)
          + ProtoAdapter.STRING.encodedSizeWithTag(9, value.view_only_url)
          + ProtoAdapter.STRING.encodedSizeWithTag(10, value.myse_base_url)
          + ProtoAdapter.STRING.encodedSizeWithTag(11, value.myse_status_sub_url)
          + ProtoAdapter.STRING.encodedSizeWithTag(12, value.myse_communication_sub_url)
          + ProtoAdapter.STRING.encodedSizeWithTag(13, value.myse_evsa_setup_sub_url)
          + ProtoAdapter.STRING.encodedSizeWithTag(14, value.monitoring_only_base_url)
          + ProtoAdapter.BOOL.encodedSizeWithTag(15, value.is_ready)
          + ProtoAdapter.STRING.encodedSizeWithTag(16, value.myse_monitoring_sub_url)
          + ProtoAdapter.STRING.encodedSizeWithTag(17, value.pre_commissioning_base_url)
          + ProtoAdapter.STRING.encodedSizeWithTag(18, value.pn)
          + LinuxLayout.ADAPTER.encodedSizeWithTag(19, value.linux_layout)
          + DeviceMessage.ADAPTER.asRepeated().encodedSizeWithTag(20, value.external_devices)
          + WebUrls.ADAPTER.encodedSizeWithTag(21, value.web_urls)
          + ProductSegment.ADAPTER.encodedSizeWithTag(22, value.product_segment)
          + BoolValue.ADAPTER.encodedSizeWithTag(23, value.block_upgrade_en)
          + ProtoAdapter.STRING.encodedSizeWithTag(24, value.inverter_model_name)
          + value.unknownFields().size();
    }

    /**
     * Writes the fields in ascending tag order, skipping nulls and empty lists, then appends the
     * preserved unknown bytes exactly as they were decoded.
     */
    @Override
    public void encode(ProtoWriter writer, DeviceIdentity value) throws IOException {
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.is_activated);
      ProductFamily.ADAPTER.encodeWithTag(writer, 2, value.product_family);
      ProductType.ADAPTER.encodeWithTag(writer, 3, value.product_type);
      // Each list element becomes its own tagged, length-delimited record, so a list of three
      // controllers writes tag 4 three times.
      Controller.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.controllers);
      Battery.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.batteries);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.serial_number);
      ProtoAdapter.STRING.encodeWithTag(writer, 7, value.home_url);
      ProtoAdapter.STRING.encodeWithTag(writer, 8, value.status_url);
      ProtoAdapter.STRING.encodeWithTag(writer, 9, value.view_only_url);
      ProtoAdapter.STRING.encodeWithTag(writer, 10, value.myse_base_url);
      ProtoAdapter.STRING.encodeWithTag(writer, 11, value.myse_status_sub_url);
      ProtoAdapter.STRING.encodeWithTag(writer, 12, value.myse_communication_sub_url);
      ProtoAdapter.STRING.encodeWithTag(writer, 13, value.myse_evsa_setup_sub_url);
      ProtoAdapter.STRING.encodeWithTag(writer, 14, value.monitoring_only_base_url);
      ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.is_ready);
      ProtoAdapter.STRING.encodeWithTag(writer, 16, value.myse_monitoring_sub_url);
      ProtoAdapter.STRING.encodeWithTag(writer, 17, value.pre_commissioning_base_url);
      ProtoAdapter.STRING.encodeWithTag(writer, 18, value.pn);
      LinuxLayout.ADAPTER.encodeWithTag(writer, 19, value.linux_layout);
      DeviceMessage.ADAPTER.asRepeated().encodeWithTag(writer, 20, value.external_devices);
      WebUrls.ADAPTER.encodeWithTag(writer, 21, value.web_urls);
      ProductSegment.ADAPTER.encodeWithTag(writer, 22, value.product_segment);
      BoolValue.ADAPTER.encodeWithTag(writer, 23, value.block_upgrade_en);
      ProtoAdapter.STRING.encodeWithTag(writer, 24, value.inverter_model_name);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Reads fields until nextTag() returns -1 at the end of this message's bytes, then builds. A
     * repeated tag for a single-value field replaces the earlier value, while repeated-list tags
     * append. Tags may arrive in any order.
     */
    @Override
    public DeviceIdentity decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token records where this message's bytes end; endMessage(token) must be given the same
      // token once the loop has finished.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setIsActivated(ProtoAdapter.BOOL.decode(reader)); break;
          // An enum number that ProductFamily does not know throws EnumConstantNotFoundException.
          // It is kept as an unknown varint under tag 2, so re-encoding still writes it, and the
          // field keeps any value set before, or null.
          case 2: {
            try {
              builder.setProductFamily(ProductFamily.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          // Same enum fallback as tag 2, for ProductType under tag 3.
          case 3: {
            try {
              builder.setProductType(ProductType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          // No setter exists for the lists, so each decoded controller is appended to the
          // builder's list; these lists were created empty by the Builder constructor.
          case 4: builder.controllers.add(Controller.ADAPTER.decode(reader)); break;
          case 5: builder.batteries.add(Battery.ADAPTER.decode(reader)); break;
          case 6: builder.setSerialNumber(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.setHomeUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.setStatusUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.setViewOnlyUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 10: builder.setMyseBaseUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 11: builder.setMyseStatusSubUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 12: builder.setMyseCommunicationSubUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 13: builder.setMyseEvsaSetupSubUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 14: builder.setMonitoringOnlyBaseUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 15: builder.setIsReady(ProtoAdapter.BOOL.decode(reader)); break;
          case 16: builder.setMyseMonitoringSubUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 17: builder.setPreCommissioningBaseUrl(ProtoAdapter.STRING.decode(reader)); break;
          case 18: builder.setPn(ProtoAdapter.STRING.decode(reader)); break;
          // Same enum fallback for LinuxLayout under tag 19.
          case 19: {
            try {
              builder.setLinuxLayout(LinuxLayout.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 20: builder.external_devices.add(DeviceMessage.ADAPTER.decode(reader)); break;
          case 21: builder.setWebUrls(WebUrls.ADAPTER.decode(reader)); break;
          // Same enum fallback for ProductSegment under tag 22.
          case 22: {
            try {
              builder.setProductSegment(ProductSegment.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 23: builder.setBlockUpgradeEn(BoolValue.ADAPTER.decode(reader)); break;
          case 24: builder.setInverterModelName(ProtoAdapter.STRING.decode(reader)); break;
          // A tag this class does not know is read by its wire type and kept, so decoding and
          // re-encoding preserves data added by newer senders.
          default: {
            // The wire type must be peeked before reading. Otherwise the reader would not know how
            // many bytes the value takes, and every tag after it would be read from the wrong
            // position.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Finishes reading this message's bytes so the reader continues correctly in any enclosing
      // message.
      reader.endMessage(token);
      return builder.build();
    }

    /**
     * Returns a copy in which the nested messages are passed through their own adapters' redact
     * and the unknown fields are removed. The scalar, enum and string fields of this message are
     * copied unchanged.
     */
    @Override
    public DeviceIdentity redact(DeviceIdentity value) {
      Builder builder = value.newBuilder();
      // redactElements applies the element adapter's redact to each list item, on the builder's
      // own copy of the list.
      Internal.redactElements(builder.controllers, Controller.ADAPTER);
      Internal.redactElements(builder.batteries, Battery.ADAPTER);
      Internal.redactElements(builder.external_devices, DeviceMessage.ADAPTER);
      // The null guard is needed because web_urls is optional; redact is called only when a value
      // is present.
      if (builder.web_urls != null) builder.web_urls = WebUrls.ADAPTER.redact(builder.web_urls);
      if (builder.block_upgrade_en != null) builder.block_upgrade_en = BoolValue.ADAPTER.redact(builder.block_upgrade_en);
      // Unknown fields cannot be inspected by name, so the redacted copy drops them entirely.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
