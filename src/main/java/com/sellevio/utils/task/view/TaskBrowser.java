/*
 * Full-screen activity that shows a URL, passed in the "webUrlKey" intent extra, in a WebView
 * under an action bar. BrowserPresenter builds the container, then the action bar, then the
 * WebView, with each step given the result of the one before, and finally loads the URL. onDestroy
 * tears the views down.
 */
package com.sellevio.utils.task.view;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sellevio.utils.task.presenter.BrowserPresenter;
import com.sellevio.utils.task.util.TaskViewUtil;

/**
 * 带ActionBar的浏览器窗口
 */
public class TaskBrowser extends Activity
{

	private RelativeLayout containerView;

	private WebView webView;

	private ActionBar actionBar;

	public WebView getWebView()
	{
		return webView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getStringExtra returns null if the extra is absent.
		String url = this.getIntent().getStringExtra("webUrlKey");
		TaskViewUtil.initBrowserWindow(this);
		// On a first create the fields passed in are still null. Each later call depends on the
		// view returned by the earlier one.
		containerView = BrowserPresenter.getInstance().createContainerView(this, containerView);
		actionBar = BrowserPresenter.getInstance().createActionBar(this, containerView, actionBar);
		webView = BrowserPresenter.getInstance().createWebView(this, webView, actionBar);
		BrowserPresenter.getInstance().loadUrl(this, containerView, webView, url);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Teardown runs only if the container was built. The views are removed before the WebView
		// is destroyed, and all references are dropped.
		if (containerView != null)
		{
			containerView.removeAllViews();
			TaskViewUtil.destroyWebView(webView);
			webView = null;
			containerView = null;
			actionBar = null;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
