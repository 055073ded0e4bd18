/*
 * Builds and fills one bank-card list item in one of two layouts, chosen once in the constructor
 * from a card type string. The inflate methods store the child views in fields, and bindCard sends
 * a BankCard's fields to the JX or YB binder. Those binders show the number through the spacing or
 * masking helpers and load the bank logo with the shared image options. Taps on the add-card and
 * unbind views become action codes for an OnCardActionListener. Each view field is set only by the
 * layout that contains it, so the fields of the other layout stay null.
 */
package com.sylavel.p2p.bankcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.model.BankCard;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.FadeInImageListener;
import com.sylavel.p2p.util.ImageLoaderUtils;

/**
 * 该类：适配器item view管理
 */
public class BankCardItem implements View.OnClickListener {
	/**
	 * Filled by the inflate methods: the YB layout sets the card id, icon, card text, status and
	 * cancel views, and the JX layout sets the card id, cancel, electronic card, bind, bank name
	 * and logo views plus the two containers.
	 */
	private TextView bindView, bankNameView, cancelView, cardIdView, statusView, cardTextView,electronicCardTextView;
	private ImageView iconView, logoView;
	private FrameLayout nullContainer;
	private RelativeLayout infoLayout;
	private Context context;
	private View itemView;
	private LayoutInflater inflater;
	/**
	 * Built lazily by initImageOptions and reused for every logo load of this item.
	 */
	private DisplayImageOptions iconOptions = null;
	private FadeInImageListener imageHelper = null;
	private OnCardActionListener listener;
	/**
	 * Only "statusJXbankCard" and "statusYBbankCard" inflate a layout; any other value leaves
	 * itemView and every view field null.
	 */
	private String cardType;

	public BankCardItem(Context ctx, String type) {
		context = ctx;
		inflater = LayoutInflater.from(context);
		applyCardType(type);
	}

	private void applyCardType(String type) {
		// A type that CommonUtils.isEmptyString reports as empty falls back to the JX layout.
		if (!CommonUtils.isEmptyString(type)) {
			cardType = type;
		} else {
			cardType = "statusJXbankCard";
		}
		inflateForType(cardType);
	}

	private void inflateForType(String type) {
		if ("statusJXbankCard".equals(type)) {
			inflateJxLayout();
		} else if ("statusYBbankCard".equals(type)) {
			inflateYbLayout();
		}
	}

	private void inflateYbLayout() {
		// Inflated without a parent, so the list that adds this view supplies its layout params.
		itemView = inflater.inflate(R.layout.user_yb_bankcard_item_layout, null);
		// Options must exist before bindYbCard or bindJxCard loads a logo.
		initImageOptions();
		cardIdView = (TextView) itemView.findViewById(R.id.tv_card_id);
		iconView = (ImageView) itemView.findViewById(R.id.iv_card_icon);
		cardTextView = (TextView) itemView.findViewById(R.id.tv_card_text);
		statusView = (TextView) itemView.findViewById(R.id.tv_binding_status);
		cancelView = (TextView) itemView.findViewById(R.id.tv_binding_cancel);
		cancelView.setOnClickListener(this);
	}

