// Stand-in for a tooltip library: a popup with a text, its colours and size, shown below an
// anchor view.
package com.a;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class f {

    private final PopupWindow popup;

    private f(PopupWindow popup) {
        this.popup = popup;
    }

    /** Dismiss. */
    public void c() {
        popup.dismiss();
    }

    public static class a_2 {

        private final View anchor;
        private int backgroundColor = Color.BLACK;
        private int textColor = Color.WHITE;
        private float textSize = 14f;
        private String text = "";

        public a_2(View anchor) {
            this.anchor = anchor;
        }

        /** Set background colour. */
        public a_2 a(int color) {
            backgroundColor = color;
            return this;
        }

        /** Set text colour. */
        public a_2 b(int color) {
            textColor = color;
            return this;
        }

        /** Set text size, in sp. */
        public a_2 a(float size) {
            textSize = size;
            return this;
        }

        /** Set text. */
        public a_2 a(String value) {
            text = value;
            return this;
        }

        /** Show below the anchor, if the anchor is in a window. */
        public f b() {
            TextView view = new TextView(anchor.getContext());
            view.setText(text);
            view.setTextColor(textColor);
            view.setTextSize(textSize);
            view.setBackgroundColor(backgroundColor);
            PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (anchor.getWindowToken() != null) {
                popup.showAsDropDown(anchor);
            }
            return new f(popup);
        }
    }
}
