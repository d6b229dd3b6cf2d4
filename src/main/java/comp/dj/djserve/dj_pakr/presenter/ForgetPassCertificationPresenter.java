/*
 * Drives the forgotten-password screen in two steps: sending an SMS verification code, then
 * resetting the password with that code. Both requests post form fields through OkHttpUtils with a
 * StringCallback. The callback shows progress in onBefore, hides it in onAfter, and parses the
 * body into a BaseBean whose code selects a toast or, for a successful reset, view.onResetSuccess.
 * A null bean and a parse exception both show the server-error string. attachView must run first,
 * because every callback and the error strings use the view field.
 */
package comp.dj.djserve.dj_pakr.presenter;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.NetworkUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import comp.dj.djserve.dj_pakr.ApiConfig;
import comp.dj.djserve.dj_pakr.BasePresenter;
import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseBean;
import comp.dj.djserve.dj_pakr.ui.ForgetPassCertificationActivity;

import okhttp3.Call;
import okhttp3.Request;

public class ForgetPassCertificationPresenter implements BasePresenter<ForgetPassCertificationActivity> {
    private ForgetPassCertificationActivity view;


    @Override
    public void detachView() {

    }

    @Override
    public void attachView(ForgetPassCertificationActivity view) {
        this.view = view;
    }


    public void sendVerificationCode(String phoneNumber) {
        view.showProgress();
        String url = ApiConfig.BASE_URL + "j/api/msg/sendRegMsg";
        // Posts the phone number with a fixed type of "1".
        OkHttpUtils.post().url(url).addParams("phone", phoneNumber)
                .addParams("type", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(Object response, int id) {
                // Parsing is delegated to handleResponse, which is declared inside this same
                // anonymous callback.
                handleResponse((String) response, id);
            }

            @Override
            public void onBefore(Request request, int id) {
                view.showProgress();
            }

            @Override
            public void onAfter(int id) {
                // onAfter hides the progress that onBefore showed, so the indicator is cleared
                // after both success and error.
                view.hideProgress();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                // Any transport failure shows this fixed toast, and the exception is only printed.
                ToastUtils.showShortToast("注册失败");
            }

            public void handleResponse(String response, int id) {
                try {
                    BaseBean resultBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                    if (resultBean != null) {
                        int result = resultBean.getCode();
                        String msg = resultBean.getMsg();
                        // Codes 1 and 222 both report that the code was sent. 1001 reports a send
                        // failure, and 1002 says the previous code has not expired yet. Any other
                        // code shows the server's own msg, so a code of 5 with msg "x" shows "x".
                        switch (result) {
                            case 1:
                                ToastUtils.showLongToast("验证码已发送");
                                break;
                            case 1001:
                                ToastUtils.showLongToast("短信发送失败，请稍后再试！");
                                break;
                            case 1002:
                                ToastUtils.showLongToast("之前的短信验证码尚未过期，请使用");
                                break;
                            case 222:
                                ToastUtils.showLongToast("验证码已发送");
                                break;
                            default:
                                ToastUtils.showLongToast(msg);
                                break;
                        }
                    } else {
                        // A body that yields no bean shows the generic server-error string instead
                        // of a code-based message.
                        ToastUtils.showLongToast(view.getString(R.string.server_error_msg));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions from parsing, or from reading code and msg, end up here with the
                    // same generic message.
                    ToastUtils.showLongToast(view.getString(R.string.server_error_msg));
                }
            }
        });
    }


    public void resetPassword(String verificationCodeStr, String phoneNumber, String newPassword) {
        // The connectivity check comes before any request, so when the device reports no
        // connection nothing is sent and no progress is shown. sendVerificationCode has no such
        // check.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShortToast(view.getString(R.string.net_error_msg));
        } else {
            String url = ApiConfig.BASE_URL + "j/api/userRegister/memberAppForgetPwd";
            // The phone number is sent as "userName", together with the code and the new password.
            OkHttpUtils.post().url(url).addParams("code", verificationCodeStr)
                    .addParams("userName", phoneNumber)
                    .addParams("password", newPassword)
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    handleResponse((String) response, id);
                }

                @Override
                public void onBefore(Request request, int id) {
                    view.showProgress();
                }

                @Override
                public void onAfter(int id) {
                    view.hideProgress();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("注册失败");
                }

                public void handleResponse(String response, int id) {
                    try {
                        BaseBean resultBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                        if (resultBean != null) {
                            int result = resultBean.getCode();
                            String msg = resultBean.getMsg();
                            // 1 and 222 fall through to the same branch, the only path that calls
                            // onResetSuccess. The other codes map to fixed messages: 1000 wrong
                            // account or password, 1001 send failure, 10 number already
                            // registered, 11 wrong code, 12 send a code first.
                            switch (result) {
                                case 1:
                                case 222:
                                    view.onResetSuccess();
                                    break;
                                case 1000:
                                    ToastUtils.showLongToast("账号或密码错误");
                                    break;
                                case 1001:
                                    ToastUtils.showLongToast("短信发送失败，请稍后再试！");
                                    break;
                                case 10:
                                    ToastUtils.showLongToast("此手机号已注册");
                                    break;
                                case 11:
                                    ToastUtils.showLongToast("验证码错误");
                                    break;
                                case 12:
                                    ToastUtils.showLongToast("请发送验证码");
                                    break;
                                default:
                                    ToastUtils.showLongToast(msg);
                                    break;
                            }
                        } else {
                            ToastUtils.showLongToast(view.getString(R.string.server_error_msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showLongToast(view.getString(R.string.server_error_msg));
                    }
                }
            });
        }
    }

}
