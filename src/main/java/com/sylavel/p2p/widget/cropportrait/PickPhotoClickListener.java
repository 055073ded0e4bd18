/*
 * Forwards a click on the pick-photo button to the builder's pick listener as BUTTON_NEUTRAL. It
 * then dismisses the dialog this listener belongs to.
 */
package com.sylavel.p2p.widget.cropportrait;

import android.content.DialogInterface;
import android.view.View;

class PickPhotoClickListener implements View.OnClickListener {
	final UploadPicDialog.Builder builder;
	final UploadPicDialog dialog;

	PickPhotoClickListener(UploadPicDialog.Builder builder,
			UploadPicDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.pickPhotoListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
		dialog.dismiss();
	}
}
