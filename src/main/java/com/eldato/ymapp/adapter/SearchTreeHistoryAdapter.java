/*
 * Lists search history entries as plain strings, one TextView per row. The list is fixed at
 * construction and never replaced, so changes must be made to the caller's list, followed by
 * notifyDataSetChanged.
 */
package com.eldato.ymapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldato.R;

import java.util.List;

public class SearchTreeHistoryAdapter extends BaseAdapter {

    /**
     * Held by reference, and the adapter has no setter, so it always reflects the caller's list.
     */
    private final List<String> treeList;
    private final LayoutInflater inflater;

    public SearchTreeHistoryAdapter(Context context, List<String> treeList) {
        this.treeList = treeList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (treeList == null) ? 0 : treeList.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns null, although getCount reports zero rows then anyway.
        return (treeList == null) ? null : treeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated without a parent, and the row has no holder, so findViewById runs on every
            // bind.
            convertView = inflater.inflate(R.layout.item_search_history,null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tree_name);
        // The null check guards a list that was null at construction; in that case the recycled
        // text is left unchanged.
        if (treeList != null) {
            tv.setText(treeList.get(position));
        }
        return (convertView);
    }
}
