/*
 * Launcher screen for a live wallpaper app: onCreate resets the resource configuration, inflates
 * the layout, fills four recommendation tiles with distinct random entries from three parallel
 * tables, and wires every button to a Play Store page, a share chooser, the settings screen or the
 * live wallpaper picker. A first-start flag in private preferences decides whether a setup guide
 * shows, and the guide's visibility in turn decides whether the banner is requested. Back presses
 * toggle a rate prompt and show an AppBrain interstitial rather than closing the screen. The
 * lifecycle callbacks forward to the AdMob banner and the Umeng analytics agent.
 */
package com.zensarix.halloween3d;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class MainActivity extends Activity {
    public static final String packagename = "com.zensarix.halloween3d";
    public static final String opencoolplay = "coolplay";
    public static final String opengoogleplay = "googleplay";

    public static final String tag = "桌布广告";
    public static final String pub = "Example Studio";
    static String sdpath;
    private AdView adView;
    /**
     * Display names for the recommendation tiles; entry i here, in recommAppsPacName and in
     * recommAppsIcon describe the same app, so all three arrays must keep the same order and
     * length (29 each).
     */
    public static String[] recommAppsName = {"Flowers 6S Live Wallpaper", "Fresh Fruit", "Super Lovely Cat", "Parallax i9 LWP", "Colorful Jellyfish 3D", "Luminous Mushroom 3D", "Galaxy S6 / S6 EDGE", "Galaxy Aurora", "Cute Baby Dog", "Cute dog licking screen", "Neon Waterfall", "Neon Smoke", "Neon Jellyfish", "X Play", "Wave Z5", "Color Wave Z", "Water Drops", "Betta Fish 6S", "Cute Cat Licking Screen", "Fruits 3D", "Scorpion Animated Wallpaper", "Jurassic Dinosaur", "Color Ink In Water", "3D Falling Leaves", "Russian Flag 3D", "Betta Fish 6S Plus", "Smoke 6S", "RoadCraft HD", "Koi 3D"};
    public static String[] recommAppsPacName = {"com.zensarix.ip6flowers", "com.zensarix.freshfruit", "com.zensarix.catlwp", "com.zensarix.iosninelwp", "com.zensarix.jellyfish", "com.zensarix.mushroom", "com.zensarix.galaxys6lwp", "com.zensarix.aurora", "com.zensarix.cutebabydog", "com.zensarix.doglickscreen", "com.zensarix.neonwaterfall", "com.zensarix.neonsmoke", "com.zensarix.neonjellyfish", "com.zensarix.xplay", "com.zensarix.wavez5", "com.zensarix.wavez", "com.zensarix.waterdrops", "com.zensarix.fish6s", "com.zensarix.catlicks", "com.zensarix.fruits3d", "com.zensarix.scorpion", "com.zensarix.jurassic", "com.zensarix.colorinks", "com.zensarix.fallingleaf", "com.zensarix.russianflag", "com.zensarix.bettafishlive", "com.zensarix.smoke6s", "com.zensarix.roadcraft", "com.zensarix.koifree"};
    public static int[] recommAppsIcon = {R.drawable.spread_6s_icon, R.drawable.spread_friut_icon, R.drawable.spread_cat_icon, R.drawable.spread_ios9_icon, R.drawable.spread_jellyfish_icon, R.drawable.spreat_mushroom_icon, R.drawable.spread_s6_icon, R.drawable.spread_aurola_icon, R.drawable.spread_cutedog_icon, R.drawable.spread_lickingdog_icon, R.drawable.spread_neaowaterfall_icon, R.drawable.spread_smoke_icon, R.drawable.spread_jellyfish2_icon, R.drawable.spread_xplay_icon, R.drawable.spread_sonyz5_icon, R.drawable.spread_wavez_icon, R.drawable.spread_drop_icon, R.drawable.spread_6sfish_icon, R.drawable.spread_catlink_icon, R.drawable.spread_newfriut_icon, R.drawable.spread_scorp_icon, R.drawable.spread_konglong_icon, R.drawable.spread_inklive_icon, R.drawable.spread_liveleaf_icon, R.drawable.spread_flag_icon, R.drawable.spread_new6sfish_icon, R.drawable.spread_fog_icon, R.drawable.spread_roadcraft_icon, R.drawable.spread_koi3d_icon};
    /**
     * Computed once at class load from the icon array, so adding a name or package without an icon
     * shrinks nothing but leaves that entry unreachable; with 29 entries the valid indices are 0
     * to 28.
     */
    public static int recomAppNum = recommAppsIcon.length;
    Button gopj;
    /**
     * True while the rate prompt is showing; onBackPressed flips it so alternate back presses show
     * and hide the prompt.
     */
    boolean isCancel;
    /**
     * Set only in onCreate from checkFirstStart; onPause reads it to keep the promo frame visible
     * during the first session.
     */
    boolean isfirst;
    RelativeLayout layout;
    LinearLayout main;
    private FrameLayout myAds;
    Button next;
    RelativeLayout pjtishi;
    Button qxpj;
    RelativeLayout recommendAppRL1;
    RelativeLayout recommendAppRL2;
    RelativeLayout recommendAppRL3;
    RelativeLayout recommendAppRL4;
    TextView recommendAppTV1;
    TextView recommendAppTV2;
    TextView recommendAppTV3;
    TextView recommendAppTV4;
    Button seting;
    TextView shared;
    RelativeLayout yindao;
    /**
     * Indices into the three recommendation arrays, rolled in onCreate and read again by the tile
     * click handlers, so each tile opens the app whose name it shows.
     */
    int recomAppIndex1;
    int recomAppIndex2;
    int recomAppIndex3;
    int recomAppIndex4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applying a default Configuration before setContentView means the views inflate with
        // default settings such as a font scale of 1 instead of the user's; moving this after
        // inflation would leave already built views unaffected.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        setContentView(R.layout.activity_main);
        AppBrain.addTestDevice("724aeb912bad8d8a");
        AppBrain.init(this);
        this.layout = (RelativeLayout) findViewById(R.id.bizhi_main_title);
        this.main = (LinearLayout) findViewById(R.id.bizhi_main_zhu);
        this.yindao = (RelativeLayout) findViewById(R.id.bizhi_main_yindao);
        this.pjtishi = (RelativeLayout) findViewById(R.id.bizhi_main_tishipingjia);
        this.gopj = (Button) findViewById(R.id.bizhi_main_gopj);
        this.qxpj = (Button) findViewById(R.id.bizhi_main_cancel);
        this.shared = (TextView) findViewById(R.id.bizhi_main_shared);
        this.myAds = (FrameLayout) findViewById(R.id.bizhi_main_myads);
        // Alpha runs 0 to 255, so 230 leaves the promo frame background about 90 percent opaque;
        // 220 on the rate prompt below gives about 86 percent.
        this.myAds.getBackground().setAlpha(230);
        RelativeLayout setWallpaperButton = (RelativeLayout) findViewById(R.id.bizhi_main_setWallbt);
        RelativeLayout settingsButton = (RelativeLayout) findViewById(R.id.bizhi_main_setbt);
        RelativeLayout rateButton = (RelativeLayout) findViewById(R.id.bizhi_main_pingjia);
        RelativeLayout moreAppsButton = (RelativeLayout) findViewById(R.id.bizhi_main_about);
        this.recommendAppRL1 = (RelativeLayout) findViewById(R.id.bizhi_main_recomAppRL1);
        this.recommendAppRL2 = (RelativeLayout) findViewById(R.id.bizhi_main_recomAppRL2);
        this.recommendAppTV1 = (TextView) findViewById(R.id.bizhi_main_recomAppTV1);
        this.recommendAppTV2 = (TextView) findViewById(R.id.bizhi_main_recomAppTV2);
        this.recommendAppRL3 = (RelativeLayout) findViewById(R.id.bizhi_main_recomAppRL3);
        this.recommendAppRL4 = (RelativeLayout) findViewById(R.id.bizhi_main_recomAppRL4);
        this.recommendAppTV3 = (TextView) findViewById(R.id.bizhi_main_recomAppTV3);
        this.recommendAppTV4 = (TextView) findViewById(R.id.bizhi_main_recomAppTV4);
        this.adView = (AdView) findViewById(R.id.adView);
        this.pjtishi.getBackground().setAlpha(220);
        this.pjtishi.setVisibility(RelativeLayout.GONE);
        // Must run after yindao is looked up, because checkFirstStart changes its visibility, and
        // before the banner check below, which reads that visibility.
        this.isfirst = checkFirstStart();
        // Math.random() is in [0, 1), so multiplying by 29 and truncating gives 0 to 28; for
        // example 0.5 gives 14.5 and index 14.
        this.recomAppIndex1 = (int) (Math.random() * recomAppNum);
        this.recomAppIndex2 = (int) (Math.random() * recomAppNum);
        this.recomAppIndex3 = (int) (Math.random() * recomAppNum);
        this.recomAppIndex4 = (int) (Math.random() * recomAppNum);
        // Removes duplicates before any index is used for text or icons, so the four tiles never
        // show the same app twice.
        CheckRecomd();
        this.recommendAppTV1.setText(recommAppsName[this.recomAppIndex1]);
        this.recommendAppTV2.setText(recommAppsName[this.recomAppIndex2]);
        this.recommendAppTV3.setText(recommAppsName[this.recomAppIndex3]);
        this.recommendAppTV4.setText(recommAppsName[this.recomAppIndex4]);
        // setCompoundDrawables draws nothing unless bounds are set, which is why each drawable
        // gets explicit bounds before being placed above its label.
        Drawable recomAppDrawable1 = getResources().getDrawable(recommAppsIcon[this.recomAppIndex1]);
        recomAppDrawable1.setBounds(0, 0, recomAppDrawable1.getMinimumWidth(), recomAppDrawable1.getMinimumHeight());
        Drawable recomAppDrawable2 = getResources().getDrawable(recommAppsIcon[this.recomAppIndex2]);
        // Icons two to four take icon one's minimum width and height, so all four tiles draw their
        // icons at the same size.
        recomAppDrawable2.setBounds(0, 0, recomAppDrawable1.getMinimumWidth(), recomAppDrawable1.getMinimumHeight());
        this.recommendAppTV1.setCompoundDrawables(null, recomAppDrawable1, null, null);
        this.recommendAppTV2.setCompoundDrawables(null, recomAppDrawable2, null, null);
        Drawable recomAppDrawable3 = getResources().getDrawable(recommAppsIcon[this.recomAppIndex3]);
        recomAppDrawable3.setBounds(0, 0, recomAppDrawable1.getMinimumWidth(), recomAppDrawable1.getMinimumHeight());
        Drawable recomAppDrawable4 = getResources().getDrawable(recommAppsIcon[this.recomAppIndex4]);
        recomAppDrawable4.setBounds(0, 0, recomAppDrawable1.getMinimumWidth(), recomAppDrawable1.getMinimumHeight());
        this.recommendAppTV3.setCompoundDrawables(null, recomAppDrawable3, null, null);
        this.recommendAppTV4.setCompoundDrawables(null, recomAppDrawable4, null, null);
        // The banner loads only when the setup guide is hidden. On a
        // first start below API 16 the guide is shown and no banner is requested in this onCreate.
        if (this.yindao.getVisibility() == View.GONE) {
            showBannerAd();
        }
        this.recommendAppRL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // market: scheme; none of the store links in this class catch it.
                Uri uri = Uri.parse("market://details?id=" + MainActivity.recommAppsPacName[MainActivity.this.recomAppIndex1]);
                Intent it = new Intent("android.intent.action.VIEW", uri);
                MainActivity.this.startActivity(it);
            }
        });
        this.recommendAppRL2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + MainActivity.recommAppsPacName[MainActivity.this.recomAppIndex2]);
                Intent it = new Intent("android.intent.action.VIEW", uri);
                MainActivity.this.startActivity(it);
            }
        });
        this.recommendAppRL3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + MainActivity.recommAppsPacName[MainActivity.this.recomAppIndex3]);
                Intent it = new Intent("android.intent.action.VIEW", uri);
                MainActivity.this.startActivity(it);
            }
        });
        this.recommendAppRL4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + MainActivity.recommAppsPacName[MainActivity.this.recomAppIndex4]);
                Intent it = new Intent("android.intent.action.VIEW", uri);
                MainActivity.this.startActivity(it);
            }
        });
        this.shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND");
                // The shared text is the localized prompt string followed by a newline and the web
                // store link, so it also works for recipients without a store app.
                shareIntent.putExtra("android.intent.extra.TEXT", MainActivity.this.getText(R.string.bizhi_main_sharetishi) + "\nhttps://play.google.com/store/apps/details?id=com.zensarix.halloween3d");
                shareIntent.setType("text/plain");
                MainActivity.this.startActivity(Intent.createChooser(shareIntent, "Share this"));
            }
        });
        this.gopj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Uri uri = Uri.parse("market://details?id=com.zensarix.halloween3d");
                Intent it = new Intent("android.intent.action.VIEW", uri);
                MainActivity.this.startActivity(it);
            }
        });
        this.qxpj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The rate prompt's cancel button is the only shown path that closes this screen,
                // since onBackPressed never calls the superclass.
                MainActivity.this.finish();
            }
        });
        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The service class name is built from the runtime package name, so it resolves to
                // MyLiveWallPaperService in this app's package.
                MainActivity.startLiveWallpaperPreview(MainActivity.this, MainActivity.this.getPackageName(), MainActivity.this.getPackageName() + ".MyLiveWallPaperService");
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, setingActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Uri uri = Uri.parse("market://search?q=pub:Example Studio");
                Intent it = new Intent("android.intent.action.VIEW", uri);
                MainActivity.this.startActivity(it);
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Uri uri = Uri.parse("market://details?id=com.zensarix.halloween3d");
                Intent it = new Intent("android.intent.action.VIEW", uri);
                MainActivity.this.startActivity(it);
            }
        });
    }

    /**
     * Opens the system live wallpaper picker; from API 16 the CHANGE_LIVE_WALLPAPER action carries
     * the component so the picker opens straight on this wallpaper, while older versions only get
     * the generic chooser plus a toast telling the user what to pick, and componentName goes
     * unused there.
     */
    public static void startLiveWallpaperPreview(Activity activity, String packageName, String classFullName) {
        Intent intent;
        ComponentName componentName = new ComponentName(packageName, classFullName);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Toast.makeText(activity, R.string.bizhi_main_tishi, Toast.LENGTH_SHORT).show();
            intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        } else {
            intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            // NEW_TASK starts the picker in its own task, separate from this activity's back
            // stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", componentName);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    void showBannerAd() {
        // Builds a request that registers one device id as a test device and loads it into the
        // banner from the layout.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("8AA110EAF9EA3B7875F0FDA9C6FF7364").build();
        this.adView.loadAd(adRequest);
    }

    // On first start, shows the setup guide on old devices; returns whether this is the first start.
    private boolean checkFirstStart() {
        boolean isFirstStart = false;
        // A missing FIRST_START key reads as 0, so a fresh install or cleared data counts as a
        // first start.
        SharedPreferences setting = getSharedPreferences("silent.preferences", MODE_PRIVATE);
        int firstStart = setting.getInt("FIRST_START", 0);
        if (firstStart == 0) {
            isFirstStart = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // The guide's next button hides the guide and then
                // opens the same chooser path used below API 16.
                this.yindao.setVisibility(View.VISIBLE);
                this.next = (Button) findViewById(R.id.bizhi_main_yinfao_next);
                this.next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.this.yindao.setVisibility(RelativeLayout.GONE);
                        MainActivity.startLiveWallpaperPreview(MainActivity.this, MainActivity.this.getPackageName(), MainActivity.this.getPackageName() + ".MyLiveWallPaperService");
                    }
                });
            } else {
                this.yindao.setVisibility(RelativeLayout.GONE);
            }
            SharedPreferences.Editor editor = setting.edit();
            // commit writes synchronously, so the flag is stored before onCreate continues and the
            // next launch reads 1 and skips the guide.
            editor.putInt("FIRST_START", 1);
            editor.commit();
        }
        return isFirstStart;
    }

    @Override
    public void onBackPressed() {
        // Second back press: hides the rate prompt and returns without showing another
        // interstitial.
        if (this.isCancel) {
            this.pjtishi.setVisibility(RelativeLayout.GONE);
            this.isCancel = false;
            return;
        }
        // First back press: shows the interstitial and then the rate prompt; the superclass is
        // never called, so back alone never leaves this screen.
        AppBrain.getAds().showInterstitial(this);
        this.pjtishi.setVisibility(RelativeLayout.VISIBLE);
        this.isCancel = true;
    }

    // Re-rolls the recommendation indices until all four differ.
    void CheckRecomd() {
        // Each reroll restarts the whole check, so a new value for one index is compared again
        // against every earlier one; for example 5, 5, 7, 9 rerolls index two, and if it comes
        // back 7 the next pass rerolls index three.
        if (this.recomAppIndex2 == this.recomAppIndex1) {
            this.recomAppIndex2 = (int) (Math.random() * recomAppNum);
            CheckRecomd();
            return;
        }
        // Only an index that clashes is rerolled and earlier indices stay fixed, so the loop needs
        // at least four entries in the tables to finish; with 29 a clash is rare.
        if (this.recomAppIndex3 == this.recomAppIndex2 || this.recomAppIndex3 == this.recomAppIndex1) {
            this.recomAppIndex3 = (int) (Math.random() * recomAppNum);
            CheckRecomd();
        } else if (this.recomAppIndex4 == this.recomAppIndex3 || this.recomAppIndex4 == this.recomAppIndex2 || this.recomAppIndex4 == this.recomAppIndex1) {
            this.recomAppIndex4 = (int) (Math.random() * recomAppNum);
            CheckRecomd();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is torn down before super.onDestroy so the ad SDK releases its resources
        // while the activity is still alive.
        this.adView.destroyDrawingCache();
        this.adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can record session
        // start and end for this screen.
        MobclickAgent.onResume(this);
        // The banner is resumed and paused together with the activity so it stops refreshing while
        // the screen is not visible.
        this.adView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!this.isfirst) {
            // After the first session the promo frame is hidden as soon as the user leaves the
            // screen; during the first session it stays visible.
            this.myAds.setVisibility(View.GONE);
        }
        this.adView.pause();
        MobclickAgent.onPause(this);
    }

    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        // Compares the language code only, so "zh" matches for every Chinese region while "en"
        // does not.
        return locale.getLanguage().contains("zh");
    }
}
