/*
 * Lets the lifecycle machinery drive AppOpenManager: every event it dispatches reaches
 * callMethods, but only the specific ON_START dispatch calls into the held receiver.
 */
package harry.bjg.rapmusicstudiowithbeatsv.appopenad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Forwards the ON_START lifecycle event to {@link AppOpenManager#onStart()}.
 */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter
{
    final AppOpenManager mReceiver;

    AppOpenManager_LifecycleAdapter(AppOpenManager receiver)
    {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger)
    {
        boolean hasLogger = logger != null;
        if (onAny)
        {
            return;
        }
        if (event == Lifecycle.Event.ON_START)
        {
            // Without a logger onStart always runs; with one, it runs only if the logger approves
            // the onStart call.
            if (!hasLogger || logger.approveCall("onStart", 1))
            {
                mReceiver.onStart();
            }
            return;
        }
    }
}
