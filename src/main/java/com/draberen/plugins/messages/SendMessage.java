/*
 * Gives callers two messaging helpers on the current BridgeActivity: a check for one hard-coded
 * installed package, and a plain-text share handed to the system. Neither keeps state of its own.
 */
package com.draberen.plugins.messages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.draberen.plugins.activity.BridgeActivity;

public class SendMessage
{
	public boolean IsWhatsappInstalled()
	{
        boolean installed = false;
		Context currentContext = BridgeActivity.instance();
		PackageManager pm = currentContext.getPackageManager();
			
		try
		{
			// This throws NameNotFoundException when the package is absent, so reaching the next
			// line proves it is installed. The returned info is not used.
			pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
			BridgeActivity.Log("SendMessage", "Whatsapp is installed.");
			installed = true;
		} catch (PackageManager.NameNotFoundException e)
		{
			//Whatsapp is not installed
			BridgeActivity.Log("SendMessage", "Whatsapp is not installed!");
				
		}
		return installed;
	}
	
	public void SendText(String message)
	{
		BridgeActivity.Log("SendMessage", "SendText with message: " + message);
		
		Intent sendIntent = new Intent();
		// No target package is set, so the system picks the app that receives the text.
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		sendIntent.setType("text/plain");
		BridgeActivity.instance().startActivity(sendIntent);
	}

}
