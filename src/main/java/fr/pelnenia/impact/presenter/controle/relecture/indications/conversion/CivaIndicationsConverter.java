/*
 * Reads the indication statement XML from an inspection's indication folder with JDOM and turns
 * each ManualIndication node into a CivaIndication. Each indication also gets the characteristics
 * list found at the same position in the file. Each CivaIndication is converted to an Indication
 * and appended to listIndicationsCiva. Once parsing ends, every Indication in that list is rebuilt
 * as a capture indication in the manager, and its operators are run. The list is never cleared by
 * convert itself, so a second convert without reset also reprocesses the earlier entries.
 * References inside the XML are relative paths, resolved by parseReferenceNode and
 * reachReferencedNode.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.conversion;

import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureGeneratorRestaurationId;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationFactory;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.persistence.CaptureSaveLoadIndicationV1;
import fr.pelnenia.impact.presenter.controle.relecture.operators.CaptureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.operators.CaptureOperatorsFactory;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureRoiFactory;
import fr.pelnenia.impact.uimodel.Indication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Convertisseur d'indications civa en indications capture
 */
public class CivaIndicationsConverter implements ICaptureIndicationsConverter {

	/**
	 * Turns each parsed CivaIndication into an Indication; reset replaces it with a fresh
	 * instance.
	 */
	private CivaToCaptureIndicationConverter converter;
	/**
	 * Accumulates the converted indications across convert calls until reset; getIndications hands
	 * out this same list.
	 */
	private final List<Indication> listIndicationsCiva;
	private int roiOnScanAllCount;
	/**
	 * Capture indication manager passed both to the per-indication conversion and to the factories
	 * that build the capture indications.
	 */
	public final ICaptureIndicationManager manager;

	// fichier déclarations vue relecture
	private static final String OLDINDICATIONFILENAME = "/IndicationsStatement.xml";

	// typename par défaut si la balise "indicationType" est absente
	private static final String INDICATION_TYPE_DEFAULT = "Indication";

	/**
	 * Overwritten by convert whenever the inspection's indication folder exists, so a value set
	 * earlier through the setter is replaced there.
	 */
	private String oldIndicationsFolderPath;

	/**
	 * Starts with an empty list; nothing is read until convert is called.
	 */
	public CivaIndicationsConverter(ICaptureIndicationManager manager) {
		this.manager = manager;
		converter = new CivaToCaptureIndicationConverter();
		listIndicationsCiva = new ArrayList<Indication>();
	}

	/**
	 * Convertit les anciennes indications du contrôle civa en indications capture pour une relecture
	 *
	 * @param indicationSource fichier de données de l'inspection contenant le dossier des indications
	 */
	@Override
	public void convert(InspectionImpactDataFile indicationSource) {
		// When this folder does not exist, convert does nothing: no parsing, no capture
		// indication, list unchanged.
		final File indicationFolderPath = indicationSource.getIndicationFolder();
		if (indicationFolderPath.exists()) {

			// The statement file path is built by appending OLDINDICATIONFILENAME, which starts
			// with a slash, to this folder path.
			oldIndicationsFolderPath = indicationFolderPath.toString();

			SAXBuilder saxBuilder = new SAXBuilder();
			// pas de résolution d'entités externes
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// With this feature off, a DOCTYPE naming an external DTD is not fetched, so the parse
			// depends only on the file itself.
			saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			File fXmlFile = new File(oldIndicationsFolderPath+OLDINDICATIONFILENAME);
			Document document;

			Element root;
			List<Element> increments;
			Element characteristics;
			List<Element> characteristicsList;
			HashMap<String, Integer> mapPathIndex;

			try {
				// An unreadable or malformed file ends up in one of the two catch blocks below.
				document = saxBuilder.build(fXmlFile);
				root = document.getRootElement();

				// Each segment of this path must exist; a missing child makes getChild return null
				// and the chained call throws a NullPointerException, which neither catch block
				// handles, so it leaves convert.
				increments = root.getChild("IndicationsStatementModel").getChild("indications").getChildren("ManualIndication");
				// One <list> per indication, matched to the ManualIndication nodes by position
				// rather than by any id.
				characteristicsList = root.getChild("IndicationsStatementModel").getChild("characteristics").getChild("values").getChildren("list");

				// The ids/c/string entries name the characteristics in order, so their positions
				// say which child of each <list> holds which value.
				mapPathIndex = buildCharacteristicsToIndicesMap(root.getChild("IndicationsStatementModel").getChild("characteristics").getChild("ids").getChild("c").getChildren("string"));

				// Index i pairs the i-th ManualIndication with the i-th characteristics list; a
				// shorter characteristics list throws IndexOutOfBoundsException here.
				for (int i=0; i<increments.size(); i++) {
					final CivaIndication indicationCiva = new CivaIndication();
					parseManualIndicationNode(increments.get(i), indicationCiva);
					characteristics = characteristicsList.get(i);
					parseCharacteristicsNode(characteristics, indicationCiva, mapPathIndex);

					//Conversion de l'indication Civa en indication Capture
					Indication indication = converter.convert(this.manager, indicationCiva);

					// Only fully parsed indications are appended; a failure on one node stops the
					// loop before that node is added.
					listIndicationsCiva.add(indication);
				}
			} catch (IOException e) {
				// Errors are only printed; indications added before the failure stay in the list
				// and the conversion below still runs.
				System.out.println(e.getMessage());
			} catch (JDOMException e) {
				System.out.println(e.getMessage());
			}

			// Runs on the whole list, including entries from earlier convert calls when reset was
			// not called in between.
			convertToCaptureIndication(manager);
		}
	}

