/*
 * Shows the terms of use the current profile has accepted and when they were accepted.
 * onCreateView inflates the layout, styles the time text and starts a request keyed by the profile
 * id. If the response holds both the terms and the date, the callback fills the web view with the
 * terms as HTML and the text view with a localized acceptance date. If either is missing, it shows
 * only a no-terms message. The static getters give the anonymous callback access to the two views.
 */
package dk.velberel.bnet.fragments.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.utils.LocaleUtils;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.termsofagreement.TermsOfAgreementModel;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;

import java.util.Calendar;

public class TermsOfAgreementPreferenceFragment extends PreferenceFragment
{


    private TextView mTimeAcceptedText;
    private WebView  mTermsOfAgreementText;
    private View     mainView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mainView = inflater.inflate(R.layout.terms_of_agreement_preference_settings_layout, container, false);
        mTermsOfAgreementText = mainView.findViewById(R.id.terms_of_agreement_content);
        mTimeAcceptedText = mainView.findViewById(R.id.terms_of_agreement_accepted_time_text);

        NBStyle.textView(mTimeAcceptedText, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_on_light_background);

        //API
        VolleyFeedHandles dbOverviewHandler = new VolleyFeedHandles(getActivity());
        dbOverviewHandler.getAcceptedTermsOfAgreement(Profile.getInstance().id, new OnRequestListener<TermsOfAgreementModel>()
        {
            @Override
            public void onRequestResponse(TermsOfAgreementModel response)
            {
                // The response can arrive after the fragment has been detached. getString and
                // getResources would then fail, so the callback stops early.
                if (!isAdded()) return;

                // Both the HTML and the date are needed. If either is null, the web view stays
                // empty and only the no-terms message is set.
                if (response.AcceptedConditionsOfUse == null || response.AcceptedDate == null)
                {
                    getTimeAcceptedText(TermsOfAgreementPreferenceFragment.this).setText(getString(R.string.setting_menu_terms_of_use_no_terms));
                } else
                {

                    // With a null base URL and the text/html type, the stored terms are rendered
                    // as markup, decoded as UTF-8.
                    getTermsOfAgreementText(TermsOfAgreementPreferenceFragment.this).loadDataWithBaseURL(null, response.AcceptedConditionsOfUse, "text/html", "UTF-8", null);

                    // The response's Date is wrapped in a Calendar because the date formatter
                    // takes a Calendar.
                    Calendar formattedDate = Calendar.getInstance();
                    formattedDate.setTime(response.AcceptedDate);

                    // Uses the medium date style in the app's own locale, not the device default.
                    // The result fills the single placeholder in the resource string.
                    String timeAccepted = DateUtil.getDeviceLocaleFormattedDateString(java.text.DateFormat.MEDIUM, LocaleUtils.getAppLocale(), formattedDate);
                    String TimeAcceptedFormatString = String.format(getResources().getString(R.string.terms_of_agreements_time_accepted_placeholders), timeAccepted);
                    getTimeAcceptedText(TermsOfAgreementPreferenceFragment.this).setText(TimeAcceptedFormatString);
                }
            }

            // On error nothing is changed, so both views keep their layout defaults.
            @Override
            public void onError(String errorDescription, int code, byte[] errorResponse)
            {

            }
        });

        return mainView;
    }


    public static WebView getTermsOfAgreementText(TermsOfAgreementPreferenceFragment fragment)
    {
        return fragment.mTermsOfAgreementText;
    }

    public static TextView getTimeAcceptedText(TermsOfAgreementPreferenceFragment fragment)
    {
        return fragment.mTimeAcceptedText;
    }

}
