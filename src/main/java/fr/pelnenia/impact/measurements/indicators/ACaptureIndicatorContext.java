/*
 * Keeps a capture context's gate, salvo, unit, cursor, measure and label nodes in step with one
 * IndicatorNode. bind copies the node's stored settings into the context, then registers
 * listeners: gate, unit and cursor edits flow to the node, salvo edits flow from the node to the
 * context, and a measure change re-validates gate, unit and cursor against the chosen indicator
 * before pushing the corrected values back. The node's name labels are rebuilt on gate, cursor,
 * unit, measure and global current-gate changes. unBind removes these listeners and clears the
 * node; undo reapplies the node's saved Indicator to the context.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.measurements.CaptureMeasContext;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasDestination;
import fr.pelnenia.impact.measurements.CaptureMeasGateType;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasOrder;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.m2m.resources.LocalizedStringConstant;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Optional;

public abstract class ACaptureIndicatorContext extends CaptureMeasContext implements ICaptureIndicatorContext {
    /**
     * Null before bind and after unBind; the listeners dereference it without a check, so they
     * must only run while bound.
     */
    private IndicatorNode indicatorNode;
    /**
     * Resolves indicators by data type and by identity for every listener, for bind and for undo.
     */
    private final ICaptureIndicatorManager<? extends ICaptureIndicatorContext> manager;

    public ICaptureIndicatorManager<? extends ICaptureIndicatorContext> getManager() {
        return manager;
    }

    public ACaptureIndicatorContext(ICaptureIndicatorManager<? extends ICaptureIndicatorContext> manager) {
        this.manager = manager;
    }

    /**
     * A null context gate leaves the node's gate unchanged.
     */
    public final PropertyChangeListener listenerGate = new PropertyChangeListener() {
        @Override public void propertyChange(PropertyChangeEvent evt) {
            if(getGateNode().getValue() != null) {
                indicatorNode.getGateNode().setValue(getGateNode().getValue());
            }
        }
    };

    /**
     * Works opposite to the gate and unit listeners: it is registered on the node's salvo and
     * writes into the context's salvo.
     */
    public final PropertyChangeListener listenerSalvo = new PropertyChangeListener() {
        @Override public void propertyChange(PropertyChangeEvent evt) {
            if(indicatorNode.getSalvoNode().getValue() != null) {
                getSalvoNode().setValue(indicatorNode.getSalvoNode().getValue());
            }
        }
    };
    /**
     * Also registered on the label node, so a label change reruns it; the label is rebuilt for the
     * indicator matching the node's data type.
     */
    public final PropertyChangeListener listenerCursor = new PropertyChangeListener() {
        @Override public void propertyChange(PropertyChangeEvent evt) {
            if(getCursorNode().getValue() != null) {
                indicatorNode.getCursorTypeNode().setValue(getCursorNode().getValue().getEnumType());
                Optional<ICaptureIndicator> optional = manager.getMeasure(indicatorNode.getDataTypeNode().getValue());
                if(optional.isPresent()) {
                    ICaptureIndicator indicator = optional.get();
                    getLabelNode().setValue(indicator.getBundleKeyDescription(CaptureMeasDestination.Indicator,getCursorNode().getValue()));
                }
            }
        }
    };

    public final PropertyChangeListener listenerUnit = new PropertyChangeListener() {
        @Override public void propertyChange(PropertyChangeEvent evt) {
            if(getUnitNode().getValue() != null) {
                indicatorNode.getUnitNode().setValue(getUnitNode().getValue());
            }
        }
    };

    /**
     * Does nothing when the manager knows no indicator for the chosen measure.
     */
    public final PropertyChangeListener listenerMeasure = new PropertyChangeListener() {
        @Override public void propertyChange(PropertyChangeEvent evt) {
            CaptureMeasIdentite captureMeasIdentite = getMeasureNode().getValue();
            Optional<ICaptureIndicator> optional = manager.getMeasure(captureMeasIdentite);
            if(optional.isPresent()) {
                ICaptureIndicator indicator = optional.get();
                indicatorNode.getDataTypeNode().setValue(indicator.getEnumDataType());

                //Vérification que la porte est dans la liste des portes disponible
                CaptureMeasGateType captureMeasGateType = CaptureMeasUtil.getTypeFromValue(getGateNode().getValue());
                // An indicator with no gate types gets gate 100, the current gate.
                if(indicator.getTypeGate().isEmpty()) {
                    indicatorNode.getGateNode().setValue(100);
                }else {
                    if(!indicator.getTypeGate().contains(captureMeasGateType)) {
                        // A gate whose type the indicator does not allow is replaced by the first
                        // id returned for the allowed types.
                        indicatorNode.getGateNode().setValue(CaptureMeasUtil.getGateIds(indicator.getTypeGate())[0]);
                    }
                }

                EnumUnit enumUnit =  getUnitNode().getValue();
                // Assumes every indicator has at least one unit, since get(0) on an empty list
                // throws IndexOutOfBoundsException.
                if(!indicator.getEnumUnits().contains(enumUnit)) {
                    indicatorNode.getUnitNode().setValue(indicator.getEnumUnits().get(0));
                }
                CaptureMeasCurseur captureMeasCurseur = getCursorNode().getValue();

                // The cursor is corrected only when the indicator defines cursors; with none, the
                // current cursor is kept.
                if(!indicator.getCursors().isEmpty() && !indicator.getCursors().contains(captureMeasCurseur)) {
                    indicatorNode.getCursorTypeNode().setValue(indicator.getCursors().get(0).getEnumType());
                }

                // Runs after the gate checks, so cursor-ordered measures end on gate 100 whatever
                // those checks chose.
                if(indicator.getMeasOrder() == CaptureMeasOrder.Cursor) {
                    indicatorNode.getGateNode().setValue(100);
                }

                //Affichage
                indicatorNode.getDataTypeNameNode().setValue(indicator.buildShortKeyName(ACaptureIndicatorContext.this));
                // Bundle keys from the indicator are translated here and stored as constant text.
                indicatorNode.getIndicatorMainNameNode().setValue(new LocalizedStringConstant(ResourceService.getDefault().getBundle().getString(indicator.getBundleKeyIndicatorMainName())));
                indicatorNode.getIndicatorSecNameNode().setValue(new LocalizedStringConstant(ResourceService.getDefault().getBundle().getString(indicator.getBundleKeyIndicatorSecName())));

                //Mise à jour des autres fenetres
                getGateNode().setValue(indicatorNode.getGateNode().getValue());
                // Corrected node values reach the context only after every check, and these writes
                // can in turn run the other listeners on the context nodes.
                getUnitNode().setValue(indicatorNode.getUnitNode().getValue());
                getSalvoNode().setValue(indicatorNode.getSalvoNode().getValue());
                // Rebuilt from the node's enum type so the label below uses the corrected cursor.
                getCursorNode().setValue(CaptureMeasCurseur.convert(indicatorNode.getCursorTypeNode().getValue()));
                getLabelNode().setValue(indicator.getBundleKeyDescription(CaptureMeasDestination.Indicator,getCursorNode().getValue()));
            }
        }
    };

    /**
     * Refreshes only the display names; its registration on the global current gate index keeps a
     * gate-100 name following the current gate.
     */
    public final PropertyChangeListener listenerMeasureName = new PropertyChangeListener() {
        @Override public void propertyChange(PropertyChangeEvent evt) {
            CaptureMeasIdentite captureMeasIdentite = getMeasureNode().getValue();
            Optional<ICaptureIndicator> optional = manager.getMeasure(captureMeasIdentite);
            if(optional.isPresent()) {
                ICaptureIndicator indicator = optional.get();
                //Affichage
                indicatorNode.getDataTypeNameNode().setValue(indicator.buildShortKeyName(ACaptureIndicatorContext.this));
                indicatorNode.getIndicatorMainNameNode().setValue(new LocalizedStringConstant(ResourceService.getDefault().getBundle().getString(indicator.getBundleKeyIndicatorMainName())));
                indicatorNode.getIndicatorSecNameNode().setValue(new LocalizedStringConstant(ResourceService.getDefault().getBundle().getString(indicator.getBundleKeyIndicatorSecName())));
            }
        }
    };

    public IndicatorNode getIndicatorNode() {
        return indicatorNode;
    }

    /**
     * Settings are copied before any listener is added, so these writes do not echo back through
     * this context's listeners; when the node's data type matches no indicator nothing is copied,
     * but the listeners are still registered.
     */
    @Override public void bind(IndicatorNode indicatorNode) {
        this.indicatorNode = indicatorNode;
        Optional<ICaptureIndicator> optional = manager.getMeasure(indicatorNode.getDataTypeNode().getValue());
        if(optional.isPresent()) {
            ICaptureIndicator indicator = optional.get();
            //Mise à jour de la fenêtre ACaptureIndicatorContext
            getGateNode().setValue(indicatorNode.getGateNode().getValue());
            getSalvoNode().setValue(indicatorNode.getSalvoNode().getValue());
            getUnitNode().setValue(indicatorNode.getUnitNode().getValue());
            getCursorNode().setValue(CaptureMeasCurseur.convert(indicatorNode.getCursorTypeNode().getValue()));
            getMeasureNode().setValue(indicator.getIdentite());
            getLabelNode().setValue(indicator.getBundleKeyDescription(CaptureMeasDestination.Indicator,getCursorNode().getValue()));
            indicatorNode.getDataTypeNameNode().setValue(indicator.buildShortKeyName(ACaptureIndicatorContext.this));
            indicatorNode.getIndicatorMainNameNode().setValue(new LocalizedStringConstant(ResourceService.getDefault().getBundle().getString(indicator.getBundleKeyIndicatorMainName())));
            indicatorNode.getIndicatorSecNameNode().setValue(new LocalizedStringConstant(ResourceService.getDefault().getBundle().getString(indicator.getBundleKeyIndicatorSecName())));
        }

        // Every registration here has a matching removal in unBind; adding one here without
        // removing it there leaves this context attached after unBind.
        getGateNode().addPropertyChangeListener("value",listenerGate);
        this.indicatorNode.getSalvoNode().addPropertyChangeListener("value",listenerSalvo);
        getUnitNode().addPropertyChangeListener("value",listenerUnit);
        getMeasureNode().addPropertyChangeListener("value", listenerMeasure);
        getCursorNode().addPropertyChangeListener("value", listenerCursor);
        getLabelNode().addPropertyChangeListener("value", listenerCursor);

        getCursorNode().addPropertyChangeListener("value", listenerMeasureName);
        getGateNode().addPropertyChangeListener("value", listenerMeasureName);
        getUnitNode().addPropertyChangeListener("value", listenerMeasureName);
        getMeasureNode().addPropertyChangeListener("value", listenerMeasureName);

        //Porte courante
        DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().addPropertyChangeListener("value",listenerMeasureName);

    }

    /**
     * The salvo listener sits on the node itself, so it is removed only when a node is bound, and
     * the node is cleared last so it is still there for that removal.
     */
    @Override public void unBind() {
        getGateNode().removePropertyChangeListener("value",listenerGate);
        if(indicatorNode!=null) {
            indicatorNode.getSalvoNode().removePropertyChangeListener("value",listenerSalvo);
        }
        getGateNode().removePropertyChangeListener("value",listenerMeasureName);
        getLabelNode().removePropertyChangeListener("value", listenerCursor);

        getUnitNode().removePropertyChangeListener("value",listenerUnit);
        getUnitNode().removePropertyChangeListener("value", listenerMeasureName);
        getMeasureNode().removePropertyChangeListener("value", listenerMeasure);
        getMeasureNode().removePropertyChangeListener("value", listenerMeasureName);
        getCursorNode().removePropertyChangeListener("value", listenerMeasureName);
        getCursorNode().removePropertyChangeListener("value", listenerCursor);

        //Porte courante
        DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().removePropertyChangeListener("value",listenerMeasureName);

        this.indicatorNode = null;
    }

    /**
     * Does nothing when unbound or when the saved data type matches no indicator.
     */
    @Override public void undo() {
        if(indicatorNode != null){
            Indicator indicator = indicatorNode.getValue();
            Optional<ICaptureIndicator> optional = manager.getMeasure(indicator.getDataType());
            if (optional.isPresent()) {
                ICaptureIndicator captureMeas = optional.get();
                // Set first so the label at the end is built from the restored cursor.
                getCursorNode().setValue(CaptureMeasCurseur.convert(indicator.getCursorType()));
                getGateNode().setValue(indicator.getGate());
                getSalvoNode().setValue(indicator.getSalvo());
                getUnitNode().setValue(indicator.getUnit());
                // Setting the measure can run listenerMeasure, which may again correct gate, unit
                // and cursor for the restored indicator.
                getMeasureNode().setValue(captureMeas.getIdentite());
                getLabelNode().setValue(captureMeas.getBundleKeyDescription(CaptureMeasDestination.Indicator,getCursorNode().getValue()));
            }
        }

    }
}
