/*
 * Binds received replies to list rows. Each row shows the replier's nickname, the reply time, the
 * text that was replied to, the reply itself and an app name cut from the topic title.
 */
package com.pelvodex.market.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.sohu.cyan.android.sdk.entity.ReplyRcvComment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ResponseAdapter extends ArrayAdapter<ReplyRcvComment> {

	private int resourceId;

	/**
	 * The layout id passed to the super constructor is also kept in resourceId, because getView
	 * inflates that same layout itself.
	 */
	public ResponseAdapter(Context context, int textViewrResourceId,List<ReplyRcvComment> object) {
		super(context, textViewrResourceId, object);
		System.out.println("object" + object.size());
		resourceId = textViewrResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("加载");
		ReplyRcvComment replyRecvComment = getItem(position);
		// A new row is inflated from resourceId on each call, so every view id looked up below
		// must exist in that layout.
		View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
		TextView repName = (TextView) view.findViewById(R.id.repName);
		TextView temp=(TextView) view.findViewById(R.id.date);
		
		TextView publish_msg = (TextView) view.findViewById(R.id.publish_msg);
		TextView response_msg=(TextView) view.findViewById(R.id.response_msg);

		TextView appName=(TextView)view.findViewById(R.id.appName);
		repName.setText(replyRecvComment.passport.nickname);
		temp.setText(new SimpleDateFormat("yy/MM/dd HH:mm:ss").format(new Date(replyRecvComment.create_time)));
		// replied_content goes through String.valueOf, so a null value shows as the text "null".
		publish_msg.setText(String.valueOf(replyRecvComment.replied_content));
		response_msg.setText(replyRecvComment.content);
		 String appname=replyRecvComment.topic_title;
	        // Uses the same naming rule as the comment list adapter: the first token before a
	        // space or underscore, minus a trailing 下载.
	        String valueFr[]=appname.split("[ _]");
	        if(valueFr[0].endsWith("下载"))
	        	valueFr[0]=valueFr[0].substring(0, valueFr[0].length()-2);
	        appName.setText(valueFr[0]);
		return view;
	}
}
