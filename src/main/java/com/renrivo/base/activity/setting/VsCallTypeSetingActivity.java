/*
 * Lets the user pick one of three call types, stored as "0", "2" or "1" under
 * VsUserConfig.JKEY_CALLBACK_TYPE. On start the activity reads the stored value and marks the
 * matching option. Each tap on an option row stores that row's value, reads it back and passes it
 * to setcheck. setcheck then swaps the check images and forwards the value to VsUtil.setCallType.
 */
package com.renrivo.base.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlafen.R;
import com.renrivo.base.activity.VsBaseActivity;
import com.renrivo.base.common.VsUtil;
import com.renrivo.base.dataprovider.VsUserConfig;

public class VsCallTypeSetingActivity extends VsBaseActivity implements
		View.OnClickListener {
	/**
	 * Each row is paired with the image of the same position: callback_type_layout with
	 * callBackImg ("0"), calldirect_type_layout with callDirectImg ("2"), and
	 * calldirect_type_true_layout with calldirect_img_true ("1").
	 */
	private RelativeLayout callBackLayout, callDirectLayout,calldirect_type_true_layout;
	private ImageView callBackImg, callDirectImg,calldirect_img_true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vs_setting_calltype);

		initTitleNavBar();
		showLeftNavaBtn(R.drawable.vs_title_back_selecter);
		mTitleTextView.setText(R.string.vs_calltype_hint);
		// init must come after setContentView, because its findViewById lookups search the layout
		// inflated there.
		init();
	}

	private void init() {
		callBackLayout = (RelativeLayout) findViewById(R.id.callback_type_layout);
		callDirectLayout = (RelativeLayout) findViewById(R.id.calldirect_type_layout);
		calldirect_type_true_layout=(RelativeLayout) findViewById(R.id.calldirect_type_true_layout);
		callBackImg = (ImageView) findViewById(R.id.callback_img);
		callDirectImg = (ImageView) findViewById(R.id.calldirect_img);
		calldirect_img_true=(ImageView) findViewById(R.id.calldirect_img_true);
		callBackLayout.setOnClickListener(this);
		callDirectLayout.setOnClickListener(this);
		calldirect_type_true_layout.setOnClickListener(this);
		// The fallback has two levels: a stored default type, else the call_default_type string
		// resource. The chosen type uses that result only when no type has been stored yet.
		String call_default_type = VsUserConfig.getDataString(mContext,
				VsUserConfig.JKEY_DEFAULT_CALLBACK_TYPE, getResources()
						.getString(R.string.call_default_type));
		String call_type = VsUserConfig.getDataString(mContext,
				VsUserConfig.JKEY_CALLBACK_TYPE, call_default_type);
		setcheck(call_type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.callback_type_layout:
			VsUserConfig.setData(mContext, VsUserConfig.JKEY_CALLBACK_TYPE,
					"0");

			// The value is read back from storage rather than passed straight in, so the marks
			// show what was actually stored.
			String call_type = VsUserConfig.getDataString(mContext,
					VsUserConfig.JKEY_CALLBACK_TYPE);
			setcheck(call_type);
			break;
		case R.id.calldirect_type_layout:
			VsUserConfig.setData(mContext, VsUserConfig.JKEY_CALLBACK_TYPE,
					"2");

			String call_type2 = VsUserConfig.getDataString(mContext,
					VsUserConfig.JKEY_CALLBACK_TYPE);
			setcheck(call_type2);
			break;
		case R.id.calldirect_type_true_layout:
			VsUserConfig.setData(mContext,
					VsUserConfig.JKEY_CALLBACK_TYPE,
					"1");
			String call_type3 = VsUserConfig.getDataString(mContext,
					VsUserConfig.JKEY_CALLBACK_TYPE);
			setcheck(call_type3);
		default:
			break;
		}

	}

	/**
	 * Known values mark their own image with sel_yes_img and the other two with select_img, then
	 * call VsUtil.setCallType. Any other value changes no image and skips that call, and a null
	 * value throws at equals.
	 */
	public void setcheck(String call_type) {
		if (call_type.equals("0")) {
			callBackImg.setImageDrawable(getResources().getDrawable(
					R.drawable.sel_yes_img));
			callDirectImg.setImageDrawable(getResources().getDrawable(
					R.drawable.select_img));
			calldirect_img_true.setImageDrawable(getResources().getDrawable(
					R.drawable.select_img));
			
			VsUtil.setCallType(mContext, call_type);
		} else if(call_type.equals("2")){
			callBackImg.setImageDrawable(getResources().getDrawable(
					R.drawable.select_img));
			callDirectImg.setImageDrawable(getResources().getDrawable(
					R.drawable.sel_yes_img));
			calldirect_img_true.setImageDrawable(getResources().getDrawable(
					R.drawable.select_img));
			VsUtil.setCallType(mContext, call_type);
		} else if(call_type.equals("1")){
			callBackImg.setImageDrawable(getResources().getDrawable(
					R.drawable.select_img));
			callDirectImg.setImageDrawable(getResources().getDrawable(
					R.drawable.select_img));
			calldirect_img_true.setImageDrawable(getResources().getDrawable(
					R.drawable.sel_yes_img));
			VsUtil.setCallType(mContext, call_type);
		}
	}

}
