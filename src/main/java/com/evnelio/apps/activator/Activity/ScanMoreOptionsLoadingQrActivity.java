/*
 * Offers two ways to supply a device code besides live scanning: reading a barcode from a picked
 * image, or typing details by hand. The image path opens a content chooser, decodes the returned
 * picture with ZXing in decodeQrCode, and on success hands the text and format back through
 * setResult before finishing. A failed decode shows a translated message and keeps the screen
 * open. The manual path opens the support serial screen when the support chat bot is shown and the
 * manual entry screen otherwise, while onStart re-enables both options and refreshes their
 * translated texts.
 */
package com.evnelio.apps.activator.Activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.evnelio.apps.activator.Activity.Support_Troubleshooting.SupportTypeSerialActivity;
import com.evnelio.common.utils.AppLogger;

import app.activation.SupportManager;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import com.google.zxing.common.HybridBinarizer;

import localization.MessageDisplay;
import localization.TranslationManager;

import java.io.InputStream;

public class ScanMoreOptionsLoadingQrActivity extends SetAppBaseActivity {
    /**
     * Result-intent keys: the barcode text, its BarcodeFormat, and a flag that is true only when
     * both the format and the text are present.
     */
    public static String EXTRA_LOAD_QR_FROM_IMAGE = "LOAD_QR_FROM_IMAGE_ARG";
    public static String EXTRA_MORE_OPTIONS_BARCODE = "MORE_OPTIONS_BARCODE";
    public static String EXTRA_MORE_OPTIONS_BARCODE_FORMAT = "MORE_OPTIONS_BARCODE_FORMAT";
    /**
     * Matched in onActivityResult to recognize the image picker's result.
     */
    private int imagePickRequestCode = 100;
    private TextView titleView, loadQrTitleView, loadQrTextView, typeManuallyTitleView, typeManuallyTextView;
    private LinearLayout loadQrLayout, typeManuallyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_scan_more_options_loading_qr);
        AppLogger.logDebug("ScanMoreOptionsLoadingQrActivity");
        setupViews();
    }

    private void setupViews() {
        setMenuButtonVisible(true);
        titleView = (TextView) findViewById(ResourceIdsPrimary.title_view);
        loadQrTitleView = (TextView) findViewById(ResourceIdsPrimary.load_qr_title_view);
        loadQrTextView = (TextView) findViewById(ResourceIdsPrimary.load_qr_text_view);
        loadQrLayout = (LinearLayout) findViewById(ResourceIdsPrimary.load_qr_from_image_layout);

        loadQrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the option until it is re-enabled keeps a quick second tap from
                // launching the picker twice.
                loadQrLayout.setEnabled(false);
                AppLogger.logDebug("Load QR From Image Pressed");
                analytics.logEvent("QR_From_Image_Pressed", new Bundle());
                openImagePicker();
            }
        });

        typeManuallyTitleView = (TextView) findViewById(ResourceIdsPrimary.type_manually_title_view);
        typeManuallyTextView = (TextView) findViewById(ResourceIdsPrimary.type_manually_text_view);
        typeManuallyLayout = (LinearLayout) findViewById(ResourceIdsPrimary.type_manually_layout);

        typeManuallyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until onStart runs again, so a double tap opens only one screen.
                typeManuallyLayout.setEnabled(false);
                AppLogger.logDebug("Type Manually Pressed");
                analytics.logEvent("Type_Manually_Pressed", new Bundle());
                Intent intent;
                if (SupportManager.getInstance().isChatBotShown()) {
                    intent = new Intent(ScanMoreOptionsLoadingQrActivity.this, SupportTypeSerialActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(ScanMoreOptionsLoadingQrActivity.this, EnterDeviceDetailsManually.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "Scan More Options To Load QR Activity";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While pendingLaunch is set, both options keep their current state and the texts are not
        // refreshed.
        if (pendingLaunch != null) {
            return;
        }
        if (loadQrLayout != null) {
            loadQrLayout.setEnabled(true);
        }
        if (typeManuallyLayout != null) {
            typeManuallyLayout.setEnabled(true);
        }
        updateStatusText();
    }

    @Override
    protected void updateStatusText() {
        super.updateStatusText();

        if (titleView != null) {
            titleView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_More_Options_Load_QR_Title__MAX_40"));
        }
        if (loadQrTitleView != null) {
            loadQrTitleView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_More_Options_Load_QR_From_Image_Title__MAX_30"));
        }
        if (loadQrTextView != null) {
            loadQrTextView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_More_Options_Load_QR_From_Image_Text__MAX_80"));
        }
        if (typeManuallyTitleView != null) {
            // Title and text switch to support-mode wording when the chat bot is shown, matching
            // the screen that the tap will open.
            typeManuallyTitleView.setText(SupportManager.getInstance().isChatBotShown() ? TranslationManager.getInstance().translate("API_Activator_Scan_More_Options_Support_Mode_Type_Manually_Title__MAX_30") : TranslationManager.getInstance().translate("API_Activator_Scan_More_Options_Type_Manually_Title__MAX_30"));
        }
        if (typeManuallyTextView != null) {
            typeManuallyTextView.setText(SupportManager.getInstance().isChatBotShown() ? TranslationManager.getInstance().translate("API_Activator_Scan_More_Options_Support_Mode_Type_Manually_Text__MAX_80") : TranslationManager.getInstance().translate("API_Activator_Scan_More_Options_Type_Manually_Text__MAX_80"));
        }
    }

    public void openImagePicker() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), imagePickRequestCode);
        // The option is re-enabled right after the chooser is launched, not when it returns.
        loadQrLayout.setEnabled(true);
    }

    /**
     * Returns the decoded barcode, or null when the uri or resolver is missing, the image cannot
     * be read, or no code is found; exceptions are logged, not thrown.
     */
    public Result decodeQrCode(Uri uri) {
        try {

            ContentResolver resolver = getContentResolver();
            if (uri != null && resolver != null) {

                InputStream inputStream = resolver.openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first decode serves to learn the full size, which is read back from
                // options.outWidth and outHeight.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

                // Calculate inSampleSize
                int inSampleSize = 1;

                final int maxSize = 1000;
                int rotatedWidth = options.outWidth / inSampleSize / 2;
                int rotatedHeight = options.outHeight / inSampleSize / 2;
                // Doubles the sample size while both halved, sampled sides are at least 1000.
                // Example: a 4000 x 3000 image gives 2000 and 1500, so inSampleSize becomes 2;
                // then 1000 and 750 stop the loop, and the image is decoded at 2000 x 1500.
                while (rotatedWidth >= maxSize && rotatedHeight >= maxSize ) {
                    inSampleSize *= 2;
                    rotatedWidth = options.outWidth / inSampleSize / 2;
                    rotatedHeight = options.outHeight / inSampleSize / 2;
                }

                options = new BitmapFactory.Options();
                options.inSampleSize = inSampleSize;
                bitmap.recycle();
                // A fresh stream is opened because the first decode has already read the previous
                // one.
                bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null, options);
                if (bitmap == null) {
                    AppLogger.logDebug("error: unable to load bitmap from file :" + uri.toString());
                    return null;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Holds one ARGB int per pixel, width * height entries, which is the layout
                // RGBLuminanceSource takes.
                int ints[] = new int[width * height];
                bitmap.getPixels(ints, 0, width, 0, 0, width, height);

                // Release the bitmap
                bitmap.recycle();

                RGBLuminanceSource source = new RGBLuminanceSource(width, height, ints);

                // HybridBinarizer turns luminance into black and white before MultiFormatReader
                // tries its supported formats.
                BinaryBitmap bitmapT = new BinaryBitmap(new HybridBinarizer(source));
                MultiFormatReader reader = new MultiFormatReader();
                // decode throws when no code is found, and the catch below turns that into a null
                // return.
                return reader.decode(bitmapT);
            }
        } catch (Exception e) {
            AppLogger.logDebug("exception while loading image: " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picks and other request codes are ignored.
        if (requestCode == imagePickRequestCode && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Result qrCode = decodeQrCode(uri);
            if (qrCode != null && !TextUtils.isEmpty(qrCode.getText())) {
                Intent intent = new Intent();
                String moreOptionsBarcode = qrCode.getText();
                BarcodeFormat barcodeFormat = qrCode.getBarcodeFormat();
                intent.putExtra(EXTRA_MORE_OPTIONS_BARCODE, moreOptionsBarcode);
                intent.putExtra(EXTRA_MORE_OPTIONS_BARCODE_FORMAT, barcodeFormat);
                // Set true when a format came with the non-empty text.
                intent.putExtra(EXTRA_LOAD_QR_FROM_IMAGE, (barcodeFormat != null && !TextUtils.isEmpty(moreOptionsBarcode)) ? true : false);
                setResult(RESULT_OK, intent);
                finish();
            } else {

                // An empty or unreadable result keeps the user on this screen with a message shown
                // for Toast.LENGTH_LONG.
                MessageDisplay.getInstance().show(TranslationManager.getInstance().translate("API_Activator_Scan_More_Options_Load_QR_From_Image_Error"), Toast.LENGTH_LONG, false);

            }
        }
    }
}
