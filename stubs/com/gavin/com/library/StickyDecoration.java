// Replacement for StickyDecoration (com.gavin.com.library), which Maven Central does not serve: a RecyclerView
// decoration that gives the first row of each group (GroupListener) a header band with the group's name, and
// keeps the header of the group at the top of the list drawn there while its rows scroll under it.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.gavin.com.library.listener.GroupListener;

public class StickyDecoration extends RecyclerView.ItemDecoration {

    private final GroupListener groupListener;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int groupHeight = 120;
    private int textSideMargin = 10;
    private boolean alignLeft = true;

    private StickyDecoration(GroupListener groupListener) {
        this.groupListener = groupListener;
        backgroundPaint.setColor(Color.parseColor("#48BDFF"));
        textPaint.setColor(Color.WHITE);
    }

    private String groupName(int position) {
        return position < 0 ? null : groupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        if (position == 0) {
            return true;
        }
        String name = groupName(position);
        return name != null && !TextUtils.equals(name, groupName(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && groupName(position) != null && isFirstInGroup(position)) {
            outRect.top = groupHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = state.getItemCount();
        textPaint.setTextSize(groupHeight * 0.6f); // the group's name fits its band
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = position == RecyclerView.NO_POSITION ? null : groupName(position);
            if (name == null) {
                continue;
            }
            if (i == 0 || isFirstInGroup(position)) {
                // The top group's header sticks at the top, and is pushed up by the next group's header.
                int bottom = Math.max(groupHeight, child.getTop() + parent.getPaddingTop());
                if (position + 1 < itemCount) {
                    String next = groupName(position + 1);
                    if (next != null && !TextUtils.equals(name, next) && child.getBottom() < bottom) {
                        bottom = child.getBottom();
                    }
                }
                if (i != 0) {
                    bottom = child.getTop();
                }
                c.drawRect(left, bottom - groupHeight, right, bottom, backgroundPaint);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                float baseline = bottom - (groupHeight - (fm.bottom - fm.top)) / 2 - fm.bottom;
                float x = alignLeft ? left + textSideMargin
                        : right - textSideMargin - textPaint.measureText(name);
                c.drawText(name, x, baseline, textPaint);
            }
        }
    }

    public static class Builder {

        private final StickyDecoration decoration;

        private Builder(GroupListener listener) {
            decoration = new StickyDecoration(listener);
        }

        public static Builder init(GroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupBackground(int color) {
            decoration.backgroundPaint.setColor(color);
            return this;
        }

        public Builder setGroupHeight(int height) {
            decoration.groupHeight = height;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            decoration.textPaint.setColor(color);
            return this;
        }

        public Builder setTextSideMargin(int margin) {
            decoration.textSideMargin = margin;
            return this;
        }

        public Builder isAlignLeft(boolean alignLeft) {
            decoration.alignLeft = alignLeft;
            return this;
        }

        public StickyDecoration build() {
            return decoration;
        }
    }
}
