// Stand-in for AgentWeb's com.just.library.ChromeClientCallbackManager (not served): holds the title
// callback type AgentWeb forwards WebChromeClient.onReceivedTitle to.
package com.just.library;

import android.webkit.WebView;

public class ChromeClientCallbackManager {

    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
