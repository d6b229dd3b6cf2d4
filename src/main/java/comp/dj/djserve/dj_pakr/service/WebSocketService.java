/*
 * Opens a WebSocket to the server at an address built from the token in the saved login cookie,
 * and logs what happens on it. Each start command hands the work to a new thread pool. The task
 * parses the token and builds a client whose callbacks log the opening, messages, closing and
 * errors. It connects that client unless a message has already arrived. The socket field holds the
 * latest client, so a later start or onDestroy closes it.
 */
package comp.dj.djserve.dj_pakr.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import comp.dj.djserve.dj_pakr.ApiConfig;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import rx.Observable;
import rx.Subscriber;

public class WebSocketService extends Service {

    /**
     * Set only in onMessage and never cleared here; once it is true, later start commands build a
     * client but skip connecting it.
     */
    private boolean connected;// 标志当前是否连接状态
    /**
     * Written on pool threads and read in onDestroy on the main thread.
     */
    private WebSocketClient socket;// 最近连接的客户端，再次连接或服务销毁时关闭

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("Tag", "服务开启");
        // Every start command builds its own pool and its own client; a client that connects
        // closes the one before it.
        ExecutorService pool = Executors.newCachedThreadPool();
        pool.execute(new Runnable() {
            @Override public void run() {
                try {
                    SPUtils sp = new SPUtils("zw_park_service");
                    String loginCookie = sp.getString("loginCookie");
                    // The token runs from after the first "TokenID=" to the first ";" in the whole
                    // cookie, so "TokenID=abc; Path=/" gives "abc". Without a ";" substring
                    // throws, and a null cookie throws too; the catch below logs either case and
                    // ends this task.
                    int indexTokenId=loginCookie.indexOf("TokenID=")+("TokenID=").length();
                    String tokenId=loginCookie.substring(indexTokenId,loginCookie.indexOf(";"));
                    // The token replaces {tokenId} in the path, so a token of "abc" gives
                    // "j/crab/websocket/tokenId/abc" after j_ip_port. An ill-formed result makes
                    // new URI throw URISyntaxException, which the catch below logs.
                    String url = ApiConfig.j_ip_port + "j/crab/websocket/tokenId/{tokenId}".replace("{tokenId}", tokenId);
                    WebSocketClient client=new WebSocketClient(new URI(url)) {

                        @Override
                        public void onOpen(ServerHandshake serverHandshake) {
                            Log.i("Tag",  "服务器握手包"+serverHandshake.getHttpStatusMessage());
                        }

                        @Override
                        public void onMessage(String message) {
                            // The flag changes on a message, not on open, so a start command that
                            // arrives after the handshake but before any message still replaces
                            // this client.
                            connected = true;
                            Log.i("Tag", "来自星星的消息：" + message);
                        }

                        @Override
                        public void onClose(int code, String reason, boolean remote) {

                            // remote picks server or client as the closing side in the log text.
                            final String info = (remote ? "服务器" : "客户端") + "断开连接," + "断开说明：" + reason + "断开代码：" + code;
                            Log.i("Tag", info);
                            // The Observable emits the one info string and completes. With no
                            // scheduler set, the subscriber logs the same text again on the thread
                            // running onClose.
                            Observable.create(new Observable.OnSubscribe<String>() {

                                @Override
                                public void call(Subscriber<? super String> subscriber) {
                                    subscriber.onNext(info);
                                    subscriber.onCompleted();

                                }
                            })
                                    .subscribe(new Subscriber<String>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable throwable) {

                                        }

                                        @Override
                                        public void onNext(String s) {
                                            Log.i("s", s);
                                        }
                                    });
                        }

                        @Override
                        public void onError(Exception e) {
                            // Only the exception's cause is logged, and that can be null.
                            Log.i("Tag", "连接异常：" + e.getCause());
                        }
                    };
                    // Sets the lost-connection timeout on this client before it connects.
                    client.setConnectionLostTimeout(10000);
                    // 连接
                    if (!connected) {
                        Log.i("Tag","开始连接");
                        // Closing the older client before storing the new one means the service
                        // holds one client at a time.
                        if (socket != null) {
                            socket.close();
                        }
                        socket = client;
                        // connect() returns at once; the handshake runs on the client's own thread
                        // and its outcome arrives through the callbacks above.
                        client.connect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This logs only the cause, which is null for exceptions thrown without one,
                    // such as the substring failure.
                    Log.i("Tag", "" + e.getCause());
                }
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (socket != null) {
            // Closes only the client stored last; since the client starts the close, its onClose
            // logs the client as the closing side.
            socket.close();
        }
        super.onDestroy();
    }

}
