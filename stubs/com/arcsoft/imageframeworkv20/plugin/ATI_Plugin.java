/*
 * Stand-in for the image framework's plug-in host com.arcsoft.imageframeworkv20.plugin.ATI_Plugin
 * and the native picture-movie plug-in it loads (outside code that can't be had). One plug-in,
 * written here in Java, takes the PicMovieSpec requests: it decodes the clip with jcodec into
 * frame files (PNG) in the temp folder, works out the frame range and the automatic mask from the
 * frames, composes frames through a mask over the reference frame and writes the GIF with
 * javax.imageio. Its notifications go through the callback given to setAppCbNotify synchronously,
 * on the caller's thread, inside setParams. Bitmaps are filled with setPixels.
 */
package com.arcsoft.imageframeworkv20.plugin;

import android.graphics.Bitmap;

import com.arcsoft.MediaPlayer.VideoThumbnailUtils;
import com.arcsoft.picmovie.jni.PicMovieSpec;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;

public class ATI_Plugin {
	private static final int MSG_PROGRESS = 75265, MSG_AUTO_MASK = 75266, MSG_FRAME_RANGE = 75270;
	private static final int ERR_STATE = 1, ERR_PARAM = 2, ERR_IO = 3, ERR_REQUEST = 4;
	private static final byte MOVES = (byte) 0xFF;
	/** Side of the square blocks the automatic mask is worked out on, and the mean difference
	 *  (R+G+B, 0..765) per pixel between a frame and the first one that marks a block as moving. */
	private static final int BLOCK = 4, MOVE_THRESHOLD = 60;

	private static ATI_NotifyCallback sNotify;
	private static long sLoadTime;
	private static int sId = -1;
	private static boolean sEnabled, sInited;
	private static File sTempFolder;
	private static String sSensorPath;
	/** Decoded frames 1..sCount, sW x sH, kept as files; range sStart..sEnd; the
	 *  reference frame's pixels in sRefPixels. */
	private static int sW, sH, sCount, sStart, sEnd;
	private static int[] sRefPixels, sLastPixels;
	private static int sLastIndex;
	private static byte[] sMask;
	/** The last automatic mask worked out, of frames sAutoStart..sAutoEnd (none before decoding). */
	private static byte[] sAutoMask;
	private static int sAutoStart, sAutoEnd;

	public static void setAppCbNotify(ATI_NotifyCallback cb) {
		sNotify = cb;
	}

	/** The native host finds plug-in libraries through the package; the Java plug-in needs none. */
	public static void setAppPackageName(String name) {
	}

	public static int loadPluginByFullPath(int id, String path) {
		return load(id);
	}

	public static int loadPlugin(int id, String name) {
		return load(id);
	}

	private static synchronized int load(int id) {
		if (sId != -1 && sId != id) {
			return ERR_STATE;
		}
		sId = id;
		sLoadTime = System.currentTimeMillis();
		return 0;
	}

	public static synchronized int enablePlugin(int id, int enable) {
		if (id != sId) {
			return ERR_STATE;
		}
		sEnabled = enable != 0;
		return 0;
	}

	public static synchronized int initPlugin(int id, int w, int h, int flags, Object data) {
		if (id != sId) {
			return ERR_STATE;
		}
		sInited = true;
		return 0;
	}

	public static synchronized int unInitPlugin(int id) {
		if (id != sId) {
			return ERR_STATE;
		}
		sInited = false;
		sCount = 0;
		sRefPixels = sLastPixels = null;
		sMask = sAutoMask = null;
		return 0;
	}

	public static synchronized int unLoadPlugin(int id) {
		if (id != sId) {
			return ERR_STATE;
		}
		sId = -1;
		return 0;
	}

