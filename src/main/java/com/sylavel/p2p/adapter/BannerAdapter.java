/*
 * Feeds a list of BannerInfo items to an adapter-backed view, with one BannerItemHolder per
 * recycled row. getView writes each banner's title. When autoPlay is on, it also loads the image
 * from the URL built by AppConfig.getFullUrl, showing default_banner while loading, for an empty
 * URL and on failure. The display options and the fade-in listener are built once and then shared
 * by every row.
 */
package com.sylavel.p2p.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavel.p2p.R;
import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.itemview.BannerItemHolder;
import com.sylavel.p2p.model.BannerInfo;
import com.sylavel.p2p.util.FadeInImageListener;
import com.sylavel.p2p.util.ImageLoaderUtils;

import java.util.List;

/**
 * 轮播条目数据适配
 */
public class BannerAdapter extends BaseAdapter {
	public static String TAG = "SwitchViewAdapter";
	private Context context;
	private List<BannerInfo> banners = null;
	/**
	 * When this is false, getView still sets titles but loads no images.
	 */
	private boolean autoPlay = true; // 自动播放广告
	private DisplayImageOptions displayOptions = null; // 默认图片显示选项
	private FadeInImageListener imageLoader = null; // 图片加载监听

	public BannerAdapter(Context context) {
		this.context = context;
		initImageOptions(); // 初始化图片显示选项
	}

	@Override
	public int getCount() {
		return null != banners ? banners.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getBanner(position);
	}

	/**
	 * 根据索引获取banner对象，索引越界时返回null
	 */
	public BannerInfo getBanner(int position) {
		// With 3 banners, positions 0 to 2 return an item, while -1 and 3 return null. With no
		// list set, getCount is 0, so every position gives null.
		return position >= 0 && getCount() > position ? banners.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		BannerItemHolder itemHolder = null;
		// A new row stores its holder in the view tag, and recycled rows get it back from there.
		// Position and text are therefore reset on every call.
		if (null == itemView) {
			itemHolder = new BannerItemHolder(context);
			itemView = itemHolder.getView();
			itemView.setTag(itemHolder);
		} else {
			itemHolder = (BannerItemHolder) itemView.getTag();
		}
		itemHolder.setPosition(position);
		BannerInfo banner = getBanner(position);
		if (null != banner) {
			String title = banner.getTitle();
			itemHolder.getBackText().setText(title);
			String imgPath = banner.getImageUrl();
			// 是否自动播放
			if (autoPlay) {
				// Builds the options only if they are missing; normally the constructor has
				// already created them.
				initImageOptions();
				ImageLoaderUtils.displayImage(AppConfig.getFullUrl(imgPath), itemHolder.getNodeIcon(), displayOptions, context,
						imageLoader);
			}
		}
		return itemView;
	}

	private void initImageOptions() {
		// Turns on memory and disk caching and EXIF handling. One default image covers loading, an
		// empty URI and failure.
		if (null == displayOptions) {
			// 图片显示配置
			displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.showImageOnLoading(context.getResources().getDrawable(R.drawable.default_banner))
					.showImageForEmptyUri(context.getResources().getDrawable(R.drawable.default_banner))
					.showImageOnFail(context.getResources().getDrawable(R.drawable.default_banner)).build();
		}
		if (null == imageLoader) {
			imageLoader = new FadeInImageListener();
		}
	}

	/**
	 * 设置banner数据集合
	 */
	public void setBanners(List<BannerInfo> banners) {
		this.banners = banners;
	}

	/**
	 * 决定是否自动播放广告图
	 */
	public boolean isAutoPlay() {
		return autoPlay;
	}

	/**
	 * 设置是否自动播放广告图
	 */
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}
}
