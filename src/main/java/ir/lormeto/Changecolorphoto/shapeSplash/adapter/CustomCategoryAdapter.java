/*
 * Shows one icon per entry in ShapeSplashActivity.categoryID and lets the user switch the shape
 * category. A click writes the chosen category into ShapeSplashActivity.categoryIndex and into the
 * TouchImageView, refreshes the shape list that reads that index, and rebinds this list so the
 * selected icon changes. Positions map to categories as 1 - position, so position 0 selects
 * category 1 and position 1 selects category 0.
 */
package ir.lormeto.Changecolorphoto.shapeSplash.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity;

import static ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity.categoryID;
import static ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity.categoryIndex;
import static ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity.imageView;
import static ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity.selectedCategoryID;
import static ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity.shapeAdapter;
import static ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity.shapeID;
import static ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity.shapeRecyclerView;

public class CustomCategoryAdapter extends RecyclerView.Adapter<CustomCategoryAdapter.ItemHolder> {

    Context context;
    RecyclerView catRecView;

    public CustomCategoryAdapter(Context context,RecyclerView recyclerView){
        this.context=context;
        catRecView = recyclerView;
    }

    @Override
    public CustomCategoryAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItem = layoutInflater.inflate(R.layout.shape_splash_category_item,parent,false);

        return new ItemHolder(listItem);
    }

    @Override
    public int getItemCount() {
        return ShapeSplashActivity.categoryID.length;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        Glide.with(context).load(categoryID[position]).fitCenter().into(holder.categoryItem);

        holder.categoryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // categoryIndex must be set before shapeAdapter is notified, because its count and
                // bindings read this value.
                categoryIndex = 1-position;
                imageView.lastCatIndex = categoryIndex;
                shapeAdapter.notifyDataSetChanged();
                shapeRecyclerView.scrollToPosition(shapeID[categoryIndex].length-1);

                // -1 means no shape is picked in the new category. Under that value, init uses the
                // category's first shape, and the shape adapter frames no item.
                imageView.lastPosIndex = -1;
                // Rebinding this list lets the check below move the selected icon to the clicked
                // item.
                notifyDataSetChanged();
            }
        });
        // Uses the same 1 - position mapping. This second Glide load into the same button replaces
        // the plain icon requested above.
        if(imageView.lastCatIndex==1-position)
            Glide.with(context).load(selectedCategoryID[position]).fitCenter().into(holder.categoryItem);
    }

    public class ItemHolder extends RecyclerView.ViewHolder{
        ImageButton categoryItem;

        public ItemHolder(View itemView) {
            super(itemView);

            categoryItem = itemView.findViewById(R.id.categoryItem);
        }
    }
}
