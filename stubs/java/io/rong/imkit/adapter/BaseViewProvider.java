package io.rong.imkit.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import io.rong.imkit.common.MessageContext;
import io.rong.imkit.model.RCloudType;

import java.util.List;

/** Stand-in for the IM SDK's row provider (the SDK can't be had): inflates and binds one row. */
public abstract class BaseViewProvider {
    protected MessageContext mContext;
    protected OnMessageItemClickListener mOnMessageItemClickListener;
    protected OnGetDataListener mOnGetDataListener;

    public BaseViewProvider(MessageContext context) {
        mContext = context;
    }

    protected abstract int setItemLayoutRes();

    protected abstract View getItemView(View convertView, ViewHolder vh, RCloudType data, int position, List datas);

    public View getItemView(View convertView, LayoutInflater inflater, RCloudType data, int position, List datas) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(setItemLayoutRes(), null);
            vh = new ViewHolder();
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        return getItemView(convertView, vh, data, position, datas);
    }

    public void setOnMessageItemClickListener(OnMessageItemClickListener listener) {
        mOnMessageItemClickListener = listener;
    }

    public void setOnGetDataListener(OnGetDataListener listener) {
        mOnGetDataListener = listener;
    }

    public interface OnMessageItemClickListener {
    }

    public interface OnGetDataListener {
    }

    public static class ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<View>();

        public View obtainView(View convertView, int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }
    }
}
