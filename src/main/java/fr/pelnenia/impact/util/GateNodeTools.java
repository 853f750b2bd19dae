/*
 * Builds data-flow nodes that keep a gate position within its allowed range and convert it between
 * the stored value and the unit the A-scan is shown in. Each factory wraps its input nodes in
 * compute or switched nodes that register with the given IActivity and recompute when their
 * dependencies change. The switched converter nodes pick one of three converters by the A-scan
 * unit (TOF, SOUNDPATH, TRUEDEPTH). The converters pass the geometry to UVGateAlgo, using the
 * current ray path, and divide or multiply by 25.4 when the distance unit is INCH. Two helpers at
 * the end test a gate list for a synchronised gate and combine visibility flags.
 */
package fr.pelnenia.impact.util;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.DoubleValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.presenter.converter.NoneDoubleConverter;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;

import org.jdesktop.beansbinding.Converter;

/**
 * Holds only static factory and helper methods and no state, so each call builds a fresh,
 * independent chain of nodes.
 */
public class GateNodeTools {

   
    /**
     * Chains three nodes: the raw value is checked against a range node, and the checked value is
     * then passed through a resolution node and a soundpath-to-display converter picked by the
     * A-scan unit. The returned node exposes the gate value in whatever unit aScanUnitNode and
     * distanceUnitNode currently select.
     */
    public static INumberNode<Double> createGateSoundpathNode(
            final PieceParametriqueNode pieceNode, 
            final RafaleNode rafaleNode,
            INumberNode<Double> valueNode,
            IRONode<EnumAscanUnit> aScanUnitNode,
            IRONode<EnumUnit> distanceUnitNode,
            IRONode<RayPath3D> raypathNode,
            IRONode<Integer> inputNode,
            IRONode<Double> minNode, 
            IRONode<Double> maxNode,
            IActivity activity) {
        
        // Update range
        final IActivity activityRef = activity;
        // The range is built from maxNode and minNode, with the factory's shared zero constant
        // node as the third input.
        DoubleValidatorNode rangeNode = new DoubleValidatorNode(maxNode, minNode, 
                NodeFactory.getInstance().getZeroConstNode(), activity) {
            {
                // Registering and then updating inside the initializer gives the node a computed
                // value as soon as it is constructed, so the nodes built after it read a valid
                // range rather than an empty one.
                activityRef.addActivityUpdate(this);
                this.update(activityRef);
            }
        };
        // Built after rangeNode has already updated, so its first update validates against a
        // computed range. It is a raw NumberValidatedNode, which is why the later converted node
        // receives it without generic checks.
        NumberValidatedNode validatedValueNode = new NumberValidatedNode<Double>(valueNode, rangeNode, activity) {
            {
                activity.addActivityUpdate(this);
                this.update(activity);
            }
        };
        
        // The converter and resolution nodes are independent of each other; both read the same
        // aScanUnitNode and distanceUnitNode, so switching units refreshes both.
        IRONode depthConverterNode = createSoundpathToDepthConverterNode(pieceNode, rafaleNode, aScanUnitNode, distanceUnitNode, raypathNode,inputNode, activity);
        IRONode resolutionNode = createGateResolutionNode(aScanUnitNode, distanceUnitNode, activity);
        // Combines the validated value, the resolution for the current unit and the current
        // converter; its constructor update runs last, after all three inputs exist and hold
        // values.
        return new ConvertedDoubleNode(validatedValueNode, resolutionNode, depthConverterNode, activity) {
            {
                activity.addActivityUpdate(this);
                this.update(activity);
            }
        };
    }

    /**
     * Mirror of createGateSoundpathNode for a value held as a depth: the value is validated
     * against the same kind of range and then converted through the depth-to-display converter. No
     * resolution node is involved here.
     */
    public static INumberNode<Double> createGateDepthNode(
            INumberNode<Double> valueNode,
            IRONode<EnumAscanUnit> aScanUnitNode,
            IRONode<EnumUnit> distanceUnitNode,
            IRONode<RayPath3D> raypathNode,
            IRONode<Integer> inputNode,
            IRONode<Double> minNode, 
            IRONode<Double> maxNode,
            IActivity activity) {

        // Update range
        final IActivity activityRef = activity;
        DoubleValidatorNode rangeNode = new DoubleValidatorNode(maxNode, minNode,
                NodeFactory.getInstance().getZeroConstNode(), activity) {
            {
                activityRef.addActivityUpdate(this);
                this.update(activityRef);
            }
        };
        // Unlike the soundpath variant, this validated node is not registered with the activity
        // and not updated in an initializer of its own.
        NumberValidatedNode validatedValueNode = new NumberValidatedNode<>(valueNode, rangeNode, activity);
        
        IRONode depthToSoundpathNode = createDepthToSoundpathConverter(aScanUnitNode, distanceUnitNode, raypathNode, inputNode, activity);

        // ConvertedNumberNode is given Double.class explicitly as the value type, and it is
        // registered and updated at construction like the other returned nodes.
        return new ConvertedNumberNode<Double, Double>(Double.class, validatedValueNode, depthToSoundpathNode, activity) {
            {
                activity.addActivityUpdate(this);
                this.update(activity);
            }
        };
    }


