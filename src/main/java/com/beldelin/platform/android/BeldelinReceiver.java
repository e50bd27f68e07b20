/*
 * Broadcast receiver that asks UserService to fetch push messages when the fetch-messages action
 * arrives, ignoring any other action.
 */
package com.beldelin.platform.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 接收UserService设置的定时广播, 去取推送消息. */
public class BeldelinReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant tolerates an intent with no action.
		if (UserService.ACTION_GETMSG.equals(intent.getAction())) {
			UserService.INSTANCE.getMsg(context);
		}
	}
}
