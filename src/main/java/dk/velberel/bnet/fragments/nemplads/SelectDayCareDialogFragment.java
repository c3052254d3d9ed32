package dk.velberel.bnet.fragments.nemplads;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.nemplads.Institution;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Offers a list of institutions, with an optional leading all entry, and reports the chosen
 * Institution to the listener, or null for the all entry. setDayCares and, if wanted, setAllOption
 * must run before onCreateDialog, because the dialog is built from strDayCares; either setter may
 * come first, as both rebuild the labels.
 */
public class SelectDayCareDialogFragment extends DialogFragment {

    private List<Institution> dayCares;
    /**
     * Labels shown in the dialog, shifted one place down when an all entry is first.
     */
    private CharSequence[] strDayCares;
    SelectDayCareListener listener;
    private String allOption;

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.nemplads_notifications_create_select_daycare_prompt)
                .setItems(strDayCares, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item

                        Institution dayCare = null;

                        // With an all entry, which 0 leaves dayCare null and which 2 maps to
                        // dayCares index 1; without one, which is the index directly.
                        if (getAllOption(SelectDayCareDialogFragment.this)==null)
                            dayCare = getDayCares(SelectDayCareDialogFragment.this).get(which);
                        else // If there is a all option - take one position before (since all option has position 0)
                            if (which-1>=0)
                                dayCare = getDayCares(SelectDayCareDialogFragment.this).get(which-1);

                        // With no listener set, a click only closes the dialog.
                        if (listener != null)
                            listener.onDayCareSelected(dayCare);


                    }
                });
        return builder.create();
    }

    public void setCallback(SelectDayCareListener listener) {
        this.listener = listener;
    }

    /**
     * Labels come from each institution's toString; with three institutions and an all option the
     * array is [all, first, second, third].
     */
    public void setDayCares(List<Institution> daycares){

        this.dayCares = daycares;

        if (allOption==null){
            strDayCares = new String[daycares.size()];
            for (int i=0;i<daycares.size();i++){
                strDayCares[i] = daycares.get(i).toString();
            }
        } else{
            strDayCares = new String[daycares.size()+1];
            strDayCares[0] = allOption;
            for (int i=1;i<daycares.size()+1;i++){
                strDayCares[i] = daycares.get(i-1).toString();
            }
        }

    }

    /**
     * If the list is already set the labels are rebuilt at once; otherwise a later setDayCares
     * includes the all entry.
     */
    public void setAllOption(String allText){
        allOption = allText;
        if (dayCares!=null)
            setDayCares(dayCares);
    }

    public interface SelectDayCareListener {
        void onDayCareSelected(Institution dayCare);
    }

    /**
     * Static accessors used by the click handler inside onCreateDialog.
     */
    public static String getAllOption(SelectDayCareDialogFragment fragment){
        return fragment.allOption;
    }
    public static List<Institution> getDayCares(SelectDayCareDialogFragment fragment){
        return fragment.dayCares;
    }

}
