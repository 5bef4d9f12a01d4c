/*
 * Shows a RecyclerView list of apps, each row a card with the app's name and a Glide-loaded logo,
 * and opens the app's link when its card is tapped. onCreateViewHolder inflates a row and builds
 * its holder, which looks up the views and sets the click listener once per holder.
 * onBindViewHolder then fills the name and logo for each position. The constructor keeps the
 * caller's list rather than a copy, so binding and clicks read whatever that list holds at the
 * time.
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

public class AppLIstAdapterShare extends RecyclerView.Adapter<AppLIstAdapterShare.AppListViewHolder> {


    /**
     * The constructor replaces this empty list with the caller's list, and its size is the item
     * count.
     */
    ArrayList<AppList> appLists = new ArrayList<AppList>();
    Context context;
    LayoutInflater layoutInflater;
    View view;

    /**
     * The inflater is built once from the context here and reused for every row that
     * onCreateViewHolder creates.
     */
    public AppLIstAdapterShare(Context c,ArrayList<AppList> appLists) {
        this.context=c;
        this.appLists=appLists;
        this.layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.appLists.size();
    }

    @Override
    public void onBindViewHolder(AppListViewHolder appListViewHolder, int position) {

        appListViewHolder.nameView.setText(this.appLists.get(position).getAppName());
        // The launcher icon shows while the logo loads, and centerCrop fills the ImageView,
        // cropping whatever does not fit its shape.
        Glide.with(this.context).load(this.appLists.get(position).getAppImage()).asBitmap()
                .centerCrop().placeholder(R.mipmap.ic_launcher).into(appListViewHolder.logoView);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        view=this.layoutInflater.inflate(R.layout.list_appstore_share,viewGroup,false);
        AppListViewHolder appListViewHolder= new AppListViewHolder(view);
        return appListViewHolder;
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView logoView;
        CardView cardView;


        public AppListViewHolder(View itemView) {
            super(itemView);

            nameView= (TextView) itemView.findViewById(R.id.txtName);
            // A selected TextView is what lets a marquee-ellipsized name scroll, if the row layout
            // asks for that.
            nameView.setSelected(true);
            logoView= (ImageView) itemView.findViewById(R.id.imgLogo);

            cardView = (CardView) itemView.findViewById(R.id.card_view);
            // The listener is set once per holder and is not replaced on rebind, so it must look
            // up its row when tapped.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // getAdapterPosition is read at tap time, so a holder reused for another
                        // row opens the link of the row it shows now.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException ex) {
                        // This runs when no installed app can handle the view intent for the link.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }
}
