/*
 * Checks how VersionManager.LoadLibsDir picks native libraries from a libs folder for a requested
 * mode, copies them into a load folder and returns the mode it settled on. One real shared library
 * is compiled once for the class, and libsDir writes a copy of it for each variant name with that
 * name appended as a tag. assertCopiedFrom reads the tag back from the end of a copied file, which
 * shows which variant landed under each plain name. The tests cover hardware, software, automatic
 * fallback, overwriting an earlier run's copies and a missing libs folder.
 */
package com.arcsoft.MediaPlayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.arcsoft.MediaPlayer.VersionManager.E_FMX_MODETYPE;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device here reports SDK 35, so hardware mode picks the _4.1mediacodec pair. */
@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {
    /**
     * A class rule, because the compiled library sits in a static field built once, and every
     * test's folders come from the same root.
     */
    @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
    private static byte[] library;

    /** A real loadable shared library, built with the machine's gcc. */
    @BeforeClass
    public static void buildLibrary() throws Exception {
        File src = tmp.newFile("empty.c");
        // One global variable gives gcc something to compile; the library needs no functions, only
        // to be a real shared object.
        Files.write(src.toPath(), "int picmovie_test_marker;\n".getBytes(StandardCharsets.US_ASCII));
        File so = new File(tmp.getRoot(), "empty.so");
        Process gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-o", so.getPath(), src.getPath())
                .inheritIO().start();
        // A nonzero exit fails the whole class, so gcc must be on the path of the machine running
        // the tests.
        assertEquals(0, gcc.waitFor());
        library = Files.readAllBytes(so.toPath());
    }

    /** Each variant is the library with its own name appended, so a copy tells where it came from. */
    private static String libsDir(String... names) throws Exception {
        File dir = tmp.newFolder();
        for (String name : names) {
            byte[] tag = name.getBytes(StandardCharsets.US_ASCII);
            // copyOf grows the array by the tag's length with zeros, and arraycopy fills that
            // tail; a library of N bytes named "jni" becomes N + 3 bytes ending in those three
            // letters.
            byte[] data = java.util.Arrays.copyOf(library, library.length + tag.length);
            System.arraycopy(tag, 0, data, library.length, tag.length);
            Files.write(new File(dir, "libmv3_" + name + ".so").toPath(), data);
        }
        // The trailing slash matches the folder form that every LoadLibsDir call here passes.
        return dir.getPath() + "/";
    }

    private static void assertCopiedFrom(String loadDir, String plain, String variant) throws Exception {
        byte[] data = Files.readAllBytes(new File(loadDir, "libmv3_" + plain + ".so").toPath());
        // Whatever follows the library's own bytes is the tag; jni_4.0 copied as libmv3_jni.so
        // leaves the seven bytes of "jni_4.0".
        byte[] tag = new byte[data.length - library.length];
        System.arraycopy(data, library.length, tag, 0, tag.length);
        assertArrayEquals(variant.getBytes(StandardCharsets.US_ASCII), tag);
    }

    /**
     * Every variant name in one folder: two jni builds, the media-codec and software pairs, shared
     * libraries and several decoders.
     */
    private static final String[] ALL = {"jni_4.0", "jni", "mpplat_4.1mediacodec", "playerbase_4.1mediacodec",
        "mpplat_2.3sw", "playerbase_sw", "platform", "common", "h264dec_neon", "h264dec_arm11",
        "h264dec_arm9e", "vp6dec_arm11", "mp3dec"};

    @Test
    public void hardwareModeCopiesTheMediaCodecPairAndLoads() throws Exception {
        String load = tmp.newFolder().getPath() + "/";
        assertEquals(E_FMX_MODETYPE.FMX_MODE_CHOOSE_HW,
                VersionManager.LoadLibsDir(libsDir(ALL), load, E_FMX_MODETYPE.FMX_MODE_CHOOSE_HW));
        assertCopiedFrom(load, "jni", "jni_4.0");
        assertCopiedFrom(load, "mpplat", "mpplat_4.1mediacodec");
        assertCopiedFrom(load, "playerbase", "playerbase_4.1mediacodec");
        assertCopiedFrom(load, "platform", "platform");
        assertCopiedFrom(load, "mp3dec", "mp3dec");
        // Only the plain decoder name must exist, and the arm9e variant must not also appear under
        // its own name.
        assertTrue(new File(load, "libmv3_h264dec.so").exists());
        assertFalse(new File(load, "libmv3_h264dec_arm9e.so").exists());
    }

    @Test
    public void softwareModeAndMissingHardwareLibsFallBackToSoftware() throws Exception {
        String load = tmp.newFolder().getPath() + "/";
        assertEquals(E_FMX_MODETYPE.FMX_MODE_CHOOSE_SW,
                VersionManager.LoadLibsDir(libsDir(ALL), load, E_FMX_MODETYPE.FMX_MODE_CHOOSE_SW));
        assertCopiedFrom(load, "mpplat", "mpplat_2.3sw");
        assertCopiedFrom(load, "playerbase", "playerbase_sw");

        // This folder has no 4.1mediacodec pair, so automatic mode has to settle on software.
        String noHw = libsDir("jni_4.0", "mpplat_2.3sw", "playerbase_sw", "platform", "common");
        String load2 = tmp.newFolder().getPath() + "/";
        assertEquals(E_FMX_MODETYPE.FMX_MODE_CHOOSE_SW,
                VersionManager.LoadLibsDir(noHw, load2, E_FMX_MODETYPE.FMX_MODE_CHOOSE_AUTO));
        assertCopiedFrom(load2, "mpplat", "mpplat_2.3sw");
    }

    @Test
    public void aLoadFolderFromAnEarlierSoftwareRunGetsTheHardwarePair() throws Exception {
        String libs = libsDir(ALL);
        String load = tmp.newFolder().getPath() + "/";
        // This first run leaves the software pair under the plain names, and the hardware run that
        // follows must replace them.
        VersionManager.LoadLibsDir(libs, load, E_FMX_MODETYPE.FMX_MODE_CHOOSE_SW);
        assertEquals(E_FMX_MODETYPE.FMX_MODE_CHOOSE_HW,
                VersionManager.LoadLibsDir(libs, load, E_FMX_MODETYPE.FMX_MODE_CHOOSE_HW));
        assertCopiedFrom(load, "mpplat", "mpplat_4.1mediacodec");
        assertCopiedFrom(load, "playerbase", "playerbase_4.1mediacodec");
    }

    @Test
    public void missingFolderIsUnknown() throws Exception {
        // The libs folder "none" is never created.
        assertEquals(E_FMX_MODETYPE.FMX_MODE_CHOOSE_UNKNOWN, VersionManager.LoadLibsDir(
                tmp.getRoot().getPath() + "/none/", tmp.newFolder().getPath() + "/", E_FMX_MODETYPE.FMX_MODE_CHOOSE_HW));
    }
}
