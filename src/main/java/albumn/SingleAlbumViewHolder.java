/*
 * Caches a grid cell's image view so the adapter skips lookups.
 */
package albumn;

import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;

class SingleAlbumViewHolder {

    ImageView galleryImage;
    RoundedImageView galleryImage2;

}
