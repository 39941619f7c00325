package com.draberen.plugins.gcm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.draberen.plugins.R;
import com.draberen.plugins.activity.BridgeActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GcmBridge extends WakefulBroadcastReceiver {

	private static GcmBridge instance = null;
	static GoogleCloudMessaging gcm;
	static Context context = null;
	static String senderId;
	static String registrationId = "";
	private static String unityObjectName;
	private static String unityMethodName;

	/**
	 * The system constructs a receiver to deliver each broadcast, so every delivery also replaces
	 * the shared instance.
	 */
	public GcmBridge() {
		instance = this;
	}

	/**
	 * Returns versionCode. The -1 is never returned, because a missing own package is rethrown as
	 * a RuntimeException.
	 */
	static int getAppVersion(Context context) {
		int result = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			result = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
		return result;
	}

	/**
	 * Nothing is sent while the app is not running. Values go out as strings: state 4, status 1,
	 * code 2001 becomes {"current-state":"4","status":"1","message":"2001"}.
	 */
	static void sendUnityMessage(int state, int status, int msgCode) {
		if (BridgeActivity.isAppRunning()) {
			JSONStringer jsonStringer = new JSONStringer();
			try {
				jsonStringer.object();
				jsonStringer.key("current-state").value(
						Integer.toString(state));
				jsonStringer.key("status").value(Integer.toString(status));
				jsonStringer.key("message").value(
						Integer.toString(msgCode));
				jsonStringer.endObject();
				UnityPlayer.UnitySendMessage(unityObjectName, unityMethodName,
						jsonStringer.toString());
			} catch (Exception e) {
				BridgeActivity.Log("GcmBridge", "sendMessage::Error building json string in state: " + state + " with msgCode: " + msgCode);
			}
		}
	}

	/**
	 * One private file named after the class holds the registration ID, the app version, the
	 * unregister flag, the per-type counters and the IDs of the alarms scheduled with each type.
	 * The counters use the raw type string as their key, the IDs "alarms:" and the type.
	 */
	static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(
				GcmBridge.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	public static GcmBridge instance() {
		if (instance == null) {
			instance = new GcmBridge();
		}
		return instance;
	}

	/**
	 * Cancel a notification that had been scheduled using ScheduleLocalNotification(...)
	 * @param notificationType - The alarms scheduled with this type are cancelled; its counter
	 *             is decremented.
	 ***/	
	public void CancelLocalNotification(final String notificationType){
		
		Intent localIntent = new Intent(BridgeActivity.currentActivity(), GcmBridge.class);
		// An alarm matches on request code plus an intent for the same component, and extras are
		// not compared. The request codes are the hashCodes of the IDs scheduled with this type.
		final SharedPreferences prefs = getPreferences(BridgeActivity.currentActivity());
		final Set<String> notificationIds = prefs.getStringSet("alarms:" + notificationType, new HashSet<String>());
		
		int counterValue = getNotificationCounter(notificationType);
		// This guard keeps the stored counter from going below zero when cancels outnumber
		// notifications.
		if (counterValue > 0) {
			setNotificationCounter(notificationType, counterValue-1);
		}
		
		AlarmManager alarmManager = (AlarmManager) BridgeActivity.currentActivity()
				.getSystemService(Context.ALARM_SERVICE);              
		for (String notificationId : notificationIds) {
			alarmManager.cancel(PendingIntent.getBroadcast(
					BridgeActivity.currentActivity(), notificationId.hashCode(), localIntent, 0));
		}
		prefs.edit().remove("alarms:" + notificationType).apply();
		BridgeActivity.Log("GcmBridge", "Local notifications with IDs: " + 
				notificationIds + " were cancelled.");
		sendUnityMessage(5, 1, 2003);
	}
	
    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     * 
     * @return registration ID, or empty string if there is no existing
     *         registration ID or the regID is for an older app version
     */
	public String GetRegistrationId(Context context) {
		final SharedPreferences prefs = getPreferences(context);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.isEmpty()) {
			BridgeActivity.Log("GcmBridge", "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt("appVersion",
				Integer.MIN_VALUE);
		// With the MIN_VALUE default, a missing stored version always counts as changed.
		final int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			BridgeActivity.Log("GcmBridge", "App version changed.");
			return "";
		}
		return registrationId;
	}

	// Try to get registrationId, if there is none register to GCM in background
	public void RegisterToGCM() {
		// This uses the static context, so SetVariables must run first.
		final int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		if (ConnectionResult.SUCCESS == resultCode) {
			gcm = GoogleCloudMessaging.getInstance(context);
			registrationId = GetRegistrationId(context);

			if (registrationId.isEmpty()) {
				BridgeActivity.Log("GcmBridge", "Device not yet registered. Register to GCM in the background...");
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						String msg = "";
						try {
							if (gcm == null) {
								gcm = GoogleCloudMessaging.getInstance(context);
							}
							// Blocking network call, hence the AsyncTask. On IOException nothing
							// is persisted and code 101 is reported.
							registrationId = gcm.register(senderId);
							msg = "Device registered, registration ID = "
									+ registrationId;
							// Persist the regID - no need to register again.
							final SharedPreferences prefs = getPreferences(context);
							int appVersion = getAppVersion(context);
							BridgeActivity.Log("GcmBridge", "Saving regId on app version " + appVersion);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("registration_id", registrationId);
							// A fresh registration re-enables notifications switched off by
							// UnregisterFromNotifications. The already-registered path below
							// leaves the flag as it is.
							editor.putBoolean("UnregisteredFromNotifications", false);
							editor.putInt("appVersion", appVersion);
							editor.apply();
							sendUnityMessage(1, 1, 100);
						} catch (IOException ex) {
							msg = "Error :" + ex.getMessage();
							sendUnityMessage(1, 0, 101);
						}
						return msg;
					}

					@Override
					protected void onPostExecute(String msg) {
						BridgeActivity.Log("GcmBridge", "onPostExecute message: " + msg);
					}
				}.execute(null, null, null);
			} else {
				BridgeActivity.Log("GcmBridge", "Device already registered...");
				sendUnityMessage(1, 1, 100);
			}
		} else {
			if (resultCode == ConnectionResult.LICENSE_CHECK_FAILED) {
				BridgeActivity
						.Log("GcmBridge",
								"Google Play Services is unavailable! ConnectionResult: LICENSE_CHECK_FAILED");
				sendUnityMessage(1, 0, ConnectionResult.LICENSE_CHECK_FAILED);
			} else {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					GooglePlayServicesUtil.getErrorDialog(resultCode,
							BridgeActivity.currentActivity(),
							9000).show();
				}
				BridgeActivity.Log("GcmBridge",
						"Google Play Services is unavailable! ConnectionResult: "
								+ resultCode);
				sendUnityMessage(1, 0, 99);
			}
		}
	}

	/**
	 * Schedules a local notification.
	 * @param notificationType - Type of push notification.
	 *   
	 * @param notificationId - Set this so it will overwrite any scheduled
	 *            notification that has the same ID.
	 * 
	 * @param notificationTitle - Title of the Notification
	 * 
	 * @param notificationText - Body of the notification
	 * 
	 * @param delayInSeconds - notification will be triggered after x seconds.
	 ***/
	public void ScheduleLocalNotification(final String notificationType,
			final String notificationId,
			final String notificationTitle, 
			final String notificationText,
			final String delayInSeconds) {

		try {
			Calendar calendar = Calendar.getInstance();
			// A non-numeric delay throws NumberFormatException, which is caught below and reported
			// as 2002. A negative delay yields a time already in the past.
			calendar.add(Calendar.SECOND, Integer.parseInt(delayInSeconds));

			long when = calendar.getTimeInMillis();

			// The request code comes from notificationId. Scheduling again with the same ID updates
			// the same PendingIntent's extras, and AlarmManager.set replaces the earlier alarm.
			final int requestCode = notificationId.hashCode();

			Activity curActivity = BridgeActivity.currentActivity();
			Intent localIntent = new Intent(curActivity, GcmBridge.class);

			AlarmManager alarmMgr = (AlarmManager) curActivity
					.getSystemService(Context.ALARM_SERVICE);                        
			// These are the keys onReceive reads, so a fired alarm is handled like a pushed
			// message.
			localIntent.putExtra("type", notificationType);
			localIntent.putExtra("title", notificationTitle);
			localIntent.putExtra("body", notificationText);

			PendingIntent pendingIntent = PendingIntent.getBroadcast(curActivity,
					requestCode, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);                        
			alarmMgr.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
			// CancelLocalNotification gets only the type, so the IDs scheduled with each type are kept.
			final SharedPreferences prefs = getPreferences(curActivity);
			final Set<String> notificationIds = new HashSet<String>(prefs.getStringSet("alarms:" + notificationType, new HashSet<String>()));
			notificationIds.add(notificationId);
			prefs.edit().putStringSet("alarms:" + notificationType, notificationIds).apply();
			
			BridgeActivity.Log("GcmBridge", "Local notification with _notificationId: " + notificationId + 
					" will be triggered in " + delayInSeconds + " sec.");
			
			sendUnityMessage(4, 1, 2001);
			
		} catch (Exception e) {
			BridgeActivity.Log("GcmBridge", "Error scheduling a local notification: " +
					e.toString());
			sendUnityMessage(4, 0, 2002);
			
		}

	}

    public void SetVariables(String _unityObjectName, String _unityMethodName, String _senderId,
                             Context _context, String[] types) {

		unityObjectName = _unityObjectName;
		unityMethodName = _unityMethodName;
		senderId = _senderId;
		context = _context;

		// Check isGooglePlayServicesAvailable
		try {
			// This check only produces a log line. It changes no state, and any exception is
			// logged and ignored.
			int resultCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(context);
			String code = "";
			switch (resultCode) {
			case ConnectionResult.API_UNAVAILABLE:
				code = "API_UNAVAILABLE(" + ConnectionResult.API_UNAVAILABLE
						+ ")";
				break;
			case ConnectionResult.CANCELED:
				code = "CANCELED(" + ConnectionResult.CANCELED + ")";
				break;
			case ConnectionResult.DEVELOPER_ERROR:
				code = "DEVELOPER_ERROR(" + ConnectionResult.DEVELOPER_ERROR
						+ ")";
				break;
			case ConnectionResult.INTERNAL_ERROR:
				code = "INTERNAL_ERROR(" + ConnectionResult.INTERNAL_ERROR
						+ ")";
				break;
			case ConnectionResult.INTERRUPTED:
				code = "INTERRUPTED(" + ConnectionResult.INTERRUPTED + ")";
				break;
			case ConnectionResult.INVALID_ACCOUNT:
				code = "INVALID_ACCOUNT(" + ConnectionResult.INVALID_ACCOUNT
						+ ")";
				break;
			case ConnectionResult.LICENSE_CHECK_FAILED:
				code = "LICENSE_CHECK_FAILED("
						+ ConnectionResult.LICENSE_CHECK_FAILED + ")";
				break;
			case ConnectionResult.NETWORK_ERROR:
				code = "NETWORK_ERROR(" + ConnectionResult.NETWORK_ERROR + ")";
				break;
			case ConnectionResult.RESOLUTION_REQUIRED:
				code = "RESOLUTION_REQUIRED("
						+ ConnectionResult.RESOLUTION_REQUIRED + ")";
				break;
			case ConnectionResult.SERVICE_DISABLED:
				code = "SERVICE_DISABLED(" + ConnectionResult.SERVICE_DISABLED
						+ ")";
				break;
			case ConnectionResult.SERVICE_INVALID:
				code = "SERVICE_INVALID(" + ConnectionResult.SERVICE_INVALID
						+ ")";
				break;
			case ConnectionResult.SERVICE_MISSING:
				code = "SERVICE_MISSING(" + ConnectionResult.SERVICE_MISSING
						+ ")";
				break;
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				code = "SERVICE_VERSION_UPDATE_REQUIRED("
						+ ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
						+ ")";
				break;
			case ConnectionResult.SIGN_IN_FAILED:
				code = "SIGN_IN_FAILED(" + ConnectionResult.SIGN_IN_FAILED
						+ ")";
				break;
			case ConnectionResult.SIGN_IN_REQUIRED:
				code = "SIGN_IN_REQUIRED(" + ConnectionResult.SIGN_IN_REQUIRED
						+ ")";
				break;
			case ConnectionResult.SUCCESS:
				code = "SUCCESS(" + ConnectionResult.SUCCESS + ")";
				break;
			case ConnectionResult.TIMEOUT:
				code = "TIMEOUT(" + ConnectionResult.TIMEOUT + ")";
				break;
			default:
				code = "ConnectionResult code unknown: " + resultCode;
				break;
			}

			BridgeActivity
					.Log("GcmBridge",
							"*********** isGooglePlayServicesAvailable: " + code + ", resultCode: " + resultCode);
		} catch (Exception e) {
			BridgeActivity
					.Log("GcmBridge",
							"Error checking isGooglePlayServicesAvailable! exception: " + e.toString());
		}

		if (context == null) {
			sendUnityMessage(1001, 0, 2);
		} else {
			sendUnityMessage(1001, 1, 1);
		}

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing shown notifications while resetting the counters keeps the "+N" prefix in step
		// with what is on screen.
		notificationManager.cancelAll();
		BridgeActivity.Log("GcmBridge", "Cancelled all previously shown notifications.");

		// Reset the counters:
		for(String type : types) {
			// Only the listed types are reset. Counters for any other type keep their stored
			// value.
			setNotificationCounter(type, 0);
		}
		
	}
	
	/**
	 * Disables this device from receiving push notifications. 
	 **/
	public void UnregisterFromNotifications() {
		// Only a local flag is set. The GCM registration stays in place, and onReceive discards
		// incoming broadcasts.
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean("UnregisteredFromNotifications", true);
		editor.apply();
		
		BridgeActivity.Log("GcmBridge", "Device was unregistered from notifications.");
		sendUnityMessage(2, 1, 103);
	}

	@Override
	public void onReceive(Context receiverContext, Intent receivedIntent) {

		BridgeActivity.Log("GcmBridge", "onReceive");
		
		final SharedPreferences prefs = getPreferences(receiverContext);
		// This flag is set by UnregisterFromNotifications and cleared only by a successful
		// background registration. While it is true, every broadcast is dropped, local alarms
		// included.
		boolean dontShowNotifications = prefs.getBoolean("UnregisteredFromNotifications", false);
		if (dontShowNotifications) {
			BridgeActivity
					.Log("GcmBridge",
							"Unregistered from receiving notifications. Do not show notifications.");
			return;
		}		
		
		String title = "";
		String body = "";
		String type = "";
		
		Bundle intentExtras = receivedIntent.getExtras();
		if (intentExtras == null) {
			BridgeActivity.Log("GcmBridge",
					"ERROR! intentExtras is empty! Cannot process notification!");
			return;
		}
		
		// Bundle key order is not defined, so when a message carries both "type" and "custom",
		// either one may set the final type.
		for (String key : intentExtras.keySet()) {
			BridgeActivity.Log("GcmBridge", String.format("key: %s, value: %s",
					key, intentExtras.get(key)));
			
			switch(key) {
			case "title":
				title = (String) intentExtras.get(key);
				break;
				
			case "body":
				body = (String) intentExtras.get(key);
				break;
				
			case "type":
				type = (String) intentExtras.get(key);
				break;
				
			// Server messages may carry the type inside a JSON string under "custom". Unparseable
			// JSON or a missing "type" field falls back to "DefaultType", so the notification is
			// still shown.
			case "custom":
				String custom = (String) intentExtras.get(key);
				
				try {
					JSONObject jObj = new JSONObject(custom);
					type = jObj.getString("type");
				} catch (JSONException e) {
					BridgeActivity.Log("GcmBridge", "Error reading value of custom key: " +
							e.toString());
					
					type = "DefaultType";
				}
				
				break;
			}
		} // for			
		
		// A message with no type is dropped, with no notification and no Unity message.
		if (type == null || type.isEmpty()) {
			return;
		}
		
		Intent notificationIntent;
		PendingIntent intent;
		
		/*
		 * FLAG_ACTIVITY_CLEAR_TOP: If set, and the activity being 
		 * 		launched is already running in the current task, then 
		 * 		instead of launching a new instance of that activity, 
		 * 		all of the other activities on top of it will be closed
		 * 		and this Intent will be delivered to the (now on top) 
		 * 		old activity as a new Intent.
		 * 
		 * FLAG_ACTIVITY_SINGLE_TOP: The activity will not be launched 
		 * 		if it is already running at the top of the history stack.
		 */
		notificationIntent = new Intent(receiverContext.getApplicationContext(),
				BridgeActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with no flags, so every notification shares one PendingIntent that brings
		// BridgeActivity forward.
		intent = PendingIntent.getActivity(receiverContext
				.getApplicationContext(), 0, notificationIntent, 0);		
		
		// The notification id is the hashCode of the notification type,
		// so notifications of the same type replace each other.
		int notificationCode = type.hashCode();
		
		// The counter is read and written through the static context. If SetVariables has not run
		// in this process, get returns 0 and set does nothing, so the body is shown without a
		// prefix.
		int notificationCounter = getNotificationCounter(type);
		notificationCounter++;
		setNotificationCounter(type, notificationCounter);
		
		String msg = "";
		// For example, the third message of type "A" with body "Hello" shows "+3 Hello", while the
		// first shows just "Hello".
		if (notificationCounter > 1) {
			msg = String.format("+%d %s", notificationCounter, body);
		} else {
			msg = body;
		}
		
        Notification _notification = new Notification.Builder(receiverContext)
        .setWhen(System.currentTimeMillis())
        .setContentTitle(title)
        .setContentText(msg)
        .setSmallIcon(R.drawable.ic_stat_notification)
        .setContentIntent(intent)
        .setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_VIBRATE | 
        		Notification.DEFAULT_SOUND | 
        		Notification.DEFAULT_LIGHTS)
        .build();                   
        
        NotificationManager notificationManager = 
        		(NotificationManager) receiverContext
        		.getSystemService(Context.NOTIFICATION_SERVICE);        
        notificationManager.notify(notificationCode, _notification);
        
        BridgeActivity.Log("GcmBridge", "Notification built with notificationType: " + 
        		notificationCode);         
        
        sendUnityMessage(4, 1, 2001);
	}
	
	public int getNotificationCounter(String type) {
		int counterValue = 0;
		
		if (context == null) {
			BridgeActivity.Log("GcmBridge", "m_context is null! Returning 0!");
		} else {
			final SharedPreferences prefs = getPreferences(context);
			counterValue = prefs.getInt(type, 0);
			
			BridgeActivity.Log("GcmBridge", String.format("@getNotificationCounter - type: %s, value: %d", type, counterValue));
		}
		return counterValue;
	}
	
	public void setNotificationCounter(String type, int value) {
		if (context == null) {
			BridgeActivity.Log("GcmBridge", "context is null! Cannot proceed");
		} else {
			SharedPreferences.Editor editor = getPreferences(context).edit();
			editor.putInt(type, value);
			editor.apply();
			
			BridgeActivity.Log("GcmBridge", String.format("@setNotificationCounter - type: %s, new value: %d", type, value));
		}
	}
}
