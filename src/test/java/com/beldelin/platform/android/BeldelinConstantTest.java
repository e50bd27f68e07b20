/*
 * Checks BeldelinConstant's per-language texts and how two statics change them: SERVICE_LOCATION
 * alters the English sign-in title, and APP_LOGIN_TITLE overrides the app title for every
 * language.
 */
package com.beldelin.platform.android;

import static com.beldelin.platform.android.BeldelinConstant.*;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class BeldelinConstantTest {

	/**
	 * Both statics outlive a test, so they are put back after each one.
	 */
	@After
	public void reset() {
		APP_LOGIN_TITLE = null;
		Beldelin.SERVICE_LOCATION = "";
	}

	@Test
	public void signInTitlesFollowLanguageOverrideAndServiceLocation() {
		assertEquals("選擇登入方式", appLoginLangTW.getSignInTitle());
		assertEquals("示例游戏Sign In", appLoginLangCN.getSignInTitle());
		assertEquals("Samplegame Sign In", appLoginLangKR.getSignInTitle());
		assertEquals("Yahoo", appLoginLangTW.getYahooText());
		assertEquals("", appLoginLangCN.getYahooText());
		assertEquals("mobile", appLoginLangCN.getContactType());
		assertEquals("email", appLoginLangEN.getContactType());

		assertEquals("Samplegame Sign In", appLoginLangEN.getSignInTitle());
		// This location changes the English title prefix from the default.
		Beldelin.SERVICE_LOCATION = "www.demogames.com";
		assertEquals("Demo Games Sign In", appLoginLangEN.getSignInTitle());

		APP_LOGIN_TITLE = "Foo";
		for (BeldelinConstant language : values()) {
			assertEquals("Foo", language.getAppLoginTitle());
		}
		// KR's title becomes the override plus "Sign In", while TW's stays fixed.
		assertEquals("FooSign In", appLoginLangKR.getSignInTitle());
		assertEquals("選擇登入方式", appLoginLangTW.getSignInTitle());
	}
}
