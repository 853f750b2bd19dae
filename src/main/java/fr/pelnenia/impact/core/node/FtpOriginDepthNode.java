package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.node.model.EnumFTPOriginNode;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;

import org.jdesktop.beansbinding.Converter;

/**
 * Noeud convertissant une origine de la profondeur de la pièce en centre (conversion bidirectionelle).
 */
public class FtpOriginDepthNode extends ConvertedDoubleNode {

	/**
	 * Constructeur.
	 *
	 * @param originNode Noeud de l'origine de la profondeur.
	 * @param valueNode Noeud à convertir.
	 * @param heightNode Noeud de la hauteur de la pièce.
	 */
	public FtpOriginDepthNode(
		EnumFTPOriginNode originNode,
		INumberNode<Double> valueNode,
		INumberNode<Double> heightNode)
	{
		super(valueNode,
				new FtpOriginDepthConverterNode(originNode, heightNode));
	}

	/**
	 * Noeud produisant le convertisseur d'origine de la profondeur.
	 */
	private static class FtpOriginDepthConverterNode extends AComputeNode<FtpOriginDepthConverter> {
		/** Le noeud de l'origine. */
		private final EnumFTPOriginNode originNode;
		/** Le noeud de la hauteur. */
		private final INumberNode<Double> heightNode;

		/**
		 * Constructeur.
		 *
		 * @param originNode Le noeud de l'origine.
		 * @param heightNode Le noeud de la hauteur.
		 */
		public FtpOriginDepthConverterNode(EnumFTPOriginNode originNode, INumberNode<Double> heightNode) {
			super(FtpOriginDepthConverter.class, originNode, heightNode);
			this.originNode = originNode;
			this.heightNode = heightNode;
		}
		@Override
		public FtpOriginDepthConverter computePropertyValue() {
			// A new converter is built whenever origin or height changes, which is what makes the
			// conversion follow those nodes.
			return new FtpOriginDepthConverter(originNode.getValue(), heightNode.getValue());
		}
	}

	/**
	 * Converter de l'origine de la profondeur.
	 */
	private static class FtpOriginDepthConverter extends Converter<Double, Double> {
		/** L'origine. */
		private final EnumFTPOrigin origin;
		/** La hauteur. */
		private final Double height;

		/**
		 * Constructeur.
		 *
		 * @param origin L'origine.
		 * @param height La hauteur.
		 */
		public FtpOriginDepthConverter(EnumFTPOrigin origin, Double height) {
			this.origin = origin;
			this.height = height;
		}

		@Override
		public Double convertForward(Double value) {
			// Any missing input gives null instead of an exception.
			if (origin == null || height == null || value == null) {
				return null;
			}
			switch (origin) {
			case TOP:
				// Moves a top-based depth to the centre: with height 10, a value of 7 becomes 2.
				return (value - height/2);
			case CENTER:
				return value;
			default:
				// Only TOP and CENTER are handled; any other origin throws when a value is
				// converted.
				throw new UnsupportedOperationException();
			}
		}

		@Override
		public Double convertReverse(Double value) {
			if (origin == null || height == null || value == null) {
				return null;
			}
			switch (origin) {
			case TOP:
				// Exact inverse of convertForward: with height 10, 2 becomes 7 again.
				return (value + height/2);
			case CENTER:
				return value;
			default:
				throw new UnsupportedOperationException();
			}
		}
	}
}
