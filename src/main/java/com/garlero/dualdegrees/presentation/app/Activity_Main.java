/*
 * Builds its Presenter_Main only on first creation and keeps it in a PresenterHolder_Fragment, so
 * a recreated screen reattaches to the same presenter through setView. On that first creation it
 * also starts billing setup and passes the repository to the presenter once setup reports. Menu
 * events, back presses and activity results go to the presenter first. Most View_Main callbacks
 * show alerts, finish the screen or start a purchase, with billing failures passed back to the
 * presenter.
 */
package com.garlero.dualdegrees.presentation.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.data.Repository_Inventory_GooglePlay;
import com.garlero.dualdegrees.data.repository.android.Repository_KeyValueAndroid;
import com.garlero.dualdegrees.data.repository.android.Repository_ResourceAndroid;
import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.exception.Exception_Billing;
import com.garlero.dualdegrees.domain.interfaces.Repository_Inventory;
import com.garlero.dualdegrees.presentation.interfaces.view.View_Main;
import com.garlero.dualdegrees.presentation.presenter.Presenter_Main;
import com.garlero.dualdegrees.presentation.utils.AlertMaker;
import com.garlero.utils.PackageUtils;
import com.garlero.utils.logging.RSLog;

/**
 * The launcher screen: help, about, the introduction and going premium, from its menu.
 */
public class Activity_Main extends Activity_Base implements View_Main
{
   public static final String TAG = Activity_Main.class.getSimpleName();

   static
   {
      RSLog.LOG_LEVELS.put(TAG, Log.WARN);
   }

   private Presenter_Main                  m_presenter;
   /**
    * Assigned only in the branch that builds a new presenter.
    */
   private Repository_Inventory_GooglePlay m_repositoryInventoryGooglePlay;

   @Override
   public void onCreate(Bundle icicle)
   {
      super.onCreate(icicle);
      setContentView(R.layout.activity_main);
      setupPresenter();
   }

   private void setupPresenter()
   {
      PresenterHolder_Fragment<Presenter_Main> presenterHolder = PresenterHolder_Fragment.attach(this);
      // null only the first time; after a configuration change the holder already has the
      // presenter and this block is skipped.
      if ( presenterHolder.getPresenter() == null )
      {
         final Presenter_Main presenter = new Presenter_Main
         (
               getApplicationContext(),
               this,
               ApplicationDualDegrees.s_analytics,
               new Repository_ResourceAndroid(this),
               new Repository_KeyValueAndroid(ApplicationDualDegrees.getApplicationPreferences())
         );

         // The presenter is not given the repository here. It receives it, with the setup result,
         // from the listener below, whether billing turned out to be available or not.
         m_repositoryInventoryGooglePlay = new Repository_Inventory_GooglePlay(this, "YOUR_BASE64_PUBLIC_KEY");
         m_repositoryInventoryGooglePlay.setSetupFinishedListener(new Repository_Inventory.SetupFinishedListener()
         {
            @Override
            public void onSetupFinished(BillingResult result)
            {
               // Runs from the service connection callback, or synchronously inside startSetup
               // when the bind fails.
               presenter.setRepositoryInventory(m_repositoryInventoryGooglePlay, result);
            }
         });
         m_repositoryInventoryGooglePlay.startSetup();

         // The presenter is stored in the holder only after billing setup has started.
         presenterHolder.setPresenter(presenter);
      }

      m_presenter = presenterHolder.getPresenter();
      // Every creation points the presenter at the current activity instance.
      m_presenter.setView(this);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      super.onCreateOptionsMenu(menu);
      return m_presenter.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu)
   {
      super.onPrepareOptionsMenu(menu);
      return m_presenter.onPrepareOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      // The presenter gets the first claim on the item; false lets the base class handle it.
      return m_presenter.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      // When the presenter returns true, the result is treated as consumed; otherwise it goes on
      // to the base class.
      if ( !m_presenter.onActivityResult(requestCode, resultCode, data) )
      {
         super.onActivityResult(requestCode, resultCode, data);
      }
   }

   @Override
   public void onBackPressed()
   {
      // Back does not finish the screen itself; the presenter decides, and may call doQuit.
      m_presenter.onRequestQuit();
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // Only this activity's reference is dropped; the presenter lives on in the holder.
      m_presenter = null;
   }

   //--------------------------------------------------------------------------
   // View_Main: called from any thread
   //--------------------------------------------------------------------------

   @Override
   public void onShowHelp()
   {
      AlertMaker.showAlertForMessage(this, R.string.help, R.string.help_text, R.string.btn_ok);
   }

   @Override
   public void onShowAbout()
   {
      // The app's version name is formatted into about_text.
      AlertMaker.showAlertForMessage(this, getString(R.string.about),
                                     getString(R.string.about_text, PackageUtils.getAppVersionName(this)),
                                     getString(R.string.btn_ok));
   }

   @Override
   public void onShowIntro()
   {
      AlertMaker.showAlertForMessage(this, R.string.intro, R.string.intro_text, R.string.btn_ok);
   }

   @Override
   public void doQuit()
   {
      finish();
   }

   @Override
   public void launchPurchaseFlow(@NonNull String sku, int requestCode)
   {
      try
      {
         // A failure to start the purchase is logged and reported to the presenter instead of
         // being thrown to the caller.
         m_repositoryInventoryGooglePlay.launchPurchaseFlow(this, sku, requestCode);
      }
      catch (Exception_Billing e)
      {
         RSLog.e(TAG, e.toString(), e);
         m_presenter.onBillingException(e);
      }
   }

   @Override
   public void onUseCaseFinished()
   {
   }
}
