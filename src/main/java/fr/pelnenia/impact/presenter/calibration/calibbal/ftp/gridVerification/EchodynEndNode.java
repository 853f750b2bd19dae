/*
 * Exposes the end of a 2D zone along Y as one editable double, computed from the zone's start Y
 * and length Y nodes. Reading adds the two values. Writing keeps the start where it is and changes
 * only the length, so the end lands on the new value. The start, length and salvo id nodes are
 * declared as dependencies of this node.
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
 * Noeud de la fin de la zone echodynamique (debut Y + longueur Y).
 */
public class EchodynEndNode extends ANumberNode<Double> {

    private final CursorGrObjNodeManager cursorGrObjNodeManager;

    private final Zone2DNode zone2DNode;
    private final IRONode<Integer> salvoIdNode;
    private INumberValidator<Double> defaultValidator;

    public EchodynEndNode(CursorGrObjNodeManager cursorGrObjNodeManager, Zone2DNode zone2DNode, IRONode<Integer> salvoIdNode) {
        super(Double.class);
        this.zone2DNode = zone2DNode;
        this.cursorGrObjNodeManager = cursorGrObjNodeManager;
        this.salvoIdNode = salvoIdNode;
        // The computed end reads both zone nodes, so both are dependencies. The salvo id node is
        // added as well, though the value does not read it.
        addDependency(zone2DNode.getStartYNode());
        addDependency(zone2DNode.getLengthYNode());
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
				// Example: start 10.0 and length 5.0 give 15.0. If either value is null, the end
				// reads as 0.0 rather than null.
				Double startY = zone2DNode.getStartYNode().getValue();
				Double lengthY = zone2DNode.getLengthYNode().getValue();
				if((lengthY != null) && (startY != null)) {
					return startY + lengthY;
				}
				return 0.0;
			}

			@Override
			public void setPropertyValue(Double newValue) {
				// While the start is null, nothing is written. Otherwise the length becomes
				// newValue minus start: start 10.0 and a new end of 20.0 give a length of 10.0,
				// and the start stays unchanged.
				if (zone2DNode.getStartYNode().getValue() != null) {
					double startY = zone2DNode.getStartYNode().getValue();
					zone2DNode.getLengthYNode().setValue(newValue - startY);
				}
			}
		};
	}

    @Override
    public INumberValidator<Double> getDefaultValidator() {
        // The validator is built on the first request, and the same instance is returned
        // afterwards.
        if (defaultValidator == null) {
            defaultValidator = (INumberValidator) new BasicDoubleValidator(100000.0, 0.0, 0.0);
        }
        return defaultValidator;
    }
}
