package com.evnelio.common.models;

/**
 * One link of the site's current power flow (the "connections" list); the app reads none of its
 * fields.
 */
public class PowerFlowConnection {
}
