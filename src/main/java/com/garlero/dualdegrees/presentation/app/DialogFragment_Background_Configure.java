/*
 * A dialog for choosing a background color and image together, with a live preview. newInstance
 * packs the color and image URI into arguments; onCreate reads them back, preferring saved state
 * so a recreated dialog keeps the user's in-progress choice. onCreateView finds the views, then
 * wires the picker so each color change tints the preview frame. Tapping the image starts an image
 * chooser whose result arrives in onActivityResult, which stores the URI and loads it through
 * Universal Image Loader. OK sends the picker's color and the current URI to the host activity
 * through Background_ConfigureListener.
 */
package com.garlero.dualdegrees.presentation.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.presentation.Const;
import com.garlero.rsholocolorpicker.AlphaBar;
import com.garlero.rsholocolorpicker.ColorPicker;
import com.garlero.rsholocolorpicker.HueWheel;
import com.garlero.rsholocolorpicker.SVBar;
import com.garlero.utils.logging.RSLog;

import java.util.HashMap;

public class DialogFragment_Background_Configure extends DialogFragment {
//--------------
//Constants
//--------------
	public interface Background_ConfigureListener {
		/**
		 * imageUri is null when no image was passed in and none was picked.
		 */
		void onBackgroundAccepted(int color, Uri imageUri);
	}

	public static final String TAG = DialogFragment_Background_Configure.class.getSimpleName();

	public static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
	public static final String EXTRA_COLOR = "EXTRA_COLOR";
	/**
	 * The same request code starts the chooser and selects the branch in onActivityResult.
	 */
	public static final int PICK_IMAGE = 1;

//--------------
//Variables
//--------------
	//DialogFragment_Background_Configure parameters
	private Uri m_backgroundImageUri;
	/**
	 * -1 is opaque white (0xFFFFFFFF); it remains only when there is neither saved state nor
	 * arguments.
	 */
	private int m_color = -1;
	//View
	ColorPicker m_colorPicker;
	HueWheel m_hueWheel;
	SVBar m_svBar;
	AlphaBar m_alphaBar;
	ImageView m_imgvwBackgroundImage;
	View m_vwBackgroundFrame;
	Button m_btnOk;
	Button m_btnCancel;
	//ImageLoader
	private ImageLoader m_imageLoader = ImageLoader.getInstance();
	/**
	 * Honors Exif orientation, scales exactly to the target view, and shows placeholder drawables
	 * while loading and on an empty URI or a failed load.
	 */
	private DisplayImageOptions m_options = new DisplayImageOptions.Builder()
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnLoading(R.drawable.image_loading)
			.showImageForEmptyUri(R.drawable.image_error)
			.showImageOnFail(R.drawable.image_error)
			.build();

//--------------
//Initialize
//--------------
	static {
		RSLog.LOG_LEVELS.put(DialogFragment_Background_Configure.TAG, Log.WARN);
	}

	public DialogFragment_Background_Configure() {}

