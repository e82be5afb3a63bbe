package com.garlero.dualdegrees.presentation.presenter;

import android.support.annotation.NonNull;

import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.dualdegrees.presentation.interfaces.view.View_Base;

/**
 * Holds the view and the resource repository. m_view becomes null after onDestroy, so subclasses
 * check it under this object's lock before each call.
 */
abstract public class Presenter_Base< T extends View_Base >
{
	//
	// members
	//
	protected final Repository_Resource m_repositoryResource;
	/**
	 * True between onResume and onPause.
	 */
	protected boolean m_isOnResumeCalled;
	protected T m_view = null;

	//
	// public methods
	//
	public void onCreate()
	{
		// this is here on purpose. Currently needs no initialization code
	}

	public void onResume()
	{
		m_isOnResumeCalled = true;
	}

	public void onPause()
	{
		m_isOnResumeCalled = false;
	}

	public void onDestroy()
	{
		// Same lock that subclasses use around their m_view null checks.
		synchronized ( this )
		{
			m_view = null;
		}
	}

	/**
	 * Helper method to get resource values by name
	 */
	protected String getString( final String resourceName )
	{
		return m_repositoryResource.getString( resourceName );
	}

	//
	// getters / setter
	//
	public T getView()
	{
		// Read under the same lock as setView, so it returns null once onDestroy has run.
		synchronized ( this )
		{
			return m_view;
		}
	}

	public void setView( final T view )
	{
		synchronized ( this )
		{
			m_view = view;
		}
	}

	//
	// constructor & initialization
	//
	protected Presenter_Base( @NonNull final Repository_Resource repositoryResource, @NonNull final T view )
	{
		m_repositoryResource = repositoryResource;
		m_view = view;
	}
}
