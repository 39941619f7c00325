/*
 * Connects a Unity game to the in-app billing service reached through IInAppBillingService and
 * reports results back to a Unity game object as JSON messages. Each public request (load
 * products, buy, consume, recover owned purchases) first stores its kind in requestState and its
 * arguments in static fields. If the service is not bound yet, the request binds instead, and the
 * stored request is replayed once onServiceConnected and checkBillingSupported succeed. Product
 * and purchase queries run on worker threads, while purchases finish in onActivityResult under
 * RC_REQUEST. All state is static, so every instance shares one pending request, and messages are
 * dropped until SetUp names the receiving game object.
 */
package com.draberen.plugins.hc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.draberen.plugins.activity.ActivityResultListener;
import com.draberen.plugins.activity.BridgeActivity;
import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Serves as the service connection for the billing bind and as the activity result listener for
 * RC_REQUEST, so one instance receives both the bind callbacks and the purchase flow's result.
 */
public class ArtBridge implements ServiceConnection, ActivityResultListener
{    
	/**
	 * Set from UnityPlayer.currentActivity on each bind attempt and cleared by Destroy; the
	 * request methods dereference it only after serviceBound is true, which needs a bind to have
	 * happened first.
	 */
	static BridgeActivity activity = null;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; the request paths reach
	 * it after checking serviceBound.
	 */
	static IInAppBillingService billingService;
	static String itemType = "hp^qn";
	
	/**
	 * True between onServiceConnected and onServiceDisconnected; while false, each public request
	 * binds instead of running.
	 */
	private static boolean serviceBound = false;
	/**
	 * Set by the result of checkBillingSupported and cleared on disconnect; while false, requests
	 * send a failure with message code 3 or start the sign-in overlay instead of calling the
	 * service.
	 */
	private static boolean billingSupported = false;

	/**
	 * RequestItems reads it to decide whether an unavailable billing connection may start the
	 * sign-in overlay; onGGPServicesConnectionFailed resets it to false.
	 */
	public static boolean m_isInHCScreen = false;
	
    /**
     * Caller-chosen token echoed back as request-token so Unity can match replies to RequestItems
     * or BuyProduct; it is stored statically so a replay after binding, and onActivityResult, can
     * reuse it.
     */
    private static int requestToken;
    
    // Product details as JSON strings, parsed on demand.
	static ArrayList<String> productDetails = new ArrayList<String>();
	
	/**
	 * Arguments of the latest BuyProduct, RequestRecoverWithToken and ConsumePurchase calls, saved
	 * so checkBillingSupported can replay that call once the service binds.
	 */
	private static String pendingProductId = "";
	private static String developerPayload = "";
	private static String continuationToken = "";
	private static String purchaseToken = "";

	/**
	 * Product ids of the latest RequestItems call, kept for the same replay.
	 */
	private static String[] productIds;
	
    /**
     * Values of requestState; they also go to Unity as current-state, so the receiver sees these
     * exact numbers.
     */
    private static final int STATE_NONE = -1;
    private static final int STATE_PRODUCTS_REQUEST = 2;
    private static final int STATE_BUY_ITEM = 4;
    private static final int STATE_CONSUME_PURCHASE = 5;
    private static final int STATE_REQUEST_RECOVER = 6;

	/**
	 * Kind of the most recent request; each new call overwrites it, so only the last pending
	 * request is replayed after binding, and failures from binding or the support check carry it
	 * as current-state.
	 */
	static int requestState = STATE_NONE;
	
	/**
	 * Name of the Unity object that receives OnNativeShopMessage; while null, sendUnityMessage
	 * builds messages but does not deliver them.
	 */
	private static String gameObjectName;
	
    /**
     * Used both when launching the purchase intent and when registering this listener, so
     * onActivityResult can tell purchase results from other results.
     */
    private static final int RC_REQUEST = 37683201;
    
    // native error code is 0, 1, 2 ... 8
    private static final int STATUS_ERROR_INNERVALIDATION = 501;
    /**
     * The 50x codes lie above the 0 to 8 range that describeResponseCode handles, so a single
     * message field can carry either kind; BuyProduct and the cancel path in onActivityResult
     * forward raw service codes through that same field.
     */
    private static final int STATUS_ERROR_OUTTERVALIDATION = 502;
    private static final int STATUS_ERROR_PRODUCTS_REQUEST = 503;
    private static final int STATUS_ERROR_NOT_FOUND = 504;
    private static final int STATUS_ERROR_BUY = 505;
    private static final int STATUS_ERROR_CANCELED = 506;
    private static final int STATUS_ERROR_CONCUME = 507;
    private static final int STATUS_ERROR_RECOVER = 508;

