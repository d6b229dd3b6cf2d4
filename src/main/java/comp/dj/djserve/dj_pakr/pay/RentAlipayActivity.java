/*
 * Shows a payment page in a WebView hosted by AgentWeb and hands Alipay deep links to the external
 * app. initData reads the page address from the "alipay" intent extra and loads it into a WebView
 * that fills the ll_root layout, which Butter Knife binds. The WebViewClient decides every
 * navigation: alipay-prefixed links open an external app and close this screen, http links load in
 * place, and any other link is dropped. The pause, resume, destroy and activity-result callbacks
 * forward to mAgentWeb, which initData creates.
 */
package comp.dj.djserve.dj_pakr.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.just.library.AgentWeb;
import com.just.library.ChromeClientCallbackManager;

import comp.dj.djserve.dj_pakr.R;
import comp.dj.djserve.dj_pakr.base.BaseActivity;

public class RentAlipayActivity extends BaseActivity {
    private AgentWeb mAgentWeb;
    @BindView(R.id.ll_root)
    LinearLayout mLinearLayout;
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // "alipays:" also starts with "alipay", so the second test covers both, and any URL
            // beginning with "alipay" goes to the system as an ACTION_VIEW intent.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));
                    // Once the hand-off succeeds, this activity finishes, so the user does not
                    // come back to the web page.
                    finish();
                } catch (Exception e) {
                    // If no app can handle the link, startActivity throws, and this dialog offers
                    // to open a download page in a browser instead. The activity then stays open.
                    new AlertDialog.Builder(context)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri alipayUrl = Uri
                                                    .parse("https://d.alipay.com");
                                            context.startActivity(new Intent(
                                                    Intent.ACTION_VIEW, alipayUrl));
                                        }
                                    }).setNegativeButton("取消", null).show();
                }
            } else if (url.startsWith("http") || url.startsWith("https")) {
                // "https" also starts with "http", so both kinds load in this same WebView.
                view.loadUrl(url);

            }
            // Returning true for every URL keeps the WebView from loading any navigation by
            // itself, so a link that matches neither prefix is ignored without a message.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancelling stops the load of any page that has a certificate error, and the user
            // sees no prompt.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The default request-based overload forwards to the String overload above, so both
            // paths follow the same routing rules.
            return super.shouldOverrideUrlLoading(view, request);
        }
    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

    };
    private ChromeClientCallbackManager.ReceivedTitleCallback mCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_rent_alipay;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Stays empty only when there is no intent. Otherwise it takes whatever the extra holds.
        String alipay = "";
        if (intent != null) {
            alipay = intent.getStringExtra("alipay");
        }

        // The WebView is attached to mLinearLayout, so the binding must already be in place when
        // initData runs.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()// 使用默认进度条
                .defaultProgressBarColor() // 使用默认进度条颜色
                .setReceivedTitleCallback(mCallback)//设置标题返回

                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setSecutityType(AgentWeb.SecurityType.strict)

                .createAgentWeb()
                .ready()
                .go(alipay);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }
    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result on so that a file chooser opened from the page receives the selected
        // file.
        mAgentWeb.uploadFileResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, while pause and resume are forwarded
        // before super.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

}
