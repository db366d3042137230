/*
 * Sets up process-wide services when the app starts, in a fixed order: the toast helper, the
 * shared OkHttp client, the Universal Image Loader singleton, the image loading manager, and the
 * share SDK with its QQ, WeChat and Weibo keys. Later code reaches the application context through
 * the static getContext. onTerminate releases the toast helper.
 */
package com.ixtanix.library;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.ixtanix.library.manager.ImageLoaderManager;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.TDevice;
import com.ixtanix.library.utils.share.RefineitShare;
import com.ixtanix.library.utils.share.RefineitShareConfiguration;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 应用内的Application
 * 
 */
public class DamaiLibraryApplication extends Application {

	public static final int PAGE_SIZE = 20;// 默认分页大小
	/**
	 * Set in onCreate. getContext returns null if it is called before then.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Toaster.init(getApplicationContext(), R.layout.view_toast, android.R.id.message);
		initOkHttpUtils();// 初始化okhttp
		// The ImageLoader singleton is configured here, before ImageLoaderManager is attached on
		// the next line, and this order is kept.
		initImageLoader(getApplicationContext());
		ImageLoaderManager.getInstances().attach(getApplicationContext());
		initRefineitShare(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated processes and never on production devices, so
		// Toaster.destory should not be relied on to run.
		super.onTerminate();
		Toaster.destory();
	}

	/**
	 * 初始化okhttp
	 */
	private void initOkHttpUtils() {
		// Sets a connect timeout of 100000 ms (100 seconds) and turns on debug logging under the
		// tag "OkHttpUtils".
		OkHttpUtils.getInstance().debug("OkHttpUtils").setConnectTimeout(100000,TimeUnit.MILLISECONDS);
		OkHttpUtils.getInstance().setCertificates();
	}

	/**
	 * 获得上下文
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * Thread priority is NORM_PRIORITY - 2, which is 3. The downloader uses a 5 s connect timeout
	 * and a 30 s read timeout. LIFO order loads the most recently requested images first. Only one
	 * decoded size per URI is kept in the memory cache.
	 */
	private void initImageLoader(Context applicationContext) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(applicationContext)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.writeDebugLogs()
				.imageDownloader(new BaseImageDownloader(applicationContext, 5 * 1000, 30 * 1000))
				.tasksProcessingOrder(QueueProcessingType.LIFO);

		//设置缓存的目录
		if (TDevice.isExistSDCard()) {
			// The disk cache is placed under external storage only when TDevice reports an SD
			// card. Otherwise the loader keeps its default disk cache.
			String cacheFile = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/ztb/dataCache";
			// 设置无限制缓存大小
			config.diskCache(new UnlimitedDiskCache(new File(cacheFile)));
		}
		ImageLoader.getInstance().init(config.build());
	}

	private void initRefineitShare(Context applicationContext) {
		// All app ids and secrets come from string resources, so changing a key does not need a
		// code change.
		RefineitShareConfiguration config = new RefineitShareConfiguration.Builder(applicationContext)
				//QQappid
				.configQQ(applicationContext.getResources().getString(R.string.appid_qq),"")//""为回调地址
				//微信
				.configWeChat(applicationContext.getResources().getString(R.string.appid_wechat), applicationContext.getResources().getString(R.string.appsecret_wechat))
				//新浪
				.configSina(applicationContext.getResources().getString(R.string.appkey_weibo), applicationContext.getResources().getString(R.string.appsecret_weibo))
				.build();
		RefineitShare.getInstance().init(config);
	}
}
