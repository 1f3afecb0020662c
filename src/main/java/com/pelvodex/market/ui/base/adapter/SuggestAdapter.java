/*
 * Supplies autocomplete rows under a search box in two modes chosen by SuggestFilter. Blank input
 * lists the preset keyword groups from sourceLists when present, each shown as one row of up to
 * three entries. Other input returns up to ten sourceItems whose keyword starts with the typed
 * text, ignoring case and surrounding spaces. publishResults stores either kind in filteredItems,
 * and getView picks the single-keyword or three-entry layout by each element's type.
 * SuggestTouchListener copies the touched keyword into the input on finger release, moves the
 * cursor to the end, and for keyword text also notifies the MySearcherView.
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

import com.pelvodex.market.bean.SearchKeyword;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MySearcherView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown adapter backing the search box autocomplete view. Items
 * are filtered by SuggestFilter.
 */
public class SuggestAdapter extends ArrayAdapter {

    private SuggestFilter filter;
    private List<List<SearchKeyword>> sourceLists;
    private List<SearchKeyword> sourceItems;
    /**
     * Cap on prefix matches; a value of zero or less would disable the cap.
     */
    private int maxResults = 10;
    /**
     * Holds SearchKeyword elements after a typed query, or List<SearchKeyword> groups after blank
     * input; null until the first filtering and after a null constraint.
     */
    private List<Object> filteredItems;
    private AutoCompleteTextView inputView = null;
    private SuggestTouchListener touchListener = null;
    private MySearcherView searcherView = null;


    public SuggestAdapter(Context context, MySearcherView searchView,
                          AutoCompleteTextView inputView,
                          List<List<SearchKeyword>> sourceLists,
                          List<SearchKeyword> items) {
        // Resource id 0 is never used for inflation because getView inflates its own layout, and
        // getCount reads filteredItems rather than the list passed to the base class.
        super(context, 0, items);
        this.sourceLists = sourceLists;
        this.sourceItems = items;
        this.inputView = inputView;
        this.touchListener = new SuggestTouchListener();
        this.searcherView = searchView;
    }

    /**
     * Replacing a source takes effect on the next filtering pass; current results stay until then.
     */
    public void setSourceLists(List<List<SearchKeyword>> sourceLists) {
        this.sourceLists = sourceLists;
    }

    public void setSourceItems(List<SearchKeyword> sourceItems) {
        this.sourceItems = sourceItems;
    }

