/*
 * Binds a list of Coupon objects to list rows, each drawn by a CouponItemHolder. A holder is
 * created once per new row view and kept in the view's tag, so recycled rows skip rebuilding.
 * getView fills in the title, an optional condition, the formatted deadline and the value, then
 * picks the background and status icon from the coupon's status string. setCoupons only replaces
 * the list reference; it does not call notifyDataSetChanged.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavel.p2p.R;
import com.sylavel.p2p.itemview.CouponItemHolder;
import com.sylavel.p2p.model.Coupon;
import com.sylavel.p2p.util.CommonUtils;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
	private Context context ;
	private List<Coupon> coupons ;

	@Override
	public Object getItem(int position) {
		return getCoupon(position);
	}

	public CouponAdapter(Context context , List<Coupon> coupons){
		this.context = context ;
		this.coupons = coupons ;
	}

	public void setCoupons(List<Coupon> coupons){
		this.coupons = coupons ;
	}
	
	
	@Override
	public int getCount() {
		return coupons != null ? coupons.size() : 0;
	}

	public Coupon getCoupon(int position){		
		// Positions at or past the end give null, including every position when the list is null
		// and the count is 0.
		return position < getCount() ? coupons.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponItemHolder itemHolder = null ;
		// A new row creates its holder and stores it as the tag; a recycled row reads the same
		// holder back from the tag.
		if(null == convertView){
			itemHolder = new CouponItemHolder(context);
			convertView = itemHolder.getView() ;
			convertView.setTag(itemHolder);
		}else{
			itemHolder = (CouponItemHolder)convertView.getTag();
		}
		
		Coupon coupon = getCoupon(position);
		if(coupon != null){
			itemHolder.getCouponNameText().setText(coupon.getTitle());
			String fCondition = coupon.getCondition();
			// The condition line is hidden when empty and made visible again otherwise, because a
			// recycled row may still carry the GONE state from an earlier coupon.
			if(CommonUtils.isEmptyString(fCondition)){
				itemHolder.getLimitConditionText().setVisibility(View.GONE);
			}else{
				itemHolder.getLimitConditionText().setVisibility(View.VISIBLE);
				itemHolder.getLimitConditionText().setText(fCondition);
			}
			
			// deadline_format is a format string resource that takes the coupon's deadline as its
			// argument.
			String deadline = context.getString(R.string.deadline_format,coupon.getDeadline());
			itemHolder.getDeadlineText().setText(deadline);
			itemHolder.getMoneyText().setText(coupon.getValue());
			
			String  status = coupon.getStatus();
			// "expire" and "used" share the past-due background and differ only in icon, while
			// "unused" hides the icon. Any other status leaves the background and icon as the
			// recycled row had them.
			if("expire".equals(status)){
					itemHolder.getRightLayout().setBackgroundResource(R.drawable.coupon_shape_left_pastdue);
					itemHolder.getStatusIcon().setImageResource(R.drawable.coupon_icon_expire);
					itemHolder.getStatusIcon().setVisibility(View.VISIBLE);
				}else if("unused".equals(status)){
					itemHolder.getRightLayout().setBackgroundResource(R.drawable.coupon_shape_left);
					itemHolder.getStatusIcon().setVisibility(View.GONE);
				}else if("used".equals(status)){
					itemHolder.getRightLayout().setBackgroundResource(R.drawable.coupon_shape_left_pastdue);
					itemHolder.getStatusIcon().setImageResource(R.drawable.coupon_icon_used);
					itemHolder.getStatusIcon().setVisibility(View.VISIBLE);
			}
				
		}
		return convertView;
	}

}
