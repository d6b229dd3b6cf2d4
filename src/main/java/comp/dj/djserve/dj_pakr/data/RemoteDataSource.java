/*
 * Implements the data source over HTTP as a singleton: each public method picks GET or POST,
 * builds the request and hands it to one of two private executors. Building a request reloads the
 * login cookie from shared preferences and sends it as a cookie header. requestData parses replies
 * with Gson into the given type, while upload parses save and update replies with FastJson and
 * turns transport and parse failures into a synthetic failure bean. Both route on the server's
 * code field, where 222 and 1 count as success and 20 as needing login.
 */
package comp.dj.djserve.dj_pakr.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.qhebusbar.ebusbar_lib.okhttp.OkHttpUtils;
import cn.qhebusbar.ebusbar_lib.okhttp.builder.GetBuilder;
import cn.qhebusbar.ebusbar_lib.okhttp.builder.PostFormBuilder;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.Callback;
import cn.qhebusbar.ebusbar_lib.okhttp.callback.StringCallback;
import cn.qhebusbar.ebusbar_lib.okhttp.request.RequestCall;
import cn.qhebusbar.ebusbar_lib.utilscode.FastJsonUtils;
import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import com.google.gson.Gson;

import comp.dj.djserve.dj_pakr.base.BaseBean;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Response;

public class RemoteDataSource implements DataSource {

    /**
     * Holds the cookie for the request being built; each builder overwrites it before use, so a
     * request never carries the value read for an earlier one.
     */
    private String cookie;
    private static RemoteDataSource INSTANCE;


