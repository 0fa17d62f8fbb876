/*
 * Shows a document from the "url" intent extra by loading it through the Google Docs viewer in a
 * JavaScript-enabled WebView with zoom controls. The progress bar is hidden when the page finishes
 * loading.
 */
package in.edu.normebex.activity.sp;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ViewPdfActivity extends AppCompatActivity {
    private String url;
    private ProgressBar progressbar;
    User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pdf);

        WebView webView = findViewById(R.id.webView);
        progressbar=findViewById(R.id.progressbar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        url = getIntent().getStringExtra("url");
        user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);

        try {
            // Encoding turns the document address, with its own ? and & characters, into a single
            // value for the viewer's url parameter.
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl("http://docs.google.com/gview?embedded=true&toolbar=hide&url="+url);
        // The client only hides the progress bar once the page finishes.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                progressbar.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
