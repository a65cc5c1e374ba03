/*
 * Keeps a purchase's raw JSON and its purchaseToken, which consumption needs; JSON without that
 * key throws JSONException.
 */
package com.solrirex.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
	final String mToken, mOriginalJson;

	public Purchase(String json, String signature) throws JSONException
	{
		mToken = new JSONObject(json).getString("purchaseToken");
		mOriginalJson = json;
	}

	@Override
	public String toString()
	{
		return "Purchase: " + mOriginalJson;
	}
}
