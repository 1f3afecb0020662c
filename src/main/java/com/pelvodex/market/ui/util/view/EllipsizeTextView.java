/*
 * Replaces TextView's own ellipsizing with middle truncation, keeping the head and tail of the
 * text joined by six dots so it fits the line limit. Setting text or the limit only marks the view
 * pending, and the cut is made in onDraw by measuring with StaticLayout. The settingText flag
 * keeps the shortened text from being stored as the new full text, and listeners are told only
 * when the ellipsized state flips.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EllipsizeTextView extends TextView {

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
    private boolean ellipsized;
    private boolean pendingEllipsize;
    private boolean settingText;
    private String fullText;

    private int lineLimit;
    private boolean lineLimitSet;

    private float lineSpacingMult = 1.0F;
    private float lineSpacingExtra = 0.0F;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measures text as this view would wrap it, at the content width inside the padding and with
     * the spacing saved by setLineSpacing.
     */
    private Layout buildLayout(String text) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return new StaticLayout(text, getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMult,
                lineSpacingExtra, false);
    }

    private void ellipsizeText() {
        int maxLines = getMaxLines();
        boolean output = false;
        String workingText = fullText;

        if (maxLines != -1) {
            Layout layout = buildLayout(workingText);

            int lineCount = layout.getLineCount();
            if (lineCount > maxLines) {
                output = true;

                int start = 0;
                int line = maxLines - 1;
                // start is the last character index of the final allowed line; if that line ends
                // at 41, start is 40, begin 20 and remainder 0, so the first 20 and last 20
                // characters are kept around the dots.
                start = layout.getLineEnd(line) - 1;

                int begin = 0;
                int remainder = 0;

                begin = start / 2;
                remainder = start % 2;

                // keep the head and the tail of the text, joined by "......"
                workingText = fullText.substring(0, begin + remainder).trim() + "......";
                workingText += fullText.substring(fullText.length() - begin - remainder, fullText.length()).trim();

                Layout tmp = buildLayout(workingText);

                // The joined text can still wrap past the limit, so words are dropped from the end
                // at the last space until it fits; with no space left the loop stops even if it is
                // still too long.
                while (tmp.getLineCount() > maxLines) {
                    int lastSpace = workingText.lastIndexOf(' ');
                    if (lastSpace == -1) {
                        break;
                    }
                    workingText = workingText.substring(0, lastSpace);
                    tmp = buildLayout(workingText);

                }
            }// if
        } else {
            workingText = fullText;
        }// else

        // An unchanged result is not set again; settingText is cleared in finally so a throwing
        // setText cannot stop later text changes from being recorded.
        if (workingText.equals(getText()) == false) {
            settingText = true;

            try {
                setText(workingText);
            } finally {
                settingText = false;
            }
        }

        pendingEllipsize = false;
        if (output != ellipsized) {
            ellipsized = output;
            for (EllipsizeListener listener : listeners) {
                listener.onEllipsizeChanged(output);
            }
        }
    }

    @Override
    public int getMaxLines() {
        // Defaults to two lines until setMaxLines is called, so the -1 branch in ellipsizeText is
        // reached only when -1 is set explicitly.
        return lineLimitSet ? lineLimit : 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pendingEllipsize) {
            super.setEllipsize(null);
            ellipsizeText();
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (settingText == false) {
            fullText = text.toString();
            pendingEllipsize = true;
        }
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // ellipsizing is done in onDraw instead
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // save it, will build layout later
        lineSpacingExtra = add;
        lineSpacingMult = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        lineLimit = maxLines;
        lineLimitSet = true;
        // Marks the view pending so the next draw cuts fullText against the new limit.
        pendingEllipsize = true;
    }
}
