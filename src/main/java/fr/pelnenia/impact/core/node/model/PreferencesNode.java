/*
 * Gives typed access to a Preferences record: most getters fetch a child property node by name
 * through inherited helpers, casting enum and color-map children to their own node classes. On top
 * of these it builds derived nodes kept in fields: timezone lookups that read the timezone ID node
 * against one lazily created timezones node, and decimal-format, resolution and speed-format nodes
 * that switch between a millimetre and an inch variant according to the distance unit node. Those
 * derived nodes are created on first request and then reused, the format and resolution ones
 * cached per pair of decimal counts.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IColorMapNodeProvider;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.TimezoneFromIDNode;
import fr.pelnenia.impact.core.node.TimezoneGroupFromIDNode;
import fr.pelnenia.impact.core.node.TimezonesNode;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumCleanUpDataFile;
import fr.pelnenia.impact.uimodel.EnumRapportSelectExport;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumSmoothMode;
import fr.pelnenia.impact.uimodel.EnumTimeMode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.EnumWorkflow;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.Timezone;
import fr.pelnenia.impact.uimodel.TimezoneGroup;
import fr.pelnenia.impact.uimodel.Timezones;
import fr.pelnenia.impact.util.ResolutionFactory;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class PreferencesNode extends EtapeNode<Preferences> implements IColorMapNodeProvider
{

	public PreferencesNode(IRONode<?> parentNode, IRONode<?> otherNode, Class<Preferences> propertyType)
	{
		super(parentNode, otherNode, propertyType);
	}

	public StringPropertyNode getLanguageIdNode()
	{
		return getStringNode("languageId");
	}
	
	
	/**
	 * Built on first call and kept; it combines the integer timezone ID node with the shared
	 * timezones node from getTimezonesNode.
	 */
	private IRONode<Timezone> timezoneFromIDNode;
	public IRONode<Timezone> getTimezoneFromIDNode() {
		if (timezoneFromIDNode==null) {
			timezoneFromIDNode = new TimezoneFromIDNode(getTimezoneIDNode(),getTimezonesNode());
		}
		return timezoneFromIDNode;
	}
	
	/**
	 * Same lazy pattern as the timezone lookup, built from the same ID and timezones nodes but
	 * typed to yield a TimezoneGroup.
	 */
	private IRONode<TimezoneGroup> timezoneGroupFromIDNode;
	public IRONode<TimezoneGroup> getTimezoneGroupFromIDNode() {
		if (timezoneGroupFromIDNode==null) {
			timezoneGroupFromIDNode = new TimezoneGroupFromIDNode(getTimezoneIDNode(),getTimezonesNode());
		}
		return timezoneGroupFromIDNode;
	}
	
	private IRONode<Timezones> timezonesNode;
	/**
	 * One timezones node per instance, created on first use; calling either lookup getter above
	 * also creates it, since their constructors take this getter's result.
	 */
	public IRONode<Timezones> getTimezonesNode() {
		if (timezonesNode==null) {
			timezonesNode = new TimezonesNode();
		}
		return timezonesNode;
	}
	
	
	
	
	
	public BooleanPropertyNode getHideItemWithoutLicenseNode()
	{
		return getBooleanNode("hideItemWithoutLicense");
	}
	
	public DoublePropertyNode getSeuilGainNode()
	{
		return getDoubleNode("seuilGain");
	}
	
	public DoublePropertyNode getPrecisionGainNode()
	{
		return getDoubleNode("precisionGain");
	}
	
	public EnumTimeModeNode getEnumTimeModeNode() 
	{
		return (EnumTimeModeNode) getChildNode("timeMode", EnumTimeMode.class);
	}
	
	public StringPropertyNode getThemeNode()
	{
		return getStringNode("theme");
	}

	public BooleanPropertyNode getWifiNode()
	{
		return getBooleanNode("wifi");
	}
	
	public EnumCleanUpDataFileNode getEnumCleanUpDataFileNode()
	{
		return (EnumCleanUpDataFileNode)getChildNode("cleanUpDataFile", EnumCleanUpDataFile.class);
	}
	
	public StringPropertyNode getUserNameNode()
	{
		return getStringNode("userName");
	}
	
	public StringPropertyNode getSocietyNameNode()
	{
		return getStringNode("societyName");
	}
	
	public StringPropertyNode getPlaceNameNode()
	{
		return getStringNode("placeName");
	}

	

	/**
	 * The child is cast to EnumUnitNode, so a child of another node class under this name would
	 * throw ClassCastException; four getters share this type under different property names.
	 */
	public EnumUnitNode getAmpUnitNode()
	{
		return (EnumUnitNode) getChildNode("ampUnit", EnumUnit.class);
	}
	public EnumUnitNode getTofdAmpUnitNode()
	{
		return (EnumUnitNode) getChildNode("tofdAmpUnit", EnumUnit.class);
	}
	
	public EnumSignalFormNode getSignalFormNode()
	{
		return (EnumSignalFormNode) getChildNode("signalForm", EnumSignalForm.class);
	}
	
	public EnumUnitNode getEnumUnitNode()
	{
		return (EnumUnitNode) getChildNode("unit", EnumUnit.class);
	}
	
	/**
	 * This unit node is the switch for the decimal-format, resolution and speed-format nodes
	 * below: MILIMETER selects the millimetre variant and INCH the inch one.
	 */
	public EnumUnitNode getDistanceUnitNode()
	{
		return (EnumUnitNode) getChildNode("distanceUnit", EnumUnit.class);
	}
	public EnumAscanUnitNode getEnumAScanUnitNode()
	{
		return (EnumAscanUnitNode) getChildNode("ascanUnit", EnumAscanUnit.class);
	}
	
    /**
     * The four color-map getters implement IColorMapNodeProvider and differ only in the child
     * property name.
     */
    @Override
	public ColorMapNode getAmpColorMapNode()
	{
    	return (ColorMapNode) getChildNode("ampColorMap", ColorMap.class);
	}
    @Override
	public ColorMapNode getTofColorMapNode()
	{
    	return (ColorMapNode) getChildNode("tofColorMap", ColorMap.class);
	}
    @Override
	public ColorMapNode getDepthColorMapNode()
	{
		return (ColorMapNode) getChildNode("depthColorMap", ColorMap.class);
	}
    @Override
	public ColorMapNode getTofdAmpColorMapNode()
	{
    	return (ColorMapNode) getChildNode("tofdAmpColorMap", ColorMap.class);
	}

	public final IntegerPropertyNode getOverlayColorNode()
	{
		return getIntegerNode("overlayColor");
	}

	public final EnumSmoothModeNode getSmoothModeNode()
	{
		return (EnumSmoothModeNode) getChildNode("smoothMode", EnumSmoothMode.class);
	}

	public BooleanPropertyNode getAuthentificationNode()
	{
		return getBooleanNode("authentification");
	}
	
	
	/**
	 * Both timezone lookup nodes are built from this node.
	 */
	public IntegerPropertyNode getTimezoneIDNode()
	{
		return getIntegerNode("timezoneID");
	}

	public EnumWorkflowNode getEnumWorkflowNode()
	{
		return (EnumWorkflowNode) getChildNode("workflow", EnumWorkflow.class);

	}
	
	// ------------------ Resolution & DecimalFormat
	

	private final Map<Integer, SwitchedNode<EnumUnit, DecimalFormat>> mapDfNode = new  HashMap<Integer, SwitchedNode<EnumUnit, DecimalFormat>>();
	/**
	 * Cache keyed by ResolutionFactory's hash of the two decimal counts: the first call for a pair
	 * builds a node switched by the distance unit, with one DecimalFormat node per unit, and later
	 * calls with the same key return that node. E.g. (2,3) formats with two decimals when the unit
	 * is MILIMETER and three when it is INCH.
	 */
	public SwitchedNode<EnumUnit, DecimalFormat> getDecimalFormatNode(int numberOfDecimalsInMilimeterMode, int numberOfDecimalsInInchMode)
	{
		Integer key=ResolutionFactory.get().getHashCodeDecimal(numberOfDecimalsInMilimeterMode, numberOfDecimalsInInchMode);
		SwitchedNode<EnumUnit, DecimalFormat> node=mapDfNode.get(key);
		if (node==null) {
			node=new SwitchedNode<EnumUnit, DecimalFormat>(DecimalFormat.class, getDistanceUnitNode());
			node.addRefNode(EnumUnit.MILIMETER, createDFNode(numberOfDecimalsInMilimeterMode));
			node.addRefNode(EnumUnit.INCH, createDFNode(numberOfDecimalsInInchMode));
			mapDfNode.put(key, node);
		}
		return node;
	}
	
	/**
	 * Same caching scheme as the DecimalFormat map, but the switched node is read-only and holds,
	 * per unit, the resolution Double ResolutionFactory gives for that decimal count.
	 */
	private final Map<Integer, SwitchedRONode<EnumUnit, Double>> mapResolutionNode = new  HashMap<Integer, SwitchedRONode<EnumUnit, Double>>();
	public IRONode<Double> getResolutionNode(int numberOfDecimalsInMilimeterMode, int numberOfDecimalsInInchMode)
	{
		Integer key=ResolutionFactory.get().getHashCodeDecimal(numberOfDecimalsInMilimeterMode, numberOfDecimalsInInchMode);
		SwitchedRONode<EnumUnit, Double> node=mapResolutionNode.get(key);
		if (node==null) {
			node=new SwitchedRONode<EnumUnit, Double>(Double.class, getDistanceUnitNode());
			node.addRefNode(EnumUnit.MILIMETER, createResolutionNode(numberOfDecimalsInMilimeterMode));
			node.addRefNode(EnumUnit.INCH, createResolutionNode(numberOfDecimalsInInchMode));
			mapResolutionNode.put(key, node);
		}
		return node;
	}
	
	/**
	 * Default precision of 2 decimals in millimetres and 3 in inches; it shares its cache entry
	 * with any explicit (2,3) request.
	 */
	public IRONode<Double> getResolutionNode()
	{
		return getResolutionNode(2,3);
	}
	
	/**
	 * Same 2/3 default as the resolution node, so formatting and resolution stay paired.
	 */
	public INode<DecimalFormat> getDecimalFormatNode() {
		return getDecimalFormatNode(2,3);
	}

	/**
	 * Wraps the DecimalFormat that ResolutionFactory gives for this decimal count in a node
	 * through NodeFactory, so it can serve as a ref node of a switched node.
	 */
	private INode<DecimalFormat> createDFNode(Integer numberOfDecimals) {
		return NodeFactory.getInstance().createExternalNode(ResolutionFactory.get().getDecimalFormat(numberOfDecimals));
	}
	
	private INode<Double> createResolutionNode(Integer numberOfDecimals) {
		return NodeFactory.getInstance().createExternalNode(ResolutionFactory.get().getResolution(numberOfDecimals));
	}
	

	
	private SwitchedNode<EnumUnit, DecimalFormat> speedDfNode;
	/**
	 * Built once: millimetre mode uses pattern "0 " followed by the localized metre-per-second
	 * unit, so whole numbers only, while inch mode uses "0.### " with the localized
	 * inch-per-microsecond unit, up to three decimals.
	 */
	public SwitchedNode<EnumUnit, DecimalFormat> getSpeedDFNode() {
		if (speedDfNode == null ) {
			speedDfNode=new SwitchedNode<EnumUnit, DecimalFormat>(DecimalFormat.class, getDistanceUnitNode());

			//	Speed formating depends on EnumUnit.
			speedDfNode.addRefNode(EnumUnit.MILIMETER, 
					NodeFactory.getInstance().createExternalNode(
							GekkoUtil.getApplication().
							getLangManager().
							createLocalizedDecimalFormat(
									"0 " + 
											UnitStringUtilities.
											createLocalizedUnit(EnumUnit.METER_PER_SECOND).
											getValue()))
					); 
			speedDfNode.addRefNode(EnumUnit.INCH, 
					NodeFactory.getInstance().createExternalNode(
							GekkoUtil.getApplication().
							getLangManager().
							createLocalizedDecimalFormat(
									"0.### " + 
											UnitStringUtilities.
											createLocalizedUnit(EnumUnit.INCH_PER_MICROSECOND).
											getValue()))
					);
		}
		return speedDfNode;
	}









	/**
	 * Reading this node has a side effect: when its value is null, PDF is written into it before
	 * it is returned.
	 */
	public EnumRapportSelectExportNode getRapportSelectExportNode() {
		EnumRapportSelectExportNode node=(EnumRapportSelectExportNode) getChildNode("rapportSelectExport", EnumRapportSelectExport.class);
		
		if (node.getValue()==null) {
			node.setValue(EnumRapportSelectExport.PDF);
		}
		return node;
	}

	public StringPropertyNode getLastOpenedFileNode()
	{
		return getStringNode("lastOpenedFile");
	}
	
	public IntegerPropertyNode getTimeHrOffsetNode()
	{
		return getIntegerNode("timeHrOffset");
	}
	public IntegerPropertyNode getTimeMnOffsetNode()
	{
		return getIntegerNode("timeMnOffset");
	}
	public BooleanPropertyNode getHidePlatformSelectionPopupNode()
	{
		return getBooleanNode("hidePlatformSelectionPopup");
	}
	
}
