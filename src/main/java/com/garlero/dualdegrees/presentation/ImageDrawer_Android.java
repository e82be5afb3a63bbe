/*
 * Renders a weather banner into a bitmap and saves it as a PNG. The bitmap is filled with a
 * background colour, optionally covered by a centre-cropped picture loaded through Universal Image
 * Loader, and then overlaid with Celsius, Fahrenheit and city text and an optional watermark, all
 * drawn with one shared Paint. drawBanner changes that Paint while drawing and restores it from a
 * copy before saving, so a later getTextBounds measures with the temperature-text settings from
 * the constructor. importImage copies an image reached through a ContentResolver into the loader's
 * disk cache under a timestamped file URI, which can then be passed back as drawBanner's input
 * image.
 */
package com.garlero.dualdegrees.presentation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.garlero.dualdegrees.R;
import com.garlero.dualdegrees.domain.Const.UseCaseErrorCodes;
import com.garlero.dualdegrees.domain.business_object.Endroit;
import com.garlero.dualdegrees.domain.business_object.Point;
import com.garlero.dualdegrees.domain.business_object.RSRect;
import com.garlero.dualdegrees.domain.business_object.Size;
import com.garlero.dualdegrees.domain.interfaces.ImageDrawer;
import com.garlero.dualdegrees.presentation.app.ApplicationDualDegrees;
import com.garlero.utils.logging.RSLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ImageDrawer_Android implements ImageDrawer
{
	///////////////////////////////////////////////////////////////////////
	// Logger
	public final static String TAG = ImageDrawer_Android.class.getSimpleName () ;
	static
	{
		RSLog.LOG_LEVELS.put (TAG, Log.ERROR) ;
	}
	///////////////////////////////////////////////////////////////////////


	private final int TEMPERATURETEXTSIZE = 20 ;

	/**
	 * Shared by drawBanner and getTextBounds. Only drawBanner changes it, and it restores the
	 * constructor's settings before returning.
	 */
	private Paint m_paint ;
	private Context m_context ;

	/**
	 * Process-wide loader singleton, used for synchronous decoding in drawBanner and for its disk
	 * cache in importImage.
	 */
	private ImageLoader m_imageLoader = ImageLoader.getInstance () ;
	/**
	 * Honours EXIF orientation and decodes scaled to the ImageSize that drawBanner requests.
	 */
	private DisplayImageOptions m_options = new DisplayImageOptions.Builder ()
			.considerExifParams (true)
			.imageScaleType (ImageScaleType.EXACTLY)
			.showImageOnFail (R.drawable.image_error)
			.build () ;


	public ImageDrawer_Android (@NonNull Context context)
	{
		Resources res = context.getResources ();
		DisplayMetrics displayMetrics = res.getDisplayMetrics();
		float scaledDensity = displayMetrics.scaledDensity ;
		// Converts the size from sp to pixels; for example, 20 × scaledDensity 3.0 gives 60 px.
		float textSize = TEMPERATURETEXTSIZE * scaledDensity ;
		RSLog.d (TAG, "scaledDensity = " + scaledDensity + "  textSize = " + textSize) ;

		m_context = context ;
		m_paint = new Paint () ;

		m_paint.setStyle (Paint.Style.FILL) ;
		m_paint.setStrokeJoin (Paint.Join.ROUND) ;
		m_paint.setStrokeCap (Paint.Cap.ROUND) ;
		m_paint.setStrokeWidth (Config.OutputImage.TEXT_STROKE_WIDTH) ;

		m_paint.setAntiAlias (true) ;
		m_paint.setShadowLayer (Config.OutputImage.TEXT_SHADOW_RADIUS, Config.OutputImage.TEXT_SHADOW_OFFSET, Config.OutputImage.TEXT_SHADOW_OFFSET, Color.BLACK) ;
		m_paint.setTypeface (ApplicationDualDegrees.s_typeface) ;

		m_paint.setTextSize (textSize) ;

	}

	@Override
	public int drawBanner (Size bannerSize, URI inputImageURI, URI outputImageURI, int backgroundColor, String temperatureCelsius, int celsiusTextColor, @NonNull Point celsiusTextPosition, String temperatureFahrenheit, int fahrenheitTextColor, @NonNull Point fahrenheitTextPosition, Endroit currentEndroit, int locationTextColor, @NonNull Point locationTextPosition, String watermark)
	{
		RSLog.d (TAG, "ImageDrawer_Android :: drawBanner") ;
		RSLog.d (TAG, "bannerSize = [ " + bannerSize + " ] \n" + "inputImageURI = [ " + inputImageURI + " ] \n" + "outputImageURI = [ " + outputImageURI + " ] \n" + "backgroundColor = [ " + backgroundColor + " ] \n" + "temperatureCelsius = [ " + temperatureCelsius + " ] \n" + "celsiusTextColor = [ " + celsiusTextColor + " ] \n" + "celsiusTextPosition = [ " + celsiusTextPosition + " ] \n" + "temperatureFahrenheit = [ " + temperatureFahrenheit + " ] \n" + "fahrenheitTextColor = [ " + fahrenheitTextColor + " ] \n" + "fahrenheitTextPosition = [ " + fahrenheitTextPosition + " ] \n" + "currentEndroit = [ " + currentEndroit + " ] \n" + "locationTextColor = [ " + locationTextColor + " ] \n" + "locationTextPosition = [ " + locationTextPosition + " ] \n") ;

		int bannerWidth = bannerSize.getWidth () ;
		int bannerHeight = bannerSize.getHeight () ;

		// Starts fully transparent, and drawColor below then paints the whole area with
		// backgroundColor.
		Bitmap bitmap = Bitmap.createBitmap (bannerWidth, bannerHeight, Bitmap.Config.ARGB_8888) ;
		bitmap.eraseColor (0) ;

		Canvas canvas = new Canvas (bitmap) ;
		canvas.drawColor (backgroundColor) ;
		// The colours and watermark settings below are undone at the end, so every banner and
		// later measurement starts from the temperature text's size, typeface and opacity.
		Paint initialPaint = new Paint (m_paint) ;

		// Background image
		if (inputImageURI != null && !inputImageURI.toString ().equals (""))
		{
			// The loader may keep the picture's own aspect ratio, so scaleCenterCrop below forces
			// an exact cover of the banner. Note its argument order: height before width.
			ImageSize targetSize = new ImageSize (bannerWidth, bannerHeight) ; // result Bitmap will be fit to this size
			Bitmap backgroundImage = m_imageLoader.loadImageSync (inputImageURI.toString (), targetSize, m_options) ;
			if (backgroundImage != null)
			{
				Bitmap dest = scaleCenterCrop (backgroundImage, bannerHeight, bannerWidth) ;
				canvas.drawBitmap (dest, 0, 0, m_paint) ;
			}
			else
			{
				// A failed load is only logged, and the banner is still drawn on the plain
				// background colour.
				Log.e (TAG, "drawBanner backgroundImage = NULL") ;
			}
		}


		// Draw Celsius Temperature text
		Rect textBounds = new Rect () ;
		if (temperatureCelsius != null)
		{
			m_paint.setColor (celsiusTextColor) ;
			m_paint.getTextBounds (temperatureCelsius, 0, temperatureCelsius.length (), textBounds) ;
			// drawText takes a baseline y, so adding the glyph height makes the given position act
			// as the text's top; for example, y 10 with 40 px high text gives baseline 50.
			canvas.drawText (temperatureCelsius, celsiusTextPosition.getX (), celsiusTextPosition.getY () + textBounds.height (), m_paint) ;
		}

		// Draw Fahrenheit Temperature text
		if (temperatureFahrenheit != null)
		{
			m_paint.setColor (fahrenheitTextColor) ;
			m_paint.getTextBounds (temperatureFahrenheit, 0, temperatureFahrenheit.length (), textBounds) ;
			canvas.drawText (temperatureFahrenheit, fahrenheitTextPosition.getX (), fahrenheitTextPosition.getY () + textBounds.height (), m_paint) ;
		}

		// Draw location text
		if (currentEndroit != null)
		{
			// Only the city is shown, and a null city draws no location text.
			String location = currentEndroit.getCity () ;

			if (location != null)
			{
				m_paint.setColor (locationTextColor) ;
				m_paint.getTextBounds (location, 0, location.length (), textBounds) ;
				canvas.drawText (location, locationTextPosition.getX (), locationTextPosition.getY () + textBounds.height (), m_paint) ;
			}
		}

		// Draw watermark
		if (watermark != null)
		{
			Resources res = m_context.getResources () ;
			DisplayMetrics displayMetrics = res.getDisplayMetrics () ;
			float scaledDensity = displayMetrics.scaledDensity ;
			// Computed from scaledDensity as in the constructor, but from the watermark size
			// constant.
			float textSize = Config.OutputImage.WATERMARK_TEXT_SIZE * scaledDensity ;

			m_paint.setColor (Color.WHITE) ;
			// Alpha must be set after setColor, because setColor replaces the alpha with that of
			// opaque white.
			m_paint.setAlpha (Config.OutputImage.WATERMARK_TEXT_ALPHA) ;
			m_paint.setTextSize (textSize) ;
			m_paint.getTextBounds (watermark, 0, watermark.length (), textBounds) ;
			m_paint.setShadowLayer (Config.OutputImage.TEXT_SHADOW_RADIUS, Config.OutputImage.TEXT_SHADOW_OFFSET, Config.OutputImage.TEXT_SHADOW_OFFSET, Color.BLACK) ;
			// Switches the typeface for the watermark only; the restore after this block brings
			// back the application typeface.
			m_paint.setTypeface (Typeface.create ("sans-serif-thin", Typeface.NORMAL)) ;
			// The baseline sits WATERMARK_TEXT_OFFSET px from the left edge and the same distance
			// above the bottom edge.
			canvas.drawText (watermark, Config.OutputImage.WATERMARK_TEXT_OFFSET, bannerSize.getHeight () - Config.OutputImage.WATERMARK_TEXT_OFFSET, m_paint) ;
		}

		// Undoes every colour, size, alpha and typeface change above, so the next call and
		// getTextBounds start from the same state.
		m_paint.set (initialPaint) ;

		// Save to file
		return saveImageToFile (outputImageURI, bitmap) ;
	}

	@Nullable
	private Integer saveImageToFile (URI outputImageURI, Bitmap bitmap)
	{
		// Stays SUCCESS unless directory creation, opening the file or writing fails.
		Integer result = UseCaseErrorCodes.SUCCESS ;
		OutputStream fOut = null ;

		RSLog.d (TAG, "PATH_TO_OUTPUT_IMAGE = " + outputImageURI) ;
		// File(URI) accepts only an absolute file: URI and throws IllegalArgumentException for
		// anything else, such as a content: URI.
		File file = new File (outputImageURI) ;

		try
		{
			File directory = file.getParentFile () ;
			// Creates missing parent directories. If they still don't exist, nothing is written
			// and GENERAL_IO_EXCEPTION is returned.
			if (! directory.exists () && ! directory.mkdirs ())
			{
				// Output directory could not be created
				result = UseCaseErrorCodes.GENERAL_IO_EXCEPTION ;
				return result ;
			}

			fOut = new FileOutputStream (file) ;
			// PNG is lossless, so the quality value 100 is ignored by the encoder.
			bitmap.compress (Bitmap.CompressFormat.PNG, 100, fOut) ;
			fOut.flush () ;
		}
		catch (FileNotFoundException e)
		{
			// Raised when FileOutputStream can't open the target. It is caught before IOException
			// because it is a subclass.
			result = UseCaseErrorCodes.IMAGE_SHARE_FILE_NOT_FOUND ;
		}
		catch (IOException e)
		{
			result = UseCaseErrorCodes.GENERAL_IO_EXCEPTION ;
		}
		finally
		{
			// Closing in finally releases the stream even when compress or flush throws. A close
			// failure is only printed and doesn't change the result.
			if (fOut != null)
			{
				try
				{
					fOut.close () ;
				}
				catch (IOException e)
				{
					e.printStackTrace () ;
				}
			}
		}

		return result ;
	}

	@Override
	public URI importImage (URI imageToImport)
	{
		RSLog.d (TAG, "importImage") ;
		URI inputImageURI = null ;
		RSLog.d (TAG, "imageToImport = [ " + imageToImport + " ] \n") ;

		// A null source gives a null result without touching the cache.
		if (imageToImport == null)
		{
			inputImageURI = null ;
		}
		else
		{
			// The timestamp has one-second resolution, so two imports within the same second
			// produce the same key.
			DateTimeFormatter fmt = DateTimeFormat.forPattern ("yyyy_MM_dd_HHmmss") ;
			LocalDateTime today = LocalDateTime.now () ;
			String dateTime = today.toString (fmt) ;
			String PATH_TO_OUTPUT_IMAGE = "file://" + Config.OutputImage.PATH_TO_WIDGET_IMAGE_FOLDER + "Dual_Degrees_" + dateTime + Config.OutputImage.IMAGE_EXTENSION ;
			RSLog.d (TAG, "PATH_TO_OUTPUT_IMAGE = " +  PATH_TO_OUTPUT_IMAGE) ;

			InputStream inputStream = null ;
			try
			{
				// Converts to an android Uri so that content: URIs, such as gallery picks, can be
				// read through the ContentResolver.
				inputStream = m_context.getContentResolver ().openInputStream (Uri.parse (imageToImport.toString ())) ;
				// The file URI string is the cache key, and that same string is what the caller
				// gets back.
				m_imageLoader.getDiskCache ().save (PATH_TO_OUTPUT_IMAGE, inputStream, null) ;
				inputImageURI = new URI (PATH_TO_OUTPUT_IMAGE) ;
			}
			catch (URISyntaxException | IOException e)
			{
				// On a read, cache or URI syntax failure, the result stays null.
				e.printStackTrace () ;
			}
			finally
			{
				IoUtils.closeSilently (inputStream) ;
			}
		}

		return inputImageURI ;
	}

	/**
	 * Scales uniformly to cover newWidth × newHeight and centres the result, cropping the
	 * overflow. For example, a 400×300 source into 200×200 gives scale max(0.5, 0.667) = 0.667, a
	 * scaled size of 266.7×200, left −33.3 and top 0, so about 33 px are cut from each side.
	 */
	public static Bitmap scaleCenterCrop (Bitmap source, int newHeight, int newWidth)
	{
		RSLog.d (TAG, "scaleCenterCrop") ;
		RSLog.d (TAG, "source = [ " + source + " ] \n" + "newHeight = [ " + newHeight + " ] \n" + "newWidth = [ " + newWidth + " ] \n") ;

		int sourceWidth = source.getWidth () ;
		int sourceHeight = source.getHeight () ;

		// Compute the scaling factors to fit the new height and width, respectively.
		// To cover the final image, the final scaling will be the bigger
		// of these two.
		float xScale = (float) newWidth / sourceWidth ;
		float yScale = (float) newHeight / sourceHeight ;
		float scale = Math.max (xScale, yScale) ;

		// Now get the size of the source bitmap when scaled
		float scaledWidth = scale * sourceWidth ;
		float scaledHeight = scale * sourceHeight ;

		// Let's find out the upper left coordinates if the scaled bitmap
		// should be centered in the new size give by the parameters
		float left = (newWidth - scaledWidth) / 2 ;
		float top = (newHeight - scaledHeight) / 2 ;

		// The target rectangle for the new, scaled version of the source bitmap will now
		// be
		RectF targetRect = new RectF (left, top, left + scaledWidth, top + scaledHeight) ;

		// Finally, we create a new bitmap of the specified size and draw our new,
		// scaled bitmap onto it.
		Bitmap dest = Bitmap.createBitmap (newWidth, newHeight, source.getConfig ()) ;
		Canvas canvas = new Canvas (dest) ;
		// A null source rectangle means the whole source bitmap; the parts of targetRect outside
		// dest are clipped away.
		canvas.drawBitmap (source, null, targetRect, null) ;

		return dest ;
	}

	@Override
	public void getTextBounds (String text, RSRect bounds)
	{
		RSLog.d (TAG, "getTextBounds") ;
		RSLog.d (TAG, "text = [ " + text + " ]") ;

		// Null text leaves bounds unchanged.
		if (text != null)
		{
			Rect rbounds = new Rect () ;
			m_paint.getTextBounds (text, 0, text.length (), rbounds) ;
			// Values are relative to the baseline, so top is normally negative, and width and
			// height come from the temperature-text paint.
			bounds.x = rbounds.left ;
			bounds.y = rbounds.top ;
			bounds.width = rbounds.width () ;
			bounds.height = rbounds.height () ;
		}
		RSLog.v (TAG, "bounds = [ " + bounds + " ] \n") ;

		return ;
	}
}
