/*
 * Finishes the given activity when accept is called and ignores the sender. The activity is held
 * through a weak reference, so the callback does not keep it alive, and accept does nothing once
 * the activity has been collected.
 */
package com.torlatra.awidget.settings;

import android.app.Activity;

import com.torlatra.awidget.ActivityMain;
import com.torlatra.awidget.contracts.Consumer;

import java.lang.ref.WeakReference;

public final class ActivityFinishCallback implements Consumer<Object>
{
    private final WeakReference<Activity> activityRef;

    public ActivityFinishCallback(Activity activity)
    {
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void accept(Object sender)
    {
        Activity activity = activityRef.get();

        if (activity != null)
        {
            // ActivityMain finishes through finishActivity, which finishes it only once.
            if (activity instanceof ActivityMain)
                ((ActivityMain)activity).finishActivity();
            else
                activity.finish();
        }
    }

}
