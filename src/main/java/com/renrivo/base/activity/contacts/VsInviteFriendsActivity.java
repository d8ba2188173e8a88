/*
 * Lets the user pick several contacts, either to send an SMS invitation or to start or extend a
 * group discussion, as chosen by the "type" extra or a discussion-select Uri. On create, a
 * background thread waits until both contact-loading flags clear and then posts
 * MSG_START_LOAD_DATA. initContactData then builds VsContactHeadItem rows on the shared thread
 * pool from the cached contact lists and posts them back as MSG_UPDATE_LIST; broadcasts reaching
 * mContactUpdateReceiver rebuild them the same way. The search box filters mData through an
 * android Filter, while the letter bar and the scroll listener move to and highlight rows by first
 * letter and a popup shows nearby letters. Picks live in isCheckNum, which survives recreation
 * through the saved-instance bundle, and the right title button acts on them according to mType.
 */
package com.renrivo.base.activity.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlafen.R;
import com.renrivo.base.activity.VsBaseActivity;
import com.renrivo.base.common.CustomLog;
import com.renrivo.base.common.VsUtil;
import com.renrivo.base.dataprovider.DfineAction;
import com.renrivo.base.dataprovider.GlobalVariables;
import com.renrivo.base.dataprovider.VsUserConfig;
import com.renrivo.base.db.provider.VsPhoneCallHistory;
import com.renrivo.base.http.VsHttpTools;
import com.renrivo.base.im.ConnectionIm;
import com.renrivo.base.item.VsContactHeadItem;
import com.renrivo.base.item.VsContactItem;
import com.renrivo.netphone.data.process.CoreBusiness;

import io.rong.imkit.Res;
import io.rong.imkit.utils.RongToast;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 邀请朋友,选择联系人
 */
public class VsInviteFriendsActivity extends VsBaseActivity implements VsInviteFriendsAdapter.OnMClickListener {
	/**
	 * 正常显示所有联系人（可以选择多个联系人）
	 */
	public static final int TYPE_MUL_SELECT_UN_VS_USER = 100;
	/**
	 * 正常显示所有联系人（以vs用户身份）（可以选择多个联系人）
	 */
	public static final int TYPE_MUL_SELECT_VS_USER = 101;
	/**
	 * 显示所有联系人（以vs用户身份），并排除未加入vs的用户（可以选择多个联系人）
	 */
	public static final int TYPE_MUL_SELECT_VS_USER_UN_EXIT = 102;
	
	private static final String TAG = VsInviteFriendsActivity.class.getSimpleName();
	/**
	 * MSG_UPDATE_LIST carries a freshly built row list in msg.obj; the loading messages below
	 * start at 100, so they never clash with it.
	 */
	protected static final int MSG_UPDATE_LIST = 0;
	
	private static final int MSG_SHOW_LOADING_CONTACT = 100;
	private static final int MSG_DISMISS_LOADING_CONTACT = MSG_SHOW_LOADING_CONTACT + 1;
	/**
	 * Show and dismiss switch the loading view, search box and letter bar; MSG_START_LOAD_DATA is
	 * posted once by checkLoading when the loading flags clear.
	 */
	private static final int MSG_START_LOAD_DATA = MSG_DISMISS_LOADING_CONTACT + 1;
	
	/**加载控件 */
	private LinearLayout mLoadingProgress;
	/**界面类型 */
	private int mType = TYPE_MUL_SELECT_UN_VS_USER;
	/**确定按钮文字 */
	private String mSureStr;
	private ListView mListView = null;
	private VsInviteFriendsAdapter mAdapter = null;
	/**
	 * The full, unfiltered rows of the last build; the search filter always starts from a copy of
	 * it, and the scroll listener reads its size.
	 */
	private ArrayList<VsContactHeadItem> mData = null;
	/**
	 * The footer views are created together with the adapter on the first MSG_UPDATE_LIST, so they
	 * stay null until the first list arrives.
	 */
	private View mFooterView;
	private TextView mFooterCountTv;
	private View mFooterLineView;
	
	/** handler */
	private Handler mHandler;
	private InputMethodManager imm;
	/**选中的联系人以及联系人id,注意:当获取联系人id时，联系人类型必须是以vs用户身份 */
	private ArrayList<String> isCheckNum;
	/** 是否需要选中 */
	private boolean isNeedCheck = false;
	/**搜索 */
	private View mSearchView;
	/**搜索输入框 */
	private EditText mEditView;
	/**删除文本图标 */
	private ImageView mEditDelIv;
	/**字母索引栏 */
	private View mAtoZView;
	/** 提示TextView */
	private LinearLayout mCurrentLetterView;
	/**
	 * The popup's nine letter slots: 1-3 hold letters before the current one, 4 holds the current
	 * letter, and 5-9 hold letters after it.
	 */
	private TextView tv_content1;
	private TextView tv_content2;
	private TextView tv_content3;
	private TextView tv_content4;
	private TextView tv_content5;
	private TextView tv_content6;
	private TextView tv_content7;
	private TextView tv_content8;
	private TextView tv_content9;
	
