/*
 * Base class for this module's fragments. It keeps the host activity from onAttach, builds its
 * view through the subclass's getRealView, and runs the subclass's normalResume after every
 * onResume. A subclass supplies those two methods and must assign topbar before setupTopbar is
 * used.
 */
package com.velberel.nemborn_shared.models.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;

import org.jetbrains.annotations.NotNull;

public abstract class NBBaseFragment extends Fragment {
    protected FragmentActivity context;
    protected MenuTopbar topbar;

    public abstract View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void normalResume();

    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returns empty extras, so view models created through this fragment receive none of the
        // fragment's default creation extras.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException unless the host is a FragmentActivity; context is
        // usable from attachment on.
        this.context = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getRealView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the framework's resume, so subclass code sees the fragment fully resumed.
        normalResume();
    }

    public void setupTopbar(@NotNull String title, boolean isRightVisible, boolean isLeftVisible) {
        topbar.setTitle(title);
        topbar.setRightVisibility(isRightVisible);
        topbar.setLeftVisibility(isLeftVisible);
    }
}
