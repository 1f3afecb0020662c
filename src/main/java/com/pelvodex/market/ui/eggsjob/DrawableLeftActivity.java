/*
 * Base activity offering a dp-to-pixel conversion and a helper that puts a 20dp square icon on an
 * EditText's left side with 5dp padding.
 */
package com.pelvodex.market.ui.eggsjob;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

import com.pelvodex.market.ui.BaseActivity;

public abstract class DrawableLeftActivity extends BaseActivity {
    public DrawableLeftActivity() {
    }

    public int dpToPx(float dp) {
        float density = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 20dp at density 1.5 gives
        // 30.5, which becomes 30.
        return (int)(density * dp + 0.5F);
    }

    public void drawableLeft(EditText text, Drawable drawable) {
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds must be
        // set first.
        drawable.setBounds(0, 0, this.dpToPx(20.0F), this.dpToPx(20.0F));
        text.setCompoundDrawables(drawable, null, null, null);
        text.setCompoundDrawablePadding(this.dpToPx(5.0F));
    }
}
