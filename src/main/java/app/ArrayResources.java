/*
 * Exposes the ids as static ints so code can pick a country's list at runtime. Each plain list
 * pairs with its Localized list by position, so index i in one corresponds to index i in the
 * other.
 */
package app;

/**
 * String-array resource ids: the states and provinces of Australia, Canada and the United States,
 * each list with its names to show in the same order.
 */
public final class ArrayResources {
    public static int auStates = R.array.au_states;

    public static int auStatesLocalized = R.array.au_states_localized;

    public static int caStates = R.array.ca_states;

    public static int caStatesLocalized = R.array.ca_states_localized;

    public static int usStates = R.array.us_states;

    public static int usStatesLocalized = R.array.us_states_localized;
}
