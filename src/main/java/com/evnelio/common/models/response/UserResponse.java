/*
 * Simple XML maps each element of user to a public field. strict = false skips unknown elements,
 * and required = false leaves missing ones null. Only account and locale also have getters; the
 * rest are read straight from the fields.
 */
package com.evnelio.common.models.response;

import com.evnelio.common.models.AccountResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The signed-in user as the cloud gateway returns it on login and for the current user. services
 * lists the apps the user may use; account is absent for a site owner.
 */
@Root(name = "user", strict = false)
public class UserResponse {

    @Element(name = "email", required = false)
    public String email;

    @Element(name = "firstName", required = false)
    public String firstName;

    @Element(name = "lastName", required = false)
    public String lastName;

    @Element(name = "locale", required = false)
    public String locale;

    @Element(name = "metrics", required = false)
    public String metrics;

    @Element(name = "accountRole", required = false)
    public String accountRole;

    /**
     * A boxed Boolean, so an absent element gives null rather than false.
     */
    @Element(name = "trustedInstaller", required = false)
    public Boolean trustedInstaller;

    @Element(name = "account", required = false)
    public AccountResponse account;

    /**
     * Not inline: the entries sit inside a services wrapper element, each as a service text
     * element, and the list is null when the wrapper is absent.
     */
    @ElementList(name = "services", entry = "service", required = false)
    public List<String> services;

    public AccountResponse getAccount() {
        return account;
    }

    public String getLocale() {
        return locale;
    }
}
