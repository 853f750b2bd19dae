/*
 * Base presenter for the nozzle-weld profile forms, working on the WeldContext shared with the
 * modify-weld popup. Its install sets the visibility of the K-chamfer, V-chamfer and
 * variable-angle widgets from their model nodes. It also binds a shared decimal format to the
 * length fields and the distance unit to their unit labels, and colours the heel field from a heel
 * validator. Subclasses call super.install and then bind their own value fields. The accessors
 * reach the nodes through the context's weld node, then its nozzle weld node, then its K or V
 * sub-node.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.nozzle.weld;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ChamferKNode;
import fr.pelnenia.impact.core.node.model.ChamferYNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldKNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldSetOnVNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldVNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.prepverif.piece.nozzle.weld.UiNozzleWeldProfile;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.NozzleWeldK;
import fr.pelnenia.impact.uimodel.NozzleWeldV;
import fr.pelnenia.impact.uimodel.Weld;

import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public abstract class UiNozzleWeldProfilePr<T extends UiNozzleWeldProfile> extends AContextPresenter<T, WeldContext> {

    public UiNozzleWeldProfilePr(final T component) {
        super(component);
    }

    @Override
    public void install() {
        super.install();
        
        final UiNozzleWeldProfile component = getComponent();
        
        // Set visual on UiChamfer when modifying NozzleWeldKNode
        final ChamferKNode chamferKNode = getNozzleWeldKNode().getChamferNode();

        // The visibility of the K-chamfer angle and height widgets follows the K chamfer node,
        // converted through ObjectExistenceConverter.
        JComponent[] comps = new JComponent[]{
                component.getLblAngle1(), component.getFtfAngle1(), component.getLblUnitAngle1(),
                component.getLblAngle2(), component.getFtfAngle2(), component.getLblUnitAngle2(),
                component.getLblHeight(), component.getFtfHeight(), component.getLblUnitHeight()
        };

        for(JComponent comp : Arrays.asList(comps)) {
            addSynchro(chamferKNode.createUniSynchro(comp,"visible",new ObjectExistenceConverter()));
        }
        
        // Set visual on UiChamfer when modifying NozzleWeldVNode
        final ChamferYNode chamferYNode = getNozzleWeldVNode().getChamferNode();

        // comps is reused for the V-chamfer penetration and angle widgets, which follow the V
        // chamfer node instead.
        comps = new JComponent[]{
        		component.getLblPenetration(), component.getFtfPenetration(), component.getLblUnitPenetration(),
        		component.getLblAngle(), component.getFtfAngle(), component.getLblUnitAngle()
        };

        for(JComponent comp : Arrays.asList(comps)) {
            addSynchro(chamferYNode.createUniSynchro(comp,"visible",new ObjectExistenceConverter()));
        }

        // Set visual on Checkbox when modifying NozzleWeldVNode
        final NozzleWeldSetOnVNode setOnVNode = getNozzleWeldVNode().getNozzleWeldSetOnVNode();
        // A JCheckBox array is accepted as JComponent[] through array covariance; only the
        // variable-angle checkbox follows the set-on V node.
        comps = new JCheckBox[]{
				component.getChbVariableAngle()
        };

        for(JComponent comp : Arrays.asList(comps)) {
            addSynchro(setOnVNode.createUniSynchro(comp,"visible",new ObjectExistenceConverter()));
        }
        
        
        // One format node from the preferences is shared by all six length fields below.
        final IRONode decimalFormatNode = ((WeldContext)getContext()).getPreferencesNode().getDecimalFormatNode(2, 3);

        // Set decimal format
        for(NumberImpactTextField edit : Arrays.asList(component.getFtfGap(), component.getFtfHeight(), component.getFtfHeel(), component.getFtfPenetration(), component.getFtfLength(), component.getFtfThroat())) {
        	addSynchro(decimalFormatNode.createUniSynchro(edit, "DecimalFormat"));
        }
        
        final IRONode navigationUnitNode = ((WeldContext)getContext()).getPreferencesNode().getDistanceUnitNode();

        // The unit labels of the same six length fields show the preferred distance unit.
        for(ImpactLabel lbl : Arrays.asList(component.getLblUnitGap(), component.getLblUnitHeight(), component.getLblUnitHeel(), component.getLblUnitPenetration(), component.getLblUnitLength(), component.getLblUnitThroat())) {
        	addSynchro(navigationUnitNode.createUniSynchro(lbl, "value")); 
        }

		// Synchro validation
        final NozzleWeldNode<NozzleWeld> nozzleNode = getNozzleWeldNode();
        final NozzleNode nNode = ((WeldContext)getContext()).getGeometrieNode().getNozzleNode();
  		// Heel colouring lives in the base because both set-in K and set-in V use a heel
  		// validator; the nozzle node is read from the context's geometry node.
  		addSynchro(UiWeldPr.buildNozzleWeldHeelValidatorNode(nozzleNode, nNode).createUniColorSynchro(((UiNozzleWeldProfile)getComponent()).getFtfHeel()));
    }

    @Override
    public WeldContext createContext() {
        // Same context source as UiNozzleWeldPr, so every nozzle-weld presenter edits the same
        // nodes.
        return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class).getContext();
    }
    
    @Override
    public void preInitModel() {
    }
    
    /*****************************************
     * Accessors
     ****************************************/
	public WeldNode<Weld> getWeldNode() {
		// Casts the context to WeldContext; getNozzleWeldKNode and getNozzleWeldVNode build on
		// this through getNozzleWeldNode.
		return ((WeldContext)getContext()).getWeldNode();
	}

    public NozzleWeldNode<NozzleWeld> getNozzleWeldNode() {
		return getWeldNode().getNozzleWeldNode();
	}

	public NozzleWeldKNode<? extends NozzleWeldK> getNozzleWeldKNode() {
        return getNozzleWeldNode().getNozzleWeldKNode();
    }

    public NozzleWeldVNode<? extends NozzleWeldV> getNozzleWeldVNode() {
    	return getNozzleWeldNode().getNozzleWeldVNode();
    }
}
