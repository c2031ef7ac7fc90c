/*
 * Sets up and tears down the device that the portal tests share. The constructor marks the build
 * as motorola and empties one SD-card folder, then serves that folder as both external storage
 * roots. It also clears the static self-typed fields of the listed classes by reflection, so no
 * singleton survives from the last test. Finally it starts a StaticServer over stubs/server. close
 * must follow each test: it stops services, closes the server and drains the main looper.
 */
package com.motorola.container40;

import android.os.Looper;

import com.motorola.container40.controller.ContainerController;
import com.motorola.container40.controller.ControllerDateUpdate;
import com.motorola.container40.controller.ControllerUpdateXml;
import com.motorola.container40.factory.XMLSingletonContentFactory;
import com.motorola.container40.resource.ResourceManager;
import com.motorola.container40.util.ContainerNotification;
import com.motorola.container40.util.ContainerPreferenceManager;

import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import host.AndroidHost;
import host.StaticServer;

/**
 * The phone the portal tests run on: a motorola device with one SD card (Android's external
 * storage root and its public folders are the same place, as on a phone), a fresh app process
 * (the app's singletons dropped, as a new process has none) and the content server on localhost.
 */
public final class PortalDevice implements AutoCloseable {

    /** Fixed, so the paths the app keeps in static fields stay right from test to test. */
    private static final Path SD_CARD = new File("target/portal-sdcard").getAbsoluteFile().toPath();

    /**
     * Serves the files under stubs/server until close is called.
     */
    private final StaticServer mServer;

    public PortalDevice() throws Exception {
        ShadowBuild.setManufacturer("motorola");
        // Deleted and recreated, so files a previous test wrote never reach this one.
        deleteRecursively(SD_CARD);
        Files.createDirectories(SD_CARD);
        ShadowEnvironment.setExternalStorageDirectory(SD_CARD);
        // Both roots point to the same folder, so a file written under the public directory is
        // found under the storage root as well.
        ShadowEnvironment.setExternalStoragePublicDirectory(SD_CARD);
        for (Class<?> singleton : new Class<?>[] {ContainerController.class, XMLSingletonContentFactory.class,
                ControllerDateUpdate.class, ControllerUpdateXml.class, ContainerNotification.class,
                ResourceManager.class, ContainerPreferenceManager.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                // Only fields whose type is the class itself are cleared; other static fields keep
                // their values.
                if (field.getType() == singleton) {
                    field.setAccessible(true);
                    // The null target object is allowed because the field is static.
                    field.set(null, null);
                }
            }
        }
        mServer = new StaticServer(new File("stubs/server"));
    }

    public static File sdCard(String path) {
        // Resolves a path inside the SD-card folder, so tests can plant files there or check them.
        return SD_CARD.resolve(path).toFile();
    }

    @Override
    public void close() {
        AndroidHost.stopServices();
        mServer.close();
        // Runs main-looper tasks posted during the test, so that they do not run in the next test.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void deleteRecursively(Path path) throws IOException {
        if (Files.exists(path)) {
            try (Stream<Path> walk = Files.walk(path)) {
                // Reverse order lists children before their parents, so each directory is already
                // empty when it is deleted.
                walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
