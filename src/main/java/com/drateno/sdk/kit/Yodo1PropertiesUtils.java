/*
 * Lazily loads the SDK settings file once per process into a Properties table and answers every
 * lookup from that table.
 */
package com.drateno.sdk.kit;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK settings: drateno_config.properties on the class path, read once.
 */
public class Yodo1PropertiesUtils {
    private static final String FILE = "drateno_config.properties";
    private static Yodo1PropertiesUtils instance;
    private final Properties properties = new Properties();

    private Yodo1PropertiesUtils() {
        InputStream in = Yodo1PropertiesUtils.class.getClassLoader().getResourceAsStream(FILE);
        // A missing file or a read error is only logged. The table stays empty, so every later
        // lookup returns "" instead of failing.
        if (in == null) {
            YLog.e(FILE + " not found on the class path");
            return;
        }
        try {
            // Reading through a UTF-8 reader keeps non-ASCII values intact, whereas
            // Properties.load(InputStream) assumes ISO-8859-1.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            in.close();
        } catch (IOException e) {
            YLog.e("cannot read " + FILE + ": " + e);
        }
    }

    /**
     * synchronized makes concurrent first calls build only one instance, so the file is read once.
     * A failed load is never retried.
     */
    public static synchronized Yodo1PropertiesUtils getInstance() {
        if (instance == null) {
            instance = new Yodo1PropertiesUtils();
        }
        return instance;
    }

    /** The setting's value, "" when it is not set. */
    public String getBasicConfigValue(String key) {
        return properties.getProperty(key, "");
    }
}
