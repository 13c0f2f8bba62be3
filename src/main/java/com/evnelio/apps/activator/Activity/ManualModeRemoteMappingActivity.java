/*
 * Fetches a remote mapping from the mapping URL and files URL the user enters, then returns it to
 * the calling activity. On success, the result intent's data holds a FileProvider URI for the
 * mapping file. When the fetcher reports non-empty content, it also carries ClipData with a URI
 * for each file listed under that path. Back returns RESULT_CANCELED with no data. A fetch error
 * shows the message and re-enables the button for another try.
 */
package com.evnelio.apps.activator.Activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.FileUtils;

import java.io.File;
import java.util.List;

import app.resources.MappingFetcher;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import core.AppContext;

import localization.MessageDisplay;

public class ManualModeRemoteMappingActivity extends SetAppBaseActivity {

  private View mappingButton;

  @Override
  protected String getScreenName() {
    return "Manual Mode Remote Mapping";
  }

  /**
   * Sets the cancelled result explicitly so the caller can tell a back press from a finished
   * fetch.
   */
  @Override
  public void onBackPressed() {
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  @Override
  protected void onCreate(final Bundle savedState) {
    super.onCreate(savedState);
    setContentView(ResourceIdsSecondary.activity_manual_mode_remote_mapping);

    // Setup menuController
    getMenuController().hideOptionalMenuItems();
    setMenuButtonVisible(true);

    EditText mappingUrlInput = findViewById(ResourceIdsPrimary.mapping_url_input);
    EditText filesUrlInput = findViewById(ResourceIdsPrimary.files_url_input);

    mappingButton = findViewById(ResourceIdsPrimary.mapping_button);
    mappingButton.setOnClickListener(new View.OnClickListener() {

      // Creates a fetcher for the two URLs and starts it. Both callbacks do their UI work through
      // the base class's handler.
      private void startMapping(String mappingUrl, String filesUrl) {
        AppLogger.logDebug("ManualModeRemoteMappingActivity: startRemoteMappingProcess: mappingUrl" + mappingUrl + ", filesUrl:" + filesUrl);
        new MappingFetcher(mappingUrl, filesUrl, new MappingFetcher.Callback() {
          @Override
          public void onSuccess(final String mappingFilePath, final String content) {
            // Skips the result only on success when the activity is already closing; the error
            // path has no such check.
            if (isFinishing()) {
              return;
            }
            handler.post(new Runnable() {
              @Override
              public void run() {
                AppLogger.logDebug("ManualModeRemoteMappingActivity: startRemoteMappingProcess -> onFinished");
                dismissLoadingDialog();
                Intent resultIntent = new Intent();
                // Both the mapping file and the listed files are shared through the same
                // FileProvider authority.
                resultIntent.setData(FileProvider.getUriForFile(AppContext.getInstance().getContext(), "com.evnelio.apps.activator.provider", new File(mappingFilePath)));

                if (!TextUtils.isEmpty(content)) {
                  // Create a ClipData with multiple items
                  ClipData clipData = null;

                  // The content string is used as a directory path. The first file creates the
                  // ClipData and later files are added to it. If no files are listed, clipData
                  // stays null and that null is set on the intent.
                  List<File> files = FileUtils.getInstance().listFiles(new File(content));
                  for (File file : files) {
                    File ffile = new File(file.getAbsolutePath());
                    Uri uri = FileProvider.getUriForFile(AppContext.getInstance().getContext(), "com.evnelio.apps.activator.provider", ffile);
                    if (clipData == null) {
                      clipData = ClipData.newRawUri("files", uri);
                    } else {
                      clipData.addItem(new ClipData.Item(uri));
                    }
                  }
                  resultIntent.setClipData(clipData);
                }

                setResult(Activity.RESULT_OK, resultIntent);
                finish();
              }
            });
          }

          @Override
          public void onError(final String msg) {
            // Shows the error, closes the loading dialog and re-enables the button, since the
            // activity stays open after a failure.
            handler.post(new Runnable() {
              public void run() {
                AppLogger.logDebug("ManualModeRemoteMappingActivity: startRemoteMappingProcess -> onError : " + msg);
                MessageDisplay.getInstance().showMessage(msg, Toast.LENGTH_LONG, false);
                dismissLoadingDialog();
                mappingButton.setEnabled(true);
              }
            });
          }

        }).fetch();
      }

      @Override
      public void onClick(View view) {
        AppLogger.logDebug("ManualModeRemoteMappingActivity: Remote mapping - Execute");
        showLoadingDialog();
        // The button stays disabled until an error re-enables it; on success the activity
        // finishes, so only one fetch runs at a time.
        mappingButton.setEnabled(false);
        startMapping(mappingUrlInput.getText().toString(), filesUrlInput.getText().toString());
      }
    });
  }

}
