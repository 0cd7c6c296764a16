/*
 * Sends usage statistics through static calls. Each track method flattens its arguments into short
 * tag strings, often joined with colons, and hands them to send. send maps the event's enum
 * ordinal to a name in eventNames and passes that name and the values to the analytics library.
 * Nothing is passed on until start has run initTracking successfully and set initialized; later
 * start calls only repeat startSession. widgetTypeName turns the integer widget type into the
 * label that several events carry.
 */
package com.torlatra.awidget.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.SparseIntArray;

import com.torlatra.awidget.ActivityMain;
import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.actions.ActionType;
import com.torlatra.awidget.actions.ActionTypes;
import com.torlatra.awidget.promo.WidgetSlots;
import com.torlatra.awidget.swipe.SwipeType;
import com.torlatra.awidget.swipe.SwipeUtils;
import com.torlatra.awidget.utils.DialogUtils;

public class Analytics {

    /**
     * Indexed by AnalyticsEvent.ordinal() in send, so the order here must match the enum's
     * declaration order; inserting or reordering an entry shifts the name of every later event.
     */
    private static final String[] eventNames = new String[]
            {
                    "WNew",
                    "WCreated",
                    "WSettings",
                    "AppSettings",
                    "AltContSel",
                    "Tap",
                    "WhatsNew",
                    "Backup",
                    "Restore",
                    "CountWidgets",
                    "Buy",
                    "CancelBuy",
                    "Error",
                    "SingleContactSelector",
                    "v1.0",
                    "GroupSMS",
                    "Other",
                    "AddShortcut",
                    "LongTap",
                    "FbSelector",
                    "ProFeature",
                    "ExpandShAction",
                    "ImHpa",
                    "SetValue",
                    "Surrogate",
                    "Rate",
                    "Banner",
                    "About",
                    "NoGooglePlayServices",
                    "SwipeAction",
                    "SwipeAction2",
                    "SwipeEditorEvent",
                    "SetSwipeAction",
            };

    /**
     * Set only after initTracking has called startSession; while it is false, send drops every
     * event without error.
     */
    private static boolean initialized = false;

    public static void trackGroupSms(char letter, String source) {
        // Source and letter are joined with no separator, e.g. source "menu" and letter 'A' give
        // "menuA".
        String channel = source + letter;
        send(AnalyticsEvent.EVENT_GROUP_SMS, "mf_ch", channel);
    }

    public static void trackRestore(int widgetType) {
        send(AnalyticsEvent.EVENT_RESTORE, "widget_type", widgetTypeName(widgetType));
    }

    public static void trackWidgetCreated(int widgetType, int width) {
        // The width argument is reported under count_items as a decimal string.
        send(AnalyticsEvent.EVENT_WIDGET_CREATED, "widget_type", widgetTypeName(widgetType), "count_items", String.valueOf(width));
    }

    public static void trackSurrogate(int width, int height, int engineWidgetType, int engineWidgetId) {
        // Two colon-joined pairs, e.g. width 4, height 1, type 2 and id 17 give sz "4:1" and c:wt
        // "2:17".
        String sz = width + ":" + height;
        String c_wt = engineWidgetType + ":" + engineWidgetId;
        send(AnalyticsEvent.EVENT_SURROGATE, "sz", sz, "c:wt", c_wt);
    }

    public static void trackTap(int widgetType, ActionType actionType) {
        String tpyeName = ActionTypes.getName(actionType);
        // String.valueOf turns a null name from ActionTypes.getName into the text "null" instead
        // of passing null on.
        send(AnalyticsEvent.EVENT_TAP, "widget_type", widgetTypeName(widgetType), "action_type", String.valueOf(tpyeName));
    }

    public static void trackSetValue(int fg, Boolean value) {
        // A null value leaves an empty suffix, so fg 3 with null gives "3:" and with true gives
        // "3:true".
        String value_s = "";
        if(value != null) {
            value_s = String.valueOf(value);
        }
        send(AnalyticsEvent.EVENT_SET_VALUE, "Fg", fg + ":" + value_s);
    }

    public static void trackRate(int res, String model, String board, int oldRes) {
        // res is sent as an int, and the two derived strings are prefixed with it: res 5, model M,
        // board B and oldRes 2 give res_mf "5:M:B" and res_his "5:2".
        String res_mf = res + ":" + model + ":" + board;
        String res_his = res + ":" + oldRes;
        send(AnalyticsEvent.EVENT_RATE, "res", res, "res_his", res_his, "res_mf", res_mf);
    }

    public static final void trackWidgetEdit(int widgetType, boolean isAdding, Activity context) {
        int licenceLevel = Kernel.getInstance(context).getLicenseLevel();
        // Chooses the new-widget event when adding and the settings event otherwise; protype
        // carries the kernel's current license level.
        send(isAdding ? AnalyticsEvent.EVENT_NEW_WIDGET : AnalyticsEvent.EVENT_EDIT_WIDGET_SETTINGS, "widget_type", widgetTypeName(widgetType), "protype", String.valueOf(licenceLevel));
    }

