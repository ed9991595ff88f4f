/*
 * Shows toasts from any thread with a context stored by init, posting to the UI thread when needed
 * and swallowing any error.
 */
package ad.clickguard;

import android.content.Context;
import android.widget.Toast;

import com.galnono.AdUtils;

public abstract class AdToast {
	public static Context appContext = null;
	public static boolean toastEnabled = false;

	public static Context getContext() {
		return appContext;
	}

	/**
	 * Also reads the toast flag from AdPreference, so AdPreference.init must already have run.
	 */
	public static void init(Context context) {
		appContext = context;
		toastEnabled = AdPreference.getInstance().isAdToast();
	}

	public static void showToastResource(int resId, int stayTime) {
		try {
			CharSequence msg = appContext.getText(resId);
			showToast(msg, stayTime);
		} catch (Throwable e) { }
	}

	/**
	 * Off the UI thread the toast is posted, and getContext is read when the post runs.
	 */
	public static void showToast(CharSequence msg, int stayTime) {
		try {
			if (!AdUtils.isUiThread()) {
				AdUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Toast.makeText(getContext(), msg, stayTime).show();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				Toast.makeText(appContext, msg, stayTime).show();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
