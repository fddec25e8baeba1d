/*
 * Stand-in for the payment SDK's pay screen (billing can't be had here). It takes the charge
 * that AddDiagosisActivity hands over and answers at once. It answers unpaid; only a test may
 * make it answer paid, through setPaidForTest.
 */
package com.fenvora.ophthalmology.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {
	private static boolean paid;

	static void setPaidForTest(boolean value) {
		paid = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", paid ? "success" : "fail");
		data.putExtra("error_msg", paid ? "" : "未支付");
		data.putExtra("extra_msg", getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		setResult(RESULT_OK, data);
		finish();
	}
}
