/*
 * Lists saved delivery addresses as single-choice radio buttons. Tapping one stores its position
 * and redraws the list so only that row is checked. It also copies the address's fields into
 * static fields on DeliveryAddressFragment, where the selection is kept. The edit and delete
 * controls of the shared row layout are hidden.
 */
package net.talrolor.laksunventures.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.talrolor.laksunventures.Fragments.DeliveryAddressFragment;
import net.talrolor.laksunventures.PojoClass.PojoForEditDeliveryAddress;
import net.talrolor.laksunventures.R;

public class AdapterForSelectDeliveryAddres extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Typeface typefaceRegular;
    List<PojoForEditDeliveryAddress> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * -1 matches no position, so at first no radio button is checked.
     */
    private int lastSelectedPosition = -1;

    String addressId;

    public AdapterForSelectDeliveryAddres(Context context, List<PojoForEditDeliveryAddress> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.edit_address_list_item, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder = (MyHolder) holder;

        // The row layout includes edit, delete, a divider and a separate address block. These are
        // hidden so the whole address shows only as the radio button's text.
        myHolder.image_delete.setVisibility(View.GONE);
        myHolder.image_edit.setVisibility(View.GONE);
        myHolder.view1.setVisibility(View.GONE);
        myHolder.layout_address.setVisibility(View.GONE);
        // Builds one multi-line label, for example "Name\nLine1\nLine2,City,State - PIN\nPh:
        // number".
        myHolder.radio_address.setText(data.get(position).getName() +"\n"+ data.get(position).getAddress1() +"\n"+ data.get(position).getAddress2()  +","+ data.get(position).getCity()
        +","+ data.get(position).getState() +" - "+ data.get(position).getPincode() +"\nPh: "+ data.get(position).getPhoneNumber());


        myHolder.radio_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full refresh rebinds every row, so the check at the end of bind clears the
                // previously selected radio.
                lastSelectedPosition = position;
                notifyDataSetChanged();

                // These are static fields, so the most recent tap overwrites whatever was selected
                // before.
                DeliveryAddressFragment.getAddressId = data.get(position).getAddressId();
                DeliveryAddressFragment.getName = data.get(position).getName();
                DeliveryAddressFragment.getEmailId = data.get(position).getEmailId();
                DeliveryAddressFragment.getPhoneNumber = data.get(position).getPhoneNumber();
                DeliveryAddressFragment.getAddress1 = data.get(position).getAddress1();
                DeliveryAddressFragment.getAddress2 = data.get(position).getAddress2();
                DeliveryAddressFragment.getCity = data.get(position).getCity();
                DeliveryAddressFragment.getState = data.get(position).getState();
                DeliveryAddressFragment.getCountry = data.get(position).getCountry();
                DeliveryAddressFragment.getPincode = data.get(position).getPincode();
            }
        });

        // Set on every bind because a recycled radio button keeps the checked state of the row it
        // last showed.
        myHolder.radio_address.setChecked(lastSelectedPosition == position);



    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{

        TextView textview_name,textview_address1,textview_address2,textview_phoneNumber;
        ImageView image_delete,image_edit;
        View view1;
        RelativeLayout layout_address;
        RadioButton radio_address;

        public MyHolder(View itemView) {
            super(itemView);
            radio_address = itemView.findViewById(R.id.radio_address);
            textview_name = itemView.findViewById(R.id.textview_name);
            image_delete = itemView.findViewById(R.id.image_delete);
            image_edit = itemView.findViewById(R.id.image_edit);
            textview_address1 = itemView.findViewById(R.id.textview_address1);
            textview_address2 = itemView.findViewById(R.id.textview_address2);
            textview_phoneNumber = itemView.findViewById(R.id.textview_phoneNumber);
            view1 = itemView.findViewById(R.id.view1);
            layout_address = itemView.findViewById(R.id.layout_address);



        }
    }

}
