/*
 * Binds the StringBuffer value of a tool's info node to the text of a JEditorPane in read-only
 * mode, building on ASynchro. The constructor passes the property names "value" and "text"
 * together with a shared converter that calls toString. getSrcProperty wraps the node itself, and
 * getTgtProperty resolves the editor property by reflection.
 */
package fr.pelnenia.impact.presenter.tools.synchro;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.util.PropertyByReflection;
import fr.pelnenia.impact.core.node.util.PropertyNode;
import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.presenter.infos.AInfoTool;

import java.util.List;

import javax.swing.JEditorPane;

import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.Property;

public class SynchroInfoPanel<N extends INode<V>, V extends Pojo> extends ASynchro<IRONode<StringBuffer>, JEditorPane, StringBuffer, String> {

	/**
	 * There is one instance for all panels. getConverter creates it on first use, which happens
	 * while the first constructor evaluates its super arguments.
	 */
	private static Converter<StringBuffer, String> converter = null;

	/**
	 * L'ojbet est synchronisé : setValue -> setText. Lecture seule.
	 * 
	 * @param tool
	 *            the tool
	 * @param cmp
	 *            the cmp
	 */
	public SynchroInfoPanel(AInfoTool<N, V> tool, JEditorPane cmp) {
		// On connaît à priori le node. Il pourrait changer.
		super(tool.getInfoNode(), "value", cmp, "text", SynchroStrategy.READ_ONLY, getConverter());
	}

	public static final Converter<StringBuffer, String> createStringBufferConverter() {
		return new ForwardConverter<StringBuffer, String>() {
			@Override
			public String convertForward(final StringBuffer source) {
				// toString copies the buffer's current content into a new String, so later appends
				// to the buffer leave text already produced unchanged.
				return source.toString();
			}
		};
	}

	// Convertisseur partagé, créé au premier appel.
	public static Converter<StringBuffer, String> getConverter() {
		if (converter == null)
			converter = createStringBufferConverter();
		return converter;
	}

	@Override
	public Property<IRONode<StringBuffer>, StringBuffer> getSrcProperty(IRONode<StringBuffer> srcAdapter, String name, List<Object> lift) {
		// The name argument is ignored here, because the node itself supplies the value.
		return new PropertyNode<IRONode<StringBuffer>, StringBuffer>(srcAdapter);
	}

	@Override
	public Property<JEditorPane, String> getTgtProperty(JEditorPane tgtAdapter, String name, List<Object> lift) {
		// The given name is used for the reflective lookup on the editor.
		return new PropertyByReflection<JEditorPane, String>(tgtAdapter, name);
	}

}
