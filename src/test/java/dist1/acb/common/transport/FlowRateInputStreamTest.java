/*
 * Starting a measurement twice and stopping it once must leave none running, so later reads report
 * a rate of 0.
 */
package dist1.acb.common.transport;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class FlowRateInputStreamTest {

    @Test(timeout = 10000)
    public void aMeasurementStartedAgainStopsWhenAsked() throws Exception {
        FlowRateInputStream in = new FlowRateInputStream(new ByteArrayInputStream(new byte[10000000]));
        in.startMeasuring(100);
        in.startMeasuring(100);
        Thread.sleep(300);
        in.stopMeasuring();
        Thread.sleep(300);
        byte[] buf = new byte[1000];
        // Fifty reads of 1000 bytes over about half a second would give a nonzero rate if a
        // measurement were still running.
        for (int i = 0; i < 50; i++) {
            in.read(buf);
            Thread.sleep(10);
        }
        assertEquals("no rate is measured after the stop", 0, in.getCurrentRate());
    }
}
