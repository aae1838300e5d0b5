/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk.h;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The SDK's private files. */
public class q {

    /** The file's text, or null when it is absent or unreadable. */
    public static String a(Context context, String name) {
        try (InputStream in = context.openFileInput(name)) {
            return a(in);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            s.a("Cannot read " + name, e);
            return null;
        }
    }

    /** All of the stream's text. */
    static String a(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void a(Context context, String name, String text) {
        try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            s.a("Cannot write " + name, e);
        }
    }
}
