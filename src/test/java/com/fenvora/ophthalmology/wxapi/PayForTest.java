package com.fenvora.ophthalmology.wxapi;

/** Lets tests outside this package make the pay stand-in answer paid. */
public class PayForTest {
	public static void setPaid(boolean paid) {
		WXPayEntryActivity.setPaidForTest(paid);
	}
}
