/*
 * Applies selection colouring to a list of SE transducer objects: children whose indices are
 * selected are blue-cyan, and the rest are grey. Colour and delay-law visibility changes on the
 * list are copied to every child. Each child is built from its state node alone, without
 * properties derived from the list's.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.impact.v3d.statenodes.transducer.IV3DTraducteurSEStateNode;
import fr.pelnenia.impact.v3d.states.V3DSelectableTransducerListState;
import fr.pelnenia.impact.v3d.vtk.traducteur.V3DTraducteurSEVTK;
import fr.pelnenia.v3d.base.objects.statenodes.IV3DListOfObjectsStateNode;
import fr.pelnenia.v3d.base.objects.vtk.AV3DListOfObjectsVTK_2;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.properties.V3DTraducteurProperties;
import fr.pelnenia.v3d.scene.traducteur.states.V3DTraducteurSEState;
import fr.pelnenia.v3d.util.V3DColorRGB;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;

public final class V3DSelectableTransducerSEListVTK extends AV3DListOfObjectsVTK_2<V3DTraducteurSEState, V3DSelectableTransducerListState, V3DTraducteurSEVTK, V3DTraducteurProperties>
{
	private static final V3DColorRGB defaultColor = V3DColorRGB.GREY;
	private static final V3DColorRGB selectedColor = V3DColorRGB.BLUE_CYAN;

	public V3DSelectableTransducerSEListVTK(IV3DListOfObjectsStateNode<V3DTraducteurSEState, V3DSelectableTransducerListState> stateNode)
	{
		super(stateNode, new V3DTraducteurProperties(defaultColor, false));
		// init runs here, so selection colours apply at once if a state is already present.
		init();
	}

	@Override
	public void init()
	{
		super.init();
		if(getState() != null)
			updateSelection();
	}

	@Override
	public void releaseResources()
	{
		super.releaseResources();
		// The state node is closed after the base class releases its resources.
		getStateNode().close();
	}

	@Override
	public void stateChangedIntern(V3DSelectableTransducerListState oldState, V3DSelectableTransducerListState newState)
	{
		super.stateChangedIntern(oldState, newState);
		// Selections are compared by content, and a null old state always recolours.
		if (oldState == null || (newState != null && !Arrays.equals(oldState.getSelectedIndices(), newState.getSelectedIndices())))
			updateSelection();
	}

	@Override
	public V3DTraducteurSEVTK createObject(IV3DStateNode<V3DTraducteurSEState> stateNode)
	{
		// The cast requires the list's state nodes to be SE transducer state nodes.
		return new V3DTraducteurSEVTK((IV3DTraducteurSEStateNode) stateNode);
	}

	/**
	 * Child i is blue-cyan when i appears in the selection and grey otherwise. An empty selection
	 * leaves every child grey, and out-of-range indices are ignored.
	 */
	private void updateSelection()
	{
		int[] selection = getState().getSelectedIndices();
		int nb = getNumberOfObjects();
		for (int i = 0; i < nb; i++) {
			if (contains(selection, i))
				((V3DTraducteurProperties)getV3DObject(i).getProperties()).setColor(selectedColor);
			else
				((V3DTraducteurProperties)getV3DObject(i).getProperties()).setColor(defaultColor);
		}
	}

	private static boolean contains(int[] selection, int value)
	{
		for (int j = 0; j < selection.length; j++) {
			if (value == selection[j]) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void processOtherPropertiesEvents(PropertyChangeEvent evt)
	{
		super.processOtherPropertiesEvents(evt);
		// A list colour change overwrites every child's colour, selected ones included, until the
		// selection next changes.
		if (evt.getPropertyName().equals("V3d_color_changed")) {
			int nb = getNumberOfObjects();
			for (int i = 0; i < nb; i++) {
				((V3DTraducteurProperties)getV3DObject(i).getProperties()).setColor(getProperties().getColor());
			}
		}
		else if (evt.getPropertyName().equals("V3d_delay_laws_visible_changed")) {
			int nb = getNumberOfObjects();
			for (int i = 0; i < nb; i++) {
				((V3DTraducteurProperties)getV3DObject(i).getProperties()).setDelayLawsVisible(getProperties().isDelayLawsVisible());
			}
		}
	}
}
