/*
 * Forwards a click on the take-photo button to the builder's take-photo listener as
 * BUTTON_POSITIVE. It then dismisses the dialog this listener belongs to.
 */
package com.sylavel.p2p.widget.cropportrait;

import android.content.DialogInterface;
import android.view.View;

class TakePhotoClickListener implements View.OnClickListener {
	final UploadPicDialog.Builder builder;
	final UploadPicDialog dialog;

	TakePhotoClickListener(UploadPicDialog.Builder builder,
			UploadPicDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.takePhotoListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		dialog.dismiss();
	}
}
