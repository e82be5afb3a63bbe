/*
 * Drives the screen that composes a shareable banner for one widget: a background color or image
 * plus Celsius, Fahrenheit and location texts, each with a color and a position, which it can save
 * under the widget id or draw into an image and share. Callers construct it, inject the Endroit
 * and Inventory repositories and the output URI through setters, then call setupUseCase, which on
 * a worker thread loads stored settings, computes default text positions, queries the premium
 * purchase and reports the outcome through the contract. Later calls change one piece of state and
 * push it to the view through the private update methods, which only forward fields to
 * Contract_Widget_Share. Repository and drawing work runs on new threads inside
 * m_exceptionTrapper, and whatever it records as the last exception becomes an error callback.
 * User requests to move a text are refused unless the inventory shows a verified premium purchase,
 * and non-premium banners get a watermark.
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
import com.garlero.dualdegrees.domain.business_object.Point;
import com.garlero.dualdegrees.domain.business_object.Purchase;
import com.garlero.dualdegrees.domain.business_object.RSRect;
import com.garlero.dualdegrees.domain.business_object.Size;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_Business;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_Cached;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_IAB;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_List;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_UseCase_Widget_Share;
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
import com.garlero.dualdegrees.domain.interfaces.use_case_contract.Contract_Widget_Share;
import com.garlero.dualdegrees.presentation.Config.OutputImage;
import com.garlero.dualdegrees.presentation.app.ApplicationDualDegrees;
import com.garlero.utils.logging.RSLog;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * UseCase_Base supplies m_useCaseContract, m_exceptionHandler, m_exceptionTrapper and the setup
 * flag behind isUseCaseSetup and setUseCaseIsSetup, since none of them is declared here; this
 * class fills the handler and trapper in its constructor and sets or clears the flag in
 * setupUseCase and the setters.
 */
public class UseCase_Widget_Share extends UseCase_Base<Contract_Widget_Share>
{
    // =================================================================================================================
    // Public static final fields
    // =================================================================================================================

    //
    // TAG = simple class name for logging
    //
    public static final String TAG = UseCase_Widget_Share.class.getSimpleName();

    /**
     * Puts Log.DEBUG into RSLog.LOG_LEVELS under TAG once, when the class is loaded, so the level
     * is registered before any instance writes a log line with that tag.
     */
    static
    {
        //
        // This is the log level for the current class
        //

        RSLog.LOG_LEVELS.put(TAG, Log.DEBUG);
    }


    // =================================================================================================================
    // Private final fields (configured in the constructor of this class)
    // =================================================================================================================

    //
    // Constant values
    //

    private final int temperatureTextSize = 20;

    // =================================================================================================================
    // Private fields (configured in the constructor of this class)
    // =================================================================================================================

    //
    // Interfaces to external components like repositories
    //

    private Repository_Endroit m_repositoryEndroit;
    /**
     * Key-value store that ConfigureUtils reads during setup and writes in saveConfiguration;
     * every read and write is scoped by m_appWidgetId.
     */
    private Repository_KeyValue m_repositoryKeyValue;
    /**
     * Fetches the weather for a latitude and longitude; used during setup and by
     * onUpdateCurrentCondition, both times with the coordinates of m_currentEndroit.
     */
    private Repository_CurrentCondition m_repositoryCurrentCondition;
    /**
     * Used twice: to measure text when setup computes default positions, and to render the final
     * banner in shareImage.
     */
    private ImageDrawer m_imageDrawer;
    /**
     * Widget id passed to every ConfigureUtils call, so each widget keeps its own stored colors,
     * positions, image and location.
     */
    private int m_appWidgetId;
    /**
     * Starts null in the constructor and must be injected with setRepositoryInventory before
     * setupUseCase; doQueryInventoryImpl and tearDownUseCase dereference it directly.
     */
    private Repository_Inventory m_repositoryInventory;


    // =================================================================================================================
    // Private fields (this set belongs to the 'state' of this object)
    // =================================================================================================================

    private URI m_inputImageURI;
    /**
     * Destination of the drawn banner; shareImage and saveConfiguration stop with
     * WIDGET_SHARE_OUTPUT_URI_NOT_SET while it is null, and setOutputImageURI(null) also clears
     * the setup flag.
     */
    private URI m_outputImageURI;

    /**
     * ARGB color int, logged as #AARRGGBB through String.format("#%08X"); setup loads it with
     * Config.Colors.BACKGROUND as the fallback argument, while the text colors below fall back to
     * white.
     */
    private int m_backgroundColor;

    /**
     * Each text color starts white in the constructor and is replaced by the stored value, or
     * white again, during setup; the set*TextColor methods change it afterwards.
     */
    private int m_celsiusTextColor;
    private int m_fahrenheitTextColor;
    private int m_locationTextColor;

    /**
     * Last resolved place; it supplies the city for the location text and the coordinates used
     * both to fetch m_currentCondition and to save the location. Setup and onSetLocation overwrite
     * it with whatever the repository returns, which may be null.
     */
    private Endroit m_currentEndroit;
    /**
     * Null until a weather fetch returns; while it is null, or its code is not 200, both
     * temperature strings print N/A.
     */
    private CurrentCondition m_currentCondition;

    /**
     * Positions in banner pixels; the set*TextPositionImpl methods accept a point only when x is
     * not above the banner width and y is not above the banner height.
     */
    private Point m_celsiusTextPosition;
    private Point m_fahrenheitTextPosition;
    private Point m_locationTextPosition;

    /**
     * Measured text sizes, filled only when setup has to compute a default position; when a stored
     * position is valid the matching size stays null.
     */
    private Size m_celsiusTextBoundary;
    private Size m_fahrenheitTextBoundary;
    private Size m_locationTextBoundary;

    /**
     * Current banner dimensions; setBannerSize replaces it, and repositionTextInBanner uses the
     * previous value to shift the texts so they keep their distance to the right and bottom edges.
     */
    private Size m_bannerSize;

    /**
     * Besides the constructor, only doQueryInventoryImpl writes this flag; it gates every user
     * request to move a text and decides whether shareImage adds a watermark.
     */
    private boolean m_isPremium;

    // =================================================================================================================
    // Constructor
    // =================================================================================================================

