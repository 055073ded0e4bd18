/*
 * Keeps a list of named server addresses: it is loaded as JSON from PreferenceStore under
 * "app_server_list", shown through ServerListAdapter, and written back after each add or edit. One
 * inline form serves both adding and editing. editButton's tag picks the mode, and selectedIndex
 * names the row being edited. Row clicks, long clicks and the delete/edit action dialog are
 * handled by separate listener classes that receive this activity.
 */
package com.sylavel.p2p.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.ServerListAdapter;
import com.sylavel.p2p.model.ServerModel;
import com.sylavel.p2p.storage.PreferenceStore;

import java.util.List;

public class ServerSettingActivity extends BasicActivity {

    ServerListAdapter serverAdapter;

    PreferenceStore storage;

    private ListView serverListView;

    LinearLayout addServerLayout;

    EditText serverNameEdit;

    EditText serverUrlEdit;

    Button editButton;

    private ImageView addIcon;

    private AlertDialog actionDialog;

    /**
     * Row that the edit form writes to; it starts at -1.
     */
    int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_setting);
        setTitleMode(2);
        setTitleRes(R.string.server_set);

        // The action dialog must exist before bindListeners attaches its dismiss listener, and
        // storage must exist before loadServers reads it.
        initViews();
        createActionDialog();

        storage = new PreferenceStore(getApplicationContext());

        serverAdapter = new ServerListAdapter(this);

        serverListView.setAdapter(serverAdapter);

        serverAdapter.setServers(loadServers());

        bindListeners();

        // Saving right after loading writes the defaults to storage when nothing was stored yet.
        saveServers();
    }

    private void createActionDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Item 0 is delete and item 1 is edit, and ServerSettingDialogListener gets the chosen
        // index.
        dialogBuilder.setItems(new String[]{"删除", "编辑"},
                new ServerSettingDialogListener(this));
        dialogBuilder.setCancelable(true);
        actionDialog = dialogBuilder.create();
    }

    private void initViews() {
        serverListView = (ListView) findViewById(R.id.lv_server_show);

        addIcon = (ImageView) findViewById(R.id.iv_add);

        addServerLayout = (LinearLayout) findViewById(R.id.ll_add_server);

        serverNameEdit = (EditText) findViewById(R.id.server_name);

        serverUrlEdit = (EditText) findViewById(R.id.server_url);

        editButton = (Button) findViewById(R.id.bt_edit);
    }

    private void bindListeners() {
        serverListView.setOnItemClickListener(new ServerSettingItemClickListener(this));
        serverListView.setOnItemLongClickListener(new ServerSettingItemLongClickListener(this));
        addIcon.setOnClickListener(this);
        actionDialog.setOnDismissListener(new ServerSettingDismissListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add: {
                clearInputs();
                addServerLayout.setVisibility(View.VISIBLE);
                editButton.setTag(1);//1表示增加操作
                break;
            }

            case R.id.bt_edit: {
                String name = serverNameEdit.getText().toString();//获取名称
                String url = serverUrlEdit.getText().toString();//获取地址

                // Nothing is saved unless both fields are non-empty, but the form is hidden either
                // way. Tag 1 adds a new entry; any other tag edits the entry at selectedIndex in
                // place and refreshes the list.
                if (serverNameEdit.getText().length() > 0 && serverUrlEdit.getText().length() > 0) {
                    if (((Integer) editButton.getTag()) == 1) {
                        ServerModel serverModel = new ServerModel(name, url);
                        serverAdapter.addServer(serverModel);
                    } else {
                        ServerModel currServer = (ServerModel) serverAdapter.getItem(selectedIndex);
                        currServer.setServerName(name);
                        currServer.setServerUrl(url);
                        serverAdapter.notifyDataSetChanged();
                    }

                    saveServers();
                }

                addServerLayout.setVisibility(View.GONE);
                break;
            }

        }
    }

    public void clearInputs() {
        serverNameEdit.setText("");
        serverUrlEdit.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void saveServers() {
        String serverModelsString = JSON.toJSONString(serverAdapter.getServers());
        storage.saveServerString("app_server_list", serverModelsString);
    }

    public List<ServerModel> loadServers() {
        // Prefixing with "" turns a missing stored value into the text "null" instead of a null
        // argument. A null or empty parse result falls back to AppConfig's defaults.
        List<ServerModel> servers = JSON.parseArray("" + storage.getServerString("app_server_list"), ServerModel.class);
        if (servers == null || servers.size() == 0) {
            servers = AppConfig.getDefaultServers();
        }
        return servers;
    }

    final void showActionDialog(){
        // Shows the dialog only if it is not already on screen.
        if (actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.show();
        }
    }

    protected void showEnvGuide() {
        // Shows a non-cancelable guide for switching environments; its only button is handled by
        // ServerSettingResetListener.
        AlertDialog.Builder updateAlert = new AlertDialog.Builder(this);
        updateAlert.setCancelable(false);
        String msg = "1.退出登录，各环境数据不通，避免触发不必要的问题\n2.清理手机的后台，重新启动示例理财";
        updateAlert.setMessage(msg);
        updateAlert.setTitle("切换环境操作指南");
        updateAlert.setPositiveButton("知道了", new ServerSettingResetListener(this));
        updateAlert.create().show();
    }
}
