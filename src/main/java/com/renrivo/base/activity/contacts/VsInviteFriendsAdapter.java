/*
 * Backs a contact-picking list. Each row shows an optional letter header, an optional avatar taken
 * from HeadUtil, a name and number with the current search text highlighted, and a check mark.
 * Tapping a row flips that item's selected flag, redraws the list and passes the item to the
 * registered OnMClickListener. Items marked as members are shown checked and disabled. The adapter
 * registers itself as HeadUtil's listener, so HeadUtil can redraw all rows through refresh().
 */
package com.renrivo.base.activity.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlafen.R;
import com.renrivo.base.common.VsUtil;
import com.renrivo.base.item.VsContactHeadItem;
import com.renrivo.base.util.contact.HeadUtil;

import java.util.ArrayList;

public class VsInviteFriendsAdapter extends BaseAdapter implements HeadUtil.OnDoneListener {

    private static final String TAG  = VsInviteFriendsAdapter.class.getSimpleName();

    private Context                 mContext;
    private ArrayList<VsContactHeadItem> mList;
    private OnMClickListener mListener;

    public VsInviteFriendsAdapter(Context context, ArrayList<VsContactHeadItem> data) {
        mContext = context;
        this.mList = data;
        // HeadUtil calls back through refresh(), which rebinds the visible rows and asks getBitmap
        // again for each avatar.
        HeadUtil.getInstance(mContext).setListener(this);
    }

    /**
     * Keeps the caller's list rather than a copy, so selection changes made by row taps show up in
     * that same list, which getData returns.
     */
    public void update(ArrayList<VsContactHeadItem> data) {
        mList = data;
        notifyDataSetChanged();
    }

    public ArrayList<VsContactHeadItem> getData() {
        return mList;
    }
    
    public void setOnMClickListener(OnMClickListener listener){
    	mListener = listener;
    }

    public int getCount() {

        return mList == null ? 0 : mList.size();
    }

    @Override
    public VsContactHeadItem getItem(int position) {

        // Returns null only when there is no list, and getCount is 0 then, so getView is never
        // asked for such a row.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row's CacheView is stored as the view tag, so a recycled row reuses its looked-up
        // child views instead of finding them again.
        CacheView cache = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.vs_contact_head_list_item, null);
            cache = new CacheView(convertView);
            convertView.setTag(cache);
        } else {
            cache = (CacheView) convertView.getTag();
        }
        cache.init(getItem(position));

        return convertView;
    }

    class CacheView {

        private View      mBaseView;
        private TextView  mTitleView;
        private View      mHeadLineView;
        private ImageView mHeadIv;
        private TextView  mNameTv;
        private TextView  mNumberTv;
        private ImageView mCheckView;

        public CacheView(View v) {
            mBaseView = v;
            mTitleView = (TextView) v.findViewById(R.id.contact_titleview);
            mHeadLineView = v.findViewById(R.id.contact_list_item_head_line);
            mHeadIv = (ImageView) v.findViewById(R.id.contact_list_item_head);
            mNameTv = (TextView) v.findViewById(R.id.contact_list_item_name);
            mNumberTv = (TextView) v.findViewById(R.id.contact_list_item_number);
            mCheckView = (ImageView) v.findViewById(R.id.contact_list_item_checkbox);
        }

        public void init(final VsContactHeadItem item) {

            if (item.isFirstLetter()) {
                mTitleView.setVisibility(View.VISIBLE);
                mTitleView.setText(item.getFirstLetter());
            } else {
                mTitleView.setVisibility(View.GONE);
                mTitleView.setText(item.getFirstLetter());
            }
            
            if (item.isShowHead()) {
                mHeadLineView.setVisibility(View.VISIBLE);
                mHeadIv.setVisibility(View.VISIBLE);

                mHeadIv.setImageBitmap(HeadUtil.getInstance(mContext).getBitmap(item.getHeadPath()));
            } else {

                mHeadLineView.setVisibility(View.GONE);
                // Clears the bitmap so a recycled row does not keep the avatar of the contact it
                // showed before.
                mHeadIv.setImageBitmap(null);
                mHeadIv.setVisibility(View.GONE);
            }

            String name = item.getName();
            if (TextUtils.isEmpty(name)) {
                name = "";
            }

            String input = item.input;
            // Joins number and local with a space, so search input that only appears in the local
            // part still matches and is highlighted below.
            String number = item.getNumber() + " " + item.getLocal();
            mNameTv.setText(name);
            mNumberTv.setText(number);
            // Highlight the search input in the name, otherwise in the number
            if (!TextUtils.isEmpty(input)) {
                // Only one field is highlighted: the name wins when both contain the input.
                if (name.contains(input)) {
                    mNameTv.setText(VsUtil.formatHtml(name, null, input, null, 3));
                } else if (number.contains(input)) {
                    mNumberTv.setText(VsUtil.formatHtml(number, null, input, null, 3));
                }
            }
            mCheckView.setImageResource(item.isSelected() ? R.drawable.vs_small_chioce_true : R.drawable.vs_small_chioce_false);

            // A new listener is built on each bind so it captures the item now shown in this
            // recycled row.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    item.setSelected(!item.isSelected());
                    // Redrawing rebinds every row, which swaps the check icon to match the flipped
                    // flag before the listener sees the item.
                    notifyDataSetChanged();
                    if (mListener != null) {
                    	mListener.onClick(item);	
					}
                }
            };
            if (!item.isMembers()) {
				mBaseView.setEnabled(true);
				mCheckView.setEnabled(true);
				mBaseView.setOnClickListener(listener);
				mCheckView.setOnClickListener(listener);
			} else {
				mBaseView.setEnabled(false);
				mCheckView.setEnabled(false);
				// Overrides the icon set above, so members appear checked whatever their selected
				// flag is.
				mCheckView.setImageResource(R.drawable.vs_small_chioce_true);
			}
            
        }
    }

    @Override
    public void refresh() {
        this.notifyDataSetChanged();
    }
    
	/**
	 * Gets the tapped item after its selected flag has already been flipped.
	 */
	public interface OnMClickListener {
		public void onClick(VsContactHeadItem item);
	}
}