	/**
	 * Initilaise la liste des indications à une liste vide
	 */
	public void reset() {
		// The folder path is not reset; only the converter and the list are.
		converter = new CivaToCaptureIndicationConverter();
		listIndicationsCiva.clear();
	}

	/**
	 * Convertit les indication civa contenues dans {@link #listIndicationsCiva} en indications captures, qui sont placées dans
	 * l'indication manager
	 *
	 * @param manager indication manager de capture
	 */
	@SuppressWarnings("unused" )
	private void convertToCaptureIndication(ICaptureIndicationManager manager) {
		// This is the live list, not a copy, so it contains everything accumulated since the last
		// reset.
		List<Indication> indications = getIndications();

		// Mise en place des factories
		CaptureRoiFactory captureRoiFactory = new CaptureRoiFactory(manager);
		// Both factories are created once per call and shared by all indications of the loop.
		CaptureIndicationFactory indicationFactory = new CaptureIndicationFactory(manager, new CaptureOperatorsFactory(), new CaptureGeneratorRestaurationId());
		for (Indication indAModifier : indications) {
			// valueOf needs the exact constant name; an unknown ROI type string throws
			// IllegalArgumentException and stops the loop.
			IIbstRoiContext.ERoiType type = IIbstRoiContext.ERoiType.valueOf(indAModifier.getRoiDefinition().getRoiType());
			// Each ROI type gets its own transformation before the build; types not listed here go
			// straight to buildIndication.
			if (type == IIbstRoiContext.ERoiType.FromIndexed) {
				CaptureSaveLoadIndicationV1.transformIndicationToIndex(manager, indAModifier);
			} else if (type == IIbstRoiContext.ERoiType.FromTrue) {
				CaptureSaveLoadIndicationV1.transformIndicationToVrai(manager, indAModifier);
			} else if (type == IIbstRoiContext.ERoiType.FromSpecimen) {
				if (!CaptureSaveLoadIndicationV1.transformIndicationToSpecimen(manager, indAModifier)) {
					// A failed specimen transformation throws, so the remaining indications of the
					// list are not processed.
					throw new RuntimeException();
				}
			}

			// Mise à jour de la zone d'indication
			ICaptureIndication indicationCapture = indicationFactory.buildIndication(indAModifier, captureRoiFactory);
			// Runs the operators of the newly built indication so its data is computed right after
			// it is created.
			CaptureOperatorUtil.launchAllOperators(indicationCapture);
		}
	}

	/**
	 * Initilaise le chemin vers le fichier d'indications à charger
	 *
	 * @param oldIndicationsFolderPath chemin vers le fichier d'indications à charger
	 */
	public void setOldIndicationsFolderPath(String oldIndicationsFolderPath) {
		// Only useful before convert when the indication folder is missing, since convert replaces
		// this value otherwise.
		this.oldIndicationsFolderPath = oldIndicationsFolderPath;
	}

