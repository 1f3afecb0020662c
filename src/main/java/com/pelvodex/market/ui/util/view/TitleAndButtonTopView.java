/*
 * Wraps a header view, either inflated from a caller-given layout resource or handed in, and gives
 * access to its title text, back button, logo image and any child by id. It holds no click logic;
 * callers fetch the controls and wire them up themselves.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

/**
 * 标题上一页内容
 *
 */
public class TitleAndButtonTopView {

	private LayoutInflater inflater = null;
	private TextView tv_title = null;
	private View view = null;

	/**视图初始化
	 * 
	 * @param context
	 */
	public TitleAndButtonTopView(Context context,int resource) {
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		// Inflated with no parent; the root is kept in view for every later lookup.
		view = inflater.inflate(resource, null);			
        initView(context);
	}
	public TitleAndButtonTopView(Context context,View viewMum){
		
		view = viewMum;
		initView(context);
		
	}
	
	/**
	 * 查找控件
	 * @param id 控件id
	 */
	public View findViewById(int id){
		
		
		return view.findViewById(id);
	}
	/**
     * 初始化界面
     */
    private void initView(Context context)
    {
   
        // Looked up once; setTitle relies on the layout having this id.
        tv_title = (TextView)findViewById(R.id.tv_layout_header_item_title);
       
    }
    /**设置控件是否可见
     * 
     * @param id
     * @param visibility
     */
    public void setViewVisibility(int id,int visibility){
    	
    	// Throws NullPointerException if no child has this id.
    	view.findViewById(id).setVisibility(visibility);
    }
    
    public void setTitle(CharSequence s){
    	
    	// A null or empty value leaves the current title unchanged.
    	if(s != null && s.length() > 0){
    		
    		tv_title.setText(s);
    	}

    }
	/**返回button
	 */
    public Button findButtonView(){
    	
    	// Each call does a fresh lookup and cast.
    	return (Button)findViewById(R.id.btn_header_back);
    }
    public ImageView findImageView(){
    	
    	return (ImageView)findViewById(R.id.iv_header_logo);
    }
}
