// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): base of the 3D objects that build one vtkProp3D from their state.
package fr.pelnenia.v3d.base.objects.vtk;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.objects.EContextSource;
import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.data.ViewType;

import vtk.vtkAlgorithmOutput;
import vtk.vtkCutter;
import vtk.vtkImplicitFunction;
import vtk.vtkProp;
import vtk.vtkProp3D;
import vtk.vtkStripper;

/**
 * Base of the 3D objects that build one vtkProp3D from their state. The prop is built on first
 * use by {@link #buildPropIntern()}; later states go to {@link #updatePropIntern}. The object
 * follows the view type and the cutting frame of its view ({@link #updateCut()}).
 */
public abstract class AV3DObjectVTK3D<S extends IV3DState, P extends IV3DProperties> extends AV3DObjectVTKBase<S, P>
		implements IV3DObjectVTK3D<S, P> {

	/** The view type and the cutting frame of the view the object is shown in. */
	public final class ContextValues {

		public ViewType getViewType() {
			IV3DViewContext context = getContext();
			if (context == null || context.getViewTypeNode().getValue() == null) {
				return ViewType.Standard;
			}
			return context.getViewTypeNode().getValue();
		}

		/** The cutting frame; the section plane is its XY plane (normal Dz). Null without a view. */
		public Repere3D getCuttingFrame() {
			IV3DViewContext context = getContext();
			return context == null ? null : context.getCuttingFrameNode().getValue();
		}

		/** True in a section view that has a cutting frame. */
		public boolean isCutting() {
			return getViewType() == ViewType.Section && getCuttingFrame() != null;
		}
	}

	private final ContextValues contextValues = new ContextValues();
	private vtkProp3D prop;
	private boolean usingStandardHighlight = true;
	private double[] colorBeforeHighlight;

	public AV3DObjectVTK3D(IV3DStateNode<S> stateNode, P properties) {
		super(stateNode, properties);
		listenToInternalContextSource(EContextSource.ViewType);
		listenToInternalContextSource(EContextSource.CuttingFrame);
	}

	public AV3DObjectVTK3D(S state, P properties) {
		super(state, properties);
		listenToInternalContextSource(EContextSource.ViewType);
		listenToInternalContextSource(EContextSource.CuttingFrame);
	}

	/** Builds the prop from the current state. */
	public abstract vtkProp3D buildPropIntern();

	/** Brings the built prop to the new state; oldState is null on the first state. */
	public abstract void updatePropIntern(S oldState, S newState);

	/** The prop, built from the first state there is; null while there is none. */
	@Override
	public final vtkProp3D getVtkProp3D() {
		if (prop == null && getState() != null) {
			prop = buildPropIntern();
			if (prop != null) {
				prop.SetVisibility(isVisible() && isActive() ? 1 : 0);
			}
		}
		return prop;
	}

	@Override
	public final vtkProp getVtkProp() {
		return getVtkProp3D();
	}

	/** True once the prop is built. */
	public final boolean isPropBuilt() {
		return prop != null;
	}

	@Override
	protected void stateChanged(S oldState, S newState) {
		if (prop != null) {
			updatePropIntern(oldState, newState);
		}
	}

	public ContextValues getContextValues() {
		return contextValues;
	}

	@Override
	protected void internalContextSourceChanged(EContextSource source) {
		if (prop != null && (source == EContextSource.ViewType || source == EContextSource.CuttingFrame)) {
			updateCut();
		}
	}

	/** Follows the view type and the cutting frame; nothing by default. */
	public void updateCut() {
	}

	@Override
	public void updateActivity() {
		updateVisibility();
	}

	@Override
	public void updateVisibility() {
		if (prop != null) {
			prop.SetVisibility(isVisible() && isActive() ? 1 : 0);
		}
	}

	@Override
	public void updateOpacity() {
		if (prop != null) {
			updateOpacityIntern();
		}
	}

	/** Applies the opacity of the properties to the built prop; nothing by default. */
	public void updateOpacityIntern() {
	}

	@Override
	public void updateHighlight() {
		if (prop != null) {
			updateHighlightIntern();
		}
	}

	/**
	 * Shows the highlight. With the standard highlight, an actor's colour is lightened while
	 * highlighted.
	 */
	public void updateHighlightIntern() {
		if (!usingStandardHighlight || !(prop instanceof vtk.vtkActor)) {
			return;
		}
		vtk.vtkProperty property = ((vtk.vtkActor) prop).GetProperty();
		if (isHighlighted()) {
			colorBeforeHighlight = property.GetColor();
			double[] c = colorBeforeHighlight;
			property.SetColor((1 + c[0]) / 2, (1 + c[1]) / 2, (1 + c[2]) / 2);
		} else if (colorBeforeHighlight != null) {
			property.SetColor(colorBeforeHighlight);
			colorBeforeHighlight = null;
		}
	}

	public void setUsingStandardHighlight(boolean usingStandardHighlight) {
		this.usingStandardHighlight = usingStandardHighlight;
	}

	public boolean isUsingStandardHighlight() {
		return usingStandardHighlight;
	}

	/** The section of a surface by the cut function: its contour lines, joined in polylines. */
	public vtkAlgorithmOutput buildSurfaceCutPipeline(vtkAlgorithmOutput surface, vtkImplicitFunction cutFunction) {
		vtkCutter cutter = new vtkCutter();
		cutter.SetInputConnection(surface);
		cutter.SetCutFunction(cutFunction);
		vtkStripper stripper = new vtkStripper();
		stripper.SetInputConnection(cutter.GetOutputPort());
		return stripper.GetOutputPort();
	}

	/** The section of wires by the cut function: the points where they cross it. */
	public vtkAlgorithmOutput buildWireCutPipeline(vtkAlgorithmOutput wire, vtkImplicitFunction cutFunction) {
		vtkCutter cutter = new vtkCutter();
		cutter.SetInputConnection(wire);
		cutter.SetCutFunction(cutFunction);
		return cutter.GetOutputPort();
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
	}
}
