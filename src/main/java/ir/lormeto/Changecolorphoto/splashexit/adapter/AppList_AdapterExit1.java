/*
 * Adapts a list of apps to an AdapterView, with rows from the list_appstore_exit1 layout showing
 * the name, logo and a blinking install label. getView inflates a row and caches its three views
 * in a ViewHolder tag only when nothing is recycled. After that it binds the name and starts a
 * cross-fading Glide load for the logo on every call. The list is the caller's own reference, so
 * the count follows it.
 */
package ir.lormeto.Changecolorphoto.splashexit.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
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

public class AppList_AdapterExit1 extends BaseAdapter {

    /**
     * The constructor swaps in the list it is given, and no copy is made.
     */
    ArrayList<AppList> appLists = new ArrayList<AppList>();
    private static LayoutInflater inflater = null;
    private Activity activity;
    int width;

    public AppList_AdapterExit1(Activity a, ArrayList<AppList> appLists) {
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
        // getItem hands back the position rather than the AppList, and getItemId uses the same
        // number.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        int height = metrics.heightPixels;
        ViewHolder holder;


        // A new row is inflated only when no recycled view is passed in, and its holder is created
        // alongside it.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.list_appstore_exit1, parent, false);
            holder = new ViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.imglogo);
            holder.nameView = (TextView) convertView.findViewById(R.id.txtname);
            holder.installView = (TextView) convertView.findViewById(R.id.txtInstall);

            // The animation is set at creation time only, so each row object blinks with the
            // animation it got when first built.
            holder.installView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));

            // The tag carries the holder, so a recycled row goes straight to the else branch
            // without a view lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Name and logo are rebound on every call, because a recycled row still shows the previous
        // position's data.
        holder.nameView.setText(appLists.get(position).getAppName());
        // Glide's into() on this ImageView supersedes any earlier load still pending for it, and
        // the placeholder covers the gap before the new image fades in.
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
