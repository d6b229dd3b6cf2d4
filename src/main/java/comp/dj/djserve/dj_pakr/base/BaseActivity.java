/*
 * Gives every page one start-up order: status-bar hook, layout, view binding, entry in the
 * AppManager page stack, optional EventBus registration, then the subclass's initData. onDestroy
 * undoes these steps in reverse. Shortcuts return to the main map or drop the stored login.
 */
package comp.dj.djserve.dj_pakr.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.qhebusbar.ebusbar_lib.common.AppManager;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import comp.dj.djserve.dj_pakr.auth.AppConstants;
import comp.dj.djserve.dj_pakr.ui.LoginActivity;
import comp.dj.djserve.dj_pakr.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面基类：设置 getLayoutId() 的布局，绑定 ButterKnife，加入 AppManager 的页面栈，
 * 需要时注册 EventBus，然后调用 initData()。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this at the start of onCreate, so it is null only before that.
     */
    protected Activity context;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        hideStatusBar();
        setContentView(getLayoutId());
        // Must follow setContentView, because ButterKnife looks up views in the layout that was
        // just set.
        unbinder = ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Runs last, so subclasses can already use bound views and receive events here.
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before unbinding, so no event handler runs against released views;
        // useEventBus must return the same value here as it did in onCreate.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    /**
     * 在 setContentView 之前调用。默认保留状态栏（多数页面自己设置状态栏颜色），全屏的页面重写它。
     */
    protected void hideStatusBar() {
    }

    /**
     * 返回 true 时本页面在 onCreate 注册、onDestroy 注销 EventBus。
     */
    public boolean useEventBus() {
        return false;
    }

    /**
     * 回到首页地图并关闭本页
     */
    public void navigationToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 登录过期：清除登录信息，打开登录页
     */
    public void unLogin() {
        // Clears the cookie and the saved member info and marks the user logged out; the current
        // page is not finished here, so the caller decides whether to close it.
        SPUtils sp = new SPUtils(AppConstants.SP_FILE_NAME);
        sp.put(AppConstants.KEY_LOGIN_COOKIE, "");
        sp.put(AppConstants.KEY_LOGIN_INFO, "");
        sp.put(AppConstants.KEY_IS_LOGIN, false);
        startActivity(new Intent(this, LoginActivity.class));
    }
}
