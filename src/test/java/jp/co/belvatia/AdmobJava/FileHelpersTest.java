/*
 * Robolectric tests for AdmobController's static file helpers. They cover saving four bytes to
 * fixed app paths and copying assets or byte arrays into a wall_mushroom folder on external
 * storage. They also cover the path helpers that answer with integer status codes. An activity is
 * set up before each test, and its assets are read back to compare with the copies. Tests that
 * write outside the temporary folder record, through firstMissing, the outermost folder they will
 * create, and remove only that afterwards.
 */
package jp.co.belvatia.AdmobJava;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileHelpersTest {
	/**
	 * The bytes FileSave and FileSave2 are both expected to write into files/t.bin.
	 */
	private static final byte[] SAVED = {0, 1, 2, 3};

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private AdmobController activity;
	private File wallFolder;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(AdmobController.class).setup().get();
		// FileCopy and FileCopyToByte are expected to put their files in this folder.
		wallFolder = new File(Environment.getExternalStorageDirectory(), "wall_mushroom");
	}

	/** The outermost folder on the way to dir that is missing now, so that a test removes only what it made. */
	private static File firstMissing(File dir) {
		File missing = null;
		// The walk goes up while folders are absent. For /a/b/c where only /a exists, it returns
		// /a/b, and it gives null when dir already exists.
		for (File f = dir; f != null && !f.exists(); f = f.getParentFile()) {
			missing = f;
		}
		return missing;
	}

	private static void remove(File f) {
		// listFiles gives null for a plain file, which ends the recursion. Children go first
		// because File.delete fails on a folder that is not empty.
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				remove(child);
			}
		}
		f.delete();
	}

	@Test
	public void fileSaveNeedsDataFolderAndWritesFourCharacters() throws IOException {
		File data = new File("/data/data/jp.co.belvatia.funghiGardeningKit/");
		File made = firstMissing(data);
		// The missing folder gives the first assertFalse its meaning, and it ensures made is not
		// null for the cleanup.
		assertTrue("the app's data folder must be missing before the test", made != null);
		try {
			assertFalse(AdmobController.FileSave());
			// FileSave fails without the data folder, yet succeeds once it exists. So it creates
			// files/ inside that folder but not the folder itself.
			assertTrue(data.mkdirs());
			assertTrue(AdmobController.FileSave());
			assertArrayEquals(SAVED, Files.readAllBytes(new File(data, "files/t.bin").toPath()));
		} finally {
			remove(made);
		}
	}

	@Test
	public void fileSave2MakesSdcardFolders() throws IOException {
		File sd = new File("/mnt/sdcard/Android/data/jp.co.belvatia.funghiGardeningKit/");
		File made = firstMissing(sd);
		try {
			// FileSave2 succeeds even when the sdcard folders are absent, so it makes them itself.
			// made is null when they existed already, which is why the cleanup checks it.
			assertTrue(AdmobController.FileSave2());
			assertArrayEquals(SAVED, Files.readAllBytes(new File(sd, "files/t.bin").toPath()));
		} finally {
			if (made != null) {
				remove(made);
			}
		}
	}

	@Test
	public void fileCopyCopiesAssetAndAnnouncesIt() throws IOException {
		assertTrue(AdmobController.FileCopy("wall_mushroom_1.png"));
		File copy = new File(wallFolder, "wall_mushroom_1.png");
		byte[] asset;
		try (InputStream in = activity.getAssets().open("wall_mushroom_1.png")) {
			asset = in.readAllBytes();
		}
		assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The scan request is taken as the last broadcast sent, and it must carry the file URI of
		// the copy.
		Intent scan = sent.get(sent.size() - 1);
		assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
		assertEquals(Uri.fromFile(copy), scan.getData());
		// An asset that does not exist makes FileCopy answer false.
		assertFalse(AdmobController.FileCopy("missing.png"));
	}

	@Test
	public void fileCopyToByteReplacesWholeFile() throws IOException {
		assertTrue(AdmobController.FileCopyToByte(new byte[] {1, 2, 3, 4}, "saved.png"));
		// Writing one byte over a four-byte file must leave only {9}, so the file is truncated and
		// not written over in place.
		assertTrue(AdmobController.FileCopyToByte(new byte[] {9}, "saved.png"));
		assertArrayEquals(new byte[] {9}, Files.readAllBytes(new File(wallFolder, "saved.png").toPath()));
	}

	@Test
	public void fileHelpersGiveTheirCodes() throws IOException {
		File file = temp.newFile("a.txt");
		Files.write(file.toPath(), new byte[] {5, 6, 7});
		String path = file.getPath();
		String moved = new File(temp.getRoot(), "b.txt").getPath();
		String dir = new File(temp.getRoot(), "d/e").getPath();

		// The expected codes are: FileLength gives the byte count, or -2 for a missing path.
		// OpenRead gives 1 and then 2 for the same path, and -1 for a missing one. Rename and
		// Delete give 0, then -2 once the source is gone. MakeDir gives 0 for nested new folders
		// and -3 when they exist.
		assertEquals(3, AdmobController.FileLength(path));
		assertEquals(1, AdmobController.OpenRead(path));
		assertEquals(2, AdmobController.OpenRead(path));
		assertEquals(-1, AdmobController.OpenRead(moved));
		assertEquals(0, AdmobController.Rename(path, moved));
		assertEquals(-2, AdmobController.Rename(path, moved));
		assertEquals(-2, AdmobController.FileLength(path));
		assertEquals(0, AdmobController.Delete(moved));
		assertEquals(-2, AdmobController.Delete(moved));
		assertEquals(0, AdmobController.MakeDir(dir));
		assertEquals(-3, AdmobController.MakeDir(dir));
	}
}
