/*
 * Parses a product's JSON into id, type, price, title and description; malformed JSON makes the
 * constructor throw JSONException.
 */
package com.cysano.android.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails
{
	String sku;
	String type;
	String price;
	String title;
	String description;
	String json;
	String productId;

	public SkuDetails(String sku, String json) throws JSONException
	{
		this.sku = sku;
		this.json = json;
		JSONObject jsonObject = new JSONObject(this.json);
		// optString turns each absent field into an empty string, never null. LicenseFeatures
		// stores the details under productId, not under the sku argument.
		this.productId = jsonObject.optString("productId");
		this.type = jsonObject.optString("type");
		this.price = jsonObject.optString("price");
		this.title = jsonObject.optString("title");
		this.description = jsonObject.optString("description");
	}
	
	public String getProductId()
	{
	    return productId;
	}
	
	@Override
	public String toString()
	{
	    return "SkuDetails:" + this.json;
	}
}
