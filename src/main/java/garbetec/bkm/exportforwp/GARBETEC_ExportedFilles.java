/*
 * Lists the files in a folder on external storage named after the app's name string, lets the user
 * narrow the list by a name fragment, and sends the selected files to another app; it may also
 * show an interstitial ad on back. Every list refresh goes through getFiles and replaces
 * filesAdapter with a new GARBETEC_FilesAdapter, so the field always points at the adapter that
 * the ListView shows and that sendFiles reads. onCreate must run loadInterstitial before any back
 * press, and init before setLayout and clicks, since both use the views and screen size that init
 * fills.
 */
package garbetec.bkm.exportforwp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garbetec.bkm.exportforwp.Adapter.GARBETEC_FilesAdapter;
import garbetec.bkm.exportforwp.utils.GARBETEC_UITools;

public class GARBETEC_ExportedFilles extends AppCompatActivity {

    public EditText et_send_search;
    public ListView lv_files_list;
    private ImageView bt_send;
    /**
     * Replaced on each refresh; sendFiles asks whichever adapter is held here at that moment for
     * the paths to attach.
     */
    public GARBETEC_FilesAdapter filesAdapter;
    Context mContext;
    ImageView back;
    LinearLayout lay_topbar, lay_list_files;
    RelativeLayout lay_search;
    View header_line;
    private ImageView iv_search;

