package com.evnelio.common.models;

import com.evnelio.common.models.selreRo.SelreRoElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import core.AppContext;

import api2.DeviceApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class is responsible to hold a map that will contains EV-Charger and Load Device names and IDs
 * The names will be available from all over the app
 * in order to clear the map we will call clearAll() method.
 */
public class LoadDevicesManager {

    /**
     * Process-wide singleton holding device names and billing maps; clearAll resets its state.
     */
    private static LoadDevicesManager instance;
    private Map<Long, String> namesMap = new HashMap<>();
    private boolean isScenariosSupported;
    private LinkedHashMap<String, BillingProvider> billingProvidersMap;
    private LinkedHashMap<String, BillingAccount> billingAccountsMap;


    /**
     * Instance load device manager.
     *
     * @return the load device manager
     */
    public static synchronized LoadDevicesManager getInstance() {
        // Synchronized so concurrent first calls create only one instance.
        if (instance == null) {
            instance = new LoadDevicesManager();
        }
        return instance;
    }

    /**
     * Clear all.
     */
    public void clearAll() {
        // Swaps in a new map rather than clearing the old one, so a map already handed out is not
        // changed.
        namesMap = new HashMap<>();
        isScenariosSupported = false;
        billingAccountsMap = null;
        billingProvidersMap = null;
    }

    /**
     * Gets billing account by uuid.
     *
     * @param uuid the uuid
     * @return the billing account by uuid
     */
    public BillingAccount getBillingAccountByUuid(String uuid) {
        if (billingAccountsMap != null) {
            return billingAccountsMap.get(uuid);
        }
        return null;
    }

    /**
     * Gets billing accounts.
     *
     * @return the billing accounts
     */
    public List<BillingAccount> getBillingAccounts() {
        if (billingAccountsMap != null) {
            return new ArrayList<>(billingAccountsMap.values());
        }
        return new ArrayList<>();

    }

    /**
     * Gets billing provider by uuid.
     *
     * @param providerUuid the provider uuid
     * @return the billing provider by uuid
     */
    public BillingProvider getBillingProviderByUuid(String providerUuid) {
        if (billingProvidersMap != null) {
            return billingProvidersMap.get(providerUuid);
        }
        else return null;
    }

    public List<BillingProvider> getBillingProviders() {
        if (billingProvidersMap != null) {
            return new ArrayList<>(billingProvidersMap.values());
        }
        return new ArrayList<>();
    }

    /**
     * Gets ev charger device name by id.
     *
     * @param id the id
     * @return the ev charger device name by id
     */
    public String getDeviceNameById(long id) {
        // Returns an empty string, never null, for an unknown id.
        if ((namesMap == null || namesMap.isEmpty()) || !namesMap.containsKey(id)){
            return "";
        } else {
            return namesMap.get(id);
        }
    }


    /**
     * init the load device manager model
     *
     * @param finished null or interface for finished call back
     */
    public void init(long siteId, final OnInitFinished finished) {
        getLoadDevices(siteId, finished);

    }

