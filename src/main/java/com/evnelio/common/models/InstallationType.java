/*
 * Enumerates installation types, with SMI as its only constant.
 */
package com.evnelio.common.models;

public enum InstallationType {
    SMI
}
