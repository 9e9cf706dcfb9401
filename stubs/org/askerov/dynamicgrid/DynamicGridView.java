// Stand-in for DynamicGrid: a grid whose items are dragged to new positions while in edit mode.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class DynamicGridView extends GridView {
    private boolean editMode;
    /** The position of the item under the finger while dragging, or INVALID_POSITION. */
    private int dragPosition = INVALID_POSITION;
    private OnDragListener onDragListener;
    private OnDropListener onDropListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        onDropListener = listener;
    }

    /** Enters edit mode and starts dragging the item at position (the finger that long-pressed it is still down). */
    public void startEditMode(int position) {
        editMode = true;
        dragPosition = position;
        if (onDragListener != null) {
            onDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editMode || dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Reorders as soon as the finger is over another item, with no floating copy of
                // the dragged cell and no animation, unlike the library, which draws the dragged
                // cell under the finger.
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target != INVALID_POSITION && target != dragPosition) {
                    ((BaseDynamicGridAdapter) getAdapter()).reorderItems(dragPosition, target);
                    if (onDragListener != null) {
                        onDragListener.onDragPositionsChanged(dragPosition, target);
                    }
                    dragPosition = target;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                if (onDropListener != null) {
                    onDropListener.onActionDrop();
                }
                break;
        }
        return true;
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }
}
