/*
 * Checks the in-app billing repository under Robolectric. Each test may first install
 * PlayStoreBilling into the application, then calls setUpBilling, which starts setup and drains
 * the main looper so the setup listener has stored its result before any assertion runs. The tests
 * cover setup with and without the store, and a purchase that the store refuses.
 */
package com.garlero.dualdegrees.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.exception.Exception_Billing;
import com.garlero.dualdegrees.stubs.PlayStoreBilling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingRepositoryTest
{
    /**
     * JUnit makes a new instance for each test, so every test gets its own Activity and
     * m_setupResult starts out null.
     */
    private final Activity m_activity = Robolectric.buildActivity(Activity.class).setup().get();
    private BillingResult m_setupResult;

    private Repository_Inventory_GooglePlay setUpBilling()
    {
        Repository_Inventory_GooglePlay billing = new Repository_Inventory_GooglePlay(m_activity, "YOUR_BASE64_PUBLIC_KEY");
        billing.setSetupFinishedListener(result -> m_setupResult = result);
        billing.startSetup();
        // Setup answers through the main looper. Idling it runs the queued callback, so
        // m_setupResult is set by the time this method returns.
        shadowOf(Looper.getMainLooper()).idle();
        return billing;
    }

    @Test
    public void withTheStoreBillingIsSetUpAndTheUserOwnsNothing()
    {
        PlayStoreBilling.install(RuntimeEnvironment.getApplication(), new PlayStoreBilling());

        Repository_Inventory_GooglePlay billing = setUpBilling();

        assertEquals(0, m_setupResult.getResponse());
        assertNull(billing.queryInventory().getPurchase("supercharged"));
    }

    @Test
    public void withoutTheStoreBillingIsUnavailable()
    {
        setUpBilling();

        // No PlayStoreBilling is installed in this test, so the expected setup response is 3
        // rather than the 0 of the test above.
        assertEquals(3, m_setupResult.getResponse());
    }

    @Test
    public void aRefusedPurchaseEndsInAnErrorResult()
    {
        PlayStoreBilling.install(RuntimeEnvironment.getApplication(), new PlayStoreBilling());
        Repository_Inventory_GooglePlay billing = setUpBilling();

        try
        {
            // The stub store refuses this item, so the call is expected to throw; fail() runs only
            // if it returns normally.
            billing.launchPurchaseFlow(m_activity, "supercharged", 99);
            fail("the store sold");
        }
        catch (Exception_Billing e)
        {
            assertEquals(4, e.getCode());
            assertEquals(4, e.getResult().getResponse());
        }
        // After the refusal, a result for the same request code 99 is expected to yield null
        // rather than a purchase.
        assertNull(billing.onHandleActivityResult(99, Activity.RESULT_OK, null));
    }
}