	/** Runs one request of the loaded, enabled and initialised plug-in; 0 on success. */
	public static synchronized int setParams(int id, int request, Object spec) {
		if (id != sId || !sEnabled || !sInited || !(spec instanceof PicMovieSpec)) {
			return ERR_STATE;
		}
		PicMovieSpec s = (PicMovieSpec) spec;
		try {
			switch (request) {
			case 1: // SetTempFloderForAlgorithm
				sTempFolder = new File(s.mFilePath);
				return sTempFolder.isDirectory() || sTempFolder.mkdirs() ? 0 : ERR_IO;
			case 5: // SetVideoPath
				return decode(s);
			case 13: // GetStartFrameIndexAndEndFrameIndex
				return frameRangeAndAutoMask();
			case 19: // SetStartAndEndFrameIndex: setFrameInfo keeps start, end, reference here
				return setRange(s.nStart, s.nEnd, s.mRef);
			case 11: // GetPreviewImgByMask
				if (s.mBitmap == null || !hasFrame(s.mIndex) || s.Mask == null || s.Mask.length != sW * sH) {
					return ERR_PARAM;
				}
				fill(s.mBitmap, compose(s.mIndex, s.Mask));
				return 0;
			case 2: // SendMask
				sMask = s.Mask == null ? null : s.Mask.clone();
				return 0;
			case 7: // GenerateGifFile
				return writeGif(s.mOutPutPath, s.mReverse, s.mDelayTime);
			case 18: // GetVideoFrameByIndex
				if (s.mBitmap == null || !hasFrame(s.mIndex)) {
					return ERR_PARAM;
				}
				fill(s.mBitmap, frame(s.mIndex));
				return 0;
			case 17: // setSensorPath: kept; the frames alone steer the work here
				sSensorPath = s.mSensorPath;
				return 0;
			default:
				return ERR_REQUEST;
			}
		} catch (Exception e) {
			return ERR_IO;
		}
	}

	private static void notify(int type, Object data, int userData) {
		if (sNotify != null) {
			sNotify.onCallback(type, (int) (System.currentTimeMillis() - sLoadTime), data, userData);
		}
	}

	/**
	 * Decodes every mSkipNum-th frame shown from mVideoStart to mVideoEnd ms (no end when it is
	 * not after the start), fitted into mMaxVideoWidth x mMaxVideoHeight the way the app fits it
	 * (downscaled only, aspect kept, even sides); the size goes into mCropWH. Progress in percent.
	 */
	private static int decode(PicMovieSpec s) throws Exception {
		sCount = sLastIndex = 0;
		sRefPixels = sLastPixels = null;
		sMask = sAutoMask = null;
		if (sTempFolder == null || s.mVideoPath == null) {
			return ERR_PARAM;
		}
		int skip = Math.max(1, s.mSkipNum), seen = 0, shown = 0;
		try (SeekableByteChannel ch = NIOUtils.readableChannel(new File(s.mVideoPath))) {
			FrameGrab grab = FrameGrab.createFrameGrab(ch);
			int total = Math.max(1, grab.getVideoTrack().getMeta().getTotalFrames());
			for (PictureWithMetadata f; (f = grab.getNativeFrameWithMetadata()) != null; ) {
				double ms = f.getTimestamp() * 1000;
				if (s.mVideoEnd > s.mVideoStart && ms > s.mVideoEnd) {
					break;
				}
				if (ms >= s.mVideoStart && seen++ % skip == 0) {
					if (sCount == 0) {
						fitSize(f.getPicture().getCroppedWidth(), f.getPicture().getCroppedHeight(),
								s.mMaxVideoWidth, s.mMaxVideoHeight);
					}
					int[] px = VideoThumbnailUtils.toArgb(f.getPicture(), sW, sH);
					BufferedImage img = new BufferedImage(sW, sH, BufferedImage.TYPE_INT_RGB);
					img.setRGB(0, 0, sW, sH, px, 0, sW);
					if (!ImageIO.write(img, "png", frameFile(++sCount))) {
						throw new IOException("no PNG writer");
					}
				}
				notify(MSG_PROGRESS, null, Math.min(100, ++shown * 100 / total));
			}
		}
		if (sCount == 0) {
			return ERR_IO;
		}
		if (s.mCropWH != null && s.mCropWH.length >= 2) {
			s.mCropWH[0] = sW;
			s.mCropWH[1] = sH;
		}
		// The opened clip's automatic mask is reported once, by request 13.
		sStart = 1;
		sEnd = sCount;
		sRefPixels = frame(1);
		return 0;
	}

