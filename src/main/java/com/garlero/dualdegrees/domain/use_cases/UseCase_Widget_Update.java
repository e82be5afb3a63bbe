/*
 * Runs widget update and delete commands on a background worker thread. addCommand queues commands
 * under the queue lock, and run starts one worker once setupUseCase has succeeded. The worker
 * drains the queue, marks the use case finished and calls onUseCaseFinished. For an update, each
 * widget's colors, image and location are read from the key-value repository inside the exception
 * trapper, then the weather is fetched and pushed to the contract before updateWidget.
 * setRepositoryEndroit must be called before setupUseCase, or setup fails.
 */
package com.garlero.dualdegrees.domain.use_cases;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.garlero.dualdegrees.data.ExceptionTrapper;
import com.garlero.dualdegrees.domain.Config;
import com.garlero.dualdegrees.domain.ConfigureUtils;
import com.garlero.dualdegrees.domain.Const;
import com.garlero.dualdegrees.domain.business_object.CurrentCondition;
import com.garlero.dualdegrees.domain.business_object.Endroit;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_Business;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_Cached;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_IAB;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_List;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_UseCase_Widget_Update;
import com.garlero.dualdegrees.domain.exception.Exception_Base;
import com.garlero.dualdegrees.domain.exception.Exception_UseCase_Base;
import com.garlero.dualdegrees.domain.interfaces.ExceptionDisplayer;
import com.garlero.dualdegrees.domain.interfaces.Repository_CurrentCondition;
import com.garlero.dualdegrees.domain.interfaces.Repository_Endroit;
import com.garlero.dualdegrees.domain.interfaces.Repository_KeyValue;
import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.dualdegrees.domain.interfaces.use_case_contract.Contract_Widget_Update;
import com.garlero.utils.logging.RSLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Updates or deletes widgets by processing queued commands one by one on a background thread.
 * Each widget can be configured differently, for example with its own background color.
 */
public class UseCase_Widget_Update extends UseCase_Base<Contract_Widget_Update> {
	/**
	 * Used as the logging tag and as the key for this class's log level in the static block.
	 */
	public static final String TAG = UseCase_Widget_Update.class.getSimpleName();

	static {
		// Sets debug-level logging for this tag in RSLog's per-tag level map.
		RSLog.LOG_LEVELS.put(TAG, android.util.Log.DEBUG);
	}

	/**************************/
	// Use Case constants
	/**************************/
	private final Queue<Command> m_commands = new LinkedList<>();

	/**
	 * Per instance like m_commands: only one worker thread drains this use case's queue at a time.
	 * It is checked, set and cleared under the m_commands lock.
	 */
	private boolean isRunning = false;

	/**************************/
	// Use Case Members
	/**************************/
	private Repository_KeyValue m_repositoryKeyValue;

	/**
	 * Not passed to the constructor; setRepositoryEndroit supplies it, and setupUseCase fails
	 * while it is null. Used when a widget has no stored longitude.
	 */
	private Repository_Endroit m_repositoryEndroit;

	/**
	 * Queried with the latitude and longitude of the place resolved for each widget.
	 */
	private Repository_CurrentCondition m_repositoryCurrentCondition;

	/**
	 * Supplies the localized cannot-find-weather text and is also given to every exception
	 * handler.
	 */
	private Repository_Resource m_repositoryResource;

	/**************************/
	// Commands members
	/**************************/
	private int m_backgroundColor;

	/**
	 * Like the background color, these start as white and are overwritten for each widget from the
	 * key-value store.
	 */
	private int m_celsiusTextColor;

	private int m_fahrenheitTextColor;

	private int m_locationTextColor;

	/**
	 * Reset to null before each widget and left null if reading the stored URI throws
	 * URISyntaxException.
	 */
	private URI m_backgroundImageURI;

	/**************************/
	// Command members
	/**************************/
	private Endroit m_currentEndroit;

	/**
	 * Null until fetched; updateCurrentCondition shows the cannot-find-weather text while it is
	 * null.
	 */
	private CurrentCondition m_currentCondition;

	//--------------------------------------------------------------------------
	//
	// Constructors
	//
	//--------------------------------------------------------------------------

