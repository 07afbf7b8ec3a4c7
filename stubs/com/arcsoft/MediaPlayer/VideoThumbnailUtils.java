/*
 * Stand-in for the media player's thumbnail extractor com.arcsoft.MediaPlayer.VideoThumbnailUtils
 * (outside code that can't be had). The clip is read with jcodec (H.264 in MP4): its frame rate,
 * duration and size, and one frame at a given time scaled to the target size. The player's config
 * file, blank-output, fill-style, output-format and seek-mode settings have nothing to steer here
 * (frames are always found exactly and stretched to the target), so those calls are accepted as is.
 */
package com.arcsoft.MediaPlayer;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.scale.ColorUtil;

public class VideoThumbnailUtils {
	/** extractMetadata key of the frame rate. */
	private static final int METADATA_FRAME_RATE = 17;
	private File mFile;
	private DemuxerTrackMeta mMeta;
	private int mTargetW, mTargetH;

	public void setConfigFile(String path) {
	}

	/** Opens the clip and reads its track; throws IOException when it is not a readable clip. */
	public void setDataSource(String path) throws IOException {
		release();
		File f = new File(path);
		try (SeekableByteChannel ch = NIOUtils.readableChannel(f)) {
			mMeta = FrameGrab.createFrameGrab(ch).getVideoTrack().getMeta();
		} catch (Exception e) {
			throw e instanceof IOException ? (IOException) e : new IOException("unreadable clip " + path, e);
		}
		mFile = f;
	}

	/**
	 * Key 17 gives the frame rate: a whole rate as digits ("15"), otherwise two integer digits, a
	 * point and two fraction digits ("29.97", "07.50"); "0" while no clip is open (rate unknown).
	 * Other keys give null.
	 */
	public String extractMetadata(int key) {
		if (key != METADATA_FRAME_RATE) {
			return null;
		}
		if (mMeta == null || mMeta.getTotalDuration() <= 0) {
			return "0";
		}
		int hundredths = (int) Math.round(mMeta.getTotalFrames() * 100 / mMeta.getTotalDuration());
		return hundredths % 100 == 0 ? String.valueOf(hundredths / 100)
				: String.format(Locale.US, "%02d.%02d", hundredths / 100, hundredths % 100);
	}

	/** In ms; 0 while no clip is open. */
	public int getDuration() {
		return mMeta == null ? 0 : (int) Math.round(mMeta.getTotalDuration() * 1000);
	}

	public int getVideoWidth() {
		Size s = size();
		return s == null ? 0 : s.getWidth();
	}

	public int getVideoHeight() {
		Size s = size();
		return s == null ? 0 : s.getHeight();
	}

	private Size size() {
		return mMeta == null || mMeta.getVideoCodecMeta() == null ? null : mMeta.getVideoCodecMeta().getSize();
	}

	public void setAllowBlankOutput(boolean allow) {
	}

	public void setFillStyle(int style) {
	}

	/** Size of the captured bitmaps; 0 or less keeps the clip's own size. */
	public void setTargetSize(int w, int h) {
		mTargetW = w;
		mTargetH = h;
	}

	public void setOutputFormat(int format) {
	}

	public void setSeekMode(int mode) {
	}

	public void prepare() {
	}

	/** The frame shown at ms, as an ARGB_8888 bitmap of the target size. */
	public Bitmap captureFrame(int ms) throws IOException {
		if (mFile == null) {
			throw new IOException("no clip open");
		}
		Picture p;
		try (SeekableByteChannel ch = NIOUtils.readableChannel(mFile)) {
			p = FrameGrab.createFrameGrab(ch).seekToSecondPrecise(ms / 1000.0).getNativeFrame();
		} catch (Exception e) {
			throw e instanceof IOException ? (IOException) e : new IOException("no frame at " + ms, e);
		}
		if (p == null) {
			throw new IOException("no frame at " + ms);
		}
		int w = mTargetW > 0 ? mTargetW : p.getCroppedWidth();
		int h = mTargetH > 0 ? mTargetH : p.getCroppedHeight();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.setPixels(toArgb(p, w, h), 0, w, 0, 0, w, h);
		return b;
	}

	public void release() {
		mFile = null;
		mMeta = null;
	}

	/**
	 * A decoded picture's visible part as opaque ARGB pixels, w x h, nearest-sampled; the
	 * plug-in stand-in decodes its frames with this too.
	 */
	public static int[] toArgb(Picture p, int w, int h) {
		Picture rgb = Picture.create(p.getWidth(), p.getHeight(), ColorSpace.RGB);
		ColorUtil.getTransform(p.getColor(), ColorSpace.RGB).transform(p, rgb);
		byte[] d = rgb.getPlaneData(0); // R, G, B per pixel, each stored as value - 128
		int cw = p.getCroppedWidth(), ch = p.getCroppedHeight();
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			int row = (p.getStartY() + y * ch / h) * p.getWidth();
			for (int x = 0; x < w; x++) {
				int i = (row + p.getStartX() + x * cw / w) * 3;
				out[y * w + x] = 0xFF000000 | (d[i] + 128) << 16 | (d[i + 1] + 128) << 8 | (d[i + 2] + 128);
			}
		}
		return out;
	}
}
