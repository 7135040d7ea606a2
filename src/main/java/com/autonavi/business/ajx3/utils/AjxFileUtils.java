package com.autonavi.business.ajx3.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.context.IAjxContext;

/** Files a script names: a file path ("/..." or "file://...") or a file of the script bundle. */
public class AjxFileUtils {

    /** The image at the path, or null when there is none or it is no image. */
    public static Bitmap getImage(IAjxContext context, String path) {
        if (path.startsWith("file://")) {
            return BitmapFactory.decodeFile(path.substring("file://".length()));
        }
        if (path.startsWith("/")) {
            return BitmapFactory.decodeFile(path);
        }
        byte[] data = AjxFileInfo.getFileDataByPath(path);
        return data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
