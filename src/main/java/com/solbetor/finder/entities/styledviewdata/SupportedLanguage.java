/*
 * Holds one language entry: its code, display name, switch warning and translated-string version,
 * plus a default flag; the code, display name and default flag have setters, while the warning and
 * version can only be read.
 */
package com.solbetor.finder.entities.styledviewdata;

/**
 * One language of the Multilingual setting, with the warning shown before switching to it and the
 * version of its translated strings.
 */
public class SupportedLanguage {

    private String languageCode;
    private String languageCodeDisplayName;
    private String changeLanguageWarningMessage;
    private int translationVersionNumber;
    /**
     * Read with isDefault() and written with setDefault(), which keep the field's own name without
     * a second is prefix.
     */
    private boolean isDefault;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCodeDisplayName() {
        return languageCodeDisplayName;
    }

    public void setLanguageCodeDisplayName(String languageCodeDisplayName) {
        this.languageCodeDisplayName = languageCodeDisplayName;
    }

    public String getChangeLanguageWarningMessage() {
        return changeLanguageWarningMessage;
    }

    public int getTranslationVersionNumber() {
        return translationVersionNumber;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
