/*
 * Writes an HTML summary of the device and its software as two titled tables: system and software.
 * Every value is read from the GekkoUtil application: platform serial, model revision with a RAM
 * suffix, calibration date, TeamViewer id, network addresses, then the software version and date.
 * The system rows use builderaddColumnSeparator, which adds a wider gap when no TeamViewer id is
 * set. The software rows use a single plain separator. listen() registers the impact model node.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Impact;
import fr.m2m.capture.license.ProductType;
import fr.m2m.resources.IResourceBundle;

import java.text.SimpleDateFormat;

import javax.swing.JComponent;

public class InfoSystemSummary extends AInfoTool<ImpactNode, Impact> {
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	public InfoSystemSummary(IActivity activity, ImpactNode model, JComponent owner) {
		super(activity, model, owner);
	}

	@Override
	public void createBodyResumeForNullSource(StringBuffer sb, int depth) {
		// The summary reads all its data from the application and never from the source, so
		// passing null gives the same output as the normal path.
		createBodyResume(sb, null, depth);
	}

	/**
	 * With no TeamViewer id, each system row gets large, small and regular separators. Otherwise
	 * it gets only the regular one.
	 */
	public void builderaddColumnSeparator(HTMLInfoBuilder builder, boolean withoutTeamViewer) {
		if(withoutTeamViewer) {
			builder.addColumnSeparatorLarge();
			builder.addColumnSeparatorSmall();
		}
		builder.addColumnSeparator();
	}
	
	@Override
	public void createBodyResume(StringBuffer sb, Impact source, int depth) {
		// This flag is computed once per render from the same getter that later decides whether
		// the TeamViewer row is written.
		boolean withoutTeamViewer = GekkoUtil.getApplication().getAppProperties().getTeamViewerId() == null;
		HTMLInfoBuilder builder = new HTMLInfoBuilder(sb,depth);

		// System area
		builder.addRow();
		builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Home.InfoSystem.SUMMARY_SYSTEM_TITLE));

		builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

		// Line break
		builder.addRow();
		builder.addEndRow();	

		// Product Serial Number
		builder.addRow();
		builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.InfoSystem.SUMMARY_SYSTEM_NAME), HTMLInfoBuilder.HTMLInfoAlign.LEFT);
		builderaddColumnSeparator(builder,withoutTeamViewer);
		builder.addColumn(GekkoUtil.getApplication().getHAL().getPlatformSN(), HTMLInfoBuilder.HTMLInfoAlign.LEFT);
		builder.addRow();
		builder.addEndRow();	

		// Product Model / Revision
		builder.addRow();
		builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.InfoSystem.SUMMARY_SYSTEM_MODEL), HTMLInfoBuilder.HTMLInfoAlign.LEFT);
		builderaddColumnSeparator(builder,withoutTeamViewer);
		
		StringBuilder revisionString = new StringBuilder();
		String ramsizeString = "";
		// For the four Capture product types on an emulated platform, the break skips the CPU
		// lookup and no RAM suffix is added. Every other case, including those types on real
		// hardware, falls through to the CPU revision switch.
		switch ((ProductType) GekkoUtil.getApplication().getLicenseManager().getProductTypeNode().getValue()) {
		case PT_Capture_Companion:
		case PT_Capture_Desktop:
		case PT_Capture_Pro:
		case PT_Capture_Viewer:
			if (GekkoUtil.getApplication().getHAL().getPlatform().isEmu()) {
				break;
			}
			//$FALL-THROUGH$
		default:
	        // CPU revision A adds " - 2 GB RAM", B adds " - 4 GB RAM" and C adds " - 8 GB RAM".
	        // Any other revision adds nothing.
	        switch (GekkoUtil.getApplication().getHAL().getPlatformProperties().getCPUProperties().getRevision()) {
		        case A:
					ramsizeString = " - 2 GB RAM";
		        break;
		
		        case B:
					ramsizeString = " - 4 GB RAM";
		        break;
		        
		        case C:
					ramsizeString = " - 8 GB RAM";
		        break;
		        
		        default:
				break;
	        }
			break;
		}
		// The result looks like the revision label, a space, the platform revision constant's
		// name, then the RAM suffix, e.g. "label C - 4 GB RAM".
		revisionString.append(resourceBundle.getString(LocalizedResources.Specific.Home.InfoSystem.SUMMARY_SYSTEM_REVISION));
		revisionString.append(" ");
		revisionString.append(GekkoUtil.getApplication().getHAL().getPlatformProperties().getRevision().name());
		revisionString.append(ramsizeString);
		builder.addColumn(revisionString.toString(), HTMLInfoBuilder.HTMLInfoAlign.LEFT);
		builder.addRow();
		builder.addEndRow();	

		// Last calibration date
		if(GekkoUtil.getApplication().getHAL().getPlatformProperties().isCalibrated()) {
			// This row appears only on a calibrated platform. SimpleDateFormat uses the default
			// locale, so the month abbreviation in "dd-MMM-yyyy" follows the system language.
			String dateStr = new SimpleDateFormat("dd-MMM-yyyy").format(GekkoUtil.getApplication().getHAL().getPlatformProperties().getCalibrationDate());
			builder.addRow();
			builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.InfoSystem.SUMMARY_SYSTEM_CALIBRATION), HTMLInfoBuilder.HTMLInfoAlign.LEFT);
			builderaddColumnSeparator(builder,withoutTeamViewer);
			builder.addColumn(dateStr, HTMLInfoBuilder.HTMLInfoAlign.LEFT);
			builder.addRow();
			builder.addEndRow();	
		}
		
		// TeamViewer stuff
		String teamviewerId = GekkoUtil.getApplication().getAppProperties().getTeamViewerId();
		// When this row is written, withoutTeamViewer is false, so it and the other system rows
		// use only the regular separator.
		if (teamviewerId != null) {
			builder.addRow();
			builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.InfoSystem.SUMMARY_SYSTEM_TEAMVIEWER_ID), HTMLInfoBuilder.HTMLInfoAlign.LEFT);
			builderaddColumnSeparator(builder,withoutTeamViewer);
			builder.addColumn(teamviewerId, HTMLInfoBuilder.HTMLInfoAlign.LEFT);
			builder.addRow();
			builder.addEndRow();	
		}
		
		// Network internet option
		String ethernet = GekkoUtil.getApplication().getHAL().getHCMSystem().getSystemEthernetAddress();
		String wifi = GekkoUtil.getApplication().getHAL().getHCMSystem().getSystemWifiAddress();		
		// The row is written when at least one address exists. Wifi comes first, and " / " is
		// added only when both are present, giving "wifi label: a / ethernet label: b".
		if (ethernet != null || wifi!=null ) {
			builder.addRow();
			builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.InfoSystem.SUMMARY_SYSTEM_NETWORK), HTMLInfoBuilder.HTMLInfoAlign.LEFT);
			builderaddColumnSeparator(builder,withoutTeamViewer);
			StringBuilder networkString = new StringBuilder();
			if (wifi != null) {
				networkString.append( resourceBundle.getString(LocalizedResources.Specific.Home.InfoSystem.SUMMARY_SYSTEM_WIFI) );
				networkString.append( ": " );
				networkString.append( wifi );
				if (ethernet != null) {
					networkString.append( " / " );
				}
			}
			if (ethernet != null) {
				networkString.append( resourceBundle.getString(LocalizedResources.Specific.Home.InfoSystem.SUMMARY_SYSTEM_ETHERNET) );
				networkString.append( ": " );
				networkString.append( ethernet );
			}
			builder.addColumn(networkString.toString(), HTMLInfoBuilder.HTMLInfoAlign.LEFT);
			builder.addRow();
			builder.addEndRow();
		}

		builder.addEndRow();
		// The system table is closed before the break and the software title, so the two sections
		// stay separate tables.
		builder.finishTable();

		builder.addBreak();

		// Software area
		builder.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Home.InfoSystem.SUMMARY_SOFTWARE_TITLE));

		builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

		// Line break
		builder.addRow();
		builder.addEndRow();	

		// Software version
		builder.addRow();
		builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.InfoSystem.SUMMARY_SOFTWARE_RELEASE_VERSION), HTMLInfoBuilder.HTMLInfoAlign.LEFT);
		// The software rows use the plain separator whatever the TeamViewer state, so their
		// spacing never changes.
		builder.addColumnSeparator();
		builder.addColumn(GekkoUtil.getApplication().getAppProperties().getSoftwareVersionFormatted(), HTMLInfoBuilder.HTMLInfoAlign.LEFT);
		builder.addEndRow();
		
		builder.addRow();
		builder.addEndRow();	
		
		// Software Date
		builder.addRow();
		builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Home.InfoSystem.SUMMARY_SOFTWARE_RELEASE_DATE), HTMLInfoBuilder.HTMLInfoAlign.LEFT);
		builder.addColumnSeparator();
		builder.addColumn(GekkoUtil.getApplication().getAppProperties().getSoftwareDate(), HTMLInfoBuilder.HTMLInfoAlign.LEFT);
		builder.addEndRow();
		
		builder.finishTable();
		builder.addBreak();
	}

	@Override
	public void listen() {
		// Only the impact model node itself is registered. Application and platform values are
		// re-read each time the body is built.
		add(getModel());
	}


}
