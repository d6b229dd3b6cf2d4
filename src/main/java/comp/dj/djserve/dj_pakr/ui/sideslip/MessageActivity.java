/*
 * Shows the user's profile and handles account actions. initData first fills the screen from
 * preferences: it uses the saved user_info JSON when present and otherwise the login_info record.
 * fetchUserInfo then posts the member id with the session cookie, and UserInfoCallback either
 * redraws and saves the fresh user_info or, on code 20, clears the session and opens login. The
 * logout row posts a close-session request whose callback wipes the stored cookie and login state.
 * A RESULT_OK from the edit or certification screens triggers a refetch, and leaving by the back
 * key or title arrow returns the current userInfo with RESULT_OK.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.LoginBean;
import comp.dj.djserve.dj_pakr.bean.UserInfoBean;
import comp.dj.djserve.dj_pakr.image.HeadImageTransform;
import comp.dj.djserve.dj_pakr.ui.LoginActivity;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import okhttp3.Call;
import okhttp3.Request;

public class MessageActivity extends BaseActivity {

	@BindView(R.id.tb_titlebar)
	TitleBar tb_titlebar;
	@BindView(R.id.tv_phone_nnumber)
	TextView tv_phone_nnumber;
	@BindView(R.id.iv_head)
	ImageView iv_head;//用户头像
	@BindView(R.id.tv_name)
	TextView tv_name;//用户姓名
	@BindView(R.id.tv_sex)
	TextView tv_sex;//用户性别
	@BindView(R.id.tv_phone)
	TextView tv_phone;//用户电话
	@BindView(R.id.rl_logout)
	RelativeLayout rl_logout;//注销
	@BindView(R.id.tv_attestation)
	ImageView tv_attestation;//认证文本
	@BindView(R.id.tv_yirenzheng)
	TextView tv_yirenzheng;//已认证

	/**
	 * Session cookie loaded in loadLocalInfo and sent with both the profile and logout requests.
	 */
	private String cookie;
	/**
	 * Set from whichever local record was loaded; fetchUserInfo sends it, so loadLocalInfo must
	 * run first.
	 */
	private String memberId;// 用户的唯一标识
	/**
	 * Stays null until saved user_info or a successful server reply fills it; passed to the edit
	 * screen and returned to the caller as it stands.
	 */
	private UserInfoBean userInfo;

	/**
	 * Created in loadLocalInfo and shown or dismissed by both callbacks around each request.
	 */
	private NetProgressDialog progressDialog;

	private SPUtils spUtils;
	/**
	 * Set only when no user_info was saved and login_info is used instead.
	 */
	private LoginBean loginBean;

	@Override
	public int getLayoutId() {
		return R.layout.activity_message;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		initTitleBar();
		loadLocalInfo();//加载本地信息
		fetchUserInfo(); //获取服务器信息
	}

	/**
	 * 从本地加载用户信息.
	 */
	private void loadLocalInfo() {
		try {
			progressDialog = new NetProgressDialog(this);
			/*** 记录当前登录会话 ****/
			spUtils = new SPUtils("zw_park_service");
			cookie = spUtils.getString("loginCookie");
			String user_info = spUtils.getString("user_info");
			// The saved profile is preferred; login_info is the fallback when no profile fetch has
			// been stored yet.
			if (!TextUtils.isEmpty(user_info)) {
				userInfo = FastJsonUtils.getSingleBean(user_info, UserInfoBean.class);
				memberId = userInfo.getB_member_id();
				showUserInfo(userInfo);
			} else {
				String user_login_info = spUtils.getString("login_info");
				Gson gson = new Gson();
				loginBean = gson.fromJson(user_login_info, LoginBean.class);

				memberId = loginBean.getBMemberId();

				tv_name.setText(loginBean.getFullname());
				// Sex code 1 shows 男, and any other value shows 女.
				tv_sex.setText(loginBean.getSex() == 1 ? "男" : "女");
				tv_phone.setText(loginBean.getMobile());
				// Masks the middle four digits of a run of eleven digits, so 12345678901 becomes
				// 123****8901; text without eleven consecutive digits stays unchanged.
				tv_phone_nnumber.setText(loginBean.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
				// The placeholder shows while loading and the same image appears on error;
				// HeadImageTransform is applied to the loaded bitmap.
				Glide.with(context).load(loginBean.getImgurl()).placeholder(R.drawable.img_head).crossFade().error(R.drawable.img_head).bitmapTransform(new HeadImageTransform(context)).into(iv_head);
			}
		} catch (Exception e) {
			// A parse failure or missing field leaves the views partly filled, and the error is
			// only printed.
			e.printStackTrace();
		}
	}

	/**
	 * 标题头的加载.
	 */
	public void initTitleBar() {
		tb_titlebar.setTitleText("个人信息");
		tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through finishWithResult so the caller receives userInfo, the same as with
				// the hardware back key.
				finishWithResult();
			}
		});
	}

	@OnClick({R.id.rl_logout, R.id.tv_bianji})
	public void OnClickView(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.rl_logout:
				logout();//退出登录
				break;
			case R.id.tv_bianji:
				// Uses request code 0; the result comes back through onActivityResult.
				intent = new Intent(this, EditUserInfoActivity.class);
				intent.putExtra("user_info", userInfo);
				startActivityForResult(intent, 0);
				break;
		}
	}

	/**
	 * 用户登录后获得用户信息.
	 */
	public void fetchUserInfo() {
		try {
			// When offline only a toast is shown, and the locally loaded data stays on screen.
			if (!NetworkUtils.isConnected()) {//网络连接判断
				ToastUtils.showShortToast(getString(R.string.net_error_msg));
			} else {
				String userInfoUrl = ApiConfig.BASE_URL + "j/api/apps/per/userinfo/selectUserInformation";
				// The reply arrives in UserInfoCallback, which shows and hides the progress dialog
				// around the call.
				OkHttpUtils.post().url(userInfoUrl).addHeader("cookie", cookie).addParams("bMemberId", memberId).build().execute(new UserInfoCallback());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示用户信息.
	 *
	 * @param userInfo 用户信息.
	 */
	private void showUserInfo(UserInfoBean userInfo) {
		try {
			Glide.with(context).load(userInfo.getImgurl()).placeholder(R.drawable.img_head).crossFade().error(R.drawable.img_head).bitmapTransform(new HeadImageTransform(context)).into(iv_head);
			tv_name.setText(userInfo.getFullname());
			tv_sex.setText(userInfo.getSex() == 1 ? "男" : "女");
			tv_phone.setText(userInfo.getMobile());
			tv_phone_nnumber.setText(userInfo.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

			// isreal picks the certification badge. 0 offers certification (request code 1), 1
			// opens the in-progress screen, 2 hides the badge and shows the real name, and 3 opens
			// the not-passed screen. Any other value leaves the badge as it was.
			switch (userInfo.getIsreal()) {
				case 0:
					tv_attestation.setImageResource(R.drawable.icon_shiming);
					tv_attestation.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MessageActivity.this, CertificationActivity.class);
							startActivityForResult(intent, 1);
						}
					});
					break;
				case 1:
					tv_attestation.setImageResource(R.mipmap.icon_renzhengzhong);
					tv_attestation.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MessageActivity.this, BeingCertifiedActivity.class);
							startActivity(intent);
						}
					});
					break;
				case 2:
					tv_attestation.setVisibility(View.GONE);
					tv_yirenzheng.setVisibility(View.VISIBLE);
					tv_yirenzheng.setText(userInfo.getRealname());
					break;
				case 3:
					tv_attestation.setImageResource(R.mipmap.icon_chongxinrenzheng);
					tv_attestation.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MessageActivity.this, CertificationNotPassActivity.class);
							startActivity(intent);
						}
					});
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 子界面返回成功时重新获取用户信息.
	 *
	 * @param requestCode 编号
	 * @param resultCode  结果编号
	 * @param data        数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so a successful return from editing (request 0) or from
		// certification (request 1) both refetch the profile.
		if (RESULT_OK == resultCode) {
			fetchUserInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 用户退出登录.
	 */
	public void logout() {
		try {
			//网络连接判断
			if (!NetworkUtils.isConnected()) {
				ToastUtils.showShortToast(getString(R.string.net_error_msg));
			} else {//登录判断
				boolean is_login = AppConstants.checkLogin(context);
				// When the user is not logged in, nothing is sent and no message is shown.
				if (is_login) {
					String logoutUrl = ApiConfig.BASE_URL + "j/api/apps/superbuycar/closeSession";
					// Appending an empty string turns a null cookie into the text null rather than
					// passing null to the header.
					OkHttpUtils.post().addHeader("cookie", cookie + "").url(logoutUrl).build().execute(new LogoutCallback());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取用户信息的回调.
	 */
	public class UserInfoCallback extends StringCallback {

		@Override
		public void onResponse(Object response, int id) {
			parseUserInfoResponse((String) response, id);
		}

		@Override
		public void onBefore(Request request, int id) {
			// The guard avoids calling show on a dialog that is already visible.
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();//进度条的显示
			}
		}

		@Override
		public void onAfter(int id) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();//进度条的消失
			}
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			// On failure the locally loaded profile stays on screen.
			ToastUtils.showShortToast("获取个人信息失败");
		}

		/**
		 * 从服务器获取用户信息，展示出来.
		 *
		 * @param response 响应内容
		 * @param id       id编号
		 */
		public void parseUserInfoResponse(String response, int id) {
			try {
				BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
				String msg = baseBean.getMsg();
				if (baseBean != null) {
					int code = baseBean.getCode();
					// This endpoint reports success as 222 and an expired session as 20; other
					// codes are ignored.
					if (222 == code) {
						// The data object is turned into JSON text and parsed into the bean, and
						// the same text is stored as user_info so the next loadLocalInfo starts
						// from it.
						userInfo = FastJsonUtils.getSingleBean(baseBean.getData().toString(), UserInfoBean.class);
						showUserInfo(userInfo);
						/**** 保存用户信息 ****/
						spUtils.put("user_info", baseBean.getData().toString());
					} else if (20 == code) {//需要重新登录
						ToastUtils.showShortToast(msg);
						Intent intent = new Intent(context, LoginActivity.class);
						/**** 清除当前会话 ****/
						SPUtils spUtils = new SPUtils("zw_park_service");
						// Emptying the cookie and login_info and setting is_login to false clears
						// the session before login opens; this activity then finishes so the back
						// key does not return to it.
						spUtils.put("loginCookie", "");
						spUtils.put("login_info", "");
						spUtils.put("is_login", false);
						context.startActivity(intent);
						finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 注销后回服务器的回调.
	 */
	public class LogoutCallback extends StringCallback {

		@Override
		public void onResponse(Object response, int id) {
			parseLogoutResponse((String) response, id);
		}

		@Override
		public void onAfter(int id) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();//进度条消失的话
			}
		}

		@Override
		public void onBefore(Request request, int id) {
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();//进度条出现的话
			}
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			ToastUtils.showShortToast("注销出错");
		}

		/**
		 * 从服务器获取信息，用户注销.
		 *
		 * @param response 响应内容
		 * @param id       id编号
		 */
		public void parseLogoutResponse(String response, int id) {
			try {
				BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
				int code = baseBean.getCode();
				String msg = baseBean.getMsg();
				// Only code 222 counts as a successful logout; any other code shows the server's
				// message in a long toast.
				if (code == 222) {
					ToastUtils.showShortToast("注销成功");
					/**** 清除登录缓存中的信息 ****/
					SPUtils spUtils = new SPUtils("zw_park_service");
					spUtils.put("loginCookie", "");
					spUtils.put("login_info", "");
					spUtils.put("is_login", false);
					// The result of checkLogin is discarded, and this activity stays open after
					// the stored session is cleared.
					AppConstants.checkLogin(context);
				} else {
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用户按返回键的时候.
	 */
	@Override
	public void onBackPressed() {
		// The back key returns the same result as the title bar arrow.
		finishWithResult();
	}

	/**
	 * 退出Activity的方法.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		// userInfo is null when no profile has been loaded; the caller receives it in the
		// user_info extra together with RESULT_OK.
		intent.putExtra("user_info", userInfo);
		setResult(RESULT_OK, intent);
		finish();
	}
}
