/*
 * Lays out a step screen inside the content panel inherited from APanelWithBar: a title band along
 * the top, a central panel in the middle, and a bottom band with cancel and validate buttons
 * beside a gradient ribbon. Each sub-panel is built lazily by its getter and cached in a field, so
 * subclasses can fetch and fill a part before or after layout and get the cached instance. The
 * layout is built in initComponents. The Void constructor runs it directly; with the other
 * constructor it runs through initIHM. Each time the screen is shown, doShow also resets
 * registered tabbed card panels to their default item, unless enterInSubUi was called just before.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.ATabbedCardPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class PanneauEtape extends APanelWithBar
{
	private static final long serialVersionUID = 1740638035684642066L;

	private JPanel buttonBand_BL;
	public JComponent centralPanel;
	
	public JPanel pnlStepTitle;

	private JButton btnAnnuler;
	private JShapedButton btnValider;
	private JPanel panelBandeauTitre;
	private JPanel panelBouton;
	private JPanel panelCentral;
	private JPanel panelNavigationViewer;

	private JPanel pnlOthers;

	private ImpactLabel lblStepTitle;

	private List<ATabbedCardPanel<?>> cardPanelAssociations;

	private final ILocalizedString localizedString;

	/**
	 * Set by enterInSubUi and cleared at the end of every doShow, so it affects only the very next
	 * showing.
	 */
	private boolean inSubUi = false;

	public void enterInSubUi()
	{
		inSubUi = true;
	}

	/**
	 * Builds the layout at once; the Void argument is passed on to the matching parent
	 * constructor.
	 */
	public PanneauEtape(Void unused, ILocalizedString str)
	{
		super(unused);
		localizedString = str;
		initComponents();
	}

	/**
	 * Lays out nothing here; initComponents runs later, through initIHM.
	 */
	public PanneauEtape(ILocalizedString str)
	{
		localizedString = str;
	}

	/**
	 * Both buttons stay null until getPanelBouton has run, which happens inside initComponents.
	 */
	public final JButton getBtnAnnuler()
	{
		return btnAnnuler;
	}

	public final JButton getBtnValider()
	{
		return btnValider;
	}

	public JPanel getPanelNavigationViewer()
	{
		if (panelNavigationViewer == null)
		{
			panelNavigationViewer = UiPanelFactoryUtils.createNonOpaquePanel();
			panelNavigationViewer.setLayout(new BoxLayout(panelNavigationViewer, BoxLayout.Y_AXIS));
			// The leading 10-pixel strut pushes anything added afterwards down from the top of the
			// title band.
			panelNavigationViewer.add(Box.createVerticalStrut(10));
		}
		return panelNavigationViewer;
	}

	@Override
	public void initIHM()
	{
		super.initIHM();
		initComponents();
	}

	/**
	 * The gradient ribbon placed in the left, width-absorbing cell of the bottom band.
	 */
	public final JPanel getButtonBand_BottomLeft()
	{
		if (buttonBand_BL == null)
		{
			buttonBand_BL = UiPanelFactoryUtils.createImpactGradientRibbon();
		}
		return buttonBand_BL;
	}


	/**
	 * The right-hand slot of the title band; its BorderLayout lets callers place extra controls by
	 * region.
	 */
	public final JPanel getButtonBand_UpperRight()
	{
		if (pnlOthers == null)
		{
			pnlOthers = UiPanelFactoryUtils.createNonOpaquePanel();
			pnlOthers.setLayout(new BorderLayout(0, 0));
		}
		return pnlOthers;
	}
	public final JPanel getCentralPanel()
	{
		if (panelCentral == null)
		{
			panelCentral = UiPanelFactory.createCentralPanel();
		}
		return panelCentral;
	}

	public ImpactLabel getLblStepTitle()
	{
		if (lblStepTitle == null)
		{
			lblStepTitle = UiLabelFactory.createLabelTitre(localizedString);
			// A 13-pixel left padding indents the title text from the band edge.
			lblStepTitle.setBorder(new EmptyBorder(0, 13, 0, 0));
		}
		return lblStepTitle;
	}

	public final JPanel getPnlStepTitle()
	{
		if (pnlStepTitle == null)
		{
			pnlStepTitle = UiPanelFactoryUtils.createNonOpaquePanel();
			pnlStepTitle.add(getLblStepTitle());
		}		
		return pnlStepTitle;
	}

	/**
	 * Subclasses can return false to drop the title band. initComponents checks this once, so the
	 * answer must be settled before layout runs.
	 */
	public boolean hasPanelBandeauTitre()
	{
		return true;
	}

	private JPanel getPanelBandeauTitre()
	{
		if (panelBandeauTitre == null)
		{			
			panelBandeauTitre = UiPanelFactoryUtils.createNonOpaquePanel();			
			// Four columns: the title, a navigation column at least 100 pixels wide, a column with
			// weight 1.0 that takes all spare width, and a trailing empty column. The single row
			// is at least 63 pixels tall.
			GridBagLayout panelLayout = new GridBagLayout();
			panelLayout.columnWidths = new int[] { 0, 100, 0, 0 };
			panelLayout.rowHeights = new int[] { 63, 0 };
			panelLayout.columnWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
			panelLayout.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			panelBandeauTitre.setLayout(panelLayout);

			GridBagConstraints panneauConstraints = new GridBagConstraints();
			panneauConstraints.anchor = GridBagConstraints.WEST;
			panneauConstraints.gridx = 0;
			panneauConstraints.gridy = 0;
			panelBandeauTitre.add(getPnlStepTitle(), panneauConstraints);

			GridBagConstraints grbCstButtonBreadCrumb = new GridBagConstraints();
			grbCstButtonBreadCrumb.fill = GridBagConstraints.BOTH;
			grbCstButtonBreadCrumb.gridx = 1;
			grbCstButtonBreadCrumb.gridy = 0;
			panelBandeauTitre.add(getPanelNavigationViewer(), grbCstButtonBreadCrumb);

			GridBagConstraints grbCstPanelOthers = new GridBagConstraints();
			grbCstPanelOthers.fill = GridBagConstraints.BOTH;
			// An 18-pixel right gap keeps the upper-right controls off the band edge.
			grbCstPanelOthers.insets = new Insets(0, 0, 0, 18);
			grbCstPanelOthers.gridx = 2;
			grbCstPanelOthers.gridy = 0;
			panelBandeauTitre.add(getButtonBand_UpperRight(), grbCstPanelOthers);

			GridBagConstraints grbCstBtnAnnuler = new GridBagConstraints();
			grbCstBtnAnnuler.anchor = GridBagConstraints.SOUTH;
			grbCstBtnAnnuler.fill = GridBagConstraints.HORIZONTAL;
			grbCstBtnAnnuler.insets = new Insets(0, 0, 8, 8);
			grbCstBtnAnnuler.gridx = 2;
			grbCstBtnAnnuler.gridy = 0;

			GridBagConstraints grbCstBtnValider = new GridBagConstraints();
			grbCstBtnValider.anchor = GridBagConstraints.SOUTH;
			grbCstBtnValider.fill = GridBagConstraints.HORIZONTAL;
			grbCstBtnValider.insets = new Insets(0, 0, 8, 19);
			grbCstBtnValider.gridx = 3;
			grbCstBtnValider.gridy = 0;
		}
		return panelBandeauTitre;
	}

	private JPanel getPanelBouton()
	{		
		if (panelBouton == null)
		{
			panelBouton = UiPanelFactory.createGradientPanel();
			panelBouton.setOpaque(false);

			// The buttons are created here, so getBtnAnnuler and getBtnValider return them only
			// after this has run.
			btnAnnuler = UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.General.BTN_CANCEL));
			btnValider = UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
					LocalizedResources.General.BTN_OK));

			// Column 0 is at least 787 pixels and has weight 1.0, so it grows with the panel.
			// Column 1 keeps at least 236 pixels for the buttons. Both the ribbon and the buttons
			// sit in row 1, which is at least 87 pixels tall.
			GridBagLayout panelLayout = new GridBagLayout();
			panelLayout.columnWidths = new int[] { 787, 236 };
			panelLayout.rowHeights = new int[] { 0, 87, 0 };
			panelLayout.columnWeights = new double[] { 1.0, 0.0 };
			panelLayout.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
			panelBouton.setLayout(panelLayout);


			// Two equally weighted columns give cancel and validate the same share of the
			// right-hand cell.
			JPanel pnlForBtn = UiPanelFactoryUtils.createNonOpaquePanel();
			GridBagLayout glblLayout = new GridBagLayout();
			glblLayout.columnWidths = new int[] { 50, 50 };
			glblLayout.rowHeights = new int[] { 10, 0 };
			glblLayout.columnWeights = new double[] { 1.0, 1.0 };
			glblLayout.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
			pnlForBtn.setLayout(glblLayout);
			GridBagConstraints grbCstPanel = new GridBagConstraints();
			grbCstPanel.fill = GridBagConstraints.BOTH;
			grbCstPanel.insets = new Insets(0, 0, 0, 0);
			grbCstPanel.gridx = 1;
			grbCstPanel.gridy = 1;
			panelBouton.add(pnlForBtn, grbCstPanel);

			GridBagConstraints cstBtnAnnuler = new GridBagConstraints();
			cstBtnAnnuler.insets = new Insets(0, 18, 0, 0);
			cstBtnAnnuler.gridx = 0;
			cstBtnAnnuler.gridy = 0;
			pnlForBtn.add(btnAnnuler, cstBtnAnnuler);
			GridBagConstraints cstBtnValider = new GridBagConstraints();

			cstBtnValider.insets = new Insets(0, 10, 0, 18);
			cstBtnValider.gridx = 1;
			cstBtnValider.gridy = 0;
			pnlForBtn.add(btnValider, cstBtnValider);

			GridBagConstraints grbCstPanelGradient = new GridBagConstraints();
			grbCstPanelGradient.fill = GridBagConstraints.BOTH;
			grbCstPanelGradient.gridx = 0;
			grbCstPanelGradient.gridy = 1;
			panelBouton.add(getButtonBand_BottomLeft(), grbCstPanelGradient);
		}
		return panelBouton;
	}

	private final void initComponents()
	{
		this.setOpaque(false);
		// The title band goes NORTH only when hasPanelBandeauTitre allows it; the centre and the
		// button band are always added.
		if (hasPanelBandeauTitre())
		{
			getContentPanel().add(getPanelBandeauTitre(), BorderLayout.NORTH);
		}
		getContentPanel().add(getCentralPanel(), BorderLayout.CENTER);
		getContentPanel().add(getPanelBouton(), BorderLayout.SOUTH);
	}

	private List<ATabbedCardPanel<?>> getCardPanelAssociations()
	{
		if (this.cardPanelAssociations == null)
		{
			this.cardPanelAssociations = new ArrayList<ATabbedCardPanel<?>>();
		}
		return this.cardPanelAssociations;
	}

	/**
	 * Before the parent shows the screen, event dispatch is switched off on every registered
	 * tabbed panel that is not already on its default item. Afterwards dispatch is switched back
	 * on for all of them, and each is moved to its default item. In a sub UI, the tabs are left
	 * untouched.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void doShow()
	{
		if (!this.inSubUi)
		{
			for (ATabbedCardPanel<?> tp : this.getCardPanelAssociations())
			{
				if (!tp.isDefaultItemSelected())
				{
					tp.setDispatchEventsEnabled(false);
				}
			}
		}
		
		super.doShow();
		
		if (!this.inSubUi)
		{
			for (ATabbedCardPanel<?> tp : this.getCardPanelAssociations())
			{
				tp.setDispatchEventsEnabled(true);
				tp.setSelectedItemByDefault();
			}
		}
		
		// Cleared here, so the next doShow resets the tabs again unless enterInSubUi is called
		// anew.
		this.inSubUi = false;
	}

	/**
	 * Registers a tabbed panel for the reset done in doShow. Adding the same panel twice makes
	 * doShow process it twice.
	 */
	public void setAutoTabDisplay(ATabbedCardPanel<?> tabbedPart)
	{
		this.getCardPanelAssociations().add(tabbedPart);
	}

}
