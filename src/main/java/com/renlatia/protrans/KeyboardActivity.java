package com.renlatia.protrans;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

// Tells a screen when the soft keyboard opens or closes, from the height of its root layout
public class KeyboardActivity extends Activity {

    private ViewGroup rootLayout;

    private final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(visible);
            int keyboardHeight = rootLayout.getRootView().getHeight() - visible.bottom;
            // a keyboard takes more than a sixth of the screen; less is a navigation bar
            if (keyboardHeight > rootLayout.getRootView().getHeight() / 6) {
                onShowKeyboard(keyboardHeight);
            } else {
                onHideKeyboard();
            }
        }
    };

    protected void onShowKeyboard(int keyboardHeight) {
    }

    protected void onHideKeyboard() {
    }

    protected void attachKeyboardListeners() {
        rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rootLayout != null) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }
}
