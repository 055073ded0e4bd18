/*
 * Implements a bottom-sheet dialog offering take photo, pick from gallery and cancel.
 * showUploadMenu builds a second UploadPicDialog through Builder and registers this instance as
 * the listener for all three buttons. The built dialog is shown full-width at the bottom of the
 * screen. Each button's click listener calls back into onClick here with a BUTTON_* code, which
 * chooses the PhotoHelper action, and then dismisses the built dialog.
 */
package com.sylavel.p2p.widget.cropportrait;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;

/**
 * 自定义上传图片Dialog类
 */

public class UploadPicDialog extends Dialog implements DialogInterface.OnClickListener {
	private Context context = null;
	/**
	 * The activity is passed on to PhotoHelper, which starts the camera or gallery from it.
	 */
	private Activity activity = null;

	public UploadPicDialog(Context context, int theme, Activity activity) {
		super(context, theme);
		this.context = context;
		this.activity = activity;
	}

	public UploadPicDialog(Context context, Activity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
	}

	public void showUploadMenu() {
		UploadPicDialog.Builder customBuilder = new UploadPicDialog.Builder(
				context, activity);
		// The builder ignores the text arguments; only the listeners decide which buttons become
		// clickable.
		customBuilder
				.setTakePhotoListener("", this)
				.setPickPhotoListener("", this)
				.setCancelListener("", this);
		// 创建自定义样式dialog
		UploadPicDialog cddialog = customBuilder.build();
		// 设置显示的窗口大小
		Window dialogWindow = cddialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Gravity BOTTOM, together with a width of AppConfig.screenWidth, stretches the window
		// across the bottom of the screen.
		dialogWindow.setGravity(Gravity.BOTTOM);
		
		Rect rect = new Rect();
		View view = cddialog.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lp.width = AppConfig.screenWidth;
		dialogWindow.setAttributes(lp);
		// The AnimBottom style sets the animations the window uses as it appears and disappears.
		cddialog.getWindow().setWindowAnimations(R.style.AnimBottom);
		cddialog.show();
	}

	/**
	 * Called by the three button listeners with the built dialog as its argument. dismiss() here
	 * acts on this instance, the one that opened the menu, while each listener dismisses the built
	 * dialog itself. Positive starts the camera, neutral opens the gallery, and negative only
	 * closes the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int swich) {
		switch (swich) {
		case DialogInterface.BUTTON_NEGATIVE:// 点击取消按钮
			dismiss();
			break;

		case DialogInterface.BUTTON_POSITIVE:// 点击拍照按钮
			
			PhotoHelper.takePhoto(activity);
			dismiss();
			
			break;
			
		case DialogInterface.BUTTON_NEUTRAL:// 点击从相册选择按钮
			
			PhotoHelper.pickPhoto(activity);
			dismiss();
			
			break;
		default:
			break;
		}
	}

	/**
	 * 自定义builder里面设置点击事件
	 */
	public static class Builder {
		private Context context;
		private Activity activity;
		private Button btnTakePhone;
		private Button btnPickPhoto;
		private Button btnCancel;
		/**
		 * Stored by the setters and read by the three button listener classes. A null listener
		 * leaves its button unclickable.
		 */
		DialogInterface.OnClickListener takePhotoListener, pickPhotoListener,
				cancelListener;

		public Builder(Context context, Activity activity) {
			this.context = context;
			this.activity = activity;
		}

		public Builder setTakePhotoListener(String text,
				DialogInterface.OnClickListener listener) {
			this.takePhotoListener = listener;
			return this;
		}

		public Builder setPickPhotoListener(String text,
				DialogInterface.OnClickListener listener) {
			this.pickPhotoListener = listener;
			return this;
		}

		public Builder setCancelListener(final String text,
				DialogInterface.OnClickListener listener) {
			this.cancelListener = listener;
			return this;
		}

		/**
		 * 构造自定义dialog
		 */
		public UploadPicDialog build() {
			// 加载布局文件
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 实例化自定义dialog的主题
			UploadPicDialog dialog = new UploadPicDialog(context, R.style.Dialog, activity);
			// The layout is inflated with no parent and first added with MATCH_PARENT width and
			// WRAP_CONTENT height. setContentView at the end installs the same view again as the
			// whole content.
			View layout = inflater
					.inflate(R.layout.select_upload_pic_pop, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			// 根据id在布局中找到控件
			btnTakePhone = (Button) layout.findViewById(R.id.btn_take_photo);
			btnPickPhoto = (Button) layout.findViewById(R.id.btn_pick_photo);
			btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
			// Touches outside the window cancel it. Touches on the window's own layout above the
			// panel are handled by OutsideTouchListener.
			dialog.setCanceledOnTouchOutside(true);
			// Each listener wrapper receives this builder and reads the matching listener field
			// from it when its button is clicked.
			if (takePhotoListener != null) {
				btnTakePhone.setClickable(true);
				btnTakePhone.setOnClickListener(new TakePhotoClickListener(this,
						dialog));
			} else {
				btnTakePhone.setClickable(false);
			}
			if (pickPhotoListener != null) {
				btnPickPhoto.setClickable(true);
				btnPickPhoto.setOnClickListener(new PickPhotoClickListener(
						this, dialog));
			} else {
				btnPickPhoto.setClickable(false);
			}
			if (cancelListener != null) {
				btnCancel.setClickable(true);
				btnCancel.setOnClickListener(new CancelClickListener(this,
						dialog));
			} else {
				btnCancel.setClickable(false);
			}
			// The layout is passed as the view to measure against, so lifts above its pop_layout
			// panel close the dialog.
			layout.setOnTouchListener(new OutsideTouchListener(this, layout,
					dialog));
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
