/*
 * Lists the device's WhatsApp contacts in a ListView, with a banner ad and an interstitial.
 * onCreate starts both ad loads, then init runs LoadData on the main thread. LoadData queries raw
 * contacts whose account type is com.whatsapp and that are not deleted, sorted by display name,
 * and fills contactArray before the adapter is created. Pressing back shows a loaded interstitial
 * first and leaves only after it closes.
 */
package garbetec.bkm.exportforwp;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import garbetec.bkm.exportforwp.Adapter.GARBETEC_ContactAdapter;
import garbetec.bkm.exportforwp.Model.GARBETEC_GetSetContact;

public class GARBETEC_ViewContact extends AppCompatActivity {
    int w, h;
    LinearLayout lay_topbar;
    View header_line;
    ImageView back;
    private String allContact = "";
    public ArrayList<GARBETEC_GetSetContact> contactArray = new ArrayList<>();    private String Wval;
    /**
     * Row count of the contacts query, set in LoadData.
     */
    public int totalContact;
    public ListView lvContact;
    private Cursor cursor;
    Context mContext;
    AdView adView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garbetec_activity_view_contact);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The ads are set up before init, so their requests are already under way while the
        // contact query runs.
        mContext = this;
        loadBanner();
        loadInterstitial();
        init();
        resize();
        clicks();

    }

    private void resize() {

        // Screen size in pixels; w(int) and h(int) scale design values against a 1080x1920 grid.
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        // The top bar spans the full width; h(145) gives 145 px on a 1920-px-tall screen and about
        // 97 px on a 1280-px one.
        LinearLayout.LayoutParams l_3 = new LinearLayout.LayoutParams(w(1080), h(145));
        lay_topbar.setLayoutParams(l_3);

        RelativeLayout.LayoutParams l_4 = new RelativeLayout.LayoutParams(w(75), h(49));
        l_4.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(l_4);

        LinearLayout.LayoutParams l_1 = new LinearLayout.LayoutParams(w(1080), h(5));
        header_line.setLayoutParams(l_1);
    }
    public int w(int px) {
        return (w * px) / 1080;
    }
    public int h(int px) {
        return (h * px) / 1920;
    }

    private void clicks() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    private void init() {
        lay_topbar = findViewById(R.id.lay_topbar);
        header_line = findViewById(R.id.header_line);
        back = findViewById(R.id.back);
        lvContact = findViewById(R.id.lvContact);

        // contactArray must be filled before the adapter is built, because the adapter receives
        // the list as it stands.
        LoadData();
        Log.e("ViewContactArrayList", String.valueOf(contactArray.size()));
        GARBETEC_ContactAdapter adapter = new GARBETEC_ContactAdapter(contactArray, GARBETEC_ViewContact.this);
        lvContact.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    public void LoadData() {

        Log.d("CURSUR__W", "" + Wval);
        // A null projection returns every column, which is needed because sync1 and account_type
        // are read by name below.
        cursor = getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI, null,
                "account_type='com.whatsapp' and Deleted='0'", null,
                "display_name ASC");

        if (cursor != null) {
            Log.d("CURSUR__", "" + DatabaseUtils.dumpCursorToString(cursor));
            totalContact = cursor.getCount();

            // The count check stops the do-while from reading an empty cursor, since the loop
            // reads before it moves.
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                do {

                    String name = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

                    String sync = cursor.getString(cursor
                            .getColumnIndex("sync1"));

                    String accountType = cursor.getString(cursor
                            .getColumnIndex("account_type"));
                    // Strip the WhatsApp JID suffix to keep only the number
                    String number = sync.replace("@s.whatsapp.net", "");
                    allContact += "\n" + name + "," + number;
                    contactArray.add(new GARBETEC_GetSetContact(name, number, accountType));
                } while (cursor.moveToNext());
            }
            // The cursor is closed only after every row has been copied into contactArray.
            cursor.close();
        }
    }

    @Override
    public void onBackPressed() {
        // Closing the ad calls onBackPressed again. A shown interstitial no longer reports loaded,
        // so the second pass takes the else branch and leaves. If the ad never loaded, for example
        // when isfromplay is false, the user leaves at once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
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

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        // The banner view is always found, but it gets a request only when isfromplay is true.
        if (GARBETEC_MainActivity.isfromplay)
            adView.loadAd(ConsentSDK.getAdRequest(this));

    }

    private void loadInterstitial() {
        // The interstitial object is always created so the isLoaded check in onBackPressed always
        // has an object to ask.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (GARBETEC_MainActivity.isfromplay)
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

}
