/*
 * Decides whether device storage is too low. It first compares usable space on the data partition
 * with a threshold and, only when that check passes, tries to write a small probe file. The
 * singleton computes the result once at creation and caches it in lowSpace until refreshLowSpace
 * runs. checkAndWarn reads that cached value to open the warning screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.valdevia.activity.DataFreeLowActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 判断手机剩余存储空间是否足够
 */
public class LowSpaceChecker {
    /**
     * Created lazily by getInstance, and the Context from the first call decides the initial
     * result.
     */
    public static LowSpaceChecker instance;
    public boolean lowSpace;

    public LowSpaceChecker(Context context) {
        lowSpace = checkLowSpace(context);
    }

    /**
     * 判断磁盘可用空间是否不足
     *
     * @return true 表示空间不足
     */
    public static boolean checkLowSpace(Context context) {
        // 50M
        boolean belowLimit = Environment.getDataDirectory().getUsableSpace()
                < 1024 * 50 * 1024;
        // The threshold is 50 MiB (52,428,800 bytes), and the write test runs only when usable
        // space is at or above it.
        if (belowLimit) {
            return true;
        } else {
            return isDiskFull(context);
        }
    }

    /**
     * 通过写入测试文件判断存储空间是否已满
     *
     * @param context
     * @return true：存储空间满了, false : 存储空间没有满
     *
     */
    public static boolean isDiskFull(Context context) {
        boolean full = false;
        // The probe file lives in app-internal storage and is deleted after every check, whatever
        // the outcome.
        File file = new File(context.getFilesDir(), "checkNoSpace.txt");
        BufferedOutputStream bos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file, false));
            // Writes 1 KiB of zeros, and flush forces the write so a full disk fails here rather
            // than at close.
            bos.write(new byte[1024]);
            bos.flush();
        } catch (Throwable e) {
            e.printStackTrace();
            String txt = e.toString();
            // Only an error whose text names the no-space condition counts as full; any other
            // error, such as a permission failure, reports not full.
            if (txt.contains("No space left on device")) {
                full = true;
            }
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        try {
            file.delete();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return full;
    }

    /**
     * 磁盘空间不足时，展示手机空间不足界面
     */
    public static boolean checkAndWarn(Activity act) {
        // Uses the cached result, so space freed or used since the last refresh is not seen.
        if (LowSpaceChecker.getInstance(act).isLowSpace()) {

            showLowSpacePage(act);
            return true;
        } else {
            return false;
        }
    }


    /**
     * 显示存储空间不足页面
     */
    public static void showLowSpacePage(Activity act) {
        try {
            Intent intent = new Intent(act, DataFreeLowActivity.class);
            act.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Later calls ignore their context and return the first instance.
     */
    public static LowSpaceChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (LowSpaceChecker.class) {
                if (instance == null) {
                    instance = new LowSpaceChecker(context);
                }
            }
        }
        return instance;
    }

    /**
     * 判断空间是否不足
     *
     * @return true 磁盘空间不足
     */
    public boolean isLowSpace() {
        return lowSpace;
    }

    /**
     * 重新检测空间是否不足
     *
     * @return true 磁盘空间不足
     */
    public boolean refreshLowSpace(Context context) {
        // Recomputes with both checks and updates the cached value that isLowSpace and
        // checkAndWarn read.
        lowSpace = checkLowSpace(context);
        return lowSpace;
    }

    /**
     * 判断可用空间是否小于指定大小
     *
     * @param limitSize 指定要判断的空间大小, 单位 byte
     *
     * @return true 磁盘空间不足 false 磁盘空间足
     */
    public boolean isLowSpaceFor(Context context, int limitSize) {
        // limitSize is an int, so at most about 2 GiB can be tested, and the result is not stored
        // in lowSpace.
        boolean belowLimit = Environment.getDataDirectory().getUsableSpace() < limitSize;

        if (belowLimit) {
            return true;
        } else {
            return isDiskFull(context);
        }
    }

}
