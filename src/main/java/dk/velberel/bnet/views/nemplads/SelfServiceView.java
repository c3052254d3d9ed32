/*
 * Self-service screen that shows a child's enrollments, a municipality proposal and a list of
 * actions, and forwards taps to one SelfServiceListener. The constructors keep the context and an
 * inflater, onFinishInflate looks up the fixed children, and the public setters then fill them,
 * inflating extra rows for actions and enrollments. The setters append rows and keep the
 * enrollment flags between calls rather than clearing them, so each is fed once per inflated view.
 * setLoading swaps the progress indicator and the scrolling content, and listener callbacks check
 * for null at event time.
 */
package dk.velberel.bnet.views.nemplads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.nemplads.Action;
import dk.velberel.bnet.models.nemplads.ActionTypes;
import dk.velberel.bnet.models.nemplads.Enrollment;
import dk.velberel.bnet.models.nemplads.MunicipalityPropose;

import java.util.Date;
import java.util.List;

public class SelfServiceView extends RelativeLayout {
    /**
     * May stay null; every click handler checks it when the event arrives, so it can be set at any
     * point.
     */
    private SelfServiceListener listener;
    private LayoutInflater inflater;
    private Context mContext;

    private View scrContentView, pbLoading;

    private View llCurrentEnrollment;
    private TextView tvCurrentEnrollmentInstitution, tvCurrentEnrollmentStartDate, tvCurrentEnrollmentEndDate, tvCurrentEnrollmentStartDateTitle, tvCurrentEnrollmentEndDateTitle;
    private LinearLayout llFutureEnrollments;
    /**
     * Set by the enrollment handlers and never reset; these decide which sections setEnrollments
     * shows.
     */
    private boolean hasCurrentEnrollment = false, hasFutureEnrollment = false;

    private View llMunicipalityProposes;
    private TextView tvMunicipalityProposesContent;
    Button btnProposedAction;

    private LinearLayout llActions;
    private TextView tvSearch;

    /**
     * Assigned in handleEnrollment before either handler runs; both handlers format dates with it.
     */
    private String dateFormat;
    private Date today;

    public SelfServiceView(Context context) {
        super(context);
        init(context);
    }

