/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.h;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** The saved ads' format: text, gzipped, then Base64. */
public class d {

    public static String b(String gzBase64) throws com.purplebrain.adbuddiz.sdk.b.d {
        try (GZIPInputStream in = new GZIPInputStream(
                new ByteArrayInputStream(Base64.decode(gzBase64, Base64.DEFAULT)))) {
            return q.a(in);
        } catch (IOException | IllegalArgumentException e) {
            throw new com.purplebrain.adbuddiz.sdk.b.d();
        }
    }

    public static String c(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }
}
