package com.elvadex.lifecube.jobs.scene;

import com.elvadex.testsupport.JobTest;

import org.junit.After;

/** Base of the scene, timer and panel tests: they may listen on the broker with a Wire. */
abstract class SceneJob extends JobTest {
    /**
     * Null in tests that do not listen.
     */
    protected Wire wire;

    @After
    public void closeWire() throws Exception {
        if (wire != null) {
            wire.close();
        }
    }
}
