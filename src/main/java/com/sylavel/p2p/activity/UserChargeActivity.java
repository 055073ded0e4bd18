/*
 * Hosts three charge pages, Alipay, inter-bank and quick, in a ViewPager kept in step with a
 * RadioGroup of tabs. onCreate looks up both views, attaches the tab listener, builds the
 * fragments and then sets the adapter. Selecting a page checks the matching radio button, and
 * selecting the quick page while the user's bank is in the session's unsupported list shows a tip
 * dialog. selectPage lets other code switch pages within the page count.
 */
package com.sylavel.p2p.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sylavel.p2p.R;
import com.sylavel.p2p.adapter.FragmentListAdapter;
import com.sylavel.p2p.fragment.AlipayChargeFragment;
import com.sylavel.p2p.fragment.UserChargeInterBankFragment;
import com.sylavel.p2p.fragment.UserChargeQuickFragment;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.widget.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description : 账户充值
 *
 */
public class UserChargeActivity extends BasicFragmentActivity {
	ViewPager chargePager;
	private RadioGroup tabGroup;

	TipDialog hintPopup;

	private List<Fragment> pageFragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_charge_activity_layout_new);
		setTitleMode(2);
		setTitleRes(R.string.user_charge);
		checkGestureLock();
		setupTabListener();
		createFragments();
		setupPager();
	}

	/**
	 * Only looks up the tab group and pager, and must run first because the later setup steps
	 * dereference both.
	 */
	private void checkGestureLock() {
		tabGroup = (RadioGroup) findViewById(R.id.radio_group);
		chargePager = (ViewPager) findViewById(R.id.view_pager);
	}

	// 创建各个单独的Fragment
	private void createFragments() {
		// The add order fixes the page indices: 0 Alipay, 1 inter-bank, 2 quick, which
		// onPageSelected checks by position.
		pageFragments.add(new AlipayChargeFragment());
		pageFragments.add(new UserChargeInterBankFragment());
		pageFragments.add(new UserChargeQuickFragment());
	}

	// 初始化界面的切换
	private void setupPager() {
		chargePager
				.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), pageFragments));
		// The tab listener attached earlier also sees the check of tab 0 that follows.
		chargePager.setOnPageChangeListener(new ChargePageChangeListener());
		((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
	}

	// 充值选项卡切换监听
	private void setupTabListener() {
		tabGroup.setOnCheckedChangeListener(new UserChargeTabChangeListener(this));
	}

	public void showHint( final String content ) {
		// One dialog is created and reused, but its listener is replaced on every show.
		if (hintPopup == null) {
			hintPopup = new TipDialog(this);
		}
		hintPopup.setContent( content );
		hintPopup.setListener( new UserChargeDialogListener(this) );
		hintPopup.show(19);
	}

	public void selectPage(int index) {
		// An index at or past the page count is ignored.
		if (index < chargePager.getAdapter().getCount()) {
			chargePager.setCurrentItem(index);
		}
	}

	protected class ChargePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
			// Reads the session user without a null check; for bank code X the hint's "{0}" is
			// replaced by X, and the hint appears only on page 2.
			final String bankCode = UserSession.INSTANCE.getUserInfo()
					.getBankCode();
			final List<String> unsupportBanks = UserSession.INSTANCE.getUserInfo().getQuickUnsupportBanks();
			// hint, Unsuppport QuickCharge Banks
			if (unsupportBanks != null && bankCode != null
					&& unsupportBanks.contains(bankCode) && (position == 2)) {
				final String quickHint = getResources()
						.getString(R.string.quick_charge_unsupport_hint)
						.replace("{0}" , bankCode);
				showHint(quickHint);
			}

		}
	}

}