	private static void fitSize(int w, int h, int maxW, int maxH) {
		if (maxW > 0 && maxH > 0) {
			float scaleW = (float) w / maxW, scaleH = (float) h / maxH;
			if (scaleW > 1f || scaleH > 1f) {
				if (scaleW > scaleH) {
					h = (int) (h / scaleW);
					w = maxW;
				} else {
					w = (int) (w / scaleH);
					h = maxH;
				}
			}
		}
		sW = Math.max(2, w / 2 * 2);
		sH = Math.max(2, h / 2 * 2);
	}

	/** Reports the decoded frames 1..count, then their automatic mask. */
	private static int frameRangeAndAutoMask() throws IOException {
		if (sCount == 0) {
			return ERR_STATE;
		}
		notify(MSG_FRAME_RANGE, new int[] {1, sCount}, 0);
		autoMask(1, sCount);
		return 0;
	}

	/**
	 * Reports the automatic mask of frames start..end: 0xFF on every BLOCK x BLOCK block that
	 * differs from frame start by more than MOVE_THRESHOLD on average in any frame of the range.
	 */
	private static void autoMask(int start, int end) throws IOException {
		if (sAutoMask == null || start != sAutoStart || end != sAutoEnd) {
			sAutoMask = workOutAutoMask(start, end);
			sAutoStart = start;
			sAutoEnd = end;
		}
		notify(MSG_AUTO_MASK, sAutoMask.clone(), 0);
	}

	private static byte[] workOutAutoMask(int start, int end) throws IOException {
		int bw = (sW + BLOCK - 1) / BLOCK, bh = (sH + BLOCK - 1) / BLOCK;
		int[] first = frame(start);
		boolean[] moving = new boolean[bw * bh];
		for (int i = start + 1; i <= end; i++) {
			int[] px = frame(i);
			long[] diff = new long[bw * bh];
			for (int j = 0; j < px.length; j++) {
				int a = px[j], b = first[j];
				diff[j / sW / BLOCK * bw + j % sW / BLOCK] += Math.abs((a >> 16 & 0xFF) - (b >> 16 & 0xFF))
						+ Math.abs((a >> 8 & 0xFF) - (b >> 8 & 0xFF)) + Math.abs((a & 0xFF) - (b & 0xFF));
			}
			for (int k = 0; k < diff.length; k++) {
				moving[k] |= diff[k] > MOVE_THRESHOLD * BLOCK * BLOCK;
			}
		}
		byte[] mask = new byte[sW * sH];
		for (int j = 0; j < mask.length; j++) {
			if (moving[j / sW / BLOCK * bw + j % sW / BLOCK]) {
				mask[j] = MOVES;
			}
		}
		return mask;
	}

	/** Every range handed in (a trim, the same range included) gets its own automatic mask. */
	private static int setRange(int start, int end, int ref) throws IOException {
		if (!hasFrame(start) || !hasFrame(end) || start > end || !hasFrame(ref)) {
			return ERR_PARAM;
		}
		autoMask(start, end);
		sStart = start;
		sEnd = end;
		sRefPixels = frame(ref);
		return 0;
	}

	private static boolean hasFrame(int index) {
		return index >= 1 && index <= sCount;
	}

	private static File frameFile(int index) {
		return new File(sTempFolder, "frame" + index + ".png");
	}

	/** Frame index's pixels, read back from its file (the last one read is kept). */
	private static int[] frame(int index) throws IOException {
		if (index != sLastIndex) {
			BufferedImage img = ImageIO.read(frameFile(index));
			if (img == null) {
				throw new IOException("frame " + index + " unreadable");
			}
			sLastPixels = img.getRGB(0, 0, sW, sH, null, 0, sW);
			sLastIndex = index;
		}
		return sLastPixels;
	}

