/*
 * Checks accept on paths with a null directory: the type must end the name, and a prefix, when
 * given, must start the last path segment rather than a folder name.
 */
package com.arcsoft.picmovie;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PicMovieFileFilterTest {
    @Test
    public void acceptsByTypeAndOptionalPrefix() {
        PicMovieFileFilter gif = new PicMovieFileFilter(".gif");
        assertTrue(gif.accept(null, "/sdcard/DCIM/clip.gif"));
        assertFalse(gif.accept(null, "clip.mp4"));
        assertFalse(gif.accept(null, "gif/clip.mp4"));

        PicMovieFileFilter frames = new PicMovieFileFilter(".png", "frame_");
        assertTrue(frames.accept(null, "/tmp/keys/frame_3.png"));
        assertFalse(frames.accept(null, "/tmp/frame_/key_3.png"));
        assertFalse(frames.accept(null, "frame_3.jpg"));
    }
}
