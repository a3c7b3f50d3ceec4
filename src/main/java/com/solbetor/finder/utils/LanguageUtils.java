/*
 * Resolves the language code the app should use from the stored preference, the device locale and
 * the languages in the app settings. getResolvedLanguage() falls back to
 * getResolvedLanguage(String) with the device locale, which falls back in turn to the settings'
 * default. Both depend on isLanguageSupported. When the settings hold no languages,
 * isLanguageSupported first seeds a single English entry, so getLanguages() is non-null when the
 * default is read afterwards.
 */
package com.solbetor.finder.utils;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.ExternalLanguagesObject;
import com.solbetor.finder.entities.styledviewdata.SupportedLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class LanguageUtils {

	public static String getResolvedLanguage() {
        GBApplication application = GBApplication
                .getInstance();
        GBPreferenceManager prefs = new GBPreferenceManager(application);
        String preferenceLanguage = prefs.getLanguagePreference();

        //is language in language preference supported still?
        if (!isLanguageSupported(preferenceLanguage)) {
            // Only the stored preference is reset here; preferenceLanguage keeps the old code,
            // which is why the next condition repeats the check. A stored "Default" is also
            // rewritten on each call unless the supported list contains that exact code.
            prefs.setLanguagePreference("Default");
        }

		// Example: a stored "fr" that is unsupported, on a device whose locale is "de". "de" is
		// tried next, and if it is unsupported too, the settings' default is returned.
		if (preferenceLanguage.equals("Default") || !isLanguageSupported(preferenceLanguage)) {
			preferenceLanguage = getResolvedLanguage(Locale.getDefault().getLanguage());
		} else {
			LogUtils.i("LanguageUtils", "Not Default Language");
		}
		
		return preferenceLanguage;
	}
	
	public static String getResolvedLanguage(String language) {

		if (!isLanguageSupported(language)) {
			return GBApplication.getInstance().getAppSettings().getLanguages().getDefault();
		}
		
		return language;
	}

    //Returns whether this language is one of the supported language codes.
	public static boolean isLanguageSupported(final String language) {

        ExternalLanguagesObject externalLanguagesObject = GBApplication.getInstance().getAppSettings().getLanguages();

        // The seeded English entry is stored back into the app settings, so it stays in place for
        // every later call.
        if (externalLanguagesObject == null) {
            externalLanguagesObject = new ExternalLanguagesObject();
            SupportedLanguage supportedLanguage = new SupportedLanguage();
            supportedLanguage.setDefault(true);
            supportedLanguage.setLanguageCode("en");
            supportedLanguage.setLanguageCodeDisplayName("English");
            ArrayList<SupportedLanguage> supportedLanguagesArrayList = new ArrayList<>();
            supportedLanguagesArrayList.add(supportedLanguage);
            externalLanguagesObject.setSupportedLanguages(supportedLanguagesArrayList);
            GBApplication.getInstance().getAppSettings().setLanguages(externalLanguagesObject);
        }

		List<SupportedLanguage> supportedLanguages = externalLanguagesObject.getSupportedLanguages();
		
		// The comparison uses equals, so it is exact and case-sensitive: "EN" or "en_US" does not
		// match "en".
		for(int i = 0; i < supportedLanguages.size(); i++) {
			String supportedLanguageCode = supportedLanguages.get(i).getLanguageCode();
			if (language.equals(supportedLanguageCode)) {
				return true;
			}
		}
		
		return false;
	}
}
