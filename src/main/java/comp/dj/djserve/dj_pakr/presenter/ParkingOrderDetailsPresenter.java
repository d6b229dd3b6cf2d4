/*
 * Loads one parking order by id with a GET, shows it in the order-history details activity, and
 * lets the user settle it. loadOrderDetails keeps the fetched order in the indent field. It
 * formats the order's lock-down, lock-up and creation times for the view, then picks an
 * in-progress, unpaid or paid display from the order status. payOrder reads that stored order, so
 * it acts only after a load has succeeded. A zero amount is submitted straight to the server;
 * otherwise the view opens its pay page.
 */
package comp.dj.djserve.dj_pakr.presenter;

import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import com.google.gson.reflect.TypeToken;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.BasePresenter;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.ParkingIndentBean;
import comp.dj.djserve.dj_pakr.data.DataSource;
import comp.dj.djserve.dj_pakr.data.RemoteDataSource;
import comp.dj.djserve.dj_pakr.ui.sideslip.ParkingOrderHistoryDetailsActivity;
import comp.dj.djserve.dj_pakr.utils.DateUtils2;

import java.util.HashMap;

import okhttp3.Response;

public class ParkingOrderDetailsPresenter implements BasePresenter<ParkingOrderHistoryDetailsActivity> {

    /**
     * Set only by the constructor; attachView and detachView leave it alone, so the view passed at
     * construction is the one every callback uses.
     */
    ParkingOrderHistoryDetailsActivity view;

    public ParkingOrderDetailsPresenter(ParkingOrderHistoryDetailsActivity view) {
        this.view = view;
    }

    @Override
    public void detachView() {

    }

    @Override
    public void attachView(ParkingOrderHistoryDetailsActivity parkingOrderHistoryDetailsActivity) {

    }

    /**
     * Written only in loadOrderDetails' onSuccess; until then payOrder does nothing.
     */
    private ParkingIndentBean indent;

    public void loadOrderDetails(String tradeId) {
        String url = ApiConfig.BASE_URL + "j/crab/crabParking/getParkingOrdersById";
        HashMap<String, String> map = new HashMap<>();
        // The order id travels as a query parameter under the key upbsid.
        map.put("upbsid", tradeId);
        RemoteDataSource.getInstance().getResultByGet(
                new TypeToken<BaseBean<ParkingIndentBean, Object>>() {
                }.getType(), url, map, new DataSource.ResultCallback<BaseBean<ParkingIndentBean, Object>>() {
                    @Override
                    public void onError() {
                        // A timeout and an HTTP error both dismiss the progress dialog and say so.
                        view.progressDialog.dismiss();
                        ToastUtils.showShortToast("连接超时");
                    }

                    @Override
                    public void onHttpError(Response response) {
                        view.progressDialog.dismiss();
                        ToastUtils.showShortToast("获取订单详情失败");
                    }

                    @Override
                    public void onNeedLogin() {
                        // A login request hands control to the view without dismissing the
                        // progress dialog, unlike the two failure paths above.
                        view.unLogin();
                    }

                    @Override
                    public void onSuccess(BaseBean<ParkingIndentBean, Object> model) {
                        // Stored before any view call so that a later payOrder works on this exact
                        // order.
                        indent = model.getData();
                        view.showIndent(indent);
                        // Lockdown is shown as the start time; a null or empty value shows a dash
                        // instead of a date, and the same rule holds for lockup below.
                        if(indent.getLockdown() != null && !indent.getLockdown().isEmpty()){
                            String startTime = DateUtils2.format(DateUtils2.toMillis(indent.getLockdown()),"yyyy年MM月dd日 HH:mm");
                            view.showStartTime("开始停车时间："+startTime);
                        }else {
                            view.showStartTime("开始停车时间：-");
                        }

                        if(indent.getLockup() != null && !indent.getLockup().isEmpty()){
                            String endTime = DateUtils2.format(DateUtils2.toMillis(indent.getLockup()),"yyyy年MM月dd日 HH:mm");
                            view.showEndTime("结束停车时间："+endTime);
                        }else {
                            view.showEndTime("结束停车时间：-");
                        }

                        // Creation time goes through the same millisecond conversion and the same
                        // date pattern as the start and end times.
                        String orderTime = DateUtils2.format(DateUtils2.toMillis(indent.getCreatedate()),"yyyy年MM月dd日 HH:mm");
                        view.showOrderTime("下单时间："+orderTime);

                        dispatchByStatus(indent);
                    }

                    @Override
                    public void onHttpSuccess(Response response) {

                    }
                });
    }

    /**
     * Statuses 0 to 3 all count as in progress, 4 as unpaid and 6 as paid. Any other value, for
     * example 5, matches no case, so none of the three displays is called.
     */
    public void dispatchByStatus(ParkingIndentBean bean){
        int status = bean.getOrderstatus();
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 3:
                view.showInProgress(bean);
                break;
            case 4:
                view.showUnpaid(bean);
                break;
            case 6:
                view.showPaid(bean);
                break;
        }
    }

    public void payOrder(){
        if (indent != null) {
            if (indent.getOrderpay() == 0){
                // 无需支付金额，直接提交订单
                String url = ApiConfig.BASE_URL + "j/crab/crabParking/uParkingPrePay";
                HashMap<String, String> map = new HashMap<>();
                // The pre-pay request sends paytype 5 and the order's u_parkingorders_id under
                // poid.
                map.put("paytype", "5");
                map.put("poid", indent.getU_parkingorders_id());
                RemoteDataSource.getInstance().getResultByGet(
                        new TypeToken<BaseBean>() {}.getType(), url, map,
                        new DataSource.ResultCallback() {
                            @Override
                            public void onError() {
                                ToastUtils.showShortToast("连接服务器超时");
                            }

                            @Override
                            public void onHttpError(Response response) {

                            }

                            @Override
                            public void onHttpSuccess(Response response) {

                            }

                            @Override
                            public void onNeedLogin() {
                                view.unLogin();
                            }

                            @Override
                            public void onSuccess(Object model) {
                                // Only success is reported, with a toast and a return to the main
                                // screen; HTTP errors give no feedback, and a timeout only shows a
                                // toast.
                                ToastUtils.showShortToast("支付成功");
                                view.navigationToMain();
                            }

                        });
            }else {
                // A nonzero amount leaves payment to the view, which gets the whole stored order.
                view.openPayPage(indent);
            }
        }
    }
}
