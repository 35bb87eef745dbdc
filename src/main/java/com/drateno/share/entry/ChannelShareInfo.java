package com.drateno.share.entry;

/** What to share: an image file path (none for a text share), a title and a text. */
public class ChannelShareInfo {

	private String imgPath;
	private String shareTitle;
	private String shareText;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}
}
