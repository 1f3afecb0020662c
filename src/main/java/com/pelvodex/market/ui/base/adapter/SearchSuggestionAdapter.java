/*
 * Drop-down adapter for a search box that shows either default keyword groups or prefix matches.
 * SuggestionFilter builds the rows: a blank query yields one row per group, and any other query
 * yields up to threshold matching SearchKey rows. publishResults stores the rows in items, which
 * getCount, getItem and getView read. getView tells the two kinds of row apart by type, and a
 * shared touch listener copies a touched keyword into the input.
 */
package com.pelvodex.market.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.model.SearchKey;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MySearcherView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchSuggestionAdapter extends ArrayAdapter {

    /**
     * 所有数据分组
     */
    private List<List<SearchKey>> groups;


    /**
     * 最多匹配条数
     */
    private int threshold = 10;

    /**
     * 当前显示数据
     */
    private List<Object> items;

    /**
     * 搜索输入框
     */
    private AutoCompleteTextView input = null;

    /**
     * Candidates for prefix matching. This starts as the list passed to the ArrayAdapter, but
     * setItems replaces only this field.
     */
    private List<SearchKey> flatItems;

    /**
     * 自动匹配过滤器
     */
    private SuggestionFilter filter;

    private SuggestionTouchListener touchListener = null;

    private MySearcherView searcherView = null;

    /**
     * @param context      上下文
     * @param searcherView 搜索控件
     * @param input        搜索输入框
     * @param groups       默认显示的数据分组
     * @param runnings     用于匹配的数据
     */
    public SearchSuggestionAdapter(Context context, MySearcherView searcherView, AutoCompleteTextView input, List<List<SearchKey>> groups, List<SearchKey> runnings) {
        // The superclass gets runnings, but getCount and getItem are overridden to read items, so
        // rows come only from the filter.
        super(context, 0, runnings);
        this.groups = groups;
        this.flatItems = runnings;
        this.input = input;
        touchListener = new SuggestionTouchListener();
        this.searcherView = searcherView;
    }

    public void setGroups(List<List<SearchKey>> groups) {
        this.groups = groups;
    }

    public void setItems(List<SearchKey> items) {
        this.flatItems = items;
    }

    @Override
    public int getCount() {
        // items is null before the first filter result or after a null query, which gives an empty
        // list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SuggestionFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        SearchHolder holder;
        // Listeners are attached once when the row is inflated; each rebind only changes texts,
        // tags and visibility.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.new_search_auto_items, parent, false);
            holder = new SearchHolder();
            holder.row = (RelativeLayout) v.findViewById(R.id.rl_user_searcher);
            holder.keyText = (TextView) v.findViewById(R.id.search_item_key);
            holder.addIcon = (ImageView) v.findViewById(R.id.search_item_add);
            holder.defaultRow = (LinearLayout) v.findViewById(R.id.la_default_searcher);
            holder.item0 = (TextView) holder.defaultRow.findViewById(R.id.item0);
            holder.item1 = (TextView) holder.defaultRow.findViewById(R.id.item1);
            holder.item2 = (TextView) holder.defaultRow.findViewById(R.id.item2);
            v.setTag(holder);
            holder.keyText.setOnClickListener(touchListener);
            holder.addIcon.setOnClickListener(touchListener);
            holder.item0.setOnClickListener(touchListener);
            holder.item1.setOnClickListener(touchListener);
            holder.item2.setOnClickListener(touchListener);
            holder.keyText.setOnTouchListener(touchListener);
            holder.addIcon.setOnTouchListener(touchListener);
            holder.item0.setOnTouchListener(touchListener);
            holder.item1.setOnTouchListener(touchListener);
            holder.item2.setOnTouchListener(touchListener);
        } else {
            holder = (SearchHolder) v.getTag();
        }
        //相关搜索和历史搜索
        Object item = getItem(position);
        // Items are either a single SearchKey from a match or a List of SearchKey from a default
        // group, so the type picks the layout.
        if (item instanceof SearchKey) {//相关搜索
            holder.row.setVisibility(View.VISIBLE);
            holder.defaultRow.setVisibility(View.GONE);

            SearchKey searchKey = (SearchKey) item;

            holder.keyText.setText(searchKey.getKey());
            // The add icon keeps the key in its tag because the touch listener reads it from
            // there.
            holder.addIcon.setTag(searchKey.getKey());
        } else {//默认搜索
            holder.row.setVisibility(View.GONE);
            holder.defaultRow.setVisibility(View.VISIBLE);

            List<SearchKey> keys = (List<SearchKey>) item;

            int len = keys.size();
            // All three slots are cleared first so a reused row with a shorter group shows no
            // stale keys; keys beyond the third are not shown.
            holder.item0.setText("");
            holder.item1.setText("");
            holder.item2.setText("");
            for (int i = 0; i < len; i++) {
                switch (i) {
                    case 0:
                        holder.item0.setText(keys.get(0).getKey());
                        break;
                    case 1:
                        holder.item1.setText(keys.get(1).getKey());
                        break;
                    case 2:
                        holder.item2.setText(keys.get(2).getKey());
                        break;
                }
            }

        }
        return v;
    }

    private final class SuggestionTouchListener implements View.OnClickListener, View.OnTouchListener {
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent ev) {


            // On ACTION_UP, a text view's own text goes into the input and the search runs. The
            // add icon only fills the input with its tagged key and runs no search.
            // setThreshold(50) raises the number of characters needed before the box filters
            // again.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (v instanceof TextView) {//设置文字
                    input.setText(((TextView) v).getText());
                    input.setThreshold(50);
                    input.setSelection(input.getText().length());
                    searcherView.exeSearcher();
                    return false;
                } else if (v instanceof ImageView) {
                    input.setText(v.getTag().toString());
                    input.setThreshold(50);
                    input.setSelection(input.getText().length());

                    return false;
                }
                return false;
            }

            // Every action other than ACTION_UP is consumed here.
            return true;
        }
    }

    private class SuggestionFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // Runs on the Filter's worker thread. A null prefix returns results with no values and
            // a count of 0.
            FilterResults results = new FilterResults();
            if (prefix != null) {
                //直接显示
                if (prefix.toString().trim().equals("") && groups != null) {//初始化
                    // Copies the group references into a new list, so each row is one whole group.
                    List<List<SearchKey>> temps = new ArrayList<List<SearchKey>>();
                    for (Iterator<List<SearchKey>> it = groups.iterator(); it.hasNext(); ) {
                        List<SearchKey> group = it.next();
                        temps.add(group);
                    }
                    results.values = temps;
                    results.count = temps.size();
                } else {
                    // Matching is trimmed and case-insensitive, and a key matches only when it
                    // starts with the query. For example, "We" matches "WeChat" but not "New
                    // Weather". When groups is null, a blank query reaches here as "", which
                    // starts every key, so the first threshold keys are returned.
                    String prefixString = prefix.toString().toLowerCase().trim();
                    int count = flatItems.size();
                    int sub;
                    String key;
                    List<SearchKey> matches = new ArrayList<SearchKey>();

                    for (int i = 0; i < count; i++) {
                        key = flatItems.get(i).getKey().toLowerCase().trim();
                        sub = key.indexOf(prefixString);
                        SearchKey item = flatItems.get(i);

                        if (sub == 0) {
                            matches.add(item);
                        }

                        // Enforce the threshold.
                        if (threshold > 0 && matches.size() > (threshold - 1)) {
                            // With threshold 10 the loop stops as soon as the tenth match is
                            // added; a threshold of 0 or less means no limit.
                            break;
                        }
                    }

                    results.values = matches;
                    results.count = matches.size();
                }
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces items even when the result is empty; with no results the adapter reports
            // the data invalidated rather than changed.
            items = (List<Object>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Holds both layouts of one row view.
     */
    static class SearchHolder {
        RelativeLayout row;
        TextView keyText;
        ImageView addIcon;
        LinearLayout defaultRow;
        TextView item0;
        TextView item1;
        TextView item2;
    }
}
