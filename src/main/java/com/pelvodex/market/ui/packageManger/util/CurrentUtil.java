/*
 * Saves and reloads app backup data on storage. saveDrawable renders an icon through
 * drawableToBitmap and writes it as PNG to icon.pelvodex, and saveFile writes a JSON string to
 * backupInfo.pelvodex, each in a given directory. getBacukupList pairs each archive with the
 * backupInfo.pelvodex under the SD path's pelvodex/backupapps/<package> folder, reads it with
 * readFile, and merges its JSON fields with the archive's package metadata. Both write methods
 * report failure by returning false and printing the exception.
 */
package com.pelvodex.market.ui.packageManger.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.pelvodex.market.util.SDUtils;
import com.pelvodex.market.vo.MyAppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CurrentUtil {
    /**
     * 保存图标文件
     */
    public static boolean saveDrawable(Drawable d, String dir) {
        // Runs before the try, so an error here, such as Bitmap.createBitmap rejecting a drawable
        // with no intrinsic size (-1), is thrown to the caller instead of returning false.
        Bitmap bitmap = drawableToBitmap(d);
        FileOutputStream stream = null;
        boolean result = false;
        try {

            File saveDir = new File(dir);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            File saveFile = new File(dir + "/icon.pelvodex");
            // Any earlier icon is deleted and recreated, so each save replaces it rather than
            // appending.
            if (saveFile != null && saveFile.exists()) {
                saveFile.delete();
            }
            saveFile.createNewFile();
            stream = new FileOutputStream(saveFile);
            // PNG is lossless, so the quality value 50 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
            stream.flush();
            // Reached only when every earlier step finished without an IOException.
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            // The stream is null when the failure happened before it was opened, so close is
            // skipped.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println("saveDrawable   " + result);
        return result;
    }

    /**
     * 图片转换
     */
    public static Bitmap drawableToBitmap(Drawable d) {

        // Opaque drawables use RGB_565 at 2 bytes per pixel, while others keep alpha with
        // ARGB_8888 at 4. For example, a non-opaque 48x48 icon takes 48*48*4 = 9216 bytes.
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap); //建立对应bitmap的画布
        // Bounds match the bitmap size, so the drawable fills the canvas exactly.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        d.draw(canvas);
        return bitmap;
    }




        /**
         * Writes the JSON to backupInfo.pelvodex, replacing any existing file. The numbered prints
         * trace which branch ran.
         */
        public static boolean saveFile(String json, String dir) {
            FileOutputStream stream = null;
            boolean result = false;
            try {
                System.out.println("1");
                File saveDir = new File(dir);
                if (!saveDir.exists()) {
                    System.out.println("2");
                    saveDir.mkdirs();
                }
                File saveFile = new File(dir + "/backupInfo.pelvodex");
                if (saveFile != null && saveFile.exists()) {
                    System.out.println("3");
                    saveFile.delete();
                }
                stream = new FileOutputStream(saveFile);
                // Encodes with the platform default charset, which is also what readFile uses to
                // decode.
                stream.write(json.getBytes());
                stream.flush();
                result = true;
            } catch (FileNotFoundException e) {
                System.out.println("4");
                e.printStackTrace();

            } catch (IOException e) {
                System.out.println("5");
                e.printStackTrace();

            } finally {
                System.out.println("6");
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
            }
            System.out.println("saveFile   " + result);
            return result;
        }


    /**
     * Lists only archives that parse as packages and have a readable backupInfo.pelvodex. Name,
     * size, date and id come from the JSON, while package and version come from the archive.
     */
    public static List<MyAppInfo> getBacukupList(Context context, List<File> list) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = null;
        List<MyAppInfo> appList = new ArrayList<MyAppInfo>();
        for (File file : list) {
            pkgInfo = null;
            try {
                // A file that does not parse as a package gives null, and a thrown exception
                // leaves null too, so both are skipped below.
                pkgInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // skip files that are not readable packages
            if (pkgInfo == null) {
                continue;
            }
            String json = null;
            MyAppInfo appInfo = new MyAppInfo();
            // The info file is found from the package name inside the archive, not from the
            // archive's own location.
            String dir = SDUtils.getSDPath(context) + "/pelvodex/backupapps/" + pkgInfo.packageName + "/backupInfo.pelvodex";
            File infoFile = new File(dir);
            if (infoFile != null && infoFile.exists()) {
                json = readFile(dir);
                try {
                    // A missing "name", "size", "date" or "id" key throws JSONException, which
                    // drops this archive without any message.
                    JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
                    appInfo.setAppName(jsonObject.getString("name"));
                    appInfo.setPackageName(pkgInfo.packageName);
                    appInfo.setSize(jsonObject.getString("size"));
                    appInfo.setVersionName(pkgInfo.versionName + "");
                    appInfo.setVersionCode(pkgInfo.versionCode);
                    appInfo.setDate(jsonObject.getLong("date"));
                    appInfo.setId(jsonObject.getString("id"));
                    if (appInfo.getAppName() != null) {
                        appList.add(appInfo);
                    }
                } catch (JSONException e) {

                }

            }
        }
        return appList;
    }

    public static String readFile(String dir) {
        FileInputStream fis = null;
        // The buffer is sized from the file length at call time and cast to int.
        byte[] temp = new byte[(int) new File(dir).length()];
        try {

            fis = new FileInputStream(new File(dir));
            int off = 0;
            int n;
            // Reads repeatedly because one read may return fewer bytes. For example, a 10-byte
            // file read as 6 then 4 bytes ends with off = 10. The loop also stops early if read
            // returns 0 or -1.
            while (off < temp.length && (n = fis.read(temp, off, temp.length - off)) > 0) {
                off += n;
            }
            return new String(temp, 0, off);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        // Reached only after an exception, and decodes the whole buffer, including any bytes never
        // filled.
        return new String(temp);
    }
}
