/*
 * Collects an NMI and an optional utility from the user, saves them through CsipController, then
 * moves on to the processing screen or the Wi-Fi search screen. onCreate builds the layout and
 * calls initViews, which wires the save, NMI, utility, skip and find-NMI controls before setting
 * their translated texts. Picking a dropdown item sets selectedUtility, and the save button reads
 * it later. A save first checks that the NMI is non-empty and valid, then runs saveNmi's delayed
 * controller call, whose callbacks navigate or show a dialog. Controls are disabled while a save
 * is in flight and re-enabled only when the user confirms a failure or invalid-NMI dialog; the
 * skip path skips validation and routes the same way.
 */
package com.evnelio.apps.activator.Activity.CsipRegistration;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.apps.activator.Activity.ProcessingActivity;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.csip.CsipController;
import com.evnelio.csip.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import core.AppContext;
import app.activation.ColorIds;

import activator.dialogs.MessageDialog;

import app.activation.SetAppSession;

import activator.connection.WifiUtils;

import localization.MessageDisplay;
import localization.TranslationManager;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

import app.resources.CurrentLocationManager;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.resources.StringIds;

public class CsipRegistrationActivity extends SetAppBaseActivity {

	private EditText nmiInput;
	private AutoCompleteTextView utilityInput;
	private ProgressBar progressBar;
	private Button saveButton;
	private Button skipButton;
	private TextView findNmiLink;
	private FrameLayout dropdownContainer;

	/**
	 * Stays null until a dropdown pick matches a utility name; if nothing is picked, the save
	 * passes a null utility id to the controller.
	 */
	private Utility selectedUtility = null;
	/**
	 * Replaced in setupUtilityDropdown by the controller's list for the current country;
	 * findSelectedUtility searches it by name.
	 */
	private List<Utility> utilities = new ArrayList<>();

