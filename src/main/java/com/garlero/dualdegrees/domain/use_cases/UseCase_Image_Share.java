/*
 * Builds a shareable banner image that shows a place plus Celsius and Fahrenheit readings over a
 * chosen background image. Setters and click handlers change colors, text positions, banner size
 * and image URIs, and private update methods push each value to the Contract_Image_Share
 * callbacks. The endroit and inventory repositories must be set through their setters before
 * setupUseCase. Setup then loads colors, the current place and weather, measures text to lay out
 * default positions, queries premium status and reports success or failure. The cached premium
 * flag gates moving text and removes the watermark in shareImage. Setup, location lookup,
 * condition refresh, full refresh, resizing and drawing run on new threads, so contract callbacks
 * can arrive off the calling thread.
 */
package com.garlero.dualdegrees.domain.use_cases;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garlero.dualdegrees.data.ExceptionTrapper;
import com.garlero.dualdegrees.domain.Config;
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
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_UseCase_Image_Share;
import com.garlero.dualdegrees.domain.exception.Exception_Base;
import com.garlero.dualdegrees.domain.exception.Exception_Billing;
import com.garlero.dualdegrees.domain.exception.Exception_UseCase_Base;
import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.ImageDrawer;
import com.garlero.dualdegrees.domain.interfaces.Repository_CurrentCondition;
import com.garlero.dualdegrees.domain.interfaces.Repository_Endroit;
import com.garlero.dualdegrees.domain.interfaces.Repository_Inventory;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.dualdegrees.domain.interfaces.use_case_contract.Contract_Image_Share;
import com.garlero.dualdegrees.presentation.Config.OutputImage;
import com.garlero.dualdegrees.presentation.app.ApplicationDualDegrees;
import com.garlero.utils.logging.RSLog;

import java.net.URI;

/**
 * Extends UseCase_Base. The inherited m_useCaseContract, m_exceptionHandler, m_exceptionTrapper
 * and setup flag are used throughout this class.
 */
public class UseCase_Image_Share extends UseCase_Base<Contract_Image_Share>
{
    ///====================================================================================
    /// LOGGING
    ///____________________________________________________________________________________
    public final static String TAG= UseCase_Image_Share.class.getSimpleName( );

    /**
     * Registers Log.DEBUG against TAG in RSLog's level map once, when the class is loaded.
     */
    static
    {
        RSLog.LOG_LEVELS.put( TAG, Log.DEBUG );
    }

    /**
     * Source of purchase data for the premium check. It is null after construction, and
     * setupUseCase will not start until setRepositoryInventory supplies it.
     */
    private Repository_Inventory m_repositoryInventory;

    /**
     * Looks up places. The constructor never sets it, so setupUseCase and shareImage both refuse
     * to proceed until setRepositoryEndroit provides one.
     */
    private Repository_Endroit m_repositoryEndroit;

    private Repository_CurrentCondition m_repositoryCurrentCondition;

    /**
     * Measures text bounds during setup and renders the final banner in shareImage.
     */
    private ImageDrawer m_imageDrawer;

    /**
     * Background image for the banner; shareImage reports IMAGE_SHARE_INPUT_URI_NOT_SET while it
     * is null.
     */
    private URI m_inputImageURI;

    /**
     * Destination that drawBanner writes to and that is then handed to the contract for sharing;
     * shareImage requires it.
     */
    private URI m_outputImageURI;

    /**
     * Current banner dimensions. Text positions are laid out from it and checked against it, and
     * shareImage rejects it when either side is under 10.
     */
    private Size m_bannerSize;

    private int m_backgroundColor;

    private int m_locationTextColor;

    private int m_celsiusTextColor;

    private int m_fahrenheitTextColor;

    /**
     * Positions of the three texts. Setup changes these Point objects in place, while the position
     * setters replace them with the caller's Point.
     */
    private Point m_celsiusTextPosition;

    private Point m_fahrenheitTextPosition;

    private Point m_locationTextPosition;

    /**
     * Sizes of each text as measured in setupUseCase. Nothing in this class measures them again
     * when the temperature or place changes.
     */
    private Size m_celsiusTextBoundary;

    private Size m_fahrenheitTextBoundary;

    private Size m_locationTextBoundary;

    /**
     * Serves both as the text size sent to the contract and as the margin between the texts and
     * the banner edges in the setup layout.
     */
    private final int temperatureTextSize = 20;

    /**
     * Place shown in the banner. It starts as a placeholder, is replaced during setup or by
     * onSetLocation, and becomes null if the repository returns null.
     */
    private Endroit m_currentEndroit;

    /**
     * Latest weather reading. It is null until fetched, and while it is null both printable
     * temperatures read N/A.
     */
    private CurrentCondition m_currentCondition;

    /**
     * Premium flag cached from the last inventory query; only doQueryInventoryImpl writes it.
     */
    private boolean m_isPremium;

    /**
     * Returns the cached flag, which stays false until an inventory query finds a verified
     * purchase.
     */
    public boolean isPremium( )
    {
        if ( ApplicationDualDegrees.PREMIUM )
        {}

        return m_isPremium;
    }