	/** Frame index where mask is 0xFF, the reference frame elsewhere (everywhere without a mask). */
	private static int[] compose(int index, byte[] mask) throws IOException {
		int[] out = sRefPixels.clone();
		if (mask != null && mask.length == out.length) {
			int[] px = frame(index);
			for (int j = 0; j < out.length; j++) {
				if (mask[j] == MOVES) {
					out[j] = px[j];
				}
			}
		}
		return out;
	}

	/** Puts sW x sH pixels into the bitmap, nearest-sampled to its size. */
	private static void fill(Bitmap bmp, int[] px) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				out[y * w + x] = px[y * sH / h * sW + x * sW / w];
			}
		}
		bmp.setPixels(out, 0, w, 0, 0, w, h);
	}

	/**
	 * Writes the range composed through the sent mask as a looping GIF, delayMs a frame: order 0
	 * runs start to end, 2 end to start, 1 start to end and back (ends not repeated). All frames
	 * share one palette and each colour keeps one index, so the still area is the same in every frame.
	 */
	private static int writeGif(String path, int order, int delayMs) throws IOException {
		if (path == null || sRefPixels == null) {
			return ERR_PARAM;
		}
		List<Integer> frames = new ArrayList<Integer>();
		for (int i = sStart; i <= sEnd; i++) {
			frames.add(i);
		}
		if (order == 2) {
			Collections.reverse(frames);
		} else if (order == 1) {
			for (int i = sEnd - 1; i > sStart; i--) {
				frames.add(i);
			}
		}
		Map<Integer, Integer> index = new HashMap<Integer, Integer>();
		IndexColorModel palette = palette(index);
		File out = new File(path);
		out.delete();
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		try (ImageOutputStream os = new FileImageOutputStream(out)) {
			writer.setOutput(os);
			writer.prepareWriteSequence(null);
			for (int k = 0; k < frames.size(); k++) {
				BufferedImage img = new BufferedImage(sW, sH, BufferedImage.TYPE_BYTE_INDEXED, palette);
				int[] px = compose(frames.get(k), sMask);
				for (int j = 0; j < px.length; j++) {
					px[j] = index.get(px[j] & 0xFFFFFF);
				}
				img.getRaster().setSamples(0, 0, sW, sH, 0, px);
				IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), null);
				String format = meta.getNativeMetadataFormatName();
				IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
				IIOMetadataNode gce = child(root, "GraphicControlExtension");
				gce.setAttribute("disposalMethod", "none");
				gce.setAttribute("userInputFlag", "FALSE");
				gce.setAttribute("transparentColorFlag", "FALSE");
				gce.setAttribute("transparentColorIndex", "0");
				gce.setAttribute("delayTime", String.valueOf(Math.max(1, Math.round(delayMs / 10f))));
				if (k == 0) {
					IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
					loop.setAttribute("applicationID", "NETSCAPE");
					loop.setAttribute("authenticationCode", "2.0");
					loop.setUserObject(new byte[] {1, 0, 0}); // loop forever
					child(root, "ApplicationExtensions").appendChild(loop);
				}
				meta.setFromTree(format, root);
				writer.writeToSequence(new IIOImage(img, null, meta), null);
				notify(MSG_PROGRESS, null, (k + 1) * 100 / frames.size());
			}
			writer.endWriteSequence();
		} catch (IOException | RuntimeException e) {
			out.delete();
			throw e;
		} finally {
			writer.dispose();
		}
		return 0;
	}

	/**
	 * The GIF's one palette: the colours of the range composed through the sent mask (the reference
	 * frame, and each frame where the mask lets it through), median-cut into at most 256 boxes, each
	 * box's colours averaged by how often they occur. index gets each colour's box.
	 */
	private static IndexColorModel palette(Map<Integer, Integer> index) throws IOException {
		Map<Integer, int[]> counts = new HashMap<Integer, int[]>();
		count(counts, sRefPixels, null);
		for (int i = sStart; sMask != null && i <= sEnd; i++) {
			count(counts, frame(i), sMask);
		}
		int n = counts.size();
		int[] rgb = new int[n], weight = new int[n];
		int k = 0;
		for (Map.Entry<Integer, int[]> e : counts.entrySet()) {
			rgb[k] = e.getKey();
			weight[k++] = e.getValue()[0];
		}
		// Each box is {from, to, widest channel's range, that channel's shift}; the widest box splits first.
		List<int[]> boxes = new ArrayList<int[]>();
		boxes.add(box(rgb, 0, n));
		while (boxes.size() < 256) {
			int[] widest = null;
			for (int[] b : boxes) {
				if (b[1] - b[0] > 1 && (widest == null || b[2] > widest[2])) {
					widest = b;
				}
			}
			if (widest == null) {
				break;
			}
			int from = widest[0], to = widest[1];
			sortByChannel(rgb, weight, from, to, widest[3]);
			long total = 0, half = 0;
			for (int i = from; i < to; i++) {
				total += weight[i];
			}
			int cut = from + 1;
			while (cut < to - 1 && (half += weight[cut - 1]) * 2 < total) {
				cut++;
			}
			boxes.set(boxes.indexOf(widest), box(rgb, from, cut));
			boxes.add(box(rgb, cut, to));
		}
		byte[] r = new byte[256], g = new byte[256], b = new byte[256];
		for (int j = 0; j < boxes.size(); j++) {
			long sum = 0, sr = 0, sg = 0, sb = 0;
			for (int i = boxes.get(j)[0]; i < boxes.get(j)[1]; i++) {
				sum += weight[i];
				sr += (long) (rgb[i] >> 16 & 0xFF) * weight[i];
				sg += (long) (rgb[i] >> 8 & 0xFF) * weight[i];
				sb += (long) (rgb[i] & 0xFF) * weight[i];
				index.put(rgb[i], j);
			}
			r[j] = (byte) Math.round((double) sr / sum);
			g[j] = (byte) Math.round((double) sg / sum);
			b[j] = (byte) Math.round((double) sb / sum);
		}
		return new IndexColorModel(8, 256, r, g, b);
	}

	/** Counts the colours of px, only where mask is 0xFF when there is a mask. */
	private static void count(Map<Integer, int[]> counts, int[] px, byte[] mask) {
		for (int j = 0; j < px.length; j++) {
			if (mask == null || mask[j] == MOVES) {
				int[] c = counts.get(px[j] & 0xFFFFFF);
				if (c == null) {
					counts.put(px[j] & 0xFFFFFF, new int[] {1});
				} else {
					c[0]++;
				}
			}
		}
	}

	private static int[] box(int[] rgb, int from, int to) {
		int[] box = {from, to, -1, 0};
		for (int shift = 0; shift <= 16; shift += 8) {
			int min = 255, max = 0;
			for (int i = from; i < to; i++) {
				min = Math.min(min, rgb[i] >> shift & 0xFF);
				max = Math.max(max, rgb[i] >> shift & 0xFF);
			}
			if (max - min > box[2]) {
				box[2] = max - min;
				box[3] = shift;
			}
		}
		return box;
	}

	private static void sortByChannel(int[] rgb, int[] weight, int from, int to, int shift) {
		long[] keys = new long[to - from];
		for (int i = from; i < to; i++) {
			keys[i - from] = (long) (rgb[i] >> shift & 0xFF) << 32 | i;
		}
		Arrays.sort(keys);
		int[] r = new int[keys.length], w = new int[keys.length];
		for (int k = 0; k < keys.length; k++) {
			r[k] = rgb[(int) keys[k]];
			w[k] = weight[(int) keys[k]];
		}
		System.arraycopy(r, 0, rgb, from, r.length);
		System.arraycopy(w, 0, weight, from, w.length);
	}

	private static IIOMetadataNode child(IIOMetadataNode parent, String name) {
		for (int i = 0; i < parent.getLength(); i++) {
			if (parent.item(i).getNodeName().equals(name)) {
				return (IIOMetadataNode) parent.item(i);
			}
		}
		IIOMetadataNode node = new IIOMetadataNode(name);
		parent.appendChild(node);
		return node;
	}
}
