/*
 * Supplies rows to a list-style AdapterView, one per app, each showing the name, a Glide-loaded
 * logo and a blinking install label. getView reuses recycled rows through the ViewHolder stored in
 * the view's tag, and builds a holder and looks up views only for a new row. Every call then
 * rebinds the name and logo for the requested position. This adapter sets no click listeners.
 */
package ir.lormeto.Changecolorphoto.splashexit.adapter;

import android.app.Activity;
import android.content.Context;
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

public class AppList_AdapterExit extends BaseAdapter {

    /**
     * The constructor replaces this list with the caller's list, and getCount and getView read
     * from it.
     */
    ArrayList<AppList> appLists = new ArrayList<AppList>();
    private static LayoutInflater inflater = null;
    private Activity activity;
    int width;

    public AppList_AdapterExit(Activity a, ArrayList<AppList> appLists) {
        this.activity = a;
        this.appLists = appLists;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return appLists.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the boxed position, not the AppList, so getItemAtPosition yields an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        width = this.activity.getResources().getDisplayMetrics().widthPixels;
        ViewHolder holder;


        // A null convertView means no row is free to recycle, so a new row is inflated and its
        // views are looked up once.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.list_appstore_exit, parent, false);
            holder = new ViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.imglogo);
            holder.nameView = (TextView) convertView.findViewById(R.id.txtname);
            holder.installView = (TextView) convertView.findViewById(R.id.txtInstall);

            // The blink animation is attached only when the row is created, and a recycled row
            // keeps the one it got then.
            holder.installView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));

            // Storing the holder in the tag is what lets the else branch skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(appLists.get(position).getAppName());
        // Calling into() on a reused ImageView replaces Glide's earlier request for it, so a
        // recycled row shows this position's logo, with the launcher icon until it arrives.
        Glide.with(this.activity).load(appLists.get(position).getAppImage()).centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .into(holder.logoView);
        System.gc();
        return convertView;
    }

    static class ViewHolder {
        ImageView logoView;
        TextView nameView;
        TextView installView;

    }

}
