/*
 * Background body for AsyncTaskHandler: runs onTaskRunning, then sends message 0 so completion
 * runs on the handler's thread; if onTaskRunning throws, no message is sent.
 */
package com.obdaza.android.util.task;

/**
 * 线程异步任务
 * 
 */
final class TaskRunnable implements Runnable
{
	final AsyncTaskHandler handler;

	TaskRunnable(AsyncTaskHandler handler)
	{
		this.handler = handler;
	}

    @Override
    public final void run()
	{
		handler.onTaskRunning();
		handler.sendEmptyMessage(0);
	}
}
