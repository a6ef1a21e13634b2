/*
 * Generic ListView adapter that keeps its items in the public datas list, uses the row position as
 * the item id, and passes every getView call on to the subclass's getAdapterViewAtPosition.
 * mInflater comes from the constructor's context, ready for subclasses to inflate rows.
 */
package com.seldevo.lizhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 通用适配器
 */
public abstract class QBaseAdapter<T> extends BaseAdapter {

    public List<T> datas = new ArrayList<>();
    protected LayoutInflater mInflater;

    public QBaseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void addOneData(T t) {
        // This only appends to the list; the caller must call notifyDataSetChanged before the list
        // shows the new item.
        datas.add(t);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getAdapterViewAtPosition(position, convertView, parent);
    }

    public abstract View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent);
}
