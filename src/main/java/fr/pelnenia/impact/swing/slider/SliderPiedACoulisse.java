/*
 * A JSlider whose painting is handed to a SliderPiedACoulisseUI, which each constructor installs
 * along with a Number/Integer converter and decimal-format nodes taken from the global
 * preferences. The pVal, precision and pVal-listener methods cast getUI() to that UI and forward
 * to it, so they need that UI to still be installed. createStandardLabels builds a label table
 * that formats each position through the converter and listens to the slider, rebuilding its
 * labels when the minimum or maximum changes. launchTransition stores a transition effect that
 * paint lets draw in place of normal painting, and transitionEnded clears it.
 */
package fr.pelnenia.impact.swing.slider;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.effect.ITransitionEffect;
import fr.pelnenia.impact.core.effect.ITransitionEffectSupport;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.swing.SliderPiedACoulissePrecision;
import fr.pelnenia.impact.gui.tools.SliderPiedACoulisseUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;

import org.jdesktop.beansbinding.Converter;

public class SliderPiedACoulisse extends JSlider implements ITransitionEffectSupport {

	/**
	 * Static format nodes read once from the global preferences when the class loads and shared by
	 * every slider; the argument pairs are passed to the preferences node as they stand.
	 */
	private static final IRONode<DecimalFormat> formatterNode1 = 
			DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(3,6);

	private static final IRONode<DecimalFormat> formatterNode2 = 
			DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(2,5);

	private static final IRONode<DecimalFormat> formatterNode3 = 
			DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(1,4);

	public SliderPiedACoulisse(Converter<Number, Integer> converter) {
		super();
		this.converter = converter;
		// This constructor gives the UI three different format nodes, while the no-argument
		// constructor passes formatterNode1 for all three.
		this.setUI(new SliderPiedACoulisseUI(this, converter, formatterNode1,formatterNode2,formatterNode3));
	}

	/**
	 * Always returns null, so this slider supplies no intermediate command.
	 */
	public Runnable getIntermediateCommand() {
		return null;
	}
	/**
	 * Fallback converter: forward truncates through intValue (2.7 becomes 2, -2.7 becomes -2), and
	 * reverse hands the Integer back unchanged as a Number.
	 */
	private class DefaultConverter extends Converter<Number, Integer>
	{

		@Override
		public Integer convertForward(Number value) {
			return value.intValue();
		}

		@Override
		public Number convertReverse(Integer value) {
			return value;
		}

	}

	/**
	 * Used by createLabels to turn each slider position back into a Number before formatting it.
	 */
	private final Converter<Number, Integer> converter;

	/**
	 * Constructeur 
	 */
	public SliderPiedACoulisse() {
		super();
		converter = new DefaultConverter();
		this.setUI(new SliderPiedACoulisseUI(this, converter, formatterNode1,formatterNode1,formatterNode1));
	}

	/**
	 * Like the other pVal and precision methods, this throws ClassCastException if getUI() no
	 * longer returns a SliderPiedACoulisseUI.
	 */
	public void setPval(SliderPiedACoulissePrecision pVal) {
		((SliderPiedACoulisseUI) getUI()).setPval(pVal);
	}

	public void setPrecision(Number precision) {
		((SliderPiedACoulisseUI) getUI()).setPrecision(precision);
	}

	/**
	 * Ajout de l'ecouteur sur la hauteur de la pastille
	 * @param changeHandler écouteur de la hauteur de la pastille
	 */
	public void addChangeHandlerOnPVal(ChangeListener changeHandler) {
		((SliderPiedACoulisseUI) ((SliderPiedACoulisseUI) getUI())).addChangeHandlerOnPVal(changeHandler);
	}

	/**
	 * Enlève l'ecouteur sur la hauteur de la pastille
	 * @param changeHandler écouteur de la hauteur de la pastille
	 */
	public void removeChangeHandlerOnPVal(ChangeListener changeHandler) {
		((SliderPiedACoulisseUI) ((SliderPiedACoulisseUI) getUI())).removeChangeHandlerOnPVal(changeHandler);

	}

	/**
	 * Renvoie la hauteur de la pastille
	 * @return la hauteur de la pastille
	 */
	public SliderPiedACoulissePrecision getPval() {
		return ((SliderPiedACoulisseUI) ((SliderPiedACoulisseUI) getUI())).getPval();
	}



	/**
	 * Create a set of labels for the slider as a Hashtable.
	 * Must create and set labels before evoking 
	 * {@link #setPaintLabels}.  Returns hashtable so that it can be modified 
	 * with custom entries.  
	 * @param increment the label stepping
	 * @param start the position to begin the labels at
	 */


