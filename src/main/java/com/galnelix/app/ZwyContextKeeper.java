package com.galnelix.app;

import com.galnelix.dada.data.RongMessage;
import com.talbetor.application.DadaApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import io.rong.imkit.RongIM;

/**
 * The application: keeps the global Context and the app's folders, and sets up the image loader and
 * the IM client.
 */
public class ZwyContextKeeper extends DadaApplication {
	private static ZwyContextKeeper instance;

	public static ZwyContextKeeper getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		RongIM.init(this);
		RongIM.registerMessageType(RongMessage.class);
	}

	/**
	 * 用户数据保存目录
	 */
	public static String getDataPath() {
		return instance.getFilesDir().getAbsolutePath();
	}

	/**
	 * 分享图片等外部文件目录，以 "/" 结尾
	 */
	public static String getSDCardPath() {
		File dir = instance.getExternalFilesDir(null);
		if (dir == null)
			dir = instance.getFilesDir();
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 图片、语音等临时文件目录，以 "/" 结尾
	 */
	public static String getSavePath() {
		File dir = new File(instance.getCacheDir(), "save");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
