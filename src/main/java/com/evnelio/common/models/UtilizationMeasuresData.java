/*
 * Holds utilization elements in a string-keyed map that starts out empty.
 */
package com.evnelio.common.models;

import java.util.HashMap;
import java.util.Map;

public class UtilizationMeasuresData {

    Map<String,UtilizationElement> utilizationElementMap = new HashMap<String,UtilizationElement>();
}
