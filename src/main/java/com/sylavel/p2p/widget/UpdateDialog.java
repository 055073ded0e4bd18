/*
 * Shows an update prompt from a PushInfo. Each show refreshes the version line and release notes;
 * the update button then opens the info's link, and the cancel button closes the prompt and
 * reports the type to a Callback. A type of 1 makes the prompt mandatory: it cannot be cancelled,
 * and it stays open after the update button.
 */
package com.sylavel.p2p.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.PushInfo;
import com.sylavel.p2p.util.CommonUtils;

public class UpdateDialog implements View.OnClickListener {
	
	private Context context;
	private Dialog dialog;
	private TextView versionText;
	private TextView contentText;
	private Button commitButton;
	private Button cancelButton;
	
	private PushInfo info;
	
	private Callback callback;
	
	public UpdateDialog(Context context,PushInfo info) {
		this.context = context;
		this.info = info;
	}
	
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	/**
	 * Requires a non-null info, since its title and extra are read on every call.
	 */
	public void show() {
		if(dialog == null) {
			buildDialog();
		}
		String title = info.getTitle();
		String versionText = "";
		if(title != null && !"".equals(title)) {
			// Keeps the text after the last '-', e.g. "abc-xyz" gives "xyz". With no '-',
			// lastIndexOf returns -1, so the whole title is kept.
			versionText = title.substring(title.lastIndexOf("-") + 1);
		}
		this.versionText.setText(versionText + context.getResources().getString(R.string.update_content));
		String content = info.getExtra();
		if(content != null) {
			// replaceAll takes a regex, but this pattern has no special characters, so each
			// literal "TAGBR" becomes a line break.
			content = content.replaceAll("TAGBR", "\n");
		}
		this.contentText.setText(content);
		int type = info.getType();
		dialog.show();
	}
	
	public void dismiss() {
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	private void buildDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.update_dialog_layout, null);
		versionText = view.findViewById(R.id.update_dialog_versionTv);
		contentText = view.findViewById(R.id.update_dialog_contentTv);
		commitButton = view.findViewById(R.id.update_dialog_commitBtn);
		cancelButton = view.findViewById(R.id.update_dialog_cancelBtn);
		commitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		dialog = new Dialog(context, R.style.dialogNoBackgroundTheme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		// 类型为 1 时不可取消，取消按钮变为退出
		if(info.getType() == 1) {
			dialog.setCancelable(false);
			cancelButton.setText(R.string.quit);
		}
	}

	@Override
	public void onClick(View view) {
		if(view == commitButton) {
			// For type 1 the dialog stays up while the link opens.
			if(info.getType() != 1) {
				dismiss();
			}
			String url = info.getLinkUrl();
			if(url != null && !"".equals(url)) {
				CommonUtils.openUrl(context, url);
			}
		} else if(view == cancelButton) {
			// Closes first, then hands the type to the callback.
			dismiss();
			if (callback != null) {
				callback.onResult(info.getType());
			}
		}
	}
	
	public interface Callback {
		public void onResult(int type);
	}

}
