// Stand-in (stubs/android) for com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener of
// JazzyListView (twotoasters, not served here): a RecyclerView scroll listener that animates the items coming
// into view while scrolling. Effect 0 (STANDARD) animates nothing; any other effect plays JazzyListView's TILT
// effect (10): the item grows from 0.7, slides in from the scroll side and fades in.
package com.twotoasters.jazzylistview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks the range of adapter positions on screen from one onScrolled call to the next and
 * animates only children whose position falls outside the previous range. The first call only
 * records the range. With only-new-items on, each position animates at most once for the
 * listener's lifetime.
 */
public class JazzyRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private static final int DURATION = 600;
    private static final float INITIAL_SCALE_FACTOR = 0.7f;

    private int transitionEffect;
    private boolean onlyAnimateNewItems;
    private Set<Integer> alreadyAnimatedItems = new HashSet<>();
    private int firstVisible = -1;
    private int lastVisible = -1;

    public void setTransitionEffect(int transitionEffect) {
        this.transitionEffect = transitionEffect;
    }

    public void setShouldOnlyAnimateNewItems(boolean onlyAnimateNew) {
        this.onlyAnimateNewItems = onlyAnimateNew;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int first = Integer.MAX_VALUE;
        int last = -1;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View item = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(item);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            first = Math.min(first, position);
            last = Math.max(last, position);
            boolean comingIn = firstVisible != -1 && (position < firstVisible || position > lastVisible);
            if (comingIn && transitionEffect != 0
                    && (!onlyAnimateNewItems || alreadyAnimatedItems.add(position))) {
                animateItem(item, dy >= 0 ? 1 : -1);
            }
        }
        if (last != -1) {
            firstVisible = first;
            lastVisible = last;
        }
    }

    private void animateItem(View item, int scrollDirection) {
        item.setPivotX(item.getWidth() / 2);
        item.setPivotY(item.getHeight() / 2);
        item.setScaleX(INITIAL_SCALE_FACTOR);
        item.setScaleY(INITIAL_SCALE_FACTOR);
        item.setTranslationY(item.getHeight() / 2 * scrollDirection);
        item.setAlpha(0);
        item.animate().setDuration(DURATION).translationY(0).scaleX(1).scaleY(1).alpha(1);
    }
}
