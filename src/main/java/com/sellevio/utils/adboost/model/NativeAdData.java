/*
 * Wraps one SelfAdData for native display and records which source ("native" or "selfnative")
 * produced it. getImageUrl picks a random "l" image and remembers it in selectedImage. A later
 * adClick copies that image's url into the ad's res before tracking, so the click reports the
 * image last resolved. The text getters return null while no ad data is set.
 */
package com.sellevio.utils.adboost.model;

import android.content.Context;
import android.widget.ImageView;

import com.sellevio.utils.common.ImageLoader;
import com.sellevio.utils.common.Logger;
import com.sellevio.utils.adboost.AdSettings;
import com.sellevio.utils.adboost.service.AdClickTracker;
import com.sellevio.utils.adboost.service.AdEventReporter;
import com.sellevio.utils.plugin.PluginConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeAdData {
	private SelfAdData adData;
	/**
	 * Decides which event adClick reports when tracking is enabled.
	 */
	private String adSource;
	/**
	 * The last image chosen by getImageUrl; each call overwrites it, with null when no image of
	 * the type exists.
	 */
	private SelfImageInfo selectedImage;

	/**
	 * Draws afresh on every call, so two getImageUrl calls can return different urls.
	 */
	private String resolveImageUrl(String imageType) {
		selectedImage = pickImageByType(imageType);
		String imageUrl = null;
		if (selectedImage != null) {
			imageUrl = PluginConfig.buildUrl(PluginConfig.imageHost,
					selectedImage.imgurl);
		}
		return imageUrl;
	}

	/**
	 * Picks uniformly among images whose imgtype equals the requested type exactly. For example,
	 * with images typed l, p, l it returns one of the two l entries; with no match it returns
	 * null.
	 */
	private SelfImageInfo pickImageByType(String imageType) {
		SelfImageInfo selectedImage = null;
		if (adData != null) {
			List<SelfImageInfo> typedImages = new ArrayList();
			if (adData.img != null && adData.img.size() > 0) {
				for (SelfImageInfo image : adData.img) {
					if (imageType.equals(image.imgtype)) {
						typedImages.add(image);
					}
				}
			}
			if (typedImages.size() > 0) {
				selectedImage = typedImages.get(new Random()
						.nextInt(typedImages.size()));
			}
		}
		return selectedImage;
	}

	public void adClick(Context context) {
		if (adData != null) {
			// selectedImage wins over a url written earlier by loadImage.
			if (selectedImage != null) {
				adData.res = selectedImage.imgurl;
			}
			try {
				// The click is always tracked as "native", whatever adSource is; only the event
				// report below depends on the source.
				AdClickTracker.track(context, adData, "native");
				if (AdSettings.trackEnabled) {
					// A source other than these two gets click tracking only, with no event
					// report.
					if ("selfnative".equals(adSource)) {
						AdEventReporter.report("selfnative", null, "click",
								adData);
					} else if ("native".equals(adSource)) {
						AdEventReporter.report("native", null, "click", adData);
					}
				}
			} catch (Exception ex) {
				Logger.error(ex);
			}
		}
	}

	public float getCoins() {
		// For example, the default coins of 1 with a coinCurrency of 10 gives 10.0.
		return adData.coins * AdSettings.coinCurrency;
	}

	public String getIconUrl() {
		return adData != null ? adData.iconurl : null;
	}

	public String getImageUrl() {
		return resolveImageUrl("l");
	}

	public String getLDesc() {
		return adData != null ? adData.ldesc : null;
	}

	public String getSDesc() {
		return adData != null ? adData.sdesc : null;
	}

	public String getTitle() {
		return adData != null ? adData.title : null;
	}

	public void loadImage(ImageView imgView, String imgUrl) {
		if (adData != null) {
			// Records the displayed url so a later adClick reports it, unless getImageUrl has
			// since set selectedImage.
			adData.res = imgUrl;
		}
		ImageLoader.getInstance().display(imgUrl, imgView);
	}

	public void setSelfAdData(SelfAdData adData, String adSource) {
		this.adData = adData;
		this.adSource = adSource;
	}
}
