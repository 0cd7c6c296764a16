/*
 * Starts the intents built by IntentFactory, either through a system chooser titled from resources
 * or by a direct startActivity. Phone numbers are percent-encoded here before they reach the tel:
 * and smsto: builders. Only startCall and startView catch exceptions, reporting them through
 * Kernel; the other starters let ActivityNotFoundException and similar errors propagate.
 */
package com.torlatra.awidget.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.torlatra.awidget.Kernel;
import com.torlatra.awidget.R;
import com.torlatra.awidget.shortcut.ContactEntry;
import com.torlatra.awidget.utils.ImUtils;

public class IntentLauncher {
    public static String encodeUri(String uri) { return Uri.encode(uri); }

    public static void startChooser(Context context, Intent intent) {
		Intent chooser = Intent.createChooser(intent, context.getString(R.string.select_application_to_make_action));
		context.startActivity(chooser);
	}

	/**
	 * Skype contacts get a skype: view intent, which ignores newTask and dataKey; every other kind
	 * goes through IntentFactory.messageIntent, which applies both.
	 */
	public static void startMessage(Context context, ContactEntry contact, boolean newTask, String dataKey) {
		if (contact.kind == ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE) {
			String imUri = ImUtils.getContactUri(contact, true);
			Intent imIntent = new Intent(Intent.ACTION_VIEW);
			imIntent.setData(Uri.parse("skype:" + imUri));			
			context.startActivity(imIntent);
		} else {
			Intent intent = IntentFactory.messageIntent(contact, newTask, dataKey);
			context.startActivity(intent);
		}		
	}
	
	/**
	 * Starts the package's launch intent; a package without one (not installed) gets its store
	 * page instead.
	 */
	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			openMarket(context, packageName);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * A null package opens this app's own store page. The market URI goes through openUri, so a
	 * missing store app is reported by startView rather than thrown.
	 */
	public static void openMarket(Context context, String packageName) {

		if (packageName == null) {
			packageName = context.getPackageName();
		}
		
		String uri = "market://details?id=" + packageName;
		openUri(context, uri, false, false);		
	}
	
	/**
	 * Encoding happens before the factory adds tel:, and a null encoded number starts nothing.
	 */
	public static void startVideoCall(Context context, String phone, boolean newTask, boolean useChooser) {

		phone = encodeUri(phone);

		if (phone != null) {
		
			Intent videocallIntent = IntentFactory.videoCallIntent(phone, newTask);
			
			if (useChooser) {
				startChooser(context, videocallIntent);				
			} else {
				context.startActivity(videocallIntent);
			}
		}
	}	
	
    /**
     * A null intent from the factory, meaning there was no tel Uri, starts nothing. Anything
     * thrown while building or starting the intent, such as a missing call permission, is reported
     * rather than propagated.
     */
    public static void startCall(Context context, String phone, boolean newTask, boolean useChooser, String dataKey) {

    	Intent callIntent = null;
    	
    	try {
    		callIntent = IntentFactory.callIntent(phone, newTask, dataKey);
    	
	    	if (callIntent != null) {
	    		if (useChooser) {
	    			startChooser(context, callIntent);
	    		} else {
	    			context.startActivity(callIntent);
	    		}
	    	}
    	} catch (Exception ex) {
    		Kernel.reportException(ex, 79);
    	}
    }

    /**
     * Addresses are attached only when the array has entries. FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
     * is always added, so the mail activity is cleared when its task is reset from the launcher.
     */
    public static void sendEmail(Context context, String[] emails,
            String subject, boolean isText, boolean newTask,
            boolean useChooser, String dataKey) {

        Intent emailIntent = IntentFactory.shareIntent(isText, dataKey);

        if ((emails != null) && (emails.length != 0)) {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
        }

        if (subject != null) {
            // The subject is put as a plain string.
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        
        if (newTask) {
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		if (useChooser) {
			startChooser(context, emailIntent);
		} else {
			context.startActivity(emailIntent);
		}        
    }
    
    /**
     * Never uses a new task or a chooser and passes no dataKey, so the system resolves the view
     * intent.
     */
    public static void openUri(Context context, String uri, boolean newTask,
            boolean useChooser) {
        startView(context, uri, newTask, useChooser, null);
    }
    
    public static void startSms(Context context, String phone, boolean newTask,
            boolean useChooser, String dataKey) {

        Intent intent = IntentFactory.smsIntent(encodeUri(phone),
                newTask, dataKey);

        if (useChooser) {
            startChooser(context, intent);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Parsing and starting sit inside one try block; failures are reported with the dataKey as
     * context instead of reaching the caller.
     */
    public static void startView(Context context, String uri, boolean newTask,
            boolean useChooser, String dataKey) {

        try {
            Intent intent = IntentFactory.viewIntent(uri, newTask, dataKey);

            if (useChooser) {
                startChooser(context, intent);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            Kernel.reportExceptionWithContext(ex, 127, dataKey);
        }
    }
    
    public static void startMap(Context context, String location,
            boolean newTask, boolean useChooser, String dataKey) {
        Intent mapIntent = IntentFactory.mapIntent(location, newTask, dataKey);

        if (useChooser) {
            startChooser(context, mapIntent);
        } else {
            context.startActivity(mapIntent);
        }
    }
}
