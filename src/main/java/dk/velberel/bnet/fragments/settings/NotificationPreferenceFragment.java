/*
 * Shows notification settings and keeps the e-mail notification flags in step with the server when
 * any child has the mail notification feature; otherwise the e-mail category is removed. onCreate
 * fetches the server's flags for a valid stored address and copies them into the category's
 * checkboxes, setting knownSettingsLoaded. onPause sends the address and checkbox values back only
 * after that load has succeeded, so nothing is sent before the server's values have been shown.
 */
package dk.velberel.bnet.fragments.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.MenuItem;
import android.widget.Toast;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.SettingsActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.EmailNotificationSetting;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.GeneralUtils;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NotificationPreferenceFragment extends PreferenceFragment {

    /**
     * Set only by a successful fetch and never reset. It gates both the upload in onPause and any
     * refetch when the address changes.
     */
    private boolean knownSettingsLoaded = false;

    /**
     * Reads the fragment's preference storage. A missing address becomes null and any missing flag
     * becomes false.
     */
    private EmailNotificationSetting getEmailNotificationObject() {
        SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        EmailNotificationSetting result = new EmailNotificationSetting();

        result.NotificationEmail = sp.getString("pref_profile_email", null);
        result.ReceiveNewsNotifications = sp.getBoolean("pref_notification_email_news", false);
        result.ReceiveDairiesNotifications = sp.getBoolean("pref_notification_email_diary", false);
        result.ReceiveBulletinNotifications = sp.getBoolean("pref_notification_email_bulletin", false);
        result.ReceiveMediaNotifications = sp.getBoolean("pref_notification_email_media", false);

        return result;
    }

    /**
     * Fetches only when the stored address passes isLegalEmail, and otherwise shows a toast. An
     * error leaves knownSettingsLoaded false, so no upload follows.
     */
    private void getKnownSettings() {
        SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        String email = sp.getString("pref_profile_email", null);


        if (GeneralUtils.isLegalEmail(email)) {

            VolleyFeedHandles handler = new VolleyFeedHandles(getActivity());

            handler.getEmailNotificationSettings(Profile.getInstance().id, new OnRequestListener<EmailNotificationSetting>() {
                @Override
                public void onRequestResponse(EmailNotificationSetting response) {

                    PreferenceGroup pref = (PreferenceCategory) findPreference("email_notifications");

                    // Every item in the category is enabled and passed to switchSetting, which
                    // casts it to CheckBoxPreference, so the category must hold only checkboxes.
                    for (int i = 0; i < pref.getPreferenceCount(); i++) {
                        Preference item = pref.getPreference(i);
                        item.setEnabled(true);
                        switchSetting(item, response);
                    }
                    knownSettingsLoaded = true;
                }

                @Override
                public void onError(String response, int code, byte[] error) {
                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.no_legal_email_found, Toast.LENGTH_LONG).show();
        }
    }

    private void hideEmailSettings() {
        PreferenceCategory cat = (PreferenceCategory) findPreference("email_notifications");
        this.getPreferenceScreen().removePreference(cat);
    }

    /**
     * Maps each checkbox key to the matching response flag. A key with no match is left unchanged,
     * and a null response unchecks every box.
     */
    private void switchSetting(Preference pref, EmailNotificationSetting notifySettings) {

        CheckBoxPreference cbox = (CheckBoxPreference) pref;

        if (notifySettings == null) {
            cbox.setChecked(false);
            return;
        }
        if (cbox.getKey().equals("pref_notification_email_news")) {
           cbox.setChecked(notifySettings.ReceiveNewsNotifications);
        } else if (cbox.getKey().equals("pref_notification_email_diary")) {
            cbox.setChecked(notifySettings.ReceiveDairiesNotifications);
        } else if (cbox.getKey().equals("pref_notification_email_bulletin")) {
            cbox.setChecked(notifySettings.ReceiveBulletinNotifications);
        } else if (cbox.getKey().equals("pref_notification_email_media")) {
            cbox.setChecked(notifySettings.ReceiveMediaNotifications);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_notifications);

        if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.MAIL_NOTIFIATION)) {
            getKnownSettings();
            // An address typed here loads the server's settings once it is saved, so that leaving
            // sends the address with them.
            findPreference("pref_profile_email").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The listener runs before the new value is stored, so posting to the view
                    // delays the read until the save has happened. After a successful load, later
                    // edits do not fetch again.
                    if (!knownSettingsLoaded) getView().post(() -> getKnownSettings());
                    return true;
                }
            });
        } else {
            hideEmailSettings();
        }

        setHasOptionsMenu(true);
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


    /**
     * Pushes the current checkbox values on pause once the server settings have loaded, using the
     * same feature check as onCreate. Results are ignored.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (knownSettingsLoaded && Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.MAIL_NOTIFIATION)) {
            // Sends the stored address together with the four flags that
            // getEmailNotificationObject reads.
            new VolleyFeedHandles(getActivity()).putEmailNotificationSettings(Profile.getInstance().id, getEmailNotificationObject(), new OnRequestListener<JSONObject>() {
                @Override
                public void onRequestResponse(JSONObject response) {

                }

                @Override
                public void onError(String response, int code, byte[] error) {

                }
            });
        }
    }
}
