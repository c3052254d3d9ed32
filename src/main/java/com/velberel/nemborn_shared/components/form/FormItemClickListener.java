/*
 * Hands a list item click from a multiple-choice dialog to either the generic form fragment or the
 * user role access list fragment. It passes the stored data object and dialog together with the
 * full AdapterView callback arguments.
 */
package com.velberel.nemborn_shared.components.form;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.dialogs.CustomMultipleChoiceDialog;

import dk.velberel.bnet.fragments.accessmanagement.UserRoleAccessListFragment;

import java.util.List;

public final class FormItemClickListener implements AdapterView.OnItemClickListener {
    // Selects which fragment handler receives the click; the data's type depends on it.
    public final int kind;
    /**
     * Declared as Fragment and narrowed per kind inside onItemClick.
     */
    public final Fragment fragment;
    /**
     * For kind 0 this must be a BaseViewContainerModel and for other kinds a List; a mismatch
     * throws ClassCastException when an item is clicked.
     */
    public final Object data;
    public final CustomMultipleChoiceDialog dialog;

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                GenericFormFragment.onMultipleChoiceItemClick((GenericFormFragment) this.fragment, (BaseViewContainerModel) this.data, this.dialog, adapterView, view, position, id);
                return;
            // Every kind besides 0 uses the role access list fragment handler.
            default:
                UserRoleAccessListFragment.onMultipleChoiceItemClick((UserRoleAccessListFragment) this.fragment, (List) this.data, this.dialog, adapterView, view, position, id);
                return;
        }
    }

    public FormItemClickListener(Fragment fragment, Object data, CustomMultipleChoiceDialog customMultipleChoiceDialog, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.data = data;
        this.dialog = customMultipleChoiceDialog;
    }
}
