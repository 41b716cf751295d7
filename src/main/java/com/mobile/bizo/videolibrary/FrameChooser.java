/*
 * Activity that lets the user pick a time range of a source video and then starts an editing task
 * on it. onCreate reads the source path from the intent and restores or probes the duration,
 * resolution and rotation. It then checks that a frame can be read and builds the preview and a
 * range seek bar. startEditing creates the task and loops a trailer while the task runs. The task
 * sits in a static field, so isEditing keeps its value across activity recreation, and the
 * listener classes call back into the protected fields and methods here.
 */
package com.mobile.bizo.videolibrary;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.slowmotion.videoslow.R;

import java.io.File;

public class FrameChooser extends BaseMusicActivity {
    private MediaMetadataRetriever frameRetriever;
    private ProgressBar loadingProgress = null;
    /**
     * Set to -1 on a fresh start, so the metadata duration is read below; restored values that are
     * positive skip that read.
     */
    protected int durationMs;
    protected int startTimeMs;
    protected int endTimeMs;
    protected String sourcePath;
    protected Point sourceResolution;
    protected int sourceRotation;
    /**
     * Last requested preview position in ms. It is saved across recreation and re-applied by
     * PreviewPreparedListener once the video is prepared.
     */
    protected int showedFrameTimeMs;
    private boolean videoValidated;
    protected boolean previewPrepared;
    private ViewGroup loadingLayout;
    private ViewGroup startLayout;
    private ViewGroup startBackgroundLayout;
    private BroadcastReceiver screenOffReceiver;

    private VideoView loadingVideo;
    /**
     * Playback position of the looping loading trailer, stored in onPause and used by seekTo when
     * the trailer is restarted.
     */
    private int moviePosition;
    protected boolean screenWasOn;

    private ImageView previewImage;
    protected VideoView previewVideo;
    private TextView loadingHint;
    private ImageView startButton = null;

    protected static final int DIALOG_LONG_MOVIE_WARNING = 98723;

    /**
     * Static, so a task outlives activity recreation; a non-null value is what isEditing reports
     * as editing in progress.
     */
    private static EditorTask runningTask;

    /**
     * The receiver is registered in onCreate and unregistered in onDestroy.
     */
    public FrameChooser() {
        screenOffReceiver = new ScreenOffReceiver(this);
    }

    @Override
    protected final void applyBackground() {
        final int orientation = getResources().getConfiguration().orientation;
        final boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;

        final VideoLibraryApp videoApp = (VideoLibraryApp)getApplication();

        // Set background image:
        videoApp.showCachedBackground(startBackgroundLayout, (portrait ? R.drawable.chooser_background_portrait : R.drawable.chooser_background));
        videoApp.showCachedBackground(loadingLayout, (portrait ? R.drawable.chooser_loading_background_portrait : R.drawable.chooser_loading_background));
    }