    public SelfServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelfServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Keeps the constructor's context for string lookups and an inflater for the rows that the
     * setters add later.
     */
    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    /**
     * Children only exist after inflation, so all lookups happen here; every setter below depends
     * on these fields being non-null.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        scrContentView = findViewById(R.id.scrContentView);
        pbLoading = findViewById(R.id.pbLoading);

        llCurrentEnrollment = findViewById(R.id.llCurrentEnrollment);
        tvCurrentEnrollmentInstitution = findViewById(R.id.tvCurrentEnrollmentInstitution);
        tvCurrentEnrollmentStartDateTitle = findViewById(R.id.tvCurrentEnrollmentStartDateTitle);
        tvCurrentEnrollmentEndDateTitle = findViewById(R.id.tvCurrentEnrollmentEndDateTitle);
        tvCurrentEnrollmentStartDate = findViewById(R.id.tvCurrentEnrollmentStartDate);
        tvCurrentEnrollmentEndDate = findViewById(R.id.tvCurrentEnrollmentEndDate);
        llFutureEnrollments = findViewById(R.id.llFutureEnrollments);

        llMunicipalityProposes = findViewById(R.id.llMunicipalityProposes);
        tvMunicipalityProposesContent = findViewById(R.id.tvMunicipalityProposesContent);
        btnProposedAction = findViewById(R.id.btnProposedAction);

        llActions = findViewById(R.id.llActions);

        tvSearch = findViewById(R.id.tvSearch);
    }

    /**
     * The search label is the localized placeholder with searchQuery substituted via
     * String.format. Each action then adds a divider followed by its row to llActions, so the list
     * starts with a divider and rows from earlier calls remain.
     */
    public void setActions(String searchQuery, List<Action> actions) {
        tvSearch.setText(String.format(mContext.getString(R.string.nemplads_find_institution_formatted_placeholder), searchQuery));
        tvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchClicked();
                }
            }
        });

        if(actions != null) {
            for (final Action action : actions) {
                View v = inflater.inflate(R.layout.nemplads_action_view, null);

                TextView tvActionText = v.findViewById(R.id.tvAction);
                tvActionText.setText(action.getDescription());

                // Rows of type Empty show their description but get no click handler, so tapping
                // them notifies nobody.
                if(action.getActionType() != ActionTypes.Empty) {
                    v.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onActionClicked(action);
                            }
                        }
                    });
                }
                View divider = inflater.inflate(R.layout.divider, null);
                divider.setBackgroundColor(getResources().getColor(R.color.divider_color));
                llActions.addView(divider);
                llActions.addView(v);
            }
        }
    }

    /**
     * A null list is treated like an empty one. After classification, each section is shown only
     * if at least one enrollment went to it; with neither, a row with the no-daycare text is added
     * to the future container.
     */
    public void setEnrollments(List<Enrollment> enrollments) {
        if(enrollments != null) {
            for (Enrollment enrollment : enrollments) {
                handleEnrollment(enrollment);
            }
        }

        llCurrentEnrollment.setVisibility(hasCurrentEnrollment ? VISIBLE : GONE);
        llFutureEnrollments.setVisibility(hasFutureEnrollment ? VISIBLE : GONE);

        if(!hasCurrentEnrollment && !hasFutureEnrollment) {
            RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.nemplads_action_view, null);
            TextView tvAction = v.findViewById(R.id.tvAction);
            tvAction.setText(mContext.getString(R.string.nemplads_selfservice_enrollment_no_daycare_registered));
            llFutureEnrollments.addView(v);
        }
    }

    /**
     * An enrollment is current only when the present moment is strictly after its start and
     * strictly before its end. Every other one, whether it has not started yet, has ended or sits
     * exactly on a boundary, is rendered as a future row.
     */
    private void handleEnrollment(Enrollment enrollment) {
        today = new Date();

        dateFormat = "%1$te. %1$tB. %1$tY";
        if(today.after(enrollment.getStartDate()) && today.before(enrollment.getEndDate())) {
            handleCurrentEnrollment(enrollment);
        } else {
            handleFutureEnrollment(enrollment);
        }
    }

    /**
     * Writes into the single fixed current-enrollment block, so if several enrollments qualify,
     * the last one processed is what remains shown. The end-date title reads resigned when the end
     * date is confirmed and expected resignation otherwise.
     */
    private void handleCurrentEnrollment(Enrollment enrollment) {
        tvCurrentEnrollmentInstitution.setText(enrollment.getInstitutionName());
        tvCurrentEnrollmentStartDateTitle.setText(mContext.getString(R.string.nemplads_selfservice_enrollment_registered));
        tvCurrentEnrollmentEndDateTitle.setText(enrollment.isDateEndConfirmed() ? mContext.getString(R.string.nemplads_selfservice_enrollment_resigned) : mContext.getString(R.string.nemplads_selfservice_enrollment_expected_resignation));
        tvCurrentEnrollmentStartDate.setText(String.format(dateFormat, enrollment.getStartDate()));
        tvCurrentEnrollmentEndDate.setText(String.format(dateFormat, enrollment.getEndDate()));
        hasCurrentEnrollment = true;
    }

    private void handleFutureEnrollment(Enrollment enrollment) {
        // getChildCount includes rows and dividers already added and any children the layout
        // starts with. For example, starting from one child, the first row finds 1 and gets no
        // divider, and the second finds 2 and is preceded by one.
        if(llFutureEnrollments.getChildCount() > 1) {
            View divider = inflater.inflate(R.layout.divider, null);
            divider.setBackgroundColor(getResources().getColor(R.color.divider_color));
            llFutureEnrollments.addView(divider);
        }

        View v = inflater.inflate(R.layout.nemplads_enrollment_view, null);

        TextView tvInstitution = v.findViewById(R.id.tvEnrollmentInstitution);
        tvInstitution.setText(enrollment.getInstitutionName());

        TextView tvStartDateTitle = v.findViewById(R.id.tvEnrollmentStartDateTitle);
        tvStartDateTitle.setText(mContext.getString(R.string.nemplads_selfservice_enrollment_registered));

        TextView tvEndDateTitle = v.findViewById(R.id.tvEnrollmentEndDateTitle);
        tvEndDateTitle.setText(enrollment.isDateEndConfirmed() ? mContext.getString(R.string.nemplads_selfservice_enrollment_resigned) : mContext.getString(R.string.nemplads_selfservice_enrollment_expected_resignation));

        TextView tvStartDate = v.findViewById(R.id.tvEnrollmentStartDate);
        tvStartDate.setText(String.format(dateFormat, enrollment.getStartDate()));

        TextView tvEndDate = v.findViewById(R.id.tvEnrollmentEndDate);
        tvEndDate.setText(String.format(dateFormat, enrollment.getEndDate()));

        llFutureEnrollments.addView(v);
        hasFutureEnrollment = true;
    }

    /**
     * Progress indicator and content are always in opposite states: loading true hides the
     * content, and false hides the indicator.
     */
    public void setLoading(boolean loading) {
        pbLoading.setVisibility(loading ? VISIBLE : GONE);
        scrContentView.setVisibility(loading ? GONE : VISIBLE);
    }

    /**
     * Needs both a proposal and its button action; otherwise the whole proposal section is hidden.
     * The button reads book slot for ConfirmRegistration and confirm resignation for any other
     * action type. This method never sets the section visible; it only hides it.
     */
    public void setProposal(MunicipalityPropose proposal) {
        if(proposal != null && proposal.getButtonAction() != null) {
            final Action proposedAction = proposal.getButtonAction();
            tvMunicipalityProposesContent.setText(proposal.getDescription());
            if(proposedAction.getActionType() == ActionTypes.ConfirmRegistration) {
                btnProposedAction.setText(mContext.getString(R.string.nemplads_selfservice_proposed_action_book_slot));
            } else {
                btnProposedAction.setText(mContext.getString(R.string.nemplads_selfservice_proposed_action_confirm_resignation));
            }
            // Tapping only opens a confirmation dialog with the action's title and confirm text.
            // The listener hears about the proposal solely from the positive button, and the
            // negative button just dismisses the dialog.
            btnProposedAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog confirmationDialog = new AlertDialog.Builder(getContext())
                            .setTitle(proposedAction.getTitle())
                            .setMessage(proposedAction.getConfirmDescription())
                            .setPositiveButton(getStoredContext(SelfServiceView.this).getString(R.string.nemplads_selfservice_proposed_action_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(listener != null) {
                                        listener.onMunicipalityProposalAccepted(proposedAction);
                                    }
                                }
                            })
                            .setNegativeButton(getStoredContext(SelfServiceView.this).getString(R.string.nemplads_selfservice_proposed_action_deny), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    confirmationDialog.show();
                }
            });
        } else {
            llMunicipalityProposes.setVisibility(GONE);
        }
    }

    public void setSelfServiceListener(SelfServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Static accessors expose a view's stored context and listener to callers holding the view;
     * getListener may return null.
     */
    public static Context getStoredContext(SelfServiceView v) {
        return v.mContext;
    }

    public static SelfServiceListener getListener(SelfServiceView v) {
        return v.listener;
    }

    /**
     * Callbacks run from the view's click handlers; onMunicipalityProposalAccepted receives the
     * proposal's button action after the user confirms the dialog.
     */
    public interface SelfServiceListener {
        void onActionClicked(Action action);
        void onMunicipalityProposalAccepted(Action action);
        void onSearchClicked();
    }
}