	/**
	 * Tracks whether text1 shows the expanded or the short translation; each tap on the show-more
	 * view flips it.
	 */
	private boolean expanded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIdsSecondary.activityCsipRegistration);

		initViews();
		getIntent();
	}

	/**
	 * Disable back press for this screen
	 */
	@Override
	public void onBackPressed() {
		// Do nothing - back navigation is disabled for CSIP registration
	}

	@Override
	protected String getScreenName() {
		return "Csip Registration";
	}

	/**
	 * The setup calls must run before the hint lines below, because setupUtilityDropdown and
	 * setupNmiInput are what assign utilityInput and nmiInput; setting a hint earlier would
	 * dereference null.
	 */
	private void initViews() {
		TextView topTitle = findViewById(ResourceIdsPrimary.title);
		TextView text1 = findViewById(ResourceIdsPrimary.text1);
		TextView text2 = findViewById(ResourceIdsPrimary.text2);
		TextView dataStoredTitle = findViewById(ResourceIdsPrimary.dataStoredText);

		setupSaveButton();
		setupNmiInput();
		setupUtilityDropdown();
		setupSkipButton();
		setupFindNmiLink();

		final TextView showMore = findViewById(ResourceIdsPrimary.showMoreButton);

		showMore.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Show_More(), null));

		showMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = !expanded;
				if (expanded) {
					showMore.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Show_Less(), null));
					text1.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Text1_Expanded(), null));
				} else {
					showMore.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Show_More(), null));
					text1.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Text1(), null));
				}
			}
		});

		topTitle.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Title(), null));
		text1.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Text1(), null));
		text2.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Text2(), null));
		dataStoredTitle.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Data_Stored_Text(), null));

		utilityInput.setHint(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Select_Utility_Hint(), null));
		nmiInput.setHint(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Enter_Nmi_Hint(), null));

		setMenuButtonVisible(false);
	}

	private void setupUtilityDropdown() {
		// The list depends on the best known country code, so a different location can yield a
		// different or empty set of utilities.
		String countryCode = CurrentLocationManager.getInstance().getBestCountryCode();
		utilities = CsipController.INSTANCE.getUtilities(countryCode);
		AppLogger.logDebug("CsipRegistrationActivity: Utilities: " + utilities);

		List<String> utilityNameList = new ArrayList<>();
		for (Utility utility : utilities) {
			utilityNameList.add(utility.getName());
		}
		// Only the displayed names are sorted; utilities keeps the controller's order, so an
		// adapter position does not index into utilities, which is why selection is resolved by
		// name.
		Collections.sort(utilityNameList);

		final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, ResourceIdsSecondary.dropdownItem, utilityNameList);

		dropdownContainer = findViewById(ResourceIdsPrimary.utilityDropdownContainer);
		utilityInput = findViewById(ResourceIdsPrimary.utilityDropdown);
		// With the key listener removed the field cannot be typed into, so its text can only come
		// from a chosen item; the list is opened explicitly on focus and click.
		utilityInput.setThreshold(0);
		utilityInput.setKeyListener(null);
		utilityInput.setAdapter(adapter);
		utilityInput.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), StringIds.utilityTextColor));

		utilityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus can change while the activity is closing; opening the list then is
				// skipped.
				if (isFinishing() || utilityInput == null) {
					return;
				}

				// Any exception from showing or dismissing the list is logged and reported to
				// Crashlytics instead of propagating.
				try {
					if (hasFocus) {
						utilityInput.showDropDown();
					} else {
						utilityInput.dismissDropDown();
					}
				} catch (Exception e) {
					String errorMsg = "onFocusChange exception: " + e.getMessage();
					AppLogger.logError(errorMsg);
					FirebaseCrashlytics.getInstance().recordException(new Exception(errorMsg));
				}
			}
		});


		// Both the field and its surrounding container open the list, so a tap anywhere on the
		// control works.
		utilityInput.setOnClickListener(this::onUtilityInputClicked);

		dropdownContainer.setOnClickListener(this::onDropdownContainerClicked);

		utilityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				DisplayUtils.hideKeyboardFromView(utilityInput);
				// Runs after the item's text has been placed in the field, so findSelectedUtility
				// sees the chosen name.
				findSelectedUtility();
			}
		});
	}

	private void onUtilityInputClicked(View v) {
		showUtilityDropDown();
	}

	private void onDropdownContainerClicked(View v) {
		showUtilityDropDown();
	}

	/**
	 * Undoes the disabling done by the save button, letting the user correct the NMI and retry.
	 */
	private void onInvalidNmiConfirmed(MessageDialog dialog) {
		setControlsEnabled(true);
		dialog.dismiss();
	}

	private void setupNmiInput() {
		nmiInput = findViewById(ResourceIdsPrimary.nmiInput);

		nmiInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Not used
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Not used
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Not used
			}
		});
	}

	/**
	 * The progress bar is looked up here too, so setProgressVisible works once initViews has run.
	 */
	private void setupSaveButton() {
		progressBar = findViewById(ResourceIdsPrimary.progressBar);
		// A tint failure only leaves the default colour, so it is swallowed.
		try {
			if (progressBar.getIndeterminateDrawable() != null) {
				progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(ColorIds.progressBarColor), PorterDuff.Mode.SRC_IN);
			}
		} catch (Exception e) {
			// Ignore
		}

		saveButton = findViewById(ResourceIdsPrimary.saveButton);
		saveButton.setText(TranslationManager.getInstance().translate("API_Save"));
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons are disabled at once to block double submission; every failure path
				// restores them only through a dialog's OK button.
				saveButton.setEnabled(false);
				skipButton.setEnabled(false);
				FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Csip_Save_Pressed", new Bundle());
				AppLogger.logDebug("CsipRegistrationActivity: Save button pressed");

				// The empty check runs first so isNMIValid is never called on null or empty text.
				if (nmiInput == null || nmiInput.getText() == null || TextUtils.isEmpty(nmiInput.getText().toString())) {
					showInvalidNmiDialog();
					return;
				}

				String utilityId = selectedUtility != null ? selectedUtility.getId() : null;
				String nmi = nmiInput.getText().toString();
				boolean isNMIvalid = CsipController.INSTANCE.isNMIValid(nmi);
				if (!isNMIvalid) {
					showInvalidNmiDialog();
					return;
				}
				// The save is keyed to the serial number held in the current session.
				String serialNumber = SetAppSession.getInstance().getSerialNumber();
				saveNmi(serialNumber, utilityId, nmi);
			}
		});
	}

	/**
	 * Each view is null-checked, so this can be called whatever setup state the screen is in.
	 */
	private void setControlsEnabled(boolean enebled) {
		if (nmiInput != null) {
			nmiInput.setEnabled(enebled);
		}
		if (utilityInput != null) {
			utilityInput.setEnabled(enebled);
		}
		if (saveButton != null) {
			saveButton.setEnabled(enebled);
		}
		if (skipButton != null) {
			skipButton.setEnabled(enebled);

		}
	}

	/**
	 * Shows progress and locks the controls, then waits 1000 ms on the activity handler before
	 * calling saveNMIUtility; exactly one of the three callbacks decides whether the screen leaves
	 * or the user is asked to retry.
	 */
	private void saveNmi(final String serialNumber, final String utilityId, final String nmi) {
		setProgressVisible(true);
		DisplayUtils.hideKeyboard(this);
		setControlsEnabled(false);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppLogger.logDebug("CsipRegistrationActivity: saving NMI..");

				CsipController.INSTANCE.saveNMIUtility(serialNumber, utilityId, nmi, new CsipController.CsipControllerInterface() {
					@Override
					public void onSuccess() {
						// Session state is reset before the 500 ms delayed navigation, matching
						// the skip path.
						resetSessionState();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The delayed step may run after the activity has started
								// finishing, so the message and navigation are skipped in that
								// case.
								if (!isFinishing()) {
									MessageDisplay.getInstance().show(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_NMI_Saved_Successfully(), null), 1);
									AppLogger.logDebug("CsipRegistrationActivity: NMI Save Success");
									// Example: on the inverter's network the flow goes straight to
									// processing; otherwise it goes to the Wi-Fi search step
									// first.
									if(WifiUtils.isConnectedToInverterNetwork()) {
										openProcessingScreen();
									} else {
										openSearchingWifi();
									}
								}
							}
						}, 500);
					}

					@Override
					public void onFailed() {
						// The dialog work is queued on the activity handler, as in the other
						// callbacks, rather than run directly inside the callback.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Progress is hidden, but the controls stay disabled until the
								// user presses OK in the dialog.
								setProgressVisible(false);
										FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Csip_Saving_Failed_Dialog", new Bundle());
										AppLogger.logDebug("CsipRegistrationActivity: NMI Save Failed");

								new MessageDialog.Builder(CsipRegistrationActivity.this)
									.setTitle(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Save_Failed_Dialog_Title(), null))
									.setBody(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Save_Failed_Dialog_Body(), null))
									.setPrimaryText(TranslationManager.getInstance().translate("API_Dialog_OK"))
									.setPrimaryButton((dialog) -> {
										onFailedDialogConfirmed(dialog);
									}).show();
							}
							// Same effect as onInvalidNmiConfirmed: re-enables all inputs and
							// closes the dialog.
							private void onFailedDialogConfirmed(MessageDialog dialog) {
								setControlsEnabled(true);
								dialog.dismiss();
							}
						});
					}

					@Override
					public void onInvalidNMI() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// A server-side rejection reuses the local invalid-NMI dialog, so
								// confirming it re-enables the controls the same way.
								AppLogger.logDebug("CsipRegistrationActivity: Invalid NMI");
								setProgressVisible(false);
								showInvalidNmiDialog();
							}
						});
					}
				});
			}
		}, 1000);
	}

	/**
	 * Skipping does no validation and no save; only the skip button is disabled, and onStart
	 * re-enables it when the screen is shown again.
	 */
	private void setupSkipButton() {
		skipButton = findViewById(ResourceIdsPrimary.skipButton);
		skipButton.setText(TranslationManager.getInstance().translate("API_Activator_Skip"));
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skipButton.setEnabled(false);
				AppLogger.logDebug("CsipRegistrationActivity: User Skipped");
				FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Csip_Skip_Pressed", new Bundle());

				// Session state is reset here just as after a successful save, so both exits leave
				// the session the same way.
				resetSessionState();

				handler.post(new Runnable() {
					@Override
					public void run() {
						if(WifiUtils.isConnectedToInverterNetwork()) {
							Intent intent = new Intent(CsipRegistrationActivity.this, ProcessingActivity.class);
							// The static flag is set before launching so ProcessingActivity can
							// tell this run was skipped.
							ProcessingActivity.csipSkipped = true;
							launchIntentFinishing(intent);
						} else {
							openSearchingWifi();
						}
					}
				});
			}
		});
	}

	/**
	 * Used both for local validation failures and for the controller's invalid-NMI callback; OK
	 * routes to onInvalidNmiConfirmed.
	 */
	private void showInvalidNmiDialog() {
		AppLogger.logDebug("CsipRegistrationActivity: showInvalidNmiDialog");
		FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Csip_Invalid_NMI_Dialog", new Bundle());

		new MessageDialog.Builder(this)
			.setTitle(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_NMI_Invalid_Dialog_Title(), null))
			.setBody(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_NMI_Invalid_Dialog_Body(), null))
			.setPrimaryText(TranslationManager.getInstance().translate("API_Dialog_OK"))
			.setPrimaryButton((dialog) -> {
				onInvalidNmiConfirmed(dialog);
			}).show();
	}

	/**
	 * Hides with GONE rather than INVISIBLE, so the bar takes no layout space when not saving.
	 */
	private void setProgressVisible(boolean visible) {
		if (progressBar != null) {
			progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void setupFindNmiLink() {
		findNmiLink = findViewById(ResourceIdsPrimary.findNmiButton);
		findNmiLink.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Show_Where_To_Find_Nmi_Button(), null));
		findNmiLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link stays disabled while the sheet is open so repeated taps cannot stack
				// sheets; the sheet's dismiss listener re-enables it.
				findNmiLink.setEnabled(false);
				showWhereToFindNmiSheet();
			}
		});
	}

	/**
	 * Guards against opening the list while finishing or before utilityInput has been assigned.
	 */
	private void showUtilityDropDown() {
		if (!isFinishing() && utilityInput != null) {

			utilityInput.showDropDown();
		}
	}

	private void showWhereToFindNmiSheet() {
		AppLogger.logDebug("CsipRegistrationActivity: Show where to find NMI bottom sheet");
		FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Csip_Show_Where_To_Find_Nmi", new Bundle());

		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
		bottomSheetDialog.setContentView(ResourceIdsSecondary.findNmiBottomSheet);

		// Re-enabling on dismiss covers every way the sheet closes, not only a button press.
		bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (findNmiLink != null) {
					findNmiLink.setEnabled(true);
				}
			}
		});

		TextView title = bottomSheetDialog.findViewById(ResourceIdsPrimary.title);
		title.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Find_Nmi_Sheet_Title(), null));
		TextView text1 = bottomSheetDialog.findViewById(ResourceIdsPrimary.text1);
		text1.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Find_Nmi_Sheet_Text1(), null));
		TextView text2 = bottomSheetDialog.findViewById(ResourceIdsPrimary.text2);
		text2.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Find_Nmi_Sheet_Text2(), null));
		TextView text3 = bottomSheetDialog.findViewById(ResourceIdsPrimary.text3);
		text3.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Csip_Find_Nmi_Sheet_Text3(), null));

		bottomSheetDialog.show();
	}


	/**
	 * Clears the selection first, so text that matches no name leaves selectedUtility null. The
	 * first exact name match wins; with utilities [A, X] and text "X", X is selected, and a
	 * duplicate name resolves to the earliest entry in controller order.
	 */
	private synchronized void findSelectedUtility() {
		selectedUtility = null;
		String utilityName = utilityInput.getText().toString();
		for (Utility utility : utilities) {
			if (!TextUtils.isEmpty(utilityName) && utilityName.equals(utility.getName())) {
				selectedUtility = utility;
				AppLogger.logDebug("CsipRegistrationActivity: Utility Found: " + selectedUtility.getName());
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (skipButton != null) {
			skipButton.setEnabled(true);
		}
	}
}
