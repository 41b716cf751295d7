/*
 * Activity that lists the files in the app's thumbs directory in a grid, sorted by
 * FileDateComparator, with click and delete handling done by listeners built here. onCreate
 * creates a process-wide static BitmapLoader sized from the memory class. loadThumbnails then
 * fills the grid, or shows a usage toast and finishes when there are no files. Scroll position
 * goes through the instance state bundle, and a result for request code 1 reloads the list. Static
 * helpers derive a display date and a base name from thumbnail file names.
 */
package com.mobile.bizo.videolibrary;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.slowmotion.videoslow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import xavier.lib.XavierAPI;

public class GalleryActivity extends BaseMusicActivity {
    public GalleryActivity() {
        new Random();
    }

    /**
     * Static and created only once, so the cache size and sample-size settings from the first
     * activity instance stay for the whole process.
     */
    static BitmapLoader thumbCache;

    /**
     * Thumb width is 45% of the display width and height is 0.625 of that: a 1080 px display gives
     * 486 x 303.
     */
    private Point computeThumbSize() {
        int screenW = getWindowManager().getDefaultDisplay().getWidth();
        final float widthFraction = 0.45f;
        int w = (int)(screenW * widthFraction);
        int h = (int)(w * 0.625f);
        return new Point(w, h);
    }

    private File[] thumbFiles;
    private GalleryAdapter adapter;
    private GridView gridView;
    private ViewGroup mainLayout;
    protected LinearLayout adContainer;
    /**
     * First visible grid position, restored from the bundle and applied with setSelection when the
     * grid is filled.
     */
    int listScrollPosition;

    @Override
    protected final void applyBackground() {
        VideoLibraryApp videoApp = (VideoLibraryApp)getApplication();
        videoApp.showCachedBackground(mainLayout, R.drawable.gallery_background);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.gallery_layout);

        // Requests an interstitial ad before the views are looked up.
        XavierAPI.showInterstitial(this);

        mainLayout = (ViewGroup)findViewById(R.id.gallery_mainLayout);
        super.onCreate(savedInstanceState);

        int memoryClass = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The cache is memoryClass/8 MB with a 6 MB floor: a memory class of 64 gives 8 MB, and 32
        // gives 4, which is raised to 6 MB.
        int cacheSize = Math.max(6, memoryClass / 8) * 1024 * 1024;

        if (thumbCache == null) {
            thumbCache = new BitmapLoader(this, cacheSize);

            Point thumbSize = computeThumbSize();

            final int thumbWidth = thumbSize.x;

            // The pixel budget is a ninth of the cache bytes, about 932067 for 8 MB, so roughly
            // nine decoded thumbnails fit in the cache.
            thumbCache.setSampleSizeCalculator(new FittingSampleSizeCalculator(this, thumbWidth,
                    cacheSize * 1.0f / 9));
        }

        if (savedInstanceState != null) {
            int position = savedInstanceState.getInt("listScrollPosition", 0);
            listScrollPosition = position;
        }

        adContainer = (LinearLayout)findViewById(R.id.gallery_ad_container);
        // The ad container starts hidden.
        adContainer.setVisibility(View.GONE);
        if (!BatchFrameDumper.isFullVersion(this)) {
        }

