/*
 * Checks that values set and stored through the ConfigManager singleton survive a second init,
 * while untouched keys keep the shipped defaults.
 */
package dist1.acb.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.NoSuchElementException;

import org.junit.Test;

public class ConfigManagerTest {

    @Test
    public void keepsTheUsersSettingsOverTheDefaultsFromOneStartToTheNext() throws Exception {
        File home = Files.createTempDirectory("acbpoint").toFile();
        // A fresh temporary home means there are no stored settings yet; the last assertion
        // expects .acb under it.
        System.setProperty("user.home", home.getPath());
        ConfigManager cfg = ConfigManager.getInstance();
        cfg.init(".acb", "acbpoint", "dist1/acb/datafiles");
        assertEquals(5100, cfg.getIntProperty("server.list.0.port"));
        assertEquals(7, cfg.getIntProperty("requests.backup.limit", 7));
        try {
            cfg.getProperty("username");
            fail("a first start has no user");
        } catch (NoSuchElementException e) {
        }
        cfg.setProperty("username", "zoe");
        cfg.setIntProperty("server.list.0.port", 6000);
        cfg.store();

        // A second init acts as the next start and must read back what store wrote.
        cfg.init(".acb", "acbpoint", "dist1/acb/datafiles");
        assertEquals("zoe", cfg.getProperty("username"));
        assertEquals(6000, cfg.getIntProperty("server.list.0.port"));
        assertEquals("download", cfg.getProperty("download.folder"));
        // Expects the backslash to become the platform separator and the path to resolve under
        // home/.acb.
        assertEquals(new File(home, ".acb/download/a.txt").getPath(), cfg.constructFullPath("download\\a.txt"));
    }
}