    /**
     * Builds the exception handler list and the trapper used for background commands, then sets
     * defaults. The defaults are white colors, a placeholder place, no condition, fresh Points,
     * the OutputImage banner size and non-premium. The endroit repository is left unset, so it
     * must come from its setter.
     */
    public UseCase_Image_Share( @NonNull final Contract_Image_Share useCaseContract
                              , @NonNull final ExceptionDisplayer exceptionDisplayer
                              , @NonNull final Repository_Resource repositoryResource
                              , @NonNull final Repository_CurrentCondition repositoryCurrentCondition
                              , @NonNull final ImageDrawer imageDrawer )
    {
        ///====================================================================================
        /// SUPER : INITIALIZATION OF USE CASE CONTRACT
        ///____________________________________________________________________________________
        super( useCaseContract );

        ///====================================================================================
        /// INIT * EXCEPTION MANAGEMENT
        ///____________________________________________________________________________________
        m_exceptionHandler = new ExceptionHandler_List( exceptionDisplayer
                                                      , repositoryResource );
        ((ExceptionHandler_List)m_exceptionHandler).addHandler( new ExceptionHandler_Cached(exceptionDisplayer, repositoryResource ));
        ((ExceptionHandler_List)m_exceptionHandler).addHandler( new ExceptionHandler_Business(exceptionDisplayer, repositoryResource ));
        ((ExceptionHandler_List)m_exceptionHandler).addHandler( new ExceptionHandler_UseCase_Image_Share(exceptionDisplayer, repositoryResource ));
        ((ExceptionHandler_List)m_exceptionHandler).addHandler( new ExceptionHandler_IAB(exceptionDisplayer, repositoryResource ));

        // The trapper is given the same handler list filled just above, with its four handlers
        // already added.
        m_exceptionTrapper = new ExceptionTrapper( m_exceptionHandler );
        ///____________________________________________________________________________________

        m_repositoryCurrentCondition = repositoryCurrentCondition;
        m_imageDrawer = imageDrawer;
        // No inventory repository yet; setupUseCase refuses to start while this is null.
        m_repositoryInventory = null;

        m_inputImageURI       = null;
        m_outputImageURI      = null;

        // White placeholders. setupUseCase overwrites all four colors with the Config values,
        // including any color set before setup finishes.
        m_backgroundColor     = Color.WHITE;
        m_celsiusTextColor    = Color.WHITE;
        m_fahrenheitTextColor = Color.WHITE;
        m_locationTextColor   = Color.WHITE;

        // Placeholder place with -1 coordinates, so the location push and drawing have an Endroit
        // before setup fetches the real one.
        m_currentEndroit     = new Endroit( -1.0, -1.0, "None", "None", null );
        m_currentCondition   = null;

        m_celsiusTextPosition    = new Point( );
        m_fahrenheitTextPosition = new Point( );
        m_locationTextPosition   = new Point( );

        // Default size comes from OutputImage; setBannerSize can replace it later.
        m_bannerSize = new Size( OutputImage.BANNER_WIDTH, OutputImage.BANNER_HEIGHT );

        m_isPremium = false;
    }

    /**
     * Stores the place repository. Passing null clears the setup flag, so calls that check
     * isUseCaseSetup do nothing until setup succeeds again.
     */
    public void setRepositoryEndroit( @NonNull Repository_Endroit repositoryEndroit)
    {
        RSLog.d( TAG, "setRepositoryEndroit" );
        RSLog.d( TAG, "repositoryEndroit = [ " + repositoryEndroit + " ] \n" );

        m_repositoryEndroit = repositoryEndroit;

        if ( null == m_repositoryEndroit )
        {
            setUseCaseIsSetup( false );
        }
    }

    /**
     * Stores the inventory repository. Passing null clears the setup flag, as for the place
     * repository.
     */
    public void setRepositoryInventory(@NonNull final Repository_Inventory repositoryInventory)
    {
        RSLog.d( TAG, "setRepositoryInventory" );

        m_repositoryInventory = repositoryInventory;

        if ( null == m_repositoryInventory )
        {
            setUseCaseIsSetup( false );
        }
    }

    /**
     * Replaces the banner size. Once set up, it shifts every text on a new thread so each keeps
     * its distance from the right and bottom edges, then pushes the new size and positions. Before
     * setup, the size is only stored and a warning is logged.
     */
    public void setBannerSize( final Size bannerSize )
    {
        RSLog.d( TAG, "setBannerSize" );
        RSLog.d( TAG, "bannerSize = [ " + bannerSize + " ] \n" );

        // Captures the previous size before it is overwritten. If there was none, the new size is
        // used, which makes the shift zero: no prior size and a new 800x400 give old = new, so
        // positions stay put.
        final Size oldSize =( null != m_bannerSize ) ? m_bannerSize : bannerSize;

        m_bannerSize = bannerSize;

        if ( isUseCaseSetup( ) )
        {
            // The contract therefore receives the new size and positions from this worker thread,
            // not from the caller's thread.
            new Thread( ) {
                @Override
                public void run( )
                {
                    // Must run before the position updates so that the contract receives the
                    // shifted points, not the old ones.
                    repositionTextInBanner( oldSize );
                    updateBannerSize( );
                    updateCelsiusTextPosition( );
                    updateFahrenheitTextPosition( );
                    updateLocationTextPosition( );
                }
            }.start( );
        }
        else
        {
            RSLog.w( TAG, "Use case is not setup" );
        }
    }

    /**
     * Only stores the URI; shareImage checks later that it is set.
     */
    public void setOutputImageURI( final URI outputImageURI )
    {
        RSLog.d( TAG, "setOutputImageURI" );
        RSLog.d( TAG, "outputImageURI = [ " + outputImageURI + " ] \n" );

        m_outputImageURI = outputImageURI;
    }

