/*
 * Holds two groups of helpers: collecting error-report fields, and producing a bundled extra movie
 * converted to the requested frame shape. An instance gathers string fields and attaches them,
 * with a prefix, to a silent ACRA report. The static path copies the movie asset out and encodes
 * it with FFmpeg to the wanted size, rotation and frame rate. It then records the success and the
 * rotation in shared preferences, and getConvertedExtraMovie checks those before reusing the file.
 * It also reports the CPU core count and free storage.
 */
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

public class ExtraMovieUtils
{

    /**
     * Synchronized so fields can be added from several threads. Values are always stored as
     * strings.
     */
    private final Map extras = Collections.synchronizedMap(new HashMap());
    private final String keyPrefix;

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
        // String.valueOf turns null into the text "null", so the String cast in reportException
        // never fails.
        extras.put(key, String.valueOf(value));
    }

    public final void reportException(Throwable throwable)
    {
        // Iterating a synchronized map requires holding its lock, or a concurrent put could break
        // the loop.
        synchronized(extras)
        {
            for(Map.Entry entry : (Set<Map.Entry>)extras.entrySet())
            {
                // Each key gets the prefix: prefix export_ with key fps yields export_fps.
                ACRA.getErrorReporter().putCustomData(keyPrefix + entry.getKey(), (String)entry.getValue());
            }
        }
        // Sends the report without crashing the app. It runs after the custom data is set, so that
        // data is included.
        ACRA.getErrorReporter().handleSilentException(throwable);
    }

    public static int countCpuCores()
    {
        int count = -1;
        try
        {
            // listFiles returns null when the directory cannot be listed, and the resulting
            // exception leaves the count at -1.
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
        StatFs statfs = new StatFs(file.getPath());
        long availableBytes;
        // getAvailableBytes exists from API 18. Older devices multiply blocks by block size as
        // longs, because 4,000,000 blocks of 4096 bytes, which is 16,384,000,000, would overflow
        // an int.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            availableBytes = statfs.getAvailableBytes();
        else
            availableBytes = (long)statfs.getAvailableBlocks() * (long)statfs.getBlockSize();
        return availableBytes;
    }

    private static void setExtraMovieConverted(Context context, boolean converted)
    {
        // commit writes synchronously and returns only after the flag is stored.
        context.getSharedPreferences("extraMoviePreferences", Context.MODE_PRIVATE).edit().putBoolean("extraMovieConverted", converted).commit();
    }

    public static File getConvertedExtraMovie(Context context, Point point, int rotation)
    {
        File cachedMovie = null;
        // Without the flag, no file is examined, so a half-written movie from an interrupted
        // conversion is never returned.
        if(context.getSharedPreferences("extraMoviePreferences", Context.MODE_PRIVATE).getBoolean("extraMovieConverted", false))
        {
            try
            {
                File file = getConvertedMovieFile(context);
                Point movieSize = readMovieInfo(context, file).resolution;
                // Unlike the stored one, rotation is not reduced modulo 360, so 450 never matches a
                // stored 90.
                int storedRotation = context.getSharedPreferences("extraMoviePreferences", Context.MODE_PRIVATE).getInt("extraMovieRotation", 0);
                // Both the pixel size and the stored rotation must equal the request, or the
                // method returns null.
                if(movieSize.equals(point) && storedRotation == rotation)
                    cachedMovie = file;
            }
            catch(Throwable throwable)
            {
                // A movie that cannot be read counts as not converted
            }
        }
        return cachedMovie;
    }

    private static File getConvertedMovieFile(Context context)
    {
        // The path is the same for every conversion, so each new conversion overwrites the
        // previous one.
        return new File(AppUtils.getInternalDirectory(context), "convertedExtraMovie.mp4");
    }

    /**
     * Copies the bundled movie out of the assets and converts it to the size, rotation and frame rate
     * given. The result is cached for getConvertedExtraMovie. Returns null on any failure.
     */
    public static File createExtraMovie(Context context, Point point, int rotation, float fps, 
            int bitrateKbps, ProgressCallback progressCallback)
    {
        // Cleared first, so a conversion that fails or dies midway never leaves the old flag
        // pointing at a replaced file.
        setExtraMovieConverted(context, false);
        File bundledMovie = extractExtraMovie(context);
        if(bundledMovie == null)
            return null;
        File convertedMovie = getConvertedMovieFile(context);
        FrameSample movieInfo;
        float duration;
        FFmpegManager.Transpose firstTranspose;
        FFmpegManager.Transpose secondTranspose;
        int normalizedRotation;
        FFmpegOperationResult convertResult;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(bundledMovie.getAbsolutePath());
            // The duration in milliseconds, turned into seconds for the progress fraction.
            duration = (float)Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000F;
        }
        catch(Exception exception)
        {
            // If the retriever cannot supply the duration, FFmpeg's video info is tried next. The
            // last fallback is 1 second.
            movieInfo = readMovieInfo(context, bundledMovie);
            if(movieInfo == null || movieInfo.duration == null)
                duration = 1.0F;
            else
                duration = movieInfo.duration.floatValue();
        }
        finally
        {
            try
            {
                // Released in finally on both paths. A failing release is ignored.
                retriever.release();
            }
            catch(Exception exception)
            {
            }
        }
        firstTranspose = FFmpegManager.Transpose.NONE;
        secondTranspose = FFmpegManager.Transpose.NONE;
        // Java's % keeps the sign: 450 becomes 90, while -90 stays -90 and matches none of the
        // listed values below.
        normalizedRotation = rotation % 360;
        // Landscape or square target: 180 or 270 gets two clockwise transposes, a half turn, and
        // every other value gets none.
        if(point.x >= point.y)
        {
            if(normalizedRotation == 180 || normalizedRotation == 270)
            {
                firstTranspose = FFmpegManager.Transpose.CLOCK;
                secondTranspose = FFmpegManager.Transpose.CLOCK;
            }
        } else
        {
            // Portrait target: 0 or 90 turns once counter-clockwise, and every other value, such
            // as 270 or -90, turns once clockwise.
            if(normalizedRotation == 0 || normalizedRotation == 90)
                firstTranspose = FFmpegManager.Transpose.CCLOCK;
            else
                firstTranspose = FFmpegManager.Transpose.CLOCK;
        }
        // Encodes from 0 to the full duration. The wrapped listener passes fractions of that
        // duration, capped at 1, to the progress callback.
        convertResult = FFmpegManager.encodeVideo(context, bundledMovie.getAbsolutePath(), convertedMovie.getAbsolutePath(), 0, duration, firstTranspose, secondTranspose, fps, 2500, point, null, FFmpegManager.wrapListener(new ClampedProgressListener(duration, progressCallback)));
        Log.i("createExtraMovie", "convertResult=" + convertResult.getResult());
        if(convertResult.getResult() != FFmpegManager.FFmpegResult.SUCCESS)
        {
            // A failed encode removes any partial output and returns null.
            convertedMovie.delete();
            Log.e("createExtraMovie", "convertError=" + convertResult.error);
            convertedMovie = null;
        } else
        {
            // The converted flag is set only if the rotation was stored, so a reusable file always
            // has a matching rotation record.
            boolean rotationSaved = context.getSharedPreferences("extraMoviePreferences", Context.MODE_PRIVATE).edit().putInt("extraMovieRotation", normalizedRotation).commit();
            if(rotationSaved)
                setExtraMovieConverted(context, true);
        }
        return convertedMovie;
    }

    private static FrameSample readMovieInfo(Context context, File file)
    {
        FFmpegOperationResult ffmpegoperationresult = FFmpegManager.getVideoInfo(context, file.getAbsolutePath());
        // Any non-success result yields null, and both callers handle null.
        if(ffmpegoperationresult.getResult() == FFmpegManager.FFmpegResult.SUCCESS)
            return (FrameSample)ffmpegoperationresult.getData();
        else
            return null;
    }

    private static File extractExtraMovie(Context context)
    {
    	boolean copied = false;
        InputStream inputstream = null;
        OutputStream outputstream = null;
        try
        {
            inputstream = context.getAssets().open("extraMovie.mp4");
            outputstream = new FileOutputStream(AppUtils.getExtraMovieFile(context).getAbsolutePath());
            // Copies in 10 KB chunks. copied turns true only after the whole stream is written and
            // flushed.
            byte buffer[] = new byte[10240];
            do
            {
                int bytesRead = inputstream.read(buffer);
                if(bytesRead == -1)
                    break;
                outputstream.write(buffer, 0, bytesRead);
            } while(true);
            outputstream.flush();
            copied = true;
        }
        catch(Exception exception)
        {
            // A failed copy yields null below
        }
        finally
        {
            // Both streams are closed on every path, and close errors do not change the result.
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
        // Returns a file only for a complete copy.
        if(copied)
            return AppUtils.getExtraMovieFile(context);
        else
            return null;
    }
}
