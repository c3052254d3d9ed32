/*
 * Shows one month of a child's invoicing basis: the check-in times, the total overtime and the
 * product name, fetched per month and stepped through with back and forward arrows. onCreate
 * points a shared Calendar at the previous month and derives the month label and the first and
 * last dates from it. getRealView builds the views, makes the first fetch behind a full-screen
 * progress and wires the arrows, which move the Calendar one month and refetch with a smaller
 * spinner. Both fetches pass their result to initAdapter, which fills or hides the list and
 * header. setChild must be called before the view is created, because both fetches read the child.
 */
package dk.velberel.bnet.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.style.NBStyle;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.invoice.CheckInContractOverviewTimeItem;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;
import dk.velberel.bnet.utils.StickyScrollView;
import dk.velberel.bnet.utils.klax.InvoiceAttendanceTimeAdapter;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

public class BasisForInvoicingFragment extends BaseFragment implements ChildConsumer {
    private EmptyRecyclerView mRecyclerView;
    private InvoiceAttendanceTimeAdapter recycleAdapter;
    /**
     * Set only by setChild and read by both fetches, so it must be non-null before getRealView
     * runs.
     */
    private Child currentUser;
    /**
     * First day of the displayed month, formatted by LocalizedDate.mediumDate and sent as the
     * start of the request range; mEndDate holds the last day the same way.
     */
    private String mStartDate;
    private String mEndDate;
    /**
     * Label for the displayed month in "MMMM yyyy" form, shown in currentSelectedMonth.
     */
    private String mCurrentMonth;
    /**
     * One Calendar shared by all four date helpers. Each helper changes it, so the month shift
     * must come before the first and last dates are read.
     */
    private Calendar mCurrentMonthCal;
    private LayoutInflater mInflater;
    /**
     * Last successful response; updateData only checks it for null.
     */
    private CheckInContractOverviewTimeItem mOverviewItem;
    private TextView currentSelectedMonth;
    protected ImageView background;

    protected ProgressBar progress;
    /**
     * Small spinner for month changes, separate from progress, which covers the first load.
     */
    protected ProgressBar monthProgress;
    private TextView progressText;
    private TextView totalOverTimeText;
    private TextView totalOverTimeSum;
    protected StickyScrollView mainScrollView;
    private ImageView monthBackImage;
    private ImageView monthForwardImage;
    private MenuTopbar topbar;
    protected RelativeLayout headerLayout;
    protected NestedScrollView headerScrollView;
    private TextView productNameView;

    private TextView emptyContentTextView;

    public static final int TYPE_SECTION = 0;

    public BasisForInvoicingFragment() {
    }

