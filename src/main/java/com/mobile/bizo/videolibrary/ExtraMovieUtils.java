package com.mobile.bizo.videolibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.acra.ACRA;

/**
 * Builds the bundled extra movie in the size and rotation requested, and gathers extra fields for
 * crash reports.
 */
public class ExtraMovieUtils
{

    /**
     * Synchronized because fields may be added from several threads while a report is being sent.
     */
    private final Map extras = Collections.synchronizedMap(new HashMap());
    private final String keyPrefix;

    /**
     * The prefix is put in front of every field key when a report is sent.
     */
    public ExtraMovieUtils(String keyPrefix)
    {
        this.keyPrefix = keyPrefix;
    }

    public final void addStringField(String key, String value)
    {
        extras.put(key, value);
    }

    public final void addObjectField(String key, Object value)
    {
        // Stored as text; null becomes "null".
        extras.put(key, String.valueOf(value));
    }

    public final void reportException(Throwable throwable)
    {
        // Iteration must hold the map lock, or a concurrent put can throw
        // ConcurrentModificationException.
        synchronized(extras)
        {
            for(Map.Entry entry : (Set<Map.Entry>)extras.entrySet())
            {
                ACRA.getErrorReporter().putCustomData((new StringBuilder(String.valueOf(keyPrefix))).append((String)entry.getKey()).toString(), (String)entry.getValue());
            }
        }
        // Sent without crashing the app.
        ACRA.getErrorReporter().handleSilentException(throwable);
    }

    /**
     * Counts the entries under the cpu directory that the filter accepts; returns -1 if the
     * directory cannot be listed.
     */
    public static int countCpuCores()
    {
        int count = -1;
        try
        {
            count = (new File("/sys/devices/system/cpu/")).listFiles(new CpuDirectoryFilter()).length;
        }
        catch(Exception exception)
        {
            // -1 marks an unknown core count
        }
        return count;
    }

    @SuppressLint({
        "NewApi"
    })
    public static long getAvailableSpace(File file)
    {
        // Free space of the file system holding the file, in bytes.
        StatFs statfs = new StatFs(file.getPath());
        long l;
        // getAvailableBytes exists from API 18 onward. Older versions multiply block count by
        // block size, as long values to avoid overflow.
        if(Build.VERSION.SDK_INT >= 18)
            l = statfs.getAvailableBytes();
        else
            l = (long)statfs.getAvailableBlocks() * (long)statfs.getBlockSize();
        return l;
    }

    private static void setExtraMovieConverted(Context context, boolean converted)
    {
        // commit writes synchronously so the flag is on disk before returning.
        context.getSharedPreferences("extraMoviePreferences", Context.MODE_PRIVATE).edit().putBoolean("extraMovieConverted", converted).commit();
    }

    /**
     * Returns the cached converted movie only if it was built for the same size and rotation, or
     * null so the caller converts again.
     */
    public static File getConvertedExtraMovie(Context context, Point point, int rotation)
    {
        File file1 = null;
        if(context.getSharedPreferences("extraMoviePreferences", Context.MODE_PRIVATE).getBoolean("extraMovieConverted", false))
        {
            try
            {
                File file = getConvertedMovieFile(context);
                Point movieSize = readMovieInfo(context, file).position;
                // Unlike the stored one, rotation is not reduced modulo 360, so 450 never matches a
                // stored 90.
                int storedRotation = context.getSharedPreferences("extraMoviePreferences", Context.MODE_PRIVATE).getInt("extraMovieRotation", 0);
                if(movieSize.equals(point) && storedRotation == rotation)
                    file1 = file;
            }
            catch(Throwable throwable)
            {
                // A movie that cannot be read counts as not converted
            }
        }
        return file1;
    }

    private static File getConvertedMovieFile(Context context)
    {
        return new File(AppUtils.getInternalDirectory(context), "convertedExtraMovie.mp4");
    }

