/*
 * Displays the web page named by the fragment's "url" argument in a WebView with JavaScript on, a
 * fixed desktop-browser user agent and a progress bar. initWebView links the bar to load progress,
 * clears the cache and history, and installs MyWebChromeClient. onCreateView then installs another
 * WebViewClient in its place, so of the two only the bar hiding on page finish stays in effect.
 */
package in.edu.normebex.activity.sp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import in.edu.normebex.R;

public class WebviewFragment extends Fragment {
    private ProgressBar progressBar;
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview,container,false);

        webView = view.findViewById(R.id.textView);
        progressBar = view.findViewById(R.id.progressBar);

       initWebView();
        // The fragment must be created with arguments holding a "url" string.
        String link = getArguments().getString("url");

        webView.loadUrl(link);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
        // A WebView holds one WebViewClient, so this replaces the MyWebChromeClient set in
        // initWebView.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });






        return view;
    }

    private void initWebView() {

        // This is a WebChromeClient, separate from the WebViewClient, so it keeps updating the bar
        // with progress from 0 to 100 after the client is replaced.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new MyWebChromeClient());
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Shows the bar when a page starts and hides it when the page finishes or fails. Returning
     * true after loading the link itself keeps clicked links inside this WebView.
     */
    private class MyWebChromeClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            progressBar.setVisibility(View.GONE);
        }
    }
}