    @Override
    public int getCount() {
        // Zero while no results have been published, so getItem is not asked for rows while
        // filteredItems is null.
        return filteredItems == null ? 0 : filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SuggestFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    /**
     * Inflates a row once and wires all five tappable views to the shared touch listener; those
     * wirings do not depend on the row, so recycled views keep them. Each bind toggles which of
     * the two sub-layouts is visible.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.new_search_auto_items, parent, false);
            holder = new SuggestHolder();
            holder.rowContainer = (RelativeLayout) convertView
                    .findViewById(R.id.rl_user_searcher);
            holder.keyText = (TextView) convertView
                    .findViewById(R.id.search_item_key);
            holder.addIcon = (ImageView) convertView
                    .findViewById(R.id.search_item_add);
            holder.defaultRow = (LinearLayout) convertView
                    .findViewById(R.id.la_default_searcher);
            holder.firstItem = (TextView) holder.defaultRow
                    .findViewById(R.id.item0);
            holder.secondItem = (TextView) holder.defaultRow
                    .findViewById(R.id.item1);
            holder.thirdItem = (TextView) holder.defaultRow
                    .findViewById(R.id.item2);
            convertView.setTag(holder);
            holder.keyText.setOnClickListener(touchListener);
            holder.addIcon.setOnClickListener(touchListener);
            holder.firstItem.setOnClickListener(touchListener);
            holder.secondItem.setOnClickListener(touchListener);
            holder.thirdItem.setOnClickListener(touchListener);
            holder.keyText.setOnTouchListener(touchListener);
            holder.addIcon.setOnTouchListener(touchListener);
            holder.firstItem.setOnTouchListener(touchListener);
            holder.secondItem.setOnTouchListener(touchListener);
            holder.thirdItem.setOnTouchListener(touchListener);
        } else {
            holder = (SuggestHolder) convertView.getTag();
        }
        Object obj = getItem(position);
        if (obj instanceof SearchKeyword) {
            holder.rowContainer.setVisibility(View.VISIBLE);
            holder.defaultRow.setVisibility(View.GONE);
            SearchKeyword keyword = (SearchKeyword) obj;
            holder.keyText.setText(keyword.getKeyword());
            // The add icon keeps the keyword in its tag, where onTouch reads it.
            holder.addIcon.setTag(keyword.getKeyword());
        } else {
            holder.rowContainer.setVisibility(View.GONE);
            holder.defaultRow.setVisibility(View.VISIBLE);
            List<SearchKeyword> items = (List<SearchKeyword>) obj;
            int length = items.size();
            // Cleared first so a group with fewer than three entries does not show a recycled
            // row's old text; entries past the third are not shown.
            holder.firstItem.setText("");
            holder.secondItem.setText("");
            holder.thirdItem.setText("");
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        holder.firstItem.setText(items.get(0).getKeyword());
                        break;
                    case 1:
                        holder.secondItem.setText(items.get(1).getKeyword());
                        break;
                    case 2:
                        holder.thirdItem.setText(items.get(2).getKeyword());
                        break;
                }
            }

        }
        return convertView;
    }

    private class SuggestFilter extends Filter {

        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence filterString) {
            FilterResults results = new FilterResults();
            if (filterString == null) {
                return results;
            }
            String output = filterString.toString();
            if (output.trim().equals("") && sourceLists != null) {
                List<List<SearchKeyword>> filterLists = new ArrayList<List<SearchKeyword>>();
                for (List<SearchKeyword> iterable_element : sourceLists) {
                    filterLists.add(iterable_element);
                }
                results.values = filterLists;
                results.count = filterLists.size();
                return results;
            }
            // Both sides are lowercased and trimmed, so " Note" matches "notepad " but not "quick
            // note"; an empty sequence matches every keyword.
            String filterSeq = filterString.toString().toLowerCase().trim();
            int length = sourceItems.size();
            List<SearchKeyword> filteredItems = new ArrayList<SearchKeyword>();
            for (int i = 0; i < length; i++) {
                String item = sourceItems.get(i).getKeyword().toLowerCase()
                        .trim();
                SearchKeyword keyword = sourceItems.get(i);

                if (item.indexOf(filterSeq) == 0) {
                    filteredItems.add(keyword);
                }
                // Checked after each keyword, so the loop stops once the tenth match is added.
                if (maxResults > 0 && filteredItems.size() > maxResults - 1) {
                    break;
                }
            }
            results.values = filteredItems;
            results.count = filteredItems.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread; an empty result invalidates the data set, while a non-empty
            // one notifies observers of a change.
            filteredItems = (List<Object>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }

    static class SuggestHolder {
        TextView keyText;
        ImageView addIcon;
        TextView firstItem;
        TextView secondItem;
        TextView thirdItem;
        RelativeLayout rowContainer;
        LinearLayout defaultRow;
    }

    /**
     * Acts on finger release only; every other touch event is consumed and does nothing.
     */
    private final class SuggestTouchListener implements View.OnClickListener,
            View.OnTouchListener {

        @Override
        public void onClick(View currentView) {

        }

        @Override
        public boolean onTouch(View currentView, MotionEvent event) {
            if (!(event.getAction() == MotionEvent.ACTION_UP)) {
                return true;
            }
            // The keyword text and the three group entries are all TextViews, so any of them fills
            // the input with its own text and reports the selection to the searcher view.
            if (currentView instanceof TextView) {
                inputView.setText(((TextView) currentView)
                        .getText());
                // A threshold of 50 characters means further typing below that length no longer
                // opens suggestions.
                inputView.setThreshold(50);
                inputView.setSelection(inputView
                        .getText().length());
                searcherView.onSuggestionSelected();
            } else if (currentView instanceof ImageView) {

                // The add icon fills the input from its tag but does not report a selection to the
                // searcher view.
                inputView.setText(currentView.getTag().toString());
                inputView.setThreshold(50);
                inputView.setSelection(inputView
                        .getText().length());
            }
            // Returning false lets the view also handle the release event itself.
            return false;
        }

    }
}
