package com.garlero.dualdegrees.data.repository.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.Log;

import com.garlero.dualdegrees.domain.interfaces.Repository_Resource;
import com.garlero.utils.logging.RSLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * This class retrieves the resources needed by the Presenter classes through the
 * Android system.
 *
 * @see Repository_Resource
 */
@SuppressWarnings("WeakerAccess")
public class Repository_ResourceAndroid implements Repository_Resource
{


    public static final String TAG = Repository_ResourceAndroid.class.getSimpleName();

    // VARIABLES
    // =========

    private final Context   m_context;
    private final String    m_packageName;
    private final Resources m_resources;


    // CONSTRUCTORS
    // ============

    static {
        // Only warnings and above are logged under this tag.
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }


    /**
     * Creates a new repository for accessing resources through Android.
     *
     * @param context The context.
     */
    public Repository_ResourceAndroid(@NonNull Context context)
    {
        if (context == null)
        {
            // The context is checked up front because all three final fields are derived from it
            // and cannot be set later.
            throw new ExceptionInInitializerError("Context must not be null");
        }
        else
        {
            m_context     = context;
            m_packageName = context.getPackageName();
            m_resources   = context.getResources();
        }
    }


    // PUBLIC METHODS
    // ==============

    ///
    /// String resources
    ///

    @Nullable
    @Override
    public String getString(@NonNull String name)
    {
        String result;
        int    id;


        result = null;

        if (m_packageName != null && name != null)
        {
            // getIdentifier returns 0 when the package has no string resource with that name. The
            // method then returns null instead of asking for resource 0.
            id = m_resources.getIdentifier(name, "string", m_packageName);

            if (id != 0)
            {
                result = m_resources.getString(id);
            }
        }

        return result;
    }

    @Override
    public String getString(@StringRes int id)
    {
        return m_resources.getString(id);
    }

    @Override
    public String getString(@StringRes int id, Object... formatArgs)
    {
        return m_resources.getString(id, formatArgs);
    }

    ///
    /// drawable resources
    ///

    @NonNull
    @Override
    public Drawable getDrawable(@DrawableRes int id)
    {
        return m_resources.getDrawable(id);
    }

    /**
     * Looking up a drawable by name is not supported.
     *
     * @param name The resource name
     *
     * @return Always null
     */
    @Nullable
    @Override
    public Drawable getDrawable(@NonNull String name)
    {
        return null;
    }

    ///
    /// color resources
    ///

    @Override
    public int getColor(@ColorRes int id)
    {
        return m_resources.getColor(id);
    }

    ///
    /// other methods
    ///

    @Override
    public int getIdentifier(@NonNull String name, @NonNull String defType)
    {
        int result;


        // Without a package name this returns 0, the same value getIdentifier gives for "not
        // found", so callers need only one check.
        if (m_packageName != null)
        {
            result = m_resources.getIdentifier(name, defType, m_packageName);
        }
        else
        {
            result = 0;
        }

        return result;
    }



    /**
     * Restores an existing image from a URI, read through the content resolver.
     *
     * @param bitmapURI The URI of the location to restore the image
     *
     * @return The decoded bitmap or null if nothing could be read
     */
    @Override
    public Bitmap restoreBitmap(URI bitmapURI)
    {
        Bitmap bitmap = null;

        InputStream imageStream;
        Uri         bitmapUri;




        if (bitmapURI != null)
        {
            try
            {
                // The content resolver takes an android.net.Uri, so the java.net.URI is converted
                // through its string form.
                bitmapUri = Uri.parse(bitmapURI.toString());
                imageStream = m_context.getContentResolver().openInputStream(bitmapUri);

                // openInputStream can return null. No bitmap is decoded in that case and null is
                // returned.
                if (imageStream != null)
                {
                    // decodeStream yields null when the data is not a decodable image, so null can
                    // come back even when the stream opened.
                    bitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                }
            }
            catch (IOException e)
            {
                // Read failures are logged and give a null bitmap rather than reaching the caller.
                Log.e(TAG, e.toString(), e);
            }
        }

        return bitmap;
    }


    /**
     * Saving a bitmap is not supported.
     *
     * @param bitmap   The image bitmap to save
     * @param folder   The folder/directory in which the file would be saved
     * @param fileName The file name, including the extension
     *
     * @return Always null
     */
    @Override
    public URI saveBitmap(@NonNull Bitmap bitmap, @NonNull String folder, @NonNull String fileName)
    {
        return null;
    }
}
