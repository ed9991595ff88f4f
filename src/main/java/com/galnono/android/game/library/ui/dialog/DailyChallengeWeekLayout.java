/*
 * A row of seven day cells. getDateItems collects them by the ids item1 to item7 in that order, so
 * index 0 is item1, and it builds a fresh list on every call.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.core.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class DailyChallengeWeekLayout extends LinearLayout {
    public DailyChallengeWeekLayout(Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
    }

    /**
     * A missing id leaves null in that slot; the list always has seven entries.
     */
    public List<DailyChallengDateItemLayout> getDateItems() {
        List<DailyChallengDateItemLayout> items = new ArrayList<>();
        items.add(findViewById(ViewIds.item1));
        items.add(findViewById(ViewIds.item2));
        items.add(findViewById(ViewIds.item3));
        items.add(findViewById(ViewIds.item4));
        items.add(findViewById(ViewIds.item5));
        items.add(findViewById(ViewIds.item6));
        items.add(findViewById(ViewIds.item7));
        return items;
    }
}
