/*
 * Forwards a click on the cancel button to the builder's cancel listener as BUTTON_NEGATIVE. It
 * then dismisses the dialog that this listener was created for.
 */
package com.sylavel.p2p.widget.cropportrait;

import android.content.DialogInterface;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final UploadPicDialog.Builder builder;
	final UploadPicDialog dialog;

	CancelClickListener(UploadPicDialog.Builder builder,
			UploadPicDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		dialog.dismiss();
	}
}
