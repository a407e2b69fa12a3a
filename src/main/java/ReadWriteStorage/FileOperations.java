package ReadWriteStorage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import obdalio.popup.PToast;

public class FileOperations {

    /**
     * Writes the bitmap as a JPEG named prefix plus a time stamp into the save folder and returns
     * its content uri, as a string, from the app's FileProvider (authority: package name plus
     * ".provider").
     */
    public static String SaveBitmap(Context context, Bitmap bitmap, String prefix) {
        File file = new File(iUtils.checkFolder(), prefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            PToast.showT(context, "Saved to " + file.getPath());
        } catch (IOException e) {
            PToast.showT(context, "Could not save the image");
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file).toString();
    }

    public static void ShareFile(Context context, String authority, String path, String text) {
        Uri uri = FileProvider.getUriForFile(context, authority, new File(path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, "Share Image"));
    }

    public static void DeleteFile(Context context, String path) {
        new File(path).delete();
    }

    /**
     * Deletes every file under the folder, in its subfolders too.
     */
    public static void DeleteFileALLDelete(Context context, File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                DeleteFileALLDelete(context, file);
            }
            file.delete();
        }
    }
}
