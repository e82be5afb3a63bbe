/*
 * Drives the configuration screen of one home-screen widget: it holds the chosen colors,
 * background image, place and weather, pushes each value to the contract, and writes them to the
 * key-value repository when the widget is added. Both setRepositoryEndroit and
 * setRepositoryInventory must run before setupUseCase. setupUseCase loads the stored values on a
 * worker thread, resolves the place and its weather, queries the inventory for the premium
 * purchase, and then reports success or failure to the contract. updateAll then pushes every
 * value, unless a non-premium user already has more than one widget. Setters mark the state dirty
 * so that quitting asks first, and addWidget clears that mark once it has saved.
 */
package com.garlero.dualdegrees.domain.use_cases;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garlero.dualdegrees.data.ExceptionTrapper;
import com.garlero.dualdegrees.domain.Config;
import com.garlero.dualdegrees.domain.ConfigureUtils;
import com.garlero.dualdegrees.domain.Const;
import com.garlero.dualdegrees.domain.business_object.BillingResult;
import com.garlero.dualdegrees.domain.business_object.CurrentCondition;
import com.garlero.dualdegrees.domain.business_object.Endroit;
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
import com.garlero.dualdegrees.domain.interfaces.ImageDrawer;
import com.garlero.dualdegrees.domain.interfaces.Repository_CurrentCondition;
import com.garlero.dualdegrees.domain.interfaces.Repository_Endroit;
import com.garlero.dualdegrees.domain.interfaces.Repository_Inventory;
import com.garlero.dualdegrees.domain.interfaces.Repository_KeyValue;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.dualdegrees.domain.interfaces.use_case_contract.Contract_Widget_Configure;
import com.garlero.dualdegrees.presentation.app.ApplicationDualDegrees;
import com.garlero.utils.logging.RSLog;

import java.net.URI;
import java.net.URISyntaxException;

public class UseCase_Widget_Configure extends UseCase_Base<Contract_Widget_Configure> {
    /**
     * Used both as the log tag and as the key for this class's entry in RSLog's per-tag level map.
     */
    public static final String TAG = UseCase_Widget_Configure.class.getSimpleName();

    static {
        // Runs once when the class loads, so every instance logs at debug level under TAG.
        RSLog.LOG_LEVELS.put(TAG, Log.DEBUG);
    }

    private final Repository_KeyValue m_repositoryKeyValue;
    private final Repository_CurrentCondition m_repositoryCurrentCondition;

    /**
     * Only doQueryInventory sets this. It stays false until an inventory query finds a purchase
     * whose payload verifies.
     */
    private boolean m_isPremium;
    private int m_appWidgetId;

    /**
     * Null means no weather is known, and updateCurrentCondition then shows the no-network text.
     * Code 404 is stored when no place could be found.
     */
    private CurrentCondition m_currentCondition;

    /**
     * Set to null when no geocoder is present. The latitude and longitude getters then return 0,
     * and addWidget stores no place.
     */
    private Endroit m_currentEndroit;

    private int m_backgroundColor;
    private int m_celsiusTextColor;
    private int m_fahrenheitTextColor;
    private int m_locationTextColor;
    private URI m_backgroundImageURI;

    /**
     * Stays null until setRepositoryInventory receives response 0, 2, 3, 5 or 6. setupUseCase
     * refuses to run while it is null.
     */
    private Repository_Inventory m_repositoryInventory;

    /**
     * False makes doQueryInventory skip the query, so m_isPremium keeps its current value.
     */
    private boolean m_isInventoryAvailable;
    private ImageDrawer m_imageDrawer;
    private final Repository_Resource m_repositoryResource;
    private Repository_Endroit m_repositoryEndroit;
    /**
     * Set by every user edit and cleared only after addWidget has written all values, so
     * onRequestQuit can ask before discarding changes.
     */
    private boolean m_isDirty;

