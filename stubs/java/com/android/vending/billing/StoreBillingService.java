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
    public static final String RESPONSE_CODE = BridgeActivity.Deobfuscate("QGPQMQQG\\BNFB");
    public static final String ITEM_ID_LIST = BridgeActivity.Deobfuscate("HVBN]LBaIHRV");
    public static final String DETAILS_LIST = BridgeActivity.Deobfuscate("CGQBGOQaIHRV");
    public static final String BUY_INTENT = BridgeActivity.Deobfuscate("AWV`GQRGKS");
    public static final String PURCHASE_DATA = BridgeActivity.Deobfuscate("HP>QNbNWOBGCPF]G?V>");
    public static final String SIGNATURE = BridgeActivity.Deobfuscate("HP>QNbBCQ@^UFHLDRWOD");
    public static final String PURCHASE_DATA_LIST = BridgeActivity.Deobfuscate("HP>QNbNWOBGCPF]G?V>^KKPU");
    public static final String SIGNATURE_LIST = BridgeActivity.Deobfuscate("HP>QNbBCQ@^UFHLDRWOD^NFTR");
    public static final String CONTINUATION_TOKEN = BridgeActivity.Deobfuscate("HP>QNbAQKSHPRBRLMP\\SNMBO");
    static final String ITEM_TYPE = BridgeActivity.Deobfuscate("hp^qn");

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
        return apiVersion >= 3 && ITEM_TYPE.equals(type) ? BILLING_OK : BILLING_UNAVAILABLE;
    }

    /** Details of the asked ids that the store sells; like the store, it takes at most 20 ids. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
        Bundle answer = new Bundle();
        ArrayList<String> ids = skusBundle.getStringArrayList(ITEM_ID_LIST);
        if (ids == null || ids.size() > 20) {
            answer.putInt(RESPONSE_CODE, DEVELOPER_ERROR);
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
        answer.putInt(RESPONSE_CODE, BILLING_OK);
        answer.putStringArrayList(DETAILS_LIST, details);
        return answer;
    }

    /** A product on sale gets a buy intent: the purchase screen, holding the answer it will give. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        Bundle answer = new Bundle();
        if (find(sku) == null) {
            answer.putInt(RESPONSE_CODE, ITEM_UNAVAILABLE);
            return answer;
        }
        Intent screen = new Intent(context, PurchaseActivity.class).putExtra(PurchaseActivity.ANSWER, answerPurchase(sku, developerPayload));
        answer.putInt(RESPONSE_CODE, BILLING_OK);
        answer.putParcelable(BUY_INTENT, PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    /** What the purchase screen hands back: the purchase is not paid, the buyer cancelled. */
    protected Intent answerPurchase(String sku, String developerPayload) {
        return new Intent().putExtra(RESPONSE_CODE, USER_CANCELED);
    }

    /** Nothing is owned: empty lists, no further page. */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, BILLING_OK);
        answer.putStringArrayList(PURCHASE_DATA_LIST, new ArrayList<String>());
        answer.putStringArrayList(SIGNATURE_LIST, new ArrayList<String>());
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
