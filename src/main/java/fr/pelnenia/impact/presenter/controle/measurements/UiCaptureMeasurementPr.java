/*
 * Drives a Swing form for choosing a capture measurement: the user picks a listing mode (by
 * application or by category), then a filter value, then a measure, then its unit, cursor and
 * gate. A subclass supplies the measurement manager and a destination; the manager's general
 * context holds the shared nodes, and `install` binds each node to a combo box or label. Listeners
 * on the type, application and category nodes rebuild the measure list, and an invalidation
 * trigger on the measure node rebuilds the unit, cursor and gate lists and the description.
 * `install` must run before `entryRoutine`, which seeds every list from the current node values.
 */
package fr.pelnenia.impact.presenter.controle.measurements;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.gui.controle.measurements.UiCaptureMeasurement;
import fr.pelnenia.impact.measurements.CaptureMeasApplication;
import fr.pelnenia.impact.measurements.CaptureMeasCategory;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasDestination;
import fr.pelnenia.impact.measurements.CaptureMeasGateType;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasType;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.ICaptureMeas;
import fr.pelnenia.impact.measurements.ICaptureMeasContext;
import fr.pelnenia.impact.measurements.ICaptureMeasGeneralContext;
import fr.pelnenia.impact.measurements.ICaptureMeasManager;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Optional;

import javax.swing.DefaultComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/**
 * Abstract presenter whose subclasses decide, through `buildManager` and `getDestination`, which
 * measures are offered and how their applications and descriptions are filtered.
 */
public abstract class UiCaptureMeasurementPr extends APresenter<UiCaptureMeasurement> {

    /**
     * Derived visibility nodes, null until their private getter first builds them; always read
     * them through those getters.
     */
    private IRONode<Boolean> currentVisiblityApplicationNode;
    private IRONode<Boolean> currentVisiblityCategoryNode;
    private IRONode<Boolean> currentVisiblityCursorNode;
    private IRONode<Boolean> currentVisiblityUnitNode;
    private IRONode<Boolean> currentVisiblityGateNode;

    /**
     * Built once in the constructor and never replaced; every measure, application and category
     * list comes from it.
     */
    private final ICaptureMeasManager<? extends ICaptureMeas, ? extends ICaptureMeasContext> manager;

    /**
     * Taken from the manager right after it is built, so the manager and the form share one set of
     * nodes.
     */
    private final ICaptureMeasGeneralContext<? extends ICaptureMeasContext> generalContext;

    public UiCaptureMeasurementPr(IGlobalContext globContext, UiCaptureMeasurement UiCaptureMeasurement) {
        super(globContext, UiCaptureMeasurement);
        // `buildManager` is called from this constructor, before any subclass field initializers
        // have run, so an implementation must not rely on subclass instance fields.
        this.manager = buildManager();
        this.generalContext = this.manager.getMeasGeneralContext();
	}

	/**
	 * Must return a non-null manager, because its general context is read on the very next line of
	 * the constructor.
	 */
	public abstract ICaptureMeasManager<? extends ICaptureMeas, ? extends ICaptureMeasContext> buildManager();

	/**
	 * Used to select which of a measure's applications apply and which description key is shown.
	 */
	public abstract CaptureMeasDestination getDestination();

    /**
     * True only when the cursor-visibility flag is set, a measure is selected, and that measure
     * has at least one cursor; e.g. flag true with a measure whose cursor list is empty gives
     * false.
     */
    private IRONode<Boolean> getCurrentVisiblityCursorNode() {
        if (this.currentVisiblityCursorNode == null) {
             // The measure node and the cursor-visibility node are passed as this node's inputs,
             // the same two values its computation reads.
             this.currentVisiblityCursorNode = new AComputeNode<Boolean>(Boolean.class,  this.generalContext.getMeasureNode(), this.generalContext.getCursorVisibilityNode()) {
                @Override
                public Boolean computePropertyValue() {
                    return UiCaptureMeasurementPr.this.generalContext.getCursorVisibilityNode().getValue() && (UiCaptureMeasurementPr.this.generalContext.getMeasureNode().getValue() != null) && (!UiCaptureMeasurementPr.this.generalContext.getMeasureNode().getValue().getCursors().isEmpty());
                }
            };
        }
        return this.currentVisiblityCursorNode;
    }

