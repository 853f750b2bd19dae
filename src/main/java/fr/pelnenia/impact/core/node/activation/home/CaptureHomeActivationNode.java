/*
 * Root of a tree of activation nodes that holds a CaptureHomeActivation value. Each getter fetches
 * a child node under a fixed property name. The getter passes the node class and value class that
 * the child must have. The application, analysis and user-management children are reached this
 * way.
 */
package fr.pelnenia.impact.core.node.activation.home;

import fr.pelnenia.impact.core.node.activation.AModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.ModuleActivationNode;
import fr.pelnenia.impact.core.node.activation.home.analysis.AnalysisActivationNode;
import fr.pelnenia.impact.core.node.activation.home.application.ApplicationActivationNode;
import fr.pelnenia.impact.uimodel.AnalysisActivation;
import fr.pelnenia.impact.uimodel.ApplicationActivation;
import fr.pelnenia.impact.uimodel.CaptureHomeActivation;
import fr.pelnenia.impact.uimodel.ModuleActivation;

/**
 * Racine de l'arbre des activations de l'accueil: applications, analyse et gestion des
 * utilisateurs. Sa valeur est positionnée selon le niveau de l'utilisateur connecté.
 */
public class CaptureHomeActivationNode extends AModuleActivationNode<CaptureHomeActivation>
{
	public CaptureHomeActivationNode()
	{
		super(null, null, CaptureHomeActivation.class);
	}

	public ApplicationActivationNode getApplicationActivationNode()
	{
		return getChildNode("applicationActivation", ApplicationActivationNode.class, ApplicationActivation.class);
	}

	public AnalysisActivationNode getAnalysisActivationNode()
	{
		return getChildNode("analysisActivation", AnalysisActivationNode.class, AnalysisActivation.class);
	}

	public ModuleActivationNode getUserManagementActivationNode()
	{
		// User management uses the generic ModuleActivationNode with a plain ModuleActivation
		// value, not a dedicated subclass.
		return getChildNode("userManagementActivation", ModuleActivationNode.class, ModuleActivation.class);
	}
}