    // Converters
    public static IRONode<Converter<Double, Double>> createSoundpathToDepthConverterNode(
            final PieceParametriqueNode pieceNode,
            final RafaleNode rafaleNode,
            IRONode<EnumAscanUnit> aScanUnitNode,
            IRONode<EnumUnit> distanceUnitNode,
            IRONode<RayPath3D> raypathNode,
            IRONode<Integer> inputNode,
            IActivity activity) {
        
        // Starts with a null value and follows aScanUnitNode. TOF maps to the constant
        // NoneDoubleConverter node, while the other two units get converter nodes created here on
        // each call. The activity registration and update come after all three addRefNode calls,
        // so the first update can resolve any of the units.
        return new SwitchedRONode<EnumAscanUnit, Converter<Double, Double>>(null, aScanUnitNode, activity) {
            {
                addRefNode(EnumAscanUnit.TOF, NodeFactory.getInstance().createExternalNode(NoneDoubleConverter.get()));
                addRefNode(EnumAscanUnit.SOUNDPATH, createSounpathToSoundpathDepthConverterNode(distanceUnitNode, raypathNode, inputNode, activity));
                addRefNode(EnumAscanUnit.TRUEDEPTH, createSoundpathToCartesianDepthConverterNode(pieceNode, rafaleNode, distanceUnitNode, raypathNode, activity));
                activity.addActivityUpdate(this);
                this.update(activity);
            }
        };
    }
    
