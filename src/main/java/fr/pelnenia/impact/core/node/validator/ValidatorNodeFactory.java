/*
 * Chooses the validator node for a property node by looking up a builder keyed first by a parent
 * node's model class and then by the property's key name. The lookup table is filled once, in the
 * private constructor of a lazily created singleton, from the static maps of one builders class
 * per model class. createValidatorNode tries a registered builder first, then falls back to a
 * validator that accepts anything for Double and Integer property nodes, and finally to a
 * DefaultValidatorNode. getBuilder walks the candidate parents supplied by NodeFactory and returns
 * the first builder that matches.
 */
package fr.pelnenia.impact.core.node.validator;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.DefaultValidatorNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorBuilder;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.validator.builders.balayage.BalayageBuilders;
import fr.pelnenia.impact.core.node.validator.builders.balayage.compound.BalayageCompoundBuilders;
import fr.pelnenia.impact.core.node.validator.builders.balayage.electronique.BalayageElectroniqueBuilders;
import fr.pelnenia.impact.core.node.validator.builders.balayage.ftp.FTPBuilders;
import fr.pelnenia.impact.core.node.validator.builders.balayage.importcivalaws.BalayageImportCivaLawsBuilders;
import fr.pelnenia.impact.core.node.validator.builders.balayage.sectoriel.CustomApertureBuilders;
import fr.pelnenia.impact.core.node.validator.builders.balayage.sectoriel.StandardApertureBuilders;
import fr.pelnenia.impact.core.node.validator.builders.calibrationTemps.CalibrationTempsBuilders;
import fr.pelnenia.impact.core.node.validator.builders.dateTimeInfo.DateBuilders;
import fr.pelnenia.impact.core.node.validator.builders.dateTimeInfo.TimeBuilders;
import fr.pelnenia.impact.core.node.validator.builders.decoupage.decMatriciel.DecMatricielBuilders;
import fr.pelnenia.impact.core.node.validator.builders.decoupage.decMulti.DecMultiBuilders;
import fr.pelnenia.impact.core.node.validator.builders.decoupage.decMultiLineaire.DecLineaireBuilders;
import fr.pelnenia.impact.core.node.validator.builders.jobDetails.JobRecordingBuilders;
import fr.pelnenia.impact.core.node.validator.builders.layouts.scan.ScanBuilders;
import fr.pelnenia.impact.core.node.validator.builders.materiau.MaterialBuilders;
import fr.pelnenia.impact.core.node.validator.builders.piece.CylindreExterneBuilders;
import fr.pelnenia.impact.core.node.validator.builders.reglageHard.ReglageHardBuilders;
import fr.pelnenia.impact.core.node.validator.builders.repere.SabotInclineBuilders;
import fr.pelnenia.impact.core.node.validator.builders.sabot.SabotBuilders;
import fr.pelnenia.impact.core.node.validator.builders.sabot.trl.TRLBuilders;
import fr.pelnenia.impact.core.node.validator.builders.sonde.SondeBuilders;
import fr.pelnenia.impact.core.node.validator.builders.sonde.configSonde.ConfigSondeBuilders;
import fr.pelnenia.impact.core.node.validator.builders.verifSabotVitesse.VerificationSabotVitesseBuilders;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.CalibrationTemps;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.CustomAperture;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Date;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.JobRecording;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.StandardAperture;
import fr.pelnenia.impact.uimodel.Time;
import fr.pelnenia.impact.uimodel.VerificationSabotVitesse;
import fr.pelnenia.impact.uimodel.WedgeTRL;

import java.util.HashMap;
import java.util.Map;

public class ValidatorNodeFactory {

    /**
     * Outer key: the class compared with a candidate parent's getType(). Inner key: the property
     * key name from getKeyPropertyName().
     */
    private Map<Class<?>, Map<String, IValidatorBuilder<?>>> builderMap;

    // SINGLETON
    private static ValidatorNodeFactory singleton;

    /**
     * Get singleton instance.
     *
     * @return A {@link ValidatorNodeFactory}.
     */
    public static ValidatorNodeFactory getSingleton() {
        // The instance is created on the first call, and every later call returns the same
        // instance with its map already filled.
        if (singleton == null) {
            singleton = new ValidatorNodeFactory();
        }
        return singleton;
    }

    /**
     * Contructor.
     */
    private ValidatorNodeFactory() {
        // The map is filled here, so it is complete before getBuilder can read it.
        initBuilderMap();
    }

