/*
 * Exposes the start of a 2D zone along Y as one editable double, while the zone's end stays where
 * it was. Reading returns the zone's start Y. Writing moves the start and changes the length by
 * the opposite amount. Only the start Y and salvo id nodes are registered as dependencies, not the
 * length node.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.ftp.gridVerification;

import fr.pelnenia.impact.core.node.ANumberNode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.Zone2DNode;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;

/**
 * Noeud du debut de la zone echodynamique (debut Y), la fin restant fixe.
 */
public class EchodynStartNode extends ANumberNode<Double> {

    private final CursorGrObjNodeManager cursorGrObjNodeManager;
    private final Zone2DNode zone2DNode;
    private final IRONode<Integer> salvoIdNode;
    private INumberValidator<Double> defaultValidator;

    public EchodynStartNode(CursorGrObjNodeManager cursorGrObjNodeManager, Zone2DNode zone2DNode, IRONode<Integer> salvoIdNode) {
        super(Double.class);
        this.zone2DNode = zone2DNode;
        this.cursorGrObjNodeManager = cursorGrObjNodeManager;
        this.salvoIdNode = salvoIdNode;
        addDependency(zone2DNode.getStartYNode());
        addDependency(salvoIdNode);
    }

    @Override
    public void openTransaction() {
        // Nothing
    }

    @Override
    public void closeTransaction() {
        // Nothing
    }

	@Override
	public IPropertyManager<Double> createPropertyManager() {
    	return new IPropertyManager<Double>() {

			@Override
			public Double getPropertyValue() {
				// A null start reads as 0.0.
				Double startY = zone2DNode.getStartYNode().getValue();
				if(startY != null) {
					return startY;
				}
				return 0.0;
			}

			@Override
			public void setPropertyValue(Double newValue) {
				// Nothing changes while the start is null. The old start and length are read
				// before the start is overwritten, because the length correction needs the old
				// start. Example: start 10.0, length 5.0 and a new start of 12.0 give a length of
				// 5.0 - 2.0 = 3.0, so the end stays at 15.0.
				if (zone2DNode.getStartYNode().getValue() != null) {
					double oldStartY = zone2DNode.getStartYNode().getValue();
					double oldLengthY = zone2DNode.getLengthYNode().getValue();
					zone2DNode.getStartYNode().setValue(newValue);
					zone2DNode.getLengthYNode().setValue(oldLengthY - (newValue - oldStartY) );
				}
			}
		};
	}

    @Override
    public INumberValidator<Double> getDefaultValidator() {
        // Built lazily on the first request and reused afterwards.
        if (defaultValidator == null) {
            defaultValidator = (INumberValidator) new BasicDoubleValidator(100000.0, 0.0, 0.0);
        }
        return defaultValidator;
    }

}
