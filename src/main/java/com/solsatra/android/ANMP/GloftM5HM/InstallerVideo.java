/*
 * Plays the bundled intro video in a full-screen dialog while the installer runs, and reports its
 * end to GameInstaller.finishVideo. playVideo sets GameInstaller.isPlayVideo, builds the dialog
 * and starts playback, then applies the layout mode. That mode decides whether the skip button,
 * the back key and button A may end the video, and which downloading text is used; a mode set
 * before playback is kept until then. Touches show the skip button for four seconds. On a Surface
 * Duo the video sits instead in an overlay on the activity's own content, under a transparent
 * dialog, and the overlay is removed when playback ends.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftM5HM.GLUtils.controller.StandardHIDController;
import com.solsatra.android.ANMP.GloftM5HM.installer.GameInstaller;

public class InstallerVideo {
	private static Dialog dialog;
	private static VideoView videoView;
	/**
	 * Position saved when the dialog loses focus and sought to on start or on regaining focus; it
	 * keeps the last saved value, and is 0 before any save.
	 */
	private static int savedPosition;
	private static int screenWidth;
	private static int screenHeight;
	private static TextView downloadingText;
	private static ImageButton skipButton;
	private static int layoutMode;
	/**
	 * Set only by setLayoutMode; gates the skip button, the back key and button A.
	 */
	private static boolean skipButtonEnabled;
	private static boolean giDownloadingText;
	/**
	 * One timer is shared by both touch listeners, so each touch restarts the same 4 s countdown
	 * instead of adding another.
	 */
	private static CountDownTimer skipTimer = null;
	private static Activity activity = null;
	/**
	 * First child of the activity's content frame: the parent that the Surface Duo overlay is
	 * added to and removed from.
	 */
	private static ViewGroup contentParent = null;
	private static RelativeLayout wrapperLayout;
	private static boolean surfaceDuo = false;
	/**
	 * Mode remembered while no video plays; as an int it starts at 0, so playVideo applies mode 0
	 * when none was set.
	 */
	private static int pendingLayoutMode;

	/**
	 * Same steps as finishVideo(boolean), with false passed on to GameInstaller; it does nothing
	 * before playVideo has assigned the video view.
	 */
	public static void finishVideo() {
		if (videoView != null) {
			videoView.pause();
			if (surfaceDuo) {
				try {
					// View removal has to happen on the UI thread, so it is posted there, while
					// the dialog is dismissed from the calling thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							wrapperLayout.setTranslationZ(0.0f);
							wrapperLayout.setVisibility(View.GONE);
							contentParent.removeView(wrapperLayout);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dialog.dismiss();
			GameInstaller.finishVideo(false);
		}
	}

	private static void hideSkipButton() {
		if ((skipButton != null) && (skipButtonEnabled)) {
			skipButton.setVisibility(View.GONE);
		}
	}

	public static boolean isUsingGIDownloadingText() {
		return giDownloadingText;
	}

	public static void playVideo(Context ctx) {
		surfaceDuo = MainActivity.IsDeviceSurfaceDuo(ctx);
		// If the content child cannot be reached as a ViewGroup, the overlay path is turned off
		// and the standard in-dialog video is used.
		try {
			activity = (Activity) ctx;
			contentParent = activity.findViewById(android.R.id.content);
			contentParent = (ViewGroup) contentParent.getChildAt(0);
		} catch (Exception e) {
			wrapperLayout = null;
			contentParent = null;
			surfaceDuo = false;
			e.printStackTrace();
		}
		StandardHIDController.ResumeControllerListener();
		StandardHIDController.StartControllerListener(1);

		// Set before setLayoutMode runs at the end of this method, because that method applies a
		// mode only while this flag is true.
		GameInstaller.isPlayVideo = true;

		Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Real metrics include the system bar areas, giving the full panel size that restoreLayout
		// lays the video out to.
		display.getRealMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		screenHeight = outMetrics.heightPixels;

		dialog = new Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
			public void saveAndPause() {
				InstallerVideo.savedPosition = InstallerVideo.videoView.getCurrentPosition();
				InstallerVideo.videoView.pause();
			}

			// Runs on start and on each focus regain: hides the system bars again, resizes the
			// window, lays the video over the whole screen and resumes from savedPosition.
			public void restoreLayout() {
				InstallerVideo.setFullScreenImmersive();
				getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				InstallerVideo.videoView.layout(0, 0, InstallerVideo.screenWidth, InstallerVideo.screenHeight);
				InstallerVideo.videoView.seekTo(InstallerVideo.savedPosition);
				InstallerVideo.videoView.start();
			}

			// Back is always consumed. It skips when skipping is enabled and otherwise shows the
			// installer's back warning. Button A skips only when skipping is enabled.
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BUTTON_A) && (InstallerVideo.skipButtonEnabled)) {
					InstallerVideo.finishVideo(false);
					return true;
				}
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (InstallerVideo.skipButtonEnabled) {
						InstallerVideo.finishVideo(false);
					} else {
						GameInstaller.showBackWarning();
					}
					return true;
				}
				return false;
			}

			public void onStart() {
				super.onStart();
				restoreLayout();
			}

			public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);
				// Losing focus, for example to a system dialog, saves the position and pauses;
				// regaining it restores the layout and restarts playback.
				if (!hasFocus) {
					saveAndPause();
				} else {
					restoreLayout();
				}
			}
		};
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.installer_video);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// On Android 9 and later the window may draw into the display cutout on short edges,
			// so the video is not inset around a notch.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			dialog.getWindow().setAttributes(lp);
		}
		skipButton = dialog.findViewById(R.id.skip_button);
		// The skip button starts hidden, and only a touch can show it, and only while skipping is
		// enabled.
		skipButton.setVisibility(View.GONE);
		skipButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InstallerVideo.finishVideo(false);
			}
		});
		downloadingText = dialog.findViewById(R.id.downloading_text);
		downloadingText.setVisibility(View.GONE);
		try {
			// On the dual-screen device the VideoView is created here and later attached to the
			// activity's content instead of the dialog. The layout's own video view is hidden, and
			// its parent takes the touches.
			if (surfaceDuo) {
				videoView = new VideoView(ctx);
				RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				videoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				videoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				videoView.setLayoutParams(videoParams);

				wrapperLayout = new RelativeLayout(ctx);
				RelativeLayout.LayoutParams wrapperLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				wrapperLayout.setLayoutParams(wrapperLayoutParams);

				wrapperLayout.addView(videoView);
				wrapperLayout.setVisibility(View.VISIBLE);


				View targetView = dialog.findViewById(R.id.video_view);
				targetView.setVisibility(View.GONE);

				((View) targetView.getParent()).setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event) {
						InstallerVideo.showSkipButton();
						if (InstallerVideo.skipTimer != null) {
							InstallerVideo.skipTimer.cancel();
							InstallerVideo.skipTimer.start();
						} else {
							// Fires once 4000 ms after the latest touch to hide the button; the
							// 1000 ms ticks do nothing.
							InstallerVideo.skipTimer = new CountDownTimer(4000L, 1000L) {
								public void onTick(long millisUntilFinished) {
								}

								public void onFinish() {
									InstallerVideo.hideSkipButton();
								}
							}.start();
						}
						return true;
					}
				});
			} else {
				videoView = dialog.findViewById(R.id.video_view);
			}
			videoView.setVisibility(View.VISIBLE);

			// getIdentifier looks up the raw resource named intro, and the URI ends in its numeric
			// id; a missing resource gives id 0.
			String videoPath = "android.resource://com.solsatra.android.ANMP.GloftM5HM/" + SUtils.getApplicationContext().getResources().getIdentifier("intro.mp4".substring(0, 5), "raw", "com.solsatra.android.ANMP.GloftM5HM");
			videoView.setVideoPath(videoPath);

			videoView.start();

			videoView.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event) {
					InstallerVideo.showSkipButton();
					if (InstallerVideo.skipTimer != null) {
						InstallerVideo.skipTimer.cancel();
						InstallerVideo.skipTimer.start();
					} else {
						InstallerVideo.skipTimer = new CountDownTimer(4000L, 1000L) {
							public void onTick(long millisUntilFinished) {
							}

							public void onFinish() {
								InstallerVideo.hideSkipButton();
							}
						}.start();
					}
					return true;
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mediaPlayer) {
					InstallerVideo.finishVideo(false);
				}
			});
		} catch (Exception e) {
			// Any failure while setting up the video ends it through finishVideo and returns
			// before the dialog is shown.
			finishVideo(false);
			return;
		}
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// No dimming, plus full width and height, keep the dialog from darkening or framing the
		// screen.
		layoutParams.dimAmount = 0.0f;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(layoutParams);
		if (surfaceDuo) {
			try {
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				// NOT_TOUCH_MODAL passes touches outside the dialog window on to the activity
				// window, where the overlay and its touch listener live; translationZ 10 then
				// raises the overlay above its siblings.
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				contentParent.addView(wrapperLayout);
				wrapperLayout.setTranslationZ(10.0f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setFullScreenImmersive();
		dialog.show();

		// Applies the mode stored before playback; for example, a setLayoutMode(1) call made
		// earlier shows the mode 1 text and enables skipping now.
		setLayoutMode(pendingLayoutMode);
	}

	/**
	 * Only changes the text: it stays hidden until showDownloadText is called, and calls made
	 * before playVideo are ignored.
	 */
	public static void setDownloadingText(String downloadingString) {
		if (downloadingText != null) {
			downloadingText.setText(downloadingString);
		}
	}

	/**
	 * Clears the flags first, then sets sticky immersive full screen, so the status and navigation
	 * bars stay hidden and return only briefly on a swipe.
	 */
	public static void setFullScreenImmersive() {
		if (dialog != null) {
			dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

			dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	/**
	 * Acts only while a video is playing and not yet finished, and clears both flags before the
	 * switch. Modes 0 and 1 set their text and enable skipping, and mode 2 enables skipping and
	 * flags the GI downloading text. Any other value, for example 3, leaves skipping off, so back
	 * shows the installer warning. While no video plays, the mode is only stored for playVideo.
	 */
	public static void setLayoutMode(int mode) {
		if ((GameInstaller.isPlayVideo) && (!GameInstaller.isFinishVideo)) {
			giDownloadingText = false;
			skipButtonEnabled = false;
			switch (mode) {
				case 0:
					setDownloadingText(SUtils.getApplicationContext().getString(R.string.layout_mode_0_text));
					skipButtonEnabled = true;
					break;
				case 1:
					setDownloadingText(SUtils.getApplicationContext().getString(R.string.layout_mode_1_text));
					skipButtonEnabled = true;
					break;
				case 2:
					giDownloadingText = true;
					skipButtonEnabled = true;
			}
			layoutMode = mode;
		}
		if (!GameInstaller.isPlayVideo) {
			pendingLayoutMode = mode;
		}
	}

	public static void showDownloadText() {
		if (downloadingText != null) {
			downloadingText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A no-op while skipping is disabled, so a touch then only restarts the timer.
	 */
	private static void showSkipButton() {
		if ((skipButton != null) && (skipButtonEnabled)) {
			skipButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stops playback, removes the dual-screen overlay, dismisses the dialog and passes
	 * fromInsideGame to GameInstaller.finishVideo; nothing happens before playVideo has assigned
	 * the video view.
	 */
	public static void finishVideo(boolean fromInsideGame) {
		if (videoView != null) {
			videoView.pause();
			if (surfaceDuo) {
				try {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							wrapperLayout.setTranslationZ(0.0f);
							wrapperLayout.setVisibility(View.GONE);
							contentParent.removeView(wrapperLayout);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			dialog.dismiss();
			GameInstaller.finishVideo(fromInsideGame);
		}
	}
}
