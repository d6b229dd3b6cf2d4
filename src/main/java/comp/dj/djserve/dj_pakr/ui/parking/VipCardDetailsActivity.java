/*
 * Shows a user's VIP parking card, taken from the launching intent, and fetches the cards that can
 * be bought at that car park so the user can renew. initData copies the name, address and end date
 * from the bean and shows them, then loadParkCards sends two POST requests in a chain with the
 * same parameters. The second request goes out only after the first succeeds, and its non-empty
 * list is stored in cardList. cardList is shared between that callback and the continue-pay click:
 * a tap before the list arrives, or after any failure, only shows the no-cards toast.
 */
package comp.dj.djserve.dj_pakr.ui.parking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.ParkVipCardBean;
import comp.dj.djserve.dj_pakr.bean.ParkVipCardForUserBean;
import comp.dj.djserve.dj_pakr.bean.UserParkVipCardBean;
import comp.dj.djserve.dj_pakr.data.DataSource;
import comp.dj.djserve.dj_pakr.data.RemoteDataSource;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class VipCardDetailsActivity extends BaseActivity {
    @BindView(R.id.vipmp_titleBar)
    TitleBar vipmp_titleBar;
    @BindView(R.id.ly_continue_pay)
    LinearLayout ly_continue_pay;
    @BindView(R.id.tv_time_limit)
    TextView tv_time_limit;
    @BindView(R.id.tv_use_address)
    TextView tv_use_address;

    /**
     * Rebuilt on each continue-pay click and used only to start the monthly payment screen.
     */
    private Intent payIntent;
    /**
     * Stays null until the card request returns a non-empty list; the continue-pay click checks it
     * before it opens the payment screen.
     */
    private List<ParkVipCardBean> cardList;
    /**
     * Copied once from the intent bean, then shown on screen and forwarded to the payment screen.
     */
    private String parkName,endDate,parkAddress;
    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_card_details;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        // The caller must put a ParkVipCardForUserBean under "userCardBean"; its area and service
        // ids are the request parameters used below.
        ParkVipCardForUserBean userCardBean = (ParkVipCardForUserBean) getIntent().getSerializableExtra("userCardBean");
        parkName = userCardBean.getParkingname();
        endDate = userCardBean.getEnddate();
        parkAddress=userCardBean.getParkingaddress();
        // The fields must be filled before showCardInfo reads them, so this call comes after the
        // copies above.
        showCardInfo();
        loadParkCards(userCardBean);
    }

    private void showCardInfo() {
        tv_use_address.setText(parkName);
        // The end date is shown exactly as the server sent it, after a fixed label, with no
        // parsing or formatting.
        tv_time_limit.setText("有效期至:" + endDate);
    }

    public void initTitleBar() {
        vipmp_titleBar.setTitleText("VIP停车卡");
        vipmp_titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reached through the generated view binding, which attaches the listener to the continue-pay
     * row.
     */
    @OnClick({R.id.ly_continue_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_continue_pay:
                // A null list (no answer yet, or a failed request) and an empty list give the same
                // message.
                if (cardList==null){
                    ToastUtils.showLongToast("该停车场没有停车卡");
                    return;
                }
                if(cardList.size()<1){
                    ToastUtils.showLongToast("该停车场没有停车卡");
                    return;
                }
                payIntent = new Intent(VipCardDetailsActivity.this, VipMonthlyPaymentActivity.class);
                payIntent.putExtra("parkName", parkName);
                payIntent.putExtra("parkAddress", parkAddress);
                payIntent.putExtra("endDate", endDate);
                // The card list travels as a fastjson string because a plain String extra can
                // carry it; the receiving screen has to parse it back into cards.
                payIntent.putExtra("cardlist", JSON.toJSONString(cardList));
                // Tells the later purchase-success screen that the flow started from card details.
                payIntent.putExtra("from_status",VipPurchaseSuccessActivity.STATUS_FROM_CARD_DETAILS);
                startActivity(payIntent);
                break;
        }
    }
    /**
     * The request chain runs asynchronously, so cardList may still be null when the user first
     * taps continue-pay.
     */
    public void loadParkCards(ParkVipCardForUserBean userCardBean){
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getUserParkCard";
        HashMap<String, String> map = new HashMap<>();
        // The same map instance is reused by the nested request, so both calls send identical pid
        // and svrid values.
        map.put("pid", userCardBean.getU_parkingarea_id());
        map.put("svrid", userCardBean.getU_parkingsvr_id());

        // The anonymous TypeToken subclass keeps the full generic BaseBean type at runtime so the
        // response can be deserialized into it.
        RemoteDataSource.getInstance().getResultByPost(new TypeToken<BaseBean<UserParkVipCardBean, String>>() {
                }.getType(), url, map,
                new DataSource.ResultCallback<BaseBean<UserParkVipCardBean, String>>() {
                    @Override
                    public void onSuccess(BaseBean<UserParkVipCardBean, String> userCards) {
                        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getParkCards";

                        // Started only from the first call's success callback; its result list
                        // becomes the card choices passed on to payment.
                        RemoteDataSource.getInstance().getResultByPost(new TypeToken<BaseBean< Object,ParkVipCardBean>>() {
                                }.getType(), url, map,
                                new DataSource.ResultCallback<BaseBean<Object,ParkVipCardBean>>() {
                                    @Override
                                    public void onSuccess(BaseBean<Object,ParkVipCardBean> data) {
                                        List<ParkVipCardBean> cards = data.getList();
                                        // An empty answer leaves cardList as it was, so a later
                                        // tap still shows the no-cards message.
                                        if(cards.size()<1){
                                            ToastUtils.showLongToast("该停车场没有停车卡");
                                            return;
                                        }else {
                                            cardList = cards;
                                        }
                                    }
                                    @Override
                                    public void onError() {
                                        ToastUtils.showShortToast(R.string.server_error_msg);
                                    }

                                    @Override
                                    public void onHttpSuccess(Response result) {
                                    }

                                    @Override
                                    public void onHttpError(Response result) {
                                        ToastUtils.showShortToast(R.string.server_error_msg);
                                    }

                                    @Override
                                    public void onNeedLogin() {

                                    }
                                });
                    }

                    // Failures at either step leave cardList unchanged and say that the server
                    // failed.
                    @Override
                    public void onError() {
                        ToastUtils.showShortToast(R.string.server_error_msg);
                    }

                    @Override
                    public void onHttpSuccess(Response result) {

                    }

                    @Override
                    public void onHttpError(Response result) {
                        ToastUtils.showShortToast(R.string.server_error_msg);
                    }

                    @Override
                    public void onNeedLogin() {

                    }
                });
    }

    }
