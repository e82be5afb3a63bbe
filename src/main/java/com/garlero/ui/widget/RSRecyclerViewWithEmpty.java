/*
 * A RecyclerView that keeps a separate empty-state view in step with its adapter, showing it when
 * there are no items and hiding it otherwise. setAdapter moves one observer from the old adapter
 * to the new one, so item insertions, removals and full changes re-run the same check;
 * setEmptyView and setVisibility re-run it too.
 */
package com.garlero.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RSRecyclerViewWithEmpty extends RecyclerView {
    public final String TAG = getClass().getSimpleName();

    @Nullable
    private View m_emptyView;

    /**
     * Only the three callbacks that can change the item count are overridden; range updates and
     * moves leave the count as it was.
     */
    private final RecyclerView.AdapterDataObserver m_dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            displayEmptyViewIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            displayEmptyViewIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            displayEmptyViewIfEmpty();
        }
    };

    public RSRecyclerViewWithEmpty(Context context) {
        super(context);
    }

    public RSRecyclerViewWithEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RSRecyclerViewWithEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing while the empty view or the adapter is null, so the empty view keeps its last
     * visibility; a count of 0 shows it, a count of 3 hides it.
     */
    private void displayEmptyViewIfEmpty() {
        if (null != m_emptyView && null != getAdapter()) {
            if (0 < getAdapter().getItemCount()) {
                m_emptyView.setVisibility(GONE);
            } else {
                m_emptyView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Read before super.setAdapter replaces it, so the observer is detached from the adapter
        // it was actually registered on.
        final Adapter oldAdapter = getAdapter();

        if (null != oldAdapter) {
            oldAdapter.unregisterAdapterDataObserver(m_dataObserver);
        }

        super.setAdapter(adapter);

        if (null != adapter) {
            adapter.registerAdapterDataObserver(m_dataObserver);
        }

        displayEmptyViewIfEmpty();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Hiding or making invisible the list also removes the empty view; any other value falls
        // through to the item-count check.
        if ((null != m_emptyView)
                && (GONE == visibility || INVISIBLE == visibility)) {
            m_emptyView.setVisibility(GONE);
        } else {
            displayEmptyViewIfEmpty();
        }
    }

    public void setEmptyView(@Nullable View emptyView) {
        m_emptyView = emptyView;
        displayEmptyViewIfEmpty();
    }
}
