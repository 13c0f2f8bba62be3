package activator.analytics;

import android.text.TextUtils;

import localization.LocaleProvider;

import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.customAgileEnvironments.CustomAgileEnvironments;

import com.google.gson.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.activator.ActivatorPrefs;
import app.activation.MappingManager;
import core.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to update whether the current app user is an activator beta tester and if so - update the saved ActivatorPrefs.
 */
public class BetaTesterUpdater {

	// This will hold the SetAppTesters and SetAppTestersAccounts data so we know whether the user can be marked \ no longer be marked as a tester.
	// Also holds disableTestingBundles data.
	private static class BetaTestSettings {
		/**
		 * Missing keys leave these defaults; an explicit null in the JSON is handled below.
		 */
		@Expose @SerializedName("setAppTesters") public List<String> appTesters = new ArrayList<>();
		@Expose @SerializedName("setAppTestersAccounts") public List<Long> appTesterAccounts = new ArrayList<>();
		@Expose @SerializedName("disableTestingBundles") public boolean disableTestingBundles = false;
	}

	public static void updateTesterStatus(String configJson) {
		if (TextUtils.isEmpty(configJson))
			return;

		try {
			BetaTestSettings settings = new Gson().fromJson(configJson, BetaTestSettings.class);

			// Email and Account ID lists must not be null and the logged in user must match one of the mails / accounts to be a beta tester.
			String userEmail = LocaleProvider.getInstance().getUserEmail(AppContext.getInstance().getContext());
			// 0 is read as "no account id" and disables the account check.
			long userAccountId = AppContext.getInstance().getContext().getSharedPreferences("sp_user_details", 0).getLong("USER_DETAILS_ACCOUNT_ID", 0);

			// These flags mean the user can be checked against a list, not that a match was found.
			boolean userEmailFound = !TextUtils.isEmpty(userEmail) && settings.appTesters != null;
			boolean userAccountFound = userAccountId != 0 && settings.appTesterAccounts != null;

			// With neither an email nor an account id to check, the stored tester flag is left
			// untouched.
			if (userEmailFound || userAccountFound) {
				boolean userMarkedAsTester = ActivatorPrefs.hasSetappTesterFlag();
				// A user never marked before counts as not a tester, so first-time evaluation
				// never triggers cleanup.
				boolean wasTester = userMarkedAsTester && ActivatorPrefs.isSetappTester();
				// EvneLio users are always testers; email match ignores case, account id match
				// is exact.
				boolean isTester = DisplayUtils.isCompanyUser() || (userEmailFound && DisplayUtils.containsIgnoreCase(settings.appTesters, userEmail)) || (userAccountFound && settings.appTesterAccounts.contains(userAccountId));
				ActivatorPrefs.setSetappTester(isTester);
				
				// In case we've unmarked the beta tester status of this user, we need to clear previously saved mapping data.
				if (wasTester && !isTester) {
					CustomAgileEnvironments.Companion agileEnvironments = CustomAgileEnvironments.Companion;
					// Mapping data is deleted only when the last environment that succeeded was
					// the test one; agile data is cleared either way.
					if (TextUtils.equals(agileEnvironments.getLastSucceededEnvOnDisk(wasTester).getEnv(), agileEnvironments.getTestEnv().getEnv())) {
						AppLogger.logDebug("The user is no longer a beta tester. Clearing old mapping file.");
						MappingManager.getInstance().deleteMappingFile();
					}

					agileEnvironments.clearData();
				}
			}

			// Check whether or not testing bundles has been disabled. If so, clear all the relevant settings.
			if (ActivatorPrefs.isSetappTester() && settings.disableTestingBundles) {
				AppLogger.logDebug("--> disableTestingBundles flag is enabled, clearing SetAppTester saved.");

				// Disable the setapp tester flag.
				ActivatorPrefs.clearSetappTester();

				// Clear the Agile Environments data.
				CustomAgileEnvironments.Companion agileEnvironments = CustomAgileEnvironments.Companion;
				agileEnvironments.clearData();
			}
		}
		catch (Exception ex) {
			AppLogger.logError("UpdateSetAppTesters exception: " + ex.getMessage());
		}
	}
}
