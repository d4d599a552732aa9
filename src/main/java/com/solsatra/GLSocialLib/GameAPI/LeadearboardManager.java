/*
 * Shows Play Games leaderboard screens and submits scores on behalf of the native game layer,
 * reporting outcomes back through the native callbacks on GameAPIAndroidGLSocialLib. Each public
 * method runs the same guard sequence. First it checks that the shared GameHelper exists and is
 * signed in, then that the game activity is set, and it reports a failure message at the first
 * check that fails. Past the guards it gets a LeaderboardsClient for that activity and does its
 * work in the async completion listener. The display methods start the returned intent, while
 * score submission reports either completion or failure.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LeadearboardManager
{
	static final String TAG = "LeadearboardManager";


	/**
	 * Created on the first getInstance call; the private constructor keeps other code from making
	 * further instances.
	 */
	private static LeadearboardManager instance;
	private LeadearboardManager()
	{

	}

	public static LeadearboardManager getInstance() {
		if (instance == null)
			instance = new LeadearboardManager();
		return instance;
	}

	public void ShowLeadearboard (String leaderboardID)
	{
		GameHelper gh = GameAPIAndroidGLSocialLib.GetGameHelper();
		// Returning here means no leaderboards client is requested while no player is signed in,
		// and native code gets exactly one failure report.
		if (gh== null || !gh.isSignedIn())
		{
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("No Game Client connected");
			return;
		}
		// Declared final so the anonymous listener can capture it and launch the intent from the
		// same activity that created the client.
		final Activity activity = GameAPIAndroidGLSocialLib.s_instance.getGameActivity();
		if (activity != null)
		{
			final LeaderboardsClient leaderboardsClient = PlayGames.getLeaderboardsClient(activity);
			leaderboardsClient.getLeaderboardIntent(leaderboardID).addOnCompleteListener
			(
				new OnCompleteListener<Intent>()
				{
					@Override
					public void onComplete(@NonNull Task<Intent> task)
					{
						if(task.isSuccessful()) {
							// REQUEST_LEADEARBOARD lets the activity's result handling recognise
							// the leaderboard screen closing; success is not reported to native
							// code from this method.
							activity.startActivityForResult(task.getResult(), GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD);
						} else {
							Log.d(TAG, "Get Leaderboards Intent failed");
							GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Get Leaderboard Intent failed");
						}
					}
				}
			);
		}
		else
		{
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Leaderboards cannot be shown because there is no initialized activity!");
			Log.e(TAG, "Leaderboards cannot be shown because there is no initialized activity!");
		}
	}
	
	/**
	 * Same guards and listener flow as ShowLeadearboard, but it asks for the screen listing every
	 * leaderboard and reuses the same request code.
	 */
	public void showAllLeadearboards ()
	{
		GameHelper gh = GameAPIAndroidGLSocialLib.GetGameHelper();
		if (gh== null || !gh.isSignedIn())
		{
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("No Game Client connected");
			return;
		}
		final Activity activity = GameAPIAndroidGLSocialLib.s_instance.getGameActivity();
		if (activity != null)
		{
			final LeaderboardsClient leaderboardsClient = PlayGames.getLeaderboardsClient(activity);
			leaderboardsClient.getAllLeaderboardsIntent().addOnCompleteListener
			(new OnCompleteListener<Intent>()
				{
					@Override
					public void onComplete(@NonNull Task<Intent> task) {
						if(task.isSuccessful()) {
							activity.startActivityForResult(task.getResult(), GameAPIAndroidGLSocialLib.REQUEST_LEADEARBOARD);
						} else {
							Log.d(TAG, "Get Leaderboards Intent failed");
							GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Get Leaderboards Intent failed");
						}
					}
				}
			);
		}
		else
		{
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Leaderboards cannot be shown because there is no initialized activity!");
			Log.e(TAG, "Leaderboards cannot be shown because there is no initialized activity!");
		}
	}
	
	public void submitScore (int score, String leaderboardID)
	{
		GameHelper gh = GameAPIAndroidGLSocialLib.GetGameHelper();
		if (gh== null || !gh.isSignedIn())
		{
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("No Game Client connected");
			return;
		}
		final Activity activity = GameAPIAndroidGLSocialLib.s_instance.getGameActivity();
		if (activity != null)
		{
			final LeaderboardsClient leaderboardsClient = PlayGames.getLeaderboardsClient(activity);
			// The int score widens to the long the API takes; the listener reports to native code
			// once, either completion or failure.
			leaderboardsClient.submitScoreImmediate(leaderboardID, score).addOnCompleteListener
			(new OnCompleteListener<ScoreSubmissionData>()
				{
					@Override
					public void onComplete(@NonNull Task<ScoreSubmissionData> task)
					{
						if(task.isSuccessful())
						{
							// getResult is read only inside the success branch, because on a
							// failed task it would throw instead of returning data.
							Log.d(TAG, "Submit score successful. Result: " + task.getResult().toString());
							GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
						}
						else
						{
							Log.d(TAG, "Submit score failed");
							GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Submit score failed");
						}
					}
				}
			);
		}
		else
		{
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Cannot submit score because there is no initialized activity!");
			Log.e(TAG, "Cannot submit score because there is no initialized activity!");
		}
	}
}
