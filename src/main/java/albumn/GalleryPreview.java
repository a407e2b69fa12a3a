/*
 * Shows one image full screen from the "path" extra sent by AlbumActivity, with share and delete
 * buttons. Delete asks for confirmation, removes the file, closes this screen and sets
 * AlbumActivity.isRestart, so the grid relaunches itself on resume without the deleted entry. Both
 * actions also vibrate for 80 ms through Vib.
 */
package albumn;

import ReadWriteStorage.FileOperations;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.obdalio.ultimateimagezoomer.R;
import com.obdalio.ultimateimagezoomer.Vib;

import java.io.File;

import obdalio.extra.PLog;
import obdalio.popup.PDialog;
import obdalio.popup.PToast;

public class GalleryPreview extends AppCompatActivity {

    ImageView GalleryPreviewImg;
    String path;
    ImageView share;
    ImageView del;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.gallery_preview);
        // The extra must be present, since new File(null) below throws NullPointerException.
        path = getIntent().getStringExtra("path");

        GalleryPreviewImg = findViewById(R.id.GalleryPreviewImg);
        Glide.with(this).load(new File(path)).into(GalleryPreviewImg);

        //Share Functionality
        share = findViewById(R.id.shre);
        del = findViewById(R.id.del);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the stored path with a fixed authority string and an empty last argument.
                FileOperations.ShareFile(GalleryPreview.this, "com.obdalio.ultimateimagezoomer.provider", path, "");
                Vib.vib(GalleryPreview.this, 80);

            }
        });
        //delete functionality
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked


                                PLog.print("Not Loaded");

                                FileOperations.DeleteFile(GalleryPreview.this, path);
                                PToast.showT(GalleryPreview.this, "Deleted");
                                // Order with the next line does not matter: the flag is read only
                                // in AlbumActivity.onResume, which runs once this screen has gone.
                                GalleryPreview.this.finish();
                                AlbumActivity.isRestart = true;

                                Vib.vib(GalleryPreview.this, 80);

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };


                PDialog.showSimple(GalleryPreview.this, dialogClickListener, "Delete", "Are you sure you want to delete Image", "Yes", "No");


            }
        });
    }


}
