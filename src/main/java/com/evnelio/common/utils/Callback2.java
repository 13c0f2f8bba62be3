/*
 * Declares a callback that takes no arguments and returns nothing, run through invoke.
 */
package com.evnelio.common.utils;

public interface Callback2 {
    void invoke();
}