    public UseCase_Widget_Share
    (
          @NonNull Contract_Widget_Share useCaseContract
        , @NonNull ExceptionDisplayer servicesExceptionDisplayer
        , @NonNull Repository_KeyValue repositoryKeyValue
        , @NonNull Repository_CurrentCondition repositoryCurrentCondition
        , @NonNull Repository_Resource repositoryResource
        , @NonNull ImageDrawer imageDrawer
        , int appWidgetId
    )
    {
        // Hands the contract to UseCase_Base, which exposes it as m_useCaseContract for every
        // callback below. The handler chain built next is reached both directly through
        // m_exceptionHandler and through the trapper wrapped around it.
        super(useCaseContract);

        //
        // Build the exception handler chain
        //

        m_exceptionHandler = new ExceptionHandler_List(
              servicesExceptionDisplayer
            , repositoryResource
        );
        ((ExceptionHandler_List) m_exceptionHandler).addHandler(
            new ExceptionHandler_Cached(
                  servicesExceptionDisplayer
                , repositoryResource
            )
        );
        ((ExceptionHandler_List) m_exceptionHandler).addHandler(
            new ExceptionHandler_Business(
                  servicesExceptionDisplayer
                , repositoryResource
            )
        );
        ((ExceptionHandler_List) m_exceptionHandler).addHandler(
            new ExceptionHandler_UseCase_Widget_Share(
                  servicesExceptionDisplayer
                , repositoryResource
            )
        );
        ((ExceptionHandler_List) m_exceptionHandler).addHandler(
            new ExceptionHandler_IAB(
                servicesExceptionDisplayer
                , repositoryResource
            )
        );

        //
        // Create the exception trapper
        //

        m_exceptionTrapper = new ExceptionTrapper(m_exceptionHandler);

        // The Endroit repository is not a constructor argument; it arrives through
        // setRepositoryEndroit, and until then setupUseCase only logs and makes no callback.
        m_repositoryKeyValue = repositoryKeyValue;
        m_repositoryCurrentCondition = repositoryCurrentCondition;

        m_imageDrawer = imageDrawer;
        // Stored as given; nothing here checks the id, and all keys written or read for this
        // widget depend on it.
        m_appWidgetId = appWidgetId;

        //
        // Initialize the fields that belong to the 'state' of this object
        //

        m_repositoryInventory = null;
        // Defaults for the state; setupUseCase overwrites most of them from the key-value store on
        // its worker thread, so reads before its success callback see these values.
        m_inputImageURI = null;
        m_outputImageURI = null;
        m_backgroundColor = Color.WHITE;
        m_celsiusTextColor = Color.WHITE;
        m_fahrenheitTextColor = Color.WHITE;
        m_locationTextColor = Color.WHITE;
        // Built from -1, -1 and the city "None", so getLatitude, getLongitude and updateLocation
        // have an object before setup loads the current place.
        m_currentEndroit = new Endroit(-1, -1, "None", "None", null);
        m_currentCondition = null;
        // Empty points are passed as the last argument of the ConfigureUtils position getters
        // during setup; any result that fails validate() gets a computed default instead.
        m_celsiusTextPosition = new Point();
        m_fahrenheitTextPosition = new Point();
        m_locationTextPosition = new Point();
        // Set here so setBannerSize and the default-position math in setup have a size before the
        // view reports one of its own.
        m_bannerSize = new Size(OutputImage.BANNER_WIDTH, OutputImage.BANNER_HEIGHT);
        // Stays false until an inventory query finds the premium purchase and its developer
        // payload verifies.
        m_isPremium = false;

    }

    // =================================================================================================================
    // Public interface methods
    // =================================================================================================================

    public boolean isPremium()
    {
        if (ApplicationDualDegrees.PREMIUM)
        {
        }

        // Returns the flag cached by the last doQueryInventoryImpl; it does not query the
        // inventory, so a new purchase is seen only after a query has run.
        return m_isPremium;
    }

    /**
     * Stores the repository on the calling thread; setupUseCase, onSetLocation, saveConfiguration
     * and shareImage all check this field for null before using it.
     */
    public void setRepositoryEndroit(@NonNull Repository_Endroit repositoryEndroit)
    {
        RSLog.d(TAG, "setRepositoryEndroit");

        m_repositoryEndroit = repositoryEndroit;

        // A null argument clears the setup flag, so a later setupUseCase runs its checks again
        // instead of logging that it is already set up.
        if (null == m_repositoryEndroit)
        {
            this.setUseCaseIsSetup(false);
        }
    }

    /**
     * Stores the inventory repository that doQueryInventoryImpl queries; it must be set before
     * setupUseCase, which otherwise only logs and returns.
     */
    public void setRepositoryInventory(@NonNull Repository_Inventory repositoryInventory)
    {
        RSLog.d(TAG, "setRepositoryInventory");

        m_repositoryInventory = repositoryInventory;

        // A null argument clears the setup flag; tearDownUseCase then meets a null repository and
        // swallows the resulting exception.
        if (null == m_repositoryInventory)
        {
            this.setUseCaseIsSetup(false);
        }
    }

    /**
     * Replaces the banner size and, once set up, shifts every text on a new thread so each keeps
     * its distance to the right and bottom edges, then pushes the size and the three positions to
     * the view. Before setup only the size is stored.
     */
    public void setBannerSize( Size bannerSize )
    {
        RSLog.d(TAG, "setBannerSize");
        RSLog.d(TAG, "bannerSize = [ " + bannerSize + " ] \n");

        // The previous size drives the shift; when none was stored the new size is used, which
        // makes every shift zero. Example: old 600 × 300 and new 800 × 400 move each text by +200,
        // +100.
        final Size oldSize =
            ((null == m_bannerSize) ? bannerSize : m_bannerSize);

        // Assigned before the thread starts because repositionTextInBanner reads m_bannerSize as
        // the new size and takes the old one as its argument.
        m_bannerSize = bannerSize;

        if (this.isUseCaseSetup())
        {
            //
            // Do this work off the calling thread.
            //

            new Thread()
            {
                // repositionTextInBanner calls the set*TextPositionImpl methods, which skip the
                // premium check, so a resize moves the texts for every user; a shifted point that
                // fails the bounds check leaves that text where it was and reports an error.
                @Override
                public void run()
                {
                    //
                    // Ensure that the texts are located in the banner correctly
                    //

                    repositionTextInBanner(oldSize);

                    //
                    // Update the banner size
                    //

                    updateBannerSize();

                    //
                    // Ensure that the text positions are updated in the UI.
                    //

                    updateCelsiusTextPosition();
                    // All three positions are pushed even when a shift was rejected, so the view
                    // gets the values actually stored.
                    updateFahrenheitTextPosition();
                    updateLocationTextPosition();

                }
            }.start();

        }
        else
        {
            // Before setup the positions stay in the old coordinates; setup later computes any
            // missing defaults against the size stored here.
            RSLog.d(TAG, "Use case is not setup");
        }
    }

    /**
     * The output URI is required by both saveConfiguration and shareImage; nothing is written to
     * it until shareImage draws the banner.
     */
    public void setOutputImageURI(URI outputImageURI)
    {
        RSLog.d(TAG, "setOutputImageURI");

        m_outputImageURI = outputImageURI;

        if (null == m_outputImageURI)
        {
            this.setUseCaseIsSetup(false);
        }
    }


    // =================================================================================================================
    // Methods in class UseCase_Base that are redefined in this class
    // =================================================================================================================

