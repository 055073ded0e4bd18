/*
 * Lists server entries by name and URL, giving the entry whose URL equals
 * AppConfig.currentServerUrl its own name prefix. The list can be replaced, appended to or
 * shortened, and each change calls notifyDataSetChanged so the view redraws.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.model.ServerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器地址列表Adapter
 */
public class ServerListAdapter extends BaseAdapter{

	private Context context;
	private List<ServerModel> servers;
	
	private final LayoutInflater inflater;

	public ServerListAdapter(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setServers(List<ServerModel> listDatas){
		this.servers = listDatas;
	    // Logs the new list through its string form before notifying.
	    Log.i("ServerListAdapter", "listDatas:"+servers);
		notifyDataSetChanged();
	}
	
	public List<ServerModel> getServers(){
		return servers;
	}
	
	@Override
	public int getCount() {
		return servers!=null?servers.size():0;
	}

	@Override
	public Object getItem(int position) {
		return servers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServerHolder viewHolder = null;
		View view = null;
		if(convertView == null){
			viewHolder = new ServerHolder();
			view = inflater.inflate(R.layout.server_list_item, parent,false);
			viewHolder.nameView= (TextView) view.findViewById(R.id.tv_name);
			viewHolder.urlView= (TextView) view.findViewById(R.id.tv_url);
			view.setTag(viewHolder);
		}else{
			view = convertView;
			viewHolder = (ServerHolder) view.getTag();
		}
		ServerModel server = servers.get(position);
		// The name gets one of two fixed prefixes by exact string equality with
		// AppConfig.currentServerUrl, so a URL that differs only by a trailing slash takes the
		// other prefix.
		if(server.getServerUrl().equals(AppConfig.currentServerUrl)){
			viewHolder.nameView.setText("  使用中  "+server.getServerName());
		}else{
			viewHolder.nameView.setText("  未使用  "+server.getServerName());
		}
		viewHolder.urlView.setText(server.getServerUrl());
		return view;
	}
	
	/**
	 * Creates the list on first add; a null server is skipped but notifyDataSetChanged still runs.
	 */
	public void addServer(ServerModel server){
		if(null == servers){
			servers = new ArrayList<ServerModel>();
		}
		if(null != server){
			servers.add(server);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Removes only when position is inside the list (size at least position + 1); for a list of 3,
	 * position 3 is ignored and nothing is notified.
	 */
	public void removeServer(int position){
		if(null != servers && servers.size() >= (position+1)){
			servers.remove(position);
			notifyDataSetChanged();
		}
	}
	
	class ServerHolder{
		TextView nameView;
		TextView urlView;
	}
	
}
