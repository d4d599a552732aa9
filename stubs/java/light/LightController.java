// Stand-in for the device vendor's lighting controller: this machine has no controllable lights.
package light;

import android.app.Activity;
import android.util.Log;

public class LightController {
    public LightController(Activity activity) {
    }

    public void reset() {
    }

    public void setEffect(int mode, int color1, int color2, int speed, int brightness) {
        Log.d("LightController", "effect " + mode + " " + color1 + " " + color2 + " " + speed + " " + brightness);
    }
}
