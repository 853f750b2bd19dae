/*
 * Exposes a sector-scan model object as a tree of child property nodes, each looked up by property
 * name, and adds four derived nodes that are built on the first call to their getter and then
 * cached in fields. The shot-count node recomputes from the whole scan value whenever the start
 * angle, end angle, angular step or desorientation nodes change. Two boolean nodes add or remove
 * the focusing and desorientation sub-objects. A type node switches the focusing sub-object
 * between three concrete kinds. clearLastValues passes down to whichever of the boolean and type
 * nodes have been created.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.PropertyBooleanNode;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.exceptions.UnknownModeException;
import fr.pelnenia.impact.uimodel.Aperture;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Focalisation;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.FocalisationParcoursUT;
import fr.pelnenia.impact.uimodel.FocalisationProfondeur;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;

public class BalayageSectorielNode extends BalayageNode<BalayageSectoriel>
{
    /**
     * Stays null until getNbTirNode runs, and after that the same computed node is always
     * returned.
     */
    private IRONode<Integer> nbTirNode;
    private PropertyBooleanNode<Focalisation> hasFocusingNode;
    private PropertyTypeNode<BalayageCompoundNode.EnumFocusing, Focalisation> focusingTypeNode;
    private PropertyBooleanNode<Desorientation> hasDesorientationNode;

    public BalayageSectorielNode(IRONode<?> parent, IRONode<?> root, Class<BalayageSectoriel> klass)
    {
        super(parent,root, klass);
    }

    public final ApertureNode getApertureNode() { return getChildNode("aperture", Aperture.class); }
    public final IRONode<Integer> getNbTirNode()
    {
        // Building the node only once means its dependencies are registered once, not on every
        // call.
        if (nbTirNode == null)
        {
            nbTirNode = new AComputeNode<Integer>(Integer.class)
            {
                {
                    // These nodes only tell the computed node when to recompute. A change to any
                    // scan angle or step invalidates the shot count.
                    addDependency(BalayageSectorielNode.this.getAngleDebutNode());
                    addDependency(BalayageSectorielNode.this.getAngleFinNode());
                    addDependency(BalayageSectorielNode.this.getPasAngulaireNode());

                    // The desorientation node and its three angle fields are all registered.
                    // Replacing the desorientation object and editing one of its fields both
                    // trigger a recompute.
                    addDependency(BalayageSectorielNode.this.getDesorientationNode());
                    addDependency(BalayageSectorielNode.this.getDesorientationNode().getAngleDebutNode());
                    addDependency(BalayageSectorielNode.this.getDesorientationNode().getAngleFinNode());
                    addDependency(BalayageSectorielNode.this.getDesorientationNode().getPasAngulaireNode());
                }

                @Override
                public Integer computePropertyValue()
                {
                    // The count comes from the full BalayageSectoriel value passed to ImpactTools,
                    // not from the dependency nodes' own values.
                    return ImpactTools.computeNbTirs(BalayageSectorielNode.this.getValue());
                }
            };
        }
        return nbTirNode;
    }

    public final DoublePropertyNode getPasAngulaireNode() { return getDoubleNode("pasAngulaire"); }
    public final DoublePropertyNode getAngleDebutNode() { return getDoubleNode("angleDebut"); }
    public final DoublePropertyNode getAngleFinNode() { return getDoubleNode("angleFin"); }
    public final FocalisationNode getFocalisationNode() { return getChildNode("focalisation", Focalisation.class); }
    @Override public final EnumTypeOndeNode getTypeOndeNode() { return getChildNode("typeOnde", EnumTypeOnde.class); }
    public final DesorientationNode getDesorientationNode() { return getChildNode("desorientation", Desorientation.class); }

    public PropertyBooleanNode<Focalisation> getHasFocusingNode()
    {
        if (hasFocusingNode == null)
        {
            // Wraps the focalisation child. When this node creates a focusing object, the factory
            // ignores the requested class and always builds a depth-based FocalisationProfondeur.
            hasFocusingNode = new PropertyBooleanNode<Focalisation>(getFocalisationNode(), new PropertyBooleanNode.IBooleanObjectFactory<Focalisation>()
            {
                @Override
                public <T extends Focalisation> T createObject(Class<T> klass, Focalisation parent)
                {
                    return (T) ObjectFactoryEx.createFocalisationProfondeur();
                }
            });
            // true maps to a Focalisation being present. false maps to null, meaning no focusing
            // object.
            hasFocusingNode.addType(true, Focalisation.class);
            hasFocusingNode.addType(false, null);
        }
        return hasFocusingNode;
    }

    public PropertyTypeNode<BalayageCompoundNode.EnumFocusing, Focalisation> getFocusingTypeNode()
    {
        if (focusingTypeNode == null)
        {
            focusingTypeNode = new PropertyTypeNode<BalayageCompoundNode.EnumFocusing, Focalisation>(BalayageCompoundNode.EnumFocusing.class, getFocalisationNode(), new PropertyTypeNode.IPropertyTypeObjectFactory<Focalisation>()
            {
                @Override
                public <T extends Focalisation> T createObject(Class<T> klass, Focalisation parent)
                {
                    // Picks the factory by assignability to the three focusing classes. Any class
                    // that fits none of them throws UnknownModeException.
                    if (FocalisationDistance.class.isAssignableFrom(klass))
                        return (T) ObjectFactoryEx.createFocalisationDistance();
                    else if (FocalisationProfondeur.class.isAssignableFrom(klass))
                        return (T) ObjectFactoryEx.createFocalisationProfondeur();
                    else if (FocalisationParcoursUT.class.isAssignableFrom(klass))
                        return (T) ObjectFactoryEx.createFocalisationParcoursUT();
                    else
                        throw new UnknownModeException();
                }
            });
            // Each enum key maps to exactly one focusing class. The factory above must handle
            // every class registered here, or switching to it throws.
            focusingTypeNode.addType(BalayageCompoundNode.EnumFocusing.GROUPKEY_DEPTH, FocalisationProfondeur.class);
            focusingTypeNode.addType(BalayageCompoundNode.EnumFocusing.GROUPKEY_DISTANCE, FocalisationDistance.class);
            focusingTypeNode.addType(BalayageCompoundNode.EnumFocusing.GROUPKEY_SOUNDPATH, FocalisationParcoursUT.class);
        }
        return focusingTypeNode;
    }

    public PropertyBooleanNode<Desorientation> getHasDesorientationNode()
    {
        if (hasDesorientationNode == null)
        {
            // Enabling desorientation always builds a new Desorientation through ObjectFactoryEx,
            // whatever class is requested.
            hasDesorientationNode = new PropertyBooleanNode<Desorientation>(getDesorientationNode(), new PropertyBooleanNode.IBooleanObjectFactory<Desorientation>()
            {
                @Override
                public <T extends Desorientation> T createObject(Class<T> klass, Desorientation parent)
                {
                    return (T) ObjectFactoryEx.createDesorientation();
                }
            });
            hasDesorientationNode.addType(true, Desorientation.class);
            hasDesorientationNode.addType(false, null);
        }
        return hasDesorientationNode;
    }

    @Override
    public void clearLastValues()
    {
        // Each lazily built node is checked for null first, because it exists only once its getter
        // has run.
        super.clearLastValues();
        if (hasFocusingNode != null)
            hasFocusingNode.clearLastValues();
        if (focusingTypeNode != null)
            focusingTypeNode.clearLastValues();
        if (hasDesorientationNode != null)
            hasDesorientationNode.clearLastValues();
    }
}
