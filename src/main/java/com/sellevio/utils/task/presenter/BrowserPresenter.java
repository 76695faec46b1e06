package com.sellevio.utils.task.presenter;

import android.app.ActionBar;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * TaskBrowser's parts: its content, the window's action bar, the WebView of the offer's page.
 */
public class BrowserPresenter {
	private static final BrowserPresenter instance = new BrowserPresenter();

	public static BrowserPresenter getInstance() {
		return instance;
	}

	public RelativeLayout createContainerView(Activity activity, RelativeLayout containerView) {
		if (containerView == null) {
			containerView = new RelativeLayout(activity);
			activity.setContentView(containerView);
		}
		return containerView;
	}

	public ActionBar createActionBar(Activity activity, RelativeLayout containerView,
			ActionBar actionBar) {
		return actionBar == null ? activity.getActionBar() : actionBar;
	}

	/**
	 * Links stay in the WebView; the action bar shows a loaded page's title.
	 */
	public WebView createWebView(Activity activity, WebView webView, final ActionBar actionBar) {
		if (webView == null) {
			webView = new WebView(activity);
		}
		WebViewPresenter.getInstance().initWebView(activity, webView, true, null);
		WebViewPresenter.getInstance().applySettings();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				actionBar.setTitle(view.getTitle());
			}
		});
		return webView;
	}

	/**
	 * The action bar shows the URL until the page's title comes.
	 */
	public void loadUrl(Activity activity, RelativeLayout containerView, WebView webView,
			String url) {
		activity.setTitle(url);
		containerView.addView(webView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(url);
	}
}
