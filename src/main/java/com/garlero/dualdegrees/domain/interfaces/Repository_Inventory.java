package com.garlero.dualdegrees.domain.interfaces;

import android.app.Activity;

import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.business_object.Inventory;
import com.garlero.dualdegrees.domain.business_object.Purchase;
import com.garlero.dualdegrees.domain.exception.Exception_Billing;

import java.util.List;

/**
 * Billing contract. Asynchronous results come back through the listener interfaces below.
 * Purchase, query and consume calls throw Exception_Billing on failure.
 */
public interface Repository_Inventory {
    interface QueryInventoryFinishedListener {
        /**
         * Called to notify that an inventory query operation completed.
         * @param result The result of the operation.
         * @param inv The inventory.
         */
        void onQueryInventoryFinished(BillingResult result, Inventory inv);
    }

    interface OnConsumeMultiFinishedListener {
        /**
         * Callback that notifies when a multi-item consumption operation finishes.
         *
         * @param purchases The purchases that were involved in the multi-item consumption operation.
         * @param results The results of each consumption operation, corresponding to each
         *     entry in |purchases|.
         */
        void onConsumeMultiFinished(List<Purchase> purchases, List<BillingResult> results);
    }

    interface OnConsumeFinishedListener {
        /**
         * Callback that notifies when a consumption operation finishes.
         *
         * @param purchase The purchase that was (or was to be) consumed.
         * @param result The result of the consumption operation.
         */
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    interface SetupFinishedListener {
        /**
         * Callback that notifies when a service connection finishes.
         *
         * @param result The result of the connection process.
         */
        void onSetupFinished(BillingResult result);
    }

    void setSetupFinishedListener(SetupFinishedListener listener);

    /**
     * Failure here is reported as IllegalStateException, not Exception_Billing.
     */
    void startSetup() throws IllegalStateException;

    void consume(Purchase itemInfo) throws Exception_Billing;

    void launchPurchaseFlow(Activity act, String sku, int requestCode) throws Exception_Billing;

    /**
     * Takes a single Purchase and answers with a plain boolean.
     */
    boolean verifyDeveloperPayload(Purchase p);

    /**
     * Blocking query: it returns the Inventory directly instead of going through
     * QueryInventoryFinishedListener.
     */
    Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus,
                             List<String> moreSubscriptionSkus) throws Exception_Billing;

    Inventory queryInventory() throws Exception_Billing;

    boolean subscriptionsSupported();

    void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode) throws Exception_Billing;


    /**
     * The most general purchase overload. Item type, oldSkus and extraData are all passed
     * explicitly here.
     */
    void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode, String extraData) throws Exception_Billing;

    void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, String extraData) throws Exception_Billing;

    void launchPurchaseFlow(Activity act, String sku, int requestCode, String extraData) throws Exception_Billing;

    /**
     * Takes no arguments and returns nothing.
     */
    void dispose();

    /**
     * The async overloads declare no checked exception. Results arrive only through the listener,
     * unlike consume, which throws.
     */
    void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener);
    void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener);
}
