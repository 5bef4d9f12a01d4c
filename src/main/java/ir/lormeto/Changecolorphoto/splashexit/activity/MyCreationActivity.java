/*
 * Lists the pictures found in the save folder in a grid, or shows a toast when there are none.
 */
package ir.lormeto.Changecolorphoto.splashexit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;
import android.widget.Toast;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.splashexit.adapter.MyPhotoGridAdapter;
import ir.lormeto.Changecolorphoto.splashexit.parser.Utils;

import java.io.File;

/**
 * Grid of the pictures saved in the "Change Color" folder, where MainActivity saves them.
 */
public class MyCreationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        GridView gridView = (GridView) findViewById(R.id.grid_my_creation);

        // listAllImages appends, so the list is cleared first.
        Utils.IMAGEALLARY.clear();
        // Fills Utils.IMAGEALLARY from the folder; the path must match the one the editors save
        // into.
        Utils.listAllImages(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Change Color"));
        if (Utils.IMAGEALLARY.size() > 0) {
            gridView.setAdapter(new MyPhotoGridAdapter(this, Utils.IMAGEALLARY));
        } else {
            // With no pictures no adapter is set, so the grid stays empty and only the toast
            // shows.
            Toast.makeText(this, "عکس یافت نشد..", Toast.LENGTH_LONG).show();
        }
    }
}
