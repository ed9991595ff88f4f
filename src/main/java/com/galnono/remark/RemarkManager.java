/*
 * A lazily created singleton that forwards review calls to a RemarkProxy. It builds a PlayRemark
 * through its no-argument constructor by reflection, or a RemarkDummyProxy if that throws. Callers
 * should use getInstance, then checkReady, and then remark once the listener's onReady has fired.
 */
package com.galnono.remark;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Constructor;

public class RemarkManager {

    private static RemarkManager instance;
    private RemarkProxy mRemarkProxy;

    public static RemarkManager getInstance() {
        if(instance == null) {
            instance = new RemarkManager();
        }
        return instance;
    }

    private RemarkManager() {
        try {
            Constructor<PlayRemark> constructor = PlayRemark.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Any exception here leaves mRemarkProxy null, which selects the fallback below.
            mRemarkProxy = (PlayRemark) constructor.newInstance();
        } catch (Exception e) {
            // falls back to the dummy proxy below
        }

        if (mRemarkProxy == null) {
            mRemarkProxy = new RemarkDummyProxy();
        }
    }

    public void checkReady(Context context) {
        // The constructor assigns a proxy on both paths, so this guard does not trigger in the
        // shown code.
        if (mRemarkProxy == null) return;
        mRemarkProxy.checkReady(context);
    }

    public void remark(Activity activity) {
        if (mRemarkProxy == null) return;
        mRemarkProxy.remark(activity);
    }

    public void setRemarListener(RemarkListener listener) {
        if (mRemarkProxy == null) return;
        mRemarkProxy.setRemarkListener(listener);
    }

}