	public static DialogFragment_Background_Configure newInstance(int currentColor, Uri imageUri) {
		RSLog.d(TAG, "currentColor = " + currentColor);

		DialogFragment_Background_Configure dialogFragment = new DialogFragment_Background_Configure();
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_IMAGE_URI, imageUri);
		args.putInt(EXTRA_COLOR, currentColor);
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are read before the analytics event, so the event records the incoming
		// color. A recreated dialog reads the image and color saved in onSaveInstanceState.
		Bundle bundle = null != savedInstanceState ? savedInstanceState : getArguments();
		if (null != bundle) {
			// getParcelable yields null when the key is absent, leaving no image.
			m_backgroundImageUri = bundle.getParcelable(EXTRA_IMAGE_URI);
			m_color = bundle.getInt(EXTRA_COLOR);
		}
		ApplicationDualDegrees.s_analytics.logEvent(Const.Analytics.Events.BACKGROUND_CONFIGURE_ON_CREATE, new HashMap<String, String>() {{
			put (Const.Analytics.Keys.VARIABLE, Integer.toString(m_color));
		}});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_IMAGE_URI, m_backgroundImageUri);
		// Saves the picker's current color rather than m_color, so a color the user dragged to
		// survives recreation; this relies on onCreateView having set m_colorPicker.
		outState.putInt(EXTRA_COLOR, m_colorPicker.getNewColor());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the DialogFragment places the view itself.
		View rootView = inflater.inflate(R.layout.dialogfragment_background_configure, container, false);
		findViews(rootView);
		setupViews();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setTitle(R.string.choose_background_color);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancelled chooser, takes the cancel branch
		// and is logged as such.
		if (Activity.RESULT_OK == resultCode) {
			ApplicationDualDegrees.s_analytics.logEvent(Const.Analytics.Events.BACKGROUND_CONFIGURE_ON_CHOOSE_BG_OK, null);
			switch (requestCode) {
			case PICK_IMAGE:
				// Without returned data or a URI, the previously shown image and
				// m_backgroundImageUri are kept.
				if (null != data
						&& null != data.getData()) {
					m_backgroundImageUri = data.getData();
					// ImageLoader loads the picked image by its URI string, applying m_options.
					m_imageLoader.displayImage(m_backgroundImageUri.toString(), m_imgvwBackgroundImage, m_options);
				}
			break;
			}
		}
		else {
			ApplicationDualDegrees.s_analytics.logEvent(Const.Analytics.Events.BACKGROUND_CONFIGURE_ON_CHOOSE_BG_CANCEL, null);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

//--------------
// Private methods
//--------------
	private void findViews(View rootView) {
		m_colorPicker = (ColorPicker) rootView.findViewById(R.id.picker);
		m_hueWheel = (HueWheel) rootView.findViewById(R.id.hueWheel);
		m_svBar = (SVBar) rootView.findViewById(R.id.svBar);
		m_alphaBar = (AlphaBar) rootView.findViewById(R.id.alphaBar);
		m_imgvwBackgroundImage = (ImageView) rootView.findViewById(R.id.imgvwBackgroundImage);
		m_vwBackgroundFrame = rootView.findViewById(R.id.vwBackgroundFrame);
		m_btnOk = (Button) rootView.findViewById(R.id.btnOk);
		m_btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
	}

	private void setupViews() {
		m_colorPicker.addBar(m_svBar);
		m_colorPicker.addBar(m_alphaBar);
		m_colorPicker.addBar(m_hueWheel);
		m_colorPicker.setNewColor(m_color);
		m_colorPicker.setOldColor(m_color);
		// Updates the preview frame live as the user moves any bar.
		m_colorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
			@Override
			public void onColorChanged(int alpha, float[] hsv, int color) {
				m_vwBackgroundFrame.setBackgroundColor(color);
			}
		});
		// The frame is painted with the starting color here directly, not through the listener.
		m_vwBackgroundFrame.setBackgroundColor(m_color);
		// The starting image is shown straight from its URI; images picked later go through
		// ImageLoader.
		m_imgvwBackgroundImage.setImageURI(m_backgroundImageUri);
		m_imgvwBackgroundImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackgroundImageClick();
			}
		});
		// Sends the picker's new color, not the starting one, together with whatever image URI is
		// current.
		m_btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Background_ConfigureListener)getActivity()).onBackgroundAccepted(m_colorPicker.getNewColor(), m_backgroundImageUri);
				DialogFragment_Background_Configure.this.dismiss();
			}
		});
		m_btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment_Background_Configure.this.dismiss();
			}
		});
	}

	private void onBackgroundImageClick() {
		ApplicationDualDegrees.s_analytics.logEvent(Const.Analytics.Events.BACKGROUND_CONFIGURE_ON_CHOOSE_BG_CLICK, null);
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		// Started from the fragment, so the result comes back to this fragment's onActivityResult
		// under PICK_IMAGE.
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
	}
}
