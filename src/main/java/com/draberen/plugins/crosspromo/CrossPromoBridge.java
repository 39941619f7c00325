/*
 * Connects a cross-promotion native library with Unity on Android. A static block loads the
 * library. The static callbacks log each event and forward it to the Unity object
 * "CrossPromo2GameObject" as a string message, and initializeCP sets the IsCrossPromoInitialized
 * flag that gates the static lifecycle hooks. The underscore-prefixed instance methods log and
 * then call native methods; _InitCrossPromo builds the game-parameter JSON and passes it to
 * InitCrossPromoJNI with the activity and BridgeActivity's application and version names.
 */
package com.draberen.plugins.crosspromo;

import android.app.Activity;

import com.draberen.plugins.activity.BridgeActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

// This is the main interface to the CrossPromo Android functionality

public class CrossPromoBridge{
	/**
	 * Set by _InitCrossPromo from BridgeActivity.instance() and handed to the native initializer;
	 * it is null until then.
	 */
	public static Activity m_activity;	


	/**
	 * Does nothing before initializeCP has run; after that it calls the static native destroy
	 * hook, which needs no bridge instance.
	 */
	public static void onDestroy()
	{
		if(IsCrossPromoInitialized)
		{
			BridgeActivity.Log("CrossPromoBridge", "onDestroy");
			TriggerOnDestroyJNI();
		}
	}

	/**
	 * Unlike _TriggerOnResume, this only notifies Unity and calls no native method; it is skipped
	 * until initializeCP has set the flag.
	 */
	public static void onResume()
	{
		if(IsCrossPromoInitialized)
		{
			UnityPlayer.UnitySendMessage("CrossPromo2GameObject","CrossPromoOnResume","");
		}
	}
		
	public static void onPause()
	{
		if(IsCrossPromoInitialized)
		{
			UnityPlayer.UnitySendMessage("CrossPromo2GameObject","CrossPromoOnPause","");
		}
	}			
			

	/**
	 * Notifies Unity first and only then sets the flag, so lifecycle hooks that arrive before this
	 * call are dropped rather than forwarded.
	 */
	public static void initializeCP(String iDString) 
	{
		BridgeActivity.Log("CrossPromoBridge", "initializeCP url: "+iDString);
		UnityPlayer.UnitySendMessage("CrossPromo2GameObject","CrossPromoInitialized",iDString);
		IsCrossPromoInitialized = true;
	}

	public static void bannerOpenedCP(String iDString) 
	{
		BridgeActivity.Log("CrossPromoBridge", "bannerOpenedCP id: "+iDString);
		UnityPlayer.UnitySendMessage("CrossPromo2GameObject","bannerOpenedCP",iDString);
	}

	public static void bannerClosedCP(String iDString) 
	{
		BridgeActivity.Log("CrossPromoBridge", "bannerClosedCP id: "+iDString);
		UnityPlayer.UnitySendMessage("CrossPromo2GameObject","bannerClosedCP",iDString);	
	}

	public static void moreGamesOpenedCP(String iDString) 
	{
		BridgeActivity.Log("CrossPromoBridge", "moreGamesOpenedCP id: "+iDString);
		UnityPlayer.UnitySendMessage("CrossPromo2GameObject","moreGamesOpenedCP",iDString);
	}

	public static void moreGamesClosedCP(String iDString) 
	{
		BridgeActivity.Log("CrossPromoBridge", "moreGamesClosedCP id: "+iDString);
		UnityPlayer.UnitySendMessage("CrossPromo2GameObject","moreGamesClosedCP",iDString);
	}

	public static void interstitialOpenedCP(String iDString) 
	{
		BridgeActivity.Log("CrossPromoBridge", "interstitialOpenedCP id: "+iDString);
		UnityPlayer.UnitySendMessage("CrossPromo2GameObject","interstitialOpenedCP",iDString);
	}

	public static void interstitialClosedCP(String iDString) 
	{
		BridgeActivity.Log("CrossPromoBridge", "interstitialClosedCP id: "+iDString);
		UnityPlayer.UnitySendMessage("CrossPromo2GameObject","interstitialClosedCP",iDString);
	}

	public static void moreGamesContinuedToURLCP(String iDString) 
	{
		BridgeActivity.Log("CrossPromoBridge", "moreGamesContinuedToURLCP url: "+iDString);
		UnityPlayer.UnitySendMessage("CrossPromo2GameObject","moreGamesContinuedToURLCP",iDString);
	}

