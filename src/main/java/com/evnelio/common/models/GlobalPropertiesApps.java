package com.evnelio.common.models;

import gc.a_2;
import gc.c_2;

/**
 * Per-app global properties. Any of the three may be null if the response leaves it out.
 */
public class GlobalPropertiesApps {
    @c_2("Monitoring")
    @a_2
    private GlobalPropertiesMonitoring monitoring;

    @c_2("myEvneLio")
    @a_2
    private GlobalPropertiesMyEvneLio myEvneLio;

    @c_2("Setapp")
    @a_2
    private GlobalPropertiesSetApp setApp;

    public GlobalPropertiesApps() {

    }

    public GlobalPropertiesMonitoring getMonitoring() {
        return monitoring;
    }

    public GlobalPropertiesMyEvneLio getMyEvneLio() {
        return myEvneLio;
    }

    public GlobalPropertiesSetApp getSetApp() {
        return setApp;
    }
}
