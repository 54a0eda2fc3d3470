package com.ixnevel.authentication.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The start: plays the Unity game's and Android's part. For each name in -Dcalls it calls that
 * GoogleLoginController method with -DclientId, launches GoogleLoginActivity from the intent the
 * controller started, answers a sign-in screen with -Daccount=id,email,name (empty: the user
 * cancels; null: it gives no data back) and prints the sign-in request it saw and the JSON the
 * game received.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/**
	 * Together they form the prefix "GoogleAuth.OnResult " that call strips from each logged
	 * message.
	 */
	static final String CALLBACK_GAME_OBJECT_NAME = "GoogleAuth";
	static final String CALLBACK_GAME_OBJECT_METHOD_NAME = "OnResult";
	static final int STATUS_CANCELED = 12501;

	/** What one call showed: the sign-in request (null when no screen was started) and the JSON sent to the game. */
	static final class Result {
		Intent signInRequest;
		String json;
		boolean finished;
	}

	/**
	 * Runs one controller call on a fresh game activity; json stays null when the game got no
	 * message.
	 */
	static Result call(String name, String clientId, String account) {
		final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		// Counted first so an older message is not mistaken for this call's answer.
		final int sent = messagesToGame().size();
		switch (name) {
			case "Login": GoogleLoginController.Login(clientId, CALLBACK_GAME_OBJECT_NAME, CALLBACK_GAME_OBJECT_METHOD_NAME); break;
			case "LoginSilent": GoogleLoginController.LoginSilent(clientId, CALLBACK_GAME_OBJECT_NAME, CALLBACK_GAME_OBJECT_METHOD_NAME); break;
			case "Authorize": GoogleLoginController.Authorize(clientId, CALLBACK_GAME_OBJECT_NAME, CALLBACK_GAME_OBJECT_METHOD_NAME); break;
			case "Logout": GoogleLoginController.Logout(CALLBACK_GAME_OBJECT_NAME, CALLBACK_GAME_OBJECT_METHOD_NAME); break;
			default: throw new IllegalArgumentException("Unknown call: " + name);
		}
		final Intent started = shadowOf(game).getNextStartedActivity();
		final Activity login = Robolectric.buildActivity(GoogleLoginActivity.class, started).setup().get();

		final Result result = new Result();
		// The game's own start is recorded with request code -1; a sign-in screen has its own code.
		final ShadowActivity.IntentForResult screen = shadowOf(login).getNextStartedActivityForResult();
		if (0 <= screen.requestCode) {
			result.signInRequest = screen.intent;
			// The answer copies the request's extras because the sign-in stub builds tokens from
			// the client ids found there.
			Intent answer = new Intent(screen.intent);
			final boolean cancelled = null == account || account.isEmpty();
			if (null == account) {
				answer = null;
			} else if (cancelled) {
				answer.putExtra("statusCode", STATUS_CANCELED);
			} else {
				final String[] fields = account.split(",", -1);
				answer.putExtra("id", fields[0]).putExtra("email", fields[1]).putExtra("displayName", fields[2]);
			}
			// Null and empty accounts both report RESULT_CANCELED; only null also drops the data.
			shadowOf(login).receiveResult(screen.intent, cancelled ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
		}
		final List<ShadowLog.LogItem> messages = messagesToGame();
		if (messages.size() > sent) {
			final String prefix = CALLBACK_GAME_OBJECT_NAME + "." + CALLBACK_GAME_OBJECT_METHOD_NAME + " ";
			result.json = messages.get(messages.size() - 1).msg.substring(prefix.length());
		}
		result.finished = login.isFinishing();
		return result;
	}

	static List<ShadowLog.LogItem> messagesToGame() {
		return ShadowLog.getLogsForTag("UnitySendMessage");
	}

	@Test
	public void run() {
		final String clientId = System.getProperty("clientId");
		final String account = System.getProperty("account", "7,a@x.io,Ann");
		// By default silent sign-in runs before Login, after it and after Logout.
		for (String name : System.getProperty("calls", "LoginSilent,Login,LoginSilent,Authorize,Logout,LoginSilent").split(",")) {
			final Result result = call(name, clientId, account);
			System.out.println(name + " sign-in request: " + (null == result.signInRequest ? "none" : result.signInRequest.getExtras()));
			System.out.println(name + " game received: " + result.json);
		}
	}
}
