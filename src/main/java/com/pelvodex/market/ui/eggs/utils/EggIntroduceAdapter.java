/*
 * Lists introduction entries, rendering each title and message from HTML into a row that serves as
 * its own ViewHolder. Image tags get no drawable from imageGetter, which only prints the image
 * source. Unknown tags go to thandler, which does nothing with them.
 */
package com.pelvodex.market.ui.eggs.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

import java.util.List;

import org.xml.sax.XMLReader;

public class EggIntroduceAdapter extends ArrayAdapter<EggGoldIntroduceBean> {
	private Context context = null;
	private List<EggGoldIntroduceBean> items = null;
	public EggIntroduceAdapter(Context context,
			List<EggGoldIntroduceBean> objects) {
		super(context, 0, objects);
		this.context = context;
		this.items = objects;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder(context);
		}else{
			// getView only ever returns ViewHolder rows, so a recycled view can be cast back.
			holder = (ViewHolder) convertView;
		}
		EggGoldIntroduceBean bean = getItem(position);
		// Both fields use the same getter and handler; these are instance fields, so they are set
		// before any getView call.
		holder.title.setText(Html.fromHtml(bean.getTitle(), imageGetter, thandler));
		holder.mess.setText(Html.fromHtml(bean.getMessage(), imageGetter, thandler));
		return holder;
	}
	
	//图片只打印来源，不加载
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        public Drawable getDrawable(String source) {

          System.out.println("服务器图片数据 ： " + source);
          // No image is loaded, so Html gets no drawable for the tag.
          return null;

        }

    };

    //自定义标签不做处理
    Html.TagHandler thandler = new Html.TagHandler(){

        // The body is empty, so nothing is added for an unknown tag.
        public void handleTag(boolean opening, String tag, Editable output,
                XMLReader xmlReader) {
        }

    };
	static class ViewHolder extends LinearLayout{
		TextView title= null;
		TextView mess =  null;
		public ViewHolder(Context context) {
			super(context);
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			layoutInflater.inflate(R.layout.listview_golden_eggs_introduction_list_item, this);
			init();
		}
		private void init() {
			title = (TextView) findViewById(R.id.pelvodex_title);
			mess = (TextView) findViewById(R.id.pelvodex_mess);
		}
	}
}
