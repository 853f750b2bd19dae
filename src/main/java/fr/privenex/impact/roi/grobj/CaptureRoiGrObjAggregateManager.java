/*
 * Groups the region-of-interest graphic objects of one view, plus a separate list of max objects.
 * The manager registers with the global manager when built and unregisters on release, so global
 * select-all and unselect-all reach it. Drawing paints max objects first, then unselected regions,
 * then selected ones. While creation is forbidden, draw paints only a lock veil. startService adds
 * the consign's creation object to both the container and the region list, and stopService takes
 * it out again. The forbidden flag comes from the availability given at construction combined with
 * the consign's own availability.
 */
package fr.privenex.impact.roi.grobj;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.resources.ResourceService;
import fr.privenex.impact.roi.grobj.service.ICaptureRoiGrObjConsignCreation;
import fr.privenex.impact.roi.grobj.service.ICaptureRoiGrObjCreationService;
import fr.privenex.impact.roi.max.grobj.CaptureRoiMaxGrObj;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class CaptureRoiGrObjAggregateManager extends CaptureContainerGrObj implements ICaptureRoiGrObjManager,
		ICaptureRoiGrObjCreationService {

	/**
	 * Loaded once per class and shared by every manager for the lock overlay.
	 */
	private final static Image lockImage = ResourceService.getImageFor("viewLockedImage.png");

	/**
	 * While a creation service runs, this list also holds the consign's creation object, so
	 * select-all and draw treat it like any other region.
	 */
	private final List<ICaptureRoiGrObj> grObjs = new ArrayList<ICaptureRoiGrObj>();
	private final List<CaptureRoiMaxGrObj> grMaxObjs = new ArrayList<CaptureRoiMaxGrObj>();
	/**
	 * Scratch lists that draw clears and refills on every call. They hold nothing meaningful
	 * between draws.
	 */
	private final List<ICaptureRoiGrObj> grSelectedObjs = new ArrayList<ICaptureRoiGrObj>();
	private final List<ICaptureRoiGrObj> grNoSelectedObjs = new ArrayList<ICaptureRoiGrObj>();

	private transient boolean forbidServiceCreation = false;

	private final boolean serviceCreationAvailable;

	private IRONode<Integer> priorityNode;

	private transient ICaptureRoiGrObjConsignCreation captureRoiGrObjConsignCreation;

	public CaptureRoiGrObjAggregateManager(boolean serviceCreationAvailable) {
		this.serviceCreationAvailable = serviceCreationAvailable;
		CaptureRoiGrObjGlobalManager.getInstance().registerManager(this);
	}

	/**
	 * Created lazily on the first call and then cached. It is recomputed from the global edition
	 * mode node and yields 0 in either branch.
	 */
	public IRONode<Integer> getPriorityNode() {
		if (priorityNode == null) {
			priorityNode = new AComputeNode<Integer>(Integer.class, DefaultContext.getGlobalContext()
					.getEditionModeNode()) {
				@Override
				public Integer computePropertyValue() {
					if (DefaultContext.getGlobalContext().getEditionModeNode().getValue() == EditionMode.Indication) {
						return 0;
					} else {
						return 0;
					}
				}
			};
		}
		return priorityNode;
	}

	@Override
	public boolean isAvailable() {
		return serviceCreationAvailable;
	}

	@Override
	public void addRoi(ICaptureRoiGrObj obj) {
		grObjs.add(obj);
		// Each region is attached with its own context's priority node, while max objects below
		// use the container default.
		addSubGrObj(obj, obj.getCaptureRoiContext().getPriorityNode());
	}

	@Override
	public void removeRoi(ICaptureRoiGrObj obj) {
		// List.remove drops only the first occurrence and does nothing if the object is absent.
		grObjs.remove(obj);
		removeSubGrObj(obj);
	}

	@Override
	public void addRoiMax(CaptureRoiMaxGrObj obj) {
		grMaxObjs.add(obj);
		addSubGrObj(obj);
	}

	@Override
	public void removeRoiMax(CaptureRoiMaxGrObj obj) {
		grMaxObjs.remove(obj);
		removeSubGrObj(obj);
	}

	@Override
	public void selectRoiAll() {
		for (ICaptureRoiGrObj obj : grObjs) {
			// Selection is stored only in each context's selected node, and draw reads it again to
			// decide stacking order.
			obj.getCaptureRoiContext().getSelectedNode().setValue(true);
		}
	}

	@Override
	public void unSelectRoiAll() {
		for (ICaptureRoiGrObj obj : grObjs) {
			obj.getCaptureRoiContext().getSelectedNode().setValue(false);
		}
	}

	@Override
	public final void releaseResources() {
		// The container releases first, then the lists are emptied, and finally the manager leaves
		// the global registry so later global calls skip it.
		super.releaseResources();
		grObjs.clear();
		grMaxObjs.clear();
		grSelectedObjs.clear();
		grNoSelectedObjs.clear();
		CaptureRoiGrObjGlobalManager.getInstance().unRegisterManager(this);
	}

	@Override
	public void draw(Graphics2D g, CoordContext context, EnumLayer layer) {

		// While creation is forbidden, nothing is drawn except a translucent black veil over the
		// plot area, with the lock image in its top-right corner. The width and height exclude the
		// margins; for example, 800 pixels with margins of 50 and 30 gives 720. A plot area of
		// zero or negative size would make the BufferedImage constructor throw, so nothing is drawn then.
		if (forbidServiceCreation) {
			int width = (context.getPixwidth() - (int) context.getRmargin() - (int) context.getLmargin());
			int height = (context.getPixheight() - (int) context.getTmargin() - (int) context.getBmargin());
			if (width <= 0 || height <= 0) {
				return;
			}
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D imageGraphics = image.createGraphics();
			imageGraphics.setColor(new Color(0, 0, 0, 100));
			imageGraphics.fillRect(0, 0, image.getWidth(), image.getHeight());
			imageGraphics.drawImage(lockImage, image.getWidth() - lockImage.getWidth(null), 0, null);
			imageGraphics.dispose();
			g.drawImage(image, 0, 0, null);

		} else {
			// Visibility is checked only here, so the lock veil above is painted even when the
			// manager is hidden.
			if (isVisible()) {
				for (IGekkoGrObj obj : grMaxObjs) {
					if (obj.getLayers().contains(layer)) {
						obj.draw(g, context, layer);
					}
				}

				// selected ROIs are drawn last so they stay on top
				grSelectedObjs.clear();
				grNoSelectedObjs.clear();
				// Each group keeps insertion order, so stacking among selected regions, or among
				// unselected ones, follows the order they were added.
				for (ICaptureRoiGrObj obj : grObjs) {
					if (obj.getCaptureRoiContext().getSelectedNode().getValue()) {
						grSelectedObjs.add(obj);
					} else {
						grNoSelectedObjs.add(obj);
					}
				}

				for (IGekkoGrObj obj : grNoSelectedObjs) {
					if (obj.getLayers().contains(layer)) {
						obj.draw(g, context, layer);
					}
				}

				for (IGekkoGrObj obj : grSelectedObjs) {
					if (obj.getLayers().contains(layer)) {
						obj.draw(g, context, layer);
					}
				}
			}
		}
	}

	@Override
	public void setForbiddenService(boolean forbidServiceCreation) {

		this.forbidServiceCreation = forbidServiceCreation;
		notifyUpdate();
	}

	@Override
	public void startService(ICaptureRoiGrObjConsignCreation captureRoiGrObjConsignCreation) {
		// Creation is forbidden when the manager was built without creation support, or else when
		// the consign reports itself unavailable. The creation object is added in both cases, and
		// a null consign throws NullPointerException.
		if (!serviceCreationAvailable) {
			forbidServiceCreation = true;
		} else {
			forbidServiceCreation = !captureRoiGrObjConsignCreation.isServiceAvailable();
		}
		this.captureRoiGrObjConsignCreation = captureRoiGrObjConsignCreation;
		// The creation object is attached with a fixed priority of 0 instead of a priority taken
		// from its context.
		addSubGrObj(this.captureRoiGrObjConsignCreation.getCaptureRoiGrObj(), NodeFactory.getInstance()
				.createExternalNode(0));
		grObjs.add(this.captureRoiGrObjConsignCreation.getCaptureRoiGrObj());
		notifyUpdate();
	}

	@Override
	public void stopService() {
		// Calling this with no running service only clears the flag and notifies.
		forbidServiceCreation = false;
		if (captureRoiGrObjConsignCreation != null) {
			removeSubGrObj(captureRoiGrObjConsignCreation.getCaptureRoiGrObj());
			grObjs.remove(captureRoiGrObjConsignCreation.getCaptureRoiGrObj());
		}
		captureRoiGrObjConsignCreation = null;
		notifyUpdate();
	}

}
