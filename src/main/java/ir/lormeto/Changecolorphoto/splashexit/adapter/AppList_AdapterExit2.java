/*
 * Feeds an AdapterView with app rows from the list_appstore_exit22 layout, each showing the app
 * name, a Glide-loaded logo and a blinking install label. Rows are recycled through a ViewHolder
 * kept in the view's tag, so views are looked up only when a row is first inflated. Every getView
 * call then binds the requested position's name and logo. Unlike the sibling adapters, it keeps no
 * inflater field and inflates through LayoutInflater.from on the activity.
 */
package ir.lormeto.Changecolorphoto.splashexit.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.splashexit.parser.AppList;

import java.util.ArrayList;
import java.util.Random;

public class AppList_AdapterExit2 extends BaseAdapter {

    /**
     * This holds the caller's list reference, set in the constructor, and both the count and the
     * binding read from it.
     */
    private ArrayList<AppList> appLists = new ArrayList<AppList>();
    private Activity activity;

    private double min = 4.3;
    private double max = 4.9;
    private double randomValue;


    /**
     * Only the activity and the list are stored here, and the activity provides the inflater,
     * resources and the Glide lifecycle.
     */
    public AppList_AdapterExit2(Activity a, ArrayList<AppList> appLists) {
        this.activity = a;
        this.appLists = appLists;
    }

    @Override
    public int getCount() {
        return appLists.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is returned in place of the AppList, and the item id is that same number.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Resources resources = this.activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        ViewHolder holder;


        // When convertView is null the row layout is inflated, and the three child views are found
        // once and cached.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.list_appstore_exit22, parent, false);
            holder = new ViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.imglogo);
            holder.nameView = (TextView) convertView.findViewById(R.id.txtname);
            holder.installView = (TextView) convertView.findViewById(R.id.txtInstall);

            // The blink animation is attached once, when the row is built, and stays with that row
            // object through recycling.
            holder.installView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));

            // The holder goes into the tag, and the else branch reads it back for recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call, new or recycled, so stale text from the row's previous
        // position is overwritten.
        holder.nameView.setText(appLists.get(position).getAppName());
        // Glide replaces any pending load on this ImageView, shows the launcher icon until the
        // image is ready, then cross-fades it in.
        Glide.with(this.activity).load(appLists.get(position).getAppImage()).centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .into(holder.logoView);
        String s;
        Random rand = new Random();
        for (int i = 0; i < appLists.size(); i++) {
            randomValue = min + (max - min) * rand.nextDouble();
           s = String.format("%.1f", randomValue);
            Log.d("GifHeaderParser", "getView: string " + s);
            if(s.equals("4.8")){

            }else if(s.equals("4.7")){
            }
            else if(s.equals("4.6")){

            }
            else if(s.equals("4.5")){

            }
            else if(s.equals("4.4")){

            }
            else if(s.equals("4.3")){

            }else{

            }

        }
        System.gc();
        return convertView;
    }

    /**
     * The static nested holder keeps no reference to the adapter, only the row's three views.
     */
    static class ViewHolder {
        ImageView logoView;
        TextView nameView;
        TextView installView;
    }
}
