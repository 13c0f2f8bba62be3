/*
 * Parsed from a translations root whose locale attribute names the language and whose translation
 * children sit inline. The two-argument constructor builds the same shape in code.
 */
package com.evnelio.common.models.response;

import com.evnelio.common.models.Translation;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Every translated text of one locale.
 */
@Root(name = "translations", strict = false)
public class TranslationResponse {

    @Attribute(name = "locale", required = false)
    private String locale;

    @ElementList(inline = true, entry = "translation", required = false)
    private List<Translation> translations;

    TranslationResponse() {
    }

    /**
     * Stores the list as given, without a copy, so later changes to it show through
     * getTranslations.
     */
    public TranslationResponse(List<Translation> translations, String locale) {
        this.translations = translations;
        this.locale = locale;
    }

    public List<Translation> getTranslations() {
        return translations;
    }
}
