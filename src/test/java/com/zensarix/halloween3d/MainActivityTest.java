/*
 * Drives MainActivity, the settings activity and the wallpaper service through Robolectric, and
 * checks what each user action produces: the intents started, the views shown or hidden, and the
 * calls the ad and analytics classes make. Analytics calls are captured by a shadow in a static
 * list. Ad calls are read back from ShadowLog by tag, keeping only the first word of each message.
 * reset() restores the SDK level and empties the call list after every test, so the next test
 * starts from the real SDK level with no recorded calls.
 */
package com.zensarix.halloween3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * instrumentedPackages has Robolectric instrument the analytics package, so the Analytics shadow
 * can replace MobclickAgent's static methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.Analytics.class, instrumentedPackages = "com.umeng.analytics")
public class MainActivityTest {
    /**
     * TILES and NAMES are indexed together: slot i's clickable row and that slot's label, so both
     * arrays must keep the same order.
     */
    private static final int[] TILES = {R.id.bizhi_main_recomAppRL1, R.id.bizhi_main_recomAppRL2, R.id.bizhi_main_recomAppRL3, R.id.bizhi_main_recomAppRL4};
    private static final int[] NAMES = {R.id.bizhi_main_recomAppTV1, R.id.bizhi_main_recomAppTV2, R.id.bizhi_main_recomAppTV3, R.id.bizhi_main_recomAppTV4};
    /**
     * Read once at class load, before any test changes it, so reset() can put the real value back.
     */
    private static final int SDK = Build.VERSION.SDK_INT;

