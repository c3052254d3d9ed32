package dk.velberel.bnet.activities;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The settings screen: a list of headers (R.xml.pref_headers), each opening one settings
 * fragment. Config.headerBoolArray, filled by ConfigUtils.prepareSettingsHeaderList and the terms
 * check, decides which headers are listed. Callers can open one fragment directly with
 * EXTRA_SHOW_FRAGMENT.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Headers switched off in Config.headerBoolArray are left out. A header the array does not
     * name is shown.
     */
    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);

        SparseBooleanArray headerBoolArray = Config.headerBoolArray;
        if (headerBoolArray == null) {
            return;
        }
        Iterator<Header> iterator = target.iterator();
        while (iterator.hasNext()) {
            if (!headerBoolArray.get((int) iterator.next().id, true)) {
                iterator.remove();
            }
        }
    }

    /**
     * The support header writes a mail to the hotline address; every other header opens its
     * fragment or intent.
     */
    @Override
    public void onHeaderClick(Header header, int position) {
        if (header.id == R.id.pref_header_hotline && !TextUtils.isEmpty(Config.hotlineEmail)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", Config.hotlineEmail, null));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }
        super.onHeaderClick(header, position);
    }

    /**
     * Only the fragments that a header of R.xml.pref_headers names may be shown.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        List<Header> headers = new ArrayList<>();
        loadHeadersFromResource(R.xml.pref_headers, headers);
        for (Header header : headers) {
            if (fragmentName != null && fragmentName.equals(header.fragment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A fragment that starts an activity through this activity (the image picker of the profile
     * picture) gets its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Up leaves settings when the shown fragment does not handle it itself; the calling screen
     * gets the result through onActivityResult.
     */
    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }
}
