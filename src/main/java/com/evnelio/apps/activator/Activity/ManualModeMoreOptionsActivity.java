/*
 * Lets the user look up a part number, typed or scanned from a QR or Data Matrix code, and see
 * which firmware or mapping files the loaded manifest gives for each controller or module type. A
 * search checks the number against the manifest, shows the mapping section and wires the type
 * spinner. Each spinner pick clears the results and fills them with file-name rows for the two
 * module types or version rows for controller types. The optional version filter and the mandatory
 * checkbox feed the version lookup. The fields partNumber, mapping, version, selectedIndex and
 * typeNames carry this state between the handlers, and onCreate loads the manifest before any
 * click can use it.
 */
package com.evnelio.apps.activator.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.evnelio.common.models.QRData;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.QrUtils;
import com.evnelio.setapp_lib.Views.ScanSerialView;

import app.activation.MappingManager;
import app.activation.ViewIds;
import app.cert.ModuleType;
import app.device.Controller;
import app.device.ConnectionType;
import app.device.ControllerType;
import app.device.Version;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import activator.connection.FirmwareUtils;
import activator.connection.WifiUtils;

import activator.popup.FirmwareManifest;
import activator.popup.FirmwareVersionInfo;
import activator.popup.FirmwareVersionInfoResponse;

