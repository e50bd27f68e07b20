package com.beldelin.platform.android.stubs;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinUserEntity;

/** Stand-in for the platform's sign-in, which is not rebuilt here: it signs a user in by setting Beldelin.BELDELIN_USER_ENTITY. */
public final class SignIn {
	private SignIn() {
	}

	public static BeldelinUserEntity signIn(String userId, String uname) {
		BeldelinUserEntity user = new BeldelinUserEntity();
		user.setUserId(userId);
		user.setUname(uname);
		user.setKLSSO("klsso-" + userId);
		user.setKLPERSON("klperson-" + userId);
		Beldelin.BELDELIN_USER_ENTITY = user;
		return user;
	}
}
