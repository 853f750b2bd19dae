/*
 * Declares what the amplitude calibration screen needs from its support object, and also asks it
 * to release resources. It covers persistence control over a frame grid (start, stop, reset)
 * together with nodes reporting the persistence state and whether each action is valid or enabled.
 * It covers boolean nodes that enable buttons, the table and the TCG display, and numeric nodes
 * for T0, TCG start point and range. It also covers unit formatters, raw amplitude and tof range
 * helpers, and the synchro peak and time nodes.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;

public interface ICalibrationAmplitudeSupport extends IReleaseResources {

    /**
     * Two-state marker for whether the DAC has been computed.
     */
    enum EnumComputedDac {
        COMPUTED,
        NOT_COMPUTED
    }

    //
    // Tof persistence implementation
    //

    void setPersistenceGrid(IFrameGrid frameGrid);

    /**
     * Start, stop and reset are each paired with read-only nodes below that report whether that
     * action is currently valid and enabled.
     */
    void startPersistence();

    void stopPersistence();

    void resetPersistence();

    INode<EnumPersistenceState> getPersistenceStateNode();

    IRONode<Boolean> getPersistenceStartValidNode();

    IRONode<Boolean> getPersistenceStopValidNode();

    IRONode<Boolean> getPersistenceResetEnabledNode();

    IRONode<Boolean> getPersistenceStartEnabledNode();

    IRONode<Boolean> getPersistenceStopEnabledNode();

    // pour les boutons

    IRONode<Boolean> getResetDacEnabledNode();

    IRONode<Boolean> getNextEnabledNode();

    IRONode<Boolean> getNextDetectValidNode();

    INode<Boolean> getListDacEnabledNode();

    INode<Boolean> getListGrObjValidNode();

    IRONode<Boolean> getComputeDacValidNode();

    IRONode<Boolean> getComputeDacEnabledNode();

    IRONode<Boolean> getApplyDacValidNode();

    IRONode<Boolean> getApplyDacEnableNode();

    IRONode<Boolean> getEnabledGainNode();

    IRONode<Boolean> getEnabledDelayDepthNode();

    // Pour la table

    IRONode<Boolean> getEditableNode();

    // pour le panel de visu
    IRONode<Boolean> getSaveTcgEnabledNode();

    INode<Boolean> getDisplayTcgNode();

    INode<Boolean> getDisplayTcgValidNode();

    /**
     * These are writable number nodes, unlike the read-only boolean nodes above.
     */
    INumberNode<Double> getT0SynchroNode();

    INumberNode<Double> getT0Node();

    INumberNode<Double> getTcgStartPointNode();

    INumberNode<Double> getRangeNode();

    INumberNode<Double> getRangeScaleNode();

    // contexte pour la vue

    double getDt();

    void clear();

    void setViewCtx(IIbstViewContext viewCtx);

    IIbstViewContext getViewCtx();

    IRONode<IUnitFormatter> getTofFormatterNode();

    IRONode<IUnitFormatter> getAmpFormatterNode();

    IRONode<IUnitFormatter> getCellAmpFormatterNode();

    // (valeur brute) -> amplitude en %e

    double getRawAmp(IUnit unit, double value);

    boolean isPercent();

    boolean isInside(double value);

    double getMaxTof();

    double getMinTof();

    // pour la couleur

    int getCountPointTcgMax();

    IRONode<Boolean> getEnabledAddGrObjNode();

    IRONode<IPeak> getSynchroPeakNode();

    /**
     * Returned as a concrete compute node rather than a read-only node interface, so callers get
     * the compute node's own API.
     */
    AComputeNode<Double> getSynchronizingTimeNode();

    IRONode<Boolean> getSynchroPeakValidNode();

    IRONode<Boolean> getTcgSynchroValidNode();

    boolean hasTcgSynchro();

    boolean isLinearized();

    /**
     * Declared separately from construction, so an implementation can set up its nodes at a chosen
     * time.
     */
    void installNodes();

}
