package app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

	@TargetApi(9)
	public static String format(Date date, String format) {
		// Returns null when the date is null, when the format is null or empty, or when the
		// pattern is invalid.
		try {
			if (date != null) {
				if (!format.isEmpty()) {

					SimpleDateFormat formatter = new SimpleDateFormat(format);

					return formatter.format(date);
				} else {
					throw new Exception("format is null");
				}
			} else {
				throw new Exception("date is null");
			}
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Restituisce la data nel formato di cui al parametro <i>pattern</i>
	 * partendo dalla data nel formato di cui al paramentro <i>date</i>. Se il
	 * parametro <i>date</i> &#232 impostato a null o ha lunghezza uguale a 0
	 * viene restituito il valore <i>null</i>.
	 * 
	 * @param date
	 *            data in formato stringa
	 * @param pattern
	 *            formato avente ad esempio il pattern: "yyyy-MM-dd HH:mm:ss"
	 * @return data nel formato corretto
	 */
	public static Date parse(String date, String pattern) {
		if (date != null && date.length() > 0) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
				// Non-lenient, so an out-of-range value such as day 30 in February returns null
				// instead of rolling over into March. A null pattern also gives null.
				dateFormat.setLenient(false);
				return dateFormat.parse(date);
			} catch (Exception e) {
				return null;
			}
		}

		return null;
	}
}
