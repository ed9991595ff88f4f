package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.StringIds;

import app.reversi.AppUtils;
import utils.ResUtils;

public class VersionUpdateDialog extends MessageDialog {
        public static final int defaultMode = 0;

        /**
         * The store intent is pinned to the Play Store package; without Play, marketUrl opens
         * through a chooser instead. canSkip must not be null.
         */
        public VersionUpdateDialog(final Context context, String info, final Boolean canSkip, final String codecanyonUrl, final String marketUrl) {
                super(context, ResUtils.getString(StringIds.lib_hint), info);
                setCancelable(false);

                setPositiveButton(StringIds.lib_upgrade, v -> {
                    try {
                        String url = codecanyonUrl;
                        String pkg = "com.android.vending";
                        // Without Google Play, open the other link through a chooser
                        if (!AppUtils.isGooglePlayInstalled(context)) {
                                url = marketUrl;
                                pkg = null;
                        }

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));

                            if (pkg != null) {
                                    intent.setPackage(pkg);
                                    context.startActivity(intent);
                            } else {
                                    context.startActivity(Intent.createChooser(intent, ResUtils.getString(StringIds.lib_open)));
                            }
                    } catch (Exception e) {
                            e.printStackTrace();
                    }

                    // With canSkip the upgrade button also closes the dialog and a skip button is
                    // added; otherwise the dialog stays open after the store opens.
                    if (canSkip) {
                            dismiss();
                    }
            });

                if (canSkip) {
                    setNegativeButton(StringIds.lib_skip, v -> dismiss());
            }
        }


        @Override
        public void show() {
            super.show();
        }


    /**
     * Variant that launches an installed game; a missing package gives a null intent, whose
     * exception is caught and logged.
     */
    public VersionUpdateDialog(final Context context, String info, String gamePackageName) {
        super(context, ResUtils.getString(StringIds.lib_hint), info);
        setCancelable(false);

        setPositiveButton(StringIds.lib_open, v -> {
            try {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(gamePackageName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
