/*
 * Shows a version update dialog at most once per activity, driven by a remote JSON string stored
 * under Ad_Version_Control. showVersionUpdate gates on the activity, parses the rules, picks a
 * localized message and builds one of two dialog variants through reflection. resetVersionControl
 * clears the remembered activity so a later activity can pass the gate. lastActivityHash is the
 * state the two methods share.
 */
package ad.clickguard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galnono.AdUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Locale;

import remote.config.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdVersionController {

    /**
     * Hash code of the activity that last passed the gate, with -1 meaning none; the gate only
     * treats a positive value as set.
     */
    public static int lastActivityHash = -1;



    /**
     * Once a hash is stored, other activities are turned away until resetVersionControl is called
     * with that hash, while the same activity may pass again. Nothing is shown unless
     * RequireUpdate is 1 and Version exceeds the installed version code.
     */
    public static void showVersionUpdate(Activity activity) {
        if (activity != null) {
            if (lastActivityHash > 0 && lastActivityHash != activity.hashCode()) {
                AdLog.logError("AdVersionController", "not the first activity pass");
                return;
            }
        }
        lastActivityHash = activity.hashCode();

        String r = PreferenceStore.getInstance().getString("Ad_Version_Control");
        if (TextUtils.isEmpty(r)) return;
        try {
            JSONObject json = new JSONObject(r);
            int curVersion = AdUtils.getVersionCode(activity.getPackageManager(), activity.getPackageName());
            String marketUrl = json.optString("MarketUrl", "");
            String httpUrl = json.optString("HttpUrl", "");
            // CanSkip defaults to 1, so the dialog is skippable unless the config sets another
            // value, and a missing Version equals curVersion and so stops at the version check.
            boolean canSkip = json.optInt("CanSkip", 1) == 1;
            boolean requireUpdate = json.optInt("RequireUpdate", 0) == 1;
            int newVersion = json.optInt("Version", curVersion);
            String packageName = json.optString("PackageName", "");
            if (!requireUpdate)
                return;

            if (newVersion <= curVersion)
                return;

            String message = null;
            if (json.has("UpdateMessage")) {
                JSONObject updateMessage = json.getJSONObject("UpdateMessage");
                String lang = Locale.getDefault().getLanguage();
                String country = Locale.getDefault().getCountry();
                // The message falls back from language_country, e.g. pt_BR, to the language alone,
                // e.g. pt, then to en. A missing en entry throws JSONException, which is caught,
                // so nothing is shown.
                String key = lang + "_" + country;
                if (updateMessage.has(key)) {
                    message = updateMessage.getString(key);
                } else if (updateMessage.has(lang)) {
                    message = updateMessage.getString(lang);
                } else {
                    message = updateMessage.getString("en");
                }
            }

            if (message == null) {
                AdLog.logError("AdVersionController", "invalid empty message");
                return;
            }

            // At least one of the two URLs must be present before any dialog is built.
            if (TextUtils.isEmpty(marketUrl) && TextUtils.isEmpty(httpUrl)) {
                AdLog.logError("AdVersionController", "invalid empty url");
                return;
            }

            Object dlg = null;
            Class<?> dialogClass = Class.forName("com.galnono.android.game.library.ui.dialog.VersionUpdateDialog");
            // The dialog constructors and show() are not public, so they are reached by reflection
            if (!TextUtils.isEmpty(packageName) && !packageName.equals(activity.getPackageName()) && AdUtils.installed(activity, packageName)) {
                if (canSkip)
                    return;
                Constructor<?>  constructor = dialogClass.getDeclaredConstructor(Context.class, String.class, String.class);
                constructor.setAccessible(true);
                dlg = constructor.newInstance(activity, message, packageName);
            } else {
                // getDeclaredConstructor needs an exact parameter match, so Boolean.class must
                // match the declared type, and newInstance boxes canSkip to fit it.
                Constructor<?>  constructor = dialogClass.getDeclaredConstructor(Context.class, String.class, Boolean.class, String.class, String.class);
                constructor.setAccessible(true);
                dlg = constructor.newInstance(activity, message, canSkip, marketUrl, httpUrl);
            }

            Method functionShow = dialogClass.getDeclaredMethod("show");
            functionShow.setAccessible(true);
            functionShow.invoke(dlg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only the hash stored by the gate clears it; any other hash is ignored and leaves the gate
     * closed.
     */
    public static void resetVersionControl(int activityHashCode) {
        if (activityHashCode == lastActivityHash) {
            lastActivityHash = -1;
            AdLog.logError("AdVersionController", "reset verion control");
        }
    }





}
