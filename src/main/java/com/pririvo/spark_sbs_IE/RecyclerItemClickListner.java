/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks without consuming them.
 * Every intercepted event is fed to a GestureDetector. A completed single tap reports the child
 * under the event to onItemClick, and a long press detected by the detector reports the child
 * under the finger to onItemLongClick.
 */
package com.pririvo.spark_sbs_IE;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListner implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListner(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report true for the tap-up
                // event, which is what triggers onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View lChild = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // The child is looked up at the long-press coordinates; a press on empty space
                // reports nothing.
                if (lChild != null)
                    mListener.onItemLongClick(lChild, recyclerView.getChildAdapterPosition(lChild));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View lChild = view.findChildViewUnder(e.getX(), e.getY());
        // The position can be RecyclerView.NO_POSITION (-1) when the child has no adapter position
        // at that moment.
        if (mGestureDetector.onTouchEvent(e) && lChild != null)
            mListener.onItemClick(lChild, view.getChildAdapterPosition(lChild));
        // Always false, so the RecyclerView keeps the gesture and scrolling and child clicks still
        // work.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
