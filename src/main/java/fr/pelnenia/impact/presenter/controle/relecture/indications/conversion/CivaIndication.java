/*
 * Mutable holder for one imported indication, where every field has a plain getter and setter with
 * no validation, default or copy. Whatever the file reader sets is what later code sees. Most
 * numeric and flag fields are boxed so an absent value stays null, but selected is a primitive and
 * reads false until set. The segmentation counts and distance are kept as String, so callers parse
 * them themselves. The ROI is described by view, ROI type, plane, coordinate system, a rectangle
 * and a per-axis quantity context map.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.conversion;

import java.util.HashMap;

/**
 * Indication read from an indication file of the analysis software: identification, ROI (view,
 * type, plane, rectangle, axes), maximum amplitude and its position, bounding boxes and
 * segmentation counts. Values absent from the file stay null.
 */
public class CivaIndication {

	/**
	 * Boxed, so an indication without an identifier keeps null, and unboxing it to int before a
	 * null check throws.
	 */
	private Integer id;
	private String comment;
	private String typeName;
	private String sourceUniqueId;
	/**
	 * Primitive, unlike visible and locked, so an absent value cannot be told apart from false.
	 */
	private boolean selected;
	/**
	 * Boxed, so null (not given) is distinct from false, and isVisible/isLocked return Boolean
	 * that throws when unboxed in a condition while null.
	 */
	private Boolean visible;
	private Boolean locked;
	private EIbstTypeViewRelecture ibstTypeView;
	private ERoiTypeRelecture roiType;
	private EPlanRelecture roiPlan;
	private EIbstCoordinateSystemRelecture coordinateSystem;
	private RectangleRoiInstanceRelecture roiInstance;
	/**
	 * Declared as HashMap, so an IbstQtyContextRelectureMap, which extends HashMap with the same
	 * key and value types, can be stored here. The setter keeps the caller's map reference, so
	 * later changes to that map show through this object.
	 */
	private HashMap<EIbstAxisRelecture, IbstQtyContextRelecture> qtyContext;
	/**
	 * Maximum amplitude in dB and in percent are set independently, and nothing here keeps the two
	 * consistent.
	 */
	private Double amplitudeMaxDb;
	private Double amplitudeMaxPercent;
	/**
	 * Position of the maximum on the data axes, matching the data-side ranges of BoundingBox; each
	 * may be null independently.
	 */
	private Double incMax;
	private Double scanningMax;
	private Double seqMax;
	private Double shotMax;
	private Double timeMax;
	/**
	 * Specimen position of the maximum, with rMax and thetaMax held as separate fields set
	 * independently of x, y and z.
	 */
	private Double xMax;
	private Double yMax;
	private Double zMax;
	private Double rMax;
	private Double thetaMax;
	/**
	 * Stored as given; nothing here derives dx, dy or dz from the bounding boxes.
	 */
	private Double dx;
	private Double dy;
	private Double dz;
	/**
	 * Four separate boxes, each possibly null. The setters keep the passed reference, so editing a
	 * BoundingBox after setting it also changes this indication.
	 */
	private BoundingBox boundingbox;
	private BoundingBox boundingboxX0db;
	private BoundingBox boundingboxX1db;
	private BoundingBox boundingboxX2db;
	/**
	 * Counts kept as raw strings, which may be null or non-numeric, so parse them with a guard.
	 */
	private String segmentNumber;
	private String pointsCountBySegment;
	private String groupNumber;
	private String measuresCountByGroup;
	private String segmentsCountByGroup;
	/**
	 * A String, unlike the Double positions above.
	 */
	private String distance;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getSourceUniqueId() {
		return sourceUniqueId;
	}

