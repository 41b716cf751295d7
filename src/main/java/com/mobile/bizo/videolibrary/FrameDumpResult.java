/*
 * Holds the name of a frame dump together with the FFmpeg operation result it produced.
 */
package com.mobile.bizo.videolibrary;

public final class FrameDumpResult
{
	public final FFmpegOperationResult result;
	public final String name;

	public FrameDumpResult(BatchFrameDumper dumper, String name, int firstFrameNo, int lastFrameNo, FFmpegOperationResult result)
	{
		super();
		this.name = name;
		this.result = result;
	}
}
