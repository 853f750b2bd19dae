/*
 * Serves one salvo's FTP acquisition as a set of paths. The path count, sample count, T0 and time
 * step come from FTPTools applied to the model's FTP info and material, and they are the same for
 * every path. Samples are read from the salvo's FTPData grid through the inherited echIt iterator.
 */
package fr.pelnenia.impact.imagerie.algo.bscan.accessor;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.FTPData;
import fr.pelnenia.impact.model.data.frame.data.FtpDataAccessor;
import fr.pelnenia.impact.util.FTPTools;
import fr.m2m.capture.collection.iterator.FloatIterator;

public class TrajetTfmScan3DAccessor extends ATrajetScan3DAccessor {

    private final IImmutableModelImpact model;
    private final int echRef;
    private final FTPData ftpData;

    public TrajetTfmScan3DAccessor(IImmutableModelImpact model, FrameReaderManager manager, int salvoIndex, int echRef) {
        this.model = model;
        this.echRef = echRef;
        // ftpData stays null when the provider has no FTP data accessor.
        FtpDataAccessor accessor = manager.getDataAccessorProvider().getFtpDataAccessor();
        if (accessor != null)
            ftpData = accessor.getFtpData(salvoIndex);
        else
            ftpData = null;
    }

    @Override
    public int getFirstTrajetNum() {
        return 0;
    }

    @Override
    public int getNbTrajets() {
        return FTPTools.getNbTir(model.getFTP().getFtpInfo());
    }

    @Override
    public RayPath3D getRayPath3D(int index) {
        // Ray paths are always looked up under first index 0, with the path index as second.
        return model.getRayPath3D(0, index);
    }

    @Override
    public int getNbEch(int trajetNum) {
        return FTPTools.getNbEch(model.getFTP().getFtpInfo());
    }

    @Override
    public double getT0(int trajetNum) {
        return FTPTools.getT0(model.getMateriau(), model.getFTP());
    }

    @Override
    public double getDt(int trajetNum) {
        return FTPTools.getDt(model.getMateriau(), model.getFTP());
    }

    @Override
    public float getAmpRef() {
        // The amplitude reference chosen by the factory, returned as a float.
        return echRef;
    }

    @Override
    public FloatIterator getEchs(int num) {
        int width;
        float[] data;

        // samples of a trajet are one grid column, read with a stride of the grid width
        width = ftpData.getWidth();
        data = ftpData.getGrid();
        // Starts at column num, steps one grid row (width) at a time, and is bounded by the last
        // index of the array.
        return echIt.reinit(num, width, data.length - 1, data);
    }

    @Override
    public FloatIterator getEchs(int num, int start, int end) {
        int width;
        float[] data;

        width = ftpData.getWidth();
        data = ftpData.getGrid();
        // Sub-range of the column: with width 4, num 1, start 2 and end 5, the iterator runs from
        // index 9 with bound 21.
        return echIt.reinit(num + start * width, width, num + end * width, data);
    }

}
