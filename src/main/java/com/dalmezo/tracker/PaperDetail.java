package com.dalmezo.tracker;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalmezo.tracker.item.FontUtils;

/**
 * 文章详情: the article at URL under its TITLE.
 */
public class PaperDetail extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_detail);
		Typeface tf = Typeface.createFromAsset(getAssets(), "test.ttc");
		FontUtils.changeFont((ViewGroup) getWindow().getDecorView(), tf);
		((TextView) findViewById(R.id.paperTitle)).setText(getIntent().getStringExtra("TITLE"));
		WebView webView = (WebView) findViewById(R.id.webView);
		// Links inside the article open in this view, not in the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}

	public void onClickBack(View v) {
		finish();
	}
}
