/*
 * Holds the supported languages and offers three linear lookups over them: the default language
 * code, the change-warning message for a code, and the language object for a code. Each lookup
 * stops at the first match. With no match, the first two return an empty string and getLanguage
 * returns null.
 */
package com.solbetor.finder.entities.styledviewdata;

import java.util.List;

public class ExternalLanguagesObject {

    private List<SupportedLanguage> supportedLanguages;

    public List<SupportedLanguage> getSupportedLanguages() {
        return supportedLanguages;
    }

    public void setSupportedLanguages(List<SupportedLanguage> supportedLanguages) {
        this.supportedLanguages = supportedLanguages;
    }

    /**
     * If several entries are flagged as default, the earliest one wins. If none is flagged, the
     * result is an empty string, not null.
     */
    public String getDefault() {
        String defaultCode = "";
        for (int i = 0; i < supportedLanguages.size(); i++) {
            if (supportedLanguages.get(i).isDefault()) {
                defaultCode = supportedLanguages.get(i).getLanguageCode();
                break;
            }
        }
        return defaultCode;
    }

    public String getChangeMessage(String languageIdSelected) {
        String warningMessage = "";
        for (int i = 0; i < supportedLanguages.size(); i++) {
            // equals is called on each entry's stored code, so every entry needs a non-null code;
            // a null argument simply matches nothing.
            if (supportedLanguages.get(i).getLanguageCode().equals(languageIdSelected)) {
                warningMessage = supportedLanguages.get(i).getChangeLanguageWarningMessage();
                break;
            }
        }
        return warningMessage;
    }

    /**
     * Returns null when no entry has the code, so callers must check the result before using it.
     */
    public SupportedLanguage getLanguage(String code) {
        SupportedLanguage result = null;
        for (int i = 0; i < supportedLanguages.size(); i++) {
            SupportedLanguage supportedLanguage = supportedLanguages.get(i);
            if (supportedLanguage.getLanguageCode().equals(code)) {
                result = supportedLanguage;
                break;
            }
        }

        return result;
    }

}
