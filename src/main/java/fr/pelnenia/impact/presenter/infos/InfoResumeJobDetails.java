/*
 * Renders an HTML summary of a job's recording settings and report fields, and keeps the set of
 * watched model nodes in step with the job node. The constructor's listener reacts to any
 * invalidation of the job node by dropping every watched node and calling listen again, which
 * walks the current field list and the recording nodes. createBodyResume writes the recording
 * section first and then the information section. Each section goes through its own nested
 * builder, both append to one StringBuffer, and cell text is shortened with an ellipsis to a width
 * derived from the available length.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.node.model.JobDetailsNode;
import fr.pelnenia.impact.core.node.model.JobFieldNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumIncrementType;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.JobField;
import fr.pelnenia.impact.uimodel.JobFields;
import fr.pelnenia.impact.uimodel.JobRecording;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.FontMetrics;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

import javax.swing.JComponent;

public class InfoResumeJobDetails extends AInfoTool<JobDetailsNode, JobDetails> {

	/**
	 * Fetched once when the class loads and shared by the static section builders, so they need no
	 * instance of this tool.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle() ;
	/**
	 * Localized label shown in place of a null inspection file name and in place of a null or
	 * empty destination folder.
	 */
	private static final ILocalizedString inspectionRootName = new LocalizedString(ResourceService.getDefault()
			.getBundle(), LocalizedResources.General.PopUp.Browse.LBL_ACQUISITION);
	
	private final JobDetailsNode jobDetailsNode;

	public InfoResumeJobDetails(IActivity activity, JobDetailsNode model, JComponent linkedComponent) {
		super(activity, model, linkedComponent);
		this.jobDetailsNode = model;
		// Clearing first means the watched set is rebuilt from the node tree as it now stands, for
		// example after fields are added or removed, instead of being added on top of the previous
		// set.
		this.jobDetailsNode.addListener(new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				removeAll();
				listen();
			}
		});
	}

	@Override
	public void listen() {
		// Field nodes are watched only when the fields list has a value. The loop bound comes from
		// the size node, and for each index both the value node and the localized name node are
		// watched, matching the two cells written per field. The recording nodes below are watched
		// in every case.
		if (this.jobDetailsNode.getJobFieldsNode().getFieldsNode().getValue() != null) {
			for (int i=0;i<this.jobDetailsNode.getJobFieldsNode().getFieldsNode().getSizeNode().getValue();i++) {
				JobFieldNode fieldNode = this.jobDetailsNode.getJobFieldsNode().getFieldsNode().getNodeAt(JobField.class, i);
				this.add(fieldNode.getFieldValueNode());
				this.add(fieldNode.getLocalizedNameNode());
			}
		}
		this.add(this.jobDetailsNode.getJobRecordingNode());
		this.add(this.jobDetailsNode.getJobRecordingNode().getDestinationNode());
		this.add(this.jobDetailsNode.getJobRecordingNode().getEnumIncrementTypeNode());
		this.add(this.jobDetailsNode.getJobRecordingNode().getInspectionFileNameNode());
	}
	
	@Override
	public void createBodyResume(final StringBuffer sb, final JobDetails model, int width) {
		// Both builders append to the same sb, so the recording section always comes before the
		// information section in the output. The nested builder's constructor turns width into a
		// per-column pixel limit.
		buildRecordingSection(model, new HTMLInfoJobDetailBuilder(sb, width));
		buildInformationSection(model, new HTMLInfoJobDetailBuilder(sb, width));
	}
	
	/**
	 * Public and static, so callers can fill any HTMLInfoBuilder. A null job writes nothing, while
	 * null fields still produce the heading and an empty table.
	 */
	public static void buildInformationSection(final JobDetails jobDetails, final HTMLInfoBuilder htmlInfoBuilder) {
		if (jobDetails == null)
			return;

		final JobFields jobImpactFields = jobDetails.getJobFields();

		htmlInfoBuilder.addRow();
		htmlInfoBuilder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.LBL_TEST_REPORT));
		htmlInfoBuilder.addEndRow();
		htmlInfoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
		
		if (jobImpactFields != null) {
			for (JobField jobImpactField : jobImpactFields.getFields()) {
				displayElementInformation(htmlInfoBuilder, jobImpactField);
			}
		}
		
		htmlInfoBuilder.finishTable();
		htmlInfoBuilder.addBreak();
	}

	/**
	 * Writes the data-file heading and a two-column table of five rows: inspection file name,
	 * increment type, destination folder, recording mode and compression factor. A null job writes
	 * nothing; otherwise the job is expected to carry a non-null recording.
	 */
	public static void buildRecordingSection(final JobDetails jobDetails, final HTMLInfoBuilder htmlInfoBuilder) {
		if (jobDetails == null)
			return;

		final JobRecording jobImpactRecording = jobDetails.getJobRecording();
		
		htmlInfoBuilder.addRow();
		htmlInfoBuilder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_FILE));
		htmlInfoBuilder.addEndRow();
		htmlInfoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
		
		htmlInfoBuilder.addRow();
		htmlInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.LBL_INSPECTION_FILE_NAME));
		htmlInfoBuilder.addColumnSeparator();
		// A null file name falls back to the acquisition label. Unlike the destination below, an
		// empty name is written as is.
		if(jobImpactRecording.getInspectionFileName()!=null)
			htmlInfoBuilder.addColumn(jobImpactRecording.getInspectionFileName());
		else
			htmlInfoBuilder.addColumn(inspectionRootName.getValue());
		htmlInfoBuilder.addEndRow();

		htmlInfoBuilder.addRow();
		htmlInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.LBL_INCREMENT_TYPE));
		htmlInfoBuilder.addColumnSeparator();
		// An increment type other than these three leaves the row with its label and separator but
		// no value cell.
		if(jobImpactRecording.getIncrementType() == EnumIncrementType.NONE) {
			htmlInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.Interior.LBL_NONE));			
		} else if (jobImpactRecording.getIncrementType() == EnumIncrementType.NUMBER) {
			htmlInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.LBL_NUMBER));			
		} else if (jobImpactRecording.getIncrementType() == EnumIncrementType.DATE_TIME) {
			htmlInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.LBL_DATE_TIME));						
		}		
		htmlInfoBuilder.addEndRow();
		
		htmlInfoBuilder.addRow();
		htmlInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.LBL_DESTINATION_FOLDER));
		htmlInfoBuilder.addColumnSeparator();
		// Null and empty destinations both show the acquisition label instead.
		if (jobImpactRecording.getDestination()!=null && !jobImpactRecording.getDestination().isEmpty())
			htmlInfoBuilder.addColumn(jobImpactRecording.getDestination());
		else 
			htmlInfoBuilder.addColumn(inspectionRootName.getValue());
		htmlInfoBuilder.addEndRow();

		htmlInfoBuilder.addRow();
		htmlInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING));
		htmlInfoBuilder.addColumnSeparator();
		// A recording mode outside these five cases throws UnsupportedOperationException. The
		// compression row and the information section are then never written.
		switch (jobImpactRecording.getRecordingMode()) {
			case NUM_SIGNALS:
				htmlInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING_ALL));
				break;
			case GATE_SIGNALS:
				htmlInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING_SIGNAL));
				break;
			case GATE_PEAKS:
				htmlInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING_PEAK));
				break;			
			case TFM:
				htmlInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING_TFM));
				break;					
			case TFM_FMC:
				htmlInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.LBL_RECORDING_TFM_FMC));
				break;				
			default:
				throw new UnsupportedOperationException();
		}
		htmlInfoBuilder.addEndRow();
		
		htmlInfoBuilder.addRow();
		htmlInfoBuilder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_FACTOR_COMPRESSION));
		htmlInfoBuilder.addColumnSeparator();
		// A factor of 1 shows the localized none label; any other value, for example 4, is written
		// as its plain number text "4".
		htmlInfoBuilder.addColumn(jobImpactRecording.getFactorCompression() == 1 ? resourceBundle.getString(LocalizedResources.Specific.Configuration.JobDetails.Interior.LBL_NONE) : jobImpactRecording.getFactorCompression()+"");
		htmlInfoBuilder.addEndRow();		
		
		htmlInfoBuilder.finishTable();
	}

	/**
	 * Writes one table row per field: its localized name, a separator, then its value.
	 */
	private static void displayElementInformation(HTMLInfoBuilder htmlInfoBuilder, JobField jobImpactField) {
		htmlInfoBuilder.addRow();
		htmlInfoBuilder.addColumn(jobImpactField.getLocalizedName());
		htmlInfoBuilder.addColumnSeparator();
		htmlInfoBuilder.addColumn(jobImpactField.getFieldValue());
		htmlInfoBuilder.addEndRow();
	}
	
	/**
	 * Builder sized for two value columns; it overrides createNewContentIfNecessary to shorten
	 * text that is wider than the column limit.
	 */
	public final static class HTMLInfoJobDetailBuilder extends HTMLInfoBuilder {

		private final static int columnCount = 2;
		private final static int margin = 10;

		public HTMLInfoJobDetailBuilder(StringBuffer sb, int maxLength) {
			// Per-column limit: take margin and a further 20 off the total, split the rest between
			// the two columns, then take 15 off each. Integer division truncates, so 400 gives
			// (400 - 10 - 20) / 2 - 15 = 170.
			super(sb, (maxLength - margin - 20) / columnCount - 15);
		}

		/**
		 * Measures growing prefixes one character at a time against maxPixLength from the base
		 * builder and cuts the first prefix that is too wide. If that prefix has more than four
		 * characters, its last four are replaced by "...", so a 9-character prefix keeps 5
		 * characters plus the dots. Otherwise only its last character is dropped, with no dots.
		 * Text that fits whole, including an empty string, is returned unchanged.
		 */
		private String addEllipsis(String param, FontMetrics metrics) {
			int i = 0;
			String pData = "";
			while (i < param.length()) {
				pData += param.charAt(i++);
				if (metrics.stringWidth(pData) > maxPixLength) {
					if (pData.length() > 4)
						return pData.substring(0, pData.length() - 4) + "...";
					return pData.substring(0, pData.length() - 1);
				}
			}
			return param;
		}

		@Override
		public String createNewContentIfNecessary(String str, FontMetrics metrics) {
			// Null stays null, so an absent value is passed through rather than measured.
			if (str != null)
				return addEllipsis(str, metrics);
			return null;
		}

	}

}
