/*
 * Uploads one Bitmap as a JPEG in a multipart POST through the OkHttpClient held by OkGo, adding
 * the app token as an Authorization header when the user is logged in. The call runs
 * asynchronously. A build failure, an I/O failure, a non-2xx status and a reply without code
 * "000000" all end in deliver, which posts to the main thread for the listener captured when
 * uploadFile was called. The one shared instance holds a single listener.
 */
package com.talnovel.dgx.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.talnovel.dgx.ui.DMApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传：以multipart/form-data（字段"file"）POST到上传地址，使用OkGo配置好的OkHttpClient。
 * 结果在主线程回调：成功时为返回的data（含url、batchNumber的JSON文字），失败时为""
 */
public class ImageUploadUtil {

    private static final String TAG = "ImageUploadUtil";
    private static final String FILE_KEY = "file";
    private static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");

    private static ImageUploadUtil instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnUploadFileSuccessListener onUploadFileSuccessListener;

    private ImageUploadUtil() {
    }

    public static synchronized ImageUploadUtil getInstance() {
        if (instance == null) {
            instance = new ImageUploadUtil();
        }
        return instance;
    }

    public void setOnUploadFileSuccessListener(OnUploadFileSuccessListener listener) {
        this.onUploadFileSuccessListener = listener;
    }

    /**
     * 上传图片
     *
     * @param bitmap   图片，以JPEG上传
     * @param fileName 上传的文件名
     * @param url      上传地址
     */
    public void uploadFile(Bitmap bitmap, String fileName, String url) {
        // Captured now so that replacing the listener while a request is in flight doesn't
        // redirect this request's result.
        final OnUploadFileSuccessListener listener = onUploadFileSuccessListener;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // At quality 100 the whole bitmap is encoded into memory before the request is built, and
        // the resulting bytes become the body of the "file" part.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(FILE_KEY, fileName, RequestBody.create(MEDIA_TYPE_JPEG, stream.toByteArray()))
                .build();
        Request.Builder builder = new Request.Builder().url(url).post(body);
        DMApplication application = DMApplication.getInstance();
        if (application.isLogined() && application.token != null) {
            builder.header("Authorization", application.token);
        }
        Request request;
        try {
            request = builder.build();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            deliver(listener, "");
            return;
        }
        // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks arrive off the
        // main thread and hand their result to deliver.
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DMLog.e(TAG, "upload failed: " + e.getMessage());
                deliver(listener, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = "";
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // string() reads the whole reply and may throw IOException, which is
                        // caught below.
                        result = parseResult(response.body().string());
                    } else {
                        DMLog.e(TAG, "upload failed: HTTP " + response.code());
                    }
                } catch (IOException e) {
                    DMLog.e(TAG, "upload failed: " + e.getMessage());
                } finally {
                    // Closing in finally releases the response even when reading fails.
                    response.close();
                }
                // Runs once per response, after the body is closed; result stays "" on any
                // failure.
                deliver(listener, result);
            }
        });
    }

    /**
     * 服务器返回 {code, description, data}，code为"000000"时取data
     */
    private String parseResult(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String code = object.optString("code");
            // data is returned as text: a JSON object comes back as its JSON string, and a missing
            // key or a JSON null yields "".
            if ("000000".equals(code) && object.has("data") && !object.isNull("data")) {
                return String.valueOf(object.get("data"));
            }
            DMLog.e(TAG, "upload failed: " + code + " " + object.optString("description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void deliver(final OnUploadFileSuccessListener listener, final String result) {
        // The null check runs on the main thread at delivery time, against the captured listener.
        handler.post(() -> {
            if (listener != null) {
                listener.onUploadFileResult(result);
            }
        });
    }

    public interface OnUploadFileSuccessListener {
        /**
         * 上传照片文件返回的结果
         */
        void onUploadFileResult(String result);
    }
}
