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

import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.Property;

/**
 * Ecouteur asynchrone.<br>
 * Source : StringBuffer --->> Cible : String
 */
public class SynchroInfoPanelAsync<N extends INode<V>, V extends Pojo> extends ASynchro<IRONode<StringBuffer>, JEditorPane, StringBuffer, String> {

	/**
	 * All instances share this converter; getConverter creates it on first use.
	 */
	private static Converter<StringBuffer, String> converter = null;

	/**
	 * Holds values waiting to be applied on the Swing thread. Every access locks on this list.
	 */
	private final ArrayList<String> values = new ArrayList<>();

	/**
	 * L'ojbet est synchronisé : setValue -> setText. Lecture seule.
	 * 
	 * @param tool
	 *            the tool
	 * @param cmp
	 *            the cmp
	 */
	public SynchroInfoPanelAsync(AInfoTool<N, V> tool, JEditorPane cmp) {
		// On connaît à priori le node. Il pourrait changer.
		super(tool.getInfoNode(), "value", cmp, "text", SynchroStrategy.READ_ONLY, getConverter());
	}

	public static final Converter<StringBuffer, String> createStringBufferConverter() {
		return new ForwardConverter<StringBuffer, String>() {
			@Override
			public String convertForward(final StringBuffer source) {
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
		return new PropertyNode<IRONode<StringBuffer>, StringBuffer>(srcAdapter);
	}

	@Override
	public Property<JEditorPane, String> getTgtProperty(JEditorPane tgtAdapter, String name, List<Object> lift) {
		// Each set call only queues the value. Swing applies it later, so rapid updates collapse
		// into one setText with the newest value.
		return new PropertyByReflection<JEditorPane, String>(tgtAdapter, name) {
			@Override
			public void set(JEditorPane adapter, String value) {
				synchronized (values) {
					values.add(value);
					// On initie un traitement asynchrone, seule la dernière valeur est prise en compte
					SwingUtilities.invokeLater(() -> {
						synchronized (values) {
							int sz = values.size();
							if (sz > 0) {
								String createdStr = values.get(sz - 1);
								try {
									getSetter().invoke(getAdapter(), createdStr);
								} catch (Exception e) {
									// This runs on the event dispatch thread, so a setter failure
									// surfaces there and not to the caller of set.
									throw new RuntimeException(e);
								}
								// On supprime tout mais pas la meme référence
								values.clear();
							}
						}
					});
				}
			}
		};
	}

}
