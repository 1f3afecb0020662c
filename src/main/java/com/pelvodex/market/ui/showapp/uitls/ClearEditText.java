package com.pelvodex.market.ui.showapp.uitls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pelvodex.market.ui.R;

/**
 * EditText that shows a clear icon on the right while it has focus and text.
 */
public class ClearEditText extends EditText {
    private Drawable closeIcon;
    private TextWatcher textWatcher = null;
    ClearCallback listener;
    private Context context;

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The context must be stored first because setup reads it.
        setup();
    }

    public ClearEditText(Context context) {
        super(context);
        this.context = context;
        setup();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup();
    }

    public void setup() {
        closeIcon = context.getResources().getDrawable(R.drawable.close_enabled);
        listener = null;
        textWatcher = new ClearTextWatcher(this);
        addTextChangedListener(textWatcher);
        setOnFocusChangeListener(new ClearFocusListener(this));
    }

    /***
     * Shows the clear icon only when there is text and {@code showing} is true.
     */
    public void updateClearIcon(int xPosition, boolean showing) {
        if (length() > 0 && showing) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, closeIcon, null);
        } else
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }


    public void release() {
        this.removeTextChangedListener(textWatcher);
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        textWatcher = null;
        listener = null;
        closeIcon.setCallback(null);
        closeIcon = null;
    }

    @Override
    protected void finalize() throws Throwable {
        closeIcon = null;
        super.finalize();
    }

    /***
     * ClearEditText的事件分发
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right-hand drawable, which is set only while the clear icon shows, so
        // taps do nothing while it is hidden.
        Drawable x = getCompoundDrawables()[2];
        if (x != null && event.getAction() == MotionEvent.ACTION_UP) {

            // a release over the right-hand icon clears the text
            int editTextWidth = getWidth() - getPaddingRight() - x.getBounds().width();
            // The icon's hit zone starts where it is drawn: with getWidth() 500, right padding 10
            // and a 40-wide icon, a release at view X 450 or more clears.
            if (event.getX() >= editTextWidth) {
                if (listener != null) {
                    // The callback runs before the text is cleared, so the listener still sees the
                    // old text.
                    listener.onClearTap();
                }
                // This also fires the text watcher added in setup.
                setText("");
                setHint("我要说两句");
            }
        }
        // The event always reaches EditText, so cursor and focus handling still happen.
        return super.onTouchEvent(event);
    }

    /***
     * 扩展接口
     */
    public void setCallBack(ClearCallback callback) {
        listener = callback;
    }

    public interface ClearCallback {
        void onTextEmpty();

        void onClearTap();
    }

}
