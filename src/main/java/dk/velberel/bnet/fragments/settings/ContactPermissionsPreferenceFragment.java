/*
 * Lets the user set an access level for six contact fields of each child who has the child contact
 * feature, and keeps those levels in step with the server. onCreate fetches each child's
 * permissions and writes them to the default SharedPreferences under keys ending in the child id.
 * It counts down the unanswered requests in childCount, and when none are left, initView builds
 * one category per loaded child. Each list item reads and writes its key directly, and on pause
 * and destroy postUpdate reads the stored levels back and sends them. The shared keys and
 * loadedChildIds link the loading, editing and uploading.
 */
package dk.velberel.bnet.fragments.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.models.Child;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.SettingsActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.settings.AccessLevel;
import dk.velberel.bnet.models.settings.ContactInfoPermissions;
import dk.velberel.bnet.utils.ConfigUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactPermissionsPreferenceFragment extends PreferenceFragment {

    /**
     * Read once when the fragment object is constructed, before onCreate. Every later loop walks
     * this same list, so a child gaining access only shows up in a new fragment.
     */
    private List<Child> childrenWithAccess = Profile.getInstance()
            .getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.CHILD_CONTACT);

    /**
     * Number of permission requests still unanswered. onCreate sets it to the list size and each
     * success or error callback takes one off, so the screen is built by whichever callback brings
     * it to zero.
     */
    private int childCount = 0;

    /**
     * Ids of the children whose permissions were loaded and stored in this session.
     */
    private final Set<Integer> loadedChildIds = new HashSet<Integer>();

    /**
     * Rebuilds the upload model from the keys written in onCreate and changed by the list items,
     * so it carries the user's edits. A missing or empty level reads as None, and a missing id
     * reads as 0.
     */
    private ContactInfoPermissions getContactInfoPermissions(int childId) {

        ContactInfoPermissions result = new ContactInfoPermissions();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        result.Adresse = getValue(sp, "pref_address_" + childId);

        result.Email = getValue(sp, "pref_email_" + childId);

        result.Email2 = getValue(sp, "pref_email2_" + childId);

        result.Phone = getValue(sp, "pref_phone_" + childId);

        result.Phone2 = getValue(sp, "pref_phone2_" + childId);

        result.PhoneMobile = getValue(sp, "pref_phonemobile_" + childId);

        result.Id = sp.getInt("pref_id_" + childId, 0);

        return result;
    }

    /**
     * Builds one list item bound to its storage key by hand rather than through a preference key.
     * The stored text is an AccessLevel constant name and its ordinal is used as the list index,
     * so both entry arrays must list the levels in AccessLevel order.
     */
    private Preference getPreferenceItem(String title, final String storage) {
        final ListPreference pref = new ListPreference(getActivity());
        pref.setEntries(R.array.pref_permissions_levels);
        pref.setEntryValues(R.array.pref_permissions_levels_values);
        pref.setTitle(title);
        pref.setSummary(pref.getEntry());

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String key = sp.getString(storage, null);

        // No stored value selects the first entry. For example, a stored name whose constant is
        // declared third gives ordinal 2 and selects the third entry.
        int value = (key != null) ? AccessLevel.valueOf(key).ordinal() : 0;

        pref.setValueIndex(value);
        pref.setSummary(pref.getEntry());

        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Finds the position of the chosen entry value and stores the AccessLevel at that
                // same position, so the saved text is a constant name and not the entry value.
                // commit writes synchronously, so a following postUpdate reads the new level.
                for (int i = 0; i < pref.getEntryValues().length; i++) {
                    if (pref.getEntryValues()[i].equals(newValue)) {
                        pref.setSummary(pref.getEntries()[i]);
                        String data = String.valueOf(AccessLevel.values()[i]);
                        sp.edit().putString(storage, data).commit();
                    }
                }
                return true;
            }
        });

        return pref;
    }

    /**
     * AccessLevel.valueOf throws IllegalArgumentException for text that names no constant, so each
     * stored value must be an AccessLevel name, or null or empty.
     */
    private AccessLevel getValue(SharedPreferences sp, String key) {

        String svalue = sp.getString(key, null);

        AccessLevel result;

        if (svalue == null || svalue.equals("")) {
            result = AccessLevel.None;
        } else {
            result = AccessLevel.valueOf(svalue);
        }

        return result;
    }

    private void initView() {

        PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this.getActivity());
        PreferenceCategory cat;
        for (Child child : childrenWithAccess) {
            // A child whose permissions failed to load is left out, since postUpdate skips it.
            if (!loadedChildIds.contains(child.id)) {
                continue;
            }
            cat = new PreferenceCategory(this.getActivity());
            cat.setTitle(child.getDisplayName());
            root.addPreference(cat);
            cat.addPreference(getPreferenceItem(getString(R.string.Adresse), "pref_address_" + child.id));
            cat.addPreference(getPreferenceItem(getString(R.string.Email), "pref_email_" + child.id));
            cat.addPreference(getPreferenceItem(getString(R.string.contact_subitem_email2), "pref_email2_" + child.id));
            cat.addPreference(getPreferenceItem(getString(R.string.Phone), "pref_phone_" + child.id));
            cat.addPreference(getPreferenceItem(getString(R.string.contact_subitem_phone2), "pref_phone2_" + child.id));
            cat.addPreference(getPreferenceItem(getString(R.string.Mobile), "pref_phonemobile_" + child.id));
        }

        // Runs once per fragment instance, from the callback that brings childCount to zero, and
        // replaces any screen set before.
        this.setPreferenceScreen(root);
    }

    /**
     * Sends one update per child whose permissions were loaded, built from the stored values.
     * Responses and errors are ignored.
     */
    private void postUpdate () {
        // Called from both onPause and onDestroy. Each call sends the stored state as it is at
        // that moment.
        VolleyFeedHandles handler = new VolleyFeedHandles(getActivity());

        for(Child child : this.childrenWithAccess){
            if (!loadedChildIds.contains(child.id)) {
                continue;
            }
            ContactInfoPermissions result = getContactInfoPermissions(child.id);

            // The stored pref_id value travels inside the model, next to the profile id and the
            // child id.
            handler.putContactInfoPermissions(Profile.getInstance().id, child.id, result, new OnRequestListener<JSONObject>() {
                @Override
                public void onRequestResponse(JSONObject response) {

                }

                @Override
                public void onError(String response, int code, byte[] error) {

                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With zero children no request is sent and no callback runs, so initView is never called
        // and no screen is set.
        childCount = childrenWithAccess.size();

        VolleyFeedHandles handler = new VolleyFeedHandles(getActivity());

        for (final Child c : this.childrenWithAccess) {
            handler.getContactInfoPermissions(Profile.getInstance().id, c.id, new OnRequestListener<ContactInfoPermissions>() {
                @Override
                public void onRequestResponse(ContactInfoPermissions response) {
                    // A detached fragment has no context for SharedPreferences. Returning here
                    // also skips the countdown, so that instance never builds its screen.
                    if (getActivity() == null) {
                        return;
                    }
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor edit = sp.edit();

                    edit.putString("pref_address_" + c.id, String.valueOf(response.Adresse));
                    edit.putString("pref_email_" + c.id, String.valueOf(response.Email));
                    edit.putString("pref_email2_" + c.id, String.valueOf(response.Email2));
                    edit.putString("pref_phone_" + c.id, String.valueOf(response.Phone));
                    edit.putString("pref_phone2_" + c.id, String.valueOf(response.Phone2));
                    edit.putString("pref_phonemobile_" + c.id, String.valueOf(response.PhoneMobile));
                    edit.putInt("pref_id_" + c.id, response.Id);
                    edit.commit();
                    // The child is marked only after the commit, so initView and postUpdate see
                    // only children whose six levels and id are already stored.
                    loadedChildIds.add(c.id);

                    childCount--;

                    // build the screen once every child's permissions have arrived
                    if (childCount == 0) {
                        initView();
                    }

                }

                @Override
                public void onError(String response, int code, byte[] error) {
                    if (getActivity() == null) {
                        return;
                    }
                    // A failed child still counts down so the other children are shown. It is
                    // never added to loadedChildIds, so it is left out of the screen and of
                    // uploads.
                    childCount--;
                    if (childCount == 0) {
                        initView();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        postUpdate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            // Home opens SettingsActivity as a new activity instead of popping this fragment.
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        postUpdate();
    }
}
