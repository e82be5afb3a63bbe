/*
 * A view-less support Fragment that keeps a presenter alive across activity recreation and
 * forwards lifecycle events to it. attach looks up the holder by tag and adds a new one if absent;
 * the caller then hands it a presenter with setPresenter, which must happen before the holder's
 * onCreate runs for the holder to be retained. onCreate, onResume, onPause and onDestroy are
 * passed on to the presenter. m_destroyedBySystem is set when state is saved and cleared on
 * resume; onDestroy removes the holder only when no state save came after the last resume.
 */
package com.garlero.dualdegrees.presentation.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.garlero.dualdegrees.presentation.presenter.Presenter_Base;
import com.garlero.utils.logging.RSLog;

public class PresenterHolder_Fragment<P extends Presenter_Base> extends Fragment {

    public static final String TAG_FRAG = PresenterHolder_Fragment.class.getSimpleName();

    /**
     * true between onSaveInstanceState and the next onResume, marking a destruction the system may
     * restore from.
     */
    protected boolean m_destroyedBySystem;
    private P m_presenter;

    static public <A extends FragmentActivity, P extends Presenter_Base> PresenterHolder_Fragment<P> attach(A parent) {
        return attach(parent.getSupportFragmentManager(), TAG_FRAG);
    }

    static public <A extends FragmentActivity, P extends Presenter_Base> PresenterHolder_Fragment<P> attach(A parent, String tag) {
        return attach(parent.getSupportFragmentManager(), tag);
    }

    static private <P extends Presenter_Base> PresenterHolder_Fragment<P> attach(FragmentManager fragmentManager, String tag) {
        // The cast does not check P at runtime; a holder found under the tag is returned whatever
        // presenter type it holds.
        PresenterHolder_Fragment<P> frag = (PresenterHolder_Fragment<P>) fragmentManager.findFragmentByTag(tag);

        if (null == frag) {
            // commit() runs the add later, so the new holder's onCreate comes after the caller has
            // had a chance to call setPresenter.
            frag = new PresenterHolder_Fragment<>();
            fragmentManager.beginTransaction()
                    .add(frag, tag)
                    .commit();
        }

        return frag;
    }

    public PresenterHolder_Fragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A holder whose activity finished before giving it a presenter has nothing to hold.
        if (null == m_presenter) {
            return;
        }
        RSLog.w(TAG_FRAG, "onCreate : " + m_presenter.getClass().getSimpleName());
        // Retaining the instance keeps this fragment, and so m_presenter, across activity
        // recreation.
        this.setRetainInstance(true);
        m_presenter.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        RSLog.w(TAG_FRAG, "onResume : " + m_presenter.getClass().getSimpleName());
        m_destroyedBySystem = false;
        m_presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        RSLog.w(TAG_FRAG, "onPause : " + m_presenter.getClass().getSimpleName());
        m_presenter.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        m_destroyedBySystem = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null == m_presenter) {
            return;
        }
        RSLog.w(TAG_FRAG, "onDestroy : " + m_presenter.getClass().getSimpleName());
        // The presenter is destroyed before remove() lets go of it.
        m_presenter.onDestroy();
        // Removal is skipped after a state save, so the holder stays registered under its tag for
        // the recreated activity.
        if (!m_destroyedBySystem) {
            remove(getFragmentManager());
        }
    }

    public P getPresenter() {
        return m_presenter;
    }

    public void setPresenter(P presenter) {
        m_presenter = presenter;
    }

    public void remove(FragmentManager fragmentManager) {
        RSLog.w(TAG_FRAG, "remove : " + m_presenter.getClass().getSimpleName());
        if (!fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
            // The presenter reference is dropped only when the removal transaction was issued.
            m_presenter = null;
        }
    }
}
