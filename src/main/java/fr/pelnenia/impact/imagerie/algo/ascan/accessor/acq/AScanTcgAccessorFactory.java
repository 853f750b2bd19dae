/*
 * Builds the A-scan accessor that a display reads for one burst (numRafale) and one gate
 * (numPorte). It reads the shot, signal form, linearization flag and persistence state from
 * reactive nodes and the model. The persistence state picks between a plain accessor and one
 * wrapped with the remnant S-scan grid. Within each state, the model's FTP gate is tried first,
 * then its ATFM gate, then the linearized accessor, then the plain accessor. A rectified signal
 * form adds an absolute-amplitude wrapper. getPreBuildDependencies exposes the nodes whose values
 * create reads.
 */
package fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.AScanAccessorAbsAmp;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.utils.CurseurTimeSlotNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AScanTcgAccessorFactory implements IAScanAccessorFactory
{
    private final FrameReaderManager frameReaderManager;
    private final IModelImpact modelImpact;
    private final IRONode<Integer> shotIndexNode;
    private final IRONode<Boolean> linearizedNode;
    private final IRONode<EnumSignalForm> signalFormNode;
    private final INode<EnumPersistenceState> persistenceStateNode;
    /**
     * Holds every node that create reads, plus the model's digit delay and range nodes; it is
     * filled once in the constructor and handed out read-only by getPreBuildDependencies.
     */
    private final List<IRONode<?>> dependingNodes = new ArrayList<>();
    /**
     * numRafale and numPorte are fixed for the factory's lifetime and are passed to every accessor
     * and to the remnant grid lookup.
     */
    private final int numRafale;
    private final int numPorte;

    public AScanTcgAccessorFactory(IModelImpact modelImpact,
                                   IIbstViewContextImpact ibstViewContext,
                                   FrameReaderManager frameReaderManager,
                                   IRONode<Integer> shotIndexNode,
                                   IRONode<EnumSignalForm> signalFormNode,
                                   INode<EnumPersistenceState> persistenceStateNode,
                                   int numRafale,
                                   int numPorte)
    {
        // Passes the shared constant-false node as linearizedNode, so accessors from this
        // constructor never take the linearized branch in create.
        this(modelImpact, ibstViewContext, frameReaderManager, shotIndexNode, NodeFactory.getInstance().getFalseConstNode(), signalFormNode, persistenceStateNode, numRafale, numPorte);
    }

    public AScanTcgAccessorFactory(IModelImpact modelImpact,
                                   IIbstViewContextImpact ibstViewContext,
                                   FrameReaderManager frameReaderManager,
                                   IRONode<Integer> shotIndexNode,
                                   IRONode<Boolean> linearizedNode,
                                   IRONode<EnumSignalForm> signalFormNode,
                                   INode<EnumPersistenceState> persistenceStateNode,
                                   int numRafale,
                                   int numPorte)
    {
        this.frameReaderManager = frameReaderManager;
        this.modelImpact = modelImpact;
        this.numRafale = numRafale;
        this.numPorte = numPorte;

        // The shot index comes from the view context's cursor time slot, converted to int, so it
        // follows that cursor.
        this.shotIndexNode = new XToolsValueNode<>(new CurseurTimeSlotNode(ibstViewContext), int.class);
        this.linearizedNode = linearizedNode;
        this.signalFormNode = signalFormNode;
        this.persistenceStateNode = persistenceStateNode;

        dependingNodes.add(this.shotIndexNode);
        dependingNodes.add(modelImpact.getImmutableModelImpactNode());
        dependingNodes.add(persistenceStateNode);
        dependingNodes.add(signalFormNode);
        dependingNodes.add(linearizedNode);
        dependingNodes.add(modelImpact.getDigitDelayNode());
        dependingNodes.add(modelImpact.getRangeNode());
    }

    // ----------------------------------------------------------------------

    @Override
    public void startPersistence()
    {

    }

    @Override
    public void stopPersistence()
    {

    }

    @Override
    public void resetPersistence()
    {

    }

    // ----------------------------------------------------------------------

    @Override
    public IAScanAccessor create()
    {
        // Values are read once at entry, so all branches below work from one immutable model
        // snapshot and one shot index.
        IImmutableModelImpact model = modelImpact.getImmutableModelImpactNode().getValue();
        int shotIndex = shotIndexNode.getValue();
        // This S-scan grid for the fixed burst and gate is where the persistence accessors built
        // for RUNNING and STOPPED read their cached samples.
        IFrameGrid remnentGrid = frameReaderManager.getDataAccessorProvider().getGrid(numRafale, numPorte, EnumScanType.S_SCAN);
        // True only for ENVELOPE; this is the interpolation switch passed to
        // LinearizedAScanAccessor.
        boolean pasSurEnveloppe = signalFormNode.getValue() == EnumSignalForm.ENVELOPE;

        // Switching on a null persistence state throws NullPointerException, as Java does for a
        // null enum in a switch.
        switch (persistenceStateNode.getValue())
        {
            // --- Mode alignement des NDT  ---------------------------------------

            case INITIAL:
                // The FTP gate wins over the ATFM gate, and both win over gate-based data; the
                // RUNNING/STOPPED group keeps the same order.
                if (model.isFTP()) // Présence porte ftp
                {
                    // The time window runs from T0 to T0 + range with step dt, all derived from
                    // the material and the FTP settings; for example, T0 = 5 and range = 20 give
                    // start 5 and end 25.
                    double timeT0 = FTPTools.getT0(model.getMateriau(), model.getFTP());
                    double timeRange = FTPTools.getRange(model.getMateriau(), model.getFTP());
                    double dt = FTPTools.getDt(model.getMateriau(), model.getFTP());

                    // Only RECTIFIED adds the absolute-amplitude wrapper; every other signal form,
                    // ENVELOPE included, gets the raw accessor.
                    if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED)
                    {
                        return new AScanAccessorAbsAmp(new AScanTfmAccessor(frameReaderManager.getDataAccessorProvider().getFtpDataAccessor(),
                                shotIndex, numRafale, numPorte,
                                timeT0, timeT0 + timeRange, dt));
                    }
                    else // PasSurEnveloppe
                    {
                        return new AScanTfmAccessor(frameReaderManager.getDataAccessorProvider().getFtpDataAccessor(),
                                shotIndex, numRafale, numPorte,
                                timeT0, timeT0 + timeRange, dt);
                    }
                }
                else if (model.isATFM()) // Présence porte ftm
                {
                    // Same window computation as the FTP branch, but from the ATFM settings.
                    double timeT0 = FTPTools.getT0(model.getMateriau(), model.getATFM());
                    double timeRange = FTPTools.getRange(model.getMateriau(), model.getATFM());
                    double dt = FTPTools.getDt(model.getMateriau(), model.getATFM());

                    if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED)
                    {
                        return new AScanAccessorAbsAmp(new AScanAtfmAccessor(frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor(),
                                shotIndex, numRafale, numPorte,
                                timeT0, timeT0 + timeRange, dt));
                    }
                    else // PasSurEnveloppe
                    {
                        return new AScanAtfmAccessor(frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor(),
                                shotIndex, numRafale, numPorte,
                                timeT0, timeT0 + timeRange, dt);
                    }
                }
                else // Aucune présence d'une porte caluco et ftp
                {
                    // All three conditions are needed: a synchro gate for this burst, the
                    // linearized flag set, and gate number 32. The synchro gate check matters
                    // because LinearizedAScanAccessor reads that gate's start, end and length
                    // directly.
                    if (frameReaderManager.getDataAccessorProvider().getGateDataAccessor().getGate(numRafale, ModelConstants.SYNCHRO_GATE_ID) != null &&
                            linearizedNode.getValue() && numPorte == 32)
                    {
                        if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED)
                        {
                            return new AScanAccessorAbsAmp(new LinearizedAScanAccessor(model,
                                    frameReaderManager.getDataAccessorProvider(),
                                    shotIndex, numRafale, numPorte, pasSurEnveloppe));
                        }
                        else // PasSurEnveloppe
                        {
                            return new LinearizedAScanAccessor(model,
                                    frameReaderManager.getDataAccessorProvider(),
                                    shotIndex, numRafale, numPorte, pasSurEnveloppe);
                        }
                    }
                    else
                    {
                        // Fallback when neither FTP nor ATFM is present and the linearized
                        // conditions fail: plain gate samples for the shot.
                        if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED)
                        {
                            return new AScanAccessorAbsAmp(new AScanAccessor(frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte));
                        }
                        else // PasSurEnveloppe
                        {
                            return new AScanAccessor(frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte);
                        }
                    }
                }

            // --- Mode Persistance  -----------------------------------------------------------------

            case RUNNING:
            // RUNNING and STOPPED build the same accessors as INITIAL, each wrapped in
            // AScanTcgPersistenceAccessor with the remnant grid and shot index.
            case STOPPED:
                // This test is made on the snapshot taken at entry, like the INITIAL case.
                if (model.isFTP()) // Présence porte ftp
                {
                    double timeT0 = FTPTools.getT0(model.getMateriau(), model.getFTP());
                    double timeRange = FTPTools.getRange(model.getMateriau(), model.getFTP());
                    double dt = FTPTools.getDt(model.getMateriau(), model.getFTP());

                    if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED)
                    {
                        // Nesting order is absolute-amplitude outside, persistence wrapper in the
                        // middle and source accessor inside. This keeps the returned object a
                        // persistence accessor.
                        return new AScanPersistenceAccessorAbsAmp(new AScanTcgPersistenceAccessor(
                                new AScanTfmAccessor(frameReaderManager.getDataAccessorProvider().getFtpDataAccessor(),
                                        shotIndex, numRafale, numPorte,
                                        timeT0, timeT0 + timeRange, dt), remnentGrid, shotIndex));
                    }
                    else // PasSurEnveloppe
                    {
                        return new AScanTcgPersistenceAccessor(
                                new AScanTfmAccessor(frameReaderManager.getDataAccessorProvider().getFtpDataAccessor(),
                                        shotIndex, numRafale, numPorte,
                                        timeT0, timeT0 + timeRange, dt), remnentGrid, shotIndex);

                    }
                }
                else if (model.isATFM()) // Présence porte ftm
                {
                    double timeT0 = FTPTools.getT0(model.getMateriau(), model.getATFM());
                    double timeRange = FTPTools.getRange(model.getMateriau(), model.getATFM());
                    double dt = FTPTools.getDt(model.getMateriau(), model.getATFM());

                    if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED)
                    {
                        return new AScanPersistenceAccessorAbsAmp(new AScanTcgPersistenceAccessor(
                                new AScanAtfmAccessor(frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor(),
                                        shotIndex, numRafale, numPorte,
                                        timeT0, timeT0 + timeRange, dt), remnentGrid, shotIndex));
                    }
                    else // PasSurEnveloppe
                    {
                        return new AScanTcgPersistenceAccessor(
                                new AScanAtfmAccessor(frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor(),
                                        shotIndex, numRafale, numPorte,
                                        timeT0, timeT0 + timeRange, dt), remnentGrid, shotIndex);
                    }
                }
                else // Aucune présence d'une porte ftp
                {
                    // Same three-part condition as the INITIAL case, for the same reason.
                    if (frameReaderManager.getDataAccessorProvider().getGateDataAccessor().getGate(numRafale,
                            ModelConstants.SYNCHRO_GATE_ID) != null &&
                            linearizedNode.getValue() && numPorte == 32)
                    {
                        if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED)
                        {
                            return new AScanPersistenceAccessorAbsAmp(
                                    new AScanTcgPersistenceAccessor(new LinearizedAScanAccessor(model,
                                            frameReaderManager.getDataAccessorProvider(),
                                            shotIndex, numRafale, numPorte, pasSurEnveloppe),
                                            remnentGrid, shotIndex));
                        }
                        else // PasSurEnveloppe
                        {
                            return  new AScanTcgPersistenceAccessor(new LinearizedAScanAccessor(
                                    model,
                                    frameReaderManager.getDataAccessorProvider(),
                                    shotIndex, numRafale, numPorte, pasSurEnveloppe),
                                    remnentGrid, shotIndex);
                        }
                    }
                    else
                    {
                        if (signalFormNode.getValue() == EnumSignalForm.RECTIFIED)
                        {
                            return new AScanPersistenceAccessorAbsAmp(
                                    new AScanTcgPersistenceAccessor(
                                            new AScanAccessor(frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte),
                                            remnentGrid, shotIndex));
                        }
                        else  // PasSurEnveloppe
                        {
                            return new AScanTcgPersistenceAccessor(
                                    new AScanAccessor(frameReaderManager.getDataAccessorProvider(), shotIndex, numRafale, numPorte),
                                    remnentGrid, shotIndex);

                        }
                    }

                }
        }

        // Every listed case returns, so this is reached only for a persistence state not handled
        // above.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies()
    {
        // Returns a read-only view over the list filled in the constructor.
        return Collections.unmodifiableList(dependingNodes);
    }
}
