package com.evnelio.common.models.selreRo;

/**
 * The EV charger's element of the site's current power flow; the app reads none of its fields.
 */
public class PowerFlowCharger {
}
