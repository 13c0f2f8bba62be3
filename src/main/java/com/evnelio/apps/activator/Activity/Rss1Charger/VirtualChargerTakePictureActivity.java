/*
 * Lets the user take a photo with the PictureSelector camera, preview it, upload it to a URL from
 * VirtualChargerController, then report the image's UUID and open
 * VirtualChargerSessionEndedActivity. onCreate builds the views and prefetches the URL model. A
 * camera result sets imagePath and rewrites the file in the background, and pendingSaves keeps
 * upload disabled until that is done. An upload runs through startUpload, an extra URL fetch when
 * needed, the uploader and finishImageUpload, then ends in onUploadSucceeded or resetUploadState.
 * Callback results are posted through the inherited handler before views change, and the static
 * helpers give the listeners and ResultRunnable access to private state.
 */
package com.evnelio.apps.activator.Activity.Rss1Charger;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import core.AppContext;
import app.activation.ColorIds;
import com.luck.picture.lib.basic.PictureSelectionCameraModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.R;
import com.evnelio.common.models.BottomSheetPageData;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.PagerBottomSheet;
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerController;
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerImageUrlModel;
import activator.dialogs.MessageDialog;
import localization.MessageDisplay;
import localization.TranslationManager;
import app.resources.DrawableIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

public class VirtualChargerTakePictureActivity extends SetAppBaseActivity {

    /**
     * Read from the launching intent and used for the URL fetch and the upload notification; it
     * stays null if the extra is absent.
     */
    private String chargerSerial;
    private String batterySerial;

    private LinearLayout contentLayout;
    private ImageView   previewImage;

    private Button              takePictureButton;
    private Button              uploadButton;
    private PictureSelector     pictureSelector;
    private MessageDialog       exitDialog;
    private ProgressBar         progressBar;
    private FrameLayout         overlayContainer;
    /**
     * Last media returned by the camera. An empty later result does not clear it, so the previous
     * photo is processed again.
     */
    private LocalMedia          selectedMedia;

    /**
     * Path of the photo file that gets uploaded; null until the first camera result whose file
     * exists.
     */
    private String imagePath;

    /**
     * Result of the latest URL fetch, holding the upload URL and the image UUID; it may be null
     * after a failed fetch.
     */
    private VirtualChargerImageUrlModel imageUrlModel;

    /**
     * Number of background JPEG rewrites still running; the upload button is re-enabled only when
     * it returns to 0.
     */
    private int pendingSaves;

    // Callback interface for image URL fetch
    private interface ImageUrlCallback {
        /**
         * Receives true only when the fetch returned a model with a non-empty URL.
         */
        void onComplete(boolean success);
    }

    private static void compressImage(File destFile, Bitmap scaledBitmap) {
        // Opening the stream truncates the file first, so a failure partway through can leave it
        // short or empty.
        try (FileOutputStream out = new FileOutputStream(destFile)) {
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            // Errors are only logged; the caller gets no signal and the upload can still use
            // whatever is in the file.
            AppLogger.logDebug("VirtualChargerTakePictureActivity: compressImage failure: " + e.getMessage());

        }

    }

