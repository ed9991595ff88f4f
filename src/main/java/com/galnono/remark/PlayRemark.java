/*
 * Runs the in-app review flow in two steps. checkReady creates the manager, requests review info
 * asynchronously, stores it on success and calls the listener's onReady. remark later launches the
 * flow with the stored info and calls onComplete when that task finishes. Both the manager and the
 * info are set only by checkReady, so remark does nothing until a checkReady request has
 * succeeded.
 */
package com.galnono.remark;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ad.clickguard.AdLog;

import review.ReviewInfo;
import review.ReviewManager;
import review.ReviewManagerFactory;

public class PlayRemark implements RemarkProxy {

    private final static String TAG = "PlayRemark";
    private ReviewManager mReviewManager;
    private ReviewInfo mReviewInfo;

    private RemarkListener mListener;

    @Override
    public void checkReady(Context context) {
        mReviewManager = ReviewManagerFactory.create(context);
        AdLog.logError(TAG, "to check ready");
        Task<ReviewInfo> request = mReviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // A later checkReady replaces this, and a failed one clears it, which makes
                    // remark return early.
                    mReviewInfo = task.getResult();
                    if (mListener != null)
                        mListener.onReady();
                } else {
                    mReviewInfo = null;
                }
            }
        });
    }

    @Override
    public void remark(Activity activity) {
        AdLog.logError(TAG, "to remark");
        // Uses the review info the last checkReady left; does nothing if the request failed or
        // has not finished.
        if (mReviewInfo == null)
            return;
        Task<Void> flow = mReviewManager.launchReviewFlow(activity, mReviewInfo);
        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Runs whether the flow succeeded or not.
                if (mListener != null)
                    mListener.onComplete();
            }
        });
    }

    @Override
    public void setRemarkListener(RemarkListener listener) {
        // A listener set after the request has finished does not receive onReady.
        mListener = listener;
    }
}
