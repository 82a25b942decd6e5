/*
 * Lists a user's past orders in a RecyclerView. Each row shows the transaction, date, item count,
 * total, booking type and delivery address. Tapping the images control turns the order's image
 * list into a JSON string and opens the image viewer with it. Tapping the row replaces the main
 * content frame with a details fragment for that booking. This goes through the fragment manager
 * of the static OrderHistoryFragment.fragment, which must be attached at that moment.
 */
package net.talrolor.laksunventures.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.talrolor.laksunventures.Activity.ViewImageActivity;
import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Fragments.OrderHistoryDetailsFragment;
import net.talrolor.laksunventures.Fragments.OrderHistoryFragment;
import net.talrolor.laksunventures.PojoClass.PojoForOrderHistory;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

public class AdapterForOrderHistory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this default with the caller's list by reference. Changes made
     * elsewhere to that list show up here once the adapter is notified or rebound.
     */
    List<PojoForOrderHistory> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    Gson gson = new Gson();
    String userId,productId;

    public AdapterForOrderHistory(Context context, List<PojoForOrderHistory> data){
        this.context = context;
        inflater= LayoutInflater.from(context);
        this.data = data;

        userId = PreferenceHandler.getPreferenceFromString(context, Myconstants.userId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( final ViewGroup parent, int viewType) {

        View view= inflater.inflate(R.layout.order_history_list_item,parent,false);
        MyHolder holder;

        holder=new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {

        final MyHolder myHolder= (MyHolder) holder;

        myHolder.textview_transactionId.setText(data.get(position).getTransactionNo());
        myHolder.textview_date.setText(data.get(position).getDate());
        myHolder.textview_totalItems.setText(data.get(position).getItemCount());
        // Adds the "Rs." prefix to the raw total, so a total of "250" shows as "Rs.250".
        myHolder.textview_grandTotal.setText("Rs."+data.get(position).getGrandTotal());
        myHolder.textview_bookingType.setText(data.get(position).getBookingType());
        myHolder.textview_deliveryAddress.setText(data.get(position).getAddress1()+","+
                data.get(position).getAddress2()+","+data.get(position).getCity()+","+data.get(position).getPincode());

        // The match ignores case, so "self pickup" also hides the time, showing "----" because a
        // pickup has no delivery slot.
        if(data.get(position).getBookingType().equalsIgnoreCase("Self Pickup"))
        {
            myHolder.textview_time.setText("----");
        }else{
            myHolder.textview_time.setText(data.get(position).getTime());

        }

        // Only an empty string hides the view-image control and shows "--". Any other value, "0"
        // included, shows the count and the control.
        if(!data.get(position).getImageCount().equalsIgnoreCase(""))
        {
            myHolder.textview_imageCount.setText(data.get(position).getImageCount());
            myHolder.viewImage.setVisibility(View.VISIBLE);

        }else{
            myHolder.textview_imageCount.setText("--");
            myHolder.viewImage.setVisibility(View.GONE);

        }

        myHolder.viewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Gson writes the images as a JSON array of strings, for example
                // ["a.jpg","b.jpg"]. The viewer receives it as one string extra along with "from"
                // set to "history".
                String pojovalue = gson.toJson(data.get(position).getImages(), new TypeToken<ArrayList<String>>() {
                }.getType());
                Intent intent = new Intent(context, ViewImageActivity.class);
                intent.putExtra("arrayListImages", pojovalue);
                intent.putExtra("from","history");
                context.startActivity(intent);
            }
        });


        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the booking id is passed; the details fragment receives it through its
                // arguments.
                Bundle args = new Bundle();
                args.putString("bookingId", data.get(position).getBookingId());
                OrderHistoryDetailsFragment orderHistoryDetailsFragment = new OrderHistoryDetailsFragment();
                orderHistoryDetailsFragment.setArguments(args);
                // The static fragment's manager is used because the adapter itself holds only a
                // Context.
                FragmentTransaction ft = OrderHistoryFragment.fragment.getFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, orderHistoryDetailsFragment);
                // Adds the replacement to the back stack, so Back pops the details fragment and
                // shows the order list again.
                ft.addToBackStack(null);
                // commitAllowingStateLoss commits even after the activity has saved its state, in
                // which case the transaction can be lost if that state is later restored.
                ft.commitAllowingStateLoss();
            }
        });


    }




    /**
     * Caches the row's views once, so binding does not repeat findViewById calls.
     */
    class MyHolder extends RecyclerView.ViewHolder{

        TextView textview_transactionId,textview_date,textview_time,textview_totalItems,
                textview_grandTotal,textview_deliveryAddress,textview_bookingType;
        LinearLayout layout_main;
        TextView textview_imageCount;
        ImageView viewImage;

        public MyHolder(View itemView) {
            super(itemView);
            textview_transactionId=itemView.findViewById(R.id.textview_transactionId);
            textview_date=itemView.findViewById(R.id.textview_date);
            textview_time=itemView.findViewById(R.id.textview_time);
            textview_totalItems=itemView.findViewById(R.id.textview_totalItems);
            textview_grandTotal=itemView.findViewById(R.id.textview_grandTotal);
            textview_deliveryAddress=itemView.findViewById(R.id.textview_deliveryAddress);
            textview_bookingType=itemView.findViewById(R.id.textview_bookingType);
            layout_main=itemView.findViewById(R.id.layout_main);
            textview_imageCount=itemView.findViewById(R.id.textview_imageCount);
            viewImage=itemView.findViewById(R.id.viewImage);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
