package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.solterix.rds.library.view.SolterixImageView;

/*
 * Metodi di supporto per il recupero di informazioni dalle risorse
 * 
 */
public class ResourceUtil {

	/*
	 * Metodo per recuperare il valore di una meta-data
	 */
	public static String getMetaDataString(Context context, String key) {
		try {
			// Returns null when there is no meta-data bundle, when the key is absent, or when its
			// value is not a String.
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle aBundle = ai.metaData;
			if (aBundle != null) {
				return aBundle.getString(key);
			}

		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return null;
	}

	/*
	 * Metodo per recuperare un id di una risorsa raw o drawable. Ritorna 0 in caso di errore.
	 */
	public static int getResourceId(String name, SolterixImageView.SourceType type, Context ctx) {
		Resources resources = ctx.getResources();
		// A null type throws NullPointerException here. getIdentifier returns 0 when no resource
		// has that name.
		switch (type) {
		case RAW:
			return resources.getIdentifier(name, "raw",
					ctx.getPackageName());
		case DRAWABLE:
			return resources.getIdentifier(name, "drawable",
					ctx.getPackageName());
		}
		return 0;
	}

}
