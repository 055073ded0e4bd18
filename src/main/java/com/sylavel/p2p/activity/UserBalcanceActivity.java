/*
 * Shows the signed-in user's balance, frozen amount and amount awaiting collection, each in its
 * own row, plus their total as net assets. All values come from the user session; with no session
 * user every figure is 0.00. The withdraw link opens the withdrawal screen only for a user whose
 * real-name data is complete, and opens real-name authentication otherwise.
 */
package com.sylavel.p2p.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.model.UserInfoModel;

import java.math.BigDecimal;

public class UserBalcanceActivity extends BasicActivity {
	
	private TextView netBalanceText;
	private TextView withDrawText;
	
	private RelativeLayout balanceLayout;
	private RelativeLayout frozenLayout;
	private RelativeLayout waitAmountLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_balcance_activity_layout);
		setTitleMode(2);
		setTitleRes(R.string.balance_manage);
		
		netBalanceText = (TextView) findViewById(R.id.tv_user_net_balance);
		withDrawText = (TextView) findViewById(R.id.tv_with_draw);
		
		// Each row layout holds the same key, value and divider ids, so their lookups below are
		// scoped to the row rather than the activity.
		balanceLayout = (RelativeLayout) findViewById(R.id.layout_balcance);
		frozenLayout = (RelativeLayout) findViewById(R.id.layout_frozen);
		waitAmountLayout = (RelativeLayout) findViewById(R.id.layout_wait_amount);
		
		// Each figure is cut to two decimals with ROUND_DOWN, and the total is cut after summing.
		// So the total can exceed the sum of the shown rows: 1.005 + 2.005 + 0 shows rows 1.00 and
		// 2.00 but a total of 3.01.
		BigDecimal balance = new BigDecimal(0);
		BigDecimal frozen = new BigDecimal(0);
		BigDecimal waitAmount = new BigDecimal(0);
		
		UserInfoModel model = UserSession.INSTANCE.getUserInfo();

		if(model != null){
			balance = new BigDecimal(model.getBalance());
			frozen = new BigDecimal(model.getFrozenAmount());
			waitAmount = new BigDecimal(model.getWaitAmount());
		}
		
		// 获取用户净资产（余额＋冻结＋待收）.
		netBalanceText.setText(balance.add(frozen).add(waitAmount).setScale(2, BigDecimal.ROUND_DOWN).toString());

		
		// 余额
		((TextView) balanceLayout.findViewById(R.id.tv_user_info_item_key)).setText(R.string.balance);
		((TextView) balanceLayout.findViewById(R.id.tv_user_info_item_value)).setText(balance
						.setScale(2, BigDecimal.ROUND_DOWN).toString());
		
		// 冻结
		((TextView) frozenLayout.findViewById(R.id.tv_user_info_item_key)).setText(R.string.frozen);
		((TextView) frozenLayout.findViewById(R.id.tv_user_info_item_value)).setText(frozen
						.setScale(2, BigDecimal.ROUND_DOWN).toString());
		
		// 待收金额
		((TextView) waitAmountLayout.findViewById(R.id.tv_user_info_item_key)).setText(R.string.wait_amount);
		((TextView) waitAmountLayout.findViewById(R.id.tv_user_info_item_value)).setText(waitAmount
				.setScale(2, BigDecimal.ROUND_DOWN).toString());
		
		((ImageView) waitAmountLayout.findViewById(R.id.iv_user_info_item_divider))
		.setVisibility(View.GONE);
		
		// The activity itself handles the click, and the base class sees it first through
		// super.onClick.
		withDrawText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_with_draw:
			UserInfoModel model = UserSession.INSTANCE.getUserInfo();
			// With no session user, tapping withdraw does nothing.
			if(model != null){
				boolean flag = true;
				
				// Withdrawal is allowed only when the user is real-name authenticated and both
				// real name and ID card number are non-null, non-blank and not the literal "null"
				// after trimming.
				if (flag && model.isRealNameAuthed()){
					if (model.getRealName() == null || model.getRealName().trim().equals("")
					|| model.getRealName().trim().equals("null") || model.getIdCardNumber() == null
					|| model.getIdCardNumber().trim().equals("") || model.getIdCardNumber().trim()
					.equals("null")){
						flag = false;	
					}
				}else{
					flag = false;
				}
				if(flag){
					Intent it = new Intent();
					it.setClass(this, WithdrawActivity.class);
					startActivity(it);
				}else{
					Intent it = new Intent(this, RealNameAuthActivity.class);
					startActivity(it);
				}
			}
			break;
		default:
			break;
		}
	}

}
