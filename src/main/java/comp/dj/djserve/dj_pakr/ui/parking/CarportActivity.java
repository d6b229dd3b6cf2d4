/*
 * Shows one parking station taken from the launching intent, fetches its parking spaces from the
 * server and lets the user pick one before opening the details screen. initData first reads the
 * saved login cookie and the station, then sets the title and station picture. loadParkingSpaces
 * then sends a GET carrying the cookie and the station's area id. ParkingListCallback parses the
 * reply, adds one radio tag per space code and binds tap listeners. A tap stores its position in
 * selectedIndex and shows that space's picture, and the confirm button passes the chosen space and
 * the station onward.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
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

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.ParkSpaceBean;
import comp.dj.djserve.dj_pakr.bean.StationBean;
import comp.dj.djserve.dj_pakr.ui.LoginActivity;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TagLayout;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class CarportActivity extends BaseActivity {

    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;

    @BindView(R.id.tv_filtrate)
    TextView tv_filtrate;

    @BindView(R.id.iv_parkstation)
    ImageView iv_parkstation;//停车站图片

    @BindView(R.id.iv_parking)
    ImageView iv_parking;//停车位图片

    private NetProgressDialog progressDialog;
    private String cookie;
    private StationBean station;//停车站信息
    /**
     * Replaced as a whole by the parsed server list in handleResponse, so its positions match the
     * tag positions and selectedIndex.
     */
    private List<ParkSpaceBean> parkSpaces = new ArrayList<>();

    private List<RadioButton> radioButtons = new ArrayList<>();
    /**
     * -1 means no tag has been tapped yet, and the confirm button refuses to continue while it
     * holds that value.
     */
    private int selectedIndex = -1;//点击选择的第几个停车位
    private ArrayList<Drawable> drawables;

    @Override
    public int getLayoutId() {
        return R.layout.activity_carport;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run before loadParkingSpaces, which reads cookie and station and whose callback
        // shows progressDialog.
        initStationViews();//初始化停车相关

        loadParkingSpaces();//加载停车位置
    }

    //绑定车位事件
    private void bindRadioListeners() {
        for (int i = 0; i < radioButtons.size(); i++) {
            // Copied into a final local so each listener keeps its own position rather than
            // sharing the loop variable.
            final int index = i;
            radioButtons.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = index;

                    // Shows the picture of the space at the tapped tag's position, which relies on
                    // showParkingTags adding tags in list order.
                    Glide.with(context).load(parkSpaces.get(index).getPic1()).crossFade().into(iv_parking);
                }
            });
        }
    }

    //初始化停车相关
    private void initStationViews() {
        drawables = new ArrayList<>();
        progressDialog = new NetProgressDialog(this);
        SPUtils spUtils = new SPUtils("zw_park_service");
        cookie = spUtils.getString("loginCookie");

        try {
            Intent intent = getIntent();
            station = (StationBean) intent.getSerializableExtra("station");

            tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarportActivity.this.finish();
                }
            });

            // If the intent carries no station, this call throws and the catch only logs it; the
            // back button listener set above is already in place.
            tb_titlebar.setTitleText(station.getParkingname());

            Glide.with(context).load(station.getPic1()).crossFade().into(iv_parkstation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //动态添加车位标签
    private void showParkingTags(String[] content) {
        // Resets the list that bindRadioListeners walks, so its indices line up with the new codes
        // starting at 0.
        radioButtons.clear();
        TagLayout taglayout = (TagLayout) findViewById(R.id.taglayout);

        // One wrap-content params object is shared by every addView call below.
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // One button is added per code, in list order, so a tag's position equals its index into
        // parkSpaces. TagLayout is a RadioGroup, so only the last button tapped stays checked;
        // the pick itself is tracked through selectedIndex.
        for (int i = 0; i < content.length; i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButtons.add(radioButton);
            radioButton.setText(content[i]);//设置停车位置编号
            radioButton.setTextColor(Color.WHITE);
            radioButton.setTextSize(15);//设置字体大小
            radioButton.setPadding(40, 20, 40, 20);
            // With the radio circle removed, the selector background is the only visual sign of
            // the checked state.
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundResource(R.drawable.selector_shape_carport);
            taglayout.addView(radioButton, mlp);
        }
    }

    //点击事件设置
    @OnClick({R.id.tv_filtrate, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sure://确定所选车位
                // Without this check, parkSpaces.get(-1) would throw when nothing has been picked
                // yet.
                if (selectedIndex == -1) {
                    ToastUtils.showShortToast("请选择停车位");
                    return;
                }
                Intent intent = new Intent(context, CarportParticularsActivity.class);
                // The details screen receives the chosen space under "space" and the station under
                // "station".
                intent.putExtra("space", parkSpaces.get(selectedIndex));//停车位置信息
                intent.putExtra("station", station);//停车场信息
                startActivity(intent);

                break;

            case R.id.tv_filtrate://筛选按钮

                // The filter button only shows a toast.
                Toast.makeText(context, "点击了筛选按钮", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    //从ParkSpaceBean集合中，提取车位编号集合
    private String[] extractParkingCodes(List<ParkSpaceBean> list) {
        // The array has one slot per list item, so code i belongs to space i; an empty list gives
        // an empty array and no tags.
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strings[i] = list.get(i).getParkingcode();
        }
        return strings;
    }

    public void loadParkingSpaces() {
        try {
            //设置地址，添加header,添加参数，设置回调方法。
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                return;
            }

            // Sends the cookie header, the station's area id as pid and isFree set to 1, and the
            // reply is handled by ParkingListCallback.
            String url = ApiConfig.BASE_URL + "j/crab/crabParking/getParkingsByPaId";
            OkHttpUtils.get().url(url)
                    .addHeader("cookie", cookie)
                    .addParams("pid", station.getU_parkingarea_id())
                    .addParams("isFree", "1")
                    .build()
                    .execute(new ParkingListCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //回调函数
    public class ParkingListCallback extends StringCallback {
        @Override
        public void onResponse(Object response, int id) {
            // The response arrives as an Object and is cast to String before parsing.
            handleResponse((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showShortToast("获取停车场车位失败");
        }

        //处理函数
        public void handleResponse(String response, int id) {
            try {
                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);

                if (baseBean != null) {
                    int code = baseBean.getCode();
                    String msg = baseBean.getMsg();

                    // Code 1 is success: the list field is turned back into JSON text and parsed
                    // as ParkSpaceBean items. A null or empty result adds no tags and binds no
                    // listeners.
                    if (1 == code) {
                        parkSpaces = FastJsonUtils.getBeanList(baseBean.getList().toString(), ParkSpaceBean.class);//车位页面对象集合

                        if (parkSpaces != null && parkSpaces.size() > 0) {
                            showParkingTags(extractParkingCodes(parkSpaces));//展示车位编号
                            bindRadioListeners();//绑定车位选择事件
                        }

                    } else if (20 == code) {//跳转登录页面
                        // Code 20 shows the server message and opens the login screen; any other
                        // code is ignored.
                        ToastUtils.showShortToast(msg);
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                // Parse failures are only logged, which leaves the screen without tags.
                e.printStackTrace();
            }
        }
    }

}
