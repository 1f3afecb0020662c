// Replacement for android-gif-drawable's GifDrawable, whose decoder is a native library built for Android
// devices only (it can't load on the JVM that runs the app here). It shows the GIF's first frame and reads
// the animation's length from the file's frame delays; there is no animation to stop.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class GifDrawable extends BitmapDrawable {

    private final int duration;

    public GifDrawable(File file) throws IOException {
        this(null, Files.readAllBytes(file.toPath()));
    }

    public GifDrawable(Resources res, int id) throws IOException {
        this(res, read(res.openRawResource(id)));
    }

    private GifDrawable(Resources res, byte[] data) throws IOException {
        super(res, BitmapFactory.decodeByteArray(data, 0, data.length));
        if (getBitmap() == null) {
            throw new IOException("not a picture");
        }
        duration = duration(data);
    }

    /** The animation's length in milliseconds: the sum of its frames' delays (0 for a still picture). */
    public int getDuration() {
        return duration;
    }

    public void stop() {
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Sums the delays of the Graphic Control Extensions (0x21 0xF9), in hundredths of a second. */
    private static int duration(byte[] d) {
        if (d.length < 13 || d[0] != 'G' || d[1] != 'I' || d[2] != 'F') {
            return 0;
        }
        int p = 13;
        if ((d[10] & 0x80) != 0) {
            p += 3 << ((d[10] & 7) + 1);
        }
        int total = 0;
        while (p < d.length) {
            int b = d[p] & 0xff;
            if (b == 0x21 && p + 1 < d.length) {
                if ((d[p + 1] & 0xff) == 0xF9 && p + 5 < d.length) {
                    total += ((d[p + 4] & 0xff) | (d[p + 5] & 0xff) << 8) * 10;
                }
                p += 2;
                p = skipBlocks(d, p);
            } else if (b == 0x2C && p + 9 < d.length) {
                int flags = d[p + 9] & 0xff;
                p += 10;
                if ((flags & 0x80) != 0) {
                    p += 3 << ((flags & 7) + 1);
                }
                p = skipBlocks(d, p + 1);
            } else {
                break;
            }
        }
        return total;
    }

    private static int skipBlocks(byte[] d, int p) {
        while (p < d.length && d[p] != 0) {
            p += (d[p] & 0xff) + 1;
        }
        return p + 1;
    }
}
