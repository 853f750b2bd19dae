/*
 * Works out report export settings from the global context. The format node is read from the job
 * recording node under the impact, setting and job details nodes, and the file extension, browse
 * controller and default extension are chosen from its value. getRapportSelectExportNode caches
 * that node and writes PDF into it whenever its value is null, so the three format methods see
 * PDF, EXCEL or some other value, and they throw RuntimeException for any other value. getIcone
 * resolves the job logo to a file URI, falling back to the application default.
 */
package fr.pelnenia.impact.gui.controle.rapport;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.utils.io.IBrowseFileController;
import fr.pelnenia.impact.core.utils.io.ReportDataFileEXCELController;
import fr.pelnenia.impact.core.utils.io.ReportDataFilePDFController;
import fr.pelnenia.impact.uimodel.EnumRapportSelectExport;

import java.io.File;
import java.net.URI;
import java.nio.file.Paths;

import unnamed.Application2;

/**
 * Helper class for generate report and select the report format (excel or pdf)
 * 
 * 
 */
public class RapportTypeControl {

	public final IGlobalContext context;
	/**
	 * Cached on first call, so the node path is walked only once.
	 */
	private INode<EnumRapportSelectExport> selectExportNode;

	public RapportTypeControl(IGlobalContext context) {
		this.context = context;
	}

	public static final Application2 getApplication() {
		return GekkoUtil.getApplication();
	}
	
	public static final IAppProperties getAppProperties() {
		return getApplication().getAppProperties();
	}

	public IGlobalContext getContext() {
		return this.context;
	}

	public INode<EnumRapportSelectExport> getRapportSelectExportNode() {
		if (this.selectExportNode == null) {
			this.selectExportNode = this.getContext().getImpactNode().getReglageNode().getJobDetailsNode()
					.getJobRecordingNode().getRapportSelectExportNode();
		}

		// The default is written into the shared node itself, so anything else reading that node
		// also sees PDF from then on.
		if (this.selectExportNode.getValue() == null) {
			this.selectExportNode.setValue(EnumRapportSelectExport.PDF);
		}
		return this.selectExportNode;
	}

	/**
	 * Maps PDF to ".pdf" and EXCEL to ".xlsx" directly, without asking the controllers.
	 */
	public String getRapportExt() {
		INode<EnumRapportSelectExport> rapportSelectExportNode = this.getRapportSelectExportNode();
		if (rapportSelectExportNode.getValue() == EnumRapportSelectExport.PDF) {
			return ".pdf";
		} else if (rapportSelectExportNode.getValue() == EnumRapportSelectExport.EXCEL) {
			return ".xlsx";
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Returns the shared singleton controller for the current format.
	 */
	public IBrowseFileController getBrowseCellController() {
		INode<EnumRapportSelectExport> rapportSelectExportNode = this.getRapportSelectExportNode();
		if (rapportSelectExportNode.getValue() == EnumRapportSelectExport.PDF) {
			return ReportDataFilePDFController.getSingleton();
		} else if (rapportSelectExportNode.getValue() == EnumRapportSelectExport.EXCEL) {
			return ReportDataFileEXCELController.getSingleton();
		} else {
			throw new RuntimeException();
		}
	}

	public String getDefaultExtension() {
		INode<EnumRapportSelectExport> rapportSelectExportNode = this.getRapportSelectExportNode();
		if (rapportSelectExportNode.getValue() == EnumRapportSelectExport.PDF) {
			return ReportDataFilePDFController.getSingleton().getDefaultExtension();
		} else if (rapportSelectExportNode.getValue() == EnumRapportSelectExport.EXCEL) {
			return ReportDataFileEXCELController.getSingleton().getDefaultExtension();
		} else {
			throw new RuntimeException();
		}
	}

	/*---------------------------------------------*\
	|------------- Logic images gestion
	\*---------------------------------------------*/

	public URI getIcone() {
		// Logo file name stored in the job details; it may be null or empty.
		String nomImage = this.getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobLogoPathNode()
				.getValue();
		// The name is joined to the library path with a backslash, so a path L and a name "a.png"
		// give "L\a.png". With a null name this builds "L\null", which the check below then
		// rejects.
		File filePath = new File(getAppProperties().getLogoLibraryPath() + "\\" + nomImage);
		String chemin;

		// Falls back to the default logo when the name is null or empty or the file does not
		// exist.
		if (nomImage != null && !nomImage.isEmpty() && filePath.exists()) {
			chemin = filePath.getAbsolutePath();
		} else {
			chemin = getAppProperties().getDefaultLogoPath();
		}

		URI uri = Paths.get(chemin).toUri();
		return uri;
	}

}
