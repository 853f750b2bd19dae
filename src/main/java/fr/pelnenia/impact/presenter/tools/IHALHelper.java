/*
 * Declares the hardware queries the presenters rely on: TFM firmware resolution factors with their
 * tools and properties, the firmware category for an inspection and a mode, TFM area and FTP
 * computations, and checks on sampling period, multiplexer channels, connector and tension.
 * checkSamplingPeriod and checkTension take a requested value and return a number of the same
 * type, while checkConnector answers with a boolean.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IGekkoFwTFMProperties;
import fr.m2m.hal.fw.tools.tfm.IFwTFMTools;
import fr.m2m.hal.fw.tools.tfm.ITFMAreaProperties;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Impact;
import java.util.List;

/**
 * Aide à l'usage du matériel : firmware TFM, fréquences, connecteurs, tension.
 */
public interface IHALHelper {

    List<Double> getTFMResolutionFactorList();

    Double getTFMResolutionFactorMax();

    int getTFMTofCountRef();

    IFwTFMTools getTFMTools(double resolutionFactor);

    IGekkoFwTFMProperties getTFMFwProperty(double resolutionFactor);

    EnumFirmwareCategory getFirmwareCategory(Impact impact, ModelMode mode);

    boolean isTFMFwSelected();

    ITFMAreaProperties computeTFMAreaOptimizedProperties(double height, double width, double step);

    /**
     * Takes both a resolution factor and an FtpInfo, which computeFtpInfo builds from an FTP and a
     * factor.
     */
    double getBestEquivalentResolutionFactor(double resolutionFactor, FtpInfo ftpInfo, double height, double width);

    FtpInfo computeFtpInfo(FTP ftp, double resolutionFactor);

    int getSalvoTFMCountMax();

    int checkSamplingPeriod(int initSamplingPeriod, double computedTFMFastAreaFrequency, boolean otherFwUsed);

    List<Integer> getOtherChannelsOnSameMux(int channel);

    boolean checkConnector(DecMono decMono);

    double checkTension(double tension, boolean isPAMode);
}
