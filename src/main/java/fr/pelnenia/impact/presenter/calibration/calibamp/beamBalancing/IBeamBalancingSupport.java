/*
 * Contract behind the beam balancing screen. It holds a view context and a persistence grid per
 * beam, and drives persistence through start, stop and reset, with the persistence state held in a
 * writable node. Read-only boolean nodes report whether each command is enabled or valid:
 * persistence, detect, next, add, delete, balance, edit, gain, configuration, delay and depth, and
 * beam selector mode. It also gives the amplitude and time of flight formatters, the scale and T0
 * number nodes, a shot-to-beam id mapping, and a call to release its resources.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.uimodel.EnumScanType;

/**
 * Support de l'équilibrage des faisceaux : état de la persistance, faisceaux et activation des commandes.
 */
public interface IBeamBalancingSupport {

    void setViewCtx(IIbstViewContext viewCtx);

    /**
     * Each grid comes with its beam id, frame id and scan type.
     */
    void setPersistenceGrid(int beamId, int frameId, EnumScanType scanType, IFrameGrid grid);

    void clear();

    void startPersistence();

    void stopPersistence();

    void resetPersistence();

    IRONode<Boolean> getPersistenceStartValidNode();

    IRONode<Boolean> getPersistenceStopValidNode();

    IRONode<Boolean> getPersistenceResetEnabledNode();

    IRONode<Boolean> getResetAllEnabledNode();

    IRONode<Boolean> getPersistenceStartEnabledNode();

    IRONode<Boolean> getPersistenceStopEnabledNode();

    IRONode<Boolean> getDetectValidNode();

    IRONode<Boolean> getDetectEnabledNode();

    IRONode<Boolean> getNextValidNode();

    IRONode<Boolean> getNextEnabledNode();

    IRONode<Boolean> getGainEnabledNode();

    IRONode<Boolean> getConfigEnabledNode();

    IRONode<Boolean> getDelayDepthEnabledNode();

    IRONode<Boolean> getEditEnabledNode();

    int getBeamId(int shotId);

    IRONode<Boolean> getAddEnabledNode();

    IRONode<Boolean> getAddValidNode();

    /**
     * This is the only state node returned writable; the command nodes are all IRONode.
     */
    INode<EnumPersistenceState> getPersistenceStateNode();

    double getDt();

    IRONode<IUnitFormatter> getAmpFormatterNode();

    IRONode<IUnitFormatter> getTofFormatterNode();

    double getRawAmp(IUnit u, double input);

    boolean isPercent();

    IIbstViewContext getViewCtx();

    void releaseResources();

    IRONode<Boolean> getDeleteEnabledNode();

    IRONode<Boolean> getBalanceEnabledNode();

    IRONode<Boolean> getBalanceValidNode();

    IRONode<Boolean> getBeamBalancingValidEnableNode();

    INumberNode<Double> getStartScaleNode();

    INumberNode<Double> getRangeScaleNode();

    INumberNode<Double> getT0Node();

    boolean isAllBeams();

    boolean isBalanced();

    IRONode<Boolean> getEnabledBeamSelectorModeNode();
}
