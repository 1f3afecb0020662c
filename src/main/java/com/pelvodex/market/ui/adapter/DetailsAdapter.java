/*
 * Binds a list of News items into a RecyclerView of icon-and-title cells and opens ShowAppActivity
 * for the tapped item. Items whose id matches one of several fixed values also fire impression
 * reports. Id 11111 goes through quyuansu, which gathers device and app fields into parallel key
 * and value arrays and sends them with a listener that only logs. Ids 11113 and 11115 go to
 * Report360Util, and 11114 goes to ReportShowUtils. The reports fire from onBindViewHolder, so
 * they repeat each time a cell is bound again.
 */
package com.pelvodex.market.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.ui.CrashApplication;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.util.AppUtils;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.Report360Util;
import com.pelvodex.market.util.ReportShowUtils;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;

import java.io.Serializable;
import java.util.List;

public class DetailsAdapter extends RecyclerView.Adapter {
	private Context mContext;
	/**
	 * Read by position in every bind and by getItemCount. The adapter keeps the caller's list
	 * reference, so changes to that list appear only after the caller notifies the adapter.
	 */
	private List<News> news;

	public DetailsAdapter(List<News> news, Context mContext) {
		this.news = news;
		this.mContext = mContext;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		 // Every position uses this one layout, because no view type is checked.
		 View mView= LayoutInflater.from(mContext).inflate(R.layout.it_details,null);
		return new DetailsViewHolder(mView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
 
		// The cast holds because onCreateViewHolder only ever returns DetailsViewHolder.
		final DetailsViewHolder mHolder = (DetailsViewHolder) holder;
		mHolder.name.setText(news.get(position).getTitle());
		Glide.with(mContext).load(news.get(position).getLogo()).into(mHolder.icon);
		mHolder.icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ShowAppActivity.class);
				// With CLEAR_TOP, if ShowAppActivity is already in the task, the activities above
				// it are finished instead of a new copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The tapped item travels under the key "news" as a Serializable. mContext must be
				// an Activity for the cast on the next line.
				intent.putExtra("news", (Serializable)news.get(position));
			   ((Activity)mContext).startActivity(intent);
		
			}
		});
		//判断是否是趣元素
		if (news.get(position).getId().equals("11111")) {
			//趣元素的展示上报
			quyuansu(news.get(position));

		}
		//判断是否是360广告
		if (news.get(position).getId().equals("11113")) {

			// Ids 11113 and 11115 make the same two calls: an impression report with the whole
			// item, then a report with the cooperation value, the package name and "1".
			Report360Util.report360Impl(news.get(position));
			Report360Util.report360(news.get(position).getCooperation(), news.get(position).getPname(), "1");

		}
		if (news.get(position).getId().equals("11114")) {

			// For id 11114 the whole item and the adapter's context are passed to ReportShowUtils.
			ReportShowUtils.THReport(news.get(position), mContext);


		}
		if (news.get(position).getId().equals("11115")) {

			Report360Util.report360Impl(news.get(position));
			Report360Util.report360(news.get(position).getCooperation(), news.get(position).getPname(), "1");

		}
	}

	/**
	 * Looks up the icon and title views once per inflated cell, so later binds reuse them.
	 */
	public class DetailsViewHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private TextView name;

		public DetailsViewHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.image_icon);
			name = (TextView) view.findViewById(R.id.tv_name);
		}

	}

	@Override
	public int getItemCount() {

		return news.size();
	}

	/**
	 * 趣元素的展示上报
	 * @param news
	 */
	private void quyuansu(News news) {
		 // Items with an empty or null cooperation value send no report at all.
		 if (TextUtils.isEmpty(news.getCooperation())) {
			return ;	
		}
		String apiUrl = "http://api.ads-partner.example/ads/cooprp";
		
		  // The user singleton supplies the uid and the token (getMayiKey) used in the request
		  // below.
		  UserBean mUser = UserBean.getInstance(mContext);
		// Item-specific report fields. This string only feeds the log line; the request carries
		// the same fields through the arrays further down.
		String params ="reporttype=1&cooptype="+news.getCooperation()+"&source=1&pkgname="+news.getPname()+"&report_url="+"&channel"+news.getChannel()+"&sequence"+news.getSequence();	
		// 拼接参数
		StringBuffer sb = new StringBuffer();
		
		// This buffer is built only for logging. The token is written as *** so it stays out of
		// the log, and uid is written exactly as returned, even when null.
		sb.append("uid");
		sb.append("=");
		sb.append(mUser.getUid());
		sb.append("&");
		sb.append("ximei");
		sb.append("=");
		sb.append(AppUtils.getPhoneImei(CrashApplication.context));
		sb.append("&");
		sb.append("xwifimac");
		sb.append("=");
		sb.append(AppUtils.getWifiId(CrashApplication.context));
		sb.append("&");
		sb.append("xchannel");
		sb.append("=");		
		sb.append(AppUtils.getAppChannel(CrashApplication.context));
		sb.append("&");
		sb.append("xversioncode");
		sb.append("=");
		sb.append(AppUtils.getVersionCode(CrashApplication.context));
		sb.append("&");
		sb.append("token");
		sb.append("=");
		// 日志中不输出令牌
		sb.append("***");
		sb.append("&");
		sb.append("xphone");
		sb.append("=");			
		sb.append("");
		sb.append("&");
		sb.append("ximsi");
		sb.append("=");		
		sb.append(AppUtils.getPhoneImsi(CrashApplication.context));
		sb.append("&");
		sb.append("xosversion");
		sb.append("=");		
		sb.append(AppUtils.getSystemVersion());
		sb.append("&");
		sb.append("xbrand");
		sb.append("=");
		sb.append(AppUtils.getPhoneBrand());
		sb.append("&");
		sb.append("xresolution");
		sb.append("=");		
		sb.append(AppUtils.getPhoneResolution(CrashApplication.context));
		sb.append("&");
		sb.append("api_level");
		sb.append("=");		
		sb.append(AppUtils.getSystemApi());
		sb.append("&");
		sb.append("iswebview");
		sb.append("=");
		sb.append("1");
		sb.append("&");
		sb.append("sign");
		sb.append("=");
		sb.append("");
		sb.append("&");
		sb.append("xaid");
		sb.append("=");		
		sb.append(AppUtils.getAndroidID(CrashApplication.context));
		sb.append("&");
		sb.append("xmnc");
		sb.append("=");
		sb.append(AppUtils.getMno(CrashApplication.context));
		sb.append("&");
		sb.append("xmcc");
		sb.append("=");
		sb.append(AppUtils.getMcc(CrashApplication.context));
		sb.append("&");
		sb.append("ua");
		sb.append("=");
		sb.append(System.getProperty("http.agent"));
		sb.append("&");
		sb.append("xlang");
		sb.append("=");
		sb.append(AppUtils.getLanguage());
		sb.append("&");
		sb.append("xip");
		sb.append("=");
		sb.append(Constant.XIP);
		sb.append("&");
		sb.append("xphonemodel");
		sb.append("=");		
		sb.append(AppUtils.getPhoneModel());
		sb.append("&");
		sb.append("xnettype");
		sb.append("=");
		sb.append(AppUtils.getNetWorkType(CrashApplication.context));
		sb.append("&");
		sb.append("xlac");
		sb.append("=");
		sb.append(AppUtils.getLac(CrashApplication.context));
		sb.append("&");
		sb.append("xcid");
		sb.append("=");
		sb.append(AppUtils.getCid(CrashApplication.context));
		sb.append("&");
		sb.append("xwifiid");
		sb.append("=");
		sb.append(AppUtils.getWifiId(CrashApplication.context));
		sb.append("&");
		sb.append("xmno");
		sb.append("=");
		sb.append(AppUtils.getMno(CrashApplication.context));
		
		sb.append("&");
		sb.append(params);
		
		LogUtil.e("趣元素111",apiUrl+"?"+sb.toString());

		// 数组拼接
		String[] strings = new String[] { "uid", "ximei", "xwifimac",
				"xchannel", "xversioncode", "token", "xphone", "ximsi",
				"xosversion", "xbrand", "xresolution", "api_level",
				"iswebview", "sign", "xaid", "xmnc", "xmcc", "ua", "xlang",
				"xip", "xphonemodel", "xnettype", "xlac", "xcid", "xwifiid",
				"xmno","reporttype","cooptype","source","pkgname","report_url","channel","sequence"};
		// Index-aligned with strings: both arrays hold 33 entries, and each value is sent under
		// the key at the same index, so adding or moving a field means editing both arrays
		// together. A null uid falls back to the first seven characters of the Android ID, and the
		// real token goes here.
		String[] values = new String[] {
				mUser.getUid() != null ? mUser.getUid()
						: AppUtils.getAndroidID(CrashApplication.context).substring(0, 7),
				AppUtils.getPhoneImei(CrashApplication.context),
				AppUtils.getWifiId(CrashApplication.context),
				AppUtils.getAppChannel(CrashApplication.context),
				AppUtils.getVersionCode(CrashApplication.context) + "",
				mUser.getMayiKey(),
				"",
				AppUtils.getPhoneImsi(CrashApplication.context),
				AppUtils.getSystemVersion(), AppUtils.getPhoneBrand(),
				AppUtils.getPhoneResolution(CrashApplication.context),
				AppUtils.getSystemApi() + "", "1", "",
				AppUtils.getAndroidID(CrashApplication.context),
				AppUtils.getMno(CrashApplication.context),
				AppUtils.getMcc(CrashApplication.context),
				System.getProperty("http.agent"), AppUtils.getLanguage(),
				Constant.XIP, AppUtils.getPhoneModel(),
				AppUtils.getNetWorkType(CrashApplication.context), AppUtils.getLac(CrashApplication.context),
				AppUtils.getCid(CrashApplication.context), AppUtils.getWifiId(CrashApplication.context), AppUtils.getMno(CrashApplication.context),"1",news.getCooperation(),"1",news.getPname(),"",news.getChannel(),news.getSequence()
				};
		// The outcome arrives only through the listener. Both the end and error callbacks just
		// log, so nothing here retries a failed report.
		HttpApiFactry.createHttpApiEbi(3).request(apiUrl, strings, values,
				new RequestHttpListener() {
		
					@Override
					public void onRequestStart() {
						
					}

					@Override
					public <T> void onRequestEnd(T result) {
						LogUtil.e("趣元素","展示上报"+(String) result);
						
					}

					@Override
					public void onRequestError(Throwable ex) {
						LogUtil.e("趣元素","展示上报111"+ex);
						
					}

		
				});

	}

}
