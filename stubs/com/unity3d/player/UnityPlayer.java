// Stand-in for Unity's player (the engine is not rebuilt here): it holds the current activity and
// logs each message sent to the game under the tag "UnitySendMessage".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	/**
	 * Only logs; Unity delivers it.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("UnitySendMessage", gameObject + "." + methodName + " " + message);
	}
}
