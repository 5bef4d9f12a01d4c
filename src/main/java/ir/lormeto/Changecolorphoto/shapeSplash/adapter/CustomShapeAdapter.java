/*
 * Lists the shapes of the current category and applies a picked shape to the TouchImageView
 * through its public fields. Picking a different shape resets colours, stores the new indexes,
 * recentres the shape, reloads the mask, spot and outline from ShapeSplashActivity's arrays,
 * resets size and rotation, and redraws. Clicking the selected shape again swaps the shader and
 * the background, so colour and gray trade sides. The selected item gets a hover frame layered
 * over its icon.
 */
package ir.lormeto.Changecolorphoto.shapeSplash.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity;

import static ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity.bitmapGray;
import static ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity.bitmapMain;
import static ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity.categoryIndex;
import static ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity.imageView;
import static ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity.shapeButtonID;
import static ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity.shapeID;
import static ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity.shapeViewID;

public class CustomShapeAdapter extends RecyclerView.Adapter<CustomShapeAdapter.ItemHolder> {

    Context context;
    RecyclerView mRecyclerView;

    public CustomShapeAdapter(Context context, RecyclerView mRecyclerView) {
        this.context = context;
        this.mRecyclerView = mRecyclerView;
    }

    @Override
    public CustomShapeAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItem = layoutInflater.inflate(R.layout.shape_splash_shape_item, parent, false);

        return new ItemHolder(listItem);
    }

    @Override
    public int getItemCount() {
        // The count follows categoryIndex, so the category adapter must notify this adapter after
        // changing it.
        return ShapeSplashActivity.shapeID[categoryIndex].length;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        Glide.with(context).load(shapeButtonID[categoryIndex][position]).fitCenter().into(holder.shapeItem);
        holder.shapeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a shape is clicked, hover stays on for the rest of this adapter's use, so
                // the framed item is then always shown.
                if (!imageView.hover)
                    imageView.hover = true;

                imageView.setImageResource(shapeID[categoryIndex][position]);

                // A different category or a different position counts as a new shape.
                if (imageView.lastCatIndex != categoryIndex || imageView.lastPosIndex != position) {
                    //reset variables
                    imageView.paint.setShader(imageView.colorShader);
                    imageView.setImageBitmap(bitmapGray);
                    imageView.grayOutside = true;

                    //change id's
                    imageView.lastCatIndex = categoryIndex;
                    imageView.lastPosIndex = position;

                    // The indexes are updated first, so the rebind moves the hover frame to this
                    // item.
                    notifyDataSetChanged();
                    imageView.resetLast();

                    //creat bitmaps
                    imageView.mask = BitmapFactory.decodeResource(context.getResources(), shapeID[categoryIndex][position]);
                    imageView.spot = BitmapFactory.decodeResource(context.getResources(), shapeID[categoryIndex][position]).copy(Bitmap.Config.ALPHA_8, true);
                    imageView.svgId = shapeViewID[categoryIndex][position];
                    // The mask width resets the size to the shape's native width.
                    imageView.wMask = imageView.mask.getWidth();
                    imageView.mRotationDegree = 0;
                    imageView.canvasMask = new Canvas(imageView.maskContainer);
                    imageView.invalidate();
                } else {
                    //same shape clicked again: swap colored and gray sides
                    if (imageView.grayOutside) {
                        imageView.paint.setShader(imageView.grayShader);
                        imageView.setImageBitmap(bitmapMain);
                    } else {
                        imageView.paint.setShader(imageView.colorShader);
                        imageView.setImageBitmap(bitmapGray);
                    }
                    imageView.invalidate();
                    imageView.grayOutside = !imageView.grayOutside;
                }
            }
        });

        // Overlays the hover frame on the selected item. The Glide request above is cleared first,
        // so that it cannot finish later and replace the frame.
        if (imageView.hover && imageView.lastPosIndex == position) {
            Glide.clear(holder.shapeItem);
            Resources res = context.getResources();
            // LayerDrawable draws its layers in order, so the hover frame sits on top of the shape
            // icon.
            Drawable drawable = new LayerDrawable(new Drawable[]{ResourcesCompat.getDrawable(res, shapeButtonID[categoryIndex][position], null),
                    ResourcesCompat.getDrawable(res, R.drawable.hover1, null)});
            holder.shapeItem.setImageDrawable(drawable);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        ImageButton shapeItem;

        public ItemHolder(View itemView) {
            super(itemView);

            shapeItem = itemView.findViewById(R.id.shapeItem);
        }
    }
}
