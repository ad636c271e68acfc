/*
 * Builds GET, form-POST and multipart requests and hands each one to enqueue, which runs it
 * asynchronously on the single shared OkHttpClient. enqueue reduces every outcome to a body string
 * or null, and deliver posts that result to the main looper, where onSuccess or onError runs.
 * Callers therefore never see exceptions or status codes, only the two callbacks.
 */
package com.mivozo.zhny.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求工具: 回调都在主线程执行, onSuccess 得到响应体文本, 失败或非 2xx 回 onError
 */
public class OkHttpUtils {

	/**
	 * One client is shared by every call, so OkHttp's connection pool and dispatcher threads are
	 * reused across requests.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	public static void requestGet(Context context, String url, ICallback callback) {
		enqueue(new Request.Builder().url(url).build(), callback);
	}

	/**
	 * params 以表单字段提交
	 */
	public static void requestPost(Context context, String url, Map<String, String> params, ICallback callback) {
		FormBody.Builder builder = new FormBody.Builder();
		// A null params map throws here on the caller's thread, before any request is sent.
		// FormBody URL-encodes each key and value.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.add(entry.getKey(), entry.getValue());
		}
		enqueue(new Request.Builder().url(url).post(builder.build()).build(), callback);
	}

	/**
	 * multipart 上传: 文件放在 fileKey 下, param 作为普通字段
	 */
	public static void uploadImage(Context context, String url, String fileKey, File file, Param param, ICallback callback) {
		// The file part is always labelled image/jpeg, whatever the file holds. A null param or
		// file throws here on the caller's thread.
		RequestBody body = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart(param.key, param.value)
				.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
				.build();
		enqueue(new Request.Builder().url(url).post(body).build(), callback);
	}

	private static void enqueue(Request request, final ICallback callback) {
		// OkHttp runs Callback methods on its own dispatcher threads, so the result is handed to a
		// Handler on the main looper.
		final Handler handler = new Handler(Looper.getMainLooper());
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliver(handler, callback, null);
			}

			@Override
			public void onResponse(Call call, Response response) {
				String body = null;
				try {
					// Only a 2xx response is read. Any other status leaves body null and becomes
					// onError. A 2xx with an empty body yields "" and still reaches onSuccess.
					if (response.isSuccessful()) {
						body = response.body().string();
					}
				} catch (IOException e) {
				} finally {
					// Closing in finally releases the connection on every path, including a
					// non-2xx response whose body was never read and a read that threw.
					response.close();
				}
				deliver(handler, callback, body);
			}
		});
	}

	// body 为 null 表示失败
	private static void deliver(Handler handler, final ICallback callback, final String body) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// null is the only failure signal, which is why an empty string still counts as
				// success.
				if (body == null) {
					callback.onError();
				} else {
					callback.onSuccess(body);
				}
			}
		});
	}

	public static class Param {
		String key;
		String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public interface ICallback {
		void onSuccess(String response);

		void onError();
	}
}