	/**
	 *
	 * @return la liste des indication civa contenues dans {@link #listIndicationsCiva}
	 */
	public List<Indication> getIndications() {
		// Returns the internal list itself; changes made by a caller are seen by the next
		// convertToCaptureIndication.
		return listIndicationsCiva;
	}

	/**
	 * Construit la map valeur-position à partir d'une liste de chemins de caractéristiques triés dans l'ordre de leurs indices
	 *
	 * @param IdsNodes liste des chemins des caractéristiques triés dans l'ordre de leurs indices
	 * @return est la map retournée
	 */
	private HashMap<String, Integer> buildCharacteristicsToIndicesMap(List<Element> IdsNodes){
		// Maps each trimmed characteristic name to its position; for names "amplitudeMaxDb",
		// "incMax" the map is {amplitudeMaxDb=0, incMax=1}. A duplicated name keeps its last
		// position.
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (int i=0; i<IdsNodes.size(); i++) {
			map.put(IdsNodes.get(i).getTextTrim(), i);
		}
		return map;
	}

	/**
	 * Remplit les attributs de l'indication civa à partir de l'arborescence jdom
	 *
	 * @param node peut être l'arborescence ou un fils de l'arborescence
	 * @param indicationCiva est l'indication civa à remplir
	 */
	private void parseManualIndicationNode(Element node, CivaIndication indicationCiva) {
		Element indicationType;
		Element instanceRoi;
		Element qtyContext;
		IbstQtyContextRelectureMap qtyContextRelectureMap;
		Element axeQtyContextRelecture;
		IbstQtyContextRelecture ibstQtyContextRelecture;
		EIbstAxisRelecture eIbstAxisRelecture;
		Element entry;
		List<Element> entryList;
		Element intervalRelecture;

		// Integer.valueOf throws NumberFormatException when the id is absent or not an integer,
		// which stops the parse loop.
		indicationCiva.setId(Integer.valueOf(node.getChildTextTrim("id")));

		indicationCiva.setComment(node.getChildTextTrim("comment"));

		// A missing indicationType gives a null node, parseReferenceNode then returns null, and
		// the default type name is used.
		indicationType = parseReferenceNode(node.getChild("indicationType"));
		if (indicationType != null)
			indicationCiva.setTypeName(indicationType.getChild("typeName").getTextTrim());
		else indicationCiva.setTypeName(INDICATION_TYPE_DEFAULT);

		indicationCiva.setSourceUniqueId(node.getChildTextTrim("sourceUniqueId"));

		// The type view must be present and spelled exactly as an enum constant; a null name makes
		// valueOf throw NullPointerException.
		indicationCiva.setIbstTypeView(EIbstTypeViewRelecture.valueOf(node.getChildTextTrim("ibstTypeView")));

		// Selection is never read from the file; every imported indication starts unselected.
		indicationCiva.setSelected(false);

		// roiInstance is required; when it is absent, the first getChildTextTrim call on it throws
		// NullPointerException.
		instanceRoi = node.getChild("roiInstance");

		RectangleRoiInstanceRelecture instanceRoiRelecture = new RectangleRoiInstanceRelecture();

		instanceRoiRelecture.setCenter(instanceRoi.getChildTextTrim("center")); // Point2DRelecture

		// getChildTextTrim returns null when the child is absent, so origin is only set when the
		// file provides it.
		String origineTmp = instanceRoi.getChildTextTrim("origin"); // Point2DRelecture
		if (origineTmp != null)
			instanceRoiRelecture.setOrigin(origineTmp);

		instanceRoiRelecture.setHalfWidth(instanceRoi.getChildTextTrim("halfWidth"));

		instanceRoiRelecture.setHalfHeight(instanceRoi.getChildTextTrim("halfHeight"));

		// boundingbox with both xrange and yrange children is required; the values are passed on
		// as raw text.
		instanceRoiRelecture.setxRangeMin(instanceRoi.getChild("boundingbox").getChild("xrange").getChildTextTrim("min"));
		instanceRoiRelecture.setxRangeMax(instanceRoi.getChild("boundingbox").getChild("xrange").getChildTextTrim("max"));
		instanceRoiRelecture.setyRangeMin(instanceRoi.getChild("boundingbox").getChild("yrange").getChildTextTrim("min"));
		instanceRoiRelecture.setyRangeMax(instanceRoi.getChild("boundingbox").getChild("yrange").getChildTextTrim("max"));

		instanceRoiRelecture.setAngle(instanceRoi.getChildTextTrim("angle"));

		indicationCiva.setRoiInstance(instanceRoiRelecture);

		// qtyContext/m is required; each of its entry children holds one axis and its context.
		qtyContext = node.getChild("qtyContext").getChild("m");

		entryList = qtyContext.getChildren("entry");
		qtyContextRelectureMap = new IbstQtyContextRelectureMap();

		for (Element entry1 : entryList) {
			entry = entry1;

			ibstQtyContextRelecture = new IbstQtyContextRelecture();

			// The axis name must match an enum constant exactly; it is also the key under which
			// the context is stored below.
			eIbstAxisRelecture = EIbstAxisRelecture.valueOf(entry.getChildTextTrim("EIbstAxis"));

			axeQtyContextRelecture = entry.getChild("IbstQtyContext");


			ibstQtyContextRelecture.setAxis(eIbstAxisRelecture);

			ibstQtyContextRelecture.setCursor(axeQtyContextRelecture.getChildTextTrim("cursor"));

			ibstQtyContextRelecture.setStatus(axeQtyContextRelecture.getChildTextTrim("status"));

			// Boolean.valueOf yields true only for "true" in any case, so an absent or other
			// activity value gives false.
			ibstQtyContextRelecture.setActivity(Boolean.valueOf(axeQtyContextRelecture.getChildTextTrim("activity")));

			// interval uniquement si renseigné
			intervalRelecture = axeQtyContextRelecture.getChild("interval");
			// Three outcomes: no interval gives an invalid one, a resolvable reference or plain
			// node gives min and max with valid set, an unresolvable reference gives an invalid
			// one.
			if (intervalRelecture != null) {
				intervalRelecture = parseReferenceNode(intervalRelecture);
				if (intervalRelecture != null) {
					ibstQtyContextRelecture.setIntervalMin(intervalRelecture.getChildTextTrim("min"));
					ibstQtyContextRelecture.setIntervalMax(intervalRelecture.getChildTextTrim("max"));
					ibstQtyContextRelecture.setIntervalValid(true);
				} else {
					ibstQtyContextRelecture.setIntervalMin(null);
					ibstQtyContextRelecture.setIntervalMax(null);
					ibstQtyContextRelecture.setIntervalValid(false);
				}
			} else {
				ibstQtyContextRelecture.setIntervalMin(null);
				ibstQtyContextRelecture.setIntervalMax(null);
				ibstQtyContextRelecture.setIntervalValid(false);
			}

			qtyContextRelectureMap.put(eIbstAxisRelecture, ibstQtyContextRelecture);
		}

		indicationCiva.setQtyContext(qtyContextRelectureMap);

		// roiType is required and must match an enum constant; it later decides which
		// transformation convertToCaptureIndication applies.
		indicationCiva.setRoiType(ERoiTypeRelecture.valueOf(node.getChildTextTrim("roiType")));

		// plan is optional; its absence is stored as an explicit null plan.
		String roiPlanTmp = node.getChildTextTrim("plan");
		if (roiPlanTmp != null)
			indicationCiva.setRoiPlan(EPlanRelecture.valueOf(roiPlanTmp));
		else indicationCiva.setRoiPlan(null);

		// A missing visible or isLocked tag reads as false through Boolean.valueOf.
		indicationCiva.setVisible(Boolean.valueOf(node.getChildTextTrim("visible")));

		indicationCiva.setLocked(Boolean.valueOf(node.getChildTextTrim("isLocked")));

		// When coordinateSystem is absent, the setter is not called at all, so the indication
		// keeps whatever value it had.
		String coorijnateSystemTmp = node.getChildTextTrim("coordinateSystem");
		if (coorijnateSystemTmp != null)
			indicationCiva.setCoordinateSystem(EIbstCoordinateSystemRelecture.valueOf(coorijnateSystemTmp));

	}

