/*
 * Wraps the Universal Image Loader singleton. initImageLoader configures it once, with a disk
 * cache under CommonUtils.getImageDirectory. The load methods initialize it on demand first, while
 * pause, resume and release act only when it is already initialized. Because all calls share one
 * instance, a pause from one caller holds for every caller until resume. getImageFileName,
 * imageFileExists and deleteImageFile find cached files by their Md5FileNameGenerator names inside
 * that same directory.
 */
package com.sylavel.p2p.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

/**
 * <p>Title:ImageLoader图片加载库封装处理 </p>
 */
public class ImageLoaderUtils
{
	/***
	 * 初始化图片库配置
	 *
	 * @param context
	 */
	public static final void initImageLoader(Context context)
	{
		// An initialized loader is paused, not reconfigured, so resumeImageLoader is needed before
		// its queued tasks run again.
		if (ImageLoader.getInstance().isInited())
		{
			ImageLoader.getInstance().pause();
		} else
		{
			DisplayImageOptions defaultDisplayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000))
					.build();

			File cacheDir = new File(CommonUtils.getImageDirectory());
			com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache lruDiskCache = null;
			try
			{
				// Sets a 50 MB disk cache (50 * 1024 * 1024 bytes) whose files are named by MD5 of
				// the URL. If creation throws, lruDiskCache stays null and is passed to diskCache
				// as null.
				lruDiskCache = new com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache(cacheDir, new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator(), 50 * 1024 * 1024);
			} catch (IOException e)
			{
				// 磁盘缓存创建失败时不使用磁盘缓存
			}

			/* 图片加载配置 */
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.threadPriority(4)
					.diskCacheFileCount(6)
					.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(2 * 1024 * 1024))
					.threadPoolSize(3)
					.denyCacheImageMultipleSizesInMemory()
					.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
					.diskCache(lruDiskCache)
					.defaultDisplayImageOptions(defaultDisplayOptions)
					.imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(context, 10000, 30000))
					.writeDebugLogs()
					.build();

			// Applies the configuration to the process-wide singleton. It sets a 2 MB memory
			// cache, three loader threads, newest-first (LIFO) task order, and download timeouts
			// of 10 s to connect and 30 s to read.
			ImageLoader.getInstance().init(configuration);
		}
	}

	/***
	 * 释放图片库资源
	 */
	public static final void releaseImageLoader()
	{
		boolean isInit = ImageLoader.getInstance().isInited();
		if (isInit)
			ImageLoader.getInstance().destroy();
	}

	/***
	 * 加载网络图片
	 *
	 * @param imageUrl
	 * @param imageView
	 */
	public static final void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions options, Context context, com.nostra13.universalimageloader.core.listener.ImageLoadingListener imgListener)
	{
		ImageLoader imgLoader = ImageLoader.getInstance();

		if (!imgLoader.isInited())
		{

			if (context == null)
			{
				// With no context supplied, the ImageView's context is used, so imageView must be
				// non-null in that case.
				context = imageView.getContext();
			}

			initImageLoader(context);
		}

		imgLoader.displayImage(imageUrl, imageView, options, imgListener);
	}

	public static final void resumeImageLoader()
	{
		boolean isInit = ImageLoader.getInstance().isInited();
		if (isInit)
			ImageLoader.getInstance().resume();
	}

	public static final void pauseImageLoader()
	{
		ImageLoader imgLoader = ImageLoader.getInstance();
		if (imgLoader.isInited())
			imgLoader.pause();
	}

	/***
	 * 加载网络图片
	 *
	 * @param imageUrl
	 * @param imgListener
	 */
	public static final void loadImage(Context context, String imageUrl, com.nostra13.universalimageloader.core.listener.ImageLoadingListener imgListener)
	{
		ImageLoader imgLoader = ImageLoader.getInstance();

		if (!imgLoader.isInited())
			initImageLoader(context);

		// Fetches the bitmap without a view; the result arrives only through imgListener.
		imgLoader.loadImage(imageUrl, imgListener);
	}

	/***
	 * 获取图片名称
	 * @param url
	 * @return
	 */
	public static final String getImageFileName(String url)
	{
		String fileName = null;

		if (CommonUtils.isEmptyString(url))
			return fileName;

		// Uses the same generator as the disk cache, so the name matches the one the cache gives
		// this URL.
		com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator generator = new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator();
		fileName = generator.generate(url);
		Log.d("msg","获取图片名 = " +fileName);

		return fileName;
	}


	public static final boolean imageFileExists(String fileName)
	{
		boolean fileExists = false;

		if (CommonUtils.isEmptyString(fileName))
			return fileExists;

		String saveDirectory = CommonUtils.getImageDirectory();
		boolean isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		if (isMounted)
		{
			// Checks the generated name plus "0" inside the image directory, so it expects the
			// name from getImageFileName, not a path. Unmounted external storage always gives
			// false.
			File file = new File(saveDirectory, fileName + "0");
			if (file.exists())
				fileExists = true;
		}

		return fileExists;
	}

	public static final void deleteImageFile(String fileName)
	{
		if (CommonUtils.isEmptyString(fileName))
			return;

		String saveDirectory = CommonUtils.getImageDirectory();
		boolean isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		if (isMounted)
		{
			File file = new File(saveDirectory, fileName + "0");
			if (file.exists())
			{
				Log.d("msg","正在删除图片  " + fileName );
				// The result of delete is ignored, so a failed delete is not reported.
				file.delete();
			}
		}
	}

}
