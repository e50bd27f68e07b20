/*
 * Supplies the fixed text of the login, registration, account-binding and password-change screens,
 * with one enum constant per display language. The enum's own methods hold the English texts,
 * which appLoginLangEN uses unchanged. The traditional Chinese, simplified Chinese and Korean
 * constants override those methods in their bodies, and any method a constant leaves out falls
 * back to the English text. Callers in this package pick a constant and call its package-private
 * getters. The only shared state is the public static APP_LOGIN_TITLE, which every
 * getAppLoginTitle reads on each call, so setting it changes the title for all languages from then
 * on.
 */
package com.beldelin.platform.android;

/**
 * 表示登录界面语言的枚举.<br>
 * 可以根据登录界面是简中、繁中、韩文，返回不同的字符串。
 */
public enum BeldelinConstant {
	/** 繁中的登录界面 */
	appLoginLangTW {
		// The contact field here asks for a mailbox, so its label and hint stay consistent with
		// the "email" that getContactType returns below.
		@Override final String getContactLabel() { return "郵箱"; }
		@Override final String getContactHint() { return "郵箱(建議填寫)"; }
		@Override final String getBackText() { return "返回"; }
		@Override final String getSubmitText() { return "提交註冊"; }
		// Names the kind of contact the registration form collects; appLoginLangCN returns
		// "mobile" alongside its phone-number label and hint instead.
		@Override final String getContactType() { return "email"; }
		
		@Override final String getCurrentAccountLabel() { return "當前賬號:"; }
		@Override final String getSwitchAccountText() { return "更換賬號"; }
		@Override final String getEnteringGameText() { return "正在進入遊戲..."; }
		@Override final String getBindAccountText() { return "綁定賬號"; }
		@Override final String getChangePasswordText() { return"修改密碼"; }

		@Override final String getChangeAccountPasswordTitle() { return "修改賬號密碼"; }
		@Override final String getOldPasswordLabel() { return "原密碼"; }
		@Override final String getOldPasswordHint() { return "請輸入原密碼"; }
		@Override final String getNewPasswordLabel() { return "新密碼"; }
		@Override final String getNewPasswordHint() {return "請輸入新密碼"; }
		@Override final String getConfirmNewPasswordHint() { return "請確認新密碼"; }
		@Override final String getCancelChangeText() { return "取消修改"; }
		@Override final String getSubmitChangeText() { return "提交修改"; }

		@Override final String getPasswordChangedText() { return "密碼修改成功"; }

		@Override final String getBindFormalAccountText() { return "綁定正式賬號"; }
		@Override final String getAccountLabel() { return "賬號"; }

		@Override final String getEmailInputHint() { return "多個字符或郵箱"; }
		@Override final String getPasswordLabel() { return "密碼"; }
		@Override final String getEnterPasswordHint() { return "請輸入密碼"; }
		@Override final String getConfirmPasswordHint() { return "請確認密碼";}
		@Override final String getCancelText() { return "取消"; }
		@Override final String getConfirmText() { return "確定"; }
		@Override final String getAccountBoundText() { return "綁定成功"; }

		// Unlike the base method, this fallback does not look at the service location and has no
		// trailing space; a non-null APP_LOGIN_TITLE still replaces it.
		@Override final String getAppLoginTitle() { return APP_LOGIN_TITLE != null ? APP_LOGIN_TITLE : "LUMO"; }
		@Override final String getLoadingText() { return "加載中..."; }
		@Override final String getSignInCancelledText() { return "取消登錄"; }
		@Override final String getSignedInText() { return "登錄成功"; }
		@Override final String getSignInText() { return "賬號登錄"; }
		@Override final String getAccountFieldLabel() { return "賬號"; }
		@Override final String getUsernameHint() { return "多個字符或郵箱"; }
		@Override final String getPasswordFieldLabel() { return "密碼"; }
		@Override final String getPasswordPrompt() { return "請輸入密碼"; }
		@Override final String getSignInButtonText() { return "登錄"; }
		@Override final String getRegisterText() { return "註冊賬號"; }
		@Override final String getFreeTrialText() { return "快速試玩"; }
		
		@Override final String getOtherAccountLabel() { return "用其他賬號登入:"; }
		// Overriding getSignInTitle here means the base concatenation with getAppLoginTitle() is
		// not used, so this fixed text shows whatever APP_LOGIN_TITLE holds.
		@Override final String getSignInTitle() { return "選擇登入方式"; }
		@Override final String getFacebookLoginText() { return "Facebook 登入"; }

		@Override final String getRegisterButtonText() { return "LUMO註冊"; }
		@Override final String getSignInLinkText() { return "LUMO登入"; }
		// Only this constant gives Yahoo a label; appLoginLangEN, appLoginLangCN and
		// appLoginLangKR all get the base empty string.
		@Override final String getYahooText() { return "Yahoo"; }
		@Override final String getTrialButtonText() { return "試玩"; }

		@Override final String getAccountRegisterText() { return "賬號註冊"; }
		@Override final String getAccountFieldTitle() { return "賬號"; }
		@Override final String getEmailOrUsernameHint() { return "多個字符或郵箱"; }
		@Override final String getPasswordFieldTitle() { return "密碼"; }
		@Override final String getPasswordFieldHint() { return "請輸入密碼"; }
	},
	
