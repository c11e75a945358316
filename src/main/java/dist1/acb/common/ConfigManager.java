package dist1.acb.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

/**
 * The configuration of the application: the defaults shipped on the classpath,
 * overridden by the user's settings kept in a folder under user.home,
 * where the log file is written too.
 */
public class ConfigManager {
	private static ConfigManager instance = new ConfigManager();

	private File folder;
	private String name;
	private String resourcePath;
	private Properties properties = new Properties();

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		return instance;
	}

	/**
	 * @param folderName the folder under user.home for the settings and the log
	 * @param name the name of the settings and log files
	 * @param resourcePath the classpath folder of the data files and the default settings
	 */
	public void init(String folderName, String name, String resourcePath) throws IOException {
		this.name = name;
		this.resourcePath = resourcePath;
		folder = new File(System.getProperty("user.home"), folderName);
		folder.mkdirs();

		Properties defaults = new Properties();
		InputStream in = getResource(name + ".properties");
		if (in != null) {
			defaults.load(in);
			in.close();
		}
		properties = new Properties(defaults);
		File settings = new File(folder, name + ".properties");
		if (settings.exists()) {
			in = new FileInputStream(settings);
			properties.load(in);
			in.close();
		}

		FileHandler handler = new FileHandler(constructFullPath(name + ".log"), true);
		handler.setFormatter(new NiceFormatter());
		Logger.getLogger("").addHandler(handler);
	}

	/** Writes the user's settings. */
	public void store() throws IOException {
		OutputStream out = new FileOutputStream(new File(folder, name + ".properties"));
		properties.store(out, name);
		out.close();
	}

	public String getProperty(String key) throws NoSuchElementException {
		String value = properties.getProperty(key);
		if (value == null)
			throw new NoSuchElementException("No property: " + key);
		return value;
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public int getIntProperty(String key) throws NoSuchElementException {
		return Integer.parseInt(getProperty(key));
	}

	public int getIntProperty(String key, int defaultValue) {
		String value = properties.getProperty(key);
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public void setIntProperty(String key, int value) {
		setProperty(key, String.valueOf(value));
	}

	/** The path of a file in the settings folder; '\\' in the name separates folders. */
	public String constructFullPath(String fileName) {
		return new File(folder, fileName.replace('\\', File.separatorChar)).getPath();
	}

	public InputStream getResource(String resourceName) {
		return getClass().getClassLoader().getResourceAsStream(resourcePath + "/" + resourceName);
	}

	public URL getResourceURL(String resourceName) {
		return getClass().getClassLoader().getResource(resourcePath + "/" + resourceName);
	}
}
