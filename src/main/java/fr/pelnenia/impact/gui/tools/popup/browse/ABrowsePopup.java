package fr.pelnenia.impact.gui.tools.popup.browse;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.accueil.BrowseCellRenderer;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.presenter.tools.popup.browse.ABrowsePopupPr;
import fr.pelnenia.impact.presenter.tools.popup.browse.BrowseFileControllerSupport;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Pop up Abstract Browse files and folders
 */
public abstract class ABrowsePopup extends EmptyImpactPopupCancelValid {

	/**
	 * Demo entry point that shows an import popup inside a 1024 by 600 frame; closing the frame
	 * exits the JVM.
	 */
	public static void main(final String[] args) {
		final JFrame frame = new JFrame();

		final ImportDataFileBrowsePopup popup = new ImportApplicationBrowsePopup();

		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setSize(1024, 600);
		frame.getLayeredPane().add(popup);
		popup.doShow();
		frame.setVisible(true);
	}

	/** La liste. */
	public JList<File> list;

	/** le panel qui contient les boutons. */
	private JPanel pnlButtons;

	private JShapedButton btnBack;

	private JSliderLayeredPane<JList<?>> sliderLayeredPane;

	/** le textField du nom du repertoire. */
	private JTextField ftfDirectoryName;

	/** le panel qui contient les element d'info. */
	private JPanel pnlInfo;

	/**
	 * Instancie un nouveau popup abstract browse.
	 *
	 * @param string Le titre du popup
	 */
	public ABrowsePopup(final ILocalizedString string) {
		super(string);
	}

	@Override
	public void doShow() {
		// Clears the cached system display names before each showing, so names from an earlier
		// browse are not reused.
		BrowseFileControllerSupport.getSingleton().clearSystemDisplayName();
		super.doShow();
	}

	/**
	 * Inits the components.
	 */
	private void initComponents() {
		getContentPanel().setBorder(new EmptyBorder(10, 12, 15, 12));
		getContentPanel().setLayout(new BorderLayout());
		getContentPanel().add(getPnlInfo(), BorderLayout.NORTH);
		getContentPanel().add(getSliderLayeredPane(), BorderLayout.CENTER);

		getSliderList().setBorder(new EmptyBorder(0, 7, 0, 20));

		getPnlInfo().setLayout(new BorderLayout());
		getPnlInfo().add(getPnlButtons(), BorderLayout.WEST);
		getPnlInfo().add(getFtfDirectoryName(), BorderLayout.CENTER);
		getPnlInfo().setBorder(new EmptyBorder(0, 0, 10, 20));

		final FlowLayout layout = new FlowLayout();
		layout.setAlignment(FlowLayout.LEFT);
		layout.setVgap(0);
		getPnlButtons().setLayout(layout);

		getPnlButtons().add(getBtnBack());

		// 300 wide by 600 high; the export subclass sets the same size again after adding its
		// buttons.
		setPreferredSize(new Dimension(300, 600));
	}
	
	private JPanel getPnlInfo() {
		if(pnlInfo == null) {
			pnlInfo = UiPanelFactoryUtils.createNonOpaquePanel();
			
		}
		return pnlInfo;
	}
	
	/**
	 * Inits the i HM.
	 */
	@Override
	public void initIHM() {
		super.initIHM();
		// Runs after the parent builds the popup, so the content panel already exists when it is
		// filled here.
		initComponents();
	}

	/**
	 * Renvoi la liste; un clic sur un element deja selectionne le deselectionne.
	 *
	 * @return la liste
	 */
	public JList<File> getSliderList() {
		if (list == null) {
			list = UiFactory.createSliderList(false);
			// Must run after list is assigned, because setCellRenderer writes to list directly; it
			// also needs the presenter to be available at that point.
			setCellRenderer();
			list.setSelectionModel(new DefaultListSelectionModel() {

				@Override
				public void setSelectionInterval(int index0, int index1) {
					// A click on one row comes as a zero-length interval; clicking the row that is
					// already selected clears it instead of keeping it.
					if (Math.abs(index1 - index0) == 0) {
						if (isSelectedIndex(index1))
							clearSelection();
						else
							super.setSelectionInterval(index0, index1);
					} else {
						// Any range of more than one row, such as a shift-click or drag, clears
						// the selection rather than selecting the range, so at most one row is
						// ever selected through this path.
						clearSelection();
					}

				}
			});
			// Single selection is set after the custom model is installed, so it applies to that
			// model. Subclasses may change the mode later through setSelectionMode.
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return list;
	}
	
	/**
	 * Reads the field list directly, so it is only valid once getSliderList has created the list.
	 * Subclasses override this to install a different renderer.
	 */
	public void setCellRenderer() {
		BrowseCellRenderer renderer = new BrowseCellRenderer(((ABrowsePopupPr)getPresenter()).getBrowseCellController());
		list.setCellRenderer(renderer);
	}

	/**
	 * Any ListSelectionModel mode can be passed. The call creates the list if it does not exist
	 * yet.
	 */
	public void setSelectionMode(int selectionMode) {
		getSliderList().setSelectionMode(selectionMode);

	}

	/**
	 * Renvoi le JSliderLayeredPane qui contient la liste.
	 *
	 * @return the slider layered pane
	 */
	private JSliderLayeredPane<JList<?>> getSliderLayeredPane() {
		if (sliderLayeredPane == null) {
			sliderLayeredPane = UiFactory.createSliderPane(getSliderList());
			sliderLayeredPane.setOpaque(false);
		}
		return sliderLayeredPane;
	}

	/**
	 * Le panel qui contient les differents bouton
	 * 
	 * @return
	 */
	public JPanel getPnlButtons() {
		if (pnlButtons == null) {
			pnlButtons = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return pnlButtons;
	}

	/**
	 * Le bouton command pour retourer sur le repertoire parent.
	 * 
	 * @return the btn back
	 */
	public JShapedButton getBtnBack() {
		if (btnBack == null) {
			btnBack = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("back.png");
			// Fixed height of 48 for the back button; the export new and delete buttons use 53.
			btnBack.setHauteur(48);
		} 
		return btnBack;
	}

	/**
	 * Un textField pour afficher le nom du repertoire en cour.
	 * 
	 * @return the nom de repertoire
	 */
	public JTextField getFtfDirectoryName() {
		if (ftfDirectoryName == null) {
			ftfDirectoryName = UiFactory.createStringTextField();
			// Read-only; it only shows the current directory name.
			ftfDirectoryName.setEditable(false);
		}
		return ftfDirectoryName;
	}

	public abstract File getSelectedFile();
}