	public static void bannerContinuedToURLCP(String iDString) 
	{
		BridgeActivity.Log("CrossPromoBridge", "bannerContinuedToURLCP url: "+iDString);
		UnityPlayer.UnitySendMessage("CrossPromo2GameObject","bannerContinuedToURLCP",iDString);
	}
	
	public static void interstitialContinuedToURLCP(String iDString) 
	{
		BridgeActivity.Log("CrossPromoBridge", "interstitialContinuedToURLCP url: "+iDString);
		UnityPlayer.UnitySendMessage("CrossPromo2GameObject","interstitialContinuedToURLCP",iDString);

	}

	/**
	 * Events without data send an empty string, since UnitySendMessage takes a string parameter.
	 */
	public static void inGameLocationTiggeredCP() {
		BridgeActivity.Log("CrossPromoBridge", "inGameLocationTiggeredCP");
		UnityPlayer.UnitySendMessage("CrossPromo2GameObject","inGameLocationTiggeredCP","");
	}
	
	/**
	 * The integer result reaches Unity as its decimal text; for example, 1 becomes "1".
	 */
	public static void downloadedCompletionResultCP(int i){
		BridgeActivity.Log("CrossPromoBridge", "downloadedCompletionResultCP successful: "+Integer.toString(i));
		UnityPlayer.UnitySendMessage("CrossPromo2GameObject","downloadedCompletionResultCP",Integer.toString(i));

	}

	public static void noSpaceForNewDataCP(){
		BridgeActivity.Log("CrossPromoBridge", "noSpaceForNewDataCP");
		UnityPlayer.UnitySendMessage("CrossPromo2GameObject","noSpaceForNewDataCP","");
	}	
	
	//===================================================================================================
	// Plugin JNI Interface
	//===================================================================================================
	
	//===================================================================================================
	// Loads the plugin
	//===================================================================================================
	static
	{
		// A load failure is only logged, not rethrown, so the class still initializes. The first
		// native call then throws UnsatisfiedLinkError, which only _InitCrossPromo catches.
		try
		{
			BridgeActivity.Log("CrossPromoBridge", "Loading 'CrossPromoNativePlugin' library...");
			System.loadLibrary("CrossPromoNativePlugin");
		}
		catch(UnsatisfiedLinkError e)
		{
			BridgeActivity.Log("CrossPromoBridge", "Error loading 'CrossPromoNativePlugin' library: " + e);
		}
	}	
	
	/**
	 * Set to true by initializeCP; this class never sets it back to false.
	 */
	public static boolean IsCrossPromoInitialized = false;

	// Native hook for the app's destroy event
	public static native void TriggerOnDestroyJNI();

	public native void InitCrossPromoJNI(Activity activity, String application, String version, String appID,  String bundleIdentifier, String gameParameters,  int autoPollingFrequencySeconds, int cacheSizeMB);	
	
	
	/**
	 * Logs, then returns the native flag directly; it throws UnsatisfiedLinkError if the library
	 * failed to load.
	 */
	public boolean _IsNewDataDownloaded(){
		BridgeActivity.Log("CrossPromoBridge", "_IsNewDataDownloaded...");
		return IsNewDataDownloadedJNI();
	}
	
	public native void TriggerOnResumeJNI();
	public native void TriggerOnPauseJNI();	
	public native void FetchDataManuallyJNI();
	public native void ForceFetchDataManuallyJNI();
	public native void UpdateDownloadURLJNI(String downloadURL);
	public native boolean IsNewDataDownloadedJNI();
	public native void UpdateGameParamsJNI(String gameParams);
	
	public native void ShowInterstitialJNI();
	public native void ShowMoreGamesJNI();
	public native void ShowBannerJNI();	
	public native void HideBannerJNI();	

	/**
	 * Builds the same JSON as _InitCrossPromo from the current numbers and sends its text to the
	 * native side.
	 */
	public void _UpdateGameParams(int installDays, int retention, int userLevel, int reachAreaSec, int iapCount){
		BridgeActivity.Log("CrossPromoBridge", "_UpdateGameParams...");
		
		JSONObject js = new JSONObject();
		try
		{
			// userLevel and reachAreaSec are stored as strings and the other three as numbers. For
			// example, userLevel 7 and iapCount 2 give "__reach_level X__":"7", "__IAP_COUNT__":2
			// and "__payer__":"yes".
			js.accumulate("__INSTALL_DAYS__", installDays);
			js.accumulate("__reach_level X__", String.valueOf(userLevel));
			js.accumulate("__retention__", retention);
			js.accumulate("__adzone__", String.valueOf(reachAreaSec));
			js.accumulate("__IAP_COUNT__", iapCount);
			
			// Any positive purchase count marks a payer; 0 or a negative count gives "no".
			if(iapCount > 0){
				js.accumulate("__payer__", "yes");
			}
			else{
				js.accumulate("__payer__", "no");
			}
				
		}
		catch(JSONException e)
		{
			BridgeActivity.Log("CrossPromoBridge", "InitCrossPromo error parsing game params");
			e.printStackTrace();
		}
		// Runs even after a JSONException, so the native side then receives whatever keys were
		// added before the failure.
		final String gameParams = js.toString();
		BridgeActivity.Log("CrossPromoBridge", "gameParams: "+gameParams);
		
		UpdateGameParamsJNI(gameParams);		
		
	}

	
	
