/*
 * Shows an order summary in which each row displays a product's name, tax, quantity and amount
 * from PojoForSummaryList, with tax and amount prefixed by a rupee sign. Rows are read-only: there
 * are no listeners and no network calls.
 */
package net.talrolor.laksunventures.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.PojoClass.PojoForSummaryList;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

public class AdapterForSummaryList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Typeface typefaceRegular;
    List<PojoForSummaryList> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;


    String productId,userId;

    public AdapterForSummaryList(Context context, List<PojoForSummaryList> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = list;
        // Read from preferences once, at construction.
        userId =  PreferenceHandler.getPreferenceFromString(context, Myconstants.userId);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.summary_list_item, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final MyHolder myHolder = (MyHolder) holder;

        myHolder.textview_productName.setText(data.get(position).getName());
        // Tax and amount are shown as the model gives them, with a "₹ " prefix and no rounding;
        // for example a tax of "12.5" shows as "₹ 12.5".
        myHolder.textview_tax.setText("₹ "+data.get(position).getTax());
        myHolder.textview_qty.setText(data.get(position).getQty());
        myHolder.textview_amount.setText("₹ "+data.get(position).getAmount());

    }

    @Override
    public int getItemCount() {
        // data is the caller's list, so any change to it needs a notify call from whoever changes
        // it.
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{

        TextView textview_productName,textview_tax,textview_qty,textview_amount;

        public MyHolder(View itemView) {
            super(itemView);
            textview_productName = itemView.findViewById(R.id.textview_productName);
            textview_tax = itemView.findViewById(R.id.textview_tax);
            textview_qty = itemView.findViewById(R.id.textview_qty);
            textview_amount = itemView.findViewById(R.id.textview_amount);
        }
    }

}
