/*
 * Attaches a name and a group name to a ResponseObject; the one-argument constructor sets both to
 * NONE, "none".
 */
package com.evnelio.common.models.norvoMex;

public class ResponseObjectWrapper {
    public static final String NONE = "none";

    private ResponseObject responseObject;
    private String name;
    private String groupName;

    public ResponseObjectWrapper(ResponseObject responseObject) {
        this(responseObject, NONE, NONE);
    }

    /**
     * Stores the references as given, with no null checks.
     */
    public ResponseObjectWrapper(ResponseObject responseObject, String name, String groupName) {
        this.responseObject = responseObject;
        this.name = name;
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }


    public String getName() {
        return name;
    }

    public ResponseObject getResponseObject() {
        return responseObject;
    }
}
