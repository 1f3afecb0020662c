package com.pelvodex.market.ui.eggs.exchange;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class BitmapUtils {

    /**
     * Example: a 4000x3000 image requested at 1000x1000 gives ratios 4 and 3; the smaller, 3,
     * decodes to 1333x1000. Ratios are rounded, so one side can end slightly below the request.
     */
    public static int calculateSampleSize(BitmapFactory.Options options,
                                          int reqWidth, int reqHeight) {
        // Raw dimensions
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        int searchSize = 1;

        // An image no larger than requested in both dimensions keeps sample size 1.
        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            final int heightRatio = Math.round((float) rawHeight
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) rawWidth
                    / (float) reqWidth);

            // Choose the smallest ratio as sample size value.
            searchSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return searchSize;
    }

    /**
     * decode file to small bitmap if image to large
     *
     * @param file the bitmap file
     * @param width the bitmap width
     * @param height the bitmap height
     * @return the sampled bitmap
     *
     * @throws Exception
     */
    public static Bitmap decodeSampledBitmap(File file, int width, int height)
            throws Exception {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions into options, so no pixel memory is allocated on this pass.
        options.inJustDecodeBounds = true;
        FileInputStream stream1 = new FileInputStream(file);
        try {
            BitmapFactory.decodeStream(stream1, null, options);
        } finally {
            stream1.close();
        }

        // Decode bitmap with
        // inSampleSize set
        FileInputStream stream2 = new FileInputStream(file);
        options.inSampleSize = calculateSampleSize(options, width, height);
        // Bitmap result
        options.inJustDecodeBounds = false;

        Bitmap result;
        try {
            result = BitmapFactory
                    .decodeStream(stream2, null, options);
        } finally {
            stream2.close();
        }
        return result;
    }

    /**
     * Compresses the bitmap to PNG bytes.
     *
     * @param bitmap the bitmap to compress
     * @return the PNG bytes, or null on failure
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        byte[] content = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.close();
            content = bos.toByteArray();
        } catch (Exception e) {
        }
        return content;
    }

}