    /**
     * If already set up, or if either repository is missing, it only logs a warning and makes no
     * contract callback. Otherwise it runs the whole setup as one trapped command on a new thread.
     * It then reports onUseCaseSetupSuccess or onUseCaseSetupFailed from that thread.
     */
    @Override
    public void setupUseCase( )
    {
        RSLog.d( TAG, "setupUseCase" );

        if ( isUseCaseSetup( ) )
        {
            RSLog.w( TAG, "Use case is already setup" );
        }
        else
        {
            if ( null == m_repositoryEndroit )
            {
                RSLog.w( TAG, "onUseCaseSetupFailed : IMAGE_SHARE_REPO_ENDROIT_NOT_DEFINED" );
            }
            else
            {
                if ( null == m_repositoryInventory )
                {
                    RSLog.w( TAG, "onUseCaseSetupFailed : IMAGE_SHARE_REPO_INVENTORY_NOT_DEFINED" );
                }
                else
                {
                    new Thread( )
                    {
                        @Override
                        public void run( )
                        {
                            m_exceptionTrapper.runCommand( new Runnable( )
                            {
                                @Override
                                public void run( )
                                {
                                    // Colors come from Config here and replace the white defaults.
                                    m_backgroundColor     = Config.Colors.BACKGROUND;
                                    m_celsiusTextColor    = Config.Colors.TEXT_CELSIUS;
                                    m_fahrenheitTextColor = Config.Colors.TEXT_FAHRENHEIT;
                                    m_locationTextColor   = Config.Colors.TEXT_LOCATION;

                                    // getCurrent may return null. In that case no condition is
                                    // fetched, both temperatures read N/A and the location text
                                    // falls back to Loading....
                                    m_currentEndroit = m_repositoryEndroit.getCurrent( );

                                    if ( null != m_currentEndroit )
                                    {
                                        m_currentCondition = m_repositoryCurrentCondition.get( m_currentEndroit.getLatitude( ), m_currentEndroit.getLongitude( ));
                                    }

                                    // The Celsius text is measured as it will currently print,
                                    // which is N/A when no condition was fetched, so its measured
                                    // width sets the right alignment.
                                    RSLog.v( TAG, "initializing m_celsiusTextPosition : " + m_celsiusTextPosition );
                                    final String celsiusText = getPrintableCelsius( );
                                    RSRect textBounds = new RSRect( );
                                    m_imageDrawer.getTextBounds( celsiusText, textBounds );
                                    m_celsiusTextBoundary = new Size( textBounds.width, textBounds.height );

                                    // Right-aligned, with temperatureTextSize (20 px) as the
                                    // margin. Example: banner width 800 and text width 60 give
                                    // x = 720.
                                    m_celsiusTextPosition.setX( m_bannerSize.getWidth( ) - m_celsiusTextBoundary.getWidth( ) - temperatureTextSize );
                                    // Celsius sits one margin below the top edge.
                                    m_celsiusTextPosition.setY( temperatureTextSize );

                                    RSLog.v( TAG, "initializing m_fahrenheitTextPosition : " + m_fahrenheitTextPosition );
                                    final String fahrenheitText = getPrintableFahrenheit( );
                                    // The shared rectangle is cleared before each reuse so that
                                    // each measurement starts from an empty rectangle.
                                    textBounds.setEmpty( );
                                    m_imageDrawer.getTextBounds( fahrenheitText, textBounds );
                                    m_fahrenheitTextBoundary = new Size( textBounds.width, textBounds.height );

                                    m_fahrenheitTextPosition.setX( m_bannerSize.getWidth( ) - m_fahrenheitTextBoundary.getWidth( ) - temperatureTextSize );
                                    // Fahrenheit is right-aligned the same way and stacked under
                                    // Celsius with one margin between them. Example: a Celsius
                                    // height of 25 gives y = 20 + 25 + 20 = 65.
                                    m_fahrenheitTextPosition.setY( m_celsiusTextPosition.getY( ) + m_celsiusTextBoundary.getHeight( ) + temperatureTextSize );

                                    RSLog.v( TAG, "initializing m_locationTextPosition : " + m_locationTextPosition );
                                    // Uses Loading... when no place is known, so there is still
                                    // text to measure.
                                    final String locationText = ( null == m_currentEndroit ) ? "Loading..." : m_currentEndroit.getCity( );
                                    textBounds.setEmpty( );
                                    m_imageDrawer.getTextBounds( locationText, textBounds );
                                    m_locationTextBoundary = new Size( textBounds.width, textBounds.height );

                                    m_locationTextPosition.setX( m_bannerSize.getWidth( ) - m_locationTextBoundary.getWidth( ) - temperatureTextSize );
                                    // Location is right-aligned and sits one margin above the
                                    // bottom edge. Example: banner height 400 and text height 30
                                    // give y = 400 - 30 - 20 = 350.
                                    m_locationTextPosition.setY( m_bannerSize.getHeight( ) - m_locationTextBoundary.getHeight( ) - temperatureTextSize );

                                    // Runs last and inside the trapped command, so a failing
                                    // inventory query makes the whole setup fail.
                                    doQueryInventoryImpl( );
                                }
                            } );

                            // The trapper's last exception decides the outcome. The setup flag is
                            // set only on the success path, and before the success callback.
                            final Exception_Base lastException = m_exceptionTrapper.getLastException( );

                            if ( null != lastException )
                            {
                                // On failure the setup flag is left unchanged, so a later
                                // setupUseCase call can try again.
                                m_useCaseContract.onUseCaseSetupFailed( lastException );
                            }
                            else
                            {
                                setUseCaseIsSetup( true );
                                m_useCaseContract.onUseCaseSetupSuccess( );
                            }
                        }
                    }.start( );
                }
            }
        }
    }

