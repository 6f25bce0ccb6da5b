// Stand-in for the wallpaper's 3D renderer: the engine fills its surface with one placeholder
// colour, dark or light as the settings' check box picks.
package com.zensarix.halloween3d;

import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Both colours are opaque (alpha byte 0xFF), so drawColor covers every pixel instead of blending
 * over the previous frame.
 */
public class MyLiveWallPaperService extends WallpaperService {
    static final int DARK = 0xFF1A1025;
    static final int LIGHT = 0xFFFF9A3C;

    @Override
    public Engine onCreateEngine() {
        // Each engine draws one full frame when its surface is created or resized, or when it is
        // shown again; there is no animation loop, so nothing redraws between those callbacks.
        return new Engine() {
            @Override
            public void onSurfaceCreated(SurfaceHolder holder) {
                draw(holder);
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                draw(holder);
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    draw(getSurfaceHolder());
                }
            }
        };
    }

    /**
     * Reads the preference on every draw, so a change made in the settings appears at the next
     * surface or visibility callback without a new engine.
     */
    void draw(SurfaceHolder holder) {
        // lockCanvas can return null when the surface is not ready; the frame is then skipped, and
        // unlockCanvasAndPost is not called because no canvas was locked.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            // "dark" defaults to true, so the wallpaper uses DARK until the settings are first
            // saved.
            boolean dark = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark", true);
            canvas.drawColor(dark ? DARK : LIGHT);
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
