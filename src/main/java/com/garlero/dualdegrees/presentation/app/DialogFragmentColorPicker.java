/*
 * A support-library dialog that lets the user pick a color for a caller-supplied color ID and
 * hands the result back to the host activity. newInstance packs the ID and current color into the
 * arguments, and onCreate copies them into the fields. onCreateView wires the color picker to its
 * hue wheel, saturation/value bar and alpha bar, starting at the current color. OK passes the ID
 * and the chosen color to the activity through ColorListener and dismisses; Cancel only dismisses.
 * onStart makes the window fill the screen and sets its title.
 */
package com.garlero.dualdegrees.presentation.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.presentation.Const;
import com.garlero.rsholocolorpicker.AlphaBar;
import com.garlero.rsholocolorpicker.Bar_Base;
import com.garlero.rsholocolorpicker.ColorPicker;
import com.garlero.rsholocolorpicker.SVBar;
import com.garlero.utils.logging.RSLog;

import java.util.HashMap;
import java.util.Locale;

public class DialogFragmentColorPicker extends DialogFragment {
//--------------
//Constants
//--------------
	public interface ColorListener {
		/**
		 * Called on OK with the ID given to newInstance and the picker's new color; the host
		 * activity must implement this interface, or the cast in the OK handler throws
		 * ClassCastException.
		 */
		public void onColorChanged(int colorID, int color);
	}

	public static final String TAG = DialogFragmentColorPicker.class.getSimpleName();

	public static final String EXTRA_COLOR_ID = "EXTRA_COLOR_ID";
	public static final String EXTRA_COLOR = "EXTRA_COLOR";

//--------------
//Variables
//--------------
	//DialogFragmentColorPicker parameters
	int m_colorID = -1;
	/**
	 * -1 is the int for opaque white (0xFFFFFFFF); the fields keep -1 only when the fragment has
	 * no arguments at all.
	 */
	int m_color = -1;

//--------------
//Initialize
//--------------
	static {
		// Runs once when the class loads, registering this tag at WARN level in RSLog's shared
		// level map.
		RSLog.LOG_LEVELS.put(DialogFragmentColorPicker.TAG, Log.WARN);
	}

	public static DialogFragmentColorPicker newInstance(int colorID, int currentColor) {
		RSLog.d(TAG, String.format(Locale.getDefault(), "colorID = %d,  currentColor = %d", colorID, currentColor));

		DialogFragmentColorPicker dialogFragment = new DialogFragmentColorPicker();
		Bundle args = new Bundle();
		args.putInt(EXTRA_COLOR_ID, colorID);
		args.putInt(EXTRA_COLOR, currentColor);
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	// empty constructor
	public DialogFragmentColorPicker() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			// Bundle.getInt gives 0 for a missing key, so an arguments bundle lacking either key
			// yields 0, not -1.
			m_colorID = bundle.getInt(EXTRA_COLOR_ID);
			m_color = bundle.getInt(EXTRA_COLOR);
		}
		ApplicationDualDegrees.s_analytics.logEvent(Const.Analytics.Events.BACKGROUND_CONFIGURE_ON_CREATE, new HashMap<String, String>() {{
			// The color is logged as a signed decimal, e.g. opaque red 0xFFFF0000 logs "-65536".
			put (Const.Analytics.Keys.VARIABLE, Integer.toString(m_color));
		}});
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.color_picker_full, container);
		final ColorPicker picker = (ColorPicker) v.findViewById(R.id.picker);
		picker.addBar((Bar_Base) v.findViewById(R.id.hueWheel));
		picker.addBar((SVBar) v.findViewById(R.id.svBar));
		picker.addBar((AlphaBar) v.findViewById(R.id.alphaBar));
		// Both new and old color start at the incoming value, so the picker opens with no
		// difference between them.
		picker.setNewColor(m_color);
		picker.setOldColor(m_color);

		v.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((ColorListener) getActivity()).onColorChanged(
						m_colorID,
						picker.getNewColor()
				);
				DialogFragmentColorPicker.this.dismiss();
			}
		});

		v.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogFragmentColorPicker.this.dismiss();
			}
		});

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The title is set again on every start, not only when the dialog is first built.
		dialog.setTitle(R.string.choose_background_color);
	}
}
