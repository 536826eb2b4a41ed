/*
 * Runs one crash report on a worker thread that has its own message loop.
 */
package com.elderia.android.crash;

import android.app.Activity;
import android.os.Looper;

import com.obdaza.android.util.task.AsyncTaskHandler;

final class CrashReportTask extends AsyncTaskHandler
{
    private final String stackTrace;
    private final Activity activity;
    final CrashHandler crashHandler;

    CrashReportTask(final CrashHandler crashHandler, final Activity activity, final String stackTrace)
    {
        super();
        this.crashHandler = crashHandler;
        this.activity = activity;
        this.stackTrace = stackTrace;
    }

    @Override
    public final void onTaskRunning()
    {
        // prepare gives this thread a looper for the dialog reportCrash shows; Looper.loop then
        // blocks here and keeps the thread handling its messages.
        Looper.prepare();
        this.crashHandler.reportCrash(this.activity, this.stackTrace);
        Looper.loop();
    }
}
