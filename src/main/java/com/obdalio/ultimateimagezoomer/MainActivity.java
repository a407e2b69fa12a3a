package com.obdalio.ultimateimagezoomer;

import Bifacial.BifacialView;

import ReadWriteStorage.FileOperations;
import ReadWriteStorage.iUtils;

import LorbeRix.AllinOneSub;
import LorbeRix.Inapp;

import albumn.AlbumActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicConvolve3x3;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;

import com.devs.sketchimage.SketchImage;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obdalio.default_package.PRateShareETC;
import obdalio.extra.PLog;
import obdalio.popup.PDialog;
import obdalio.popup.PToast;
import obdalio.preference.PSharedPreference;
import obdalio.screen.PIntent;
import obdalio.screen.PScreen;

import zoom.PhotoViewAttacher;

/**
 * Besides being the screen, the class acts as an application-wide lifecycle observer once onCreate
 * registers it. The started and resumed callbacks keep currentActivity pointing at whichever
 * activity of the app is in front, and that is the activity the app-open ad is shown on.
 */
public class MainActivity extends AppCompatActivity implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    ImageView sketch,shareIcon,saveIcon,flip_img, lock_ScreenBtn, rotate_img, grid_img, EditIcon;
    Button Normal, ok,Improved;
    CheckBox chk_dontshow;
    Animation translate_in,FadeIn,FadeOut;
    LinearLayout bottomlayout,about,set,gallery,Rate,SharewithFriends,AddImage,HelpBtn,OptionLayout,primeLayout;
    /**
     * True after EditIcon starts the fade-in and false after the fade-out. Locking the screen
     * forces it back to false, so the next EditIcon tap fades the options in again.
     */
    boolean isOptionShown=false;
    RelativeLayout screen1Main,help,LockLayout,comparision_Layout;
    public static ImageView improveImg_btn,frame_Ad;
    public static TextView adTxt;
    FrameLayout adFrame;
    /**
     * Set by the first tap on the lock button. While it is true, further taps only show the
     * long-press hint instead of locking again.
     */
    boolean islockscreen = false;
    AdView ad_view;
    TextView primeText;
    BifacialView bf;
    RelativeLayout screen2Zoomer;
    /**
     * True while bitmap holds the copy with grid lines drawn by PixelGridView.getGrid. It decides
     * whether a tap on grid_img draws the grid or restores the plain image.
     */
    boolean isGrid = false;
    int rotateCount = 0;
    public static ImageView zoomer;
    /**
     * Both URIs are filled together from EXTRA_STREAM when the activity is opened with
     * ACTION_SEND. A non-null WHATSAPPIMAGEURI makes rotate and flip take their first branch. The
     * fields are static, so they stay set for later instances of this activity in the same
     * process.
     */
    public static Uri WHATSAPPIMAGEURI,OUTSIDEIMAGEURI;
    public static boolean isWhatsapp = true;
    /**
     * oldBitmap holds the image as it was before the last sharpen and is what the Normal button
     * goes back to. masteroldbitmap is the input for every sketch effect. ResultImg receives the
     * sharpened output from the SharpenTask background thread.
     */
    public static Bitmap oldBitmap,masteroldbitmap,ResultImg;
    /**
     * Together these decide what a tap on the improve button does. isImproveCompleted turns true
     * when a sharpen finishes, and Rewarded turns true when the user earns the ad reward. A result
     * is applied only once the sharpen is complete and either the reward was earned or the
     * subscription pref is 1.
     */
    public static boolean  isImproveCompleted=false, Rewarded;
    /**
     * Holds only the most recent loading dialog, because showLoading makes a new one on every
     * call. hideLoading can therefore dismiss only the latest one.
     */
    private ProgressDialog dialog;
    /**
     * Effect code from 1 to 5. The Sketching constructor writes it, and both
     * Sketching.doInBackground and doSharpen read it later.
     */
    int num;
    /**
     * The image currently on screen. It may carry grid lines, an effect, a rotation or a sharpen
     * result, so any edit that must not include the grid goes through hideGrid first.
     */
    public static Bitmap bitmap;
    /**
     * Decided in updateTextView. When it is true, that method initialises and loads the
     * interstitial and banner ads.
     */
    boolean isAdLoad = true;
    public Activity currentActivity;
    /**
     * Set to 3 by the gallery entry and to 0 by the add-image entry, just before the storage
     * permission check.
     */
    int clicked_id = 0;
    /**
     * Double-brace initialisation creates an anonymous ArrayList subclass that starts with a
     * single product id.
     */
    public static ArrayList<String> purchaseItemID = new ArrayList<String>(){
        {
            add("com.obdalio.ultimateimagezoomer");
        }
    };

    /**
     * Declared as a field initialiser so that the launcher is registered while the activity is
     * being constructed, which registerForActivityResult requires to happen before the activity
     * reaches STARTED. A granted result is only logged, so the user has to tap the entry again
     * once access is given.
     */
    ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    if (result) {
                        PLog.print("Got it");
                    }
                }
            });

    @Override
    protected void onStart() {
        super.onStart();
        // super.onStart has just dispatched onActivityStarted to the callbacks that onCreate
        // registered, so currentActivity already points at this activity when the ad is shown.
        showAdIfAvailable(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Updated on both start and resume so that an ad triggered from onStart, or after
        // returning from another screen, is shown on the activity that is in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        currentActivity = null;
    }

    /**
     * Shows the held app-open ad when one is loaded and none is on screen. Otherwise it calls
     * fetchAd, which returns at once if an ad is already held, for example while one is being
     * shown. The callback is attached before show so that dismissal can clear the ad and fetch the
     * next one.
     */
    public void showAdIfAvailable(final Context c){
        if(!isShowingAd && isAdAvailable()){

            FullScreenContentCallback callback = new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing appOpenAd makes isAdAvailable false, so that the fetchAd call that
                    // follows really loads a new ad.
                    appOpenAd = null;
                    isShowingAd = false;
                    fetchAd(c);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };
            appOpenAd.setFullScreenContentCallback(callback);
            appOpenAd.show(currentActivity);
        }
        else{
            fetchAd(c);
        }
    }
    /**
     * Availability is only whether an ad object is held. No age or expiry of the ad is checked
     * here.
     */
    public boolean isAdAvailable(){
        return appOpenAd != null;
    }

    public AppOpenAd appOpenAd;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private boolean isShowingAd = false;

    private AdRequest getAdRequest(){
        return new AdRequest.Builder().build();
    }

    /**
     * Puts bm1 on the left and bm2 on the right of the BifacialView split view and sizes that view
     * to the screen width with bm1's aspect ratio. It also assigns comparision_Layout, which
     * onBackPressed and hideComparision depend on. The layout is hidden while it is being
     * reconfigured and shown again at the end.
     */
    public void showComparision(Bitmap bm1, Bitmap bm2) {
        comparision_Layout = findViewById(R.id.comparisionLayout);
        comparision_Layout.setVisibility(View.INVISIBLE);

        bf = findViewById(R.id.bgview_new);
        bf.setDelimiterPosition(35);
        Drawable image1 = new BitmapDrawable(getResources(), bm1);
        Drawable image2 = new BitmapDrawable(getResources(), bm2);
        // Reads the ProgressDialog field, so showLoading must have run before this method. The
        // SharpenTask path always follows ImproveImage's showLoading.
        PLog.print("Dialog Height ="+dialog.getWindow().getDecorView().getWidth());

        bf.setDrawableLeft(image1);
        bf.setDrawableRight(image2);

        // The height is the screen width scaled by bm1's height over its width. The multiplication
        // comes before the division so that integer division does not drop precision. Example: a
        // screen width of 1080 and a 4000x3000 bitmap give 1080*3000/4000 = 810.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PScreen.getWidth(this), PScreen.getWidth(this)*bm1.getHeight()/bm1.getWidth());
        params.addRule(RelativeLayout.ABOVE, R.id.bottomLayout_com);
        bf.setLayoutParams(params);
        comparision_Layout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Placing the layout above adFrame keeps the comparison from covering the ad frame.
        params1.addRule(RelativeLayout.ABOVE, R.id.adFrame);
        comparision_Layout.setLayoutParams(params1);
    }

    /**
     * Uses the field that showComparision assigns, so it may only run after a comparison has been
     * shown.
     */
    public void hideComparision() {
        comparision_Layout.setVisibility(View.GONE);
    }

    /**
     * Does nothing while an ad is held. Otherwise it requests a portrait app-open ad using the
     * unit id from the appOpen string resource. Only success is handled: if loading fails,
     * appOpenAd stays null and the next onStart tries again.
     */
    void fetchAd(Context context){
        if(isAdAvailable()){
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
            }
        };
        AdRequest request = getAdRequest();
        AppOpenAd.load(this, context.getResources().getString(R.string.appOpen),
                request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }
    /**
     * Lets the user choose how many grid rows and columns to draw (from 2 to 20) and the line
     * thickness, and stores each choice in a pref as soon as a spinner changes. There is no
     * confirm button, so the new values take effect the next time showGrid runs.
     */
    public void GridDialog()
    {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.grid_dialog);
        dialog.setTitle("Title...");

        Spinner row,column,gridstroke;
        row=dialog.findViewById(R.id.rowSpinner);
        column=dialog.findViewById(R.id.columnSpinner);
        gridstroke=dialog.findViewById(R.id.gridWidthSpinner);
        // Spinner entries run from 2 upward, so a spinner position equals the stored value minus
        // 2. The stroke names in strk line up by index with the pixel widths in gri.
        Integer[] list={2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20};
        Integer[] gri={2,6,10,18};
        String[] strk={"Thin","Medium","Thick","Extra-Thick"};
        List<Integer> Slist=Arrays.asList(list);
        List<String> grk=Arrays.asList(strk);

        ArrayAdapter<Integer> colList=new ArrayAdapter<Integer>(this, android.R.layout.simple_spinner_item,Slist);
        ArrayAdapter<String> gsList=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,grk);
        gridstroke.setAdapter(gsList);
        row.setAdapter(colList);
        column.setAdapter(colList);
        // Turns the stored count back into a spinner position. Example: the default COL of 8
        // selects position 6. The row spinner defaults to 4, which is position 2.
        column.setSelection(PSharedPreference.getInteger(this,"COL",8)-2);
        row.setSelection(PSharedPreference.getInteger(this,"ROW",4)-2);

        // The stored value is a width, not a position, so this maps it back to the matching name.
        // A stored width outside 2, 6, 10 and 18 leaves the spinner on its first entry.
        switch (PSharedPreference.getInteger(this,"WIDTH",6))
        {

            case 2:
                gridstroke.setSelection(0);
                break;
            case 6:
                gridstroke.setSelection(1);
                break;
            case 10:
                gridstroke.setSelection(2);
                break;
            case 18:
                gridstroke.setSelection(3);
                break;
        }

        column.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PSharedPreference.setInteger(MainActivity.this,"COL",position+2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        row.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PSharedPreference.setInteger(MainActivity.this,"ROW",position+2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gridstroke.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the pixel width for the chosen name. Example: position 2 ("Thick") stores
                // 10.
                PSharedPreference.setInteger(MainActivity.this,"WIDTH",gri[position]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dialog.show();

    }

    /**
     * Handles the picker launched by AddImage. It reads the file path from the DATA column,
     * decodes it, and makes that bitmap the shown image, the grid-free copy, the pre-sharpen image
     * and the effect source all at once. Any other request code, a cancelled pick or a null intent
     * takes the else branch, which shows the "No Image File" toast.
     */
    @SuppressLint("Range")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2192 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePath1 = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePath1, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath1[0]);
            String picturePath = c.getString(columnIndex);
            c.close();
            Vib.vib(MainActivity.this, 80);

            zoomer.setVisibility(View.VISIBLE);

            try {

                bitmap = BitmapFactory.decodeFile(picturePath);
                PixelGridView.Original = bitmap;
                oldBitmap = bitmap;
                masteroldbitmap = bitmap;
                zoomer.setImageBitmap(bitmap);

                // A fresh PhotoViewAttacher is built on the zoomer every time the image is
                // replaced here and in rotate, flip and shared-image loading.
                new PhotoViewAttacher(zoomer,MainActivity.this);
                grid_img.setVisibility(View.VISIBLE);
                showImageView();
                improveImg_btn.setVisibility(View.VISIBLE);
                // Resetting both flags makes the next tap on the improve button start a new
                // sharpen for this image instead of reapplying an earlier result.
                isImproveCompleted = false;
                Rewarded =false;
            } catch (Exception e) {
                PLog.print("err");
            }
        } else {
            PToast.showT(MainActivity.this, "No Image File");
            Vib.vib(MainActivity.this, 100);
        }
    }

    /**
     * Back first closes the comparison if it is showing, then leaves the zoom panel, and only then
     * leaves the activity. comparision_Layout is null until showComparision has run once, which is
     * why two branches exist. Both branches clear PixelGridView.Original before calling hideGrid,
     * so hideGrid copies null into bitmap and the shown image is released.
     */
    @Override
    public void onBackPressed() {

        if (comparision_Layout == null) {

            if (screen2Zoomer.getVisibility() == View.VISIBLE) {
                zoomer.setVisibility(View.INVISIBLE);
                PixelGridView.Original = null;
                unlock();
                hideGrid(false);
                showScreen1();
            } else
                super.onBackPressed();

        } else {

            if (comparision_Layout.getVisibility() == View.VISIBLE) {
                comparision_Layout.setVisibility(View.INVISIBLE);
            } else {
                if (screen2Zoomer.getVisibility() == View.VISIBLE) {
                    zoomer.setVisibility(View.INVISIBLE);
                    PixelGridView.Original = null;
                    unlock();
                    hideGrid(false);

                    showScreen1();
                } else
                    super.onBackPressed();

            }

        }

    }
    /**
     * Hides the banner and ad frame when the AD pref is true, when the subscription pref equals 1,
     * or when Inapp reports a stored purchase. Otherwise it shows them and loads ads through
     * LoadAdClass. It then picks the label text from the same subscription pref. It runs from
     * onCreate and again from onResume, so a purchase made on another screen takes effect on
     * return.
     */
    void updateTextView()
    {
        if(!PSharedPreference.getBoolean(this, "AD",false)){
            if(PSharedPreference.getInteger(this,getResources().getString(R.string.sub),0) != 1){
                if(Inapp.GetPurchaseItemValueFromPref(this)){
                    isAdLoad = false;
                    ad_view.setVisibility(View.GONE);
                    adFrame.setVisibility(View.GONE);
                }else{
                    isAdLoad = true;
                    ad_view.setVisibility(View.VISIBLE);
                    ad_view.setVisibility(View.VISIBLE);
                }

            }else{
                isAdLoad = false;
                ad_view.setVisibility(View.GONE);
                adFrame.setVisibility(View.GONE);
            }
        }
        else
        {
            isAdLoad = false;
            ad_view.setVisibility(View.GONE);
            adFrame.setVisibility(View.GONE);
        }

        // LoadAdClass.init comes before the interstitial and banner loads in this sequence.
        if(isAdLoad){

            PLog.print("Loading = "+isAdLoad);
            LoadAdClass.init(this);
            LoadAdClass.LoadIAd(this);
            LoadAdClass.LoadBanner(ad_view);
        }
        PLog.print("Resss = "+PSharedPreference.getInteger(this,getResources().getString(R.string.sub),0));
        // Only the value 1 counts as subscribed, both here and in every feature check in this
        // class.
        if(PSharedPreference.getInteger(this,getResources().getString(R.string.sub),0)==1)
        {
            primeText.setText(getResources().getString(R.string.prime));
        }
        else
        {
            primeText.setText(getResources().getString(R.string.not_prime));

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        updateTextView();
        // Reapplied on every resume so that a background colour chosen on the Setting screen shows
        // when the user comes back. Black is the default when nothing is stored.
        screen2Zoomer.setBackgroundColor(PSharedPreference.getInteger(this,Setting.BACKGROUND, Color.BLACK));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AllinOneSub.destory();
    }

    /**
     * Registers the lifecycle callbacks before setContentView and before onStart, so that
     * currentActivity is set by the time onStart shows an ad. Views are bound before any listener
     * uses them. Shared-image intake comes after all the bindings because it calls showImageView
     * and touches the zoomer, and updateTextView runs last because it needs ad_view, adFrame and
     * primeText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplication().registerActivityLifecycleCallbacks(this);
        AllinOneSub.check(this);
        setContentView(R.layout.activity_main);


        // The same slide-in animation is played by showImageView for the zoom panel and by
        // showScreen1 for the start panel.
        translate_in = AnimationUtils.loadAnimation(this,R.anim.translate_in);
        primeLayout=findViewById(R.id.layout_prime);
        primeText=findViewById(R.id.prime_txt);

        primeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllinOneSub.Subscription(MainActivity.this);
            }
        });
        screen1Main = findViewById(R.id.screen1_main);
        AddImage=findViewById(R.id.layout_addimage);
        gallery = findViewById(R.id.layout_gallery);
        about = findViewById(R.id.layout_about);
        set = findViewById(R.id.layout_setting);
        frame_Ad = findViewById(R.id.pad_image);
        adTxt = findViewById(R.id.pad_text);
        sketch=findViewById(R.id.effect);
        Rate = findViewById(R.id.layout_rate);
        SharewithFriends = findViewById(R.id.layout_share);
        HelpBtn = findViewById(R.id.layout_help);

        Rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PRateShareETC.rate(MainActivity.this);
            }
        });
        HelpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    PAds.helpClick(MainActivity.this);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        screen2Zoomer = findViewById(R.id.screen2_zoomer);
        bottomlayout = findViewById(R.id.bottomlayout);
        ad_view = findViewById(R.id.ad_view);
        adFrame = findViewById(R.id.adFrame);
        rotate_img = findViewById(R.id.rotate_img);
        flip_img = findViewById(R.id.flip_img);
        grid_img = findViewById(R.id.grid_img);
        // An alpha of 0.7 marks the grid as off. showGrid raises it to 1 and hideGrid sets it back
        // to 0.7.
        grid_img.setAlpha(0.7f);
        zoomer = findViewById(R.id.zommer);
        lock_ScreenBtn = findViewById(R.id.lock_img);
        LockLayout = findViewById(R.id.lockLayout);
        chk_dontshow = findViewById(R.id.dontshow);
        ok = findViewById(R.id.ok);
        help = findViewById(R.id.help);
        saveIcon=findViewById(R.id.save_Icon);
        improveImg_btn = findViewById(R.id.improve_img);
        Normal = findViewById(R.id.normal);
        Improved = findViewById(R.id.improved);
        shareIcon = findViewById(R.id.share_Icon);

        improveImg_btn.setVisibility(View.VISIBLE);
        screen1Main.setVisibility(View.VISIBLE);
        screen2Zoomer.setVisibility(View.INVISIBLE);
        EditIcon=findViewById(R.id.editor_Icon);
        OptionLayout=findViewById(R.id.optionLayout);
        // The options start hidden. Because a view animation does not change a view's visibility,
        // the two listeners below set the final visibility when each fade ends.
        OptionLayout.setVisibility(View.INVISIBLE);
        FadeIn= AnimationUtils.loadAnimation(this,R.anim.fade_in);
        FadeOut=AnimationUtils.loadAnimation(this,R.anim.fade_out);
        FadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                OptionLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        FadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                OptionLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Toggles the options with the fade animations. The flag changes at once, while the
        // visibility changes only when the animation ends.
        EditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isOptionShown)
                {
                    isOptionShown=true;

                    OptionLayout.startAnimation(FadeIn);
                }
                else
                {
                    isOptionShown =false;
                    OptionLayout.startAnimation(FadeOut);

                }

            }
        });

        // Discards the sharpen result and goes back to the image from before sharpening. It makes
        // that image the grid-free copy and the effect source, and then closes the comparison.
        Normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isImproveCompleted = false;

                bitmap = oldBitmap;
                PixelGridView.Original = bitmap;
                masteroldbitmap = bitmap;

                zoomer.setImageBitmap(bitmap);
                hideComparision();
                PLog.print("Here");

            }
        });

        // Keeps the sharpened image that SharpenTask already placed in bitmap and makes it the
        // baseline for later sharpening, Normal and effects. isImproveCompleted is cleared, so the
        // next tap on improve sharpens this image again.
        Improved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldBitmap = bitmap;
                masteroldbitmap = bitmap;
                zoomer.setImageBitmap(bitmap);
                isImproveCompleted = false;

                hideComparision();
                PLog.print("Here");
            }
        });
        zoomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PLog.print("Zooooom");
            }
        });

        // Toggles the grid overlay. Both directions go through PixelGridView, so Original always
        // keeps the plain image.
        grid_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vib.vib(MainActivity.this, 50);
                if (!isGrid) {
                    showGrid(false);
                } else {
                    hideGrid(false);
                }
            }
        });

        // Opens the settings dialog and removes any grid drawn with the old settings, so the next
        // tap redraws it with the new ones.
        grid_img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                GridDialog();
                hideGrid(false);
                return true;
            }
        });

        // && binds tighter than ||, so the test reads as (completed and rewarded) or (subscribed
        // and completed). In that case no new sharpen starts, and the image in bitmap is shown
        // again if an effect set PhotoViewAttacher.isOldview. Example: a subscriber who taps after
        // a finished sharpen does not start a second one.
        improveImg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isImproveCompleted&&Rewarded||(PSharedPreference.getInteger(MainActivity.this,getResources().getString(R.string.sub),0)==1&&isImproveCompleted)){
                    if(PhotoViewAttacher.isOldview){
                        PhotoViewAttacher.isOldview = false;
                        zoomer.setImageBitmap(bitmap);
                        PixelGridView.Original = bitmap;
                    }
                }else{
                    PLog.print("Improving");
                    ImproveImage();
                }
            }
        });
        // Opens a dialog with five effects. Effects 2 and 4 need the subscription pref to equal 1
        // and otherwise show a toast. Every effect clears isImproveCompleted, and only effects 1
        // and 2 set PhotoViewAttacher.isOldview, which the improve button checks.
        sketch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PLog.print("SKetch");
                Dialog dialog = new Dialog(MainActivity.this);
                dialog.setContentView(R.layout.pictureeffect);
                dialog.setTitle("Select Effect...");
                RoundedImageView i1,i2,i3,i4,i5;
                i1=dialog.findViewById(R.id.i1);
                i2=dialog.findViewById(R.id.i2);
                i3=dialog.findViewById(R.id.i3);
                i4=dialog.findViewById(R.id.i4);
                i5=dialog.findViewById(R.id.i5);

                i1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The constructor writes num at once, and doInBackground reads it later to
                        // choose the effect.
                        new Sketching(1).execute();
                        Vib.vib(MainActivity.this, 80);

                        dialog.dismiss();
                        isImproveCompleted = false;
                        PhotoViewAttacher.isOldview = true;
                    }
                });
                i2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(PSharedPreference.getInteger(MainActivity.this,getResources().getString(R.string.sub),0)==1)
                        {
                            new Sketching(2).execute();
                            Vib.vib(MainActivity.this, 80);
                            dialog.dismiss();
                            isImproveCompleted = false;
                            PhotoViewAttacher.isOldview = true;
                        }
                        else {
                            PToast.showT(MainActivity.this,getResources().getString(R.string.not_prime));
                        }
                    }
                });
                i3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Sketching(3).execute();
                        Vib.vib(MainActivity.this, 80);
                        dialog.dismiss();
                        isImproveCompleted = false;
                    }
                });
                i4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(PSharedPreference.getInteger(MainActivity.this,getResources().getString(R.string.sub),0)==1)
                        {
                            new Sketching(4).execute();
                            Vib.vib(MainActivity.this, 80);
                            dialog.dismiss();
                            isImproveCompleted = false;
                        }
                        else
                        {
                            PToast.showT(MainActivity.this,getResources().getString(R.string.not_prime));
                        }
                    }
                });

                i5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Sketching(5).execute();
                        Vib.vib(MainActivity.this, 80);

                        dialog.dismiss();
                        isImproveCompleted = false;
                    }
                });


                dialog.show();
            }
        });

        flip_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with rotate, the grid is removed first so that the flip applies to the plain
                // image and the flipped result becomes Original.
                hideGrid(false);
                // Mirrors the image horizontally about its centre, applying the same matrix to
                // oldBitmap and bitmap so that Normal goes back to a mirrored image as well.
                // masteroldbitmap is left unchanged, so a later effect starts from the image as it
                // was loaded.
                if (WHATSAPPIMAGEURI != null) {
                    PLog.print("Whatsapp Rotate " + rotateCount);
                    Matrix matrix = new Matrix();
                    // The pivot is the bitmap's centre. createBitmap places the transformed result
                    // at the origin, so the output keeps the same width and height.
                    matrix.postScale(-1,1,bitmap.getWidth()/2f,bitmap.getHeight()/2f);
                    oldBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    PixelGridView.Original = bitmap;

                    zoomer.setImageBitmap(bitmap);

                    // CENTER_INSIDE fits the new bitmap fully inside the view before the new
                    // attacher takes over zooming.
                    zoomer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    PLog.print("Changes in Whatsapp");
                    new PhotoViewAttacher(zoomer, MainActivity.this);
                } else {

                    if (bitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(-1,1,bitmap.getWidth()/2f,bitmap.getHeight()/2f);
                        oldBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        PixelGridView.Original = bitmap;

                        zoomer.setImageBitmap(bitmap);

                        zoomer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        PLog.print("Changes here");
                        new PhotoViewAttacher(zoomer, MainActivity.this);
                    }

                }
            }
        });
        // Rotates 90 degrees clockwise and swaps width and height, for example from 4000x3000 to
        // 3000x4000. As with flip, oldBitmap turns with bitmap, and the grid is removed first so
        // that Original ends up without grid lines.
        rotate_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGrid(false);
                Vib.vib(MainActivity.this, 50);
                if (WHATSAPPIMAGEURI != null) {
                    PLog.print("Whatsapp Rotate " + rotateCount);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90f);
                    oldBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    PixelGridView.Original = bitmap;

                    zoomer.setImageBitmap(bitmap);

                    zoomer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    PLog.print("Changes in Whatsapp");

                    new PhotoViewAttacher(zoomer, MainActivity.this);
                } else {

                    if (bitmap != null) {
                        Matrix matrix = new Matrix();
                        PLog.print("Emnem Rotate 90");
                        matrix.postRotate(90f);

                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        oldBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
                        PixelGridView.Original = bitmap;

                        zoomer.setImageBitmap(bitmap);

                        zoomer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        PLog.print("Changes here");
                        new PhotoViewAttacher(zoomer, MainActivity.this);
                    }

                }
            }
        });

        // An ACTION_SEND launch carries the image as the EXTRA_STREAM Uri and stores it in both
        // static URI fields.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) OUTSIDEIMAGEURI = WHATSAPPIMAGEURI = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        // isWhatsapp is static and starts true, so the first branch runs unless other code has
        // changed the flag. The two branches differ only in which URI field they read. If
        // getBitmap throws, only a toast is shown, and bitmap keeps whatever the static field held
        // before.
        if (OUTSIDEIMAGEURI != null) {
            PLog.print("OUTSIDE Image");
            if (isWhatsapp) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), WHATSAPPIMAGEURI);
                } catch (IOException e) {
                    PToast.showT(this, "Something went wrong! Please load with HD Mode");
                }
                isImproveCompleted = false;
                oldBitmap = bitmap;
                masteroldbitmap = bitmap;
                zoomer.setImageBitmap(bitmap);

                PixelGridView.Original = bitmap;
                PLog.print("Whatsapp Bitmap");
                new PhotoViewAttacher(zoomer, this);
                showImageView();
                zoomer.setVisibility(View.VISIBLE);
            } else {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), OUTSIDEIMAGEURI);
                } catch (IOException e) {
                    PToast.showT(this, "Something went wrong! Please load with HD Mode");
                }
                isImproveCompleted = false;
                oldBitmap = bitmap;
                masteroldbitmap = bitmap;
                zoomer.setImageBitmap(bitmap);

                PixelGridView.Original = bitmap;
                PLog.print("OTHER Bitmap");

                new PhotoViewAttacher(zoomer, this);
                showImageView();
                zoomer.setVisibility(View.VISIBLE);
            }


        }
        // The help overlay appears until the user ticks the box and presses ok, which stores SHOW
        // as false. The empty click listener makes the overlay consume taps so that they do not
        // reach the views beneath it.
        if (!PSharedPreference.getBoolean(this, "SHOW", true)) {
            help.setVisibility(View.GONE);
        } else {
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Vib.vib(MainActivity.this, 50);
                    // Either way the overlay closes for now. Only a ticked box also stores the
                    // pref that hides it on later launches.
                    if (chk_dontshow.isChecked()) {
                        help.setVisibility(View.GONE);
                        PSharedPreference.setBoolean(MainActivity.this, "SHOW", false);
                    } else {
                        help.setVisibility(View.GONE);
                    }
                }
            });

        }
        saveIcon.setAlpha(1f);
        shareIcon.setAlpha(1f);

        // An empty click listener makes the lock overlay swallow taps while the screen is locked.
        LockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Locking shows the tap-swallowing overlay, fades the option panel out and dims every
        // control except the lock button, which is raised to full alpha as the sign that a lock is
        // active.
        lock_ScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vib.vib(MainActivity.this, 50);
                if (!islockscreen) {
                    islockscreen = true;
                    rotate_img.setAlpha(0.1f);
                    LockLayout.setVisibility(View.VISIBLE);
                    isOptionShown=false;
                    OptionLayout.startAnimation(FadeOut);

                    EditIcon.setAlpha(0.3f);
                    grid_img.setAlpha(0.1f);
                    lock_ScreenBtn.setAlpha(1f);
                    saveIcon.setAlpha(0.1f);
                    sketch.setAlpha(0.1f);
                    shareIcon.setAlpha(0.1f);


                } else {
                    PToast.showT(MainActivity.this, "Long click to Unlock !");
                }
            }
        });
        // A long press is the only way to unlock here. It restores the alphas and hides the
        // overlay.
        lock_ScreenBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Vib.vib(MainActivity.this, 200);
                unlock();
                return true;
            }
        });

        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PIntent.goNewScreen(MainActivity.this, Setting.class);
                Vib.vib(MainActivity.this, 50);
            }
        });
        // Opens the album screen only when isStoragePermissionofImage returns true, passing the
        // app name as the "name" extra. When it returns false, a permission request is already on
        // screen and the user must tap again afterwards.
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked_id=3;
                if(isStoragePermissionofImage()) {
                    PLog.print("Making");
                    iUtils.checkFolder();
                    PLog.print("end");
                    Vib.vib(MainActivity.this, 50);
                    PLog.print("PLO");
                    Intent gallery = new Intent(MainActivity.this, AlbumActivity.class);
                    gallery.putExtra("name", MainActivity.this.getResources().getString(R.string.app_name));
                    startActivity(gallery);
                }
            }
        });
        SharewithFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Vib.vib(MainActivity.this, 50);
                PRateShareETC.share(MainActivity.this,"Download Ultimate Image Zoomer and Zoom any image to High end. use this app and go Depth to any Image.");
            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PIntent.goNewScreen(MainActivity.this, Developer_About.class);
                Vib.vib(MainActivity.this, 50);
            }
        });




        PAds.loadAds(this, this, false);
        // Shows the PAds dialog when it is ready, and otherwise asks PAds to load again with the
        // last argument set to true, where the launch-time call passes false.
        frame_Ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PAds.isDialogReady) {
                    PAds.showAppDialog();
                } else {
                    PAds.loadAds(MainActivity.this, MainActivity.this, true);
                }
                Vib.vib(MainActivity.this, 80);
            }
        });

        // Starts the system image picker with request code 2192, which onActivityResult matches.
        // Without permission nothing opens until the user taps again.
        AddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PLog.print("SD");
                clicked_id=0;
                if(isStoragePermissionofImage()){
                    PLog.print("here");

                    iUtils.checkFolder();
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent,2192);
                    Vib.vib(MainActivity.this, 80);
                }
                else
                {
                    PLog.print("here");
                }

            }
        });

        // A two-button dialog appears when askforRate returns true for the "rate" key and the
        // given numbers. Only the positive button acts, and "Later" just closes the dialog.
        if (PRateShareETC.askforRate(this, "rate", new int[]{2, 15, 50})) {
            PDialog.showSimple(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE)
                        PRateShareETC.rate(MainActivity.this);

                }
            }, "Rate", "Rate us on Google Play with Good Comments if you Really think developer of this Deserves this.", "Sure", "Later");


        }
        // Same pattern as the rate prompt, using the "share" key and its own numbers.
        if(PRateShareETC.askforRate(this,"share",new int[] {5,10,30}))
        {
            PDialog.showSimple(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE)
                        PRateShareETC.share(MainActivity.this,"Download Ultimate Image Zoomer and Zoom any image to High end. use this app and go Depth to any Image.");

                }
            }, "Share", "Share with your friends and Let them enjoy this Cool Zooming Effects with only Ultimate Image Zoomer App", "Ok", "Cancel");
        }

        // Saves what the zoom view is currently drawing, including zoom, pan and any grid, rather
        // than the full bitmap. The returned value is not needed here.
        saveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveIcon.setAlpha(1f);
                getSaveImageFilePath();
                Vib.vib(MainActivity.this,80);

            }
        });
        // Saves first, then parses the string returned by SaveBitmap as the EXTRA_STREAM Uri and
        // lets the user pick a target from the chooser.
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareIcon.setAlpha(1f);

                Intent share=new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(getSaveImageFilePath()));
                startActivity(Intent.createChooser(share, "Share Image"));

                Vib.vib(MainActivity.this,80);
            }
        });
        updateTextView();


    }
    /**
     * On API 33 and above, image access needs READ_MEDIA_IMAGES. Without it the method requests
     * the permission and returns false. With it, a missing notification permission is requested
     * but the method still returns true, so the action goes ahead. Below API 33 it needs
     * WRITE_EXTERNAL_STORAGE, shows a rationale dialog first when the system asks for one,
     * requests with code 101, and returns false until the permission is granted.
     */
    private boolean isStoragePermissionofImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {

                    return true;
                } else {
                    permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
                    return true;
                }
            } else {
                permissionLauncher.launch(android.Manifest.permission.READ_MEDIA_IMAGES);
                return false;
            }
        } else {
            PLog.print("Comes Here");
            if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle("Allow Permission");
                    builder.setMessage("Allow Permission to move further");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        }
                    });
                    builder.create().show();
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns every control to full alpha and the lock button to its dim idle alpha of 0.4, then
     * hides the overlay.
     */
    private void unlock() {
        EditIcon.setAlpha(1f);
        LockLayout.setVisibility(View.INVISIBLE);
        lock_ScreenBtn.setAlpha(0.4f);
        grid_img.setAlpha(1f);
        rotate_img.setAlpha(1f);
        saveIcon.setAlpha(1f);
        shareIcon.setAlpha(1f);
        sketch.setAlpha(1f);
        improveImg_btn.setAlpha(1f);

    }

    /**
     * Replaces bitmap with a copy that has grid lines drawn on it, while Original keeps the plain
     * image. The improve button is disabled so that sharpening never works on the grid lines.
     */
    private void showGrid(boolean showToast) {
        isGrid = true;
        if (showToast)
            PToast.showT(this, "Showing Grid");
        bitmap = PixelGridView.getGrid(this, bitmap);
        zoomer.setImageBitmap(bitmap);
        grid_img.setAlpha(1f);
        improveImg_btn.setEnabled(false);
    }

    /**
     * Restores bitmap from Original. Every code path that changes the image therefore also updates
     * Original, or this step would bring back an older image.
     */
    private void hideGrid(boolean showToast) {
        isGrid = false;
        if (showToast)
            PToast.showT(this, "Hiding Grid");
        bitmap = PixelGridView.Original;
        zoomer.setImageBitmap(bitmap);
        grid_img.setAlpha(0.7f);
        improveImg_btn.setEnabled(true);
    }

    /**
     * Switches from the start panel to the zoom panel with the slide-in animation, clears the
     * full-screen window flag and leaves the controls unlocked and visible.
     */
    private void showImageView() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rotate_img.setVisibility(View.VISIBLE);
        saveIcon.setAlpha(1f);
        shareIcon.setAlpha(1f);
        grid_img.setVisibility(View.VISIBLE);
        sketch.setVisibility(View.VISIBLE);
        unlock();
        screen1Main.setVisibility(View.INVISIBLE);
        screen2Zoomer.setVisibility(View.VISIBLE);
        screen2Zoomer.startAnimation(translate_in);
    }

    private void showScreen1() {
        screen2Zoomer.setVisibility(View.INVISIBLE);
        screen1Main.setVisibility(View.VISIBLE);
        screen1Main.startAnimation(translate_in);
    }

     /**
      * Captures the zoomer's drawing cache with a transparent background, so that the area around
      * the image is fully transparent and createTrimmedBitmap can crop it away. The trimmed bitmap
      * is then saved through FileOperations with the "IMG_" prefix. If trimming throws, the
      * untrimmed capture is saved instead.
      */
     String getSaveImageFilePath() {
        PLog.print("saving");
        showLoading();
        zoomer.setDrawingCacheEnabled(true);
        zoomer.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        zoomer.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(zoomer.getDrawingCache());
        try {
            bm = createTrimmedBitmap(bm);
        } catch (Exception es) {

        }
        zoomer.setDrawingCacheEnabled(false);

        hideLoading();
        PLog.print("saving2");

        return FileOperations.SaveBitmap(this, bm,"IMG_");

    }

    /**
     * Crops away the fully transparent margins on all four sides. A pixel counts as empty only
     * when its ARGB value is exactly 0, and the scan calls getPixel once for every pixel.
     */
    private Bitmap createTrimmedBitmap(Bitmap bm) {
        int imgHeight = bm.getHeight();
        int imgWidth = bm.getWidth();
        // Each value starts at the full size and can only shrink when a non-empty pixel is found.
        // Example: in a 10x8 image whose drawn pixels fill columns 2 to 6 and rows 1 to 5, the
        // scan ends with smallX 2, largeX 3, smallY 1 and largeY 2, which gives a 5x5 crop
        // starting at (2, 1).
        int smallX = imgWidth, largeX = imgWidth, smallY = imgHeight, largeY = imgHeight;

        // Find the smallest margin of non-transparent pixels on each side
        for (int i = 0; i < imgWidth; ++i) {
            for (int j = 0; j < imgHeight; ++j) {
                if (bm.getPixel(i, j) != 0) {
                    if (i < smallX) {
                        smallX = i;
                    }
                    if (imgWidth - 1 - i < largeX) {
                        largeX = imgWidth - 1 - i;
                    }
                    if (j < smallY) {
                        smallY = j;
                    }
                    if (imgHeight - 1 - j < largeY) {
                        largeY = imgHeight - 1 - j;
                    }
                }

            }
        }

        // Each margin counts the empty columns or rows between one edge and the nearest
        // non-transparent pixel, and the crop removes both margins. If every pixel is transparent
        // the width comes out negative, createBitmap throws, and the caller keeps the untrimmed
        // bitmap.
        int croppedImageWidth = imgWidth - (smallX + largeX);
        int croppedImageHeight = imgHeight - (smallY + largeY);

        return Bitmap.createBitmap(bm, smallX, smallY, croppedImageWidth, croppedImageHeight);
    }


    /**
     * Stretches each colour channel away from mid-grey by a factor derived from value and clamps
     * the result to 0..255, keeping alpha. The canvas first draws src into bmOut, but the loop
     * then overwrites every pixel with setPixel.
     */
    private Bitmap adjustedContrast(Bitmap src, double value) {
        // image size
        int width = src.getWidth();
        int height = src.getHeight();
        // create output bitmap
        Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
        // color information
        int A, R, G, B;
        int pixel;

        Canvas canvas = new Canvas();

        // setup canvas
        canvas.setBitmap(bmOut);

        // setup Paint
        Paint paint = new Paint(Color.BLACK);
        canvas.drawBitmap(src, 0, 0, paint);

        // The factor is ((100 + value) / 100) squared: 1.21 for value 10 and 1.3225 for 15.
        // Example with 1.21: red 200 becomes ((200/255 - 0.5) * 1.21 + 0.5) * 255, about 215.2,
        // which truncates to 215, while red 30 becomes about 9.5, which truncates to 9.
        double contrast = Math.pow((100 + value) / 100, 2);
        // scan through all pixels
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // get pixel color
                pixel = src.getPixel(x, y);
                // apply filter contrast for every channel R, G, B
                A = Color.alpha(pixel);
                R = (int) (((((Color.red(pixel) / 255.0) - 0.5) *
                        contrast) + 0.5) * 255.0);
                if (R < 0) {
                    R = 0;
                } else if (R > 255) {
                    R = 255;
                }

                G = (int) (((((Color.green(pixel) / 255.0) - 0.5) *
                        contrast) + 0.5) * 255.0);
                if (G < 0) {
                    G = 0;
                } else if (G > 255) {
                    G = 255;
                }

                B = (int) (((((Color.blue(pixel) / 255.0) - 0.5) *
                        contrast) + 0.5) * 255.0);
                if (B < 0) {
                    B = 0;
                } else if (B > 255) {
                    B = 255;
                }

                // set new pixel color to output bitmap
                bmOut.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }

        return bmOut;
    }

    /**
     * Adds brightness to red, green and blue and clamps each to 0..255, keeping alpha. Example:
     * with -5, a channel of 3 becomes -2 and is clamped to 0. With +20, 245 becomes 265 and is
     * clamped to 255.
     */
    public Bitmap SetBrightness(Bitmap bmp, int brightness) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        Bitmap outputImage = Bitmap.createBitmap(width, height, bmp.getConfig());

        // color information
        int A, R, G, B;
        int pixel;

        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // get pixel color
                pixel = bmp.getPixel(x, y);
                A = Color.alpha(pixel);
                R = Color.red(pixel);
                G = Color.green(pixel);
                B = Color.blue(pixel);

                // increase/decrease each channel
                R += brightness;
                if (R > 255) {
                    R = 255;
                } else if (R < 0) {
                    R = 0;
                }

                G += brightness;
                if (G > 255) {
                    G = 255;
                } else if (G < 0) {
                    G = 0;
                }

                B += brightness;
                if (B > 255) {
                    B = 255;
                } else if (B < 0) {
                    B = 0;
                }

                // apply new pixel color to output image
                outputImage.setPixel(x, y, Color.argb(A, R, G, B));

            }
        }

        return outputImage;
    }

    /**
     * Runs a 3x3 convolution with the given coefficients through RenderScript's intrinsic on
     * 4-byte pixels, copies the output into a new ARGB_8888 bitmap and releases the RenderScript
     * context. A contrast pass and a brightness pass follow. The input bitmap is read but not
     * changed.
     */
    public Bitmap doSharpen(Bitmap original,float[] sharpArr) {


        Bitmap bitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(),
                Bitmap.Config.ARGB_8888);

        RenderScript rs = RenderScript.create(this);

        Allocation allocationIn = Allocation.createFromBitmap(rs, original);
        Allocation allocationOut = Allocation.createFromBitmap(rs, bitmap);

        ScriptIntrinsicConvolve3x3 convolution = ScriptIntrinsicConvolve3x3.create(rs, Element.U8_4(rs));
        convolution.setInput(allocationIn);
        convolution.setCoefficients(sharpArr);
        convolution.forEach(allocationOut);

        allocationOut.copyTo(bitmap);
        rs.destroy();
        // num holds the effect last passed to Sketching; it is 0 until one runs, so the second
        // branch is used then. The contrast and brightness passes go pixel by pixel and run on the
        // SharpenTask background thread.
        if (num > 1)
            return SetBrightness(adjustedContrast(bitmap, 10), -5);
        else
            return SetBrightness(adjustedContrast(bitmap, 15), 20);

    }
    /**
     * Safe to call when no dialog was made or when it is already closed, because both are checked.
     */
    public void hideLoading() {
        if (dialog != null&&dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Each call makes and shows a new dialog that cannot be cancelled and replaces the field. A
     * caller that shows twice without hiding leaves the earlier dialog out of reach of
     * hideLoading.
     */
    public void showLoading() {
        dialog = new ProgressDialog(this);
        dialog.setTitle("Loading");
        dialog.setMessage("Please wait\nsit back & relax...Ads may display");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Inserts the bitmap into MediaStore with the title "Title" and returns the string from
     * insertImage parsed as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Applies one of five effects. onPreExecute builds the SketchImage from masteroldbitmap and
     * shows the loading dialog on the main thread, doInBackground computes the result, and
     * onPostExecute shows it, makes it the new bitmap and Original, and then requests an
     * interstitial. Because num belongs to the activity, doInBackground uses whatever value the
     * latest Sketching constructor stored.
     */
    class Sketching extends AsyncTask<Void, Void, Void> {
        Bitmap bmProcessed;
        SketchImage sketchImage;

        public Sketching(int n) {
            num = n;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sketchImage = new SketchImage.Builder(MainActivity.this, masteroldbitmap)
                    .build();
            showLoading();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            zoomer.setImageBitmap(bmProcessed);
            bitmap = bmProcessed;
            PixelGridView.Original = bitmap;
            hideLoading();
            // An interstitial is requested through LoadAdClass after every effect, once the
            // loading dialog has closed.
            LoadAdClass.showIAds(MainActivity.this);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            switch (num) {
                case 1: // Original
                {
                    // Effect 1 returns the effect source unchanged, which undoes earlier effects
                    // and the grid but not the rotations and flips done since loading.
                    bmProcessed = masteroldbitmap;
                    break;
                }
                case 2:
                    bmProcessed = sketchImage.getImageAs(1, 100);

                    break;
                case 3:
                    bmProcessed = sketchImage.getImageAs(0, 100);

                    break;
                case 4:
                    bmProcessed = sketchImage.getImageAs(2, 100);

                    break;
                // Unlike cases 2 to 4, this inverts the image currently shown rather than
                // masteroldbitmap, so applying it twice brings the original colours back.
                case 5: // Negative
                    bmProcessed = createInvertedBitmap(bitmap);
                    break;
            }

            return null;
        }
    }
    /**
     * Inverts red, green and blue with a colour matrix while alpha passes through unchanged. Each
     * colour row computes 255 minus the channel, for example a red of 40 becomes 215. The result
     * is drawn into a new ARGB_8888 bitmap of the same size.
     */
    private Bitmap createInvertedBitmap(Bitmap src) {
        /*
         * [-1  0  0  0 255 ]
         * [ 0 -1  0  0 255 ]
         * [ 0  0 -1  0 255 ]
         * [ 0  0  0  1   0 ]
         */
        float colorMatrixInverse[] = {-1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0};
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrixInverse);
        Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        canvas.drawBitmap(src, 0, 0, paint);
        return bmp;
    }


    /**
     * Sharpens bitmap in the background. onPreExecute saves the current image as oldBitmap and
     * clears both flags, and onPostExecute marks the work complete. The result is shown, together
     * with the comparison view, only if the reward was already earned or the user is subscribed.
     * Otherwise it waits in ResultImg for the reward callback in ImproveImage.
     */
    class SharpenTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isImproveCompleted = false;
            Rewarded = false;
            oldBitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The centre weight is 2.2 and the eight neighbour weights are -0.15 each, so the
            // weights sum to 2.2 - 1.2 = 1 and flat areas keep their value. Example: a channel of
            // 100 surrounded by 80s becomes 2.2*100 - 1.2*80 = 124, which strengthens the edge.
            float arr[] = {-.15f, -.15f, -.15f, -.15f, 2.2f, -.15f, -.15f, -.15f, -.15f};
            ResultImg = doSharpen(bitmap,arr);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            isImproveCompleted = true;
            // The same pair of conditions as the improve button's check. For a user who is not
            // subscribed and has not earned the reward yet, nothing is applied here.
            if (Rewarded|| (PSharedPreference.getInteger(MainActivity.this,getResources().getString(R.string.sub),0)==1)) {
                hideLoading();

                bitmap = ResultImg;
                PixelGridView.Original = bitmap;

                showComparision(oldBitmap, bitmap);

            }
        }
    }
    /**
     * Subscribers start sharpening at once. Everyone else first loads a rewarded ad, whose load
     * callback starts sharpening and shows the ad, while a load failure puts the previous image
     * back. showLoading at the end runs before any of these callbacks, because the callbacks and
     * the task's onPostExecute are delivered later on the main thread, so the dialog field is set
     * by the time they dismiss it or showComparision reads it.
     */
    private void ImproveImage(){
        if(PSharedPreference.getInteger(MainActivity.this,getResources().getString(R.string.sub),0)==1) {
            new SharpenTask().execute();
        }
        else
        {
            AdRequest adRequest = new AdRequest.Builder().build();
           RewardedAd.load(MainActivity.this, getResources().getString(R.string.google_rew),
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            PToast.showT(MainActivity.this, "Failed to Fetch Ads Try After Sometimes.");
                            hideLoading();
                            // Puts back the image from before this attempt, which the last
                            // finished sharpen or the Normal and Improved buttons kept in
                            // oldBitmap.
                            bitmap = oldBitmap;
                            PixelGridView.Original = bitmap;
                            zoomer.setImageBitmap(bitmap);
                            isImproveCompleted = false;
                            Rewarded = false;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {

                            new SharpenTask().execute();
                            // Clearing the flag before the ad is shown means a sharpen that
                            // finishes while the ad is still up will not apply its result yet.
                            Rewarded =false;
                            // Closes the dialog that ImproveImage showed just before the ad
                            // appears.
                            hideLoading();
                            rewardedAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem p0) {
                                    PToast.showT(MainActivity.this, "Success...");
                                    // Sharpening may finish before or after the reward. If it
                                    // already finished, the result is applied here. If not, the
                                    // loading dialog returns, and SharpenTask.onPostExecute applies the
                                    // result once it sees Rewarded set below.
                                    if (isImproveCompleted) {
                                        hideLoading();
                                        bitmap = ResultImg;
                                        PixelGridView.Original = bitmap;
                                        zoomer.setImageBitmap(bitmap);
                                    }else{
                                        // This dialog replaces the field, so the hideLoading in
                                        // SharpenTask.onPostExecute closes it once the result is
                                        // applied.
                                        showLoading();
                                    }
                                    Rewarded=true;
                                }
                            });
                        }
                    });

        }
        showLoading();
    }

}
