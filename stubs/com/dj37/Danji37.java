/* Stand-in for the game center SDK: records initGameCenter in the log under the tag "Danji37". */
package com.dj37;

import android.content.Context;
import android.util.Log;

public class Danji37 {
	private static final Danji37 INSTANCE = new Danji37();

	public static Danji37 getInstance() {
		return INSTANCE;
	}

	public void initGameCenter(Context context, int sdkId, int gameId, int userId, Integer channelId) {
		Log.d("Danji37", "initGameCenter " + sdkId + " game=" + gameId + " user=" + userId + " channel=" + channelId);
	}
}