	@Override 
	public Hashtable createStandardLabels(final int increment, final int start) {

		// start must lie in [minimum, maximum] inclusive; with range 0 to 100, start 100 is
		// accepted and yields a single label.
		if (start > getMaximum() || start < getMinimum()) 
		{
			throw new IllegalArgumentException(
			"Slider label start point out of range.");
		}

		// A zero or negative increment is rejected, because createLabels steps upward by it until
		// it passes the maximum.
		if (increment <= 0)
		{
			throw new IllegalArgumentException(
			"Label incremement must be > 0");
		}
		// Local class so it can read this slider's minimum, maximum, font, foreground and
		// converter.
		class SmartHashtable
		extends Hashtable<Object, Object>
		implements PropertyChangeListener
		{


			public int increment = 0;
			public int start     = 0;
			public boolean startAtMin  = false;

			/**
			 * Labels generated here are marked UIResource so propertyChange can tell them apart
			 * from labels the user put in the table. The font falls back to the slider's font when
			 * unset or a UI resource. The foreground falls back to the slider's foreground only
			 * when the slider's own colour is not itself a UI resource.
			 */
			class LabelUIResource extends JLabel implements UIResource {
				public LabelUIResource(String text, int alignment) {
					super(text, alignment);
					setName("Slider.label");
				}
				public Font getFont() {
					Font font = super.getFont();
					if (font == null || font instanceof UIResource) {
						return SliderPiedACoulisse.this.getFont();
					}
					return font;
				}
				public Color getForeground() {
					Color color = super.getForeground();
					if (color == null || color instanceof UIResource) {
						if (!(SliderPiedACoulisse.this.getForeground() instanceof UIResource)) {
							return SliderPiedACoulisse.this.getForeground();
						}
					}
					return color;
				}
			};
			public SmartHashtable(int increment, int start)
			{
				super();
				this.increment   = increment;
				this.start       = start;
				// Remembered so that a later change of minimum moves the first label along with
				// it.
				this.startAtMin  = ( start == SliderPiedACoulisse.this.getMinimum() );
				createLabels();
			}

			public void propertyChange(PropertyChangeEvent e) {
				//If the minimum was set, this may have been our
				//first notification.  If we started at "minimum"
				//dynamically update our "start" point to be the
				//new minimum
				if (e.getPropertyName().equals("minimum") && startAtMin) {
					start = SliderPiedACoulisse.this.getMinimum();
				}

				//If minimum or maximum changed, regenerate our labels
				if (
						e.getPropertyName().equals("minimum") ||
						e.getPropertyName().equals("maximum")
				) {
					// Reads the slider's current label table, which may be another table, and
					// keeps only entries that are not generated labels.
					Enumeration keyEnum = SliderPiedACoulisse.this.getLabelTable().keys();

					Object value = null;
					Object key   = null;
					Hashtable backup = new Hashtable();
					while(keyEnum.hasMoreElements()) {
						key   = keyEnum.nextElement();
						value = SliderPiedACoulisse.this.getLabelTable().get(key);
						//Save all the labels that aren't UI resources
						if (!(value instanceof LabelUIResource)) {
							backup.put(key, value);
						}
					}

					// The saved custom labels are put back after regeneration, so a custom label
					// overrides a generated one at the same key.
					this.clear();
					createLabels();
					keyEnum = backup.keys();
					while (keyEnum.hasMoreElements()) {
						key = keyEnum.nextElement();
						this.put(key, backup.get(key));
					}
					// Reinstalling the table makes the slider pick up the rebuilt labels.
					JSlider slider = (JSlider)(e.getSource());
					slider.setLabelTable(this);
				}
			}

			public void createLabels()
			{	
				// Always formats with formatterNode1, whichever constructor was used. Example:
				// start 0, increment 25, maximum 100 gives keys 0, 25, 50, 75 and 100, each
				// labelled with converter.convertReverse(key) formatted.
				DecimalFormat format = formatterNode1.getValue();
				for (int labelIndex = start;
				labelIndex <= SliderPiedACoulisse.this.getMaximum();
				labelIndex += increment)
				{
					String labelText = format.format(converter.convertReverse(labelIndex));
					
					this.put( new Integer(labelIndex),
							new LabelUIResource(labelText, JLabel.CENTER));
				}
			}
		}
		SmartHashtable table = new SmartHashtable(increment, start);
		
		// Detaches the previous table's listener, so only the newest table regenerates on range
		// changes.
		if ( ( getLabelTable() != null ) && ( getLabelTable() instanceof PropertyChangeListener ) )
		{
			this.removePropertyChangeListener((PropertyChangeListener)getLabelTable());
		}
		// The table is returned unset; the caller installs it with setLabelTable.
		this.addPropertyChangeListener(table);

		return table;    
	}

	@Override
	public void paint(Graphics g) {
		// When an effect is active and paintEffects returns true, the effect has drawn the slider
		// and normal painting is skipped; otherwise the slider paints as usual.
		if(transitionEffect==null || !transitionEffect.paintEffects(g))
		{
			super.paint(g);
		}
	}

	public Area getScreenshotClippingArea() {
		// A rectangle covering the whole component in its own coordinates, starting at 0,0.
		return new Area(new Rectangle(0,0,getBounds().width, getBounds().height));
	}

	@Override
	public void repaint() {
		super.repaint();
	}

	public JComponent getComponentTransiting() {
		return this;
	}

	public void launchTransition(ITransitionEffect itransEffectScrollImpact,Runnable... R) {
		// A null effect, or one whose transition is already busy, is ignored, so a running
		// transition is never replaced.
		if(itransEffectScrollImpact==null || itransEffectScrollImpact.isTransitionBusy())return;
		transitionEffect=itransEffectScrollImpact;
		// Demarrage de la transition
		itransEffectScrollImpact.beginEffect(this,R);
	}

	public void transitionEnded() {
		// Clearing the effect returns paint to normal drawing.
		transitionEffect=null;
	}
	
	private ITransitionEffect transitionEffect=null;

	/**
	 * Demo: a vertical slider with tick marks filling a 1024x768 frame.
	 */
	public static void main(String[] args) {
		JFrame frame=new JFrame();
		JSlider slider=new SliderPiedACoulisse();
		slider.setOrientation(JSlider.VERTICAL);
		slider.setPaintTicks(true);
		frame.setContentPane(slider);
		frame.pack();
		frame.setSize(1024, 768);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
