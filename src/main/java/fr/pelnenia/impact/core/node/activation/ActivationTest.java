/*
 * Small Swing entry point that builds a capture home activation tree for a level 2 user, reads
 * some enabled flags, disables the specimen module and reads a nested thickness flag again.
 */
package fr.pelnenia.impact.core.node.activation;

import fr.pelnenia.impact.contrainte.ModuleActivationContextFactory;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.activation.home.CaptureHomeActivationNode;
import fr.pelnenia.impact.core.node.activation.home.application.edition.equipment.specimen.SpecimenActivationNode;
import fr.m2m.capture.authentification.UserLevel;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Only to test the node hierarchy management. Basically when a node value changed, it notifies all their neighbor (children/parent).
 * 
 */
public class ActivationTest
{
	public static void main(String[] args)
	{
		try
		{
			// Runs the whole check on the event dispatch thread and waits for it; a failure or an
			// interruption is rethrown unchecked so main ends with an error.
			SwingUtilities.invokeAndWait(new Runnable()
			{
				@Override
				public void run()
				{
					awtMain();
				}
			});
		}
		catch (InvocationTargetException | InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static void awtMain()
	{
		CaptureHomeActivationNode node = new CaptureHomeActivationNode();
		node.setValue(ModuleActivationContextFactory.createCaptureHomeActivation(UserLevel.Level_2));

		LogSettings.printLn("UserManagement Enabled = " + node.getUserManagementActivationNode().getEnabledNode().getValue());

		LogSettings.printLn("Enabled = " + getThicknessActivationNode(node).getEnabledNode().getValue());

		// Writes only the specimen's own flag; the thickness node is reached below specimen, so
		// the next print shows whether the change reaches it through its parents' enabled nodes.
		getSpecimenActivationNode(node).getEnabledNode().setValue(false);

		LogSettings.printLn("Enabled = " + getThicknessActivationNode(node).getEnabledNode().getValue());
	}

	/**
	 * Walks from specimen through its edition node and its geometry node to reach the thickness
	 * node.
	 */
	private static ModuleActivationNode getThicknessActivationNode(CaptureHomeActivationNode node)
	{
		return getSpecimenActivationNode(node).getSpecimenEditionActivationNode().geSpecimenGeometryActivationNode().getThicknessActivationNode();
	}

	private static SpecimenActivationNode getSpecimenActivationNode(CaptureHomeActivationNode node)
	{
		return node.getApplicationActivationNode().getApplicationEditionActivationNode().geEquipmentActivationNode().getSpecimenActivationNode();
	}
}
