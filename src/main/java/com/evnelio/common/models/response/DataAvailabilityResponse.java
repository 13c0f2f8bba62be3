package com.evnelio.common.models.response;

/**
 * The monitoring service's answer on which data a site has; the app reads none of it.
 */
public class DataAvailabilityResponse {
}