	/**
	 * @param useCaseContract primary contract
	 * @param repositoryKeyValue stores the settings/configuration of the widget
	 */
	public UseCase_Widget_Update(@NonNull Contract_Widget_Update useCaseContract,
	                             @NonNull ExceptionDisplayer exceptionDisplayer,
	                             @NonNull Repository_Resource repositoryResource,
	                             @NonNull Repository_KeyValue repositoryKeyValue,
	                             @NonNull Repository_CurrentCondition repositoryCurrentCondition) {
		super(useCaseContract);

		// The list gets four handlers in the order below. The trapper created afterward is given
		// the completed list.
		m_exceptionHandler = new ExceptionHandler_List(exceptionDisplayer, repositoryResource);
		((ExceptionHandler_List)m_exceptionHandler).addHandler(new ExceptionHandler_Cached(exceptionDisplayer, repositoryResource));
		((ExceptionHandler_List)m_exceptionHandler).addHandler(new ExceptionHandler_Business(exceptionDisplayer, repositoryResource));
		((ExceptionHandler_List)m_exceptionHandler).addHandler(new ExceptionHandler_UseCase_Widget_Update(exceptionDisplayer, repositoryResource));
		((ExceptionHandler_List)m_exceptionHandler).addHandler(new ExceptionHandler_IAB(exceptionDisplayer, repositoryResource));
		// updateAll runs each widget's loading through this trapper and reads what it caught with
		// getLastException.
		m_exceptionTrapper = new ExceptionTrapper(m_exceptionHandler);

		// The place repository is not taken here; setRepositoryEndroit sets it.
		m_repositoryKeyValue = repositoryKeyValue;
		m_repositoryCurrentCondition = repositoryCurrentCondition;
		m_repositoryResource = repositoryResource;

		// White until the first widget is processed.
		m_backgroundColor = Color.WHITE;
		m_celsiusTextColor = Color.WHITE;
		m_fahrenheitTextColor = Color.WHITE;
		m_locationTextColor = Color.WHITE;
		m_backgroundImageURI = null;

		m_currentEndroit = null;
		m_currentCondition = null;
	}

	/**
	 * Passing null clears the setup flag, so run refuses to start until setupUseCase succeeds with
	 * a non-null repository.
	 */
	public void setRepositoryEndroit(@NonNull Repository_Endroit repositoryEndroit) {
		m_repositoryEndroit = repositoryEndroit;
		if(repositoryEndroit == null) {
			setUseCaseIsSetup(false);
		}
	}

	@Override
	public void setupUseCase() {
		// Acts only once: it is skipped when already set up or when the use case has finished.
		if((isUseCaseFinished() == false) &&
				(isUseCaseSetup() == false)) {

			if(m_repositoryEndroit == null) {
				String message = "setupUseCase: repositoryEndroit is NULL";
				RSLog.w(TAG, message);

				// The setup flag stays false, so run logs a warning and returns without starting a
				// worker.
				Exception_Base exception = new Exception_UseCase_Base(Const.UseCaseErrorCodes.WIDGET_UPDATE_REPO_ENDROIT_NOT_DEFINED, message);
				m_useCaseContract.onUseCaseSetupFailed(exception);

			} else {
				// Allow the use case to run
				setUseCaseIsSetup(true);
				// Reached only when a place repository has been set.
				m_useCaseContract.onUseCaseSetupSuccess();
			}
		}
	}

	//--------------------------------------------------------------------------
	//
	// Methods
	//
	//--------------------------------------------------------------------------

	public void addCommand(Command command) {
		// Shares the lock with the worker's emptiness check, so a command is either picked up by
		// the worker or refused after it finishes.
		synchronized(m_commands) {
			// Once the worker has finished, commands are dropped silently instead of queued.
			if(isUseCaseFinished() == false) {
				m_commands.offer(command);
			}
		}
	}

	/**
	 * Returns at once; the work happens on a new thread. While a worker is active, further calls
	 * are ignored, but commands added meanwhile are still handled by that worker.
	 */
	public void run() {
		synchronized(m_commands) {
			if(isRunning) {
				RSLog.w(TAG, "run: is running.");
				return;
			}

			if(isUseCaseSetup() == false) {
				RSLog.w(TAG, "run: use case isn't setup.");
				return;
			}

			// Set under the lock before the thread starts, so a concurrent second call sees it and
			// returns.
			isRunning = true;
		}

		RSLog.i(TAG, "run: message queue is STARTING.");
		Thread thread = new Thread() {
			@Override
			public void run() {
				while (true) {
					Command command;

					// The emptiness check and poll() share one lock, so poll() never returns null
					// here. An empty queue ends the worker under the same lock, so a command is
					// either taken here or refused by addCommand.
					synchronized(m_commands) {
						if(m_commands.isEmpty()) {
							isRunning = false;
							// After this, addCommand refuses commands and setupUseCase does
							// nothing.
							setUseCaseIsFinished(true);
							break;
						}

						// Guaranteed to be not empty
						command = m_commands.poll();
					}

					// Handled outside the lock, so addCommand is not blocked during the repository
					// calls.
					switch(command.m_type) {
						case Command.UPDATE:
							updateAll(command.m_widgetIds);
							break;

						case Command.DELETE:
							deleteAll(command.m_widgetIds);
							break;

						// The private constructor and the two factories only produce UPDATE or
						// DELETE.
						default:
							// Should never get here
							break;
					}
				}

				// Runs on the worker thread after the loop ends on an empty queue.
				m_useCaseContract.onUseCaseFinished();
			}
		};

		thread.start();
	}

