/*
 * Captures the state of one capture indication at a moment so it can later be compared with a
 * fresh capture of the same indication. The public constructor copies the id, source name id,
 * notes, tag and image list straight from the indication. It then walks the indication's control
 * graphic object and ROI view context twice: once for the rectangle geometry and once for the
 * per-axis quantities. equals compares every field, including the nested snapshots, which is what
 * makes two captures comparable. copy builds a detached instance with a new image list and copied
 * nested snapshots.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.snapshot;

import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationSnapshot;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiRectangleInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.ArrayList;
import java.util.List;

public class CaptureIndicationSnapshot implements ICaptureIndicationSnapshot{
	
	private int id;
	private String sourceNameId; 
	private String notes, tag;
	private List<String> images;
	private RoiRectInstanceSnapshot rectInstance;
	private RoiQuantitiesSnapshot quantities;

	public CaptureIndicationSnapshot(ICaptureIndication indication){
		this.id = indication.getId();
		this.sourceNameId = indication.getSourceNameId();
		this.notes = indication.getNotes();
		this.tag = indication.getTag();
		// The list returned by the indication is stored as given; copy() is where a separate list
		// gets built.
		this.images = indication.getImages();
		// The rectangle is built before the quantities, so a non-rectangle ROI makes the
		// constructor throw before any axis context is read.
		this.rectInstance = buildSavingRoiRectInstance(indication);
		this.quantities = buildSavingQuantities(indication);
	}
	
	/**
	 * Reached only through copy(), which passes already-copied parts so the new instance shares no
	 * list or nested snapshot with its source.
	 */
	private CaptureIndicationSnapshot(int id, 
										String sourceNameId, 
										String notes, 
										String tag, 
										List<String> images,
										RoiRectInstanceSnapshot rectInstance,
										RoiQuantitiesSnapshot quantities){
		this.id = id;
		this.sourceNameId = sourceNameId;
		this.notes = notes;
		this.tag = tag;
		this.images = images;
		this.rectInstance = rectInstance;
		this.quantities = quantities;
	}

	/**
	 * Offers possibility to build a roi rect instance snapshot based on current indication
	 * @param indication
	 * @return RoiRectInstance snapshot
	 */
	private static RoiRectInstanceSnapshot buildSavingRoiRectInstance(ICaptureIndication indication){
		RoiRectInstanceSnapshot rectInstance = new RoiRectInstanceSnapshot();
		// The ROI instance is the value of the view context's instance node, cast to
		// ICaptureRoiInstance before its kind is checked.
		ICaptureRoiInstance instance = (ICaptureRoiInstance) indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiInstanceNode().getValue();
		// Only rectangle instances are handled; any other ROI instance type ends in
		// UnsupportedOperationException.
		if(instance instanceof ICaptureRoiRectangleInstance){
			ICaptureRoiRectangleInstance rectInstanceP = (ICaptureRoiRectangleInstance) instance;
			rectInstance.setAngle(rectInstanceP.getAngle());
			rectInstance.setHalfHeight(rectInstanceP.getHalfHeight());
			rectInstance.setHalfWidth(rectInstanceP.getHalfWidth());
			rectInstance.setPosCenterX(rectInstanceP.getCenterPoint().getX());
			rectInstance.setPosCenterY(rectInstanceP.getCenterPoint().getY());
			// The origin fields are filled from the same center point, and only when it is
			// non-null; otherwise they keep their default 0.0.
			CapturePoint2D capturePoint2D = rectInstanceP.getCenterPoint();
			if (capturePoint2D != null){
				rectInstance.setPosOriginX(capturePoint2D.getX());
				rectInstance.setPosOriginY(capturePoint2D.getY());
			}
		}
		else
			throw new UnsupportedOperationException();
		return rectInstance;
	}

	/**
	 * Offers possibility to build a roi quantities snapshot based on current indication
	 * @param indication
	 * @return RoiQuantities snapshot
	 */
	private static RoiQuantitiesSnapshot buildSavingQuantities(ICaptureIndication indication){
		RoiQuantitiesSnapshot quantitiesSnapshot = new RoiQuantitiesSnapshot();
		// One RoiQuantitySnapshot is produced per axis context, in the iteration order of this
		// collection; RoiQuantitiesSnapshot equality depends on that order.
		Iterable<ICaptureAxisContext> list = indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext();
		for (ICaptureAxisContext axisContext : list) {
			RoiQuantitySnapshot  quantitySnapshot = new RoiQuantitySnapshot();
			// The valid node's value is unboxed to boolean, so a null value throws here.
			quantitySnapshot.setActivity((boolean) axisContext.isValidNode().getValue());
			// The key is the name of the axis's EnumDimension constant.
			quantitySnapshot.setKey(((EnumDimension) axisContext.getTypeNode().getValue()).name());
			// The cursor defaults to 0.0 and is replaced only for Fixed intervals; for any other
			// interval type, moving the cursor does not change the snapshot.
			quantitySnapshot.setPosCursor(0.0);
			
			if(axisContext.getTypeIntervalNode().getValue() == ICaptureAxisContext.TypeInterval.Fixed)
				quantitySnapshot.setPosCursor(((double) axisContext.getFixedPositionNode().getValue()));

			// status holds the TypeInterval constant's name, for example "Fixed".
			quantitySnapshot.setStatus(((ICaptureAxisContext.TypeInterval) axisContext.getTypeIntervalNode().getValue()).name());
			// intervalValid becomes true only when both the interval node and its value are
			// non-null; otherwise min and max stay at 0.0.
			quantitySnapshot.setIntervalValid(false);
			if(axisContext.getIntervalNode() != null){
				CaptureInterval1D captureInterval = (CaptureInterval1D) axisContext.getIntervalNode().getValue();
				if(captureInterval != null){
					quantitySnapshot.setIntervalMin(captureInterval.getMin());
					quantitySnapshot.setIntervalMax(captureInterval.getMax());
					quantitySnapshot.setIntervalValid(true);
				}
			}
			// Appends through the getter to the list owned by the fresh quantities snapshot.
			quantitiesSnapshot.getRoiQuantity().add(quantitySnapshot);
		}
		return quantitiesSnapshot;
	}


	/**
	 * id is compared by value; strings and the image list are compared null-safely with equals;
	 * the nested snapshots use their own equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CaptureIndicationSnapshot other = (CaptureIndicationSnapshot) obj;
		if (id != other.id)
			return false;
		if (images == null) {
			if (other.images != null)
				return false;
		} else if (!images.equals(other.images))
			return false;
		if (notes == null) {
			if (other.notes != null)
				return false;
		} else if (!notes.equals(other.notes))
			return false;
		if (quantities == null) {
			if (other.quantities != null)
				return false;
		} else if (!quantities.equals(other.quantities))
			return false;
		if (rectInstance == null) {
			if (other.rectInstance != null)
				return false;
		} else if (!rectInstance.equals(other.rectInstance))
			return false;
		if (sourceNameId == null) {
			if (other.sourceNameId != null)
				return false;
		} else if (!sourceNameId.equals(other.sourceNameId))
			return false;
		if (tag == null) {
			if (other.tag != null)
				return false;
		} else if (!tag.equals(other.tag))
			return false;
		return true;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSourceNameId() {
		return sourceNameId;
	}

	public void setSourceNameId(String sourceNameId) {
		this.sourceNameId = sourceNameId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public RoiRectInstanceSnapshot getRectInstance() {
		return rectInstance;
	}

	public void setRectInstance(RoiRectInstanceSnapshot rectInstance) {
		this.rectInstance = rectInstance;
	}

	public RoiQuantitiesSnapshot getQuantities() {
		return quantities;
	}

	public void setQuantities(RoiQuantitiesSnapshot quantities) {
		this.quantities = quantities;
	}

	@Override
	public ICaptureIndicationSnapshot copy() {
		List<String> list = new ArrayList<String>();
		// Each string goes into a new list, so later changes to either list do not reach the
		// other.
		for (String string : images) {
			list.add(string);
		}
		// The nested snapshots are duplicated through their own copy methods; a null images,
		// rectInstance or quantities field would throw a NullPointerException in this method.
		return new CaptureIndicationSnapshot(id, sourceNameId, notes, tag, list, rectInstance.copy(), quantities.copy());
	}


}
