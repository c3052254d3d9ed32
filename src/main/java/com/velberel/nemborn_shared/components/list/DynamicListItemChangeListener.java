/*
 * Forwards a form input change for one dynamic list item to one of two static handlers on
 * DynamicListFragment, chosen by mode and given this listener's fragment and item.
 */
package com.velberel.nemborn_shared.components.list;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.interfaces.FormViewInputChangeType;
import com.velberel.nemborn_shared.components.form.interfaces.OnFormViewInputChanged;

public final class DynamicListItemChangeListener implements OnFormViewInputChanged {

	// Selects which fragment handler receives the change
	public final int mode;

	public final DynamicListFragment fragment;
	public final DynamicListItem item;

	public DynamicListItemChangeListener(DynamicListFragment fragment, DynamicListItem item, int mode) {
		this.mode = mode;
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onUserInputChanged(BaseViewContainerModel vcm, Object enteredValue, FormViewInputChangeType changeType) {
		switch(mode) {
			// Only 0 selects the primary handler, and every other mode value goes to the secondary
			// handler.
			case 0:
				DynamicListFragment.onPrimaryItemInputChanged(fragment, item, vcm, enteredValue, changeType);
				break;
			default:
				DynamicListFragment.onSecondaryItemInputChanged(fragment, item, vcm, enteredValue, changeType);
				break;
		}
	}
}