    public static RemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RemoteDataSource();
        }
        return INSTANCE;
    }


    private RemoteDataSource() {

    }


    //获取列表,带code
    private <T> void requestDataList(@NonNull final Class<T> clazz, @NonNull final ListCallback<T> callback
            , RequestCall call) {
        // Only the connect timeout is set here, so reads and writes use whatever the client is
        // configured with. The reply's list field is turned back into a string and parsed again as
        // a list of clazz. A missing list throws inside the try and ends in onError, and a code
        // outside 222, 1, 20 and 1032 triggers no callback at all.
        call.connTimeOut(10000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            BaseBean<List, String> baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                            switch (baseBean.getCode()) {
                                case 222:
                                case 1://成功
                                    List<T> list = FastJsonUtils.getBeanList(baseBean.getList().toString(), clazz);
                                    callback.onSuccess(list);
                                    break;
                                case 20://需要登录
                                    callback.onNeedLogin();
                                    break;
                                case 1032://未知错误
                                    callback.onError();
                                    break;
                            }
                        } catch (Exception e) { // 解析错误或数据为null
                            callback.onError();
                        }
                    }
                });
    }


    private <T extends BaseBean> void requestData(final Type clazz, @NonNull final ResultCallback<T> resultCallback,
                                                  RequestCall call) {
        // Connect, read and write each time out after 10 seconds, and such a timeout reaches
        // onError below.
        call.connTimeOut(10000).readTimeOut(10000).writeTimeOut(10000)
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read only for a 2xx reply. Otherwise null is returned, which
                        // onResponse ignores, so a failed HTTP status is reported solely through
                        // onHttpError.
                        String resultJson = null;
                        if (response.isSuccessful()) {
                            // onHttpSuccess sees the response before its body is consumed, and
                            // okhttp bodies can be read only once, so the callback must not read
                            // the body itself.
                            resultCallback.onHttpSuccess(response);
                            resultJson = response.body().string();
                        } else {
                            resultCallback.onHttpError(response);
                        }
                        return resultJson;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a SocketTimeoutException (okhttp's connect, read or write timeout)
                        // maps to onError; any other failure reports onHttpError with a null response.
                        if (e instanceof SocketTimeoutException) { // 超时异常
                            resultCallback.onError();
                        } else {
                            resultCallback.onHttpError(null);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            Gson gson = new Gson();
                            try {
                                // Gson needs the full generic type here, for example a TypeToken
                                // of BaseBean<TripBean, String>, so that the nested data is built
                                // as that class rather than as a map.
                                T baseBean = gson.fromJson(response, clazz);
                                // Codes other than 222, 1 and 20 end with no callback. A null bean
                                // or bad JSON throws and is reported as onHttpError(null).
                                switch (baseBean.getCode()) {
                                    case 222:
                                    case 1://成功
                                        resultCallback.onSuccess(baseBean);
                                        break;
                                    case 20://需要登录
                                        resultCallback.onNeedLogin();
                                        break;
                                }
                            } catch (Exception e) { // 解析错误
                                resultCallback.onHttpError(null);
                            }
                        }
                    }
                });
    }


    //保存或更新数据，带code
    private void upload(@NonNull final SaveCallback callback, RequestCall call) {
        // No timeouts are set, so save and update calls use the client's configured ones.
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure becomes a bean with code 1032 and the unknown-error message,
                // so onFailure always receives a non-null bean.
                BaseBean baseBean = new BaseBean();
                baseBean.setCode(1032);
                baseBean.setMsg("未知错误");
                callback.onFailure(baseBean);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    BaseBean baseBean = FastJsonUtils.getSingleBean(response, BaseBean.class);
                    // Code 1032 passes the server's own bean with its message, and any other
                    // unlisted code ends with no callback.
                    switch (baseBean.getCode()) {
                        case 222:
                        case 1:
                            callback.onSuccess();
                            break;
                        case 20: //未登录登陆
                            callback.onNeedLogin();
                            break;
                        case 1032://未知错误
                            callback.onFailure(baseBean);
                            break;
                    }
                } catch (Exception e) {
                    // Parse failures, including a null bean, get the same synthetic 1032 bean as
                    // transport errors.
                    BaseBean baseBean = new BaseBean();
                    baseBean.setCode(1032);
                    baseBean.setMsg("未知错误");
                    callback.onFailure(baseBean);
                }
            }
        });
    }

    private RequestCall buildGetRequest(String url, @Nullable HashMap<String, String> hashMap) {
        // The stored login cookie is read on every call, so a login or logout takes effect on the
        // next request. When none is stored, the header is sent with an empty value.
        cookie = new SPUtils("zw_park_service").getString("loginCookie", "");

        GetBuilder getBuilder = OkHttpUtils.get();
        getBuilder.url(url);
        getBuilder.addHeader("cookie", cookie);
        // A null map sends no parameters, and each entry becomes one request parameter.
        if (hashMap != null) {
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                getBuilder.addParams(entry.getKey(), entry.getValue());
            }
        }
        return getBuilder.build();
    }


    private RequestCall buildPostRequest(String url, @Nullable HashMap<String, String> hashMap) {
        cookie = new SPUtils("zw_park_service").getString("loginCookie", "");

        PostFormBuilder postBuilder = OkHttpUtils.post();
        postBuilder.url(url);
        postBuilder.addHeader("cookie", cookie);
        if (hashMap != null) {
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                postBuilder.addParams(entry.getKey(), entry.getValue());
            }
        }
        return postBuilder.build();
    }


    @Override
    public void getResultByPost(Type type, @NonNull String urlString, @Nullable HashMap<String, String> map, @NonNull ResultCallback callback) {
        // The raw callback is passed through unchecked, so the caller must keep the callback's
        // type argument and the given Type in step.
        requestData(type, callback, buildPostRequest(urlString, map));
    }


    @Override
    public void getResultByGet(Type type, @NonNull String urlString, @Nullable HashMap<String, String> map, @NonNull ResultCallback callback) {
        requestData(type, callback, buildGetRequest(urlString, map));
    }


    @Override
    public void saveDataByGet(@NonNull String urlString, @Nullable HashMap<String, String> map, @NonNull SaveCallback callback) {
        // Save and update share upload and the same request builders, so for one verb the save and
        // update methods behave identically.
        upload(callback, buildGetRequest(urlString, map));
    }


    @Override
    public void saveDataByPost(@NonNull String urlString, @Nullable HashMap<String, String> map, @NonNull SaveCallback callback) {
        upload(callback, buildPostRequest(urlString, map));
    }


    @Override
    public void updateDataByGet(@NonNull String urlString, @Nullable HashMap<String, String> map, @NonNull SaveCallback callback) {
        upload(callback, buildGetRequest(urlString, map));
    }


    @Override
    public void updateDataByPost(@NonNull String urlString, @Nullable HashMap<String, String> map, @NonNull SaveCallback callback) {
        upload(callback, buildPostRequest(urlString, map));
    }

}