    /**
     * The long-movie warning is built as a hideable dialog whose listener is a
     * StartEditingClickListener bound to this activity; other ids fall through to the base class.
     */
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case DIALOG_LONG_MOVIE_WARNING:
                return createHideableDialog(DIALOG_LONG_MOVIE_WARNING, getString(R.string.long_movie_warning_title),
                        getString(R.string.long_movie_warning_message), new StartEditingClickListener(this), true);
            default:
                return super.onCreateDialog(id, args);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 928 is the player started by EditorTaskListener, which has already cleared the
        // task, so this normally switches back from the loading layout to the start layout.
        if (requestCode == 928) {
            showLoading(isEditing());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ShowToast")
    public void onCreate(Bundle savedInstanceState) {
        Log.d("FrameChooser", "onCreate started");
        setContentView(R.layout.frame_chooser);

        startLayout = (ViewGroup)findViewById(R.id.chooser_startLayout);
        startBackgroundLayout = (ViewGroup)findViewById(R.id.chooser_start_backgroundLayout);
        loadingLayout = (ViewGroup)findViewById(R.id.chooser_loadingLayout);
        loadingProgress = (ProgressBar)findViewById(R.id.chooser_loadingProgress);
        loadingVideo = (VideoView)findViewById(R.id.chooser_loadingVideo);

        super.onCreate(savedInstanceState);

        getApplication();

        final IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, screenOffFilter);
        screenWasOn = ((PowerManager)getSystemService(Context.POWER_SERVICE)).isScreenOn();

        Bundle extras = getIntent().getExtras();
        // The starting intent must carry extras; the source path is read from them and used for
        // every probe below.
        sourcePath = extras.getString("source_video_filepath");

        // After recreation during editing, the surviving task is given this instance's progress
        // bar.
        if (runningTask != null) {
            runningTask.setProgressBar(loadingProgress);
        }
        FrameChooserSave save = null;
        if (savedInstanceState != null) {
            save = (FrameChooserSave)savedInstanceState.getSerializable("frameChooserSave");
        }

        if (save != null) {
            moviePosition = save.moviePosition;
            durationMs = save.durationMs;
            startTimeMs = save.startTimeMs;
            endTimeMs = save.endTimeMs;
            showedFrameTimeMs = save.showedFrameTimeMs;

            // Resolution is restored only when both saved dimensions are present; otherwise it is
            // probed again below.
            sourceResolution = null;
            if (save.sourceVideoResolutionWidth != null && save.sourceVideoResolutionHeight != null) {
                sourceResolution = new Point(save.sourceVideoResolutionWidth, save.sourceVideoResolutionHeight);
            }

            sourceRotation = save.sourceVideoRotation;
            videoValidated = save.videoValidated;
        } else {
            moviePosition = 0;
            startTimeMs = 0;
            showedFrameTimeMs = 0;
            durationMs = -1;
        }

        // If the probe fails or returns no resolution, sourceResolution stays null and the
        // first-frame check below fills it in.
        if (sourceResolution == null) {
            FFmpegOperationResult result = FFmpegManager.getVideoInfo(this, sourcePath);
            if (result.getResult() == FFmpegManager.FFmpegResult.SUCCESS) {
                FrameSample sample = (FrameSample)result.getData();
                if (sample != null && sample.resolution != null) {
                    sourceResolution = sample.resolution;
                    sourceRotation = sample.rotation;

                    Log.i("FrameChooser", "videoResolution=" + sourceResolution + ", rotation=" + sourceRotation);
                }
            }
        }

        frameRetriever = new MediaMetadataRetriever();
        try {
            // Set data source, get video duration and fix frame size:
            frameRetriever.setDataSource(sourcePath);

            if (durationMs <= 0) {
                // A missing or non-numeric duration makes parseInt throw, which lands in the
                // generic catch and shows the validation error.
                durationMs = Integer.parseInt(frameRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            }
            // A restored end time is kept only when positive. Otherwise the whole video is
            // selected: a 12000 ms video gets endTimeMs 12000.
            endTimeMs = (save != null && endTimeMs > 0 ? save.endTimeMs : durationMs);

            // The flag is saved with the instance state, so recreations skip decoding a frame once
            // the video has passed this check.
            if (!videoValidated || sourceResolution == null) // not validated yet or resolution not detected
            {
                // Try to get frame:
                Bitmap firstFrame = frameRetriever.getFrameAtTime();
                if (firstFrame == null) {
                    Log.e("FrameChooser", "retrieved frame is null");
                    showValidationError();
                } else {
                    if (sourceResolution == null) {
                        // Fallback resolution taken from the decoded frame's size when the probe
                        // gave none.
                        sourceResolution = new Point(firstFrame.getWidth(), firstFrame.getHeight());
                    }
                    firstFrame.recycle();
                }

                videoValidated = true;
            }
        } catch (OutOfMemoryError ignored) {
            // Running out of memory only logs. videoValidated stays unset, so the frame check runs
            // again the next time the activity is created without saved state that marks it.
            Log.e("FrameChooser", "OOM while validating video stream");
        } catch (Exception ex) {
            Log.e("FrameChooser", "Exception while validating video stream", ex);
            showValidationError();
        }

        // Catches a zero duration and a duration still at -1 when the lookup above never
        // completed.
        if (durationMs <= 0) {
            showValidationError();
        }

        // On API levels above 10 the preview is a VideoView; otherwise single frames are decoded
        // into an ImageView.
        if (supportsPreviewVideo()) {
            previewVideo = (VideoView)findViewById(R.id.chooser_previewVideo);
            previewVideo.setVisibility(View.VISIBLE);

            // The initial seek happens in PreviewPreparedListener, because seeking before
            // preparation has no player to act on.
            previewVideo.setOnPreparedListener(new PreviewPreparedListener(this));
            previewVideo.setOnErrorListener(new PreviewErrorListener(this));
            previewVideo.setVideoPath(sourcePath);
        } else {
            previewImage = (ImageView)findViewById(R.id.chooser_previewImage);
            previewImage.setVisibility(View.VISIBLE);
            seekPreview(showedFrameTimeMs);
        }

        // Create and add seekbar:
        RangeSeekBar<Integer> durationSeekBar = new RangeSeekBar<Integer>(0, durationMs, this);
        durationSeekBar.setId(123456);
        durationSeekBar.setNotifyWhileDragging(true);

        final float minDurationMs = 950.0f;
        // Keeps the two thumbs at least 950 ms apart. A 10000 ms video gives 0.095 of the bar;
        // Math.max keeps the divisor at least 1 when the duration is 0 or -1.
        durationSeekBar.setNormalizedMinDifference(minDurationMs / Math.max(1, durationMs));
        durationSeekBar.setOnRangeSeekBarChangeListener(new RangeChangeListener(this));

        LinearLayout seekParent = (LinearLayout)findViewById(R.id.chooser_sekkbar_parent);
        // Zero width with weight 740 makes the bar take its share of the row relative to its
        // siblings' weights.
        seekParent.addView(durationSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 740.0f));

        startButton = (ImageView)findViewById(R.id.chooser_start);
        startButton.setOnClickListener(new StartClickListener(this));

        loadingHint = (TextView)findViewById(R.id.loading_hint);
        loadingHint.setText(getString(R.string.loading_hint) + "\n" + getString(R.string.resolution_info));

        // Opens straight into the loading layout when a task is already running, for example after
        // a rotation during editing.
        showLoading(isEditing());
    }

