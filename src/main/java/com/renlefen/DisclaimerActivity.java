/*
 * Shows the user agreement or privacy policy page in a WebView. onCreate reads the requested page
 * type from the launching intent, builds the title bar, then picks an asset URL from the device
 * locale and the type's value and loads it. The stored disclaimer-agreement flag decides whether
 * the title bar is shown.
 */
package com.renlefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlefen.util.SFAgreeDisclaimerUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * 免责声明
 * 
 */
public class DisclaimerActivity extends Activity {
	private static final String TAG = "DisclaimerActivity";

	public static final String LOAD_TYPE = "LOAD_TYPE";

	/**
	 * Each constant's value is an index into the HTML URL arrays: 0 selects the first entry and 1
	 * the second.
	 */
	public enum TYPE {
		USER_AGREENMENT(0), PRIVACY_POLICY(1);

		/**
		 * PRIVACY_POLICY falls to the default branch.
		 */
		public static String toString(TYPE type){
			String title;
			switch (type){
				case USER_AGREENMENT:
					title = MainApplication.getContext().getString(R.string.user_agreenment);
					break;
				default:
					title = MainApplication.getContext().getString(R.string.privacy_policy);
			}
			return title;
		}

		private TYPE(int v) {
			value = v;
		}

		private int value;
	}

	private WebView mWebView;
	private TYPE mType = TYPE.USER_AGREENMENT;
	private TextView mTvTitle;
	private RelativeLayout mLayout;
	private String[] mHtmlEN = { "file:///android_asset/renlefen_user_agreenment_zh.html",
			"file:///android_asset/renlefen_privacy_policy_zh.html" }, mHtmlZH = { "file:///android_asset/renlefen_user_agreenment_zh.html",
					"file:///android_asset/renlefen_privacy_policy_zh.html" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initIntent must run before initView and generateUrl, because both read mType.
		initIntent();
		initView();
		loadUrl(generateUrl());
	}

	private String generateUrl() {
		String result = "";
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();

		// Both language and country must match, so zh_CN picks mHtmlZH while zh_TW or en_US picks
		// mHtmlEN.
		boolean isZh = language.equals(Locale.CHINA.getLanguage()) && country.equals(Locale.CHINA.getCountry());

		if (isZh) {
			result = mHtmlZH[mType.value];
		} else {
			result = mHtmlEN[mType.value];
		}
		return result;
	}

	private void initIntent() {
		Intent intent = getIntent();
		Serializable loadType = intent.getSerializableExtra(LOAD_TYPE);
		// A missing extra, or one of another type, leaves mType at USER_AGREENMENT.
		if (loadType instanceof TYPE) {
			mType = (TYPE) loadType;
		}
	}

	private void loadUrl(String url) {
		mWebView.loadUrl(url);
		// 设置在当前web页进行跳转
		mWebView.setWebViewClient(new WebViewClient() {
			// Returning true after loading the link keeps navigation inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				// 消耗掉这个事件。Android中返回True的理解就是下次请求将不会走到这个事件，通过这个回调自己处理
				return true;
			}
		});
	}

	private void initView() {
		getWindow().setBackgroundDrawableResource(R.drawable.bg_white);

		setContentView(R.layout.activity_disclaimer);
		mTvTitle = findViewById(R.id.titlebar_tv);
		mLayout = findViewById(R.id.titlebar);
		mWebView = findViewById(R.id.webView);
		boolean agree = SFAgreeDisclaimerUtils.getAgreeDisclaimerValue();

		// Before agreement the title bar names the page; after agreement the bar is hidden.
		if (!agree) {
			mTvTitle.setText(TYPE.toString(mType));
		} else {
			mTvTitle.setVisibility(View.GONE);
			mLayout.setVisibility(View.GONE);
			setTitle(getTitle());
		}
	}

}
