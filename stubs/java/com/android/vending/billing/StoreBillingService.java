package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.draberen.plugins.activity.BridgeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the store's in-app billing service (version 3), the binder that binding the billing
 * service hands back. Its creator gives the products, each as {product id, formatted price, price
 * in micros, currency code}. It answers unpaid: it owns nothing, consuming answers that the item is
 * not owned, and its purchase screen (PurchaseActivity) ends every purchase cancelled. The bundle
 * keys and the item type are the ones ArtBridge hides, taken from the same literals through
 * BridgeActivity.Deobfuscate.
 */
public class StoreBillingService extends IInAppBillingService.Stub {
    public static final String KEY_RESPONSE = BridgeActivity.Deobfuscate("QGPQMQQG\\BNFB");
    public static final String KEY_IDS = BridgeActivity.Deobfuscate("HVBN]LBaIHRV");
    public static final String KEY_DETAILS = BridgeActivity.Deobfuscate("CGQBGOQaIHRV");
    public static final String KEY_BUY = BridgeActivity.Deobfuscate("AWV`GQRGKS");
    public static final String KEY_PURCHASE = BridgeActivity.Deobfuscate("HP>QNbNWOBGCPF]G?V>");
    public static final String KEY_SIGNED = BridgeActivity.Deobfuscate("HP>QNbBCQ@^UFHLDRWOD");
    public static final String KEY_PURCHASES = BridgeActivity.Deobfuscate("HP>QNbNWOBGCPF]G?V>^KKPU");
    public static final String KEY_SIGNATURES = BridgeActivity.Deobfuscate("HP>QNbBCQ@^UFHLDRWOD^NFTR");
    public static final String KEY_CONTINUATION = BridgeActivity.Deobfuscate("HP>QNbAQKSHPRBRLMP\\SNMBO");
    static final String TYPE = BridgeActivity.Deobfuscate("hp^qn");

    // The service's response codes.
    public static final int BILLING_OK = 0;
    public static final int USER_CANCELED = 1;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_UNAVAILABLE = 4;
    static final int DEVELOPER_ERROR = 5;
    static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    private final String[][] products;

    public StoreBillingService(Context context, String[]... products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
        return apiVersion >= 3 && TYPE.equals(type) ? BILLING_OK : BILLING_UNAVAILABLE;
    }

    /** Details of the asked ids that the store sells; like the store, it takes at most 20 ids. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
        Bundle answer = new Bundle();
        ArrayList<String> ids = skusBundle.getStringArrayList(KEY_IDS);
        if (ids == null || ids.size() > 20) {
            answer.putInt(KEY_RESPONSE, DEVELOPER_ERROR);
            return answer;
        }
        ArrayList<String> details = new ArrayList<>();
        try {
            for (String id : ids) {
                String[] product = find(id);
                if (product != null) {
                    details.add(new JSONObject().put("productId", id).put("type", type).put("price", product[1])
                            .put("price_amount_micros", Long.parseLong(product[2])).put("price_currency_code", product[3]).toString());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer.putInt(KEY_RESPONSE, BILLING_OK);
        answer.putStringArrayList(KEY_DETAILS, details);
        return answer;
    }

    /** A product on sale gets a buy intent: the purchase screen, holding the answer it will give. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        Bundle answer = new Bundle();
        if (find(sku) == null) {
            answer.putInt(KEY_RESPONSE, ITEM_UNAVAILABLE);
            return answer;
        }
        Intent screen = new Intent(context, PurchaseActivity.class).putExtra(PurchaseActivity.ANSWER, answerPurchase(sku, developerPayload));
        answer.putInt(KEY_RESPONSE, BILLING_OK);
        answer.putParcelable(KEY_BUY, PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    /** What the purchase screen hands back: the purchase is not paid, the buyer cancelled. */
    protected Intent answerPurchase(String sku, String developerPayload) {
        return new Intent().putExtra(KEY_RESPONSE, USER_CANCELED);
    }

    /** Nothing is owned: empty lists, no further page. */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        Bundle answer = new Bundle();
        answer.putInt(KEY_RESPONSE, BILLING_OK);
        answer.putStringArrayList(KEY_PURCHASES, new ArrayList<String>());
        answer.putStringArrayList(KEY_SIGNATURES, new ArrayList<String>());
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
        return ITEM_NOT_OWNED;
    }

    private String[] find(String id) {
        for (String[] product : products) {
            if (product[0].equals(id)) {
                return product;
            }
        }
        return null;
    }
}
