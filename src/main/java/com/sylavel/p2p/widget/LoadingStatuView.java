/*
 * A LinearLayout that inflates a footer layout holding a progress bar and a tip text, then shows,
 * hides and relabels them according to an integer code passed to setStatus. getStatus returns the
 * last code stored. Code 0 hides the whole view, LOADING shows the spinner with a loading message,
 * and the other known codes hide the spinner and show a message.
 */
package com.sylavel.p2p.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylavel.p2p.R;

/**
 * 
 * 加载数据时状态显示控件（加载中、加载完成(数据为空)、数据加载失败、数据加载结束）
 *
 */
public class LoadingStatuView extends LinearLayout {

	/**
	 * Status codes understood by setStatus; any other int is stored but changes nothing on screen.
	 */
	public static final int UNKNOW = 0;
	public static final int LOADING = 1;
	public static final int LOAD_COMPLETED = 2;
	public static final int LOAD_FAIL = 3;
	public static final int LOAD_END = 4;
	public static final int LOAD_OUTOFTIME = 5;
	public static final int LOAD_IO_EXCEPTION = 6;
	public static final int LOAD_NO_DATA = 7;

	/**
	 * Starts at 0, but the constructors never call setStatus, so the view stays visible until a
	 * caller sets a status.
	 */
	private int status;

	private ProgressBar progressBar;

	private TextView tipView;

	public LoadingStatuView(Context context) {
		super(context);
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the children to this layout, which lets the
		// findViewById calls below find them.
		li.inflate(R.layout.listview_foot_progress_view_layout, this);
		progressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
		tipView = (TextView) findViewById(R.id.loading_textView);
	}

	public LoadingStatuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.listview_foot_progress_view_layout, this);
		progressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
		tipView = (TextView) findViewById(R.id.loading_textView);
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
		switch (this.status) {
		case UNKNOW: // Unknow
			setVisibility(View.GONE);
			break;
		case LOADING: // LOADING
			setVisibility(View.VISIBLE);
			progressBar.setVisibility(VISIBLE);
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.tip_loading_data);
			// setFlags replaces every paint flag, so this clears an underline left by an earlier
			// error state while keeping anti-aliasing on.
			tipView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			tipView.getPaint().setAntiAlias(true);

			break;
		// Only the container is made visible; the spinner and text keep whatever the previous
		// status set.
		case LOAD_COMPLETED: // 加载完成
			setVisibility(View.VISIBLE);

			break;
		case LOAD_FAIL: // 加载失败
			setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.tip_load_data_fail_click);
			// Setting only the underline flag drops anti-aliasing, which the next line turns back
			// on.
			tipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tipView.getPaint().setAntiAlias(true);

			break;
		case LOAD_END: // 加载结束
			setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.tip_load_end_of_data);
			tipView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			tipView.getPaint().setAntiAlias(true);
			break;
		case LOAD_OUTOFTIME: // 连接超时
			setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.tip_connect_out_of_time);
			tipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tipView.getPaint().setAntiAlias(true);
			break;
		case LOAD_IO_EXCEPTION: // IOException
			setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.tip_connect_io_exception);
			tipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tipView.getPaint().setAntiAlias(true);

			break;
		case LOAD_NO_DATA: // 没有数据
			setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.tip_load_no_data);
			tipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tipView.getPaint().setAntiAlias(true);

			break;
		// The code is already stored in status above, but the display is left unchanged.
		default:

			break;
		}
	}

}
