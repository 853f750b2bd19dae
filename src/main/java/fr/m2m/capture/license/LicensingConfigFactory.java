/*
 * Builds the licensing configuration objects. These are the init parameters, with paths from
 * LicensingUtil and a log level; a lookup from each feature enum to its id; the metadata field
 * list, read from a file when present or built from defaults; and the default monitor intervals.
 */
package fr.m2m.capture.license;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import unnamed.InitParams;
import unnamed.LogLevel;

public class LicensingConfigFactory {

    /**
     * Metadata field names; the $-prefixed ones are marked predefined and the rest license
     * specific. Their names become the default MetadataConfig fields.
     */
    public enum EMetaData {
        // predefined values
        CURRENTACTIVATIONS("$CurrentActivations"),
        ACTIVATIONSALLOWED("$ActivationsAllowed"),
        USERACTCOUNT("$UserActCount"),
        FEATURELIST("$FeatureList"),
        // license specific
        PO("PO"),
        COMPANYNAME("CompanyName"),
        ISINTERNALUSE("InternalUse"),
        FEATURESRESTRICTIONS("FeaturesRestrictions");

        private EMetaData(String name) {
            this.name = name;
        }

        public final String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Feature ids are not in declaration order (VIEWER is F0004 but comes after F0019); the lookup
     * is built from the ids, so order does not matter.
     */
    public enum EFeature {
        // BASE FEATURES
        MANTISBASE("F0000"),
        MANTISP1("F0002"),
        MANTISP2("F0003"),
        MINIMUMVALIDLICENSE("F0019"),
        VIEWER("F0004"),
        // MANTIS OPTIONS
        CPN("F0011"),
        ASSISTEDANALYSIS("F0012"),
        PRO("F0013"),
        MUX32X128GEK("F0020"),
        MUX64X64GEK("F0021"),
        MUX64X128GEK("F0022"),
        MUX16X64MAN("F0023"),
        CAPTUREGO("F0016"),
        CAPTUREDESKTOP("F0017"),
        CAPTUREPC("F0018"),
        // BENCH CHANNELS
        TFM16("F0005"),
        TFM32("F0006"),
        TFM64("F0007"),
        TFM128("F0008"),
        TFM256("F0009"),
        // ARRAY TRANSDUCERS
        ATFM("F0010");

        private EFeature(String id) {
            this.id = id;
        }

        public final String id;

        public String getId() {
            return id;
        }
    }

    public static final String MetadataConfigFile = "MetadataConfig.xml";

    public static InitParams createLicensingInitParams() {
        final InitParams initParams = new InitParams();
        // Inits endUserData file path
        initParams.getEndUserDataConfig().enabled = true;
        // End-user data and secure data are both enabled, pointing at the base directory and the
        // per-product directory respectively.
        initParams.setEndUserDataPath(LicensingUtil.getEndUserFilePath());
        // Inits secure data path
        initParams.getSecureDataConfig().enabled = true;
        initParams.getSecureDataConfig().path = LicensingUtil.getProductFilePath();
        // Inits log level and file path
        if (System.getProperty("LicensingLogLevelDebug") == null)
            initParams.getLogConfig().level = LogLevel.ErrorOnly;
        else
            initParams.getLogConfig().level = LogLevel.Debug;
        // Log files share the product directory with secure data. The level above is Debug
        // whenever the system property LicensingLogLevelDebug is set to any value, and ErrorOnly
        // when it is absent.
        initParams.getLogConfig().path = LicensingUtil.getProductFilePath();
        return initParams;
    }

    public static FeaturesConfig createFeaturesConfig() {
        FeaturesConfig config = new FeaturesConfig();
        // Registers every enum value, so a feature added to EFeature is looked up automatically.
        for (EFeature feature : EFeature.values()) {
            config.addFeatureLookup(feature, feature.getId());
        }
        return config;
    }

    public static MetadataConfig createMetadataConfig() {
        // Plain string concatenation, which relies on getProductFilePath ending with a separator.
        File metadataFile = new File(LicensingUtil.getProductFilePath() + MetadataConfigFile);
        MetadataConfig metadataConfig = null;
        if (metadataFile.exists()) {
            try {
                // This call can still return null if the path is a directory or the XML fails to
                // decode, so callers may get null; an IOException becomes a RuntimeException.
                metadataConfig = MetadataConfig.createFromFile(LicensingUtil.getProductFilePath() + MetadataConfigFile);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            // Without a file, all EMetaData names are added in declaration order.
            metadataConfig = new MetadataConfig();
            for (EMetaData metadata : EMetaData.values()) {
                metadataConfig.addField(metadata.getName());
            }
        }
        return metadataConfig;

    }

    public static LicenseMonitorConfig createLicenseMonitorConfig() {
        // Positional values: 15s server check, 15min server update, 30s retry, 5min local refresh,
        // 15s actively updating, with user-input codes and manual trial.
        return new LicenseMonitorConfig(
                Duration.ofSeconds(15),
                Duration.ofMinutes(15),
                Duration.ofSeconds(30),
                Duration.ofMinutes(5),
                Duration.ofSeconds(15),
                ELicenseCodeMode.UserInput,
                ETrialMode.Manual
        );
    }


}
