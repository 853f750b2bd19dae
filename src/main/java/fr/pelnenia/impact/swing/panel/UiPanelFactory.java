/*
 * Static factory that builds the application's panels, scan panes, tool bars, selectors, forms and
 * editor panes, so their shared look is set in one place. Plain panels come from
 * createGradientPanel, which createCentralPanel, createPanelArray and createPanelVue reuse. The
 * three 2D scan pane methods give each pane an empty tool bar from createEmptyToolBar, while the
 * 3D variants get none. Every scan pane gets the same undefined-scan background. Several methods
 * are overloads that pass defaults on to a fuller variant, and the class holds no state.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.imaging.EnumGradientType;
import fr.pelnenia.impact.core.node.ScanSelectedNode;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.gui.tools.UiConfiguration;
import fr.pelnenia.impact.gui.tools.UiInstructions;
import fr.pelnenia.impact.presenter.tools.navigation.NavigationPanel;
import fr.pelnenia.impact.swing.editor.I18nEditorPane;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

/**
 * Création par défaut des différents panel de l'application.
 * Pour les nouveaux panels ajouter une méthode qui va créer
 * le panel par défaut.
 * On pourra par la suite modifier le rendu gloval des panels
 * de l'application en modifiant une seule méthode. 
 */
public class UiPanelFactory {
	public static JPanel createCentralPanel(){
		JPanel panel = createGradientPanel();
    	// Two one-pixel top and bottom matte lines in two colours; CompoundBorder paints the first
    	// outside the second, giving a doubled edge with no side borders.
    	panel.setBorder(new CompoundBorder(
    			new MatteBorder(1, 0, 1, 0, UiColorFactory.BORDER1_CENTRAL_PANEL),
    			new MatteBorder(1, 0, 1, 0, UiColorFactory.BORDER2_CENTRAL_PANEL)));
		return panel;
	}	
	public static ScanLayeredPane createEmptyScanPane(){
		final ScanLayeredPane res = new ScanLayeredPane();
		res.setToolBar(createEmptyToolBar());
		res.setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);
		return res;
	}
	public static ScanLayeredPane createEmptyScanPaneWithoutButton(){
		// Passing false to the ScanLayeredPane constructor is the only difference from the
		// no-argument createEmptyScanPane.
		final ScanLayeredPane res = new ScanLayeredPane(false);
		res.setToolBar(createEmptyToolBar());
		res.setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);
		return res;
	}
	public static ScanLayeredPane createEmptyScanPane(final ScanSelectedNode pNode,final boolean remplisage){
		// pNode and remplisage go straight to the pane constructor, and the tool bar and
		// background are set as in the other overloads.
		final ScanLayeredPane res = new ScanLayeredPane(pNode,remplisage);
		res.setToolBar(createEmptyToolBar());
		res.setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);
		return res;
	}
	public static IScanLayeredPane createEmptyScanPane3D(){
		// Delegates with a null node, so the 3D pane is built without a selected node.
		return createEmptyScanPane3D(null);
	}
	public static IScanLayeredPane createEmptyScanPane3D(final ScanSelectedNode pNode){
		// Unlike the 2D panes, no tool bar is set here, only the background.
		final ScanLayeredPane3D res = new ScanLayeredPane3D(pNode);
		res.setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);
		return res;
	}
	public static IScanLayeredPane createEmptyScanPane3DwithoutToolBar(){
		final ScanLayeredPane3DWithoutToolBar res = new ScanLayeredPane3DWithoutToolBar();
		res.setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);
		return res;
	}
	public static ImpactToolBar createEmptyToolBar(){
		ImpactToolBar res = new ImpactToolBar();
		// The content panel is non-opaque, so it does not fill its own background.
		res.setContentPanel(UiPanelFactoryUtils.createNonOpaquePanel());
		return res;
		
	}
	public static FormulairePanelDoubleVisuel3D createFormulairePanelDoubleVisuel3D(final ILocalizedString title,final ILocalizedString subtitle){
		return new FormulairePanelDoubleVisuel3D(title,subtitle);
	}
	public static FormulairePanelImage3d createFormulairePanelImage3D(final ILocalizedString title){
		// This factory takes no subtitle, so LocalizedStringEmpty.INSTANCE is passed in its place.
		return new FormulairePanelImage3d(title,LocalizedStringEmpty.INSTANCE);
	}
	public static <T> FormulairePanelList<T> createFormulairePanelList(final ILocalizedString title,final ILocalizedString subtitle,final ADefaultSliderCellRenderer<T> renderer){
		return new FormulairePanelList<T>(title,subtitle,renderer);
	}
	public static FormulairePanelParametre createFormulairePanelParametre(final ILocalizedString title,final ILocalizedString subtitle){
		// Built as an anonymous subclass that overrides initIHM with an empty body, so that step
		// adds nothing to the returned form.
		return new FormulairePanelParametre(title,subtitle){
			@Override
			public void initIHM() {
			}
			
		};
	}
	public static FormulairePanelVisuel createFormulairePanelVisuel(final ILocalizedString title,final ILocalizedString subtitle){
		return new FormulairePanelVisuel(title,subtitle);
	}	
	public static JPanel createGradientPanel(){
		return new GradientPanel();
	}
	public static I18nEditorPane createI18nInstructionsEditorPane(final ILocalizedString instructions) {
		return new I18nEditorPane(instructions);
	}
	public static I18nEditorPane createI18nInstructionsEditorPane(final String instructions) {
		// The String constructor can throw IOException. It is rethrown wrapped in an unchecked
		// RuntimeException, so callers need no throws clause.
		try {
			return new I18nEditorPane(instructions);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static NavigationPanel createNavigationPanel() {
		return new NavigationPanel();
	}
	public static JPanel[] createPanelArray(int size) {
		// Each slot gets its own new gradient panel, so size 3 yields three distinct panels. Zero
		// returns an empty array, and a negative size makes the allocation throw
		// NegativeArraySizeException.
		final JPanel[] res = new JPanel[size];
		for (int i = 0; i < res.length; i++) {
			res[i] = createGradientPanel();
		}	
		return res;
	}
	public static JPanel createPanelVue() {
		JPanel res = createGradientPanel();
		return res;
	}
	public static ResumePanel createResumePanel(final ILocalizedString title){
		// showBorder defaults to false.
		return createResumePanel(title,false);
	}
	public static ResumePanel createResumePanel(final ILocalizedString title,final boolean showBorder){
		return new ResumePanel(title,showBorder);
	}
	public static <T> OneChoiceSelector<T> createSelectOneButton(){
		return new OneChoiceSelector<T>();
	}
	public static OneChoiceSelector<Integer> createIntegerSelectOneButton(){
		return new OneChoiceSelector<Integer>();
	}
	public static OneChoiceSelector<Integer> createIntegerSelectOneButton(final int packPolicy,final Insets insets){
		// inline is fixed to true. The constructor takes inline before insets, so the argument
		// order differs from this method's parameters.
		return new OneChoiceSelector<Integer>(packPolicy,true,insets);
	}
	public static OneChoiceSelector<Integer> createIntegerSelectOneButton(final int packPolicy,final Insets insets,final boolean inline){
		return new OneChoiceSelector<Integer>(packPolicy,inline,insets);
	}
	/**
	 * Crée un Panel qui pourra servir à positionner le texte representatif
	 * des multiples sections d'un formulaire. 
	 */
	public static JPanel createTopTabTitlePanel(){
		// paintBorder is replaced so that it only draws a one-pixel line along the bottom edge in
		// the component border colour. It draws on a copy of the Graphics, disposed afterwards, so
		// the colour change does not carry into later painting.
		JPanel panel = new GradientPanel(EnumGradientType.TOP_TAB_TITLE_PANEL){
			@Override
			public void paintBorder(Graphics g) {
				Graphics gCopy = g.create();
				gCopy.setColor(UiColorFactory.BORDER_COMPONENT_IMPACT);
				gCopy.drawLine(0,getHeight()-1,getWidth(),getHeight()-1);
				gCopy.dispose();
			}
		};
		// Non-opaque, so Swing does not treat the panel as filling its whole area.
		panel.setOpaque(false);
		return panel;
	}
	/**
	 * Crée un panel utilisé pour positionner le titre d'un bandeau d'élément en <br/>
	 * position hover.
	 */
	public static JPanel createTopTitleDarkHoverPanel(){
		JPanel panel = new GradientPanel(EnumGradientType.TOP_DARK_HOVER_PANEL);
		// Only the preferred height of 35 matters here. getWidth() is still 0 on a panel that has
		// not been laid out, so the preferred width is 0 and the layout decides the width.
		panel.setPreferredSize(new Dimension(panel.getWidth(),35));
		return panel;
	}	
	/**
	 * Creation d'un panel utilisé pour le titre d'un formulaire.
	 */
	public static JPanel createTopTitlePanel(){
		JPanel panel = new GradientPanel(EnumGradientType.TOP_TITLE_PANEL);
		// Same approach as the hover panel, with a preferred height of 46.
		panel.setPreferredSize(new Dimension(panel.getWidth(),46));
		return panel;
	}
	
	public static UiConfiguration createUiConfiguration(final ILocalizedString title){
		return new UiConfiguration(title);
	}
	public static UiConfiguration createUiConfiguration(){
		return new UiConfiguration();
	}
	public static UiInstructions createUiInstructions(final String path){
		return new UiInstructions(path);
	}

	/**
	 * The private constructor means the class is used only through its static methods.
	 */
	private UiPanelFactory(){
	}
}
