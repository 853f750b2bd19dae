package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.relecture.UiRelecturePr;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.logging.Logger;

import org.bushe.swing.event.EventBus;

/**
 * GrObj graphique gérant l'échelle de couleur GrObj portion imbriquée dans les {@link CaptureColorScaleContainerGrObj}
 */
public class CaptureColorScaleDoubleClickGrObj extends ACaptureGrObj {

	/**
	 * Handler of DoubleClick Event on ColorScale
	 */
	private static class ColorScaleDoubleClickHandler implements IGrObjClickHandler {
		/** TRUE to use the TOFD palette for amplitude data **/
		private final IRONode<Boolean> isTofdNode;
		/** data type selecting the palette to open **/
		private final IRONode<EnumDataType> dataTypeNode;

		/**
		 * constructor of class
		 * 
		 * @param isTofdNode
		 * @param dataTypeNode
		 */
		public ColorScaleDoubleClickHandler(IRONode<Boolean> isTofdNode, IRONode<EnumDataType> dataTypeNode) {
			// Bulk Assignation
			this.isTofdNode = isTofdNode;
			this.dataTypeNode = dataTypeNode;
		}

		/**
		 * Double click is accepted whatever modifier keys are held.
		 */
		@Override
		public boolean isClickEnabled(CaptureModifiersUtil.ICaptureModifiers coorContext) {
			return true;
		}

		// ===========================
		// Implementation de IGrObjClickHandler
		// ===========================

		@Override
		public void click(Point2d pointClick, AffineTransform transfoAfterZoom) {

			// -- Get Selected View
			IView view = (IView) DefaultContext.getGlobalContext().getSelectedViewNode().getValue();

			// -- Check validity of dataTypeNode
			EnumDataType dataType = dataTypeNode.getValue();
			// A null data type ignores the click; a null selected view returns before any event is
			// published.
			if (dataType != null) {
				// -- return if no selected view
				if (view == null) {
					return;
				}

				// -- Get paletteID
				String paletteID = null;
				switch (dataType) {
				case AMPLITUDE:
					// Amplitude data opens the TOFD palette when the flag is true, otherwise the
					// amplitude palette.
					if (isTofdNode.getValue()) {
						paletteID = "ScanService_PaletteTOFD";
					} else {
						paletteID = "ScanService_PaletteAmplitude";
					}
					break;
				case TIME_OF_FLIGHT:
					paletteID = "ScanService_PaletteTOF";
					break;
				case DEPTH:
					paletteID = "ScanService_PaletteDepth";
					break;
				default:
					// Any other data type throws, so new data types need a palette case here.
					throw new UnsupportedOperationException();
				}

				// -- Emit Palette event
				EventBus.publish(paletteID, view);

				// -- Add COMMAND on Palette event
				String idView = getIdSelectedView(view);
				// The command is logged only when the current mode yields a view id.
				if (idView != null) {
					Logger.getLogger(null).info("COMMAND " + paletteID + " " + idView.getClass().getName() + " "
							 + idView + "$" + " TIME " + System.currentTimeMillis());
				}
			}

		}

		/**
		 * get the id of the given view according to the current model mode
		 * 
		 * @return the view id, or null if the mode has no such id
		 */
		private String getIdSelectedView(IView view) {
			String idSelectedView = null;
			// -- get the model mode
			ModelMode modelMode = (ModelMode) DefaultContext.getGlobalContext().getModelModeNode().getValue();

			// Only acquisition-recording and relecture modes give an id; other modes return null.
			switch (modelMode) {
			case Acquisition_Enregistrement:
				idSelectedView = ((UiAcquisitionDepartPr) GekkoUtil.getFrame().getUiAcquisition().getUiAcquisitionDepart()
						.getPresenter()).getIdFromView(view);
				break;
			case Relecture:
				idSelectedView = ((UiRelecturePr) GekkoUtil.getFrame().getUiAcquisition().getUiRelecture()
						.getPresenter()).getIdFromView(view);
				break;

			}

			return idSelectedView;
		}
	}

	/**
	 * constructeur de classe.
	 * 
	 * @param node
	 * @param dataTypeNode
	 */
	public CaptureColorScaleDoubleClickGrObj(IRONode<Boolean> node, IRONode<EnumDataType> dataTypeNode) {
		setDoubleClickHandler(new ColorScaleDoubleClickHandler(node, dataTypeNode));
	}

	/**
	 * Draws nothing; it only provides the double-click hit area.
	 */
	@Override
	public void draw(Graphics2D g, CoordContext ctxt) {
	}

	@Override
	public double getDistanceTo(CoordContext outsideData, Point ptTest) {
		// The hit area is the right margin strip beside the drawing, for example width 400, left
		// margin 50, right margin 60 gives x from 450 to 510.
		double x0 = outsideData.getDrawWidth() + outsideData.getLmargin();
		double x1 = x0 + outsideData.getRmargin();
		double y0 = outsideData.getTmargin();
		double y1 = y0 + outsideData.getDrawHeight();
		
		RectangularArea rect = new RectangularArea(x0,y0,x1,y1);

		Point2d pt = new Point2d(ptTest.getX(), ptTest.getY());
		if (rect.isInside(pt)) {
			return 0;
		}
		// Outside the strip, the distance is the Euclidean distance to its boundary.
		return Math.sqrt(rect.getDistanceToBoundaryPow2(pt));
	}
}
