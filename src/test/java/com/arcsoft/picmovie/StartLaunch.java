package com.arcsoft.picmovie;

import com.arcsoft.picmovie.mode.PicMovieMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program as the camera does (README): Launch with VideoFullName and ResultVideofile
 * from -D properties, runs it until the automatic mask pass is done and prints the ready screen.
 * Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLaunch {
    @Test
    public void run() throws Exception {
        Launch launch = LaunchHost.start(System.getProperty("VideoFullName"), System.getProperty("ResultVideofile"));
        if (launch.isFinishing()) {
            System.out.println("Launch closed: no usable VideoFullName");
            return;
        }
        LaunchHost.createSurface(launch);
        boolean ready = LaunchHost.awaitReady(launch);
        PicMovieMode mode = LaunchHost.mode(launch);
        int[] size = LaunchHost.field(mode, "m_global_resolution");
        System.out.println("ready: " + ready + (launch.isFinishing() ? " (the screen closed)" : ""));
        System.out.println("frame range: " + LaunchHost.field(mode, "m_StartFrameIndex") + " to "
                + LaunchHost.field(mode, "m_EndFrameIndex"));
        System.out.println("working size: " + size[0] + "x" + size[1]);
        System.out.println("title bar shown: " + LaunchHost.shown(launch, R.id.picmoviemode_layout_titlebar));
        System.out.println("bottom bar shown: " + LaunchHost.shown(launch, R.id.picmoviemode_layout_bottombar));
        System.out.println("direction bar shown: " + LaunchHost.shown(launch, R.id.picmoviemode_layout_directionbar));
    }
}