import localization.MessageDisplay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ManualModeMoreOptionsActivity extends AppCompatActivity {

  private ImageView scanImage;
  private AlertDialog scanDialog;
  private Button searchButton;
  private EditText partNumberInput;
  /**
   * Starts as an empty manifest and is replaced by loadMapping only when the manager returns one,
   * so lookups never see a null mapping.
   */
  private FirmwareManifest mapping = new FirmwareManifest();
  /**
   * Set only by the search button; read by findPartFiles, getFilteredItems and addNameRows, so
   * results always reflect the last searched number.
   */
  private String partNumber = "";

  private LinearLayout mappingLayout;
  private Spinner typeSpinner;
  /**
   * Spinner position that is applied again each time populateTypeSpinner rebuilds the adapter.
   */
  private int selectedIndex = 0;
  private LinearLayout resultsLayout;
  private CheckBox mandatoryCheckBox;
  private LinearLayout contentLayout;

  /**
   * Lines up with the spinner entries: spinner position n maps to typeNames.get(n).
   */
  private List<String> typeNames = new ArrayList<>();

  private EditText versionInput;
  private Button versionButton;
  /**
   * Null means no version filter; only a successful parse in the version button handler sets it.
   */
  private Version version;

  /**
   * Maps a raw popup type name to the device ControllerType, or returns null when the name does
   * not parse or is NONE. DSP1 and DSP2 are mapped by hand to the VENUS3 variants. Every other
   * type must have a device enum constant with the same name; otherwise valueOf throws, the error
   * is logged and null is returned.
   */
  private ControllerType parseControllerType(String rawDeviceType) {
    activator.popup.ControllerType t = activator.popup.ControllerType.Parse(rawDeviceType);
    if (t == null || t == activator.popup.ControllerType.NONE) {
      return null;
    }

    if (t == activator.popup.ControllerType.DSP1) {
      return ControllerType.VENUS3_DSP1;
    }

    if (t == activator.popup.ControllerType.DSP2) {
      return ControllerType.VENUS3_DSP2;
    }

    try {
      return ControllerType.valueOf(t.name());
    } catch (Exception error) {
      AppLogger.logError("GetRelevantControllerType: error unable to parse controller: " + rawDeviceType);
      return null;
    }
  }

  /**
   * Resolves the part number's file names through the manifest and looks each one up in the
   * software firmware map. Names with no entry are skipped, and only entries whose device type is
   * not NONE and equals the reference item's type are kept. If the map is null, the result is
   * empty.
   */
  private List<FirmwareVersionInfo> findPartFiles(FirmwareVersionInfo refItem) {
    List<FirmwareVersionInfo> items = new ArrayList<>();
    Set<String> fileNames = FirmwareUtils.resolveFileNames(partNumber, mapping);
    Map<String, FirmwareVersionInfoResponse> swFirmware = mapping.getSwFirmware();
    if (swFirmware != null) {
      for (String name : fileNames) {
        FirmwareVersionInfoResponse response = swFirmware.get(name);
        if (response == null) {
          continue;
        }
        FirmwareVersionInfo fw = new FirmwareVersionInfo(response);
        if (fw.getDeviceType() != activator.popup.ControllerType.NONE && refItem.getDeviceType() == fw.getDeviceType()) {
          items.add(fw);
        }
      }
    }
    return items;
  }

  private List<FirmwareVersionInfo> getCompatibleItems(String typeName) {
    List<FirmwareVersionInfo> items = new ArrayList<>();
    ControllerType rcType = parseControllerType(typeName);
    if (rcType != null) {
      Version version = new Version(0, 0, 0, 0);
      if (this.version != null) {
        version = this.version;
      }
      Controller item = new Controller.Builder().setControllerType(rcType).setIndex(0).setVersion(version).setSerialNumber("").setConnected(true).setConnectionType(ConnectionType.RF_CONNECTION_TYPE).build();
      FirmwareVersionInfo refItem = new FirmwareVersionInfo(new FirmwareVersionInfoResponse(item));
      // Filter by the entered version, otherwise list the part's files
      if (this.version != null) {
        items = getFilteredItems(refItem);
      } else {
        items = findPartFiles(refItem);
      }

      // Sort items
      if (!items.isEmpty()) {
        // Orders the rows by WifiUtils.compareVersions on the version strings, whichever lookup
        // produced them.
        Collections.sort(items, new Comparator<FirmwareVersionInfo>() {
          @Override
          public int compare(FirmwareVersionInfo first, FirmwareVersionInfo second) {
            return WifiUtils.compareVersions(first.getVersionString(), second.getVersionString());
          }
        });
      }
    }
    return items;
  }

  /**
   * Passes the reference item as a one-element list to selectBestFirmwares together with the part
   * number and manifest. It then drops non-mandatory results when the checkbox is checked. The
   * checkbox therefore only affects results when a version has been entered, because the other
   * path goes through findPartFiles.
   */
  private List<FirmwareVersionInfo> getFilteredItems(FirmwareVersionInfo refItem) {
    List<FirmwareVersionInfo> items = new ArrayList<>();
    List<FirmwareVersionInfo> versions = new ArrayList<>();
    versions.add(refItem);
    // Select best firmwares
    versions = FirmwareUtils.selectBestFirmwares(partNumber, versions, mapping);

    boolean mandatoryOnly = mandatoryCheckBox.isChecked();

    // Filter firmwares
    for (FirmwareVersionInfo item : versions) {
      // If not mandatory and mandatoryOnly is checked, skip this item
      if (mandatoryOnly && !item.isMandatory()) {
        continue;
      }
      items.add(item);
    }
    return items;
  }

  /**
   * Dims the content to 30% opacity and disables the version and mandatory controls. addNameRows
   * uses this because those filters do not apply to file-name rows.
   */
  private void setControlsEnabled(boolean enabled) {
    float alpha = enabled ? 1f : 0.3f;
    contentLayout.setAlpha(alpha);
    mandatoryCheckBox.setEnabled(enabled);
    versionInput.setEnabled(enabled);
    versionButton.setEnabled(enabled);
  }

  /**
   * Builds a new list from every popup ControllerType except NONE and battery types, in enum
   * order. It then appends ACTIVATION and CONFIGURATION, so those two are always the last entries.
   */
  private void loadTypeNames() {
    typeNames = new ArrayList<>();
    for (activator.popup.ControllerType type : activator.popup.ControllerType.values()) {
      if (type == activator.popup.ControllerType.NONE) {
        continue;
      }
      if (activator.popup.ControllerType.IsBattery(type)) {
        continue;
      }
      typeNames.add(type.name());
    }
    typeNames.add(ModuleType.ACTIVATION.name());
    typeNames.add(ModuleType.CONFIGURATION.name());
  }

  /**
   * The names are rebuilt the same way on every call, so the saved selectedIndex still points at
   * the same type after the adapter is replaced.
   */
  private void populateTypeSpinner() {
    loadTypeNames();
    String[] types = typeNames.toArray(new String[typeNames.size()]);
    ArrayAdapter<String> typesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, types);
    typesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    typeSpinner.setAdapter(typesAdapter);
    typeSpinner.setSelection(selectedIndex);
  }

  /**
   * ACTIVATION uses the manager's primary ids and CONFIGURATION the secondary ids for the part
   * number. Any other name yields no rows. Each file name is drawn black if FirmwareUtils finds
   * the file and red if not.
   */
  private void addNameRows(String typeName) {
    setControlsEnabled(false);
    List<String> fileNames = new ArrayList<>();
    if (ModuleType.ACTIVATION.name().equals(typeName)) {
      fileNames = MappingManager.getInstance().getPrimaryIds(partNumber);
    } else if (ModuleType.CONFIGURATION.name().equals(typeName)) {
      fileNames = MappingManager.getInstance().getSecondaryIds(partNumber);
    }
    for (String fileName : fileNames) {
      boolean exists = FirmwareUtils.fileExists(fileName);
      // The row is inflated with no parent, which is why explicit full-width, wrap-height layout
      // params are set before it is added.
      View layoutView = getLayoutInflater().inflate(ResourceIdsSecondary.file_name_row, null);

      // Detach from parent
      if (layoutView.getParent() != null) {
        ((ViewGroup) layoutView.getParent()).removeView(layoutView);
      }

      // Set filename
      TextView fileNameLabel = layoutView.findViewById(ResourceIdsPrimary.file_name_text);
      // The label is looked up by id in a row layout defined elsewhere, so a missing view just
      // leaves the row blank instead of throwing.
      if (fileNameLabel != null) {
        fileNameLabel.setText(fileName);
        fileNameLabel.setTextColor(exists ? Color.BLACK : Color.RED);
      }
      // Layout params
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutView.setLayoutParams(layoutParams);
      // Add this view to list
      resultsLayout.addView(layoutView);
    }

  }

  /**
   * Re-enables the filter controls, then adds one row per compatible item. All five labels in a
   * row are red when the item's upgrade file is not found and black otherwise.
   */
  private void addVersionRows(String typeName) {
    List<FirmwareVersionInfo> items = getCompatibleItems(typeName);
    setControlsEnabled(true);
    if (!items.isEmpty()) {
      for (FirmwareVersionInfo info : items) {
        boolean exists = FirmwareUtils.fileExists(info.getUpgradeFile());
        View layoutView = getLayoutInflater().inflate(ResourceIdsSecondary.version_row, null);

        // Detach from parent
        if (layoutView.getParent() != null) {
          ((ViewGroup) layoutView.getParent()).removeView(layoutView);
        }

        // Set version
        TextView versionLabel = layoutView.findViewById(ResourceIdsPrimary.version_text);
        if (versionLabel != null) {
          versionLabel.setText("Version: " + info.getVersionString());
          versionLabel.setTextColor(exists ? Color.BLACK : Color.RED);
        }

        // Set filename
        TextView fileNameLabel = layoutView.findViewById(ResourceIdsPrimary.file_name_text);
        if (fileNameLabel != null) {
          fileNameLabel.setText("FileName: " + info.getUpgradeFile());
          fileNameLabel.setTextColor(exists ? Color.BLACK : Color.RED);
        }

        // Set min version
        TextView minVersionLabel = layoutView.findViewById(ResourceIdsPrimary.min_version_text);
        if (minVersionLabel != null) {
          minVersionLabel.setText("MinVersion: " + info.getMinVersion());
          minVersionLabel.setTextColor(exists ? Color.BLACK : Color.RED);
        }

        // Set max version
        TextView maxVersionLabel = layoutView.findViewById(ResourceIdsPrimary.max_version_text);
        if (maxVersionLabel != null) {
          maxVersionLabel.setText("MaxVersion: " + info.getMaxVersion());
          maxVersionLabel.setTextColor(exists ? Color.BLACK : Color.RED);
        }

        // Set mandatory label
        TextView mandatoryLabel = layoutView.findViewById(ResourceIdsPrimary.mandatory_text);
        if (mandatoryLabel != null) {
          mandatoryLabel.setText("Mandatory: " + info.isMandatory());
          mandatoryLabel.setTextColor(exists ? Color.BLACK : Color.RED);
        }
        // Layout params
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(layoutParams);
        // Add this view to list
        resultsLayout.addView(layoutView);
      }
    }
  }

  /**
   * Clears the old rows first so switching types replaces the list instead of adding to it. The
   * two module names get file-name rows; every other name gets version rows.
   */
  private void showTypeItems(String typeName) {
    resultsLayout.removeAllViews();
    if (ModuleType.ACTIVATION.name().equals(typeName) || ModuleType.CONFIGURATION.name().equals(typeName)) {
      addNameRows(typeName);
    } else {
      addVersionRows(typeName);
    }
  }

  /**
   * Wires the scan dialog, filters, version button and search button, then loads the manifest
   * last.
   */
  @Override
  protected void onCreate(final Bundle savedState) {
    super.onCreate(savedState);
    setContentView(ResourceIdsSecondary.activity_manual_mode_more_options);

    Toolbar toolbar = findViewById(ViewIds.toolbar);
    setSupportActionBar(toolbar);
    // Action bar display options
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    scanImage = findViewById(ResourceIdsPrimary.scan_image);
    // Disables the scan image while a dialog is open so a second tap cannot stack dialogs; the
    // dismiss listener re-enables it.
    scanImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        scanImage.setEnabled(false);
        AlertDialog.Builder scanBuilder = new AlertDialog.Builder(ManualModeMoreOptionsActivity.this);
        View modeOptionsView = getLayoutInflater().inflate(ResourceIdsSecondary.scan_dialog, null);
        scanBuilder.setView(modeOptionsView);

        final ScanSerialView ssv = modeOptionsView.findViewById(ResourceIdsPrimary.scan_serial_view);
        // Capture accepts only QR and Data Matrix codes. QR text goes through parseQrData and any
        // other format through parseBarcode.
        ssv.setupCapture(ManualModeMoreOptionsActivity.this, getIntent(), savedState, new ScanSerialView.ResultListener() {
          @Override
          public void onScanResult(String result, BarcodeFormat format) {
            QRData qrData;
            if (format == BarcodeFormat.QR_CODE) {
              qrData = QrUtils.parseQrData(result);
            } else {
              qrData = QrUtils.parseBarcode(result);
            }

            // When no valid part number is found, a message is shown and scanning restarts with
            // the dialog left open.
            if (!QrUtils.isPartNumber(qrData.getPartNumber())) {
              MessageDisplay.getInstance().show("Can't Find Part Number", Toast.LENGTH_LONG);
              ssv.restartScan();
              return;
            }
            partNumberInput.setText(qrData.getPartNumber());
            // Reuses the search handler, so a scanned number goes through the same checks as a
            // typed one.
            searchButton.callOnClick();
            if (scanDialog != null) {
              scanDialog.dismiss();
            }
          }
        }, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX));
        ssv.restartScan();

        // This runs on every dismissal, including cancel by back or an outside touch, which are
        // both enabled below. It releases the scanner and lets the user scan again.
        scanBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            ssv.pause();
            ssv.destroy();
            scanImage.setEnabled(true);
          }
        });
        scanDialog = scanBuilder.create();
        scanDialog.setCanceledOnTouchOutside(true);
        scanDialog.setCancelable(true);
        if (!scanDialog.isShowing()) {
          scanDialog.show();
        }
      }
    });

    mappingLayout = findViewById(ResourceIdsPrimary.mapping_layout);
    // Stays hidden until a search finds the part number in the manifest.
    mappingLayout.setVisibility(View.GONE);

    contentLayout = findViewById(ResourceIdsPrimary.content_layout);

    mandatoryCheckBox = findViewById(ResourceIdsPrimary.mandatory_check_box);
    // Any change to the checkbox rebuilds the spinner with the saved selection.
    mandatoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        populateTypeSpinner();
      }
    });

    typeSpinner = (Spinner) findViewById(ResourceIdsPrimary.type_spinner);
    populateTypeSpinner();

    resultsLayout = (LinearLayout) findViewById(ResourceIdsPrimary.results_layout);

    partNumberInput = findViewById(ResourceIdsPrimary.part_number_input);
    searchButton = findViewById(ResourceIdsPrimary.search_button);

    versionInput = findViewById(ResourceIdsPrimary.version_input);
    versionButton = findViewById(ResourceIdsPrimary.version_button);

    versionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The filter is cleared before the input is checked, so empty or invalid text leaves no
        // version filter. For example, typing "abc" shows "Invalid version" and version stays
        // null.
        version = null;
        if (TextUtils.isEmpty(versionInput.getText())) {
          populateTypeSpinner();
          return;
        }
        Version version = WifiUtils.parseVersion(versionInput.getText().toString());
        if (version == null) {
          MessageDisplay.getInstance().show("Invalid version", Toast.LENGTH_LONG);
        } else {
          // The local variable shadows the field, so the field is set through the outer instance.
          ManualModeMoreOptionsActivity.this.version = version;
          populateTypeSpinner();
          return;
        }
      }
    });

    searchButton.setOnClickListener(new View.OnClickListener() {
      // Hides the mapping section and clears any rows from an earlier search.
      private void hideResults() {
        mappingLayout.setVisibility(View.GONE);
        if (resultsLayout != null) {
          resultsLayout.removeAllViews();
        }
      }

      @Override
      public void onClick(View v) {
        partNumber = partNumberInput.getText().toString();
        // Computed before format validation but only used once the number passes isPartNumber.
        boolean mappingFound = MappingManager.hasMappingFor(mapping, partNumber);

        if (QrUtils.isPartNumber(partNumber)) {
          if (!mappingFound) {
            MessageDisplay.getInstance().show("Part Number Not Found In Mapping", Toast.LENGTH_LONG);
            hideResults();
            return;
          }
          // Show Mapping Layout
          mappingLayout.setVisibility(View.VISIBLE);
          // Each valid search installs a fresh listener that replaces the previous one. It records
          // the picked position and shows that type's items.
          typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              selectedIndex = position;
              String typeName = typeNames.get(position);
              showTypeItems(typeName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
          });
          // Shows results for the current selection right away rather than waiting for the user to
          // change the spinner.
          selectedIndex = typeSpinner.getSelectedItemPosition();
          showTypeItems(typeNames.get(selectedIndex));
        } else {
          MessageDisplay.getInstance().show("Invalid Part Number", Toast.LENGTH_LONG);
          hideResults();
        }
      }
    });
    loadMapping();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow behaves like the back button.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Keeps the current manifest when the manager has none, so mapping is never set to null.
   */
  private void loadMapping() {
    FirmwareManifest obj = MappingManager.getInstance().getMapping();
    if (obj != null) {
      mapping = obj;
    }
  }
}
