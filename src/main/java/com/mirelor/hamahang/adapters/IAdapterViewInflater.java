/*
 * Builds or reuses the row view for one position of a BaseInflaterAdapter.
 */
package com.mirelor.hamahang.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface IAdapterViewInflater<T> {
    View inflate(BaseInflaterAdapter<T> adapter, int position, View convertView, ViewGroup parent);
}
