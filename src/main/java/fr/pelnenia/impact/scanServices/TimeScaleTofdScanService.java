package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Le service de gestion des unités de temps pour la vue TOFD.
 * 
 * 
 */
public class TimeScaleTofdScanService extends ScanButtonService {

	/** le nœud de l'unité de temps. */
	private final INode<EnumTofdUnit> tofdUnitNode;
	/** le listener sur le nœud de l'unité de temps. */
	private final PropertyChangeListener listener;

	/**
	 * Construit un nouveau TimeScaleTofdScanService.
	 * 
	 * @param scanLayeredPane
	 *            le pane associé au service
	 * @param tofdUnitNode
	 *            le nœud de l'unité de temps
	 * @param enableNode
	 *            nœud permettant de savoir si le bouton est disponible
	 * @param visibleNode
	 *            nœud de visibilité du bouton
	 */
	public TimeScaleTofdScanService(IScanLayeredPane scanLayeredPane, final INode<EnumTofdUnit> tofdUnitNode, final IRONode<Boolean> enableNode,
			final IRONode<Boolean> visibleNode) {
		// appel au constructeur parent
		super(scanLayeredPane, enableNode, visibleNode);
		this.tofdUnitNode = tofdUnitNode;
		this.listener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				TimeScaleTofdScanService.this.update();
			}

		};
		// update runs before setServiceAction, so the action is null when the first refresh
		// happens.
		this.tofdUnitNode.addPropertyChangeListener("value", this.listener); //$NON-NLS-1$
		// mise à jour
		this.update();
		// mise en place d'une action
		this.setServiceAction(new SwitchAction<EnumTofdUnit>(this.tofdUnitNode, new EnumTofdUnit[] {
				EnumTofdUnit.US,
				EnumTofdUnit.MM}));	
	}

	public INode<EnumTofdUnit> getTOFDUnitNode() {
		return this.tofdUnitNode;
	}
	
	/**
	 * Mise à jour de l'icône du service suivant l'unité TOFD.
	 */
	public void update() {
		if (this.tofdUnitNode.getValue() != null) {
			// mise à jour de l'icone suivant l'unité TOFD et l'unité de distance des préférences
			switch (this.tofdUnitNode.getValue()) {
			case MM:
				// The icon depends on the distance unit preference, which this service does not
				// listen to; a change in that preference is only picked up at the next change of
				// the TOFD unit.
				if (GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.MILIMETER) {
					this.setServiceIconName("mmTofd.png"); //$NON-NLS-1$
				} else {
					this.setServiceIconName("inchTofd.png"); //$NON-NLS-1$
				}
				break;
			case US:
				if (GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.MILIMETER) {
					this.setServiceIconName("usTofd.png"); //$NON-NLS-1$
				} else {
					this.setServiceIconName("usInchTofd.png"); //$NON-NLS-1$
				}
				break;
			default:
				// cas non géré
				throw new UnsupportedOperationException();
			}
			// permet de réinitialiser le bouton sur l'onglet si besoin
			if (this.getOwner().findService(TimeScaleTofdScanService.class) == this) {
				this.getOwner().updateService(this);
			}
		}
	}
	
	@Override
	public void uninstallInternal() {
		// retire le listener
		this.tofdUnitNode.removePropertyChangeListener("value", this.listener); //$NON-NLS-1$
	}
	
	@Override
  public EnumServiceType getEnumServiceType() {
    return EnumServiceType.TimeScaleTOFD;
  }

}
