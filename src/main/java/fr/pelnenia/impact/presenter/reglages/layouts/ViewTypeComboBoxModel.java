package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.EnumScanTypeNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.ScanLimitation;
import fr.m2m.resources.IResourceBundle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The Class ViewTypeComboBoxModel.
 */
public class ViewTypeComboBoxModel
		extends
		SelectionComboBoxModel<Object>
{

	/** The resource bundle. */
	public static final IResourceBundle resourceBundle = ResourceService
			.getDefault().getBundle();

	/** The num rafale node. */
	private final IRONode<Integer> numRafaleNode;

	/** The rafale node. */
	private final RafaleNode rafaleNode;

	/** The scan type node. */
	private final EnumScanTypeNode scanTypeNode;

	/** The is relecture. */
	private final boolean isRelecture;

	/** The update trigger. */
	private final AMultiInvalidationTrigger updateTrigger;

	/**
	 * The Class ScanTypeCellItem.
	 */
	public static class ScanTypeCellItem
			extends
			ACellItem<EnumScanType>
	{

		/**
		 * Instantiates a new scan type cell item.
		 * 
		 * @param viewType
		 *            the view type
		 */
		public ScanTypeCellItem(EnumScanType viewType)
		{
			super(viewType);
		}

		@Override
		public String getValue()
		{
			return LangUtils.translate(getItem());
		}

	}

	/**
	 * Instantiates a new view type combo box model.
	 * 
	 * @param activity
	 *            the activity
	 * @param numRafaleNode
	 *            the num rafale node
	 * @param rafaleNode
	 *            the rafale node
	 * @param exportProfilListNode
	 *            the export profil list node
	 * @param scanTypeNode
	 *            the scan type node
	 * @param isRelecture
	 *            the is relecture
	 */
	public ViewTypeComboBoxModel(final IActivity activity,
			final IRONode<Integer> numRafaleNode, final RafaleNode rafaleNode,
			final ListPropertyNode<ScanLimitation> exportProfilListNode,
			final EnumScanTypeNode scanTypeNode, boolean isRelecture)
	{
		this.numRafaleNode = numRafaleNode;
		this.rafaleNode = rafaleNode;
		this.scanTypeNode = scanTypeNode;
		this.isRelecture = isRelecture;
		// Any change in a dependency below rebuilds the list and then selects the node's scan type
		// again, in that order, because removing all elements clears the selection.
		this.updateTrigger = new AMultiInvalidationTrigger(activity)
		{
			@Override
			public void invalidated()
			{
				updateModel();
				updateSelection();
			}
		};
		this.updateTrigger.addDependencies(numRafaleNode);
		this.updateTrigger.addDependencies(rafaleNode);
		this.updateTrigger.addDependencies(rafaleNode
				.getCalibrationTirsNode().getCalibrationBalayageNode()
				.getBalayageNode());
		this.updateTrigger.addDependencies(rafaleNode
				.getTransducerEmissionNode().getSondeNode()
				.getConfigurationSondeNode());
		this.updateTrigger.addDependencies(rafaleNode
				.getTransducerEmissionNode().getSondeNode().getDecoupageNode());
		this.updateTrigger
				.addDependencies(rafaleNode.getTransducerReceptionNode()
						.getSondeNode().getConfigurationSondeNode());
		this.updateTrigger.addDependencies(rafaleNode
				.getTransducerReceptionNode().getSondeNode().getDecoupageNode());
		this.updateTrigger.addDependencies(exportProfilListNode);
		// Only the first scan limitation is watched; changes to later entries do not trigger an
		// update.
		this.updateTrigger.addDependency(exportProfilListNode.getNodeAt(
				ScanLimitation.class, 0));
		this.updateTrigger.addDependencies(scanTypeNode);
		activity.addActivityUpdate(this.updateTrigger);
		// Fills the list at once, so the combo is populated before the first dependency change.
		this.updateTrigger.update(activity);
	}

	/**
	 * Gets the cell item from view type.
	 * 
	 * @param value
	 *            the value
	 * @return the cell item from view type
	 */
	private ScanTypeCellItem getCellItemFromViewType(final EnumScanType value)
	{
		final int size = this.getSize();
		for (int idx = 0; idx < size; ++idx)
		{
			final ScanTypeCellItem cellItem = (ScanTypeCellItem) this
					.getElementAt(idx);
			// Identity comparison works because the items are enum constants.
			if (cellItem.getItem() == value)
			{
				return cellItem;
			}
		}
		// A value that is not in the list still gets a new item, so the selection is never
		// null-wrapped.
		return new ScanTypeCellItem(value);
	}

	/**
	 * Update selection.
	 */
	private void updateSelection()
	{
		this.setSelectedItem(this.getCellItemFromViewType(this.scanTypeNode
				.getValue()));
	}

	/**
	 * Update model.
	 */
	private void updateModel()
	{
		// While the burst number is null the existing items are kept unchanged.
		if (this.numRafaleNode.getValue() != null)
		{
			final int numRafale = this.numRafaleNode.getValue();
			/* Clear combobox */
			this.removeAllElements();
			/* Add new scanType according to combo type*/
			final List<EnumScanType> viewTypeList = ImpactModelUtilities
					.getScanTypeAvailable(DefaultContext.getGlobalContext()
							.getImpactNode().getValue(), numRafale,
							this.isRelecture);
			final List<EnumScanType> viewToAdd = new ArrayList<>();
			for (final EnumScanType viewType : viewTypeList)
			{
				viewToAdd.add(viewType);
			}
			// List.sort is stable, so every type keeps its available order and FFT_SCAN moves
			// last; for example [FFT_SCAN, A, B] becomes [A, B, FFT_SCAN].
			viewToAdd.sort(new Comparator<EnumScanType>()
			{
				/*
				 * (non-Javadoc)
				 * 
				 * @see java.util.Comparator#compare(java.lang.Object,
				 * java.lang.Object)
				 */
				@Override
				public int compare(final EnumScanType o1,
						final EnumScanType o2)
				{
					final int o1Order = getOrder(o1);
					final int o2Order = getOrder(o2);
					// The orders are compared directly rather than subtracted, since MAX_VALUE
					// minus 0 is still safe but MAX_VALUE minus a negative would overflow.
					return o1Order < o2Order ? -1 : o1Order == o2Order ? 0 : 1;
				}
			});
			for (final EnumScanType viewType : viewToAdd)
			{
				this.addElement(new ScanTypeCellItem(viewType));
			}
		}
	}

	/**
	 * Gets the order.
	 * 
	 * @param viewType
	 *            the view type
	 * @return the order
	 */
	private int getOrder(final EnumScanType viewType)
	{
		switch (viewType)
		{
		case FFT_SCAN:
			return Integer.MAX_VALUE;
		default:
			return 0;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSelectedItem(final Object anObject)
	{
		// The cast throws for anything other than a ScanTypeCellItem, and a null item throws at
		// getItem.
		final ScanTypeCellItem cellItem = (ScanTypeCellItem) anObject;
		super.setSelectedItem(anObject);
		// Writing to the node keeps the model and the scan type node in step both ways.
		this.scanTypeNode.setValue(cellItem.getItem());
	}

}