    /**
     * Until a call leaves initialized true, each call runs initTracking again, for example after a
     * failure there. Once initialized is set, every call only repeats startSession.
     */
    public static void start(Context context) {
        if (!initialized) {
            Analytics.initTracking(context);
        } else {
            Analytics.startSession(context);
        }
    }

    public static void trackCountWidgets(SparseIntArray allInstances, int build, int protype) {

        // count is the number of distinct widget-type keys in allInstances, not the total number
        // of widgets. Each per-type count uses SparseIntArray.get, which yields 0 for an absent
        // key. Keys 0 to 3 match widgetTypeName's single, group, launcher and bookmark, and -1 is
        // reported as phantom.
        send(AnalyticsEvent.EVENT_COUNT_WIDGETS, "build", String.valueOf(build),
                "protype", String.valueOf(protype),
                "count", String.valueOf(allInstances.size()),
                "count_single", String.valueOf(allInstances.get(0)),
                "count_launcher", String.valueOf(allInstances.get(2)),
                "count_group", String.valueOf(allInstances.get(1)),
                "count_phantom", String.valueOf(allInstances.get(-1)),
                "count_bookmarks", String.valueOf(allInstances.get(3)));

    }


    public static void trackAddShortcut(ActionType action, String application, int subtype, String hpa) {
        // Repeats action name, subtype and hpa joined by single spaces, e.g. "N 3 h"; subtype is
        // also sent alone as an int.
        String action_hpa = ActionTypes.getName(action) + " " + String.valueOf(subtype) + " " + hpa;
        send(AnalyticsEvent.EVENT_ADD_SHORTCUT, "action", ActionTypes.getName(action), "app", application, "subtype", subtype, "hpa", hpa, "action_hpa", action_hpa);
    }


    /**
     * values are alternating keys and values, passed exactly as callers give them. Any exception
     * from the name lookup or the library call is caught here and not passed back to the caller.
     * This includes an ordinal beyond the end of eventNames.
     */
    public static final void send(AnalyticsEvent event, Object... values) {
        if (initialized) {
            try {
                com.apsalar.sdk.b.a(eventNames[event.ordinal()], values);
            } catch (Exception e) {
            }
        }
    }

    public static void trackSwipeAction2(SwipeType swipeType, ActionType actionType) {
        // Joins the swipe type's toString with the action name; a null action leaves an empty
        // tail, e.g. "T:".
        String sw_at = swipeType + ":" + (actionType == null ? "" : ActionTypes.getName(actionType));
        send(AnalyticsEvent.EVENT_SWIPE_ACTION2, "sw:at", sw_at);
    }

    public static void trackError(Exception e, int errorCode) {
        // Only errorCode reaches the event, as a decimal string.
        send(AnalyticsEvent.EVENT_ERROR, "code", String.valueOf(errorCode));
    }

    public static void trackExpandShortcut(String shortcutButton) {
        send(AnalyticsEvent.EVENT_EXPAND_SHORTCUT_ACTION, "action", shortcutButton);
    }

    public static void trackSetSwipeAction(String msg, SwipeType swipeType, String action) {
        String sw = SwipeUtils.typeToString(swipeType);
        // Unlike the swipe-action events, this one formats the type with SwipeUtils.typeToString.
        // A colon and a space follow msg, so msg "save", type text T and a null action give "save:
        // T:".
        send(AnalyticsEvent.EVENT_SET_SWIPE_ACTION, "t:sw:p", msg + ": " + sw + ":" + (action == null ? "" : action), "sw", sw);
    }

    public static void trackAbout(String message, String browserName) {
        // The browser name is appended after a colon only when it is non-null, giving "open" or
        // "open:B".
        send(AnalyticsEvent.EVENT_ABOUT, "a:L", message + (browserName == null ? "" : ":" + browserName));
    }

    public static void trackAltContactSelector(boolean isStandard) {
        send(AnalyticsEvent.EVENT_ALT_CONTACT_SELECTOR, "dlg", isStandard ? "std" : "alt");
    }

    public static void trackBuy(boolean isBuy, String skuDetails, int countDays) {
        // Both outcomes send the same keys and differ only in the event; count_days is sent as an
        // int.
        send(isBuy ? AnalyticsEvent.EVENT_BUY_CLICKED : AnalyticsEvent.EVENT_CANCEL_BUY_CLICKED, "kind", skuDetails, "count_days", countDays);
    }

