/*
 * Shows a web page in a WebView. The page URL, share image and title come from the starting
 * intent's extras. Navigation stays inside the view, and a progress bar shows loading until the
 * page is nearly done. The share action button passes the image, title and URL to
 * ShareUtils.onekeyShare. Back steps through the page history before closing the activity.
 */
package com.norvavan.duola.meng;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.ShareUtils;

/**
 * 案例的URL跳转界面
 * 
 */
public class WebTestActivity extends BaseActivity {

	private TextView share;
	private TextView Title;
	private TextView text;
	private WebView webView;
	private ProgressBar progress;

	private String url;
	private String mintitle;
	private String imagePath;

	/**
	 * Initialized to an empty string.
	 */
	private String shareText = "";

	private OnActionButtonClickListener onActionButtonClickListener = new OnActionButtonClickListener() {

		@Override
		public void onActionTitleClick() {

		}

		@Override
		public void onActionIconClick() {
			WebTestActivity.this.finish();
		}

		@Override
		public void onActionDrawerClick() {

		}

		@Override
		public void onActionButtonClick(View view) {
			// 一键分享
			ShareUtils.onekeyShare(WebTestActivity.this.getApplicationContext(),
					imagePath, mintitle, " ", " ", url);

			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 添加该栈
		DuoLaApp.getInstance().addActiivty(this);
		this.setContentView(R.layout.web);
		
		init();
	}
	
	private void init() {

		this.webView = (WebView) findViewById(R.id.web);
		this.progress = (ProgressBar) findViewById(R.id.ProgressBar1);
		progress.setProgressDrawable(new ColorDrawable(Color
				.parseColor("#3399ff")));

		// 获取数据
		this.url = this.getIntent().getExtras().getString("url");
		this.imagePath = this.getIntent().getExtras().getString("image");
		this.mintitle = this.getIntent().getExtras().getString("title");
		this.webView.loadUrl(url);

		this.setOnActionButtonClickListener(onActionButtonClickListener);
		this.setIcon(R.drawable.normal_leftmenu_arrow);
		this.addActionButtonIcon("", R.drawable.ic_action_share);
		WebSettings webSettings = this.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// A cached copy is used whenever one exists, even a stale one, and the network is used
		// only when nothing is cached.
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		this.webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link in this WebView instead of handing it to another app, so the
				// back key can return through it.
				view.loadUrl(url);
				return true;
			}

		});
		this.setTitle(mintitle);
		// 显示网页加载进度
		this.webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 45 the bar is shown and set to 45. At 99 or 100 it is hidden, and it is shown
				// again if a later page reports less.
				if(newProgress >= 99){	
					progress.setVisibility(View.GONE);
				}else{
					if(progress.getVisibility() == View.GONE){
						progress.setVisibility(View.VISIBLE);
					}
					progress.setProgress(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// When a title arrives, the page's html markup is wrapped in head tags and passed
				// to showSource on a window object named local_obj.
				view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
						+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				super.onReceivedTitle(view, title);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				// After finish() the key also goes to the default handling, while the history-back
				// branch consumes it.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DuoLaApp.getInstance().finishActiivty(this);
	}
}
