/*
 * Test application class that puts the host JVM into a state the app's start-up can run in, runs
 * YouCheckedIn's own onCreate, and then sets up Fresco.
 */
package com.drarenor.youcheckedin;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

/**
 * Stands in for the device's native layer under Robolectric: the JVM host has no native library
 * dir for SoLoader and no native memory for Fresco, so Fresco runs with native code disabled.
 * The app's own start-up runs as written.
 */
public class TestYouCheckedIn extends YouCheckedIn {

    @Override
    public void onCreate() {
        // Test mode has to be in place before anything loads native libraries through SoLoader,
        // which is why it comes before super.onCreate.
        SoLoader.setInTestMode();
        retrofitAndroidPlatform();
        super.onCreate();
        // Runs after super.onCreate, so it is the last Fresco setup made during start-up.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
    }

    /**
     * Retrofit chooses its platform once, from the VM name: on a device (Dalvik) it runs Call
     * callbacks on the main thread, as the app expects. The JVM host has another VM name, so the
     * platform is chosen here under the device's name, which is then put back.
     */
    private static void retrofitAndroidPlatform() {
        String vmName = System.getProperty("java.vm.name");
        // The property is changed only for the duration of the class load below.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Loading the class runs its static initializer once per class loader; later calls
            // find it already initialized and choose nothing new.
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            // Restored in finally, so other code sees the host's VM name again even if the load
            // failed.
            System.setProperty("java.vm.name", vmName);
        }
    }
}