    public UseCase_Widget_Configure(
            @NonNull final Contract_Widget_Configure useCaseContract,
            @NonNull final ExceptionDisplayer exceptionDisplayer,
            @NonNull final Repository_Resource repositoryResource,
            @NonNull final Repository_KeyValue repositoryKeyValue,
            @NonNull final Repository_CurrentCondition repositoryCurrentCondition,
            @NonNull final ImageDrawer imageDrawer,
            final int appWidgetId
    ) {
        super(useCaseContract);
        // Four handlers are added to one list handler. Each path that reports an error in this
        // class goes through m_exceptionHandler or through the trapper built on it.
        m_exceptionHandler = new ExceptionHandler_List(exceptionDisplayer, repositoryResource);
        ((ExceptionHandler_List) m_exceptionHandler).addHandler(new ExceptionHandler_Cached(exceptionDisplayer, repositoryResource));
        ((ExceptionHandler_List) m_exceptionHandler).addHandler(new ExceptionHandler_Business(exceptionDisplayer, repositoryResource));
        ((ExceptionHandler_List) m_exceptionHandler).addHandler(new ExceptionHandler_UseCase_Widget_Configure(exceptionDisplayer, repositoryResource));
        ((ExceptionHandler_List) m_exceptionHandler).addHandler(new ExceptionHandler_IAB(exceptionDisplayer, repositoryResource));
        // All background commands share this one trapper, and each caller reads getLastException
        // right after runCommand to decide between its success and error callbacks.
        m_exceptionTrapper = new ExceptionTrapper(m_exceptionHandler);
        m_repositoryKeyValue = repositoryKeyValue;
        m_repositoryCurrentCondition = repositoryCurrentCondition;
        m_repositoryResource = repositoryResource;
        m_imageDrawer = imageDrawer;
        m_appWidgetId = appWidgetId;

        // White holds until setupUseCase loads the stored values. White is also the default used
        // when a text color was never saved.
        m_backgroundColor = Color.WHITE;
        m_celsiusTextColor = Color.WHITE;
        m_fahrenheitTextColor = Color.WHITE;
        m_locationTextColor = Color.WHITE;
        m_backgroundImageURI = null;

        // A placeholder with -1 coordinates, so the getters return -1 rather than 0 before setup
        // resolves a real place.
        m_currentEndroit = new Endroit(-1d, -1d, "None", "None", null);
        m_currentCondition = null;
        m_isPremium = false;
        m_isDirty = false;
    }

    /**
     * The PREMIUM branch is empty, so the result is always the value doQueryInventory last stored.
     */
    public boolean isPremium() {
        if (ApplicationDualDegrees.PREMIUM) {
        }

        return m_isPremium;
    }

    /**
     * Always true, whatever the widget id or state.
     */
    public boolean isWidgetValid() {
        return true;
    }

    public double getLongitude() {
        return (m_currentEndroit != null) ? m_currentEndroit.getLongitude() : 0d;
    }

    public double getLatitude() {
        return (m_currentEndroit != null) ? m_currentEndroit.getLatitude() : 0d;
    }

    /**
     * Passing null clears the setup flag, so updateAll reports a not-setup error until setup runs
     * again with a real repository.
     */
    public void setRepositoryEndroit(@NonNull final Repository_Endroit repositoryEndroit) {
        m_repositoryEndroit = repositoryEndroit;
        if (m_repositoryEndroit == null) {
            setUseCaseIsSetup(false);
        }
    }

    public void setRepositoryInventory(
            @NonNull final Repository_Inventory repositoryInventory,
            @NonNull final BillingResult result
    ) {
        // A null repository clears setup and availability but leaves any previously stored
        // inventory repository in place.
        if (repositoryInventory == null) {
            setUseCaseIsSetup(false);
            m_isInventoryAvailable = false;
        } else {
            // Response 0 keeps the repository and enables queries. Responses 2, 3, 5 and 6 fall
            // through their empty blocks to case 6, which keeps the repository but disables
            // queries. Any other code is only logged, leaving both fields as they were.
            switch (result.getResponse()){
                case 0: {
                    m_repositoryInventory = repositoryInventory;
                    m_isInventoryAvailable = true;
                    break;
                }
                case 2: {}
                case 3: {}
                case 5: {}
                case 6: {
                    m_repositoryInventory = repositoryInventory;
                    m_isInventoryAvailable = false;
                    break;
                }
                default: {
                    RSLog.e(TAG, "setRepositoryInventory : Unexpected Billing Result code : " + result.getResponse());
                    break;
                }
            }
        }
    }

