/*
 * A VideoView that resizes itself inside a FrameLayout or RelativeLayout parent so the video
 * covers the whole parent. fitParentLayout resets it to fill the parent with no margins. After
 * each size change, it sets negative margins that grow it past the parent's edges in the direction
 * where it falls short. The parent must be one of those two layout types, or neither method
 * changes the layout.
 */
package com.galnono.android.game.library.background;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import utils.DeviceProfile;

public class BGVideoView extends VideoView {
    public BGVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Clears any margins set earlier by onSizeChanged, so a new video is measured against the bare
     * parent size. Other parent types are left unchanged.
     */
    public void fitParentLayout() {
        View parent = (View) getParent();
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            setLayoutParams(params);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            setLayoutParams(params);
        }

    }

    @Override
    public void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the parent's width and height are read after the current layout pass, not
        // while sizes are still changing.
        post(new Runnable() {
            @Override
            public void run () {
                View parent = (View) getParent();
                int parentW = parent.getWidth();
                int parentH = parent.getHeight();

                // When the view already matches its parent, nothing changes, so this also ends the
                // loop: the new margins trigger another size change, which finds the sizes equal
                // or fitting.
                if (parentW != w || parentH != h) {
                    // The height target includes the system bar, and the width scales with it.
                    // Example: parent 1080x1920, view 1080x608, bar 100: extendH = 2020, extendW =
                    // 1080*2020/608 = 3588, x = -(3588-1080)/2 = -1254, y = -50.
                    if (h < parentH) {
                        // video is shorter than screen, extend height
                        int extendH = (parentH + DeviceProfile.getSystemBarHeight(getContext()));
                        // fit height to full screen
                        int extendW = w * extendH / h;
                        // Equal negative margins on both sides keep the enlarged video centred.
                        // Half the excess width hangs off each edge.
                        int x = -(extendW - parentW) / 2;
                        // Half the bar height is pushed off the top and half off the bottom.
                        int y = - DeviceProfile.getSystemBarHeight(getContext()) / 2;

                        if (parent instanceof FrameLayout) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            params.setMargins(x, y, x, y);
                            setLayoutParams(params);
                        } else if (parent instanceof RelativeLayout) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            params.setMargins(x, y, x, y);
                            setLayoutParams(params);
                        }
                    } else if (w < parentW) {
                        // fit width to full screen
                        int extendH = h * parentW / w;
                        // Width is already full, so only the height is enlarged and split evenly.
                        // Example: parent 1080x1920, view 900x1920: extendH = 1920*1080/900 =
                        // 2304, y = -(2304-1920)/2 = -192.
                        int y = - (extendH - parentH) / 2;
                        if (parent instanceof FrameLayout) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            params.setMargins(0, y, 0, y);
                            setLayoutParams(params);
                        } else if (parent instanceof RelativeLayout) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            params.setMargins(0, y, 0, y);
                            setLayoutParams(params);
                        }
                    }
                }
            }
        });

    }
}