    /**
     * Recomputes a new Converter whenever the distance unit, ray path or input index changes. The
     * returned converter captures those three values at compute time, so it converts with the
     * state of its last update.
     */
    public static IRONode<Converter<Double, Double>> createSounpathToSoundpathDepthConverterNode(
            IRONode<EnumUnit> distanceUnitNode, 
            IRONode<RayPath3D> raypathNode,
            IRONode<Integer> inputNode, 
            IActivity activity) {
        return new AComputeNode<Converter<Double, Double>>(null, activity) {
            {
                addDependency(distanceUnitNode);
                addDependency(raypathNode);
                addDependency(inputNode);
                activity.addActivityUpdate(this);
                this.update(activity);
            }

            @Override
            public Converter<Double, Double> computePropertyValue() {
                final EnumUnit distanceUnit = distanceUnitNode.getValue();
                // a ray path without any segment (none computed) counts as none
                final RayPath3D raypath = raypathNode.getValue() != null && raypathNode.getValue().getNbSegments() > 0 ? raypathNode.getValue() : null;
                // Unboxed to int, so inputNode must hold a non-null value whenever this node
                // recomputes, or a NullPointerException is thrown.
                final int input = inputNode.getValue();
              
                return new Converter<Double, Double>() {
                    
                    @Override
                    public Double convertForward(Double value) {
                        
                        // A null value, or a ray path that is missing or has no segments, yields
                        // POSITIVE_INFINITY instead of an exception, so callers get a sentinel
                        // value.
                        if (value == null || raypath == null) {
                            return Double.POSITIVE_INFINITY;
                        }
                        // From mm to the result unit
                        if (distanceUnit == EnumUnit.INCH) {
                            // computeSoundpathDepth returns millimetres; for example a result of
                            // 50.8 mm divided by 25.4 gives 2.0 inches.
                            return UVGateAlgo.computeSoundpathDepth(raypath, input, value) / 25.4;
                        }
                        return UVGateAlgo.computeSoundpathDepth(raypath, input, value); 
                    }

                    @Override
                    public Double convertReverse(Double value) {
                     
                        if (value == null || raypath == null) {
                            return Double.POSITIVE_INFINITY;
                        }
                        // From the unit to mm
                        if (distanceUnit == EnumUnit.INCH) {
                            // The inch input is turned back into millimetres before the time is
                            // computed; for example 2.0 in becomes 50.8 mm.
                            return UVGateAlgo.computeSoundpathTime(raypath, input, value * 25.4);                            
                        }
                       
                        return UVGateAlgo.computeSoundpathTime(raypath, input, value);  
                    }
                };
              }
            };
   }

     
    /**
     * Converts between gate time and true depth. It recomputes when the distance unit, ray path,
     * part or emitting transducer changes, and it chooses a cylindrical or a cartesian formula
     * from the part geometry.
     */
    public static IRONode<Converter<Double, Double>> createSoundpathToCartesianDepthConverterNode(
            final PieceParametriqueNode pieceNode,
            final RafaleNode rafaleNode,
            IRONode<EnumUnit> distanceUnitNode, 
            IRONode<RayPath3D> raypathNode,
            IActivity activity) {
        
        return new AComputeNode<Converter<Double, Double>>(null, activity) {
            {
                addDependency(distanceUnitNode);
                addDependency(raypathNode);
                addDependency(pieceNode);
                addDependency(rafaleNode.getTransducerEmissionNode());
                activity.addActivityUpdate(this);
                this.update(activity);
            }

            @Override
            public Converter<Double, Double> computePropertyValue() {
                 final EnumUnit distanceUnit = distanceUnitNode.getValue();
                 // a ray path without any segment (none computed) counts as none
                 final RayPath3D raypath = raypathNode.getValue() != null && raypathNode.getValue().getNbSegments() > 0 ? raypathNode.getValue() : null;
                 final CylindreExterne cylinder = pieceNode.getGeometrieNode().getCylindreExterneNode().getValue();               
                 final Transducer transducer = rafaleNode.getTransducerEmissionNode().getValue();
                 // True when either ImpactTools.isBalayageFTP or ImpactTools.isBalayageATFM holds
                 // for the current Rafale; the value is read once per recompute.
                 final boolean isTfm = ImpactTools.isBalayageFTP((Rafale) rafaleNode.getValue()) || ImpactTools.isBalayageATFM((Rafale) rafaleNode.getValue());
                 return new Converter<Double, Double>() {
                    
                     @Override
                     public Double convertForward(Double value) {
                           
                           if (value == null || raypath == null) {
                               return Double.POSITIVE_INFINITY;
                           }
                            double depth;
                           // The cylindrical formula is used only when all of these hold: the
                           // transducer is not ImpactTools.isMonoPE, the scan is not TFM, an outer
                           // cylinder exists, and it is oriented ALONG. Every other case falls
                           // back to the cartesian depth.
                           if (ImpactTools.isMonoPE(transducer) || isTfm || cylinder == null || cylinder.getOrientation() != EnumOrientation.ALONG) {
                               depth = UVGateAlgo.computeCartesianDepth(raypath, value);
                           } else {
                               // The cylinder's outer radius, from getRayonExterne, is the radius
                               // given to the cylindrical depth formula.
                               depth = UVGateAlgo.computeCylindricalDepth(raypath, value, cylinder.getRayonExterne());
                           }
                           // From mm to the result unit
                            if (distanceUnit == EnumUnit.INCH) {
                                // Depth is in millimetres at this point, so dividing by 25.4 gives
                                // inches; for example 12.7 mm becomes 0.5 in.
                                return depth / 25.4;
                                
                            }
                            return depth;
                        }

                     @Override
                     public Double convertReverse(Double value) {
                        if (value == null || raypath == null) {
                            return Double.POSITIVE_INFINITY;
                         }
                         double time;
                         // From the unit to mm
                         if (distanceUnit == EnumUnit.INCH) {
                             // The input is changed to millimetres first, because both time
                             // formulas below take millimetres; the returned time gets no unit
                             // conversion.
                             value = value * 25.4;
                         }
                         
                         // This condition repeats the forward branch test, which keeps
                         // convertReverse the inverse of convertForward; any change to one must be
                         // made to the other.
                         if (ImpactTools.isMonoPE(transducer) || isTfm || cylinder == null || cylinder.getOrientation() != EnumOrientation.ALONG) {
                             time = UVGateAlgo.computeCartesianTimeFromDepth(raypath, value);
                         } else {
                             time = UVGateAlgo.computeCylindricalTime(raypath, value, cylinder.getRayonExterne());
                         }       
                         return time;
                     }
                 };
               }
            };    
     }

