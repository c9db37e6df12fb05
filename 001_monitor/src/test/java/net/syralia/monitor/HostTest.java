package net.syralia.monitor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** A test on the host stand-in with the Monitor plug-in started; the plug-in stops after each test. */
abstract class HostTest {
    Host host;

    /**
     * A fresh host for each test, closed after it even when the test fails.
     */
    @BeforeEach
    void start() throws Exception {
        host = new Host();
    }

    @AfterEach
    void close() throws Exception {
        host.close();
    }
}
