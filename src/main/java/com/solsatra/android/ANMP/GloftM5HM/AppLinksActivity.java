package com.solsatra.android.ANMP.GloftM5HM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AppLinksActivity extends Activity {
  protected void onCreate(Bundle state) // Activity
  {
    super.onCreate(state);
    // isTaskRoot is true when this activity started a new task, meaning MainActivity was not
    // running yet.
    if (isTaskRoot()) //app was not opened already when app link was invoked
    {
      //force-launch main activity, the intent is passed on to it
      Intent launchIntent = getIntent();
      // The incoming intent is reused, so its data and extras reach MainActivity unchanged.
      launchIntent.setClassName(this, "com.solsatra.android.ANMP.GloftM5HM.MainActivity");
      startActivity(launchIntent);
    }
    else //app has already been opened, just pass the intent to main activity's onNewIntent
    {
      Intent newIntent = getIntent();
      MainActivity mainActivity = MainActivity.instance;
      // With no MainActivity instance set, the link intent is not delivered anywhere.
      if (mainActivity != null)
      {
        mainActivity.onNewIntent(newIntent);
      }
    }

    //for both cases, close this intermediary activity instance
    finish();
  }
}