	private void inflateJxLayout() {
		itemView = inflater.inflate(R.layout.user_jx_bankcard_item_layout, null);
		initImageOptions();
		cardIdView = (TextView) itemView.findViewById(R.id.tv_card_id);
		cancelView = (TextView) itemView.findViewById(R.id.tv_binding_cancel);//解绑
		cancelView.setOnClickListener(this);
		electronicCardTextView = (TextView) itemView.findViewById(R.id.electronic_card_text);
		nullContainer = (FrameLayout) itemView.findViewById(R.id.fl_bank_card_null);
		bindView = (TextView) itemView.findViewById(R.id.tv_binding);//添加银行卡
		bindView.setOnClickListener(this);
		infoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_bank_card_info);
		logoView = (ImageView) itemView.findViewById(R.id.iv_bank_logo);
		bankNameView = (TextView) itemView.findViewById(R.id.tv_bank_name);
	}

	@Override
	public void onClick(View arg0) {
		if (listener != null) {
			// The add-card view gives 0, the unbind view gives 1 and any other view gives -1. In
			// the YB layout bindView is null, so only 1 can come from its views.
			int action = -1;
			if (arg0 == bindView) {
				action = 0;
			} else if (cancelView == arg0) {
				action = 1;
			}

			listener.onAction(action);
		}
	}

	private void bindYbCard(String logo, String status, String bankName, String cardId) {
		if (!CommonUtils.isEmptyString(logo)) {
			ImageLoaderUtils.displayImage(AppConfig.getImageUrl(logo), iconView,
					iconOptions, context, imageHelper);
		} else {
			// Without a logo, the default icon is applied as the view background.
			iconView.setBackgroundResource(R.drawable.bank_default_icon);
		}

		// Empty names and ids leave the previous text in place, because bindCard turns missing
		// fields into empty strings.
		if (!CommonUtils.isEmptyString(bankName)) {
			cardTextView.setText(bankName);
		}

		if (!CommonUtils.isEmptyString(cardId)) {
			cardIdView.setText(cardId);
		}

		// Only two statuses change the text, and other values leave statusView as it was. An
		// "unbinding" card also hides the unbind view so it cannot be tapped again.
		if ("VERIFYING".equals(status)) {
			statusView.setText(context.getResources().getString(R.string.my_bankcard_status_verifying));
		} else if ("unbinding".equals(status)) {
			statusView.setText(context.getResources().getString(R.string.my_bankcard_status_unbinding));
			cancelView.setVisibility(View.GONE);
		}
	}

	private void bindJxCard(String logo, String bankName, String cardId, String electronicCardId) {
		// The electronic card id is shown in both states, spaced by formatCardNumber.
		electronicCardTextView.setText(formatCardNumber(electronicCardId));
		// A card with no id counts as unbound, so the add-card placeholder replaces the card info
		// block.
		if (CommonUtils.isEmptyString(cardId)) {
			nullContainer.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
		} else {
			nullContainer.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);

			if (!CommonUtils.isEmptyString(logo)) {
				ImageLoaderUtils.displayImage(AppConfig.getImageUrl(logo), logoView,
						iconOptions, context, imageHelper);
			} else {
				logoView.setImageResource(R.drawable.bank_default_icon);
			}

			cardIdView.setText(maskCardNumber(cardId));
			bankNameView.setText(bankName);
		}
	}

	/**
	 * Splits the id into groups of four joined by four spaces, with the last group holding the 1
	 * to 4 leftover characters. For example, "6222021234567890123" becomes "6222    0212    3456
	 * 7890    123", "12345678" becomes "1234    5678", and "123" stays "123".
	 */
	private CharSequence formatCardNumber(String cardId) {
		if (CommonUtils.isEmptyString(cardId)) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		String tempStr, suffixStr;
		boolean isEnd = false;
		String longstr = cardId;
		while (isEnd == false) {
			int len = longstr.length();
			if (len > 4) {
				tempStr = longstr.substring(0, 4);
				suffixStr = longstr.substring(4, len);
				sb.append(tempStr).append("    ");
				if (suffixStr.length() <= 4) {
					sb.append(suffixStr);
					isEnd = true;
				}
				longstr = suffixStr;
			} else {
				sb.append(longstr);
				isEnd = true;
			}
		}

		return sb.toString();
	}

	private CharSequence maskCardNumber(String cardId) {
		if (CommonUtils.isEmptyString(cardId)) {
			return "";
		}

		// A number that already contains '*' keeps at most six characters before its first '*' and
		// at most four after its last one. For example, "622202******1234" gives prefix "622202"
		// and suffix "1234", while "6222**12" gives "6222" and "12".
		if (cardId.contains("*")) {
			String prefix, suffix;
			int firstIndex = cardId.indexOf("*");
			int lastIndex = cardId.lastIndexOf("*");
			if (firstIndex >= 6) {
				prefix = cardId.substring(0, 6);
			} else {
				prefix = cardId.substring(0, firstIndex);
			}

			int len = cardId.length();
			if (len >= (lastIndex + 5)) {
				suffix = cardId.substring(len - 4, len);
			} else {
				suffix = cardId.substring(lastIndex + 1, len);
			}

			return prefix + "     ****     ****     " + suffix;
		} else {
			// An unmasked number shorter than six characters yields an empty string. Otherwise
			// "6222021234567890" gives "622202     ****     ****     7890".
			int len = cardId.length();
			if (len < 6) {
				return "";
			}

			return cardId.substring(0, 6) + "     ****     ****     " + cardId.substring(len - 4, len);
		}
	}

	private void initImageOptions() {
        // Both the YB and JX inflate paths call this; the null checks make it build the options
        // and listener only once. Loading, empty-URI and failed loads all show the default bank
        // icon, with memory and disk caching on.
        if (iconOptions == null) {
        	iconOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(context.getResources().getDrawable(R.drawable.bank_default_icon))
                    .showImageForEmptyUri(context.getResources().getDrawable(R.drawable.bank_default_icon))
                    .showImageOnFail(context.getResources().getDrawable(R.drawable.bank_default_icon))
                    .considerExifParams(true)
                    .build();
        }
        if (imageHelper == null) {
        	imageHelper = new FadeInImageListener();
        }
	}

	public void bindCard(BankCard card, String electronicCardId) {
		// Does nothing when both are missing, or for a Yeepay item without a card. A null card
		// with an electronic id uses JX-only views.
		if (card == null && (CommonUtils.isEmptyString(electronicCardId) || !"statusJXbankCard".equals(cardType))) {
			return;
		}
		if (card == null && !CommonUtils.isEmptyString(electronicCardId)) {
			nullContainer.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			electronicCardTextView.setText(formatCardNumber(electronicCardId));
		}else {
			// Missing fields become empty strings so the binders can test them with isEmptyString.
			String logo = CommonUtils.nullToEmpty(card.getLogo());
			String status = CommonUtils.nullToEmpty(card.getStatus());
			String bankName = CommonUtils.nullToEmpty(card.getBankName());
			String cardId = CommonUtils.nullToEmpty(card.getCardId());
			// An unknown card type binds nothing, which matches the layout that was never
			// inflated.
			if ("statusJXbankCard".equals(cardType)) {
				bindJxCard(logo, bankName, cardId, electronicCardId);
			} else if ("statusYBbankCard".equals(cardType)) {
				bindYbCard(logo, status, bankName, cardId);
			}
		}
	}

	public View getItemView() {
		return itemView;
	}

	public void setOnCardActionListener(OnCardActionListener l) {
		listener = l;
	}

	public static interface OnCardActionListener {
		public void onAction(int action);
	}
}
