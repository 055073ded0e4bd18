/*
 * Shows the titles of HelpItem notes as list rows using a ViewHolder kept in each row's tag. The
 * layout is inflated and its title view looked up only for new rows. The list arrives through
 * setNotes after construction, and getCount reads its size directly, so setNotes has to be called
 * before the list asks for a count.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.HelpItem;

import java.util.ArrayList;

public class HelpNoteAdapter extends BaseAdapter {
	private Context context ;
	private ArrayList<HelpItem> notes ;
	@Override
	public Object getItem(int position) {
		return getNote(position);
	}

	public HelpNoteAdapter(Context context){
		this.context = context ;
	}
	
	
	@Override
	public int getCount() {
		return notes.size();
	}

	public HelpItem getNote(int position){
		// Returns null only when no list is set; otherwise the position goes straight to
		// ArrayList.get with no bounds check.
		return notes != null ? notes.get(position) : null ;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.more_help_content_item_layout, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.help_note_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HelpItem item  = getNote(position);
		// A null note leaves a recycled row's old title in place.
		if(item != null ){
			holder.title.setText(item.getTitle());
		}
		return convertView ;
	}

	/**
	 * Holds the row's title view so recycled rows need no findViewById.
	 */
	class ViewHolder {
		TextView title;
	}
	
	public void setNotes(ArrayList<HelpItem> notes){
		this.notes = notes ;
	}
}
