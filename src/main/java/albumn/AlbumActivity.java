/*
 * Shows every file found under the save folder, including subfolders, in a grid, opens a preview
 * screen on tap, and offers a delete-all action. onResume rebuilds the list each time through
 * loadImages, which closes the screen with a toast when nothing is found. The static isRestart
 * flag is set by GalleryPreview after it deletes a file, so the next onResume finishes this
 * instance and starts a fresh one. Delete-all asks for confirmation, deletes through
 * FileOperations and relaunches the same way.
 */
package albumn;

import ReadWriteStorage.Const;
import ReadWriteStorage.FileOperations;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.obdalio.ultimateimagezoomer.LoadAdClass;
import com.obdalio.ultimateimagezoomer.R;
import com.obdalio.ultimateimagezoomer.Vib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import obdalio.popup.PDialog;
import obdalio.popup.PToast;

public class AlbumActivity extends AppCompatActivity {

    GridView galleryGridView;
    ArrayList<String> imageList = new ArrayList<>();
    String album_name = "";
    SingleAlbumAdapter adapter;
    ImageView delAll;

    /**
     * Static so another activity can set it; read and reset only in onResume.
     */
    public static boolean isRestart=false;

    @Override
    protected void onResume() {
        super.onResume();
        galleryGridView = findViewById(R.id.galleryGridView);

        // Converts width from pixels to dp by dividing by densityDpi/160, e.g. 720 px at 480 dpi
        // gives 720 / 3 = 240 dp, which counts as narrow.
        float dpWidth = getResources().getDisplayMetrics().widthPixels / (getApplicationContext().getResources().getDisplayMetrics().densityDpi / 160f);

        // On narrow screens, size columns so two fit across the width
        if (dpWidth < 360f) {
            float padding = 17f;
            // For 240 dp: (240 - 17) / 2 = 111.5 dp per column, which goes through
            // Function.convertDpToPixel before being set as the column width.
            float budget = (dpWidth - padding) / 2f;
            float in_pixel = Function.convertDpToPixel(budget, this.getApplicationContext());
            galleryGridView.setColumnWidth(Math.round(in_pixel));
        }
        imageList.clear();
        loadImages();

        if (isRestart) {
            // Cleared before relaunching so the new instance does not relaunch again on its own
            // onResume.
            isRestart = false;

            Intent intent = new Intent(this, AlbumActivity.class);
            // finish plus startActivity replaces this instance with a fresh one that loads the
            // folder again.
            finish();
            startActivity(intent);
        }

    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LoadAdClass.showIAds(AlbumActivity.this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_albumn);

        delAll = findViewById(R.id.del_image);


        // The same value names the screen and forms the folder path read in loadImages.
        album_name = Const.Save_Folder_path;
        setTitle(album_name);

        delAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                FileOperations.DeleteFileALLDelete(AlbumActivity.this, new File(Environment.getExternalStorageDirectory() + Const.Save_Folder_path));

                                // The fresh instance reloads the folder; if nothing remains,
                                // loadImages closes it with a toast.
                                Intent intent = new Intent(AlbumActivity.this, AlbumActivity.class);
                                AlbumActivity.this.finish();
                                startActivity(intent);

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };


                PDialog.showSimple(AlbumActivity.this, dialogClickListener, "Delete all", "Are you sure you want to delete all pictures?", "Yes", "No");



            }

        });


    }


    /**
     * File.listFiles returns null for a missing or unreadable folder, and the loop then throws.
     * loadImages catches that.
     */
    private List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are flattened into one list, their files added where the folder
                // appears in the listing.
                inFiles.addAll(getListFiles(file));
            } else {
                inFiles.add(file);
            }
        }
        return inFiles;

    }

    public void loadImages() {
        imageList.clear();
        String path = Environment.getExternalStorageDirectory() + "/" + album_name;


        // Any failure, such as a missing folder, leaves imageList empty, which then closes the
        // screen below.
        try {

            List<File> filesInFolder = getListFiles(new File(path));

            for (int i = 0; i < filesInFolder.size(); i++) {
                imageList.add(filesInFolder.get(i).toString());
            }

        } catch (Exception e) {

        }


        // The adapter keeps this same list object, so grid positions match indices in imageList.
        adapter = new SingleAlbumAdapter(this, imageList);
        galleryGridView.setAdapter(adapter);

        galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                //filepath
                Intent viewer = new Intent(AlbumActivity.this, GalleryPreview.class);
                // pos is a grid position and indexes the same list the adapter draws.
                viewer.putExtra("path", imageList.get(pos));
                AlbumActivity.this.startActivity(viewer);

                Vib.vib(AlbumActivity.this, 80);


            }
        });

        // finish does not stop onResume, so its isRestart check still runs after this.
        if (imageList.size() == 0) {
            AlbumActivity.this.finish();
            PToast.showT(AlbumActivity.this, "No Zoomed Image, Empty Gallery !");

        }

    }


}
