package com.evnelio.common.models.selreRo;

/**
 * The texts of an action entry (ActionOpModel); the app reads none of its fields.
 */
public class ActionText {
}