    // Records the analytics calls in place of the real SDK, which has no app key here.
    @Implements(MobclickAgent.class)
    public static class Analytics {
        /**
         * Static, so it outlives each activity and must be cleared after every test.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void onResume(Context context) {
            calls.add("onResume");
        }

        @Implementation
        protected static void onPause(Context context) {
            calls.add("onPause");
        }
    }

    @After
    public void reset() {
        setSdk(SDK);
        Analytics.calls.clear();
    }

    private static void setSdk(int sdk) {
        // Overwrites the static field by reflection, so code that reads Build.VERSION.SDK_INT
        // afterwards sees the new value; this is how the below-API-16 branches are reached.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private static MainActivity start() {
        // setup() runs create, start, post-create and resume and makes the window visible, so the
        // views exist and the resume-time ad and analytics calls have already been made.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // performClick runs the listener synchronously; getNextStartedActivity then takes the
        // oldest intent not yet consumed, or null if no activity was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int shownIndex(MainActivity activity, int tile) {
        // Maps a slot back to its app by finding the shown label in recommAppsName; an unknown
        // label gives -1, and the array lookups that use it then throw.
        String name = ((TextView) activity.findViewById(NAMES[tile])).getText().toString();
        return Arrays.asList(MainActivity.recommAppsName).indexOf(name);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Keeps the first word only, so "loadAd [x]" becomes "loadAd" and tests compare call
            // names without their arguments.
            messages.add(item.msg.split(" ")[0]);
        }
        return messages;
    }

    private static void assertMarket(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void startShowsFourDifferentAppsWithTheirOwnIconsAndRequestsTheBanner() {
        MainActivity activity = start();
        HashSet<Integer> shown = new HashSet<>();
        for (int tile = 0; tile < 4; tile++) {
            int index = shownIndex(activity, tile);
            shown.add(index);
            TextView name = activity.findViewById(NAMES[tile]);
            // Index 1 of getCompoundDrawables() is the top drawable, so each label's icon must
            // come from the same index as its name.
            assertEquals(MainActivity.recommAppsIcon[index], shadowOf(name.getCompoundDrawables()[1]).getCreatedFromResId());
        }
        // Four distinct indices means no app appears in two slots.
        assertEquals(4, shown.size());
        assertEquals(1, activity.getSharedPreferences("silent.preferences", 0).getInt("FIRST_START", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.bizhi_main_yindao).getVisibility());
        // Setup loads the banner and resumes it once each, in that order.
        assertEquals(List.of("loadAd", "resume"), logs("AdView"));
    }

    @Test
    public void collidingRecommendationsAreRerolledUntilAllDiffer() {
        MainActivity activity = start();
        // Forces all four slots to collide; CheckRecomd must reroll until all four differ while
        // leaving slot 1 at 7.
        activity.recomAppIndex1 = activity.recomAppIndex2 = activity.recomAppIndex3 = activity.recomAppIndex4 = 7;
        activity.CheckRecomd();
        assertEquals(4, new HashSet<>(List.of(activity.recomAppIndex1, activity.recomAppIndex2, activity.recomAppIndex3, activity.recomAppIndex4)).size());
        assertEquals(7, activity.recomAppIndex1);
    }

    @Test
    public void eachTileOpensTheStorePageOfTheAppItShows() {
        MainActivity activity = start();
        for (int tile = 0; tile < 4; tile++) {
            String pkg = MainActivity.recommAppsPacName[shownIndex(activity, tile)];
            assertMarket("market://details?id=" + pkg, click(activity, TILES[tile]));
        }
    }

    @Test
    public void shareOffersTheHintAndTheWebStoreLink() {
        MainActivity activity = start();
        Intent chooser = click(activity, R.id.bizhi_main_shared);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share this", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the hint string, a newline, and then this package's web store page.
        assertEquals(activity.getString(R.string.bizhi_main_sharetishi) + "\nhttps://play.google.com/store/apps/details?id=com.zensarix.halloween3d",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateRowAndRatePromptOpenThisAppsStorePage() {
        MainActivity activity = start();
        assertMarket("market://details?id=com.zensarix.halloween3d", click(activity, R.id.bizhi_main_pingjia));
        // The first back press shows the rating prompt, and its button is clicked next.
        activity.onBackPressed();
        assertMarket("market://details?id=com.zensarix.halloween3d", click(activity, R.id.bizhi_main_gopj));
    }

    @Test
    public void aboutRowSearchesThePublishersApps() {
        assertMarket("market://search?q=pub:Example Studio", click(start(), R.id.bizhi_main_about));
    }

    @Test
    public void setWallpaperAsksForThisAppsLiveWallpaper() {
        MainActivity activity = start();
        Intent intent = click(activity, R.id.bizhi_main_setWallbt);
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", intent.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        ComponentName component = intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(new ComponentName("com.zensarix.halloween3d", "com.zensarix.halloween3d.MyLiveWallPaperService"), component);
        // Resolving the service from the manifest checks that it requires the wallpaper bind
        // permission and that its wallpaper meta-data points at R.xml.wallpaper, which the system
        // needs in order to list it as a live wallpaper.
        ServiceInfo service = activity.getPackageManager().resolveService(
                new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(component), PackageManager.GET_META_DATA).serviceInfo;
        assertEquals("android.permission.BIND_WALLPAPER", service.permission);
        assertEquals(R.xml.wallpaper, service.metaData.getInt(WallpaperService.SERVICE_META_DATA));
    }

    @Test
    public void settingsRowOpensTheWallpapersSetting() {
        Intent intent = click(start(), R.id.bizhi_main_setbt);
        assertEquals(setingActivity.class.getName(), intent.getComponent().getClassName());
        setingActivity settings = Robolectric.buildActivity(setingActivity.class, intent).setup().get();
        // The check box starts checked, matching the default of true that the wallpaper reads for
        // "dark".
        assertTrue(((CheckBoxPreference) settings.findPreference("dark")).isChecked());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wallpaperFillsItsSurfaceWithTheColourTheSettingPicks() {
        MyLiveWallPaperService service = Robolectric.setupService(MyLiveWallPaperService.class);
        Bitmap surface = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A dynamic proxy acts as the holder: lockCanvas returns a canvas over the 4x4 bitmap, and
        // every other method, unlockCanvasAndPost included, returns null, so the drawn pixels stay
        // readable in surface.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(surface) : null);
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onSurfaceCreated(holder);
        assertEquals(MyLiveWallPaperService.DARK, surface.getPixel(1, 1));
        // commit() writes synchronously, so the next draw already reads false and fills with
        // LIGHT.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("dark", false).commit();
        engine.onSurfaceChanged(holder, 0, 4, 4);
        assertEquals(MyLiveWallPaperService.LIGHT, surface.getPixel(1, 1));
    }

    @Test
    public void setWallpaperBelowApi16ShowsTheHintAndTheChooser() {
        MainActivity activity = start();
        // Lowered after start(), so startup took the normal path and only the click takes the
        // old-API branch: the chooser opens and the hint toast appears.
        setSdk(15);
        Intent intent = click(activity, R.id.bizhi_main_setWallbt);
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", intent.getAction());
        assertEquals(activity.getString(R.string.bizhi_main_tishi), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstStartBelowApi16ShowsTheGuideWhoseNextOpensTheChooser() {
        // Lowered before start(), so the first start runs on the old-API path: the guide is shown
        // and no banner load is logged.
        setSdk(15);
        MainActivity activity = start();
        View guide = activity.findViewById(R.id.bizhi_main_yindao);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertFalse(logs("AdView").contains("loadAd"));
        Intent intent = click(activity, R.id.bizhi_main_yinfao_next);
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", intent.getAction());
    }

    @Test
    public void backShowsTheRatingPromptAndBackAgainHidesIt() {
        MainActivity activity = start();
        View prompt = activity.findViewById(R.id.bizhi_main_tishipingjia);
        assertEquals(View.GONE, prompt.getVisibility());
        activity.onBackPressed();
        // The first back press logs the three interstitial calls in this order and shows the
        // prompt; the second hides it without finishing the activity.
        assertEquals(List.of("addTestDevice", "init", "showInterstitial"), logs("AppBrain"));
        assertEquals(View.VISIBLE, prompt.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, prompt.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backThenCancelLeaves() {
        MainActivity activity = start();
        activity.onBackPressed();
        activity.findViewById(R.id.bizhi_main_cancel).performClick();
        // Cancel on the prompt finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseKeepsTheRecommendationsOnlyOnTheFirstStart() {
        // Pausing and then destroying the first start leaves the recommendation panel visible and
        // logs pause and destroy after loadAd and resume; analytics records exactly one resume and
        // one pause.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.pause().destroy();
        assertEquals(View.VISIBLE, first.get().findViewById(R.id.bizhi_main_myads).getVisibility());
        assertEquals(List.of("loadAd", "resume", "pause", "destroy"), logs("AdView"));
        assertEquals(List.of("onResume", "onPause"), Analytics.calls);
        // A second start in the same test sees FIRST_START already stored, so pausing it hides the
        // recommendation panel.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().pause().get();
        assertEquals(View.GONE, later.findViewById(R.id.bizhi_main_myads).getVisibility());
    }
}
