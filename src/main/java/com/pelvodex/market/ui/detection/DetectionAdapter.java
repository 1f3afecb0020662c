/*
 * Draws each WorkItem as a list row whose look follows its state. State 1 shows a progress bar
 * with black text, 2 a success icon with green text, and 3 an error icon with red text plus a
 * solve button. State 0 and any other value give a plain grey row. The button's label and action
 * depend on the item id, not its position, and a long press shows the item's number and stored
 * log.
 */
package com.pelvodex.market.ui.detection;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.ui.R;

import java.util.List;

public class DetectionAdapter extends ArrayAdapter<WorkItem> {

	private Resources resources = null;

	public DetectionAdapter(Context context, List<WorkItem> objects) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(context, 0, objects);
		resources = getContext().getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.detection_list_item, parent, false);
			holder = new ViewHolder();
			holder.mess = (TextView) convertView.findViewById(R.id.tv_mess);
			holder.state = (ImageView) convertView.findViewById(R.id.iv_state);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.btn = (Button) convertView.findViewById(R.id.btn_solve);
			convertView.setTag(holder);
		} else {
			// ViewHolder caches the row's views in its tag, so findViewById runs only when a row
			// is first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		final WorkItem wb = getItem(position);
		// Every property is reset before the state switch because rows are recycled. Without the
		// reset, a row reused from a failed item would keep its red text or visible button.
		holder.mess.setText("- " + wb.getTitle());
		holder.mess.setTextColor(resources.getColor(R.color.gray));
		holder.state.setImageDrawable(null);
		holder.state.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.GONE);
		holder.btn.setVisibility(View.GONE);
		// Ids 0 and 1 are the network and market-version items from DetectionActivity; every other
		// id, including the server items from 4 upward, gets the generic label.
		switch (wb.getId()) {
			case 0:
				holder.btn.setText("去设置");
				break;
			case 1:
				holder.btn.setText("去下载");
				break;
			default:
				holder.btn.setText("解决?");
				break;
		}
		switch (wb.getState()) {
			case 1:
				holder.state.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.mess.setTextColor(resources.getColor(R.color.black));
				break;
			case 2:
				holder.mess.setTextColor(resources.getColor(R.color.green));
				holder.progressBar.setVisibility(View.GONE);
				holder.state.setImageResource(R.drawable.detection_success);
				break;
			case 3:
				holder.mess.setTextColor(resources.getColor(R.color.red));
				holder.progressBar.setVisibility(View.GONE);
				holder.btn.setVisibility(View.VISIBLE);
				holder.state.setImageResource(R.drawable.unzip_exe_error);
				break;
			case 0:
			default:
				holder.mess.setTextColor(resources.getColor(R.color.gray));
				holder.state.setImageDrawable(null);
				holder.progressBar.setVisibility(View.GONE);
				break;
		}
		// Listeners are rebound on every call so that a recycled view acts on the item it now
		// shows, not the one it showed before.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The id is zero-based, so the item with id 0 is shown as "1 - " followed by its
				// log.
				Toast.makeText(getContext(),(wb.getId()+1)+" - "+wb.getLog(),Toast.LENGTH_LONG).show();
				return true;
			}
		});
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (wb.getId()) {
					case 0:
						try {
							// Wifi settings are tried first; if starting them throws, for example
							// because no activity handles that action, the wireless settings
							// screen is opened instead.
							Intent intent = new Intent(
									"android.settings.WIFI_SETTINGS");
							getContext().startActivity(intent);
						} catch (Exception ex) {
							Intent intent = new Intent(
									"android.settings.WIRELESS_SETTINGS");
							getContext().startActivity(intent);
						}
						break;
					case 1:
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri uri = Uri.parse("http://down.market.example/1");
						intent.setData(uri);
						getContext().startActivity(intent);
						break;
					case 2:
						Toast.makeText(getContext(), "建议您重启手机或重装安装示例市场", Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						Toast.makeText(getContext(), "请稍后重试操作或重启软件，如仍有问题，请提交反馈。", Toast.LENGTH_SHORT)
								.show();
						break;
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public TextView mess;
		public ImageView state;
		public ProgressBar progressBar;
		public Button btn;
	}
}