	/**
	 * Removes stored settings for each id in turn; an empty array does nothing.
	 */
	private void deleteAll(int[] widgetIds) {
		for(int widgetId : widgetIds) {
			RSLog.d(TAG, "deleteAll: deleting widget = " + widgetId);
			ConfigureUtils.deleteWidget(m_repositoryKeyValue, widgetId);
		}
	}

	/**
	 * If loading one widget fails, the remaining ids in the same command are skipped. For ids {3,
	 * 7}, a failure on 3 leaves 7 untouched, and the worker moves on to the next queued command.
	 */
	private void updateAll(int[] widgetIds) {
		for(final int widgetId : widgetIds) {
			//--------------------------------------------------------------------------
			// Clear members to stop values from propagating down the configuration and update flow
			//--------------------------------------------------------------------------
			/**
			 * If a widget has no location configured, values left over from the
			 * previously updated widget must not be reused.
			 */
			m_currentEndroit = new Endroit();
			// Reset for each widget, so a widget whose place is not found shows no weather instead
			// of the previous widget's.
			m_currentCondition = null;
			// Cleared so a widget without a readable image does not reuse the previous one.
			m_backgroundImageURI = null;

			// Protects command from errors
			m_exceptionTrapper.runCommand(new Runnable() {
				@Override
				public void run() {
					try {
						// A malformed stored URI is only logged; the image stays null and the
						// update continues.
						m_backgroundImageURI = ConfigureUtils.getBackgroundImageURI(m_repositoryKeyValue, widgetId);
					} catch(URISyntaxException e) {
						RSLog.e(TAG, e.toString(), e);
					}

					//--------------------------------------------------------------------------
					// Colors
					//--------------------------------------------------------------------------
					m_backgroundColor = ConfigureUtils.getBackgroundColor(m_repositoryKeyValue,
							widgetId,
							Config.Colors.BACKGROUND);


					// The third argument is the fallback color from Config.Colors.
					m_celsiusTextColor = ConfigureUtils.getCelciusTextColor(m_repositoryKeyValue,
							widgetId,
							Config.Colors.TEXT_CELSIUS);

					m_fahrenheitTextColor = ConfigureUtils.getFahrenheitTextColor(m_repositoryKeyValue,
							widgetId,
							Config.Colors.TEXT_FAHRENHEIT);

					m_locationTextColor = ConfigureUtils.getLocationTextColor(m_repositoryKeyValue,
							widgetId,
							Config.Colors.TEXT_LOCATION);

					//--------------------------------------------------------------------------
					// Location
					//--------------------------------------------------------------------------
					double longitude = ConfigureUtils.getLongitude(m_repositoryKeyValue,
							widgetId,
							Integer.MAX_VALUE);

					// If the user choose a location to display the weather for
					if(Integer.MAX_VALUE != longitude) {
						// Longitude
						m_currentEndroit.setLongitude(longitude);

						// Latitude
						double latitude = ConfigureUtils.getLatitude(m_repositoryKeyValue,
								widgetId,
								Integer.MAX_VALUE);
						// Latitude uses the same fallback but is not checked; only the longitude
						// decides which branch runs.
						m_currentEndroit.setLatitude(latitude);

						// City
						String city = ConfigureUtils.getLocation(m_repositoryKeyValue,
								widgetId,
								"");
						// Falls back to an empty city name.
						m_currentEndroit.setCity(city);

					} else { // use current location
						// Reached when the stored longitude equals the default Integer.MAX_VALUE,
						// meaning no location was saved for this widget. A null from the
						// repository is reported as a fatal error below.
						m_currentEndroit = m_repositoryEndroit.getCurrent();
					}

					// Can be null only in the current-location branch. No condition is fetched
					// then, so the widget later shows the cannot-find-weather text and
					// updateLocation receives null.
					if(m_currentEndroit == null) {
						m_useCaseContract.onUseCaseFatalError(
								new Exception_UseCase_Base(
										Const.UseCaseErrorCodes.WIDGET_CONFIGURE_LOCATION_NOT_FOUND,
										"WIDGET_CONFIGURE_LOCATION_NOT_FOUND"
								)
						);
					} else {
						// The returned code chooses the text shown in updateCurrentCondition.
						m_currentCondition = m_repositoryCurrentCondition.get(m_currentEndroit.getLatitude(), m_currentEndroit.getLongitude());
					}
				}
			});

			// A non-null exception reports the error and ends updateAll before the widget is
			// updated.
			Exception_Base exception = m_exceptionTrapper.getLastException();
			if(exception != null) {
				m_useCaseContract.onUseCaseError(exception);
				return;
			}

			//--------------------------------------------------------------------------
			// Update the widget
			//--------------------------------------------------------------------------
			updateBackgroundColor();
			// These setters only pass values to the contract; updateWidget then applies them to
			// this widget id.
			updateBackgroundImage();
			updateCelsiusTextColor();
			updateFahrenheitTextColor();
			updateLocationTextColor();

			updateLocation();

			updateCurrentCondition();

			// Called last, after every value for this widget has been pushed.
			m_useCaseContract.updateWidget(widgetId);
		}
	}

