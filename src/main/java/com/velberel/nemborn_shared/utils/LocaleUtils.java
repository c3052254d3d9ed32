/*
 * Works out the app's language and locale, preferring the locale held in NBVariables over the
 * device default, and builds language-country codes.
 */
package com.velberel.nemborn_shared.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.initsdk.NBVariables;

import java.util.Arrays;
import java.util.Locale;

public class LocaleUtils {
    /**
     * Returns NBVariables' current locale when set, otherwise the device default.
     */
    public static Locale getAppLocale() {
        Locale tmp=null;
        Locale locale = Locale.getDefault();

        tmp = NBVariables.Companion.getCurrentLocale();
        if (tmp!=null) {
            locale = tmp;
        }
        return locale;
    }

    /**
     * Returns the device language plus country when one exists, e.g. "en-US", or just "en" when
     * the country is empty.
     */
    public static String getSysAppLanguageWithCountryCode() {
        @SuppressLint("ConstantLocale") String language=Locale.getDefault().getLanguage();
        @SuppressLint("ConstantLocale") String país=Locale.getDefault().getCountry();
        if(país!=null && !país.isEmpty()) language=language+"-"+país;

        return language;
    }

    /**
     * Only the country is lowercased: ("en", "US") gives "en-us".
     */
    public static String concatLanguageWithCountry(String language, String country) {
        return language + "-" + country.toLowerCase();
    }

    public static String getAppLanguage(Context context) {
        String locale = Locale.getDefault().getLanguage();
        String tmp = NBVariables.Companion.getCurrentLocale().getLanguage();

        String languageCode = "";
        // With no app language set, the device language is kept only if pref_language_code lists
        // it; otherwise English "en" is used.
        if (NBViewUtils.isNullOrEmpty(tmp)) {
            String[] languages = context.getResources().getStringArray(R.array.pref_language_code);
            locale = !NBViewUtils.isNullOrEmpty(locale) && Arrays.asList(languages).contains(locale) ? locale : Locale.ENGLISH.getLanguage();
            languageCode = locale;
        } else {
            languageCode = tmp;
        }
        return languageCode;
    }
}
