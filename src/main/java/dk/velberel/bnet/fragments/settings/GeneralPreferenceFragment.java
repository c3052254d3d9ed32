/*
 * Shows the general settings and keeps the stored pref_locale value matched to the locale the
 * resources are running with. onCreate builds the current language code, adding the country when
 * there is one, and compares it with the stored value. On a match it listens for the user picking
 * a language, applies it and recreates the activity. Otherwise it stores a supported code, falling
 * back to "en", and recreates the activity at once.
 */
package dk.velberel.bnet.fragments.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.velberel.nemborn_shared.utils.LocaleUtils;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.SettingsActivity;
import dk.velberel.bnet.api.ApplicationContext;

import java.util.Arrays;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GeneralPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);
        setHasOptionsMenu(true);

        Preference languageCodePreference = findPreference("pref_locale");

        String languageCode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pref_locale", null);
        String currentLanguage = getResources().getConfiguration().locale.getLanguage();
        String currentCountry;
        // From API level N the country is taken from the first locale in the configuration's
        // locale list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            currentCountry = getResources().getConfiguration().getLocales().get(0).getCountry();
        else
            currentCountry = getResources().getConfiguration().locale.getCountry();
        if(currentCountry != null && !currentCountry.isEmpty()){
            currentLanguage = LocaleUtils.concatLanguageWithCountry(currentLanguage, currentCountry);
        }

        // The comparison ignores case. A missing stored value always takes the else branch.
        if (languageCode != null && currentLanguage.equalsIgnoreCase(languageCode)) {
            languageCodePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String value = newValue.toString();
                    ListPreference listPreference = (ListPreference) preference;
                    // findIndexOfValue returns -1 for a value not in the list, and then the
                    // summary is cleared to null.
                    int prefIndex = listPreference.findIndexOfValue(value);

                    preference.setSummary((prefIndex >= 0) ? listPreference.getEntries()[prefIndex] : null);
                    ApplicationContext.getInstance().updateLocale(value);
                    // Recreating the activity rebuilds it, with this fragment, under the locale
                    // just set.
                    getActivity().recreate();

                    return true;
                }
            });
        } else {
            String[] languageCodeValues = getResources().getStringArray(R.array.pref_language_code);

            String newLanguage;
            // Only a code found in pref_language_code is kept. Any other code is replaced by "en",
            // and only that fallback updates the application locale here.
            if (Arrays.asList(languageCodeValues).contains(currentLanguage)) {
                newLanguage = currentLanguage;
            } else {
                newLanguage = "en";
                ApplicationContext.getInstance().updateLocale(newLanguage);
            }

            languageCodePreference.getEditor().putString("pref_locale", newLanguage).commit();
            // Recreating runs onCreate again, so the stored value is compared once more.
            getActivity().recreate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
