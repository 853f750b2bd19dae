/*
 * Presents the 2.5D CAD geometry view. A DXF profile is read from a file picked in a browse popup
 * and checked with APICivaUTModel. A valid profile is stored on the shared specimen context and
 * scanned for its bounding box. A type node maps the extrusion radio group to a planar or
 * revolution Cao2D5 object, and carries the DXF content and bounds across when the type changes.
 * Static builders join the DXF check with the plane or cylinder validators, picked by specimen
 * type.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.apiCivaUT.APICivaUTModel;
import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.core.node.PropertyTypeNode.IPropertyTypeObjectFactory;
import fr.pelnenia.impact.core.node.SwitchedValidatorNode;
import fr.pelnenia.impact.core.node.model.Cao2D5Node;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceNode.SpecimenType;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.exceptions.UnknownModeException;
import fr.pelnenia.impact.gui.prepverif.piece.UiCao2D5;
import fr.pelnenia.impact.gui.prepverif.piece.UiCao2D5.EnumTypeExtrusion;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.presenter.tools.popup.browse.ImportCao2D5BrowsePopupPr;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Présenteur de la vue {@link UiCao2D5}.
 */
public class UiCao2D5Pr extends AContextPresenter<UiCao2D5, SpecimenContext> {
	/**
	 * The DXF content check is always active through TrueActivity. A SwitchedValidatorNode keyed
	 * on the specimen type node adds either the plane or the cylinder validators. Specimen types
	 * other than Cao2D5Plane and Cao2D5Cyl have no entry in the switch.
	 */
	public static IMultiValidatorNode buildValidatorNode(PieceNode<Piece> pieceNode, boolean isAdvancedFuncLevel) {
		IMultiValidatorNode ret = NodeFactory.getInstance().createMultiValidatorNode();
		Cao2D5Node cao2D5Node = pieceNode.getPieceParametriqueNode().getGeometrieNode().getCao2D5Node();
		ret.addValidatorNode(buildDxfContentValidatorNode(cao2D5Node.getDxfContentNode(), TrueActivity.get()));
		SwitchedValidatorNode switchedValidatorNode = new SwitchedValidatorNode(pieceNode.getSpecimenTypeNode());
		switchedValidatorNode.addRefNode(SpecimenType.Cao2D5Plane, UiCao2D5PlanePr.buildValidatorNode(cao2D5Node.getCao2D5PlaneNode(), isAdvancedFuncLevel));
		switchedValidatorNode.addRefNode(SpecimenType.Cao2D5Cyl, UiCao2D5CylPr.buildValidatorNode(cao2D5Node.getCao2D5CylNode(), isAdvancedFuncLevel));
		ret.addValidatorNode(switchedValidatorNode);
		return ret;
	}

	public static IValidatorNode<String> buildDxfContentValidatorNode(IRONode<String> dxfContentNode, IActivity activity) {
		// The instance initializer registers the validator with the given activity through
		// addActivityUpdate.
		return new AValidatorNode<String>(dxfContentNode, activity) {
			{
				activity.addActivityUpdate(this);
			}
			@Override
      public boolean verify(String content) {
        // Null or empty content is invalid without parsing. Any other content is valid only if
        // APICivaUTModel builds a valid data profile from it.
        boolean ret = false;
        if (content!=null && !content.isEmpty()) {
        	ret = APICivaUTModel.buildAPIDataProfile(content).isValid();
        }
        return ret;
      }
    };
	}

