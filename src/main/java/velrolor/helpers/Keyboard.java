package velrolor.helpers;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * An on-screen numpad. Its keys are the views inside it tagged "0" to "9" and "del"; a click on
 * one sends a key down event (KEYCODE_0 to KEYCODE_9, or KEYCODE_DEL) to the listener.
 */
public class Keyboard {

    public static void init(View numpad, View.OnKeyListener listener) {
        Object tag = numpad.getTag();
        if (tag != null) {
            String key = tag.toString();
            if (key.length() == 1 && key.charAt(0) >= '0' && key.charAt(0) <= '9')
                setKey(numpad, KeyEvent.KEYCODE_0 + (key.charAt(0) - '0'), listener);
            else if (key.equals("del"))
                setKey(numpad, KeyEvent.KEYCODE_DEL, listener);
        }

        if (numpad instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) numpad;
            for (int i = 0; i < group.getChildCount(); i++)
                init(group.getChildAt(i), listener);
        }
    }

    private static void setKey(View key, final int keyCode, final View.OnKeyListener listener) {
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onKey(view, keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            }
        });
    }
}
