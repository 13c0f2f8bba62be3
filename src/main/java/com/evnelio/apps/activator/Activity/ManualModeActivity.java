/*
 * Manages manual mode. The user loads a mapping file, either picked locally through the system
 * document picker or chosen in ManualModeRemoteMappingActivity, and adds firmware files that are
 * listed, persisted through MappingManager and copied into AppConfig.setappDir in the background.
 * Loading a mapping first clears the previous mapping and saved firmware URIs. Picker results
 * arrive by two routes: request codes 9999 and 9998 through onActivityResult, and the remote
 * activity through pickerLauncher into onPickerResult. Each resume restores the mapping header
 * from saved state and recomputes, off the UI thread, which required files the local directory
 * lacks.
 */
package com.evnelio.apps.activator.Activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activation.MappingManager;
import app.resources.MappingFetcher;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import activator.connection.AppConfig;
import activator.dialogs.MessageDialog;
import activator.popup.FirmwareManifest;

import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import localization.MessageDisplay;

public class ManualModeActivity extends SetAppBaseActivity {
    /**
     * Registered in the constructor because an activity result launcher must be registered before
     * the activity is started. Its results go to onPickerResult.
     */
    private final ActivityResultLauncher<Intent> pickerLauncher;
    private LinearLayout mappingInfoLayout;
    private LinearLayout missingFilesLayout;
    private Button loadMappingButton;
    private TextView mappingNameView;
    private TextView missingFilesView;
    private FileAdapter fileAdapter;
    private TextView moreOptionsView;
    /**
     * Selects picker behaviour in openFilePicker: mapping allows one text file, and firmware
     * allows several files of any type.
     */
    private enum FileKind { mapping, firmware }
    HttpURLConnection connection = null;
    BufferedInputStream inputStream = null;
    BufferedOutputStream outputStream = null;

    /**
     * One row of the firmware list: the content URI and the display name derived from it. The name
     * also serves as the duplicate key in addFirmwareFile.
     */
    private static class FileEntry {
        Uri uri;
        String fileName;

        public FileEntry(Uri uri, String fileName) {
            this.uri = uri;
            this.fileName = fileName;
        }
    }

    /**
     * Shared by reference with fileAdapter, so every change here must be followed by
     * notifyDataSetChanged before the list on screen updates.
     */
    private final List<FileEntry> files = new ArrayList<>();
    /**
     * Set by clearMapping whenever a mapping is loaded or deleted on this screen. Once set, back
     * navigation goes through openWelcome.
     */
    private boolean manualModeChanged = false;

