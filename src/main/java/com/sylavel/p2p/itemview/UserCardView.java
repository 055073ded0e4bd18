/*
 * Builds a fixed-size card for one user entry. The constructor inflates user_layout at once and
 * sizes it from the screen width, and the getters find and cache the name, tip, icon and logo
 * views inside that root. getRootView returns the sized root for the caller to add to a container.
 */
package com.sylavel.p2p.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavel.p2p.R;

public class UserCardView {
    private Context context;
    private RelativeLayout rootView;


    public UserCardView(Context context) {
        this.context = context;
        rootView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.user_layout, null);
        // The width comes from the application's display metrics, so the card scales with the full
        // screen width, not with its container.
        int window_width = this.context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int width = window_width / 4;
        // Four cards span the screen width, and each is 10% taller than it is wide; on a 1080 px
        // screen the card is 270 by 297 px, with the cast dropping any fraction.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(width, (int) (width * 1.1)));

    }

    private TextView nameText;

    public TextView getNameText() {
        if (nameText == null) {
            // Found on the first call and cached; like the other getters, it only ever searches
            // inside rootView.
            nameText = (TextView) rootView.findViewById(R.id.tv_name);
        }
        return nameText;
    }

    private TextView tipText;

    public TextView getTipText() {
        if (tipText == null) {
            tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        }
        return tipText;
    }


    private ImageView iconImage;

    public ImageView getIcon() {
        if (iconImage == null) {
            iconImage = (ImageView) rootView.findViewById(R.id.iv_icon);
        }
        return iconImage;
    }

    private ImageView jixinLogImage;

    public ImageView getJixinLogo() {
        if (jixinLogImage == null) {
            jixinLogImage = (ImageView) rootView.findViewById(R.id.img_jixin_log);
        }
        return jixinLogImage;
    }

    public RelativeLayout getRootView() {
        return rootView;
    }
}