    /**
     * Same rule as the cursor node, applied to the unit-visibility flag and to the units declared
     * on the selected measure identity.
     */
    private IRONode<Boolean> getCurrentVisiblityUnitNode() {
        if (this.currentVisiblityUnitNode == null) {
             this.currentVisiblityUnitNode = new AComputeNode<Boolean>(Boolean.class,  this.generalContext.getMeasureNode(), this.generalContext.getUnitVisibilityNode()) {
                @Override
                public Boolean computePropertyValue() {
                    return UiCaptureMeasurementPr.this.generalContext.getUnitVisibilityNode().getValue() && (UiCaptureMeasurementPr.this.generalContext.getMeasureNode().getValue() != null) && (!UiCaptureMeasurementPr.this.generalContext.getMeasureNode().getValue().getEnumUnits().isEmpty());
                }
            };
        }
        return this.currentVisiblityUnitNode;
    }

    /**
     * Same rule again, applied to the gate-visibility flag and to the measure's gate types.
     */
    private IRONode<Boolean> getCurrentVisiblityGateNode() {
        if (this.currentVisiblityGateNode == null) {
             this.currentVisiblityGateNode = new AComputeNode<Boolean>(Boolean.class, this.generalContext.getMeasureNode(), this.generalContext.getGateVisibilityNode()) {
                @Override
                public Boolean computePropertyValue() {
                    return UiCaptureMeasurementPr.this.generalContext.getGateVisibilityNode().getValue() && (UiCaptureMeasurementPr.this.generalContext.getMeasureNode().getValue() != null) && (!UiCaptureMeasurementPr.this.generalContext.getMeasureNode().getValue().getTypeGate().isEmpty());
                }
            };
        }
        return this.currentVisiblityGateNode;
    }

    /**
     * True exactly when the listing mode is Applications; it also makes `listenerMeasCategory`
     * ignore category changes in that mode.
     */
    private IRONode<Boolean> getCurrentVisiblityApplicationNode() {
        if (this.currentVisiblityApplicationNode == null) {
            this.currentVisiblityApplicationNode = new AComputeNode<Boolean>(Boolean.class, this.generalContext.getMeasureTypeNode()) {
                @Override
                public Boolean computePropertyValue() {
                	if (UiCaptureMeasurementPr.this.generalContext.getMeasureTypeNode().getValue() == CaptureMeasType.Applications) {
                		return true;
                	} else {
                		return false;
                	}
                }
            };
        }
        return this.currentVisiblityApplicationNode;
    }

    /**
     * True exactly when the listing mode is Categories; it also makes `listenerMeasApplication`
     * ignore application changes in that mode.
     */
    private IRONode<Boolean> getCurrentVisiblityCategoryNode() {
        if (this.currentVisiblityCategoryNode == null) {
             this.currentVisiblityCategoryNode = new AComputeNode<Boolean>(Boolean.class,  this.generalContext.getMeasureTypeNode()) {
                @Override
                public Boolean computePropertyValue() {
                	if (UiCaptureMeasurementPr.this.generalContext.getMeasureTypeNode().getValue() == CaptureMeasType.Categories) {
                		return true;
                	} else {
                		return false;
                	}
                }
            };
        }
        return this.currentVisiblityCategoryNode;
    }

    /**
     * Runs when the listing mode changes, and once from `entryRoutine`. It picks a filter value
     * that still suits the current measure, then rebuilds the measure list for that mode.
     */
    private final PropertyChangeListener listenerMeasType = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			CaptureMeasIdentite old = UiCaptureMeasurementPr.this.generalContext.getMeasureNode().getValue();

