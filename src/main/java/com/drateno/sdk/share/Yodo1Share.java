/*
 * Builds and fires an ACTION_SEND intent aimed at one explicit component. Builder collects the
 * target, MIME type, and optional file Uri, text and subject. build wraps the builder, and
 * shareBySystem turns its current fields into the intent and starts it from the builder's
 * activity.
 */
package com.drateno.sdk.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

/**
 * A system share (ACTION_SEND) aimed at one activity of another app, made with {@link Builder}.
 */
public class Yodo1Share {

	/**
	 * The builder is kept rather than copied, so setter calls after build still change what a
	 * later shareBySystem sends.
	 */
	private final Builder builder;

	private Yodo1Share(Builder builder) {
		this.builder = builder;
	}

	/** Starts the share at the chosen component, granting it read access to the shared file's Uri. */
	public void shareBySystem() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// An explicit component bypasses the chooser. If that app or class is not installed,
		// startActivity throws ActivityNotFoundException.
		intent.setComponent(new ComponentName(builder.packageName, builder.className));
		intent.setType(builder.contentType);
		if (builder.shareFileUri != null) {
			intent.putExtra(Intent.EXTRA_STREAM, builder.shareFileUri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		// Each null field is skipped, so an unset text or title adds no extra to the intent.
		if (builder.textContent != null) {
			intent.putExtra(Intent.EXTRA_TEXT, builder.textContent);
		}
		if (builder.title != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, builder.title);
		}
		builder.activity.startActivity(intent);
	}

	public static class Builder {
		private final Activity activity;
		private String contentType;
		private Uri shareFileUri;
		private String packageName;
		private String className;
		private String title;
		private String textContent;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setContentType(String contentType) {
			this.contentType = contentType;
			return this;
		}

		public Builder setShareFileUri(Uri shareFileUri) {
			this.shareFileUri = shareFileUri;
			return this;
		}

		public Builder setShareToComponent(String packageName, String className) {
			this.packageName = packageName;
			this.className = className;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTextContent(String textContent) {
			this.textContent = textContent;
			return this;
		}

		public Yodo1Share build() {
			return new Yodo1Share(this);
		}
	}
}
