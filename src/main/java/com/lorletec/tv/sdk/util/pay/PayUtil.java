package com.lorletec.tv.sdk.util.pay;

import com.lorletec.tv.sdk.core.NativeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {
	public static boolean pay(String productName, int price, int count, int gold,
			String orderId, String chargingPoint, String productKey, String uid) {
		try {
			return NativeHelper.postData(new JSONObject().put("productName", productName).put("price", price)
					.put("count", count).put("gold", gold).put("orderId", orderId).put("chargingPoint", chargingPoint)
					.put("productKey", productKey).put("uid", uid).toString());
		} catch (JSONException e) {
			return false;
		}
	}
}
