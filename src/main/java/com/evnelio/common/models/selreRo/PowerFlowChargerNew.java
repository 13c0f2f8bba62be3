package com.evnelio.common.models.selreRo;

/**
 * The EV charger's element of the newer current power flow response; the app reads none of its
 * fields.
 */
public class PowerFlowChargerNew {
}
