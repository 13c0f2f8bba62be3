/*
 * Part of the gateway stand-in: the firmware, configuration and activation files the cloud holds
 * for each part number, the mapping it builds from them (agileIntegration/mapping) and the zips of
 * requested files it hands out (agileIntegration/spffFiles).
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FirmwareStore {

    private final JsonObject packages = new JsonObject();
    private final JsonObject softwarePackages = new JsonObject();
    private final JsonObject firmware = new JsonObject();
    private final JsonObject inverterModels = new JsonObject();
    private final JsonObject blacklist = new JsonObject();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private boolean brokenZips = false;

    /**
     * A part number with its configuration and activation files, an inverter model with its own
     * activation file (none when model is null), and firmware given as "TYPE:version" (a file
     * each, in its package; mandatory unless given as "TYPE:version:optional").
     */
    public synchronized FirmwareStore addPartNumber(String partNumber, String model, String... typedVersions) {
        String packageName = "PKG_" + partNumber;
        JsonArray keys = new JsonArray();
        for (String typedVersion : typedVersions) {
            String[] typeAndVersion = typedVersion.split(":");
            String key = typeAndVersion[0] + "_" + typeAndVersion[1];
            String file = key.toLowerCase() + ".bin";
            JsonObject info = new JsonObject();
            info.addProperty("type", typeAndVersion[0]);
            info.addProperty("version", typeAndVersion[1]);
            info.addProperty("upgradeFile", file);
            // It installs over any older version of its controller.
            info.addProperty("minVersion", "0.0.0");
            info.addProperty("maxVersion", typeAndVersion[1]);
            info.addProperty("mandatory", typeAndVersion.length == 2);
            info.addProperty("fileSize", files.get(hold(file, "firmware " + typeAndVersion[0] + " " + typeAndVersion[1])).length);
            firmware.add(key, info);
            keys.add(key);
        }
        softwarePackages.add(packageName, keys);

        JsonArray models = new JsonArray();
        if (model != null) {
            JsonObject modelInfo = new JsonObject();
            modelInfo.addProperty("name", model);
            modelInfo.add("modelActivationFile", array(hold("act_" + model.toLowerCase() + ".bin", "model " + model)));
            modelInfo.add("confFiles", new JsonArray());
            inverterModels.add(model, modelInfo);
            models.add(model);
        }

        JsonObject packageInfo = new JsonObject();
        packageInfo.addProperty("sw_pkg", packageName);
        packageInfo.add("confFiles", array(hold("conf_" + partNumber.toLowerCase() + ".bin", "configuration " + partNumber)));
        packageInfo.add("activationFile", array(hold("act_" + partNumber.toLowerCase() + ".bin", "activation " + partNumber)));
        packageInfo.add("inverterModels", models);
        packages.add(partNumber, packageInfo);
        return this;
    }

    /**
     * A file as the inverter stand-in reads it: one line, what it is and for what ("activation
     * <part number>", "configuration <part number>", "model <inverter model>", "firmware
     * <controller> <version>").
     */
    private String hold(String name, String line) {
        files.put(name, (line + "\n").getBytes(StandardCharsets.UTF_8));
        return name;
    }

    /**
     * The cloud's file changes: another content under the same name (as a mix-up in the cloud
     * leaves it).
     */
    public synchronized FirmwareStore replaceFile(String name, String line) {
        hold(name, line);
        return this;
    }

    /**
     * The activation file of the part number, as the cloud hands it to the app for one device.
     */
    synchronized String activationFile(String partNumber) {
        JsonObject packageInfo = packages.getAsJsonObject(partNumber);
        return packageInfo == null ? null : packageInfo.getAsJsonArray("activationFile").get(0).getAsString();
    }

    private static JsonArray array(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    /**
     * The cloud loses a file: the mapping still names it, the zips leave it out.
     */
    public synchronized FirmwareStore removeFile(String name) {
        files.remove(name);
        return this;
    }

    /**
     * Zips are cut short, as a broken transfer leaves them.
     */
    public synchronized FirmwareStore breakZips() {
        brokenZips = true;
        return this;
    }

    public synchronized Map<String, byte[]> files() {
        return new LinkedHashMap<>(files);
    }

    synchronized String mapping() {
        JsonObject mapping = new JsonObject();
        mapping.add("pns", packages);
        mapping.add("sw_pkg", softwarePackages);
        mapping.add("sw_fw", firmware);
        mapping.add("inverterModels", inverterModels);
        mapping.add("blacklist", blacklist);
        return mapping.toString();
    }

    /**
     * A zip of the requested files the store holds; null when it holds none of them.
     */
    synchronized byte[] zip(List<String> names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int count = 0;
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                byte[] content = files.get(name);
                if (content != null) {
                    zip.putNextEntry(new ZipEntry(name));
                    zip.write(content);
                    zip.closeEntry();
                    count++;
                }
            }
        }
        if (count == 0) {
            return null;
        }
        byte[] zip = bytes.toByteArray();
        return brokenZips ? Arrays.copyOf(zip, zip.length / 2) : zip;
    }
}
