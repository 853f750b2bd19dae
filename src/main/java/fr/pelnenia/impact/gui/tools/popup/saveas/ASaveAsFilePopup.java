package fr.pelnenia.impact.gui.tools.popup.saveas;

import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

/**
 * <p>
 * Classe abstraite qui étend d'une popup avec un JTextField et deux boutons Annuler Valider.
 * </p>
 */
public abstract class ASaveAsFilePopup extends EmptyImpactPopupCancelValid {
	/**
	 * Created lazily by getFtfName, so the field exists even when it is read before initIHM has
	 * built the layout.
	 */
	private JFormattedTextField ftfName;
	private String rootPath = "";

	private String fileExtension = "";
	public final static String PN_ROOT_PATH = "rootPath";
	public final static String PN_FILE_EXTENSION = "fileExtension";

	private final ILocalizedString lsMessage;

	/**
	 * Instancie une nouvelle ASaveAsFilePopup avec un titre, une clé de message et une largeur donnés. Appelle le
	 * constructeur parent et stocke le message localisé correspondant à la clé.
	 * @param title
	 * @param lsMessage
	 * @param width
	 */
	public ASaveAsFilePopup(ILocalizedString title, IResourceBundleKey lsMessage, int width) {
		// This constructor resolves the message key against the default bundle, while the
		// ILocalizedString overload below stores the given message as is.
		super(title , width);
		this.lsMessage = new LocalizedString(ResourceService.getDefault().getBundle(), lsMessage);
	}
	public ASaveAsFilePopup(ILocalizedString title, IResourceBundleKey lsMessage) {
		// A width of -1 is passed to the parent as it stands; this class does not interpret it.
		this(title , lsMessage, -1);
	}
	public ASaveAsFilePopup (ILocalizedString title, ILocalizedString lsMessage) {
		super(title);
		this.lsMessage = lsMessage;
	}

	/**
	 * Initialise les composants graphiques de la popup. Utilise un GridBagLayout pour organiser les composants.
	 * Crée et ajoute au cotenur un JLabel avec le message fourni. Crée et ajoute un JFormattedTextField pour le nom.
	 * Ajoute un actionneur au bouton "Annuler" qui retire la popup de l'interface.
	 */
	private void initComponents() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// The trailing 0 width and Double.MIN_VALUE weight are the usual GridBagLayout filler
		// column, so any extra width goes to the text field column (weight 1.0).
		gridBagLayout.columnWidths = new int[]{100, 200, 0};
		gridBagLayout.rowHeights = new int[]{41, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		getContentPanel().setLayout(gridBagLayout);

		JLabel label = UiLabelFactory.createLabelParametre(lsMessage);
		label.setForeground(Color.BLACK);
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		getContentPanel().add(label, gbc_lblNewLabel);

		GridBagConstraints gbc_ftfName = new GridBagConstraints();
		gbc_ftfName.fill = GridBagConstraints.BOTH;
		gbc_ftfName.gridx = 1;
		gbc_ftfName.gridy = 0;
		getContentPanel().add(getFtfName(), gbc_ftfName);

		// Cancel only removes this popup from the frame; it does not clear the name, root path or
		// extension, so a reused instance keeps its previous values.
		getBtnAnnuler().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				getFrameImpact().removePanel(ASaveAsFilePopup.this);
			}
		});
	}

	/**
	 * Redéfinit la méthode initIHM pour appeler initComponents() après l'initialisation parente.
	 */
	@Override
	public void initIHM() {
		super.initIHM();
		// Must run after super.initIHM(), because getContentPanel() and getBtnAnnuler() are used
		// here.
		initComponents();
	}

	/**
	 * Définit la valeur de rootpath.
	 * Stocke la précédente valeur de chemin de la racine avant de mettre à jour la valeur de chemin de la racine.
	 * Appelle la méthode firePropertyChange pour notifier les changements d'état à d'autres composants d'écouteur.
	 * @param rootPath - Une chemin, représente le dossier racine à définir
	 */
	public void setRootPath(String rootPath) {
		String oldRootPath = this.rootPath;
		this.rootPath = rootPath;
		// Listeners receive the previous and new paths; by the PropertyChangeSupport rule, no
		// event is fired when both are equal and non-null.
		firePropertyChange(PN_ROOT_PATH, oldRootPath, this.rootPath);
	}

	/**
	 * Obtenir la valeur de la racine actuelle.
	 * @return rootPath - Une chemin indiquant la racine
	 */
	public String getRootPath() {
		return this.rootPath;
	}

	/**
	 * Définit l'extension de fichier à une nouvelle extension spécifiée.
	 * La méthode firePropertyChange est appelée pour notifier les auditeurs que la propriété "fileExtension"
	 * @param fileExtension - Une chaîne représentant la nouvelle extension de fichier à définir
	 */
	public void setFileExtension(String fileExtension) {
		String oldFileExtension = this.fileExtension;
		this.fileExtension = fileExtension;
		// Same notification rule as the root path: setting an equal extension fires no event.
		firePropertyChange(PN_FILE_EXTENSION, oldFileExtension, this.fileExtension);
	}

	/**
	 * Obtenir l'extension de fichier actuelle.
	 * @return fileExtension - la nouvelle extension de fichier représentée en chaîne
	 */
	public String getFileExtension() {
			return this.fileExtension;
	}

	/**
	 * Obtenir le JFormattedTextField.
	 * @return ftfName JFormattedTextField
	 */
	public JFormattedTextField getFtfName() {
		if (ftfName == null) {
			ftfName = UiFactory.createStringTextField();
		}
		return ftfName;
	}

	/**
	 * Permet de determier si la popup est un singleton.
	 * Retourne faux.
	 * @return false (Il ne s'agit pas d'un singleton).
	 */
	@Override
	public boolean isSingleton() {
		return false;
	}

	/**
	 * Obtenir le texte nom de fichier dans le JFormattedTextField.
	 * @return getFtfName().getValue().toString() : Le texte du JFormat
	 */
	public String getFileName() {
		// Throws NullPointerException when the field has no value, for example before setFilename
		// was called or after the user cleared it, depending on the field's formatter.
		return getFtfName().getValue().toString();
	}

	/**
	 * Définit le contenu textuel du champ ftfName.
	 * Utilise le nom de fichier spécifié en argument pour définir le contenu.
	 * @param filename - Le nom de fichier à définir.
	 */
	public void setFilename(String filename) {
		getFtfName().setValue(filename);
	}

	/**
	 * Définit le fichier de données d'impact et met à jour le nom du fichier et le chemin racine.
	 * @param impactDataFile - Le fichier de données d'impact à définir.
	 */
	public void setImpactDataFile(AImpactDataFile impactDataFile) {
		setFilename(impactDataFile.getNameWithoutDecoration());
		// The root path is the parent of the data file's root folder, not the folder itself; a
		// null parent is stored and fired as is.
		setRootPath(impactDataFile.getRootFolder().getParent());
	}
}