    /**
     * Builds all three converters up front. Like the other switched node, this one registers an
     * activity update and updates at construction.
     */
    public static IRONode<Converter<Double, Double>> createDepthToSoundpathConverter(
            IRONode<EnumAscanUnit> aScanUnitNode,
            IRONode<EnumUnit> distanceUnitNode, 
            IRONode<RayPath3D> raypathNode,
            IRONode<Integer> inputNode,
            IActivity activity) {
        
        // Each of the three converter nodes registers with the activity and updates in its own
        // initializer, so all three stay current whichever unit is selected.
        IRONode depthToTimeConverterNode = createDepthToTimeConverterNode(raypathNode, activity);
        IRONode depthToSoundpathDepthConverterNode = createDepthToSoundpathDepthConverterNode(distanceUnitNode, raypathNode, inputNode, activity);
        IRONode depthToCartesianDepthConverterNode = createDepthToCartesianDepth(distanceUnitNode, activity);
        
        return new SwitchedRONode<EnumAscanUnit, Converter<Double, Double>>(null, aScanUnitNode, activity) {
            {
                addRefNode(EnumAscanUnit.TOF, depthToTimeConverterNode);
                addRefNode(EnumAscanUnit.SOUNDPATH, depthToSoundpathDepthConverterNode);
                addRefNode(EnumAscanUnit.TRUEDEPTH, depthToCartesianDepthConverterNode);
                activity.addActivityUpdate(this);
                this.update(activity);
            }
        };
    }
 
    /**
     * Forward turns a depth into a time with computeCartesianTimeFromDepth, and reverse turns a
     * time into a cartesian depth. Unlike the other converters it applies no null check, no
     * segment-count check on the ray path and no unit conversion.
     */
    public static IRONode<Converter<Double, Double>> createDepthToTimeConverterNode(IRONode<RayPath3D> raypathNode, IActivity activity) {
        return new AComputeNode<Converter<Double, Double>>(null, activity) {
            {
                addDependency(raypathNode);
                activity.addActivityUpdate(this);
                this.update(activity);
            }

            @Override
            public Converter<Double, Double> computePropertyValue() {
                final RayPath3D raypath = raypathNode.getValue();
               
                return new Converter<Double, Double>() {
                    
                    @Override
                    public Double convertForward(Double value) {
                        return UVGateAlgo.computeCartesianTimeFromDepth(raypath, value);
                    }

                    @Override
                    public Double convertReverse(Double value) {
                        return UVGateAlgo.computeCartesianDepth(raypath, value);
                    }
                };
              }

            };
    }
    
    /**
     * Forward goes from a cartesian depth in millimetres to a time and then to a soundpath depth
     * in the display unit. Reverse goes from the display unit to millimetres, then to a soundpath
     * time, then to a cartesian depth. Recomputes when the unit, ray path or input index changes.
     */
    public static IRONode<Converter<Double, Double>> createDepthToSoundpathDepthConverterNode(
            IRONode<EnumUnit> distanceUnitNode, 
            IRONode<RayPath3D> raypathNode, 
            IRONode<Integer> inputNode, 
            IActivity activity) {
        
        return new AComputeNode<Converter<Double, Double>>(null, activity) {
            {
                addDependency(distanceUnitNode);
                addDependency(raypathNode);
                addDependency(inputNode);
                activity.addActivityUpdate(this);
                this.update(activity);
            }

            @Override
            public Converter<Double, Double> computePropertyValue() {
                final EnumUnit distanceUnit = distanceUnitNode.getValue();
                final RayPath3D raypath = raypathNode.getValue();
                // Unboxed to int like the other input reads, so a null input value throws during
                // recompute.
                final int input = inputNode.getValue();
               
                return new Converter<Double, Double>() {
                    
                    @Override
                    public Double convertForward(Double value) {
                        // From mm to the result unit
                        double time = UVGateAlgo.computeCartesianTimeFromDepth(raypath, value);
                        if (distanceUnit == EnumUnit.INCH) {
                            // Only the output is scaled: the incoming depth is taken as
                            // millimetres, and for example a 25.4 mm soundpath depth is returned
                            // as 1.0 in.
                            return UVGateAlgo.computeSoundpathDepth(raypath, input, time) / 25.4;
                        }
                        return UVGateAlgo.computeSoundpathDepth(raypath, input, time);                 
                    }

                    @Override
                    public Double convertReverse(Double value) {
                        // From the unit to mm
                        double time;
                        if (distanceUnit == EnumUnit.INCH) {
                             // For example 1.0 in becomes 25.4 mm before the soundpath time is
                             // computed, and that time is then turned into a cartesian depth.
                             time = UVGateAlgo.computeSoundpathTime(raypath, input, value * 25.4);
                        }
                        else {
                            time = UVGateAlgo.computeSoundpathTime(raypath, input, value);
                        }
                        return UVGateAlgo.computeCartesianDepth(raypath, time);
                    }
                };
              }

            };
   }
  
