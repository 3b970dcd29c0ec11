/*
 * Shows the app's bundled privacy policy page full screen in a WebView, with a loading dialog.
 */
package garbetec.bkm.exportforwp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class GARBETEC_InfoActivity extends AppCompatActivity {

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen flags are set on the window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.garbetec_activity_info);
        WebView webView = findViewById(R.id.web);

        // One dialog serves all loads: it is shown when any page starts and dismissed when it
        // finishes, including pages reached by links inside the WebView, since a WebViewClient is
        // set.
        final ProgressDialog progressDialog = new ProgressDialog(GARBETEC_InfoActivity.this);
        progressDialog.setMessage("Loading...");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }
        });
        // The page is read from the app's assets folder; its file name contains spaces.
        webView.loadUrl("file:///android_asset/Garbetec Privacy Policy.html");
    }

}