    @Override
    public void setupUseCase() {
        RSLog.d(TAG, "setupUseCase");
        if (isUseCaseSetup()) {
            RSLog.w(TAG, "setupUseCase: Use case is already setup");
        } else if (m_repositoryEndroit == null) {
            RSLog.w(TAG, "setupUseCase: repositoryEndroit is NULL");
        } else if (m_repositoryInventory == null) {
            RSLog.w(TAG, "setupUseCase: repositoryInventory is NULL");
        } else {
            // Setup runs off the caller's thread. The success or failure callbacks therefore
            // arrive on this worker thread.
            new Thread() {
                @Override
                public void run() {
                    RSLog.v(TAG, "setupUseCase: Setting up.");
                    m_exceptionTrapper.runCommand(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A URISyntaxException is only logged. The image URI keeps its
                                // earlier value, null after construction, and setup goes on.
                                m_backgroundImageURI = ConfigureUtils.getBackgroundImageURI(m_repositoryKeyValue, m_appWidgetId);
                            } catch (URISyntaxException e) {
                                RSLog.e(TAG, e.toString(), e);
                            }
                            // Each read is given its default from Config.Colors for a widget id
                            // that has nothing stored.
                            m_backgroundColor = ConfigureUtils.getBackgroundColor(m_repositoryKeyValue, m_appWidgetId, Config.Colors.BACKGROUND);
                            m_celsiusTextColor = ConfigureUtils.getCelciusTextColor(m_repositoryKeyValue, m_appWidgetId, Config.Colors.TEXT_CELSIUS);
                            m_fahrenheitTextColor = ConfigureUtils.getFahrenheitTextColor(m_repositoryKeyValue, m_appWidgetId, Config.Colors.TEXT_FAHRENHEIT);
                            m_locationTextColor = ConfigureUtils.getLocationTextColor(m_repositoryKeyValue, m_appWidgetId, Config.Colors.TEXT_LOCATION);
                            // Setup Geocoder
                            if (m_repositoryEndroit.isPresent()) {
                                RSLog.v(TAG, "Geocoder is Present");
                                m_currentEndroit = m_repositoryEndroit.getCurrent();
                                if (m_currentEndroit != null) {
                                    m_currentCondition = m_repositoryCurrentCondition.get(m_currentEndroit.getLatitude(), m_currentEndroit.getLongitude());
                                } else {
                                    RSLog.w(TAG, "Endroit is NOT found");
                                    m_currentCondition = new CurrentCondition(404);
                                }
                            } else {
                                RSLog.w(TAG, "Geocoder is NOT Present");
                                m_currentEndroit = null;
                                m_currentCondition = new CurrentCondition(404);
                            }
                            // The inventory query runs inside the trapped command, so a failure
                            // there makes the whole setup fail.
                            doQueryInventory();
                        }
                    });
                    // A non-null last exception means the command threw part way through. Setup
                    // stays unmarked, so updateAll keeps reporting not set up.
                    Exception_Base exception_base = m_exceptionTrapper.getLastException();
                    if (exception_base != null) {
                        RSLog.e(TAG, exception_base.toString(), exception_base);
                        m_useCaseContract.onUseCaseSetupFailed(exception_base);
                    } else {
                        setUseCaseIsSetup(true);
                        m_useCaseContract.onUseCaseSetupSuccess();
                    }
                }
            }.start();
        }
    }

    public void tearDownUseCase() {
        try {
            // Any exception here is printed and swallowed, including the one raised when no
            // inventory repository was ever set.
            m_repositoryInventory.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAll() {
        RSLog.d(TAG, "updateAll");
        // Only a set-up use case that passes checkAllowedAddWidget pushes values. Otherwise the
        // contract receives a fatal error instead.
        if (!isUseCaseSetup()) {
            Exception_UseCase_Base exception = new Exception_UseCase_Base(Const.UseCaseErrorCodes.ERROR_USE_CASE_NOT_SETUP, "Use case is not setup");
            m_useCaseContract.onUseCaseFatalError(exception);
        } else if (!checkAllowedAddWidget()) {
            // The use case is marked finished before the limit error goes to both the handler and
            // the contract.
            setUseCaseIsFinished(true);
            Exception_UseCase_Base exception = new Exception_UseCase_Base(4096, "Too many widget for free version");
            m_exceptionHandler.handleException(exception);
            m_useCaseContract.onUseCaseFatalError(exception);
        } else {
            // Each value is pushed from the current fields, so calling this again after a purchase
            // or a refresh redraws everything.
            updateBackgroundColor();
            updateBackgroundImagePath();
            updateCelsiusTextColor();
            updateFahrenheitTextColor();
            updateLocationColor();
            updateLocation();
            updateCurrentCondition();
        }
    }

    public void onClickedGoPremium() {
        RSLog.d(TAG, "ATTEMPTING to purchase premium");
        // Request code 99 is the only code onBillingResult acts on, and "supercharged" is the
        // purchase doQueryInventory looks up.
        m_useCaseContract.launchPurchaseFlow("supercharged", 99);
    }

    /**
     * Like the other color setters, this stores the value, marks the state dirty and pushes it at
     * once. Nothing is persisted until addWidget.
     */
    public void setBackgroundColor(int backgroundColor) {
        m_backgroundColor = backgroundColor;
        m_isDirty = true;
        updateBackgroundColor();
    }

    public void setBackgroundImageURI(final URI backgroundImageURI) {
        new Thread() {
            @Override
            public void run() {
                // The URI returned by importImage, not the one passed in, is kept and later saved
                // by addWidget. The preview update runs on this worker thread.
                m_backgroundImageURI = m_imageDrawer.importImage(backgroundImageURI);
                m_isDirty = true;
                updateBackgroundImagePath();
            }
        }.start();
    }

    public void onBackgroundConfigClick() {
        m_useCaseContract.doBackgroundConfig(m_backgroundColor, m_backgroundImageURI);
    }

    public void setCelsiusTextColor(int celsiusTextColor) {
        m_celsiusTextColor = celsiusTextColor;
        m_isDirty = true;
        updateCelsiusTextColor();
    }

    public void onCelsiusConfigClicked() {
        m_useCaseContract.doCelsiusConfig(m_celsiusTextColor);
    }

    public void setFahrenheitTextColor(int fahrenheitTextColor) {
        m_fahrenheitTextColor = fahrenheitTextColor;
        m_isDirty = true;
        updateFahrenheitTextColor();
    }

    public void onFahrenheitConfigClicked() {
        m_useCaseContract.doFahrenheitConfig(m_fahrenheitTextColor);
    }

    public void setLocationTextColor(int locationTextColor) {
        m_locationTextColor = locationTextColor;
        m_isDirty = true;
        updateLocationColor();
    }

    public void onLocationConfigClicked() {
        m_useCaseContract.doLocationConfig(m_locationTextColor);
    }

    /**
     * The parameters arrive as longitude then latitude, but the repository is queried as latitude
     * then longitude.
     */
    public void onSetLocation(final double longitude, final double latitude) {
        new Thread() {
            @Override
            public void run() {
                m_exceptionTrapper.runCommand(new Runnable() {
                    @Override
                    public void run() {
                        // With no place repository, the place stays unchanged and the state stays
                        // clean. updateLocation still runs afterward, whether or not the command
                        // threw, because the last exception is not read here.
                        if (m_repositoryEndroit != null) {
                            m_currentEndroit = m_repositoryEndroit.get(latitude, longitude);
                            m_isDirty = true;
                        }
                    }
                });
                updateLocation();
            }
        }.start();
    }

    public void onRequestQuit() {
        // Any unsaved edit routes the quit through a confirmation.
        if (m_isDirty) {
            m_useCaseContract.doAreYouSureQuit();
        } else {
            m_useCaseContract.doQuit();
        }
    }

    public void onBillingResult(@NonNull final BillingResult billingResult, final int requestCode) {
        if (billingResult != null) {
            // Results for any other request code, or a null result, are ignored.
            switch (requestCode) {
                case 99: {
                    // On success, the inventory is queried first so that updateAll sees the new
                    // premium state before the contract hears of the purchase.
                    if (billingResult.isSuccess()) {
                        queryInventory();
                        updateAll();
                        m_useCaseContract.purchaseSuccess(billingResult, requestCode);
                    } else {
                        // A failed purchase is wrapped with code 4 and passed to the handler. The
                        // contract receives no callback.
                        Exception_Billing exception_billing = new Exception_Billing(4, billingResult);
                        m_exceptionHandler.handleException(exception_billing);
                    }
                    break;
                }
            }
        }
    }

    public void onBillingException(Exception_Billing exception_billing) {
        m_exceptionHandler.handleException(exception_billing);
    }

    public void onUpdateCurrentCondition() {
        new Thread() {
            @Override
            public void run() {
                m_exceptionTrapper.runCommand(new Runnable() {
                    @Override
                    public void run() {
                        // With no place known, the condition stays as it was, but the display is
                        // still refreshed from it.
                        if (m_currentEndroit != null) {
                            m_currentCondition = m_repositoryCurrentCondition.get(m_currentEndroit.getLatitude(), m_currentEndroit.getLongitude());
                        }
                    }
                });
                Exception_Base exception_base = m_exceptionTrapper.getLastException();
                if (exception_base != null) {
                    m_useCaseContract.onUseCaseError(exception_base);
                } else {
                    updateCurrentCondition();
                }
            }
        }.start();
    }

    public void addWidget() {
        new Thread() {
            @Override
            public void run() {
                m_exceptionTrapper.runCommand(new Runnable() {
                    @Override
                    public void run() {
                        // All five appearance values are written under this widget id, so a later
                        // setupUseCase for the same id reads them back.
                        ConfigureUtils.putBackgroundImageURI(m_repositoryKeyValue, m_appWidgetId, m_backgroundImageURI);
                        ConfigureUtils.putBackgroundColor(m_repositoryKeyValue, m_appWidgetId, m_backgroundColor);
                        ConfigureUtils.putCelciusTextColor(m_repositoryKeyValue, m_appWidgetId, m_celsiusTextColor);
                        ConfigureUtils.putFahrenheitTextColor(m_repositoryKeyValue, m_appWidgetId, m_fahrenheitTextColor);
                        ConfigureUtils.putLocationTextColor(m_repositoryKeyValue, m_appWidgetId, m_locationTextColor);
                        // With no place known, none is stored and the widget follows the device.
                        if (m_currentEndroit != null) {
                            ConfigureUtils.putLongitude(m_repositoryKeyValue, m_appWidgetId, m_currentEndroit.getLongitude());
                            ConfigureUtils.putLatitude(m_repositoryKeyValue, m_appWidgetId, m_currentEndroit.getLatitude());
                            ConfigureUtils.putLocation(m_repositoryKeyValue, m_appWidgetId, m_currentEndroit.getCity());
                        }
                        // This line is reached only when every write succeeded, because a throw
                        // skips it and the state stays dirty.
                        m_isDirty = false;
                    }
                });
                Exception_Base exception_base = m_exceptionTrapper.getLastException();
                if (exception_base != null) {
                    m_useCaseContract.onUseCaseError(exception_base);
                } else {
                    // Success is reported with the widget id, from this worker thread.
                    m_useCaseContract.onWidgetConfigSuccess(m_appWidgetId);
                }
            }
        }.start();
    }

    public void queryInventory() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        // If the query throws, updateAll is skipped and the billing exception goes to the handler.
        try {
            doQueryInventory();
            updateAll();
        } catch (Exception_Billing exception) {
            onBillingException(exception);
        }
    }

    private void doQueryInventory() {
        if (!m_isInventoryAvailable) {
            RSLog.d(TAG, "doQueryInventory : inventory is not available.");
        } else {
            // This call runs on whatever thread invoked it: the setup worker, or the caller of
            // queryInventory.
            Inventory inventory = m_repositoryInventory.queryInventory();
            RSLog.d(TAG, "Query inventory was successful.");
            Purchase premiumPurchase = inventory.getPurchase("supercharged");
            // Premium needs both a recorded purchase and a verified payload. A purchase that fails
            // verification counts as not premium.
            m_isPremium = (premiumPurchase != null && m_repositoryInventory.verifyDeveloperPayload(premiumPurchase));
            RSLog.d(TAG, "User is " + (m_isPremium ? "PREMIUM" : "NOT PREMIUM"));
            RSLog.v(TAG, "Initial inventory query finished.");
        }
    }

    private void updateBackgroundColor() {
        m_useCaseContract.updateBackgroundColor(m_backgroundColor);
    }

    private void updateBackgroundImagePath() {
        m_useCaseContract.updateBackgroundImage(m_backgroundImageURI);
    }

    private void updateCelsiusTextColor() {
        m_useCaseContract.updateCelsiusTextColor(m_celsiusTextColor);
    }

    private void updateFahrenheitTextColor() {
        m_useCaseContract.updateFahrenheitTextColor(m_fahrenheitTextColor);
    }

    private void updateLocationColor() {
        m_useCaseContract.updateLocationTextColor(m_locationTextColor);
    }

    private void updateLocation() {
        m_useCaseContract.updateLocation(m_currentEndroit);
    }

    private void updateCurrentCondition() {
        RSLog.d(TAG, "updateCurrentCondition");
        if (m_currentCondition != null) {
            RSLog.v(TAG, "m_currentCondition.getCode() = " + m_currentCondition.getCode());
            // Only code 200 shows numbers. Both temperatures are rounded to whole degrees, so 21.6
            // becomes 22 and is shown with the single Celsius or Fahrenheit degree character. Any
            // other code shows the cannot-find-weather text in both fields.
            switch (m_currentCondition.getCode()) {
                case 200: {
                    long celsiusTemperature;
                    String strCelsius;
                    celsiusTemperature = Math.round(m_currentCondition.getMain().getTempCelsius());
                    strCelsius = celsiusTemperature + "\u2103";
                    long fahrenheitTemperature = Math.round(m_currentCondition.getMain().getTempFahrenheit());
                    String strFahrenheit = fahrenheitTemperature + "\u2109";
                    RSLog.d(TAG, "strWeather = " + strCelsius + " - " + strFahrenheit);
                    m_useCaseContract.updateCelsiusValue(strCelsius);
                    m_useCaseContract.updateFahrenheitValue(strFahrenheit);
                    break;
                }
                default: {
                    m_useCaseContract.updateCelsiusValue(m_repositoryResource.getString("error_cannot_find_weather"));
                    m_useCaseContract.updateFahrenheitValue(m_repositoryResource.getString("error_cannot_find_weather"));
                    break;
                }
            }
        } else {
            // A null condition, meaning setup never fetched one, shows the no-network text in both
            // fields.
            m_useCaseContract.updateCelsiusValue(m_repositoryResource.getString("error_no_network_found"));
            m_useCaseContract.updateFahrenheitValue(m_repositoryResource.getString("error_no_network_found"));
        }
    }

    //Logic
    private boolean checkAllowedAddWidget() {
        boolean result;
        // Premium users always pass. Others fail once the contract counts more than one widget, so
        // a count of 1 passes and a count of 2 fails.
        if (!isPremium() && 1 < m_useCaseContract.countWidgets()) {
            RSLog.i(TAG, "Check Allowed Add Widget failed.");
            result = false;
        } else {
            RSLog.i(TAG, "Check Allowed Add Widget is ok.");
            result = true;
        }
        return result;
    }
}
