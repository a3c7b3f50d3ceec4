/*
 * Translates a string through the language entry of a dictionary stored as the
 * "TranslationsDictionary" setting, but only while the preferences report that setup has not
 * completed. The preference manager and the dictionary are created lazily on first use and kept in
 * static fields shared by all callers.
 */
package com.solbetor.finder.controllers;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.translations.Language;
import com.solbetor.finder.entities.translations.TranslationDictionary;
import com.solbetor.finder.utils.LanguageUtils;

public class TranslationsController {

    private static TranslationDictionary translationsDictionary;
    private static GBPreferenceManager prefs;

    public static String translate(String originalString) {
        initializePrefs();
        // Once getHasInited is true, the input is returned unchanged without touching the
        // dictionary.
        if(!prefs.getHasInited()) {
            String translatedString = getTranslatedStringFromBuildTime(originalString);
            return translatedString;
        }
        return originalString;
    }

    private static String getTranslatedStringFromBuildTime(String originalString) {
        initializeTranslationsDictionary();

        String languageUsed = LanguageUtils.getResolvedLanguage();
        String returnString = null;
        String translatedString = originalString;

        // A resolved language missing from the dictionary, or a key missing from the language,
        // yields the original string. For example, "Save" with no entry comes back as "Save".
        Language language = translationsDictionary.getLanguage(languageUsed);
        if(language != null) {
            returnString = language.get(originalString);
            if(returnString != null) {
                translatedString = returnString;
            }
        }

        return translatedString;
    }

    private static void initializePrefs() {
        if(prefs == null) {
            prefs = new GBPreferenceManager(GBApplication.getInstance());
        }
    }

    private static void initializeTranslationsDictionary() {
        // The dictionary is read from the database only while the field is null, so later calls
        // reuse the loaded object.
        if(translationsDictionary == null) {
            initializeDictionary(GBApplication.getInstance());
        }
    }

    private static void initializeDictionary(Context context) {
        translationsDictionary = (TranslationDictionary) GBApplication.getInstance().getDbWrapper()
                .getSetting("TranslationsDictionary", -1);
    }

}
