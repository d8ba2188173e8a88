package io.rong.imkit.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM SDK's list adapter base (the SDK can't be had). */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context mContext;
    protected List<T> dataSet = new ArrayList<T>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public void setDataSet(List<T> data) {
        dataSet = new ArrayList<T>(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public T getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
