/*
 * Loads the system build.prop from the Android root directory into properties when constructed; a
 * read failure propagates as IOException from the constructor, and the stream is closed either
 * way.
 */
package com.huawei.agconnect.apms;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Loads the system build properties from build.prop.
 */
public class BuildProperties {
    public static BuildProperties instance;
    public final Properties properties;

    public BuildProperties() throws IOException {
        this.properties = new Properties();
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            this.properties.load(in);
        }
    }
}
