/*
 * Holds a set of numeric hardware limits and ratios (doubles and ints) as static values exposed
 * through static getters. Each field first receives its default from the PropertyNames enum,
 * parsed from a string. The static block then runs after all field initializers and calls
 * loadPropertyFile, which replaces every value with the one read from hardware.properties under
 * the application home. All of this happens once, at class initialization, so callers only read;
 * no method reloads the file.
 */
package fr.pelnenia.impact.core;

import fr.m2m.capture.properties.PropertiesHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class HardwarePropertiesManager {

    /**
     * Built from the GEK_APP_HOME environment variable: with a home H, this gives
     * H/cfg/hardware.properties, using the platform separator.
     */
    private static String PROP_FILE_PATH = System.getenv("GEK_APP_HOME") + File.separator + "cfg" + File.separator + "hardware.properties";

    /**
     * Every field below is seeded from its enum default, so the class holds usable values even
     * when the file is absent. These initializers must stay above the static block: static
     * initializers run in source order, and an initializer placed later would overwrite loaded
     * values with defaults.
     */
    private static double  gainNumSumMax                   = defaultDouble(PropertyNames.GainNumSumMax);
    private static double  gainNumAjustementMax            = defaultDouble(PropertyNames.GainNumAjustementMax);
    private static double  gainNumAjustementMaxFTP         = defaultDouble(PropertyNames.GainNumAjustementMaxFTP);
    private static double  gainNumTCGMax                   = defaultDouble(PropertyNames.GainNumTCGMax);
    private static double  gainNumTCGMin                   = defaultDouble(PropertyNames.GainNumTCGMin);
    private static double  gainNumBeamBalancingMax         = defaultDouble(PropertyNames.GainNumBeamBalancingMax);
    private static double  gainNumBeamBalancingMin         = defaultDouble(PropertyNames.GainNumBeamBalancingMin);
    private static double  ratioDeltaTofAssistantGridVerif = defaultDouble(PropertyNames.RatioDeltaTofAssistantGridVerif);
    private static double  ratioDeltaTofTCG                = defaultDouble(PropertyNames.RatioDeltaTofTCG);
    private static double  ratioDeltaTofTCGManual          = defaultDouble(PropertyNames.RatioDeltaTofTCGManual);
    private static double  ratioDeltaTofTCGMono            = defaultDouble(PropertyNames.RatioDeltaTofTCGMono);
    private static int     countOfColumnTcgMax             = defaultInt(PropertyNames.CountOfColumnTcgMax);
    private static int     countOfDetectedPointsTcgTfmMax  = defaultInt(PropertyNames.CountOfDetectedPointsTcgTfmMax);
    private static int     countOfDetectedPointsTcgMax     = defaultInt(PropertyNames.CountOfDetectedPointsTcgMax);
    private static double  gainAnaSeuilRepartitionGainTCG  = defaultDouble(PropertyNames.GainAnaSeuilRepartitionGainTCG);
    private static int     countOfSalvoMax                 = defaultInt(PropertyNames.CountOfSalvoMax);
    private static int     countOfGateMax                  = defaultInt(PropertyNames.CountOfGateMax);
    private static int     countOfCScanMax                 = defaultInt(PropertyNames.CountOfCScanMax);
    private static int     countOfSampleMin                = defaultInt(PropertyNames.CountOfSampleMin);
    private static int     countOfSampleMin100MHz          = defaultInt(PropertyNames.CountOfSampleMin100MHz);
    private static int     countOfSampleMax                = defaultInt(PropertyNames.CountOfSampleMax);
    private static int     countOfScannerMax               = defaultInt(PropertyNames.CountOfScannerMax);
    private static double  storageAcquisitionCodeurReserve = defaultDouble(PropertyNames.StorageAcquisitionCodeurReserve);
    private static double  ratioCompressionFactor          = defaultDouble(PropertyNames.RatioCompressionFactor);

    /**
     * Parses the enum's default string, e.g. GainNumTCGMin's "-6" becomes -6.0. A malformed
     * default would throw NumberFormatException during class initialization.
     */
    private static double defaultDouble(PropertyNames p_name) {
        return Double.parseDouble(p_name.getDefaultValue());
    }

    /**
     * Integer counterpart of defaultDouble, e.g. CountOfSampleMax's "64000" becomes 64000. The
     * default must be a plain integer string, since Integer.parseInt rejects a form such as
     * "20.0".
     */
    private static int defaultInt(PropertyNames p_name) {
        return Integer.parseInt(p_name.getDefaultValue());
    }

    static {
        if(PROP_FILE_PATH != null){
            // Runs after every field initializer above, so values read here replace the defaults.
            loadPropertyFile(PROP_FILE_PATH);
        }
    }

    /**
     * Returns the static value as it stands after class initialization; the first call to any
     * getter triggers that initialization, including the file read.
     */
    public static double getGainNumAjustementMax() {
        return gainNumAjustementMax;
    }

    public static double getGainNumSumMax() {
        return gainNumSumMax;
    }

    public static double getGainNumAjustementMaxFTP() {
        return gainNumAjustementMaxFTP;
    }

    public static double getGainNumTCGMax() {
        return gainNumTCGMax;
    }

    public static double getGainNumTCGMin() {
        return gainNumTCGMin;
    }

    public static double getGainNumBeamBalancingMax() {
        return gainNumBeamBalancingMax;
    }

    public static double getGainNumBeamBalancingMin() {
        return gainNumBeamBalancingMin;
    }

    public static double getRatioDeltaTofAssistantGridVerif() {
        return ratioDeltaTofAssistantGridVerif;
    }

    public static double getRatioDeltaTofTCG() {
        return ratioDeltaTofTCG;
    }

    public static double getRatioDeltaTofTCGManual() {
        return ratioDeltaTofTCGManual;
    }

    public static double getRatioDeltaTofTCGMono() {
        return ratioDeltaTofTCGMono;
    }

    public static int getCountOfDetectedPointsTcgMax() {
        return countOfDetectedPointsTcgMax;
    }

    public static double getGainAnaSeuilRepartitionGainTCG() {
        return gainAnaSeuilRepartitionGainTCG;
    }

    public static int getCountOfScannerMax() {
        return countOfScannerMax;
    }

    public static int getCountOfSalvoMax() {
        return countOfSalvoMax;
    }

    public static int getCountOfGateMax() {return countOfGateMax;}

    public static int getCountOfCScanMax() {return countOfCScanMax;}

    public static int getCountOfSampleMin() {return countOfSampleMin;}

    public static int getCountOfSampleMin100MHz() {return countOfSampleMin100MHz;}

    public static int getCountOfSampleMax() {return countOfSampleMax;}

    public static int getCountOfColumnTcgMax() {return countOfColumnTcgMax;}

    public static int getCountOfDetectedPointsTcgTfmMax() {return countOfDetectedPointsTcgTfmMax;}

    public static double getStorageAcquisitionCodeurReserve(){ return storageAcquisitionCodeurReserve;}

    public static double getRatioCompressionFactor() { return ratioCompressionFactor; }

    /**
     * Each constant names one setting and carries its default as text. loadPropertyFile also
     * passes the constant itself to PropertiesHelper as the lookup key.
     */
    public enum PropertyNames {
        GainNumSumMin("-40"),
        GainNumSumMax("40"),
        GainNumSumMaxFTP("80"),
        GainNumAjustementMin("-40"),
        GainNumAjustementMax("40"),
        GainNumAjustementMaxFTP("80"),
        GainNumTCGMax("40"),
        GainNumTCGMin("-6"),
        GainNumBeamBalancingMax("40"),
        GainNumBeamBalancingMin("-6"),
        RatioDeltaTofAssistantGridVerif("3"),
        RatioDeltaTofTCG("1"),
        RatioDeltaTofTCGManual("2"),
        RatioDeltaTofTCGMono("1"),
        CountOfDetectedPointsTcgMax("16"),
        GainAnaSeuilRepartitionGainTCG("30"),
        CountOfScannerMax("3"),
        CountOfSalvoMax("16"),
        CountOfGateMax("6"),
        CountOfCScanMax("16"),
        CountOfSampleMin100MHz("16"),
        CountOfSampleMin("2"),
        CountOfSampleMax("64000"),
        CountOfColumnTcgMax("1024"),
        CountOfDetectedPointsTcgTfmMax("8"),
        StorageAcquisitionCodeurReserve("20.0"),
        RatioCompressionFactor("2.0");

        //private variables
        private final String defaultValue;

        //constructor
        PropertyNames(String p_defaultValue){
            // Defaults are kept as text so doubles and ints share one field; defaultDouble or
            // defaultInt parses them according to the target field's type.
            defaultValue = p_defaultValue;
        }

        public String getDefaultValue(){
            return defaultValue;
        }
    }


    /**
     * Loads the file through PropertiesHelper, then overwrites every field, pairing each with its
     * enum key and calling getDouble or getInt to match the field type. I/O failures are rethrown
     * unchecked because the caller is a static initializer, which cannot throw checked exceptions.
     */
    private static void loadPropertyFile(String propFilePath) {
        PropertiesHelper propHelper = new PropertiesHelper();
        try {
            final File propFile = new File(propFilePath);
            // A missing file is not an error: the method returns early and every field keeps its
            // enum default.
            if (!propFile.exists())
                return;
            propHelper.load(propFile);
        } catch (FileNotFoundException e) {
            // Both exception kinds are wrapped the same way; because this runs during class
            // initialization, the wrapper reaches the first caller as ExceptionInInitializerError
            // and the class stays unusable afterwards.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Reached only when the file exists and loaded without exception; each assignment replaces
        // the enum default set at field initialization.
        gainNumSumMax                     = propHelper.getDouble (PropertyNames.GainNumSumMax);
        gainNumAjustementMax              = propHelper.getDouble (PropertyNames.GainNumAjustementMax);
        gainNumAjustementMaxFTP           = propHelper.getDouble (PropertyNames.GainNumAjustementMaxFTP);
        gainNumTCGMax                     = propHelper.getDouble (PropertyNames.GainNumTCGMax);
        gainNumTCGMin                     = propHelper.getDouble (PropertyNames.GainNumTCGMin);
        gainNumBeamBalancingMax           = propHelper.getDouble (PropertyNames.GainNumBeamBalancingMax);
        gainNumBeamBalancingMin           = propHelper.getDouble (PropertyNames.GainNumBeamBalancingMin);
        ratioDeltaTofAssistantGridVerif   = propHelper.getDouble (PropertyNames.RatioDeltaTofAssistantGridVerif);
        ratioDeltaTofTCG                  = propHelper.getDouble (PropertyNames.RatioDeltaTofTCG);
        ratioDeltaTofTCGManual            = propHelper.getDouble (PropertyNames.RatioDeltaTofTCGManual);
        ratioDeltaTofTCGMono              = propHelper.getDouble (PropertyNames.RatioDeltaTofTCGMono);
        // The assignments do not depend on one another, so their order carries no meaning. Adding
        // a setting takes a field, an enum constant with its default, and a line here.
        countOfDetectedPointsTcgMax       = propHelper.getInt    (PropertyNames.CountOfDetectedPointsTcgMax);
        gainAnaSeuilRepartitionGainTCG    = propHelper.getDouble (PropertyNames.GainAnaSeuilRepartitionGainTCG);
        countOfScannerMax                 = propHelper.getInt    (PropertyNames.CountOfScannerMax);
        countOfSalvoMax                   = propHelper.getInt    (PropertyNames.CountOfSalvoMax);
        countOfGateMax                    = propHelper.getInt    (PropertyNames.CountOfGateMax);
        countOfCScanMax                   = propHelper.getInt    (PropertyNames.CountOfCScanMax);
        countOfSampleMin                  = propHelper.getInt    (PropertyNames.CountOfSampleMin);
        countOfSampleMin100MHz            = propHelper.getInt    (PropertyNames.CountOfSampleMin100MHz);
        countOfSampleMax                  = propHelper.getInt    (PropertyNames.CountOfSampleMax);
        countOfColumnTcgMax               = propHelper.getInt    (PropertyNames.CountOfColumnTcgMax);
        countOfDetectedPointsTcgTfmMax    = propHelper.getInt    (PropertyNames.CountOfDetectedPointsTcgTfmMax);
        storageAcquisitionCodeurReserve   = propHelper.getDouble (PropertyNames.StorageAcquisitionCodeurReserve);
        ratioCompressionFactor            = propHelper.getDouble (PropertyNames.RatioCompressionFactor);

    }
}
