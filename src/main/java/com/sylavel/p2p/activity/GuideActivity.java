/*
 * Pages through fixed guide images in a ViewPager using GuidePagerAdapter. When the adapter
 * reports a click on a Button, it opens screen 3 through ActivityNavigator and closes the guide.
 */
package com.sylavel.p2p.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.GuidePagerAdapter;
import com.sylavel.p2p.util.ActivityNavigator;

/**
 * 引导界面. 
 *
 */
public class GuideActivity extends Activity implements View.OnClickListener {
	private ViewPager viewPager;
	private int[] guidePages = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide4 };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity_layout);
		
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		
		GuidePagerAdapter adapter = new GuidePagerAdapter(this, guidePages);
		viewPager.setAdapter(adapter);
		adapter.setClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only Button clicks leave the guide; clicks on any other view the adapter reports are
		// ignored.
		if (v instanceof Button) {
			ActivityNavigator.openScreen(this, 3, null, 0);
			finish();
		}
	}

}
