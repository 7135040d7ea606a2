/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.jni.ajx3.platform.ackor;

import com.autonavi.minimap.ajx3.sdk.AjxDelegate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The engine's script bundle files, read from the app's assets ("path://" names an asset). */
public class AjxFileInfo {

    public static byte[] getFileDataByPath(String path) {
        String asset = path.startsWith("path://") ? path.substring("path://".length()) : path;
        try (InputStream in = AjxDelegate.getInstance().getContext().getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
