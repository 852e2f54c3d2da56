/*
 * Shows the caller's text, kept in raw, with '\n' inserted wherever the next character would pass
 * the width inside the padding. setText and onSizeChanged both split again from raw, and the
 * splitting flag marks the view's own setText so that call neither replaces raw nor splits again.
 */
package com.brideno.sdk.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that breaks its text by character, so each line fills the view's width instead of
 * wrapping at word boundaries.
 */
public class AutoSplitTextView extends TextView {

    private CharSequence raw;
    private boolean splitting;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!splitting) {
            raw = text;
        }
        super.setText(text, type);
        // Before the first layout the width is 0, so onSizeChanged does the split instead.
        if (!splitting && getWidth() > 0) {
            split();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        split();
    }

    // Rebuilds the text from raw with '\n' wherever the next character would overflow the line.
    private void split() {
        int avail = getWidth() - getPaddingLeft() - getPaddingRight();
        if (raw == null || avail <= 0) {
            return;
        }
        String text = raw.toString();
        Paint paint = getPaint();
        StringBuilder sb = new StringBuilder();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                start = i + 1;
            } else if (i > start && paint.measureText(text, start, i + 1) > avail) {
                sb.append('\n');
                start = i;
            }
            sb.append(c);
        }
        // Skipping an unchanged result avoids another setText and layout pass.
        if (!sb.toString().equals(getText().toString())) {
            splitting = true;
            setText(sb);
            splitting = false;
        }
    }
}
