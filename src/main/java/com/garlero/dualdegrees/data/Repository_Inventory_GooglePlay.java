/*
 * Binds the Play Store's in-app billing service and turns its Bundle-and-int answers into
 * BillingResult values or Exception_Billing throws. startSetup binds, and the connection callback
 * stores the service and tells the setup listener whether in-app billing at API_VERSION is
 * supported. The purchase, inventory and consume calls go through connectedService, which throws
 * until that callback has run and again after a disconnect or dispose. A purchase takes two calls
 * in order: launchPurchaseFlow records the request code and item type, and onHandleActivityResult,
 * given the activity's result, checks against them. consumeAsync reads m_service from a worker
 * thread while the connection callbacks write it.
 */
package com.garlero.dualdegrees.data;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.garlero.dualdegrees.domain.Const;
import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.business_object.Inventory;
import com.garlero.dualdegrees.domain.business_object.Purchase;
import com.garlero.dualdegrees.domain.exception.Exception_Billing;
import com.garlero.dualdegrees.domain.interfaces.Repository_Inventory;
import com.garlero.utils.logging.RSLog;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Repository_Inventory against the Play Store's in-app billing service (version 3), bound by
 * startSetup. Failures are thrown as Exception_Billing whose code is one of
 * Const.billing.ErrorCodes and whose result carries the store's response code.
 */
public class Repository_Inventory_GooglePlay implements Repository_Inventory
{
    public static final String TAG = Repository_Inventory_GooglePlay.class.getSimpleName();

    static {
        // Runs once when the class loads; the entry is keyed by TAG, the tag notifySetupFinished
        // logs under.
        RSLog.LOG_LEVELS.put(TAG, Log.DEBUG);
    }

    /**
     * Sent as the version argument of every call to the service, so setup's support check and all
     * later calls ask about the same version.
     */
    private static final int API_VERSION = 3;

    /**
     * The application context, not the activity: it binds and unbinds the service and supplies the
     * package name sent with every call.
     */
    private final Context m_context;

    /**
     * Only read in notifySetupFinished; it has to be set before startSetup, because a failed bind
     * is reported inside startSetup itself.
     */
    private SetupFinishedListener m_setupFinishedListener;
    /**
     * Non-null from startSetup until dispose; while it is set, a second startSetup throws.
     */
    private ServiceConnection m_serviceConnection;
    /**
     * Written by the connection callbacks and cleared by a disconnect or dispose; connectedService
     * turns a null here into an Exception_Billing.
     */
    private IInAppBillingService m_service;

    /** The request code and item type of the purchase under way; -1 when there is none. */
    private int m_requestCode = -1;
    /**
     * Set together with m_requestCode and not cleared afterwards; it only gives its type to the
     * Purchase built for a matching result.
     */
    private String m_purchasingItemType;

    /**
     * @param base64PublicKey the app's licence key, as the store gives it; purchases are not
     *                        checked against it here
     */
    public Repository_Inventory_GooglePlay(Activity activity, String base64PublicKey)
    {
        m_context = activity.getApplicationContext();
    }

    @Override
    public void setSetupFinishedListener(SetupFinishedListener listener)
    {
        m_setupFinishedListener = listener;
    }

    /**
     * Binds the store's billing service; the listener hears whether billing is supported.
     */
    @Override
    public void startSetup() throws IllegalStateException
    {
        // dispose sets this field back to null, so setup can be run again on the same object.
        if (m_serviceConnection != null)
        {
            throw new IllegalStateException("Billing is already set up.");
        }
        m_serviceConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder)
            {
                // asInterface yields null for a null binder, which is reported to the listener as
                // billing unavailable rather than thrown.
                m_service = IInAppBillingService.Stub.asInterface(binder);
                BillingResult result;
                if (m_service == null)
                {
                    result = new BillingResult(Const.billing.response.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                                               "Billing service unavailable on device.");
                }
                else
                {
                    try
                    {
                        int response = m_service.isBillingSupported(API_VERSION, m_context.getPackageName(),
                                                                    Const.billing.ITEM_TYPE_INAPP);
                        // isBillingSupported answers 0 for support; any other code is kept in the
                        // result. For example, 3 gives the message "Billing v3 not supported.
                        // (response: 3)" once BillingResult appends the code.
                        result = new BillingResult(response, response == 0 ? "Setup successful." : "Billing v3 not supported.");
                    }
                    catch (RemoteException e)
                    {
                        // A RemoteException is reported to the listener, not thrown, so every
                        // onServiceConnected call ends in exactly one notifySetupFinished.
                        result = new BillingResult(Const.billing.response.BILLING_RESPONSE_RESULT_ERROR,
                                                   "Remote exception while setting up billing.");
                    }
                }
                notifySetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                // Only the service is dropped; the connection stays registered. Calls then fail
                // through connectedService until the service connects again, and startSetup still
                // needs dispose first.
                m_service = null;
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the intent explicit, which bindService requires for service
        // intents on Android 5.0 and later, and keeps any other app from answering it.
        serviceIntent.setPackage("com.android.vending");
        // false means the service could not be bound. The listener then hears BILLING_UNAVAILABLE
        // synchronously, before startSetup returns, and m_serviceConnection stays set.
        if (!m_context.bindService(serviceIntent, m_serviceConnection, Context.BIND_AUTO_CREATE))
        {
            notifySetupFinished(new BillingResult(Const.billing.response.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                                                  "Billing service unavailable on device."));
        }
    }

