/*
 * Exposes the properties of a JobRecording as typed child nodes, each fetched from the base class
 * by its property name. File names and destination are string nodes, the two flags are boolean
 * nodes, the compression factor is an integer node, and the increment, recording, compression and
 * report-export settings are enum nodes. No getter stores its result in a field; each one looks
 * the child up again when called.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.EnumCompressionMode;
import fr.pelnenia.impact.uimodel.EnumIncrementType;
import fr.pelnenia.impact.uimodel.EnumRapportSelectExport;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.JobRecording;

/**
 * This class proposes methods to manage properties of JobRecording for IRO.
 */
public class JobRecordingNode extends APropertyNode<JobRecording> {

	public JobRecordingNode(IRONode<?> root, IRONode<?> parent, Class<JobRecording> type) {
		// The superclass receives JobRecording.class rather than the type argument, so the node's
		// type does not depend on what the caller passes.
		super(root, parent, JobRecording.class);
	}

	public StringPropertyNode getInspectionFileNameNode() {
		return getStringNode("inspectionFileName");
	}

	public StringPropertyNode getApplicationFileNameNode() {
		return getStringNode("applicationFileName");
	}

	public StringPropertyNode getDestinationNode() {
		return getStringNode("destination");
	}

	public EnumIncrementTypeNode getEnumIncrementTypeNode() {
	  // The enum getters cast the generic child node to their specific node class; if the child
	  // found under that name is of another class, a ClassCastException is thrown.
	  return (EnumIncrementTypeNode)getChildNode("incrementType", EnumIncrementType.class);
	}

	public BooleanPropertyNode getInsertCalibTableNode() {
		return getBooleanNode("insertCalibTable");
	}
	
	public BooleanPropertyNode getBuildAutoReportNode() {
		return getBooleanNode("buildAutoReport");
	}
	
	public EnumRecordingModeNode getRecordingModeNode() {
	  return (EnumRecordingModeNode)getChildNode("recordingMode", EnumRecordingMode.class);
	}

	public EnumCompressionModeNode getCompressionModeNode() {
	  return (EnumCompressionModeNode)getChildNode("compressionMode", EnumCompressionMode.class);
	}

	public IntegerPropertyNode getFactorCompressionNode() {
		return getIntegerNode("factorCompression");
	}

	public EnumRapportSelectExportNode getRapportSelectExportNode() {
	  return (EnumRapportSelectExportNode)getChildNode("rapportSelectExport", EnumRapportSelectExport.class);
	}
}
