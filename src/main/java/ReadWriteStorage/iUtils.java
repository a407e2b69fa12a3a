package ReadWriteStorage;

import android.os.Environment;

import java.io.File;

public class iUtils {
    /**
     * Creates the save folder when it is missing, and gives it.
     */
    public static File checkFolder() {
        File folder = new File(Environment.getExternalStorageDirectory() + Const.Save_Folder_path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
