// Stands in for the device's RenderScript runtime under Robolectric, which gives Allocation no
// data: see README. Registered in src/test/resources/robolectric.properties.
package robolectric.device;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * An allocation made from a bitmap holds a copy of its pixels; copyTo writes them back out.
 */
@Implements(Allocation.class)
public class ShadowAllocation {
    int[] pixels;
    int width, height;

    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = Shadow.directlyOn(Allocation.class, "createFromBitmap",
                ClassParameter.from(RenderScript.class, rs), ClassParameter.from(Bitmap.class, bitmap));
        ShadowAllocation shadow = Shadow.extract(allocation);
        shadow.width = bitmap.getWidth();
        shadow.height = bitmap.getHeight();
        shadow.pixels = new int[shadow.width * shadow.height];
        bitmap.getPixels(shadow.pixels, 0, shadow.width, 0, 0, shadow.width, shadow.height);
        return allocation;
    }

    @Implementation
    protected void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