	/** 簡中的登錄界面 */
	appLoginLangCN {
		// The simplified Chinese form collects a phone number, and its field labels carry a
		// trailing colon where the other constants mostly return an empty label.
		@Override final String getContactLabel() { return "手机:"; }
		@Override final String getContactHint() { return "手机号码(必填)"; }
		@Override final String getBackText() { return "返回"; }
		@Override final String getSubmitText() { return "提交注册"; }
		@Override final String getContactType() { return "mobile"; }

		@Override final String getCurrentAccountLabel() { return "当前账号:"; }
		@Override final String getSwitchAccountText() { return "更换账号"; }
		@Override final String getEnteringGameText() { return "正在进入游戏..."; }
		@Override final String getBindAccountText() { return "绑定账号"; }
		@Override final String getChangePasswordText() { return "修改密码"; }

		@Override final String getChangeAccountPasswordTitle() { return "修改账号密码"; }
		@Override final String getOldPasswordLabel() { return "原密码:"; }
		@Override final String getOldPasswordHint() { return "请输入原密码"; }
		@Override final String getNewPasswordLabel() { return "新密码:"; }
		@Override final String getNewPasswordHint() { return "请输入新密码"; }
		@Override final String getConfirmNewPasswordHint() { return "请确认新密码"; }
		@Override final String getCancelChangeText() { return "取消修改"; }
		@Override final String getSubmitChangeText() { return "提交修改"; }

		@Override final String getPasswordChangedText() { return "密码修改成功"; }

		@Override final String getBindFormalAccountText() { return "绑定正式账号"; }
		@Override final String getAccountLabel() { return "账号:"; }
		@Override final String getEmailInputHint() { return "手机号/邮箱/用户名"; }
		@Override final String getPasswordLabel() { return "密码:"; }
		@Override final String getEnterPasswordHint() { return "请输入密码"; }
		@Override final String getConfirmPasswordHint() { return "请确认密码";}
		@Override final String getCancelText() { return "取消"; }
		@Override final String getConfirmText() { return "确定"; }
		@Override final String getAccountBoundText() { return "绑定成功"; }

		// Falls back to this fixed title only while APP_LOGIN_TITLE is null; it ignores the
		// service location that the base method checks.
		@Override final String getAppLoginTitle() { return APP_LOGIN_TITLE != null ? APP_LOGIN_TITLE : "示例游戏"; }
		@Override final String getLoadingText() { return "加载中..."; }
		@Override final String getSignInCancelledText() { return "取消登录"; }
		@Override final String getSignedInText() { return "登录成功"; }
		@Override final String getSignInText() { return "账号登录"; }
		@Override final String getAccountFieldLabel() { return "账号:"; }
		@Override final String getUsernameHint() { return "手机号/邮箱/用户名"; }
		@Override final String getPasswordFieldLabel() { return "密码:"; }
		@Override final String getPasswordPrompt() { return "请输入密码"; }
		@Override final String getSignInButtonText() { return "登录"; }
		@Override final String getRegisterText() { return "注册账号"; }
		@Override final String getFreeTrialText() { return "快速试玩"; }
		
		@Override final String getOtherAccountLabel() { return "用其他账号登录:"; }
		// From here on this constant overrides only the register-form texts. getSignInTitle,
		// getFacebookLoginText, getRegisterButtonText, getSignInLinkText, getYahooText and
		// getTrialButtonText come from the base methods and return English. For example, with
		// APP_LOGIN_TITLE null, getSignInTitle gives "示例游戏" + "Sign In" = "示例游戏Sign In".
		@Override final String getAccountRegisterText() { return "账号注册"; }
		@Override final String getAccountFieldTitle() { return "账号:"; }
		@Override final String getEmailOrUsernameHint() { return "手机号/邮箱/用户名"; }
		@Override final String getPasswordFieldTitle() { return "密码:"; }
		@Override final String getPasswordFieldHint() { return "请输入密码"; }
	},
	
