/*
 * Shows each map in the list as a row that fills a name and a time and wires up two click
 * handlers. Both handlers send a broadcast with the action mmy_choose_jump carrying the row's id
 * and its quoted name; they differ in jumpType and in the extra key used for the name. The
 * constructor keeps its arguments in public fields, and getView reads data and context from those
 * fields.
 */
package com.pelvodex.market.ui.backups.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

import java.util.List;
import java.util.Map;

public class MySimpleAdapter  extends SimpleAdapter{
	public Context context;
	public List<Map<String,Object>> data;
	public int resource;
	public String[] from;
	public int[] to;
	public MySimpleAdapter(Context context,
			List<Map<String, Object>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.context=context;
		this.data=data;
		this.resource=resource;
		this.from=from;
		this.to=to;
	}
	
	/**
	 * 重写getItem方法
	 * @param position
	 * @return
	 */
	@Override
	public Object getItem(final int position) {
		return super.getItem(position);
	}
	/**
	 * 重写getView
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
        // Reuse convertView if it is not null.   
        if (convertView == null){  
		
        	// The row view is itself the holder, so a recycled convertView can be cast straight
        	// back; this holds as long as every view the list recycles was built by this method.
        	holder = new ViewHolder(context);  
        }else{  
            holder = (ViewHolder) convertView;  
        }
       
        
		// Each map must hold non-null values under title, time and id, because toString is called
		// on them here and in both click handlers.
		String title = data.get(position).get("title").toString();
		// 将获取到的title显示在TextView
		holder.listName.setText(title);  
		holder.createListeTime.setText(data.get(position).get("time").toString());  
		// 给条目设置背景
		holder.setBackgroundResource(R.drawable.batch_listview_style);
		// holder is assigned in two branches, so a final copy is taken for the anonymous listeners
		// to capture.
		final ViewHolder clickHolder = holder;
		holder.setOnClickListener(new View.OnClickListener() {//item点击事件
			public void onClick(View v) {
				String id = data.get(position).get("id").toString();
				// The name sent is the shown title wrapped in double quotes, so My List travels as
				// "My List"; the id comes from the map at the captured position.
				context.sendBroadcast(//发通知跳转页面
						new Intent("mmy_choose_jump")
						.putExtra("jumpType", 65)
						.putExtra("recoverListName", "\""+clickHolder.listName.getText()+"\"")
						.putExtra("id", id)
						);
			}
		});
		holder.listEdit.setOnClickListener(new View.OnClickListener() {//编辑按钮点击事件
			//跳到列表编辑页
			public void onClick(View v) {
		
				String id = data.get(position).get("id").toString();
				context.sendBroadcast(//发通知跳转页面
						new Intent("mmy_choose_jump")
						.putExtra("jumpType", 67)
						.putExtra("backupListName", "\""+clickHolder.listName.getText()+"\"")
						.putExtra("id", id)
						);
			}
		});
		return holder;
	}
	 class ViewHolder extends LinearLayout {  
		 public ImageView listEdit = null;//编辑按钮
		 public TextView listName = null;//列表名称
		 public TextView createListeTime = null;//创建列表时间
	    public ViewHolder(Context context) {  
	        super(context);  
	        // 绑定布局   
	        LayoutInflater layoutInflater = (LayoutInflater) context  
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	        layoutInflater.inflate(R.layout.cloud_backup_name_item, this);  
	        //获取控件
	        listEdit = (ImageView) findViewById(R.id.iv_backup_list_edit);
	        listName = (TextView) findViewById(R.id.tv_list_name);
	        createListeTime = (TextView) findViewById(R.id.tv_list_name_time); 
	    }  
	  
	     
	}  
}
