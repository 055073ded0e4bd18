/*
 * Row-click listener for MoreInfoHelpActivity's help list. The tapped HelpItem supplies a page
 * name and a title. The page name becomes a full URL under /node_app/, and WebViewActivity opens
 * with that title and URL and flag set to true.
 */
package com.sylavel.p2p.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.model.HelpItem;

class HelpItemClickListener implements AdapterView.OnItemClickListener {
    final MoreInfoHelpActivity activity;

    HelpItemClickListener(MoreInfoHelpActivity moreinfohelpactivity) {
        activity = moreinfohelpactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // Nothing happens until the activity's helpItems list is set, and position indexes that
        // list directly.
        if (activity.helpItems != null) {
            String htmlName = ((HelpItem) activity.helpItems.get(position)).getPageName();
            String title = ((HelpItem) activity.helpItems.get(position)).getTitle();
            String htmlUrl = AppConfig.getFullUrl("/node_app/" + htmlName);
            if (htmlUrl != null) {
                Intent intent = new Intent();
                intent.setClass(activity, WebViewActivity.class);
                intent.putExtra("flag", true);
                intent.putExtra("titleName", title);
                intent.putExtra("webUrl", htmlUrl);
                activity.startActivity(intent);
            }
        }
    }
}
