// Replacement for com.cundong.utils.PatchUtils (a JNI bspatch that no registry serves), written in Java: applies
// a bsdiff 4 patch ("BSDIFF40": a header, then bzip2-compressed control, diff and extra blocks) to the old file
// and writes the new file. Returns 0 on success, -1 when the patch can't be read or applied.
package com.cundong.utils;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class PatchUtils {

    private static final int HEADER_SIZE = 32;

    public static int patch(String oldApkPath, String newApkPath, String patchPath) {
        try {
            byte[] oldBytes = Files.readAllBytes(new File(oldApkPath).toPath());
            byte[] patchBytes = Files.readAllBytes(new File(patchPath).toPath());
            byte[] newBytes = apply(oldBytes, patchBytes);
            try (FileOutputStream out = new FileOutputStream(newApkPath)) {
                out.write(newBytes);
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            new File(newApkPath).delete();
            return -1;
        }
    }

    static byte[] apply(byte[] old, byte[] patch) throws IOException {
        if (patch.length < HEADER_SIZE || !"BSDIFF40".equals(new String(patch, 0, 8, "US-ASCII"))) {
            throw new IOException("not a bsdiff 4 patch");
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || newSize > Integer.MAX_VALUE
                || HEADER_SIZE + ctrlLen + diffLen > patch.length) {
            throw new IOException("corrupt patch header");
        }
        int diffStart = HEADER_SIZE + (int) ctrlLen;
        int extraStart = diffStart + (int) diffLen;
        byte[] result = new byte[(int) newSize];
        try (DataInputStream ctrl = block(patch, HEADER_SIZE, (int) ctrlLen);
             DataInputStream diff = block(patch, diffStart, (int) diffLen);
             DataInputStream extra = block(patch, extraStart, patch.length - extraStart)) {
            byte[] triple = new byte[24];
            long oldPos = 0;
            int newPos = 0;
            while (newPos < result.length) {
                ctrl.readFully(triple);
                long add = offtin(triple, 0);
                long copy = offtin(triple, 8);
                long seek = offtin(triple, 16);
                if (add < 0 || copy < 0 || newPos + add > result.length) {
                    throw new IOException("corrupt patch");
                }
                diff.readFully(result, newPos, (int) add);
                for (int i = 0; i < add; i++) {
                    long o = oldPos + i;
                    if (o >= 0 && o < old.length) {
                        result[newPos + i] += old[(int) o];
                    }
                }
                newPos += (int) add;
                oldPos += add;
                if (newPos + copy > result.length) {
                    throw new IOException("corrupt patch");
                }
                extra.readFully(result, newPos, (int) copy);
                newPos += (int) copy;
                oldPos += seek;
            }
        }
        return result;
    }

    private static DataInputStream block(byte[] patch, int offset, int length) throws IOException {
        InputStream in = new ByteArrayInputStream(patch, offset, length);
        return new DataInputStream(new BZip2CompressorInputStream(in));
    }

    /** bsdiff's signed 64-bit number: little-endian magnitude, sign in the top bit. */
    private static long offtin(byte[] b, int off) {
        long y = b[off + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (b[off + i] & 0xFF);
        }
        return (b[off + 7] & 0x80) != 0 ? -y : y;
    }
}
