/*
 * A plain Dialog with no content of its own. setCompleteCallBack stores the callback, and nothing
 * in this class ever invokes it.
 */
package photo.slideshow.musicc.sticker.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog for the text of a bubble, with the callback that takes the finished text and the bubble
 * it belongs to. The app only creates it and sets the callback; nothing shows it.
 */
public class BubbleInputDialog extends Dialog {

    /**
     * Null until setCompleteCallBack runs; a later call replaces it.
     */
    private CompleteCallBack completeCallBack;

    public interface CompleteCallBack {
        void onComplete(View view, String text);
    }

    public BubbleInputDialog(Context context) {
        super(context);
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }
}
