package ReadWriteStorage;

public class Const {
    /**
     * The save folder, under external storage.
     */
    public static String Save_Folder_path = "/UltimateImageZoomer";
}
