/*
 * Registers, edits, extends, ends and deletes an illness absence for children with the illness
 * feature. The MenuIllness view holds the form. onCreate passes it the "userid" preselection, the
 * eligible children and a save callback, and, when an Illness arrives as the "item" extra, the
 * existing record plus delete, extend and well-again callbacks. illnessItem is the shared state:
 * null means save posts new absences, otherwise save, extend, wellAgain and deleteIllness act on
 * that record's Id. Every request reports failure with a generic toast and closes the screen on
 * success.
 */
package dk.velberel.bnet.activities.quickmenu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BaseActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.Illness;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.sharedmenu.MenuIllness;
import dk.velberel.bnet.sharedmenu.dataobjects.AbsenceData;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.utils.helper_interfaces.DeleteListener;

import org.json.JSONObject;

public class IllnessActivity extends BaseActivity {
    private MenuTopbar header;
    private MenuIllness illness;
    /**
     * Null for a new registration; otherwise the record being edited, which the extend and
     * well-again dialogs act on before sending it back.
     */
    private Illness illnessItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illness);
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle and a missing "item" extra both leave illnessItem null.
        illnessItem = extras != null
                ? (Illness) extras.getSerializable("item")
                : null;
        illness = findViewById(R.id.menu_illness_activity);
        header = findViewById(R.id.menu_illness_activity_top);
        header.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
            @Override
            public void onMenuRightClick() {
                // save only starts an asynchronous request, so the cache flag is set whatever that
                // request's outcome, and also when the form yields nothing to send.
                callSave(IllnessActivity.this);
                AppCacheUtils.getInstance(IllnessActivity.this).setIllnessAbsense(true);
            }
        }, MenuTopbar.MenuButtonType.ACCEPT);
        header.registerLeftButton(new MenuTopbar.OnMenuLeftClicked() {
            @Override
            public void onMenuLeftClick() {
                finish();
            }
        }, MenuTopbar.MenuButtonType.CANCEL);
        header.setTitle(getResources().getString(R.string.illness_toolbar_header));

        int userid = getIntent().getIntExtra("userid", 0);
        // The save callback lets the form trigger the same save path as the topbar accept button.
        illness.init(userid, new ViewUtils.SaveResponse() {
            @Override
            public void save() {
                IllnessActivity.callSave(IllnessActivity.this);
            }
        }, Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.ILLNESS));

        if(illnessItem != null) {
            // Only an existing record gets the delete, extend and well-again actions.
            illness.setValues(illnessItem, new DeleteListener() {
                @Override
                public void delete() {
                    callDeleteIllness(IllnessActivity.this);
                }
            }, new MenuIllness.ModifyListener() {
                @Override
                public void extend() {
                    IllnessActivity.callExtend(IllnessActivity.this);
                }

                @Override
                public void wellAgain() {
                    IllnessActivity.callWellAgain(IllnessActivity.this);
                }
            });
        }

    }

    /**
     * Returns the very object the activity holds, so calls made on it from the dialogs act on
     * illnessItem itself.
     */
    public static Illness getIllnessItem(IllnessActivity illnessActivity) {
        return illnessActivity.illnessItem;
    }

    /**
     * Like the other static call methods, this only forwards to the private method; the anonymous
     * listeners use them.
     */
    public static void callDeleteIllness(IllnessActivity illnessActivity) {
        illnessActivity.deleteIllness();
    }

    /**
     * Does nothing for a new registration. For an existing one it deletes by the record's Id, then
     * toasts and closes, or on failure toasts and keeps the screen open.
     */
    private void deleteIllness() {
        if(illnessItem != null) {
            new VolleyFeedHandles(this).deleteAbsense(illnessItem.Id, new OnRequestListener<String>() {
                @Override
                public void onRequestResponse(String output) {
                    Toast.makeText(IllnessActivity.this, getResources().getString(R.string.illness_alert_deleted), Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onError(String errmsg, int responsecode, byte[] errorBody) {
                    Toast.makeText(IllnessActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Offers two choices: index 0 calls addDay and any other index calls addWeek on the held
     * record. That same record is then sent through updateIllness. Nothing happens without an
     * existing record.
     */
    private void extend() {
        if(illnessItem != null) {
            String[] options = new String[]{getString(R.string.illness_extend_1_day),
                    getString(R.string.illness_extend_1_week)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.illness_extend))
                    .setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int index) {
                            if(index == 0) {
                                getIllnessItem(IllnessActivity.this).addDay();
                            } else {
                                getIllnessItem(IllnessActivity.this).addWeek();
                            }
                            callUpdateIllness(IllnessActivity.this, getIllnessItem(IllnessActivity.this));
                        }
                    });
            builder.create().show();
        }
    }

    public static void callExtend(IllnessActivity illnessActivity) {
        illnessActivity.extend();
    }

    public static void callSave(IllnessActivity illnessActivity) {
        illnessActivity.save();
    }

    /**
     * Builds the request body from an Illness and always sets Type to "Illness". The Id is not
     * copied because putAbsence receives it as a separate argument.
     */
    private AbsenceData getIllnessData(Illness illness) {
        AbsenceData data = new AbsenceData();
        data.Type = "Illness";
        data.UserId = illness.UserId;
        data.FirstAbsentDay =  illness.FirstAbsentDay;
        data.LastAbsentDay = illness.LastAbsentDay;
        data.Comment = illness.Comment;
        data.Cause = illness.Cause;
        return data;
    }

    public static void callUpdateIllness(IllnessActivity illnessActivity, Illness illness) {
        illnessActivity.updateIllness(illness);
    }

    private void updateIllness(Illness illness) {
        // The progress indicator stays shown and the form buttons stay hidden until the activity
        // finishes on success, or until the request fails.
        header.setProgressVisible(true);
        this.illness.setButtonVisibility(false);
        new VolleyFeedHandles(this).putAbsence(illness.Id, getIllnessData(illness), new OnRequestListener<JSONObject>() {
            @Override
            public void onRequestResponse(JSONObject output) {
                // Success closes the screen without a toast, unlike save and deleteIllness.
                finish();
            }

            @Override
            public void onError(String errmsg, int responsecode, byte[] errorBody) {
                // Undoes the busy state set before the request, so the user can retry.
                header.setProgressVisible(false);
                IllnessActivity.this.illness.setButtonVisibility(true);
                Toast.makeText(IllnessActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void callWellAgain(IllnessActivity illnessActivity) {
        illnessActivity.wellAgain();
    }

    private void save() {
        // A null result from the form means no request is made.
        AbsenceData[] illness = this.illness.getIllnessData();
        if(illness != null) {
            VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(this);
            if(illnessItem == null) {
                // A new registration posts the whole array in one request, one AbsenceData for
                // each entry the form produced.
                volleyFeedHandles.postAbsence(illness, new OnRequestListener<AbsenceData>() {
                    @Override
                    public void onRequestResponse(AbsenceData output) {
                        Toast.makeText(IllnessActivity.this, getResources().getString(R.string.illness_alert_saved), Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onError(String errmsg, int responsecode, byte[] errorBody) {
                        Toast.makeText(IllnessActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                AbsenceData absenceData = null;
                // An existing record is updated with only the entry for its own child. If several
                // entries share that UserId the last one wins; if none does, absenceData stays
                // null.
                for(AbsenceData tmp : illness) {
                    if(tmp.UserId == illnessItem.UserId) {
                        absenceData = tmp;
                    }
                }

                volleyFeedHandles.putAbsence(illnessItem.Id, absenceData, new OnRequestListener<JSONObject>() {
                    @Override
                    public void onRequestResponse(JSONObject output) {
                        Toast.makeText(IllnessActivity.this, getResources().getString(R.string.illness_alert_saved), Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onError(String errmsg, int responsecode, byte[] errorBody) {
                        Toast.makeText(IllnessActivity.this, getString(R.string.general_error), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Index 0 calls stopIllnessToday and any other index calls stopIllnessTomorrow on the held
     * record. That record is then sent through updateIllness. Nothing happens without an existing
     * record.
     */
    private void wellAgain() {
        if(illnessItem != null) {
            String[] options = new String[]{getString(R.string.illness_well_again_today),
                    getString(R.string.illness_well_again_tomorrow)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.history_illness_item_well_again))
                    .setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int index) {
                            if(index == 0) {
                                getIllnessItem(IllnessActivity.this).stopIllnessToday();
                            } else {
                                getIllnessItem(IllnessActivity.this).stopIllnessTomorrow();
                            }
                            callUpdateIllness(IllnessActivity.this, getIllnessItem(IllnessActivity.this));
                        }
                    });
            builder.create().show();
        }
    }
}
