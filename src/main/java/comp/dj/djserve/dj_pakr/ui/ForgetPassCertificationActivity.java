/*
 * Runs the forgotten-password screen: the user enters a phone number to request a verification
 * code, then types the code and a new password twice to reset it. Clicks reach onViewClicked,
 * which checks the fields and passes the phone or reset data to ForgetPassCertificationPresenter,
 * created and attached in initData. Requesting a code also starts a one-second Timer whose ticks
 * switch to the UI thread and relabel the code button with a countdown until it is usable again.
 * onDestroy stops that timer, and showProgress, hideProgress and onResetSuccess toggle the network
 * dialog or close the screen.
 */
package comp.dj.djserve.dj_pakr.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qhebusbar.ebusbar_lib.utilscode.util.ToastUtils;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;
import comp.dj.djserve.dj_pakr.BaseView;
import comp.dj.djserve.dj_pakr.presenter.ForgetPassCertificationPresenter;
import comp.dj.djserve.dj_pakr.widget.NetProgressDialog;
import comp.dj.djserve.dj_pakr.widget.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPassCertificationActivity extends BaseActivity implements BaseView<ForgetPassCertificationPresenter> {
    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    @BindView(R.id.tb_titlebar)
    TitleBar tb_titlebar;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_certi_code)
    EditText et_certi_code;
    @BindView(R.id.btn_reset_password)
    Button btn_reset_password;
    @BindView(R.id.btn_get_verify_code)
    TextView btn_get_verify_code;
    @BindView(R.id.et_new_password)
    EditText et_new_password;
    @BindView(R.id.et_new_password_confirm)
    EditText et_new_password_confirm;
    /**
     * Set to false on every countdown tick and back to true only on the tick that cancels the
     * timer.
     */
    private boolean canSendCode = true;//是否可以获取验证码
    /**
     * Advanced by 1000 on each tick on the UI thread and reset to 0 by each startCountdown call.
     */
    private long elapsedMillis;//倒计时用
    private String certiCode;
    private String newPassword;
    private ForgetPassCertificationPresenter presenter;
    private String phone;
    private NetProgressDialog progressDialog;
    private Timer countdownTimer;//倒计时，页面销毁时取消

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_pass_certification;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        progressDialog = new NetProgressDialog(this);
        // onViewClicked calls the presenter without a null check, so it must be created and
        // attached here before any click arrives; setPresenter does not set it.
        presenter = new ForgetPassCertificationPresenter();
        presenter.attachView(this);
    }

    public void initTitleBar() {//初始化title
        tb_titlebar.setTitleText("重置密码");
        tb_titlebar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @OnClick({R.id.btn_reset_password, R.id.btn_get_verify_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_get_verify_code:
                phone=et_phone.getText().toString();
                if (phone!=null&&!phone.equals("")){
                    // The countdown starts before the request and does not depend on its result;
                    // nothing in this class stops it early except onDestroy.
                    startCountdown();//手机号码不为空才能开始倒计时和调用接口。
                    presenter.sendVerificationCode(phone);
                }else {
                    ToastUtils.showLongToast("请输入您的手机号码");
                }

                break;
            case R.id.btn_reset_password:
                // The phone is read again here, so an edit made after requesting the code is what
                // gets sent. The checks run in order: phone, code, both password fields non-empty,
                // then equal. The first failure shows its toast and nothing is sent.
                certiCode=et_certi_code.getText().toString();
                phone=et_phone.getText().toString();
                newPassword=et_new_password.getText().toString();
                if (phone!=null&&!phone.equals("")){
                        if (certiCode!=null&&!certiCode.equals("")){
                            if (et_new_password.getText().toString()!=null&&
                                    et_new_password_confirm.getText().toString()!=null&&
                                    !et_new_password.getText().toString().equals("")&&
                                    !et_new_password_confirm.getText().toString().equals("")){
                               if (et_new_password.getText().toString().equals( et_new_password_confirm.getText().toString())){
                                   // Only et_new_password's text is sent; the confirm field is
                                   // used only for the comparison.
                                   presenter.resetPassword(certiCode,phone,newPassword);
                                   //重置密码
                               }else {
                                   ToastUtils.showLongToast("您的密码和确认密码不一致");
                               }

                            }else {
                                ToastUtils.showLongToast("请输入您的新密码,并确认您的密码");
                            }

                        }else {
                            ToastUtils.showLongToast("请输入验证码");
                        }
                }else {
                    ToastUtils.showLongToast("请输入您的手机号码");
                }

                break;
            default:
                break;
        }
    }

    private void startCountdown() {//开始点击发送验证码后的倒计时
        // Trace: the task has zero delay, so the first tick runs at once and shows 19. The 20th
        // tick makes 20000, which is not above the limit, so it shows 0 and re-enables the button.
        // The 21st tick makes 21000, cancels the timer and sets canSendCode to true.
        elapsedMillis = 0;
        final Timer timer = countdownTimer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer threads cannot touch views, so each tick posts both the counter change and
                // the button update to the UI thread. The local timer is the one cancelled, so a
                // countdown started later keeps running.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        elapsedMillis += 1000;
                        if (elapsedMillis > 20 * 1000) {
                            timer.purge();
                            timer.cancel();
                            showCountdown(0);
                            canSendCode = true;
                        } else {
                            canSendCode = false;
                            showCountdown((int) (20 - elapsedMillis / 1000));
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            // Stops further ticks from posting button updates after the screen is gone.
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Intentionally leaves the field alone; the presenter is built in initData.
     */
    @Override
    public void setPresenter(ForgetPassCertificationPresenter presenter) {

    }

    /**
     * Because of the isShowing guards, repeated show or hide calls never stack a second dialog or
     * dismiss one already hidden.
     */
    public void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void onResetSuccess() {
        ToastUtils.showLongToast("成功修改密码");
        // Closes this screen after the toast and returns to the screen that opened it, such as
        // LoginActivity.
        finish();
    }

    /**
     * Any value at or below 0 restores the blue, clickable plain label. A positive value such as 7
     * shows it with "(7)" appended, on a grey, unclickable background. The null check covers ticks
     * that land after unbind has cleared the field.
     */
    private void showCountdown(int remainingSecond) {
        if (btn_get_verify_code != null) {
            if (remainingSecond <= 0) {
                btn_get_verify_code.setText("获取验证码");
                btn_get_verify_code.setBackgroundResource(R.drawable.shape_rounded_rectangle_blue_2);
                btn_get_verify_code.setClickable(true);
            } else {
                btn_get_verify_code.setText("获取验证码" + "(" + remainingSecond + ")");
                btn_get_verify_code.setBackgroundResource(R.drawable.shape_rounded_rectangle_grey);
                btn_get_verify_code.setClickable(false);
            }
        }
    }
}
