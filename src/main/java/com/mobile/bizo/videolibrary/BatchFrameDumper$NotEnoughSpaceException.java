package com.mobile.bizo.videolibrary;

public class BatchFrameDumper$NotEnoughSpaceException extends BatchFrameDumper$FFmpegException {
	private static final long serialVersionUID = 2L;

	/**
	 * Raised on an install error or when even a 3 s batch leaves its last frame unreadable.
	 */
	public BatchFrameDumper$NotEnoughSpaceException(BatchFrameDumper dumper, FFmpegOperationResult executionInfo) {
		super(dumper, executionInfo);
	}
}
