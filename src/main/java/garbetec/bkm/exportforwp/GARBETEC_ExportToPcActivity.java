/*
 * Runs a screen that starts and stops an FTP server service and shares the server's address. The
 * on/off button flips on_off_flag. The first tap sends STARTFTP to GARBETEC_myService, and the
 * next stops the server through GARBETEC_myFunctions and shows "Server Offline". The service's
 * answer comes back as a "STARTFTP" broadcast, which the receiver passes to
 * GARBETEC_myFunctions.feedback_startFtpServer. Copy and send read
 * GARBETEC_Const.ftpServerAddress, and they are refused while the status text reads "Server
 * Offline". The activity publishes itself and its preferences through static fields of
 * GARBETEC_Const, and onDestroy sends the stop and kill commands and unregisters the receiver.
 */
package garbetec.bkm.exportforwp;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import garbetec.bkm.exportforwp.service.GARBETEC_myService;
import garbetec.bkm.exportforwp.utils.GARBETEC_Const;
import garbetec.bkm.exportforwp.utils.GARBETEC_myFunctions;
import garbetec.bkm.exportforwp.utils.GARBETEC_myViews;

public class GARBETEC_ExportToPcActivity extends AppCompatActivity {
    private Receiver_StartFtp Receiver_StartFtp;
    ImageView onoff_button;
    /**
     * Static, so code outside this activity can write the server status into it.
     */
    public static TextView textbox_top_text;
    ImageView back;
    InterstitialAd interstitialAd;
    AdView adView;
    LinearLayout lay_topbar;
    RelativeLayout textbox_top;

