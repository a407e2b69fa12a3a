package zoom;

import android.content.Context;
import android.widget.ImageView;

/**
 * Pinch and double-tap zoom on the ImageView, from the PhotoView library.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {
    /**
     * Set when an effect replaced the picture; Improve then shows the improved bitmap again.
     */
    public static boolean isOldview = false;

    public PhotoViewAttacher(ImageView imageView, Context context) {
        super(imageView);
    }
}