	public void setSourceUniqueId(String sourceUniqueId) {
		this.sourceUniqueId = sourceUniqueId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Boolean isVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public Boolean isLocked() {
		return locked;
	}

	public void setLocked(Boolean locked) {
		this.locked = locked;
	}

	public EIbstTypeViewRelecture getIbstTypeView() {
		return ibstTypeView;
	}

	public void setIbstTypeView(EIbstTypeViewRelecture ibstTypeView) {
		this.ibstTypeView = ibstTypeView;
	}

	public ERoiTypeRelecture getRoiType() {
		return roiType;
	}

	public void setRoiType(ERoiTypeRelecture roiType) {
		this.roiType = roiType;
	}

	public EPlanRelecture getRoiPlan() {
		return roiPlan;
	}

	public void setRoiPlan(EPlanRelecture roiPlan) {
		this.roiPlan = roiPlan;
	}

	public EIbstCoordinateSystemRelecture getCoordinateSystem() {
		return coordinateSystem;
	}

	public void setCoordinateSystem(EIbstCoordinateSystemRelecture coordinateSystem) {
		this.coordinateSystem = coordinateSystem;
	}

	public RectangleRoiInstanceRelecture getRoiInstance() {
		return roiInstance;
	}

	public void setRoiInstance(RectangleRoiInstanceRelecture roiInstance) {
		this.roiInstance = roiInstance;
	}

	/**
	 * Returns the stored map itself, so a caller that modifies it changes this indication.
	 */
	public HashMap<EIbstAxisRelecture, IbstQtyContextRelecture> getQtyContext() {
		return qtyContext;
	}

	public void setQtyContext(HashMap<EIbstAxisRelecture, IbstQtyContextRelecture> qtyContext) {
		this.qtyContext = qtyContext;
	}

	public Double getAmplitudeMaxDb() {
		return amplitudeMaxDb;
	}

	public void setAmplitudeMaxDb(Double amplitudeMaxDb) {
		this.amplitudeMaxDb = amplitudeMaxDb;
	}

	public Double getAmplitudeMaxPercent() {
		return amplitudeMaxPercent;
	}

	public void setAmplitudeMaxPercent(Double amplitudeMaxPercent) {
		this.amplitudeMaxPercent = amplitudeMaxPercent;
	}

	public Double getIncMax() {
		return incMax;
	}

	public void setIncMax(Double incMax) {
		this.incMax = incMax;
	}

	public Double getScanningMax() {
		return scanningMax;
	}

	public void setScanningMax(Double scanningMax) {
		this.scanningMax = scanningMax;
	}

	public Double getSeqMax() {
		return seqMax;
	}

	public void setSeqMax(Double seqMax) {
		this.seqMax = seqMax;
	}

	public Double getShotMax() {
		return shotMax;
	}

	public void setShotMax(Double shotMax) {
		this.shotMax = shotMax;
	}

	public Double getTimeMax() {
		return timeMax;
	}

	public void setTimeMax(Double timeMax) {
		this.timeMax = timeMax;
	}

	public Double getxMax() {
		return xMax;
	}

	public void setxMax(Double xMax) {
		this.xMax = xMax;
	}

	public Double getyMax() {
		return yMax;
	}

	public void setyMax(Double yMax) {
		this.yMax = yMax;
	}

	public Double getzMax() {
		return zMax;
	}

	public void setzMax(Double zMax) {
		this.zMax = zMax;
	}

	public Double getrMax() {
		return rMax;
	}

	public void setrMax(Double rMax) {
		this.rMax = rMax;
	}

	public Double getThetaMax() {
		return thetaMax;
	}

	public void setThetaMax(Double thetaMax) {
		this.thetaMax = thetaMax;
	}

	public Double getDx() {
		return dx;
	}

	public void setDx(Double dx) {
		this.dx = dx;
	}

	public Double getDy() {
		return dy;
	}

	public void setDy(Double dy) {
		this.dy = dy;
	}

	public Double getDz() {
		return dz;
	}

	public void setDz(Double dz) {
		this.dz = dz;
	}

	public BoundingBox getBoundingbox() {
		return boundingbox;
	}

	public void setBoundingbox(BoundingBox boundingbox) {
		this.boundingbox = boundingbox;
	}

	public BoundingBox getBoundingboxX0db() {
		return boundingboxX0db;
	}

	public void setBoundingboxX0db(BoundingBox boundingboxX0db) {
		this.boundingboxX0db = boundingboxX0db;
	}

	public BoundingBox getBoundingboxX1db() {
		return boundingboxX1db;
	}

	public void setBoundingboxX1db(BoundingBox boundingboxX1db) {
		this.boundingboxX1db = boundingboxX1db;
	}

	public BoundingBox getBoundingboxX2db() {
		return boundingboxX2db;
	}

	public void setBoundingboxX2db(BoundingBox boundingboxX2db) {
		this.boundingboxX2db = boundingboxX2db;
	}

	public String getSegmentNumber() {
		return segmentNumber;
	}

	public void setSegmentNumber(String segmentNumber) {
		this.segmentNumber = segmentNumber;
	}

	public String getPointsCountBySegment() {
		return pointsCountBySegment;
	}

	public void setPointsCountBySegment(String pointsCountBySegment) {
		this.pointsCountBySegment = pointsCountBySegment;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public String getMeasuresCountByGroup() {
		return measuresCountByGroup;
	}

	public void setMeasuresCountByGroup(String measuresCountByGroup) {
		this.measuresCountByGroup = measuresCountByGroup;
	}

	public String getSegmentsCountByGroup() {
		return segmentsCountByGroup;
	}

	public void setSegmentsCountByGroup(String segmentsCountByGroup) {
		this.segmentsCountByGroup = segmentsCountByGroup;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