    protected void startOrWarn() {
        // Ranges under 60000 ms start at once. A 0 to 75000 ms range is 75000 ms long, so it shows
        // the warning unless shouldShowDialog says it was hidden.
        if (((endTimeMs - startTimeMs) < 60000) || !shouldShowDialog(DIALOG_LONG_MOVIE_WARNING)) {
            startEditing();
        } else {
            showDialog(DIALOG_LONG_MOVIE_WARNING);
        }
    }

    private static boolean supportsPreviewVideo() {
        // API level 10 is GINGERBREAD_MR1, so only versions after it use the VideoView preview.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    protected final void showValidationError() {
        Toast.makeText(this, R.string.movie_validating_error, Toast.LENGTH_LONG).show();
        finish(); // Quit
    }

    /**
     * Swaps between the start UI and the loading UI; the preview view is chosen by the same API
     * check that created it.
     */
    private void showLoading(final boolean show) {
        View preview = (supportsPreviewVideo() ? previewVideo : previewImage);
        if (show) {
            startLayout.setVisibility(View.GONE);

            preview.setVisibility(View.INVISIBLE);

            loadingLayout.setVisibility(View.VISIBLE);

            loadingVideo.setVisibility(View.VISIBLE);
        } else {
            startLayout.setVisibility(View.VISIBLE);

            preview.setVisibility(View.VISIBLE);

            loadingLayout.setVisibility(View.GONE);

            loadingVideo.setVisibility(View.INVISIBLE);
        }
    }

    protected final void seekPreview(int position) {
        // The unclamped position is recorded, so it is saved and re-applied as requested even when
        // the frame shown below is clamped.
        showedFrameTimeMs = position;
        if (supportsPreviewVideo()) {
            previewVideo.seekTo(position);
        } else {
            // Keeps frame requests 1100 ms before the end: a 5000 ms video caps at 3900, and
            // videos shorter than 1100 ms cap at 0.
            final int maxPosition = Math.max(durationMs - 1100, 0);
            position = Math.min(position, maxPosition);

            Bitmap frame = null;
            try {
                // Positions are converted to microseconds. The long cast keeps positions above
                // 2147483 ms from overflowing int.
                frame = frameRetriever.getFrameAtTime((long) position * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
            } catch (OutOfMemoryError ignored) {
                // A null frame clears the preview image rather than leaving a stale one.
                frame = null;
            }

            if (frame != null && sourceRotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(sourceRotation);

                Bitmap rotated = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
                // createBitmap can hand back the same bitmap, so the source is recycled only when
                // a new one was made.
                if (frame != rotated) {
                    frame.recycle();
                    frame = rotated;
                }
            }

            previewImage.setImageBitmap(frame);
        }
    }

    @Override
    protected final boolean startMusic() {
        // Music stays off while a task runs.
        if (isEditing()) {
            return false;
        }
        return super.startMusic();
    }

    public void onStart() {
        super.onStart();
        // The trailer resumes only when editing is in progress and screenWasOn is set.
        if (isEditing() && screenWasOn)
            playExampleVideo();

        // The preview is kept paused, since it is meant to show a still frame.
        if (previewVideo != null) {
            try {
                previewVideo.pause();
            } catch (IllegalArgumentException e) {
                Log.e("FrameChooser", "Pausing preview video has failed: " + e);
            }
        }
    }

    public final void startEditing() {
        // Resets the bar before the loading layout shows, so progress from an earlier task never
        // appears.
        loadingProgress.setProgress(0);
        showLoading(true);
        AppUtils.pause();

        // start task
        runningTask = createEditorTask();
        // Listener and progress bar are attached before execute, so callbacks and progress updates
        // have targets from the start.
        runningTask.setListener(new EditorTaskListener(this));
        runningTask.setProgressBar(loadingProgress);
        runningTask.execute();

        playExampleVideo();

        BatchFrameDumper.incrementProcessedMoviesCount(this);
    }

    protected final void showReverseError(Object result) {
        // Non-cancelable, so the OK button, which finishes the activity, is the only way out. If
        // show throws, the activity finishes at once.
        AlertDialog dialog = new AlertDialog.Builder(FrameChooser.this).create();
        dialog.setCancelable(false);
        dialog.setTitle(R.string.reversing_error_title);
        dialog.setMessage(getString(R.string.reversing_error));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new FinishOnClickListener(this));
        try {
            dialog.show();
        } catch (Exception ex) {
            finish();
        }
    }

