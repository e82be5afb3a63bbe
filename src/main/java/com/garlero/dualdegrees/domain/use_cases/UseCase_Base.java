/*
 * Base for use cases that hold a callback contract of type C, an exception handler and trapper,
 * and two lifecycle flags for setup and finished. The handler and trapper start null and are
 * assigned by subclass constructors, such as UseCase_Main. Subclasses implement setupUseCase and
 * set the setup flag themselves. Marking a use case finished also clears the setup flag.
 */
package com.garlero.dualdegrees.domain.use_cases;

import android.util.Log;

import com.garlero.dualdegrees.data.ExceptionTrapper;
import com.garlero.dualdegrees.domain.exception.Exception_Base;
import com.garlero.dualdegrees.domain.interfaces.ExceptionHandler;
import com.garlero.utils.logging.RSLog;

import javax.annotation.Nonnull;

/**
 * C is bound to UseCaseContract so every subclass's contract exposes the shared setup, error and
 * success callbacks through m_useCaseContract.
 */
abstract public class UseCase_Base< C extends UseCase_Base.UseCaseContract > {
    public static final String TAG = UseCase_Base.class.getSimpleName();
    static{
        RSLog.LOG_LEVELS.put(TAG, Log.DEBUG);
    }

    public interface UseCaseContract{
        /**
         * The two setup callbacks return Void, so implementers can only return null.
         */
        Void onUseCaseSetupSuccess();
        Void onUseCaseSetupFailed(@Nonnull Exception_Base e);
        void onUseCaseFatalError(@Nonnull Exception_Base e);
        void onUseCaseError(@Nonnull Exception_Base e);
        void onUseCaseSuccess();
    }

    protected C m_useCaseContract;
    protected ExceptionHandler m_exceptionHandler;
    protected ExceptionTrapper m_exceptionTrapper;
    private boolean m_isUseCaseSetup;

    public boolean isUseCaseSetup(){
        return m_isUseCaseSetup;
    }

    public void setUseCaseIsSetup(boolean isUseCaseSetup){
        m_isUseCaseSetup = isUseCaseSetup;
    }

    private boolean m_isUseCaseFinished;

    public boolean isUseCaseFinished(){
        return m_isUseCaseFinished;
    }

    public void setUseCaseIsFinished( boolean isUseCaseFinished ){
        // Setup is cleared whatever the argument is, so even setUseCaseIsFinished(false) leaves
        // isUseCaseSetup returning false until a subclass sets it again.
        setUseCaseIsSetup(false);
        m_isUseCaseFinished = isUseCaseFinished;
    }

    protected UseCase_Base(@Nonnull C useCaseContract){
        m_useCaseContract = useCaseContract;
        // Left null here; subclasses build their own handler chain and trapper after calling this
        // constructor.
        m_exceptionHandler = null;
        m_exceptionTrapper = null;
        m_isUseCaseSetup = false;
        m_isUseCaseFinished = false;
    }

    abstract public void setupUseCase();
}