	private IValidatorNode<String> dxfContentValidatorNode;
	private PropertyTypeNode<EnumTypeExtrusion, Cao2D5> cao2D5TypeNode;
	/**
	 * Created on first call and then cached. Changing the extrusion type makes the factory below
	 * build the new object. It copies the old object's DXF content and recomputes bounds from it,
	 * so switching from planar to revolution keeps the imported profile.
	 */
	public PropertyTypeNode<EnumTypeExtrusion, Cao2D5> getCao2D5TypeNode() {
		if (cao2D5TypeNode==null) {
			cao2D5TypeNode = new PropertyTypeNode<EnumTypeExtrusion, Cao2D5>(EnumTypeExtrusion.class, getCao2D5Node(), new IPropertyTypeObjectFactory<Cao2D5>() {
				@Override
        @SuppressWarnings("unchecked")
        public <T extends Cao2D5> T createObject(Class<T> type, Cao2D5 source) {
					String dxfContent = source!=null ? source.getDxfContent() : null;
					Cao2D5 ret = null;
				  // Any other class throws UnknownModeException. With a null source or null
				  // content, the new object gets no DXF content and no bounds.
				  if (Cao2D5Plane.class.isAssignableFrom(type)) {
				  	ret = ObjectFactoryEx.createCao2D5Plane();
				  }
				  else if (Cao2D5Cyl.class.isAssignableFrom(type)) {
				  	ret = ObjectFactoryEx.createCao2D5Cyl();
				  }
				  else {
				  	throw new UnknownModeException();
				  }
				  if (dxfContent!=null) {
				  	ret.setDxfContent(dxfContent);
				  	parseBounds(dxfContent, ret);
				  }
				  return (T)ret;
        }
			}, false);
			// PLANAR maps to Cao2D5Plane and REVOLUTION to Cao2D5Cyl, the only two classes the
			// factory accepts.
			cao2D5TypeNode.addType(EnumTypeExtrusion.PLANAR, Cao2D5Plane.class);
			cao2D5TypeNode.addType(EnumTypeExtrusion.REVOLUTION, Cao2D5Cyl.class);
		}
		return cao2D5TypeNode;
	}
	private IValidatorNode<String> getDxfContentValidatorNode() {
		// Unlike the static builder's TrueActivity, this validator uses the presenter itself as
		// its activity.
		if (dxfContentValidatorNode==null) {
			dxfContentValidatorNode = buildDxfContentValidatorNode(getCao2D5Node().getDxfContentNode(), this);
		}
		return dxfContentValidatorNode;
	}

	/**
	 * Constructeur par défaut.
	 * 
	 * @param component
	 * 	vue.
	 */
	public UiCao2D5Pr(UiCao2D5 component) {
		super(component);
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
	}

