/*
 * Implements most gate-context nodes on top of two abstract lookups, one giving the navigation
 * parameter nodes for an index and one giving the salvo node for a salvo id. Derived nodes (digit
 * end, linearised flag, shot count, min and max range, skip count) are created lazily with
 * computeIfAbsent and cached in per-instance maps. Repeated calls with the same key therefore
 * return the same node, and the maps are never cleared. Raypath lists, the sweep node and the
 * sampling frequency are not cached but are read through the salvo's calibration chain on each
 * call. The computed nodes are AComputeNode subclasses that declare their input nodes and derive
 * their value from them.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.presenter.tools.navigation.node.MaxGateDepthNode;
import fr.pelnenia.impact.presenter.tools.navigation.node.MinGateDepthNode;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.utils.AtfmShotCountNode;
import fr.pelnenia.impact.utils.ShotCountNode;

import java.util.HashMap;
import java.util.Map;

/**
 * La classe abstraite implémentant la majeur partie des Nodes du context des porte 
 *
 * @param <Gate> la porte qui étend Pojo
 */
public abstract class AGateNodeContext<Gate extends Pojo> implements IGateGrObjNodeContext<Gate> 
{
    /**
     * Cache of end nodes keyed by the salvo id passed to getDigitEndNode.
     */
    private final Map<Integer, IRONode<Double>> digitEndNodeMap = new HashMap<>(); 

