package ui.touch;

import android.view.MotionEvent;

/**
 * Pairs touch callbacks with a settable ContactsXmlHandler held by the implementer.
 */
public interface TouchListener {
    void onTouchStart();
    void onTouchEnd();
    boolean onTouchEvent(MotionEvent motionEvent);
    ContactsXmlHandler getTouchHandler();
    void setTouchHandler(ContactsXmlHandler touchHandler);
}
