/*
 * Builds the whole code-entry widget in code: init lays out a row of four dot indicators and a
 * grid of clickable keys, and every key press then goes through onClick. onClick edits
 * passCodeText, the only mutable state, which holds zero to four digit characters. After each
 * accepted edit it redraws the dots and passes the new text to the listener. getPassCodeText reads
 * the same string, and setKeyTextColor relies on init having filled both view arrays, which both
 * constructors do.
 */
package com.lanlaza.product.mvoice.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlaza.product.mvoice.R;

/**
 * Four-digit code entry with its own keypad: a row of four dots, filled for each typed digit,
 * above keys 1-9, 0 and a backspace. No keyboard is used.
 */
public class PassCodeView extends LinearLayout implements View.OnClickListener {

    /**
     * Called after each accepted press with the whole current text, for example "12" after
     * pressing 1 and then 2. It is not called when a press is ignored: backspace on empty text, or
     * a digit when four are already typed.
     */
    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    private static final int CODE_LENGTH = 4;
    /**
     * onClick compares the clicked key's text with this label, so it also serves as the marker
     * that separates the backspace from the digits.
     */
    private static final String DELETE_KEY = "\u232b";

    private TextView[] dots = new TextView[CODE_LENGTH];
    /**
     * Twelve labels minus the one blank cell, which is a plain View and not stored, leave eleven
     * keys: ten digits and the backspace. setKeyTextColor walks every slot, so all eleven must be
     * filled.
     */
    private TextView[] keys = new TextView[11];
    private String passCodeText = "";
    private TextChangeListener textChangeListener;

    public PassCodeView(Context context) {
        super(context);
        init();
    }

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout dotRow = new LinearLayout(getContext());
        dotRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < CODE_LENGTH; i++) {
            dots[i] = new TextView(getContext());
            dots[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            dots[i].setPadding(dp(12), dp(8), dp(12), dp(8));
            dotRow.addView(dots[i]);
        }
        addView(dotRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Keys row by row; an empty label leaves a blank cell left of 0.
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE_KEY};
        int k = 0;
        LinearLayout row = null;
        for (int i = 0; i < labels.length; i++) {
            // Every third label starts a new row, which gives four rows: 1-3, 4-6, 7-9, then the
            // blank cell, 0 and the backspace.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Width 0 with weight 1 splits each row into three equal cells, so the blank cell
            // keeps 0 under 8.
            LayoutParams params = new LayoutParams(0, dp(64), 1);
            if (labels[i].isEmpty()) {
                row.addView(new View(getContext()), params);
                continue;
            }
            TextView key = new TextView(getContext());
            key.setText(labels[i]);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            key.setClickable(true);
            key.setFocusable(true);
            TypedValue background = new TypedValue();
            // Resolving the theme's selectableItemBackground gives each key the theme's own
            // pressed feedback.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
            key.setBackgroundResource(background.resourceId);
            if (DELETE_KEY.equals(labels[i])) {
                key.setContentDescription(getContext().getString(R.string.delete));
            }
            key.setOnClickListener(this);
            row.addView(key, params);
            // k advances only for real keys, so the blank cell leaves no gap in the array.
            keys[k++] = key;
        }

        // Draws the empty state, four hollow dots, before any key is pressed.
        showDots();
    }

    @Override
    public void onClick(View v) {
        // Every key shares this listener, and its label is the only way to tell which key was
        // pressed.
        String label = ((TextView) v).getText().toString();
        if (DELETE_KEY.equals(label)) {
            if (passCodeText.isEmpty()) {
                return;
            }
            passCodeText = passCodeText.substring(0, passCodeText.length() - 1);
        } else {
            // Digits past the fourth are ignored.
            if (passCodeText.length() == CODE_LENGTH) {
                return;
            }
            // Appends the digit as text, for example "12" + "3" gives "123".
            passCodeText = passCodeText + label;
        }
        showDots();
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(passCodeText);
        }
    }

    private void showDots() {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Positions below the current length are filled; with "12", dots 0 and 1 are filled
            // and dots 2 and 3 stay hollow.
            dots[i].setText(i < passCodeText.length() ? "\u25cf" : "\u25cb");
        }
    }

    private int dp(int value) {
        // Scales by screen density and truncates; 64 at density 2.625 gives 168 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * The blank cell is not in either array, so it keeps its own colour.
     */
    public void setKeyTextColor(int color) {
        for (TextView key : keys) {
            key.setTextColor(color);
        }
        for (TextView dot : dots) {
            dot.setTextColor(color);
        }
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public String getPassCodeText() {
        return passCodeText;
    }
}
