package fr.pelnenia.impact.core.node.validator.builders.sonde.configSonde;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.ConfigurationSondeNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.GeometrieSabot;

public class PCSBuilder extends ABuilder<Double> {

	private static PCSBuilder singleton = new PCSBuilder();
	private PCSBuilder() {
		//private acces modifer to achieve Pattern Singleton
	}

	public static PCSBuilder getSingleton() {
		return singleton;
	}

	@SuppressWarnings("serial")
	@Override
	public IValidatorNode<Double> create(final INode<Double> node) {
		// For a TOFD configuration, the value must be strictly greater than twice the incline
		// angle. For other configurations, or a null value, it passes.
		return new AValidatorNode<Double>(node) {

			//TODO Etudier la faisabilite d'une market class permettant de referencer cette class commune
			private final ConfigurationSondeNode<ConfigurationSonde> configSondeNode = RootNodeUtilities.getRootNode(getNode(), TransducerNode.class).getSondeNode().getConfigurationSondeNode();
			private final GeometrieSabotNode<GeometrieSabot> geometrieNode = RootNodeUtilities.getRootNode(getNode(), TransducerNode.class).getSabotNode().getGeometrieSabotNode();
			{
				// Depending on the whole configuration and geometry nodes re-runs the check when
				// the probe type changes or the incline changes.
				addDependency(configSondeNode);
				addDependency(geometrieNode);
			}

			@Override
			public boolean verify(Double value) {
				if (value == null) {
					return true;
				} else {
					if (configSondeNode.getValue() instanceof ConfigSondeTOFD) {
						//Soit extraire cette variable en readOnlyNode, soit par variable locale
						//Ou bien en mutant le pattern builder vers l'ajout d'une etape init(valid node)
						double inclineAngle = 0.;
						// With no incline set, the angle counts as 0, so any positive value
						// passes. Example: incline 15 requires more than 30.
						if (geometrieNode.getSabotInclineNode().getValue() != null) {
							inclineAngle = geometrieNode.getSabotInclineNode().getANode().getValue();
						}
						return value > 2. * inclineAngle;
					} else {
						return true;
					}
				}
			}
		};
	}
}
