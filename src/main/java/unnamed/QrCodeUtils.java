package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QrCodeUtils {

    /**
     * Removes plain files directly inside the directory and leaves subdirectories in place. If the
     * path is a regular file, that file is deleted instead. getOrCreateDir runs first, so a
     * missing directory is created before it is cleared.
     */
    public static void clearDirectory(String dirName) {
        String bitMapPath = getOrCreateDir( dirName);
        File file = new File(bitMapPath);

        if (file.exists()) {
            if (!file.isDirectory()) {
                file.delete();
                return;
            }

            // 若为目录，删除目录下的文件
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    if (f != null && f.exists() && f.isFile()) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Throws IllegalArgumentException for null or empty content. qrcodeDir is cleared on every
     * call, so files from earlier calls are deleted and only the newest one remains.
     */
    public static String createQrCodeFile(String content, int width) {
        if (TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException("ModuleCommonUtils.createQrCode()中,ajx传的content值为空");
        }
        final String CACHE_DIR = "qrcodeDir";
        clearDirectory( CACHE_DIR);
        String bitMapPath = getOrCreateDir(CACHE_DIR);
        bitMapPath += File.separator + "qrcode_" + UUID.randomUUID() + ".jpg";

        return writeQrCodeImage(content, width, bitMapPath);
    }

    /**
     * 生成缓存在本地的二维码
     * @param content 二维码内容
     * @param width 图片大小
     * @param retain 是否保留之前的二维码图片
     */
    public static String createCachedQrCode(String content, int width, boolean retain) {
        if (!retain) {
            clearDirectory("qrcode_cache");
        }
        String bitMapPath = getOrCreateDir("qrcode_cache")
                + File.separator
                + "qrcode_" + UUID.randomUUID() + ".jpg";

        return writeQrCodeImage(content, width, bitMapPath);
    }

    /**
     * Copies only the bounding box of set modules, so the quiet-zone border is dropped. rec holds
     * left, top, width and height.
     */
    public static BitMatrix cropMatrix(BitMatrix original) {
        int[] rec = original.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        // Column i, row j of the result is read from column i plus the left offset, row j plus the
        // top offset, of the original.
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (original.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }

    /**
     * mkdirs also creates missing parent directories, and the absolute path is returned whether or
     * not creation succeeded.
     */
    public static String getOrCreateDir(String dirName) {
        String desDirPath = StorageUtils.getRootPath() + File.separator + dirName;

        File desDir = new File(desDirPath);
        if (!desDir.exists() && !desDir.isDirectory()) {
            desDir.mkdirs();
        }

        return desDir.getAbsolutePath();
    }

    public static String writeQrCodeImage(String content, int width, String bitMapPath) {
        File bitMapFile = new File(bitMapPath);
        if (bitMapFile.exists()) {
            bitMapFile.delete();
        }

        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix matrix = null;

        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII content be encoded. MARGIN 1 asks for a one-module border, which
        // cropMatrix then removes.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");     //设置字符编码
        hints.put(EncodeHintType.MARGIN, 1);

        try {
            matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, width, hints);
        } catch (WriterException e) {
            // A WriterException is rethrown as IllegalArgumentException, with the original
            // exception kept as the cause.
            throw new IllegalArgumentException("QR code content cannot be encoded", e);
        }

        //去除二维码边框空白区域
        matrix = cropMatrix(matrix);
        // After cropping, width is the size of the enclosed area, so the saved image can be
        // smaller than the width the caller requested.
        width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Set modules become opaque black and the rest opaque white, stored row by row
                    // at index y * width + x.
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        // RGB_565 has no alpha channel, which is enough for this opaque two-colour image.
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.RGB_565);
        BitmapSaver.save(bitmap, bitMapPath);

        return "file://" + bitMapPath;
    }

}
