/*
 * Handler for an extraction thread that dies with an uncaught throwable. It logs the throwable,
 * records its description in the error report under this thread's index, marks the result as an
 * unknown error and passes the throwable to onError.
 */
package com.mobile.bizo.videolibrary;

import android.util.Log;

final class EditorTaskExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private final int threadIndex;

	private EditorTask task;

	EditorTaskExceptionHandler(EditorTask task, int threadIndex)
	{
    	super();
    	this.task = task;
		this.threadIndex = threadIndex;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable)
	{
		Log.e("EditorTask", "Thread exception", throwable);

		// The key is distinct per thread, for example extractionThread2.
		task.errorReport.addStringField("extractionThread" + threadIndex, "Exception: " + EditorTask.describeThrowable(throwable));

		task.result = EditorTask.Result.UNKNOWN_ERROR;

		task.onError(throwable);
	}
}
