/*
 * Lets the user generate a new pick-up person PIN code and shows when the current one was
 * generated. onCreateView creates the request helper, finds the views, wires the button and asks
 * the server for the stored generation date. Generating shows a progress bar and posts the
 * request. On success it hides the progress, shows the new code in a dialog and updates the date;
 * on failure it hides the progress and shows a general error toast.
 */
package dk.velberel.bnet.fragments.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.common.SimpleDateResponse;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.pincode.GeneratePinCodeRequest;
import dk.velberel.bnet.pincode.GeneratePinCodeResponse;
import dk.velberel.bnet.pincode.NewPinCodeDialog;
import dk.velberel.bnet.pincode.UserPinCodeType;

import java.text.DateFormat;
import java.util.Date;

public class CheckinPinCodePreferenceFragment extends PreferenceFragment {
    private View mView;
    private Context mContext;
    private VolleyFeedHandles mVolleyFeedHandles;

    private TextView mGenerationDate;

    private LinearLayout mGenerationDateContainer;
    private LinearLayout mGeneratePinCodeButton;
    private View mGenerationDateView;

    /**
     * Visible only while a generate request is pending.
     */
    protected ProgressBar progress;

    private DateFormat dateFormat;

    /**
     * Formats with dateFormat, so it must run after onCreateView has set that field; it also
     * reveals the date container and its companion view.
     */
    private void ShowGenerationDate(Date date)
    {
        String stringDate = dateFormat.format(date);
        mGenerationDate.setText(stringDate);
        mGenerationDateContainer.setVisibility(View.VISIBLE);
        mGenerationDateView.setVisibility(View.VISIBLE);
    }

    //click handlers
    public static void invokeGenerateClick(CheckinPinCodePreferenceFragment fragment,View v) {
        fragment.generatePinCode(v);
    }

    /**
     * These static helpers let the anonymous request listeners reach private members through an
     * explicit fragment reference.
     */
    public static Context getFragmentContext(CheckinPinCodePreferenceFragment fragment) {
        return fragment.mContext;
    }

    public static void applyGenerationDate(CheckinPinCodePreferenceFragment fragment,Date date) {
        fragment.ShowGenerationDate(date);
    }

    public static void hideProgress(CheckinPinCodePreferenceFragment fragment) {
        fragment.setProgressVisibility(false);
    }

    private void initGenerationDateViews() {
        // Both requests use the profile id with the PickUpPerson code type, so the date shown
        // belongs to the same kind of code that generatePinCode creates.
        GeneratePinCodeRequest requestParams = new GeneratePinCodeRequest(Profile.getInstance().id, UserPinCodeType.PickUpPerson);

        mVolleyFeedHandles.getPinCodeGenerationDate(requestParams, new OnRequestListener<SimpleDateResponse>() {
            @Override
            public void onRequestResponse(SimpleDateResponse response) {
               applyGenerationDate(CheckinPinCodePreferenceFragment.this,response.getData());
            }

            // A failed date lookup is ignored, leaving the date views as the layout defines them.
            @Override
            public void onError(String error, int ResponseID, byte[] requestBody) {}
        });
    }

    private void initViews() {
        mGenerationDateContainer = mView.findViewById(R.id.fragment_checkin_pincode_generation_date_container);
        mGenerationDate = mView.findViewById(R.id.fragment_checkin_pincode_generation_date);
        mGenerationDateView = mView.findViewById(R.id.fragment_checkin_pincode_generation_date_view);
        mGeneratePinCodeButton = mView.findViewById(R.id.fragment_checkin_pincode_generate_pincode_button_container);
        progress = mView.findViewById(R.id.fragment_checkin_pincode_progress);
    }

    private void generatePinCode(View view) {
        GeneratePinCodeRequest requestParams = new GeneratePinCodeRequest(Profile.getInstance().id, UserPinCodeType.PickUpPerson);
        // Shown before the request starts; both callbacks hide it again.
        setProgressVisibility(true);

        mVolleyFeedHandles.postGenerateNewPinCode(requestParams, new OnRequestListener<GeneratePinCodeResponse>() {
            @Override
            public void onRequestResponse(GeneratePinCodeResponse response) {
                hideProgress(CheckinPinCodePreferenceFragment.this);

                NewPinCodeDialog dialog = new NewPinCodeDialog();
                // Shows the code as text and then applies the response's creation date, so the
                // displayed date matches the new code.
                dialog.showNewPinCodeDialog(getFragmentContext(CheckinPinCodePreferenceFragment.this), response.getPinCode().toString());
                applyGenerationDate(CheckinPinCodePreferenceFragment.this,response.getCreated());
            }

            @Override
            public void onError(String error, int ResponseID, byte[] requestBody) {
                hideProgress(CheckinPinCodePreferenceFragment.this);
                // The message is a fixed resource string, not the server error, and uses the
                // context stored in onCreate.
                Toast.makeText(getFragmentContext(CheckinPinCodePreferenceFragment.this), getFragmentContext(CheckinPinCodePreferenceFragment.this).getResources().getString(R.string.general_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setProgressVisibility(boolean visible) {
        if (visible) progress.setVisibility(View.VISIBLE);
        else progress.setVisibility(View.GONE);
    }

    private void setupOnClickSettings() {
        mGeneratePinCodeButton.setOnClickListener(this::generatePinCode);
    }

    public CheckinPinCodePreferenceFragment newInstance() {
        return new CheckinPinCodePreferenceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_checkin_pincode, container, false);
        // Created before initGenerationDateViews, which sends a request through it straight away.
        mVolleyFeedHandles = new VolleyFeedHandles(mContext);

        // Style 2 is DateFormat.MEDIUM for the date and 3 is DateFormat.SHORT for the time, in the
        // default locale.
        dateFormat = DateFormat.getDateTimeInstance(
                2, 3);

        initViews();
        setupOnClickSettings();
        // Runs last so the views it updates have already been found.
        initGenerationDateViews();

        return mView;
    }
}
