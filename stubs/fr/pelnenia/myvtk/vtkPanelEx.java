// Replacement for the outside library fr.pelnenia.myvtk (VTK helpers): a VTK panel that tells listeners when its window is created and around each rendering.
package fr.pelnenia.myvtk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vtk.vtkNativeLibrary;
import vtk.vtkPanel;

/**
 * A VTK panel that tells its listeners when its render window is created and before and after
 * each rendering.
 */
public class vtkPanelEx extends vtkPanel {

	private static final long serialVersionUID = 1L;

	/** Told when the render window is created, and before and after each rendering. */
	public interface vtkPanelListener {

		void renderWindowCreated();

		void beginRendering();

		void endRendering();
	}

	static {
		vtkNativeLibrary.LoadAllNativeLibraries();
	}

	private final List<vtkPanelListener> panelListeners = new CopyOnWriteArrayList<vtkPanelListener>();

	public vtkPanelEx() {
		super();
	}

	public void addPanelListener(vtkPanelListener listener) {
		panelListeners.add(listener);
	}

	public void removePanelListener(vtkPanelListener listener) {
		panelListeners.remove(listener);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		for (vtkPanelListener l : panelListeners) {
			l.renderWindowCreated();
		}
	}

	@Override
	public synchronized void Render() {
		for (vtkPanelListener l : panelListeners) {
			l.beginRendering();
		}
		super.Render();
		for (vtkPanelListener l : panelListeners) {
			l.endRendering();
		}
	}
}