    /**
     * Refetches after an arrow press; the main scroll view stays visible and only monthProgress
     * spins. It reads the range fields when called, so callers update mStartDate and mEndDate
     * first.
     */
    private void fetchData(final View view) {
        final int childId = currentUser.InstitutionId;
        final int instId = currentUser.id;
        final String startDate = mStartDate;
        final String endDate = mEndDate;
        monthProgress.setVisibility(View.VISIBLE);
        VolleyFeedHandles feedhandle = new VolleyFeedHandles(getActivity());
        // The id and InstitutionId read from currentUser are passed with the month range, and the
        // callback can arrive after the fragment has left its activity.
        feedhandle.getInvoice(instId, childId, startDate, endDate, true,
                new OnRequestListener<CheckInContractOverviewTimeItem>() {
                    @Override
                    public void onError(String message, int code, byte[] data) {
                        // getString needs an attached fragment, so a late callback returns before
                        // it touches views or resources.
                        if (!isAdded()) return;
                        monthProgress.setVisibility(View.GONE);
                        // The last month's times go; the arrows stay, to try again or choose another month.
                        initAdapter(null, view);
                        headerLayout.setVisibility(View.VISIBLE);
                        // initAdapter(null) hides the overtime label but not the sum, so the
                        // previous month's value is blanked here.
                        totalOverTimeSum.setText("");
                        Toast.makeText(getActivity(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRequestResponse(CheckInContractOverviewTimeItem item) {
                        if (!isAdded()) return;
                        monthProgress.setVisibility(View.GONE);
                        // Kept so updateData can tell that data has loaded.
                        mOverviewItem = item;
                        initAdapter(mOverviewItem, view);
                    }
                });
    }

    /**
     * First load: the main scroll view is hidden behind the full-screen progress until the
     * response, or an error, arrives.
     */
    private void fetchDataPager(final View view) {
        final int childId = currentUser.InstitutionId;
        final int instId = currentUser.id;
        final String startDate = mStartDate;
        final String endDate = mEndDate;
        // Hides the main scroll view and shows the full-screen spinner with its text.
        setProgressVisibility(getString(R.string.timemanagement_fetching_data), true, false);
        VolleyFeedHandles feedhandle = new VolleyFeedHandles(getActivity());
        feedhandle.getInvoice(instId, childId, startDate, endDate, true, new OnRequestListener<CheckInContractOverviewTimeItem>() {

            @Override
            public void onError(String message, int code, byte[] data) {
                if (!isAdded()) return;
                // Both outcomes reveal the main scroll view and hide the spinner. On error
                // initAdapter is not called, so the views keep their inflated state.
                showProgressMessage(getString(R.string.timemanagement_fetching_data));
                Toast.makeText(getActivity(), getString(R.string.general_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestResponse(CheckInContractOverviewTimeItem item) {
                if (!isAdded()) return;
                showProgressMessage(getString(R.string.timemanagement_fetching_data));
                mOverviewItem = item;
                initAdapter(mOverviewItem, view);
            }
        });

    }


    /**
     * Moves the shared Calendar to the first day of its month and returns that date as mediumDate;
     * the month itself is not changed.
     */
    private String getFirstDateOfCurrenctMonth() {
        if (mCurrentMonthCal == null) {
            mCurrentMonthCal = Calendar.getInstance();
        }
        mCurrentMonthCal.set(Calendar.DAY_OF_MONTH, mCurrentMonthCal.getActualMinimum(Calendar.DAY_OF_MONTH));
        return LocalizedDate.mediumDate(mCurrentMonthCal.getTime());
    }

    /**
     * Moves the Calendar to the last day of its month, e.g. 29 for February 2024 or 30 for April,
     * which is why getActualMaximum is used and not a fixed number.
     */
    private String getLastDateOfCurrenctMonth() {
        if (mCurrentMonthCal == null) {
            mCurrentMonthCal = Calendar.getInstance();
        }
        mCurrentMonthCal.set(Calendar.DAY_OF_MONTH, mCurrentMonthCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return LocalizedDate.mediumDate(mCurrentMonthCal.getTime());
    }

    /**
     * Adds one month to the Calendar, and the day is clamped when the new month is shorter: 31
     * January becomes the last day of February. This keeps the month right even though
     * getLastDateOfCurrenctMonth left the day at the month's end.
     */
    private String getNextMonth() {
        if (mCurrentMonthCal == null) {
            mCurrentMonthCal = Calendar.getInstance();
        }
        mCurrentMonthCal.add((Calendar.MONTH), 1);
        return LocalizedDate.localizedDate(mCurrentMonthCal.getTime(), "MMMM yyyy");
    }

    /**
     * Same as getNextMonth but one month back; e.g. 31 March becomes the last day of February.
     */
    private String getPreviousMonth() {
        if (mCurrentMonthCal == null) {
            mCurrentMonthCal = Calendar.getInstance();
        }
        mCurrentMonthCal.add((Calendar.MONTH), -1);
        return LocalizedDate.localizedDate(mCurrentMonthCal.getTime(), "MMMM yyyy");
    }

    /**
     * Null shows the empty text and hides the list, the overtime label, the product name and the
     * header. Any other item does the reverse and fills them.
     */
    private void initAdapter(CheckInContractOverviewTimeItem overViewItem, View view) {
        if (overViewItem != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
            totalOverTimeText.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            productNameView.setVisibility(View.VISIBLE);
            emptyContentTextView.setVisibility(View.GONE);
            // The adapter is made once and then given new data, so the RecyclerView keeps one
            // adapter across months.
            if (recycleAdapter == null) {
                recycleAdapter = new InvoiceAttendanceTimeAdapter(overViewItem.CheckInTimes, getActivity());
                mRecyclerView.setAdapter(recycleAdapter);
            } else {
                if (recycleAdapter != null)
                    mRecyclerView.setAdapter(recycleAdapter);
                recycleAdapter.UpdateData(overViewItem.CheckInTimes, getActivity());
            }
            String labelDuration;
            // Exactly 1 takes the singular label; 0 and every other value take the plural.
            if (overViewItem.TotalOvertimeHours == 1) {
                labelDuration = getString(R.string.timemanagement_hour);
            } else {
                labelDuration = getString(R.string.timemanagement_hours);
            }

            totalOverTimeText.setText(getString(R.string.timemanagement_total_overtime) + ": ");
            // Any nonzero total gets a plus sign and red text. A zero total is shown plain in dark
            // gray with the plural label.
            if (overViewItem.TotalOvertimeHours != 0) {
                totalOverTimeSum.setText("+" + String.valueOf(overViewItem.TotalOvertimeHours + " " + labelDuration));
                totalOverTimeSum.setTextColor(Color.RED);
            } else {
                totalOverTimeSum.setText(String.valueOf(overViewItem.TotalOvertimeHours + " " + labelDuration));
                totalOverTimeSum.setTextColor(Color.DKGRAY);
            }
            productNameView.setText(overViewItem.Product);
        } else {
            emptyContentTextView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            totalOverTimeText.setVisibility(View.GONE);
            productNameView.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view and styles the texts. It must run before either fetch, because their
     * callbacks and initAdapter write to these fields.
     */
    private void initView(View view) {
        progress = (ProgressBar) view.findViewById(R.id.fragment_basisforinvoicing_progress);
        monthProgress = (ProgressBar) view.findViewById(R.id.fragment_basisforinvoicing_load_data);
        progressText = (TextView) view.findViewById(R.id.fragment_basisforinvoicing_progress_text);
        totalOverTimeText = (TextView) view.findViewById(R.id.fragment_basisforinvoicing_totalovertime_text);
        totalOverTimeSum = (TextView) view.findViewById(R.id.fragment_basisforinvoicing_totalovertime_text_sum);
        currentSelectedMonth = (TextView) view.findViewById(R.id.fragment_basisforinvoicing_current_month);
        monthBackImage = (ImageView) view.findViewById(R.id.fragment_basisforinvoicing_previous_month_arrow);
        monthForwardImage = (ImageView) view.findViewById(R.id.fragment_basisforinvoicing_next_month_arrow);
        headerLayout = (RelativeLayout) view.findViewById(R.id.fragment_basisforinvoicing_header_layout);
        productNameView = (TextView) view.findViewById(R.id.fragment_basisforinvoicing_productname);
        emptyContentTextView = (TextView) view.findViewById(R.id.fragment_basisforinvoicing_empty);
        mainScrollView = (StickyScrollView) view.findViewById(R.id.fragment_basisforinvoicing_scrollview);
        topbar = (MenuTopbar) view.findViewById(R.id.fragment_basisforinvoicing_topbar);
        // mCurrentMonth is already set by onCreate, which runs before the view is created.
        currentSelectedMonth.setText(mCurrentMonth);
        emptyContentTextView.setText(getText(R.string.timemanagement_no_data));
        mRecyclerView = (EmptyRecyclerView) view.findViewById(R.id.basis_for_invoice_list);
        // Turned off so the list does not scroll by itself inside the enclosing scroll view.
        mRecyclerView.setNestedScrollingEnabled(false);


        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(lm);
        topbar.setTitle(getString(R.string.basis_for_invoicing_toolbar_header));
        NBStyle.textView(progressText, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background);
        NBStyle.textView(totalOverTimeText, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(totalOverTimeSum, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(currentSelectedMonth, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(productNameView, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(emptyContentTextView, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_less_important);
    }

    private void showProgressMessage(String text) {
        setProgressVisibility(text, false, true);
    }

    /**
     * enabled controls the spinner and its text, and masterEnabled controls the main scroll view.
     * The first load passes (true, false) and its callbacks pass (false, true).
     */
    private void setProgressVisibility(String text, boolean enabled, boolean masterEnabled) {
        mainScrollView.setVisibility(masterEnabled ? View.VISIBLE : View.GONE);
        progressText.setText(text);
        progress.setVisibility(enabled ? View.VISIBLE : View.GONE);
        progressText.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public static BasisForInvoicingFragment newInstance() {
        BasisForInvoicingFragment fragment = new BasisForInvoicingFragment();
        fragment.init();
        return fragment;
    }

    public void init() {
    }

    private void updateData() {
        // Guards against a call made before initView has set the view fields.
        if (currentSelectedMonth != null && mCurrentMonth != null) {
            currentSelectedMonth.setText(mCurrentMonth);
        }
        if (mOverviewItem != null && totalOverTimeText != null) {
            totalOverTimeText.invalidate();
        }

    }

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Gives view-model factories no default creation extras.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View getRealView(final LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState) {
        // Keeps the first inflater it is given and reuses it on later calls.
        if (mInflater == null) {
            mInflater = inflater;
        }
        final View view = mInflater.inflate(R.layout.fragment_invoice_list, container, false);
        initView(view);
        // First load, for the month chosen in onCreate.
        fetchDataPager(view);
        updateData();
        // The listeners capture this view, so fetchData and initAdapter act on the same inflated
        // layout.
        monthBackImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The month shift must come first, because the two date helpers read the Calendar
                // it just moved. E.g. from 15 March 2024 the back arrow gives February 2024, 1
                // February and 29 February.
                mCurrentMonth = getPreviousMonth();
                mStartDate = getFirstDateOfCurrenctMonth();
                mEndDate = getLastDateOfCurrenctMonth();
                BasisForInvoicingFragment.this.fetchData(view);

                // After going back there is always a later month to return to, so a hidden forward
                // arrow is shown again.
                if (monthForwardImage.getVisibility() == View.INVISIBLE) {
                    monthForwardImage.setVisibility(View.VISIBLE);
                }
                updateData();
            }
        });

        monthForwardImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentMonth = getNextMonth();
                mStartDate = getFirstDateOfCurrenctMonth();
                mEndDate = getLastDateOfCurrenctMonth();
                BasisForInvoicingFragment.this.fetchData(view);

                updateData();
                // E.g. on 15 March 2024, stepping from February to March matches both month and
                // year and hides the arrow; INVISIBLE keeps its space in the layout.
                Calendar now = Calendar.getInstance();

                // The forward arrow is hidden once the displayed month is the current month.
                if (mCurrentMonthCal.get(Calendar.MONTH) == now.get(Calendar.MONTH) && mCurrentMonthCal.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                    monthForwardImage.setVisibility(View.INVISIBLE);
                }
            }
        });

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts one month before today. E.g. on 15 March 2024 the range is 1 to 29 February 2024
        // and the label is February 2024.
        mCurrentMonth = getPreviousMonth();
        mStartDate = getFirstDateOfCurrenctMonth();
        mEndDate = getLastDateOfCurrenctMonth();
    }

    @Override
    public void normalResume() {

    }

    /**
     * A RelativeLayout whose performClick runs the normal click handling and then reports the
     * click as handled, even when super returned false.
     */
    public final class ClickableLayout extends RelativeLayout {

        public ClickableLayout(final Context context, final AttributeSet set) {
            super(context, set);
        }

        @Override
        public boolean performClick() {
            super.performClick();

            return true;
        }
    }

    /**
     * Must run before the view is created, because both fetches read id and InstitutionId from
     * this child.
     */
    @Override
    public void setChild(@NonNull Child currentChild) {
        this.currentUser = currentChild;
    }

}
