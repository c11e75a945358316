/*
 * Wraps an input stream and counts the bytes that pass through its read methods, keeping a running
 * total that a background Measurer thread turns into rates. Reads update the counter under the
 * synchronizer lock, and the measurer samples and resets it under the same lock. startMeasuring
 * resets the total and starts a new measurer. stopMeasuring interrupts it, and the measurer itself
 * then clears the rate and its own reference.
 */
package dist1.acb.common.transport;

import dist1.acb.common.LoggerFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.logging.Level;

/**
 * FlowRateInputStream is similar class to {@link FilterInputStream} but contains some methods for reading statistics.
 */
public class FlowRateInputStream extends FilterInputStream {

    public FlowRateInputStream(InputStream in) {
        super(in);
    }

    private static DecimalFormat formatter = new DecimalFormat("#.##");

    private Object synchronizer = new Object();

    /**
     * Current measurer thread, or null. It is volatile because the measurer clears it from its own
     * thread.
     */
    private volatile Measurer measurer;
    private int measureInterval;
    private long currentRate;
    /**
     * Bytes counted since the current measurer started; reads are counted even when no measurer
     * runs.
     */
    private long readed;
    private long startTime;

    public long getCurrentRate() {
        synchronized (synchronizer) {
            return currentRate;
        }
    }

    public String getCurrentRateFormated() {
        // Rate in KiB per second with up to two decimals, so 1536 bytes/s prints 1.5.
        return formatter.format(((double) getCurrentRate()) / 1024d);
    }

    public long getOverallRate() {
        synchronized (synchronizer) {
            // Average in whole seconds since the measurer started: 10240 bytes after 2500 ms
            // divides by 2, giving 5120. Under one second it gives 0.
            long diff = (Calendar.getInstance().getTimeInMillis() - startTime) / 1000;

            if (diff == 0) {
                return 0;
            }
            return readed / diff;
        }
    }

    public String getOverallRateFormated() {
        return formatter.format(((double) getOverallRate()) / 1024d);
    }


    public int read() throws IOException {
        int x = in.read();
        // -1 marks end of stream and is not counted.
        if (x != -1) {
            synchronized (synchronizer) {
                readed += 1;
            }
        }
        return x;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int x = in.read(b, off, len);
        if (x != -1) {
            synchronized (synchronizer) {
                readed += x;
            }
        }
        return x;
    }

    public int read(byte[] b) throws IOException {
        // Delegates so that a bulk read is counted once, by the three-argument method.
        return read(b, 0, b.length);
    }




    /**
     * Start measure rate with specified pause in milliseconds. Method non-blocked, it spawn new thread with access to {@link #getCurrentRate} method,
     * if measurement already active it terminates current measurement and starts again.
     * @param measureInterval period between measurements. Default value 1000 ms.
     */
    public void startMeasuring(int measureInterval) {
        if (measurer != null) {
            // The old measurer is only interrupted. Its final cleanup checks that it is still the
            // current measurer, so it cannot reset the new one's state.
            stopMeasuring();
        }
        this.measureInterval = measureInterval;
        measurer = new Measurer(this);
        measurer.start();
    }

    /**
     * Start default measurement, see {@link #startMeasuring(int)}
     */
    public void startMeasuring() {
        startMeasuring(1000);
    }


    public void stopMeasuring() {
        if (measurer != null) {
            // Does not wait. The rate drops to 0 and measurer becomes null only once the thread
            // notices the interrupt.
            measurer.interrupt();
        }
    }


    private static class Measurer extends Thread {
        private final FlowRateInputStream owner;

        private Measurer(FlowRateInputStream owner) {
            this.owner = owner;
        }

        public void run() {
            try {
                owner.startTime = Calendar.getInstance().getTimeInMillis();
                long nextTime = owner.startTime + owner.measureInterval;
                owner.currentRate = owner.readed = 0;

                try {
                    while(true) {
                        if(interrupted()) throw new InterruptedException();
                        long startReaded;
                        synchronized (owner.synchronizer) {
                            startReaded = owner.readed;
                        }
                        // Sleeps until a fixed deadline, and nextTime advances by exactly one
                        // interval, so a late wake-up does not shift later windows. A negative
                        // delay makes sleep throw IllegalArgumentException, which ends the
                        // measurer through the Throwable branch.
                        sleep(nextTime - Calendar.getInstance().getTimeInMillis());
                        synchronized (owner.synchronizer) {
                            // Divides the window's bytes by the real elapsed time, now minus the
                            // window start (nextTime - measureInterval). For example, 3000 bytes
                            // with a wake-up 1200 ms after the window start give 3000*1000/1200 =
                            // 2500 bytes/s. A zero elapsed time, as with an interval of 0, throws
                            // ArithmeticException and stops measuring.
                            owner.currentRate =
                                    (owner.readed - startReaded) * 1000
                                            /(owner.measureInterval
                                            - nextTime
                                            + Calendar.getInstance().getTimeInMillis());
                        }
                        nextTime += owner.measureInterval;
                    }
                } catch (ArithmeticException e) {
                    LoggerFactory.getLogger(this).logp(
                            Level.FINE,
                            getClass().getName(),
                            "run",
                            "Arithmetic exception: ",
                            e);
                }
            }catch(InterruptedException e) {
            } catch (Throwable e) {
                LoggerFactory.getLogger(this).logp(
                        Level.WARNING,
                        getClass().getName(),
                        "run",
                        "Unexpected exception: ",
                        e);
            }

            // a measurement started again meanwhile belongs to the newer measurer
            synchronized (owner.synchronizer) {
                if (owner.measurer == this) {
                    owner.currentRate = 0;
                    owner.readed = 0;
                    owner.measurer = null;
                }
            }
        }
    }
}
