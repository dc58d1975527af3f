package app.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class CarModeUtil {

	/**
	 * Checks if the app is running in the car mode.
	 *
	 * @param ctx The context
	 * @return true if in car mode, false otherwise
	 */
	public static boolean isCarMode(Context ctx) {
		// Reads the mode on every call, so the result follows docking changes. Each call also
		// writes a debug log line.
		UiModeManager uiModeManager = (UiModeManager) ctx
				.getSystemService(Context.UI_MODE_SERVICE);
		if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR){
			Log.d("CarUtil", "Running in Car mode");
			return true;
		}else{
			Log.d("CarUtil", "Running in a non-Car mode");
			return false;
		}
	}

}