    @Override
    public void dispose()
    {
        if (m_serviceConnection != null)
        {
            // Unbinding only happens when setup was started.
            m_context.unbindService(m_serviceConnection);
        }
        m_serviceConnection = null;
        m_service = null;
        // Because the listener is dropped as well, a later startSetup needs
        // setSetupFinishedListener again for its result to be heard.
        m_setupFinishedListener = null;
    }

    @Override
    public boolean subscriptionsSupported()
    {
        try
        {
            // Unlike the purchase and inventory calls, a missing service or a remote failure
            // yields false instead of an exception; 0 is the store's OK code.
            return m_service != null
                   && 0 == m_service.isBillingSupported(API_VERSION, m_context.getPackageName(), Const.billing.ITEM_TYPE_SUBS);
        }
        catch (RemoteException e)
        {
            return false;
        }
    }

    ///
    /// Purchases
    ///

    @Override
    public void launchPurchaseFlow(Activity act, String sku, int requestCode) throws Exception_Billing
    {
        // An empty extraData is sent as the developer payload.
        launchPurchaseFlow(act, sku, requestCode, "");
    }

    @Override
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, String extraData) throws Exception_Billing
    {
        // One-time products use the in-app item type, with no old SKUs.
        launchPurchaseFlow(act, sku, Const.billing.ITEM_TYPE_INAPP, null, requestCode, extraData);
    }

    @Override
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode) throws Exception_Billing
    {
        launchSubscriptionPurchaseFlow(act, sku, requestCode, "");
    }

    @Override
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, String extraData) throws Exception_Billing
    {
        // The same flow as one-time products, with the subscription item type.
        launchPurchaseFlow(act, sku, Const.billing.ITEM_TYPE_SUBS, null, requestCode, extraData);
    }

    /**
     * Asks the store for its buy screen and starts it; its answer comes back through
     * onHandleActivityResult with the same request code.
     */
    @Override
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   String extraData) throws Exception_Billing
    {
        // Fails before anything is recorded when the service isn't connected, so m_requestCode
        // keeps its previous value.
        IInAppBillingService service = connectedService();
        try
        {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, m_context.getPackageName(), sku, itemType, extraData);
            // A missing code reads as OK, so only an explicit error code stops the purchase here.
            int response = getResponseCode(buyIntentBundle);
            if (response != Const.billing.response.BILLING_RESPONSE_RESULT_OK)
            {
                throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_BAD_RESPONSE,
                                            new BillingResult(response, "Unable to buy " + sku + "."));
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(Const.billing.RESPONSE_BUY_INTENT);
            // Recorded only after the store has accepted the request, just before the buy screen
            // starts, so onHandleActivityResult can recognise the result by this code.
            m_requestCode = requestCode;
            m_purchasingItemType = itemType;
            // The activity's onActivityResult later receives requestCode; the empty fill-in intent
            // and the zero flags leave the store's intent as it is.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        }
        catch (IntentSender.SendIntentException e)
        {
            throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_SEND_INTENT_FAILED, "Failed to send the purchase intent.", e);
        }
        catch (RemoteException e)
        {
            throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_REMOTE_EXCEPTION, "Remote exception while starting the purchase.", e);
        }
    }

    /**
     * @return the purchase's result when the request code is that of the purchase under way,
     * otherwise null: the result is not billing's
     * @throws Exception_Billing when the purchase failed or was cancelled
     */
    public BillingResult onHandleActivityResult(int requestCode, int resultCode, Intent data) throws Exception_Billing
    {
        // Results of other flows, and a second delivery after this purchase was handled, return
        // null so the caller can pass them on; with no purchase under way m_requestCode is -1.
        if (requestCode != m_requestCode)
        {
            return null;
        }
        // Cleared before any of the throws below, so a failed or cancelled purchase is also
        // finished, and the next result with this code is treated as not billing's.
        m_requestCode = -1;

        if (data == null)
        {
            throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_BAD_RESPONSE,
                                        new BillingResult(Const.billing.response.BILLING_RESPONSE_RESULT_ERROR, "No data in the purchase result."));
        }
        // getResponseCode tolerates null extras and reads them as OK.
        int response = getResponseCode(data.getExtras());
        // Both must agree. RESULT_OK from the activity with an error code from the store falls to
        // the next branch, and a cancel falls further down whatever the code.
        if (resultCode == Activity.RESULT_OK && response == Const.billing.response.BILLING_RESPONSE_RESULT_OK)
        {
            String purchaseData = data.getStringExtra(Const.billing.RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(Const.billing.RESPONSE_INAPP_SIGNATURE);
            try
            {
                // A JSON error or a null pointer while building or checking the purchase surfaces
                // as BILLING_BAD_RESPONSE with an ERROR result, with the cause attached.
                Purchase purchase = new Purchase(m_purchasingItemType, purchaseData, signature);
                if (!verifyDeveloperPayload(purchase))
                {
                    throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_VERIFICATION_FAILED,
                                                new BillingResult(response, "Purchase of " + purchase.getSku() + " not verified."));
                }
            }
            catch (JSONException | NullPointerException e)
            {
                throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_BAD_RESPONSE,
                                            new BillingResult(Const.billing.response.BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data."), e);
            }
            // The purchase itself is not returned, only the store's code with a success message.
            return new BillingResult(response, "Purchase successful.");
        }
        else if (resultCode == Activity.RESULT_OK)
        {
            // The store's own code is kept in the result, so the caller can tell which error it
            // was.
            throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_BAD_RESPONSE,
                                        new BillingResult(response, "Problem purchasing the item."));
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            // The result carries USER_CANCELED whatever code the store sent.
            throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_USER_CANCELLED,
                                        new BillingResult(Const.billing.response.BILLING_RESPONSE_RESULT_USER_CANCELED, "User cancelled."));
        }
        // Any other activity result code ends here, with the store's code in the result.
        throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_UNKNOWN_PURCHASE_RESPONSE,
                                    new BillingResult(response, "Unknown purchase response."));
    }

    /**
     * The app sends no payload of its own with a purchase, so there is none to match.
     */
    @Override
    public boolean verifyDeveloperPayload(Purchase p)
    {
        return true;
    }

    ///
    /// Inventory
    ///

    @Override
    public Inventory queryInventory() throws Exception_Billing
    {
        // Only the owned in-app items are queried, with no extra SKUs.
        return queryInventory(false, null, null);
    }

    /**
     * Blocking: the owned in-app items, page by page. Product details are not asked for.
     */
    @Override
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubscriptionSkus)
            throws Exception_Billing
    {
        IInAppBillingService service = connectedService();
        Inventory inventory = new Inventory();
        // null asks the store for the first page.
        String continuationToken = null;
        try
        {
            // One getPurchases call is made per page until no token comes back. With two pages,
            // the first call (token null) returns a token, the second call sends it back and gets
            // none, and the loop ends after two calls.
            do
            {
                Bundle owned = service.getPurchases(API_VERSION, m_context.getPackageName(), Const.billing.ITEM_TYPE_INAPP,
                                                    continuationToken);
                int response = getResponseCode(owned);
                // An error on any page abandons the whole query, and the purchases already added
                // are lost with the inventory that is never returned.
                if (response != Const.billing.response.BILLING_RESPONSE_RESULT_OK)
                {
                    throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_BAD_RESPONSE,
                                                new BillingResult(response, "Error querying owned items."));
                }
                ArrayList<String> purchases = owned.getStringArrayList(Const.billing.RESPONSE_INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> signatures = owned.getStringArrayList(Const.billing.RESPONSE_INAPP_SIGNATURE_LIST);
                // A page without a purchase list adds nothing; each signature is taken from the
                // parallel list at the same index as its purchase.
                for (int i = 0; purchases != null && i < purchases.size(); i++)
                {
                    // Inventory keys by SKU, so a later purchase of the same SKU replaces an
                    // earlier one.
                    inventory.addPurchase(new Purchase(Const.billing.ITEM_TYPE_INAPP, purchases.get(i), signatures.get(i)));
                }
                // TextUtils.isEmpty treats both null and "" as meaning this was the last page.
                continuationToken = owned.getString(Const.billing.INAPP_CONTINUATION_TOKEN);
            }
            while (!TextUtils.isEmpty(continuationToken));
        }
        catch (RemoteException e)
        {
            throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_REMOTE_EXCEPTION, "Remote exception while querying the inventory.", e);
        }
        catch (JSONException e)
        {
            throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_BAD_RESPONSE,
                                        new BillingResult(Const.billing.response.BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data."), e);
        }
        return inventory;
    }

    ///
    /// Consumption
    ///

    @Override
    public void consume(Purchase itemInfo) throws Exception_Billing
    {
        // Only in-app items can be consumed. The check comes before the service is touched, so it
        // throws even when the service is not connected.
        if (!Const.billing.ITEM_TYPE_INAPP.equals(itemInfo.getItemType()))
        {
            throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_INVALID_CONSUMPTION,
                                        "Items of type '" + itemInfo.getItemType() + "' can't be consumed.");
        }
        // null and "" tokens both count as missing.
        if (TextUtils.isEmpty(itemInfo.getToken()))
        {
            throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_MISSING_TOKEN, "No token for " + itemInfo.getSku() + ".");
        }
        try
        {
            // connectedService sits inside the try, but its Exception_Billing passes the
            // RemoteException catch unchanged.
            int response = connectedService().consumePurchase(API_VERSION, m_context.getPackageName(), itemInfo.getToken());
            if (response != Const.billing.response.BILLING_RESPONSE_RESULT_OK)
            {
                throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_BAD_RESPONSE,
                                            new BillingResult(response, "Error consuming " + itemInfo.getSku() + "."));
            }
        }
        catch (RemoteException e)
        {
            throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_REMOTE_EXCEPTION, "Remote exception while consuming.", e);
        }
    }

    @Override
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
    {
        // The single purchase becomes a one-element list, so results.get(0) is its result; the
        // listener runs on the worker thread started by the list version.
        consumeAsync(Collections.singletonList(purchase), new OnConsumeMultiFinishedListener()
        {
            @Override
            public void onConsumeMultiFinished(List<Purchase> purchases, List<BillingResult> results)
            {
                listener.onConsumeFinished(purchase, results.get(0));
            }
        });
    }

    /**
     * Consumes on a worker thread; the listener is called there.
     */
    @Override
    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener)
    {
        // A new thread is started per call, and the purchases are consumed one after another in
        // list order.
        new Thread()
        {
            @Override
            public void run()
            {
                List<BillingResult> results = new ArrayList<>();
                for (Purchase purchase : purchases)
                {
                    try
                    {
                        consume(purchase);
                        // results grows by one entry per purchase in the same order, so
                        // results.get(i) belongs to purchases.get(i).
                        results.add(new BillingResult(Const.billing.response.BILLING_RESPONSE_RESULT_OK, "Consumed."));
                    }
                    catch (Exception_Billing e)
                    {
                        // A failure that carries no BillingResult is given ERROR with the
                        // exception's message.
                        results.add(e.getResult() != null ? e.getResult()
                                    : new BillingResult(Const.billing.response.BILLING_RESPONSE_RESULT_ERROR, e.getMessage()));
                    }
                }
                // Called once, after every purchase has been tried, whether or not any failed, and
                // off the main thread.
                listener.onConsumeMultiFinished(purchases, results);
            }
        }.start();
    }

    ///
    /// Helpers
    ///

    private void notifySetupFinished(BillingResult result)
    {
        RSLog.d(TAG, "setup finished: " + result);
        // Without a listener the result is only logged.
        if (m_setupFinishedListener != null)
        {
            m_setupFinishedListener.onSetupFinished(result);
        }
    }

    private IInAppBillingService connectedService() throws Exception_Billing
    {
        if (m_service == null)
        {
            throw new Exception_Billing(Const.billing.ErrorCodes.BILLING_UNKNOWN_ERROR, "The billing service is not connected.");
        }
        return m_service;
    }

    /** The store leaves the code out when it is OK, and sends it as an int or a long. */
    private static int getResponseCode(Bundle bundle)
    {
        // A null bundle is read like one without the key: as OK.
        Object code = bundle == null ? null : bundle.get(Const.billing.RESPONSE_CODE);
        // intValue covers both Integer and Long, so a Long 5 reads as 5; a value of any other type
        // reads as OK.
        return code instanceof Number ? ((Number) code).intValue() : Const.billing.response.BILLING_RESPONSE_RESULT_OK;
    }
}
