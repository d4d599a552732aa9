/*
 * Shows a non-cancelable popup sized from the display, with a message, an optional icon, an
 * optional extra button and an OK button. The popup is built on the UI thread of MainActivity's
 * activity context. The most recently created dialog is kept in a shared static field, so Close
 * reaches only the latest popup. ShowUnofficialWarn feeds this builder a warning whose callback
 * opens the app's store listing. The shorter overloads fill in an empty label and icon 0 to hide
 * those parts.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.Callable;

public class CustomPopup {
  /**
   * Assigned inside the posted runnable, not when ShowCustomPopupOkOnly returns, and overwritten
   * by each new popup.
   */
  static AlertDialog dialog;





  public static void GoToPlayStore()
  {
    // The store link is built from the running package name, so it targets this app's own listing.
    Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.getActivityContext().getPackageName()));
    // If starting the view intent throws, a long toast is shown instead of letting the exception
    // escape.
    try
    {
      MainActivity.getActivityContext().startActivity(sendIntent);
    }
    catch (Exception e){Toast.makeText(MainActivity.getActivityContext().getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();}
  }

  /**
   * Acts on whatever dialog was stored last; before the first popup is created on the UI thread
   * the field is still null.
   */
  public static void Close()
  {
    dialog.dismiss();
  }

  
  public static void ShowUnofficialWarn()
  {
      // The Play Store callback runs both on OK and on the Back key's release.
      ShowCustomPopupOkOnly(MainActivity.getActivityContext().getString(R.string.unofficial_warn_button), (MainActivity.getActivityContext().getString(R.string.unofficial_warn_text)+
              "\n"+MainActivity.getActivityContext().getString(R.string.unofficial_warn_text_extra)), new Callable() {
        @Override
        public Object call() {
          // Only opens the store; nothing here dismisses the popup.
          GoToPlayStore();
          return null;
        }
      }, R.drawable.unofficial_warn_icon);
   }

  /**
   * Builds the popup on the UI thread. onOk runs on OK and on Back's release, and any exception it throws is
   * swallowed. An iconId of 0 hides the icon.
   */
  public static void ShowCustomPopupOkOnly(String onlyButtonText, String message, Callable<Void> onOk, int iconId)
  {
    // All view work is posted to the UI thread, so this method returns before the dialog exists.
    MainActivity.getActivityContext().runOnUiThread(new Runnable() {

        public void run() {
           Point p = new Point();
           MainActivity.getActivityContext().getWindowManager().getDefaultDisplay().getSize(p);

           int width = p.x;
           int height = p.y;

           // Swaps so width is the longer side in any orientation, e.g. a 1080x2340 portrait
           // display gives width 2340 and height 1080.
           if(height > width)
           {
              width = height;
              height = p.x;
           }

           // Compound assignment truncates back to int: 2340 becomes 1872 and 1080 becomes 864.
           width *= 0.8;
           height *= 0.8;

           AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.getActivityContext());
           alertDialog.setTitle(null);

           alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

              @Override
              public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                 // Filtering on ACTION_UP keeps one Back press from calling onOk twice.
                 if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                 {
                    try
                    {
                       onOk.call();
                    }
                    catch(Exception ex){};
                 }
                 // The key is left unconsumed, but since the dialog is non-cancelable, Back does
                 // not close it.
                 return false;
              }
           });

           RelativeLayout popupLayout = (RelativeLayout)LayoutInflater.from(MainActivity.getActivityContext()).inflate(R.layout.custom_popup, null, false);

           ImageView imgView = popupLayout.findViewById(R.id.popup_icon);
           imgView.setImageResource(iconId);
           // Icon width is a quarter of the popup width, e.g. 1872 / 4 = 468 pixels.
           imgView.getLayoutParams().width = width / 4;
           if (iconId == 0)
            imgView.setVisibility(View.GONE);


           Button button;

           button = popupLayout.findViewById(R.id.popup_button);
           button.setText(onlyButtonText);
           // The extra button takes an eighth of the popup height and half its width; an empty
           // label hides it.
           button.getLayoutParams().height = height / 8;
           button.getLayoutParams().width = width / 2;
           if (onlyButtonText.isEmpty())
            button.setVisibility(View.GONE);

           TextView txt;

           txt = popupLayout.findViewById(R.id.popup_text);
           txt.setText(message);

           // The same local is reused for the OK button, whose label comes from a fixed resource
           // and whose width is left to the layout.
           button = popupLayout.findViewById(R.id.popup_ok_button);
           button.setText(R.string.popup_ok);
           button.getLayoutParams().height = height / 8;


           // OK does not dismiss the dialog itself. Only onOk or Close can remove it.
           button.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                 try {
                  onOk.call();
                 } catch (Exception e) {
                 }
              }
           });

           alertDialog.setView(popupLayout);
           // Stored in the shared field before showing so Close can dismiss it.
           dialog = alertDialog.create();
           dialog.setCancelable(false);
           dialog.setCanceledOnTouchOutside(false);
           dialog.show();
           // The window is sized only after show, to the 80 percent dimensions computed above.
           dialog.getWindow().setLayout(width, height);




        }
    });

  }

  public static void ShowCustomPopupOkOnly(String onlyButtonText, String message, Callable<Void> onOk)
  {
    ShowCustomPopupOkOnly(onlyButtonText, message, onOk, 0);
  }

  /**
   * With an empty label and icon 0, only the message and OK remain.
   */
  public static void ShowCustomPopupOkOnly(String message, Callable<Void> onOk)
  {
    ShowCustomPopupOkOnly("", message, onOk, 0);
  }
}