    private void initBuilderMap() {
        // Each entry links one model class to its builders' map. Putting the same class a second
        // time would replace the earlier map.
        builderMap = new HashMap<>();
        builderMap.put(VerificationSabotVitesse.class, VerificationSabotVitesseBuilders.getBuilderMap());
        builderMap.put(CalibrationTemps.class, CalibrationTempsBuilders.getBuilderMap());
        builderMap.put(Balayage.class, BalayageBuilders.getBuilderMap());
        builderMap.put(BalayageElectronique.class, BalayageElectroniqueBuilders.getBuilderMap());
        builderMap.put(StandardAperture.class, StandardApertureBuilders.getBuilderMap());
        builderMap.put(CustomAperture.class, CustomApertureBuilders.getBuilderMap());
        builderMap.put(BalayageCompound.class, BalayageCompoundBuilders.getBuilderMap());
        builderMap.put(BalayageImportCivaLaws.class, BalayageImportCivaLawsBuilders.getBuilderMap());
        builderMap.put(FTP.class, FTPBuilders.getBuilderMap());
        builderMap.put(SabotIncline.class, SabotInclineBuilders.getBuilderMap());
        builderMap.put(DecMulti.class, DecMultiBuilders.getBuilderMap());
        builderMap.put(DecMultiMatriciel.class, DecMatricielBuilders.getBuilderMap());
        builderMap.put(DecMultiLineaire.class, DecLineaireBuilders.getBuilderMap());
        builderMap.put(ReglageHardTransducer.class, ReglageHardBuilders.getBuilderMap());
        builderMap.put(Scan.class, ScanBuilders.getBuilderMap());
        builderMap.put(Sonde.class, SondeBuilders.getBuilderMap());
        builderMap.put(GeometrieSabot.class, SabotBuilders.getBuilderMap());
        builderMap.put(WedgeTRL.class, TRLBuilders.getBuilderMap());
        builderMap.put(ConfigSondeTOFD.class, ConfigSondeBuilders.getBuilderMap());
        builderMap.put(Date.class, DateBuilders.getBuilderMap());
        builderMap.put(Time.class, TimeBuilders.getBuilderMap());
        builderMap.put(CylindreExterne.class, CylindreExterneBuilders.getBuilderMap());
        builderMap.put(Materiau.class, MaterialBuilders.getBuilderMap());
        builderMap.put(JobRecording.class, JobRecordingBuilders.getBuilderMap());

    }

    /**
     * Resolution order is registered builder, then the permissive numeric validator, then the
     * default validator, so a registered builder always takes precedence over the numeric case.
     */
    public <T> IValidatorNode<T> createValidatorNode(INode<T> node) {
        IValidatorBuilder<T> builder = getBuilder(node);
        // For example, a DoublePropertyNode whose key has a builder under one of its parents'
        // types gets that builder's validator, not the anonymous one below.
        if (builder != null) {
            return builder.create(node);
        }
        else if (node != null && 
                     (DoublePropertyNode.class.isAssignableFrom(node.getClass()) ||
                      IntegerPropertyNode.class.isAssignableFrom(node.getClass()))){
                         
            // case for general Double and Integer validation
            return new AValidatorNode<T>(node) {

                // verify returns true for every value, so numeric property nodes without a
                // registered builder accept any input.
                @Override
                public boolean verify(T newValue) {
                    return true;
                }                        
            };
        } else {
            // This branch is reached for a null node and for any node that is neither numeric nor
            // covered by a builder. getBuilder returns null for a null node, because instanceof is
            // false for null.
            return (IValidatorNode<T>) new DefaultValidatorNode();
        }
    }

    /**
     * Only APropertyNode instances can match a builder. Parents are tried in the order NodeFactory
     * returns them, and the first one whose type has an entry for the node's key wins.
     */
    private <T> IValidatorBuilder<T> getBuilder(INode<T> node) {

        if (node instanceof APropertyNode) {
            APropertyNode pnode = (APropertyNode) node;

            // iterate by computed parent nodes 
            for (IRONode pnodeParent : NodeFactory.getInstance()
                    .getPossibleParentNode(pnode)) {
                
                // A null parent stops the whole search, even if a later parent would have matched.
                if (pnodeParent == null){
                    return null;
                }
                
                // Class keys in a HashMap match only the exact class, so a parent whose type is a
                // subclass of a registered class finds no map here.
                Map<String, IValidatorBuilder<?>> validatorMap = builderMap.get(pnodeParent.getType());
                if (validatorMap != null) {
                    // If the parent's type is registered but has no builder for this key, the loop
                    // moves on. For example, with parents [A, B], where A's type is unregistered
                    // and B's type maps this key, A is skipped and B's builder is returned.
                    IValidatorBuilder<?> validator = validatorMap.get(pnode.getKeyPropertyName());
                    // return the validator if one is registered
                    if (validator != null){
                        return (IValidatorBuilder<T>) validator;
                    }
                }
            }
        }
        // Null is returned when the node is not an APropertyNode, when it has no candidate
        // parents, or when no parent type registers its key.
        return null;
    }
}