    /**
     * Pure unit conversion between millimetres and the display distance unit, with no ray path
     * involved.
     */
    public static IRONode<Converter<Double, Double>> createDepthToCartesianDepth(
            IRONode<EnumUnit> distanceUnitNode, 
            IActivity activity) {
        
        return new AComputeNode<Converter<Double, Double>>(null, activity) {
            {
                addDependency(distanceUnitNode);
                activity.addActivityUpdate(this);
                this.update(activity);
            }

            @Override
            public Converter<Double, Double> computePropertyValue() {
                return new Converter<Double, Double>() {
                        
                        @Override
                        public Double convertForward(Double value) {
                            // The unit is read at conversion time rather than captured at compute
                            // time, so this converter always uses the current unit; for example
                            // 25.4 mm gives 1.0 in.
                            if (distanceUnitNode.getValue() == EnumUnit.INCH) {
                                return value / 25.4;
                            }
                            
                            return value;
                        }
    
                        @Override
                        public Double convertReverse(Double value) {
                            if (distanceUnitNode.getValue() == EnumUnit.INCH) {
                                // The reverse scaling; for example 1.0 in gives 25.4 mm.
                                return value * 25.4;
                            }
                            
                            return value;
                       }
                    };
                  }
                };
    }  
  
    /**
     * Dependencies are passed through the constructor instead of addDependency. It is registered
     * with the activity but is not updated in its initializer.
     */
    private static IRONode<Double> createGateResolutionNode(IRONode<EnumAscanUnit> aScanUnitNode, IRONode<EnumUnit> distanceUnitNode, IActivity activity) {
        return new AComputeNode<Double>(Double.class, activity, aScanUnitNode, distanceUnitNode) {
            {
                activity.addActivityUpdate(this);
            }

            @Override
            public Double computePropertyValue() {
                // A null A-scan unit makes this enum switch throw a NullPointerException; an
                // unknown unit throws UnsupportedOperationException.
                switch(aScanUnitNode.getValue()) {
                // TRUEDEPTH falls through to SOUNDPATH, so both distance-based units share the
                // inner switch on the distance unit.
                case TRUEDEPTH : 
                case SOUNDPATH : 
                    switch (distanceUnitNode.getValue()) {
                        // The resolution depends only on the index passed to ResolutionFactory: 2
                        // for MILIMETER, 3 for INCH and 1 for TOF.
                        case MILIMETER : return ResolutionFactory.get().getResolution(2);
                        case INCH : return ResolutionFactory.get().getResolution(3);
                        default : throw new UnsupportedOperationException();
                    }       
                case TOF : return ResolutionFactory.get().getResolution(1);
                default : throw new UnsupportedOperationException();
                }
            }
        };
    }
    
    /**
     * Scans the gate list and returns true as soon as a gate's synchronisation type is
     * SYNCHRONISEE; if no gate matches, or the count yields no index, it returns false.
     */
    public static boolean hasSynchroGate(PortesNode portesNode) {
        boolean result = false;
        
        ListPropertyNode listPorteNode = portesNode.getListPorteNode();
        // The double cast through a raw Iterable is needed to iterate MathUtil.count's result as
        // Integer indices; the list size is read once, before the loop starts.
        for (int i : (Iterable<Integer>) (Iterable) MathUtil.count((Integer) listPorteNode.getSizeNode().getValue()) ) {
            // Each entry is fetched with Porte.class as its type and cast to PorteNode to reach
            // its synchronisation node.
            PorteNode porteNode = (PorteNode) listPorteNode.getNodeAt(Porte.class, i);
            EnumTypeSynchronisation synchroType =  porteNode.getSynchronizationNode().getValue();
            if (synchroType == EnumTypeSynchronisation.SYNCHRONISEE) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Neither takes nor registers an activity; the three inputs are passed to the constructor as
     * dependencies.
     */
    public static IRONode<Boolean> createScanGateVisibleNode(IRONode<Boolean> gateVisibleNode, IRONode<EnumTypeSynchronisation> gateSynchroTypeNode, IRONode<Boolean> linearizeNode)
    {
        return new AComputeNode<Boolean>(Boolean.class, gateVisibleNode,  gateSynchroTypeNode, linearizeNode) {
                        
            @Override
            public Boolean computePropertyValue() {
                // la porte visible est affichée si le balayage n'est pas linéarisé OU si la porte est synchronisée
                return gateVisibleNode.getValue() && (
                        (
                            (linearizeNode.getValue() != null && !linearizeNode.getValue()) || 
                            (gateSynchroTypeNode.getValue() == EnumTypeSynchronisation.SYNCHRONISEE)
                        ) 
                    );
            }
        };
        
    }
}
