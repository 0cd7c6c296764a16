/*
 * Places a widget with id 7 and runs its configure activity, then follows the rows it picks. Row 2
 * opens the launcher editor for editing, and the editor's OK makes the configure activity finish
 * with the real id and broadcast an update carrying the id in its data URI. Once the looper runs,
 * the update service is started. Row 0 asks for a contact: a cancel starts nothing, while a picked
 * contact opens the button editor with request code 999 and the contact's URI.
 */
package com.torlatra.awidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.torlatra.awidget.launcher.ActivityLauncherSettings;
import com.torlatra.awidget.shortcut.ActivityButtonSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Job 2: a new widget is configured from the widget's configure activity. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureWidgetTest {
    @Test
    public void launcherPickedEditorOkReturnsIdAndUpdates() {
        Seeds.placeWidget(7);
        ActivitySelectWidgetType select = Seeds.configure(7);
        ShadowActivity shadow = shadowOf(select);
        Seeds.clickRow(select.getListView(), 2, false);
        ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(ActivityLauncherSettings.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, editor.intent.getAction());
        // The editor receives the id negated, so widget 7 arrives as -7.
        assertEquals(-7, editor.intent.getIntExtra("com.torlatra.awidget.appWidgetId", 0));

        shadow.receiveResult(editor.intent, Activity.RESULT_OK, new Intent());
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The configure result carries the positive id under appWidgetId, 7 here.
        assertEquals(7, shadow.getResultIntent().getIntExtra("appWidgetId", 0));
        Intent update = shadowOf(select.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.torlatra.awidget.UPDATE_WIDGET_CONTEXT", update.getAction());
        // The widget id travels as the widget_id query parameter of the broadcast's data URI.
        assertEquals("7", update.getData().getQueryParameter("widget_id"));
        // Idling runs the queued broadcast delivery before the started service is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The provider got the update and starts the drawing service.
        assertEquals(UpdateService.class.getName(), shadowOf(select.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(0, ShadowLog.getLogsForTag("com.example.aw").size());
    }

    @Test
    public void pickedContactOpensButtonSettings() {
        Seeds.placeWidget(7);
        ActivitySelectWidgetType select = Seeds.configure(7);
        ShadowActivity shadow = shadowOf(select);
        Seeds.clickRow(select.getListView(), 0, false);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick starts no further activity.
        assertNull(shadow.getNextStartedActivityForResult());

        Uri contact = Uri.parse("content://com.android.contacts/contacts/lookup/x/12");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The button editor is started for a result with request code 999, carrying the negated id
        // and the picked contact's URI.
        assertEquals(999, started.requestCode);
        Intent editor = started.intent;
        assertEquals(ActivityButtonSettings.class.getName(), editor.getComponent().getClassName());
        assertEquals(-7, editor.getIntExtra("com.torlatra.awidget.appWidgetId", 0));
        assertEquals(contact, editor.getParcelableExtra("com.torlatra.awidget.contactUri"));
        // The configure activity stays open after starting the button editor.
        assertFalse(select.isFinishing());
    }
}
