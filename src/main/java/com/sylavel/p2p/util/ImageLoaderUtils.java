package com.sylavel.p2p.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.c.a.b.e_2;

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
		if (d_2.a().b())
		{
			d_2.a().c();
		} else
		{
			c_2 defaultDisplayOptions = new c_2.a()
					.b(true)
					.c(true)
					.a(true)
					.a(new com.c.a.b.c.b(1000))
					.a();

			File cacheDir = new File(CommonUtils.getImageDirectory());
			com.c.a.a.a.a.a.d lruDiskCache = null;
			try
			{
				lruDiskCache = new com.c.a.a.a.a.a.d(cacheDir, new com.c.a.a.a.b.c(), 50 * 1024 * 1024);
			} catch (IOException e)
			{
				// 磁盘缓存创建失败时不使用磁盘缓存
			}

			/* 图片加载配置 */
			e_2 configuration = new e_2.a(context.getApplicationContext())
					.b(4)
					.c(6)
					.a(new com.c.a.a.b.a.b(2 * 1024 * 1024))
					.a(3)
					.a()
					.a(com.c.a.b.a.g.LIFO)
					.a(lruDiskCache)
					.a(defaultDisplayOptions)
					.a(new com.c.a.b.d.a(context, 10000, 30000))
					.b()
					.c();

			d_2.a().a(configuration);
		}
	}

	/***
	 * 释放图片库资源
	 */
	public static final void releaseImageLoader()
	{
		boolean isInit = d_2.a().b();
		if (isInit)
			d_2.a().d();
	}

	/***
	 * 加载网络图片
	 *
	 * @param imageUrl
	 * @param imageView
	 */
	public static final void displayImage(String imageUrl, ImageView imageView, c_2 options, Context context, com.c.a.b.f.a imgListener)
	{
		d_2 imgLoader = d_2.a();

		if (!imgLoader.b())
		{

			if (context == null)
			{
				context = imageView.getContext();
			}

			initImageLoader(context);
		}

		imgLoader.a(imageUrl, imageView, options, imgListener);
	}

	public static final void resumeImageLoader()
	{
		boolean isInit = d_2.a().b();
		if (isInit)
			d_2.a().e();
	}

	public static final void pauseImageLoader()
	{
		d_2 imgLoader = d_2.a();
		if (imgLoader.b())
			imgLoader.c();
	}

	/***
	 * 加载网络图片
	 *
	 * @param imageUrl
	 * @param imgListener
	 */
	public static final void loadImage(Context context, String imageUrl, com.c.a.b.f.a imgListener)
	{
		d_2 imgLoader = d_2.a();

		if (!imgLoader.b())
			initImageLoader(context);

		imgLoader.a(imageUrl, imgListener);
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

		com.c.a.a.a.b.c generator = new com.c.a.a.a.b.c();
		fileName = generator.a(url);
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
			File file = new File(saveDirectory, fileName + ".0");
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
			File file = new File(saveDirectory, fileName + ".0");
			if (file.exists())
			{
				Log.d("msg","正在删除图片  " + fileName );
				file.delete();
			}
		}
	}

}
