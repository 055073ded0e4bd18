/*
 * Footer view for a list that shows one of several states chosen by an int code, such as hidden,
 * loading, error texts, no data, no network, server errors and compact no-data or no-network
 * panels. The constructor inflates the layout into this view and caches its children. setViewState
 * stores the code, and refreshState toggles visibility, text and paint flags to match. Retry
 * buttons and the loading text are reached through the getters. Each state touches only some
 * children, so what shows can depend on the state set before.
 */
package com.sylavel.p2p.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavel.p2p.R;

/**
 * ListView 页脚视图，用来提示正在加载、加载失败，网络异常等不同状态。
 */
public class ListFootView extends LinearLayout {
    private ProgressBar loadingProgress;
    private TextView loadingText;
    private LinearLayout loadingLayout;
    private LinearLayout networkLayout;
    private Button serverRetryButton;
    private Button networkRetryButton;
    private Button networkRetryButtonS;
    private ImageView serverHeadImage;
    private TextView serverText;
    private LinearLayout noDataLayout;
    private LinearLayout noDataSimpleLayout;
    private LinearLayout networkSimpleLayout;
    private LinearLayout serverLayout;
    private RelativeLayout noDataRelativeLayout;
    /**
     * Last code passed to setViewState; codes 0 to 12 have branches, and any other value leaves
     * the views unchanged.
     */
    private int viewState;

