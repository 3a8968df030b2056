/*
 * Shows transactions in a list, one row each with date, remark and amount. getView reuses rows
 * through a ViewHolder kept in the view tag, then picks the row's wording and colour from the
 * transaction's status. Debits read as a placed order in red, and every other status reads as a
 * credit in green. The adapter holds the very list it was given, so clearData empties the caller's
 * list as well.
 */
package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.model.Transaction;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class PassbookAdapter extends BaseAdapter {
    Context context;
    List<Transaction> items;


    public PassbookAdapter(Context context, List<Transaction> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the index of the first entry equal to the one at i, which is i itself when no
        // earlier entry compares equal.
        return items.indexOf(getItem(i));
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_transaction, null);
            holder = new ViewHolder();

            holder.txtDate = view.findViewById(R.id.txtDate);
            holder.txtRemark = view.findViewById(R.id.txtRemark);
            holder.txtAmount = view.findViewById(R.id.txtAmount);

            view.setAlpha(1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Transaction item = items.get(i);

        // DecimalFormat rounds the amount to at most two decimals, and the result is read back as
        // a float, so it formats with a decimal point whatever the device's locale. For example,
        // 99.999 formats as "100" and is shown as "100.0".
        float amount = Float.valueOf(item.getAmount());
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        float price = Float.valueOf(df.format(amount));

        // The comparison is exact and case-sensitive, so only "debit" takes this branch; any other
        // status, such as "Debit" or "credit", falls to the green branch.
        if (item.getStat().equals("debit")) {

            holder.txtRemark.setText("Your Placed Order");
            holder.txtAmount.setText(context.getResources().getString(R.string.rupees_symbole) + " " + price);
            holder.txtAmount.setTextColor(Color.RED);

        } else {

            // A remark of exactly "Shopping: Cashback" is shown alone. Any other remark gets the
            // sender appended, so remark "Transfer" from user "u1" reads "Transfer from u1".
            if (item.getRemark().equals("Shopping: Cashback")) {

                holder.txtRemark.setText("" + item.getRemark());

            } else {

                holder.txtRemark.setText(item.getRemark() + " from " + item.getFrom_user());

            }

            holder.txtAmount.setText(context.getResources().getString(R.string.rupees_symbole) + " " + price);
            holder.txtAmount.setTextColor(Color.GREEN);
        }

        // A null creation time shows as the text "null".
        holder.txtDate.setText("" + item.getCreated_at());

        return view;
    }

    public class ViewHolder {

        public TextView txtDate;
        public TextView txtRemark;
        public TextView txtAmount;


    }


    /**
     * Empties the list in place; because the adapter holds the same list object it was given, the
     * list the caller passed in is emptied too.
     */
    public void clearData() {

        items.clear();

    }


}
