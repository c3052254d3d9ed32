/*
 * Fills an about screen from server content and falls back to text built from string resources
 * when the request fails. onCreateView finds the three text views and starts the request, showing
 * a global progress indicator that both the response path and the error path dismiss. Server
 * content is rendered as HTML with clickable links, while the fallback also writes the app version
 * into its own view.
 */
package dk.velberel.bnet.fragments.settings;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.initsdk.NBVariables;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.ApplicationContext;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.area.about.AboutModel;

public class AboutPreferenceFragment extends PreferenceFragment {
    private TextView aboutTextView, versionTextView;
    private TextView headerTextView;

    public AboutPreferenceFragment() {
    }

    /**
     * Reads the installed versionName for this package; if the package lookup fails, the stack
     * trace is printed and null is returned and then concatenated as-is by the caller.
     */
    private String GetAppVersionName(ApplicationContext context) {

        String versionname = null;
        try {
            versionname = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionname;
    }

    private void manageAboutAPI() {
        NBVariables.onGlobalAction.OnPresentProgress();

        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles();
        volleyFeedHandles.getAboutContent(new OnRequestListener<AboutModel>() {
            @Override
            public void onRequestResponse(AboutModel response) {
                // Null content is shown as an empty string, so Html.fromHtml always receives text.
                if (response.getContent() == null)
                    applyApiAbout(AboutPreferenceFragment.this,"");
                else
                    applyApiAbout(AboutPreferenceFragment.this,response.getContent());

                NBVariables.onGlobalAction.OnDismissProgress();
            }

            @Override
            public void onError(String error, int ResponseID, byte[] requestBody) {
                // Any request error falls back to the resource-based text, including the version
                // line.
                applyStaticAbout(AboutPreferenceFragment.this);

                NBVariables.onGlobalAction.OnDismissProgress();
            }
        });
    }

    /**
     * The HTML variant hides the header and fills the {APP_NAME} and {CUSTOMER_NAME} placeholders
     * in the resource string before rendering; the movement method makes its links clickable.
     */
    private void setAboutTextHtml(String application, String customer){
        headerTextView.setVisibility(View.GONE);
        String modifiedStringFromXML = getString(R.string.more_menu_about_html_text);
        modifiedStringFromXML = modifiedStringFromXML.replace("{APP_NAME}", application);
        modifiedStringFromXML = modifiedStringFromXML.replace("{CUSTOMER_NAME}", customer);
        aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());
        aboutTextView.setText(Html.fromHtml(modifiedStringFromXML));
    }

    private void setAboutTextOld(String application){
        // Newlines become <br> because HTML rendering would otherwise collapse them; the resource
        // is then used as a format string taking the application name, the website link and the
        // email link in that order.
        String aboutText = getString(R.string.more_menu_settings_about_text).replace("\n", "<br>");
        String aboutHeaderText = getString(R.string.settings_menuitem_about_detail_header_about);
        // The same argument fills both the href and the visible link text.
        String email = String.format("<a href=\"mailto:%1$s\">%1$s</a>", "info@vendor.example");
        String website = String.format("<a href=%1$s>%1$s</a>", "http://vendor.example");
        headerTextView.setText(aboutHeaderText + " " + application);
        aboutTextView.setText(Html.fromHtml(String.format(aboutText, application, website, email)));
        aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setApiAbout(String aboutText) {
        aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());
        aboutTextView.setText(Html.fromHtml(aboutText));
    }

    private void setStaticAbout() {
        String application = getString(R.string.app_name);
        String customer = getString(R.string.solution_name);
        // Config.client_has_about_html_version chooses between the placeholder HTML text and the
        // older formatted text that sets a header.
        if (Config.client_has_about_html_version){
            setAboutTextHtml(application, customer);
        } else {
            setAboutTextOld(application);
        }

        String versionText = getString(R.string.settings_menuitem_version);
        // Requires the application context to be an ApplicationContext; otherwise the cast throws.
        String name = GetAppVersionName((ApplicationContext) getActivity().getApplicationContext());
        versionTextView.setText(versionText + ": " + name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        headerTextView = (TextView) view.findViewById(R.id.about_header);
        aboutTextView = (TextView) view.findViewById(R.id.about_text);
        versionTextView = view.findViewById(R.id.about_version);

        // Runs after the views are assigned because both request callbacks write into them.
        manageAboutAPI();

        return view;
    }

    /**
     * These static entry points let the anonymous request listener call the private setters on an
     * explicit fragment instance.
     */
    public static void applyApiAbout(AboutPreferenceFragment aboutPreferenceFragment,String aboutText) {
        aboutPreferenceFragment.setApiAbout(aboutText);
    }
    public static void applyStaticAbout(AboutPreferenceFragment aboutPreferenceFragment) {
        aboutPreferenceFragment.setStaticAbout();
    }
}
