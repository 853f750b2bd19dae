package unnamed;

import java.io.File;

/**
 * The parameters the licensing library is opened with. The product side sets the product
 * (customer id, product id, security numbers), the secure data folder (where the licence and its
 * certificates live), the end-user data file and the log; the library side reads them grouped as
 * licence, log, server, proxy and client settings.
 */
public class InitParams {

    /** A part that can be switched on, with the folder or file it uses. */
    public static class Config {
        public boolean enabled;
        public String path;
    }

    /** Log: level, folder and options. */
    public static class LogSettings {
        /**
         * Ordinal 1 is what reaches the library unless the level is changed.
         */
        public LogLevel level = LogLevel.ErrorOnly;
        /** Folder of the log files. */
        public String path;
        /** Same folder, as the library reads it. */
        public String directory;
        public int options;
    }

    /** Licence files: used or not, and their folder. */
    public static class LicenseSettings {
        public boolean enabled;
        public String directory;
    }

    /** The licence server. No server is set by default. */
    public static class ServerSettings {
        /**
         * On by default even though address and host are empty.
         */
        public boolean enabled = true;
        public String address = "";
        public String host = "";
        public int port;
        public int timeout;
    }

    /** The proxy towards the licence server. No proxy is set by default. */
    public static class ProxySettings {
        public String host = "";
        public int port;
        public String user = "";
        public String password = "";
    }

    /** The product, as the library knows it. */
    public static class ClientSettings {
        public String id = "";
        public String name = "";
        public String version = "";
        public String key = "";
    }

    private final Config endUserDataConfig = new Config();
    private final Config secureDataConfig = new Config();
    private final LogSettings logSettings = new LogSettings();
    private final LicenseSettings licenseSettings = new LicenseSettings();
    private final ServerSettings serverSettings = new ServerSettings();
    private final ProxySettings proxySettings = new ProxySettings();
    private final ClientSettings clientSettings = new ClientSettings();

    /**
     * Null until set. getDataDirectory returns it unchanged, so the path set must already end with
     * its separator.
     */
    private String endUserDataPath;
    private int customerId;
    private String productId = "";
    private int securityX;
    private int securityY;
    private int securityZ;

    public InitParams() {
    }

    public Config getEndUserDataConfig() {
        return endUserDataConfig;
    }

    public Config getSecureDataConfig() {
        return secureDataConfig;
    }

    public void setEndUserDataPath(String endUserDataPath) {
        this.endUserDataPath = endUserDataPath;
    }

    public String getEndUserDataPath() {
        return endUserDataPath;
    }

    /**
     * The folder of the end-user data files, ending with its separator (file names are appended
     * to it).
     */
    public String getDataDirectory() {
        return endUserDataPath;
    }

    /**
     * The log as the product sets it.
     */
    public LogSettings getLogConfig() {
        return logSettings;
    }

    /**
     * The log as the library reads it: its folder is the one the product set.
     */
    public LogSettings getLogSettings() {
        // Filled only while directory is null: once filled, a later change of path is not
        // followed.
        if (logSettings.directory == null)
            logSettings.directory = logSettings.path;
        return logSettings;
    }

    /**
     * The licence files, kept in the secure data folder.
     */
    public LicenseSettings getLicenseSettings() {
        // Copied from the secure data config at each call, so values written straight into
        // licenseSettings are overwritten.
        licenseSettings.enabled = secureDataConfig.enabled;
        licenseSettings.directory = secureDataConfig.path;
        return licenseSettings;
    }

    /**
     * The certificates, in a folder of the secure data folder.
     */
    public String getCertificateDirectory() {
        // E.g. a path of "/data/secure" gives "/data/secure/Certificates" on Unix; a null path
        // gives the relative "Certificates".
        return new File(secureDataConfig.path, "Certificates").getPath();
    }

    public ServerSettings getServerSettings() {
        return serverSettings;
    }

    public ProxySettings getProxySettings() {
        return proxySettings;
    }

    /**
     * The product: its id.
     */
    public ClientSettings getClientSettings() {
        // Overwritten from productId at each call; an id written directly does not last.
        clientSettings.id = productId;
        return clientSettings;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSecurityX(int securityX) {
        this.securityX = securityX;
    }

    public void setSecurityY(int securityY) {
        this.securityY = securityY;
    }

    public void setSecurityZ(int securityZ) {
        this.securityZ = securityZ;
    }

    /** The suffix of the library of the product: its id. */
    public String getLibrarySuffix() {
        return productId;
    }

    /** The library is validated against the customer and the product. */
    public int getValidationId() {
        return customerId;
    }

    public String getValidationKey() {
        return productId;
    }

    /** The three security numbers of the product. */
    public int getOffset() {
        // X, Y and Z are read back as offset, multiplier and modulus, in that order.
        return securityX;
    }

    public int getMultiplier() {
        return securityY;
    }

    public int getModulus() {
        return securityZ;
    }
}
