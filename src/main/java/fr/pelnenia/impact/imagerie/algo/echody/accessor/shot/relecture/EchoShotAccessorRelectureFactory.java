/*
 * Builds an echo shot accessor for the frame that four cursor nodes of the view context currently
 * point at. The constructor wraps the context's dynamics, gain and cursor nodes as typed value
 * nodes and sorts them into two dependency lists. The cursors and the reset-data node are
 * pre-build dependencies; dynamics and gain are build dependencies. create reads the gain and
 * cursors at call time, turns the cursor tuple into a global index through the data indexer, and
 * maps that index to a frame id through the index map provider. It then hands the frame id, the
 * data access and the gain to a new accessor.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.relecture;

import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base.IEchoShotAccessor;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base.IEchoShotAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.controle.relecture.IIndexMapProvider;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EchoShotAccessorRelectureFactory implements IEchoShotAccessorFactory {
  private final List<IRONode<?>> preBuildDependingNodes;
  private final List<IRONode<?>> buildDependingNodes;
  private final IIbstDataIndexer dataIndexer;
  private final IDataAccess dataAccess;
  private final IRONode<Integer> incrementNode;
  private final IRONode<Integer> scanningNode;
  private final IRONode<Integer> sequenceNode;
  private final IRONode<Integer> shotNode;
  private final IRONode<Double> dynamiqueNode;
  private final IRONode<Double> gainNode;
  private final IIndexMapProvider indexMapProvider;
  private int frameIndex;
  private final EmbeddedControlUS.ResetDataNode resetDataNode;

  public EchoShotAccessorRelectureFactory(IIbstViewContextImpact context, IIbstDataIndexer dataIndexer, IDataAccess dataAccess, IIndexMapProvider indexMapProvider, EmbeddedControlUS.ResetDataNode resetDataNode) {
    this.preBuildDependingNodes = new ArrayList<>();
    this.buildDependingNodes = new ArrayList<>();
    this.indexMapProvider = indexMapProvider;
    this.resetDataNode = resetDataNode;
    this.dataAccess = dataAccess;
    this.dataIndexer = dataIndexer;

    this.dynamiqueNode = new XToolsValueNode<>(context.getDynamiqueNode(), Double.class);
    this.gainNode = new XToolsValueNode<>((IROValueNode) context.getGainNode(), Double.class);
    buildDependingNodes.add(this.dynamiqueNode);
    buildDependingNodes.add(this.gainNode);

    // Cursor slots 0 to 3 are taken as increment, scanning, sequence and shot, the order in which
    // create passes them to getGlobalIndex.
    this.incrementNode = new XToolsValueNode<>((IROValueNode) context.getCurseurs()[0], Integer.class);
    this.scanningNode = new XToolsValueNode<>((IROValueNode) context.getCurseurs()[1], Integer.class);
    this.sequenceNode = new XToolsValueNode<>((IROValueNode) context.getCurseurs()[2], Integer.class);
    this.shotNode = new XToolsValueNode<>((IROValueNode) context.getCurseurs()[3], Integer.class);
    preBuildDependingNodes.add(this.incrementNode);
    preBuildDependingNodes.add(this.scanningNode);
    preBuildDependingNodes.add(this.sequenceNode);
    preBuildDependingNodes.add(this.shotNode);
    preBuildDependingNodes.add(this.resetDataNode);
  }

  @Override
  public IEchoShotAccessor create() {
    // Notifies the reset-data node, itself a pre-build dependency, before any of the values below
    // are read.
    this.resetDataNode.dataUpdated();
    // The gain is captured once here and kept by the accessor, so a later gain change takes effect
    // only through a new create call.
    double cgain = gainNode.getValue();
    int[] indexMap = indexMapProvider.getFrameIdMap();
    int inc = incrementNode.getValue();
    int script = scanningNode.getValue();
    int sequence = sequenceNode.getValue();
    int shot = shotNode.getValue();
    int globalIndex = dataIndexer.getGlobalIndex(inc, script, sequence, shot);
    // A global index that is negative or not below the indexer's max count yields
    // Integer.MIN_VALUE instead of indexing the map. For example, with a max count of 40, index 40
    // gives MIN_VALUE while 39 gives indexMap[39]. Unless that id is among the data access's frame
    // ids, the accessor then returns 0 for amplitude and time and an empty shot list.
    frameIndex = (globalIndex >= 0 && globalIndex < dataIndexer.getGlobalIndexMaxCount() ? indexMap[globalIndex] : Integer.MIN_VALUE);
    return new EchoShotAccessorRelecture(frameIndex, dataAccess, cgain);
  }

  @Override
  public List<INodeBinding<?>> getPreBuildDependencies() {
    // Callers get read-only views; the lists themselves are filled once, in the constructor.
    return Collections.unmodifiableList(preBuildDependingNodes);
  }

  @Override
  public List<INodeBinding<?>> getBuildDependencies() {
    return Collections.unmodifiableList(buildDependingNodes);
  }
}