    public static void clearRunningTask() {
        runningTask = null;
    }

    protected static boolean isEditing() {
        return runningTask != null;
    }

    /**
     * Passes the current selection and probed video properties; protected so subclasses can supply
     * a different task.
     */
    protected EditorTask createEditorTask() {
        File source = new File(sourcePath);
        return new EditorTask(this, source, startTimeMs, endTimeMs, durationMs, sourceResolution,
                              sourceRotation);
    }

    /**
     * Loops the bundled trailer from moviePosition, with errors ignored by ErrorIgnoringListener.
     * It returns false only when setting up playback threw.
     */
    private boolean playExampleVideo() {
        boolean success = false;
        try {
            // android.resource URI naming the raw resource "trailer" in this package.
            String path = "android.resource://" + getApplicationInfo().packageName + "/raw/trailer";
            loadingVideo.setVideoPath(path);
            loadingVideo.seekTo(moviePosition);
            loadingVideo.setOnErrorListener(new ErrorIgnoringListener(this));
            loadingVideo.setOnCompletionListener(new LoopOnCompletionListener(this, loadingVideo));
            loadingVideo.start();

            success = true;
        } catch (Exception e) {
            Log.e("FrameChooser", "Playing example video has failed", e);
        }

        return success;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While editing, Back is consumed without calling the base class, so the activity is not
        // closed mid-task.
        if (isEditing() && keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (screenWasOn) {
            if (loadingVideo.isPlaying()) {
                loadingVideo.pause();
            }
            // Saves the trailer position for playExampleVideo. A position at or past the end
            // resets to 0, so 30000 of 30000 ms restarts from the start.
            moviePosition = loadingVideo.getCurrentPosition();
            if (moviePosition >= loadingVideo.getDuration()) {
                moviePosition = 0;
            }
        }
        super.onPause();
        Log.d("FrameChooser", "onPause ended");
    }

    @Override
    protected void onDestroy() {
        try {
            frameRetriever.release();
            // Pairs with the registerReceiver call in onCreate.
            unregisterReceiver(screenOffReceiver);
            if (previewImage != null) {
                // Drops the last decoded frame from the view.
                previewImage.setImageBitmap(null);
            }

            super.onDestroy();
        }
        catch (java.io.IOException e) {
            // release() declares IOException on newer platforms.
            Log.e("FrameChooser", "Releasing the frame retriever has failed", e);
        }
        catch (Throwable e) {
            throw e;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Duration is saved too, so a restore skips the metadata lookup. Resolution goes into
        // nullable Integers so "unknown" survives the round trip.
        FrameChooserSave save = new FrameChooserSave();
        save.moviePosition = moviePosition;
        save.startTimeMs = startTimeMs;
        save.endTimeMs = endTimeMs;
        save.showedFrameTimeMs = showedFrameTimeMs;
        save.sourceVideoResolutionWidth = sourceResolution != null ? sourceResolution.x : null;
        save.sourceVideoResolutionHeight = sourceResolution != null ? sourceResolution.y : null;
        save.sourceVideoRotation = sourceRotation;
        save.videoValidated = videoValidated;
        save.durationMs = durationMs;
        outState.putSerializable("frameChooserSave", save);
    }
}
