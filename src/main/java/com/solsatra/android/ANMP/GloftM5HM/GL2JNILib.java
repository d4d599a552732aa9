/*
 * Static helpers that let callers reach platform services without holding an activity themselves:
 * clipboard, mail and share intents, the location-settings prompt, memory and path queries, QA
 * config flags and a user-music flag. SetActivityRef has to run before the clipboard, rotation,
 * sharing, process-list and location methods, because they all start from the activity it stores.
 * The location prompt, notShowLocationEnablePopup and getShowLocationSettingsTimes share one
 * preferences entry. The two native declarations are implemented in native code.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;

import com.solsatra.GLSocialLib.GameAPI.GameHelper;
import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftM5HM.GLUtils.VirtualKeyboard;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.AndroidUtils;
import com.solsatra.android.ANMP.GloftM5HM.installer.GameInstaller;

import java.io.File;
import java.lang.ref.WeakReference;

public class GL2JNILib {
	/**
	 * Held weakly so this class does not keep a finished activity alive; it changes only through
	 * SetActivityRef.
	 */
	private static WeakReference<Activity> activityRef = null;
	/**
	 * Written by both UpdateUserMusicStatus overloads and read back by IsUserMusicActive.
	 */
	private static boolean userMusicActive = false;

	public static void AndroidIsHaveProgress(boolean isHaveProgress) {
		GameHelper.isHaveProgress = isHaveProgress;
	}

	/**
	 * Deletes only the direct entries of the folder, then the folder itself, and returns the
	 * result of that last delete, so a subfolder that still holds files makes it false. A path
	 * that does not exist counts as already cleared and returns true.
	 */
	public static boolean ClearFolder(String path) {
		File dir;
		if ((dir = new File(path)).exists()) {
			String[] names;
			for (int length = (names = dir.list()).length, i = 0; i < length; i++) {
				new File(dir.getPath(), names[i]).delete();
			}
			return dir.delete();
		}
		return true;
	}

	/**
	 * Posts the work to the UI thread and returns at once. The clip gets an empty label, and any
	 * failure is swallowed, so the caller gets no sign that the copy did not happen.
	 */
	public static void CopyToClipboard(final String text) {
		activityRef.get().runOnUiThread(new Runnable() {
			public void run() {
				try {
					((ClipboardManager) GL2JNILib.activityRef.get()
							.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData
							.newPlainText("", text));
				} catch (Exception e) {
				}
			}
		});
	}

	public static Activity GetActivity() {
		return SUtils.getActivity();
	}

	public static int GetRotation() {
		MainActivity activity = (MainActivity) activityRef.get();
		return MainActivity.GetRotation();
	}

	public static boolean IsUserMusicActive() {
		return userMusicActive;
	}

	public static void MarkUseBackKeyAsEnter() {
		VirtualKeyboard.useBackKeyAsEnter = true;
	}

	public static void SendReferralEmail(String msgSubject, String msgContent) {
		// The content is wrapped in an HTML paragraph, and an image tag is appended before
		// Html.fromHtml turns it into styled text for the mail body.
		msgContent = String
				.format("<html><body><p>%s</p></body></html>", msgContent);
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// SENDTO with a mailto URI and no address limits the choice to mail apps and leaves the
		// recipient for the user to fill in.
		intent.setData(Uri.fromParts("mailto", "", null));
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(msgContent
				+ "<img src = 'http://images.example/games/1730/posters/FB_Post_to_1440p.jpg'>"));
		intent.putExtra(Intent.EXTRA_SUBJECT, msgSubject);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A missing handler is dropped rather than reported, so the call then does nothing.
		try {
			activityRef.get().startActivity(Intent.createChooser(intent, ""));
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Keeps the activity passed last, so a recreated activity replaces the one before it.
	 */
	public static void SetActivityRef(Activity activity) {
		if (activityRef == null || activityRef.get() != activity) {
			activityRef = new WeakReference<>(activity);
		}
	}

	/**
	 * Shares a file found by name under SUtils.getSDFolder(). A null or empty name does nothing,
	 * while message must be non-null because isEmpty is called on it.
	 */
	public static void ShareImage(String fileName, String message) {
		if ((fileName != null) && (!fileName.isEmpty())) {
			String path = SUtils.getSDFolder() + "/" + fileName;
			File shareFile = new File(path);

			Uri photoURI = null;

			photoURI = Uri.parse("");
			// The authority must match a FileProvider declared for this package. If the file lies
			// outside its configured paths, getUriForFile throws IllegalArgumentException and the
			// stream keeps the URI parsed just above.
			try {
				photoURI = androidx.core.content.FileProvider.getUriForFile(SUtils.getApplicationContext(),
						"com.solsatra.android.ANMP.GloftM5HM.fileprovider",
						shareFile);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// Lets the app the user picks read the content URI without holding storage permission
			// itself.
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.setType("image/jpeg");
			shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
			if (!message.isEmpty()) {
				shareIntent.putExtra(Intent.EXTRA_TEXT, message);
			}
			activityRef.get()
					.startActivity(Intent.createChooser(shareIntent, "Share Image"));
		}
	}

	public static void ShareInviteLink(String inviteLink) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "MC5");
		intent.putExtra(Intent.EXTRA_TEXT, inviteLink);
		activityRef.get().startActivity(Intent.createChooser(intent, "Share"));
	}

	public static void UpdateUserMusicStatus(boolean isActive) {
		userMusicActive = isActive;
	}

	public native static void sendPermissionTracking(String permission, boolean granted);

	public native static void triggerEventSendInviteToDownloadApp();

	//returns used ram size in MB
	public static int getCurrentRamInMegaBytes() {
		ActivityManager actManager = (ActivityManager) SUtils.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		int pids[] = new int[1];
		pids[0] = android.os.Process.myPid();
		// Private dirty memory is RAM that only this process has written, returned in kilobytes;
		// integer division truncates, so 153600 KB gives 150 and anything under 1024 KB gives 0.
		int privateDirtyKb = actManager.getProcessMemoryInfo(pids)[0].getTotalPrivateDirty();
		return privateDirtyKb / 1024;
	}

	public static String getLibPath( String libName ){
		// The file's existence is not checked; for example, libgame.so gives the data directory
		// followed by /lib/libgame.so.
		return SUtils.getApplicationContext().getApplicationInfo().dataDir + "/lib/" + libName;
	}

	public static String getStrProcess () {
		return ((MainActivity) activityRef.get()).getRunningProcessNames() ;
	}

	/**
	 * Reads the value written by notShowLocationEnablePopup: 0 until a button of the prompt has
	 * been pressed, and 1 afterwards.
	 */
	public static int getShowLocationSettingsTimes(){
		int numTimes = 0;
		SharedPreferences prefs = activityRef.get().getSharedPreferences("LOCATION_SETTINGS_SHARED_PREFS", Context.MODE_PRIVATE);

		if(prefs != null){
			numTimes = prefs.getInt("KEY_SHOW_LOCATION_SETTINGS_TIMES", 0);
		}

		return numTimes;
	}

	public static void showGeolocationEnablePopup(){
		// Dialogs have to be built and shown on the UI thread, so the whole prompt is posted
		// there.
		activityRef.get().runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(activityRef.get());

				alertDialog.setMessage(activityRef.get().getResources().getString(R.string.location_settings_message));

				// Both buttons record the prompt as answered, so getShowLocationSettingsTimes
				// returns 1 from then on.
				alertDialog.setPositiveButton(activityRef.get().getResources().getString(R.string.location_settings_button), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						GL2JNILib.openGeolocationSettings();

						GL2JNILib.notShowLocationEnablePopup();
					}
				});

				alertDialog.setNegativeButton(activityRef.get().getResources().getString(R.string.location_dismiss_button), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						GL2JNILib.notShowLocationEnablePopup();
					}
				});

				AlertDialog dialog = alertDialog.create();
				dialog.show();
				// Gravity is set on the window after show, which places the dialog at the top of
				// the screen.
				dialog.getWindow().setGravity(Gravity.TOP);
			}
		});
	}

	public static void notShowLocationEnablePopup(){
		SharedPreferences.Editor editor = activityRef.get().getSharedPreferences("LOCATION_SETTINGS_SHARED_PREFS", Context.MODE_PRIVATE).edit();

		editor.putInt("KEY_SHOW_LOCATION_SETTINGS_TIMES", 1);
		// commit writes synchronously, so the value is stored before the button handler returns.
		editor.commit();
	}

	public static void openGeolocationSettings(){
		Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activityRef.get().startActivity(viewIntent );
	}

	/**
	 * The flag is on only when the config value is exactly the text 1; a null value, or any other
	 * text such as true, leaves it off.
	 */
	public static boolean isActivePopupErrorCode (){
		boolean isActive = false;
		String tag = SUtils.getOverriddenSetting(GameInstaller.DATA_PATH + "qaTestingConfigs.txt", "POPUP_ERROR_DEBUG");

		if (tag != null && tag.equals("1")){
			isActive = true;
		}

		return isActive;
	}

	public static boolean qaTestingTagCheck(String tagName)	{
		boolean isActive = false;
		// Applies the same rule as isActivePopupErrorCode to any tag name, but looks the file up
		// under AndroidUtils.RetrieveDataPath() with a slash added.
		String tag = SUtils.getOverriddenSetting(AndroidUtils.RetrieveDataPath() + "/qaTestingConfigs.txt", tagName);

		if (tag != null && tag.equals("1")){
			isActive = true;
		}

		return isActive;
	}

	/**
	 * Samples the audio state once; isMusicActive reports whether any music is playing on the
	 * device, not only this app's.
	 */
	public static void UpdateUserMusicStatus( final Context context ){
		AudioManager manager = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );
		userMusicActive = manager.isMusicActive();
	}

}
