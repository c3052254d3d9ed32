/*
 * Shows the privacy policy as HTML text, read through GeneralUtils from an asset file named after
 * the current locale's language.
 */
package dk.velberel.bnet.fragments.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.utils.GeneralUtils;

public class PrivacyPolicyPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View privacyPolicyView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);

        TextView privacyTextView = (TextView) privacyPolicyView.findViewById(R.id.privacy_textView);

        // For language "da" the path becomes privacy_policy_html/Brugerbetingelser_da.html, so
        // each language that can be active needs its own file.
        String privacyFileName = "Brugerbetingelser" + "_" + getResources().getConfiguration().locale.getLanguage();

        String filePath = "privacy_policy_html/" + privacyFileName + ".html";

        String privacyPolicyData = GeneralUtils.getHtmlDataFromFile(getActivity(), filePath, getString(R.string.app_name));

        privacyTextView.setText(Html.fromHtml(privacyPolicyData), TextView.BufferType.SPANNABLE);

        return privacyPolicyView;
    }
}
