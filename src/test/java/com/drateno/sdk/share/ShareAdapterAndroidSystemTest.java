/*
 * Checks the Android system share adapter. For an installed target app it starts an ACTION_SEND
 * aimed at that app's share screen, with either an image as a file-provider content URI or the
 * text alone, and reports code 1 with an empty message. A missing app gives a toast and code 2
 * with the uninstalled text. A failed start gives code 2 with the share-failure text. install
 * registers a package with Robolectric's package manager, and share builds the share info and
 * records each callback as code|msg|snsType.
 */
package com.drateno.sdk.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.share.entry.ChannelShareInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareAdapterAndroidSystemTest {

	private Activity activity;
	/**
	 * JUnit creates a new instance for each test, so the adapter and the results list start fresh
	 * each time.
	 */
	private final ShareAdapterAndroidSystem adapter = new ShareAdapterAndroidSystem();
	private final List<String> results = new ArrayList<>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private void share(Yodo1SNSType type, String imgPath, String text) {
		ChannelShareInfo info = new ChannelShareInfo();
		info.setImgPath(imgPath);
		info.setShareTitle("My score");
		info.setShareText(text);
		adapter.shareTo(activity, type, info, (code, msg, snsType) -> results.add(code + "|" + msg + "|" + snsType));
	}

	@Test
	public void imageToWechatMomentsSendsReadableProviderUri() throws Exception {
		install("com.tencent.mm");
		// The space in the file name checks that it is percent-encoded as %20 in the URI.
		File image = new File(activity.getFilesDir(), "shots/score 1.png");
		image.getParentFile().mkdirs();
		byte[] bytes = { 7, 8, 9 };
		Files.write(image.toPath(), bytes);

		// Text is passed along, but because an image path is set the intent is checked as an image
		// share.
		share(Yodo1SNSType.Yodo1SNSTypeWeixinMoments, image.getPath(), "ignored");

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/*", sent.getType());
		assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), sent.getComponent());
		// The read grant lets the receiving app open the content URI.
		assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// A file under getFilesDir maps to the provider's files path, and reading the URI back
		// must return the bytes written above.
		assertEquals("content://com.drateno.sdk.fileprovider/files/shots/score%201.png", uri.toString());
		// Closed through its FileDescriptor: Robolectric's ParcelFileDescriptor.close needs java.io opened.
		ParcelFileDescriptor served = activity.getContentResolver().openFileDescriptor(uri, "r");
		try (InputStream in = new FileInputStream(served.getFileDescriptor())) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
		assertEquals(List.of("1||Yodo1SNSTypeWeixinMoments"), results);
	}

	@Test
	public void textWithoutImageGoesToTwitterComposer() {
		install("com.twitter.android");

		// With no image path, the intent carries only EXTRA_TEXT as plain text and no stream.
		share(Yodo1SNSType.Yodo1SNSTypeTwitter, null, "I scored 42");

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals("I scored 42", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity"), sent.getComponent());
		assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void missingAppReportsUninstalledAndToastsFacebookItsOwnText() {
		// No package is installed in this test, so both targets are missing.
		String uninstalled = activity.getString(R.string.alert_uninstalled);

		share(Yodo1SNSType.Yodo1SNSTypeInstagram, "/x.png", "t");
		assertEquals(uninstalled, ShadowToast.getTextOfLatestToast());
		share(Yodo1SNSType.Yodo1SNSTypeFacebook, "/x.png", "t");
		// Facebook's toast uses its own alert_fb text, while its callback still carries the
		// uninstalled text.
		assertEquals(activity.getString(R.string.alert_fb), ShadowToast.getTextOfLatestToast());

		assertEquals(List.of("2|" + uninstalled + "|Yodo1SNSTypeInstagram", "2|" + uninstalled + "|Yodo1SNSTypeFacebook"), results);
		// Nothing is started for a missing app.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void failureWhileSharingReportsShareFailure() {
		// Installed, but without the composer activity: starting it throws ActivityNotFoundException.
		install("com.twitter.android");
		// checkActivities makes starting an unregistered activity throw, and the adapter reports
		// that as a failure.
		shadowOf(activity.getApplication()).checkActivities(true);

		share(Yodo1SNSType.Yodo1SNSTypeTwitter, null, "I scored 42");

		assertEquals(List.of("2|" + activity.getString(R.string.drateno_sharefailure) + "|Yodo1SNSTypeTwitter"), results);
	}

	@Test
	public void textShareReportsSuccess() {
		install("com.twitter.android");

		// An empty image path still ends in a success result.
		share(Yodo1SNSType.Yodo1SNSTypeTwitter, "", "I scored 42");

		assertEquals(List.of("1||Yodo1SNSTypeTwitter"), results);
	}
}