	/**
	 * Remplit les attributs de l'indication civa à partir de l'arborescence jdom
	 *
	 * @param characteristics peut être l'arborescence ou un fils de l'arborescence
	 * @param indicationCiva est l'indication civa à remplir
	 * @param mapTmp est une map valeur-indice
	 */
	private void parseCharacteristicsNode(Element characteristics, CivaIndication indicationCiva, HashMap<String, Integer> mapTmp) {
		List<Element> characteristicsList;

		// Children of one <list>, in the order given by the ids list; the map tells which position
		// holds which name.
		characteristicsList = characteristics.getChildren();

		// Each value is found by name: mapTmp gives the position, the child at that position is
		// read, and its trimmed text is parsed as a double. If "incMax" is third in ids, incMax
		// reads the third child. A name absent from the map makes intValue throw
		// NullPointerException.
		indicationCiva.setAmplitudeMaxDb(Double.valueOf((characteristicsList.get(mapTmp.get("amplitudeMaxDb").intValue())).getTextTrim()));
		indicationCiva.setAmplitudeMaxPercent(Double.valueOf((characteristicsList.get(mapTmp.get("amplitudeMaxPercent").intValue())).getTextTrim()));
		indicationCiva.setIncMax(Double.valueOf((characteristicsList.get(mapTmp.get("incMax").intValue())).getTextTrim()));
		indicationCiva.setScanningMax(Double.valueOf((characteristicsList.get(mapTmp.get("scanningMax").intValue())).getTextTrim()));
		indicationCiva.setSeqMax(Double.valueOf((characteristicsList.get(mapTmp.get("seqMax").intValue())).getTextTrim()));
		indicationCiva.setShotMax(Double.valueOf((characteristicsList.get(mapTmp.get("shotMax").intValue())).getTextTrim()));
		indicationCiva.setTimeMax(Double.valueOf((characteristicsList.get(mapTmp.get("timeMax").intValue())).getTextTrim()));
		indicationCiva.setxMax(Double.valueOf((characteristicsList.get(mapTmp.get("xMax").intValue())).getTextTrim()));
		indicationCiva.setyMax(Double.valueOf((characteristicsList.get(mapTmp.get("yMax").intValue())).getTextTrim()));
		indicationCiva.setzMax(Double.valueOf((characteristicsList.get(mapTmp.get("zMax").intValue())).getTextTrim()));
		indicationCiva.setrMax(Double.valueOf((characteristicsList.get(mapTmp.get("rMax").intValue())).getTextTrim()));
		indicationCiva.setThetaMax(Double.valueOf((characteristicsList.get(mapTmp.get("thetaMax").intValue())).getTextTrim()));
		indicationCiva.setDx(Double.valueOf((characteristicsList.get(mapTmp.get("dx").intValue())).getTextTrim()));
		indicationCiva.setDy(Double.valueOf((characteristicsList.get(mapTmp.get("dy").intValue())).getTextTrim()));
		indicationCiva.setDz(Double.valueOf((characteristicsList.get(mapTmp.get("dz").intValue())).getTextTrim()));

		// Four boxes are filled the same way, each with sixteen min/max values; only the key
		// prefix differs: boundingbox, boundingboxX0db, boundingboxX1db and boundingboxX2db.
		BoundingBox bbtmp = new BoundingBox();
		bbtmp.setxMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.xMin").intValue())).getTextTrim()));
		bbtmp.setxMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.xMax").intValue())).getTextTrim()));
		bbtmp.setyMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.yMin").intValue())).getTextTrim()));
		bbtmp.setyMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.yMax").intValue())).getTextTrim()));
		bbtmp.setzMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.zMin").intValue())).getTextTrim()));
		bbtmp.setzMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.zMax").intValue())).getTextTrim()));
		bbtmp.setIncMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.incMin").intValue())).getTextTrim()));
		bbtmp.setIncMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.incMax").intValue())).getTextTrim()));
		bbtmp.setScanningMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.scanningMin").intValue())).getTextTrim()));
		bbtmp.setScanningMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.scanningMax").intValue())).getTextTrim()));
		bbtmp.setSeqMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.seqMin").intValue())).getTextTrim()));
		bbtmp.setSeqMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.seqMax").intValue())).getTextTrim()));
		bbtmp.setShotMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.shotMin").intValue())).getTextTrim()));
		bbtmp.setShotMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.shotMax").intValue())).getTextTrim()));
		bbtmp.setTimeMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.timeMin").intValue())).getTextTrim()));
		bbtmp.setTimeMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingbox.timeMax").intValue())).getTextTrim()));
		indicationCiva.setBoundingbox(bbtmp);

		// A new BoundingBox is needed here because the previous one now belongs to the indication.
		bbtmp = new BoundingBox();
		bbtmp.setxMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.xMin").intValue())).getTextTrim()));
		bbtmp.setxMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.xMax").intValue())).getTextTrim()));
		bbtmp.setyMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.yMin").intValue())).getTextTrim()));
		bbtmp.setyMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.yMax").intValue())).getTextTrim()));
		bbtmp.setzMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.zMin").intValue())).getTextTrim()));
		bbtmp.setzMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.zMax").intValue())).getTextTrim()));
		bbtmp.setIncMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.incMin").intValue())).getTextTrim()));
		bbtmp.setIncMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.incMax").intValue())).getTextTrim()));
		bbtmp.setScanningMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.scanningMin").intValue())).getTextTrim()));
		bbtmp.setScanningMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.scanningMax").intValue())).getTextTrim()));
		bbtmp.setSeqMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.seqMin").intValue())).getTextTrim()));
		bbtmp.setSeqMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.seqMax").intValue())).getTextTrim()));
		bbtmp.setShotMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.shotMin").intValue())).getTextTrim()));
		bbtmp.setShotMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.shotMax").intValue())).getTextTrim()));
		bbtmp.setTimeMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.timeMin").intValue())).getTextTrim()));
		bbtmp.setTimeMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX0db.timeMax").intValue())).getTextTrim()));
		indicationCiva.setBoundingboxX0db(bbtmp);

		bbtmp = new BoundingBox();
		bbtmp.setxMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.xMin").intValue())).getTextTrim()));
		bbtmp.setxMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.xMax").intValue())).getTextTrim()));
		bbtmp.setyMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.yMin").intValue())).getTextTrim()));
		bbtmp.setyMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.yMax").intValue())).getTextTrim()));
		bbtmp.setzMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.zMin").intValue())).getTextTrim()));
		bbtmp.setzMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.zMax").intValue())).getTextTrim()));
		bbtmp.setIncMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.incMin").intValue())).getTextTrim()));
		bbtmp.setIncMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.incMax").intValue())).getTextTrim()));
		bbtmp.setScanningMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.scanningMin").intValue())).getTextTrim()));
		bbtmp.setScanningMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.scanningMax").intValue())).getTextTrim()));
		bbtmp.setSeqMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.seqMin").intValue())).getTextTrim()));
		bbtmp.setSeqMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.seqMax").intValue())).getTextTrim()));
		bbtmp.setShotMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.shotMin").intValue())).getTextTrim()));
		bbtmp.setShotMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.shotMax").intValue())).getTextTrim()));
		bbtmp.setTimeMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.timeMin").intValue())).getTextTrim()));
		bbtmp.setTimeMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX1db.timeMax").intValue())).getTextTrim()));
		indicationCiva.setBoundingboxX1db(bbtmp);

		bbtmp = new BoundingBox();
		bbtmp.setxMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.xMin").intValue())).getTextTrim()));
		bbtmp.setxMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.xMax").intValue())).getTextTrim()));
		bbtmp.setyMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.yMin").intValue())).getTextTrim()));
		bbtmp.setyMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.yMax").intValue())).getTextTrim()));
		bbtmp.setzMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.zMin").intValue())).getTextTrim()));
		bbtmp.setzMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.zMax").intValue())).getTextTrim()));
		bbtmp.setIncMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.incMin").intValue())).getTextTrim()));
		bbtmp.setIncMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.incMax").intValue())).getTextTrim()));
		bbtmp.setScanningMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.scanningMin").intValue())).getTextTrim()));
		bbtmp.setScanningMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.scanningMax").intValue())).getTextTrim()));
		bbtmp.setSeqMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.seqMin").intValue())).getTextTrim()));
		bbtmp.setSeqMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.seqMax").intValue())).getTextTrim()));
		bbtmp.setShotMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.shotMin").intValue())).getTextTrim()));
		bbtmp.setShotMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.shotMax").intValue())).getTextTrim()));
		bbtmp.setTimeMin(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.timeMin").intValue())).getTextTrim()));
		bbtmp.setTimeMax(Double.valueOf((characteristicsList.get(mapTmp.get("boundingboxX2db.timeMax").intValue())).getTextTrim()));
		indicationCiva.setBoundingboxX2db(bbtmp);

		// These last six values are kept as trimmed text, not parsed as numbers.
		indicationCiva.setSegmentNumber((characteristicsList.get(mapTmp.get("segmentNumber").intValue())).getTextTrim());
		indicationCiva.setPointsCountBySegment((characteristicsList.get(mapTmp.get("pointsCountBySegment").intValue())).getTextTrim());
		indicationCiva.setGroupNumber((characteristicsList.get(mapTmp.get("groupNumber").intValue())).getTextTrim());
		indicationCiva.setMeasuresCountByGroup((characteristicsList.get(mapTmp.get("measuresCountByGroup").intValue())).getTextTrim());
		indicationCiva.setSegmentsCountByGroup((characteristicsList.get(mapTmp.get("segmentsCountByGroup").intValue())).getTextTrim());
		// The key is "Distance" with a capital D, so the ids list must use that exact spelling.
		indicationCiva.setDistance((characteristicsList.get(mapTmp.get("Distance").intValue())).getTextTrim());
	}

	/**
	 * Résoud une reférence contenue dans un élément jdom
	 *
	 * @param node part de laquelle on résoud la référence
	 * @return l'élément jdom contenu en référence dans node
	 */
	private static Element parseReferenceNode(Element node) {
		// Returns node itself when it carries no reference attribute or an empty one, otherwise
		// the node the reference points to. Any exception during resolution gives null: a null
		// node, a bad index or a broken path. Callers treat null as an absent element.
		String reference;
		Element referencedNode;

		try {
			reference = node.getAttributeValue("reference");

			if (reference == null || reference.equals(""))
				referencedNode = node;
			else referencedNode = reachReferencedNode(node, reference);

		} catch (Exception e) {
			referencedNode = null;
		}

		return referencedNode;
	}

	/**
	 * Résoud une reférence contenue dans un élément jdom
	 *
	 * @param node part de laquelle on résoud la référence
	 * @param reference est le chemin de la référence
	 * @return l'élément jdom contenu en référence dans node
	 */
	private static Element reachReferencedNode(Element node, String reference) {
		// Walks a relative path segment by segment, recursing with the rest of the path after each
		// step. For "../../list[2]/x" it goes up twice, takes the second child whatever its name,
		// then that child's child named x. A bracketed last segment is looked up as a literal
		// element name. A null node reached before the path ends throws, which parseReferenceNode
		// turns into null.
		String ref;
		String nextRef;
		String key;
		String key1;
		int index;
		int indexTmp;

		// The path is trimmed, so surrounding spaces do not count as part of a segment.
		ref = reference.trim();

		// An empty path ends the recursion and returns the current node, which may be null if a
		// lookup failed on the last step.
		if (ref.length() == 0)
			return node;


		// nextRef is everything after the first slash, or empty when this is the last segment.
		indexTmp = ref.indexOf("/");
		if (indexTmp == -1)
			nextRef = "";
		else nextRef = ref.substring(indexTmp+1);


		// Any segment starting with ".." moves to the parent; getParentElement returns null at the
		// root element.
		if (ref.startsWith("..")) // on remonte d'un cran
			return reachReferencedNode(node.getParentElement(), nextRef);


		// Last segment: looked up as a child name, then the recursion ends on the empty path.
		if (indexTmp == -1) {
			return reachReferencedNode(node.getChild(ref), nextRef);

		} else {
			key = ref.substring(0, indexTmp);

			// The number in brackets is a 1-based position among all children, and the name before
			// the bracket is ignored: [1] is the first child. [0] throws
			// IndexOutOfBoundsException, which becomes null in parseReferenceNode.
			if (key.contains("[")) { // c'est une une liste
				key1 = key.substring(key.indexOf("[")+1, key.indexOf("]"));

				index = Integer.parseInt(key1);

				return reachReferencedNode(node.getChildren().get(index-1), nextRef);

			} else return reachReferencedNode(node.getChild(key), nextRef);
		}
	}
}
