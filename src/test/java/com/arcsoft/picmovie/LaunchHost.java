package com.arcsoft.picmovie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import com.arcsoft.picmovie.mode.PicMovieMode;
import java.io.File;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** Plays the host's part around Launch: storage, the camera's intent, the window's surface. */
public final class LaunchHost {
    private LaunchHost() {
    }

    /** Mounted storage with 1 GB free under the output folder, then Launch created and shown. */
    public static Launch start(String clip, String result) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (result != null) {
            String folder = result.substring(0, result.lastIndexOf('/') + 1);
            new File(folder).mkdirs();
            ShadowStatFs.registerStats(folder, 262144, 262144, 262144);
        }
        Intent intent = new Intent();
        intent.putExtra("VideoFullName", clip);
        if (result != null) {
            intent.putExtra("ResultVideofile", result);
        }
        return Robolectric.buildActivity(Launch.class, intent).setup().get();
    }

    public static DrawmaskSurfaceView surface(Launch launch) {
        return (DrawmaskSurfaceView) launch.findViewById(R.id.zoomSurfaceview);
    }

    public static PicMovieMode mode(Launch launch) {
        return (PicMovieMode) surface(launch).getParent();
    }

    /** The window manager's part: the surface is created, which starts the automatic mask pass. */
    public static void createSurface(Launch launch) {
        DrawmaskSurfaceView view = surface(launch);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
    }

    /** Runs the main looper until the automatic mask pass has reported back (or the screen closed). */
    public static boolean awaitReady(Launch launch) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (launch.isFinishing() || mode(launch).getParseCompleteState()) {
                return mode(launch).getParseCompleteState();
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper until the screen closes, as a background save ends it. */
    public static boolean awaitFinish(Launch launch) throws InterruptedException {
        for (int i = 0; i < 400 && !launch.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return launch.isFinishing();
    }

    public static <T> T field(Object target, String name) {
        return ReflectionHelpers.getField(target, name);
    }

    public static boolean shown(Launch launch, int id) {
        View view = launch.findViewById(id);
        return view != null && view.isShown();
    }
}
