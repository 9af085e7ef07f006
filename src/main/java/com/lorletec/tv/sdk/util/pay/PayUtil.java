/*
 * Packs a purchase into a JSON array led by "pay", such as ["pay","gold",600,1,60,...], and
 * returns whatever the native post returns.
 */
package com.lorletec.tv.sdk.util.pay;

import com.lorletec.tv.sdk.core.NativeHelper;

import org.json.JSONArray;

import java.util.Arrays;

public class PayUtil {
	public static boolean pay(String productName, int price, int count, int gold,
			String orderId, String chargingPoint, String productKey, String uid) {
		return NativeHelper.postData(new JSONArray(Arrays.asList("pay", productName, price, count, gold,
				orderId, chargingPoint, productKey, uid)).toString());
	}
}
