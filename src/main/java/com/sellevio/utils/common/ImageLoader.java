package com.sellevio.utils.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sellevio.utils.plugin.AppInitializer;
import com.sellevio.utils.plugin.PluginContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Images from the image host, kept in the app's cache dir.
 */
public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	private File file(String url) {
		return new File(AppInitializer.appContext.getCacheDir(), url.replaceAll("[^\\w.]", "_"));
	}

	public boolean isCached(String url) {
		return file(url).exists();
	}

	public void download(String url) {
		try {
			Files.write(file(url).toPath(), NetUtils.getBytes(url));
		} catch (IOException e) {
			Logger.error("image " + url, e);
		}
	}

	/**
	 * Downloads the image if needed off the main thread, then sets it on the view.
	 */
	public void display(final String url, final ImageView view) {
		if (url == null) {
			return;
		}
		PluginContext.post(() -> {
			if (!isCached(url)) {
				download(url);
			}
			final Bitmap bitmap = BitmapFactory.decodeFile(file(url).getPath());
			if (bitmap != null) {
				PluginContext.uiHandler.post(() -> view.setImageBitmap(bitmap));
			}
		});
	}
}
