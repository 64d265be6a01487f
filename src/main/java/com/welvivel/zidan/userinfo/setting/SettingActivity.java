/*
 * Runs the settings screen. It loads the message, do-not-disturb and pk checkboxes from shared
 * preferences and opens the about, feedback, video-chat, blacklist and delete-account screens.
 * Logout asks for confirmation in a dialog. The message and do-not-disturb boxes save locally on
 * click. The pk box instead sends its new state to the server, stores it only when the server
 * returns stat 200, and otherwise resets the box from the stored value under the pkReverting flag
 * so the reset does not send another request.
 */
package com.welvivel.zidan.userinfo.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.baselib.http.subscriber.CommonSubscriber;
import com.android.baselib.http.transformer.Transformer;
import com.android.baselib.route.RouterHub;
import com.talvalia.utils.SharedPreferenceTool;
import com.talvalia.utils.Utils;
import com.welvivel.zidan.AULiveApplication;
import com.welvivel.zidan.BaseFragmentActivity;
import com.welvivel.zidan.R;
import com.welvivel.zidan.api.ApiHelper;
import com.welvivel.zidan.avsdk.chat.blacklist.BlackListActivity;
import com.welvivel.zidan.avsdk.webview.WebViewActivity;
import com.welvivel.zidan.config.Constant;
import com.welvivel.zidan.entity.LoginUserEntity;
import com.welvivel.zidan.entity.UserInfo;
import com.welvivel.zidan.userinfo.SuggestActivity;
import com.welvivel.zidan.userinfo.VideoChatMgmtActivity;
import com.welvivel.zidan.userinfo.about.AboatActivity;
import com.welvivel.zidan.v2.account.AccountManger;
import com.welvivel.zidan.v2.home.tab_mine.MineFragmentPresenter;
import com.welvivel.zidan.views.CustomDialog;
import com.welvivel.zidan.views.CustomDialogListener;

import java.util.HashMap;

