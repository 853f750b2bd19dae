/*
 * Models an electronic scan: aperture, first and last element, step, angle, wave type and an
 * optional depth child, with two nodes built on first use. The shot count is computed from this
 * node's own value through ImpactTools.computeNbTirs and lists the aperture, element and step
 * nodes as its dependencies. A boolean node sets whether the ProfondeurBE child exists, creating a
 * fresh one through ObjectFactoryEx. clearLastValues clears that node's remembered values after
 * the parent's.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.PropertyBooleanNode;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.ProfondeurBE;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;

public class BalayageElectroniqueNode extends BalayageNode<BalayageElectronique> {

    /**
     * Both stay null until their getters first run, then hold the same instance.
     */
    private IRONode<Integer>  nbTirNode;
    private PropertyBooleanNode<ProfondeurBE> focusingTypeNode;

    public BalayageElectroniqueNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<BalayageElectronique> valueType) {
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

    public final DoublePropertyNode getPasNode() {
        return getDoubleNode("pas");
    }


    public final IRONode<Integer> getNbTirNode() {
        if (this.nbTirNode == null) {
            // Dependencies are added in an instance initializer of the anonymous class, so they
            // are in place as soon as the node is constructed, before it is stored in the field.
            // The step "pas" is listed where compound scans list resolution, and the scan node
            // itself is not a dependency.
            this.nbTirNode = new AComputeNode<Integer>(Integer.class) {

                {
                    addDependency(BalayageElectroniqueNode.this.getOuvertureNode());
                    addDependency(BalayageElectroniqueNode.this.getPremierElementNode());
                    addDependency(BalayageElectroniqueNode.this.getDernierElementNode());
                    addDependency(BalayageElectroniqueNode.this.getPasNode());
                }

                @Override
                public Integer computePropertyValue() {
                    // Reads this node's value directly rather than going through
                    // getBalayageCompoundNode, passing the whole electronic scan to computeNbTirs.
                    return ImpactTools.computeNbTirs(BalayageElectroniqueNode.this.getValue());
                }
            };
        }
        return this.nbTirNode;
    }

    public final DoublePropertyNode getAngleNode() {
        return getDoubleNode("angle");
    }

    public final ProfondeurBENode getProfondeurBENode() {
        return (ProfondeurBENode) getChildNode("profondeurBE", ProfondeurBE.class);
    }

    @Override
    public final EnumTypeOndeNode getTypeOndeNode() {
        return (EnumTypeOndeNode) getChildNode("typeOnde", EnumTypeOnde.class);
    }

    /**
     * @return the focusingTypeNode
     */
    public PropertyBooleanNode<ProfondeurBE> getFocusingTypeNode() {
        // True maps to having a ProfondeurBE child and false to the null class. The factory
        // ignores the requested class and the old value and returns a new object from
        // ObjectFactoryEx.createProfondeurBE.
        if (this.focusingTypeNode == null) {
            this.focusingTypeNode = new PropertyBooleanNode<>(getProfondeurBENode(),
                    new PropertyBooleanNode.IBooleanObjectFactory<ProfondeurBE>() {

                        @Override
                        @SuppressWarnings("unchecked")
                        public <T extends ProfondeurBE> T createObject(Class<T> valueType, ProfondeurBE oldValue) {
                            return (T) ObjectFactoryEx.createProfondeurBE();
                        }

                    });
            this.focusingTypeNode.addType(Boolean.TRUE, ProfondeurBE.class);
            this.focusingTypeNode.addType(Boolean.FALSE, null);
        }
        return this.focusingTypeNode;
    }


    /**
     * Tests the field directly, so clearing never builds the boolean node just to empty it.
     */
    @Override
    public void clearLastValues() {
        super.clearLastValues();
        if (this.focusingTypeNode != null) {
            this.focusingTypeNode.clearLastValues();
        }
    }
}
