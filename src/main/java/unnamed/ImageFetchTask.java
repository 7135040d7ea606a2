package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.autonavi.amap.app.AMapAppGlobal;

public abstract class ImageFetchTask extends AsyncTask<String, Void, Boolean> {

	public abstract void onBitmapSaved(Boolean saved);

	@Override
	public final Boolean doInBackground(String... urls) {
		boolean flag = false;
		try {
			// Only the first argument is used.
			String url = urls[0];
			if (TextUtils.isEmpty(url))
				return Boolean.valueOf(false);
			Bitmap bitmap = null;
			// A URL with any other scheme leaves bitmap null, so the task reports false.
			if (url.startsWith("http")) {
				byte[] bytes = ImageUtils.downloadBytes(url);
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} else if (url.startsWith("file://")) {
				// keeps the leading slash of the path
				bitmap = BitmapFactory.decodeFile(url.substring(6));
			}
			if (bitmap == null)
				return Boolean.valueOf(false);
			flag = ImageUtils.saveBitmap(AMapAppGlobal.getApplication(), bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception, including a failed download or decode, leaves the flag false.
		return flag;
	}

	@Override
	public final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		onBitmapSaved(result);
	}
}
