/*
 * Models a compound scan with typed access to its aperture, element range, start and end angles,
 * focalisation, wave type and resolution, plus derived and switching nodes built on first use. Two
 * compute nodes derive the shot count and the angle step from the whole scan value through
 * ImpactTools, each registering as dependencies the nodes whose values feed that result. Two
 * further nodes drive the focalisation child: a boolean one says whether a focalisation exists,
 * and a type one switches it between depth, sound-path and distance forms. Both create new objects
 * through ObjectFactoryEx, and clearLastValues clears the type node's remembered values along with
 * the parent's.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.PropertyBooleanNode;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.exceptions.UnknownModeException;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.EnumResolution;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Focalisation;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.FocalisationParcoursUT;
import fr.pelnenia.impact.uimodel.FocalisationProfondeur;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;

public class BalayageCompoundNode extends BalayageNode<BalayageCompound> {


    /**
     * Keys of the focusing type node; getFocusingTypeNode pairs each with one Focalisation
     * subclass.
     */
    public static enum EnumFocusing {
        GROUPKEY_DEPTH,

        GROUPKEY_SOUNDPATH,

        GROUPKEY_DISTANCE;
    }

    /**
     * Each of these four fields stays null until its getter first runs, then holds that same
     * instance.
     */
    private AComputeNode<Integer> nbTirNode;

    private AComputeNode<Double>  angleStepNode;
    private PropertyBooleanNode<Focalisation> hasFocusingNode;
    private PropertyTypeNode<EnumFocusing, Focalisation> typeNode;

    public BalayageCompoundNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<BalayageCompound> valueType) {
        super(parentNode, rootNode, valueType);
    }

    public final IntegerPropertyNode getOuvertureNode() {
        return getIntegerNode("ouverture");
    }

    public final IntegerPropertyNode getPremierElementNode() {
        return getIntegerNode("premierElement");
    }

    public final IntegerPropertyNode getDernierElementNode() {
        return getIntegerNode("dernierElement");
    }

    public final DoublePropertyNode getAngleDebutNode() {
        return getDoubleNode("angleDebut");
    }

    public final DoublePropertyNode getAngleFinNode() {
        return getDoubleNode("angleFin");
    }

    public final FocalisationNode getFocalisationNode() {
        return (FocalisationNode) getChildNode("focalisation", Focalisation.class);
    }

    @Override
    public final EnumTypeOndeNode getTypeOndeNode() {
        return (EnumTypeOndeNode) getChildNode("typeOnde", EnumTypeOnde.class);
    }

    public final EnumResolutionNode getResolutionNode() {
        return (EnumResolutionNode) getChildNode("resolution", EnumResolution.class);
    }

    /**
     * The value is computed from the full scan value, not from individual fields. The registered
     * dependencies are the scan node itself plus aperture, first element, last element and
     * resolution, so the start and end angles are not among them for the shot count.
     */
    public final IRONode<Integer> getNbTirNode() {
        if (this.nbTirNode == null) {
            this.nbTirNode = new AComputeNode<Integer>(Integer.class) {

                @Override
                public Integer computePropertyValue() {
                    // getBalayageCompoundNode() is inherited; its current value is passed whole to
                    // ImpactTools.computeNbTirs.
                    return ImpactTools.computeNbTirs(BalayageCompoundNode.this.getBalayageCompoundNode().getValue());
                }
            };
            this.nbTirNode.addDependency(BalayageCompoundNode.this.getBalayageCompoundNode());
            this.nbTirNode.addDependency(BalayageCompoundNode.this.getBalayageCompoundNode().getOuvertureNode());
            this.nbTirNode.addDependency(BalayageCompoundNode.this.getBalayageCompoundNode().getPremierElementNode());
            this.nbTirNode.addDependency(BalayageCompoundNode.this.getBalayageCompoundNode().getDernierElementNode());
            this.nbTirNode.addDependency(BalayageCompoundNode.this.getBalayageCompoundNode().getResolutionNode());
        }
        return this.nbTirNode;
    }


    /**
     * Same pattern as the shot count, with the start and end angle nodes added to the dependency
     * list; unlike that getter, this one is not final.
     */
    public IRONode<Double> getAngleStepNode() {
        if (this.angleStepNode == null) {
            this.angleStepNode = new AComputeNode<Double>(Double.class) {

                @Override
                public Double computePropertyValue() {
                    return ImpactTools.computeAngleStep(BalayageCompoundNode.this.getBalayageCompoundNode().getValue());
                }
            };
            this.angleStepNode.addDependency(BalayageCompoundNode.this.getBalayageCompoundNode());
            this.angleStepNode.addDependency(BalayageCompoundNode.this.getBalayageCompoundNode().getOuvertureNode());
            this.angleStepNode.addDependency(BalayageCompoundNode.this.getBalayageCompoundNode().getPremierElementNode());
            this.angleStepNode.addDependency(BalayageCompoundNode.this.getBalayageCompoundNode().getDernierElementNode());
            this.angleStepNode.addDependency(BalayageCompoundNode.this.getBalayageCompoundNode().getResolutionNode());
            this.angleStepNode.addDependency(BalayageCompoundNode.this.getBalayageCompoundNode().getAngleDebutNode());
            this.angleStepNode.addDependency(BalayageCompoundNode.this.getBalayageCompoundNode().getAngleFinNode());
        }
        return this.angleStepNode;
    }

    /**
     * True maps to having a Focalisation child and false to the null class, meaning no
     * focalisation. The factory ignores both the requested class and the old value, so any object
     * it supplies is a FocalisationProfondeur whatever subclass was asked for.
     */
    public PropertyBooleanNode<Focalisation> getHasFocusingNode() {
        if (this.hasFocusingNode == null) {
            this.hasFocusingNode = new PropertyBooleanNode<>(getFocalisationNode(),
                    new PropertyBooleanNode.IBooleanObjectFactory<Focalisation>() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public <T extends Focalisation> T createObject(Class<T> valueType, Focalisation oldValue) {
                            return (T) ObjectFactoryEx.createFocalisationProfondeur();
                        }

                    });
            this.hasFocusingNode.addType(Boolean.TRUE, Focalisation.class);
            this.hasFocusingNode.addType(Boolean.FALSE, null);
        }
        return this.hasFocusingNode;
    }

    /**
     * The factory picks its creator by isAssignableFrom in the order distance, depth, sound path.
     * For example, FocalisationParcoursUT.class reaches the third branch provided it is not a
     * subtype of the first two, and a class outside the three families throws
     * UnknownModeException. The old value is never read, so nothing carries over when the mode
     * changes.
     */
    public PropertyTypeNode<EnumFocusing, Focalisation> getFocusingTypeNode() {
        if (this.typeNode == null) {
            this.typeNode = new PropertyTypeNode<>(EnumFocusing.class,
                    getFocalisationNode(),
                    new PropertyTypeNode.IPropertyTypeObjectFactory<Focalisation>() {

                        @Override
                        public <T extends Focalisation> T createObject(Class<T> valueType, Focalisation oldValue) {
                            T result;
                            if (FocalisationDistance.class.isAssignableFrom(valueType)) {
                                result = (T) ObjectFactoryEx.createFocalisationDistance();
                            } else if (FocalisationProfondeur.class.isAssignableFrom(valueType)) {
                                result = (T) ObjectFactoryEx.createFocalisationProfondeur();
                            } else if (FocalisationParcoursUT.class.isAssignableFrom(valueType)) {
                                result = (T) ObjectFactoryEx.createFocalisationParcoursUT();
                            } else {
                                throw new UnknownModeException();
                            }
                            return result;
                        }

                    });
            // Each key is paired with one of the three classes the factory above can build.
            this.typeNode.addType(EnumFocusing.GROUPKEY_DEPTH, FocalisationProfondeur.class);
            this.typeNode.addType(EnumFocusing.GROUPKEY_DISTANCE, FocalisationDistance.class);
            this.typeNode.addType(EnumFocusing.GROUPKEY_SOUNDPATH, FocalisationParcoursUT.class);
        }
        return this.typeNode;
    }


    /**
     * Only the focusing type node is cleared, and only when it already exists, so this call never
     * builds it; the boolean focusing node is left as is.
     */
    @Override
    public void clearLastValues() {
        super.clearLastValues();
        if (this.typeNode != null) {
            this.typeNode.clearLastValues();
        }
    }

}
