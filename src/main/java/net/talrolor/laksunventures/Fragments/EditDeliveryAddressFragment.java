package net.talrolor.laksunventures.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import net.talrolor.laksunventures.Activity.AddNewAddressActivity;
import net.talrolor.laksunventures.Adapter.AdapterForEditAddressList;
import net.talrolor.laksunventures.PojoClass.PojoForEditDeliveryAddress;
import net.talrolor.laksunventures.R;

/**
 * Lists the user's saved addresses to edit or delete, and adds new ones. The list is loaded and
 * shown by AdapterForEditAddressList through the static fields below.
 */
public class EditDeliveryAddressFragment extends Fragment {

    public static Fragment fragment;
    public static ProgressWheel progressWheel;
    public static ArrayList<PojoForEditDeliveryAddress> arrayListDeliveryAddress = new ArrayList<>();
    public static RecyclerView recyclerview_addressList;
    TextView textview_addNewAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_delivery_address, container, false);
        fragment = this;
        progressWheel = view.findViewById(R.id.progressWheel);
        recyclerview_addressList = view.findViewById(R.id.recyclerview_addressList);
        textview_addNewAddress = view.findViewById(R.id.textview_addNewAddress);

        jsonCallForGetDeliverAddress();

        textview_addNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), AddNewAddressActivity.class), 3);
            }
        });
        return view;
    }

    private void jsonCallForGetDeliverAddress() {
        new AdapterForEditAddressList(getActivity(), arrayListDeliveryAddress).jsonCallForGetDeliverAddress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload the list after an address was added or edited
        if (requestCode == 3 && data != null) {
            jsonCallForGetDeliverAddress();
        }
    }
}
