/*
 * Builds and shows the installer's modal dialog, sized to 70 percent of the display, with text
 * size and alignment adapted to screen class and default language. The controller listener is
 * started first, and whether a controller is active decides if the left and right pad buttons
 * show. Close only dismisses. Minimize dismisses, sends the installer away and reports a tracking
 * event. The controller A button also minimizes unless the installer disables it. Every handler
 * except Close reads the static GameInstaller instance, which must be set before they fire.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.controller.StandardHIDController;
import com.solsatra.android.ANMP.GloftM5HM.installer.GameInstaller;
import com.solsatra.android.ANMP.GloftM5HM.installer.utils.Tracker;

import java.util.Locale;

public class DialogInstaller
{
	public static void Installer_Dialog(final Context context)
	{
		// The listener is resumed and started before activeController is checked further down.
		StandardHIDController.ResumeControllerListener();
		StandardHIDController.StartControllerListener(1);

		int screenWidth;
		int screenHeight;
		Locale dialogLocale = Locale.getDefault();
		// Upper-cased once so the comparisons below can use fixed codes such as AR, IT and DE.
		final String dialogLanguage = dialogLocale.getLanguage().toUpperCase();
		screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		// Checked for this ARC system feature; the flag picks how minimize sends the installer
		// away.
		final boolean isChromeOSDevice = context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");

		final Dialog dialog = new Dialog(context);
		// The title feature must be requested before setContentView, so this order matters.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setContentView(R.layout.installer_dialog);
		dialog.setCanceledOnTouchOutside(false);
		// For example, a 1920x1080 display gives a 1344x756 dialog.
		dialog.getWindow().setLayout((int) (0.7 * screenWidth), (int) (0.7 * screenHeight));


		// upper text
		TextView tv;
		tv = dialog.findViewById(R.id.installer_dialog_text);
		// Large and bigger screens get 18dip text in every language; the language tweaks apply
		// only to smaller screens.
		if(isTablet(context))
		  {
		    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
		  }
		else
		{
				// Arabic right-aligns the text and the listed languages shrink it; other languages
				// keep the layout defaults.
				if ("AR".equals(dialogLanguage))
				{
				  tv.setGravity(Gravity.RIGHT);
				}
				else if ("IT".equals(dialogLanguage) || "DE".equals(dialogLanguage))
				{
				  tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
				}
				else if ("IN".equals(dialogLanguage) || "PT".equals(dialogLanguage))
				{
				  tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
				}
		}

		ImageButton buttonLeft = dialog.findViewById(R.id.installer_button_left);
		ImageButton buttonRight = dialog.findViewById(R.id.installer_button_right);

		// Pad button hints show only when a controller is active.
		if (StandardHIDController.activeController == null)
		{
		  buttonLeft.setVisibility(View.GONE);
		  buttonRight.setVisibility(View.GONE);
		}
		else
		{
			buttonLeft.setVisibility(View.VISIBLE);
			buttonRight.setVisibility(View.VISIBLE);
		}

		// Visibility flags are reset, then immersive fullscreen flags are applied before show,
		// hiding the status and navigation bars.
		dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN);

		dialog.show();

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
		  @Override
		  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		  {
		    // Only the key code is checked, not the action, and false is returned so the key is
		    // not consumed.
		    if(keyCode == KeyEvent.KEYCODE_BUTTON_A)
		    {
		      // This flag blocks only the controller route; the touch minimize button below does
		      // not check it.
		      if (!GameInstaller.m_sInstance.minimizeDisabled)
		      {
		        dialog.dismiss();
		        // minimize to the home screen
			        Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					// NEW_TASK is set so the home intent can be started from the installer
					// instance and bring up the launcher.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GameInstaller.m_sInstance.startActivity(intent);
		      }
		    }
		    return false;
		  }
		});

		// Close
		(dialog.findViewById(R.id.installer_close)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		    // Close only dismisses, with no minimize and no tracking.
		    dialog.dismiss();
			}
		});

		// Minimize
		(dialog.findViewById(R.id.installer_minimize)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				if(isChromeOSDevice)
				{
					//on Chrome OS devices, the installer activity is sent to background with moveTaskToBack
					GameInstaller.m_sInstance.moveTaskToBack(true);
				}
				else
				{
					//otherwise minimize through a home intent sent to the system
			        Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GameInstaller.m_sInstance.startActivity(intent);
				}
				// Sent after either minimize route; the third argument is true when the tracking
				// mode is 0.
				Tracker.sendInstallerTrackingOptions(GameInstaller.m_sInstance.getTrackingStep(), 1, GameInstaller.m_sInstance.getTrackingMode() == 0, false, "minimize");
			}
		});
	}

	public static boolean isTablet(final Context context)
	{
		// Masks the size bits of screenLayout, so large and xlarge both count as tablet.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
