package com.pelvodex.market.ui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.vo.Increment;
import com.pelvodex.market.vo.News;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatchUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void combinationRebuildsTheNewApkFromTheInstalledOneAndThePatchAndChecksItsMd5() throws Exception {
        byte[] oldApk = "PK old apk body, version 1 of the game".getBytes(StandardCharsets.UTF_8);
        byte[] newApk = "PK old apk body, version 2 of the game, with more levels".getBytes(StandardCharsets.UTF_8);
        File installed = folder.newFile("base.apk");
        Files.write(installed.toPath(), oldApk);
        News news = new News();
        news.setId("42");
        news.setTitle("Game");
        news.setVcode(2);
        news.setDataType("1");
        Increment increment = new Increment();
        increment.setSourceApkPath(installed.getPath());
        news.setIncrement(increment);
        File patch = new File(Constant.DOWN_FILE_APK_PATCH + FileUtil.getInstance().getFileName(news));
        patch.getParentFile().mkdirs();
        Files.write(patch.toPath(), bsdiff(oldApk, newApk));
        File rebuilt = new File(FileUtil.getInstance().getAbsolutePath(news));

        increment.setNewApkmd5("0123456789abcdef0123456789abcdef");
        assertFalse(PatchUtil.CombinationApk(news));

        increment.setNewApkmd5(String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(newApk))));
        rebuilt.delete();
        assertTrue(PatchUtil.CombinationApk(news));
        assertArrayEquals(newApk, Files.readAllBytes(rebuilt.toPath()));
    }

    /** A bsdiff 4 patch with one control entry: bytewise differences over the common length, then the new tail. */
    private static byte[] bsdiff(byte[] old, byte[] updated) throws IOException {
        int common = Math.min(old.length, updated.length);
        byte[] diff = new byte[common];
        for (int i = 0; i < common; i++) {
            diff[i] = (byte) (updated[i] - old[i]);
        }
        byte[] extra = new byte[updated.length - common];
        System.arraycopy(updated, common, extra, 0, extra.length);
        byte[] ctrl = new byte[24];
        offtout(common, ctrl, 0);
        offtout(extra.length, ctrl, 8);
        byte[] ctrlBlock = bzip2(ctrl);
        byte[] diffBlock = bzip2(diff);
        byte[] header = new byte[32];
        System.arraycopy("BSDIFF40".getBytes(StandardCharsets.US_ASCII), 0, header, 0, 8);
        offtout(ctrlBlock.length, header, 8);
        offtout(diffBlock.length, header, 16);
        offtout(updated.length, header, 24);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        out.write(ctrlBlock);
        out.write(diffBlock);
        out.write(bzip2(extra));
        return out.toByteArray();
    }

    private static void offtout(long value, byte[] to, int at) {
        for (int i = 0; i < 8; i++) {
            to[at + i] = (byte) (value >>> (8 * i));
        }
    }

    private static byte[] bzip2(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }
}