	/**
	 * Relies on BridgeActivity.instance() for the activity it passes on; the game parameters go in
	 * as JSON text built the same way as in _UpdateGameParams.
	 */
	public void _InitCrossPromo(String appID,  String bundleIdentifier, int installDays, int retention, int userLevel, int reachAreaSec, int iapCount, int autoPollingFrequencySeconds, int cacheSizeMB){
		BridgeActivity.Log("CrossPromoBridge", "_InitCrossPromo");
		m_activity = BridgeActivity.instance();
		
		JSONObject js = new JSONObject();
		try
		{
			js.accumulate("__INSTALL_DAYS__", installDays);
			js.accumulate("__reach_level X__", String.valueOf(userLevel));
			js.accumulate("__retention__", retention);
			js.accumulate("__adzone__", String.valueOf(reachAreaSec));
			js.accumulate("__IAP_COUNT__", iapCount);
			if(iapCount > 0){
				js.accumulate("__payer__", "yes");
			}
			else{
				js.accumulate("__payer__", "no");
			}
				
		}
		catch(JSONException e)
		{
			BridgeActivity.Log("CrossPromoBridge", "InitCrossPromo error parsing game params");
			e.printStackTrace();
		}
		final String gameParams = js.toString();
		BridgeActivity.Log("CrossPromoBridge", "gameParams: "+gameParams);
		
		// Catches only a missing native link; the failure is logged and the method returns without
		// retrying or signalling the caller.
		try
		{
			InitCrossPromoJNI(	m_activity, 
								BridgeActivity.GetApplicationName(), 
								BridgeActivity.GetVersionName(), 
								appID,  
								bundleIdentifier,
								gameParams, 
								autoPollingFrequencySeconds, 
								cacheSizeMB);	
		}
		catch(UnsatisfiedLinkError e)
		{
			BridgeActivity.Log("CrossPromoBridge", "InitCrossPromo Error calling InitCrossPromoJNI! " + e.toString());
		}
	}	

	
	
	/**
	 * An id outside the array returned by ContentTypes.byId() throws
	 * ArrayIndexOutOfBoundsException. A looked-up value of 0 also throws, because it gives index -1
	 * into ContentTypeCases.CASES.
	 */
	public void _ShowContentType(int id){
		BridgeActivity.Log("CrossPromoBridge", "_ShowContentType: "+id);
		
		// Maps the id to a content type, then shows the matching content
		int contentType = ContentTypes.byId()[id];
		// contentType is one-based: a looked-up value of 1 reads CASES[0], and the case number
		// found there picks more games (1) or an interstitial (2).
		switch (ContentTypeCases.CASES[contentType - 1])
		{
		// Any other case shows nothing.
		case 1: 
			
			ShowMoreGamesJNI();
			
			break;
		case 2: 
			
			ShowInterstitialJNI();			
			
			break;
		default:
			break;
		}

	}
	
		
	/**
	 * true shows the banner natively and false hides it; no state is kept here, so repeated calls
	 * repeat the native call.
	 */
	public void _ShowBanner(boolean active){
		BridgeActivity.Log("CrossPromoBridge", "_ShowBanner: "+active);
		if(active){ 
			
			ShowBannerJNI();
		}else{
			
			HideBannerJNI();
		}
			
			
	}
	
	
	public void _FetchDataManually(){
		BridgeActivity.Log("CrossPromoBridge", "_FetchDataManually...");	
		FetchDataManuallyJNI();
		
	}
	
	/**
	 * Forwards pause to the native library, unlike the static onPause, which only messages Unity.
	 */
	public void _TriggerOnPause(){
		BridgeActivity.Log("CrossPromoBridge", "_TriggerOnPause");
		TriggerOnPauseJNI();
		
	}
	
	public void _TriggerOnResume(){
		BridgeActivity.Log("CrossPromoBridge", "_TriggerOnResume");
		
		TriggerOnResumeJNI();		
		
	}
	
}
