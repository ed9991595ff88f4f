/*
 * Message dialog titled with the library hint string, whose confirm button dismisses it, and which
 * appears only after a quick run of tick() calls. A Handler bound to the constructing thread's
 * looper clears the counter through tickTask once 500 ms pass without a tick.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import app.core.StringIds;

import utils.ResUtils;

public class HintDialog extends MessageDialog {

    public Handler handler = new Handler();
    public int targetCount;
    public int count;

    public final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            count = 0;
        }
    };

    public HintDialog(Context context, String message) {
        // Defaults to five consecutive ticks.
        this(context, 5, message);
    }

    // Shows the dialog once tick() has been called targetCount times, each within 500 ms of the previous one.
    public void tick() {
        // Cancelling the pending reset before counting keeps the streak alive; the reset is
        // re-armed at the end, so it always fires 500 ms after the latest tick.
        handler.removeCallbacks(tickTask);
        count++;
        if (count >= targetCount) {
            // Once shown, back presses and outside taps no longer close it; only the confirm
            // button does.
            setCancelable(false);
            show();
            count = 0;
        }
        handler.postDelayed(tickTask, 500);
    }

    public HintDialog(Context context, int count, String message) {
        super(context, ResUtils.getString(StringIds.lib_hint), message);
        setPositiveButton(StringIds.lib_button_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        this.targetCount = count;
    }
}
