/*
 * Exports contacts whose raw contact has account type "com.whatsapp" into a CSV file named after
 * the text the user types. A tap on the export image checks that the name is not empty. If an
 * interstitial is loaded, ExportContactsTask starts once the ad closes; otherwise it starts at
 * once. The task fills the shared whatsappContacts list on a background thread, writes it through
 * convertToCsv and reports the count. View sizes are scaled from a 1080x1920 design by w() and
 * h().
 */
package garbetec.bkm.exportforwp;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import garbetec.bkm.exportforwp.Model.GARBETEC_WhatsAppObject;
import garbetec.bkm.exportforwp.utils.GARBETEC_UITools;

public class GARBETEC_ExportContactActivity extends AppCompatActivity {

    private static final String CSV_SEPARATOR = ",";
    private static final String FILE_CSV_NAME = "CSV";
    private static final String FILE_CSV_EXT = ".csv";
    private static final String NAME = "Name";
    private static final String NUMBER = "Number";
    /**
     * Filled by readContacts on the task's background thread and read afterwards by convertToCsv
     * and onPostExecute. It is cleared at the start of each read, so a second export does not
     * append to the first.
     */
    public List<GARBETEC_WhatsAppObject> whatsappContacts = new ArrayList<>();
    Context mContext;
    InterstitialAd interstitialAd;
    AdView adView;
    ImageView back;
    View header_line;
    /**
     * Screen width and height in pixels. They stay zero until resize() runs, so w() and h() return
     * 0 before that.
     */
    int w, h;
    EditText et_export_contact;
    ImageView iv_export_file;
    LinearLayout lay_topbar, lay_name_here;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garbetec_activity_export_contact);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        // init must run before resize and clicks, since both use the views that init looks up. The
        // interstitial is created first, so the export click listener can always query it.
        loadInterstitial();
        loadBanner();
        init();
        resize();
        clicks();
    }

    private void clicks() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_export_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is refused here. A name made only of spaces passes this
                // check and is refused later by the task's trimmed check, which shows the
                // fail_file_name toast.
                if (et_export_contact.getText().toString().length() != 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            // The export starts only after the user closes the ad, so the progress
                            // dialog never sits under the interstitial.
                            public void onAdClosed() {
                                new ExportContactsTask().execute();
                            }
                        });
                        interstitialAd.show();
                    } else {
                        new ExportContactsTask().execute();
                    }
                } else {
                    Toast.makeText(mContext, "Please enter name of file...", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Each size is the view's pixel size on a 1080x1920 layout, scaled to the real screen. For
     * example, on a 720x1280 screen the back button becomes w(75)=50 by h(49)=32.
     */
    private void resize() {
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w(1080), h(145));
        lay_topbar.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(w(75), h(49));
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(w(1080), h(5));
        header_line.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(w(993), h(100));
        params3.setMargins(w(55), h(30), w(30), 0);
        lay_name_here.setLayoutParams(params3);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(w(495), h(197));
        iv_export_file.setLayoutParams(params4);
    }

    public int w(int px) {
        // Multiplying before dividing keeps precision, and integer division truncates. For
        // example, with w=720, w(55) is 39600/1080, giving 36.
        return w * px / 1080;
    }

    public int h(int px) {
        // h(145) on a 1280-pixel-high screen is 185600/1920 = 96.67, which truncates to 96.
        return h * px / 1920;
    }


    private void init() {
        lay_topbar = findViewById(R.id.lay_topbar);
        back = findViewById(R.id.back);
        et_export_contact = findViewById(R.id.et_export_contact);
        iv_export_file = findViewById(R.id.iv_export_file);
        header_line = findViewById(R.id.header_line);
        lay_name_here = findViewById(R.id.lay_name_here);

        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        pd = new ProgressDialog(mContext);
        pd.setCancelable(false);
        pd.setMessage("Exporting contacts ...");


    }


    /**
     * Collects one name and number for each raw contact of account type "com.whatsapp". Rows with
     * a null CONTACT_ID, or whose contact has no phone row, are skipped. Two raw contacts with the
     * same CONTACT_ID give two entries.
     */
    public void readContacts() {
        ContentResolver cr = getContentResolver();
        Cursor pCur = null;
        // Clearing the list first keeps repeated exports from piling up entries from earlier runs.
        whatsappContacts.clear();
        // The raw contact rows only give the CONTACT_ID. The name and number come from a second
        // query on the Phone table for each row.
        Cursor cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID,
                        ContactsContract.RawContacts.CONTACT_ID},
                ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?",
                new String[]{"com.whatsapp"}, null);
        int count = cursor.getCount();
        if ((cursor != null) && (count > 0) && cursor.moveToFirst()) {
            do {
                String name = null;
                String number = null;

                String whatsappContactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));

                if (whatsappContactId != null) {
                    pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{whatsappContactId}, null);

                    if (pCur != null) {
                        // Only the first phone row is used. A contact with several numbers
                        // contributes just one of them.
                        if (!pCur.moveToFirst()) { pCur.close(); continue; }
                        name = pCur
                                .getString(pCur
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                        number = pCur
                                .getString(pCur
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        pCur.close();
                        runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });

                        whatsappContacts.add(new GARBETEC_WhatsAppObject(name, number));
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }


    }

    /**
     * Writes a header row "Name,Number", then one row per contact. For the name "friends" the file
     * is <external storage>/<app_name>/friends_CSV.csv. Answers false, after a toast, when the file
     * could not be written.
     */
    public boolean convertToCsv(List<GARBETEC_WhatsAppObject> whatsappContacts) {

        // mkdir below creates only the last folder of this path, so the external storage root must
        // already exist.
        String FILE_CSV_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" ;
        // The typed text is used untrimmed. For example, "work " gives "work _CSV.csv".
        String file_name_to = FILE_CSV_PATH + et_export_contact.getText() + "_" + FILE_CSV_NAME + FILE_CSV_EXT;
        File folder = new File(FILE_CSV_PATH);
        if (!folder.exists()) {
            folder.mkdir();
        }
        BufferedWriter out=null;
        try {
            // UTF-8 is set explicitly, so names outside ASCII are written the same way whatever
            // the platform default is.
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file_name_to),"UTF-8"));
            StringBuffer oneLine = new StringBuffer();
            oneLine.append(NAME);
            oneLine.append(CSV_SEPARATOR);
            oneLine.append(NUMBER);
            out.write(oneLine.toString());
            out.newLine();

            for (GARBETEC_WhatsAppObject whatsAppObject : whatsappContacts) {
                oneLine = new StringBuffer();
                oneLine.append(csvField(whatsAppObject.name));
                oneLine.append(CSV_SEPARATOR);
                oneLine.append(csvField(whatsAppObject.number));
                out.write(oneLine.toString());
                out.newLine();
            }
            out.flush();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A failure can happen after the writer was opened, so it is closed here to release
            // the file handle. An error while closing is ignored, because the method already
            // returns false.
            if (out != null) {
                try { out.close(); } catch (IOException ignored) { }
            }
            // convertToCsv runs on the task's background thread, so the toast is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, getString(R.string.fail_export), Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }
    }

    /**
     * A field holding the separator, a quote or a line break is put in quotes, its quotes doubled.
     */
    private static String csvField(String value) {
        // String.valueOf turns a null name or number into the text "null" instead of throwing.
        String field = String.valueOf(value);
        // (?s) lets . match line breaks, so a value with an embedded newline still matches. For
        // example, Ann "A", Lee becomes "Ann ""A"", Lee".
        if (field.matches("(?s).*[,\"\r\n].*")) {
            return "\"" + field.replace("\"", "\"\"") + "\"";
        }
        return field;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        if (GARBETEC_MainActivity.isfromplay) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        if (GARBETEC_MainActivity.isfromplay) {
            adView.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    private class ExportContactsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set on the background thread and read in onPostExecute. It stops the count toast after a
         * refused name or a failed write.
         */
        boolean failed = false;

        @Override
        public void onPreExecute() { // Before the tasks execution
            super.onPreExecute();
            // The dialog is shown before any background work, and the export click is its only
            // trigger.
            pd.show();
            // Hides the keyboard before the export.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        @Override
        public Void doInBackground(Void... params) { // The actual tasks
            // Runs off the UI thread, because it does one Phone query for every matching raw
            // contact.
            readContacts();
            if (et_export_contact.getText().toString().trim().length() > 0) {
                // The file is written when at least one contact was found, and the activity closed
                // once it is. Otherwise the activity stays open.
                if (whatsappContacts.size() > 0) {
                    if (convertToCsv(whatsappContacts)) {
                        finish();
                    } else {
                        failed = true;
                    }
                }

            } else {
                failed = true;
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mContext, getString(R.string.fail_file_name), Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) { // After the tasks execution
            // Runs on the UI thread after doInBackground, so the toast and the dismiss need no
            // runOnUiThread.
            super.onPostExecute(result);
            String exported=getString(R.string.toast_contact_exported);
            // The count is reported even when it is zero, but not after a refused name or a failed
            // write.
            int count=whatsappContacts.size();
            if (!failed) GARBETEC_UITools.showToastShort(mContext,String.format(exported,count+""));
            pd.dismiss();
        }

    }

}
