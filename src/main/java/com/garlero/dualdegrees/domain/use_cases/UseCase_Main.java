/*
 * Runs the main screen's logic: it tracks whether the "supercharged" purchase is owned, forwards
 * menu clicks to Contract_Main, and sends billing errors to the handler chain and then the
 * contract. setRepositoryInventory must come first, because doQueryInventory only queries when it
 * has marked the inventory available. setupUseCase then runs the first query on a background
 * thread and sets the setup flag on success. After that, updateAll and the billing callbacks
 * re-query and push the premium state through onUpdateDiamond. m_isPremium and
 * m_isInventoryAvailable are the state that these methods share.
 */
package com.garlero.dualdegrees.domain.use_cases;

import android.support.annotation.NonNull;
import android.util.Log;

import com.garlero.dualdegrees.data.ExceptionTrapper;
import com.garlero.dualdegrees.domain.Const;
import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.business_object.Inventory;
import com.garlero.dualdegrees.domain.business_object.Purchase;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_Business;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_Cached;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_IAB;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_List;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_UseCase_Widget_Configure;
import com.garlero.dualdegrees.domain.exception.Exception_Base;
import com.garlero.dualdegrees.domain.exception.Exception_Billing;
import com.garlero.dualdegrees.domain.exception.Exception_UseCase_Base;
import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.Repository_Inventory;
import com.garlero.dualdegrees.domain.interfaces.Repository_KeyValue;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.dualdegrees.domain.interfaces.use_case_contract.Contract_Main;
import com.garlero.dualdegrees.presentation.app.ApplicationDualDegrees;
import com.garlero.utils.logging.RSLog;

