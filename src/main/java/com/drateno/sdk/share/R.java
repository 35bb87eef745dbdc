package com.drateno.sdk.share;

public final class R {

	private R() {}

	public static final class drawable {
		public static final int drateno_sdk_share_icon_facebook=2130837700;
		public static final int drateno_sdk_share_icon_instagram=2130837701;
		public static final int drateno_sdk_share_icon_qq=2130837702;
		public static final int drateno_sdk_share_icon_qzon=2130837703;
		public static final int drateno_sdk_share_icon_sinaweibo=2130837704;
		public static final int drateno_sdk_share_icon_twitter=2130837705;
		public static final int drateno_sdk_share_icon_wechat=2130837706;
		public static final int drateno_sdk_share_icon_wechatmoments=2130837707;

		private drawable() {}
	}
	
	public static final class string {
		public static final int alert_fb=2131165287;
		public static final int alert_uninstalled=2131165288;
		public static final int app_name=2131165411;
		public static final int drateno_sharefailure=2131165289;

		private string() {}
	}
	
	public static final class xml
	{
		public static final int drateno_provider_paths=2131034115;
		
		private xml(){}
	}
	

}