    /**
     * Disposes the inventory repository. Any exception is printed, not passed on, including the
     * one raised when the repository was never set.
     */
    public void tearDownUseCase( )
    {
        try
        {
            m_repositoryInventory.dispose( );
        }
        catch( Exception e )
        {
            e.printStackTrace( );
        }
    }

    /**
     * Only when set up, it re-queries inventory and then pushes every value to the contract on a
     * new thread. When not set up, the call is ignored without a warning.
     */
    public void updateAll( )
    {
        RSLog.d( TAG, "updateAll" );

        if ( isUseCaseSetup( ))
        {
            new Thread( )
            {
            @Override
            public void run( )
            {
                doQueryInventoryImpl( );

                updateBannerSize( );
                updateCelsiusTextSize( );
                updateFahrenheitTextSize( );
                updateLocationTextSize( );
                updateBackgroundColor( );
                updateBackgroundImage( );
                updateCelsiusTextColor( );
                updateFahrenheitTextColor( );
                updateLocationColor( );
                updateCelsiusTextPosition( );
                updateFahrenheitTextPosition( );
                updateLocationTextPosition( );
                // Place and temperatures are pushed last, and the temperatures go out as formatted
                // strings.
                updateLocation( );
                updateCurrentCondition( );
            }
            }.start( );
        }
    }

    /**
     * Reports the widget as valid in every case.
     */
    public boolean isWidgetValid( )
    {
        return true;
    }

    /**
     * Starts the purchase with product id supercharged and request code 99. onBillingResult acts
     * only on code 99, and doQueryInventoryImpl looks up the same product id.
     */
    public void onClickedGoPremium( )
    {
        RSLog.d( TAG, "ATTEMPTING to purchase premium" );

        m_useCaseContract.launchPurchaseFlow( "supercharged", 99 );
    }

    /**
     * Pushes the color at once, whether or not setup has run.
     */
    public void setBackgroundColor( final int color )
    {
        RSLog.d( TAG, "setBackgroundColor" );
        RSLog.d( TAG, "color = [ " + color + " ] \n" );

        m_backgroundColor = color;
        updateBackgroundColor( );
    }

    /**
     * Passes the current background color to the contract's background config callback.
     */
    public void onBackgroundConfigClicked( )
    {
        m_useCaseContract.doBackgroundConfig( m_backgroundColor );
    }

    /**
     * Stores the image and pushes it only when set up; otherwise the next updateAll pushes it.
     */
    public void setInputImageURI( final URI backgroundImageUri )
    {
        m_inputImageURI = backgroundImageUri;

        if ( isUseCaseSetup( ) )
        {
            updateBackgroundImage( );
        }
    }

    public void onCelsiusConfigClicked( )
    {
        m_useCaseContract.doCelsiusConfig( m_celsiusTextColor );
    }

    /**
     * Premium only. A non-premium user gets an error reported to both the handler and the
     * contract. A premium user starts a move from the live Celsius Point object, along with the
     * drag deltas.
     */
    public void onCelsiusConfigLongPress( float deltaX, float deltaY )
    {
        RSLog.d( TAG, "onCelsiusConfigLongPress" );

        if ( ! isPremium( ) )
        {
            final Exception_UseCase_Base ex = new Exception_UseCase_Base( 524288, "IMAGE_SHARE_PREMIUM_CANNOT_MOVE_TEXT" );
            m_exceptionHandler.handleException( ex );
            m_useCaseContract.onUseCaseError( ex );
        }
        else
        {
            RSLog.d( TAG, "deltaX = [ " + deltaX + " ] \n" +
                          "deltaY = [ " + deltaY + " ] \n"
            );

            m_useCaseContract.startMovingCelsius( m_celsiusTextPosition, deltaX, deltaY );
        }
    }

    /**
     * Premium-gated. A point that passes the bounds check is stored and pushed; a rejected point
     * keeps the old position and reports an out-of-bounds error.
     */
    public void setCelsiusTextPosition( Point point )
    {
        RSLog.d( TAG, "updateCelsiusTextPosition" );

        if ( ! isPremium( ) )
        {
            final Exception_UseCase_Base ex = new Exception_UseCase_Base( 524288, "IMAGE_SHARE_PREMIUM_CANNOT_MOVE_TEXT" );
            m_exceptionHandler.handleException( ex );
            m_useCaseContract.onUseCaseError( ex );
        }
        else
        {
            if ( setCelsiusTextPositionImpl( point ) )
            {
                updateCelsiusTextPosition( );
            }
        }
    }