	/** 韩文的登錄界面 */
	appLoginLangKR {
		// 이메일 
		@Override final String getContactLabel() { return ""; }
		// The contact label is empty and the hint marks the mailbox as optional, matching the
		// "email" contact type below.
		@Override final String getContactHint() { return "메일주소(선택)"; }
		@Override final String getBackText() { return "뒤로"; }
		@Override final String getSubmitText() { return "완료"; }
		@Override final String getContactType() { return "email"; }
		
		// 현재계정 언어변화
		@Override final String getCurrentAccountLabel() { return "현재 계정:"; }
		@Override final String getSwitchAccountText() { return "계정 전환"; }
		@Override final String getEnteringGameText() { return "게임 시작..."; }
		@Override final String getBindAccountText() { return "정식 계정 연동"; }
		@Override final String getChangePasswordText() { return "비밀번호 변경"; }

		// 계정비밀번호 변경 언어변화
		@Override final String getChangeAccountPasswordTitle() { return "비밀번호 변경"; }
		@Override final String getOldPasswordLabel() { return ""; }
		@Override final String getOldPasswordHint() { return "기존 비밀번호"; }
		@Override final String getNewPasswordLabel() { return ""; }
		@Override final String getNewPasswordHint() { return "신규 비밀번호"; }
		@Override final String getConfirmNewPasswordHint() { return "비밀번호 확인"; }
		@Override final String getCancelChangeText() { return "취소"; }
		@Override final String getSubmitChangeText() { return "완료"; }

		@Override final String getPasswordChangedText() { return "비밀번호 변경 성공"; }

		// 정식 계정 연동
		@Override final String getBindFormalAccountText() { return "게스트"; }
		@Override final String getAccountLabel() { return ""; }
		@Override final String getEmailInputHint() { return "이메일 주소 입력"; }
		@Override final String getPasswordLabel() { return ""; }
		// The 6~20 length in this hint is display text only; nothing in this enum checks a
		// password against it.
		@Override final String getEnterPasswordHint() { return "6~20자리 영문 또는 숫자"; }
		@Override final String getConfirmPasswordHint() { return "비밀번호 확인";}
		@Override final String getCancelText() { return "취소"; }
		@Override final String getConfirmText() { return "완료"; }
		@Override final String getAccountBoundText() { return "바운드 계정 성공"; }

		// 적용된 앱의 계정명
		@Override final String getAppLoginTitle() { return APP_LOGIN_TITLE != null ? APP_LOGIN_TITLE : "Samplegame "; }
		
		@Override final String getLoadingText() { return "로드 중..."; }
		@Override final String getSignInCancelledText() { return "에서 취소 가입"; }
		@Override final String getSignedInText() { return "성공 로그인"; }
		@Override final String getSignInText() { return "로그인"; }
		@Override final String getAccountFieldLabel() { return ""; }
		@Override final String getUsernameHint() { return "샘플게임 아이디"; }
		@Override final String getPasswordFieldLabel() { return ""; }
		@Override final String getPasswordPrompt() { return "비밀번호 입력"; }
		@Override final String getSignInButtonText() { return "로그인"; }
		@Override final String getRegisterText() { return "가입"; }
		@Override final String getFreeTrialText() { return "게스트"; }
		@Override final String getOtherAccountLabel() { return ""; }
		@Override final String getFacebookLoginText() { return "Facebook로그인"; }

		// This constant keeps the base getSignInTitle. With APP_LOGIN_TITLE null it returns
		// "Samplegame " + "Sign In" = "Samplegame Sign In", and the trailing space in the Korean
		// fallback title is what separates the words.
		@Override final String getRegisterButtonText() { return "가입"; }
		@Override final String getSignInLinkText() { return "계정"; }
		@Override final String getTrialButtonText() { return "게스트"; }

		@Override final String getAccountRegisterText() { return "가입"; }
		@Override final String getAccountFieldTitle() { return ""; }
		@Override final String getEmailOrUsernameHint() { return "메일 주소"; }
		@Override final String getPasswordFieldTitle() { return ""; }
		@Override final String getPasswordFieldHint() { return "6~20자리 영문 또는 숫자"; }
	},
	
