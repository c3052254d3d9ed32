/*
 * Base for fragments that show content only while the shared Profile id is nonzero and that pass
 * global actions to the host activity. onAttach captures the activity and, if the host implements
 * it, the callback listener. onCreateView asks the subclass for its view only when the id is
 * nonzero and records whether it did. onResume calls normalResume only when the id is nonzero and
 * that view was created. The global-action handlers forward to the callback listener, except
 * forced logout, which goes to ViewUtils.
 */
package dk.velberel.bnet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.interfaces.OnGlobalAction;

import dk.velberel.bnet.activities.ActivityCallbackListener;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.ViewUtils;

import org.jetbrains.annotations.NotNull;

/**
 * A custom basefragment for handling global actions
 */

public abstract class BaseFragment extends Fragment implements OnGlobalAction {

    /**
     * Stays false for a view created while the id was 0, so a later resume with a nonzero id still
     * skips normalResume until the view is recreated.
     */
    private boolean hasGottenRealView;
    protected FragmentActivity context;
    protected MenuTopbar topbar;
    /**
     * Assigned only when the host activity implements ActivityCallbackListener; the handlers below
     * call it directly, so they need such a host.
     */
    protected ActivityCallbackListener activityCallback;

    public BaseFragment(){

    }

    public abstract View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        this.context = (FragmentActivity) context;
        super.onAttach(context);
        if(context instanceof ActivityCallbackListener){
            activityCallback = (ActivityCallbackListener)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if(Profile.getInstance().id == 0){
            hasGottenRealView = false;
            return null;
        }
        hasGottenRealView = true;
        return getRealView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both checks are needed: the id may have changed since onCreateView, and a fragment
        // without a real view has nothing for normalResume to act on.
        if(Profile.getInstance().id != 0 && hasGottenRealView){
            normalResume();
        }
    }

    public abstract void normalResume();

    //===========================================
    // On Global Action
    //===========================================

    @Override
    public void OnDismissProgress() {
        activityCallback.setProgressVisibility(false);
    }

    @Override
    public void OnForcedLogout() {
        ViewUtils.logUserOut(context);
    }

    @Override
    public void OnNavigateBack() {
        activityCallback.removeLastFragment();
    }

    @Override
    public void OnNavigateTo(@NonNull Fragment destination) {
        activityCallback.switchFragment(destination);
    }

    @Override
    public void OnPresentProgress() {
        activityCallback.setProgressVisibility(true);
    }

    @Override
    public void OnRequestNoOverlay() {
        activityCallback.setMoreMenuButtonVisible(false);
    }

    /**
     * Needs topbar to have been assigned by a subclass before it is called.
     */
    public void setupTopbar(@NotNull String title, boolean leftButton, boolean rightButton) {
        topbar.setTitle(title);
        topbar.setLeftVisibility(leftButton);
        topbar.setRightVisibility(rightButton);
    }

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }
}