    // User Bridge
    public void SetUp(String _gameObject)
    {
    	BridgeActivity.Log("ArtBridge", "SetUp m_gameObject to " + _gameObject);
    	
        // Stored before RequestRecover runs so the recovery results can reach Unity.
        gameObjectName = _gameObject;
        requestState = STATE_NONE;
        // On the first call this only binds the service; the recovery is replayed once billing
        // support is confirmed, so owned purchases are sent again after each SetUp.
        RequestRecover();
    }

    public void RequestItems(boolean _isInHCScreen, final int _requestToken, final String[] _productIds)
    {
    	BridgeActivity.Log("ArtBridge", "RequestItems requestToken: " + _requestToken);
    	// State and arguments are stored before any check so checkBillingSupported can replay this
    	// call if a bind is needed.
    	requestState = STATE_PRODUCTS_REQUEST;
        requestToken = _requestToken;
        
    	productIds = _productIds;
    	m_isInHCScreen = _isInHCScreen;
    	
    	// When not bound, only the bind starts; the request continues from checkBillingSupported
    	// after onServiceConnected.
    	if (!serviceBound)
    	{
    		BridgeActivity.Log("ArtBridge", "STATE_PRODUCTS_REQUEST not connected!");
    		bindBillingService();    		
       	}
    	else if (!billingSupported)
    	{
    		BridgeActivity.Log("ArtBridge", "Billing unavailable. Request for items failed.");
    		// Only offer the login overlay while in the HC screen
    		if (!m_isInHCScreen)
    		{
    			BridgeActivity.Log("ArtBridge", "Not in animus. Ignore resolving. Billing is still unavailable.");
                // Message code 3 is the value that describeResponseCode describes as the
                // unsupported API version, not one of the 50x codes.
                sendStatus(requestState, 0, 3, requestToken);
    		}
    		else
    		{
		      	// Being signed in while billing is still unsupported is reported as a failure;
		      	// when not signed in, SignIn starts and the outcome arrives through
		      	// onGGPServicesConnected, which rechecks support, or through
		      	// onGGPServicesConnectionFailed, which reports failure.
		      	if (activity.m_GGPServices.IsSignedIn())
		      	{
		      		BridgeActivity.Log("ArtBridge", "Already connected to m_GoogleApiClient. Billing is still unavailable.");
		      		sendStatus(requestState, 0, 3, requestToken);
		      	}
		      	else
		      	{
		      		BridgeActivity.Log("ArtBridge", "Not signed in to GGPServices. Showing login overlay...");
		      		activity.m_GGPServices.SignIn();
		      	}
    		}
    	}
    	else
    	{   
    		// A null or empty id list fails at once with 503 and leaves productDetails untouched.
    		if (_productIds == null || _productIds.length <= 0)
            {
            	sendStatus(requestState, 0, STATUS_ERROR_PRODUCTS_REQUEST, _requestToken);
            	return;
            }
    		
    		BridgeActivity.Log("ArtBridge", "STATE_PRODUCTS_REQUEST. Connected. Retrieving list of products...");
    		
    		// Reset the array list, in case there are any older values
    		productDetails.clear();
    		
    		// The queries run off the calling thread, and their results reach Unity from this
    		// worker; productDetails is filled here and read later by sendVerificationData to
    		// price purchases.
    		Thread thread = new Thread(new Runnable() {
                public final void run() {
                	BridgeActivity.Log("ArtBridge", "Number of products to query: " + _productIds.length);
                	
                    // Products are queried in batches of 20
                    final int maxItemQueryNos = 20;

                    ArrayList<Bundle> querySkus = new ArrayList<Bundle>();
                    ArrayList<String> skuList = new ArrayList<String>();
                    Bundle intentBundle;
                    
                    ArrayList<String> productList = new ArrayList<String>();
                    
                    for (String element : _productIds)
                    {
                        // Duplicates are dropped in first-seen order, for example [a, b, a]
                        // becomes [a, b], so the same id is not queried twice.
                        if (!productList.contains(element)) {
                            productList.add(element);
                        }
                    }
                    
                    // One-based position in productList, compared with its size to detect the
                    // final id.
                    int index = 0;
                    
        			// Batch into 20 items for each getSkuDetails request
                    for (String productId : productList)
                    {
                    	index++;
                    	skuList.add(productId);

                    	// A batch closes when it holds 20 ids or the last id is reached: for 45
                    	// unique ids, batches close at positions 20, 40 and 45, giving sizes 20,
                    	// 20 and 5.
                    	if (skuList.size() == maxItemQueryNos || index == productList.size())
                        {
                            intentBundle = new Bundle();
                            intentBundle.putStringArrayList(BridgeActivity.Deobfuscate("HVBN]LBaIHRV"), skuList);
                            querySkus.add(intentBundle);
                            BridgeActivity.Log("ArtBridge", "Closing item request batch. " + (skuList.size() == maxItemQueryNos ? "Item count reached 20." : "Already reached the end of sku list."));

                            // Batch complete. Now request for the skuList  
                            try {
                                // The request bundle is replaced by the service's reply, and the
                                // response code and detail strings are read from that reply.
                                intentBundle = billingService.getSkuDetails(3, activity.getPackageName(),
                                		BridgeActivity.Deobfuscate(itemType), intentBundle);
                            } catch (RemoteException e) {
                            	BridgeActivity.Log("ArtBridge", "Remote exception while getting products! Exception: " + e.toString());
                                sendStatus(requestState, 0, STATUS_ERROR_PRODUCTS_REQUEST, _requestToken);
                                return;
                            }

                            int responseCode = intentBundle.getInt(BridgeActivity.Deobfuscate("QGPQMQQG\\BNFB"));
                            // A nonzero code from any batch aborts the whole query with 503, while
                            // details from earlier batches stay in productDetails.
                            if (responseCode != 0) {
                            	BridgeActivity.Log("ArtBridge", "Request product failed! Reason : " + describeResponseCode(responseCode));
                                sendStatus(requestState, 0, STATUS_ERROR_PRODUCTS_REQUEST, _requestToken);
                                return;
                            }

                            // Each entry is a JSON string; buildProductsJson reads productId and
                            // price, and sendVerificationData later also reads the currency code
                            // and micros fields.
                            productDetails.addAll(intentBundle.getStringArrayList(BridgeActivity.Deobfuscate("CGQBGOQaIHRV")));
                            skuList.clear();
                        }
                    }
                    
                    // Check if we received any product information
                    if (productDetails.size() == 0)
                    {
                    	BridgeActivity.Log("ArtBridge", "No matching product found! Please check the requested product IDs.");
                    	// If no batch returned any detail, the result is 504, even when every call
                    	// succeeded.
                    	sendStatus(requestState, 0, STATUS_ERROR_NOT_FOUND, _requestToken);
                    }
                    else
                    {
                    	BridgeActivity.Log("ArtBridge", "Products matched: " + buildProductsJson(productDetails));
                        // On success the message is the reduced product array, for example
                        // [{"m_id":"a","m_price":"$1.99"}].
                        sendStatus(requestState, 1, buildProductsJson(productDetails), _requestToken);
                    }
                }
            });
    		// handle any exceptions thrown in thread
    		thread.setUncaughtExceptionHandler(new RequestExceptionHandler(this, requestState, STATUS_ERROR_PRODUCTS_REQUEST, _requestToken));
    		thread.start();
    	}
    }

