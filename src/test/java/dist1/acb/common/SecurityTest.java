/*
 * Tests the Security singleton after one shared setup, which points user.home at a temporary
 * directory and initialises Security from the shipped settings. It checks parallel encryptions by
 * decrypting them, checks parallel digests against the JDK's SHA-1, and expects init to fail when
 * store.password changes.
 */
package dist1.acb.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

public class SecurityTest {
    private static ConfigManager cfg = ConfigManager.getInstance();
    private static File dir;

    @BeforeClass
    public static void initWithTheShippedSettings() throws Exception {
        dir = Files.createTempDirectory("acbpoint").toFile();
        System.setProperty("user.home", dir.getPath());
        cfg.init(".acb", "acbpoint", "dist1/acb/datafiles");
        Security.getInstance().init(null, cfg.getResource("acbcert"), cfg.getResource("zkdata"));
    }

    @Test(timeout = 60000)
    public void encryptsFilesFromSeveralThreadsAtOnce() throws Throwable {
        final File[] plain = new File[3];
        final byte[][] keys = new byte[plain.length][];
        // An exception thrown inside run would not reach JUnit, so a worker's failure is kept here
        // and rethrown after the joins.
        final Throwable[] failure = new Throwable[1];
        Thread[] threads = new Thread[plain.length];
        for (int i = 0; i < plain.length; i++) {
            // Each thread gets its own 3,000,000-byte random file and writes its own .enc output.
            byte[] content = new byte[3000000];
            new Random().nextBytes(content);
            plain[i] = new File(dir, "plain" + i);
            Files.write(plain[i].toPath(), content);
            final int n = i;
            threads[i] = new Thread(new Runnable() {
                public void run() {
                    try {
                        keys[n] = Security.getInstance().encrypt(plain[n].getPath(), plain[n].getPath() + ".enc");
                    } catch (Throwable e) {
                        failure[0] = e;
                    }
                }
            });
            threads[i].start();
        }
        // join makes the workers' writes to keys and failure visible here before they are read.
        for (int i = 0; i < plain.length; i++)
            threads[i].join();
        if (failure[0] != null)
            throw failure[0];
        for (int i = 0; i < plain.length; i++) {
            // Decryption runs on this thread alone, so only encryption is exercised concurrently.
            Security.getInstance().decrypt(plain[i].getPath() + ".enc", plain[i].getPath() + ".dec", keys[i]);
            assertArrayEquals(Files.readAllBytes(plain[i].toPath()), Files.readAllBytes(new File(plain[i].getPath() + ".dec").toPath()));
        }
    }

    @Test(timeout = 60000)
    public void digestsFromSeveralThreadsAtOnce() throws Throwable {
        // Any thread sets this on a mismatch or an exception, and nothing clears it.
        final boolean[] wrong = new boolean[1];
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            final int n = i;
            threads[i] = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Each thread builds its own reference digest, since a MessageDigest is
                        // not safe to share between threads.
                        MessageDigest sha = MessageDigest.getInstance("SHA-1");
                        for (int k = 0; k < 20000; k++) {
                            String name = "user" + n + "-" + k;
                            if (!MessageDigest.isEqual(sha.digest(name.getBytes()), Security.getInstance().digest(name)))
                                wrong[0] = true;
                        }
                    } catch (Exception e) {
                        wrong[0] = true;
                    }
                }
            });
            threads[i].start();
        }
        for (int i = 0; i < threads.length; i++)
            threads[i].join();
        assertTrue("a digest was wrong", !wrong[0]);
    }

    @Test
    public void opensTheStoresWithThePasswordOfTheSettings() throws Exception {
        // The changed password is set in memory only and never stored; init is expected to throw
        // IOException.
        cfg.setProperty("store.password", "another");
        try {
            Security.getInstance().init(null, cfg.getResource("acbcert"), cfg.getResource("zkdata"));
            fail("the trust store opened with another password");
        } catch (java.io.IOException e) {
        } finally {
            // Runs whether or not the exception came, so the tests after this one find both
            // singletons set up again.
            cfg.init(".acb", "acbpoint", "dist1/acb/datafiles");
            Security.getInstance().init(null, cfg.getResource("acbcert"), cfg.getResource("zkdata"));
        }
    }
}
