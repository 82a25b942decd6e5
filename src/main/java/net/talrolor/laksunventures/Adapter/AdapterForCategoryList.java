package net.talrolor.laksunventures.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.talrolor.laksunventures.PojoClass.PojoForCategoryList;
import net.talrolor.laksunventures.R;

/**
 * Rows of category (or subcategory) names with their images; taps are reported through the
 * RecyclerTouchListener the fragment adds.
 */
public class AdapterForCategoryList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    private final ArrayList<PojoForCategoryList> data;

    public AdapterForCategoryList(Context context, ArrayList<PojoForCategoryList> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(inflater.inflate(R.layout.category_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        myHolder.textview_categoryName.setText(data.get(position).getName());
        // "All Products" has no image and keeps the layout's placeholder.
        if (data.get(position).getImage().length() != 0) {
            Glide.with(context).load(data.get(position).getImage()).into(myHolder.image_category);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView image_category;
        TextView textview_categoryName;

        public MyHolder(View itemView) {
            super(itemView);
            image_category = itemView.findViewById(R.id.image_category);
            textview_categoryName = itemView.findViewById(R.id.textview_categoryName);
        }
    }
}