    /**
     * Inflates with this view as the parent, so the layout's views become children of the footer
     * and findViewById on this finds them.
     */
    public ListFootView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.listview_foot_progress_view_layout, this);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progressbar);
        loadingText = (TextView) findViewById(R.id.loading_textView);
        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        networkLayout = (LinearLayout) findViewById(R.id.ll_network);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        noDataRelativeLayout = (RelativeLayout) findViewById(R.id.Rl_no_data);
        noDataSimpleLayout = (LinearLayout) findViewById(R.id.ll_no_data_s);
        networkSimpleLayout = (LinearLayout) findViewById(R.id.ll_network_s);
        networkRetryButtonS = (Button) findViewById(R.id.btn_network_afresh_s);
        serverLayout = (LinearLayout) findViewById(R.id.ll_server);
        networkRetryButton = (Button) findViewById(R.id.btn_network_afresh);
        serverRetryButton = (Button) findViewById(R.id.btn_server_afresh);
        serverHeadImage = (ImageView) findViewById(R.id.iv_server_head);
        serverText = (TextView) findViewById(R.id.tv_server_text);
    }

    public View getLoadingView() {
        return loadingLayout;
    }

    public int getViewState() {
        return viewState;
    }

    /**
     * Setting the same code again reapplies its visibility and text changes.
     */
    public void setViewState(int state) {
        this.viewState = state;
        refreshState();
    }

    /**
     * setFlags replaces the whole flag set. ANTI_ALIAS_FLAG therefore clears an underline left by
     * an earlier state, while UNDERLINE_TEXT_FLAG drops anti-aliasing, which setAntiAlias then
     * turns back on.
     */
    private void refreshState() {
        Paint paint;
        switch (viewState) {
            // Hides the footer and the main panels; noDataSimpleLayout and networkSimpleLayout
            // keep their previous visibility but stay unseen while the footer is GONE.
            case 0:
                ListFootView.this.setVisibility(GONE);
                loadingLayout.setVisibility(GONE);
                noDataLayout.setVisibility(GONE);
                noDataRelativeLayout.setVisibility(GONE);
                networkLayout.setVisibility(GONE);
                serverLayout.setVisibility(GONE);
                break;
            // Loading: spinner plus plain, anti-aliased text.
            case 1:
                ListFootView.this.setVisibility(VISIBLE);
                loadingLayout.setVisibility(VISIBLE);
                loadingProgress.setVisibility(VISIBLE);
                loadingText.setVisibility(VISIBLE);
                loadingText.setText(R.string.tip_loading_data);
                paint = loadingText.getPaint();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setAntiAlias(true);
                break;
            // Shows only the footer and loading panel; the spinner and text keep whatever
            // visibility and text the previous state set.
            case 2:
                ListFootView.this.setVisibility(VISIBLE);
                loadingLayout.setVisibility(VISIBLE);
                break;
            // Spinner hidden and text underlined; other panels are not hidden here.
            case 3:
                ListFootView.this.setVisibility(VISIBLE);
                loadingLayout.setVisibility(VISIBLE);
                loadingProgress.setVisibility(GONE);
                loadingText.setVisibility(VISIBLE);
                loadingText.setText(R.string.tip_load_data_fail_click);
                paint = loadingText.getPaint();
                paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                paint.setAntiAlias(true);
                break;
            // Blank text row; unlike states 3 and 6, it also hides the no-data, network and server
            // panels.
            case 4:
                ListFootView.this.setVisibility(VISIBLE);
                loadingLayout.setVisibility(VISIBLE);
                noDataLayout.setVisibility(GONE);
                networkLayout.setVisibility(GONE);
                serverLayout.setVisibility(GONE);
                loadingProgress.setVisibility(GONE);
                loadingText.setVisibility(VISIBLE);
                loadingText.setText("");
                paint = loadingText.getPaint();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setAntiAlias(true);
                break;
            // Same panel hiding as state 4, but with underlined timeout text.
            case 5:
                ListFootView.this.setVisibility(VISIBLE);
                loadingLayout.setVisibility(VISIBLE);
                noDataLayout.setVisibility(GONE);
                networkLayout.setVisibility(GONE);
                serverLayout.setVisibility(GONE);
                loadingProgress.setVisibility(GONE);
                loadingText.setVisibility(VISIBLE);
                loadingText.setText(R.string.tip_connect_out_of_time);
                paint = loadingText.getPaint();
                paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                paint.setAntiAlias(true);
                break;
            // Underlined I/O error text; like state 3, it leaves other panels as they were.
            case 6:
                ListFootView.this.setVisibility(VISIBLE);
                loadingLayout.setVisibility(VISIBLE);
                loadingProgress.setVisibility(GONE);
                loadingText.setVisibility(VISIBLE);
                loadingText.setText(R.string.tip_connect_io_exception);
                paint = loadingText.getPaint();
                paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                paint.setAntiAlias(true);
                break;
            // Shows the full no-data panel; serverLayout and noDataRelativeLayout are not touched.
            case 7:
                ListFootView.this.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                networkLayout.setVisibility(GONE);
                noDataLayout.setVisibility(VISIBLE);
                break;
            // Shows the full network panel, whose retry button getBtnNetworkAfresh returns.
            case 8:
                ListFootView.this.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                noDataLayout.setVisibility(GONE);
                networkLayout.setVisibility(VISIBLE);
                break;
            // States 9 and 10 share the server panel and differ only in the image and text
            // resources.
            case 9:
                ListFootView.this.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                noDataLayout.setVisibility(GONE);
                networkLayout.setVisibility(GONE);
                serverLayout.setVisibility(VISIBLE);
                serverHeadImage.setImageResource(R.drawable.server_error_no);
                serverText.setText(getResources().getString(R.string.tip_server_error_no));
                break;
            case 10:
                ListFootView.this.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                noDataLayout.setVisibility(GONE);
                networkLayout.setVisibility(GONE);
                serverLayout.setVisibility(VISIBLE);
                serverHeadImage.setImageResource(R.drawable.server_error_busy);
                serverText.setText(getResources().getString(R.string.tip_server_error_busy));
                break;
            // States 11 and 12 show noDataRelativeLayout with exactly one of the two compact
            // panels visible.
            case 11:
                ListFootView.this.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                networkLayout.setVisibility(GONE);
                noDataRelativeLayout.setVisibility(VISIBLE);
                noDataSimpleLayout.setVisibility(VISIBLE);
                networkSimpleLayout.setVisibility(GONE);
                break;
            case 12:
                ListFootView.this.setVisibility(VISIBLE);
                loadingLayout.setVisibility(GONE);
                networkLayout.setVisibility(GONE);
                noDataRelativeLayout.setVisibility(VISIBLE);
                noDataSimpleLayout.setVisibility(GONE);
                networkSimpleLayout.setVisibility(VISIBLE);
                break;
        }
    }

    public Button getBtnNetworkAfresh() {
        return networkRetryButton;
    }

    public Button getBtnServerAfresh() {
        return serverRetryButton;
    }

    /**
     * Returns the compact network panel's retry button, btn_network_afresh_s, not a server button.
     */
    public Button getBtnServerAfreshS() {
        return networkRetryButtonS;
    }

    /**
     * The loading text, which states 3, 5 and 6 underline.
     */
    public TextView getTextView() {
        return loadingText;
    }
}
