/*
 * Runs the NemID step of login: on creation it binds the web view, spinner and text, then opens
 * the fixed login address in a Custom Tab. getWebViewClient supplies a client that turns on double
 * fetching once any page has finished loading. After that, every URL the web view is about to load
 * is also sent as a SessionTokenRequest on the shared Volley queue. A 204 reply ends the activity
 * with RESULT_OK and the X-SessionToken header under the "token" extra. Any request error shows a
 * toast and ends it with no result, and web data and all cookies are cleared on destroy.
 */
package dk.velberel.bnet.activities.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.requests.SessionTokenRequest;

import java.io.UnsupportedEncodingException;

public class NemIdActivity extends AppCompatActivity {

    /**
     * Per-attempt timeout for the session token request. Together with RETRY_AMOUNT the request
     * may be retried up to five more times, and each retry widens the timeout by Volley's default
     * backoff multiplier.
     */
    private static final int TIMEOUT_MS = 50000;
    private static final int RETRY_AMOUNT = 5;
    private static final String TAG = "nem_id";
    private WebView webView;
    private WebViewClient webViewClient;
    private CookieManager cookieManager;
    /**
     * Stays false until the first onPageFinished, and while false shouldOverrideUrlLoading sends
     * no token request. It is never set back to false once armed.
     */
    private boolean shouldDoubleFetch = false;
    private ProgressBar spinner;
    private TextView text;

    /**
     * Called from onDestroy. CookieManager is process-wide, so this removes cookies for every
     * WebView in the app, not only this one; clearCache(true) also deletes the disk cache.
     */
    private void clearWeb() {
        webView.stopLoading();
        webView.clearFormData();
        webView.clearHistory();
        webView.clearCache(true);
        cookieManager.removeAllCookie();
    }

    /**
     * Static accessors that take the activity explicitly; the anonymous WebViewClient below
     * reaches the outer instance's state through these.
     */
    public static boolean getShouldDoubleFetch(NemIdActivity nemIdActivity) {
        return nemIdActivity.shouldDoubleFetch;
    }

    public static WebView getWebView(NemIdActivity nemIdActivity) {
        return nemIdActivity.webView;
    }

    public static void enableDoubleFetch(NemIdActivity nemIdActivity) {
        nemIdActivity.shouldDoubleFetch = true;
    }

    public static void revealWebView(NemIdActivity nemIdActivity) {
        nemIdActivity.hideSpinnerAndShowWebView();
    }

    /**
     * The Custom Tab runs in its own browser tab, outside this activity's web view, so its
     * navigation passes through no WebViewClient set here.
     */
    private void handleWebLoading() {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .build();

        customTabsIntent.launchUrl(this, Uri.parse("https://login-api.example/auth/nemlogon"));
    }

    /**
     * Spinner and text are set to GONE, so they are removed from layout rather than just made
     * invisible.
     */
    private void hideSpinnerAndShowWebView() {
        webView.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
    }

    /**
     * Must run before any code that touches webView, spinner, text or cookieManager, since those
     * fields stay null until this point; onCreate calls it before handleWebLoading.
     */
    private void initViews() {
        webView = findViewById(R.id.activity_nem_id_webview);
        spinner = findViewById(R.id.activity_nem_id_spinner);
        text = findViewById(R.id.activity_nem_id_text);
        cookieManager = CookieManager.getInstance();

        NBStyle.textView(text, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    /**
     * Handles callbacks when the url loads
     *
     * @return WebViewClient
     */
    public WebViewClient getWebViewClient() {
        // Created lazily and cached, so repeated calls return the same client, and every callback
        // shares the activity's single double-fetch flag.
        if (webViewClient == null) {
            webViewClient = new WebViewClient() {

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public void onPageFinished(final WebView view, String url) {
                    // Every finished page, the first included, shows the web view and arms token
                    // fetching for all later navigations.
                    revealWebView(NemIdActivity.this);
                    enableDoubleFetch(NemIdActivity.this);

                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Before any page has finished, no request is made and false is returned, so
                    // the web view loads the URL itself.
                    if (getShouldDoubleFetch(NemIdActivity.this)) {
                        // The URL being navigated to is itself used for the token request; the
                        // error listener is passed first, then the success listener.
                        Request<SessionTokenRequest.SessionTokenObject> sessionTokenRequest = new SessionTokenRequest(url, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Whatever the failure, including a timeout where networkResponse
                                // is null, the generic error toast is shown and the activity
                                // finishes. Because setResult is never called here, the caller
                                // receives RESULT_CANCELED.
                                NetworkResponse networkResponse = error.networkResponse;
                                if (networkResponse != null) {
                                    if (networkResponse.data != null) {
                                        try {
                                            new String(networkResponse.data, "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                                Toast.makeText(NemIdActivity.this, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }, new Response.Listener<SessionTokenRequest.SessionTokenObject>() {
                            @Override
                            public void onResponse(SessionTokenRequest.SessionTokenObject response) {

                                // Only status 204 counts as success; any other status in a
                                // successful response does nothing and the activity stays open.
                                // The token is null if the header is missing.
                                if (response.statusCode == 204) {
                                    String token = response.headers.get("X-SessionToken");

                                    Intent intent = new Intent();
                                    intent.putExtra("token", token);

                                    setResult(RESULT_OK, intent);

                                    finish();
                                }
                            }
                        });

                        // Applied before the request is added, so the queue uses this policy from
                        // the first attempt.
                        sessionTokenRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        VolleySingleton.getInstance().getRequestQueue().add(sessionTokenRequest);

                        // Both the URL and the constant are lower-cased, so "UnattendedToken" and
                        // "logonid" match in any casing. A matching URL hides the web view and
                        // returns true so the web view does not load it. The token request has
                        // already been queued either way.
                        if (url.toLowerCase().contains("UnattendedToken".toLowerCase()) && url.toLowerCase().contains("logonid")) {
                            getWebView(NemIdActivity.this).setVisibility(View.GONE);
                            return true;
                        }
                    }

                    // Returning false lets the web view load the URL normally.
                    return false;
                }
            };
        }
        return webViewClient;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nem_id);

        initViews();
        handleWebLoading();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearWeb();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any page load while paused; onResume does not restart it.
        webView.stopLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Opens the uri in a browsable, non-browser app in a new task.
     *
     * @param context Context
     *                Context used to start the activity
     * @param uri     Uri
     *                The uri to open
     * @return boolean
     * True if an activity was started, false if none could handle the uri
     */
    @RequiresApi(Build.VERSION_CODES.R)
    public static boolean launchNativeApi30(Context context, Uri uri) {
        // FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes startActivity throw ActivityNotFoundException
        // when only browsers could handle the URI, and the catch turns that into false.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

}
