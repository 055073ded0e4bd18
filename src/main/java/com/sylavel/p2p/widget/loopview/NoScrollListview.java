/*
 * Lets the list grow to the height of all its rows instead of scrolling: the height spec becomes
 * AT_MOST with a huge size, shifted right two places because MeasureSpec keeps the mode in its top
 * two bits.
 */
package com.sylavel.p2p.widget.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListview extends ListView {

	public NoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
