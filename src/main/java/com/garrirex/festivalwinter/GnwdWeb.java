/*
 * Shows one web page inside the app, with a back button and a title bar. The URL and title are
 * read from the "myPref" preferences, so the caller stores them before starting or re-delivering
 * this activity. onCreate and onNewIntent both load the page through openWebView. While a page
 * loads, a chrome client shows a progress panel in place of the web view.
 */
package com.garrirex.festivalwinter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GnwdWeb extends Activity {
    private WebView webView;
    private LinearLayout progrBar;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnwd_web);

        Button btnGoBack = (Button) findViewById(R.id.btnGoBack);
        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        progrBar = (LinearLayout) findViewById(R.id.progrBar);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                webView.setVisibility(View.INVISIBLE);
                progrBar.setVisibility(View.VISIBLE);
                if (progress == 100) {
                    webView.setVisibility(View.VISIBLE);
                    progrBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Both views start hidden until the first progress callback.
        webView.setVisibility(View.INVISIBLE);
        progrBar.setVisibility(View.INVISIBLE);

        openWebView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads here because a reused instance does not pass through onCreate again.
        openWebView();
        super.onNewIntent(intent);
    }

    private void openWebView() {

        // Falls back to the built-in policy page and its title when no values were stored.
        SharedPreferences pref = getSharedPreferences("myPref", MODE_PRIVATE);
        String goWebUrl = pref.getString("goWebUrl", "https://festival-app.example/policy/festivalwinter.php");
        String goWebTitle = pref.getString("goWebTitle", "개인정보처리방침");

        TextView txtTopMsg = (TextView) findViewById(R.id.txtTopMsg);
        txtTopMsg.setText(goWebTitle);

        // 이전 페이지 내용을 비운다.
        webView.loadUrl("javascript:document.open();document.close();");

        // 자바스크립트 허용, 줌인아웃 가능하게 한다.
        webView.setWebViewClient(new HelloWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);

        webView.loadUrl(goWebUrl);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    // 새로운 창을 띄우지 않고 내부에서 웹뷰를 실행시킨다.
    private class HelloWebViewClient extends WebViewClient {
        /**
         * Returning true after loading the URL in the same view keeps followed links inside this
         * WebView instead of handing them to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
