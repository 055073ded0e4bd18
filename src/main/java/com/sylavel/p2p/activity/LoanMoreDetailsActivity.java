/*
 * Shows more details for one loan on two swipeable pages. The first page holds the description and
 * guarantee texts from the launching intent, and the second holds a deposit list filled later by
 * message 3004. Tab clicks and page changes go to listener objects built with this activity, and
 * selectTab recolours the two tab labels for a page index. onCreate must finish before a deposit
 * message is handled, because it creates the list and adapter that onMessage fills.
 */
package com.sylavel.p2p.activity;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.DepositListAdapter;
import com.sylavel.p2p.adapter.ViewListPagerAdapter;
import com.sylavel.p2p.model.LoanDetail;

import java.util.ArrayList;
import java.util.List;

public class LoanMoreDetailsActivity extends BasicActivity {

	String loanId;
	private String description;
	private String guaranteeDescription;
	private View describeView;
	private View depositsView;
	private TextView leftTab;
	private TextView rightTab;
	ViewPager viewPager;
	ImageView cursorImage;
	/**
	 * Width in pixels of the edittext_bottom_line bitmap, used to place the cursor image.
	 */
	int cursorWidth;
	int offsetX = 0;
	int currentIndex = 0;

	private TextView describeText;
	private TextView riskText;

	private ListView depositListView;

	private List depositList;
	private DepositListAdapter depositAdapter;

	LoanDetail loanDetail;
	private List pageViews;
	
	/**
	 * Starts false, so the first non-empty batch is appended to the empty list made in onCreate.
	 */
	private boolean hasDeposits = false;

	@Override
	protected final void onMessage(Message msg) {
		super.onMessage(msg);
		// Message 3004 carries the deposit list under the key "in". A non-empty list replaces
		// whatever this screen holds. hasDeposits records that a batch is held, so the next
		// non-empty message clears it first.
		switch (msg.what) {
			// A missing bundle, or a null or empty list, leaves the deposits already shown as they
			// were.
			case 3004: {
				Bundle data = msg.getData();
				if (data != null) {
					ArrayList deposits = (ArrayList) data.getSerializable("in");
					if (hasDeposits && deposits != null && !deposits.isEmpty()) {
						depositList.clear();
						hasDeposits = false;
					}
					if (deposits != null && !deposits.isEmpty()) {
						depositList.addAll(deposits);
						// The adapter already holds this same list from onCreate; notifying it
						// makes the ListView redraw with the new rows.
						depositAdapter.setDataList(depositList);
						depositAdapter.notifyDataSetChanged();
						hasDeposits = true;
					}
				}
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_more_details);
		setTitleMode(2);
		setTitleRes(R.string.project_more_details);

		loanId = getIntent().getStringExtra("id");
		description = getIntent().getStringExtra("description");
		guaranteeDescription = getIntent().getStringExtra("guaranteeCompanyDescription");

		leftTab = (TextView) findViewById(R.id.Tv_loan_more_details_left);
		rightTab = (TextView) findViewById(R.id.Tv_loan_more_details_right);

		leftTab.setOnClickListener(new TabClickListener(this, 0));
		rightTab.setOnClickListener(new TabClickListener(this, 1));

		cursorImage = (ImageView) findViewById(R.id.Iv_loan_more_details);
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.edittext_bottom_line).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The cursor's right edge meets the screen centre: on a 1080-pixel-wide screen with a
		// 200-pixel bitmap, offsetX is 540 - 200 = 340.
		offsetX = (dm.widthPixels / 2 - cursorWidth);

		Matrix matrix = new Matrix();
		matrix.postTranslate(offsetX, 0);
		cursorImage.setImageMatrix(matrix);

		viewPager = (ViewPager) findViewById(R.id.vp);
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		describeView = inflater.inflate(R.layout.loan_more_details_describe, null);
		depositsView = inflater.inflate(R.layout.loan_more_details_deposits, null);

		pageViews.add(describeView);
		pageViews.add(depositsView);

		// Page order fixes the indices used elsewhere: 0 is the description page and 1 is the
		// deposits page, matching the tab listeners and selectTab.
		viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

		selectTab(0);

		describeText = (TextView) describeView.findViewById(R.id.Tv_moredetails_describe_text);
		riskText = (TextView) describeView.findViewById(R.id.Tv_moredetails_risk_text);

		depositListView = (ListView) depositsView.findViewById(R.id.Listview_more_details);
		
		// Missing, blank or literal "null" text, checked after trimming, shows the placeholder 暂无;
		// " null " trims to "null" and is replaced. Other text is shown untrimmed.
		if (description == null || description.trim().equals("") || description.trim().equals("null")) {
			describeText.setText("暂无");
		} else {
			describeText.setText(description);
		}
		
		if (guaranteeDescription == null || guaranteeDescription.trim().equals("") || guaranteeDescription.trim().equals("null")) {
			riskText.setText("暂无");
		} else {
			riskText.setText(guaranteeDescription);
		}

		// onMessage depends on these two fields, so they are set before any deposit message can be
		// handled.
		depositAdapter = new DepositListAdapter(this);
		depositList = new ArrayList();
		depositAdapter.setDataList(depositList);
		depositListView.setAdapter(depositAdapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;

		// Move events are consumed here.
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				flag = true;
				break;
			}
			default: {
				// Down, up and every other non-move action go to the base class.
				flag = super.onTouchEvent(event);
				break;
			}
		}

		return flag;
	}

	/**
	 * Index 0 or 1 gets main_title_background_color and the other tab turns gray; any other index
	 * changes nothing.
	 */
	public final void selectTab(int index) {
		if (index == 0) {
			leftTab.setTextColor(getResources().getColor(R.color.main_title_background_color));
			rightTab.setTextColor(getResources().getColor(R.color.gray_color));
		} else if (index == 1) {
			leftTab.setTextColor(getResources().getColor(R.color.gray_color));
			rightTab.setTextColor(getResources().getColor(R.color.main_title_background_color));
		}
	}

	@Override
	protected final void onAsyncIoError(int reqType) {
		super.onAsyncIoError(reqType);
		dismissProgressDialog();
		Toast.makeText(LoanMoreDetailsActivity.this, R.string.tip_connect_io_exception, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected final void onAsyncFailure(int reqType) {
		super.onAsyncFailure(reqType);
		dismissProgressDialog();
		Toast.makeText(LoanMoreDetailsActivity.this, R.string.tip_connect_out_of_time, Toast.LENGTH_SHORT).show();
	}
}