    /**
     * Stores the point unless it lies past the banner's right or bottom edge. Only the upper
     * bounds are checked, and a point on an edge passes: with an 800x400 banner, (800, 400) is
     * accepted and (801, 10) is rejected. With no banner size, any point is accepted. Returns
     * whether the point was stored, and makes no premium check.
     */
    private boolean setCelsiusTextPositionImpl( Point point )
    {
        RSLog.d( TAG, "setCelsiusTextPositionImpl" );
        RSLog.d( TAG, "point = [ " + point + " ] \n" );
        RSLog.d( TAG, "m_bannerSize = [ " + m_bannerSize + " ] \n" );

        boolean success = false;

        if ( null != m_bannerSize )
        {
            if (    point.getX( ) > m_bannerSize.getWidth( )
                 ||
                    point.getY( ) > m_bannerSize.getHeight( )
               )
            {
                final Exception_UseCase_Base ex = new Exception_UseCase_Base( Const.UseCaseErrorCodes.IMAGE_SHARE_CELSIUS_POSITION_OUT_OF_BOUNDS, "updateCelsiusTextPosition: point is oub of bounds " + point );
                m_exceptionHandler.handleException( ex );
                m_useCaseContract.onUseCaseError( ex );
            }
            else
            {
                m_celsiusTextPosition = point;
                success = true;
            }
        }
        else
        {
            m_celsiusTextPosition = point;
            success = true;
        }

        return success;
    }

    /**
     * Stores and pushes the color at once, regardless of setup or premium state.
     */
    public void setCelsiusTextColor( int color )
    {
        m_celsiusTextColor = color;
        updateCelsiusTextColor( );
    }

    public void onFahrenheitConfigClicked( )
    {
        m_useCaseContract.doFahrenheitConfig( m_fahrenheitTextColor );
    }

    /**
     * Same premium gate as the Celsius long press, but the move starts from the live Fahrenheit
     * Point.
     */
    public void onFahrenheitConfigLongPress( float deltaX, float deltaY )
    {
        RSLog.d( TAG, "onFahrenheitConfigLongPress" );

        if ( ! isPremium( ) )
        {
            final Exception_UseCase_Base ex = new Exception_UseCase_Base( 524288, "IMAGE_SHARE_PREMIUM_CANNOT_MOVE_TEXT" );
            m_exceptionHandler.handleException( ex );
            m_useCaseContract.onUseCaseError( ex );
        }
        else
        {
            RSLog.d( TAG, "deltaX = [ " + deltaX + " ] \n" +
                          "deltaY = [ " + deltaY + " ] \n"
            );

            m_useCaseContract.startMovingFahrenheit( m_fahrenheitTextPosition, deltaX, deltaY );
        }
    }

    /**
     * Same flow as setCelsiusTextPosition, applied to the Fahrenheit text.
     */
    public void setFahrenheitTextPosition( Point point )
    {
        RSLog.d( TAG, "setFahrenheitTextPosition" );

        if ( ! isPremium( ) )
        {
            final Exception_UseCase_Base ex = new Exception_UseCase_Base( 524288, "IMAGE_SHARE_PREMIUM_CANNOT_MOVE_TEXT" );
            m_exceptionHandler.handleException( ex );
            m_useCaseContract.onUseCaseError( ex );
        }
        else
        {
            if ( setFahrenheitTextPositionImpl( point ) )
            {
                updateFahrenheitTextPosition( );
            }
        }
    }

    /**
     * Same edge-only bounds rule as the Celsius version, but with the Fahrenheit out-of-bounds
     * error code.
     */
    private boolean setFahrenheitTextPositionImpl( Point point )
    {
        RSLog.d( TAG, "setFahrenheitTextPosition" );
        RSLog.d( TAG, "point = [ " + point + " ] \n" );
        RSLog.d( TAG, "m_bannerSize = [ " + m_bannerSize + " ] \n" );

        boolean success = false;

        if ( null != m_bannerSize )
        {
            if (    point.getX( ) > m_bannerSize.getWidth( )
                    ||
                    point.getY( ) > m_bannerSize.getHeight( )
               )
            {
                final Exception_UseCase_Base ex = new Exception_UseCase_Base( Const.UseCaseErrorCodes.IMAGE_SHARE_FAHRENHEIT_POSITION_OUT_OF_BOUNDS, "updateFahrenheitTextPosition: point is oub of bounds " + point );
                m_exceptionHandler.handleException( ex );
                m_useCaseContract.onUseCaseError( ex );
            }
            else
            {
                m_fahrenheitTextPosition = point;
                success = true;
            }
        }
        else
        {
            m_fahrenheitTextPosition = point;
            success = true;
        }

        return success;
    }

    /**
     * Stores and pushes the color at once, like the other color setters.
     */
    public void setFahrenheitTextColor( int color )
    {
        m_fahrenheitTextColor = color;
        updateFahrenheitTextColor( );
    }

    public void onLocationConfigClicked( )
    {
        m_useCaseContract.doLocationConfig( m_locationTextColor );
    }

    /**
     * Same premium gate as the other long presses, but the move starts from the live location
     * Point.
     */
    public void onLocationConfigLongPress( float deltaX, float deltaY )
    {
        RSLog.d( TAG, "onLocationConfigLongPress" );

        if ( ! isPremium( ) )
        {
            final Exception_UseCase_Base ex = new Exception_UseCase_Base( 524288, "IMAGE_SHARE_PREMIUM_CANNOT_MOVE_TEXT" );
            m_exceptionHandler.handleException( ex );
            m_useCaseContract.onUseCaseError( ex );
        }
        else
        {
            RSLog.d( TAG, "deltaX = [ " + deltaX + " ] \n" +
                          "deltaY = [ " + deltaY + " ] \n"
            );

            m_useCaseContract.startMovingLocation( m_locationTextPosition, deltaX, deltaY );
        }
    }

