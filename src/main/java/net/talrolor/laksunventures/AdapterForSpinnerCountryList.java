package net.talrolor.laksunventures;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import net.talrolor.laksunventures.PojoClass.PojoForCountryList;

/**
 * Spinner adapter showing the country names.
 */
public class AdapterForSpinnerCountryList extends ArrayAdapter<String> {

    public AdapterForSpinnerCountryList(Context context, ArrayList<PojoForCountryList> data) {
        super(context, R.layout.spinner_item, R.id.textview_spinnerName);
        for (PojoForCountryList country : data) {
            add(country.getCountryName());
        }
    }
}