@Route(path = RouterHub.App_Setting)
public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener{
	private CheckBox new_msg_checkbox;		// 接收新消息通知
	private CheckBox wuyao_checkbox;		// 勿扰模式
	private CheckBox pk_checkbox;			// 隐藏pk
	/**
	 * True only while revertPK resets the pk box, so onCheckedChanged skips changePK; without it a
	 * failed request would send a second request for the old state.
	 */
	private boolean pkReverting;			// 恢复pk勾选状态时不发请求
	private CustomDialog userBlackDialog;			// 确定退出

	/**
	 * init runs right after the layout is set because its findViewById calls need the inflated
	 * views.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.jiesihuo_my_info_setting);
		init();
	}

	/**
	 * 设置title
	 */
	private void init() {
		Button back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setOnClickListener(this);
		title.setText("设置");
		
		Button quitButton = (Button) findViewById(R.id.quit_button);
		quitButton.setOnClickListener(this);
	}

	@Override
	protected void initializeViews() {
		// 接收消息设置
		new_msg_checkbox = (CheckBox) findViewById(R.id.new_msg_checkbox);
		new_msg_checkbox.setOnClickListener(this);
		// Defaults to checked when nothing has been saved yet; the new state is written in
		// onClick, not here.
		new_msg_checkbox.setChecked(SharedPreferenceTool.getInstance().getBoolean(SharedPreferenceTool.NEW_MSG_NOTICE_KEY, true));
		
		// 勿扰模式
		wuyao_checkbox = (CheckBox) findViewById(R.id.wuyao_checkbox);
		wuyao_checkbox.setOnClickListener(this);
		wuyao_checkbox.setChecked(SharedPreferenceTool.getInstance().getBoolean(SharedPreferenceTool.NO_MSG_RECIEVED_KEY, false));
		
		// 是否能看见别人pk
		View pk_ly = findViewById(R.id.pk_ly);
		View pk_viewline = findViewById(R.id.pk_ly_line);
		// The pk row and its divider show only when the logged-in user's tag is non-null and not
		// empty; a tag of "" hides both.
		if(null != AULiveApplication.getUserInfo().tag && !AULiveApplication.getUserInfo().tag.equals("")) {
			// 有tag时显示pk设置
			pk_ly.setVisibility(View.VISIBLE);
			pk_viewline.setVisibility(View.VISIBLE);
		}else {
			pk_ly.setVisibility(View.GONE);
			pk_viewline.setVisibility(View.GONE);
		}
		pk_checkbox = (CheckBox) findViewById(R.id.pk_checkbox);
		pk_checkbox.setOnClickListener(this);
		// Set before the change listener is attached, so loading the saved value (default true)
		// sends no request.
		pk_checkbox.setChecked(SharedPreferenceTool.getInstance().getBoolean(SharedPreferenceTool.NO_PK_KEY, true));
		// pk changes are sent from this listener; onClick has no branch for this id.
		pk_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!pkReverting) {
					changePK(isChecked);
				}
			}
		});
		// 关于
		RelativeLayout relat = (RelativeLayout) findViewById(R.id.aboat_ly);
		relat.setOnClickListener(this);
		
		// 意见反馈
		RelativeLayout reply_ly = (RelativeLayout) findViewById(R.id.reply_ly);
		reply_ly.setOnClickListener(this);

		// 视频通话管理
		RelativeLayout rl_videochat_managerment = findViewById(R.id.rl_videochat_managerment);
		rl_videochat_managerment.setOnClickListener(this);

		//黑名单
		RelativeLayout blacklist_layout = findViewById(R.id.blacklist_layout);
		blacklist_layout.setOnClickListener(this);

		// 版本号
		TextView  versionTv = (TextView) findViewById(R.id.version_tv);
		// The version label is filled only when the package lookup succeeds; on null it keeps its
		// layout text.
		PackageInfo packageInfo = getPackageInfo(SettingActivity.this);
		if(null != packageInfo) {
			versionTv.setText("版本号:"+packageInfo.versionName);
		}


		RelativeLayout deleteAccount = findViewById(R.id.deleteAccount);
		// The delete-account row is visible only while isAppMarketCheck returns true.
		deleteAccount.setVisibility(MineFragmentPresenter.Companion.isAppMarketCheck() ? View.VISIBLE : View.GONE);
		deleteAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.toWebViewPage(Constant.DeleteAccount,"",false);
			}
		});
	}

	@Override
	protected void initializeData() {
		
	}
	
	/**
	 * 获得vsersioncode
	 * @param context
	 * @return versioncode
	 */
	public static  int getVersionCode(Context context) {
		// Reads versionCode from the same lookup getPackageInfo uses for the version label.
		PackageInfo pi = getPackageInfo(context);
		return pi.versionCode;
	}

	/**
	 * 获得PackageInfo
	 * 
	 * @param context
	 * @return PackageInfo
	 */
	public  static PackageInfo getPackageInfo(Context context){
		// Any exception from the package manager is printed and turns into null, so callers check
		// for null as initializeViews does.
		PackageInfo pi = null;
		try{
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return pi;
    }

	@Override
	public void onClick(View v) {
		// Ids with no case here, such as the title and the pk box, do nothing on click.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.blacklist_layout:
				Intent intent3 = new Intent(SettingActivity.this, BlackListActivity.class);
				startActivity(intent3);
				break;
			case R.id.quit_button:
				exitApp();
				break;
			case R.id.new_msg_checkbox:
				// CompoundButton toggles before the click listener runs, so isChecked is already
				// the new state to save.
				SharedPreferenceTool.getInstance().saveBoolean(SharedPreferenceTool.NEW_MSG_NOTICE_KEY, new_msg_checkbox.isChecked());
				break;
			case R.id.wuyao_checkbox:
				SharedPreferenceTool.getInstance().saveBoolean(SharedPreferenceTool.NO_MSG_RECIEVED_KEY, wuyao_checkbox.isChecked());
				break;
			case R.id.aboat_ly:
				Intent intent = new Intent(SettingActivity.this, AboatActivity.class);
				startActivity(intent);
				break;
			case R.id.reply_ly:
				Intent intent_reply = new Intent(SettingActivity.this, SuggestActivity.class);
				startActivity(intent_reply);
				break;
			case R.id.rl_videochat_managerment:
				startActivity(new Intent(this, VideoChatMgmtActivity.class));
				break;
		}
	}

	private void exitApp() {
		// The dialog is built on first use and reused on later taps.
		if (null == userBlackDialog) {
			userBlackDialog = new CustomDialog(this, new CustomDialogListener() {
				@Override
				public void onDialogClosed(int closeType) {
					switch (closeType) {
						// Close type 1 logs out; any other close type just leaves the dialog
						// closed.
						case 1:
							doQuit();
							break;
						default:
							break;
					}
				}
			});
			userBlackDialog.setCustomMessage("退出后,你将不能及时接收到信息,是否退出?");
			userBlackDialog.setCancelable(true);
			userBlackDialog.setType(2);
		}
		if (null != userBlackDialog) {
			userBlackDialog.show();
		}
	}

	/**
	 * 退出操作
	 */
	private void doQuit() {
		AccountManger.logout();
	}

	/**
	 * Builds a profile map from the logged-in user plus the given text. It returns an empty map if
	 * the user or the application is null. Empty strings are left out.
	 */
	private HashMap<String,String> getParams( String nickname , String signature , String prov , String city  ) {
		HashMap<String,String> map = new HashMap<String,String>();  
		LoginUserEntity loginUserEntity = AULiveApplication.getUserInfo();
		AULiveApplication mApp = AULiveApplication.getApp();
		if(loginUserEntity == null || mApp == null) {
			return map;
		}
		double latitude = mApp.getLatitude();
		double longitude = mApp.getLongitude();
        // sex is always added, as its string form, e.g. 1 becomes "1".
        map.put("sex", loginUserEntity.getSex() + "");
        if(!TextUtils.isEmpty(loginUserEntity.getBirthday())) {
        	map.put("birthday", loginUserEntity.getBirthday());
        }
        if(!TextUtils.isEmpty(loginUserEntity.getFace())) {
        	map.put("face", loginUserEntity.getFace());
        }
        if(!TextUtils.isEmpty(nickname)) {
        	map.put("nickname", nickname);
        }
        if(!TextUtils.isEmpty(signature)) {
        	map.put("signature", signature);
        }
        if(!TextUtils.isEmpty(prov)) {
        	map.put("prov", prov);
        }
        if(!TextUtils.isEmpty(city)) {
        	map.put("city", city);
        }
        // A coordinate of exactly 0 is left out; with latitude 0.0 and longitude 116.4 only
        // "longitude" is added.
        if(latitude != 0) {
        	map.put("latitude", latitude + "");
        }
        if(longitude != 0) {
        	map.put("longitude", longitude + "");
        }
        return map;
	}

	/**
	 * Sends status "0" when the box is now checked and "1" when unchecked; e.g. checking it sends
	 * status=0.
	 */
	private void changePK(boolean is_show){
		HashMap<String, String> map = new HashMap<>();
		map.put("status", ""+(is_show ? 0 : 1));
		ApiHelper.serverApi().profileSetpk(map)
				.compose(Transformer.<UserInfo> switchSchedulers())
				.subscribe(new CommonSubscriber<UserInfo>() {
					@Override
					public void onSuccess(UserInfo callback) {
						// The progress dialog is dismissed in every outcome, success or failure.
						cancelProgressDialog();
						if(callback == null) {
							revertPK();
							Utils.showMessage(Utils.trans(R.string.get_info_fail));
						}else {
							// Only stat 200 counts as success; any other stat resets the box and
							// shows the server's message.
							if(callback.getStat() == 200) {
								//保存标记
								SharedPreferenceTool.getInstance().saveBoolean(SharedPreferenceTool.NO_PK_KEY, pk_checkbox.isChecked());
								Utils.showCroutonText("修改成功");
							} else {
								revertPK();
								Utils.showMessage(callback.getMsg());
							}
						}
					}

					@Override
					public void onFails(String msg) {
						cancelProgressDialog();
						revertPK();
						Utils.showMessage(Utils.trans(R.string.net_error));
					}
				});
	}

	/**
	 * Resets the box from NO_PK_KEY (default true). setChecked fires onCheckedChanged
	 * synchronously, so the flag must wrap the call and be cleared right after it.
	 */
	private void revertPK() {
		pkReverting = true;
		pk_checkbox.setChecked(SharedPreferenceTool.getInstance().getBoolean(SharedPreferenceTool.NO_PK_KEY, true));
		pkReverting = false;
	}
}