			CaptureMeasType newType = generalContext.getMeasureTypeNode().getValue();

			if (newType == CaptureMeasType.Applications) {
				// With no current measure, or one that has no application for this destination,
				// falls back to the manager's first application, so the manager must supply at
				// least one.
				if (old == null || old.getApplications(getDestination()).isEmpty()) {
					UiCaptureMeasurementPr.this.generalContext.getApplicationNode().setValue(UiCaptureMeasurementPr.this.manager.getApplications().get(0));
				} else {
					UiCaptureMeasurementPr.this.generalContext.getApplicationNode().setValue(old.getApplications(getDestination()).get(0));
				}
				actionOnApplication();
			} else if (newType == CaptureMeasType.Categories) {
				if (old != null) {
					// Keeps the old measure's first category, which expects every measure to
					// declare at least one category.
					UiCaptureMeasurementPr.this.generalContext.getCategoryNode().setValue(old.getCategories().get(0));
				} else {
					// With no measure and no categories from the manager, the category node is
					// left as it was.
					if (!UiCaptureMeasurementPr.this.manager.getCategories().isEmpty()) {
						UiCaptureMeasurementPr.this.generalContext.getCategoryNode().setValue(UiCaptureMeasurementPr.this.manager.getCategories().get(0));
					}
				}
				actionOnCategory();
			} else {
				// Any other mode, null included, throws.
				throw new RuntimeException("");
			}
		}
    };

    /**
     * Rebuilds the measure list when the selected application changes.
     */
    private final PropertyChangeListener listenerMeasApplication = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// In Categories mode the application combo is hidden, so its changes must not replace
			// the category-based measure list.
			if (getCurrentVisiblityCategoryNode().getValue()) {return;}
			actionOnApplication();
		}
    };

    /**
     * Fills the identity combo with the manager's measures for the current application, keeping
     * the current measure selected when it is still offered.
     */
    private final void actionOnApplication() {
		CaptureMeasApplication application = UiCaptureMeasurementPr.this.generalContext.getApplicationNode().getValue();

		List<CaptureMeasIdentite> filteredMeasures = this.manager.getFilteredMeasures(application);

		// The model is built from a copy of the list as an array, so later changes to the returned
		// list are not reflected in the model.
		DefaultComboBoxModel<CaptureMeasIdentite> model = new DefaultComboBoxModel<>(filteredMeasures.toArray(new CaptureMeasIdentite[filteredMeasures.size()]));

		if (!filteredMeasures.isEmpty()) {
			CaptureMeasIdentite currentMeasure = UiCaptureMeasurementPr.this.generalContext.getMeasureNode().getValue();
			if (currentMeasure != null) {
				// E.g. filtered [M1, M2] with current M3 selects M1; with current M2 it keeps M2;
				// with no current measure it selects M1.
				if (!filteredMeasures.contains(currentMeasure)) {
					model.setSelectedItem(filteredMeasures.get(0));
				} else {
					model.setSelectedItem(currentMeasure);
				}
			} else {
				model.setSelectedItem(filteredMeasures.get(0));
			}
		} else {
			// No measure matches, so the combo is left with nothing selected.
			model.setSelectedItem(null);
		}

		// Replacing the model is how the new selection reaches the form; `install` binds this
		// combo's selectedItem to the measure node.
		getComponent().getCbxIdentite().setModel(model);
    }

    /**
     * Rebuilds the measure list when the selected category changes, unless Applications mode is
     * active.
     */
    private final PropertyChangeListener listenerMeasCategory = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (getCurrentVisiblityApplicationNode().getValue()) {return;}
			actionOnCategory();
		}
    };

    /**
     * Same steps as `actionOnApplication`, but filtering the manager's measures by the current
     * category.
     */
    private final void actionOnCategory() {
		CaptureMeasCategory category = UiCaptureMeasurementPr.this.generalContext.getCategoryNode().getValue();
		List<CaptureMeasIdentite> filteredMeasures = this.manager.getFilteredMeasures(category);
		DefaultComboBoxModel<CaptureMeasIdentite> model = new DefaultComboBoxModel<>(filteredMeasures.toArray(new CaptureMeasIdentite[filteredMeasures.size()]));
		if (!filteredMeasures.isEmpty()) {
			CaptureMeasIdentite currentMeasure = UiCaptureMeasurementPr.this.generalContext.getMeasureNode().getValue();
			if (currentMeasure != null) {
				if (!filteredMeasures.contains(currentMeasure)) {
					model.setSelectedItem(filteredMeasures.get(0));
				} else {
					model.setSelectedItem(currentMeasure);
				}
			} else {
				model.setSelectedItem(filteredMeasures.get(0));
			}
		} else {
			model.setSelectedItem(null);
		}
		getComponent().getCbxIdentite().setModel(model);
    }

	/**
	 * When a dependency is invalidated (the measure node, registered in `install`), it reruns the
	 * measure refresh with a null event, which that listener never reads.
	 */
	private final AMultiInvalidationTrigger multiInvalidationTrigger = new AMultiInvalidationTrigger(this) {
		@Override
		public void invalidated() {
			listenerMeasMeasure.propertyChange(null);
		}
	};

    /**
     * Rebuilds the unit, cursor and gate combos and the description for the current measure
     * context. It then brings the application or category back in line with that measure.
     */
    private final PropertyChangeListener listenerMeasMeasure = new PropertyChangeListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void propertyChange(PropertyChangeEvent evt) {

			// Works on the measure context chosen by this index, so the selection and stored
			// values come from that context's own nodes.
			int intCurrentMeas = UiCaptureMeasurementPr.this.generalContext.getCurrentMeasIntegerContextNode().getValue();

			ICaptureMeasContext currentMeasContext = UiCaptureMeasurementPr.this.generalContext.getMeasContext(intCurrentMeas);

			CaptureMeasIdentite currentMeasure = currentMeasContext.getMeasureNode().getValue();

			// May be empty when the manager holds no measure for this identity; the units then
			// come from the identity itself.
			Optional<? extends ICaptureMeas> currentMeas = UiCaptureMeasurementPr.this.manager.getMeasure(currentMeasure);

			DefaultComboBoxModel<EnumUnit> modelUnit;
			DefaultComboBoxModel<Integer> modelGate;
			DefaultComboBoxModel<CaptureMeasCurseur> modelCursor;

			IResourceBundleKey keyDesc;

			if (currentMeasure != null) {
				List<EnumUnit> units = currentMeasure.getEnumUnits();
				// When the manager knows the measure, its unit list replaces the one declared on
				// the identity.
				if (currentMeas.isPresent()) {
					units = currentMeas.get().getEnumUnits();
				}
				modelUnit = new DefaultComboBoxModel<>(units.toArray(new EnumUnit[units.size()]));
				EnumUnit currentUnit = currentMeasContext.getUnitNode().getValue();
				// Keeps the stored unit when it is offered, otherwise selects the first; e.g.
				// units [A, B] with stored C selects A, and an empty list selects nothing.
				if (currentUnit == null) {
					if (!units.isEmpty())
						modelUnit.setSelectedItem(units.get(0));
				} else {
					if (units.contains(currentUnit)) {
						modelUnit.setSelectedItem(currentUnit);
					} else if (!units.isEmpty()) {
						modelUnit.setSelectedItem(units.get(0));
					}
				}
				// Cursors always come from the identity. A stored cursor is kept only if offered,
				// otherwise the first cursor is selected, or none when the list is empty.
				modelCursor = new DefaultComboBoxModel<>(currentMeasure.getCursors().toArray(new CaptureMeasCurseur[currentMeasure.getCursors().size()]));
				CaptureMeasCurseur currentCursor = currentMeasContext.getCursorNode().getValue();
				if (currentCursor == null) {
					if (!currentMeasure.getCursors().isEmpty()) {
						modelCursor.setSelectedItem(currentMeasure.getCursors().get(0));
					} else {
						modelCursor.setSelectedItem(null);
					}
				} else {
					if (currentMeasure.getCursors().contains(currentCursor)) {
						modelCursor.setSelectedItem(currentCursor);
					} else if (!currentMeasure.getCursors().isEmpty()) {
						modelCursor.setSelectedItem(currentMeasure.getCursors().get(0));
					} else {
						modelCursor.setSelectedItem(null);
					}
				}

				Integer currentSalvo;
				// A missing salvo is treated as 0 when computing gate ids.
				if (currentMeasContext.getSalvoNode().getValue() == null) {
					currentSalvo = 0;
				} else {
					currentSalvo = currentMeasContext.getSalvoNode().getValue();
				}

				// The gate ids offered depend on both the measure's gate types and the salvo, so a
				// different salvo can give different ids for the same measure.
				Integer[] integers = CaptureMeasUtil.getGateIds(currentMeasure.getTypeGate(), currentSalvo);

				modelGate = new DefaultComboBoxModel<>(integers);
				Integer currentGate = currentMeasContext.getGateNode().getValue();
				if (currentGate == null) {
					if (!currentMeasure.getTypeGate().isEmpty()) {
						modelGate.setSelectedItem(integers[0]);
					} else {
						modelGate.setSelectedItem(null);
					}
				} else {
					// The stored gate is kept when its derived gate type is one the measure
					// declares, not by searching the id array; otherwise the first id is selected.
					final CaptureMeasGateType currentGateType = CaptureMeasUtil.getTypeFromValue(currentGate);
					if (currentMeasure.getTypeGate().contains(currentGateType)) {
						modelGate.setSelectedItem(currentGate);
					} else {
						if (!currentMeasure.getTypeGate().isEmpty()) {
							modelGate.setSelectedItem(integers[0]);
						} else {
							modelGate.setSelectedItem(null);
						}
					}
				}

				// The description uses the stored cursor from the context, not the cursor just
				// selected in the new model.
				keyDesc = currentMeasure.getBundleKeyDescription(UiCaptureMeasurementPr.this.getDestination(), currentCursor);

			} else {
				// With no measure, all three combos are emptied and the generic "no description"
				// key is shown.
				modelUnit = new DefaultComboBoxModel<>(new EnumUnit[0]);
				modelGate = new DefaultComboBoxModel<>(new Integer[0]);
				modelCursor = new DefaultComboBoxModel<>(new CaptureMeasCurseur[0]);

				keyDesc = LocalizedResources.General.Measurements.LBL_MEAS_NO_DESC;
			}
			UiCaptureMeasurementPr.this.getComponent().getCbxUnit().setModel(modelUnit);
			UiCaptureMeasurementPr.this.getComponent().getCbxCursor().setModel(modelCursor);
			UiCaptureMeasurementPr.this.getComponent().getCbxGates().setModel(modelGate);
			// The label node feeds the description label through the one-way binding set up in
			// `install`.
			currentMeasContext.getLabelNode().setValue(keyDesc);

			// Reconciles the filter value with the measure: the chosen application or category
			// must be one the measure belongs to.
			CaptureMeasType measureType = UiCaptureMeasurementPr.this.generalContext.getMeasureTypeNode().getValue();
			switch (measureType) {
			case Applications: {
				if (currentMeasure != null) {
					CaptureMeasApplication currentApplication = UiCaptureMeasurementPr.this.generalContext.getApplicationNode().getValue();
					// When the measure does not list the current application, switch to its first
					// application, or to the manager's first if it lists none for this
					// destination.
					if (!currentMeasure.getApplications(getDestination()).contains(currentApplication)) {
						if (currentMeasure.getApplications(getDestination()).isEmpty()) {
							UiCaptureMeasurementPr.this.generalContext.getApplicationNode().setValue(UiCaptureMeasurementPr.this.manager.getApplications().get(0));
							// After falling back to the manager's first application the measure
							// list is rebuilt at once, so the identity combo matches the new
							// filter.
							actionOnApplication();
						} else {
							UiCaptureMeasurementPr.this.generalContext.getApplicationNode().setValue(currentMeasure.getApplications(getDestination()).get(0));
						}
					}
				} else {
					// With no measure, resets to the manager's first application and rebuilds the
					// list; the manager must offer at least one application.
					UiCaptureMeasurementPr.this.generalContext.getApplicationNode().setValue(UiCaptureMeasurementPr.this.manager.getApplications().get(0));
					actionOnApplication();
				}

			}
				break;
			case Categories: {
				if (currentMeasure != null) {
					CaptureMeasCategory currentCategory = UiCaptureMeasurementPr.this.generalContext.getCategoryNode().getValue();
					// A measure outside the current category moves the category node to the
					// measure's first category.
					if (!currentMeasure.getCategories().contains(currentCategory)) {
						UiCaptureMeasurementPr.this.generalContext.getCategoryNode().setValue(currentMeasure.getCategories().get(0));
					}
				} else {
					// With no measure, resets to the manager's first category and rebuilds the
					// list; the manager must offer at least one category.
					UiCaptureMeasurementPr.this.generalContext.getCategoryNode().setValue(UiCaptureMeasurementPr.this.manager.getCategories().get(0));
					actionOnCategory();
				}
			}
				break;
			default:
				// Any other listing mode throws.
				throw new RuntimeException("");
			}

		}
	};

	@Override
	public void preInitModel() {
	}

	/**
	 * Loads the fixed application and category lists and binds each general-context node to its
	 * component. Then it registers the listeners that keep the dependent lists up to date.
	 */
	@Override
	public void install() {
		super.install();
		List<CaptureMeasApplication> applications = this.manager.getApplications();
		List<CaptureMeasCategory> categories = this.manager.getCategories();

		getComponent().getCbxApplication().setModel(new DefaultComboBoxModel<>(applications.toArray(new CaptureMeasApplication[applications.size()])));
		getComponent().getCbxCategories().setModel(new DefaultComboBoxModel<>(categories.toArray(new CaptureMeasCategory[categories.size()])));

		// This and the following `createSynchro` calls bind a node to a component's selectedItem;
		// the identity converters pass values through unchanged.
		addSynchro(generalContext.getMeasureTypeNode().createSynchro(getComponent().getRepresentationSelector(), "selectedItem"));

		addSynchro(generalContext.getApplicationNode().createSynchro(getComponent().getCbxApplication(), "selectedItem", new Converter<CaptureMeasApplication, CaptureMeasApplication>() {

			@Override
			public CaptureMeasApplication convertForward(CaptureMeasApplication value) {
				return value;
			}

			@Override
			public CaptureMeasApplication convertReverse(CaptureMeasApplication value) {
				return value;
			}
		}));

		addSynchro(generalContext.getCategoryNode().createSynchro(getComponent().getCbxCategories(), "selectedItem", new Converter<CaptureMeasCategory, CaptureMeasCategory>() {

			@Override
			public CaptureMeasCategory convertForward(CaptureMeasCategory value) {
				return value;
			}

			@Override
			public CaptureMeasCategory convertReverse(CaptureMeasCategory value) {
				return value;
			}
		}));

		addSynchro(generalContext.getGateNode().createSynchro(getComponent().getCbxGates(), "selectedItem"));

		addSynchro(generalContext.getUnitNode().createSynchro(getComponent().getCbxUnit(), "selectedItem"));

		addSynchro(generalContext.getCursorNode().createSynchro(getComponent().getCbxCursor(), "selectedItem"));

		// One-way binding: the description key is turned into a localized string from the default
		// resource bundle before it reaches the label.
		addSynchro(generalContext.getLabelNode().createUniSynchro(getComponent().getLblDesc(), "localizedString", new AForwardConverter<IResourceBundleKey, ILocalizedString>() {

			@Override
			public ILocalizedString convertForward(IResourceBundleKey value) {
				return new LocalizedString(ResourceService.getDefault().getBundle(), value);
			}
		}));

		addSynchro(generalContext.getMeasureNode().createSynchro(getComponent().getCbxIdentite(), "selectedItem", new Converter<CaptureMeasIdentite, CaptureMeasIdentite>() {

			@Override
			public CaptureMeasIdentite convertForward(CaptureMeasIdentite value) {
				return value;
			}

			@Override
			public CaptureMeasIdentite convertReverse(CaptureMeasIdentite value) {
				return value;
			}
		}));

		// One-way bindings that show or hide each combo from its derived visibility node; these
		// calls also build the lazy nodes.
		addSynchro(getCurrentVisiblityApplicationNode().createUniSynchro(getComponent().getCbxApplication(), "visible"));
		addSynchro(getCurrentVisiblityCategoryNode().createUniSynchro(getComponent().getCbxCategories(), "visible"));
		addSynchro(getCurrentVisiblityCursorNode().createUniSynchro(getComponent().getCbxCursor(), "visible"));
		addSynchro(getCurrentVisiblityGateNode().createUniSynchro(getComponent().getCbxGates(), "visible"));
		addSynchro(getCurrentVisiblityUnitNode().createUniSynchro(getComponent().getCbxUnit(), "visible"));


		// Listeners are added only after the bindings, so they act on nodes already tied to the
		// form.
		generalContext.getMeasureTypeNode().addPropertyChangeListener("value", listenerMeasType);
		generalContext.getApplicationNode().addPropertyChangeListener("value", listenerMeasApplication);
		generalContext.getCategoryNode().addPropertyChangeListener("value", listenerMeasCategory);
		// Ties the measure node to the invalidation trigger, so a new measure reruns the unit,
		// cursor, gate and description refresh.
		multiInvalidationTrigger.addDependencies(new INodeBinding[] { generalContext.getMeasureNode() });
	}

	@Override
	public void validateModel() {
	}

	/**
	 * Brings the form in line with the current node values. It seeds the filter and measure list,
	 * then reinstalls the application and category models with the current choice selected.
	 */
	@Override
	public void entryRoutine() {
		List<CaptureMeasApplication> applications = this.manager.getApplications();
		List<CaptureMeasCategory> categories = this.manager.getCategories();

		// Runs the mode-change logic with a null event to pick an application or category and fill
		// the identity combo before the other lists are built.
		listenerMeasType.propertyChange(null);

		{

			// New models replace the ones from `install` so that their selection matches the
			// values the mode-change logic has just set.
			DefaultComboBoxModel<CaptureMeasApplication> modelApp = new DefaultComboBoxModel<>(applications.toArray(new CaptureMeasApplication[applications.size()]));
			modelApp.setSelectedItem(generalContext.getApplicationNode().getValue());
			getComponent().getCbxApplication().setModel(modelApp);
		}
		{
			DefaultComboBoxModel<CaptureMeasCategory> modelCat = new DefaultComboBoxModel<>(categories.toArray(new CaptureMeasCategory[categories.size()]));
			modelCat.setSelectedItem(generalContext.getCategoryNode().getValue());
			getComponent().getCbxCategories().setModel(modelCat);
		}

		// Refresh the unit, cursor, gate and description for the current measure
		listenerMeasMeasure.propertyChange(null);
	}
}