    /**
     * Same flow as the other position setters, applied to the location text.
     */
    public void setLocationTextPosition( Point point )
    {
        RSLog.d( TAG, "setLocationTextPosition" );
        RSLog.d( TAG, "point = [ " + point + " ] \n" );

        if ( ! isPremium( ) )
        {
            final Exception_UseCase_Base ex = new Exception_UseCase_Base( 524288, "IMAGE_SHARE_PREMIUM_CANNOT_MOVE_TEXT" );
            m_exceptionHandler.handleException( ex );
            m_useCaseContract.onUseCaseError( ex );
        }
        else
        {
            if ( setLocationTextPositionImpl( point ) )
            {
                updateLocationTextPosition( );
            }
        }
    }

    /**
     * Same edge-only bounds rule, but with the location out-of-bounds error code.
     */
    private boolean setLocationTextPositionImpl( Point point )
    {
        RSLog.d( TAG, "setLocationTextPosition" );
        RSLog.d( TAG, "point = [ " + point + " ] \n" );

        boolean success = false;

        if ( null != m_bannerSize )
        {
            if ( point.getX( ) > m_bannerSize.getWidth( ) || point.getY( ) > m_bannerSize.getHeight( ) )
            {
                final Exception_UseCase_Base ex = new Exception_UseCase_Base( Const.UseCaseErrorCodes.IMAGE_SHARE_LOCATION_POSITION_OUT_OF_BOUNDS, "updateLocationTextPosition: point is oub of bounds " + point );
                m_exceptionHandler.handleException( ex );
                m_useCaseContract.onUseCaseError( ex );
            }
            else
            {
                m_locationTextPosition = point;
                success = true;
            }
        }
        else
        {
            m_locationTextPosition = point;
            success = true;
        }

        return success;
    }

    /**
     * Stores and pushes the location text color at once.
     */
    public void setLocationTextColor( int color )
    {
        m_locationTextColor = color;
        updateLocationColor( );
    }

    /**
     * Looks up the place for the given coordinates on a new thread and then pushes it. The
     * repository is called with latitude first. Temperatures are not refreshed here;
     * onUpdateCurrentCondition does that.
     */
    public void onSetLocation( final double longitude, final double latitude )
    {
        RSLog.d( TAG, "onSetLocation" );
        RSLog.d( TAG, "longitude = [ " + longitude + " ] \n" +
                      "latitude = [ " + latitude + " ] \n"
        );

        new Thread( )
        {
            @Override
            public void run( )
            {
                m_exceptionTrapper.runCommand( new Runnable( )
                {
                    @Override
                    public void run( )
                    {
                        if ( null != m_repositoryEndroit )
                        {
                            m_currentEndroit = m_repositoryEndroit.get( latitude, longitude );
                        }
                    }
                } );
                // Runs after the trapped command whatever its outcome, so the contract receives
                // whichever place is held, unchanged if the repository is missing.
                updateLocation( );
            }
        }.start( );
    }

    /**
     * Handles only request code 99, the code used by onClickedGoPremium; other codes are ignored.
     * On success it re-queries inventory on the calling thread so m_isPremium is current, calls
     * updateAll and then tells the contract. On failure it wraps the response in Exception_Billing
     * and reports it.
     */
    public void onBillingResult( @NonNull BillingResult billingResult, int requestCode )
    {
        RSLog.d( TAG, "onBillingResult" );
        RSLog.d( TAG, "billingResult = [ " + billingResult + " ] \n" +
                      "requestCode = [ " + requestCode + " ] \n"
        );

        if ( null != billingResult )
        {
            switch ( requestCode )
            {
                case 99:
                {
                    if ( billingResult.isSuccess( ) )
                    {
                        doQueryInventoryImpl( );
                        // updateAll queries inventory again on its own thread before pushing every
                        // value.
                        updateAll( );
                        m_useCaseContract.purchaseSuccess( billingResult, requestCode );
                    }
                    else
                    {
                        final Exception_Billing ex = new Exception_Billing( billingResult.getResponse( ), billingResult );
                        m_exceptionHandler.handleException( ex );
                        m_useCaseContract.onUseCaseError( ex );
                    }

                    break;
                }
            }
        }
    }

    /**
     * Sends a billing error to the handler list and then to the contract.
     */
    public void onBillingException( Exception_Billing exceptionBilling )
    {
        RSLog.e( TAG, "onBillingException" );
        RSLog.e( TAG, "exceptionBilling = [ " + exceptionBilling + " ] \n" );

        m_exceptionHandler.handleException( exceptionBilling );
        m_useCaseContract.onUseCaseError( exceptionBilling );
    }

    /**
     * Fetches the condition again for the current place on a new thread. If the trapper recorded
     * an error, that error is reported instead of the values. With no place, the old condition
     * stays and is pushed again.
     */
    public void onUpdateCurrentCondition( )
    {
        new Thread( )
        {
            @Override
            public void run( )
            {
                m_exceptionTrapper.runCommand( new Runnable( )
                {
                    @Override
                    public void run( )
                    {
                        if ( null != m_currentEndroit )
                        {
                            m_currentCondition = m_repositoryCurrentCondition.get( m_currentEndroit.getLatitude( ), m_currentEndroit.getLongitude( ) );
                        }
                    }
                } );

                Exception_Base lastException = m_exceptionTrapper.getLastException( );

                if ( null != lastException )
                {
                    m_useCaseContract.onUseCaseError( lastException );
                }
                else
                {
                    updateCurrentCondition( );
                }
            }
        }.start( );
    }

