/*
 * Simple XML root for locales. inline = true means each locale child sits directly under the root,
 * with no wrapping list element. When the response has no such children, the list stays null.
 */
package com.evnelio.common.models.response;

import com.evnelio.common.models.LocaleInfoResponse;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The locales the translation service offers.
 */
@Root(name = "locales", strict = false)
public class LocalesListResponse {

    @ElementList(inline = true, entry = "locale", required = false)
    private List<LocaleInfoResponse> locales;

    public List<LocaleInfoResponse> getLocales() {
        return locales;
    }
}
