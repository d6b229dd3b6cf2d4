/*
 * Defines asynchronous server calls that take a URL, optional string parameters and a callback,
 * and report their outcome only through that callback instead of a return value. List and object
 * callbacks carry a decoded payload. Save callbacks carry only success, need-login or a failure
 * bean. Result callbacks also receive the raw HTTP response.
 */
package comp.dj.djserve.dj_pakr.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import comp.dj.djserve.dj_pakr.base.BaseBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public interface DataSource {
    //只处理列表数据
    interface ListCallback<B> {
        void onSuccess(List<B> data);

        void onNeedLogin();

        void onError();
    }

    //只处理单个对象
    interface ObjectCallback<B> {
        void onSuccess(B data);

        void onNeedLogin();

        void onError();
    }

    interface SaveCallback {

        void onSuccess();

        void onNeedLogin();

        void onFailure(BaseBean baseBean);
    }


    interface ResultCallback<T> {
        //请求超时时回调
        void onError();

        void onSuccess(T data);

        void onHttpSuccess(Response response);

        void onNeedLogin();

        void onHttpError(Response response);
    }

    /**
     * The Type tells the parser which result class to build, so generic results need a full
     * parameterized type rather than a raw class.
     */
    void getResultByPost(Type type, @NonNull String urlString, @Nullable HashMap<String, String> map, @NonNull ResultCallback callback);

    void getResultByGet(Type type, @NonNull String urlString, @Nullable HashMap<String, String> map, @NonNull ResultCallback callback);

    void saveDataByGet(@NonNull String urlString, @Nullable HashMap<String, String> map, @NonNull SaveCallback callback);

    void saveDataByPost(@NonNull String urlString, @Nullable HashMap<String, String> map, @NonNull SaveCallback callback);

    void updateDataByGet(@NonNull String urlString, @Nullable HashMap<String, String> map, @NonNull SaveCallback callback);

    void updateDataByPost(@NonNull String urlString, @Nullable HashMap<String, String> map, @NonNull SaveCallback callback);
}
