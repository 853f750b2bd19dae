package fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor;

import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureCharacteristicTableEditorProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureProviderTableColor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureProviderTableSizing;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureTableModel;

import javax.swing.JTable;

/**
 * Specifie des ressources graphiques d&#39;éditions pour la gestion de
 * l&#39;affichage de la table d&#39;indication
 * 
 */
public interface ICaptureCharaEditor {

	/* Public access ***********************************************************/

	/**
	 * Identifiant unique
	 * 
	 * @return identifiant unique
	 */
	public String getIdentifiant();

	/**
	 * Field selectable for the impact edition ?
	 * 
	 * @return field selectable for the impact edition ?
	 */
	public boolean isEditable();

	/**
	 * Type
	 * 
	 * @return type for the values of the field
	 */
	public Class<?> getType();

	/**
	 * Customize le JTable as following :
	 * <ul>
	 * <li>If the characteristic is editable we affect a new custom table cell
	 * editor
	 * <li>If the characteristic is not editable, we affect a custom table cell
	 * renderer
	 * <li>If the column width need to be adapted to a image we adapt it
	 * </ul>
	 * 
	 * @param table                          La table à customizer
	 * @param icaptureTableModel             Modèle de gestion des colonnes
	 * @param captureProviderTableColorNormal Fournisseur des couleurs.
	 * @param captureProviderTableColorFocus Fournisseur des couleurs.
	 * @param captureProviderTableSizing     Fournisseur de taille.
	 */
	public void customizeTable(JTable table, ICaptureTableModel icaptureTableModel,
			ICaptureProviderTableColor captureProviderTableColorNormal,
			ICaptureProviderTableColor captureProviderTableColorFocus,
			ICaptureProviderTableSizing captureProviderTableSizing);

	/**
	 * Notifie des changements attendus de la part de l&#39;utilisateur. Ces
	 * changements pouvant ne pas encore étre entrés dans les données. De fait, ces
	 * changements pourraient poser un probléme entre le sauvegarde et ces
	 * changements.
	 */
	public void notifyCommit();

	/**
	 * 
	 * Extended behaviour.
	 * 
	 */
	public default ICaptureCharacteristicTableEditorProvider.IExtendedBehaviour getExtendedBehaviour() {
		// Each call returns a new behaviour whose header action and characteristic action do
		// nothing; editors that need either override this method.
		return new ICaptureCharacteristicTableEditorProvider.IExtendedBehaviour() {
			/**
			 * By default, no action on the Header action.
			 * 
			 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureCharacteristicTableEditorProvider.IExtendedBehaviour#actionHeader()
			 */
			@Override
			public void actionHeader() {

			}

			/**
			 * By default, no action on the action on the characteristic.
			 * 
			 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureCharacteristicTableEditorProvider.IExtendedBehaviour#action(int,
			 *      int, int[])
			 */
			@Override
			public void action(final int completeChange, final int lastIndexChanged, final int[] selectedIndexes) {
			}
		};
	}
}
