/*
 * Feeds an ExpandableListView with comments. Each group row is a top-level comment from
 * commentList, and its child rows are the replies stored in commentResMap under that comment's
 * comment_id converted to a String. Group and child counts come from the list size and from the
 * size of the mapped list. getChild and getChildView find replies through getGroup, so the list
 * and the map must match the positions the list view asks for. Rows are inflated fresh on each
 * call, and no child row is selectable.
 */
package com.pelvodex.market.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PublishAdapter extends BaseExpandableListAdapter {

    private Context context;

    //保存主评论信息的List
    private List<ReplySendComment> commentList;

    //保存回复评论信息的Map
    private Map<String, List<Comment>> commentResMap;

    public PublishAdapter(Context context, List<ReplySendComment> commentList, Map<String, List<Comment>> commentResMap) {
        this.context = context;
        this.commentList = commentList;
        this.commentResMap = commentResMap;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // A new child row is inflated on each call. create_time is read as epoch milliseconds by
        // Date and shown as yy/MM/dd HH:mm:ss.
        convertView = LayoutInflater.from(context).inflate(R.layout.cmt_publish_list_item_child, null);

        //获取子元素List中的对象
        Comment comRes = getChild(groupPosition, childPosition);

        ((TextView) convertView.findViewById(R.id.replyName)).setText(comRes.passport.nickname);
        ((TextView) convertView.findViewById(R.id.date)).setText(new SimpleDateFormat("yy/MM/dd HH:mm:ss").format(new Date(comRes.create_time)));
        ((TextView) convertView.findViewById(R.id.reply_msg)).setText(comRes.content);

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        //返回一个自定义view，以展示父元素的名字
        convertView = LayoutInflater.from(context).inflate(R.layout.cmt_publish_list_item, null);
        ((TextView) convertView.findViewById(R.id.pubName)).setText(commentList.get(groupPosition).passport.nickname);
        ((TextView) convertView.findViewById(R.id.date)).setText(new SimpleDateFormat("yy/MM/dd HH:mm:ss").format(new Date(commentList.get(groupPosition).create_time)));
        ((TextView) convertView.findViewById(R.id.publish_msg)).setText(commentList.get(groupPosition).content);
        // The app name shown is the first token of topic_title split on spaces or underscores, so
        // "Foo_bar" gives "Foo".
        String appName = commentList.get(groupPosition).topic_title;
        String valueFr[] = appName.split("[ _]");
        // A trailing two-character 下载 is then cut off, so "Foo下载 extra" becomes "Foo". A title
        // that starts with a separator yields an empty name.
        if (valueFr[0].endsWith("下载")) {
            valueFr[0] = valueFr[0].substring(0, valueFr[0].length() - 2);
        }
        ((TextView) convertView.findViewById(R.id.appName)).setText(valueFr[0]);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Assumes the map holds a list for this group's comment_id. The list view only asks for as
     * many children as getChildrenCount reported, and that count is zero when no list exists.
     */
    @Override
    public Comment getChild(int groupPosition, int childPosition) {
        //获取父元素List中的对象
        ReplySendComment publishplyinfo = getGroup(groupPosition);

        //从Map中获取子元素的List
        return commentResMap.get(String.valueOf(publishplyinfo.comment_id)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        //获取父元素List中的对象
        ReplySendComment publishInfo = getGroup(groupPosition);

        //从Map中获取子元素的List
        List<Comment> comRes = commentResMap.get(String.valueOf(publishInfo.comment_id));
        // A group with no entry in the map shows no replies.
        if (null == comRes) {
            return 0;
        } else {
            return comRes.size();
        }
    }

    @Override
    public ReplySendComment getGroup(int groupPosition) {
        return commentList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // A null comment list is treated as empty.
        if (null == commentList) {
            return 0;
        } else {
            return commentList.size();
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
