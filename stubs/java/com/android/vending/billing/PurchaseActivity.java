package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the store's purchase screen, started through the buy intent of
 * StoreBillingService: it hands back the answer it was started with (RESULT_OK when the purchase
 * was paid, else RESULT_CANCELED) and closes.
 */
public class PurchaseActivity extends Activity {
    static final String ANSWER = "answer";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent answer = getIntent().getParcelableExtra(ANSWER);
        setResult(answer.getIntExtra(StoreBillingService.KEY_RESPONSE, StoreBillingService.USER_CANCELED) == StoreBillingService.BILLING_OK
                ? RESULT_OK : RESULT_CANCELED, answer);
        finish();
    }
}
