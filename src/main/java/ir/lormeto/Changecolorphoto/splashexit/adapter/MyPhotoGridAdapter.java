/*
 * Shows saved photo file paths as a two-column grid of tiles, each with a tap-to-enlarge image, a
 * share button and a delete button. getView sizes each new tile from the screen metrics and
 * attaches the image click listener once, since that listener resolves its position from the grid
 * when tapped. Share and delete listeners are replaced on every bind and capture that call's
 * position. Deleting removes the file and its list entry, asks the media scanner to rescan the
 * path, and refreshes the grid. All of this works on the static filepath list, which every
 * instance of the adapter shares.
 */
package ir.lormeto.Changecolorphoto.splashexit.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.splashexit.parser.Utils;

import java.io.File;
import java.util.ArrayList;

public class MyPhotoGridAdapter extends BaseAdapter {

    Activity activity;
    LayoutInflater inflater;
    /**
     * The field is static, so each new adapter overwrites it for all instances and for the dialogs
     * already showing. It holds the caller's list itself, not a copy.
     */
    public static ArrayList<String> filepath = new ArrayList<String>();


    public MyPhotoGridAdapter(Activity a, ArrayList<String> filepath) {
        this.activity = a;
        MyPhotoGridAdapter.filepath = filepath;
    }

    @Override
    public int getCount() {
        return filepath.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Holder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.gridphoto, parent, false);
            holder = new Holder();
            // The tile takes half the screen width and height divided by 2.3; for a 1080x1920
            // screen that gives 540 by 834, since 1920 / 2.3 = 834.78 and the int cast truncates
            // it.
            convertView.setLayoutParams(new AbsListView.LayoutParams((width / 2), (int) (height / 2.3)));


            holder.imageView = (ImageView) convertView.findViewById(R.id.imgIcon);
            // setClipToOutline exists from Lollipop (API 21) on, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.imageView.setClipToOutline(true);
            }
            // Set only when the row is inflated, so it asks the grid for the position the row
            // shows now; a recycled row has moved to another position.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialog builder = new Dialog(activity,android.R.style.Theme_Translucent);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // Multiplying by 1.0 and casting back gives the full screen size, which makes
                    // the dialog window cover the whole display.
                    int height = (int) (displayMetrics.heightPixels*1.0);
                    int width = (int) (displayMetrics.widthPixels*1.0);
                    builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    builder.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    builder.setContentView(R.layout.fullscreenimage);
                    builder.getWindow().setLayout(width, height);
                    // A tap outside the image area closes the enlarged view.
                    builder.setCanceledOnTouchOutside(true);
                    ImageView imgDisplay = (ImageView) builder.findViewById(R.id.imgDisplay);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imgDisplay.setClipToOutline(true);
                    }
                    imgDisplay.setImageURI(Uri.parse(filepath.get(((AdapterView<?>) parent).getPositionForView(v))));
                    builder.show();
                }
            });
            holder.deleteView = (ImageView) convertView.findViewById(R.id.imgDelete);
            holder.shareView = (ImageView) convertView.findViewById(R.id.imgShare);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // This listener is set again on every bind, so the final position it captures always
        // matches the row as bound now.
        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The shared text is the app name with Utils.app_link appended, and the image is
                // attached as a file URI stream.
                intent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.app_name) + Utils.app_link);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filepath.get(position))));
                // The chooser lets the user pick a target app each time instead of reusing a
                // default.
                activity.startActivity(Intent.createChooser(intent, "Share Image using"));
            }
        });

        // The delete listener is rebound on every getView call for the same reason as share: it
        // captures the current position.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("می خواهید عکس را حذف کنید؟");
                builder.setPositiveButton("حذف", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The path is read by the position captured at bind time; removal below
                        // shifts later entries down by one.
                        File fdelete = new File(filepath.get(position));
                        if (fdelete.exists()) {
                            fdelete.delete();
                        }
                        // The entry is removed even when the file no longer existed, so the grid
                        // always drops the tile.
                        filepath.remove(position);
                        // The scan request for the deleted path lets the media store notice the
                        // file is gone, so galleries stop listing it.
                        activity.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(fdelete)
                        ));

                        // Rebinding after the removal gives every visible row fresh share and
                        // delete listeners. In a list of 3, deleting position 1 moves the old
                        // position 2 to 1, and its listeners then capture 1.
                        MyPhotoGridAdapter.this.notifyDataSetChanged();
                        // The toast appears only when the last photo has been deleted.
                        if (filepath.size() == 0) {

                            Toast.makeText(activity, "عکس یافت نشد..", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Cancel only closes the dialog and leaves the file and the list unchanged.
                builder.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // The image is loaded from the file path as a bitmap on every bind, replacing whatever a
        // recycled tile showed before.
        Glide.with(this.activity).load(filepath.get(position)).asBitmap().into(holder.imageView);

        System.gc();

        return convertView;
    }

    /**
     * The holder caches the tile's three image views, so recycled tiles skip findViewById.
     */
    private static class Holder {
        ImageView imageView;
        ImageView deleteView;
        ImageView shareView;
    }


}
