/*
 * Crops a bitmap to the circle inscribed in its centered square, drawn on a transparent canvas the
 * size of the original.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class CircleBitmapUtil {

	public static Bitmap toCircle(Bitmap bitmap) {
		Bitmap result = null;

		if (bitmap != null) {
			try {
				Paint paint = new Paint();
				int heightBitmap = bitmap.getHeight();
				int widthBitmap = bitmap.getWidth();
				Rect rect = null;
				// Example: a 300x200 bitmap gives left = 50 and the source square (50,0,250,200).
				// The circle is drawn at those same coordinates, so the result stays 300x200 with
				// transparent sides.
				if (bitmap.getHeight() < bitmap.getWidth()) {
					int left = (bitmap.getWidth() - bitmap.getHeight()) / 2;
					int side = (bitmap.getHeight());

					rect = new Rect(left, 0, side + left, heightBitmap);
				} else {

					if (bitmap.getHeight() > bitmap.getWidth()) {
						int topAndDown = (bitmap.getHeight() - bitmap
								.getWidth()) / 2;
						rect = new Rect(0, topAndDown,
								widthBitmap, (bitmap.getWidth() + topAndDown));
					} else {
						rect = new Rect(0, 0, widthBitmap, heightBitmap);

					}
				}
				result = Bitmap.createBitmap(bitmap.getWidth(),
						bitmap.getHeight(), Bitmap.Config.ARGB_8888);

				Canvas c = new Canvas(result);

				RectF r = new RectF(rect);

				paint.setAntiAlias(true);
				c.drawARGB(0, 0, 0, 0);
				paint.setColor(Color.RED);

				// The red only marks the mask. SRC_IN then keeps bitmap pixels only where the oval
				// was drawn.
				c.drawOval(r, paint);

				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

				// Source and destination rectangles are equal, so the square is copied without
				// scaling.
				c.drawBitmap(bitmap, rect, r, paint);

			} catch (OutOfMemoryError out) {
				// If createBitmap runs out of memory, result stays null, the same as for a null
				// input.
				out.printStackTrace();
			}
		}
		
		return result;
	}
}