	private void updateBackgroundColor() {
		m_useCaseContract.updateBackgroundColor(m_backgroundColor);
	}

	private void updateBackgroundImage() {
		m_useCaseContract.updateBackgroundImage(m_backgroundImageURI);
	}

	private void updateCelsiusTextColor() {
		m_useCaseContract.updateCelsiusTextColor(m_celsiusTextColor);
	}

	private void updateFahrenheitTextColor() {
		m_useCaseContract.updateFahrenheitTextColor(m_fahrenheitTextColor);
	}

	private void updateLocationTextColor() {
		m_useCaseContract.updateLocationTextColor(m_locationTextColor);
	}

	/**
	 * Passes null when the current place could not be found.
	 */
	private void updateLocation() {
		m_useCaseContract.updateLocation(m_currentEndroit);
	}

	//--------------------------------------------------------------------------
	//
	// Current Condition
	//
	//--------------------------------------------------------------------------
	private void updateCurrentCondition() {
		// Null when the place was not found, when loading failed before the lookup, or when the
		// repository returned null.
		if(m_currentCondition != null) {
			switch(m_currentCondition.getCode()) {
				case 200: {
					long celsiusTemperature = Math.round(m_currentCondition.getMain().getTempCelsius());
					long fahrenheitTemperature = Math.round(m_currentCondition.getMain().getTempFahrenheit());

					String strCelsius = celsiusTemperature + "\u2103";
					String strFahrenheit = fahrenheitTemperature + "\u2109";
					RSLog.d(TAG, "strWeather = " + strCelsius + " - " + strFahrenheit);

					m_useCaseContract.updateCelsiusValue(strCelsius);
					m_useCaseContract.updateFahrenheitValue(strFahrenheit);
				}
				break;

				// A literal English text, unlike the other error cases, which read a resource
				// string.
				case 404: // city not found
					m_useCaseContract.updateCelsiusValue("city not found");
					m_useCaseContract.updateFahrenheitValue("city not found");
					break;

				// Any code other than 200 or 404.
				default: // cannot find weather
					m_useCaseContract.updateCelsiusValue(m_repositoryResource.getString("error_cannot_find_weather"));
					m_useCaseContract.updateFahrenheitValue(m_repositoryResource.getString("error_cannot_find_weather"));
					break;
			}
		} else { // cannot find weather
			// Shows the same text as an unknown code.
			m_useCaseContract.updateCelsiusValue(m_repositoryResource.getString("error_cannot_find_weather"));
			m_useCaseContract.updateFahrenheitValue(m_repositoryResource.getString("error_cannot_find_weather"));
		}
	}

	//--------------------------------------------------------------------------
	//
	// Inner classes
	//
	//--------------------------------------------------------------------------
	public static class Command {
		/**
		 * The worker switches on these two values.
		 */
		static final int UPDATE = 1;
		static final int DELETE = 2;

		private int[] m_widgetIds = null;
		/**
		 * Stays 0 only for the field's initial value; the private constructor always overwrites
		 * it.
		 */
		private int m_type = 0;

		/**
		 * Private, so commands come only from makeUpdate and makeDelete. The array is stored as
		 * given, so later changes to it affect a queued command.
		 */
		private Command(int type, int[] widgetIds) {
			m_type = type;
			m_widgetIds = widgetIds;
		}

		/**
		 * Builds a command that reloads settings and weather for each id.
		 */
		public static Command makeUpdate(int[] widgetIds) {
			return new Command(UPDATE, widgetIds);
		}

		/**
		 * Builds a command that removes stored settings for each id.
		 */
		public static Command makeDelete(int[] widgetIds) {
			return new Command(DELETE, widgetIds);
		}
	}
}
