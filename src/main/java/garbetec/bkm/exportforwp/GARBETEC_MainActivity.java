/*
 * Start screen that counts the device's phone contacts and the WhatsApp-account contacts among
 * them, shows the share as a percentage and opens the other screens. onCreate runs init, which
 * finds the views and starts AnalyzeContactsTask, then resize and clicks. The task shows a
 * blocking dialog, counts on a worker thread into the count, WPCount and Avg fields, and writes
 * them to the views on the UI thread. init also fills the static isfromplay flag from
 * isStoreVersion, which another screen reads.
 */
package garbetec.bkm.exportforwp;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.emredavarci.circleprogressbar.CircleProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GARBETEC_MainActivity extends AppCompatActivity {
    public TextView mSeekArcProgress;
    Context mContext;
    /**
     * After the task runs it holds the WhatsApp count times 100, not the count itself.
     */
    int WPCount;
    /**
     * count is the number of phone rows, not of contacts; Avg is the truncated whole percentage.
     */
    int count, Avg;
    ImageView back, pc;
    public TextView TotalContact, TotalWPContact, tvTextChangeExporting, tvTotalExportLabel;
    ImageView export_contact, view_contact, export_files;
    LinearLayout linear_bottom_tools, linear_bottom_tools_analyze, lay_list, linear_text_details;
    LinearLayout lay_topbar;
    View header_line;
    /**
     * Set non-cancelable in init, so it blocks the screen until onPostExecute dismisses it.
     */
    ProgressDialog pd;
    CircleProgressBar progressBar;
    boolean pBool = false;
    /**
     * Read by GARBETEC_ExportedFilles to decide whether to request an ad. It is set in init.
     */
    public static boolean isfromplay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garbetec_activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        mContext = GARBETEC_MainActivity.this;
        init();
        resize();
        clicks();
    }

    int width, height;

    private void resize() {

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;


        // Sizes are given for a 1080 by 1920 reference screen and scaled by the real width or
        // height.
        LinearLayout.LayoutParams paramlay_topbar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * 145 / 1920);
        lay_topbar.setLayoutParams(paramlay_topbar);

        // Width is used for both sides so the circle stays round on any aspect ratio.
        RelativeLayout.LayoutParams paramcircle = new RelativeLayout.LayoutParams(width * 570 / 1080, width * 570 / 1080);
        paramcircle.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSeekArcProgress.setLayoutParams(paramcircle);
        mSeekArcProgress.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams paramlinear_text_details = new LinearLayout.LayoutParams(width * 950 / 1080, height * 14 / 1920);

        LinearLayout.LayoutParams paramlay_list_item = new LinearLayout.LayoutParams(width * 1020 / 1080, height * 227 / 1920);
        // w and h depend on width and height, so resize must set those first.
        paramlay_list_item.setMargins(w(30), 0, w(30), 0);

        lay_list.setLayoutParams(paramlay_list_item);

        linear_text_details.setLayoutParams(new LinearLayout.LayoutParams(width * 900 / 1080, LinearLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(w(75), h(49));
        backParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(backParam);
        // back and pc share one LayoutParams object, so both get the same size and centering.
        pc.setLayoutParams(backParam);

        LinearLayout.LayoutParams linehParam = new LinearLayout.LayoutParams(w(1080), h(5));
        header_line.setLayoutParams(linehParam);

        LinearLayout.LayoutParams export_contactParam = new LinearLayout.LayoutParams(w(267), h(389));
        export_contactParam.setMargins(w(55), 0, 0, 0);
        export_contact.setLayoutParams(export_contactParam);

        LinearLayout.LayoutParams view_contactParam = new LinearLayout.LayoutParams(w(267), h(389));
        view_contactParam.setMargins(w(85), 0, 0, 0);
        view_contact.setLayoutParams(view_contactParam);
        // export_files reuses view_contactParam and so also gets its left margin.
        export_files.setLayoutParams(view_contactParam);


    }

    /**
     * Scales a width from the 1080 reference, multiplying before dividing so integer division
     * loses less: on a 720-wide screen w(30) is 720*30/1080 = 20. Returns 0 until resize has set
     * width.
     */
    public int w(int v) {
        return width * v / 1080;
    }

    /**
     * Same as w for heights against 1920: on a 1280-high screen h(145) is 185600/1920, truncated
     * to 96.
     */
    public int h(int v) {
        return height * v / 1920;
    }

    private void init() {
        // Set before anything else so the flag is ready when GARBETEC_ExportedFilles reads it.
        isfromplay = isStoreVersion(this);

        pc = findViewById(R.id.pc);
        TotalContact = findViewById(R.id.TotalContact);
        TotalWPContact = findViewById(R.id.TotalWPContact);
        mSeekArcProgress = findViewById(R.id.seekArcProgress);
        tvTextChangeExporting = findViewById(R.id.tvTextChangeExporting);
        tvTotalExportLabel = findViewById(R.id.tvTotalExportLabel);
        progressBar = findViewById(R.id.circular_seekArc);


        export_contact = findViewById(R.id.export_contact);
        view_contact = findViewById(R.id.view_contact);
        export_files = findViewById(R.id.export_files);
        back = findViewById(R.id.back);
        linear_bottom_tools = findViewById(R.id.linear_bottom_tools);
        linear_bottom_tools_analyze = findViewById(R.id.linear_bottom_tools_analyze);
        lay_list = findViewById(R.id.lay_list_item);
        linear_text_details = findViewById(R.id.linear_text_details);
        lay_topbar = findViewById(R.id.lay_topbar);
        header_line = findViewById(R.id.header_line);

        pd = new ProgressDialog(mContext);
        pd.setMessage("Analyzing contacts ...");
        pd.setCancelable(false);
        // The bar starts empty until the task sets the result.
        progressBar.setProgress(0);
        // Starts last in init, once every view the task writes to has been found.
        analyzeContact();
    }

    private void analyzeContact() {
        // A new task starts on every onCreate, so a recreated activity counts again.
        new AnalyzeContactsTask().execute();
    }

    private void clicks() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        export_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, GARBETEC_ExportContactActivity.class));
            }
        });
        view_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, GARBETEC_ViewContact.class));
            }
        });

        export_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, GARBETEC_ExportedFilles.class));
            }
        });
        pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, GARBETEC_ExportToPcActivity.class));
            }
        });
    }//method

    /**
     * Counts raw contacts whose account type is com.whatsapp, whose CONTACT_ID is not null and
     * whose contact has a phone row. Each raw contact adds one entry, so several raw contacts on
     * one contact are all counted.
     */
    public int getWPCount() {
        String ACCOUNT_TYPE;


        ContentResolver contentResolver = getContentResolver();
        final String selection = ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?";
        ACCOUNT_TYPE = "com.whatsapp";

        // One query fetches all raw contacts of that account type, then one phone query runs per
        // row below, so the cost grows with the number of such raw contacts.
        Cursor cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{
                        ContactsContract.RawContacts._ID,
                        ContactsContract.RawContacts.CONTACT_ID
                },
                selection,
                new String[]{ACCOUNT_TYPE},
                null);

        final ArrayList<String> contacts = new ArrayList<String>();
        if (cursor != null && cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {

                do {

                    String id = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.RawContacts.CONTACT_ID));
                    if (id != null) {
                        String[] selectionArgs = {id};
                        Cursor c2 = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                new String[]{
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                                },
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", selectionArgs, null);
                        if (c2 != null) {
                            // A contact with no phone row is skipped; continue in a do-while jumps
                            // to the moveToNext condition, so the loop still advances.
                            if (!c2.moveToFirst()) { c2.close(); continue; }
                            // Only the first phone row's number is kept; the list is used only for
                            // its size.
                            String contact_number = c2.getString(c2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            c2.close();
                            contacts.add(contact_number);

                        }
                    }


                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.e("Main", " WhatsApp contact size :  " + contacts.size());
        return contacts.size();

    }


    /**
     * Results pass between the worker thread and the UI thread through the activity's fields.
     */
    private class AnalyzeContactsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the dialog is up during the
            // whole count.
            pd.show();
        }

        @Override
        public Void doInBackground(Void... strings) {

            // Every phone row counts, so a contact with two numbers adds two to count.
            Cursor cursor = managedQuery(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, null);
            count = cursor.getCount();
            WPCount = getWPCount();
            // Scaling by 100 before dividing gives a whole percentage: 37 WhatsApp contacts over
            // 250 phone rows gives 3700 / 250 = 14.
            WPCount = WPCount * 100;

            // no contacts at all: avoid dividing by zero
            Avg = count > 0 ? WPCount / count : 0;

            Log.e("MainActCouhtnt", String.valueOf(count));
            Log.e("MainActWPCount", String.valueOf(WPCount));
            Log.e("MainActAvg", String.valueOf(Avg));

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            TotalContact.setText(String.valueOf(count));
            // Dividing by 100 undoes the scaling from doInBackground exactly, giving back the raw
            // WhatsApp count.
            TotalWPContact.setText(String.valueOf(WPCount / 100));


            mSeekArcProgress.setText(Avg + " %");

            progressBar.setProgress(Avg);
            pd.dismiss();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns true only when the package manager reports an installer that is one of the two
     * listed package names; a null or empty installer name, any other installer, or any exception
     * gives false.
     */
    public static boolean isStoreVersion(Context context) {

        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        try {
            final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return !TextUtils.isEmpty(installer) && validInstallers.contains(installer);
        } catch (Exception e) {
            return false;
        }
    }
}//class
