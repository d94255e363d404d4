package com.cyvebex.appyi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * The lender's page: loads the "url" extra in a WebView under a top bar titled "loanName".
 */
public class CompanyInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_info);
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.company_info_title)).setText(extras.getString("loanName"));
		WebView webView = (WebView) findViewById(R.id.company_info_web);
		// Links open inside this page rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(extras.getString("url"));
		findViewById(R.id.company_info_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
