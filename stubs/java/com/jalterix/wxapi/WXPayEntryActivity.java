// Stand-in for the Ping++ payment screen (com.pingplusplus.android.PaymentActivity, started by
// the app as <package>.wxapi.WXPayEntryActivity). BILLING STAND-IN: it never charges anything
// and never contacts any payment service. It keeps the charge JSON it was given (lastCharge)
// and finishes at once with RESULT_OK and the extras the caller reads:
//   pay_result = "fail" (not paid), error_msg = NOT_AVAILABLE.
// The only way to get another pay_result is a test's own code setting testResult (null by
// default); then that value is returned as pay_result and error_msg is "". No setting, date,
// resource or system property is consulted.
package com.jalterix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {

    /** Extra holding the charge JSON the app sends. */
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";
    /** Error message returned with the "fail" result. */
    public static final String NOT_AVAILABLE = "Payment is not available here (billing stand-in, nothing was charged)";

    /** For tests only: when not null, returned as pay_result instead of "fail". */
    public static String testResult;

    /** Charge JSON of the last start, for tests. */
    public static String lastCharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastCharge = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_CHARGE);

        String result = testResult;
        Intent data = new Intent();
        if (result == null) {
            data.putExtra("pay_result", "fail");
            data.putExtra("error_msg", NOT_AVAILABLE);
        } else {
            data.putExtra("pay_result", result);
            data.putExtra("error_msg", "");
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
