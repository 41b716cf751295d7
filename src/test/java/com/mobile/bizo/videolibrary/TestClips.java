package com.mobile.bizo.videolibrary;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes short test clips with ffmpeg (320x240, about 3 s) and registers their real facts with
 * Robolectric's retriever, which decodes nothing by itself.
 */
public final class TestClips {
	private TestClips() {
	}

	public static File make(File dir, String name, boolean audio, int rotation) throws Exception {
		// Creates the folder if needed, so a fresh temp folder works.
		dir.mkdirs();
		File clip = new File(dir, name);
		List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error",
				"-f", "lavfi", "-i", "testsrc=size=320x240:rate=25"));
		if (audio) {
			command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100"));
		}
		command.addAll(Arrays.asList("-t", "3", "-c:v", "libx264", "-pix_fmt", "yuv420p"));
		if (audio) {
			command.addAll(Arrays.asList("-c:a", "aac"));
		}
		// A rotated clip is first encoded to a side file, then remuxed under the real name with
		// the tag.
		File plain = rotation != 0 ? new File(dir, name + ".plain.mp4") : clip;
		command.add(plain.getAbsolutePath());
		run(command);
		if (rotation != 0) {
			// ffmpeg 5.1 keeps a rotate tag only when remuxing, and its rotate=270 is Android's 90.
			run(Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-i", plain.getAbsolutePath(), "-c", "copy",
					"-metadata:s:v:0", "rotate=" + (360 - rotation) % 360, clip.getAbsolutePath()));
		}
		return clip;
	}

	/** Tells the shadow retriever the clip's duration and gives it a first frame (getFrameAtTime() asks for 1 us). */
	public static void register(File clip, int durationMs) {
		String path = clip.getAbsolutePath();
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		// Both time 1 and time 0 get the frame, whichever time the caller asks for.
		ShadowMediaMetadataRetriever.addFrame(path, 1, frame);
		ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
	}

	/** Runs ffprobe and returns its output (streams and duration). */
	public static String probe(File file) throws Exception {
		return run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
				"-of", "default=noprint_wrappers=1", file.getAbsolutePath()));
	}

	public static float duration(File file) throws Exception {
		String out = probe(file);
		int at = out.indexOf("duration=");
		// Takes the first word after duration=; for example, duration=3.000000 gives 3.0.
		return Float.parseFloat(out.substring(at + 9).trim().split("\\s")[0]);
	}

	/** Runs a program and returns its merged output; a non-zero exit throws. */
	public static String run(List<String> command) throws Exception {
		// stderr is merged in, so a failure message carries ffmpeg's errors.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All output is read before waitFor, so a full pipe cannot block the child process.
		byte[] output = readAll(process.getInputStream());
		if (process.waitFor() != 0) {
			throw new IllegalStateException(command + " failed: " + new String(output, "UTF-8"));
		}
		return new String(output, "UTF-8");
	}

	private static byte[] readAll(java.io.InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
