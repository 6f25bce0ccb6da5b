// Stand-in for Google Mobile Ads' banner view, which no registry here serves: a placeholder
// colour where the banner goes. It loads no ads and logs each call under the tag "AdView".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF2E7D32);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd " + request.testDevices);
    }

    public void pause() {
        Log.i("AdView", "pause");
    }

    public void resume() {
        Log.i("AdView", "resume");
    }

    public void destroy() {
        Log.i("AdView", "destroy");
    }
}
