/*
 * Renders a read-only HTML summary of an assist-analysis settings model into the caller's
 * StringBuffer through an HTMLInfoBuilder. listen() hands the model to the inherited add method.
 * createBodyResume writes four headed sections in a fixed order: loading settings, detection,
 * filtering and characterization. Numeric values go through unit formatters for millimetres,
 * microseconds and decibels, and each is followed by a localized unit label. All labels come from
 * one shared static resource bundle.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.AssistAnalysisPaNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.ibst.unit.DecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.measurements.table.CaptureTableUnitFormatterBuilder;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.AssistAnalysisPa;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.privenex.impact.analysisassist.algo.CaptureAssistClassificationUtil;
import fr.privenex.impact.analysisassist.algo.CaptureAssistClassificationUtil.CaptureTypeClassification;
import fr.m2m.resources.IResourceBundle;

import java.util.List;

import javax.swing.JComponent;

public class InfoAssistAnalysisPa extends AInfoTool<AssistAnalysisPaNode, AssistAnalysisPa> {

	/**
	 * Resolved once, when the class loads, from the default ResourceService; every label lookup in
	 * createBodyResume reads from this bundle.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	
	/**
	 * constructeur
	 * 
	 * @param activity
	 *            facade
	 * @param node
	 *            parent node
	 * @param component
	 *            parent component
	 */
	public InfoAssistAnalysisPa(final IActivity activity, final AssistAnalysisPaNode node, JComponent component) {
		super(activity, node, component);		
	}
	

	@Override
	public void listen() {
		// Only the model itself is passed to add; no child nodes are registered by this tool.
		add(getModel());
	}

	@Override
	public void createBodyResume(StringBuffer sb, AssistAnalysisPa data, int nbTabs) {		 
		// The three formatters are rebuilt on every call. The millimetre one serves thickness and
		// all three filter dimensions, the decibel one serves both thresholds, and the microsecond
		// one serves only the tempo.
		final IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(MilimeterUnit.get());
		final IUnitFormatter formatterTime = CaptureTableUnitFormatterBuilder.build(MicrosecondUnit.get());
		final IUnitFormatter formatterDB = CaptureTableUnitFormatterBuilder.build(DecibelUnit.get());

		
		HTMLInfoBuilder h = new HTMLInfoBuilder(sb, nbTabs);
		h.addH1(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_LOAD_AA_SETTINGS_INFORMATION));
		// Each setting follows the same pattern: a label from addPIVText, then a value column,
		// then usually a unit column. The chamfer value is a mark rather than text: "V" when
		// isChanferV() is true, "X" otherwise, with no unit column.
		h.addPIVText(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_LOAD_AA_SETTINGS_CHANFER)); h.addColumn(data.isChanferV()? "V" :  "X"); 
		h.addPIVText(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_LOAD_AA_SETTINGS_THICKNESS)); h.addColumn(formatter.format(data.getThickness())); h.addColumn(resourceBundle.getString(LangUtils.getBundleKey(EnumUnit.MILIMETER)));
		h.addH1(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_DETECTION));
		// Both thresholds and the tempo are read from the segmentation consign, so that object
		// must be non-null for the detection section to render.
		h.addPIVText(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_SEGMENTATION_DETECTION_THRESHOLD));h.addColumn(formatterDB.format(data.getSegmentationConsign().getDetectionThreshold())); h.addColumn(resourceBundle.getString(LangUtils.getBundleKey(EnumUnit.DECIBEL)));
		h.addPIVText(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_SEGMENTATION_CHARACTERIZATION_THRESHOLD)); h.addColumn(formatterDB.format(data.getSegmentationConsign().getCharacterizationThreshold())); h.addColumn(resourceBundle.getString(LangUtils.getBundleKey(EnumUnit.DECIBEL)));
		h.addPIVText(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING2D_Tempo)); h.addColumn(formatterTime.format(data.getSegmentationConsign().getTempo())); h.addColumn(resourceBundle.getString(LangUtils.getBundleKey(EnumUnit.MICROSECONDS)));
		h.addH1(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_FILTERING));
		h.addPIVText(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_FILTERING_WIDTH_AREA)); h.addColumn(formatter.format(data.getFilterWidthArea())); h.addColumn(resourceBundle.getString(LangUtils.getBundleKey(EnumUnit.MILIMETER)));
		h.addPIVText(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_FILTERING_LENGTH)); h.addColumn(formatter.format(data.getFilterLength())); h.addColumn(resourceBundle.getString(LangUtils.getBundleKey(EnumUnit.MILIMETER)));
		h.addPIVText(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_FILTERING_AXIAL)); h.addColumn(formatter.format(data.getFilterAxial())); h.addColumn(resourceBundle.getString(LangUtils.getBundleKey(EnumUnit.MILIMETER)));
		h.addH1(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARACTERIZATION));
		// Each zone's algorithm list is converted to classification entries. For each zone, the
		// converted list decides whether the zone label appears and which columns follow it.
		List<CaptureTypeClassification> list_outer = CaptureAssistClassificationUtil.transformList(data.getAlgosOuter());
		List<CaptureTypeClassification> list_embedded = CaptureAssistClassificationUtil.transformList(data.getAlgosEmbedded());
		List<CaptureTypeClassification> list_inner = CaptureAssistClassificationUtil.transformList(data.getAlgosInner());
		// A zone label appears when the zone is selected or has entries. For example, a selected
		// zone with an empty list shows the label with no columns, and an unselected zone with two
		// entries shows the label followed by two columns.
		if ((data.isSelectOuter() || !list_outer.isEmpty())) { h.addPIVText(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_OUTERWALL));}
		// Each classification's toString becomes one column after the outer-wall label, in list
		// order.
		if (!list_outer.isEmpty()) { for (CaptureTypeClassification c : list_outer) { h.addColumn(c.toString());	}}
		if ((data.isSelectEmbedded() || !list_embedded.isEmpty())) { h.addPIVText(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_EMBEDDED)); };
		if (!list_embedded.isEmpty()) {
			for (CaptureTypeClassification c : list_embedded) {
				h.addColumn(c.toString());
			}
		}
		if ((data.isSelectInner() || !list_inner.isEmpty())) { h.addPIVText(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_AA_CHARA_INNERWALL)); }
		if (!list_inner.isEmpty()) {
			for (CaptureTypeClassification c : list_inner) {
				h.addColumn(c.toString());
			}
		}
		// The geometry flag is printed as the raw boolean string "true" or "false", not as a
		// localized label.
		h.addPIVText(resourceBundle.getString(LocalizedResources.General.PopUp.Segmentation.LBL_CHARACTERIZATION_GEOMETRIES)); h.addColumn(String.valueOf(data.isIncludedGeometry()));
		// An empty row is opened and closed before finishTable closes the table.
		h.addRow();
		h.addEndRow();
		h.finishTable();
	}
}
