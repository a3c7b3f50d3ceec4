/*
 * A click listener that dismisses the dialog, then runs the overridable afterDismiss hook,
 * ignoring exceptions from either.
 */
package com.solbetor.finder.ui.dialogs;

import android.content.DialogInterface;

public class SafeDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.dismiss();
			afterDismiss();
		} catch (Exception e) {
			//again, who cares
		}
	}
	
	public void afterDismiss() {
		
	}
}
