/*
 * Declares the main screen's callbacks: use case finished, show intro, help or about, launch a
 * purchase, purchase success, a boolean diamond state update, and quit.
 */
package com.garlero.dualdegrees.domain.interfaces.use_case_contract;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.use_cases.UseCase_Base;

public interface Contract_Main extends UseCase_Base.UseCaseContract {
    void onUseCaseFinished();

    void onShowIntro();

    void onShowHelp();

    void onShowAbout();

    void purchaseSuccess(@NonNull BillingResult purchase, int requestCode);

    void launchPurchaseFlow(@NonNull String sku, int requestCode);

    void onUpdateDiamond(boolean state);

    void doQuit();
}
