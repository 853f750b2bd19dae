/*
 * Presents the popup for editing a custom sectorial-sweep aperture: which transducer elements fire
 * in emission, which listen in reception, and the pattern mode linking the two. preInitModel
 * clones the persisted custom aperture into a detached local node and fills both numbering
 * previews from it. Clicks in either preview update the local lists through the property-change
 * listener and, in IDENTICAL mode, are mirrored onto the other preview. A validator node built on
 * the local node enables the validate button and drives the incompatibility label. Validating
 * writes the preview selections and pattern back to the persisted node; cancelling discards the
 * local copy.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.CustomApertureValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ApertureNode;
import fr.pelnenia.impact.core.node.model.BalayageSectorielNode;
import fr.pelnenia.impact.core.node.model.CustomApertureNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.calibration.calibbal.ApertureNumberingPanel;
import fr.pelnenia.impact.gui.calibration.calibbal.UiApertureCustomPopup;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.CustomAperture;
import fr.pelnenia.impact.uimodel.EnumTypePattern;
import fr.pelnenia.impact.uimodel.StandardAperture;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiApertureCustomPopupPr extends APresenter<UiApertureCustomPopup>
{
	/**
	 * Working copy edited by the popup; it is replaced by a clone of the persisted aperture on
	 * every preInitModel, so edits reach the model only through the validate handler.
	 */
	private CustomApertureNode localCustomApertureNode;
	/**
	 * Bound to the select-all checkbox's "selected" property in install.
	 */
	private final INode<Boolean> selectAll = NodeFactory.getInstance().createExternalNode(false);
	/**
	 * Listeners are held in fields so that the same instance is registered on each preview or
	 * viewport in install.
	 */
	private final PropertyChangeListener elementSelectionListener = getElementSelectionListener();
	private final ItemListener patternSelectionListener = getPatternSelectionListener();
	/**
	 * Built lazily because it needs the local node and both transducer nodes, which are only
	 * reachable once the presenter has a context.
	 */
	private CustomApertureValidatorNode customApertureValidatorNode;
	private final ChangeListener receptionScrollChangeListener = getReceptionScrollChangeListener();
	private final ChangeListener transmissionScrollChangeListener = getTransmissionScrollChangeListener();
	private AComputeNode<Boolean> incompatibleConfigurationLabelVisibilityNode;
	
	public UiApertureCustomPopupPr(IGlobalContext context, UiApertureCustomPopup view)
	{
		super(context, view);
	}
	
	/**
	 * Keeps the transmission scroll pane at the reception pane's view position, so both numbering
	 * strips scroll together.
	 */
	private ChangeListener getReceptionScrollChangeListener()
	{
		return new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent changeEvent)
			{
				if (changeEvent.getSource() instanceof JViewport)
				{
					getComponent().getTranmississionNumberingLinearScrollPane().getViewport().setViewPosition(getComponent().getReceptionNumberingLinearScrollPane().getViewport().getViewPosition());
				}
			}
		};
	}
	
	/**
	 * Mirror of the reception listener; setting the same position on the other viewport again
	 * should produce no further movement, which ends the back-and-forth between the two listeners.
	 */
	private ChangeListener getTransmissionScrollChangeListener()
	{
		return new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent changeEvent)
			{
				if (changeEvent.getSource() instanceof JViewport)
				{
					getComponent().getReceptionNumberingLinearScrollPane().getViewport().setViewPosition(getComponent().getTranmississionNumberingLinearScrollPane().getViewport().getViewPosition());
				}
			}
		};
	}

	/**
	 * On switching to IDENTICAL, forces the reception preview to match the emission selection
	 * element by element; emission is the reference side. Selecting elements through the preview
	 * fires its selection events, which then update the local reception list.
	 */
	private ItemListener getPatternSelectionListener()
	{
		return new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				if (event.getItem() instanceof EnumTypePattern)
				{
					// Only a change to IDENTICAL triggers alignment; other modes leave both
					// selections as they are.
					if ((EnumTypePattern) event.getItem() == EnumTypePattern.IDENTICAL)
					{
						for (int elementNumber : MathUtil.range(1, getComponent().getTransmissionNumberingPreview().getElementListSize()))
						{
							boolean emissionElementSelection = getLocalCustomApertureNode().getEmissionElementsNode().getValue().contains(elementNumber);
							boolean receptionElementSelection = getLocalCustomApertureNode().getReceptionElementsNode().getValue().contains(elementNumber);

							// Only differing elements are touched, to avoid firing events for
							// elements already in agreement.
							if (emissionElementSelection != receptionElementSelection)
							{
								getComponent().getReceptionNumberingPreview().setElementSelected(elementNumber, emissionElementSelection);
							}
						}
					}
				}
			}
		};
	}
	
	/**
	 * Translates preview selection events into edits of the local emission or reception list; the
	 * event's new value is the element number. In IDENTICAL mode the same change is also applied
	 * to the opposite preview.
	 */
	private PropertyChangeListener getElementSelectionListener()
	{
		return new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent event)
			{
				if (event.getSource() instanceof ApertureNumberingPanel)
				{
					ApertureNumberingPanel source = (ApertureNumberingPanel) event.getSource();
					int index = (Integer) event.getNewValue();

					if (event.getPropertyName().equals("indexSelected"))
					{
						// Emission
						if (source.equals(getComponent().getTransmissionNumberingPreview()))
						{
							// Insertion keeps the list sorted and skips duplicates, so a second
							// event for an element already present changes nothing.
							addLocalTransmissionElement(index);

							if (getLocalCustomApertureNode().getPatternNode().getValue() == EnumTypePattern.IDENTICAL)
							{
								getComponent().getReceptionNumberingPreview().setElementSelected(index, true);
							}
						}
						// Reception
						else if (source.equals(getComponent().getReceptionNumberingPreview()))
						{
							addLocalReceptionElement(index);

							if (getLocalCustomApertureNode().getPatternNode().getValue() == EnumTypePattern.IDENTICAL)
							{
								getComponent().getTransmissionNumberingPreview().setElementSelected(index, true);
							}
						}
					}
					else if (event.getPropertyName().equals("indexUnselected"))
					{
						// Emission
						if (source.equals(getComponent().getTransmissionNumberingPreview()))
						{
							// The contains check makes an echoed or repeated unselect a no-op, and
							// the mirrored unselect runs only when the element was actually
							// removed.
							if (getLocalCustomApertureNode().getEmissionElementsNode().getValue().contains(index))
							{
								// The cast to Integer selects remove(Object), which removes the
								// element number itself rather than the entry at that position.
								getLocalCustomApertureNode().getEmissionElementsNode().getValue().remove((Integer) index);
								
								if (getLocalCustomApertureNode().getPatternNode().getValue() == EnumTypePattern.IDENTICAL)
								{
									// Skipping an element that is already unselected avoids firing
									// a redundant event on the mirrored preview.
									if (getComponent().getReceptionNumberingPreview().isElementSelected(index))
									{
										getComponent().getReceptionNumberingPreview().setElementSelected(index, false);
									}
								}
							}
						}
						// Reception
						else if (source.equals(getComponent().getReceptionNumberingPreview()))
						{
							if (getLocalCustomApertureNode().getReceptionElementsNode().getValue().contains(index))
							{
								getLocalCustomApertureNode().getReceptionElementsNode().getValue().remove((Integer) index);
							
								if (getLocalCustomApertureNode().getPatternNode().getValue() == EnumTypePattern.IDENTICAL)
								{
									if (getComponent().getTransmissionNumberingPreview().isElementSelected(index))
									{
										getComponent().getTransmissionNumberingPreview().setElementSelected(index, false);
									}
								}
							}
						}
					}
					
					// Runs after every selection or unselection so the checkbox reflects whether
					// both previews are now fully selected.
					updateSelectAllCheckbox();
				}
			}
		};
	}
	
	private CustomApertureValidatorNode getCustomApertureValidatorNode()
	{
		if (customApertureValidatorNode == null)
		{
			customApertureValidatorNode = new CustomApertureValidatorNode(getLocalCustomApertureNode(), getEmissionTransducerNode(), getReceptionTransducerNode(), getApplication().getHAL());
		}
		
		return customApertureValidatorNode;
	}

	/**
	 * The label is shown only when both lists hold at least one element and the validator rejects
	 * the configuration; with either side empty it stays hidden and the validator alone disables
	 * validate.
	 */
	private AComputeNode<Boolean> getIncompatibleConfigurationLabelVisibilityNode()
	{
		if (incompatibleConfigurationLabelVisibilityNode == null)
		{
			incompatibleConfigurationLabelVisibilityNode = new AComputeNode<Boolean>(Boolean.class, this)
			{
				@Override
				public Boolean computePropertyValue()
				{
					if (!getLocalCustomApertureNode().getEmissionElementsNode().isEmpty() && !getLocalCustomApertureNode().getReceptionElementsNode().isEmpty())
					{
						return !getCustomApertureValidatorNode().getValue();
					}
					
					return false;
				}
			};
			
			// The size nodes are dependencies so the label recomputes when elements are added or
			// removed, not only when the validator's result changes.
			incompatibleConfigurationLabelVisibilityNode.addDependency(getCustomApertureValidatorNode());
			incompatibleConfigurationLabelVisibilityNode.addDependency(getLocalCustomApertureNode().getEmissionElementsNode().getSizeNode());
			incompatibleConfigurationLabelVisibilityNode.addDependency(getLocalCustomApertureNode().getReceptionElementsNode().getSizeNode());
		}
		
		return incompatibleConfigurationLabelVisibilityNode;
	}

	/**
	 * Checked only when both previews are fully selected; a fully selected emission side with any
	 * reception element unselected leaves it unchecked.
	 */
	private void updateSelectAllCheckbox()
	{
		if (getComponent().getTransmissionNumberingPreview().isAllSelected() && getComponent().getReceptionNumberingPreview().isAllSelected())
		{
			getComponent().getSelectAllCheckbox().setSelected(true);
		}
		else
		{
			getComponent().getSelectAllCheckbox().setSelected(false);
		}
	}
	
	/**
	 * Marks channels disabled by the emission transducer's balancing as disabled in both previews.
	 * Channel indices are zero-based while element numbers start at 1, so disabled channel 0
	 * becomes element 1. Nothing is done when the emission transducer has no balancing value.
	 */
	private void synchronizeDisabledElements()
	{
		if (getEmissionTransducerNode().getEquilibrageNode().getValue() != null)
		{
			for (int disabledElementIndex : MathUtil.count(getEmissionTransducerNode().getEquilibrageNode().getDisabledChannelsNode().getValue().size()))
			{
				int disabledElementNumber = getEmissionTransducerNode().getEquilibrageNode().getDisabledChannelsNode().getValue().get(disabledElementIndex);
				getComponent().getTransmissionNumberingPreview().setElementDisabled(disabledElementNumber + 1, true);
				getComponent().getReceptionNumberingPreview().setElementDisabled(disabledElementNumber + 1, true);
			}
		}
	}

	/**
	 * Inserts an element number into the local emission list in sorted position. Example: with [2,
	 * 5, 9], adding 6 finds 9 at index 2, giving [2, 5, 6, 9]; adding 12 finds nothing greater and
	 * is appended.
	 */
	private void addLocalTransmissionElement(int elementNumber)
	{
		if (!getLocalCustomApertureNode().getEmissionElementsNode().getValue().contains(elementNumber))
		{
			boolean added = false;
			
			// Insert before the first greater element to keep the list sorted
			for (int elementIndex : MathUtil.count(getLocalCustomApertureNode().getEmissionElementsNode().getValue().size()))
			{
				// The loop bound is taken from the size before insertion; the added flag stops
				// further insertions once the list has grown and later entries have shifted.
				if (getLocalCustomApertureNode().getEmissionElementsNode().getValue().get(elementIndex) > elementNumber && !added)
				{
					getLocalCustomApertureNode().getEmissionElementsNode().getValue().add(elementIndex, elementNumber);
					added = true;
				}
			}
			
			if (!added)
			{
				getLocalCustomApertureNode().getEmissionElementsNode().getValue().add(elementNumber);
			}
		}
	}
	
	/**
	 * Same sorted insertion as the emission variant, applied to the reception list.
	 */
	private void addLocalReceptionElement(int elementNumber)
	{
		if (!getLocalCustomApertureNode().getReceptionElementsNode().getValue().contains(elementNumber))
		{
			boolean added = false;
			
			// Insert before the first greater element to keep the list sorted
			for (int elementIndex : MathUtil.count(getLocalCustomApertureNode().getReceptionElementsNode().getValue().size()))
			{
				if (getLocalCustomApertureNode().getReceptionElementsNode().getValue().get(elementIndex) > elementNumber && !added)
				{
					getLocalCustomApertureNode().getReceptionElementsNode().getValue().add(elementIndex, elementNumber);
					added = true;
				}
			}
			
			if (!added)
			{
				getLocalCustomApertureNode().getReceptionElementsNode().getValue().add(elementNumber);
			}
		}
	}
	
	@Override
	public void install()
	{
		super.install();

		// The select-all node and checkbox are kept in sync here, while the click handler below
		// changes the previews themselves.
		addSynchro(selectAll.createSynchro(getComponent().getSelectAllCheckbox(), "selected"));

		addAction("Settings_FocalLaws_SectorialSweep_Aperture_Custom_Validate",	getComponent().getBtnValider());
		addAction("Settings_FocalLaws_SectorialSweep_Aperture_Custom_Cancel", 	getComponent().getBtnAnnuler());

		// Seeds the local node before the synchros below bind it to the pattern combo and the
		// validator.
		initLocalCustomApertureNode();
		
		// Initialise Mode choice
		getComponent().fillCbbNumberingMode();

		addSynchro(getLocalCustomApertureNode().getPatternNode()						.createSynchro(getComponent().getCbbTRPatternMode(),					"selectedItem"));
		addSynchro(getCustomApertureValidatorNode()										.createUniSynchro(getComponent().getBtnValider(), 						"enabled"		));
		addSynchro(getIncompatibleConfigurationLabelVisibilityNode()					.createUniSynchro(getComponent().getLblConfigurationIncompatible(), 	"visible"		));
		
		getComponent().getSelectAllCheckbox().addMouseListener(new MouseListener()
		{
			public void mouseReleased(MouseEvent arg0)
			{
			}
			
			public void mousePressed(MouseEvent arg0)
			{
			}
			
			public void mouseExited(MouseEvent arg0)
			{
			}
			
			public void mouseEntered(MouseEvent arg0)
			{
			}
			
			// Click toggles both previews together, based only on the transmission preview's
			// current state: if it is fully selected, both are cleared; otherwise both are fully
			// selected.
			public void mouseClicked(MouseEvent arg0)
			{
				boolean allSelected = getComponent().getTransmissionNumberingPreview().isAllSelected();
				getComponent().getTransmissionNumberingPreview().setAllElementSelected(!allSelected);
				getComponent().getReceptionNumberingPreview().setAllElementSelected(!allSelected);
			}
		});

		(getComponent()).getCbbTRPatternMode().addItemListener(patternSelectionListener);

		getComponent().getTransmissionNumberingPreview().addPropertyChangeListener("indexSelected", elementSelectionListener);
		getComponent().getTransmissionNumberingPreview().addPropertyChangeListener("indexUnselected", elementSelectionListener);
		
		getComponent().getReceptionNumberingPreview().addPropertyChangeListener("indexSelected", elementSelectionListener);
		getComponent().getReceptionNumberingPreview().addPropertyChangeListener("indexUnselected", elementSelectionListener);
		
		getComponent().getReceptionNumberingLinearScrollPane().getViewport().addChangeListener(receptionScrollChangeListener);
		getComponent().getTranmississionNumberingLinearScrollPane().getViewport().addChangeListener(transmissionScrollChangeListener);

	}

	private BalayageSectorielNode getBalayageSectorielNode()
	{
		return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode();
	}
	
	/**
	 * Created lazily as a detached CustomAperture property node, separate from the persisted
	 * aperture tree.
	 */
	private CustomApertureNode getLocalCustomApertureNode()
	{
		if (localCustomApertureNode == null)
		{
			localCustomApertureNode = (CustomApertureNode) NodeFactory.getInstance().createPropertyNode(null, null, CustomAperture.class);
		}
		
		return localCustomApertureNode;
	}

	private CustomApertureNode getCustomApertureNode()
	{
		return getBalayageSectorielNode().getApertureNode().getCustomApertureNode();
	}

	private ApertureNode getApertureNode()
	{
		return getBalayageSectorielNode().getApertureNode();
	}
	
	/**
	 * Loads each transducer's element numbering into its preview and preselects the elements from
	 * the local node. The window is 700 tall when the emission numbering has more than one row and
	 * 500 otherwise; the reception side does not change the height. A missing transducer leaves
	 * its preview untouched.
	 */
	private void initCustomAperture()
	{
		Transducer emissionTransducer = getEmissionTransducerNode().getValue();
		Transducer receptionTransducer = getReceptionTransducerNode().getValue();

		if (emissionTransducer != null)
		{
			int[][] numbers = ImpactTools.computeEmissionElementNumbers(emissionTransducer);
			if (numbers.length > 1)
			{
				getComponent().setHeight(700);
			}
			else
			{
				getComponent().setHeight(500);
			}
			getComponent().getTransmissionNumberingPreview().changeNumbers(numbers);
			
			for (int elementNumber : getLocalCustomApertureNode().getEmissionElementsNode())
			{
				getComponent().getTransmissionNumberingPreview().setElementSelected(elementNumber, true);
			}
		}

		if (receptionTransducer != null)
		{
			int[][] numbers = ImpactTools.computeReceptionElementNumbers(receptionTransducer);
			getComponent().getReceptionNumberingPreview().changeNumbers(numbers);
			
			for (int elementNumber : getLocalCustomApertureNode().getReceptionElementsNode())
			{
				getComponent().getReceptionNumberingPreview().setElementSelected(elementNumber, true);
			}
		}
	}
	
	private TransducerNode getEmissionTransducerNode()
	{
		return getCurrentRafaleNode().getTransducerEmissionNode();
	}

	private TransducerNode getReceptionTransducerNode()
	{
		return getCurrentRafaleNode().getTransducerReceptionNode();
	}
	
	@Override
	public void validateModel()
	{
	}
	
	@Override
	public void preInitModel()
	{
		// Order matters: the clone must be in place before the fallback seeding, the previews are
		// filled from the resulting local lists, disabled marks are applied once the previews hold
		// their numbers, and the checkbox is recomputed last from the final preview state.
		getLocalCustomApertureNode().setValue((CustomAperture) getCustomApertureNode().cloneValue());
		initLocalCustomApertureNode();
		initCustomAperture();
		synchronizeDisabledElements();
		updateSelectAllCheckbox();
	}
	
	/**
	 * Falls back to the last standard aperture when one exists and the current custom aperture
	 * fails validation. Both lists get the same contiguous range and the pattern is set to
	 * IDENTICAL. Example: first element 3, count 4 gives 3, 4, 5, 6 on both sides.
	 */
	public void initLocalCustomApertureNode()
	{
		if (getApertureNode().getStandardApertureLastValue() != null && !getCustomApertureValidatorNode().getValue())
		{
			StandardAperture aperture = getApertureNode().getStandardApertureLastValue();
			
			// Both lists are cleared so the seeded range replaces rather than extends the rejected
			// selection.
			getLocalCustomApertureNode().getEmissionElementsNode().clear();
			getLocalCustomApertureNode().getReceptionElementsNode().clear();
			
			for (int elementNumber = aperture.getFirstElement(); elementNumber < aperture.getFirstElement() + aperture.getElementCount(); elementNumber++)
			{
				getLocalCustomApertureNode().getEmissionElementsNode().getValue().add(elementNumber);
				getLocalCustomApertureNode().getReceptionElementsNode().getValue().add(elementNumber);
			}
			
			getLocalCustomApertureNode().getPatternNode().setValue(EnumTypePattern.IDENTICAL);
		}
	}

	/**
	 * Bus-driven selection: setting the preview fires its selection event, which updates the local
	 * list through the selection listener.
	 */
	@EventTopicSubscriber(topic = "Settings_FocalLaws_SectorialSweep_Aperture_Custom_Emission_Select")
	public void onEmissionElementSelection(String topic, Object data)
	{
		getComponent().getTransmissionNumberingPreview().setElementSelected((Integer) data, true);
	}
	
	@EventTopicSubscriber(topic = "Settings_FocalLaws_SectorialSweep_Aperture_Custom_Emission_Unselect")
	public void onEmissionElementUnselection(String topic, Object data)
	{
		getComponent().getTransmissionNumberingPreview().setElementSelected((Integer) data, false);
	}
	
	@EventTopicSubscriber(topic = "Settings_FocalLaws_SectorialSweep_Aperture_Custom_Reception_Select")
	public void onReceptionElementSelection(String topic, Object data)
	{
		getComponent().getReceptionNumberingPreview().setElementSelected((Integer) data, true);
	}
	
	@EventTopicSubscriber(topic = "Settings_FocalLaws_SectorialSweep_Aperture_Custom_Reception_Unselect")
	public void onReceptionElementUnselection(String topic, Object data)
	{
		getComponent().getReceptionNumberingPreview().setElementSelected((Integer) data, false);
	}
	
	/**
	 * Commits the popup. The preview selections are sorted in place, copied into new observable
	 * lists, and written to the persisted node only on a side whose persisted list differs from
	 * the local list.
	 */
	@EventTopicSubscriber(topic = "Settings_FocalLaws_SectorialSweep_Aperture_Custom_Validate")
	public void onBalayageSectorielApertureCustomValidate(String topic, Object data)
	{
		ObservableListCore emissionSelection = new ObservableListCore();
		Collections.sort(getComponent().getTransmissionNumberingPreview().getSelectedValues());
		emissionSelection.addAll(getComponent().getTransmissionNumberingPreview().getSelectedValues());
		
		ObservableListCore receptionSelection = new ObservableListCore();
		Collections.sort(getComponent().getReceptionNumberingPreview().getSelectedValues());
		receptionSelection.addAll(getComponent().getReceptionNumberingPreview().getSelectedValues());
		
		// The comparison uses the local list, but what is written is the preview selection, so the
		// two are expected to agree after the selection listener has run.
		if (!getCustomApertureNode().getEmissionElementsNode().getValue().equals(getLocalCustomApertureNode().getEmissionElementsNode().getValue()))
		{
			getCustomApertureNode().getEmissionElementsNode().clear();
			getCustomApertureNode().getEmissionElementsNode().getValue().addAll(emissionSelection);
		}

		if (!getCustomApertureNode().getReceptionElementsNode().getValue().equals(getLocalCustomApertureNode().getReceptionElementsNode().getValue()))
		{
			getCustomApertureNode().getReceptionElementsNode().clear();
			getCustomApertureNode().getReceptionElementsNode().getValue().addAll(receptionSelection);
		}

		// The pattern is copied unconditionally, even when neither element list changed.
		getCustomApertureNode().getPatternNode().setValue(getLocalCustomApertureNode().getPatternNode().getValue());
		
		getFrameImpact().removePanel(getComponent());
	}
	
	/**
	 * Closes without writing anything; the local copy is discarded, and the next preInitModel
	 * clones the persisted aperture afresh.
	 */
	@EventTopicSubscriber(topic = "Settings_FocalLaws_SectorialSweep_Aperture_Custom_Cancel")
	public void onBalayageSectorielApertureCustomCancel(String topic, Object data)
	{
		getFrameImpact().removePanel(getComponent());
	}
}
