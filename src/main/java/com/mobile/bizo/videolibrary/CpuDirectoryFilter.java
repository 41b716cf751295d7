package com.mobile.bizo.videolibrary;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the per-core entries of /sys/devices/system/cpu: "cpu" followed by digits.
 */
final class CpuDirectoryFilter implements FileFilter {
	@Override
	public final boolean accept(File file) {
		// matches needs the whole name to fit, so cpufreq and cpuidle are left out.
		return file.getName().matches("cpu[0-9]+");
	}
}