public class UseCase_Main
        extends
        UseCase_Base< Contract_Main >
{
    public static final String TAG = UseCase_Main.class.getSimpleName();
    static{
        RSLog.LOG_LEVELS.put(TAG, Log.DEBUG);
    }

    /**
     * Not final and null until setRepositoryInventory runs, which is why tearDownUseCase checks it
     * before disposing.
     */
    private Repository_Inventory m_repositoryInventory;
    private final Repository_KeyValue m_repositoryKeyValue;
    private final Repository_Resource m_repositoryResource;
    private boolean m_isPremium;
    /**
     * Starts false, so every inventory query is skipped until setRepositoryInventory receives a
     * billing response of 0.
     */
    private boolean m_isInventoryAvailable;

    public UseCase_Main(
            @NonNull Contract_Main useCaseContract
            ,@NonNull ExceptionDisplayer exceptionDisplayer
            ,@NonNull Repository_Resource repositoryResource
            ,@NonNull Repository_KeyValue repositoryKeyValue
    ) {
        super(useCaseContract);
        // Four handlers are added to the list, in this order: cached, business, widget-configure
        // and IAB.
        m_exceptionHandler = new ExceptionHandler_List(exceptionDisplayer, repositoryResource);
        ((ExceptionHandler_List) m_exceptionHandler).addHandler(new ExceptionHandler_Cached(exceptionDisplayer, repositoryResource));
        ((ExceptionHandler_List) m_exceptionHandler).addHandler(new ExceptionHandler_Business(exceptionDisplayer, repositoryResource));
        ((ExceptionHandler_List) m_exceptionHandler).addHandler(new ExceptionHandler_UseCase_Widget_Configure(exceptionDisplayer, repositoryResource));
        ((ExceptionHandler_List) m_exceptionHandler).addHandler(new ExceptionHandler_IAB(exceptionDisplayer, repositoryResource));
        // Built over the same handler list, so setupUseCase can run the first query through it and
        // then read the last exception it recorded.
        m_exceptionTrapper = new ExceptionTrapper( m_exceptionHandler );
        m_repositoryKeyValue = repositoryKeyValue;
        m_repositoryResource = repositoryResource;
        m_isPremium = false;
    }

    /**
     * Returns whatever the most recent doQueryInventory computed, which is false before any
     * successful query.
     */
    public boolean isPremium(){
        if( ApplicationDualDegrees.PREMIUM ){        }
        return m_isPremium;
    }

    /**
     * Only response 0 marks the inventory available. Every other code leaves it unavailable, and
     * codes outside the listed set are also logged. For example, 3 gives false silently, while 7
     * gives false plus an error log.
     */
    public void setRepositoryInventory( @NonNull Repository_Inventory repositoryInventory, @NonNull BillingResult result ){
        RSLog.d(TAG, "setRepositoryInventory");
        m_repositoryInventory = repositoryInventory;
        if( m_repositoryInventory == null ){
            m_isInventoryAvailable = false;
        }
        else if( result == null ){
            m_isInventoryAvailable = false;
        }
        else{
            // Inventory is only queried when billing setup succeeded
            switch (result.getResponse()){
                case 0:
                    m_isInventoryAvailable = true;
                    break;

                case 2:
                case 3:
                case 5:
                case 6:
                    m_isInventoryAvailable = false;
                    break;

                default:
                    m_isInventoryAvailable = false;
                    RSLog.e(TAG, "setRepositoryInventory : Unexpected Billing Result code : "+result.getResponse());
                    break;
            }
        }

    }

    @Override
    public void setupUseCase() {
        RSLog.d(TAG, "setupUseCase");
        if( isUseCaseSetup() ){
            RSLog.w(TAG, "setupUseCase: Use case is already setup");
        }
        else {
            // Both setup callbacks run on this new thread, not on the caller's thread.
            new Thread() {
                @Override
                public void run() {
                    RSLog.v(TAG, "setupUseCase: Setting up.");

                    m_exceptionTrapper.runCommand(new Runnable() {
                        @Override
                        public void run() {
                            doQueryInventory();
                        }
                    });

                    // Success or failure is decided by the trapper's last exception after the
                    // command, not by a catch block here.
                    Exception_Base e = m_exceptionTrapper.getLastException();
                    if (e != null) {
                        RSLog.e(TAG, e.toString(), e);
                        m_useCaseContract.onUseCaseSetupFailed(e);
                    } else {
                        // The flag is set before the success callback, so an updateAll called from
                        // inside that callback passes its setup check.
                        setUseCaseIsSetup(true);
                        m_useCaseContract.onUseCaseSetupSuccess();
                    }
                }
            }.start();
        }
    }

    public void tearDownUseCase(){
        if (m_repositoryInventory != null) {
            try {
                // Exceptions from dispose are printed and swallowed, so teardown never throws. The
                // reference is kept.
                m_repositoryInventory.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateAll(){
        RSLog.d(TAG, "updateAll");

        // When not set up, nothing is queried. The error goes first to the handler, then to the
        // contract as fatal.
        if( ! isUseCaseSetup() ){
            Exception_UseCase_Base e = new Exception_UseCase_Base(
                    Const.UseCaseErrorCodes.ERROR_USE_CASE_NOT_SETUP
                    ,"Use case is not setup"
            );
            m_exceptionHandler.handleException(e);
            m_useCaseContract.onUseCaseFatalError(e);
        }
        else {
            // Querying first makes isPremium reflect the fresh result. This call is not wrapped in
            // the trapper, so an Exception_Billing reaches the caller. onQueryInventory catches it
            // there.
            doQueryInventory();
            m_useCaseContract.onUpdateDiamond(isPremium());
        }
    }

    public void onClickedGoPremium(){
        RSLog.d(TAG, "ATTEMPTING to purchase premium");
        // 99 is the request code that onBillingResult matches, and "supercharged" is the purchase
        // that doQueryInventory looks up.
        m_useCaseContract.launchPurchaseFlow("supercharged", 99);
    }

    public void onClickedHelp(){
        RSLog.d(TAG, "onClickedHelp");
        m_useCaseContract.onShowHelp();
    }

    public void onClickedAbout(){
        RSLog.d(TAG, "onClickedAbout");
        m_useCaseContract.onShowAbout();
    }

    public void onClickedIntro(){
        RSLog.d(TAG, "onClickedIntro");
        m_useCaseContract.onShowIntro();
    }

    public void onRequestQuit(){
        m_useCaseContract.doQuit();
    }

    /**
     * Only request code 99 is acted on; null results and other codes are ignored. On success the
     * inventory is queried here and again inside updateAll before purchaseSuccess is reported. On
     * failure the result is wrapped with code 4 and passed to the handler, then to onUseCaseError.
     */
    public void onBillingResult(@NonNull BillingResult billingResult, int requestCode){
        if( billingResult != null ) {
            switch ( requestCode ) {
                case 99:
                    if (billingResult.isSuccess()) {
                        // refresh view
                        doQueryInventory();
                        updateAll();
                        m_useCaseContract.purchaseSuccess(billingResult, requestCode);
                    } else {
                        Exception_Billing exceptionBilling = new Exception_Billing(4, billingResult);
                        m_exceptionHandler.handleException(exceptionBilling);
                        m_useCaseContract.onUseCaseError(exceptionBilling);
                    }
                    break;
            }
        }
    }

    /**
     * Uses the same handle-then-notify order as the other error paths.
     */
    public void onBillingException( Exception_Billing exceptionBilling ){
        m_exceptionHandler.handleException(exceptionBilling);
        m_useCaseContract.onUseCaseError(exceptionBilling);
    }

    public void onQueryInventory(){
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            // The same refresh as a successful purchase, except that an Exception_Billing from
            // either call is routed to the handler and the contract instead of propagating.
            doQueryInventory();
            updateAll();
        } catch (Exception_Billing exceptionBilling) {
            m_exceptionHandler.handleException(exceptionBilling);
            m_useCaseContract.onUseCaseError(exceptionBilling);
        }
    }

    /**
     * When the inventory is unavailable, m_isPremium keeps its previous value. Otherwise it is
     * recomputed, for example: the purchase is present and its payload verifies, giving true; the
     * purchase is missing or verification fails, giving false.
     */
    private void doQueryInventory(){
        if( ! m_isInventoryAvailable ){
            RSLog.d(TAG, "doQueryInventory : inventory is not available.");
        }
        else {
            Inventory inventory = m_repositoryInventory.queryInventory();

            RSLog.d(TAG, "Query inventory was successful.");
            Purchase premiumPurchase = inventory.getPurchase("supercharged");
            // Short-circuiting means verifyDeveloperPayload is never called with a null purchase.
            m_isPremium = (premiumPurchase != null && m_repositoryInventory.verifyDeveloperPayload(premiumPurchase));
            RSLog.d(TAG, "User is " + (m_isPremium ? "PREMIUM" : "NOT PREMIUM"));

            RSLog.v(TAG, "Initial inventory query finished.");
        }

    }
}
