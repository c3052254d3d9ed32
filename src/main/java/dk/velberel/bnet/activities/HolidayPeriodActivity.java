/*
 * Shows the care requirements of the holiday period in the "item" extra as a list, and lets the
 * user send the edited entries when the "isEditable" extra is true. Accept reads the entries back
 * from the adapter, checks them with isLegal, and posts them with the period's relavantFor value
 * and Id, closing the screen on success. Without editing rights only cancel is offered, and a
 * toast says the response deadline has passed.
 */
package dk.velberel.bnet.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.holidayperiods.holidayperiods.AddCareRequirements;
import dk.velberel.bnet.holidayperiods.holidayperiods.CareRequirements;
import dk.velberel.bnet.holidayperiods.holidayperiods.HolidayPeriod;
import dk.velberel.bnet.holidayperiods.holidayperiods.HolidayPeriodAdapter;
import dk.velberel.bnet.holidayperiods.holidayperiods.ICareRequirementsItem;
import dk.velberel.bnet.utils.NBToolbox.LocalizedDate;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HolidayPeriodActivity extends BaseActivity {
    private HolidayPeriodAdapter adapter;
    private EmptyRecyclerView history;
    private MenuTopbar menu;
    private LinearLayoutManager mLayoutManager;
    private HolidayPeriod holidayPeriod;
    private boolean isEditable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday_period);
        holidayPeriod = (HolidayPeriod) getIntent().getSerializableExtra("item");
        // Unboxed from the extra, so the caller must always supply it; a missing extra would throw
        // when unboxed.
        isEditable = (Boolean) getIntent().getSerializableExtra("isEditable");
        if (!isEditable) {
            Toast.makeText(this, getResources().getString(R.string.ResponseDeadlineExceeded), Toast.LENGTH_SHORT).show();
        }
        history = (EmptyRecyclerView) findViewById(R.id.activity_holiday_period_recyclerview);

        adapter = new HolidayPeriodAdapter(getConvertedList(holidayPeriod.careRequirements), this, holidayPeriod.relavantFor, isEditable);
        history.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        history.setLayoutManager(mLayoutManager);
        history.setAdapter(adapter);
        menu = (MenuTopbar) findViewById(R.id.activity_holiday_period_menu);
        menu.setTitle(getResources().getString(R.string.VacationPeriods));
        // Without this button, a read-only period can only be left through cancel.
        if (isEditable) {
            menu.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
                                         @Override
                                         public void onMenuRightClick() {
                                             accept();
                                         }
                                     }, MenuTopbar.MenuButtonType.ACCEPT
            );
        }
        menu.registerLeftButton(new MenuTopbar.OnMenuLeftClicked() {
                                    @Override
                                    public void onMenuLeftClick() {
                                        cancel();
                                    }
                                }, MenuTopbar.MenuButtonType.CANCEL
        );
    }

    /**
     * Copies into a list of the interface type, because Java generics do not let a List of
     * CareRequirements be passed where a List of ICareRequirementsItem is expected.
     */
    private List<ICareRequirementsItem> getConvertedList(List<CareRequirements> list) {
        List<ICareRequirementsItem> returnList = new ArrayList<>();
        returnList.addAll(list);
        return returnList;
    }

    public void accept() {
        VolleyFeedHandles handles = new VolleyFeedHandles(this);
        final List<AddCareRequirements> careRequirements = adapter.getCareRequirements();
        // Nothing is sent when any entry fails; isLegal has already shown a toast for each
        // problem.
        if (isLegal(careRequirements)) {
            handles.postCareRequirements(careRequirements, holidayPeriod.relavantFor, holidayPeriod.Id, new OnRequestListener<String>() {
                @Override
                public void onRequestResponse(String result) {
                    finish();
                }

                // The screen stays open on error, with the edits still in the adapter, so the user
                // can press accept again.
                @Override
                public void onError(String error, int statusCode, byte[] body) {
                    Toast.makeText(HolidayPeriodActivity.this, getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void cancel() {
        finish();
    }

    /**
     * Checks every entry without stopping at the first failure, so several toasts can appear at
     * once. Only entries of type Require need both times set and From not later than To; entries
     * of other types always pass.
     */
    public boolean isLegal(List<AddCareRequirements> list) {
        boolean legal = true;
        for (AddCareRequirements a : list) {
            boolean arrivalIsSet = a.From != null;
            boolean departureIsSet = a.To != null;
            boolean requireIsCare = a.holidayType == CareRequirements.PeriodType.Require;
            if (requireIsCare && !(arrivalIsSet && departureIsSet)) {
                legal = false;
                String date = LocalizedDate.mediumDate(a.date);
                Toast.makeText(this, String.format(getString(R.string.holiday_periods_no_time_periods_set_for_date), date), Toast.LENGTH_SHORT).show();
            } else if (requireIsCare && a.From.getTime() > a.To.getTime()) {
                legal = false;
                String date = LocalizedDate.mediumDate(a.From);
                Toast.makeText(this, String.format(getString(R.string.from_is_after_to_date), date), Toast.LENGTH_SHORT).show();

            }
        }
        return legal;
    }
}
