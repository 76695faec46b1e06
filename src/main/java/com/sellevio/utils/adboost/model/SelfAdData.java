/*
 * Serializable ad record with public fields, plus helpers that choose images and videos. Image
 * helpers build full urls with PluginConfig.buildUrl(imageHost, imgurl) and consult the
 * ImageLoader cache. cacheImage downloads at most one uncached "l" image and one uncached "p"
 * image per call. The getRandomImage helpers choose only among images already cached. Video choice
 * keeps entries whose CtrlChecker condition passes and then keeps only the highest priority.
 */
package com.sellevio.utils.adboost.model;

import com.sellevio.utils.common.CtrlChecker;
import com.sellevio.utils.common.ImageLoader;
import com.sellevio.utils.common.Logger;
import com.sellevio.utils.common.RandomUtil;
import com.sellevio.utils.plugin.PluginConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SelfAdData implements Serializable, Cloneable {
	/**
	 * A fixed id keeps serialized instances readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -2411396001395229608L;
	public String action;
	public String ad_pubid;
	public String adtype;
	public String condition;
	public int coins;
	public int duration;
	public String feature;
	public String icon;
	public String iconurl;
	public List<SelfImageInfo> img;
	public String ldesc;
	public Market market;
	public String name;
	public String offer_ldesc;
	public String offer_sdesc;
	public String offer_title;
	public String page;
	public String pageid;
	public String pkgname;
	public String pub_account;
	public String res;
	public String sdesc;
	public String socialid;
	public long taskStartTime;
	public String tasktype;
	public String title;
	public String uri;
	public List<VideoInfo> video;
	public int videoenable;
	public String weburl;
	public Integer weight = 1;

	{
		// Default coins of 1 and empty lists. hasImageByType and hasImageExists loop over img
		// without a null check, so they rely on img staying non-null.
		coins = 1;
		img = new ArrayList();
		video = new ArrayList();
	}

	/**
	 * Collects uncached images per type, then downloads one random pick of each type. For example,
	 * three uncached "l" images and no "p" images lead to a single download.
	 */
	public void cacheImage() {
		if (img != null && img.size() > 0) {
			String url;
			List<SelfImageInfo> lImgs = new ArrayList();
			List<SelfImageInfo> pImgs = new ArrayList();
			for (SelfImageInfo image : img) {
				if ("l".equals(image.imgtype)) {
					url = PluginConfig.buildUrl(PluginConfig.imageHost,
							image.imgurl);
					if (!ImageLoader.getInstance().isCached(url)) {
						lImgs.add(image);
					}
				}
				if ("p".equals(image.imgtype)) {
					url = PluginConfig.buildUrl(PluginConfig.imageHost,
							image.imgurl);
					if (!ImageLoader.getInstance().isCached(url)) {
						pImgs.add(image);
					}
				}
			}
			if (lImgs.size() > 0) {
				int index = RandomUtil.nextInt(lImgs.size());
				url = PluginConfig.buildUrl(PluginConfig.imageHost,
						lImgs.get(index).imgurl);
				if (!ImageLoader.getInstance().isCached(url)) {
					Logger.debug("image download url=>" + url);
					ImageLoader.getInstance().download(url);
				}
			}
			if (pImgs.size() > 0) {
				int index = RandomUtil.nextInt(pImgs.size());
				url = PluginConfig.buildUrl(PluginConfig.imageHost,
						pImgs.get(index).imgurl);
				if (!ImageLoader.getInstance().isCached(url)) {
					Logger.debug("image download url=>" + url);
					ImageLoader.getInstance().download(url);
				}
			}
		}
	}

	@Override
	protected Object clone() {
		try {
			return super.clone();
		} catch (Throwable thrown) {
			// Rethrown unchanged and unchecked, so clone needs no throws clause.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Considers every type but only cached images; returns null when none is cached.
	 */
	public SelfImageInfo getRandomImage() {
		List<SelfImageInfo> lists = new ArrayList();
		if (img != null && img.size() > 0) {
			for (SelfImageInfo imageInfo : img) {
				if (ImageLoader.getInstance().isCached(
						PluginConfig.buildUrl(PluginConfig.imageHost,
								imageInfo.imgurl))) {
					lists.add(imageInfo);
				}
			}
		}
		if (lists.size() > 0) {
			return lists.get(new Random().nextInt(lists.size()));
		}
		return null;
	}

	/**
	 * Like getRandomImage, but also requires an exact imgtype match.
	 */
	public SelfImageInfo getRandomImageByType(String imgType) {
		List<SelfImageInfo> lists = new ArrayList();
		if (img != null && img.size() > 0) {
			for (SelfImageInfo imageInfo : img) {
				if (imgType.equals(imageInfo.imgtype)
						&& ImageLoader.getInstance().isCached(
								PluginConfig.buildUrl(PluginConfig.imageHost,
										imageInfo.imgurl))) {
					lists.add(imageInfo);
				}
			}
		}
		if (lists.size() > 0) {
			return lists.get(new Random().nextInt(lists.size()));
		}
		return null;
	}

	public VideoInfo getRandomVideo() {
		int i;
		List<VideoInfo> vlist = new ArrayList();
		if (video != null && video.size() > 0) {
			for (VideoInfo info : video) {
				if (CtrlChecker.check(info.condition, null, null, null)) {
					vlist.add(info);
				}
			}
		}
		// Finds the highest priority among the passing videos. For example, priorities 2, 5 and 5
		// keep both 5 entries and drop the 2.
		int priority = -1;
		for (i = 0; i < vlist.size(); i++) {
			if (vlist.get(i).priority > priority) {
				priority = vlist.get(i).priority;
			}
		}
		i = 0;
		// The index only advances when an entry is kept, because remove shifts later entries down.
		while (i < vlist.size()) {
			if (vlist.get(i).priority != priority) {
				vlist.remove(i);
			} else {
				i++;
			}
		}
		if (vlist.size() > 0) {
			return vlist.get(new Random().nextInt(vlist.size()));
		}
		return null;
	}

	/**
	 * Ignores the cache; any entry of the type counts.
	 */
	public boolean hasImageByType(String imgType) {
		for (SelfImageInfo image : img) {
			if (imgType.equals(image.imgtype)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasImageExists() {
		for (SelfImageInfo image : img) {
			if (ImageLoader.getInstance().isCached(
					PluginConfig.buildUrl(PluginConfig.imageHost, image.imgurl))) {
				return true;
			}
		}
		return false;
	}

	public boolean hasImageExists(String imgType) {
		for (SelfImageInfo image : img) {
			if (imgType.equals(image.imgtype)
					&& ImageLoader.getInstance().isCached(
							PluginConfig.buildUrl(PluginConfig.imageHost,
									image.imgurl))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Requires videoenable to be exactly 1 and at least one video whose condition passes; priority
	 * plays no part here.
	 */
	public boolean hasVideo() {
		if (videoenable != 1) {
			return false;
		}
		if (video == null || video.size() <= 0) {
			return false;
		}
		for (VideoInfo video : video) {
			if (CtrlChecker.check(video.condition, null, null, null)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[name]=").append(name);
		sb.append(" [pkgname]=").append(pkgname);
		return sb.toString();
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T has no effect at run time, so the original throwable propagates as is. The
		// RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
