/*
 * Holds one billing purchase record: item type, order and package identifiers, SKU, time, state,
 * payload, token, the raw JSON with its signature, and an auto-renew flag. It can be built field
 * by field or parsed from the purchase JSON, which is kept unchanged next to the signature. It
 * does not extend BusinessObjectBase, so it has no UUID and no validate. No field can change after
 * construction.
 */
package com.garlero.dualdegrees.domain.business_object;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private String m_itemType;  // ITEM_TYPE_INAPP or ITEM_TYPE_SUBS
    private String m_orderId;
    private String m_packageName;
    private String m_sku;
    private long m_purchaseTime;
    private int m_purchaseState;
    private String m_developerPayload;
    private String m_token;
    private String m_originalJson;
    private String m_signature;
    private boolean m_isAutoRenewing;

    public Purchase(String itemType, String orderId, String packageName, String sku, long purchaseTime,
                    int purchaseState, String developerPayload, String token, String originalJson, String signature, boolean isAutoRenewing) {
        this.m_itemType = itemType;
        this.m_orderId = orderId;
        this.m_packageName = packageName;
        this.m_sku = sku;
        this.m_purchaseTime = purchaseTime;
        this.m_purchaseState = purchaseState;
        this.m_developerPayload = developerPayload;
        this.m_token = token;
        this.m_originalJson = originalJson;
        this.m_signature = signature;
        this.m_isAutoRenewing = isAutoRenewing;
    }

    /**
     * Throws JSONException when the string is not a JSON object. Any field missing from the JSON
     * falls back to the org.json default: an empty string, 0 or false.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.m_itemType = itemType;
        this.m_originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(this.m_originalJson);
        this.m_orderId = o.optString("orderId");
        this.m_packageName = o.optString("packageName");
        // The JSON's productId value becomes the SKU.
        this.m_sku = o.optString("productId");
        this.m_purchaseTime = o.optLong("purchaseTime");
        this.m_purchaseState = o.optInt("purchaseState");
        this.m_developerPayload = o.optString("developerPayload");
        // Takes "token" when present, otherwise "purchaseToken", and otherwise an empty string.
        this.m_token = o.optString("token", o.optString("purchaseToken"));
        this.m_isAutoRenewing = o.optBoolean("autoRenewing");
        this.m_signature = signature;
    }

    public String getItemType() {
        return m_itemType;
    }

    public String getOrderId() {
        return m_orderId;
    }

    public String getPackageName() {
        return m_packageName;
    }

    public String getSku() {
        return m_sku;
    }

    public long getPurchaseTime() {
        return m_purchaseTime;
    }

    public int getPurchaseState() {
        return m_purchaseState;
    }

    public String getDeveloperPayload() {
        return m_developerPayload;
    }

    public String getToken() {
        return m_token;
    }

    public String getOriginalJson() {
        return m_originalJson;
    }

    public String getSignature() {
        return m_signature;
    }

    public boolean isAutoRenewing() {
        return m_isAutoRenewing;
    }

    @Override
    public String toString() {
        // Shows the item type and the raw JSON rather than the parsed fields.
        return "PurchaseInfo(type:" + m_itemType + "):" + m_originalJson;
    }
}
