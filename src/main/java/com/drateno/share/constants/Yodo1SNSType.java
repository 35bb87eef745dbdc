package com.drateno.share.constants;

/** The SNS apps a share can go to. */
public enum Yodo1SNSType {
	Yodo1SNSTypeSinaWeibo,
	Yodo1SNSTypeTencentQQ,
	Yodo1SNSTypeWeixinContacts,
	Yodo1SNSTypeWeixinMoments,
	Yodo1SNSTypeFacebook,
	Yodo1SNSTypeTwitter,
	Yodo1SNSTypeInstagram
}
