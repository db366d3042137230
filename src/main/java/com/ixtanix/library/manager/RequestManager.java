/*
 * Provides one shared entry point for HTTP calls through OkHttpUtils: plain POST and GET,
 * multipart uploads in several shapes, file downloads and bitmap loads. Each JSON request builds
 * the real URL with NetUtil.formatRequestUrl and the parameters with NetUtil.formatPostParams. Its
 * callback then goes through parseStringResponse, which turns the server envelope into a single
 * onSuccess or onFailed on the caller's ResponseDataListener. Only POST closes the wait dialog
 * from DialogHelper. Downloads and image loads hand the raw callback to the caller.
 */
package com.ixtanix.library.manager;

import android.text.TextUtils;

import com.ixtanix.library.event.BaseEvent;
import com.ixtanix.library.net.NetUtil;
import com.ixtanix.library.ui.dialog.DialogHelper;
import com.ixtanix.library.utils.EncryptUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.ResponseDataListener;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

	/**
	 * The holder class is initialised on first use, and the JVM makes that initialisation
	 * thread-safe, so every caller gets the same instance.
	 */
	public static RequestManager getInstance() {
		return RequestManagerHolder.requestManagerInstance;
	}

	public void startPostRequest(String url, Map<String, String> paramsMap, final ResponseDataListener listener) {
		String realURL = NetUtil.formatRequestUrl(url);
		Map<String, String> postParams = NetUtil.formatPostParams(paramsMap);
		OkHttpUtils
				.post()
				.url(realURL)
				.params(postParams)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						// The wait dialog is hidden on both failure and success. startGetRequest
						// and the upload methods do not do this, so callers that show the dialog
						// around them must hide it themselves.
						DialogHelper.hideWaitDialog();
						if (listener != null) {
							// The message comes from the exception and may be null.
							listener.onFailed(e.getMessage());
						}
					}
					@Override
					public void onResponse(String response) {
						DialogHelper.hideWaitDialog();
						parseStringResponse(response,listener);
					}
				});
	}
	public void startGetRequest(String url, Map<String, String> paramsMap, final ResponseDataListener listener) {
		String realURL = NetUtil.formatRequestUrl(url);
		Map<String, String> postParams = NetUtil.formatPostParams(paramsMap);
		OkHttpUtils
				.get()
				.url(realURL)
				.params(postParams)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						if (listener != null) {
							listener.onFailed(e.getMessage());
						}
					}
					@Override
					public void onResponse(String response) {
						parseStringResponse(response,listener);
					}
				});
	}


	public void startFormUploadFile(String url, Map<String, String> paramsMap, String bodyKey, String fileName, File file, final ResponseDataListener listener) {
		String realURL = NetUtil.formatRequestUrl(url);
		Map<String, String> postParams = NetUtil.formatPostParams(paramsMap);
		OkHttpUtils
				.post()
				.addFile(bodyKey,fileName,file)
				.url(realURL)
				.params(postParams)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						if (listener != null) {
							listener.onFailed(e.getMessage());
						}
					}
					@Override
					public void onResponse(String response) {
						parseStringResponse(response, listener);
					}
				});
	}


	public void startFormUploadFile(String url, Map<String, String> paramsMap, String mapKey, List<String> filePath, final ResponseDataListener listener) {

		Map<String, File> mFileMaps = new HashMap<>();
		File mFile;
		String key;
		for (int i = 0; i < filePath.size(); i++) {
			String path=filePath.get(i);
			// Each part name is the lowercase 32-character MD5 of the path, then the index, then
			// an extension. For example, "/a/b.png" at index 0 becomes md5 + "0" + ".png". The
			// index keeps names unique when the same path appears twice. Only paths ending in
			// lowercase "png" get ".png", and everything else, "PNG" included, gets ".jpg".
			key= EncryptUtil.parseStrToMd5L32(path)+i+(path.endsWith("png") ? ".png" : ".jpg");
			mFile = new File(path);
			mFileMaps.put(key,mFile);
		}
		// HashMap iteration order is unspecified, so the uploaded parts need not follow the list
		// order. startFormUploadFileByOrder passes the list itself instead.
		startFormUploadFile(url,paramsMap,mapKey,mFileMaps,listener);
	}

	public void startFormUploadFile(String url, Map<String, String> paramsMap, String mapKey, Map<String,File> filePath, final ResponseDataListener listener) {
		String realURL = NetUtil.formatRequestUrl(url);
		Map<String, String> postParams = NetUtil.formatPostParams(paramsMap);

		OkHttpUtils
				.post()
				.addFiles(mapKey,filePath)
				.url(realURL)
				.params(postParams)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						if (listener != null) {
							listener.onFailed(e.getMessage());
						}
					}
					@Override
					public void onResponse(String response) {
						parseStringResponse(response, listener);
					}
				});
	}

	public void startFormUploadFileByOrder(String url, Map<String, String> paramsMap, String mapKey, List<String> filePath, final ResponseDataListener listener) {

		String realURL = NetUtil.formatRequestUrl(url);
		Map<String, String> postParams = NetUtil.formatPostParams(paramsMap);

		OkHttpUtils
				.post()
				.addFileOrder(mapKey,filePath)
				.url(realURL)
				.params(postParams)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						if (listener != null) {
							listener.onFailed(e.getMessage());
						}
					}
					@Override
					public void onResponse(String response) {
						parseStringResponse(response, listener);
					}
				});

	}

	public void startFormUploadFile(String url,
									Map<String, String> paramsMap,
									String mapKeyOne, Map<String,File> filePathOne,
									String mapKeyTwo, Map<String,File> filePathTwo,
									final ResponseDataListener listener) {
		String realURL =  NetUtil.formatRequestUrl(url);
		Map<String, String> postParams = NetUtil.formatPostParams(paramsMap);
		OkHttpUtils
				.post()
				.addFiles(mapKeyOne,filePathOne)
				.addFiles(mapKeyTwo,filePathTwo)
				.url(realURL)
				.params(postParams)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e) {
						if (listener != null) {
							listener.onFailed(e.getMessage());
						}
					}
					@Override
					public void onResponse(String response) {
						parseStringResponse(response, listener);
					}
				});
	}
	public void startDownloadFile(String url, FileCallBack callBack) {
		String realURL = NetUtil.formatRequestUrl(url);
		// No parameters are added, and the caller's FileCallBack receives progress and the result
		// directly.
		OkHttpUtils.get().url(realURL) .build().execute(callBack);
	}

	public void startLoadImage(String url, BitmapCallback callBack) {
		String realURL = NetUtil.formatRequestUrl(url);
		OkHttpUtils.get().url(realURL)
				.build()
				.connTimeOut(20000)
				.readTimeOut(20000)
				.writeTimeOut(20000)
				.execute(callBack);
	}

	/**
	 * Empty body calls onFailed("接口请求失败"). state 1 with "data" as an object or array calls
	 * onSuccess; any other "data" type calls nothing. Any other state calls onFailed(msg). A
	 * JSONException prints a stack trace and calls onFailed("接口请求失败").
	 */
	private void parseStringResponse(String response,final ResponseDataListener listener){
		if (TextUtils.isEmpty(response)) {
			if (listener != null) {
				listener.onFailed("接口请求失败");
			}
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response);
				// A missing or non-numeric "state" throws a JSONException, so the response is
				// reported as "接口请求失败".
				int state = jsonObject.getInt("state");
				if (state == 1) {
					// get throws when "data" is absent, so a state 1 response with no data also
					// ends in the catch and reports failure.
					if (jsonObject.get("data") instanceof JSONObject) {
						JSONObject jsonData = jsonObject.getJSONObject("data");
						if (listener != null && jsonData != null) {
							listener.onSuccess(jsonData);
						}
					} else if (jsonObject.get("data") instanceof JSONArray) {
						JSONArray jsonData = jsonObject
								.getJSONArray("data");
						if (listener != null && jsonData != null) {
							listener.onSuccess(jsonData);
						}
					}
				} else {
					// getString throws when "msg" is absent, so the catch below reports the failure;
					// "code" is optional and reads as 0.
					String msg = jsonObject.getString("msg");
					int code = jsonObject.optInt("code");
					// The 308 logout event is posted even when the listener is null, and it is
					// posted before the listener's onFailed runs.
					if (code == 308) {
						// 帐号失效事件
						EventBus.getDefault().post(
								new BaseEvent.LogoutEvent(true));
					}
					if (listener != null) {
						listener.onFailed(msg);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onFailed("接口请求失败");
				}
			}
		}
	}

	private static class RequestManagerHolder {
		/**
		 * Built when RequestManagerHolder is first loaded, which happens on the first getInstance
		 * call.
		 */
		public final static RequestManager requestManagerInstance = new RequestManager();
	}

}