    private void saveBitmapAsync(final Bitmap bitmap, final File file) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The count rises before the work starts. Two quick photos take it to 1 and then 2, and
        // upload stays disabled until both posted decrements bring it back to 0.
        pendingSaves++;
        uploadButton.setEnabled(false);
        executor.execute(() -> {
            compressImage(file, bitmap);
            // The decrement and the button change are posted to the handler, so the counter and
            // the view are never touched on the executor thread.
            handler.post(() -> {
                pendingSaves--;
                if (pendingSaves == 0) { uploadButton.setEnabled(true); }
            });
        });
    }

    ///// Image Information //////
    private void fetchImageUrl(ImageUrlCallback callback) {
        // Asynchronous: the controller hands its result to onImageUrlFetched, which passes it on
        // to the callback.
        VirtualChargerController.INSTANCE.getImageUrl(chargerSerial,result -> onImageUrlFetched(callback,result));
    }

    private void onImageUrlFetched(ImageUrlCallback callback, VirtualChargerImageUrlModel result) {
        // Stored even when null, which replaces any earlier model, so the next upload will fetch
        // again.
        this.imageUrlModel = result;
        if(result == null) {
            AppLogger.logError("VirtualChargerTakePictureActivity: fetchImageUrlInformation failure.");
            if (callback != null) callback.onComplete(false);
        } else if(TextUtils.isEmpty(result.getUrl())){
            AppLogger.logError("VirtualChargerTakePictureActivity: fetchImageUrlInformation succeeded but missing url. ");
            if(callback != null) callback.onComplete(false);
        } else {
            AppLogger.logDebug("VirtualChargerTakePictureActivity: fetchImageUrlInformation succeeded.");
            if(callback != null) callback.onComplete(true);
        }
    }

    private boolean fetchImageUrlIfMissing(){
        // A fetch is needed if the model, its URL or its UUID is missing.
        if(imageUrlModel == null || TextUtils.isEmpty(imageUrlModel.getUrl()) || TextUtils.isEmpty(imageUrlModel.getImageUuid())) {
            AppLogger.logDebug("VirtualChargerTakePictureActivity: we are missing image url information..");
            // The loading state set by startUpload stays on while this fetch runs; its result
            // reaches startUpload again or resetUploadState through retryUploadIfReady.
            fetchImageUrl(this::retryUploadIfReady);
            // Returning true tells startUpload to stop, because the upload will be retried from
            // the fetch callback.
            return true;
        }
        return false;
    }

    private void retryUploadIfReady(boolean wasSucessfull) {
        // Posting means the rerun of startUpload and its view changes go through the handler
        // instead of the controller's callback.
        handler.post(new ResultRunnable(this, wasSucessfull));
    }

    private void initViews(){
        Intent intent = getIntent();

        if (intent != null) {
            // Missing extras leave the serials null, and they are passed to the controller calls
            // as they are.
            chargerSerial = intent.getStringExtra("CHARGER_SERIAL");
            batterySerial = intent.getStringExtra("BATTERY_SERIAL");
        }

        contentLayout = findViewById(ResourceIdsPrimary.content_layout);
        previewImage = findViewById(ResourceIdsPrimary.preview_image);


        TextView titleTextView;
        titleTextView = findViewById(ResourceIdsPrimary.title_text);
        titleTextView.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Take_Picture_Screen_Title(),null));

        TextView btnHelper = findViewById(ResourceIdsPrimary.help_button);
        btnHelper.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Take_Picture_Screen_Help_Button(),null));
        btnHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logging.AppLogger.EventLogger.logEvent("Rss_Charger_Take_Pic_Screen_Help_Button", null);
                showHelpSheet();
            }

            public void showHelpSheet() {
                ArrayList<BottomSheetPageData> pages = new ArrayList<>();
                pages.add(new BottomSheetPageData(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Take_Picture_Screen_Help_Info(),null), DrawableIds.help_image));

                // The sheet height is the content layout's current height minus 50; a layout 1200
                // tall gives 1150.
                PagerBottomSheet bottomSheet = PagerBottomSheet.newInstance(VirtualChargerTakePictureActivity.getContentLayout(VirtualChargerTakePictureActivity.this).getHeight()-50,pages);
                bottomSheet.show(getSupportFragmentManager(), "serial_helper_dialog_fragment");
            }
        });

        TextView rssDescriptionTextView;
        rssDescriptionTextView = findViewById(ResourceIdsPrimary.description_text);
        rssDescriptionTextView.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Take_Picture_Screen_Text(),null));

        pictureSelector = PictureSelector.create(this);

        takePictureButton = findViewById(ResourceIdsPrimary.take_picture_button);
        takePictureButton.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Take_Picture_Screen_Take_Pic_Button(),null));
        takePictureButton.setVisibility(View.VISIBLE);
        takePictureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                AppLogger.logDebug("VirtualChargerTakePictureActivity: user clicked on taking a picture");

                // Disabled so that repeated taps do not open the camera more than once; only
                // onStart turns it back on.
                VirtualChargerTakePictureActivity.getTakePictureButton(VirtualChargerTakePictureActivity.this).setEnabled(false);

                logging.AppLogger.EventLogger.logEvent("Rss_Take_Pic_Screen_Take_Pic_Button", null);

                PictureSelectionCameraModel cameraModel = VirtualChargerTakePictureActivity.getPictureSelector(VirtualChargerTakePictureActivity.this).openCamera(SelectMimeType.ofImage());
                // Photos are saved under a RssChargerPhotos folder in the app's private files
                // directory.
                cameraModel.setOutputCameraDir(AppContext.getInstance().getContext().getFilesDir().toString() + File.separator + "RssChargerPhotos");
                cameraModel.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                cameraModel.forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onCancel() {
                        AppLogger.logDebug("VirtualChargerTakePictureActivity: user canceled picture selection ");
                    };
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        try {
                            // Only the first returned item is used. A null or empty result keeps
                            // the earlier selection.
                            if(result != null && result.size() > 0){
                                VirtualChargerTakePictureActivity.setSelectedMedia(VirtualChargerTakePictureActivity.this, result.get(0));
                            }

                            // Open photo and prepare for compression
                            if (VirtualChargerTakePictureActivity.getSelectedMedia(VirtualChargerTakePictureActivity.this) != null && VirtualChargerTakePictureActivity.getSelectedMedia(VirtualChargerTakePictureActivity.this).getRealPath() != null) {

                                File file = new File(VirtualChargerTakePictureActivity.getSelectedMedia(VirtualChargerTakePictureActivity.this).getRealPath());
                                // If the file is gone, nothing changes and imagePath keeps its
                                // previous value.
                                if (!file.exists()) return;

                                // The path is set before decoding, so it stays set for upload even
                                // when decoding fails below.
                                VirtualChargerTakePictureActivity.setImagePath(VirtualChargerTakePictureActivity.this, VirtualChargerTakePictureActivity.getSelectedMedia(VirtualChargerTakePictureActivity.this).getRealPath());

                                // Returns null when the file cannot be decoded as an image.
                                Bitmap scaledBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                                if(scaledBitmap != null) {
                                    VirtualChargerTakePictureActivity.invokeShowRetakeState(VirtualChargerTakePictureActivity.this);
                                    VirtualChargerTakePictureActivity.getPreviewImage(VirtualChargerTakePictureActivity.this).setImageBitmap(scaledBitmap);
                                    // The same file is rewritten as JPEG at quality 100 on a
                                    // background thread, so the upload button stays disabled
                                    // until the rewrite has finished.
                                    VirtualChargerTakePictureActivity.saveBitmapFromActivity(VirtualChargerTakePictureActivity.this, scaledBitmap, file);
                                    VirtualChargerTakePictureActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    AppLogger.logDebug("VirtualChargerTakePictureActivity: Image ready. Path: " + file.getAbsolutePath());
                                } else {
                                    AppLogger.logError("VirtualChargerTakePictureActivity: BitmapFactory.decodeFile returned null");
                                }
                            }
                        } catch (Exception e) {
                            // Any failure is only logged, and the screen stays as it was before
                            // the result.
                            AppLogger.logDebug("VirtualChargerTakePictureActivity: exception taking picture: " + e.getMessage());

                        }
                    }

                });
            }

        });


        progressBar = findViewById(ResourceIdsPrimary.progress_bar);
        progressBar.setVisibility(View.GONE);
        // Tints the spinner; any failure while doing so is ignored and the default colour stays.
        try {
            if (progressBar.getIndeterminateDrawable() != null)
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(ColorIds.progress_tint), android.graphics.PorterDuff.Mode.SRC_IN);
        } catch (Exception e){}

        overlayContainer = findViewById(ResourceIdsPrimary.overlay_container);
        // Stays hidden until showRetakeState reveals it after a photo is decoded.
        overlayContainer.setVisibility(View.GONE);

        uploadButton = findViewById(ResourceIdsPrimary.upload_button);
        uploadButton.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Take_Picture_Screen_Upload_Button(),null));
        uploadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AppLogger.logDebug("VirtualChargerTakePictureActivity: user clicked on uploading a picture");
                logging.AppLogger.EventLogger.logEvent("Rss_Take_Pic_Screen_Upload_Button", null);
                // If no photo has been taken, startUpload shows a generic error and does nothing
                // else.
                VirtualChargerTakePictureActivity.invokeStartUpload(VirtualChargerTakePictureActivity.this);
            }
        });
    }


    ////////// Uploader ////////////////

    private void startUpload() {
        // Guards against pressing upload before any camera result has set a path.
        if (imagePath == null) {
            AppLogger.logError("VirtualChargerTakePictureActivity: can't upload, image path null");
            logging.AppLogger.EventLogger.logEvent("Rss_Charger_Upload_Pic_General_Error", null);
            MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong"), 1);
            return;
        }

        // The controls are locked before the URL check so they stay locked while a missing URL is
        // fetched.
        uploadButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        showLoadingDialog();

        if(fetchImageUrlIfMissing()) { return; }

        VirtualChargerImageUploader uploader = new VirtualChargerImageUploader();
        // The URL is not empty here, because fetchImageUrlIfMissing returned false.
        uploader.uploadImage(imagePath,imageUrlModel.getUrl(), result -> {
            // The uploader's boolean is handled through the handler; true moves on to notifying
            // the controller and false restores the controls.
            handler.post(new Runnable() {
                @Override
                public void run(){
                    if(result) { VirtualChargerTakePictureActivity.invokeFinishImageUpload(VirtualChargerTakePictureActivity.this); }
                    else {VirtualChargerTakePictureActivity.invokeResetUploadState(VirtualChargerTakePictureActivity.this); }
                }
                    });
        });
    }

    private void finishImageUpload() {
        // Notify backend of uploaded image after image is successfully uploaded
        if(imageUrlModel == null || TextUtils.isEmpty(imageUrlModel.getUrl()) || TextUtils.isEmpty(imageUrlModel.getImageUuid())) {
            AppLogger.logDebug("VirtualChargerTakePictureActivity: notifyImageUploaded failure.. missing imageUrlInfo: " + imageUrlModel);
            resetUploadState();
            return;
        }

        // Argument order is battery serial, image UUID, charger serial.
        VirtualChargerController.INSTANCE.notifyImageUploaded(batterySerial, imageUrlModel.getImageUuid(), chargerSerial,
                new VirtualChargerController.ChargerActionInterface() {
                    @Override
                    public void onResponse(Boolean result) {
                  handler.post(new Runnable() {
                        @Override
                        public void run(){
                            // The loading UI is cleared before the outcome is handled, in both the
                            // success and the failure case.
                            dismissLoadingDialog();
                            VirtualChargerTakePictureActivity.getProgressBar(VirtualChargerTakePictureActivity.this).setVisibility(View.GONE);

                            // A null response counts as failure, just like false.
                            if (Boolean.TRUE.equals(result)) {
                                VirtualChargerTakePictureActivity.invokeUploadSucceeded(VirtualChargerTakePictureActivity.this);
                            } else {
                                VirtualChargerTakePictureActivity.invokeResetUploadState(VirtualChargerTakePictureActivity.this);
                            }
                        }

                    });
                    }
                });
    }

    private void resetUploadState() {
        // Everything is posted, so this can be called from any thread; it re-enables upload so the
        // user can try again after the dialog.
        handler.post(new Runnable() {
            @Override
            public void run(){
                dismissLoadingDialog();
                VirtualChargerTakePictureActivity.getUploadButton(VirtualChargerTakePictureActivity.this).setEnabled(true);
                VirtualChargerTakePictureActivity.getProgressBar(VirtualChargerTakePictureActivity.this).setVisibility(View.GONE);
                VirtualChargerTakePictureActivity.invokeShowUploadFailure(VirtualChargerTakePictureActivity.this);
            }

        });

    }

    private synchronized void onUploadSucceeded() {
        // The ready flag lets this run at most once; this class never clears it, so later calls
        // return early.
        if(ready) { return; }

        ready = true;
        AppLogger.logDebug("VirtualChargerTakePictureActivity: Uploaded Successfully");
        MessageDisplay.getInstance().showMessage(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Take_Picture_Screen_Upload_Success(), null), 1);

        Intent intent = new Intent(this, VirtualChargerSessionEndedActivity.class);
        intent.putExtra("CHARGER_SERIAL",chargerSerial);
        // Both serials are passed on so the next screen receives the same identifiers this one
        // got.
        intent.putExtra("BATTERY_SERIAL",batterySerial);

        launchIntentFinishing(intent);
    }


    ////////// Take Picture Button ////////////////

    private void showRetakeState() {
        // The null checks allow a call before initViews has bound the views; the button is
        // restyled as a secondary retake action.
        if (takePictureButton != null) {
            takePictureButton.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Take_Picture_Screen_Retake_Button(), null));
            takePictureButton.setBackground(androidx.core.content.ContextCompat.getDrawable(AppContext.getInstance().getContext(), R.drawable.secondary_button));
            takePictureButton.setTextColor(androidx.core.content.ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.secondary_button_text));
        }
        if(overlayContainer != null) {
            overlayContainer.setVisibility(View.VISIBLE);
        }
    }

    ////////// Error Dialog(s) ////////////////

    private void showUploadFailureDialog() {
        // The only button just dismisses the dialog; resetUploadState has already re-enabled
        // upload for another try.
        logging.AppLogger.EventLogger.logEvent("Rss_Charger_Upload_Pic_Failure_Dialog", null);
        MessageDialog.Builder builder = new MessageDialog.Builder(this);

        builder
                .setTitle(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Take_Picture_Screen_Upload_Failure_Dialog_Title(), null))
                .setBody(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Take_Picture_Screen_Upload_Failure_Dialog_Body(), null))
                .setPrimaryText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Take_Picture_Screen_Upload_Failure_Dialog_Button(), null))
                .setPrimaryButton(Dialog::dismiss)
                .show();
    }

    private void onExitCancelClicked(MessageDialog customDialog) {
        logging.AppLogger.EventLogger.logEvent("Rss_Take_Pic_Screen_Warning_Exit_Cancel", null);
        AppLogger.logDebug("VirtualChargerTakePictureActivity: ShowWarningExitDialog: user clicked on cancel");
        // Cleared so that the next back press builds a new dialog.
        exitDialog = null;
        customDialog.dismiss();
    }

    private void onExitBackClicked(MessageDialog customDialog) {
        logging.AppLogger.EventLogger.logEvent("Rss_Take_Pic_Screen_Warning_Exit_Back", null);
        AppLogger.logDebug("VirtualChargerTakePictureActivity: ShowWarningExitDialog: user clicked on back");
        exitDialog = null;
        // Leaves the screen without uploading.
        finish();
    }


    ////////// Accessors used by the listener and runnable classes ////////////////

    static LocalMedia getSelectedMedia(VirtualChargerTakePictureActivity activity) {
        return activity.selectedMedia;
    }

    static LinearLayout getContentLayout(VirtualChargerTakePictureActivity activity) {
        return activity.contentLayout;
    }

    static PictureSelector getPictureSelector(VirtualChargerTakePictureActivity activity) {
        return activity.pictureSelector;
    }

    static ImageView getPreviewImage(VirtualChargerTakePictureActivity activity) {
        return activity.previewImage;
    }

    static Button getTakePictureButton(VirtualChargerTakePictureActivity activity) {
        return activity.takePictureButton;
    }

    static ProgressBar getProgressBar(VirtualChargerTakePictureActivity activity) {
        return activity.progressBar;
    }

    static Button getUploadButton(VirtualChargerTakePictureActivity activity) {
        return activity.uploadButton;
    }

    static void setImagePath(VirtualChargerTakePictureActivity activity, String path) {
        activity.imagePath = path;
    }

    static void setSelectedMedia(VirtualChargerTakePictureActivity activity, LocalMedia media) {
        activity.selectedMedia = media;
    }

    static void saveBitmapFromActivity(VirtualChargerTakePictureActivity activity, Bitmap bitmap, File file) {
        // Through saveBitmapAsync, upload stays disabled until every pending rewrite has finished.
        activity.saveBitmapAsync(bitmap, file);
    }

    static void invokeFinishImageUpload(VirtualChargerTakePictureActivity activity) {
        activity.finishImageUpload();
    }

    static void invokeResetUploadState(VirtualChargerTakePictureActivity activity) {
        activity.resetUploadState();
    }

    static void invokeUploadSucceeded(VirtualChargerTakePictureActivity activity) {
        activity.onUploadSucceeded();
    }

    static void invokeShowRetakeState(VirtualChargerTakePictureActivity activity) {
        activity.showRetakeState();
    }

    static void invokeShowUploadFailure(VirtualChargerTakePictureActivity activity) {
        activity.showUploadFailureDialog();
    }

    static void invokeStartUpload(VirtualChargerTakePictureActivity activity) {
        activity.startUpload();
    }


    ////////// Overrides////////////////
    @Override
    protected boolean shouldShowSessionBanner(String devId) {
        // The banner depends on the battery serial; the devId argument is not used.
        return VirtualChargerController.INSTANCE.shouldShowSessionBanner(batterySerial);
    }

    @Override
    protected String getScreenName() {
        return "Virtual Charger Take Picture";
    }

    public void showExitWarningDialog() {
        // Prevents stacking a second exit dialog when back is pressed again while one is showing.
        if((exitDialog != null) && (exitDialog.isShowing())) {return;}
        logging.AppLogger.EventLogger.logEvent("Rss_Take_Pic_Screen_Warning_Exit_Dialog", null);
        AppLogger.logDebug("VirtualChargerTakePictureActivity: ShowWarningExitDialog");

        exitDialog = new MessageDialog.Builder(this)
                .setTitle(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Exit_Warning_Dialog_Title(), null))
                .setBody(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Exit_Warning_Dialog_Body(), null))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Cancel"))
                .setPrimaryButton(dialog -> onExitCancelClicked(dialog))
                .setSecondaryText(TranslationManager.getInstance().translate("API_Back"))
                .setSecondaryButton(dialog -> onExitBackClicked(dialog))
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly; only the dialog's Back button calls finish.
        showExitWarningDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppLogger.logDebug("Starting VirtualChargerTakePictureActivity");
        // The layout must be set before initViews, whose findViewById calls depend on it.
        setContentView(ResourceIdsSecondary.activity_virtual_charger_take_picture);
        getMenuController().hideOptionalMenuItems();
        logging.AppLogger.EventLogger.logEvent("Rss_Charger_Take_Pic_Screen", null);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
        setMenuButtonVisible(true);
        // Prefetches the URL model with no callback, so a first upload can often skip the fetch.
        fetchImageUrl(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity starts, undoing the disable done by the take-picture click.
        if(takePictureButton != null) { takePictureButton.setEnabled(true); }
    }
}
