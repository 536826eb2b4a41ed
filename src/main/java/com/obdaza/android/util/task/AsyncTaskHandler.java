/*
 * Runs onTaskRunning on a new background thread and then onTaskCompleted on this handler's thread.
 * startThread starts a TaskRunnable, which calls onTaskRunning and sends message 0, and
 * handleMessage clears thread and calls onTaskCompleted.
 */
package com.obdaza.android.util.task;

import android.os.Handler;
import android.os.Message;

/**
 * 异步任务处理器
 * 
 */
public abstract class AsyncTaskHandler extends Handler
{
	protected Thread thread;

    /**
     * 启动线程
     */
    public void startThread()
	{
		Runnable runnable = new TaskRunnable(this);
		thread = new Thread(runnable);
		thread.start();
	}

    /**
     * 任务执行中
     */
    public void onTaskRunning()
	{
	}

    /**
     * 任务执行完成的监听
     */
    public void onTaskCompleted()
	{
	}

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Any message counts as completion, not only message 0.
        thread = null;
    	onTaskCompleted();
    }
}