    /**
     * Copies the bundled movie out of the assets and converts it to the size, rotation and frame rate
     * given. The result is cached for getConvertedExtraMovie. Returns null on any failure.
     */
    public static File createExtraMovie(Context context, Point point, int rotation, float fps, 
            int bitrateKbps, ProgressCallback progressCallback)
    {
        // The flag is cleared first, so a run that fails or is interrupted never leaves a stale
        // file marked as valid.
        setExtraMovieConverted(context, false);
        File file = extractExtraMovie(context);
        if(file == null)
            return null;
        File file1 = getConvertedMovieFile(context);
        FrameSample framesample;
        float f1;
        FFmpegManager.Transpose transpose;
        FFmpegManager.Transpose transpose1;
        int k;
        FFmpegOperationResult ffmpegoperationresult;
        MediaMetadataRetriever mediametadataretriever = new MediaMetadataRetriever();
        try
        {
            mediametadataretriever.setDataSource(file.getAbsolutePath());
            // Metadata key 9 is the duration in milliseconds, turned into seconds for the progress
            // fraction.
            f1 = (float)Integer.parseInt(mediametadataretriever.extractMetadata(9)) / 1000F;
        }
        catch(Exception exception)
        {
            // Falls back to ffmpeg's info, then to 1 second, so progress never divides by a
            // missing duration.
            framesample = readMovieInfo(context, file);
            if(framesample == null || framesample.scale == null)
                f1 = 1.0F;
            else
                f1 = framesample.scale.floatValue();
        }
        finally
        {
            try
            {
                mediametadataretriever.release();
            }
            catch(Exception exception)
            {
            }
        }
        transpose = FFmpegManager.Transpose.NONE;
        transpose1 = FFmpegManager.Transpose.NONE;
        // Normalized so that, for example, 450 is treated like 90.
        k = rotation % 360;
        // Landscape targets flip only at 180 or 270, by turning twice. Portrait targets always
        // turn once, counterclockwise for 0 and 90 and clockwise otherwise.
        if(point.x >= point.y)
        {
            if(k == 180 || k == 270)
            {
                transpose = FFmpegManager.Transpose.CLOCK;
                transpose1 = FFmpegManager.Transpose.CLOCK;
            }
        } else
        {
            if(k == 0 || k == 90)
                transpose = FFmpegManager.Transpose.CCLOCK;
            else
                transpose = FFmpegManager.Transpose.CLOCK;
        }
        ffmpegoperationresult = FFmpegManager.encodeVideo(context, file.getAbsolutePath(), file1.getAbsolutePath(), 0, f1, transpose, transpose1, fps, 2500, point, null, FFmpegManager.wrapListener(new ClampedProgressListener(f1, progressCallback)));
        Log.i("createExtraMovie", (new StringBuilder("convertResult=")).append(ffmpegoperationresult.getResult()).toString());
        if(ffmpegoperationresult.getResult() != FFmpegManager.FFmpegResult.SUCCESS)
        {
            // Partial output is removed so it is never picked up later.
            file1.delete();
            Log.e("createExtraMovie", (new StringBuilder("convertError=")).append(ffmpegoperationresult.error).toString());
            file1 = null;
        } else
        {
            // The converted flag is set only after the rotation is saved, so the cache check never
            // sees a new flag with an old rotation.
            boolean flag = context.getSharedPreferences("extraMoviePreferences", Context.MODE_PRIVATE).edit().putInt("extraMovieRotation", k).commit();
            if(flag)
                setExtraMovieConverted(context, true);
        }
        return file1;
    }

    /**
     * Returns ffmpeg's movie info, or null when probing fails.
     */
    private static FrameSample readMovieInfo(Context context, File file)
    {
        FFmpegOperationResult ffmpegoperationresult = FFmpegManager.getVideoInfo(context, file.getAbsolutePath());
        if(ffmpegoperationresult.getResult() == FFmpegManager.FFmpegResult.SUCCESS)
            return (FrameSample)ffmpegoperationresult.getData();
        else
            return null;
    }

    /**
     * Copies the bundled asset to the extra movie file in 10 KB chunks; returns null if any step
     * fails.
     */
    private static File extractExtraMovie(Context context)
    {
    	boolean flag = false;
        InputStream inputstream = null;
        OutputStream outputstream = null;
        try
        {
            inputstream = context.getAssets().open("extraMovie.mp4");
            outputstream = new FileOutputStream(AppUtils.getExtraMovieFile(context).getAbsolutePath());
            byte buffer[] = new byte[10240];
            do
            {
                int bytesRead = inputstream.read(buffer);
                if(bytesRead == -1)
                    break;
                outputstream.write(buffer, 0, bytesRead);
            } while(true);
            outputstream.flush();
            flag = true;
        }
        catch(Exception exception)
        {
            // A failed copy yields null below
        }
        finally
        {
            if(inputstream != null)
                try
                {
                    inputstream.close();
                }
                catch (IOException e)
                {
                }
            if(outputstream != null)
                try
                {
                    outputstream.close();
                }
                catch (IOException e)
                {
                }
        }
        // Only a copy that finished and flushed is returned.
        if(flag)
            return AppUtils.getExtraMovieFile(context);
        else
            return null;
    }
}
