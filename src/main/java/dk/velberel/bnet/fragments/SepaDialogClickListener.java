/*
 * Routes a dialog button click to one of two static handlers on SepaFragment, chosen by the mode
 * fixed at construction. Mode 0 goes to the withdraw-confirm handler, and any other value goes to
 * the withdraw-cancel handler.
 */
package dk.velberel.bnet.fragments;

import android.content.DialogInterface;

public final class SepaDialogClickListener implements DialogInterface.OnClickListener {
	/**
	 * Selects which fragment handler the click is passed to.
	 */
	public final int mode;
	
	public final SepaFragment fragment;
	
	public SepaDialogClickListener(SepaFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only 0 is matched exactly, so any other mode value, negative ones included, falls
		// through to the cancel handler.
		switch (mode) {
		    case 0:
			    SepaFragment.onWithdrawConfirm(this.fragment, dialog, which);
				break;
			default:
				SepaFragment.onWithdrawCancel(this.fragment, dialog, which);
				break;
		}
	}
}