    /**
     * Each update method below pushes one field to the matching contract callback without any
     * checks.
     */
    private void updateBannerSize( )
    {
        m_useCaseContract.updateBannerSize( m_bannerSize );
    }

    private void updateBackgroundColor( )
    {
        m_useCaseContract.updateBackgroundColor( m_backgroundColor );
    }

    private void updateBackgroundImage( )
    {
        m_useCaseContract.updateBackgroundImage( m_inputImageURI );
    }

    private void updateCelsiusTextColor( )
    {
        m_useCaseContract.updateCelsiusTextColor( m_celsiusTextColor );
    }

    /**
     * All three text sizes sent to the contract are the fixed temperatureTextSize.
     */
    private void updateCelsiusTextSize( )
    {
        RSLog.d( TAG, "updateCelsiusTextSize" );

        m_useCaseContract.updateCelsiusTextSize( temperatureTextSize );
    }

    private void updateFahrenheitTextColor( )
    {
        m_useCaseContract.updateFahrenheitTextColor( m_fahrenheitTextColor );
    }

    private void updateFahrenheitTextSize( )
    {
        RSLog.d( TAG, "updateFahrenheitTextSize" );

        m_useCaseContract.updateFahrenheitTextSize( temperatureTextSize );
    }

    private void updateLocationColor( )
    {
        m_useCaseContract.updateLocationTextColor( m_locationTextColor );
    }

    private void updateLocationTextSize( )
    {
        RSLog.d( TAG, "updateLocationTextSize" );

        m_useCaseContract.updateLocationTextSize( temperatureTextSize );
    }

    private void updateCelsiusTextPosition( )
    {
        m_useCaseContract.updateCelsiusTextPosition( m_celsiusTextPosition );
    }

    private void updateFahrenheitTextPosition( )
    {
        m_useCaseContract.updateFahrenheitTextPosition( m_fahrenheitTextPosition );
    }

    private void updateLocationTextPosition( )
    {
        m_useCaseContract.updateLocationTextPosition( m_locationTextPosition );
    }

    private void updateLocation( )
    {
        m_useCaseContract.updateLocation( m_currentEndroit );
    }

    /**
     * Sends formatted strings, so N/A reaches the contract when no usable reading exists.
     */
    private void updateCurrentCondition( )
    {
        m_useCaseContract.updateCelsiusValue( getPrintableCelsius( ) );
        m_useCaseContract.updateFahrenheitValue( getPrintableFahrenheit( ) );
    }

    /**
     * Queries inventory on the calling thread, then calls updateAll. An Exception_Billing from the
     * query is handled and passed to onBillingException, and the refresh is skipped.
     */
    public void queryInventory( )
    {
        RSLog.d( TAG, "Received broadcast notification. Querying inventory." );

        try
        {
            doQueryInventoryImpl( );
            updateAll( );
        }
        catch ( Exception_Billing exceptionBilling )
        {
            m_exceptionHandler.handleException( exceptionBilling );
            onBillingException( exceptionBilling );
        }
    }

    /**
     * Requires m_repositoryInventory to be set. Exceptions from the repository propagate to the
     * caller, and in setup they reach the trapper.
     */
    private void doQueryInventoryImpl( )
    {
        RSLog.d( TAG, "doQueryInventoryImpl" );

        final Inventory inventory = m_repositoryInventory.queryInventory( );

        RSLog.v( TAG, "Query inventory was successful." );

        // Check for flat rate purchases.
        Purchase purchase = inventory.getPurchase( "supercharged" );

        // Premium is true only when a supercharged purchase exists and its developer payload
        // verifies; a missing purchase or a failed verification both give false.
        m_isPremium = ( null != purchase && m_repositoryInventory.verifyDeveloperPayload( purchase ) );

        RSLog.d( TAG, "User is " + ( isPremium( ) ? "PREMIUM" : "NOT PREMIUM" ) );

        RSLog.v( TAG, "Initial inventory query finished." );
    }

