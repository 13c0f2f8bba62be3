/*
 * Lets the user choose a country from a localized dropdown, excluding a fixed set of restricted
 * codes, and optionally remember it. Each text change resolves the typed text to a country code
 * through ActivatorPrefs. The confirm button and the remember checkbox are enabled only when that
 * code exists and is not restricted. Confirm stores the choice with one timestamp in
 * CurrentLocationManager, persisting it only when the checkbox is ticked, then logs analytics and
 * finishes; back goes to the welcome screen or does the default back, as the launch extra says.
 */
package com.evnelio.apps.activator.Activity;

import app.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;

import app.resources.CurrentLocationManager;
import core.AppContext;
import app.activator.ActivatorPrefs;
import localization.TranslationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectCountryActivity extends SetAppBaseActivity {
  /**
   * Passed to getAvailableCountries when the list is built and checked again in
   * resolveSelectedCountry, so a typed name that resolves to one of these codes still keeps
   * confirm disabled.
   */
  static final List<String> restrictedCountryCodes = new ArrayList<String>() {
    {
      add("IR");
      add("SY");
      add("KP");
      add("LB");
      add("CU");
    }
  };
  /**
   * Extra key read in initializeLayout; a missing extra means true.
   */
  public static String backToStartOnCancelExtra = "BACK_TO_START_ON_CANCEL";

  private AutoCompleteTextView countryInput;
  private Button confirmButton;
  private CheckBox rememberLocationCheckBox;
  private TextView titleText;
  private TextView subTitleText;
  private TextView selectionHeaderText;
  private TextView checkboxText;
  /**
   * Null until the typed text resolves to a locale; the confirm click ignores a null or empty
   * value.
   */
  private String selectedCountryCode = null;
  private boolean backToStartOnCancel = true;
  private LinearLayout checkboxContainer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initializeLayout();
  }


  @Override
  protected void onStart() {
    super.onStart();
    updateStatusText();
  }

  @Override
  protected String getScreenName() {
    return "Select Country";
  }

  @Override
  protected void updateStatusText() {
    super.updateStatusText();
    if (countryInput != null) {
      countryInput.setHint(TranslationManager.getInstance().translate("API_Activator_Project_Panda_Select_Country_Selection_Hint"));
    }
    if (titleText != null) {
      titleText.setText(TranslationManager.getInstance().translate("API_Activator_Project_Panda_Select_Country_Title"));
    }
    if (selectionHeaderText != null) {
      selectionHeaderText.setText(TranslationManager.getInstance().translate("API_Activator_Project_Panda_Select_Country_Selection_Header"));
    }
    if (confirmButton != null) {
      confirmButton.setText(TranslationManager.getInstance().translate("API_Confirm"));
    }
    if (checkboxText != null) {
      checkboxText.setText(TranslationManager.getInstance().translate("API_Activator_Project_Panda_Select_Country_Checkbox_Text"));
    }
    if (subTitleText != null) {
      subTitleText.setText(TranslationManager.getInstance().translate("API_Activator_Project_Panda_Select_Country_SubTitle"));
    }
  }

  /**
   * The disabled state uses the disabled drawable and half alpha; the enabled state uses the
   * primary drawable and full alpha.
   */
  private void updateConfirmButtonState(boolean isValid) {
    confirmButton.setEnabled(isValid);
    confirmButton.setBackground(isValid ?
        ContextCompat.getDrawable(AppContext.getInstance().getContext(), com.evnelio.common.R.drawable.primary_button) :
        ContextCompat.getDrawable(AppContext.getInstance().getContext(), com.evnelio.common.R.drawable.button_disabled));
    confirmButton.setAlpha(isValid ? 1.0f : 0.5f);
  }

  private void updateCheckboxState(boolean isEnabled) {
    rememberLocationCheckBox.setEnabled(isEnabled);
    checkboxContainer.setAlpha(isEnabled ? 1.0f : 0.5f);
  }

  private void initializeLayout() {
    setContentView(R.layout.select_country_activity_layout);
    getMenuController().setAboutMenuItem(true);
    setMenuButtonVisible(true);
    Intent intent = getIntent();
    if (intent != null) {
      backToStartOnCancel = intent.getBooleanExtra(backToStartOnCancelExtra, true);
    }
    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Select_Country_Display", new Bundle());

    titleText = findViewById(R.id.title_text);
    subTitleText = findViewById(R.id.sub_title_text);
    selectionHeaderText = findViewById(R.id.selection_header);
    checkboxText = findViewById(R.id.checkbox_text);
    rememberLocationCheckBox = findViewById(R.id.remember_location_checkbox);
    checkboxContainer = findViewById(R.id.checkbox_layout);
    // The checkbox starts disabled and is enabled only by resolveSelectedCountry.
    updateCheckboxState(false);

    List<String> countries = ActivatorPrefs.getAvailableCountries(restrictedCountryCodes, TranslationManager.getInstance().getLocale());
    ArrayAdapter<String> adapter = new ArrayAdapter<>(
        this,
        R.layout.select_country_dropdown_item_layout,
        countries);

    countryInput = findViewById(R.id.country_input);
    countryInput.setThreshold(0);
    countryInput.setAdapter(adapter);
    countryInput.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.solid_black_100));

    // Focus and click both call showDropDown, so the list appears without typing. Exceptions from
    // showing or dismissing are logged and reported to Crashlytics instead of being thrown.
    countryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (isFinishing() || countryInput == null) return;
        try {
          if (hasFocus) {
            countryInput.showDropDown();
          } else {
            countryInput.dismissDropDown();
          }
        } catch (Exception e) {
          String errorMsg = "SelectCountryActivity onFocusChange exception: " + e.getMessage();
          AppLogger.logError(errorMsg);
          FirebaseCrashlytics.getInstance().recordException(new Exception(errorMsg));
        }
      }
    });

    countryInput.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isFinishing() || countryInput == null) return;
        countryInput.showDropDown();
      }
    });

    countryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DisplayUtils.hideKeyboardFromView(countryInput);
      }
    });

    countryInput.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
      @Override
      public void onDismiss() {
      }
    });

    countryInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
      @Override
      public void afterTextChanged(Editable s) {
        // Every edit, including the text set when an item is picked, re-resolves the code.
        if (isFinishing()) return;
        resolveSelectedCountry();
      }
    });

    confirmButton = findViewById(R.id.button_primary);
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This check covers only null or empty; a restricted code is held back by the button being
        // disabled.
        if (!TextUtils.isEmpty(selectedCountryCode)) {
          // Disabling first stops a second confirm before finish takes effect.
          updateConfirmButtonState(false);
          // The same timestamp goes to both the stored and the session selection.
          Long timestamp = System.currentTimeMillis();
          if (rememberLocationCheckBox.isChecked()) {
            CurrentLocationManager.storeCountryCode(selectedCountryCode, timestamp);
          }
          AppLogger.logDebug("Country code selected: " + selectedCountryCode);
          CurrentLocationManager.getInstance().setSelectedCountry(selectedCountryCode, timestamp);
          final Bundle bundle = new Bundle();
          bundle.putBoolean("location_stored", rememberLocationCheckBox.isChecked());
          FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Select_Country_Confirm", bundle);
          finish();
        }
      }
    });

    updateStatusText();
  }

  /**
   * Resolves the text under the current translation locale. A null locale gives a null code, and
   * both controls are disabled; a text that resolves to "CU" is in the restricted list, so both
   * are disabled too.
   */
  private synchronized void resolveSelectedCountry() {
    Locale locale = ActivatorPrefs.findLocaleByCountry(countryInput.getText().toString(), TranslationManager.getInstance().getLocale());
    selectedCountryCode = locale != null ? locale.getCountry() : null;

    boolean isValidCountry = selectedCountryCode != null && !restrictedCountryCodes.contains(selectedCountryCode);
    updateCheckboxState(isValidCountry);
    updateConfirmButtonState(isValidCountry);
  }

  @Override
  public void onBackPressed() {
    // With the default true, back opens the welcome screen unless the activity was launched with
    // the extra set to false.
    if (backToStartOnCancel) {
      openWelcome();
    } else {
      super.onBackPressed();
    }
  }
}
