// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the Swing component that shows a scene in a VTK panel, with its view context.
package fr.pelnenia.v3d.basevtk.view;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.myvtk.vtkPanelEx;
import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.basevtk.panel.V3DEnumOrientationVue;
import fr.pelnenia.v3d.basevtk.panel.V3DPanelVTK;
import fr.pelnenia.v3d.basevtk.scene.IV3DSceneVTK;
import fr.pelnenia.v3d.data.ViewType;
import fr.pelnenia.v3d.data.camera.CameraModel;
import fr.pelnenia.v3d.data.camera.ICameraModelNode;
import fr.pelnenia.v3d.data.renderer.IRendererModelNode;
import fr.pelnenia.v3d.data.renderer.RendererModel;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

import vtk.vtkCamera;
import vtk.vtkRenderer;

/**
 * The Swing component that shows a scene: a VTK panel (its first component), an optional tool
 * bar, and the view context shared with the objects (renderer model, view type, cutting frame).
 * Camera moves go through {@link #getPanelManager()} or the camera model node.
 */
public class V3DViewVTK extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Degrees of rotation for one unit of mouse direction. */
	private static final double ROTATION_STEP = 2.0;
	/** Zoom factor per pixel of mouse move. */
	private static final double ZOOM_STEP = 1.01;

	private final V3DPanelVTK panel;
	private final JToolBar toolBar = new JToolBar();
	private final ViewContext context = new ViewContext();
	private final PanelManager panelManager = new PanelManager();

	private IV3DSceneVTK<?> scene;
	private boolean autoRepaintEnabled = true;
	private boolean contextMenuEnabled = true;
	private boolean active = true;
	private boolean repaintPending;

	public V3DViewVTK() {
		super(new BorderLayout());
		panel = new V3DPanelVTK();
		add(panel, BorderLayout.CENTER);
		toolBar.setFloatable(false);
		toolBar.setVisible(false);
		add(toolBar, BorderLayout.NORTH);
		vtkCamera camera = panel.GetRenderer().GetActiveCamera();
		camera.ParallelProjectionOn();
		panel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				context.updateRendererModel();
			}
		});
		context.updateRendererModel();
	}

	/** The VTK panel. */
	public V3DPanelVTK getPanel() {
		return panel;
	}

	public IV3DViewContext getV3DViewContext() {
		return context;
	}

	public IValueNode<ViewType> getViewTypeNode() {
		return context.getViewTypeNode();
	}

	public IValueNode<Repere3D> getCuttingFrameNode() {
		return context.getCuttingFrameNode();
	}

	public PanelManager getPanelManager() {
		return panelManager;
	}

	/** Shows the scene, in place of the one shown before. */
	public void setScene(IV3DSceneVTK<?> scene) {
		if (this.scene != null) {
			this.scene.desinstalle();
		}
		this.scene = scene;
		if (scene != null) {
			scene.installe(panel.GetRenderer(), context, new Runnable() {
				@Override
				public void run() {
					if (autoRepaintEnabled) {
						requestRender();
					}
				}
			});
		}
		requestRender();
	}

	public IV3DSceneVTK<?> getScene() {
		return scene;
	}

	public void addPanelListener(vtkPanelEx.vtkPanelListener listener) {
		panel.addPanelListener(listener);
	}

	public void removePanelListener(vtkPanelEx.vtkPanelListener listener) {
		panel.removePanelListener(listener);
	}

	/** Resets the near and far planes to the props shown, then renders. */
	public void invokeResetCameraClippingRange() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				panel.resetCameraClippingRange();
				render();
			}
		});
	}

	/** With auto repaint, any change of an object of the scene renders the view again. */
	public void setAutoRepaintEnabled(boolean enabled) {
		this.autoRepaintEnabled = enabled;
	}

	public boolean isAutoRepaintEnabled() {
		return autoRepaintEnabled;
	}

	public void setContextMenuEnabled(boolean enabled) {
		this.contextMenuEnabled = enabled;
	}

	public boolean isContextMenuEnabled() {
		return contextMenuEnabled;
	}

	public void setToolBarVisible(boolean visible) {
		toolBar.setVisible(visible);
		revalidate();
	}

	/** An inactive view does not render. */
	public void setActive(boolean active) {
		this.active = active;
		if (active) {
			requestRender();
		}
	}

	public boolean isActive() {
		return active;
	}

	/** Renders on the event thread, once for all the requests made meanwhile. */
	public void requestRender() {
		if (repaintPending) {
			return;
		}
		repaintPending = true;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				repaintPending = false;
				render();
			}
		});
	}

	/** Renders the scene now, on the calling thread. */
	public void paintImmediately() {
		render();
	}

	private void render() {
		if (active && panel.isWindowSet()) {
			panel.Render();
		}
	}

	// --------------------------------------------------------------- camera

	/** Moves the camera with the mouse tools of the view. */
	public final class PanelManager {

		/** Moves the camera in the view plane by the given pixels. */
		public void translate(double dx, double dy) {
			vtkCamera camera = panel.GetRenderer().GetActiveCamera();
			int height = Math.max(1, panel.getHeight());
			double unitsPerPixel = 2.0 * camera.GetParallelScale() / height;
			double[] up = camera.GetViewUp();
			double[] dir = camera.GetDirectionOfProjection();
			double[] right = {dir[1] * up[2] - dir[2] * up[1], dir[2] * up[0] - dir[0] * up[2], dir[0] * up[1] - dir[1] * up[0]};
			double[] move = new double[3];
			for (int i = 0; i < 3; i++) {
				move[i] = (dx * right[i] - dy * up[i]) * unitsPerPixel;
			}
			double[] p = camera.GetPosition();
			double[] f = camera.GetFocalPoint();
			camera.SetPosition(p[0] + move[0], p[1] + move[1], p[2] + move[2]);
			camera.SetFocalPoint(f[0] + move[0], f[1] + move[1], f[2] + move[2]);
			cameraMoved();
		}

		/** Turns the camera around its focal point along the given mouse direction. */
		public void rotate(double ux, double uy) {
			vtkCamera camera = panel.GetRenderer().GetActiveCamera();
			camera.Azimuth(-ux * ROTATION_STEP);
			camera.Elevation(uy * ROTATION_STEP);
			camera.OrthogonalizeViewUp();
			cameraMoved();
		}

		/** Zooms in for a positive ratio, out for a negative one. */
		public void zoom(double ratio) {
			vtkCamera camera = panel.GetRenderer().GetActiveCamera();
			camera.SetParallelScale(camera.GetParallelScale() / Math.pow(ZOOM_STEP, ratio));
			cameraMoved();
		}

		/** Puts the camera on a predefined orientation, framing the props shown. */
		public void setCameraToPredefinedView(V3DEnumOrientationVue orientation) {
			vtkCamera camera = panel.GetRenderer().GetActiveCamera();
			double[] f = camera.GetFocalPoint();
			double distance = camera.GetDistance();
			double[] d = orientation.getDirection();
			camera.SetPosition(f[0] - d[0] * distance, f[1] - d[1] * distance, f[2] - d[2] * distance);
			double[] up = orientation.getViewUp();
			camera.SetViewUp(up[0], up[1], up[2]);
			panel.GetRenderer().ResetCamera();
			cameraMoved();
		}

		private void cameraMoved() {
			panel.resetCameraClippingRange();
			context.updateRendererModel();
			requestRender();
		}
	}

	// -------------------------------------------------------------- context

	private final class RendererModelNode extends ValueNode<RendererModel> implements IRendererModelNode {

		@Override
		public void setValue(RendererModel value) {
			RendererModel old = getValue();
			super.setValue(value);
			if (old == value) {
				firePropertyChange(CONTENT_PROPERTY, null, value);
			}
		}

		@Override
		public ICameraModelNode getCameraModelNode() {
			return context.cameraModelNode;
		}
	}

	private final class CameraModelNode extends ValueNode<CameraModel> implements ICameraModelNode {

		private int transactionDepth;

		@Override
		public void pushCameraTransaction() {
			transactionDepth++;
		}

		@Override
		public void popCameraTransaction() {
			if (transactionDepth > 0) {
				transactionDepth--;
			}
			if (transactionDepth == 0) {
				changed();
			}
		}

		@Override
		public void setPosition(Point3D position) {
			camera().SetPosition(position.getX(), position.getY(), position.getZ());
			changed();
		}

		@Override
		public void setFocalPoint(Point3D focalPoint) {
			camera().SetFocalPoint(focalPoint.getX(), focalPoint.getY(), focalPoint.getZ());
			changed();
		}

		@Override
		public void setViewUp(Direction3D viewUp) {
			camera().SetViewUp(viewUp.getX(), viewUp.getY(), viewUp.getZ());
			changed();
		}

		@Override
		public void setParallelScale(double parallelScale) {
			camera().SetParallelScale(parallelScale);
			changed();
		}

		private vtkCamera camera() {
			return panel.GetRenderer().GetActiveCamera();
		}

		private void changed() {
			if (transactionDepth == 0) {
				context.updateRendererModel();
				requestRender();
			}
		}
	}

	private final class ViewContext implements IV3DViewContext {

		private final CameraModelNode cameraModelNode = new CameraModelNode();
		private final RendererModelNode rendererModelNode = new RendererModelNode();
		private final ValueNode<ViewType> viewTypeNode = new ValueNode<ViewType>(ViewType.Standard);
		private final ValueNode<Repere3D> cuttingFrameNode = new ValueNode<Repere3D>(null);
		private final ValueNode<Boolean> envMapTextureAllowedNode = new ValueNode<Boolean>(Boolean.TRUE);

		void updateRendererModel() {
			vtkCamera c = panel.GetRenderer().GetActiveCamera();
			double[] up = c.GetViewUp();
			CameraModel camera = new CameraModel(new Point3D(c.GetPosition()), new Point3D(c.GetFocalPoint()),
					new Direction3D(up[0], up[1], up[2]), c.GetParallelScale());
			cameraModelNode.setValue(camera);
			rendererModelNode.setValue(new RendererModel(camera, panel.getWidth(), panel.getHeight()));
		}

		@Override
		public IRendererModelNode getRendererModelNode() {
			return rendererModelNode;
		}

		@Override
		public IValueNode<ViewType> getViewTypeNode() {
			return viewTypeNode;
		}

		@Override
		public IValueNode<Repere3D> getCuttingFrameNode() {
			return cuttingFrameNode;
		}

		@Override
		public IValueNode<Boolean> getEnvMapTextureAllowedNode() {
			return envMapTextureAllowedNode;
		}

		@Override
		public Point3D computeWorldToDisplay(Point3D world) {
			vtkRenderer renderer = panel.GetRenderer();
			renderer.SetWorldPoint(world.getX(), world.getY(), world.getZ(), 1.0);
			renderer.WorldToDisplay();
			return new Point3D(renderer.GetDisplayPoint());
		}
	}
}
