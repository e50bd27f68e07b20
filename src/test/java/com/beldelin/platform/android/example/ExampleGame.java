/*
 * Activity that sets the SDK's statics, signs in a player and starts the user service in onCreate,
 * then sends logs from a button and calls Beldelin.exit on back.
 */
package com.beldelin.platform.android.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.stubs.SignIn;

/** The README's example: a small game that uses the SDK. The user-service API's address comes in the intent's "api". */
public class ExampleGame extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Beldelin.SERVICE_LOCATION = "www.samplegame.com";
		// null if the intent has no "api" extra.
		Beldelin.USER_SERVICE_API_URL = getIntent().getStringExtra("api");
		Beldelin.PRODUCT_ID = "1001";
		Beldelin.SERVER_ID = "1";
		// Signs in before starting, so the later sendLog calls have a user to report.
		SignIn.signIn("10086", "player");
		Beldelin.startUserService(this);

		Button play = new Button(this);
		// Fixed id so ExampleRun can find and click the button.
		play.setId(android.R.id.button1);
		play.setText("Play");
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle role = new Bundle();
				role.putString("roleid", "r1");
				role.putString("rolename", "Hero");
				role.putString("level", "1");
				// Role info first, then a named event without values.
				Beldelin.sendLog(ExampleGame.this, role, null);
				Beldelin.sendLog(ExampleGame.this, null, "levelup");
			}
		});
		setContentView(play);
	}

	@Override
	public void onBackPressed() {
		// Either outcome finishes the activity.
		Beldelin.exit(this, new Beldelin.ExitCallback() {

			@Override
			public void onComplete() {
				System.out.println("exit callback: onComplete");
				finish();
			}

			@Override
			public void onNodialog() {
				System.out.println("exit callback: onNodialog");
				finish();
			}
		});
	}
}
