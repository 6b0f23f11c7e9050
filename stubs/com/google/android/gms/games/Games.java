// Stand-in for Play Games leaderboards: scores are kept in memory, best per leaderboard, and the
// leaderboards intent carries them. Nothing goes on the network.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Games
{
	public static class Leaderboards
	{
		private static final Map<String, Long> bestScores = new HashMap<String, Long>();
		
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long best = bestScores.get(leaderboardId);
			if (best == null || score > best)
				bestScores.put(leaderboardId, score);
		}
		
		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
			for (Map.Entry<String, Long> entry : bestScores.entrySet())
				intent.putExtra(entry.getKey(), entry.getValue().longValue());
			return intent;
		}
	}
}
