/*
 * Delayed step after a failed crash report; it restarts the app unless the alert view says it can
 * keep the crash.
 */
package com.elderia.android.crash;

final class RestartRunnable implements Runnable
{
    final CrashHandler.RestartCallback callback;

    RestartRunnable(final CrashHandler.RestartCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        if (!this.callback.owner.alertView.canKeepCrash())
            this.callback.owner.onCrashWillRestart();
    }
}