    public void BuyProduct(String _productSku, int _requestToken, String _developerPayload)
    {
    	BridgeActivity.Log("ArtBridge", "BuyProduct : " + _productSku + ", requestToken: " + _requestToken + ", developerPayload: " + _developerPayload);
        // All arguments are stored first so checkBillingSupported can replay the purchase after a
        // bind.
        requestState = STATE_BUY_ITEM;
        pendingProductId = _productSku;
        requestToken = _requestToken;
        developerPayload = _developerPayload;
        
    	if (!serviceBound)
    	{
    		BridgeActivity.Log("ArtBridge", "STATE_BUY_ITEM not connected!");
    		bindBillingService();    		
       	}
    	else if (!billingSupported)
    	{
    		BridgeActivity.Log("ArtBridge", "Billing unavailable. BuyProduct failed.");
    		
	      	// Unlike RequestItems, the sign-in overlay is offered here regardless of
	      	// m_isInHCScreen.
	      	if (activity.m_GGPServices.IsSignedIn())
	      	{
	      		BridgeActivity.Log("ArtBridge", "Already connected to m_GoogleApiClient. Billing is still unavailable.");
	      		sendStatus(requestState, 0, 3, requestToken);
	      	}
	      	else
	      	{
	      		BridgeActivity.Log("ArtBridge", "Not signed in to GGPServices. Showing login overlay...");
	      		activity.m_GGPServices.SignIn();
	      	}
    	}    	
    	else
    	{   
    		BridgeActivity.Log("ArtBridge", "STATE_BUY_ITEM. Already connected. Initiating purchase...");
    		// Buy product intent
    		try {
                Bundle buyIntentBundle = billingService.getBuyIntent(3, activity.getPackageName(),
                		_productSku, BridgeActivity.Deobfuscate(itemType), _developerPayload);
                int response = buyIntentBundle.getInt(BridgeActivity.Deobfuscate("QGPQMQQG\\BNFB"));
                
                // Codes 0 and 1 both go on to launch the flow; any other service code is forwarded
                // raw as the message, for example 7 for an item already owned.
                if (response != 0 && response != 1)
                {
                	BridgeActivity.Log("ArtBridge", "getBuyIntent failed! Reason: " + describeResponseCode(response));
                	sendStatus(requestState, 0, response, requestToken);
                }
                else
                {
                	BridgeActivity.Log("ArtBridge", "getBuyIntent response code: " + response + " = " + describeResponseCode(response));
                    // This success only means the purchase flow is starting; the purchase itself
                    // is reported later by onActivityResult, through sendVerificationData or a
                    // failure message.
                    sendStatus(requestState, 1, 1, requestToken); // respond with success
                    
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable(BridgeActivity.Deobfuscate("AWV`GQRGKS"));
                    // Without a pending intent the call ends after the success reply, and nothing
                    // more is sent.
                    if (pendingIntent != null)
                    {
                        try {
                            // onActivityResult() of activity will be triggered
                            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), RC_REQUEST, new Intent(), 0, 0, 0);
                        } catch (IntentSender.SendIntentException e)
                        {
                        	BridgeActivity.Log("ArtBridge", "SendIntentException: " + e.toString());
                        	sendStatus(requestState, 0, STATUS_ERROR_BUY, requestToken);
                        }
                    }
                }
            } catch (RemoteException e)
            {
            	BridgeActivity.Log("ArtBridge", "RemoteException: " + e.toString());
                sendStatus(requestState, 0, STATUS_ERROR_BUY, requestToken);
            }
    	}
    }

    public void ConsumePurchase(final String _purchaseToken)
    {
    	BridgeActivity.Log("ArtBridge", "ConsumePurchase with _purchaseToken : " + _purchaseToken);
        // Only the token is stored; failures on this path use the three-argument sendStatus, so
        // they carry request token 0.
        requestState = STATE_CONSUME_PURCHASE;
    	purchaseToken = _purchaseToken;
    	
    	if (!serviceBound)
    	{
    		BridgeActivity.Log("ArtBridge", "STATE_CONSUME_PURCHASE not connected!");
    		bindBillingService();    		
       	}
    	else if (!billingSupported)
    	{
    		BridgeActivity.Log("ArtBridge", "Billing unavailable. Comsume purchase failed.");
    		
	      	if (activity.m_GGPServices.IsSignedIn())
	      	{
	      		BridgeActivity.Log("ArtBridge", "Already connected to m_GoogleApiClient. Billing is still unavailable.");
	      		sendStatus(requestState, 0, 3);
	      	}
	      	else
	      	{
	      		BridgeActivity.Log("ArtBridge", "Not signed in to GGPServices. Showing login overlay...");
	      		activity.m_GGPServices.SignIn();
	      	}
    	}
    	else
    	{
    		BridgeActivity.Log("ArtBridge", "STATE_CONSUME_PURCHASE. Already connected. Initiating consume purchase...");
    		Thread thread = new Thread(new Runnable() {
                public final void run() {
                	int responseCode;
    				try {
    					// Only the exception path reports to Unity; the service's response code,
    					// whatever its value, is only logged.
    					responseCode = billingService.consumePurchase(3, activity.getPackageName(), _purchaseToken);
    				} catch (RemoteException e) {
    					BridgeActivity.Log("ArtBridge", "Error with consumePurchase! RemoteException: " + e.toString());
    					sendStatus(requestState, 0, STATUS_ERROR_CONCUME);
    					return;
    				}
    				BridgeActivity.Log("ArtBridge", "consumePurchase response: " + describeResponseCode(responseCode));
                }
            });
    		// handle any exceptions thrown in thread
    		thread.setUncaughtExceptionHandler(new RequestExceptionHandler(this, requestState, STATUS_ERROR_CONCUME, 0));
    		thread.start();
    	}
    }

    public void RequestRecover()
    {
    	// A null token asks for the first page of owned purchases.
    	RequestRecoverWithToken(null);
    }

    public void RequestRecoverWithToken(String _continuationToken)
    {
    	BridgeActivity.Log("ArtBridge", "RequestRecover with _continuationToken : " + _continuationToken);
        // Stored so a replay after binding asks for the same page.
        requestState = STATE_REQUEST_RECOVER;
    	continuationToken = _continuationToken;
        
    	if (!serviceBound)
    	{
    		BridgeActivity.Log("ArtBridge", "STATE_REQUEST_RECOVER not connected!");
    		bindBillingService();    		
       	}
    	else if (!billingSupported)
    	{
    		BridgeActivity.Log("ArtBridge", "Billing unavailable. Request recover failed.");
    		// Recovery does not offer sign-in; it reports code 3 with request token 0.
    		sendStatus(requestState, 0, 3);
    	}
    	else
    	{
    		BridgeActivity.Log("ArtBridge", "STATE_REQUEST_RECOVER. Already connected. Initiating get purchases...");
    		Thread thread = new Thread(new Runnable() {
                public final void run() {
    				Bundle _ownedItems;
    				try {
    					_ownedItems = billingService.getPurchases
    							(3, activity.getPackageName(), BridgeActivity.Deobfuscate(itemType), _continuationToken);
    				} catch (RemoteException e) {
    					BridgeActivity.Log("ArtBridge", "Found RemoteException with getPurchases! RemoteException: " + e.toString());
    					sendStatus(requestState, 0, STATUS_ERROR_RECOVER);
    					return;
    				}
    				
    				// A nonzero code fails the whole page with 508.
    				int response = _ownedItems.getInt(BridgeActivity.Deobfuscate("QGPQMQQG\\BNFB"));
    				if (response != 0) {
    					BridgeActivity.Log("ArtBridge", "Request for purchases failed!");
    					sendStatus(requestState, 0, STATUS_ERROR_RECOVER);
    				} else {
    					BridgeActivity.Log("ArtBridge", "Request for purchases response code: " + response + " = " + describeResponseCode(response));
    					ArrayList<String> purchaseDataList = _ownedItems.getStringArrayList(BridgeActivity.Deobfuscate("HP>QNbNWOBGCPF]G?V>^KKPU"));
    					ArrayList<String> signatureList = _ownedItems.getStringArrayList(BridgeActivity.Deobfuscate("HP>QNbBCQ@^UFHLDRWOD^NFTR"));
    					String continuationToken;
    					
    					// Purchase data is required; signatures may be absent, but when present
    					// their count must match, so index i pairs each purchase with its
    					// signature.
    					if (purchaseDataList == null || (signatureList != null && purchaseDataList.size() != signatureList.size()))
    					{
    						BridgeActivity.Log("ArtBridge", "Recovered purchase data is invalid!");
    	                    sendStatus(requestState, 0, STATUS_ERROR_RECOVER);
    					} else {
    	                    BridgeActivity.Log("ArtBridge", "Purchase recovered successfully. Unconsumed products: " + purchaseDataList.size());
    						String _purchaseData = "", _signature = "";
    						// Each owned purchase is sent to Unity as its own buy-state
    						// verification message, with an empty signature when the service
    						// returned none.
    						for (int i = 0; i < purchaseDataList.size(); i++)
    						{
    							_purchaseData = purchaseDataList.get(i);
    							_signature = signatureList != null ? signatureList.get(i) : "";
    							sendVerificationData(_purchaseData, _signature);
    						}
    						// A non-null continuation token means more pages;
    						// RequestRecoverWithToken is called again from this worker and starts
    						// a new worker for the next page.
    						continuationToken = _ownedItems.getString(BridgeActivity.Deobfuscate("HP>QNbAQKSHPRBRLMP\\SNMBO"));
    						if (continuationToken != null) {
    							BridgeActivity.Log("ArtBridge", "continuationToken is not null. Retrieving more purchases...");
    							RequestRecoverWithToken(continuationToken);
    						}
    					}
    				}
                }
            });
    		// handle any exceptions thrown in thread
    		thread.setUncaughtExceptionHandler(new RequestExceptionHandler(this, requestState, STATUS_ERROR_RECOVER, -1));
    		thread.start();
    	}
    }
    
    private void bindBillingService()
    {
    	BridgeActivity.Log("ArtBridge", "initializeBinding...");

    	if (!serviceBound)
    	{
           	try
           	{
           		// The bind targets an action string resolved at run time and is restricted to the
           		// com.android.vending package.
           		Intent serviceIntent = new Intent(BridgeActivity.Deobfuscate("bqj/_qbtlhc0sflggpd-akimgqe0Fm@rmCgojkkfRgowgfc0?HMF"));
	            serviceIntent.setPackage("com.android.vending");

                // The activity is captured and the result listener registered before binding, so
                // both are in place when the callbacks arrive.
                activity = (BridgeActivity)(UnityPlayer.currentActivity);
                activity.registerActivityResultListener(RC_REQUEST, this);
                // A false return from bindService reports 501 at once; a true return leaves the
                // rest to onServiceConnected.
                if (!activity.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE))
                {
                	serviceBound = false;
                	BridgeActivity.Log("ArtBridge", "Binding failed! Billing not available.");
                	sendStatus(requestState, 0, STATUS_ERROR_INNERVALIDATION);
                }
            } 
           	catch (Exception e)
            {
           		serviceBound = false;
		       	BridgeActivity.Log("ArtBridge", "Error in binding: " + e.toString());
		       	sendStatus(requestState, 0, STATUS_ERROR_INNERVALIDATION);
            }    		
    	}
    }
    
    private void checkBillingSupported() // verify if in app billing is supported
    {
    	BridgeActivity.Log("ArtBridge", "checkIfBillingSupported");
 	
       	if (serviceBound)
       	{
           	try
           	{
               	// Checks the configured item type for this package; 0 enables billing, and any
               	// other code disables it with 502.
               	int response = billingService.isBillingSupported(3, activity.getPackageName(), BridgeActivity.Deobfuscate(itemType));
               
	            if (response == 0) // Success
	            {
	               	BridgeActivity.Log("ArtBridge", "Billing is supported for package: " + activity.getPackageName());
	               	billingSupported = true;
	               	
	               	// Replays the stored request with its saved arguments; the replay now finds
	               	// the service bound and billing supported, so it calls the service instead of
	               	// binding again.
	               	if (requestState != STATE_NONE) {
	               		
	               		if (requestState == STATE_PRODUCTS_REQUEST)
	               			RequestItems(m_isInHCScreen, requestToken, productIds);
	               		
		            	else if (requestState == STATE_BUY_ITEM)
		            		BuyProduct(pendingProductId, requestToken, developerPayload);
		               
		            	else if (requestState == STATE_REQUEST_RECOVER)
		            	    RequestRecoverWithToken(continuationToken);
		            	
		            	else if (requestState == STATE_CONSUME_PURCHASE)
		            		ConsumePurchase(purchaseToken);
	               	}
	               	
	            }
	            else
	            {
	               	billingSupported = false;
	               	BridgeActivity.Log("ArtBridge", "Billing disabled due to: " + response);
	               	sendStatus(requestState, 0, STATUS_ERROR_OUTTERVALIDATION);
	            }
           	}
           	catch (Exception e)
           	{
               	billingSupported = false;
               	BridgeActivity.Log("ArtBridge", "Error checking if Billing is supported! Exception: " + e.toString());
               	sendStatus(requestState, 0, STATUS_ERROR_OUTTERVALIDATION);               
           	}
    	}
    }
    
    
    // IN-APP BILLING SERVICE
    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
    	// The binder is wrapped before serviceBound is set, so checkBillingSupported sees a usable
    	// service.
    	billingService = IInAppBillingService.Stub.asInterface(service);
    	
        serviceBound = true;
        checkBillingSupported();
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name)
    {
    	BridgeActivity.Log("ArtBridge", "Disconnected from IInAppBillingService");

    	// Clearing both flags makes the next request bind again.
    	billingSupported = false;
    	serviceBound = false;
    	billingService = null;
    }
    ///////////////////////////////////
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    	BridgeActivity.Log("ArtBridge", "onActivityResult:: requestCode: " + requestCode);
    	
    	if (requestCode == RC_REQUEST)
    	{

        	// A missing intent is reported as 505 with the stored purchase token.
        	if (data == null) {
        		BridgeActivity.Log("ArtBridge", "onActivityResult data is null!");
        		sendStatus(STATE_BUY_ITEM, 0, STATUS_ERROR_BUY, requestToken);
        		return;
            }

        	// A missing response extra defaults to 0.
        	int responseCode = data.getIntExtra(BridgeActivity.Deobfuscate("QGPQMQQG\\BNFB"), 0);
            String purchaseData = data.getStringExtra(BridgeActivity.Deobfuscate("HP>QNbNWOBGCPF]G?V>"));
            String orderSignature = data.getStringExtra(BridgeActivity.Deobfuscate("HP>QNbBCQ@^UFHLDRWOD"));
            
            // RESULT_OK passes the purchase data and signature to sendVerificationData, which
            // looks up price details for that product in productDetails.
            if (resultCode == Activity.RESULT_OK) {
            	BridgeActivity.Log("ArtBridge", "Purchase successful!");
        		
        		sendVerificationData(purchaseData, orderSignature);
	        } else if (resultCode == Activity.RESULT_CANCELED) {
        		// Response code 1 is translated to 506; any other code is sent raw, so a cancel
        		// can reach Unity as one of the 0 to 8 service codes.
        		BridgeActivity.Log("ArtBridge", "Purchase was cancelled. responseCode: " + responseCode + ", m_requestToken: " + requestToken);
        		// 1- user pressed back or canceled a dialog.
    			if (responseCode == 1)
    				sendStatus(STATE_BUY_ITEM, 0, STATUS_ERROR_CANCELED, requestToken);
    			else
    				sendStatus(STATE_BUY_ITEM, 0, responseCode, requestToken);
	        } else {
	            // The request failed; error code here
	        	BridgeActivity.Log("ArtBridge", "onActivityResult error: " + responseCode);
	    		// Any result code other than OK or canceled is reported as 505.
	    		sendStatus(STATE_BUY_ITEM, 0, STATUS_ERROR_BUY, requestToken);
	        }
    	}
    }
    
    public void onGGPServicesConnected()
    {
		BridgeActivity.Log("ArtBridge", "onGGPServicesConnected");
    	// A sign-in success matters only while billing is unconfirmed; the recheck replays the
    	// stored request if support now succeeds.
    	if (!billingSupported)
    		checkBillingSupported();
	}

	public void onGGPServicesConnectionFailed()
	{
		BridgeActivity.Log("ArtBridge", "onGGPServicesConnectionFailed current state : " + requestState);
		
		// Requesting for products or buy product
		if (requestState == STATE_PRODUCTS_REQUEST || requestState == STATE_BUY_ITEM)
		{
	    	m_isInHCScreen = false;
	    	// Product and buy failures keep the stored token, while recovery and consume failures
	    	// below use the three-argument form and so carry token 0.
	    	sendStatus(requestState, 0, 3, requestToken);
		}
		else if (requestState == STATE_REQUEST_RECOVER || requestState == STATE_CONSUME_PURCHASE)
		{
			sendStatus(requestState, 0, 3);
		}
	}

	public void Destroy() {
		BridgeActivity.Log("ArtBridge", "Destroy");

		// The listener is unregistered and the service unbound only when a service is held and
		// bound, after which the activity reference is dropped.
		if (billingService != null && serviceBound)
		{
			activity.unregisterActivityResultListener(RC_REQUEST);
			activity.unbindService(this);
			activity = null;
		}
	}

    /**
     * Reduces the raw detail strings to a JSON array of objects with m_id and m_price; an entry
     * that fails to parse is logged and skipped, so the array can be shorter than the input, and a
     * failure outside the loop returns an empty string.
     */
    private static String buildProductsJson(ArrayList<String> _products)
    {
    	JSONStringer jsonString = new JSONStringer();
    	String productsJsonStr = "";
    	try
        {
    		jsonString.array();
            int index = 0;
            String productId;
            String price;

            // Parse through products
            for (String product : _products)
            {
            	// One-based position, used only in the log messages.
            	index++;
            	try {
                	JSONObject jo = new JSONObject(product);
    				productId = jo.getString("productId");
    				price = jo.getString("price");
                	
                    jsonString.object();
                    jsonString.key("m_id").value(productId);
                    jsonString.key("m_price").value(price);
                    jsonString.endObject();
    			} catch (JSONException e) {
    				BridgeActivity.Log("ArtBridge", "JSONException found with product '" + index + "'!");
    				e.printStackTrace();
    			} catch (Exception e) {
    				BridgeActivity.Log("ArtBridge", "Exception found with product '" + index + "'!");
    				e.printStackTrace();
    			}
            }

            // End array
            jsonString.endArray();
            productsJsonStr = jsonString.toString();

        }
        catch (Exception e)
        {
        	BridgeActivity.Log("ArtBridge", "Error building json string for items: " + e.toString());
        	return "";
        }
    	return productsJsonStr;
    }

    // If the product isn't found, this function will return null.
    private static String findProductDetails(String productID)
    {
    	if (productDetails == null)
    	{
    		BridgeActivity.Log("ArtBridge", "m_detailsList is null!");
    		return null;
    	}

    	if (productDetails.size() == 0)
    	{
    		BridgeActivity.Log("ArtBridge", "m_detailsList is empty!");
    		return null;
    	}

        // Parses each stored detail and returns the first whose productId equals the argument; a
        // parse failure on any entry stops the search and returns null, even if a later entry
        // would match.
        for (String detail : productDetails)
        {
        	try	{
            	JSONObject jo = new JSONObject(detail);
            	
            	if (jo.getString("productId").equals(productID))
            		return detail;
			} catch (JSONException e) {
				BridgeActivity.Log("ArtBridge", "JSONException on GetProductDetail()! Exception: " + e.toString());
				return null;
			}
        }
        
        return null;
    }
    
    /**
     * Builds the purchase report Unity receives: the raw purchase data and signature, plus the
     * product id, currency code, formatted price and plain price taken from the matching product
     * detail.
     */
    static void sendVerificationData(String purchaseData, String orderSignature)
    {
		BridgeActivity.Log("ArtBridge", "Sending verification data to server...");
		
		String productId;
        String priceCurrencyCode;
        String _price;
        String _rawPrice;
		
		try {
        	JSONObject purchaseInfo = new JSONObject(purchaseData);
            productId = purchaseInfo.getString("productId");
            
            // Grab product details for this productId
            String thisProductDetail = findProductDetails(productId);
            JSONObject detailInfo = new JSONObject(thisProductDetail);
            priceCurrencyCode = detailInfo.getString("price_currency_code");
            _price = detailInfo.getString("price"); // formattedPrice
            // The micros value is divided by one million, for example "1990000" gives 1.99 and the
            // string "1.99".
            _rawPrice = String.valueOf(Double.valueOf(detailInfo.getString("price_amount_micros")) / 1000000); // micros is 10^-6
        	
		} catch (JSONException e) {
			BridgeActivity.Log("ArtBridge", "sendVerificationDataToServer::JSONException: " + e.toString());
			// A JSON failure while parsing the purchase or its detail is reported as 505 with the
			// stored token.
			sendStatus(STATE_BUY_ITEM, 0, STATUS_ERROR_BUY, requestToken);
			return;
		}

        JSONStringer jsonString = new JSONStringer();
        try
        {
            // Build Json from purchase logs
            jsonString.object();
            jsonString.key("productId").value(productId);
            jsonString.key("purchaseData").value(purchaseData);
            jsonString.key("dataSignature").value(orderSignature);
            jsonString.key("currencyCode").value(priceCurrencyCode);
            jsonString.key("formattedPrice").value(_price);
            jsonString.key("rawPrice").value(_rawPrice);
       
            jsonString.endObject();
            // Success sends the JSON as the message with request token -1, so it is not tied to a
            // caller token; recovery uses this same path, so Unity receives recovered and new
            // purchases in the same form.
            sendStatus(STATE_BUY_ITEM, 1, jsonString.toString(), -1);
        }
        catch (Exception e)
        {
        	BridgeActivity.Log("ArtBridge", "sendVerificationDataToServer::Error building json string in state: " + e.toString());
			sendStatus(STATE_BUY_ITEM, 0, STATUS_ERROR_BUY, requestToken);
        	return;
        }
        
	}

	/**
	 * This form always sends request token 0.
	 */
	static void sendStatus(int _currentState, int _success, int _msgCode)
	{
		sendUnityMessage(Integer.toString(_currentState), Integer.toString(_success), Integer.toString(_msgCode), 0);
	}

	static void sendStatus(int _currentState, int _success, int _msgCode, int _requestToken)
	{
		sendUnityMessage(Integer.toString(_currentState), Integer.toString(_success), Integer.toString(_msgCode), _requestToken);
	}
	
	/**
	 * This form carries a JSON payload in place of a numeric code.
	 */
	private static void sendStatus(int _currentState, int _success, String _message, int _requestToken)
	{
		sendUnityMessage(Integer.toString(_currentState), Integer.toString(_success), _message, _requestToken);
	}
	
	/**
	 * Each reply becomes one JSON object whose four values are all strings, for example
	 * {"current-state":"4","status":"0","message":"505","request-token":"12"}; nothing is built or
	 * sent unless BridgeActivity.isAppRunning() is true.
	 */
	private static void sendUnityMessage(String _currentState, String _success, String _message, int _requestToken)
	{
		if (BridgeActivity.isAppRunning())
        {
			JSONStringer jsonString = new JSONStringer();
    	
			try
			{
				jsonString.object();

				jsonString.key("current-state").value(_currentState);
				jsonString.key("status").value(_success);
				jsonString.key("message").value(_message);
				jsonString.key("request-token").value(Integer.toString(_requestToken));

				jsonString.endObject();
	        	
	        	BridgeActivity.Log("ArtBridge", "UnitySendMessage state: " + _currentState + ", success: " + _success + ", message: " + _message + ", requestToken: " + _requestToken);
		        
	            // Without a game object name from SetUp, the message is built and logged but not
	            // delivered.
	            if(gameObjectName != null)
	            	UnityPlayer.UnitySendMessage(gameObjectName, "OnNativeShopMessage", jsonString.toString());
			}
			catch (Exception e)
			{
				BridgeActivity.Log("ArtBridge", "sendMessage::Error building json string in state: " + _currentState + " with msgCode: " + _message);
			}    		
        }
	}
	
	/**
	 * Maps the service's codes 0 to 8 to log text; any other value, including the 50x codes, gives
	 * "Unknown error.".
	 */
	private static String describeResponseCode(int _responseCode) {
		String _result = "Unknown error.";
		
		switch (_responseCode) {
		case 0:
			_result = "Success";
			break;
		case 1:
			_result = "User pressed back or canceled a dialog.";
			break;
		case 2:
			_result = "Network connection is down";
			break;
		case 3:
			_result = "Billing API version is not supported for the type requested.";
			break;
		case 4:
			_result = "Requested product is not available for purchase.";
			break;
		case 5:
			_result = "Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play, or does not have the necessary permissions in its manifest.";
			break;
		case 6:
			_result = "Fatal error during the API action.";
			break;
		case 7:
			_result = "Failure to purchase since item is already owned.";
			break;
		case 8:
			_result = "Failure to consume since item is not owned.";
			break;
		default:
			break;
		}
		
		return _result;
	}
	
}