    /**
     * Checks its prerequisites in order: place repository, input URI, output URI, banner size. It
     * reports only the first one missing and stops there. Drawing and sharing then run as one
     * trapped command on a new thread, followed by onUseCaseError or onUseCaseSuccess.
     */
    public void shareImage( )
    {
        RSLog.d( TAG, "shareImage" );

        if ( null == m_repositoryEndroit )
        {
            final Exception_UseCase_Base ex = new Exception_UseCase_Base( Const.UseCaseErrorCodes.IMAGE_SHARE_REPO_ENDROIT_NOT_DEFINED, "Repository Endroit not defined." );
            m_exceptionHandler.handleException( ex );
            m_useCaseContract.onUseCaseError( ex );
        }
        else
        {
            if ( null == m_inputImageURI )
            {
                final Exception_UseCase_Base ex = new Exception_UseCase_Base( Const.UseCaseErrorCodes.IMAGE_SHARE_INPUT_URI_NOT_SET, "Input URI not set." );
                m_exceptionHandler.handleException( ex );
                m_useCaseContract.onUseCaseError( ex );
            }
            else
            {
                if ( null == m_outputImageURI )
                {
                    final Exception_UseCase_Base ex = new Exception_UseCase_Base( Const.UseCaseErrorCodes.IMAGE_SHARE_OUTPUT_URI_NOT_SET, "Output URI not set." );
                    m_exceptionHandler.handleException( ex );
                    m_useCaseContract.onUseCaseError( ex );
                }
                else
                {
                    // Each side must be at least 10: 10x400 passes, while 9x400 is rejected with
                    // the size-not-set code.
                    if ( null == m_bannerSize || 10 > m_bannerSize.getHeight( ) || 10 > m_bannerSize.getWidth( ) )
                    {
                        final Exception_UseCase_Base ex = new Exception_UseCase_Base( Const.UseCaseErrorCodes.IMAGE_SHARE_BANNER_SIZE_NOT_SET, "Banner size not set." );
                        m_exceptionHandler.handleException( ex );
                        m_useCaseContract.onUseCaseError( ex );
                    }
                    else
                    {
                        new Thread( )
                        {
                            @Override
                            public void run( )
                            {
                                m_exceptionTrapper.runCommand( new Runnable( )
                                {
                                    @Override
                                    public void run( )
                                    {
                                        // Non-premium banners get a watermark string; premium
                                        // banners pass null.
                                        final String watermark = isPremium( ) ? null : "#DualDegrees";

                                        // Current colors, positions and place are read at draw
                                        // time on this thread, along with freshly formatted
                                        // temperatures.
                                        final int error = m_imageDrawer.drawBanner( m_bannerSize
                                                           , m_inputImageURI
                                                           , m_outputImageURI
                                                           , m_backgroundColor
                                                           , getPrintableCelsius( )
                                                           , m_celsiusTextColor
                                                           , m_celsiusTextPosition
                                                           , getPrintableFahrenheit( )
                                                           , m_fahrenheitTextColor
                                                           , m_fahrenheitTextPosition
                                                           , m_currentEndroit
                                                           , m_locationTextColor
                                                           , m_locationTextPosition
                                                           , watermark
                                        );

                                        // A non-success code from the drawer is thrown inside the
                                        // trapped command. The share callback is then skipped, and
                                        // the outcome is read from the trapper below.
                                        if ( Const.UseCaseErrorCodes.SUCCESS != error )
                                        {
                                            final Exception_UseCase_Base ex = new Exception_UseCase_Base( error, "Error while trying to draw bitmap" );
                                            throw ex;
                                        }
                                        else
                                        {
                                            m_useCaseContract.shareImage( m_outputImageURI );
                                        }
                                    }
                                } );

                                final Exception_Base lastException = m_exceptionTrapper.getLastException( );

                                if ( null != lastException )
                                {
                                    m_useCaseContract.onUseCaseError( lastException );
                                }
                                else
                                {
                                    m_useCaseContract.onUseCaseSuccess( );
                                }

                            }
                        }.start( );
                    }
                }
            }
        }
    }

    /**
     * Keeps each text's distance to the right and bottom edges when the banner changes. Example:
     * width 800 to 1000 with Celsius x 720 gives 1000 - (800 - 720) = 920; height 400 to 500 with
     * y 350 gives 500 - (400 - 350) = 450.
     */
    private void repositionTextInBanner( @NonNull final Size oldBannerSize )
    {
        RSLog.d( TAG, "repositionTextInBanner" );
        RSLog.d( TAG, "oldBannerSize = [ " + oldBannerSize + " ] \n" );

        float textx = m_bannerSize.getWidth( ) - ( oldBannerSize.getWidth( ) - m_celsiusTextPosition.getX( ));
        float texty = m_bannerSize.getHeight( ) - ( oldBannerSize.getHeight( ) - m_celsiusTextPosition.getY( ));
        // Goes through the Impl methods, so no premium check applies, but points past the new
        // edges are still rejected and the old position kept.
        setCelsiusTextPositionImpl( new Point( textx, texty ) );

        textx = m_bannerSize.getWidth( ) - ( oldBannerSize.getWidth( ) - m_fahrenheitTextPosition.getX( ));
        texty = m_bannerSize.getHeight( ) - ( oldBannerSize.getHeight( ) - m_fahrenheitTextPosition.getY( ));
        setFahrenheitTextPositionImpl( new Point( textx, texty ) );

        textx = m_bannerSize.getWidth( ) - ( oldBannerSize.getWidth( ) - m_locationTextPosition.getX( ));
        texty = m_bannerSize.getHeight( ) - ( oldBannerSize.getHeight( ) - m_locationTextPosition.getY( ));
        setLocationTextPositionImpl( new Point( textx, texty ) );
    }

    /**
     * Returns N/A unless a condition exists with code 200. Otherwise the Celsius reading is
     * rounded with Math.round (21.5 gives 22, -2.5 gives -2) and followed by a unit sign.
     */
    private String getPrintableCelsius( )
    {
        final String printable;

        if ( null == m_currentCondition ||  200 != m_currentCondition.getCode( ) )
        {
            printable = "N/A";
        }
        else
        {
            final long temperature = Math.round( m_currentCondition.getMain( ).getTempCelsius( ));
            printable = temperature + "\u2103";
        }

        return printable;
    }
    /**
     * Same rule as getPrintableCelsius, applied to the Fahrenheit reading with its own unit sign.
     */
    private String getPrintableFahrenheit( )
    {
        final String printable;

        if ( null == m_currentCondition ||  200 != m_currentCondition.getCode( ) )
        {
            printable = "N/A";
        }
        else
        {
            final long temperature = Math.round( m_currentCondition.getMain( ).getTempFahrenheit( ));
            printable = temperature + "\u2109";
        }

        return printable;
    }
}
