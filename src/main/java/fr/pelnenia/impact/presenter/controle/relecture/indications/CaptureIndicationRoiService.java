/*
 * Adds an invisible, view-wide graphic object whose click clears the indication selection.
 * setRoiGrObj builds a HiddenGlobalPointGrObj on a new external node holding null, attaches the
 * shared handler and adds it to the view. Each call adds another such object.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.hidden.HiddenGlobalPointGrObj;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.geom.AffineTransform;

public class CaptureIndicationRoiService implements ICaptureIndicationRoiService{

	public final ICaptureIndicationManager captureIndicationManager;


	public CaptureIndicationRoiService(ICaptureIndicationManager captureIndicationManager) {
		this.captureIndicationManager = captureIndicationManager;
	}

	public final IGrObjClickHandler handler =new IGrObjClickHandler() {


		@Override
		public boolean isClickEnabled(CaptureModifiersUtil.ICaptureModifiers criteria) {
			// Clicks are accepted whatever modifiers are held.
			return true;
		}


		@Override
		public void click(Point2d pixel, AffineTransform matrix) {
			// The click position and transform are ignored.
			captureIndicationManager.getIndicationSelection().selectOnlyIndication(null);
		}
	};

	@Override
	public void setRoiGrObj(IView currentVue) {
		HiddenGlobalPointGrObj obj = new HiddenGlobalPointGrObj(NodeFactory.getInstance().createExternalNode(null));
		obj.setClickHandler(handler);
		currentVue.addGrObj(obj);
	}

	@Override
	public void release() {
		//no op
	}
}
