/*
 * Queues widget ids for redraw and drains the queue on a background thread, starting a new thread
 * only when none is marked as running. Each start enqueues every widget id bound to
 * AWidgetProvider. The static queue, its lock and the updating flag are shared with
 * WidgetUpdateTask. When updates are disabled, the queue is drained synchronously instead.
 */
package com.torlatra.awidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.util.LinkedList;
import java.util.Queue;

public class UpdateService extends Service implements Runnable {
    private static Object lock = new Object();
    /**
     * This is true while a worker thread runs. hasPendingWidgets clears it, under the same lock,
     * and so does a worker whose update throws, so a start that arrives afterwards launches a new
     * thread.
     */
    private static boolean updating = false;
    private static Queue<Integer> pendingWidgetIds = new LinkedList<Integer>();
    private static boolean enabled = true;

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    /**
     * Skips ids already queued, so repeated starts never queue a widget twice; the contains check
     * is linear in the queue length.
     */
    public static void enqueueWidgetIds(int[] widgetIds) {
        synchronized (lock) {
            for (int id : widgetIds) {
                if (!pendingWidgetIds.contains(id)) {
                    pendingWidgetIds.add(id);
                    Kernel.debugLog("Update required: " + id);
                } else {
                    Kernel.debugLog("Update skipped: " + id);
                }
            }
        }
    }

    static boolean hasPendingWidgets() {
        boolean has;
        synchronized (lock) {
            has = !pendingWidgetIds.isEmpty();
            if (!has) {
                updating = false;
            }
        }
        return has;
    }

    /**
     * Returns 0 when the queue is empty.
     */
    static int takeNextWidgetId() {
        int result = 0;
        synchronized (lock) {
            if (pendingWidgetIds.peek() == null) {
                result = 0;
            } else {
                result = pendingWidgetIds.poll();
            }
        }
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Kernel.debugLog("On service start");
        AppWidgetManager wm = AppWidgetManager.getInstance(this);
        int[] widgetIds = wm.getAppWidgetIds(new ComponentName(this, AWidgetProvider.class));
        enqueueWidgetIds(widgetIds);
        if (enabled) {
            synchronized (lock) {
                if (!updating) {
                    updating = true;
                    Kernel.debugLog("Start new thread");
                    Thread newThread = new Thread(this);
                    newThread.start();
                }
            }
        } else {
            Runnable task = new WidgetUpdateTask(this);
            task.run();
            stopSelf();
        }
    }

    @Override
    public void run() {
        try {
            WidgetUpdateTask task = new WidgetUpdateTask(this);
            task.run();
        }
        catch (Exception e) {
            Kernel.reportException(e, 16);
            synchronized (lock) {
                updating = false;
            }
        }
        synchronized (lock) {
            if (!updating) {
                stopSelf();
            }
        }
    }
}
