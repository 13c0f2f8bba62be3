/*
 * Enum of account access levels, each holding the upper-case string that gson writes under
 * "accessLevel" and that toString returns. toPrettyString and printDetailedDescription match that
 * string case-insensitively against each constant in turn and fetch a short or a long translated
 * label from the TranslationManager singleton.
 */
package com.evnelio.common.models;

import localization.TranslationManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum AccessLevel {
  NONE("NONE"),
  VIEW("VIEW"),
  CONTROL("CONTROL");

  @Expose
  @SerializedName("accessLevel")
  private String accountAccessLevel;

  AccessLevel(final String accessLevel) {
    this.accountAccessLevel = accessLevel;
  }

  /**
   * Compares ignoring case and gives false for a null argument, e.g. VIEW.equalType("view") is
   * true and VIEW.equalType(null) is false.
   */
  public boolean equalType(final String accessLevel) {
    return this.accountAccessLevel != null && this.accountAccessLevel.equalsIgnoreCase(accessLevel);
  }

  public String printDetailedDescription() {
    if (NONE.equalType(accountAccessLevel)) {
      return TranslationManager.getInstance().translate(TranslationManager.accessLevelDescriptionNoneKey);
    }
    if (VIEW.equalType(accountAccessLevel)) {
      return TranslationManager.getInstance().translate(TranslationManager.accessLevelDescriptionViewOnlyKey);
    }
    if (CONTROL.equalType(accountAccessLevel)) {
      return TranslationManager.getInstance().translate(TranslationManager.accessLevelDescriptionViewAndControlKey);
    }
    // Null comes back only when the stored string matches none of the three constants.
    return null;
  }

  public String toPrettyString() {
    if (NONE.equalType(accountAccessLevel)) {
      return TranslationManager.getInstance().translate(TranslationManager.accessLevelNoneKey);
    }
    if (VIEW.equalType(accountAccessLevel)) {
      return TranslationManager.getInstance().translate(TranslationManager.accessLevelViewOnlyKey);
    }
    if (CONTROL.equalType(accountAccessLevel)) {
      return TranslationManager.getInstance().translate(TranslationManager.accessLevelViewAndControlKey);
    }
    return null;
  }

  @Override
  public String toString() {
    // Gives the raw stored string, e.g. "CONTROL", not a translated label.
    return accountAccessLevel;
  }


}
