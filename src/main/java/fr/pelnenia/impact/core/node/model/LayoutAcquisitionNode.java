/*
 * Gives typed access to the parts of a LayoutAcquisition step. These include lists of indicators,
 * layouts, gains, dynamics, gain-splitting algorithms, signal forms and display flags. It also
 * gives single nodes for the offset, analysis assistance, gate and palette maps, specimen, TOFD
 * tools, scan-plan settings, reflexion display, units and counters. Each getter resolves its child
 * through the base class on every call. Getters that return a specific node class cast the generic
 * result, so the child under that property name must be of that class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.AnalysisOffset;
import fr.pelnenia.impact.uimodel.AssistAnalysisPa;
import fr.pelnenia.impact.uimodel.EnumMecaLinkType;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumSplitGainAlgo;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.GatePaletteMap;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;
import fr.pelnenia.impact.uimodel.SalvoPaletteMap;
import fr.pelnenia.impact.uimodel.ScanPlanSettings;
import fr.pelnenia.impact.uimodel.SoftGateMap;
import fr.pelnenia.impact.uimodel.SoftSpecimen;
import fr.pelnenia.impact.uimodel.TofdToolsMap;

/**
 * This class proposes methods to manage properties of LayoutAcquisition for IRO.
 */
public class LayoutAcquisitionNode extends EtapeNode<LayoutAcquisition> {

	public LayoutAcquisitionNode(IRONode<?> root, IRONode<?> parent, Class<LayoutAcquisition> type) {
		super(root, parent, type);
	}

	public final ListPropertyNode<Indicator> getIndicatorsNode() {
		return getChildListNode("indicators", Indicator.class);	
	}

	public final ListPropertyNode<Layout> getLayoutsNode() {
		return getChildListNode("layouts", Layout.class);	
	}

	public final ListPropertyNode<Double> getGainSoftListNode() {
		return getChildListNode("gainSoft", Double.class);	
	}

	/**
	 * The property name is analysisOffset, not offset, so the string here, not the method name, is
	 * what ties this getter to the model property.
	 */
	public final AnalysisOffsetNode getOffsetNode() {
		return (AnalysisOffsetNode) getChildNode("analysisOffset", AnalysisOffset.class);	
	}
	

	/**
	 * The property string spells PA in capitals while the class name uses Pa; the lookup uses the
	 * string exactly as written.
	 */
	public final AssistAnalysisPaNode getAssistAnalysisPaNode() {
		return (AssistAnalysisPaNode) getChildNode("assistAnalysisPA", AssistAnalysisPa.class);	
	}

	/**
	 * Unlike every other getter in this class, this one is not final, so a subclass may override
	 * it.
	 */
	public EnumMecaLinkTypeNode getMecaLinkTypeNode() {
		return (EnumMecaLinkTypeNode) getChildNode("mecaLinkType", EnumMecaLinkType.class);
	}

	public final SoftGateMapNode getSoftGateMapNode() {
		return (SoftGateMapNode) getChildNode("softGateMap", SoftGateMap.class);	
	}

	public final SoftSpecimenNode getSoftSpecimenNode() {
		return (SoftSpecimenNode) getChildNode("softSpecimen", SoftSpecimen.class);	
	}

	public final TofdToolsMapNode getTofdToolsMapNode() {
		return (TofdToolsMapNode) getChildNode("tofdToolsMap", TofdToolsMap.class);	
	}

	public final ListPropertyNode<Double> getDynamicListNode() {
		return getChildListNode("dynamic", Double.class);	
	}

	/**
	 * Despite its name, this returns a list of enum values, one EnumSplitGainAlgo per entry,
	 * stored under the splitGainAlgo property.
	 */
	public final ListPropertyNode<EnumSplitGainAlgo> getEnumSplitGainAlgoNode() {
		return getChildListNode("splitGainAlgo", EnumSplitGainAlgo.class);	
	}

	public final ListPropertyNode<EnumSignalForm> getEnumSignalFormListNode() {
		return getChildListNode("signalForm", EnumSignalForm.class);	
	}

	public final GatePaletteMapNode getGatePaletteMapNode() {
		return (GatePaletteMapNode) getChildNode("gatePaletteMap", GatePaletteMap.class);	
	}

	public final SalvoPaletteMapNode getSalvoPaletteMapNode() {
		return (SalvoPaletteMapNode) getChildNode("salvoPaletteMap", SalvoPaletteMap.class);	
	}

	public final StringPropertyNode getIdNomNode() {
		return getStringNode("idNom");
	}

	/**
	 * gatesDisplay, dacDisplay, fftInfoDisplay, cursorInfoDisplay and cursorLabelDisplay are lists
	 * of Boolean flags, while dataLossDisplay is a single boolean node.
	 */
	public final ListPropertyNode<Boolean> getGatesDisplayNode() {
		return getChildListNode("gatesDisplay", Boolean.class);
	}

	public final ListPropertyNode<Boolean> getDacDisplayNode() {
		return getChildListNode("dacDisplay", Boolean.class);	
	}

	public final ListPropertyNode<Boolean> getFftInfoDisplayNode() {
		return getChildListNode("fftInfoDisplay", Boolean.class);	
	}

	public final ListPropertyNode<Boolean> getCursorInfoDisplayNode() {
		return getChildListNode("cursorInfoDisplay", Boolean.class);	
	}

	public final BooleanPropertyNode getDataLossDisplayNode() {
		return getBooleanNode("dataLossDisplay");
	}

	public final ScanPlanSettingsNode getScanPlanSettingsNode() {
		return (ScanPlanSettingsNode) getChildNode("scanPlanSettings", ScanPlanSettings.class);	
	}

	public final EnumReflexionDisplayNode getEnumReflexionDisplayNode() {
		return (EnumReflexionDisplayNode) getChildNode("reflexionDisplay", EnumReflexionDisplay.class);	
	}

	/**
	 * Unlike getCursorsCountNode, which uses the getIntegerNode helper, this fetches the generic
	 * child for Integer.class and casts it to IntegerPropertyNode.
	 */
	public final IntegerPropertyNode getNbSkipsNode() {
		return ((IntegerPropertyNode)getChildNode("nbSkips",
				Integer.class));
	}

	public final IntegerPropertyNode getCursorsCountNode() {
		return getIntegerNode("cursorsCount");
	}
	public final IntegerPropertyNode getCursorsTOFDCountNode() {
		return getIntegerNode("cursorsTOFDCount");
	}
	
	/**
	 * ampUnit and ampUnitTOFD share the EnumUnitNode class but use separate property names, so
	 * each holds its own unit choice.
	 */
	public final EnumUnitNode getAmpUnitNode() {
		return (EnumUnitNode) getChildNode("ampUnit", EnumUnit.class);
	}
	public final EnumUnitNode getAmpUnitTOFDNode() {
		return (EnumUnitNode) getChildNode("ampUnitTOFD", EnumUnit.class);
	}
	
	public final ListPropertyNode<Boolean> getCursorLabelDisplayNode() {
		return getChildListNode("cursorLabelDisplay", Boolean.class);	
	}
	
}
