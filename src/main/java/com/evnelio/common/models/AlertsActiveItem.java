/*
 * A single active alert parsed by gson: creation time, id, component type, serial number, alert
 * type and impact level. The two nested enums keep their own string values, match them
 * case-insensitively through equalType and equalLevel, and return them from toString.
 */
package com.evnelio.common.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertsActiveItem {

  @Expose
  @SerializedName("created")
  private String created;

  @Expose
  @SerializedName("id")
  private Integer id;

  @Expose
  @SerializedName("componentType")
  private String componentType;

  /**
   * Gson maps the JSON string to a constant by its name; a value naming no constant leaves this
   * field null.
   */
  @Expose
  @SerializedName("type")
  private AlertType type;

  public enum AlertType {
    SITE_COMMUNICATION_FAULT("SITE_COMMUNICATION_FAULT"),
    INVERTER_COMMUNICATION_FAULT("INVERTER_COMMUNICATION_FAULT"),
    SITE_NOT_PRODUCING("SITE_NOT_PRODUCING");

    private final String type;

    AlertType(final String type) {
      this.type = type;
    }

    /**
     * False for a null argument; otherwise compares ignoring case, e.g. "site_not_producing"
     * matches SITE_NOT_PRODUCING.
     */
    public boolean equalType(final String type) {
      return this.type != null && this.type.equalsIgnoreCase(type);
    }

    @Override
    public String toString() {
      return type;
    }
  }

  @Expose
  @SerializedName("impact")
  private ImpactLevel impact;

  public enum ImpactLevel {
    CRITICAL("CRITICAL"),
    HIGH("HIGH"),
    NORMAL("NORMAL"),
    /**
     * UNKNOWN is an ordinary constant; a JSON value outside these four still deserializes to a
     * null impact, not to UNKNOWN.
     */
    UNKNOWN("UNKNOWN");
    private final String level;

    ImpactLevel(final String level) {
      this.level = level;
    }

    public boolean equalLevel(final String level) {
      return this.level != null && this.level.equalsIgnoreCase(level);
    }

    @Override
    public String toString() {
      return level;
    }
  }


  @Expose
  @SerializedName("serialNumber")
  private String serialNumber;

  public String getComponentType() {
    return componentType;
  }

  public String getCreated() {
    return created;
  }

  public Integer getId() {
    return id;
  }

  public ImpactLevel getImpact() {
    return impact;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public AlertType getType() {
    return type;
  }
}
