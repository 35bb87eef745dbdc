/*
 * Launches the system share flow aimed at one specific third-party app, chosen by the
 * social-network type passed to shareTo, and reports the outcome through a single stored callback.
 * Each per-network method first checks that the target package is installed; if it is not, it
 * reports failure and shows a toast. Otherwise it calls share(), which builds an
 * explicit-component share with Yodo1Share. When an image path is given, the share carries an
 * image URI resolved by getImageContentUri; otherwise it carries plain text. Success is reported
 * as soon as the share is handed to the system.
 */
package com.drateno.sdk.share;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YFileUtils;
import com.drateno.share.ShareAdapterBase;
import com.drateno.share.callback.Yodo1ShareCallback;
import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.share.entry.ChannelShareInfo;

import java.io.File;
import java.util.List;

public class ShareAdapterAndroidSystem extends ShareAdapterBase {

	private boolean isShareUri = false;
	Uri uri;

	/**
	 * Asks PackageManager for the application's own package info and returns its package name; if
	 * the lookup throws NameNotFoundException, the result stays "unknown".
	 */
	public static String getPackageName(Context context) {
		String packname = "unknown";
		try {
			packname = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return packname;
	}

	/**
	 * Returns a URI for the image at imagePath, or null if none can be produced. It first tries a
	 * direct URI. If that throws or yields null, it looks the path up in the external image media
	 * store and, if the path is not found there, inserts it.
	 */
	public static Uri getImageContentUri(Context context, String imagePath) {
		File file = new File(imagePath);
		Uri uri = null;
		try {
			// On API 24 and above the URI comes from a file provider whose authority is the
			// package name plus ".fileprovider". Any exception is swallowed so the media-store
			// fallback below runs instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = YFileUtils.getUriForFile(context, SysUtils.getPackageName(context) + ".fileprovider", file);
			} else {
				uri = Uri.fromFile(file);
			}
		}catch (Exception e){
		}

		if (uri != null) {
			return uri;
		}

		// Fall back to looking up the image in the media store, or inserting it there
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ", new String[] { imagePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			// A new media-store row is inserted only when the file exists on disk; otherwise the
			// method falls through and returns null.
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, imagePath);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}

		return null;
	}

	/**
	 * Holds the callback from the most recent shareTo call, so a new share replaces the target for
	 * any later results.
	 */
	private Yodo1ShareCallback callback;

	@Override
	public String getShareCode() {
		return "AndroidSystem";
	}

	@Override
	public void shareTo(final Activity activity, final Yodo1SNSType snsType, final ChannelShareInfo shareInfo, final Yodo1ShareCallback callback) {
		// The callback is stored before dispatch so the per-network methods and share() report
		// through it. Types not listed in the switch do nothing and never invoke the callback.
		this.callback = callback;
		switch (snsType) {
		case Yodo1SNSTypeSinaWeibo:
			shareSinaWeibo(activity, shareInfo, snsType);
			break;
		case Yodo1SNSTypeTencentQQ:
			shareQQFriends(activity, shareInfo, snsType);
			break;
		case Yodo1SNSTypeWeixinContacts:
			shareWechatFriends(activity, shareInfo, snsType);
			break;
		case Yodo1SNSTypeWeixinMoments:
			shareWechatMoments(activity, shareInfo, snsType);
			break;

		case Yodo1SNSTypeFacebook:
			shareToFacebook(activity, shareInfo, snsType);
			break;
		case Yodo1SNSTypeTwitter:
			shareToTwitter(activity, shareInfo, snsType);
			break;
		case Yodo1SNSTypeInstagram:
			shareToInstagram(activity, shareInfo, snsType);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the outcome onto the callback: result code 1 with an empty message on success, and code
	 * 2 with errorMsg on failure. Nothing happens when no callback was set.
	 */
	private void callback(boolean isSuccess, Yodo1SNSType snsType, String errorMsg) {
		if (callback != null) {
			if (isSuccess) {
				callback.onResult(1, "", snsType);
			} else {
				callback.onResult(2, errorMsg, snsType);
			}
		}
	}

	public void shareSinaWeibo(Activity activity, ChannelShareInfo shareInfo, Yodo1SNSType snsType) {
		// Each per-network method follows the same pattern: when the package is missing, it
		// reports failure with the localized "alert_uninstalled" text, shows a short toast and
		// returns without sharing.
		if (!isAvilible(activity, "com.sina.weibo")) {
			callback(false, snsType, getvalueString(activity, "alert_uninstalled"));
			Toast.makeText(activity, getvalueString(activity, "alert_uninstalled"), Toast.LENGTH_SHORT).show();
			return;
		}

		isShareUri = true;
		share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.sina.weibo",
				"com.sina.weibo.composerinde.ComposerDispatchActivity", snsType);
	}

	public void shareQQFriends(Activity activity, ChannelShareInfo shareInfo, Yodo1SNSType snsType) {
		if (!isAvilible(activity, "com.tencent.mobileqq")) {
			callback(false, snsType, getvalueString(activity, "alert_uninstalled"));
			Toast.makeText(activity, getvalueString(activity, "alert_uninstalled"), Toast.LENGTH_SHORT).show();
			return;
		}
		isShareUri = true;
		share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.tencent.mobileqq",
				"com.tencent.mobileqq.activity.JumpActivity", snsType);
	}

	public void shareWechatFriends(Activity activity, ChannelShareInfo shareInfo, Yodo1SNSType snsType) {
		if (!isAvilible(activity, "com.tencent.mm")) {
			callback(false, snsType, getvalueString(activity, "alert_uninstalled"));
			Toast.makeText(activity, getvalueString(activity, "alert_uninstalled"), Toast.LENGTH_SHORT).show();
			return;
		}

		share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareImgUI", snsType);
	}

	public void shareWechatMoments(Activity activity, ChannelShareInfo shareInfo, Yodo1SNSType snsType) {
		if (!isAvilible(activity, "com.tencent.mm")) {
			callback(false, snsType, getvalueString(activity, "alert_uninstalled"));
			Toast.makeText(activity, getvalueString(activity, "alert_uninstalled"), Toast.LENGTH_SHORT).show();
			return;
		}

		share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI", snsType);
	}

	public void shareToFacebook(Activity activity, ChannelShareInfo shareInfo, Yodo1SNSType snsType) {
		if (!isAvilible(activity, "com.facebook.katana")) {
			callback(false, snsType, getvalueString(activity, "alert_uninstalled"));
			Toast.makeText(activity, getvalueString(activity, "alert_fb"), Toast.LENGTH_SHORT).show();
			return;
		}

		share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.facebook.katana",
				"com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias", snsType);
	}

	public void shareToInstagram(Activity activity, ChannelShareInfo shareInfo, Yodo1SNSType snsType) {
		if (!isAvilible(activity, "com.instagram.android")) {
			callback(false, snsType, getvalueString(activity, "alert_uninstalled"));
			Toast.makeText(activity, getvalueString(activity, "alert_uninstalled"), Toast.LENGTH_SHORT).show();
			return;
		}

		share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.instagram.android",
				"com.instagram.share.handleractivity.ShareHandlerActivity", snsType);
	}

	public void shareToTwitter(Activity activity, ChannelShareInfo shareInfo, Yodo1SNSType snsType) {
		if (!isAvilible(activity, "com.twitter.android")) {
			callback(false, snsType, getvalueString(activity, "alert_uninstalled"));
			Toast.makeText(activity, getvalueString(activity, "alert_uninstalled"), Toast.LENGTH_SHORT).show();
			return;
		}

		share(activity, shareInfo.getImgPath(), shareInfo.getShareTitle(), shareInfo.getShareText(), "com.twitter.android",
				"com.twitter.composer.ComposerActivity", snsType);
	}

	/**
	 * Resolves a string resource by its name through RR.stringTo rather than by its numeric id.
	 */
	private String getvalueString(Activity context, String res) {
		return RR.stringTo(context, res);
	}

	/**
	 * Builds and launches the share aimed at packageName/className. The url parameter receives the
	 * share text, and subject becomes the title.
	 */
	private void share(Activity activity, String shareFilePath, String subject, String url, String packageName,
			String className, Yodo1SNSType snsType) {
		try {
			if (shareFilePath != null && !shareFilePath.equals("")) {

				// getImageContentUri may return null, and the builder receives that value
				// unchanged.
				Yodo1Share.Builder builder = new Yodo1Share.Builder(activity).setContentType("image/*")
						.setShareFileUri(getImageContentUri(activity, shareFilePath)).setShareToComponent(packageName, className)
						.setTitle(subject);

				Yodo1Share share = builder.build();
				share.shareBySystem();
				// Success means only that shareBySystem returned without throwing, not that the
				// user completed the share in the target app.
				callback(true, snsType, "");
			} else {
				Yodo1Share.Builder builder = new Yodo1Share.Builder(activity).setContentType("text/plain").setTextContent(url).setTitle(subject)
						.setShareToComponent(packageName, className);
				Yodo1Share share = builder.build();
				share.shareBySystem();
				callback(true, snsType, "");
			}
		} catch (Exception e) {
			callback(false, snsType, getvalueString(activity, "drateno_sharefailure"));
		} catch (Throwable e) {
			callback(false, snsType, getvalueString(activity, "drateno_sharefailure"));
		}
	}

	/**
	 * Scans every installed package and returns true on a case-insensitive match of the package
	 * name.
	 */
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

}
