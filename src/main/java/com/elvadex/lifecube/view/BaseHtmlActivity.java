/*
 * Shows one of three bundled HTML pages chosen by the "action" extra, a string resource id that
 * serves both as the title and as the switch key. Without the extra, it falls back to the
 * instructions page. Links open inside the same WebView, and a progress bar is shown until loading
 * reaches 100.
 */
package com.elvadex.lifecube.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.NavigationBar;
import com.elvadex.lifecube.R;

public class BaseHtmlActivity  extends BaseActivity{

	private NavigationBar navigationBar;
    private WebView mWebView;
    
    private ProgressBar progressBar; 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_html);
        findView();
        init();
    }
    
    private void findView(){
    	
		navigationBar = (NavigationBar)findViewById(R.id.title_bar);
		
		mWebView = (WebView)findViewById(R.id.webview);
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
    }

    private void init() {

    	// The value must be one of the three string ids matched below for a page to load; any
    	// other id still sets the title but leaves the WebView empty.
    	int action = getIntent().getIntExtra("action", R.string.instructions);
    	navigationBar.setTitle(action);
		navigationBar.setLeftBnContent(NavigationBar.backBn(getApplicationContext()));
		navigationBar.setNavBnClickedListener(new NavigationBar.NavBnClickedListener() {
	
			@Override 
			public void onNavLeftBnClicked() {
				BaseHtmlActivity.this.finish();

			}
	
			@Override
			public void onNavRightBnClicked() {
				
			}
		});

		 //获取WebView设置
        WebSettings webSettings=mWebView.getSettings();
        //设置WebView加载html页面时支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes the WebView skip cached copies, so each page is loaded afresh on
        // every visit.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置Webview在开始加载页面的时候
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在这个函数中处理窗口跳转事件
                view.loadUrl(url); 

                // Loading the url here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
    
                // At 100 the page has finished and the bar is hidden; any lower value shows it
                // again, so a new navigation brings it back.
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        

        switch (action) {
		case R.string.user_agreement:
			mWebView.loadUrl("file:///android_asset/user_agreement.html");
			break;
			
		case R.string.instructions:
			mWebView.loadUrl("file:///android_asset/instructions.html");
			break;
			

		case R.string.privacy_policy:
			mWebView.loadUrl("file:///android_asset/privacy_policy.html");
			break;


		}
       
    }
    



    @Override
    protected void onResume() {
        super.onResume();
    }
    
    
    
}
