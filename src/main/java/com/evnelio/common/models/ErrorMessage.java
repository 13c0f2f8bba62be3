/*
 * Gson model of a server error: a numeric code, a message key and optional parameters, with
 * getLocalizedMessage turning the key into display text through TranslationManager.
 */
package com.evnelio.common.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import localization.TranslationManager;

public class ErrorMessage
{

    @Expose
    @SerializedName("messageCode")
    private Integer messageCode;

    @Expose
    @SerializedName("messageKey")
    private String messageKey;

    @Expose
    @SerializedName("params")
    private List<Object> params = null;

    /**
     * Looks up "API_" plus the key, formatting it with params when any exist. Falls back to the
     * raw key when the translation is empty. Each param is passed in its string form.
     */
    public String getLocalizedMessage()
    {
        String translate = "";
        if (getParams() != null && getParams().size() > 0)
        {
            String[] args = new String[getParams().size()];
            for (int i = 0; i < args.length; i++)
            {
                Object param = getParams().get(i);
                // A null element stays null in args instead of becoming the text "null", which
                // String.valueOf(Object) would return.
                args[i] = param == null ? null : String.valueOf(param);
            }
            // Example: key "Timeout" with params ["30"] looks up "API_Timeout" through formatText
            // with args ["30"].
            translate = TranslationManager.getInstance().formatText("API_" + getMessageKey(), args);
        }
        else
        {
            translate = TranslationManager.getInstance().translate("API_" + getMessageKey());
        }
        // isEmpty covers both a null and an empty result; when messageKey itself is null, the
        // fallback returns null.
        if (TextUtils.isEmpty(translate))
        {
            translate = getMessageKey();
        }
        return translate;
    }

    public Integer getMessageCode()
    {
        return messageCode;
    }

    public void setMessageCode(Integer messageCode)
    {
        this.messageCode = messageCode;
    }

    public String getMessageKey()
    {
        return messageKey;
    }

    public void setMessageKey(String messageKey)
    {
        this.messageKey = messageKey;
    }

    public List<Object> getParams()
    {
        return params;
    }

    public void setParams(List<Object> params)
    {
        this.params = params;
    }
}
