package com.mobile.bizo.videolibrary;

public class BatchFrameDumper$FFmpegException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Result of the failed operation, so callers can see what went wrong.
	 */
	public final FFmpegOperationResult executionInfo;

	public BatchFrameDumper$FFmpegException(BatchFrameDumper dumper, FFmpegOperationResult executionInfo) {
		this.executionInfo = executionInfo;
	}

}