	/** 临时保存输入的数据 */
	private String mSaveInput;
	/** 隐藏上部字母 */
	private DisapearThread disapearThread = new DisapearThread();
	private WindowManager windowManager;
	/**当前字母 */
	private String mCurrentLetter;
	// 加人至讨论组或进入setting页需要的变量
	private String conversationType, conversationId;
	/**
	 * Uids already in the discussion; they mark rows as members and count toward the 49-pick
	 * limit. Never null after initData.
	 */
	private ArrayList<String> memberIds;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CustomLog.i(TAG, "onCreate(), savedInstanceState is null = "+(savedInstanceState == null));
		setContentView(R.layout.fragment_contacts_list);
		// initView must run before initData, which reads the search views and letter bar that
		// initView looks up.
		initView();
        initLeftTitleBtn();
		initData();
		// Restoring picks sets isNeedCheck, so the next build marks the matching rows selected;
		// saved search text waits in mSaveInput until the first list arrives.
		if(savedInstanceState!=null){
		    ArrayList<String> checks = savedInstanceState.getStringArrayList("isCheckNum");
	        if(checks!=null){
	            isNeedCheck = true;
	            isCheckNum = checks;
	        }
	        mSaveInput = savedInstanceState.getString("mEditViewInput");
		}
        // Set up after the restore, so the button count includes the restored picks.
        initRightTitleBtn();
		// Runs last because the wait thread posts to mHandler, which initData creates.
		checkLoading();
	}
	
	@Override
	protected void onDestroy() {
	    CustomLog.i(TAG, "onDestroy(),");
	    // This is the receiver registered by registerContactReceiver during initData.
	    unregisterReceiver(mContactUpdateReceiver);
	    windowManager = null;
	    super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    CustomLog.i(TAG, "onSaveInstanceState(),");
	    outState.putBoolean("HomeExit", true);
	    // Only non-empty search text is saved, so mSaveInput stays null in onCreate when the box
	    // was blank.
	    if(isCheckNum!=null){
	        outState.putStringArrayList("isCheckNum", isCheckNum);
	    }
	    String input = mEditView.getText().toString();
	    if(!TextUtils.isEmpty(input)){
	        outState.putString("mEditViewInput", input);
	    }
	    super.onSaveInstanceState(outState);
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    CustomLog.i(TAG, "onRestoreInstanceState(),null != savedInstanceState is " + (savedInstanceState != null));
        super.onRestoreInstanceState(savedInstanceState);
    }
	
	private void initView(){
		initTitleNavBar();
		windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE); 
		mLoadingProgress = (LinearLayout) findViewById(R.id.load_contact_ll);
		mListView = (ListView) findViewById(R.id.contactlistview);
		mSearchView = findViewById(R.id.contacts_editext);
		mEditView = (EditText)mSearchView.findViewById(R.id.vs_contact_cts_keyword);
		mEditDelIv = (ImageView)mSearchView.findViewById(R.id.vs_contact_deleteImage);
		mAtoZView = findViewById(R.id.aazz);
		// Needs the popup view from the layout already set by setContentView.
		populateFastClick();
	}
	
	/**
	 * 关闭键盘
	 */
	private void closeKeyboard() {
		imm = (InputMethodManager) VsInviteFriendsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditView.getWindowToken(), 0);
	}
	
	private void initData(){
		mSearchView.setVisibility(View.VISIBLE);
		mEditView.setVisibility(View.VISIBLE);
		mAtoZView.setVisibility(View.VISIBLE);
		// Defaults to SMS invitation of non-VS contacts; both VS types get the select title
		// instead of the invite title.
		mType = getIntent().getIntExtra("type", TYPE_MUL_SELECT_UN_VS_USER);
		conversationId = getIntent().getStringExtra("conversationId");
        conversationType = getIntent().getStringExtra("conversationType");
		mTitleTextView.setText(mType==TYPE_MUL_SELECT_UN_VS_USER?R.string.vs_invite_text:R.string.vs_select_text);
		
		memberIds = getIntent().getStringArrayListExtra("intent_added_member_ids_for_discussion");
		if (memberIds == null) {
            memberIds = new ArrayList<String>();
        }
		// rong://<package>/friend/discussion?userIds=&discussionId= from ConnectionIm.startDiscussionMemberSelect
		Uri select = getIntent().getData();
		// A Uri overrides the extras. No discussionId means a new discussion (VS_USER); with one,
		// the picks are added to that discussion (VS_USER_UN_EXIT). userIds is split on commas, so
		// "a,b" gives the members [a, b].
		if (select != null) {
		    conversationId = select.getQueryParameter("discussionId");
		    conversationType = RongIMClient.ConversationType.DISCUSSION.getName();
		    mType = TextUtils.isEmpty(conversationId) ? TYPE_MUL_SELECT_VS_USER : TYPE_MUL_SELECT_VS_USER_UN_EXIT;
		    memberIds = new ArrayList<String>(Arrays.asList(TextUtils.split(select.getQueryParameter("userIds"), ",")));
		    mTitleTextView.setText(R.string.vs_select_text);
		}
		mEditView.addTextChangedListener(new textChangedListener());
		mEditDelIv.setVisibility(View.GONE);
		mEditDelIv.setOnClickListener(mSearchClearListener);
		
		// Order matters: the handler must exist before the receiver is registered, because any
		// broadcast calls initContactData, which posts to mHandler.
		setUpLetterNavio();
		initHandler();
		registerContactReceiver();
	}
	
	private void registerContactReceiver(){
	    // Contact-detail changes always trigger a rebuild. Besides that, the invitation type
	    // listens for the phone-contact refresh action and the VS types for the VS-user result,
	    // matching the cached list each type builds from.
	    IntentFilter mAppReceiverFilter = new IntentFilter("action_contact_detail_change");
	    switch (mType){
	    case TYPE_MUL_SELECT_UN_VS_USER:
	        mAppReceiverFilter.addAction(DfineAction.REFERSHLISTACTION);
	        break;
	    case TYPE_MUL_SELECT_VS_USER:
	    case TYPE_MUL_SELECT_VS_USER_UN_EXIT:
	    default:
	        mAppReceiverFilter.addAction("jkey_get_vsuser_ok");
	    }
	    registerReceiver(mContactUpdateReceiver, mAppReceiverFilter);
	}
	/**监听联系人信息变化*/
	private BroadcastReceiver mContactUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            CustomLog.i(TAG, "mContactUpdateReceiver(), receive...... action = " + action);
            // Every received action rebuilds the list the same way, whatever the action is.
            initContactData();
        }
    };
	private void initHandler(){
		// Created on the main thread in onCreate, so handleMessage runs on the UI thread even when
		// background threads send the messages.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case MSG_UPDATE_LIST:
					// Replaces mData with the new build; later searches start from it.
					mData = (ArrayList<VsContactHeadItem>) msg.obj;
					CustomLog.i(TAG, "handler message MSG_UPDATE_LIST , null == mAdapter is "+(null==mAdapter));
					// The adapter, footer and scroll listener are set up only for the first list;
					// later builds just hand the new rows to update.
					if(null==mAdapter){
						mAdapter = new VsInviteFriendsAdapter(VsInviteFriendsActivity.this, mData);
						mAdapter.setOnMClickListener(VsInviteFriendsActivity.this);
                        mFooterView = View.inflate(mContext, R.layout.fragment_contacts_list_contactnum,
                                null);
                        mFooterCountTv = (TextView) mFooterView.findViewById(R.id.contactnum);
                        mFooterLineView  = mFooterView.findViewById(R.id.invite_friend_act_list_line);
                        mListView.addFooterView(mFooterView);
						mListView.setAdapter(mAdapter);
						mListView.setDividerHeight(0);
						mListView.setOnScrollListener(new ListViewScrollListener());
					}else{
						mAdapter.update(mData);
					}
					//更新列表时,先移除脚布局
	                mListView.removeFooterView(mFooterView);
                    if (mData.size()>0){
                        mListView.addFooterView(mFooterView);
                        mFooterCountTv.setVisibility(View.VISIBLE);
                        mFooterLineView.setVisibility(View.VISIBLE);
                        String form = mContext.getString(R.string.vs_contact_footer_num) ;
						String footerTv = String.format(form, mData.size());
						mFooterCountTv.setText(footerTv);
                    }else {
                        mFooterCountTv.setVisibility(View.GONE);
                        mFooterLineView.setVisibility(View.GONE);
                        mListView.removeFooterView(mFooterView);
                    }
                    //刷新时恢复用户以前输入内容
                    if(!TextUtils.isEmpty(mSaveInput)){
                        mEditView.setText(mSaveInput);
                        mSaveInput=null;
                    }
				break;
				case MSG_SHOW_LOADING_CONTACT:
					// While loading, the search box is disabled and the letter bar hidden, so
					// neither acts on a list that is not there yet.
					if(mLoadingProgress!=null){
						mLoadingProgress.setVisibility(View.VISIBLE);
					}
					if(mAtoZView!=null){
						mAtoZView.setVisibility(View.GONE);
					}
					if(mEditView!=null){
						mEditView.setEnabled(false);
					}
					break;
				case MSG_DISMISS_LOADING_CONTACT:
					if(mLoadingProgress!=null){
						mLoadingProgress.setVisibility(View.GONE);
					}
					if(mAtoZView!=null){
						mAtoZView.setVisibility(View.VISIBLE);
					}
					if(mEditView!=null){
						mEditView.setEnabled(true);
					}
					break;
				case MSG_START_LOAD_DATA:initContactData();break;
				}
			}
		};
	}
	/**
	 * 
	 * 加载手机联系人,VS联系人
	 */
	private void loadContact(){
		CustomLog.i(TAG, "loadContact(),... VsPhoneCallHistory. isloadContact = "+VsPhoneCallHistory.isloadContact);
		// Acts only when no phone-contact load is running: it stores the device contact count and
		// starts a load. The rows are built later, when a broadcast reaches
		// mContactUpdateReceiver.
		if(VsPhoneCallHistory.isloadContact == false){
			VsUserConfig.setData(mContext, "ContactLocalNum", VsHttpTools.getContactsCount(mContext));
			VsPhoneCallHistory.loadContactData(mContext, 0);
		}
	}
	/** 在后台线程中整理联系人数据 */
	private void initContactData(){
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// One build at a time, each into a list of its own that MSG_UPDATE_LIST hands to
				// the UI thread as mData.
				synchronized (VsInviteFriendsActivity.this) {
					ArrayList<VsContactHeadItem> data = new ArrayList<VsContactHeadItem>();
					List<VsContactItem> tmp = null;
					CustomLog.i(TAG, "debug : start");
					switch (mType){
	                case TYPE_MUL_SELECT_UN_VS_USER:
	                    // Copies the shared cache, so later changes to the cache list do not
	                    // affect this loop.
	                    tmp = new ArrayList<VsContactItem>(VsPhoneCallHistory.CONTACTLIST);
	                    break;
	                case TYPE_MUL_SELECT_VS_USER:
	                case TYPE_MUL_SELECT_VS_USER_UN_EXIT:
	                default:
	                    tmp = new ArrayList<VsContactItem>(VsPhoneCallHistory.VSCONTACTLIST);
	                    break;
	                }
					CustomLog.i(TAG, "debug : tmp.size = "+tmp.size());
	                for(VsContactItem item : tmp){
						if(null == item){
						    CustomLog.i(TAG, "debug : null == item");
						    continue;
						}
						int size = item.phoneNumList.size();
						// The three per-number lists must line up, and a contact whose sizes
						// differ is skipped entirely. Each number that passes isNeed becomes its
						// own row, and only the first such row of a contact shows the head:
						// numbers [x, y] that both pass give heads true, false.
						if((size == item.localNameList.size()) && (size == item.mContactUid.size())){
						    boolean isShowHead = true;
						    for(int i=0;i<size;i++){
						        //判断是否需要加入列表
						        if(isNeed(item.phoneNumList.get(i))){
						            VsContactHeadItem headItem = new VsContactHeadItem();
		                            headItem.setId(item.mContactId);
		                            headItem.setUid(item.mContactUid.get(i));
		                            headItem.setName(item.mContactName);
		                            headItem.setNumber(item.phoneNumList.get(i));
		                            headItem.setLocal(item.localNameList.get(i));
		                            headItem.setSelected(false);
		                            headItem.setShowHead(isShowHead);
		                            isShowHead = false;
		                            headItem.setHeadPath(getHeadPath(item.mContactPhotoId));
		                            headItem.setFirstLetter(item.mContactFirstLetter);
		                            // isFirstLetter compares with the last row already in data, so
		                            // it is true only where a new letter group begins.
		                            headItem.setFirstLetter(isFirstLetter(item.mContactFirstLetter, data));
		                            // A row is marked as a member when its uid is in memberIds.
		                            headItem.setMembers(isMembers(item.mContactUid.get(i)));
		                            data.add(headItem);
						        }
						    }
						}else{
						    CustomLog.i(TAG, "debug : item.localNameList.size() = "+item.localNameList.size()+", item.mContactUid.size() = "+item.mContactUid.size());
						}
					}
					//遍历 完成
					// 刷新选择 适配器
					if(data!=null && isCheckNum!=null && isNeedCheck){
					    for (String i : isCheckNum) {
					        if(!TextUtils.isEmpty(i)){
	                            //1. 数据
	                            for (VsContactHeadItem j : data) {
	                                if(j!=null&&i.equals(j.getNumber())){
	                                    j.setSelected(true);
	                                    break;
	                                }
	                            }
	                        }
	                    }
					    // The title button is a view, so it is changed on the UI thread.
					    runOnUiThread(new Runnable() {
					        @Override
					        public void run() {
					            updateRightBtnTxt();
					        }
					    });
					    isNeedCheck = false;
					}
					// The list is always there, so the handler can call size on it.
					mHandler.obtainMessage(MSG_UPDATE_LIST, data).sendToTarget();
				}
			}
		};
		
		// Loads when the cache is empty and otherwise dismisses the loading view and builds at
		// once. When a load is started, no rows are posted here; a later call, such as one from
		// mContactUpdateReceiver, builds them.
		boolean isNeedLoadContact = isNeedLoadContact();
		if(isNeedLoadContact){
			//加载本地联系人
			loadContact();
		}else{
			mHandler.sendEmptyMessage(MSG_DISMISS_LOADING_CONTACT);
			GlobalVariables.fixedThreadPool.execute(runnable);
		}
	}
	
	private boolean isNeedLoadContact(){
		boolean result = false;
		switch (mType){
		case TYPE_MUL_SELECT_UN_VS_USER:
            result = false;
            // Invitations depend only on the phone-contact cache, while the VS types check the VS
            // cache.
            if(VsPhoneCallHistory.CONTACTLIST == null || VsPhoneCallHistory.CONTACTLIST.size()==0){
                result = true;
            }
			break;
		case TYPE_MUL_SELECT_VS_USER:
		case TYPE_MUL_SELECT_VS_USER_UN_EXIT:
		default:	
			result = (VsPhoneCallHistory.VSCONTACTLIST == null) || (VsPhoneCallHistory.VSCONTACTLIST.size() == 0);
		}
		// After a finished match an empty cache is the answer, not a reason to load again.
		return result && !CoreBusiness.isLoadVsContactOver;
	}
	
	/**
	 * 检测是否加载过联系人,未加载要去本地加载
	 */
	private void checkLoading(){
		// Polls every 100 ms on its own thread until neither loading flag is set, then posts
		// MSG_START_LOAD_DATA, so the first build waits for both loads. If both flags are already
		// clear, it posts at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CustomLog.i(TAG, "checkLoading(),....start, VsPhoneCallHistory.isloadContact = "+VsPhoneCallHistory.isloadContact+", CoreBusiness.isLoadVsContact = "+CoreBusiness.isLoadVsContact);
				while(true){
					if(!VsPhoneCallHistory.isloadContact && !CoreBusiness.isLoadVsContact){
						break;
					}else{
						try {
						    if(mLoadingProgress!=null){
						        if(mLoadingProgress.getVisibility() != View.VISIBLE){
						            // Re-sent each round until the view reports visible.
						            mHandler.sendEmptyMessage(MSG_SHOW_LOADING_CONTACT);
	                            }
						    }
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				mHandler.sendEmptyMessage(MSG_START_LOAD_DATA);
				CustomLog.i(TAG, "checkLoading(),....over");
			}
		}).start();
	}
	
	/**
	 * Linear scan of memberIds; an empty uid is never a member.
	 */
	private boolean isMembers(String uid){
	    boolean result = false;
        if(!TextUtils.isEmpty(uid)){
            for(String id:memberIds){
                if(uid.equals(id)){
                    result = true;
                    break;
                }
            }
        }
	    return result;
	}
	/**
	 * 
	 * @param phone
	 * @return 是否要加入mData
	 */
	private boolean isNeed(String phone){
	    // Non-mobile numbers are always dropped. vsNumbers is a single stored string tested with
	    // contains, so a number counts as a VS user when it appears anywhere in it. The VS types
	    // keep only VS users other than the own PREFS_PHONE_NUMBER, and keep none when the string
	    // is empty. The invitation type keeps only non-VS users, and keeps all when the string is
	    // empty.
	    boolean result = true;
	    if(!VsUtil.checkMobilePhone(phone)){
	        result = false;
	    }else{
	        String filteredNumber = VsUtil.filterPhoneNumber(phone);
	        String vsNumbers = VsUserConfig.getDataString(mContext, "jkey_getkcuserinfo");
	        switch(mType){
            case TYPE_MUL_SELECT_VS_USER:
            case TYPE_MUL_SELECT_VS_USER_UN_EXIT:
                /**加立即会*/
                if(TextUtils.isEmpty(vsNumbers)){
                    result = false;
                }else{
                    if(!(vsNumbers.contains(filteredNumber)) ){
                        //未加入vs
                        result = false;
                    }else{
                        if(filteredNumber.equals(VsUserConfig.getDataString(this, "PREFS_PHONE_NUMBER"))){
                            //自己
                            result = false;
                        }
                    }
                }
                break;
            case TYPE_MUL_SELECT_UN_VS_USER:
            default:
                if(!TextUtils.isEmpty(vsNumbers)){
                    if(vsNumbers.contains(filteredNumber)){
                        //vs用户
                        result = false;
                    }
                }
                break;
            }
	    }
	    return result;
	    
	}
	
	/**
	 * 
	 * @param mContactFirstLetter
	 * @param data
	 * @return 是否是一个字母开头
	 */
	private boolean isFirstLetter(String mContactFirstLetter,List<VsContactHeadItem> data){
		// True when data is empty or its last row has a different letter; false for an empty
		// letter, null data or a null last row. For example, when the rows so far end with "B", a
		// next "B" gives false and a next "C" gives true.
		boolean result = true;
		if(null!=data && !TextUtils.isEmpty(mContactFirstLetter)){
			if(data.size()!=0){
				VsContactHeadItem item = data.get(data.size()-1);
				if(null==item){
					result = false;
				}else{
					result = !mContactFirstLetter.equals(item.getFirstLetter());
				}
			}
		}else{
			result = false;
		}
		
		return result;
	}
	
	private String getHeadPath(String mContactPhotoId){
		// Every row gets the same head path; the photo id is not read.
		return "default";
	}
	
	private void initRightTitleBtn(){
		showRightNavaBtn(R.drawable.vs_green_btn_selecter);
		mSureStr = getResources().getString(R.string.confirm_string);
		updateRightBtnTxt();
	}
	
	private void initLeftTitleBtn() {
        showLeftNavaBtn(R.drawable.vs_title_back_selecter);
    }
	
	@Override
	protected void HandleLeftNavBtn() {
        super.HandleLeftNavBtn();
    }
	
	@Override
	protected void HandleRightNavBtn() {
		super.HandleRightNavBtn();
		//防止连续点击
		if(VsUtil.isFastDoubleClick()){
			return;
		}
		if(mLoadingProgress.getVisibility() == View.VISIBLE){
			return;
		}
		switch (mType){
		// An invitation sends the SMS and always closes. A new discussion closes only when
		// createDiscussionChat returns true. Adding to a discussion closes through mAddMembersCB
		// or sendBroadToSetting.
		case TYPE_MUL_SELECT_UN_VS_USER:
			handleInviteFriend();
			finish();
			break;
		case TYPE_MUL_SELECT_VS_USER:
		    if (ConnectionIm.getInstance().createDiscussionChat(mContext, isCheckNum, getDiscussTitle())) {
		        finish();
		    }
		    break;
		case TYPE_MUL_SELECT_VS_USER_UN_EXIT:
	        selectComplare();
		    break;
		}
	}
	
	private void selectComplare(){
	    int selected = 0;
        if (memberIds != null) {
            selected = memberIds.size();
        }
	    // Members plus picks may not exceed 49: 45 members and 5 picks make 50, so a toast is
	    // shown and nothing is sent, while 45 and 4 pass.
	    if ((isCheckNum.size() + selected) > 49) {
            // 如果选择人数已经达到50
            RongToast.toast(this, Res.getInstance(this).string("friend_multi_choice_people_max_prompt"));
            return;
        }
	    // With no picks, the tap does nothing.
	    if(isCheckNum!=null && isCheckNum.size()>0){
	        //1. 单聊进入联系人列表，在邀请部分
	        if(!TextUtils.isEmpty(conversationType) && conversationType.equals(RongIMClient.ConversationType.PRIVATE.getName())){
	            // The members join the picks only for this try, so a repeated tap adds them once.
	            isCheckNum.addAll(0, memberIds);
                if(ConnectionIm.getInstance().createDiscussionChat(mContext, new ArrayList<String>(isCheckNum), getDiscussTitle())){
                    sendBroadToSetting();
                }
                // Removes exactly the prepended entries: members [a] with picks [b, c] become [a,
                // b, c] for the call and [b, c] again afterward.
                isCheckNum.subList(0, memberIds.size()).clear();
	        }else{
	        //2. 讨论组进入联系人列表，在邀请部分
	            // 把选择的人加入到目前讨论组
                ConnectionIm.getInstance().addMemberToDiscussion(conversationId, isCheckNum, mAddMembersCB);
	        }
	    }
	}
	
	private RongIMClient.OperationCallback mAddMembersCB = new RongIMClient.OperationCallback() {
        @Override
        public void onSuccess() {
            finish();
        }
        @Override
        public void onError(RongIMClient.OperationCallback.ErrorCode errorCode) {
            Toast.makeText(VsInviteFriendsActivity.this, R.string.rc_conversation_setting_add_discussion_member_failure, Toast.LENGTH_LONG).show();
        }
    };
    
    private void sendBroadToSetting(){
        Intent intent = new Intent();
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get it.
        intent.setAction("intent_td_from_private_to_discussion_succ");
        intent.putExtra("createDiscussionSuccess", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
    
    /**
     * @return 讨论组标题，最多包含5个名字
     */
    private String getDiscussTitle(){
        // Starts as the product name. The first matched contact name replaces it and later names
        // are appended after commas; each uid is compared with the first uid of every VS contact.
        // The loop stops once the title splits into five parts, so six matched picks A-F give
        // "A,B,C,D,E". Picks with no matching contact add nothing.
        String title = DfineAction.RES.getString(R.string.product);
        
        for(String uid:isCheckNum){
            if(VsPhoneCallHistory.VSCONTACTLIST!=null && VsPhoneCallHistory.VSCONTACTLIST.size()>0){
                for(VsContactItem item:VsPhoneCallHistory.VSCONTACTLIST){
                    if(uid.equals(item.mContactUid.get(0))){
                        if(title.equals(DfineAction.RES.getString(R.string.product))){
                            title = item.mContactName;
                        }
                        else{
                            title += ","+item.mContactName;
                        }
                        break;
                    }
                }
            }
            if(title.split(",").length>=5){
                break;
            }
        }
        
        return title;
    }
	
	/**
	 * 短信分享好友
	 */
	private void handleInviteFriend() {
		// Joins the picks with semicolons: [p1, p2] gives "p1;p2".
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < isCheckNum.size(); i++) {
			if (sbf.length() == 0) {
				sbf.append(isCheckNum.get(i));
			} else {
				sbf.append(";").append(isCheckNum.get(i));
			}
		}
		String mRecommendInfo = VsUserConfig.getDataString(mContext, "friend_invite");
		String mRecommendInfo1;
		// A stored friend_invite text takes precedence. Otherwise the default InviteFriendInfo is
		// used, with a link suffix carrying PREFS_ID_OF_KC when that id is set.
		if (mRecommendInfo == null || "".equals(mRecommendInfo)) {
			String InviteFriendInfo = DfineAction.InviteFriendInfo;
			StringBuilder builder = null;
			if ((VsUserConfig.getDataString(mContext, "PREFS_ID_OF_KC") == null)
					|| ("".equals(VsUserConfig.getDataString(mContext, "PREFS_ID_OF_KC")))) {
				mRecommendInfo1 = DfineAction.InviteFriendInfo;
			} else {
				builder = new StringBuilder(InviteFriendInfo);
				builder.append("/wap/lx.c?a=%").append(VsUserConfig.getDataString(mContext, "PREFS_ID_OF_KC"));
				builder.append("&s=sm");
				mRecommendInfo1 = new String(builder);
			}

		} else {
			mRecommendInfo1 = VsUserConfig.getDataString(mContext, "friend_invite");
		}
		VsUtil.smsShare(mContext, mRecommendInfo1, sbf.toString());
	}
	
	private void setUpLetterNavio(){
		// The child count is read once here, so the set of letter views is fixed by the layout.
		final int count = ((LinearLayout) mAtoZView).getChildCount();
		mAtoZView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				closeKeyboard();
				// Event coordinates are relative to the bar, and child hit rects are in the bar's
				// coordinates, so the two are compared directly.
				int i = (int) e.getX();
				int j = (int) e.getY();
				Rect rect = new Rect();
				v.getHitRect(rect);

				// Down and move both select the letter under the finger. Returning true on down
				// keeps later move events coming, while a touch that lands between letters returns
				// false.
				if (e.getAction() == MotionEvent.ACTION_MOVE) {
					for (int k = 0; k < count; k++) {
						View tv = ((ViewGroup) mAtoZView).getChildAt(k);
						tv.getHitRect(rect);
						if (rect.contains(i, j)) {
							showUpLetter(tv);
							// 设置点亮
							return true;
						}
					}
				} else if (e.getAction() == MotionEvent.ACTION_DOWN) {
					for (int k = 0; k < count; k++) {
						View tv = ((ViewGroup) mAtoZView).getChildAt(k);
						tv.getHitRect(rect);
						if (rect.contains(i, j)) {
						    showUpLetter(tv);
						    // 设置点亮
						    return true;
						}
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(VsContactHeadItem item) {
		closeKeyboard();
		if(item!=null){
			if(null == isCheckNum){
				isCheckNum = new ArrayList<String>();
			}
			String con;
			switch (mType){
			case TYPE_MUL_SELECT_VS_USER:
			case TYPE_MUL_SELECT_VS_USER_UN_EXIT:
				con = item.getUid();break;
			case TYPE_MUL_SELECT_UN_VS_USER:
			default:		
				con = item.getNumber();break;
			}
			
			
			CustomLog.i(TAG, "onClick, con is "+con);
			if(isCheckNum.contains(con)){
			    isCheckNum.remove(con);
			}
			if(item.isSelected()){
			    isCheckNum.add(con);
			}
			updateRightBtnTxt();
		}
	}
	

	private void updateRightBtnTxt(){
		if(null == isCheckNum){
			isCheckNum = new ArrayList<String>();
		}
		showRightTxtBtn(mSureStr+"("+isCheckNum.size()+")");
	}
	
	
	/**
	* 设置悬浮字母提示
	*/
	private void populateFastClick(){
		if (mCurrentLetterView == null){
			mCurrentLetterView = (LinearLayout) findViewById(R.id.pop_view);
	    	tv_content1 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num1);
	    	tv_content2 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num2);
	    	tv_content3 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num3);
	    	tv_content4 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num4);
			tv_content5 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num5);
	    	tv_content6 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num6);
	    	tv_content7 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num7);
			tv_content8 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num8);
	    	tv_content9 = (TextView) mCurrentLetterView.findViewById(R.id.tv_num9);
			
			mCurrentLetterView.setVisibility(View.INVISIBLE);
		}
	} 
	/**
	 * Bar view ids in the same order as mAzStr: az02..az27 for A..Z and az01 for #, so index i
	 * pairs a bar view with its letter.
	 */
	private final int[] mAzId = new int[] {
				R.id.az02, R.id.az03, R.id.az04, R.id.az05, R.id.az06, R.id.az07, 
				R.id.az08, R.id.az09, R.id.az10, R.id.az11, R.id.az12, R.id.az13, 
				R.id.az14, R.id.az15, R.id.az16, R.id.az17, R.id.az18, R.id.az19, 
				R.id.az20, R.id.az21, R.id.az22, R.id.az23, R.id.az24, R.id.az25, 
				R.id.az26, R.id.az27, R.id.az01
	};
	private final String[] mAzStr = new String[] {
				"A", "B", "C", "D", "E", "F", 
				"G", "H", "I", "J", "K", "L", 
				"M", "N", "O", "P", "Q", "R", 
				"S", "T", "U", "V", "W", "X", 
				"Y", "Z", "#"
	};
	public int now_index = 0;
	/**
	 * -100 marks that no bar letter is highlighted.
	 */
	private int oldid = -100;
	
	/**
	* 显示Letter
	*/
	private void showUpLetter(View view) {
		// Each letter view's tag holds its letter string.
		mCurrentLetter  = (String) view.getTag();
		// # jumps to the last list position and resets the previous highlight to black without
		// recording a new one.
		if("#".equals(mCurrentLetter)){
			mListView.setSelection(mListView.getCount() - 1);
			if(oldid!=-100){
				findView(oldid).setTextColor(getResources().getColor(R.color.Black));
			}
			//点击滑动状态
		}else{
			
			// The old highlight goes back to black before the touched letter turns croci and
			// becomes oldid.
			if(oldid!=-100){
				
				findView(oldid).setTextColor(getResources().getColor(R.color.Black));//onTouch重新置为黑色
				oldid = view.getId();
				((TextView)findViewById(oldid)).setTextColor(getResources().getColor(R.color.croci));
				
			}else{
				oldid = view.getId();
				((TextView)findViewById(oldid)).setTextColor(getResources().getColor(R.color.croci));
			}
		}
	// Index into mAzStr: A is 0, Z is 25 and # is 26. A letter that is not found leaves now_index
	// at its previous value.
	for (int i = 0; i < mAzStr.length; i++) {
		if (mCurrentLetter.equals(mAzStr[i])) {
			now_index = i;
		}
	}
	// Fills the popup around now_index, hiding slots that would fall outside A-#. The value passed
	// to setTransparency grows with distance, from 2 next to the current letter to 6 five letters
	// away. For example, index 10 (K) shows H I J K L M N O P.
	if (now_index == 2) {
		tv_content1.setVisibility(View.GONE);
		tv_content2.setVisibility(View.VISIBLE);
		tv_content3.setVisibility(View.VISIBLE);
		tv_content2.setText(mAzStr[now_index - 2]);
		tv_content2.setTextColor(VsUtil.setTransparency(3));
		tv_content3.setText(mAzStr[now_index - 1]);
		tv_content3.setTextColor(VsUtil.setTransparency(2));
		setAD();
	} else if (now_index == 1) {
		tv_content1.setVisibility(View.GONE);
		tv_content2.setVisibility(View.GONE);
		tv_content3.setVisibility(View.VISIBLE);
		tv_content3.setText(mAzStr[now_index - 1]);
		tv_content3.setTextColor(VsUtil.setTransparency(2));
		setAD();

	} else if (now_index == 0) {
		tv_content1.setVisibility(View.GONE);
		tv_content2.setVisibility(View.GONE);
		tv_content3.setVisibility(View.GONE);
		setAD();

	} else if (now_index == 26) {
		tv_content5.setVisibility(View.GONE);
		tv_content6.setVisibility(View.GONE);
		tv_content7.setVisibility(View.GONE);
		tv_content8.setVisibility(View.GONE);
		tv_content9.setVisibility(View.GONE);
		setSZ();

	} else if (now_index == 25) {
		tv_content5.setVisibility(View.VISIBLE);
		tv_content6.setVisibility(View.GONE);
		tv_content7.setVisibility(View.GONE);
		tv_content8.setVisibility(View.GONE);
		tv_content9.setVisibility(View.GONE);
		tv_content5.setText(mAzStr[now_index + 1]);
		tv_content5.setTextColor(VsUtil.setTransparency(2));
		setSZ();

	} else if (now_index == 24) {
		tv_content5.setVisibility(View.VISIBLE);
		tv_content6.setVisibility(View.VISIBLE);
		tv_content7.setVisibility(View.GONE);
		tv_content8.setVisibility(View.GONE);
		tv_content9.setVisibility(View.GONE);
		tv_content5.setText(mAzStr[now_index + 1]);
		tv_content5.setTextColor(VsUtil.setTransparency(2));
		tv_content6.setText(mAzStr[now_index + 2]);
		tv_content6.setTextColor(VsUtil.setTransparency(3));
		setSZ();

	} else if (now_index == 23) {
		tv_content5.setVisibility(View.VISIBLE);
		tv_content6.setVisibility(View.VISIBLE);
		tv_content7.setVisibility(View.VISIBLE);
		tv_content8.setVisibility(View.GONE);
		tv_content9.setVisibility(View.GONE);
		tv_content5.setText(mAzStr[now_index + 1]);
		tv_content5.setTextColor(VsUtil.setTransparency(2));
		tv_content6.setText(mAzStr[now_index + 2]);
		tv_content6.setTextColor(VsUtil.setTransparency(3));
		tv_content7.setText(mAzStr[now_index + 3]);
		tv_content7.setTextColor(VsUtil.setTransparency(4));
		setSZ();
	} else if (now_index == 22) {
		tv_content5.setVisibility(View.VISIBLE);
		tv_content6.setVisibility(View.VISIBLE);
		tv_content7.setVisibility(View.VISIBLE);
		tv_content8.setVisibility(View.VISIBLE);
		tv_content9.setVisibility(View.GONE);
		tv_content5.setText(mAzStr[now_index + 1]);
		tv_content5.setTextColor(VsUtil.setTransparency(2));
		tv_content6.setText(mAzStr[now_index + 2]);
		tv_content6.setTextColor(VsUtil.setTransparency(3));
		tv_content7.setText(mAzStr[now_index + 3]);
		tv_content7.setTextColor(VsUtil.setTransparency(4));
		tv_content8.setText(mAzStr[now_index + 4]);
		tv_content8.setTextColor(VsUtil.setTransparency(5));
		setSZ();
	} else {
		tv_content1.setVisibility(View.VISIBLE);
		tv_content2.setVisibility(View.VISIBLE);
		tv_content3.setVisibility(View.VISIBLE);
		tv_content1.setText(mAzStr[now_index - 3]);
		tv_content1.setTextColor(VsUtil.setTransparency(4));
		tv_content2.setText(mAzStr[now_index - 2]);
		tv_content2.setTextColor(VsUtil.setTransparency(3));
		tv_content3.setText(mAzStr[now_index - 1]);
		tv_content3.setTextColor(VsUtil.setTransparency(2));
		setAD();

	}
	mCurrentLetterView.setVisibility(View.VISIBLE);
	// show pop
	
	mHandler.removeCallbacks(disapearThread);
	
	mHandler.postDelayed(disapearThread, 700);
	
	if (null != mAdapter) {
		// Jumps to the first row of the letter; a letter with no rows leaves the list where it is.
		int localPosition = indexOfLetter(mAdapter.getData(), mCurrentLetter);
		if (localPosition >= 0) {
			mListView.setSelection(localPosition);// Adapter中指定 跳到前面
		}
	}
	}
