/*
 * Shows the locales the translation service reports, narrowed to a fixed supported set, and
 * returns the one the user taps to the caller. While started, the activity listens for network
 * changes. On start and on each change it asks the session to fetch locales if none are shown yet,
 * and skips the request when offline. The fetch reports back through invoke(), which builds the
 * list once. Tapping a locale other than the current one finishes with RESULT_OK and the code
 * under key_chosen_locale, while tapping the current one finishes with RESULT_CANCELED.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import com.evnelio.common.models.LocaleInfoResponse;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.Callback2;
import com.evnelio.common.utils.NetworkListener;
import com.evnelio.common.utils.NetworkMonitor;

import app.ui.adapter.ApiLabelAdapter;

import java.util.ArrayList;
import java.util.List;

import localization.LocaleProvider;
import localization.SessionManager;
import localization.TranslationManager;

public class LocaleListActivity extends SetAppBaseActivity implements AdapterView.OnItemClickListener, NetworkListener, Callback2 {
    private ListView localeList;
    private ProgressBar progressBar;
    /**
     * Codes shown in the list, in the same order as the adapter rows, so a row index from
     * onItemClick indexes this array directly. Null until the first setupList.
     */
    private String[] locales;

    /**
     * Codes the list may show; any code from TranslationManager that is not in this list is
     * dropped by filterSupported.
     */
    public static final List<String> supportedLocales = new ArrayList<String>() {{
            add("en_US");
            add("de_DE");
            add("fr_FR");
            add("it_IT");
            add("ja_JP");
            add("nl_NL");
            add("ko_KR");
            add("es_ES");
            add("mk_MK");
            add("pt_BR");
            add("zh_TW");
            add("pl_PL");
            add("sv_SE");
            add("hu_HU");
            add("hi_IN");
        }
    };

    /**
     * Collects the code of every locale TranslationManager holds, in its order, then keeps only
     * the supported ones.
     */
    private String[] readLocaleCodes() {
        int count = TranslationManager.getInstance().getLocales().size();
        String[] header = new String[count];
        for (int i = 0; i < count; i++) {
            LocaleInfoResponse localeInfo = TranslationManager.getInstance().getLocales().get(i);
            header[i] = localeInfo.getCode();
        }
        return filterSupported(header);
    }

    private void requestLocales() {
        boolean empty = isLocalesEmpty();
        // Fetches only while nothing is shown, so network changes after a successful load cause no
        // further requests. A load that filtered down to zero codes still counts as empty and is
        // tried again on the next start or network change.
        if (empty) {
            boolean isOffline = !LocaleProvider.getInstance().isOnline(this);
            if (DisplayUtils.notifyIfOffline(isOffline)) {
                return;
            }
            SessionManager.getInstance().loadCurrentUser();
            // Passes this activity as the callback, so the response arrives in invoke().
            SessionManager.getInstance().fetchLocales(this, true);
        }
    }

    private void setupList() {
        locales = readLocaleCodes();
        progressBar.setVisibility(View.GONE);

        TranslationManager.getInstance().loadIfEmpty(getApplicationContext());
        String selected = LocaleProvider.getInstance().getCurrentLocale(this);

        ApiLabelAdapter adapter = new ApiLabelAdapter(this, ResourceIdsSecondary.LOCALE_ITEM_LAYOUT, ResourceIdsPrimary.LOCALE_ITEM_TEXT_ID, locales, selected);
        ListView list = findViewById(ResourceIdsPrimary.LOCALE_LIST_VIEW);
        this.localeList = list;
        list.setAdapter(adapter);
        localeList.setOnItemClickListener(this);
    }

    private boolean isLocalesEmpty() {
        return locales == null || locales.length == 0;
    }

    /**
     * Keeps the source order and any duplicates and tests only membership in supportedLocales.
     * Example: header [en_US, xx_YY, de_DE] gives [en_US, de_DE], and a null header gives an empty
     * array.
     */
    private String[] filterSupported(String[] header) {
        List<String> list = new ArrayList<>();
        if (header != null) {
            for (String item : header) {
                if (supportedLocales.contains(item)) {
                    list.add(item);
                }
            }
        }
        return list.toArray(new String[0]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDrawerEnabled(false);
        setContentView(ResourceIdsSecondary.LOCALE_LIST_LAYOUT);
        progressBar = findViewById(ResourceIdsPrimary.LOCALE_PROGRESS_BAR);
        progressBar.setVisibility(View.VISIBLE);
        setMenuButtonVisible(true);
    }

    @Override
    public void invoke() {
        // Keeps a second callback from rebuilding the adapter once the list is populated.
        if (isLocalesEmpty()) {
            setupList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String currentLocale = LocaleProvider.getInstance().getCurrentLocale(getApplicationContext());
        // Index i comes from the adapter built over locales, so it is always within the array's
        // range.
        if (!currentLocale.equals(locales[i])) {
            Intent intent = new Intent();
            intent.putExtra("key_chosen_locale", locales[i]);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNetworkChanged() {
        requestLocales();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so network callbacks arrive only between start
        // and stop.
        NetworkMonitor.getInstance().addListener(this);
        requestLocales();
    }

    @Override
    public void onStop() {
        super.onStop();
        NetworkMonitor.getInstance().removeListener(this);
    }
}
