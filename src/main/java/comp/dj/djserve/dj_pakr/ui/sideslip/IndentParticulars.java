/*
 * Shows one parking order. initData reads the stored login cookie and the order id from the
 * launching intent. loadIndent then checks the network and login and sends a GET with both values,
 * and DetailCallback parses the reply and hands the bean to showIndent, which fills the text
 * views. The cookie and order id are kept as fields between these steps, so initData must run
 * before loadIndent. A reply whose code is not 1, or that fails to parse, leaves the screen blank
 * without any message.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Date;

import butterknife.BindView;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.ParkingIndentBean;
import comp.dj.djserve.dj_pakr.utils.DateUtils;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 停车订单详情界面.
 */
public class IndentParticulars extends BaseActivity {

	@BindView(R.id.tb_titlebar)
	TitleBar tb_titlebar;
	@BindView(R.id.tv_indent_number)
	TextView tv_indent_number;
	@BindView(R.id.tv_park_name)
	TextView tv_park_name;
	@BindView(R.id.tv_location)
	TextView tv_location;
	@BindView(R.id.tv_pakr_time)
	TextView tv_pakr_time;
	@BindView(R.id.tv_pakr_end)
	TextView tv_pakr_end;
	@BindView(R.id.tv_park_loction)
	TextView tv_park_loction;
	@BindView(R.id.tv_pakr_time_ss)
	TextView tv_pakr_time_ss;
	@BindView(R.id.tv_pakr_money)
	TextView tv_pakr_money;
	@BindView(R.id.tv_discounts)
	TextView tv_discounts;
	@BindView(R.id.tv_reality_pay)
	TextView tv_reality_pay;
	@BindView(R.id.tv_time)
	TextView tv_time;
	@BindView(R.id.tv_number_money)
	TextView tv_number_money;
	/**
	 * Session cookie read from the zw_park_service preferences and sent as the cookie header of
	 * the order request.
	 */
	private String cookie;
	private String indentId;

	@Override
	public int getLayoutId() {
		return R.layout.activity_indent_particulars;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		initTitleBar();
		SPUtils spUtils = new SPUtils("zw_park_service");
		cookie = spUtils.getString("loginCookie");
		// The launching intent must carry extras with an indentId string, which becomes the upbsid
		// query parameter.
		indentId = getIntent().getExtras().getString("indentId");
		loadIndent(indentId);
	}

	/**
	 * 标题头的加载.
	 */
	private void initTitleBar() {
		tb_titlebar.setTitleText("订单详情");
		tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获得订单详情.
	 *
	 * @param indentId 订单id
	 */
	public void loadIndent(String indentId) {
		try {
			// With no connection a toast is shown and no request is made; when the user is not
			// logged in the screen closes instead.
			if (!NetworkUtils.isConnected()) {//网络连接判断
				ToastUtils.showShortToast(getString(R.string.net_error_msg));
				return;
			} else {
				boolean is_login = AppConstants.checkLogin(this);
				if (!is_login) {//登录判断
					finish();
					return;
				}
			}
		} catch (Exception e) {
			// An exception in these checks is only printed; execution falls through and the
			// request is still sent.
			e.printStackTrace();
		}
		String indentUrl = ApiConfig.BASE_URL + "j/crab/crabParking/getParkingOrdersById";
		// The reply is handled asynchronously by DetailCallback, so this method returns before any
		// data is shown.
		OkHttpUtils.get().url(indentUrl).addHeader("cookie", cookie).addParams("upbsid", indentId).build().execute(new DetailCallback());
	}

	/**
	 * 正在加载订单和详情的时候事件回调.
	 */
	public class DetailCallback extends StringCallback {

		@Override
		public void onResponse(Object response, int id) {
			parseResponse((String) response, id);
		}

		@Override
		public void onAfter(int id) {
			super.onAfter(id);
		}

		@Override
		public void onBefore(Request request, int id) {
			super.onBefore(request, id);
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			// A transport failure shows the generic network error toast and leaves the screen
			// unchanged.
			ToastUtils.showShortToast(getString(R.string.net_error_msg));
		}

		/**
		 * 数据获取.
		 *
		 * @param response 响应内容
		 * @param id       请求id
		 */
		public void parseResponse(String response, int id) {
			try {
				BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
				if (baseBean != null) {
					int code = baseBean.getCode();
					// Only code 1 counts as success for this endpoint; any other code is ignored
					// silently.
					if (1 == code) {//返回正确执行
						// data arrives as a fastjson JSONObject, so it is written back to a string
						// and parsed again into ParkingIndentBean.
						JSONObject json = (JSONObject) baseBean.getData();
						ParkingIndentBean indentBean = FastJsonUtils.getSingleBean(json.toString(), ParkingIndentBean.class);
						if (indentBean != null) {
							showIndent(indentBean);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 显示订单详情.
	 *
	 * @param indentBean 订单详情.
	 */
	public void showIndent(ParkingIndentBean indentBean) {
		String lockdown = indentBean.getLockdown();
		String lockup = indentBean.getLockup();

		// Lock-down and lock-up times arrive as yyyy-MM-dd HH:mm:ss strings and are reformatted to
		// yyyy/MM/dd HH:mm, which drops the seconds and swaps dashes for slashes.
		Date datedown = DateUtils.parseDate(lockdown, "yyyy-MM-dd HH:mm:ss");
		lockdown = DateUtils.formatDate(datedown, "yyyy/MM/dd HH:mm");

		Date dateup = DateUtils.parseDate(lockup, "yyyy-MM-dd HH:mm:ss");
		lockup = DateUtils.formatDate(dateup, "yyyy/MM/dd HH:mm");

		tv_pakr_time.setText(lockdown);
		tv_pakr_end.setText(lockup);
		tv_indent_number.setText(indentBean.getOrdercode());
		// The parking address fills both this view and tv_location below.
		tv_park_loction.setText(indentBean.getParkingaddress());
		tv_pakr_time_ss.setText(indentBean.getParkpoor());
		tv_pakr_money.setText(String.valueOf(indentBean.getOrdertotal()));
		// The discount is total minus paid, computed in BigDecimal so decimal amounts subtract
		// without binary rounding noise; for amounts such as 10.5 and 8.0 it shows 2.5.
		tv_discounts.setText(BigDecimal.valueOf(indentBean.getOrdertotal()).subtract(BigDecimal.valueOf(indentBean.getOrderpay())).toString());
		tv_reality_pay.setText(String.valueOf(indentBean.getOrderpay()));
		tv_park_name.setText(indentBean.getParkingname());
		tv_location.setText(indentBean.getParkingaddress());
	}
}
