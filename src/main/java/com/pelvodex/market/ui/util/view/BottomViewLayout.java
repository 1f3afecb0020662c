/*
 * Bottom bar of four buttons inflated from one layout; setLabel picks which are visible and their
 * texts from the number of labels given. Each button gets its own listener fixed to its slot index
 * 0 to 3, which forwards clicks to the single callback stored by setOnClickListener. That slot
 * index, not the label order, is what callers receive, so with two labels the second one reports
 * position 3.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.ui.R;

/**
 * 自定义底部栏目布局
 *
 */
public class BottomViewLayout extends LinearLayout {

    private Button[] btnArray = null;

    private OnClickListener onClickListener = null;// 点击监听器

    private int[] unselect = null;// 未选中时候的图片

    private int[] select = null;// 选中时候的图片

    private AsyncImageLoadApiEbi api = null;

    public BottomViewLayout(Context context) {
        super(context);
        init(context);
    }

    public BottomViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    /**
     * 描述:初始化View
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_bottomview_item, this);
        // Slots follow the layout ids in order, btn_zero as 0 through btn_three as 3; both
        // setLabel and the click positions rely on this order.
        btnArray = new Button[4];

        btnArray[0] = (Button) findViewById(R.id.btn_zero);

        btnArray[1] = (Button) findViewById(R.id.btn_one);

        btnArray[2] = (Button) findViewById(R.id.btn_two);

        btnArray[3] = (Button) findViewById(R.id.btn_three);

        for (int i = 0; i < btnArray.length; i++) {

            // Each listener keeps its index, so the callback learns which slot was hit without
            // comparing views.
            btnArray[i].setOnClickListener(new MyOnClickListener(i));
        }



    }//end init

    /**
     * 设置名称
     */
    public void setLabel(String[] array) {

        //全部设置为隐藏view
        btnArray[0].setVisibility(View.GONE);
        btnArray[1].setVisibility(View.GONE);
        btnArray[2].setVisibility(View.GONE);
        btnArray[3].setVisibility(View.GONE);

        // Every button is hidden first so only the case below decides what shows; an empty array
        // or more than four labels falls to default, which shows all four and leaves their texts
        // unchanged.
        switch (array.length){
            case 1:
                //只显示一个
                btnArray[1].setVisibility(View.VISIBLE);
                // A single label goes in slot 1, so its click reports position 1.
                btnArray[1].setText(array[0]);
                break;
            case 2:
                //显示两个
                btnArray[0].setVisibility(View.VISIBLE);
                btnArray[3].setVisibility(View.VISIBLE);
                btnArray[0].setText(array[0]);
                btnArray[3].setText(array[1]);
                break;
            case 3:
                //显示三个
                btnArray[0].setVisibility(View.VISIBLE);
                btnArray[1].setVisibility(View.VISIBLE);
                // Slot 2 stays hidden, so three labels report positions 0, 1 and 3.
                btnArray[3].setVisibility(View.VISIBLE);

                btnArray[0].setText(array[0]);
                btnArray[1].setText(array[1]);
                btnArray[3].setText(array[2]);
                break;
            case 4:
                //全部显示
                btnArray[0].setVisibility(View.VISIBLE);
                btnArray[1].setVisibility(View.VISIBLE);
                btnArray[2].setVisibility(View.VISIBLE);
                btnArray[3].setVisibility(View.VISIBLE);

                btnArray[0].setText(array[0]);
                btnArray[1].setText(array[1]);
                btnArray[2].setText(array[2]);
                btnArray[3].setText(array[3]);
                break;
            default:
                //全部显示
                btnArray[0].setVisibility(View.VISIBLE);
                btnArray[1].setVisibility(View.VISIBLE);
                btnArray[2].setVisibility(View.VISIBLE);
                btnArray[3].setVisibility(View.VISIBLE);
                break;
        }

    }// end setLabel


    /**
     * 设置点击监听器
     *
     * @param listener
     */
    public void setOnClickListener(OnClickListener listener) {

        // Takes this class's own OnClickListener type, so it overloads rather than replaces
        // View.setOnClickListener; the stored callback is read at click time, so it may be set
        // after init.
        onClickListener = listener;
    }


    public interface OnClickListener {

        public void onClick(int position, View v);
    }

    private class MyOnClickListener implements android.view.View.OnClickListener {

        private int position = 0;

        private MyOnClickListener(int position) {
            this.position = position;
        }


        @Override
        public void onClick(View v) {
            // Clicks made before a callback is set are dropped.
            if (onClickListener != null) {
                System.out.println(" position : " + position);
                if (v == null) {
                    System.out.println(" v = null");
                }
                onClickListener.onClick(position, v);
            }
        }
    }

}