    /**
     * Init load devices map initial of load devices
     *
     * @param siteId   the site id
     * @param finished the finished
     */
    private void getLoadDevices(long siteId, final OnInitFinished finished) {
        // 0L is passed as the second argument of the request. If the request fails, finished is
        // still called and the names are left as they were.
        DeviceApiClient.getInstance3().getDeviceApi().getDevices(siteId, 0L).enqueue(new Callback<LoadDeviceResponse>() {
            @Override
            public void onResponse(Call<LoadDeviceResponse> call, Response<LoadDeviceResponse> response) {
                // On an unsuccessful reply or an empty body the names and the scenario flag are
                // left as they were, but finished is still called.
                if (response.isSuccessful() && response.body() != null) {
                    List<LoadControlElement> loadControllers = new ArrayList<>();
                    List<SelreRoElement> evChargers = new ArrayList<>();
                    if (response.body().getDevices() != null) {
                        loadControllers = response.body().getDevices();
                    }
                    if (response.body().getDevicesByType() != null && response.body().getDevicesByType().getSelreRoDevices() != null) {
                        evChargers = response.body().getDevicesByType().getSelreRoDevices();
                    }
                    initNamesMap(loadControllers, evChargers);

                    // Check if we have Devices with the Energy Scenarios feature applied. If so, set the isScenariosSupported param
                    // to true.
                    isScenariosSupported = false;
                    for (LoadControlElement loadDevice : loadControllers) {
                        if (loadDevice.isScenarioSupported()) {
                            isScenariosSupported = true;
                            break;
                        }
                    }
                    if (!isScenariosSupported) {
                        for (SelreRoElement selreRo : evChargers) {
                            if (selreRo.isScenarioSupported()) {
                                isScenariosSupported = true;
                                break;
                            }
                        }
                    }
                }
                if (finished != null) {
                    finished.onFinishInit();
                }
            }

            @Override
            public void onFailure(Call<LoadDeviceResponse> call, Throwable t) {
                if (finished != null) {
                    finished.onFinishInit();
                }
            }
        });
    }

    /**
     * Init ev charger names map.
     *
     * @param loadControllers the load controllers
     * @param evChargers      the ev chargers
     */
    private void initNamesMap(List<LoadControlElement> loadControllers, List<SelreRoElement> evChargers) {
        // Clears the map in place, so a caller holding the map sees the change. An EV charger with
        // the same reporter id as a load device replaces its name, since chargers are added last.
        namesMap.clear();

        // load devices
        for (LoadControlElement element : loadControllers) {
            namesMap.put(element.getReporterId(), element.getDeviceName());
        }

        // evChargers
        for (SelreRoElement selreRoElement : evChargers) {
            namesMap.put(selreRoElement.getReporterId(), selreRoElement.getName());
        }
    }

    private boolean isBillingSupported() {
        // Billing is on only for the app with this exact package name, compared case-sensitively
        // here.
        if (AppContext.getInstance().getContext().getPackageName().equals("com.evnelio.homeowner")){
            return true;
        }
        return false;
    }

    /**
     * Init billing providers.
     *
     * @param billingProviders the billing providers
     */
    public void initBillingProviders(List<BillingProvider> billingProviders) {
        // LinkedHashMap keeps the server order for getBillingProviders. A repeated uuid keeps the
        // last provider but its first position. A null list throws.
        LinkedHashMap<String, BillingProvider> billingProvidersMap = new LinkedHashMap<>();
        for (BillingProvider billingProvider : billingProviders) {
            billingProvidersMap.put(billingProvider.getUuid(), billingProvider);
        }
        this.billingProvidersMap = billingProvidersMap;
    }

    /**
     * Init billing accounts.
     *
     * @param billingAccounts the billing accounts
     */
    public void initBillingAccounts(List<BillingAccount> billingAccounts){
        // Keyed by site billing account UUID, keeping insertion order; on a repeated key the last
        // account wins.
        LinkedHashMap<String, BillingAccount> billingAccountsMap = new LinkedHashMap<>();
        for (BillingAccount billingAccount : billingAccounts) {
            billingAccountsMap.put(billingAccount.getSiteBillingAccountUUID(), billingAccount);
        }
        this.billingAccountsMap = billingAccountsMap;
    }

    public boolean isScenariosSupported() {
        // Scenarios count only for the homeowner package, compared case-insensitively here, unlike
        // isBillingSupported.
        return isScenariosSupported && AppContext.getInstance().getContext().getPackageName().equalsIgnoreCase("com.evnelio.homeowner");
    }

    public boolean shouldShowBillingOptions(){
        // Non-null is always true because getBillingProviders never returns null; only the
        // emptiness check matters.
        return isBillingSupported() && LoadDevicesManager.getInstance().getBillingProviders() != null && !LoadDevicesManager.getInstance().getBillingProviders().isEmpty();
    }

    /**
     * The interface On finished init.
     */
    public interface OnInitFinished {

        /**
         * On finish init.
         */
        void onFinishInit();

    }

}
