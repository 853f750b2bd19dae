/*
 * Represents an Impact bean as an EtapeNode, giving typed access to its child sections and to
 * several date and version stamps. Each getter asks getChildNode for a named bean property and
 * casts the result to the expected node class. The node built for each property must therefore be
 * of that class. setAsSaved lets callers clear the modified flag.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Acquisition;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.Calibration;
import fr.pelnenia.impact.uimodel.DateTimeInfo;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.InfoVersion;
import fr.pelnenia.impact.uimodel.ParametresHard;
import fr.pelnenia.impact.uimodel.PrepVerif;
import fr.pelnenia.impact.uimodel.Reglage;

public class ImpactNode extends EtapeNode<Impact> {

	public ImpactNode(IRONode<?> parent, IRONode<?> dependency, Class<Impact> beanClass) {
		super(parent, dependency, beanClass);
	}

	/**
	 * The cast throws ClassCastException if the child built for prepVerif is not a PrepVerifNode;
	 * the same holds for every getter below.
	 */
	public final PrepVerifNode getPrepVerifNode() {
		return (PrepVerifNode) getChildNode("prepVerif", PrepVerif.class);
	}

	public final CalibrationNode getCalibrationNode() {
		return (CalibrationNode) getChildNode("calibration", Calibration.class);
	}

	public final ReglageNode getReglageNode() {
		return (ReglageNode) getChildNode("reglage", Reglage.class);
	}

	public final ParametresHardNode getParametresHardNode() {
		return (ParametresHardNode) getChildNode("parametresHard", ParametresHard.class);
	}

	public final ApplicationNode getApplicationNode() {
		return (ApplicationNode) getChildNode("application", Application.class);
	}

	public final AcquisitionNode getAcquisitionNode() {
		return (AcquisitionNode) getChildNode("acquisition", Acquisition.class);
	}

	public final InfoVersionNode getInfoVersionNode() {
		return (InfoVersionNode) getChildNode("infoVersion", InfoVersion.class);
	}

	/**
	 * Four date and version pairs follow: application creation, application last modification,
	 * creation and last modification. Each pair reads its own two bean properties.
	 */
	public final DateTimeInfoNode getApplicationCreationDateNode() {
		return (DateTimeInfoNode) getChildNode("applicationCreationDate", DateTimeInfo.class);
	}
	
	public final InfoVersionNode getApplicationCreationVersionNode() {
		return (InfoVersionNode) getChildNode("applicationCreationVersion", InfoVersion.class);
	}

	public final DateTimeInfoNode getApplicationLastModifiedDateNode() {
		return (DateTimeInfoNode) getChildNode("applicationLastModifiedDate", DateTimeInfo.class);
	}
	
	public final InfoVersionNode getApplicationLastModifiedVersionNode() {
		return (InfoVersionNode) getChildNode("applicationLastModifiedVersion", InfoVersion.class);
	}

	public final DateTimeInfoNode getCreationDateNode() {
		return (DateTimeInfoNode) getChildNode("creationDate", DateTimeInfo.class);
	}
	
	public final InfoVersionNode getCreationVersionNode() {
		return (InfoVersionNode) getChildNode("creationVersion", InfoVersion.class);
	}

	public final DateTimeInfoNode getLastModificationDateNode() {
		return (DateTimeInfoNode) getChildNode("lastModificationDate", DateTimeInfo.class);
	}
	
	/**
	 * Returns the version node paired with getLastModificationDateNode, read from the
	 * lastModificationVersion property.
	 */
	public final InfoVersionNode getLastModioficationVersionNode() {
		return (InfoVersionNode) getChildNode("lastModificationVersion", InfoVersion.class);
	}
	
	/**
	 * Only calls setModified(false); no property value is changed.
	 */
	public void setAsSaved() {
		setModified(false);
	}
}
