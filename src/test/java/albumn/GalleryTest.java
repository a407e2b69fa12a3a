/*
 * Robolectric tests of the gallery screens over the save folder on shadow external storage:
 * pictures are written there, AlbumActivity is reached from MainActivity's gallery button, and
 * GalleryPreview is built with a "path" extra. They check the grid count and item tap, the exit on
 * an empty folder, delete only after confirmation, sharing through the FileProvider, and
 * delete-all.
 */
package albumn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.obdalio.ultimateimagezoomer.Harness;
import com.obdalio.ultimateimagezoomer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ReadWriteStorage.Const;

public class GalleryTest extends Harness {
    /**
     * The same path iUtils.checkFolder builds, so files written here are the ones the gallery
     * lists.
     */
    final File folder = new File(Environment.getExternalStorageDirectory() + Const.Save_Folder_path);

    File saved(String name) throws Exception {
        // A 4×4 cyan picture; the name may include a subfolder, as in "sub/f.jpg".
        return write(picture(4, 4, Color.CYAN), new File(folder, name));
    }

    AlbumActivity openGallery() {
        launch();
        // The permissions are granted before the gallery click.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
        main.findViewById(R.id.layout_gallery).performClick();
        // The click must already have created the save folder.
        assertTrue(folder.isDirectory());
        return next(main, AlbumActivity.class);
    }

    GalleryPreview preview(File file) {
        return Robolectric.buildActivity(GalleryPreview.class, new Intent().putExtra("path", file.getPath())).setup().get();
    }

    void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void galleryListsSavedPicturesAndTapOpensThePreview() throws Exception {
        saved("a.jpg");
        File b = saved("b.jpg");
        AlbumActivity album = openGallery();
        GridView grid = album.findViewById(R.id.galleryGridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The list order need not follow the file names, so the position is looked up.
        int position = album.imageList.indexOf(b.getPath());
        grid.performItemClick(null, position, position);
        Intent preview = shadowOf(album).getNextStartedActivity();
        assertEquals(b.getPath(), preview.getStringExtra("path"));
        GalleryPreview shown = Robolectric.buildActivity(GalleryPreview.class, preview).setup().get();
        ImageView image = shown.findViewById(R.id.GalleryPreviewImg);
        // The picture loads asynchronously, so the test waits until a drawable is set.
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void emptyFolderClosesTheGallery() {
        // With no saved picture the gallery finishes at once with a toast.
        AlbumActivity album = openGallery();
        assertTrue(album.isFinishing());
        assertEquals("No Zoomed Image, Empty Gallery !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewDeletesOnlyWhenConfirmed() throws Exception {
        File file = saved("c.jpg");
        GalleryPreview preview = preview(file);
        preview.findViewById(R.id.del).performClick();
        // The negative answer keeps the file; only the positive one deletes it, toasts "Deleted",
        // finishes the preview and sets isRestart.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(file.exists());
        preview.findViewById(R.id.del).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing() && AlbumActivity.isRestart);
    }

    @Test
    public void previewSharesThroughTheFileProvider() throws Exception {
        GalleryPreview preview = preview(saved("d.jpg"));
        preview.findViewById(R.id.shre).performClick();
        // The chooser intent carries the send intent in EXTRA_INTENT.
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus ".provider", matching what FileOperations uses.
        assertEquals("com.obdalio.ultimateimagezoomer.provider", uri.getAuthority());
    }

    @Test
    public void deleteAllEmptiesTheFolder() throws Exception {
        saved("e.jpg");
        // A file in a subfolder, so delete-all must reach subfolders too and leave the folder
        // without entries.
        saved("sub/f.jpg");
        AlbumActivity album = openGallery();
        album.findViewById(R.id.del_image).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, folder.listFiles().length);
        assertTrue(album.isFinishing());
    }
}