    public ManualModeActivity() {
        super();
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    onPickerResult(result);
                }
        );
    }

    @Override
    public void onBackPressed() {
        // The system back key and the toolbar home button both come here, so both honour this
        // branch.
        if (manualModeChanged) {
            openWelcome();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds the list from the firmware URIs MappingManager has saved and drops any string that
     * parseUri does not turn into a Uri.
     */
    private void setupFileList() {
        files.clear();
        for (String uriString : MappingManager.getManualModeFirmwareFiles()) {
            Uri uri = MappingManager.parseUri(uriString);
            if (uri != null) {
                files.add(new FileEntry(uri, MappingManager.getFileNameFromUri(uri)));
            }
        }

        // Tapping a row asks for confirmation, and only the Ok button removes the saved firmware
        // and the row.
        fileAdapter = new FileAdapter(this, files, new FileAdapter.DeleteListener() {
            @Override
            public void onDelete(int position) {
                new MessageDialog.Builder(ManualModeActivity.this)
                        .setBody("Are you sure you want to delete: " + files.get(position).fileName + " ?")
                        .setPrimaryText("Ok")
                        .setSecondaryText("Cancel")
                        .setPrimaryButton(messageDialog -> {
                            confirmDelete(position, messageDialog);
                        })
                        .setSecondaryButton(messageDialog -> {
                            messageDialog.dismiss();
                        }).show();
            }

            // Clears the persisted URI before removing the entry, because the entry holds the only
            // reference to it here. The position is the index bound when the row was last drawn,
            // and it stays current because notifyDataSetChanged rebinds every row.
            private void confirmDelete(int position, MessageDialog messageDialog) {
                MappingManager.clearSavedFirmware(files.get(position).uri);
                files.remove(position);
                fileAdapter.notifyDataSetChanged();
                messageDialog.dismiss();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(ResourceIdsPrimary.FILE_LIST_ID);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(fileAdapter);
    }

    /**
     * Handles both picker shapes: a multi-select returns URIs in ClipData, and a single pick
     * returns one in getData. Any exception is only logged, so files added before the failure stay
     * in place.
     */
    private void addFirmwareFromIntent(Intent data) {
        try {
            if (data == null) {
                AppLogger.logDebug("Error occurred trying to select firmware file for manual mode");
                return;
            }

            ClipData clip = data.getClipData();
            if (clip != null) {
                int count = clip.getItemCount();
                for (int i = 0; i < count; i++) {
                    ClipData.Item item = clip.getItemAt(i);
                    // Items without a URI are skipped without a message.
                    if (item != null && item.getUri() != null) {
                        addFirmwareFile(item.getUri());
                    }
                }
            } else {
                Uri uri = data.getData();
                addFirmwareFile(uri);
            }
        } catch (Exception e) {
            AppLogger.logDebug("Error occurred trying to select firmware file for manual mode: " + e.getMessage());
        }
    }

    /**
     * Ignores a null URI. Duplicates are judged by display name, not URI, so picking a.bin from
     * two different folders keeps only the first and shows a message for the second.
     */
    private void addFirmwareFile(Uri uri) {
        if (uri != null) {
            String fileName = MappingManager.getFileNameFromUri(uri);
            AppLogger.logDebug("Adding Firmware File: " + fileName);

            if (files != null) {
                boolean exists = false;
                for (FileEntry entry : files) {
                    if (entry.fileName != null && entry.fileName.equals(fileName)) {
                        exists = true;
                        break;
                    }
                }
                if (exists) {
                    String message = "File already exists (" + fileName + ")";
                    AppLogger.logDebug(message);
                    MessageDisplay.getInstance().show(message, 1);
                    return;
                }
                files.add(new FileEntry(uri, fileName));
                if (fileAdapter != null) {
                    fileAdapter.notifyDataSetChanged();
                }

                // Persists the URI, then copies the content on a new single-thread executor so the
                // UI thread does not wait on file IO. Each added file gets its own executor.
                MappingManager.saveManualModeFirmware(uri);
                Executors.newSingleThreadExecutor().execute(() -> copyToLocal(uri));
            }
        }
    }

    /**
     * Static, so the background copy holds no reference to the activity. The target is setappDir
     * plus the file's display name. An existing file of that name is left untouched, so a changed
     * file with the same name is not copied again.
     */
    private static void copyToLocal(Uri uri) {
        File dir = new File(AppConfig.setappDir);
        File dest = new File(dir, MappingManager.getFileNameFromUri(uri));
        if (dest.exists()) {
            AppLogger.logDebug("not copying local file since it already exist ( " + dest.getAbsolutePath() + " )");
            return;
        }
        FileUtils.copyUriToFile(uri, dest);
    }

    /**
     * Handles results from ManualModeRemoteMappingActivity and ignores anything but RESULT_OK. The
     * mapping URI is read from getData first, and a valid one clears the file list. Only after
     * that are firmware URIs from ClipData added, so they survive the clear.
     */
    private void onPickerResult(ActivityResult result) {
        if (result != null && result.getResultCode() == RESULT_OK) {
            loadMappingFile(result.getData());
            if (result.getData() != null && result.getData().getClipData() != null) {
                addFirmwareFromIntent(result.getData());
            }
        }
    }

    private void showError(String s) {
        logError(s, null);
    }

    /**
     * Appends the exception message when one is given, then logs the text and shows it to the
     * user.
     */
    private void logError(String s, Exception e) {
        if (e != null) {
            s = s + ", " + e.getMessage();
        }
        AppLogger.logDebug(s);
        MessageDisplay.getInstance().show(s, 1);
    }

    /**
     * Deletes the stored mapping and the saved manual-mode URIs and empties the visible list. It
     * also marks the screen as changed for onBackPressed.
     */
    private void clearMapping() {
        manualModeChanged = true;
        AppLogger.logDebug("--- onManualMappingChanged - Deleting existing mapping and clearing saved Uris ---");
        MappingManager.getInstance().deleteMappingFile();
        MappingManager.clearManualModeUris();
        if (files != null) {
            files.clear();
        }
        if (fileAdapter != null) {
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The more-options entry is offered only while an internal mapping exists.
     */
    private void updateMoreOptionsVisibility() {
        if (moreOptionsView != null) {
            moreOptionsView.setVisibility(MappingManager.internalMappingExists() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adapter over the activity's own list. It draws file names only and forwards row taps, with
     * the row position, to the DeleteListener.
     */
    public static class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
        private DeleteListener listener;
        private List<FileEntry> files;
        private final List<String> missingFiles = new ArrayList<>();
        private Activity activity;

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            holder.nameView.setText(files.get(position).fileName);
            holder.bind(position, listener);
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceIdsSecondary.FILE_ITEM_LAYOUT, parent, false);
            return new FileViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        public static class FileViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;

            public FileViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(ResourceIdsPrimary.FILE_NAME_ID);
            }

            /**
             * The click listener captures the position given at bind time. Rows are rebound on
             * notifyDataSetChanged, so after a removal each row reports its new index.
             */
            public void bind(int position, DeleteListener listener) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDelete(position);
                    }
                });
            }
        }

        public interface DeleteListener {
            void onDelete(int position);
        }

        public FileAdapter(Activity activity, List<FileEntry> files, DeleteListener listener) {
            this.files = files;
            this.listener = listener;
            this.activity = activity;
        }
    }

    /**
     * Does nothing without an internal mapping. Otherwise it reads the mapping's required names,
     * checks them against setappDir on a background thread, then posts the result to the UI
     * thread, where views may be touched. A null mapping counts as requiring an empty set.
     * Exceptions are only logged, leaving the previous text in place.
     */
    private void checkMissingFiles() {
        if (!MappingManager.internalMappingExists()) {
            return;
        }
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FirmwareManifest cfg = MappingManager.getMappingFromInternal();
                    Set<String> required = (cfg == null) ? new HashSet<>() : cfg.getRequiredFiles();
                    Set<String> missing = FileUtils.getInstance().listMissingNames(required, AppConfig.setappDir);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (missing.isEmpty()) {
                                missingFilesView.setText("");
                                missingFilesLayout.setVisibility(View.GONE);
                            } else {
                                List<String> list = new ArrayList<>(missing);
                                // Orders names ignoring case, so they are listed alphabetically
                                // whatever their capitalisation.
                                Collections.sort(list, new Comparator<String>() {
                                    @Override
                                    public int compare(String s, String str) {
                                        return s.toLowerCase().compareTo(str.toLowerCase());
                                    }
                                });
                                missingFilesLayout.setVisibility(View.VISIBLE);
                                StringBuilder sb = new StringBuilder();
                                for (String s : list) {
                                    sb.append("\n");
                                    sb.append(s);
                                }
                                // Example: missing {b.bin, A.bin} with manual mode on gives the
                                // heading "Missing Files: 2 (Custom Mapping):" followed by A.bin
                                // and then b.bin, each on its own line.
                                String title = "Missing Files: " + missing.size();
                                if (MappingManager.isManualModeEnabled()) {
                                    title = title + " (Custom Mapping):";
                                }
                                SpannableString label = new SpannableString(title + sb.toString());
                                // Bold covers only the heading, from index 0 to its length, and
                                // the file names after it stay normal weight.
                                label.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                missingFilesView.setText(label);
                            }
                        }
                    });
                } catch (Exception e) {
                    AppLogger.logDebug("checkForMissingFiles exception: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Rejects a null intent, a null URI or a URI that MappingManager reports as unreadable, and
     * shows the error in each case. Only a valid file clears the old mapping and firmware list, so
     * a failed pick keeps the current setup.
     */
    private void loadMappingFile(Intent intent) {
        try {
            if (intent == null) {
                showError("Error occurred trying to select mapping file for manual mode");
                return;
            }
            Uri uri = intent.getData();
            if (uri == null || !MappingManager.isLocalMappingReadable(uri)) {
                showError("Error occurred trying to select mapping file for manual mode");
                return;
            }
            String fileName = MappingManager.getFileNameFromUri(uri);
            AppLogger.logDebug("Selected Mapping File: " + fileName);
            // Clearing comes before enableManualMode, so the new mapping starts with no earlier
            // mapping file or firmware URIs.
            clearMapping();
            MappingManager.getInstance().enableManualMode(uri);
            mappingNameView.setText(fileName);
            mappingInfoLayout.setVisibility(View.VISIBLE);
            loadMappingButton.setVisibility(View.GONE);
            AppLogger.logDebug("Manual mode turned on.\nAdd additional local files if needed.");
            MessageDisplay.getInstance().show("Manual mode turned on.\nAdd additional local files if needed.", 1);
        } catch (Exception e) {
            logError("Error occurred trying to select mapping file for manual mode", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match those set in openFilePicker: 9999 for the mapping picker and 9998
        // for firmware. The following onResume then recomputes the missing files.
        if (resultCode == RESULT_OK && requestCode == 9999) {
            loadMappingFile(data);
        } else if (resultCode == RESULT_OK && requestCode == 9998) {
            addFirmwareFromIntent(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.MANUAL_MODE_LAYOUT);
        getMenuController().hideOptionalMenuItems();
        setMenuButtonVisible(true);
        this.loadMappingButton = findViewById(ResourceIdsPrimary.LOAD_MAPPING_BUTTON_ID);
        loadMappingButton.setOnClickListener(new View.OnClickListener() {

            // The local source uses the document picker, whose result comes back through
            // onActivityResult with code 9999.
            private void onLocalSelected(MessageDialog messageDialog) {
                openFilePicker(FileKind.mapping);
                messageDialog.dismiss();
            }

            // The remote source comes back through pickerLauncher, not onActivityResult.
            private void onRemoteSelected(MessageDialog messageDialog) {
                Intent intent = new Intent(ManualModeActivity.this, ManualModeRemoteMappingActivity.class);
                pickerLauncher.launch(intent);
                messageDialog.dismiss();
            }

            @Override
            public void onClick(View view) {
                new MessageDialog.Builder(ManualModeActivity.this)
                        .setTitle("Mapping file source")
                        .setBody("How do you want to load the Mapping file?")
                        .setPrimaryText("Local")
                        .setSecondaryText("Remote")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setPrimaryButton(messageDialog -> onLocalSelected(messageDialog))
                        .setSecondaryButton(messageDialog -> onRemoteSelected(messageDialog)).show();
            }
        });
        this.missingFilesView = findViewById(ResourceIdsPrimary.MISSING_FILES_VIEW_ID);
        this.missingFilesLayout = findViewById(ResourceIdsPrimary.MISSING_FILES_LAYOUT_ID);
        this.moreOptionsView = findViewById(ResourceIdsPrimary.MORE_OPTIONS_ID);
        moreOptionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManualModeActivity.this, ManualModeMoreOptionsActivity.class);
                startActivity(intent);
            }
        });
        this.mappingInfoLayout = findViewById(ResourceIdsPrimary.MAPPING_INFO_LAYOUT_ID);
        this.mappingNameView = findViewById(ResourceIdsPrimary.MAPPING_NAME_ID);

        final ImageView deleteMappingIcon = findViewById(ResourceIdsPrimary.DELETE_MAPPING_ID);
        deleteMappingIcon.setOnClickListener(new View.OnClickListener() {
            private void onCancelDelete(ImageView imageView, MessageDialog messageDialog) {
                imageView.setEnabled(true);
                messageDialog.dismiss();
            }

            // Clears the mapping state first so updateMoreOptionsVisibility sees the deleted
            // mapping. It then resets the header to show the load button and empties the mapping
            // directory.
            private void onConfirmDelete(ImageView imageView, MessageDialog messageDialog) {
                imageView.setEnabled(true);
                clearMapping();
                updateMoreOptionsVisibility();
                missingFilesView.setText("");
                mappingNameView.setText("");
                mappingInfoLayout.setVisibility(View.GONE);
                loadMappingButton.setVisibility(View.VISIBLE);
                AppLogger.logDebug("Manual mode turned off.");
                MessageDisplay.getInstance().show("Manual mode turned off.", 1);
                messageDialog.dismiss();
                MappingFetcher.clearMappingDir();
            }

            @Override
            public void onClick(View view) {
                // Disabled while the confirmation dialog is open so repeated taps cannot stack
                // dialogs. Both dialog buttons and onResume enable it again.
                deleteMappingIcon.setEnabled(false);
                new MessageDialog.Builder(ManualModeActivity.this)
                        .setBody("Are you sure you want to delete the mapping file?")
                        .setPrimaryText("Ok")
                        .setSecondaryText("Cancel")
                        .setPrimaryButton(messageDialog -> onConfirmDelete(deleteMappingIcon, messageDialog))
                        .setSecondaryButton(messageDialog -> onCancelDelete(deleteMappingIcon, messageDialog)).show();
            }
        });
        Button firmwareButton = findViewById(ResourceIdsPrimary.FIRMWARE_BUTTON_ID);
        firmwareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilePicker(FileKind.firmware);
            }
        });

        // Built once here, and later changes go through the shared files list.
        setupFileList();
        if (MappingManager.isManualModeEnabled()) {
            AppLogger.logDebug("Manual mode turned on.\nAdd additional local files if needed.");
            MessageDisplay.getInstance().show("Manual mode turned on.\nAdd additional local files if needed.", 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the header from saved state each time the screen returns, including after the
        // pickers or the more-options screen close.
        if (MappingManager.isManualModeEnabled()) {
            mappingNameView.setText(MappingManager.getFileNameFromUri(MappingManager.getManualModePathUri()));
            mappingInfoLayout.setVisibility(View.VISIBLE);
            loadMappingButton.setVisibility(View.GONE);
        }
        updateMoreOptionsVisibility();
        // Recomputed on every resume because files or the mapping may have changed while the
        // screen was away.
        checkMissingFiles();

        // Re-enables the delete icon, which its click handler disables while the dialog is open.
        final ImageView deleteMapping = findViewById(ResourceIdsPrimary.DELETE_MAPPING_ID);
        if (deleteMapping != null) {
            deleteMapping.setEnabled(true);
        }
    }

    public void openFilePicker(FileKind type) {
        boolean mapping = type == FileKind.mapping;
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (!mapping) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            intent.setType(mapping ? "text/*" : "*/*");
            if (mapping) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"text/*"});
            }
            startActivityForResult(Intent.createChooser(intent, mapping ? "Open mapping file" : "Open Firmware File"), mapping ? 9999 : 9998);
        } catch (Exception e) {
            String error = "unable to open File: " + e.getMessage();
            AppLogger.logError(error);
            MessageDisplay.getInstance().show(error, 1);
        }
    }
}
