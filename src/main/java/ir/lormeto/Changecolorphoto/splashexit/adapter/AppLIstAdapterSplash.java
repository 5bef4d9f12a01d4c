/*
 * Builds RecyclerView rows for a list of apps, each card showing a name and a logo, and opens the
 * app's URL on tap. onCreateViewHolder inflates the row layout, and the holder finds its views and
 * wires one click listener. onBindViewHolder sets the text and starts a Glide image load for the
 * bound position. The app list comes from the constructor as a reference to the caller's list, and
 * both binding and clicks index into it.
 */
package ir.lormeto.Changecolorphoto.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.splashexit.parser.AppList;

import java.util.ArrayList;

public class AppLIstAdapterSplash extends RecyclerView.Adapter<AppLIstAdapterSplash.AppListViewHolder> {

    View view;
    /**
     * The constructor swaps in the caller's list, so the count and every lookup follow that list.
     */
    ArrayList<AppList> appLists = new ArrayList<AppList>();
    Context context;
    LayoutInflater layoutInflater;

    public AppLIstAdapterSplash(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
        // One inflater is created here and shared by every row built later.
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.appLists.size();
    }

    @Override
    public void onBindViewHolder(AppListViewHolder appListViewHolder, int position) {
        appListViewHolder.nameView.setText(this.appLists.get(position).getAppName());
        // Glide shows the launcher icon until the bitmap is ready, then center-crops the bitmap
        // into the logo view.
        Glide.with(this.context).load(this.appLists.get(position).getAppImage()).asBitmap().centerCrop().placeholder(R.mipmap.ic_launcher).into(appListViewHolder.logoView);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        view = this.layoutInflater.inflate(R.layout.list_appstore_splash1, viewGroup, false);
        AppListViewHolder appListViewHolder = new AppListViewHolder(view);

        return appListViewHolder;
    }


    class AppListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView logoView;
        CardView cardView;

        public AppListViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txtName);
            // Selecting the name view allows a marquee ellipsize set in the layout to scroll long
            // names.
            nameView.setSelected(true);
            logoView = (ImageView) itemView.findViewById(R.id.imgLogo);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            // This listener lives as long as the holder, across rebinds to different positions.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // The position comes from getAdapterPosition at click time, not at bind
                        // time, so the link matches the row the card shows now.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));

                    } catch (ActivityNotFoundException ex) {
                        // ACTION_VIEW fails with this exception when no installed app accepts the
                        // URI, and the user gets a long toast instead of a crash.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }
}