/**
 * Fills the three slots before the current letter and the current slot itself, so now_index must
 * be at least 3.
 */
private void setSZ(){
	tv_content1.setVisibility(View.VISIBLE);
	tv_content2.setVisibility(View.VISIBLE);
	tv_content3.setVisibility(View.VISIBLE);
	tv_content4.setVisibility(View.VISIBLE);
	tv_content1.setText(mAzStr[now_index - 3]);
	tv_content1.setTextColor(VsUtil.setTransparency(4));
	tv_content2.setText(mAzStr[now_index - 2]);
	tv_content2.setTextColor(VsUtil.setTransparency(3));
	tv_content3.setText(mAzStr[now_index - 1]);
	tv_content3.setTextColor(VsUtil.setTransparency(2));
	tv_content4.setText(mAzStr[now_index]);
	tv_content4.setTextColor(getResources().getColor(R.color.vs_white));
}
/**
 * Fills the current slot and the five after it, so now_index + 5 must stay within mAzStr, which
 * allows at most 21.
 */
private void setAD(){
	tv_content4.setVisibility(View.VISIBLE);
	tv_content5.setVisibility(View.VISIBLE);
	tv_content6.setVisibility(View.VISIBLE);
	tv_content7.setVisibility(View.VISIBLE);
	tv_content8.setVisibility(View.VISIBLE);
	tv_content9.setVisibility(View.VISIBLE);
	tv_content4.setText(mAzStr[now_index]);
	tv_content4.setTextColor(getResources().getColor(R.color.vs_white));
	tv_content5.setText(mAzStr[now_index + 1]);
	tv_content5.setTextColor(VsUtil.setTransparency(2));
	tv_content6.setText(mAzStr[now_index + 2]);
	tv_content6.setTextColor(VsUtil.setTransparency(3));
	tv_content7.setText(mAzStr[now_index + 3]);
	tv_content7.setTextColor(VsUtil.setTransparency(4));
	tv_content8.setText(mAzStr[now_index + 4]);
	tv_content8.setTextColor(VsUtil.setTransparency(5));
	tv_content9.setText(mAzStr[now_index + 5]);
	tv_content9.setTextColor(VsUtil.setTransparency(6));
}
	private class textChangedListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The delete icon and the larger text size show only while there is input.
			if (s.length() == 0) {
				mEditView.setTextSize(13);
				mEditDelIv.setVisibility(View.GONE);
			} else {
				mEditDelIv.setVisibility(View.VISIBLE);
				mEditView.setTextSize(15);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String keyword = s.toString();
			// Every change reruns the filter on mData; an empty string matches every row, so
			// clearing the box restores the full list.
			DataSetChangedNotify(keyword);
		}
	}
	
	/**
	 * A linear scan returning the first row whose letter matches ignoring case, or -1.
	 */
	private int indexOfLetter(List<VsContactHeadItem> list, String key) {
		// "" + turns whatever getFirstLetter returns into text before the case-insensitive
		// compare.
		int length = list.size();
		for (int i = 0; i < length; i++) {
			if (key.equalsIgnoreCase("" + list.get(i).getFirstLetter())) {
				return i;
			}
		}
		return -1;
	}
	
	private class DisapearThread implements Runnable {
		@Override
		public void run() {
			// Hides the popup only when the list is not scrolling.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				mCurrentLetterView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * The last state from ListViewScrollListener; it starts at 0, which is SCROLL_STATE_IDLE, so
	 * the popup can hide before any scroll happens.
	 */
	private int scrollState;
	
	private class ListViewScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			if(mData!=null){
                int countSize = mData.size();
                // A first visible index of -1 hides the popup and greys the highlighted letter.
                if(firstVisibleItem == -1){
                    if (null != mCurrentLetterView) {
                        mCurrentLetterView.setVisibility(View.INVISIBLE);
                    }
                    if(oldid!= -100){
                        findView(oldid).setTextColor(mContext.getResources().getColor(R.color.vs_gray_deep));
                    }
                }else{
                    if(null!=mCurrentLetterView&&countSize>0){
                        try{
                            if(null!=mAdapter){
                                // Highlights the bar letter of the first visible row, switching
                                // only when the letter changes. Any exception here, such as an
                                // index past the adapter data, is printed and the highlight stays
                                // as it was.
                                mCurrentLetter = mAdapter.getData().get(firstVisibleItem).getFirstLetter();
                                for(int i = 0; i < mAzStr.length; i++){
                                    if(mCurrentLetter.equals(mAzStr[i])  && mAzId[i] != oldid){
                                        if(oldid!=-100){
                                            findView(oldid).setTextColor(mContext.getResources().getColor(R.color.vs_gray_deep));//重新置为灰色
                                        }
                                        oldid = mAzId[i];
                                        ((TextView)findViewById(oldid)).setTextColor(mContext.getResources().getColor(R.color.croci));
                                        break;
                                   }
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			VsInviteFriendsActivity.this.scrollState = scrollState;
			// A popup left up by a scroll goes once the list stops.
			if (scrollState == SCROLL_STATE_IDLE) {
				mHandler.postDelayed(disapearThread, 700);
			}
			// Any change of scroll state hides the keyboard.
			closeKeyboard();
		}
	}
	
	public TextView findView(int id){
		return (TextView) findViewById(id);
	}
	
	private View.OnClickListener mSearchClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the text fires the watcher, so the full list returns.
            mEditView.setText("");
        }
    };
    
	private void DataSetChangedNotify(CharSequence cs){
		// A new Filter per call. Android runs performFiltering off the UI thread and
		// publishResults on it.
		getFilter().filter(cs); 
	}
	
	private Filter getFilter(){
		return new Filter() {
			
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Shows the filtered rows without replacing mData, and redoes the footer count the
				// same way MSG_UPDATE_LIST does.
				if(results!=null && mAdapter!=null){
					mAdapter.update((ArrayList<VsContactHeadItem>)results.values);
	                mListView.removeFooterView(mFooterView);
					int size = ((ArrayList<VsContactHeadItem>)results.values).size(); 
					if(size>0){
                        mListView.addFooterView(mFooterView);
                        mFooterCountTv.setVisibility(View.VISIBLE);
                        mFooterLineView.setVisibility(View.VISIBLE);
                        String form = mContext.getString(R.string.vs_contact_footer_num) ;
                        String footerTv = String.format(form, size);
                        mFooterCountTv.setText(footerTv);
					}else {
                        mFooterCountTv.setVisibility(View.GONE);
                        mFooterLineView.setVisibility(View.GONE);
                        mListView.removeFooterView(mFooterView);
                    }
					
				}
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<VsContactHeadItem> list = new ArrayList<VsContactHeadItem>();
				ArrayList<VsContactHeadItem> tmp = null;
				// Works on a copy of mData, but the row objects are shared, so the input, head and
				// letter flags set here change the rows in mData too.
				if(null!=mData){
					tmp = new ArrayList<VsContactHeadItem>(mData);
				}else{
					tmp = new ArrayList<VsContactHeadItem>();
				}
				String input = constraint.toString();
				for(VsContactHeadItem item:tmp){
					// Substring match on name, number or location: "13" keeps every row whose
					// number contains 13.
					if(item.getName().contains(input) ||
							item.getNumber().contains(input) ||
							item.getLocal().contains(input)){
						item.input = input;
						if(!list.contains(item)){
							// The head and letter flags are recomputed against the filtered list,
							// so each group starts afresh in the results.
							item.setShowHead(isShowHead(item.getId(), list));
							item.setFirstLetter(isFirstLetter(item.getFirstLetter(), list));
							list.add(item);
						}
					}else{
						item.input = "";
					}
				}
				
				results.values = list;
				results.count = list.size();
				return results;
			}
		};
	}

	
	
	/**
	 * True for an empty list, an empty id, or when the last row belongs to a different contact id;
	 * consecutive numbers of one contact therefore share one head.
	 */
	protected boolean isShowHead(String id,ArrayList<VsContactHeadItem> list){
		boolean result = true;
		if(list == null || TextUtils.isEmpty(id) || list.size() == 0){
			result = true;
		}else{
			VsContactHeadItem item = list.get(list.size()-1);
			result = !id.equals(item.getId());
		}
		return result;
	}


	
}
