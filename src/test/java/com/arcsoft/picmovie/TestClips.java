package com.arcsoft.picmovie;

import java.io.File;
import java.io.IOException;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

/** Clips the tests make with jcodec. */
public class TestClips {
    /** Side of the square in movingSquare, in pixels. */
    public static final int SQUARE = 16;

    /**
     * An MP4 (clip.mp4 in dir) of a red square moving from the left edge to the right edge, one
     * step a frame, over a still blue background with a black bar along the bottom.
     */
    static File movingSquare(File dir, int w, int h, int frames, int fps) throws IOException {
        return movingSquare(dir, w, h, frames, fps, false);
    }

    /** As above; with gradient the still background runs from black to green across and to blue down, in thousands of colours. */
    static File movingSquare(File dir, int w, int h, int frames, int fps, boolean gradient) throws IOException {
        File file = new File(dir, "clip.mp4");
        SequenceEncoder enc = SequenceEncoder.createWithFps(NIOUtils.writableChannel(file), Rational.R(fps, 1));
        for (int f = 0; f < frames; f++) {
            Picture pic = Picture.create(w, h, ColorSpace.RGB);
            byte[] px = pic.getPlaneData(0);
            int left = squareLeft(w, frames, f);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    boolean square = x >= left && x < left + SQUARE && y >= (h - SQUARE) / 2 && y < (h + SQUARE) / 2;
                    int rgb = square ? 0xff0000 : gradient ? (x * 255 / w) << 8 | y * 255 / h : y >= h - 4 ? 0x000000 : 0x0000ff;
                    int i = (y * w + x) * 3;
                    px[i] = (byte) ((rgb >> 16) - 128);
                    px[i + 1] = (byte) ((rgb >> 8 & 0xff) - 128);
                    px[i + 2] = (byte) ((rgb & 0xff) - 128);
                }
            }
            enc.encodeNativeFrame(pic);
        }
        enc.finish();
        return file;
    }

    /** Left edge of the square in frame f (0-based) of a movingSquare clip. */
    static int squareLeft(int w, int frames, int f) {
        return frames > 1 ? f * (w - SQUARE) / (frames - 1) : 0;
    }
}