    /**
     * {@inheritDoc}
     */
    @Override
    public IRONode<Double> getDigitStartNode(final int index)
    {
        // Digit start and length are the depart and profondeur nodes of the navigation parameters
        // for the same index.
        return this.getNavigationParameterNodes(index).getDepartNode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IRONode<Double> getDigitLengthNode(final int index)
    {
        return this.getNavigationParameterNodes(index).getProfondeurNode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IRONode<Double> getDigitEndNode(final int salvoId)
    {
        // End equals start plus length, with both declared as inputs of the computed node; for
        // example start 10.0 and length 25.0 give 35.0. The compute method calls the two getters
        // again rather than capturing the nodes, so it uses whatever they return at compute time.
        return this.digitEndNodeMap.computeIfAbsent(salvoId, (i) -> {
           return new AComputeNode<Double>(Double.class, this.getDigitStartNode(salvoId), this.getDigitLengthNode(salvoId))
           {
               @Override
               public Double computePropertyValue()
               {
                   return AGateNodeContext.this.getDigitStartNode(salvoId).getValue() + 
                       AGateNodeContext.this.getDigitLengthNode(salvoId).getValue();
               }
           }; 
        });
    }

    @Override
    public IRONode<Double> getSamplingFrequencyNode(final int rafaleIndex)
    {
        // Sampling frequency comes from the hardware settings of the salvo's reception transducer;
        // it is also the input of both range nodes.
        return this.getRafaleNode(rafaleIndex).getTransducerReceptionNode()
                .getReglageHardTransducerNode().getSamplingFrequencyNode();
    }

    /**
     * Cache of linearised flags keyed by salvo index.
     */
    private final Map<Integer, IRONode<Boolean>> linearizedNodeMap = new HashMap<>();
    
    @Override
    public IRONode<Boolean> getLinearizedNode(final int rafaleIndex)
    {
        return this.linearizedNodeMap.computeIfAbsent(rafaleIndex, (key) -> {
            PortesNode portesNode = this.getRafaleNode(rafaleIndex).getPortesNode();
            return new AComputeNode<Boolean>(Boolean.class, portesNode.getLinearizeNode())
            {
                @Override
                public Boolean computePropertyValue()
                {
                    // Guards an absent portes value: when portesNode holds null the flag is false,
                    // otherwise it is the linearize node's value.
                    if(portesNode.getValue() != null)
                        return portesNode.getLinearizeNode().getValue();
                    else
                        return false;
                }
            };
        });
    }

    /**
     * Cache keyed by the (rafaleIndex, subIndex) pair.
     */
    private final Map<MapKey2<Integer, Integer>, IRONode<Integer>> shotCountNodeMap = new HashMap<>();

    @Override
    public IRONode<Integer> getShotCountNode(final int rafaleIndex, final int subIndex) 
    {
        // the node type depends on subIndex, so it is part of the cache key
        return this.shotCountNodeMap.computeIfAbsent(new MapKey2(rafaleIndex, subIndex), key -> {
            // Only the exact subIndex 30 selects AtfmShotCountNode; any other value, negative
            // included, gets a ShotCountNode, both built on the same salvo node.
            if (subIndex == 30)
            {
                return new AtfmShotCountNode(this.getRafaleNode(rafaleIndex));
            }
            return new ShotCountNode(this.getRafaleNode(rafaleIndex));
        });
    }

    @Override
    public IListRONode<RayPath3D> getRaypathListNode(final int rafaleIndex, final int subIndex)
    {
        // subIndex is ignored by all four raypath getters; each one reads the calibration sweep
        // node of the salvo, so every subIndex of a salvo shares the same lists.
        return getRafaleNode(rafaleIndex).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getRaypathListNode();
    }

    @Override
    public IListRONode<RayPath3D> getDirectRaypathListNode(final int rafaleIndex, final int subIndex)
    {
        return getRafaleNode(rafaleIndex).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getDirectRaypathListNode();
    }

    @Override
    public IListRONode<RayPath3D> getSynchronizedRaypathListNode(final int rafaleIndex, final int subIndex)
    {
        return getRafaleNode(rafaleIndex).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getSynchronizedRaypathListNode();
    }

    @Override
    public IListRONode<RayPath3D> getSynchronizedDirectRaypathListNode(final int rafaleIndex, final int subIndex)
    {
        return getRafaleNode(rafaleIndex).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getSynchronizedDirectRaypathListNode();
    }

    @Override
    public BalayageNode<Balayage> getBalayageNode(final int rafaleIndex) 
    {
        return getRafaleNode(rafaleIndex).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
    }

    /**
     * Keyed by salvo index only, so subIndex has no effect on which range node is returned.
     */
    private final Map<Integer, IRONode<Double>> minRangeNodeMap = new HashMap<>();
    
    @Override
    public IRONode<Double> getMinRangeNode(final int rafaleIndex, final int subIndex) 
    {
        // Min and max gate depth nodes are both built on the salvo's sampling frequency node.
        return this.minRangeNodeMap.computeIfAbsent(rafaleIndex, key -> {
            return new MinGateDepthNode(this.getSamplingFrequencyNode(rafaleIndex));
        });
    }

    private final Map<Integer, IRONode<Double>> maxRangeNodeMap = new HashMap<>();
    
    @Override
    public IRONode<Double> getMaxRangeNode(final int rafaleIndex, final int subIndex) 
    {
        return this.maxRangeNodeMap.computeIfAbsent(rafaleIndex, key -> {
            return new MaxGateDepthNode(this.getSamplingFrequencyNode(rafaleIndex));
        });
    }
    
    /**
     * Cache of skip counts keyed by salvo index, although the value comes from global layout
     * settings rather than from the salvo.
     */
    private final Map<Integer, IRONode<Integer>> skipCountNodeMap = new HashMap<>();
    
    @Override
    public IRONode<Integer> getSkipCountNode(final int rafaleIndex) 
    {
        return this.skipCountNodeMap.computeIfAbsent(rafaleIndex, key -> {
            // The layout node is read from the static global context and not from a salvo, so
            // every cached entry computes the same value.
            LayoutAcquisitionNode layoutAcquisitionNode = DefaultContext.getGlobalContext()
                    .getImpactNode().getApplicationNode().getFamilleAppNode()
                    .getLayoutAcquisitionNode();
            return new AComputeNode<Integer>(Integer.class, 
                    layoutAcquisitionNode.getEnumReflexionDisplayNode(), 
                    layoutAcquisitionNode.getNbSkipsNode())
            {
                @Override
                public Integer computePropertyValue()
                {
                    // Skips count only in RAYPATH_REFLEXION display; for example with 3 skips this
                    // returns 3, and any other display mode returns 0.
                    if(layoutAcquisitionNode.getEnumReflexionDisplayNode().getValue() 
                            == EnumReflexionDisplay.RAYPATH_REFLEXION)
                    {
                        return layoutAcquisitionNode.getNbSkipsNode().getValue();
                    }
                    else
                    {
                        return 0;
                    }
                }
            };
        });
    }

    /**
     * Gives the depart and profondeur nodes behind the digit start, length and end nodes.
     */
    public abstract INavigationParameterNodes getNavigationParameterNodes(final int index);
    
    /**
     * Resolves the salvo node used by every salvo-based getter in this class.
     */
    public abstract RafaleNode getRafaleNode(final int salvoId);
}