    // -----------------------------------------------------------------------------------------------------------------
    // This postconfig use case is called to finish passing information into this object that was not received
    // through the constructor. It must be called before any other requests are processed.
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void setupUseCase()
    {
        // Runs the whole setup on a new thread; success and trapped failures arrive through
        // onUseCaseSetupSuccess or onUseCaseSetupFailed, while an earlier successful setup or a
        // missing repository produces only a log line and no callback.
        RSLog.d(TAG, "setupUseCase");

        //
        // Check the required repositories, then load the stored configuration.
        //

        new Thread()
        {
            @Override
            public void run()
            {
                // Checks run in this order: already set up, then the Endroit repository, then the
                // Inventory repository; the first that applies ends the thread.
                if (isUseCaseSetup())
                {
                    RSLog.d(TAG, "Use case is already setup");
                }

                else if (null == m_repositoryEndroit)
                {
                    // No failure callback is made here, so a caller that skipped
                    // setRepositoryEndroit gets no answer from setupUseCase.
                    RSLog.d(TAG, "onUseCaseSetupFailed : WIDGET_SHARE_REPO_ENDROIT_NOT_DEFINED");

                }

                else if (null == m_repositoryInventory)
                {
                    RSLog.d(TAG, "onUseCaseSetupFailed : WIDGET_CONFIGURE_REPO_INVENTORY_NOT_DEFINED");

                }

                else
                {
                    //
                    // Try to fetch data from the data stores so we can
                    // publish it to the UI
                    //

                    m_exceptionTrapper.runCommand
                        (
                            new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    //
                                    // Initializing m_inputImageURI
                                    //

                                    try
                                    {
                                        // A malformed stored URI is only logged; m_inputImageURI
                                        // keeps its previous value and the rest of setup
                                        // continues.
                                        m_inputImageURI = ConfigureUtils.getBackgroundImageURI(m_repositoryKeyValue, m_appWidgetId);
                                    }
                                    catch (URISyntaxException e)
                                    {
                                        RSLog.e(TAG, e.toString(), e);
                                    }

                                    //
                                    // Initialize m_currentEndroit and m_currentCondition
                                    //

                                    m_currentEndroit = m_repositoryEndroit.getCurrent();

                                    // When the repository has no current place, the weather is not
                                    // fetched, m_currentCondition keeps its previous value, and
                                    // the location text below is measured as "Loading...".
                                    if (null != m_currentEndroit)
                                    {
                                        m_currentCondition = m_repositoryCurrentCondition.get(
                                              m_currentEndroit.getLatitude()
                                            , m_currentEndroit.getLongitude()
                                        );
                                    }

                                    //
                                    // Initializing m_backgroundColor
                                    //

                                    m_backgroundColor = ConfigureUtils.getBackgroundColor(m_repositoryKeyValue, m_appWidgetId, Config.Colors.BACKGROUND);
                                    // The value loaded here is what updateBackgroundColor pushes
                                    // on the next updateAll; setup itself pushes nothing to the
                                    // view.
                                    RSLog.v(TAG, "initializing background color: " + m_backgroundColor);

                                    //
                                    // Initializing m_celsiusTextColor, m_fahrenheitTextColor, m_locationTextColor
                                    //

                                    m_celsiusTextColor = ConfigureUtils.getCelciusTextColor(m_repositoryKeyValue, m_appWidgetId, Color.WHITE);
                                    m_fahrenheitTextColor = ConfigureUtils.getFahrenheitTextColor(m_repositoryKeyValue, m_appWidgetId, Color.WHITE);
                                    m_locationTextColor = ConfigureUtils.getLocationTextColor(m_repositoryKeyValue, m_appWidgetId, Color.WHITE);

                                    //
                                    // Initializing m_celsiusTextPosition
                                    //

                                    m_celsiusTextPosition = ConfigureUtils.getCelciusTextPosition(m_repositoryKeyValue, m_appWidgetId, m_celsiusTextPosition);

                                    // The stored Celsius position replaces the constructor's empty
                                    // point; validate() decides below whether it is used as is.
                                    RSLog.v(TAG, "initializing m_celsiusTextPosition : " + m_celsiusTextPosition);

                                    // A stored position that fails validate() is replaced by a
                                    // default: right-aligned with a 20-pixel margin and 20 pixels
                                    // from the top. Example: banner 600 wide and text measured 60
                                    // wide give x = 600 − 60 − 20 = 520 and y = 20.
                                    if (Const.BusinessErrorCodes.VALID != m_celsiusTextPosition.validate())
                                    {
                                        //
                                        // Calculate the initial temp C
                                        //

                                        String celsiusText = getPrintableCelsius();

                                        //
                                        // Calculate the size of the celciusText object
                                        //

                                        RSRect celsiusBounds = new RSRect();

                                        // getTextBounds writes the measured size into the RSRect
                                        // passed in; the measured string is the current printable
                                        // temperature, which is "N/A" when no successful condition
                                        // was loaded.
                                        m_imageDrawer.getTextBounds(celsiusText, celsiusBounds);

                                        m_celsiusTextBoundary = new Size(celsiusBounds.width, celsiusBounds.height);

                                        // The default depends on m_bannerSize at this moment,
                                        // which is the constructor value unless setBannerSize ran
                                        // earlier.
                                        m_celsiusTextPosition.setX( m_bannerSize.getWidth() - m_celsiusTextBoundary.getWidth() - temperatureTextSize);
                                        m_celsiusTextPosition.setY( temperatureTextSize);

                                    }

                                    //
                                    // Initializing m_fahrenheitTextPosition
                                    //

                                    m_fahrenheitTextPosition = ConfigureUtils.getFahrenheitTextPosition(m_repositoryKeyValue, m_appWidgetId, m_fahrenheitTextPosition);

                                    RSLog.v(TAG, "initializing m_fahrenheitTextPosition : " + m_fahrenheitTextPosition);

                                    // Same rule for Fahrenheit: a position that fails validate()
                                    // is right-aligned with the 20-pixel margin, and its y is
                                    // placed relative to the Celsius text.
                                    if (Const.BusinessErrorCodes.VALID != m_fahrenheitTextPosition.validate())
                                    {
                                        //
                                        // Calculate the initial temp F
                                        //

                                        String fahrenheitText = getPrintableFahrenheit();

                                        //
                                        // Calculate the size of the fahrenheitText object
                                        //

                                        RSRect fahrenheitBounds = new RSRect();

                                        // Measured the same way as the Celsius text, with "N/A"
                                        // when the weather is missing or its code is not 200.
                                        m_imageDrawer.getTextBounds(fahrenheitText, fahrenheitBounds);

                                        m_fahrenheitTextBoundary = new Size(fahrenheitBounds.width, fahrenheitBounds.height);

                                        // x = banner width − text width − 20, so a 50-wide text on
                                        // a 600-wide banner starts at x = 530.
                                        m_fahrenheitTextPosition.setX( m_bannerSize.getWidth() - m_fahrenheitTextBoundary.getWidth() - temperatureTextSize);
                                        // Placed one margin below the Celsius text. It reads
                                        // m_celsiusTextBoundary from the Celsius step above, so
                                        // that step must stay first; when the Celsius position
                                        // was stored, that text was not measured, and the
                                        // Fahrenheit text of the same size stands in for its
                                        // height. Example: 20 + 30 high + 20 = 70.
                                        m_fahrenheitTextPosition.setY( m_celsiusTextPosition.getY() + (null == m_celsiusTextBoundary ? m_fahrenheitTextBoundary : m_celsiusTextBoundary).getHeight() + temperatureTextSize );
                                    }

                                    //
                                    // Initializing m_locationTextPosition
                                    //

                                    m_locationTextPosition = ConfigureUtils.getLocationTextPosition(m_repositoryKeyValue, m_appWidgetId, m_locationTextPosition);

                                    // The stored location position is checked the same way; only
                                    // the default rule differs, anchoring the text to the
                                    // bottom-right corner.
                                    RSLog.v(TAG, "initializing m_locationTextPosition : " + m_locationTextPosition);

                                    // Default is bottom-right with the 20-pixel margin on both
                                    // sides. Example: banner 600 × 300 and text 120 × 30 give x =
                                    // 600 − 120 − 20 = 460 and y = 300 − 30 − 20 = 250.
                                    if (Const.BusinessErrorCodes.VALID != m_locationTextPosition.validate())
                                    {
                                        //
                                        // Calculate the initial city
                                        //

                                        String locationText =
                                            (null == m_currentEndroit) ? "Loading..." : m_currentEndroit.getCity();

                                        //
                                        // Calculate the size of the locationText object
                                        //

                                        RSRect locationBounds = new RSRect();

                                        // Measures the city of the current place, or "Loading..."
                                        // when the repository returned no place above.
                                        m_imageDrawer.getTextBounds(locationText, locationBounds);

                                        m_locationTextBoundary = new Size(locationBounds.width, locationBounds.height);

                                        m_locationTextPosition.setX( m_bannerSize.getWidth() - m_locationTextBoundary.getWidth() - temperatureTextSize);
                                        // The vertical anchor uses the banner height, so a later
                                        // setBannerSize keeps this text the same distance above
                                        // the bottom edge.
                                        m_locationTextPosition.setY( m_bannerSize.getHeight() - m_locationTextBoundary.getHeight() - temperatureTextSize);

                                    }

                                    //
                                    // Initializing m_bannerSize
                                    //

                                    if (null == m_bannerSize)
                                    {
                                        // Restores the OutputImage constants only when the field
                                        // is null, for example after setBannerSize(null);
                                        // otherwise the size already set is kept.
                                        m_bannerSize = new Size(OutputImage.BANNER_WIDTH, OutputImage.BANNER_HEIGHT);
                                    }

                                    // The inventory query runs last, so the colors and positions
                                    // above are already loaded even if it throws; whatever the
                                    // trapper then records decides the callback below.
                                    RSLog.v(TAG, "initializing m_bannerSize : " + m_bannerSize);

                                    //
                                    // Query the inventory to find out whether the user is premium
                                    //

                                    doQueryInventoryImpl();
                                }

                            }
                        );

                    //
                    // Now, check to see whether we were successful in retrieving anything.
                    //

                    Exception_Base exceptionBase = m_exceptionTrapper.getLastException();

                    // A non-null last exception reports failure and leaves the setup flag false;
                    // otherwise the flag is set before onUseCaseSetupSuccess, so a handler of that
                    // callback can call setBannerSize and have it reposition the texts.
                    if (null != exceptionBase)
                    {
                        m_useCaseContract.onUseCaseSetupFailed(exceptionBase);

                    }
                    else
                    {
                        //
                        // Indicate to the use case base class that the setup was successful.
                        //

                        setUseCaseIsSetup(true);

                        m_useCaseContract.onUseCaseSetupSuccess();
                    }

                }

            }
        }.start();

    }

    /**
     * Disposes the inventory repository on the calling thread; any exception, including the one
     * from a repository that was never set, is printed and swallowed, so teardown returns
     * normally.
     */
    public void tearDownUseCase()
    {
        try
        {
        	m_repositoryInventory.dispose();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }

    // =================================================================================================================
    // Methods to wire user interactions to the MVP UI and back
    // =================================================================================================================


    public void updateAll()
    {
        // Pushes every part of the state to the view on a new thread; onBillingResult and
        // queryInventory call it after refreshing the premium flag.
        RSLog.d(TAG, "updateAll");

        //
        // Do this work off the calling thread.
        //

        new Thread()
        {
            @Override
            public void run()
            {
                // The inventory is queried first so the premium state is current. Then sizes,
                // colors and positions go to the view, and finally the location and temperatures.
                // A failed query is reported, and the view is refreshed all the same.
                try
                {
                    doQueryInventoryImpl();
                }
                catch (Exception_Billing exceptionBilling)
                {
                    onBillingException(exceptionBilling);
                }
                updateBannerSize();

                // All three text sizes send temperatureTextSize, the same 20 that setup uses as
                // the margin for default positions.
                updateCelsiusTextSize();
                updateFahrenheitTextSize();
                updateLocationTextSize();

                updateBackgroundColor();
                updateBackgroundImage();
                updateCelsiusTextColor();
                updateFahrenheitTextColor();
                updateLocationColor();

                updateCelsiusTextPosition();
                updateFahrenheitTextPosition();
                updateLocationTextPosition();

                updateLocation();
                updateCurrentCondition();
            }
        }.start();
    }


    /**
     * Starts the purchase of "supercharged", the same product id doQueryInventoryImpl looks for;
     * 99 is the request code that onBillingResult matches to handle the answer.
     */
    public void onClickedGoPremium()
    {
        RSLog.d(TAG, "ATTEMPTING to purchase premium");
        m_useCaseContract.launchPurchaseFlow("supercharged", 99);
    }


    /**
     * A long press on the Celsius text: non-premium users get an error with code 16384 through
     * both the handler chain and the contract; premium users start a drag from the current
     * position with the given deltas.
     */
    public void onCelsiusConfigLongPress(final float deltaX, final float deltaY)
    {
        RSLog.d(TAG, "onCelsiusConfigLongPress");

        // isPremium reads the cached flag, so the check reflects the last inventory query, not the
        // store's current state.
        if (!this.isPremium())
        {
            final Exception_UseCase_Base exception =
                new Exception_UseCase_Base( 16384
                    , "WIDGET_SHARE_PREMIUM_CANNOT_MOVE_TEXT");

            m_exceptionHandler.handleException(exception);
            m_useCaseContract.onUseCaseError(exception);
        }
        else
        {
            RSLog.d(TAG, "deltaX = [ " + deltaX + " ] \n" + "deltaY = [ " + deltaY + " ] \n");

            // Passes the stored Point itself; the view reports the final position back through
            // setCelsiusTextPosition, which repeats the premium and bounds checks.
            m_useCaseContract.startMovingCelsius(m_celsiusTextPosition, deltaX, deltaY);
        }
    }


    /**
     * Same flow as the Celsius long press, with the Fahrenheit position and the same error code
     * 16384 for non-premium users.
     */
    public void onFahrenheitConfigLongPress(final float deltaX, final float deltaY)
    {

        RSLog.d(TAG, "onFahrenheitConfigLongPress");

        if (!this.isPremium())
        {
            final Exception_UseCase_Base exception =
                new Exception_UseCase_Base( 16384
                    , "WIDGET_SHARE_PREMIUM_CANNOT_MOVE_TEXT");

            m_exceptionHandler.handleException(exception);
            m_useCaseContract.onUseCaseError(exception);
        }
        else
        {
            RSLog.d(TAG, "deltaX = [ " + deltaX + " ] \n" + "deltaY = [ " + deltaY + " ] \n");

            m_useCaseContract.startMovingFahrenheit(m_fahrenheitTextPosition, deltaX, deltaY);
        }
    }


    /**
     * Same flow for the location text; a premium user starts dragging from m_locationTextPosition
     * with the given deltas.
     */
    public void onLocationConfigLongPress(final float deltaX, final float deltaY)
    {
        RSLog.d(TAG, "onLocationConfigLongPress");


        if (!this.isPremium())
        {
            final Exception_UseCase_Base exception =
                new Exception_UseCase_Base( 16384
                    , "WIDGET_SHARE_PREMIUM_CANNOT_MOVE_TEXT");

            m_exceptionHandler.handleException(exception);
            m_useCaseContract.onUseCaseError(exception);
        }
        else
        {
            RSLog.d(TAG, "deltaX = [ " + deltaX + " ] \n" + "deltaY = [ " + deltaY + " ] \n");

            m_useCaseContract.startMovingLocation(m_locationTextPosition, deltaX, deltaY );
        }
    }


    // =================================================================================================================
    // Methods to support the operation of this use case
    // =================================================================================================================

    public boolean isWidgetValid()
    {
        // Returns true on every call; no state is checked.
        return true;
    }

    public double getLongitude()
    {
        // Double.MAX_VALUE comes back when there is no current place, a value outside the range of
        // any real longitude or latitude.
        return (null != m_currentEndroit) ? m_currentEndroit.getLongitude() : Double.MAX_VALUE;
    }

    public double getLatitude()
    {
        return (null != m_currentEndroit) ? m_currentEndroit.getLatitude() : Double.MAX_VALUE;
    }


    /**
     * Opens the background configuration in the view, seeded with the current color;
     * setBackgroundColor is the setter that stores a new color and pushes it.
     */
    public void onBackgroundConfigClick()
    {
        m_useCaseContract.doBackgroundConfig(m_backgroundColor);
    }


    /**
     * Stores the color and pushes it at once on the calling thread; nothing reaches the key-value
     * store until saveConfiguration.
     */
    public void setBackgroundColor( int backgroundColor )
    {
        RSLog.d(TAG, "setBackgroundColor");
        RSLog.d(TAG, "new color : " + String.format("#%08X", backgroundColor));
        RSLog.d(TAG, "old color : " + String.format("#%08X", m_backgroundColor));

        m_backgroundColor = backgroundColor;

        updateBackgroundColor();
    }


    /**
     * Stores the image URI as given, null included, and pushes it; it is persisted only by
     * saveConfiguration and drawn only by shareImage.
     */
    public void setBackgroundImageURI( URI backgroundImageUri )
    {
        RSLog.d(TAG, "setBackgroundImageURI");
        RSLog.d(TAG, "backgroundImageUri = [ " + backgroundImageUri + " ] \n");

        m_inputImageURI = backgroundImageUri;

        updateBackgroundImage();
    }


    /**
     * Opens the Celsius text configuration seeded with its current color; setCelsiusTextColor
     * stores the new one.
     */
    public void onCelsiusConfigClick()
    {
        m_useCaseContract.doCelsiusConfig(m_celsiusTextColor);
    }


    /**
     * Stores and pushes the Celsius color on the calling thread, with no validation of the value.
     */
    public void setCelsiusTextColor( int celsiusTextColor )
    {
        RSLog.d(TAG, "setCelsiusTextColor");
        RSLog.d(TAG, "color = [ " + celsiusTextColor + " ] \n");

        m_celsiusTextColor = celsiusTextColor;
        updateCelsiusTextColor();
    }


    /**
     * Opens the Fahrenheit text configuration seeded with its current color.
     */
    public void onFahrenheitConfigClick()
    {
        m_useCaseContract.doFahrenheitConfig(m_fahrenheitTextColor);
    }


    /**
     * Stores and pushes the Fahrenheit color; persisted only by saveConfiguration.
     */
    public void setFahrenheitTextColor( int fahrenheitTextColor )
    {
        RSLog.d(TAG, "setFahrenheitTextColor");
        RSLog.d(TAG, "color = [ " + fahrenheitTextColor + " ] \n");

        m_fahrenheitTextColor = fahrenheitTextColor;
        updateFahrenheitTextColor();
    }


    /**
     * Opens the location text configuration seeded with its current color.
     */
    public void onLocationConfigClick()
    {
        m_useCaseContract.doLocationConfig(m_locationTextColor);
    }


    /**
     * Stores the location color and pushes it through updateLocationColor.
     */
    public void setLocationTextColor( int locationTextColor )
    {
        RSLog.d(TAG, "setLocationTextColor");
        RSLog.d(TAG, "color = [ " + locationTextColor + " ] \n");

        m_locationTextColor = locationTextColor;
        updateLocationColor();
    }


    /**
     * Checks premium first, then the bounds through setCelsiusTextPositionImpl; only an accepted
     * point is pushed to the view, and each refusal reaches both the handler chain and the
     * contract.
     */
    public void setCelsiusTextPosition( Point celsiusTextPosition )
    {
        RSLog.d(TAG, "setCelsiusTextPosition");

        if (!this.isPremium())
        {
            final Exception_UseCase_Base exception =
                new Exception_UseCase_Base( 16384
                    , "WIDGET_SHARE_PREMIUM_CANNOT_MOVE_TEXT");

            m_exceptionHandler.handleException(exception);
            m_useCaseContract.onUseCaseError(exception);
        }
        else if ( setCelsiusTextPositionImpl(celsiusTextPosition) )

        {
            updateCelsiusTextPosition();
        }
    }


    /**
     * Accepts a point unless x exceeds the width or y exceeds the height; equal values pass,
     * negative values are not checked, and with a null banner size every point passes. Example on
     * 600 × 300: (600, 300) is accepted, (601, 10) is rejected with
     * WIDGET_SHARE_CELSIUS_POSITION_OUT_OF_BOUNDS and false is returned.
     */
    private boolean setCelsiusTextPositionImpl( Point celsiusTextPosition )
    {
        RSLog.d(TAG, "setCelsiusTextPositionImpl");
        RSLog.d(TAG, "point = [ " + celsiusTextPosition + " ] \n");
        RSLog.v(TAG, "m_bannerSize = [ " + m_bannerSize + " ] \n");

        boolean didSucceed = true;

        if
            (    (null != m_bannerSize)
                &&
                (
                        (celsiusTextPosition.getX() > m_bannerSize.getWidth())
                        ||
                        (celsiusTextPosition.getY() > m_bannerSize.getHeight())
                )
            )
        {
            didSucceed = false;
            final Exception_UseCase_Base exception =
                new Exception_UseCase_Base( Const.UseCaseErrorCodes.WIDGET_SHARE_CELSIUS_POSITION_OUT_OF_BOUNDS
                    , "setCelsiusTextPosition: point is oub of bounds " + celsiusTextPosition);

            m_exceptionHandler.handleException(exception);
            m_useCaseContract.onUseCaseError(exception);
        }
        else
        {
            // Keeps the caller's Point object itself, so a later change to that object moves the
            // stored position as well.
            m_celsiusTextPosition = celsiusTextPosition;

        }

        return didSucceed;

    }


    /**
     * Same gate as setCelsiusTextPosition, with the Fahrenheit bounds check and view update.
     */
    public void setFahrenheitTextPosition( Point fahrenheitTextPosition )
    {
        RSLog.d(TAG, "setFahrenheitTextPosition");

        if (!this.isPremium())
        {
            final Exception_UseCase_Base exception =
                new Exception_UseCase_Base( 16384
                    , "WIDGET_SHARE_PREMIUM_CANNOT_MOVE_TEXT");

            m_exceptionHandler.handleException(exception);
            m_useCaseContract.onUseCaseError(exception);
        }

        else if ( setFahrenheitTextPositionImpl(fahrenheitTextPosition) )
        {
            updateFahrenheitTextPosition();
        }
    }


    /**
     * Same bounds rule as the Celsius version; a rejection reports
     * WIDGET_SHARE_FAHRENHEIT_POSITION_OUT_OF_BOUNDS and leaves the old position stored.
     */
    private boolean setFahrenheitTextPositionImpl( Point fahrenheitTextPosition )
    {
        RSLog.d(TAG, "setFahrenheitTextPosition");
        RSLog.d(TAG, "point = [ " + fahrenheitTextPosition + " ] \n");
        RSLog.v(TAG, "m_bannerSize = [ " + m_bannerSize + " ] \n");

        boolean didSucceed = true;

        if
            (
                (null != m_bannerSize)
                &&
                (
                    (fahrenheitTextPosition.getX() > m_bannerSize.getWidth())
                    ||
                    (fahrenheitTextPosition.getY() > m_bannerSize.getHeight())
                )
            )

        {
            didSucceed = false;
            final Exception_UseCase_Base exception =
                new Exception_UseCase_Base( Const.UseCaseErrorCodes.WIDGET_SHARE_FAHRENHEIT_POSITION_OUT_OF_BOUNDS
                    , "setFahrenheitTextPosition: point is oub of bounds " + fahrenheitTextPosition);

            m_exceptionHandler.handleException(exception);
            m_useCaseContract.onUseCaseError(exception);
        }
        else
        {
            m_fahrenheitTextPosition = fahrenheitTextPosition;
        }

        return didSucceed;

    }


    /**
     * Same gate again for the location text; the incoming point is logged before the premium
     * check.
     */
    public void setLocationTextPosition( Point locationTextPosition )
    {
        RSLog.d(TAG, "setLocationTextPosition");
        RSLog.d(TAG, "point = [ " + locationTextPosition + " ] \n");

        if (!this.isPremium())
        {
            final Exception_UseCase_Base exception =
                new Exception_UseCase_Base( 16384
                    , "WIDGET_SHARE_PREMIUM_CANNOT_MOVE_TEXT");

            m_exceptionHandler.handleException(exception);
            m_useCaseContract.onUseCaseError(exception);
        }
        else if ( setLocationTextPositionImpl(locationTextPosition) )
        {
            updateLocationTextPosition();
        }
    }


    /**
     * Unlike the two temperature versions, this one does not log the banner size; the bounds rule
     * and the error path are the same, with WIDGET_SHARE_LOCATION_POSITION_OUT_OF_BOUNDS.
     */
    private boolean setLocationTextPositionImpl( Point locationTextPosition )
    {
        RSLog.d(TAG, "setLocationTextPosition");
        RSLog.d(TAG, "point = [ " + locationTextPosition + " ] \n");

        boolean didSucceed = true;

        if
            (
                (null != m_bannerSize)
                &&
                (
                    (locationTextPosition.getX() > m_bannerSize.getWidth())
                    ||
                    (locationTextPosition.getY() > m_bannerSize.getHeight())
                )
            )
        {
            didSucceed = false;
            final Exception_UseCase_Base exception =
                new Exception_UseCase_Base( Const.UseCaseErrorCodes.WIDGET_SHARE_LOCATION_POSITION_OUT_OF_BOUNDS
                    , "setLocationTextPosition: point is oub of bounds " + locationTextPosition);

            m_exceptionHandler.handleException(exception);
            m_useCaseContract.onUseCaseError(exception);
        }
        else
        {
            m_locationTextPosition = locationTextPosition;
        }

        return didSucceed;

    }


    /**
     * Resolves the place for the given coordinates on a new thread, then pushes it; the weather is
     * not refreshed here, which is left to onUpdateCurrentCondition.
     */
    public void onSetLocation(final double longitude, final double latitude)
    {
        RSLog.d(TAG, "onSetLocation");
        RSLog.d(TAG, "longitude = [ " + longitude + " ] \n"  + "latitude = [ " + latitude + " ] \n");

        //
        // Do this work off the calling thread.
        //

        new Thread()
        {
            @Override
            public void run()
            {
                m_exceptionTrapper.runCommand
                (
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (null != m_repositoryEndroit)
                            {
                                // The repository takes latitude first, the reverse of this
                                // method's parameter order.
                                m_currentEndroit = m_repositoryEndroit.get(latitude,longitude);
                            }
                        }
                    }
                );

                //
                // Now, update the current city in the UI
                //

                updateLocation();
            }
        }.start();
    }


    /**
     * Handles only request code 99, the one onClickedGoPremium uses; a null result and other codes
     * are ignored. On success the premium flag is refreshed, the view updated and purchaseSuccess
     * reported; otherwise an error with code 129 goes to the handler chain and the contract.
     */
    public void onBillingResult( @NonNull BillingResult billingResult, int requestCode )
    {
        RSLog.d(TAG, "onBillingResult");
        RSLog.d(TAG, "billingResult = [ " + billingResult + " ] \n" + "requestCode = [ " + requestCode + " ] \n");

        if (null != billingResult)
        {
            switch (requestCode)
            {
                case 99:

                    // doQueryInventoryImpl runs here on the calling thread with no catch, so an
                    // Exception_Billing from it reaches the caller and skips updateAll and
                    // purchaseSuccess.
                    if (billingResult.isSuccess())
                    {
                        //
                        // Refresh the premium status from the inventory
                        //

                        doQueryInventoryImpl();

                        //
                        // Update everything in the UI.
                        //

                        updateAll();

                        //
                        // Let the contract know that we've got a new purchase
                        //

                        m_useCaseContract.purchaseSuccess
                        (
                              billingResult
                            , requestCode
                        );
                    }
                    else
                    {
                        final Exception_UseCase_Base exception =
                            new Exception_UseCase_Base( 129
                                , "Billing exception");

                        m_exceptionHandler.handleException(exception);
                        m_useCaseContract.onUseCaseError(exception);
                    }

                    break;

                default:
                    break;
            }
        }

    }


    /**
     * Routes a billing failure through the handler chain and then the contract, the same pair used
     * for use-case errors.
     */
    public void onBillingException( Exception_Billing exceptionBilling )
    {
        RSLog.d(TAG, "onBillingException");
        RSLog.d(TAG, "exceptionBilling = [ " + exceptionBilling + " ] \n");

        m_exceptionHandler.handleException(exceptionBilling);
        m_useCaseContract.onUseCaseError(exceptionBilling);
    }


    /**
     * Refetches the weather for m_currentEndroit on a new thread; new temperatures reach the view
     * only when the trapper recorded no exception, otherwise the exception goes to onUseCaseError.
     */
    public void onUpdateCurrentCondition()
    {
        //
        // Do this work off the calling thread.
        //

        new Thread()
        {
            @Override
            public void run()
            {

                m_exceptionTrapper.runCommand
                (
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            m_currentCondition = m_repositoryCurrentCondition.get(
                                m_currentEndroit.getLatitude()
                                , m_currentEndroit.getLongitude()
                            );
                        }
                    }
                );

                //
                // Now, see if there is an exception
                //

                Exception_Base e = m_exceptionTrapper.getLastException();

                if (null != e)
                {
                    m_useCaseContract.onUseCaseError(e);

                }
                else
                {
                    // Update the UI
                    updateCurrentCondition();
                }

            }
        }.start();
    }





    // =================================================================================================================
    // Routines that relate state changes to changes in the MVP view
    // =================================================================================================================

    private void updateBannerSize()
    {
        RSLog.d(TAG, "updateBannerSize");
        RSLog.d(TAG, "m_bannerSize : " + m_bannerSize );

        // Each update* method below only forwards one field to the contract and changes no state,
        // so they can be called in any order and repeatedly.
        m_useCaseContract.updateBannerSize(m_bannerSize);
    }

    //
    // The following methods push the current state to the UI.
    //


    private void updateBackgroundColor()
    {
        RSLog.d(TAG, "updateBackgroundColor");
        RSLog.d(TAG, "m_backgroundColor : " + String.format("#%08X", m_backgroundColor));

        m_useCaseContract.updateBackgroundColor(m_backgroundColor);
    }


    private void updateBackgroundImage()
    {
        RSLog.d(TAG, "updateBackgroundImage");
        RSLog.d(TAG, "m_inputImageURI : " + m_inputImageURI);

        // A null URI is forwarded as is; the contract receives whatever setup or
        // setBackgroundImageURI last stored.
        m_useCaseContract.updateBackgroundImage(m_inputImageURI);
    }


    private void updateCelsiusTextColor()
    {
        RSLog.d(TAG, "updateCelsiusTextColor");
        RSLog.d(TAG, "m_celsiusTextColor : " + String.format("#%08X", m_celsiusTextColor));

        m_useCaseContract.updateCelsiusTextColor(m_celsiusTextColor);
    }


    private void updateCelsiusTextSize()
    {
        RSLog.d(TAG, "updateCelsiusTextSize");

        // The size sent is the constant 20, not a stored setting, so it is never saved or loaded.
        m_useCaseContract.updateCelsiusTextSize(temperatureTextSize);
    }


    private void updateFahrenheitTextColor()
    {
        RSLog.d(TAG, "updateFahrenheitTextColor");
        RSLog.d(TAG, "m_fahrenheitTextColor : " + String.format("#%08X", m_fahrenheitTextColor));

        m_useCaseContract.updateFahrenheitTextColor(m_fahrenheitTextColor);
    }


    private void updateFahrenheitTextSize()
    {
        RSLog.d(TAG, "updateFahrenheitTextSize");

        m_useCaseContract.updateFahrenheitTextSize(temperatureTextSize);
    }


    private void updateLocationColor()
    {
        RSLog.d(TAG, "updateLocationColor");
        RSLog.d(TAG, "m_locationTextColor : " + String.format("#%08X", m_locationTextColor));

        m_useCaseContract.updateLocationTextColor(m_locationTextColor);
    }


    private void updateLocationTextSize()
    {
        RSLog.d(TAG, "updateLocationTextSize");

        m_useCaseContract.updateLocationTextSize(temperatureTextSize);
    }


    private void updateCelsiusTextPosition()
    {
        RSLog.d(TAG, "updateCelsiusTextPosition");
        // Forwards the stored Point; the view receives the same object that
        // setCelsiusTextPositionImpl or setup assigned.
        RSLog.d(TAG, "m_celsiusTextPosition  = " + m_celsiusTextPosition.toString());

        m_useCaseContract.updateCelsiusTextPosition(m_celsiusTextPosition);
    }


    private void updateFahrenheitTextPosition()
    {
        RSLog.d(TAG, "updateFahrenheitTextPosition");
        RSLog.d(TAG, "m_fahrenheitTextPosition  = " + m_fahrenheitTextPosition.toString());

        m_useCaseContract.updateFahrenheitTextPosition(m_fahrenheitTextPosition);
    }


    private void updateLocationTextPosition()
    {
        RSLog.d(TAG, "updateLocationTextPosition");
        RSLog.d(TAG, "m_locationTextPosition  = " + m_locationTextPosition.toString());

        m_useCaseContract.updateLocationTextPosition(m_locationTextPosition);
    }


    private void updateLocation()
    {
        RSLog.d(TAG, "updateLocation");

        // Sends the whole Endroit, which may be null after setup or onSetLocation when the
        // repository found no place.
        m_useCaseContract.updateLocation(m_currentEndroit);
    }


    private void updateCurrentCondition()
    {
        RSLog.d(TAG, "updateCurrentCondition");

        // Both values come from m_currentCondition, so they show N/A together when it is missing
        // or its code is not 200.
        m_useCaseContract.updateCelsiusValue(getPrintableCelsius());
        m_useCaseContract.updateFahrenheitValue(getPrintableFahrenheit());
    }


    // =================================================================================================================
    // Methods to query the IAB inventory
    // =================================================================================================================

    public void queryInventory()
    {
        // Runs on the caller's thread in response to an inventory change notification; the query
        // runs here, and updateAll then queries again on its own thread before pushing everything.
        RSLog.d(TAG, "Received broadcast notification. Querying inventory.");

        try
        {
            doQueryInventoryImpl();

            //
            // Update everything in the UI.
            //

            updateAll();
        }
        catch (Exception_Billing exceptionBilling)
        {
            // A billing failure skips updateAll, so the view keeps its old state and receives only
            // the error.
            m_exceptionHandler.handleException(exceptionBilling);
            m_useCaseContract.onUseCaseError(exceptionBilling);
        }
    }

    /**
     * Sets m_isPremium from the "supercharged" purchase: true only when the purchase exists and
     * the repository verifies its developer payload. Example: a purchase present whose payload
     * check fails gives NOT PREMIUM. Exception_Billing is unchecked, since this method declares no
     * throws, and when queryInventory throws, m_isPremium keeps its old value.
     */
    private void doQueryInventoryImpl()
    {

        RSLog.d(TAG, "doQueryInventoryImpl");

        // Get the inventory
        Inventory inventory = m_repositoryInventory.queryInventory();
        RSLog.v(TAG, "Query inventory was successful.");

        // The id must match the one launched by onClickedGoPremium; any other purchase in the
        // inventory has no effect here.
        Purchase premiumPurchase = inventory.getPurchase("supercharged");
        m_isPremium = (null != premiumPurchase &&
                       m_repositoryInventory.verifyDeveloperPayload(premiumPurchase));

        RSLog.d(TAG, "User is " + (isPremium() ? "PREMIUM" : "NOT PREMIUM"));

        RSLog.v(TAG, "Initial inventory query finished.");
    }


    // =================================================================================================================
    // Methods that handle the OK button
    // =================================================================================================================

    public void saveConfiguration()
    {
        // On a new thread, checks the Endroit repository, the output URI and the banner size in
        // that order, then writes the state under m_appWidgetId. Failed checks go to
        // onUseCaseSetupFailed, unlike shareImage, and a completed save sends no callback.
        RSLog.d(TAG, "saveConfiguration");

        //
        // Do this work off the calling thread.
        //

        new Thread()
        {
            @Override
            public void run()
            {
                m_exceptionTrapper.runCommand
                (
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            //
                            // Verify that the state of the object is appropriate to create a banner. If not,
                            // then we can't save configuration data
                            //

                            if (null == m_repositoryEndroit)
                            {
                                // The first failing check ends the command, so only one failure is
                                // reported per call.
                                m_useCaseContract.onUseCaseSetupFailed(
                                    new Exception_UseCase_Base(
                                        Const.UseCaseErrorCodes.WIDGET_SHARE_REPO_ENDROIT_NOT_DEFINED
                                        , "WIDGET_SHARE_REPO_ENDROIT_NOT_DEFINED"
                                    )
                                );

                            }
                            //
                            // We cannot save configuration data until the output filename is set
                            //
                            else if (null == m_outputImageURI)
                            {
                                m_useCaseContract.onUseCaseSetupFailed(
                                    new Exception_UseCase_Base(
                                        Const.UseCaseErrorCodes.WIDGET_SHARE_OUTPUT_URI_NOT_SET
                                        , "WIDGET_SHARE_OUTPUT_URI_NOT_SET"
                                    )
                                );

                            }
                            //
                            // We also need to verify that the banner size is set before saving configuration data
                            //
                            else if
                            (
                                    (null == m_bannerSize)
                                    ||
                                    (10 > m_bannerSize.getHeight())
                                    ||
                                    (10 > m_bannerSize.getWidth())
                            )
                            {
                                // A side under 10 fails, e.g. 9 × 300; 10 × 10 passes.
                                m_useCaseContract.onUseCaseSetupFailed(
                                    new Exception_UseCase_Base(
                                        Const.UseCaseErrorCodes.WIDGET_SHARE_BANNER_SIZE_NOT_SET
                                        , "WIDGET_SHARE_BANNER_SIZE_NOT_SET"
                                    )
                                );

                            }
                            //
                            // If everything looks fine, then it's time to write the state of this object
                            // to the key value store.
                            //
                            else
                            {
                                // Keys are written one at a time, so a failure partway leaves the
                                // earlier keys already stored.
                                ConfigureUtils.putBackgroundImageURI(m_repositoryKeyValue, m_appWidgetId, m_inputImageURI);
                                ConfigureUtils.putBackgroundColor(m_repositoryKeyValue, m_appWidgetId, m_backgroundColor);

                                ConfigureUtils.putCelciusTextColor(m_repositoryKeyValue, m_appWidgetId, m_celsiusTextColor);
                                ConfigureUtils.putFahrenheitTextColor(m_repositoryKeyValue, m_appWidgetId, m_fahrenheitTextColor);
                                ConfigureUtils.putLocationTextColor(m_repositoryKeyValue, m_appWidgetId, m_locationTextColor);

                                ConfigureUtils.putCelciusTextPosition(m_repositoryKeyValue, m_appWidgetId, m_celsiusTextPosition);
                                ConfigureUtils.putFahrenheitTextPosition(m_repositoryKeyValue, m_appWidgetId, m_fahrenheitTextPosition);
                                ConfigureUtils.putLocationTextPosition(m_repositoryKeyValue, m_appWidgetId, m_locationTextPosition);

                                // Coordinates and city are read from m_currentEndroit, so a null
                                // current place makes these calls throw inside the trapped
                                // command.
                                ConfigureUtils.putLongitude(m_repositoryKeyValue, m_appWidgetId, m_currentEndroit.getLongitude());
                                ConfigureUtils.putLatitude(m_repositoryKeyValue, m_appWidgetId, m_currentEndroit.getLatitude());
                                ConfigureUtils.putLocation(m_repositoryKeyValue, m_appWidgetId, m_currentEndroit.getCity());
                            }

                        }
                    }
                );


                //
                // Finally, see if there is an exception reported by the exception trapper...
                //

                Exception_Base e = m_exceptionTrapper.getLastException();

                // Reads what the trapped command left; a failed check was already reported above,
                // so only an exception leads to this callback.
                if (null != e)
                {
                    m_useCaseContract.onUseCaseError(e);
                }
            }
        }.start();
    }

    // =================================================================================================================
    // Methods that handle the Send button
    // =================================================================================================================

    public void shareImage()
    {
        // Runs the same three checks as saveConfiguration but reports failures through
        // onUseCaseError; when they pass, draws the banner into m_outputImageURI and asks the
        // contract to share it.
        RSLog.d(TAG, "shareImage");

        //
        // Do this work off the calling thread.
        //

        new Thread()
        {
            @Override
            public void run()
            {
                m_exceptionTrapper.runCommand
                (
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            //
                            // Verify that the state of the object is appropriate to create a banner. If not,
                            // then we can't share it
                            //

                            if (null == m_repositoryEndroit)
                            {
                                m_useCaseContract.onUseCaseError(
                                    new Exception_UseCase_Base(
                                        Const.UseCaseErrorCodes.WIDGET_SHARE_REPO_ENDROIT_NOT_DEFINED
                                        , "WIDGET_SHARE_REPO_ENDROIT_NOT_DEFINED"
                                    )
                                );

                            }
                            //
                            // We cannot share the image until the output filename is set
                            //
                            else if (null == m_outputImageURI)
                            {
                                m_useCaseContract.onUseCaseError(
                                    new Exception_UseCase_Base(
                                        Const.UseCaseErrorCodes.WIDGET_SHARE_OUTPUT_URI_NOT_SET
                                        , "WIDGET_SHARE_OUTPUT_URI_NOT_SET"
                                    )
                                );

                            }
                            //
                            // We also need to verify that the banner size is set
                            //
                            else if
                            (
                                (null == m_bannerSize)
                                ||
                                (10 > m_bannerSize.getHeight())
                                ||
                                (10 > m_bannerSize.getWidth())
                            )
                            {
                                // The same size rule as saveConfiguration: each side must be at
                                // least 10, so 10 × 10 is the smallest banner that is drawn.
                                m_useCaseContract.onUseCaseError(
                                    new Exception_UseCase_Base(
                                        Const.UseCaseErrorCodes.WIDGET_SHARE_BANNER_SIZE_NOT_SET
                                        , "WIDGET_SHARE_BANNER_SIZE_NOT_SET"
                                    )
                                );

                            }
                            //
                            // If everything looks fine, then draw the banner and share it.
                            //
                            else
                            {
                                // Non-premium banners carry the "#DualDegrees" watermark; premium
                                // passes null instead.
                                String watermark = isPremium() ? null : "#DualDegrees";

                                // Texts, colors and positions are passed as currently stored, with
                                // the temperatures formatted at draw time from m_currentCondition.
                                int errorCode = m_imageDrawer.drawBanner(
                                    // Image data
                                      m_bannerSize
                                    , m_inputImageURI
                                    , m_outputImageURI
                                    , m_backgroundColor

                                    // Celsius bundle
                                    , getPrintableCelsius()
                                    , m_celsiusTextColor
                                    , m_celsiusTextPosition

                                    // Fahrenheit bundle
                                    , getPrintableFahrenheit()
                                    , m_fahrenheitTextColor
                                    , m_fahrenheitTextPosition

                                    // Location bundle
                                    , m_currentEndroit
                                    , m_locationTextColor
                                    , m_locationTextPosition

                                    // Watermark
                                    , watermark
                                );

                                // SUCCESS shares the output URI and then reports success; any
                                // other code is wrapped with the drawing message and sent to
                                // onUseCaseError.
                                if ( Const.UseCaseErrorCodes.SUCCESS == errorCode)
                                {
                                    m_useCaseContract.shareImage(m_outputImageURI);

                                    //
                                    // Tell the user we're done when we're done!
                                    //

                                    m_useCaseContract.onUseCaseSuccess();
                                }
                                else
                                {
                                    m_useCaseContract.onUseCaseError(
                                        new Exception_UseCase_Base(
                                              errorCode
                                            , "Error while trying to draw bitmap"
                                        )
                                    );
                                }
                            }

                        }
                    }
                );


                //
                // Finally, see if there is an exception reported by the exception trapper...
                //

                Exception_Base e = m_exceptionTrapper.getLastException();

                // Catches what the trapper recorded from the drawing command, separately from the
                // error code returned by drawBanner.
                if (null != e)
                {
                    m_useCaseContract.onUseCaseError(e);
                }
            }
        }.start();

    }

    // =================================================================================================================
    // Private helper functions
    // =================================================================================================================

    private void repositionTextInBanner(@NonNull Size oldBannerSize)
    {
        // Keeps each text's distance to the right and bottom edges: x' = newWidth − (oldWidth −
        // x), y' = newHeight − (oldHeight − y). Example: old 600 × 300, new 800 × 400, (520, 20)
        // becomes (720, 120); shrinking to 400 × 200 gives (320, −80), which the Impl accepts
        // since only upper bounds are checked. Reads m_bannerSize, so that field must not be null.
        RSLog.d(TAG, "repositionTextInBanner");
        RSLog.d(TAG, "oldBannerSize = [ " + oldBannerSize + " ] \n");

        float x;
        float y;

        // Each new point goes through its Impl method, which may reject it, so the three texts are
        // accepted or refused one by one.
        x = m_bannerSize.getWidth() - (oldBannerSize.getWidth() - m_celsiusTextPosition.getX());
        y = m_bannerSize.getHeight() - (oldBannerSize.getHeight() - m_celsiusTextPosition.getY());
        setCelsiusTextPositionImpl( new Point(x, y) );

        x = m_bannerSize.getWidth() - (oldBannerSize.getWidth() - m_fahrenheitTextPosition.getX());
        y = m_bannerSize.getHeight() - (oldBannerSize.getHeight() - m_fahrenheitTextPosition.getY());
        setFahrenheitTextPositionImpl( new Point(x, y) );

        x = m_bannerSize.getWidth() - (oldBannerSize.getWidth() - m_locationTextPosition.getX());
        y = m_bannerSize.getHeight() - (oldBannerSize.getHeight() - m_locationTextPosition.getY());
        setLocationTextPositionImpl( new Point(x, y) );

    }


    /**
     * Treats code 200 as a successful fetch; Math.round rounds half up, so 21.5 prints "22℃" and
     * −3.5 prints "−3℃". Otherwise "N/A". Setup measures this same string for the default
     * position.
     */
    private String getPrintableCelsius()
    {
        String printableCelsius;

        if ((null != m_currentCondition) && (200 == m_currentCondition.getCode()))
        {
            long temperature = Math.round(m_currentCondition.getMain().getTempCelsius());

            printableCelsius = temperature + "\u2103";

        }
        else
        {
            printableCelsius = "N/A";
        }

        return printableCelsius;
    }


    /**
     * Same rule with the ℉ sign, e.g. 70.4 prints "70℉"; any other code or a missing condition
     * prints "N/A".
     */
    private String getPrintableFahrenheit()
    {
        String printableFahrenheit;

        if ((null != m_currentCondition) && (200 == m_currentCondition.getCode()))
        {
            long temperature = Math.round(m_currentCondition.getMain().getTempFahrenheit());

            printableFahrenheit = temperature + "\u2109";

        }
        else
        {
            printableFahrenheit = "N/A";
        }

        return printableFahrenheit;
    }
}
