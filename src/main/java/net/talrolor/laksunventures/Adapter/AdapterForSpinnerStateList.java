package net.talrolor.laksunventures.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import net.talrolor.laksunventures.PojoClass.PojoForStateList;
import net.talrolor.laksunventures.R;

/**
 * Spinner adapter showing the state names.
 */
public class AdapterForSpinnerStateList extends ArrayAdapter<String> {

    public AdapterForSpinnerStateList(Context context, ArrayList<PojoForStateList> data) {
        super(context, R.layout.spinner_item, R.id.textview_spinnerName);
        for (PojoForStateList state : data) {
            add(state.getStateName());
        }
    }
}
