package com.garlero.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garlero.utils.logging.RSLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GraphicUtils {

    public static final String TAG = GraphicUtils.class.getSimpleName();

    /**
     * Converts a {@link Drawable} to a {@link Bitmap}. If the drawable is a {@link BitmapDrawable}
     * casting is tried and last resort is to generate a {@link Bitmap} from the {@link Drawable}.
     * The bitmaps width and height is the intrinsic value of the given drawable.
     * @param drawable The drawable to convert.
     * @return The bitmap that was generated or {@code null} if no bitmap could be created. Note that
     * a {@link OutOfMemoryError} might been caught resulting in {@code null}.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap b = null;

        if (drawable == null) {
            b = null;

        } else if (drawable instanceof BitmapDrawable) {
            Log.i(GraphicUtils.TAG, "Bitmap drawable!");
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // The drawable's own bitmap is returned, so the caller shares it with the drawable.
            b = bitmapDrawable.getBitmap();

        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            // Drawables that report no intrinsic size, such as -1, give null.
            if (width > 0 && height > 0) {
                try {
                    b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(b);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                } catch (OutOfMemoryError e) {
                    Log.e(GraphicUtils.TAG, "Encountered OutOfMemoryError while generating bitmap!");
                    b = null;
                }
            }
        }

        return b;
    }

    public static File saveBitmapUriToFile(@NonNull Context context, @NonNull Uri imageUri, int qualityPNG, @NonNull String folderPath, @NonNull String imageFileName) {
        Bitmap b;

        try {
            // The full-size image is loaded before saving as PNG. A read failure is logged and
            // gives null.
            b = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
        } catch (IOException IOe) {
            RSLog.e("saveBitmapUriToFile", IOe.toString(), IOe);
            return null;
        }

        return GraphicUtils.storeImage(b, qualityPNG, folderPath, imageFileName);
    }

    /**
     * Stores an image to a file and returns it.
     * @param image The image to save.
     * @param quality The Bitmap compression quality
     * @param folderPath The folder name where to save the image.
     * @param imageFileName The name of the saved image.
     * @return The saved file or <code>null</code> if the operation failed.
     */
    public static File storeImage(Bitmap image, int quality, String folderPath, String imageFileName) {
        File pictureFile = GraphicUtils.getOutputMediaFile(folderPath, imageFileName);
        if (pictureFile == null) {
            Log.d(GraphicUtils.TAG, "Error creating media file, check storage permissions: ");
            return null;
        }

        FileOutputStream fos = null;
        boolean isImageSaved = false;
        try {
            fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the encoder ignores quality. If compress returns false, null is
            // returned, but the file opened above is left on disk.
            isImageSaved = image.compress(Bitmap.CompressFormat.PNG, quality, fos);
        } catch (IOException e) {
            Log.d(GraphicUtils.TAG, e.getMessage(), e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException IOe) {
                    RSLog.e(GraphicUtils.TAG, IOe.toString(), IOe);
                }
            }
        }
        return isImageSaved ? pictureFile : null;
    }

    public enum ScalingLogic {
        CROP, FIT
    }

    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // BitmapFactory treats an inSampleSize of 1 or less as 1.
        options.inSampleSize = GraphicUtils.calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, scalingLogic);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * An IOException is printed and turned into a null result.
     */
    public static Bitmap decodeStream(FileInputStream fis, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        Bitmap b = null;
        try {
            b = GraphicUtils.decodeStreamOrThrow(fis, dstWidth, dstHeight, scalingLogic);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    public static Bitmap decodeStreamOrThrow(FileInputStream fis, int dstWidth, int dstHeight, ScalingLogic scalingLogic) throws IOException {
        BufferedInputStream buf = new BufferedInputStream(fis, 1024);
        // The reset below works only if the bounds pass reads no more than the marked limit, here
        // buf.available() bytes; otherwise reset throws IOException.
        buf.mark(buf.available());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(buf, null, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = GraphicUtils.calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, scalingLogic);
        buf.reset();
        return BitmapFactory.decodeStream(buf, null, options);
    }

    /**
     * Integer division floors the result. For example, for 4000x3000 into 800x800, FIT gives
     * 4000/800 = 5 and CROP gives 3000/800 = 3. dstWidth and dstHeight must be non-zero, or the
     * int division throws ArithmeticException.
     */
    public static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        int size;

        // FIT divides by the side that limits the fit, so the whole image still covers the target.
        // CROP divides by the other side, so the shorter side still fills the target.
        if (scalingLogic == ScalingLogic.FIT) {
            float srcAspect = (float) srcWidth / (float) srcHeight;
            float dstAspect = (float) dstWidth / (float) dstHeight;

            size = srcAspect > dstAspect ? srcWidth / dstWidth : srcHeight / dstHeight;
        } else {
            float srcAspect = (float) srcWidth / (float) srcHeight;
            float dstAspect = (float) dstWidth / (float) dstHeight;

            size = srcAspect > dstAspect ? srcHeight / dstHeight : srcWidth / dstWidth;
        }
        return size;
    }

    public static Drawable resizeDrawable(Drawable d, int newWidth, int newHeight) {
        // Only a BitmapDrawable is accepted; any other type throws ClassCastException. A null
        // drawable casts to null and returns null.
        BitmapDrawable tempDrawable = (BitmapDrawable) d;
        if (tempDrawable == null) {
            return null;
        }
        Bitmap bitmapOrg = tempDrawable.getBitmap();

        int width = bitmapOrg.getWidth();
        int height = bitmapOrg.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bitmap
        matrix.postScale(scaleWidth, scaleHeight);

        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);

        return new BitmapDrawable(resizedBitmap);
    }

    private static File getOutputMediaFile(@NonNull String folderPath, @NonNull String imageFileName) {
        // The results of mkdirs and mkdir are ignored. A folder that could not be created surfaces
        // as an IOException when storeImage opens the stream.
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        // Create the sub folder inside the public pictures directory
        File dir = new File(mediaStorageDir, folderPath);
        if (!dir.exists()) {
            // mkdir creates only the last path element, so a nested folderPath needs its parent to
            // exist.
            dir.mkdir();
        }

        return new File(dir, imageFileName);
    }
}
