/*
 * Wraps OkGo to send GET, POST, PUT and DELETE requests and also configures TLS for the process.
 * initHttp must run first, because every request method goes through the OkGo client it builds.
 * Each request gets an Authorization header from setHeaders and is run with one of two callbacks.
 * The older overloads use MyStringCallBack, which parses the body into a JSONObject in doResponse.
 * The generic do* methods use MyCallBack, which passes the raw body and target class on. initSSL1
 * and initSSL2 set only the HttpsURLConnection defaults, which are separate from the OkHttp
 * client.
 */
package com.talnovel.dgx.utils.http;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okgo.request.base.Request;
import com.talnovel.dgx.ui.BaseActivity;
import com.talnovel.dgx.ui.DMApplication;
import com.talnovel.dgx.ui_new.base.mvp.IView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class HttpUtil {
    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static HttpUtil myHttp;
    /**
     * Cached by the first initSSL2 call and reused by later calls, so only the first context
     * passed in supplies the assets.
     */
    private static AssetManager mAssetManager;
    /**
     * Passwords that initSSL2 uses to load the key store and trust store, and to unlock the keys
     * for the KeyManagerFactory.
     */
    private static final String CLIENT_TRUST_PASSWORD = "123456";    //信任证书密码

    private static final String CLIENT_KET_PASSWORD = "123456";    //客户端秘钥密码

    private static final String CLIENT_KEY_MANAGER = "X509";        //密钥管理器

    private static final String CLIENT_TRUST_MANAGER = "X509";        //信任管理器

    private static final String CLIENT_AGREEMENT = "TLS";            //使用协议

    private static final String CLIENT_KEY_KEYSTORE = "BKS";         //密钥库类型

    private static final String CLIENT_TRUST_KEYSTORE = "BKS";    //信任库类型

    /**
     * Creates the instance on first use and returns the same object after that; the instance holds
     * no per-request state.
     */
    public static HttpUtil getInstance() {
        if (myHttp == null)
            myHttp = new HttpUtil();
        return myHttp;
    }

    /**
     * The caller's tag is set on the request, so OkGo's cancelTag with that same value cancels it;
     * a null params object sends the bare URL.
     */
    public void get(String tag, Context context, String url, BaseHttpParams params, HttpCallBack callBack) {
        //一般的异步请求get
        GetRequest httpGetRequest = OkGo.<String>get(url).tag(tag);
        setHeaders(httpGetRequest);
        if (params != null)
            httpGetRequest.params(params.toMapParams());
        httpGetRequest.execute(new MyStringCallBack(context, url, callBack));
    }

    public void post(String tag, Context context, String url, BaseHttpParams params, HttpCallBack callBack) {
        PostRequest request = OkGo.<String>post(url).tag(tag);
        setHeaders(request);
        // The params' JSONObject becomes the request body, not query parameters.
        if (params != null)
            request.upJson(params.jsonObject);
        request.execute(new MyStringCallBack(context, url, callBack));
    }

    public void put(String tag, Context context, String url, BaseHttpParams params, HttpCallBack callBack) {
        PutRequest request = OkGo.<String>put(url).tag(tag);
        setHeaders(request);
        if (params != null)
            request.upJson(params.jsonObject);
        request.execute(new MyStringCallBack(context, url, callBack));
    }

    public void delete(String tag, Context context, String url, HttpParams params, HttpCallBack callBack) {
        if (params != null) {
            try {
                // If encoding fails, the exception is only printed and the request goes on with
                // the unmodified URL.
                url = params.makeGetUrl(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        DeleteRequest httpDeleteRequest = OkGo.<String>delete(url).tag(tag);
        setHeaders(httpDeleteRequest);
        if (params != null)
            httpDeleteRequest.params(params.toMapParams());
        httpDeleteRequest.execute(new MyStringCallBack(context, url, callBack));
    }

    /**
     * These overloads only forward null params to the full methods.
     */
    public void post(String tag, Context context, String url, final HttpCallBack callBack) {
        post(tag, context, url, null, callBack);
    }

    public void get(String tag, Context context, String url, final HttpCallBack callBack) {
        get(tag, context, url, null, callBack);
    }

    public void delete(String tag, Context context, String url, final HttpCallBack callBack) {
        delete(tag, context, url, null, callBack);
    }


    /**
     * This is an inner class and not a static nested one, because onSuccess calls the enclosing
     * instance's doResponse.
     */
    private class MyStringCallBack extends StringCallback {
        private String url;
        private HttpCallBack callBack;
        private Context context;

        private MyStringCallBack(Context context, String url, HttpCallBack callBack) {
            this.url = url;
            this.callBack = callBack;
            this.context = context;
        }

        @Override
        public void onStart(Request<String, ? extends Request> request) {
            super.onStart(request);
            if (callBack != null)
                callBack.onStart();
        }

        @Override
        public void onSuccess(Response<String> response) {
            // When the context is a BaseActivity that reports itself unavailable, the response is
            // dropped without calling onSuccess or onFailure. Any other context type always
            // proceeds.
            if (context instanceof BaseActivity && !(((BaseActivity) context).isAvailable())) {
                return;
            }
            doResponse(response, callBack, context);
        }

        @Override
        public void onError(Response<String> response) {
            // Reports the exception OkGo attached to the response together with the context the
            // request was made with.
            super.onError(response);
            if (callBack != null)
                callBack.onFailure(response.getException(), context);
        }
    }

    /**
     * Turns the body into a JSONObject; a body that is not a JSON object throws and is reported
     * through onFailure.
     */
    private void doResponse(Response<String> response, HttpCallBack callBack, Context context) {
        try {
            JSONObject obj = new JSONObject(response.body());
            // getString turns numbers into text, so both {"code":"200001"} and {"code":200001}
            // become a DMException with CODE_UN_LOGIN instead of a success; {"code":"0"} reaches
            // onSuccess.
            if (obj.has("code") && obj.getString("code").equals("200001")) {
                callBack.onFailure(new DMException(DMException.CODE_UN_LOGIN, "未登录，请重新登录！"), context);
                return;
            }
            callBack.onSuccess(obj);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null)
                callBack.onFailure(e, context);
        }
    }

    /**
     * 初始化OkGo：超时、cookie、https证书及全局请求头
     * 具体内容请参考 HttpsUtils.getSslSocketFactory
     */
    public void initHttp(Application application) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each timeout is 60000 ms, which is 60 seconds. Cookies go to an SPCookieStore, so they
        // persist across app restarts until they expire.
        builder.readTimeout(60000, TimeUnit.MILLISECONDS)//读取超时
                .writeTimeout(60000, TimeUnit.MILLISECONDS)//写入超时
                .connectTimeout(60000, TimeUnit.MILLISECONDS)//链接超时

                //使用sp保持cookie，如果cookie不过期，则一直有效
                .cookieJar(new CookieJarImpl(new SPCookieStore(application.getApplicationContext())));
        //设置https证书
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(systemTrustManager());
        // Server certificates for OkGo requests are checked against the platform trust store
        // returned by systemTrustManager.
        builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        //全局的请求头信息
        HttpHeaders headers = new HttpHeaders();
        //设置OkHttpClient
        OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)//全局统一的缓存模式
                .setCacheTime(-1)                //全局统一的缓存时间
                .addCommonHeaders(headers)       //全局公共头
                .setRetryCount(3);
    }

    /**
     * 对外接口
     * get请求方法
     */
    public <M> void doGet(IView iView, String url, BaseHttpParams params, Class<M> clazz, BaseHttpCallback<M> callBack) {
        // The do* methods use the URL itself as the tag, so cancelling by URL stops every pending
        // request to that URL.
        GetRequest httpGetRequest = OkGo.<String>get(url).tag(url);
        setHeaders(httpGetRequest);
        if (params != null)
            httpGetRequest.params(params.toMapParams());
        httpGetRequest.execute(new MyCallBack<M>(iView, clazz, callBack));
    }

    /**
     * 对外接口
     * Delete请求方法
     */
    public <M> void doDelete(IView iView, String url, BaseHttpParams params, Class<M> clazz, BaseHttpCallback<M> callBack) {
        if (params != null) {
            try {
                // On an encoding failure, onFailure is called and the request is still sent with
                // the unmodified URL.
                url = params.makeGetUrl(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (callBack != null)
                    callBack.onFailure(e);
            }
        }
        DeleteRequest httpDeleteRequest = OkGo.<String>delete(url).tag(url);
        setHeaders(httpDeleteRequest);
        if (params != null)
            httpDeleteRequest.params(params.toMapParams());
        httpDeleteRequest.execute(new MyCallBack<M>(iView, clazz, callBack));
    }

    /**
     * 对外接口
     * post请求方法
     */
    public <M> void doPost(IView iView, String url, BaseHttpParams params, Class<M> clazz, BaseHttpCallback<M> callBack) {
        PostRequest request = OkGo.<String>post(url).tag(url);
        setHeaders(request);
        if (params != null)
            request.upJson(params.jsonObject);
        request.execute(new MyCallBack<M>(iView, clazz, callBack));
    }

    /**
     * 对外接口
     * put请求方法
     */
    public <M> void doPut(IView iView, String url, BaseHttpParams params, Class<M> clazz, BaseHttpCallback<M> callBack) {
        PutRequest request = OkGo.<String>put(url).tag(url);
        setHeaders(request);
        if (params != null)
            request.upJson(params.jsonObject);
        request.execute(new MyCallBack<M>(iView, clazz, callBack));
    }

    /**
     * The Authorization header is added only while the application reports a login; its value is
     * the token exactly as stored.
     */
    private void setHeaders(Request httpRequest) {
        if (DMApplication.getInstance().isLogined())
            httpRequest.headers("Authorization", DMApplication.getInstance().token);
    }

    /**
     * 回调
     */
    private static class MyCallBack<M> extends StringCallback {
        /**
         * Static, unlike MyStringCallBack, because it passes the raw body and target class to
         * BaseHttpCallback.onHttpResult and leaves parsing to it.
         */
        private IView iView;
        private Class<M> clazz;
        private BaseHttpCallback<M> callBack;

        private MyCallBack(IView iView, Class<M> clazz, BaseHttpCallback<M> callBack) {
            this.iView = iView;
            this.clazz = clazz;
            this.callBack = callBack;
        }

        @Override
        public void onStart(Request<String, ? extends Request> request) {
            super.onStart(request);
            if (callBack != null)
                callBack.onStart();
        }

        @Override
        public void onSuccess(Response<String> response) {
            // An unavailable view drops the response silently; a null view never blocks delivery.
            if (iView != null && !iView.isAvailable())
                return;

            if (callBack != null)
                callBack.onHttpResult(response.body(), clazz);
        }

        @Override
        public void onError(Response<String> response) {
            super.onError(response);
            if (callBack != null)
                callBack.onFailure(response.getException());
        }
    }

    /**
     * Initialising with a null KeyStore makes the factory load the platform's default CA
     * certificates; the first trust manager is taken as the X509 one.
     */
    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            return (X509TrustManager) tmf.getTrustManagers()[0];
        } catch (Exception e) {
            // Any lookup failure becomes an unchecked exception, so initHttp and
            // checkServerTrusted fail instead of going on without a trust manager.
            throw new IllegalStateException(e);
        }
    }

    //下面代码的作用：创建一个使用系统信任库验证服务器证书链的证书信任管理器
    static class MyX509TrustManager implements X509TrustManager {
        // 检查客户端证书
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        // 检查服务器端证书
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Looks up the system trust manager again on every call and lets its
            // CertificateException end the handshake.
            systemTrustManager().checkServerTrusted(chain, authType);
        }

        // 返回受信任的X509证书数组
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    //下面代码的作用：验证主机名和服务器验证方案的匹配程度  创建验证主机名
    static class MyHostnameVerifier implements HostnameVerifier {
        /**
         * Captured once, when the class is loaded, so it holds the default that was in place
         * before initSSL1 or initSSL2 replaced it.
         */
        private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        public boolean verify(String somehost, SSLSession session) {
            // delegate to the platform default verifier
            return DEFAULT_VERIFIER.verify(somehost, session);//使用系统默认的主机名验证。
        }
    }

    /**
     * Changes the process-wide defaults for HttpsURLConnection only; OkGo requests keep the socket
     * factory set in initHttp.
     */
    public static void initSSL1() {
        SSLContext sc = null;
        try {
            MyHostnameVerifier hv = new MyHostnameVerifier();//创建验证主机名
            MyX509TrustManager tm = new MyX509TrustManager();// 创建证书信任管理器
            sc = SSLContext.getInstance(CLIENT_AGREEMENT); //定义协议
            X509TrustManager[] tmCollection = new X509TrustManager[]{tm};
            // A null key manager array means no client certificate is offered during the
            // handshake.
            sc.init(null, tmCollection, new SecureRandom()); //初始化
            if (sc != null) {
                //验证SSL证书过程设置（get方法）
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            }
            HttpsURLConnection.setDefaultHostnameVerifier(hv);
        } catch (KeyManagementException ex) {
            ex.printStackTrace();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 加载https证书用这个方法
     * 从assets中的server_trust.keystore同时加载密钥库和信任库
     */
    public static void initSSL2(Context context) {
        // Builds an SSLContext that both presents client keys and verifies the server from the
        // keystore asset. Every failure is only printed, and the previous defaults stay in place.
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance(CLIENT_AGREEMENT); //定义协议
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(CLIENT_KEY_MANAGER);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(CLIENT_TRUST_MANAGER);
            //获得密钥库
            KeyStore keyStore = KeyStore.getInstance(CLIENT_KEY_KEYSTORE);
            //获得信任库
            KeyStore trustStore = KeyStore.getInstance(CLIENT_TRUST_KEYSTORE);
            if (mAssetManager == null) {
                mAssetManager = context.getAssets();
            }
            //获得ks文件流
            InputStream inputStream = mAssetManager.open("server_trust.keystore");
            try {
                keyStore.load(inputStream, CLIENT_KET_PASSWORD.toCharArray());
                // The same stream feeds both stores, so it has to be rewound after the key store
                // load for the trust store to read the file from its start.
                inputStream.reset();
                trustStore.load(inputStream, CLIENT_TRUST_PASSWORD.toCharArray());
            } finally {
                // The finally block closes the asset stream even when loading throws.
                inputStream.close();
            }
            // The key password must match the one the key store was loaded with, or an
            // UnrecoverableKeyException is printed and the defaults stay unchanged.
            kmf.init(keyStore, CLIENT_KET_PASSWORD.toCharArray());  //用秘钥库初始化
            tmf.init(trustStore);   //用信任库初始化
            // A null SecureRandom lets the SSLContext use its default source of randomness.
            sc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null); //初始化
            //取得sslSocketFactory，验证SSL证书过程设置（get方法）
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            // Hostname checks still go through the platform's default verifier.
            HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