    /**
     * Created by loadInterstitial in onCreate and read by onBackPressed, so it must exist before
     * the first back press.
     */
    InterstitialAd interstitialAd;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garbetec_activity_exported_filles);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = GARBETEC_ExportedFilles.this;
        loadInterstitial();

        // init must run first. It fills GARBETEC_UITools.width and height and finds every view that
        // setLayout and clicks use.
        init();
        setLayout();
        clicks();
    }

    private void clicks() {

        et_send_search.addTextChangedListener(new TextWatcher() {

            // Runs on every edit, so each typed character triggers a fresh directory listing and a
            // new adapter built from the trimmed text.
            public void afterTextChanged(Editable s) {
                filesAdapter = new GARBETEC_FilesAdapter(GARBETEC_ExportedFilles.this.mContext, getFiles(et_send_search.getText().toString().trim()));
                lv_files_list.setAdapter(filesAdapter);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        bt_send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // sendFiles runs first so it reads the selections of the current adapter; the
                // rebuild after it then shows the list again for the current search text.
                sendFiles();
                filesAdapter = new GARBETEC_FilesAdapter(mContext, getFiles(et_send_search.getText().toString().trim()));
                lv_files_list.setAdapter(filesAdapter);
            }
        });
        back.setOnClickListener(v -> onBackPressed());
        iv_search.setOnClickListener(v -> {

            // Compares the untrimmed text, so text of only spaces passes this check; getFiles then
            // trims it to empty and lists every file.
            if (et_send_search.getText().toString().equals("")) {

                Toast.makeText(mContext, "Enter text..", Toast.LENGTH_SHORT).show();
            } else {

                filesAdapter = new GARBETEC_FilesAdapter(mContext, getFiles(et_send_search.getText().toString().trim()));
                lv_files_list.setAdapter(filesAdapter);
            }
        });
    }

    private void init() {
        // Screen size is stored in shared static fields of GARBETEC_UITools, against which
        // setLayout converts its sizes.
        GARBETEC_UITools.width = getResources().getDisplayMetrics().widthPixels;
        GARBETEC_UITools.height = getResources().getDisplayMetrics().heightPixels;

        et_send_search = findViewById(R.id.et_send_search);
        lv_files_list = findViewById(R.id.lv_files_list);
        bt_send = findViewById(R.id.bt_send);
        lay_topbar = findViewById(R.id.lay_topbar);
        back = findViewById(R.id.back);
        lay_search = findViewById(R.id.lay_search);
        lay_list_files = findViewById(R.id.lay_list_files);
        header_line = findViewById(R.id.header_line);
        iv_search = findViewById(R.id.iv_search);
        // getFiles reads et_send_search, so that view must be found before this first call; the
        // box is still empty here, so the full folder listing is shown.
        filesAdapter = new GARBETEC_FilesAdapter(getApplicationContext(), getFiles(""));
        lv_files_list.setAdapter(filesAdapter);
    }

    /**
     * Returns the files directly inside the app-named folder. Which branch runs depends on the
     * search box text, not on filter; filter is used only for the name test. With non-empty box
     * text it keeps names containing filter, case-sensitively: filter "ab" keeps "ab.vcf" and
     * "cab.txt" but not "AB.vcf". With empty box text it returns every entry, or an empty list if
     * the folder cannot be listed.
     */
    public List<File> getFiles(String filter) {
        List<File> fileList = new ArrayList<File>();

        String extstorage = Environment.getExternalStorageDirectory().getAbsolutePath();
        String sharePath = extstorage + "/" + getResources().getString(R.string.app_name);
        File fo = new File(sharePath);
        // listFiles returns null when the path is not a readable directory, and both branches
        // below handle that.
        File[] filelist = fo.listFiles();

        if (et_send_search.getText().toString().trim().length() > 0) {
            if (filelist == null) {
                // Only the filtered branch reports a missing folder; it then returns the empty
                // list.
                Toast.makeText(this.mContext, "No files found...", Toast.LENGTH_SHORT).show();
            } else {

                for (int i = 0; i < filelist.length; i++) {
                    if (filelist[i].getName().contains(filter)) {
                        fileList.add(filelist[i]);
                    }
                }
            }
        } else {

            if (filelist != null) {
                // Arrays.asList wraps the array in a fixed-size list, so callers cannot add to or
                // remove from the result in this case, unlike the ArrayList returned on the other
                // paths.
                fileList = Arrays.asList(filelist);
            }

        }
        return fileList;
    }

    public void sendFiles() {

        // Each entry is turned into a File below, so the adapter must return file system paths.
        List<String> emailTextAttachmentsList = filesAdapter.getFilesToAttach();
        if (emailTextAttachmentsList.size() > 0) {
            ArrayList<Uri> uris = new ArrayList<>();
            Uri u;
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

            for (int i = 0; i < emailTextAttachmentsList.size(); i++) {

                // A content URI of the app's FileProvider, readable by the receiving app only
                // through the grant below.
                u = FileProvider.getUriForFile(mContext, getPackageName() + ".fileprovider", new File(emailTextAttachmentsList.get(i)));
                uris.add(u);
            }

            intent.setType("vnd.android.cursor.dir/email");

            intent.putExtra(Intent.EXTRA_STREAM, uris);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The search text doubles as the mail subject; it is empty when no search was typed.
            intent.putExtra(Intent.EXTRA_SUBJECT, et_send_search.getText().toString().trim());
            // The chooser makes the user pick a target app on each send.
            startActivity(Intent.createChooser(intent, "Send file..."));
        } else {
            Toast.makeText(mContext, "Please select file...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All sizes are given for a 1080-wide, 1920-high reference screen and converted by
     * GARBETEC_UITools.w and h.
     */
    public void setLayout() {

        lay_topbar.setLayoutParams(new LinearLayout.LayoutParams(GARBETEC_UITools.w(1080), GARBETEC_UITools.h(145)));
        LinearLayout.LayoutParams paramsLay_search = new LinearLayout.LayoutParams(GARBETEC_UITools.w(1020), GARBETEC_UITools.h(90));
        paramsLay_search.setMargins(GARBETEC_UITools.w(30), GARBETEC_UITools.h(30), GARBETEC_UITools.w(30), GARBETEC_UITools.h(20));
        lay_search.setLayoutParams(paramsLay_search);
        lay_search.setGravity(Gravity.CENTER_VERTICAL);

        // The send button is centred at the bottom of its RelativeLayout parent.
        RelativeLayout.LayoutParams parambt_send = new RelativeLayout.LayoutParams(GARBETEC_UITools.w(495), GARBETEC_UITools.h(197));
        parambt_send.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parambt_send.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bt_send.setLayoutParams(parambt_send);

        // The list area takes 1300 of the 1920 reference height.
        lay_list_files.setLayoutParams(new LinearLayout.LayoutParams(GARBETEC_UITools.w(1080), GARBETEC_UITools.h(1300)));

        RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(GARBETEC_UITools.w(75), GARBETEC_UITools.h(49));
        backParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(backParam);
        LinearLayout.LayoutParams linehParam = new LinearLayout.LayoutParams(GARBETEC_UITools.w(1080), GARBETEC_UITools.h(5));
        header_line.setLayoutParams(linehParam);


        RelativeLayout.LayoutParams searchParam = new RelativeLayout.LayoutParams(GARBETEC_UITools.w(100), GARBETEC_UITools.h(90));
        searchParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv_search.setLayoutParams(searchParam);

    }

    @Override
    public void onBackPressed() {
        // When an ad is ready, the back press shows it instead of leaving; the listener calls this
        // method again after the ad is closed so the exit runs then.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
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

    /**
     * The ad object is always created, but an ad is requested only when
     * GARBETEC_MainActivity.isfromplay is true. Otherwise isLoaded stays false, and back leaves at
     * once.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (GARBETEC_MainActivity.isfromplay) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }
}
