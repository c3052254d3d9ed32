/*
 * Forwards form input changes to DynamicListFragment, routing by what the listener was built
 * around: list item metadata or a view container model.
 */
package com.velberel.nemborn_shared.components.list;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.interfaces.FormViewInputChangeType;
import com.velberel.nemborn_shared.components.form.interfaces.OnFormViewInputChanged;

public final class DynamicListModelChangeListener implements OnFormViewInputChanged {

	// 0: data is list item metadata, 1: data is a view container model
	public final int mode;

	public final Object data;
	public final DynamicListFragment fragment;

	/**
	 * Sets mode 1, so changes go to onModelInputChanged with this model.
	 */
	public DynamicListModelChangeListener(BaseViewContainerModel model, DynamicListFragment fragment) {
		mode = 1;
		this.data = model;
		this.fragment = fragment;
	}

	/**
	 * Sets mode 0, so changes go to onMetadataInputChanged with this metadata.
	 */
	public DynamicListModelChangeListener(DynamicListFragment fragment, DynamicListFragment.ListItemMetadata metadata) {
		mode = 0;
		this.fragment = fragment;
		this.data = metadata;
	}

	@Override
	public void onUserInputChanged(BaseViewContainerModel vcm, Object enteredValue, FormViewInputChangeType changeType) {
		switch(mode) {
			case 0:
				// Each constructor pairs mode with a matching data type, which keeps the casts in
				// both branches valid.
				DynamicListFragment.onMetadataInputChanged(fragment, (DynamicListFragment.ListItemMetadata) data, vcm, enteredValue, changeType);
				break;
			default:
				DynamicListFragment.onModelInputChanged((BaseViewContainerModel) data, fragment, vcm, enteredValue, changeType);
				break;
		}
	}
}
