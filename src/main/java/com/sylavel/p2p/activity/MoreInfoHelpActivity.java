/*
 * Shows the help list loaded from the server, with a footer view that reports loading and error
 * states and offers retry buttons. onCreate binds an empty adapter and starts a RecordQueryTask.
 * Its result reaches onMessage through the shared handler, which swaps in the items, while I/O and
 * failure callbacks set the footer state and show a toast. Both retry buttons call loadHelpList
 * again, and debug builds also get a click handler on the title.
 */
package com.sylavel.p2p.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.HelpNoteAdapter;
import com.sylavel.p2p.model.HelpItem;
import com.sylavel.p2p.task.RecordQueryTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.DebugChecker;
import com.sylavel.p2p.widget.ListFootView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 更多信息模块的常见问题界面.
 */
public class MoreInfoHelpActivity extends BasicActivity {

    private ListView helpListView;
    private HelpNoteAdapter helpAdapter;
    private RecordQueryTask helpTask;
    private ListFootView stateView;
    long loadStartTime;
    /**
     * Not read or changed by any method in this class.
     */
    int errorCount = 0;

    ArrayList<HelpItem> helpItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_help_activity_layout);
        setTitleMode(2);
        setTitleRes(R.string.more_help);
        initListView();
        loadHelpList();

        initHiddenSettingsEntry();

    }

    /**
     * 调试版时为标题设置隐藏设置的点击入口
     */
    private void initHiddenSettingsEntry() {
        boolean allowDebugging = DebugChecker.isDebuggable(this.getApplicationContext());
        // Only debuggable builds attach the hidden settings click handler to the title view.
        if ( allowDebugging) {
            View about_title = findViewById( R.id.tv_title );

            HiddenSettingsClickListener hiddenSettingsClickListener = new HiddenSettingsClickListener(this);
            about_title.setOnClickListener(hiddenSettingsClickListener);

        }
    }

    /**
     * 初始化列表.
     */
    private void initListView() {
        stateView = new ListFootView(this);
        stateView.setOnClickListener(this);
        // The footer starts in state 0, the same state that a successful load sets.
        stateView.setViewState(0);
        stateView.getBtnNetworkAfresh().setOnClickListener(this);
        stateView.getBtnServerAfresh().setOnClickListener(this);

        helpListView = (ListView) findViewById(R.id.lv_more_help);
        helpListView.addFooterView(stateView);

        helpItems = new ArrayList<HelpItem>();
        helpAdapter = new HelpNoteAdapter(this);
        // An empty list is bound first so that the list view has an adapter before any data
        // arrives.
        helpAdapter.setNotes(helpItems);
        helpListView.setAdapter(helpAdapter);
        helpListView.setOnItemClickListener(new HelpItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == stateView.getBtnNetworkAfresh()) {
            loadHelpList();
        } else if (v == stateView.getBtnServerAfresh()) {
            loadHelpList();
        }
    }

    /**
     * 加载常见问题列表.
     */
    private void loadHelpList() {
        showProgressDialog(this, null, "加载中...",
                true);
        // A new task is created for each load or retry, and it reports back through the handler to
        // onMessage.
        helpTask = new RecordQueryTask(handler);
        // The string is the query key passed to the task.
        helpTask.execute("changjianwenti");
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        Bundle bundle = msg.getData();
        // A message without a bundle is ignored, including the status-code check below.
        if (bundle == null) {
            return;
        }
        switch (msg.what) {
            case 3008:
                dismissProgressDialog();
                String resultCode = bundle.getString("resultCode");
                String resultMsg = bundle.getString("resultMsg");
                if ("SUCCESS".equals(resultCode)) {// 成功
                    stateView.setViewState(0);
                    Serializable resultData = bundle.getSerializable("data");
                    if (null != resultData) {
                        // A null data field keeps the previous list. An empty list leaves the
                        // adapter showing its old notes.
                        helpItems = (ArrayList<HelpItem>) resultData;
                    }
                    if (helpItems != null && !helpItems.isEmpty()) {
                        helpAdapter.setNotes(helpItems);
                        helpAdapter.notifyDataSetChanged();
                    }
                } else {// 失败
                    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

        // This check runs for every message, whatever its what value. Example: "code404" gives
        // "404" and footer state 9, and "code503" gives 503, which is at least 500, so the footer
        // shows state 10.
        String code = bundle.getString("msg");
        if (!CommonUtils.isEmptyString(code)) {
            if (code.contains("code")) {
                String codeStr = code.substring(4, code.length());
                if ("404".equals(codeStr)) {
                    stateView.setViewState(9);
                } else if (Integer.parseInt(codeStr) >= 500) {
                    stateView.setViewState(10);
                }
            }
        }
    }

    @Override
    protected void onAsyncIoError(int requestCode) {
        super.onAsyncIoError(requestCode);
        // State 8 stays only while nothing has been loaded, so a list that is already shown keeps
        // footer state 0.
        stateView.setViewState(8);
        if (!(helpItems == null || helpItems.isEmpty())) {
            stateView.setViewState(0);
        }
        dismissProgressDialog();
        Toast.makeText(this, R.string.tip_connect_io_exception,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onAsyncFailure(int requestCode) {
        super.onAsyncFailure(requestCode);
        // Same footer rule as on an I/O error: 8 only while the list is empty.
        stateView.setViewState(8);
        if (!(helpItems == null || helpItems.isEmpty())) {
            stateView.setViewState(0);
        }
        dismissProgressDialog();
        // Same handling as an I/O error, except for the timeout message.
        Toast.makeText(this, R.string.tip_connect_out_of_time,
                Toast.LENGTH_SHORT).show();
    }
}
