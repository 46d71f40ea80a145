/*
 * Runs under Robolectric with plain Activity hosts: one test hands Progress a screen that has
 * already finished, the other copies an asset into the app's private files folder and writes
 * streams through FileUtil.saveFile, once to a file and once to a path that is a folder.
 */
package com.brivezo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens' progress dialog and the file helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/** A query's answer that comes after its screen finished shows no dialog there. */
	@Test
	public void progressWithAMessageSkipsAFinishingScreen() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Finishing first is the case of an answer arriving after the screen has gone; either no
		// dialog or one never shown passes.
		screen.finish();
		Dialog dialog = Progress.showProgress(screen, "加载中…");
		assertTrue(dialog == null || !dialog.isShowing());
	}

	@Test
	public void filesAreCopiedPrivatelyAndAFailedWriteGivesNull() throws Exception {
		Context context = Robolectric.buildActivity(Activity.class).setup().get();
		// The copy lands in getFilesDir(), the private folder, under the given name, and true
		// means it was written.
		assertTrue(FileUtil.copyFileFromAssets2Data(context, "images/android-logo-mask.png", "logo.png"));
		File copy = new File(context.getFilesDir(), "logo.png");
		assertTrue(copy.length() > 0);

		String target = new File(context.getFilesDir(), "copy.txt").getPath();
		// On success saveFile returns the path it wrote; two bytes in give a two-byte file.
		assertEquals(target, FileUtil.saveFile(target, new ByteArrayInputStream(new byte[] { 1, 2 })));
		assertEquals(2, new File(target).length());
		// A folder can't be written as a file.
		assertNull(FileUtil.saveFile(context.getFilesDir().getPath(), new ByteArrayInputStream(new byte[] { 1 })));
	}
}