	/** 英文的登錄界面 */
	appLoginLangEN;

	/** 登录界面的标题(应用的名字). 不为null时，各语言都使用该值作为标题. */
	public static String APP_LOGIN_TITLE = null;
	
	/**
	 * @return 返回Contact Label的文字.
	 */
	String getContactLabel() { return ""; }
	
	/**
	 * @return 返回Contact的hint的文字.
	 */
	String getContactHint() { return "Email (optional)"; }
	
	/**
	 * @return 返回的文字.
	 */
	String getBackText() { return "Back"; }
	/**
	 * @return 提交按钮的文字.
	 */
	String getSubmitText() { return "Submit"; }
	
	/**
	 * @return contact的类型
	 */
	String getContactType() { return "email"; }
	
	/**
	 * The base texts from here on are what appLoginLangEN returns for every member and what the
	 * other constants return for any member they do not override.
	 */
	String getCurrentAccountLabel() { return "Account:"; }
	String getSwitchAccountText() { return "Change Account"; }
	String getEnteringGameText() { return "Entering the game..."; }
	String getBindAccountText() { return "Bind Account"; }
	String getChangePasswordText() { return "Change Password"; }
	String getChangeAccountPasswordTitle() { return "Change Account Password"; }
	/**
	 * Several field labels are empty strings in the base, and appLoginLangKR does the same, so
	 * those forms carry their wording only in the hint texts.
	 */
	String getOldPasswordLabel() { return ""; }
	String getOldPasswordHint() { return "Old password"; }
	String getNewPasswordLabel() { return ""; }
	String getNewPasswordHint() { return "New password"; }
	String getConfirmNewPasswordHint() { return "Re-enter new password"; }
	String getCancelChangeText() { return "Cancel"; }
	String getSubmitChangeText() { return "Submit"; }
	String getPasswordChangedText() { return "Password changed"; }

	String getBindFormalAccountText() { return "Bind Account"; }
	String getAccountLabel() { return ""; }
	String getEmailInputHint() { return "Email"; }
	String getPasswordLabel() { return ""; }
	String getEnterPasswordHint() { return "Password"; }
	String getConfirmPasswordHint() { return "Re-enter your password"; }
	String getCancelText() { return "Cancel"; }
	String getConfirmText() { return "Submit"; }
	String getAccountBoundText() { return "Account bound"; }
	
	// 适用的游戏名字
	String getAppLoginTitle() {
		// The fallback title depends on Beldelin.SERVICE_LOCATION containing "demogames". Both
		// literals end with a space because getSignInTitle concatenates "Sign In" directly after
		// them.
		return APP_LOGIN_TITLE != null ? APP_LOGIN_TITLE
				: Beldelin.SERVICE_LOCATION.contains("demogames") ? "Demo Games " : "Samplegame ";
	}
	
	String getLoadingText() { return "Loading..."; }
	String getSignInCancelledText() { return "Sign In Cancelled"; }
	String getSignedInText() { return "Signed in"; }
	String getSignInText() { return "Sign In"; }
	String getAccountFieldLabel() { return ""; }
	String getUsernameHint() { return "Username"; }
	String getPasswordFieldLabel() { return ""; }
	String getPasswordPrompt() { return "Password"; }
	String getSignInButtonText() { return "Sign In"; }
	String getRegisterText() { return "Register"; }
	String getFreeTrialText() { return "Free Trial"; }
	
	String getOtherAccountLabel() { return "Other Account:"; }
	/**
	 * getAppLoginTitle() dispatches to the calling constant's override. For appLoginLangEN, with
	 * APP_LOGIN_TITLE null and SERVICE_LOCATION containing "demogames", this gives "Demo Games
	 * Sign In". A value set in APP_LOGIN_TITLE is joined as is, with no space added.
	 */
	String getSignInTitle() { return getAppLoginTitle() + "Sign In"; }
	String getFacebookLoginText() { return "Facebook"; }
	
	String getRegisterButtonText() { return "Register"; }
	String getSignInLinkText() { return "Sign in"; }
	/**
	 * An empty default means Yahoo has no label in any language except appLoginLangTW.
	 */
	String getYahooText() { return ""; }
	String getTrialButtonText() { return "Free Trial"; }
	
	String getAccountRegisterText() { return "Register"; }
	String getAccountFieldTitle() { return ""; }
	String getEmailOrUsernameHint() { return "Email/Username"; }
	String getPasswordFieldTitle() { return ""; }
	String getPasswordFieldHint() { return "Password"; }
}