	@Override
	public SpecimenContext createContext() {
		return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece(), UiPiecePr.class).getContext();
	}

	@Override
	public void install() {
		super.install();

		addAction("Equipment_Specimen_GeometryTab_ImportCao2D5", getComponent().getBtnImportDXF());
		// The validate button uses the same topic name as onImportCao2D5's subscription. The fail
		// popup is closed through a separate topic handled by onImportDXFFailOK.
		addAction("Equipment_Specimen_GeometryTab_ImportCao2D5Popup_Validate", getComponent().getImportCao2D5BrowsePopup().getBtnValider());
		addAction("Equipment_Specimen_GeometryTab_ImportCao2D5Popup_Cancel", getComponent().getImportCao2D5BrowsePopup().getBtnAnnuler());

		// One way: the import button's validMode follows whether the stored DXF content passes the
		// check.
		addSynchro(getDxfContentValidatorNode().createUniSynchro(getComponent().getBtnImportDXF(), "validMode"));

		// Two way: picking a radio button replaces the Cao2D5 object through the type node, and a
		// type change in the node selects the matching button.
		addSynchro(getCao2D5TypeNode().createSynchro(getComponent().getBgTypeExtrusion(), "selectedItem"));

		Cao2D5Node cao2D5Node = getCao2D5Node();
		// One way: each subview's visible property is derived from its node's value through
		// ObjectExistenceConverter.
		addSynchro(cao2D5Node.getCao2D5PlaneNode().createUniSynchro(getComponent().getUiCao2D5Plane(), "visible", new ObjectExistenceConverter()));
		addSynchro(cao2D5Node.getCao2D5CylNode().createUniSynchro(getComponent().getUiCao2D5Cyl(), "visible", new ObjectExistenceConverter()));		
	}

	private Cao2D5Node<Cao2D5> getCao2D5Node() {
		return getContext().getGeometrieNode().getCao2D5Node();
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_GeometryTab_ImportCao2D5Popup_Validate")
	public void onImportCao2D5(String topic, Object data) {
		// A null file or any read error ends in the catch below.
		File file = ((ImportCao2D5BrowsePopupPr)getComponent().getImportCao2D5BrowsePopup().getPresenter()).getSelectedFile();
		try {
    	// The bytes are decoded with the platform default charset.
    	String content = new String(Files.readAllBytes(file.toPath()));
    	
    	if(content==null || content.isEmpty())
    		getFrameImpact().putPanel(getComponent().getImportCao2D5FailPopup());
    	else {
    		// Invalid content shows the failure popup and leaves the node unchanged, as does empty
    		// content above. In both cases the browse popup stays open.
    		if (APICivaUTModel.buildAPIDataProfile(content).isValid()) {
        	getCao2D5Node().getDxfContentNode().setValue(content);
        	// The bounds are written onto the node's current Cao2D5 object after the new content
        	// is stored.
        	parseBounds(content, getCao2D5Node().getValue());
        	getCao2D5TypeNode().clearLastValues();
          // The piece name becomes the file name up to its last dot, so "weld.part.dxf" gives
          // "weld.part". A name with no dot makes substring throw, which is caught below after the
          // content is already stored.
          getContext().getPieceNode().getIdNomNode().setValue(file.getName().substring(0, file.getName().lastIndexOf('.')));
          getFrameImpact().removePanel(getComponent().getImportCao2D5BrowsePopup());
    		}
    		else {
    			getFrameImpact().putPanel(getComponent().getImportCao2D5FailPopup());
    		}
    	}
    }
    catch (Exception e) {
    	// Any exception is printed and logged, then the failure popup is shown while the browse
    	// popup stays open.
    	e.printStackTrace();
			LogSettings.printLn(e);
    	
      getFrameImpact().putPanel(getComponent().getImportCao2D5FailPopup());
    }
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_GeometryTab_ImportDXFFail_OK")
	public void onImportDXFFailOK(String topic, Object data) {
		getFrameImpact().removePanel(getComponent().getImportCao2D5FailPopup());
	}

	
	/**
	 * Text is copied up to each AcDbBlockBegin marker, and copying resumes just after the next
	 * AcDbBlockEnd, so both markers and the text between them are dropped. For example, "A
	 * AcDbBlockBegin x AcDbBlockEnd B" becomes "A  B". Text without markers comes back unchanged.
	 * Markers are expected to alternate, begin then end.
	 */
	public static String removeBlocks(String dxfContent) {
		StringBuilder builder = new StringBuilder();

		String blockNameRegex = "AcDbBlockBegin|AcDbBlockEnd";
		Matcher blockNameMatcher = Pattern.compile(blockNameRegex, Pattern.MULTILINE).matcher(dxfContent);
		int idx = 0;
		while (blockNameMatcher.find()) {
			String blockName = blockNameMatcher.group();
			if (blockName.equals("AcDbBlockBegin")) {
				builder.append(dxfContent.substring(idx,blockNameMatcher.start()));
			}
			else if (blockName.equals("AcDbBlockEnd")) {
				idx = blockNameMatcher.end();
			}
		}
		builder.append(dxfContent.substring(idx, dxfContent.length()));

		return builder.toString();

	}

	/**
	 * Computes the bounding box of the LINE and ARC entities of a DXF content
	 * and stores it in the given object.
	 */
	public static void parseBounds(String content, Cao2D5 ret) {
		// Block content is removed first, so entities inside blocks never enter the bounds.
		String newContent = removeBlocks(content);

		// Infinite starting values let the first matched point set both the minimum and the
		// maximum.
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double minZ = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		double maxZ = Double.NEGATIVE_INFINITY;

		// Set only when at least one entity matches; if none match, ret is left unchanged.
		boolean isOk		= false;

		/*
		 * start and end points of 'LINE' entities
		 */
		List<String> segments = Arrays.asList("LINE", "AcDbLine");
		// Matches the entity name, then a run of spaces, digits and line breaks, then group codes
		// 10, 20, 30 for the start and 11, 21, 31 for the end, each followed by a captured value
		// line. A value that Double.valueOf cannot parse throws NumberFormatException to the
		// caller.
		String pattern = "\r\n[ \\d\r\n]* 10\r\n(?<xStart>.*)\r\n 20\r\n(?<yStart>.*)\r\n 30\r\n(?<zStart>.*)\r\n 11\r\n(?<xEnd>.*)\r\n 21\r\n(?<yEnd>.*)\r\n 31\r\n(?<zEnd>.*)\r\n";
		List<String> patterns = new ArrayList<String>();
		// Each name gets a CRLF and an LF variant, four patterns in all. A point counted twice
		// leaves the bounds the same.
		segments.forEach((segment) -> {
			patterns.add(segment + pattern);
			patterns.add(segment + pattern.replace("\r\n", "\n"));
		});

		for (String pattern0 : patterns) {

			Matcher matcher = Pattern.compile(pattern0, Pattern.MULTILINE).matcher(newContent);

			while (matcher.find()) {

				isOk = true;

				double xStart = Double.valueOf(matcher.group("xStart"));
				double yStart = Double.valueOf(matcher.group("yStart"));
				double zStart = Double.valueOf(matcher.group("zStart"));
				double xEnd = Double.valueOf(matcher.group("xEnd"));
				double yEnd = Double.valueOf(matcher.group("yEnd"));
				double zEnd = Double.valueOf(matcher.group("zEnd"));

				minX = MathUtil.min(minX, xStart, xEnd);
				minY = MathUtil.min(minY, yStart, yEnd);
				minZ = MathUtil.min(minZ, zStart, zEnd);

				maxX = MathUtil.max(maxX, xStart, xEnd);
				maxY = MathUtil.max(maxY, yStart, yEnd);
				maxZ = MathUtil.max(maxZ, zStart, zEnd);

			}
		}

		/*
		 * center points of 'ARC' entities
		 */
		List<String> arcs = Arrays.asList("ARC", "AcDbArc");
		// Arcs use the same layout, but only the point after group codes 10, 20, 30 is read.
		String startPattern = "\r\n[ \\d\r\n]* 10\r\n(?<X>.*)\r\n 20\r\n(?<Y>.*)\r\n 30\r\n(?<Z>.*)\r\n";
		List<String> arcPatterns = new ArrayList<String>();
		arcs.forEach((arc) -> {
			arcPatterns.add(arc + startPattern);
			arcPatterns.add(arc + startPattern.replace("\r\n", "\n"));
		});
		for (String pattern0 : arcPatterns) {
			Matcher matcher = Pattern.compile(pattern0, Pattern.MULTILINE).matcher(newContent);
			while (matcher.find()) {

				isOk = true;

				double X = Double.valueOf(matcher.group("X"));
				double Y = Double.valueOf(matcher.group("Y"));
				double Z = Double.valueOf(matcher.group("Z"));

				minX = MathUtil.min(minX, X);
				minY = MathUtil.min(minY, Y);
				minZ = MathUtil.min(minZ, Z);

				maxX = MathUtil.max(maxX, X);
				maxY = MathUtil.max(maxY, Y);
				maxZ = MathUtil.max(maxZ, Z);
			}
		}

		// Example: a LINE from (0,0,0) to (10,5,0) and an ARC centred at (12,-1,0) give X 0..12, Y
		// -1..5 and Z 0..0.
		if (isOk) {
			ret.setMinX(minX);
			ret.setMinY(minY);
			ret.setMinZ(minZ);
			ret.setMaxX(maxX);
			ret.setMaxY(maxY);
			ret.setMaxZ(maxZ);
			
			// Logs the width and height that ImpactReferenceTools.computeDistance gives from the
			// stored X and Y bounds.
			LogSettings.printLn(String.format("Specimen bounds: width=%s height=%s", ImpactReferenceTools.computeDistance(ret.getMinX(), ret.getMaxX()), ImpactReferenceTools.computeDistance(ret.getMinY(), ret.getMaxY())));
		}
	}

}
