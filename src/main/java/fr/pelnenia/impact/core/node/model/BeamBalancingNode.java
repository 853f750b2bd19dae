/*
 * Wraps a beam-balancing calibration step. It exposes the navigation parameters (start, depth,
 * gain, PRF), the mode, the gate, the balanced flag and the list of beams. It also keeps three
 * computed nodes: whether every non-interpolated beam is measured, how many beams are
 * interpolated, and how many are measured. Each computed node depends on the beam list's size
 * node. Each also has a list listener that registers every newly appended beam's measured or
 * interpolated flag as a dependency, so toggling a single beam's flag also triggers a recompute.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.Beam;
import fr.pelnenia.impact.uimodel.BeamBalancing;
import fr.pelnenia.impact.uimodel.EnumBeamBalancingMode;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.util.ImpactCalibrationTools;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

public class BeamBalancingNode extends EtapeNode<BeamBalancing> implements INavigationParameterNodes
{
    AComputeNode<Boolean> allMeasuredNode;
    private AComputeNode<Integer> interpolationCountNode;
    private AComputeNode<Integer> measuredCountNode;

    public BeamBalancingNode(IRONode<?> parent, IRONode<?> root, Class<BeamBalancing> klass)
    {
        super(parent,root, klass);

        // The constructor builds all three computed nodes up front, so their list listeners are
        // attached from the moment this node exists instead of on first access.
        getAllMeasuredNode();
        getInterpolationCountNode();
        getMeasuredCountNode();
    }

    @Override
    public DoublePropertyNode getDepartNode()
    {
        return getDoubleNode("depart");
    }
    @Override
    public DoublePropertyNode getProfondeurNode()
    {
        return getDoubleNode("profondeur");
    }

    @Override
    public GainNode getGainNode() { return getChildNode("gain", Gain.class); }
    @Override
    public INumberNode<Double> getPRFNode() { return getDoubleNode("prf"); }

    public final EnumBeamBalancingModeNode getEnumBeamBalancingModeNode() { return getChildNode("mode", EnumBeamBalancingMode.class); }
    public final ListPropertyNode<Beam> getBeamsNode() { return getChildListNode("beams",Beam.class); }
    public BooleanPropertyNode getBalancedNode() { return getBooleanNode("balanced"); }
    public final PorteNode getGateNode() { return getChildNode("gate",Porte.class); }

    public AComputeNode<Boolean> getAllMeasuredNode()
    {
        if(allMeasuredNode == null)
        {
            allMeasuredNode = new AComputeNode<Boolean>(Boolean.class, getBeamsNode().getSizeNode())
            {
                {
                    getBeamsNode().addListener(new InvalidationListener()
                    {
                        // Counts the beams already wired. Each invalidation wires only indices
                        // from size up to the current length. For example, with 3 beams wired and
                        // the list grown to 5, beams 3 and 4 get a dependency and size becomes 5.
                        // A list that has shrunk leaves size unchanged.
                        public int size = 0;

                        @Override
                        public void invalidated(Observable observable)
                        {
                            ListPropertyNode listNode = (ListPropertyNode) observable;

                            for (int i = size; i < listNode.size(); i++)
                            {
                                BeamNode beamNode = (BeamNode)listNode.getNodeAt(Beam.class,i);
                                allMeasuredNode.addDependency(beamNode.getMeasuredNode());
                                size++;
                            }

                            // The listener interface has no invalidate method, so this unqualified
                            // call reaches the enclosing compute node, the same node the other two
                            // listeners name explicitly.
                            invalidate();
                        }
                    });
                }

                @Override
                public Boolean computePropertyValue()
                {
                    // A missing step value reports false instead of passing null to the
                    // calibration tools.
                    if(BeamBalancingNode.this.getValue() == null)
                        return false;
                    // Only non-interpolated beams are checked, so an unmeasured interpolated beam
                    // does not make this false.
                    return ImpactCalibrationTools.areAllMeasured(ImpactCalibrationTools.getNonInterpolatedBeams(BeamBalancingNode.this.getValue()));
                }
            };
        }

        return allMeasuredNode;
    }

    public AComputeNode<Integer> getInterpolationCountNode()
    {
        if(interpolationCountNode == null)
        {
            interpolationCountNode = new AComputeNode<Integer>(Integer.class,getBeamsNode().getSizeNode())
            {
                {
                    getBeamsNode().addListener(new InvalidationListener()
                    {
                        public int size = 0;

                        @Override
                        public void invalidated(Observable observable)
                        {
                            ListPropertyNode listNode = (ListPropertyNode) observable;
                            for (int i = size; i < listNode.size(); i++)
                            {
                                BeamNode beamNode = (BeamNode) listNode.getNodeAt(Beam.class,i);
                                interpolationCountNode.addDependency(beamNode.getInterpolatedNode());
                                size++;
                            }
                            interpolationCountNode.invalidate();
                        }
                    });
                }

                @Override
                public Integer computePropertyValue()
                {
                    // A missing value gives 0. Otherwise, for example, 10 beams with 7
                    // non-interpolated gives 10 - 7 = 3.
                    if(BeamBalancingNode.this.getValue() ==null)
                        return 0;
                    // All beams minus the non-interpolated ones gives the number of interpolated beams.
                    return getBeamsNode().size() - ImpactCalibrationTools.getNonInterpolatedBeams(BeamBalancingNode.this.getValue()).size();
                }
            };
        }
        return interpolationCountNode;
    }

    public AComputeNode<Integer> getMeasuredCountNode()
    {
        if(measuredCountNode == null)
        {
            measuredCountNode = new AComputeNode<Integer>(Integer.class, getBeamsNode().getSizeNode())
            {
                {
                    getBeamsNode().addListener(new InvalidationListener()
                    {
                        public int size = 0;

                        @Override
                        public void invalidated(Observable observable)
                        {
                            ListPropertyNode listNode = (ListPropertyNode) observable;
                            for (int i = size; i < listNode.size(); i++)
                            {
                                BeamNode beamNode = (BeamNode) listNode.getNodeAt(Beam.class,i);
                                measuredCountNode.addDependency(beamNode.getMeasuredNode());
                                size++;
                            }

                            measuredCountNode.invalidate();
                        }
                    });
                }

                @Override
                public Integer computePropertyValue()
                {
                    if(BeamBalancingNode.this.getValue() == null)
                        return 0;
                    // Counted over the whole value. Unlike the all-measured check, the beams are
                    // not filtered to non-interpolated ones first.
                    return ImpactCalibrationTools.getMeasuredBeams(BeamBalancingNode.this.getValue()).size();
                }
            };
        }
        return measuredCountNode;
    }

}
