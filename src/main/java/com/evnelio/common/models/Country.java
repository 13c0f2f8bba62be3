package com.evnelio.common.models;

/**
 * A country of the monitoring app's global properties; this app reads none of its fields.
 */
public class Country {
}
