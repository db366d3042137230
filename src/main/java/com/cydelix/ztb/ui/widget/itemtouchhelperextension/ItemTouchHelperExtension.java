package com.cydelix.ztb.ui.widget.itemtouchhelperextension;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe-to-reveal for RecyclerView rows whose holders implement {@link Extension}. A row dragged
 * towards the start follows the finger (drawn by the callback) up to its action width; released
 * past half that width it stays open, so the action area under it can be tapped, otherwise it
 * closes. Touching another row, or the open row leaving the screen, closes it. The support
 * library's ItemTouchHelper cannot keep a row half open, so only its flag helpers are reused.
 */
public class ItemTouchHelperExtension implements RecyclerView.OnItemTouchListener,
        RecyclerView.OnChildAttachStateChangeListener {

    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private int mTouchSlop;
    /** The row under the finger, and the row left open. */
    private RecyclerView.ViewHolder mTouched;
    private RecyclerView.ViewHolder mOpened;
    private boolean mSwiping;
    private float mDownX;
    private float mDownY;
    private float mStartDx;
    private float mDx;

    public ItemTouchHelperExtension(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mTouchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addOnItemTouchListener(this);
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mSwiping = false;
                View child = rv.findChildViewUnder(mDownX, mDownY);
                mTouched = child == null ? null : rv.getChildViewHolder(child);
                if (mOpened != null && mOpened != mTouched) {
                    close();
                }
                mStartDx = mTouched != null && mTouched == mOpened ? -actionWidth(mTouched) : 0;
                mDx = mStartDx;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mDownX;
                if (!mSwiping && canSwipe(mTouched) && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                    mSwiping = true;
                    if (rv.getParent() != null) {
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
        }
        return mSwiping;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mTouched == null) {
            return;
        }
        float width = actionWidth(mTouched);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDx = Math.max(-width, Math.min(0, mStartDx + e.getX() - mDownX));
                mCallback.onChildDraw(rv, mTouched, mDx, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean open = mDx < -width / 2;
                mCallback.onChildDraw(rv, mTouched, open ? -width : 0, false);
                mOpened = open ? mTouched : null;
                mTouched = null;
                mSwiping = false;
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    /**
     * A recycled or removed row must not come back translated.
     */
    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (mOpened != null && mOpened.itemView == view) {
            close();
        }
    }

    private void close() {
        mCallback.onChildDraw(mRecyclerView, mOpened, 0, false);
        mOpened = null;
    }

    private boolean canSwipe(RecyclerView.ViewHolder holder) {
        if (holder == null || actionWidth(holder) <= 0) {
            return false;
        }
        int swipeFlags = mCallback.getMovementFlags(mRecyclerView, holder) >> 8;
        return (swipeFlags & (ItemTouchHelper.LEFT | ItemTouchHelper.START)) != 0;
    }

    private static float actionWidth(RecyclerView.ViewHolder holder) {
        return holder instanceof Extension ? ((Extension) holder).getActionWidth() : 0;
    }

    /**
     * Says which rows may swipe and draws a row at a given offset.
     */
    public abstract static class Callback {

        /**
         * Flags made with {@link #makeMovementFlags}; a swipe flag LEFT or START lets the row open.
         */
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        /**
         * Shows the row moved by dX (0 = closed, negative = towards the start); by default the
         * whole item view moves.
         */
        public void onChildDraw(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                                boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
        }
    }
}
