/*
 * Keeps items in an in-memory list and delegates each row's view to the given inflater. The
 * adapter passes itself to the inflater so the inflater can read the item at that position. Items
 * can only be appended.
 */
package com.mirelor.hamahang.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are built by an IAdapterViewInflater.
 */
public class BaseInflaterAdapter<T> extends BaseAdapter {
    /**
     * Grows only through addItem; nothing here removes or clears items.
     */
    private final List<T> items = new ArrayList<>();
    private final IAdapterViewInflater<T> viewInflater;

    public BaseInflaterAdapter(IAdapterViewInflater<T> viewInflater) {
        this.viewInflater = viewInflater;
    }

    /**
     * When notify is false, the list view is not refreshed until notifyDataSetChanged is called.
     * This lets callers add many items and refresh once.
     */
    public void addItem(T item, boolean notify) {
        items.add(item);
        if (notify)
            notifyDataSetChanged();
    }

    public T getTItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id is not tied to its item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewInflater.inflate(this, position, convertView, parent);
    }
}
