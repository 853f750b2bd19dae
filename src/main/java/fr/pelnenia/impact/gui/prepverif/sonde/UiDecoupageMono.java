/*
 * Abstract base for single-element dicing panels. It places a main container at the top, which
 * subclasses fill, above a matrix panel that holds the shared emission/reception channel panel and
 * two red messages. The channel getters all forward to one lazily created SubERChannelPanel, so
 * callers reach its connector selector, radio groups, channel fields and containers through this
 * class. The private initComponents builds the layout from either the Void constructor or initIHM,
 * and subclasses add their own fields to getMainContainer after it runs.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract  class UiDecoupageMono extends APanel {

    /**
     * Create the panel.
     */
     public UiDecoupageMono(Void v) {
        // Runs this class's private initComponents before the subclass constructor body, so the
        // main container is already attached when a subclass fills it.
        super(v);
        initComponents();
    }
     /**
      * Builds nothing; the layout waits for initIHM.
      */
     public UiDecoupageMono() {

     }

	public JLabel getLblConnector() {
		// Every accessor from here to getChannelRContainer delegates to the same
		// SubERChannelPanel, creating it on first use; subclasses cannot override the accessors
		// marked final.
		return getSubERChannelPanel().getLblConnector();
	}

	public EnumImpactComboBox<EnumConnector> getConnectorSelector() {
		return getSubERChannelPanel().getConnectorSelector();
	}

	public JLabel getLblChannelE() {
		return getSubERChannelPanel().getLblChannelE();
	}

	public JLabel getLblChannelR() {
		return getSubERChannelPanel().getLblChannelR();
	}

	public final ImpactButtonGroup getChannelEmissionRdBtnGroup() {
		return getSubERChannelPanel().getChannelEmissionRdBtnGroup();
	}

	public final ImpactButtonGroup getChannelReceptionRdBtnGroup() {
		return getSubERChannelPanel().getChannelReceptionRdBtnGroup();
	}

	public final NumberImpactTextField<Integer> getFtfEmissionChannel() {
		return getSubERChannelPanel().getFtfEmissionChannel();
	}

	public final NumberImpactTextField<Integer> getFtfReceptionChannel() {
		return getSubERChannelPanel().getFtfReceptionChannel();
	}

	public final JPanel getChannelEContainer() {
		return getSubERChannelPanel().getChannelEContainer();
	}

	public final JPanel getChannelRContainer() {
		return getSubERChannelPanel().getChannelRContainer();
	}
    private JPanel mainContainer;
    private SubERChannelPanel centerPanel;
    private JLabel lblDiaphoneMessage;
    private JLabel lblSameChannelNumberMessage;

    public JLabel getLblDiaphoneMessage() {
        if (lblDiaphoneMessage == null) {
        	lblDiaphoneMessage = UiLabelFactory.createLabelData(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_MSG_DIAPHONE));
        	// Red and centred, like the same-channel message below.
        	lblDiaphoneMessage.setForeground(Color.RED);
        	lblDiaphoneMessage.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return lblDiaphoneMessage;
    }
	public JLabel getLblSameChannelNumberMessage() {
		if (lblSameChannelNumberMessage == null) {
			lblSameChannelNumberMessage = UiLabelFactory.createLabelData(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.DicingGeometry.LBL_MSG_SAME_CHANNEL_NUMBER));
			lblSameChannelNumberMessage.setForeground(Color.RED);
			lblSameChannelNumberMessage.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return lblSameChannelNumberMessage;
	}

    private void initComponents() {
    	setOpaque(false);
        setLayout(new BorderLayout(0, 10));
        add(getMainContainer(), BorderLayout.NORTH);
        // A single column with four rows: the channel panel in row 0, nothing in row 1, the
        // diaphone message in row 2 and the same-channel message in row 3. The BorderLayout's 10
        // px vertical gap separates this block from the main container above.
        int[] col = {0};
        int[] lines = {0, 0, 0, 0};
        double[] colWeight = {0};
        double[] lineWeight = {0, Double.MIN_VALUE, 0, 0};
        ImpactMatrixPanel sp = new ImpactMatrixPanel(col, lines, colWeight, lineWeight);
        sp.addComponent(getSubERChannelPanel(), 0, 0);
        sp.addComponent(getLblDiaphoneMessage(), 0, 2);
        sp.addComponent(getLblSameChannelNumberMessage(), 0, 3);
        add(sp, BorderLayout.CENTER);
    }

    public SubERChannelPanel getSubERChannelPanel() {
    	// Created directly rather than through UiFactory, and cached so that the layout and every
    	// delegating getter refer to one instance.
    	if(centerPanel==null) {
    		centerPanel = new SubERChannelPanel();
    	}
    	return centerPanel;
    }

    @Override
    public void initIHM() {
        initComponents();
    }

	public final JPanel getMainContainer() {
		if (mainContainer == null) {
			// An empty BorderLayout container that this base only places at the top of the panel;
			// subclasses put their geometry fields in it.
			mainContainer = UiPanelFactoryUtils.createNonOpaquePanel();
			mainContainer.setLayout(new BorderLayout(0, 0));
		}
		return mainContainer;
	}
}