    public static void trackSetValueSg(boolean isSg, String message, String value) {
        // Null parts become empty strings around the colon, so a null message with value "v" gives
        // ":v"; the key is Sg or SL depending on isSg.
        String val = (message == null ? "" : message) + ":" + (value == null ? "" : value);
        send(AnalyticsEvent.EVENT_SET_VALUE, isSg ? "Sg" : "SL", val);
    }

    public static void trackFacebookSelector(boolean isInvalidToken, boolean isWriteRequestSet) {
        // The write-request flag comes first: isInvalidToken true with isWriteRequestSet false
        // gives "false:true".
        send(AnalyticsEvent.EVENT_ACTIVITY_FACEBOOK_SELECTOR, "start_mode", isWriteRequestSet + ":" + isInvalidToken);
    }

    public static void trackBackup(int size) {
        send(AnalyticsEvent.EVENT_BACKUP, "size", String.valueOf(size));
    }

    public static void trackSetValueFl(int actionFlags, int messageType) {
        // Shares the SetValue event with trackSetValue and trackSetValueSg; only the FL key tells
        // it apart.
        send(AnalyticsEvent.EVENT_SET_VALUE, "FL", actionFlags + ":" + messageType);
    }

    public static void trackLongTap(int widgetType, ActionType actionType) {
        String tpyeName = ActionTypes.getName(actionType);
        send(AnalyticsEvent.EVENT_LONG_TAP, "widget_type", widgetTypeName(widgetType), "action_type", String.valueOf(tpyeName));
    }

    public static void trackSwipeAction(SwipeType swipeType, ActionType actionType) {
        String sw_at = swipeType + ":" + (actionType == null ? "" : ActionTypes.getName(actionType));
        // Same format as trackSwipeAction2, reported under the other swipe event.
        send(AnalyticsEvent.EVENT_SWIPE_ACTION, "sw:at", sw_at);
    }

    public static void trackImHpa(String hpa) {
        send(AnalyticsEvent.EVENT_IM_HPA, "hpa", hpa);
    }

    public static void trackSwipeEditorEvent(String page, String message) {
        // A null message leaves the page followed by a bare colon, e.g. "p:".
        send(AnalyticsEvent.EVENT_SWIPE_EDITOR_EVENT, "e:p", page + ":" + (message == null ? "" : message));
    }

    public static void trackBanner(int widgetId) {
        send(AnalyticsEvent.EVENT_BANNER, "wt", widgetId);
    }

    /**
     * Any exception in here goes to Kernel.reportException and leaves initialized false, so the
     * next start call runs this method again.
     */
    private static final void initTracking(Context context) {
        try {
            Kernel kernel = Kernel.getInstance(context);

            final Boolean statisticPref = true;

            // without a stored choice the user is asked whether statistics may be sent
            if (statisticPref == null) {
                if (context instanceof ActivityMain) {
                    final ActivityMain activity = (ActivityMain) context;
                    DialogUtils.createAlertDialogBuilder(activity)
                               .setMessage(activity.getString(R.string.apsalar_statistics_suggestion))
                               .setCancelable(false)
                               .setNegativeButton(activity.getString(android.R.string.no), new OptOutListener(kernel, activity))
                               .setPositiveButton(activity.getString(android.R.string.yes), new OptInListener(kernel, activity))
                               .show();
                }
            } else {
                if (statisticPref) {
                    startSession(context);
                    // Set only after startSession has returned, so an exception from it keeps send
                    // inert.
                    initialized = true;

                    showPromo(context);
                }
            }
        } catch (Exception e) {
            Kernel.reportException(e, 91);
        }

    }

    public static void trackNoGooglePlayServices(int errorCode) {
        send(AnalyticsEvent.EVENT_NO_GOOGLE_PLAY_SERVICES, "status", errorCode);
    }

    private static void showPromo(Context context) {
        // Reports widget state only when the preference override's updateWidgetStatBuild returns
        // true for this context; a null context skips both calls.
        if (context != null && Kernel.getInstance(context).getPrefsOverride().updateWidgetStatBuild(context)) {
            WidgetSlots.reportWidgetState(context);
        }
    }

    /**
     * Maps 1 to group, 2 to launcher, 3 to bookmark and 1000 to subg; any other value, including 0
     * and -1, becomes single.
     */
    private static String widgetTypeName(int widgetType) {
        String widget_type;

        switch (widgetType) {
            case 1:
                widget_type = "group";
                break;
            case 2:
                widget_type = "launcher";
                break;
            case 3:
                widget_type = "bookmark";
                break;
            case 1000:
                widget_type = "subg";
                break;
            default:
                widget_type = "single";
                break;
        }
        return widget_type;
    }

    /**
     * Called from start, from initTracking and from the opt-in listener; it passes the context,
     * key and secret to the library and does not change initialized itself.
     */
    static void startSession(Context context) {
        com.apsalar.sdk.b.a(context, "YOUR_APSALAR_API_KEY", "YOUR_APSALAR_SECRET");
    }

 }
