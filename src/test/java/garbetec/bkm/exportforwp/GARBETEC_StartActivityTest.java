/*
 * Tests the start screen. It covers the permission request made on creation and the answers to it,
 * and the menu with share, rate and info. It also covers the bundled privacy page and how the main
 * screen tells a store install from other installs.
 */
package garbetec.bkm.exportforwp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GARBETEC_StartActivityTest extends GARBETEC_ScreensBase {
    /**
     * The store page link, expected both as the shared text and as the rate fallback.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=garbetec.bkm.exportforwp";

    @Test
    public void asksForPermissionsAndStartOpensTheMainScreen() {
        // Built without the launch intent. setup runs the screen through to resumed, and by then
        // the permission request is recorded.
        GARBETEC_StartActivity start = Robolectric.buildActivity(GARBETEC_StartActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        // All three permissions are asked for in a single request, in this order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS}, request.requestedPermissions);

        // Zero is PERMISSION_GRANTED, so granting all three keeps the screen open and its start
        // button works.
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, 0});
        assertFalse(start.isFinishing());
        open(start, R.id.start, GARBETEC_MainActivity.class);
    }

    @Test
    public void anyDeniedPermissionOrEmptyAnswerClosesTheScreen() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS};
        GARBETEC_StartActivity denied = Robolectric.buildActivity(GARBETEC_StartActivity.class).setup().get();
        // A single denied entry is enough to close the screen.
        denied.onRequestPermissionsResult(1011, permissions, new int[]{0, 0, PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());

        GARBETEC_StartActivity interrupted = Robolectric.buildActivity(GARBETEC_StartActivity.class).setup().get();
        // Empty arrays are what the system delivers when a request is interrupted, and the screen
        // closes in that case too.
        interrupted.onRequestPermissionsResult(1011, new String[0], new int[0]);
        assertTrue(interrupted.isFinishing());
    }

    @Test
    public void menuShowsHidesSharesRatesAndOpensInfo() {
        GARBETEC_StartActivity start = startScreen();
        View menu = start.findViewById(R.id.lay_menu);
        start.findViewById(R.id.iv_menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        // A second tap on the menu button hides the menu again.
        start.findViewById(R.id.iv_menu).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        start.findViewById(R.id.iv_menu).performClick();
        // A tap on the main layout also hides an open menu.
        start.findViewById(R.id.lay_main).performClick();
        assertEquals(View.GONE, menu.getVisibility());

        // Share goes through a chooser that wraps a plain text send carrying the store link.
        start.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(STORE_LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        // Rate first tries the market scheme, which resolves here because activities are not
        // checked by default.
        start.findViewById(R.id.iv_rate).performClick();
        Intent rate = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=garbetec.bkm.exportforwp", rate.getDataString());

        open(start, R.id.iv_info, GARBETEC_InfoActivity.class);
    }

    @Test
    public void rateFallsBackToTheWebLinkWithoutAMarketApp() {
        GARBETEC_StartActivity start = startScreen();
        // With activity checking on, starting an intent that nothing handles fails. Only the web
        // link is registered below, so the market intent fails and the screen must fall back to
        // the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(start.getPackageManager()).addResolveInfoForIntent(web, browser);

        start.findViewById(R.id.iv_rate).performClick();
        assertEquals(STORE_LINK, shadowOf(start).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyPageLoadsTheBundledAsset() throws Exception {
        GARBETEC_InfoActivity info = open(startScreen(), R.id.iv_info, GARBETEC_InfoActivity.class);
        String url = shadowOf((WebView) info.findViewById(R.id.web)).getLastLoadedUrl();
        // The asset's file name contains spaces, and it is loaded as an android_asset URL.
        assertEquals("file:///android_asset/Garbetec Privacy Policy.html", url);
        // Stripping the prefix gives the asset path, and the page must mention contacts.
        try (InputStream page = info.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("contacts"));
        }
    }

    @Test
    public void onlyTheStoreInstallersCountAsStoreVersion() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // No installer is recorded by default, so the app does not count as a store version.
        assertFalse(GARBETEC_MainActivity.isStoreVersion(RuntimeEnvironment.getApplication()));
        pm.setInstallerPackageName(pkg, "com.android.vending");
        assertTrue(GARBETEC_MainActivity.isStoreVersion(RuntimeEnvironment.getApplication()));
        // Only the store installer's package counts; any other installer does not.
        pm.setInstallerPackageName(pkg, "com.example.sideloader");
        assertFalse(GARBETEC_MainActivity.isStoreVersion(RuntimeEnvironment.getApplication()));
    }
}
