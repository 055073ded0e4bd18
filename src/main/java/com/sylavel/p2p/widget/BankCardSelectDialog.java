/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists bank cards and reports
 * the index of the tapped row. The dialog, list and adapter are built on the first showCards call
 * and reused afterwards; each call hands the new list to the adapter and refreshes it before
 * showing. A row tap passes its position to the ItemSelectListener, if one is set, and dismisses
 * the dialog; the cancel label only dismisses. The listener gets a position, not a card, so the
 * caller maps it back to the list it passed in.
 */
package com.sylavel.p2p.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.BankCard;
import com.sylavel.p2p.util.CommonUtils;

import java.util.List;

public class BankCardSelectDialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private Context context;
    private List<BankCard> cards;
    private Dialog dialog;
    private ListView listView;
    private TextView cancelView;
    private BankCardAdapter adapter;
    private ItemSelectListener listener;

    public BankCardSelectDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds the dialog on first use; later calls reuse the same Dialog and only refresh its data.
     */
    public void showCards(List<BankCard> bankCardList) {
        if (null == dialog) {
            initDialog();
        }
        // cards is still null when initDialog creates the adapter on the first call, so the list
        // reaches the adapter through setCards, and notifyDataSetChanged makes the ListView query
        // getCount again.
        this.cards = bankCardList;
        listView.requestFocus();
        adapter.setCards(cards);
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    private void initDialog() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(
                R.layout.list_dialog_layout,
                null);
        this.cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        this.cancelView.setOnClickListener(this);
        this.listView = (ListView) view.findViewById(R.id.lvList);
        // Created with the field's current value, which is null on the first showCards call;
        // getCount treats null as zero rows.
        adapter = new BankCardAdapter(context, cards);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);
        this.dialog = new Dialog(context,
                R.style.listDialogTheme);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setContentView(view);
        // Stretches the window to the screen width and anchors it to the bottom; the edited
        // attributes only take effect once they are written back with setAttributes.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Reports only the row position; the listener is optional, and the dialog closes whether or
     * not one is set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (listener != null) {
            listener.onItemSelected(position);
        }
        dialog.dismiss();
    }

    /**
     * Only the cancel label registers this listener, so any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the zero-based index of the tapped row in the list last given to showCards.
     */
    public interface ItemSelectListener {
        public void onItemSelected(int position);
    }

    /**
     * 银行卡列表Adapter
     *
     */
    class BankCardAdapter extends BaseAdapter {
        private Context context;
        private List<BankCard> cards;

        public BankCardAdapter(Context context, List<BankCard> cards) {
            this.context = context;
            this.cards = cards;
        }

        /**
         * A null list yields zero rows instead of failing.
         */
        @Override
        public int getCount() {
            return cards != null ? cards.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        /**
         * Every row reports id 0, so the position, not the id, identifies a card.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row only when none is recycled, caching its two TextViews in a
            // ViewHolder tag; a recycled row reuses the cached holder and skips findViewById.
            ViewHolder holder = null;
            if (null == convertView) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(
                        R.layout.bankid_list_item_dialog_layout, null);
                holder = new ViewHolder();
                holder.cardNoView = (TextView) convertView.findViewById(R.id.tvBankCardNo);
                holder.cardNameView = (TextView) convertView.findViewById(R.id.tvBankCardName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 银行卡信息
            BankCard card = (BankCard) getItem(position);
            // A null entry leaves a recycled row showing the text it held before.
            if (card != null) {
                // 显示卡号后四位
                String cardNoString = card.getCardNo();
                // Passes 6 and the length minus 4 as the mask range; for a 16-character number
                // that is 6 and 12.
                holder.cardNoView.setText(CommonUtils.maskString(cardNoString,
                        6, cardNoString.length() - 4));
                String cardNameString = card.getBankName();
                holder.cardNameView.setText(cardNameString);
            }
            return convertView;
        }

        /**
         * Only replaces the reference; the caller must still call notifyDataSetChanged, as
         * showCards does.
         */
        public void setCards(List<BankCard> cards) {
            this.cards = cards;
        }
    }

    // ListView Item的展示ViewHolder
    class ViewHolder {
        TextView cardNoView;
        TextView cardNameView;
    }
}
