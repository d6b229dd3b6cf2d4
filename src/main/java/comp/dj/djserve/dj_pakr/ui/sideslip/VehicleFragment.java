/*
 * Lets the user type a licence plate on a custom keyboard and submits it to the server, either as
 * a new vehicle or as a change to an existing one. newInstance stores the plate type, the
 * operation and the current plate in the arguments, and onCreate reads them back into fields.
 * onCreateView builds 8 or 7 input boxes from the type, gives them to KeyboardHelper, and fills
 * them in when editing. The commit button checks the plate through the helper and picks the add or
 * edit endpoint. It then posts the plate together with the member id read from the stored login
 * info. The callback shows a progress dialog during the request, and on a success code it sets a
 * result and finishes the host activity.
 */
package comp.dj.djserve.dj_pakr.ui.sideslip;

import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.qhebusbar.ebusbar_lib.common.AppManager;
import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.bean.LoginBean;
import comp.dj.djserve.dj_pakr.widget.KeyboardHelper;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 描述：绑定车辆
 */
public class VehicleFragment extends Fragment implements View.OnClickListener {
    private KeyboardHelper keyboardHelper;
    private NetProgressDialog progressDialog;
    /**
     * Chooses the box count in onCreateView: 0 gives 8 boxes, and 1 or any other value gives 7.
     * The same number is also sent unchanged as istemp.
     */
    private int vehicleType;// 车牌类型，以 istemp 提交
    private String plateNumber;// 车牌号
    /**
     * Compared against VehicleActivity.OPERATION_ADD and OPERATION_EDIT in onCreateView and
     * onClick.
     */
    private String operation;// Add,新增;Edit,编辑已有车牌

    /**
     * The keys used here must match the ones read in onCreate. The operation should be one of
     * VehicleActivity's operation constants, because any other value makes the commit button send
     * nothing.
     */
    public static VehicleFragment newInstance(int vehicleType, String operation, String plateNumber) {
        Bundle bundle = new Bundle();
        bundle.putInt("VehicleType", vehicleType);
        bundle.putString("Operation", operation);
        bundle.putString("PlateNumber", plateNumber);
        VehicleFragment fragment = new VehicleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are filled from the arguments, which the framework keeps on recreation.
        vehicleType = this.getArguments().getInt("VehicleType");
        operation = this.getArguments().getString("Operation");
        plateNumber = this.getArguments().getString("PlateNumber");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_bind_vehicle, null);
        LinearLayout linearLayout = view.findViewById(R.id.license_plate_edit_linearLayout);
        KeyboardView keyboardView = view.findViewById(R.id.my_keyboardView);
        Button commitBtn = view.findViewById(R.id.btn_commit);
        commitBtn.setOnClickListener(this);
        int length;
        // For example, vehicleType 0 makes length 8 and eight boxes, while vehicleType 1 or 5
        // makes length 7.
        switch (vehicleType) {
            case 0:// 8 位车牌
                length = 8;
                break;
            case 1:// 7 位车牌
                length = 7;
                break;
            default:
                length = 7;
                break;
        }
        // The boxes are added to the layout in array order, which is also the order KeyboardHelper
        // receives them in.
        EditText[] edits = new EditText[length];
        for (int i = 0; i < edits.length; i++) {
            edits[i] = (EditText) View.inflate(getActivity(), R.layout.edittext_license, null);
            linearLayout.addView(edits[i]);
        }
        // Every keyboard method on this fragment delegates to this helper, so they work only after
        // onCreateView has run.
        keyboardHelper = new KeyboardHelper(getActivity(), keyboardView, edits);
        // Touching anywhere on the root view opens the keyboard. Returning false leaves the touch
        // unconsumed, so normal touch handling still happens.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardHelper.showKeyboard();
                return false;
            }
        });

        // 编辑时用已有车牌号填充输入框
        if (operation.equals(VehicleActivity.OPERATION_EDIT)) {
            // Pre-filling happens only for a stored plate of 7 or 8 characters; a plate of any
            // other length leaves the boxes empty.
            if (plateNumber.length() == 7 || plateNumber.length() == 8) {
                keyboardHelper.setPlateNumber(plateNumber);
            }
        }

        // The callback uses this dialog and checks it for null, since it does not exist before
        // onCreateView.
        progressDialog = new NetProgressDialog(getActivity());

        return view;
    }

    /**
     * Needs onCreateView to have run first, because keyboardHelper is created there.
     */
    public void hideKeyboard() {
        keyboardHelper.hideKeyboard();
    }

    public boolean isKeyboardShown() {
        return keyboardHelper.isKeyboardShown();
    }

    public void showKeyboard() {
        keyboardHelper.showKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                if (keyboardHelper.isPlateValid()) {
                    // A valid plate is sent to the add or the edit endpoint depending on
                    // operation; any other operation value matches no case and sends nothing.
                    switch (operation) {
                        case VehicleActivity.OPERATION_ADD:
                            submitVehicle(ApiConfig.BASE_URL + "j/api/travelordermanag/saveBmemberCar", keyboardHelper.getPlateNumber());
                            break;
                        case VehicleActivity.OPERATION_EDIT:
                            submitVehicle(ApiConfig.BASE_URL + "j/api/travelordermanag/editBmemberCar", keyboardHelper.getPlateNumber());
                            break;
                    }
                } else {
                    ToastUtils.showShortToast("请输入正确的车牌号");
                }
                break;
            default:
                break;
        }
    }


    /**
     * 提交车辆（新增或编辑）
     *
     * @param url          接口地址
     * @param licenseplate 车牌号
     */
    private void submitVehicle(String url, String licenseplate) {
        // Any exception, for example from parsing the stored login info, is printed and no request
        // is sent.
        try {
            // 网络是否连接
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(getString(R.string.net_error_msg));
                return;
            }
            // If checkLogin returns false, nothing is posted from here.
            if (AppConstants.checkLogin(getActivity())) {
                // The login info is JSON kept in the zw_park_service preferences and is parsed
                // into LoginBean only to get bMemberId.
                String loginInfo = new SPUtils("zw_park_service").getString("login_info");
                LoginBean loginBean = FastJsonUtils.getSingleBean(loginInfo, LoginBean.class);
                OkHttpUtils.post().url(url)
                        .addParams("bMemberId", loginBean.getBMemberId())
                        .addParams("licenseplate", licenseplate)
                        .addParams("istemp", vehicleType + "").build()
                        .execute(new AddVehicleCallback());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交车辆回调
     */
    class AddVehicleCallback extends StringCallback {
        @Override
        public void onResponse(Object response, int id) {
            handleAddResult((String) response, id);
        }

        @Override
        public void onBefore(Request request, int id) {
            // The isShowing check stops a dialog that is already showing from being shown a second
            // time.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onAfter(int id) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showShortToast("添加车辆失败");
        }

        public void handleAddResult(String response, int id) {
            try {
                BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                // Only code 222 counts as success. Any other code, or a body that parses to null,
                // ends without a message.
                if (baseBean != null && 222 == baseBean.getCode()) {
                    ToastUtils.showShortToast("添加车辆成功");
                    // VehicleActivity.REQUEST_VEHICLE is passed as the result code for the caller,
                    // and AppManager then closes the hosting activity.
                    getActivity().setResult(VehicleActivity.REQUEST_VEHICLE);
                    AppManager.getInstance().finishActivity(getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