    int w, h;
    View header_line;
    ImageView iv_copy, iv_send;
    /**
     * 0 means off and 1 means on. It flips as soon as the button is tapped, before the service
     * confirms anything.
     */
    int on_off_flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garbetec_activity_export_to_pc);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadBanner();
        loadInterstitial();
        // Shared state read elsewhere through GARBETEC_Const. onDestroy checks exportToPcActivity
        // before stopping the server.
        GARBETEC_Const.exportToPcActivity = this;
        GARBETEC_Const.appPackageName = getPackageName();
        GARBETEC_Const.prefs = getSharedPreferences("com.example.ftpserver", MODE_PRIVATE);

        // The same view is stored in GARBETEC_myViews, so helper code can change the button
        // without a reference to this activity.
        GARBETEC_myViews.onoff_button = onoff_button = findViewById(R.id.onoff_button_circle_icon);
        textbox_top_text = findViewById(R.id.textbox_top_text);
        back = findViewById(R.id.back);
        lay_topbar = findViewById(R.id.lay_topbar);
        header_line = findViewById(R.id.header_line);
        textbox_top = findViewById(R.id.textbox_top);
        iv_copy = findViewById(R.id.iv_copy);
        iv_send = findViewById(R.id.iv_send);

        resize();

        iv_copy.setClickable(false);
        iv_send.setClickable(false);

        // Registered here and unregistered only in killMyService. killMyService must therefore run
        // once for each onCreate, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        Receiver_StartFtp = new Receiver_StartFtp();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("STARTFTP");
        registerReceiver(Receiver_StartFtp, intentFilter1);

        onoff_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag follows the user's taps, not the server's real state. A start that
                // fails still leaves it at 1 until the next tap.
                if (on_off_flag == 0) {
                    on_off_flag = 1;
                    StartFtpService();
                } else {
                    on_off_flag = 0;
                    GARBETEC_myFunctions.stopFtpServer();
                    textbox_top_text.setText("Server Offline");
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        iv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy and send buttons both treat the exact status text "Server Offline",
                // ignoring case, as meaning no address is available. Any other text lets the
                // address through.
                if (textbox_top_text.getText().toString().equalsIgnoreCase("Server Offline")) {
                    Toast.makeText(GARBETEC_ExportToPcActivity.this, "Please start the service...", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copy", GARBETEC_Const.ftpServerAddress);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(GARBETEC_ExportToPcActivity.this, "Copied to Clipboard...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textbox_top_text.getText().toString().equalsIgnoreCase("Server Offline")) {
                    Toast.makeText(GARBETEC_ExportToPcActivity.this, "Please start the service...", Toast.LENGTH_SHORT).show();
                } else {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, GARBETEC_Const.ftpServerAddress);
                    startActivity(Intent.createChooser(share, "Share using"));
                }
            }
        });


    }

    void resize() {
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w(1080), h(145));
        lay_topbar.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(w(75), h(49));
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(w(1080), h(5));
        header_line.setLayoutParams(params2);

        // w() is used for both sides, so the on/off button stays square whatever the aspect ratio.
        // For example, on a 1440-wide screen w(328) is 472320/1080 = 437 pixels.
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(w(328), w(328));
        params3.setMargins(0, w(70), 0, w(70));
        onoff_button.setLayoutParams(params3);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(w(1020), h(90));
        params4.setMargins(w(30), 0, w(30), 0);

        textbox_top.setLayoutParams(params4);
        LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(w(435), h(181));
        param5.setMargins(w(60), h(40), 0, h(40));
        iv_copy.setLayoutParams(param5);
        iv_send.setLayoutParams(param5);

    }

    public int w(int px) {
        return w * px / 1080;
    }

    public int h(int px) {
        return h * px / 1920;
    }

    //Sends command to FTP service to stop the server
    public void StopFtpService() {
        // Every command goes to the same service through startService, and the service tells them
        // apart by the intent action string.
        Intent i = new Intent(this, GARBETEC_myService.class);
        i.setAction("STOPFTP");
        startService(i);
    }

    //Sends command to FTP service to start the server
    public void StartFtpService() {
        Intent i = new Intent(this, GARBETEC_myService.class);
        i.setAction("STARTFTP");
        startService(i);
    }

    //Sends command to FTP service to stop the notification
    public void StopNotification() {
        Intent i = new Intent(this, GARBETEC_myService.class);
        i.setAction("STOPNOTIFICATION");
        startService(i);
    }

    public void killMyService() {
        Intent i = new Intent(this, GARBETEC_myService.class);
        i.setAction("KILLSELF");
        startService(i);
        // The receiver is unregistered here as well as the kill command sent, so the STARTFTP
        // broadcast stops reaching this activity once it is going away.
        this.unregisterReceiver(this.Receiver_StartFtp);
    }


    //Event that is triggered when the activity resumes
    @Override
    public void onResume() {
        super.onResume();

        //Reset the rating flag
        GARBETEC_Const.appWasRated = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    //Kill the Android service when the  app closes
    @Override
    public void onDestroy() {

        //If the Export to PC screen still lives, stop the service
        if (GARBETEC_Const.exportToPcActivity != null) {
            // The stop command is sent before KILLSELF, so the server is asked to shut down before
            // the service ends itself.
            StopFtpService();
        }

        //Kill the Android service
        killMyService();


        //Destroy the app
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            // The listener calls onBackPressed again once the ad is closed, so leaving the screen
            // waits until the user dismisses the ad.
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    onBackPressed();
                }
            });
            interstitialAd.show();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    //BroadcastReceiver for StartFtp
    private class Receiver_StartFtp extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The STRMESSAGE extra is passed on unchanged. It is null if the sender left it out.
            GARBETEC_myFunctions.feedback_startFtpServer(intent.getStringExtra("STRMESSAGE"));
        }
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        // Ads load only when GARBETEC_MainActivity.isfromplay is set. Otherwise the banner stays
        // empty and the interstitial never reports loaded.
        if (GARBETEC_MainActivity.isfromplay) {
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (GARBETEC_MainActivity.isfromplay) {
            // The request comes from ConsentSDK, which builds it from the user's consent choice.
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }
}
