/*
 * Reads the mount state and sizes of external storage and of the internal data partition, creates
 * files under a directory, and turns byte counts into display text. A single lazily created
 * instance from getInteance holds a context that only formatSize uses. Because getPhoneAllBlock
 * and getMemory format their sizes through formatSize, setContext should be called before them.
 * Capacities come from StatFs as block size times block count, and used ratios come from the count
 * of non-available blocks.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SDUtils {
    private static final String TAG = "SDUTILS";
    /**
     * Holds only the most recent result of getIsSD; no other method reads it.
     */
    private boolean isSD;
    /**
     * Created on the first getInteance call and reused afterwards.
     */
    private static SDUtils mSDcardUtil;
    /**
     * Null until setContext is called; formatSize passes it to Formatter.
     */
    private android.content.Context mContext = null;

    public static SDUtils getInteance() {
        if (mSDcardUtil == null) {
            mSDcardUtil = new SDUtils();
        }
        return mSDcardUtil;
    }

    /**
     * Returns the external storage root, or null when storage is not mounted read-write. In that
     * case it also shows a long toast, and that toast is the only use of ctx.
     */
    public static String getSDPath(Context ctx) {
        String path = null;
        boolean isSD = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        if (isSD) {
            File sdDir = null;
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
            path = sdDir.toString();
        } else {
            Toast.makeText(ctx, "SD卡不存在或者没有挂载", Toast.LENGTH_LONG).show();
        }

        return path;

    }

    /**
     * A read-only mount is not MEDIA_MOUNTED, so this returns null for it as well as for missing
     * storage.
     */
    public StatFs getStatFs() {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
            return new StatFs(path.getPath());
        }
        return null;
    }

    public void setContext(android.content.Context ctx) {
        mContext = ctx;
    }

    public boolean getIsSD() {
        isSD = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        return isSD;
    }

    /**
     * If the file already exists, createNewFile leaves it untouched and the existing file is
     * returned. A missing directory is created first. Any exception, such as an IOException when
     * mkdirs could not create the path, is logged and yields null.
     */
    public File createSDFile(String saveFilePath, String filename) {
        File dir = null;
        try {
            dir = new File(saveFilePath);
            if (dir.exists() && dir.isDirectory()) {

                File file = new File(dir, filename);
                file.createNewFile();
                return file;
            } else {
                dir.mkdirs();
                File file = new File(dir, filename);
                file.createNewFile();
                return file;
            }
        } catch (Exception e) {
            Log.e(TAG, "createSDFile failed: " + saveFilePath + "/" + filename, e);
        }
        return null;
    }

    /**
     * Returns {number, unit}. Integer division truncates, so 1536 gives {"1", "KB"} and 3 * 1024 *
     * 1024 + 10 gives {"3", "MB"}. Values below 1024 keep an empty unit and are grouped by the
     * default locale, so in a US locale 1023 gives "1,023". The int thresholds fit, since 1024 *
     * 1024 * 1024 is below Integer.MAX_VALUE.
     */
    public String[] filesize(long filesize) {
        String unit = "";
        if (filesize >= 1024 && filesize < (1024 * 1024)) {
            filesize /= 1024;
            unit = "KB";
        } else if (filesize >= (1024 * 1024) && filesize < (1024 * 1024 * 1024)) {
            filesize /= (1024 * 1024);
            unit = "MB";
        } else if (filesize >= (1024 * 1024 * 1024)) {
            filesize /= (1024 * 1024 * 1024);
            unit = "G";
        }
        DecimalFormat df = new DecimalFormat();
        df.setGroupingSize(3);
        String filesStr = df.format(filesize);
        String counts[] = {filesStr, unit};
        return counts;

    }

    /**
     * 获取SD卡所有的容量
     */
    @SuppressWarnings("deprecation")
    public String[] getPhoneAllBlock() {
        // The total, free and used-ratio slots stay null when storage is absent or StatFs rejects
        // the path.
        String[] blocks = new String[3];
        // 获取SDCARD状态
        String state = Environment.getExternalStorageState();
        String SDsymbol = "";
        // A read-only card is still measured: the state is rewritten to mounted, and the read-only
        // label is appended to the free-space text.
        if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            SDsymbol = "SD卡只读";
            state = Environment.MEDIA_MOUNTED;
        }
        // 判断SDCARD卡的装载状态
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File f = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(f.getPath());
                long blockSize = statFs.getBlockSize();
                long blockCount = statFs.getBlockCount();
                long availBlocks = statFs.getAvailableBlocks();
                // 1.SD卡容量
                blocks[0] = formatSize(blockSize * blockCount);
                Log.i(TAG, "SD卡总容量: " + blocks[0]);
                // 2.SD卡剩余容量
                blocks[1] = formatSize(blockSize * availBlocks) + SDsymbol;
                Log.i(TAG, "SD卡剩余容量: " + blocks[1]);
                // 3.SD卡已用容量比率
                double du = (double) (blockCount - availBlocks)
                        / (double) blockCount;
                // Locale.US forces a dot as the decimal separator. RoundingMode.DOWN truncates, so
                // 0.759 is shown as "0.75" and never rounds up to 1.00.
                DecimalFormat rf = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                rf.setRoundingMode(RoundingMode.DOWN);
                blocks[2] = rf.format(du);

            } catch (IllegalArgumentException e) {
            }
        }

        return blocks;

    }

    /**
     * 获取手机内部的存储空间
     */
    public String[] getMemory() {
        // Uses the same three-slot layout as getPhoneAllBlock but measures the data partition. It
        // does no mount check and catches nothing.
        String[] blocks = new String[3];
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        long totalCount = sf.getBlockCount();
        // 1.总容量
        blocks[0] = formatSize(totalCount * blockSize);
        Log.i(TAG, "手机内存总容量: " + blocks[0]);
        // 2.剩余容量
        blocks[1] = formatSize(availCount * blockSize);
        Log.i(TAG, "手机内存剩余容量: " + blocks[1]);
        // 3.已用空间比率
        double du = (double) (totalCount - availCount) / (double) totalCount;// 已用空间比率
        DecimalFormat rf = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        rf.setRoundingMode(RoundingMode.DOWN);
        blocks[2] = rf.format(du);

        return blocks;
    }

    /**
     * Formats using mContext, so the result depends on setContext having been called with a usable
     * context.
     */
    public String formatSize(long size) {

        return Formatter.formatFileSize(mContext, size);
    }
}
