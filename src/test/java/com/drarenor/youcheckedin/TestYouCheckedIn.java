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
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
    }
}
