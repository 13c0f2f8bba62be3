/*
 * Robolectric tests of CountryTableCodeManager working on files it reads from the app's files
 * directory. Each test first writes a devices map and a grid-code table, then asks a new manager
 * either for grid options or to clean up old tables. The shared-storage and file-system providers
 * are started before any file is resolved.
 */
package com.evnelio.kmmsharedmodule.countryTableCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.files.FileManager;
import com.linecorp.abc.sharedstorage.SharedStorageInitializer;
import com.zendeno.core.fs.FileSystemProvider;

/**
 * The grid codes offered to the commissioning web app: only those whose DSP range holds the
 * device's version, in grid order, the user's last choice first, and for US part numbers only
 * North American ones.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryTableCodeManagerTest {

    /**
     * Builds one gridCodes entry in which only the name, grid index, DSP range and zone vary; uuid
     * and data follow the index, so the entries stay distinct.
     */
    private static String grid(String name, int index, String min, String max, String zone) {
        return "{\"metadata\":{\"gridName\":\"" + name + "\",\"gridIndex\":" + index + ",\"gridCodeVersion\":\"1\",\"name\":\"" + name
                + "\",\"gridType\":null,\"uuid\":\"u" + index + "\",\"translationKey\":null,\"gridId\":null,\"minDspVersion\":\"" + min
                + "\",\"maxDspVersion\":\"" + max + "\",\"zone\":\"" + zone + "\",\"iso\":null},\"gridCodesData\":\"data" + index + "\"}";
    }

    /**
     * Creates the directory if needed and overwrites any earlier file of that name.
     */
    private static void write(File dir, String name, String text) throws IOException {
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, name))) {
            writer.write(text);
        }
    }

    /**
     * Keeps the options' order, so the assertions check both which grids are offered and their
     * sequence.
     */
    private static List<String> names(List<DeviceMetaData> options) {
        List<String> names = new ArrayList<>();
        for (DeviceMetaData option : options) {
            names.add(option.getGridName());
        }
        return names;
    }

    @Test
    public void offersTheGridsThatFitTheDspVersionWithTheLastChoiceFirst() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Android starts the manifest's providers before the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(SharedStorageInitializer.class);
        Robolectric.setupContentProvider(FileSystemProvider.class);
        File dir = new File(app.getFilesDir(), "SetAppFiles/CountryTableFiles");
        // Device code 7 maps to configuration CFG1, version 3, in production, the key the table
        // file below is named after.
        write(dir, "devicesMapFile.txt", "{\"devices\":{\"Inverter\":[{\"version\":\"3\",\"deviceCode\":7,\"status\":\"production\","
                + "\"lastUpdated\":null,\"minSupportedPortiaVersion\":null,\"configurationId\":\"CFG1\",\"configurationName\":\"CFG1\"}]}}");
        write(dir, "CFG1-3-PRODUCTION", "{\"configurationId\":\"CFG1\",\"version\":\"3\",\"status\":\"PRODUCTION\",\"gridCodes\":["
                + grid("Germany", 4, "1.0", "3.0", "eu") + "," + grid("Texas", 1, "2.0", "2.5", "na") + ","
                + grid("Future", 2, "3.0", "4.0", "na") + "," + grid("Italy", 3, "2.5", "2.10", "eu") + "]}");

        CountryTableCodeManager manager = new CountryTableCodeManager();
        // Texas's upper bound and Italy's lower bound both equal 2.5, so both ends of the range
        // are inclusive; the grids were written with index 4, 1, 2, 3 and come back sorted 1, 3,
        // 4.
        List<DeviceMetaData> options = manager.getCountryOptions(7, "2.5", "SE5000-EU");
        // 2.10 is newer than 2.5, so Italy fits; Future starts above the device's version.
        assertEquals(List.of("Texas", "Italy", "Germany"), names(options));

        // Index 2 is Germany; once saved for device 7 it leads, and the rest keep grid order.
        manager.saveChosenGrid(options.get(2), 7);
        assertEquals(List.of("Germany", "Texas", "Italy"), names(manager.getCountryOptions(7, "2.5", "SE5000-EU")));

        // A US part number keeps only zone na grids; Future is na too but is still outside 2.5.
        assertEquals(List.of("Texas"), names(manager.getCountryOptions(7, "2.5", "SE7600-US")));
    }

    @Test
    public void aTableTheServerStillListsIsKeptWhenItsNameIsNotItsId() throws Exception {
        Robolectric.setupContentProvider(SharedStorageInitializer.class);
        Robolectric.setupContentProvider(FileSystemProvider.class);
        // The file manager keeps the files directory of the first app it met.
        File dir = FileManager.INSTANCE.resolveFile("CountryTableFiles", "CFG1-3-PRODUCTION", null, null).getFile().getParentFile();
        // The configuration's name, Jupiter, differs from its id, CFG1, while the table file is
        // named by the id.
        write(dir, "devicesMapFile.txt", "{\"devices\":{\"Inverter\":[{\"version\":\"3\",\"deviceCode\":7,\"status\":\"production\","
                + "\"lastUpdated\":null,\"minSupportedPortiaVersion\":null,\"configurationId\":\"CFG1\",\"configurationName\":\"Jupiter\"}]}}");
        write(dir, "CFG1-3-PRODUCTION", "{\"configurationId\":\"CFG1\",\"configurationName\":\"Jupiter\",\"version\":\"3\","
                + "\"status\":\"PRODUCTION\",\"gridCodes\":[]}");

        CountryTableCodeManager manager = new CountryTableCodeManager();
        manager.removeOldDevices(manager.getDevicesMapFromDisk());
        // The old tables are looked up and deleted in the background.
        Thread.sleep(2000);

        // The table named by its id stays because the devices map still lists CFG1.
        assertTrue(new File(dir, "CFG1-3-PRODUCTION").exists());
    }
}