        loadThumbnails();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (gridView != null) {
            final int position = getScrollPosition();
            outState.putInt("listScrollPosition", position);
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id, Bundle args) {
        Dialog dialog;
        switch (id) {
            // The positive button here is a placeholder; onPrepareDialog replaces it each time so
            // it acts on the current item.
            case 11:
                dialog = new AlertDialog.Builder(GalleryActivity.this)
                        .setTitle(R.string.gallery_missing_video_title)
                        .setMessage(R.string.gallery_missing_video_message)
                        .setPositiveButton(android.R.string.yes, null)
                        .setNegativeButton(android.R.string.no, null).create();
                break;

            default:
                dialog = super.onCreateDialog(id, args);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        switch (id) {
            case 11: {
                // args must carry the thumbnail under "thumb"; the new positive button binds a
                // ThumbDeleteListener to that item.
                String item = args.getString("thumb");
                AlertDialog videoDialog = (AlertDialog)dialog;
                videoDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                      getResources().getString(android.R.string.yes),
                                      new ThumbDeleteListener(this, item));
                break;
            }

            default:
                super.onPrepareDialog(id, dialog, args);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rescans the thumbs directory after the activity started with request code 1 returns.
        if (requestCode == 1) {
            loadThumbnails();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Nothing cancels loading at present.
    private boolean isCancelled() {
        return false;
    }

    @SuppressLint("NewApi")
    final boolean loadThumbnails() {
        isCancelled();

        File outputRoot = AppUtils.getThumbsDirectory(this);
        // listFiles gives null when the directory cannot be listed, which is turned into an empty
        // array so the empty branch below runs.
        thumbFiles = outputRoot.listFiles();
        thumbFiles = (thumbFiles != null ? thumbFiles : new File[0]);

        Arrays.sort(thumbFiles, new FileDateComparator(this));

        if (thumbFiles.length > 0) {
            List<GalleryItem> thumbs = new ArrayList<GalleryItem>(thumbFiles.length);
            for (File thumb : thumbFiles) {
                thumbs.add(new GalleryItem(thumb));
            }

            gridView = (GridView)findViewById(R.id.galleryView);
            int height = getWindowManager().getDefaultDisplay().getHeight();
            // Vertical spacing is 1% of the display height: 1920 px gives 19.
            gridView.setVerticalSpacing((int)(0.01f * height));

            Point thumbSize = computeThumbSize();
            adapter = new GalleryAdapter(this, thumbSize, thumbs);
            // The click listener gets the same list as the adapter, so grid positions map to the
            // same items.
            gridView.setOnItemClickListener(new GalleryItemClickListener(this, thumbs));

            if (!BatchFrameDumper.isFullVersion(this)) {
                VideoLibraryApp application = (VideoLibraryApp)getApplication();
            }

            gridView.setAdapter(adapter);
            // A saved position is applied only while it is in range: a saved 12 with 10 files
            // leaves the grid at the top.
            if (listScrollPosition < thumbFiles.length) {
                gridView.setSelection(listScrollPosition);
            }

            return true;
        } else {
            final String usage = getString(R.string.gallery_no_videos_and_hint,
                                           getString(R.string.main_start0),
                                           getString(R.string.main_start1));

            Toast.makeText(getApplicationContext(), usage, Toast.LENGTH_LONG).show();

            // With nothing to show, the activity finishes after the usage toast.
            finish();

            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isCancelled();
        super.onDestroy();
    }

    /**
     * Reads year, month and day from characters 0-3, 5-6 and 8-9 of the stripped name and formats
     * them zero-padded; the separators are not checked. Names shorter than 10 characters or with
     * non-numeric parts give null.
     */
    static String getCreationDate(Application application, File thumbFile) {
        String result = null;

        String fileName = stripVideoPrefix(application, thumbFile);

        final int FULL_LENGTH = 10; // yyyy-MM-dd*

        Integer year = null;
        Integer month = null;
        Integer day = null;

        if (fileName.length() >= FULL_LENGTH) {
            try {
                year = Integer.parseInt(fileName.substring(0, 4));
                month = Integer.parseInt(fileName.substring(5, 7));
                day = Integer.parseInt(fileName.substring(8, 10));
            }
            catch (NumberFormatException e) {
                Log.e("GalleryActivity", "Failed to get creation date from file "
                        + thumbFile.getAbsolutePath());
            }
        }

        if (year != null && month != null && day != null) {
            result = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
        }

        return result;
    }

    /**
     * The "video_" prefix is tested before the app-name prefix, and names with neither are
     * returned whole: "video_clip.mp4" becomes "clip.mp4".
     */
    static String stripVideoPrefix(final Application application, final File thumbFile) {
        String result;

        final String appPrefix = ((VideoLibraryApp)application).getAppName() + "_";
        String fileName = thumbFile.getName();

        if (fileName.startsWith("video_")) {
            result = fileName.substring(6);
        } else if (fileName.startsWith(appPrefix)) {
            result = fileName.substring(appPrefix.length());
        } else {
            result = fileName;
        }

        return result;
    }

    /**
     * Returns 0 until the grid has been created.
     */
    final int getScrollPosition() {
        int result = 0;
        if (gridView != null) {
            result = gridView.getFirstVisiblePosition();
        }
        return result;
    }
}
