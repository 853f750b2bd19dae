/*
 * Scale that delegates its painting to an inner scale, rebuilt on every setScale(): a logarithmic
 * one for axes 12 and 13, otherwise a linear, TOFD or depth one chosen from the unit node and its
 * value. fillGraphic2D forwards to the current inner scale, and releaseResources() detaches both
 * this object and that inner scale.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.us.ibst.util.units.ISectionsUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.ATofdDepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.depth.DepthImpactScaleGrObj;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.linear.LinearImpactScaleGrObj;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.log.LogImpactScaleGrObj;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.tofd.TofdImpactScaleGrObj;

import java.awt.Graphics2D;

/**
 * Scale delegating its drawing to a log, linear, depth or TOFD scale
 * chosen from the axis and the unit.
 */
public class ImpactScaleGrObj extends AImpactScaleGrObj{
    private AImpactScaleGrObj grObj;

    public ImpactScaleGrObj(String label, int axisQte, IUnitNode unitNode, boolean bottom) {
        super(label, axisQte, unitNode, bottom);
    }

    /**
     * Rebuild the delegate scale.
     */
    @Override
    public void setScale() {
        // The old delegate is an AImpactScaleGrObj with its own listeners on the same nodes;
        // releasing it stops them from resetting a discarded object.
        if (grObj != null) {
            grObj.releaseResources();
        }

        switch (this.getAxisQte()) {
            case 12:
            case 13:
                // The delegate receives getLabel() as it is at this moment, unit name included
                // when visible; later label changes only reach it on the next setScale().
                grObj = new LogImpactScaleGrObj(getLabel(), getAxisQte(), unitNode, isBottom());
                break;
            default:
            	// On a TOFD depth node, a value identical to the instance returned by
            	// MicrosecondUnit.get() gets a linear scale, and any other unit gets the TOFD
            	// scale.
            	if(unitNode instanceof ATofdDepthImpactUnitNode) {
                	if(((ATofdDepthImpactUnitNode)unitNode).getValue() == MicrosecondUnit.get()) {
                		grObj = LinearImpactScaleGrObj.build(getLabel(), getAxisQte(), unitNode, isBottom());
                	} else {
	                    grObj = TofdImpactScaleGrObj.build(getLabel(), getAxisQte(), (ATofdDepthImpactUnitNode) unitNode, isBottom());
                	}
                } else {
                	// Other nodes holding a section unit get a depth scale; everything else gets a
                	// linear one.
                	if (unitNode.getValue() instanceof ISectionsUnit) {
                		grObj = DepthImpactScaleGrObj.build(getLabel(), getAxisQte(), unitNode, isBottom());
                	}else {
	                    grObj = LinearImpactScaleGrObj.build(getLabel(), getAxisQte(), unitNode, isBottom());
                	}
                }
                break;
        }
        grObj.setScale();
    }

    @Override
    public void fillGraphic2D(Graphics2D graphics, CoordContext drawCtx) {
        // grObj stays null until setScale() has run, and this call dereferences it.
        grObj.fillGraphic2D(graphics, drawCtx);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        if (grObj != null) {
            grObj.releaseResources();
        }
    }
}
