/*
 * Owns the in-memory model tree and everything needed to load, check, adapt and save it. A load
 * goes through ModelImpactFileHelper, then version validation, then coherency checks against the
 * current platform through the HAL helper, then recomputation of ray paths and beam
 * characteristics. The result is published in the shared ImpactNode, and each change of that
 * node's value rebuilds the Hibernate validator mapping from the constraints of the loaded
 * application family. Saving stamps creation and modification dates and versions on the node tree
 * before the root, analysis and job-details files are written. The constructor sets up
 * preferences, the palette manager and the static ImpactValidator singleton in an order the later
 * steps rely on, while a static soft-reference cache serves preview loads that leave the current
 * model untouched.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.apiCivaUT.APICivaLibrary;
import fr.pelnenia.apiCivaUT.APIControlUT;
import fr.pelnenia.apiCivaUT.APIRaypathUT;
import fr.pelnenia.apiCivaUT.APISettingsUT;
import fr.pelnenia.apiCivaUT.BeamCharacteristics;
import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.impact.access.ImpactUtilities;
import fr.pelnenia.impact.access.adapters.AdapterAvgParamsRef;
import fr.pelnenia.impact.access.adapters.AdapterByteBuffer;
import fr.pelnenia.impact.access.adapters.AdapterProfil;
import fr.pelnenia.impact.access.adapters.AdapterRaysUTModel;
import fr.pelnenia.impact.access.adapters.AdapterReglages;
import fr.pelnenia.impact.access.adapters.AdapterTrajets;
import fr.pelnenia.impact.access.adapters.AdapterTrajetsNominal;
import fr.pelnenia.impact.access.model.api.ModelUT;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.IAppPropertyNodesProvider;
import fr.pelnenia.impact.contrainte.ResolutionContrainteDef;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ApplicationNode;
import fr.pelnenia.impact.core.node.model.HardwareInfoNode;
import fr.pelnenia.impact.core.node.model.IPlatformPropertyNodesProvider;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.validator.ImpactValidator;
import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.IImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ImpactIOUtils;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.io.LastApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.RecoveryApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.BasicIntegerValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewUtilities;
import fr.pelnenia.impact.presenter.tools.CancelProcedures;
import fr.pelnenia.impact.presenter.tools.IHALHelper;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Adapter1;
import fr.pelnenia.impact.uimodel.Adapter2;
import fr.pelnenia.impact.uimodel.Adapter3;
import fr.pelnenia.impact.uimodel.Adapter4;
import fr.pelnenia.impact.uimodel.Adapter5;
import fr.pelnenia.impact.uimodel.Adapter6;
import fr.pelnenia.impact.uimodel.Adapter7;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.Calibration;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.CalibrationTemps;
import fr.pelnenia.impact.uimodel.CalibrationTirs;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Contrainte;
import fr.pelnenia.impact.uimodel.DateTimeInfo;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.EnumDbDropThreshold;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumFTPSizeMode;
import fr.pelnenia.impact.uimodel.EnumJobFieldType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumPropertyType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumSmoothMode;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumWorkflow;
import fr.pelnenia.impact.uimodel.Etape;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FamilleApp;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.HardwareInfo;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.InfoVersion;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.uimodel.JobField;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.ObjectFactory;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.ReferenceSignal;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SalvoPalette;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.VerificationSabotVitesse;
import fr.pelnenia.impact.uimodel.extend.ObjectFactoryEx;
import fr.pelnenia.impact.util.CaptureFileLockedException;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.FullDiskException;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.IPaletteManager;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.InvalidModelException;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.pelnenia.impact.util.ModelVersionning;
import fr.pelnenia.impact.util.NativeRaypathTools;
import fr.pelnenia.impact.util.coherency.ModelCoherency;
import fr.pelnenia.impact.util.coherency.ModelCoherency_3_4_to_4_0;
import fr.pelnenia.impact.util.coherency.ModelCoherency_x_to_2_3;
import fr.pelnenia.impact.util.palette.PaletteManager;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.m2m.capture.license.ProductType;
import fr.m2m.capture.review.CaptureReviewInformation;
import fr.m2m.capture.review.adapter.Adapter7Empty;
import fr.m2m.capture.review.platform.EPlatformType;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.exceptions.HALDataFileCorruptedException;
import fr.m2m.hal.exceptions.HALDataFileMultipleCorruptedException;
import fr.m2m.hal.exceptions.HALInvalidDataException;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IGenericFwATFMProperties;
import fr.m2m.resources.AcquisitionInfoProperties;
import fr.m2m.resources.ILangManager;
import fr.m2m.resources.IResourceBundleKey;

import jakarta.validation.Validation;
import jakarta.validation.ValidatorFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.HibernateValidatorConfiguration;
import org.hibernate.validator.cfg.ConstraintMapping;
import org.hibernate.validator.cfg.context.PropertyConstraintMappingContext;
import org.hibernate.validator.cfg.context.TypeConstraintMappingContext;
import org.hibernate.validator.cfg.defs.DecimalMaxDef;
import org.hibernate.validator.cfg.defs.DecimalMinDef;
import org.hibernate.validator.internal.cfg.context.DefaultConstraintMapping;
import org.hibernate.validator.internal.engine.DefaultPropertyNodeNameProvider;
import org.hibernate.validator.internal.properties.DefaultGetterPropertySelectionStrategy;
import org.hibernate.validator.internal.properties.javabean.JavaBeanHelper;
import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;

/**
 * Facade for the model
 */
public class ImpactModelFacade implements IFacade
{
  /**
   * Extended factory built with a back reference to this facade. createModel finds its create
   * methods by reflection, and createPreferencesNode and getHardwareInfoNode take default values
   * from it, so it must be assigned before either of those runs.
   */
  private final ObjectFactory objectFactoryEx;

  public static final String MODELCHANGED = "modelChanged";

  /**
   * Static, so every facade instance shares the one ImpactValidator singleton. Each constructor
   * call and each updateValidatorMapping call replaces the Hibernate validator that singleton
   * currently holds.
   */
  private static ImpactValidator validator;

  /**
   * Created lazily by getImpactNode, which attaches the listener that rebuilds the validator
   * mapping whenever the node value changes.
   */
  private ImpactNode impactNode;

  private final PreferencesNode preferencesNode;

  private HardwareInfoNode hardwareInfoNode;

  /**
   * Stays null when the facade is built without any property node provider, as the four-argument
   * constructor does.
   */
  private final DefaultContext globalContext;

  private PropertyChangeListener impactChangeListener;

  /**
   * For each model class, maps property names to the number validator used to check the resolution
   * of a typed number. It is rebuilt on every updateValidatorMapping call, and only from the
   * default constraints.
   */
  private Map<Class<?>, Map<String, INumberValidator<? extends Number>>> numberValidatorMap;

  /**
   * Holds the default constraints followed by those of the loaded application family; it is
   * replaced, not extended, on each mapping rebuild.
   */
  private List<Contrainte> contraintes;

  private final ImpactConstraintsSupport impactContraints;

  private final IAppProperties appProperties;

  private final PaletteManager paletteManager;

  private final File preferencesFile;

  /**
   * Cache des modèles chargés pour la prévisualisation
   */
  private static final HashMap<String, SoftReference<Impact>> checkedModelMap = new HashMap<String, SoftReference<Impact>> ();

  private final ILangManager langManager;

  private final IHALHelper halHelper;

  /**
   * HAL given at construction. loadApplication and the ATFM and PA channel checks use it, while
   * loadControl passes the running application's HAL instead.
   */
  private final IHAL hal;

  /**
   * Product type read at the end of loadModel_internal: the PT_Capture_Viewer value skips the
   * recomputation of mono trajets, beam characteristics and skip counts.
   */
  private final IRONode<ProductType> productTypeNode;

  /**
   * CONSTRUCTEUR
   */
  public ImpactModelFacade (IAppProperties appProperties, ILangManager langManager, IHALHelper halHelper, IHAL hal)
  {
    // Short form with no platform or application property node providers, so globalContext stays
    // null, and with the product type fixed to PT_Capture_Pro through an external node.
    this (appProperties, langManager, halHelper, hal, null, null, NodeFactory.getInstance ().createExternalNode (ProductType.PT_Capture_Pro));
  }

  /**
   * Constructeur : initialise les adaptateurs, la palette, les contraintes, le validateur, les préférences et le contexte global.
   * 
   * @param appProperties
   * @param langManager
   * @param halHelper
   * @param hal
   * @param platformPropertyNodesProvider
   * @param appPropertyNodesProvider
   * @param productTypeNode
   */
  public ImpactModelFacade (IAppProperties appProperties, ILangManager langManager, IHALHelper halHelper, IHAL hal, IPlatformPropertyNodesProvider platformPropertyNodesProvider,
      IAppPropertyNodesProvider appPropertyNodesProvider, IRONode<ProductType> productTypeNode)
  {
    // All fields are assigned first because createAdaptatorFactory reads appProperties and the
    // preference loading reads preferencesFile.
    this.appProperties = appProperties;

    this.langManager = langManager;
    this.halHelper = halHelper;
    this.hal = hal;
    this.productTypeNode = productTypeNode;

    // The file helper singleton is initialized with the adapter factory before any load, including
    // the preferences load a few steps below.
    ModelImpactFileHelper.initialization (createAdaptatorFactory ());
    // appProperties is passed for both constructor arguments; preference coherency and the colour
    // map updates during model loads use this manager.
    this.paletteManager = new PaletteManager (appProperties, appProperties);

    // Must be set before createPreferencesNode, which reads this file and may copy the factory
    // file into its folder.
    preferencesFile = new File (appProperties.getPreferencesFile ());

    // factory
    objectFactoryEx = new ObjectFactoryEx (this);

    // contraintes
    this.impactContraints = new ImpactConstraintsSupport (new File (appProperties.getConstraintsFullFilename ()), new File (appProperties.getConstraintsPlatformSpecificFullFilename ()),
        ModelImpactFileHelper.getSingleton ());

    // validator
    initValidator ();

    // preferences
    preferencesNode = createPreferencesNode (langManager, paletteManager);

    // composants necessaires au chargement d'un modèle
    if (platformPropertyNodesProvider == null && appPropertyNodesProvider == null)
    {
      // With neither provider there is nothing to build a global context from. The static helpers
      // getCurrentDate, getTimeHrOffsetNode and getTimeMnOffsetNode read
      // DefaultContext.getGlobalContext (), not this field.
      this.globalContext = null;
    }
    else
    {
      // getImpactNode creates the impact node here and registers its change listener, and
      // getHardwareInfoNode creates the hardware node with factory defaults. The validator and the
      // constraint support are already set, so a listener call can rebuild the mapping at this
      // point.
      this.globalContext = DefaultContext.createGlobalContext (getImpactNode (), getPreferencesNode (), getHardwareInfoNode (), platformPropertyNodesProvider, appPropertyNodesProvider, appProperties);
    }

    // création de la validation
    updateValidatorMapping ();
  }

  @Override
  public PaletteManager getPaletteManager ()
  {
    return paletteManager;
  }

  /**
   * Charge le fichier des préférences
   * @param langManager
   * 
   * @return
   */
  private PreferencesNode createPreferencesNode (ILangManager langManager, IPaletteManager paletteManager)
  {
    // Fills the node from the first source that yields a value: the service preferences file, then
    // a copy of the factory repository file placed in the service folder, then the factory model
    // defaults. Each IOException is swallowed, so a read failure only moves on to the next source.
    PreferencesNode preferenceNode = (PreferencesNode) NodeFactory.getInstance ().createPropertyNode (null, null, Preferences.class);

    // chargement du fichier des préférences
    Preferences preferences = null;
    if (preferencesFile.exists ())
    {
      try
      {
        // A file that exists but cannot be parsed leaves preferences null and falls through to the
        // factory copy below.
        preferences = ModelImpactFileHelper.getSingleton ().load (Preferences.class, preferencesFile);
      }
      catch (IOException ex)
      {
        // nothing to do
        // -> default preferences will be used
      }
    }

    // recopie du fichier par défaut si jamais il n'existe pas dans le dossier Service
    if (preferences == null)
    {
      LogSettings.printLn ("Fail to load preference file; use default value");
      // Only reached when the service file is missing or unreadable: the factory file is copied
      // into the folder of preferencesFile, and preferencesFile is then loaded again.
      File repoPropertiesFile = new File (appProperties.getFactoryRepositoryPreferencesFile ());
      if (repoPropertiesFile.exists ())
      {
        try
        {
          // copie
          ImpactIOUtils.copyFile (appProperties.getFactoryRepositoryPreferencesFile (), preferencesFile.getParent (), true);

          // chargement de la copie
          preferences = ModelImpactFileHelper.getSingleton ().load (Preferences.class, preferencesFile);
        }
        catch (IOException ex)
        {
          // nothing to do
          // -> default preferences will be used
        }
      }

      // Last resort when the factory file is missing or its copy cannot be loaded. The factory
      // defaults are used in memory only; nothing writes them to disk here.
      if (preferences == null)
      {
        // valeur par défaut du modèle
        preferences = getFactoryModel ().createPreferences ();
      }
    }

    // contrôle de cohérence du modèle complet
    PreferencesCoherency.ensurePreferencesCoherency (langManager, paletteManager, preferences);

    // initialisation de la langue
    langManager.setCurrentLocale (langManager.getLocale (preferences.getLanguageId ()));

    // initialisation de overlay
    RelectureViewUtilities.applyColor (preferences.getOverlayColor ());

    // initialisation des autres préférences
    if (preferences.getSmoothMode () == null)
    {
      // Files written without these fields come back with null values; the defaults LINEAR here
      // and OPTIMIZED below spare every later reader of the preferences node a null check.
      preferences.setSmoothMode (EnumSmoothMode.LINEAR);
    }

    if (preferences.getWorkflow () == null)
    {
      preferences.setWorkflow (EnumWorkflow.OPTIMIZED);
    }

    // initialisation du node
    preferenceNode.setValue (preferences);

    return preferenceNode;
  }

  @Override
  public DefaultContext getGlobalContext ()
  {
    return this.globalContext;
  }

  /**
   * Construction de la factory d'adaptater
   * 
   * @return
   */
  private AdaptatorFactory createAdaptatorFactory ()
  {
    // création la factory
    ArrayList<AdapterElement> listAdapterElement = new ArrayList<AdapterElement> ();
    // Each AdapterElement pairs one adapter class with the adapter instance registered for it in
    // the AdaptatorFactory handed to ModelImpactFileHelper.
    listAdapterElement.add (new AdapterElement (Adapter2.class, AdapterProfil.getSingleton ()));
    listAdapterElement.add (new AdapterElement (Adapter6.class, AdapterReglages.getSingleton ()));
    listAdapterElement.add (new AdapterElement (Adapter5.class, AdapterByteBuffer.getSingleton ()));
    listAdapterElement.add (new AdapterElement (Adapter1.class, AdapterTrajets.getSingleton ()));
    listAdapterElement.add (new AdapterElement (Adapter3.class, AdapterRaysUTModel.getSingleton ()));
    listAdapterElement.add (new AdapterElement (Adapter4.class, AdapterTrajetsNominal.getSingleton ()));
    // The product type is read from appProperties' own product type node, not from the constructor
    // argument. PT_Capture_Viewer gets an Adapter7Empty for Adapter7, and every other product gets
    // AdapterAvgParamsRef.
    if (appProperties.getProductTypeNode ().getValue () == ProductType.PT_Capture_Viewer)
    {
      listAdapterElement.add (new AdapterElement (Adapter7.class, new Adapter7Empty ()));
    }
    else
    {
      listAdapterElement.add (new AdapterElement (Adapter7.class, AdapterAvgParamsRef.getSingleton ()));
    }

    return new AdaptatorFactory (listAdapterElement);
  }

  /**
   * Generic load for any model class. The file is read twice, first only for its model version and
   * then in full. Two optional reflective hooks follow: ModelVersionning.validateModel for this
   * exact class, and ModelCoherency.checkModelEquipmentCoherency, whose return value replaces the
   * loaded model. A missing hook, or a failure inside one, is only logged, so the model is still
   * returned.
   */
  @Override
  public <T> T load (Class<T> clazz, File file) throws IOException
  {
    // chargement du numero de version du modèle
    JAXBFileHelper.ModelVersionExtractor modelExtractor = ModelImpactFileHelper.getSingleton ().load (JAXBFileHelper.ModelVersionExtractor.class, file);

    // chargement du modèle
    T model = ModelImpactFileHelper.getSingleton ().load (clazz, file, (binaryFileCorruptionException) ->
    {
      // validation
      if (binaryFileCorruptionException instanceof HALDataFileCorruptedException)
      {
        // A corrupted binary data file aborts the load by leaving the helper as an unchecked
        // exception; every other kind of corruption reported to this callback is ignored.
        throw new RuntimeException (binaryFileCorruptionException);
      }

    });

    // contrôle de validité du modèle
    try
    {
      // getMethod matches parameter types exactly, so only an overload declared for clazz itself
      // is found. For example, loading Application.class needs a static validateModel
      // (Application, String); for other classes the load just logs and goes on.
      Method m = ModelVersionning.class.getMethod ("validateModel", clazz, String.class);
      // The method is static, hence the null target. An exception it throws arrives wrapped in
      // InvocationTargetException and ends in the log below, so a rejected version does not stop
      // the load.
      m.invoke (null, model, modelExtractor.getModelVersion ());
    }
    catch (NoSuchMethodException e)
    {
      LogSettings.printLn ("No validate model method found for <" + clazz.getSimpleName () + ">");
    }
    catch (SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
    {
      LogSettings.printLn ("Fail to check model <" + clazz.getSimpleName () + "> : " + e.getMessage ());
    }

    // contrôle de validité des modèles
    try
    {
      Method m = ModelCoherency.class.getMethod ("checkModelEquipmentCoherency", IExternalRepositoryProperties.class, clazz);
      // The running application's properties are used when an application is registered; otherwise
      // the facade's own appProperties are passed.
      if (GekkoUtil.getApplication () != null)
      {
        model = (T) m.invoke (null, GekkoUtil.getApplication ().getAppProperties (), model);
      }
      else
      {
        model = (T) m.invoke (null, this.appProperties, model);
      }
    }
    catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
    {
      LogSettings.printLn ("No check equipement coherency method found for <" + clazz.getSimpleName () + "> or invokation failed");
    }

    return model;
  }

  @Override
  public void savePreferences (Preferences preferences)
  {
    // Goes through the generic save, which also sets the id name from the preferences file name if
    // Preferences has a setIdNom method.
    save (preferencesFile, preferences, Preferences.class);
  }

  /**
   * Retourne le validator
   * 
   * @return
   */
  public static ImpactValidator getValidator ()
  {
    return validator;
  }

  /**
   * Retourne le Node des préférences
   * 
   * @return
   */
  @Override
  public PreferencesNode getPreferencesNode ()
  {
    return preferencesNode;
  }

  /**
   * Retourne le listener sur les changements de propriété de l'arbre
   * 
   * @return
   */
  private PropertyChangeListener getImpactChangeListener ()
  {
    // Created once and reused, so the impact node holds a single instance of this listener.
    if (impactChangeListener == null)
    {
      // Any change of the impact node's value, such as a newly loaded model, rebuilds the
      // validator mapping, because the extra constraints come from the application family of the
      // model just set.
      impactChangeListener = new PropertyChangeListener ()
      {
        @Override
        public void propertyChange (PropertyChangeEvent evt)
        {
          // mise à jour du comportement du validator
          updateValidatorMapping ();
        }
      };
    }
    return impactChangeListener;
  }

  /**
   * Indique si un modèle est chargé
   * 
   * @return
   */
  public boolean isModelLoaded ()
  {
    // True once a model has been set into the node. The node itself is created on this call if it
    // does not exist yet.
    return getImpactNode ().getValue () != null;
  }

  @Override
  public ImpactNode getImpactNode ()
  {
    // The listener is attached when the node is created, before any value is set, so the first
    // model set into it already triggers a mapping rebuild.
    if (impactNode == null)
    {
      impactNode = (ImpactNode) NodeFactory.getInstance ().createPropertyNode (null, null, Impact.class);
      impactNode.addPropertyChangeListener ("value", getImpactChangeListener ());
    }
    return impactNode;
  }

  public HardwareInfoNode getHardwareInfoNode ()
  {
    if (hardwareInfoNode == null)
    {
      hardwareInfoNode = (HardwareInfoNode) NodeFactory.getInstance ().createPropertyNode (null, null, HardwareInfo.class);
      // Starts from the factory's default hardware info, created once together with the node.
      hardwareInfoNode.setValue (getFactoryModel ().createHardwareInfo ());
    }

    return hardwareInfoNode;
  }

  /**
   * Création de la mapping de validation pour une application Capture.
   * 
   * @return
   */
  private ConstraintMapping createValidatorMapping (FamilleApp familleApp)
  {
    // création du mapping java bean
    JavaBeanHelper javaBeanHelper = new JavaBeanHelper (new DefaultGetterPropertySelectionStrategy (), new DefaultPropertyNodeNameProvider ());
    // Builds a new mapping on each call. Default and family constraints are merged and grouped by
    // class name, and every listed property gets a DecimalMin and a DecimalMax for each range
    // entry plus one ResolutionContrainteDef. Any failure, such as an unknown class, an unknown
    // property or a malformed range, is rethrown unchecked and so aborts updateValidatorMapping.
    DefaultConstraintMapping defaultConstraintMapping = new DefaultConstraintMapping (javaBeanHelper);

    // contrainte
    this.contraintes = new ArrayList<Contrainte> ();
    // The number validator map comes from the default constraints only: family constraints shape
    // bean validation but not the resolution check served by getNumberValidator.
    this.numberValidatorMap = this.buildNumberValidatorMap (this.impactContraints.getDefaultContraints ());
    this.contraintes.addAll (this.impactContraints.getDefaultContraints ());
    // Null when no model is loaded or the model has no family, which leaves the defaults alone.
    if (familleApp != null)
    {
      this.contraintes.addAll (familleApp.getContrainte ());
    }

    // list des classes avec contraintes additionnelle
    Set<String> setClasse = new HashSet<String> ();
    // A set, so each class gets one TypeConstraintMappingContext even when several constraints
    // name it.
    for (int i = 0; i < this.contraintes.size (); i++)
    {
      setClasse.add (this.contraintes.get (i).getClasse ());
    }

    // création des mapping de validation
    for (String classeName : setClasse)
    {
      try
      {
        TypeConstraintMappingContext contextClasse = defaultConstraintMapping.type (Class.forName (classeName));
        for (int i = 0; i < this.contraintes.size (); i++)
        {
          Contrainte contrainte = this.contraintes.get (i);
          // The comparison ignores case, so a constraint that writes the class name in other
          // letter case still lands under this type.
          if (contrainte.getClasse ().equalsIgnoreCase (classeName))
          {
            PropertyConstraintMappingContext field = contextClasse.field (contrainte.getProperty ());
            // Each range entry adds both bounds. With two entries both pairs are stacked on the
            // field, and a value must satisfy every one of them.
            for (int j = 0; j < contrainte.getRange ().size (); j++)
            {
              // plage "min max"
              String min_max = contrainte.getRange ().get (j);
              // A range is "min max" separated by one space: "0 100" gives min "0" and max "100".
              // A range without a space fails on index 1, and that failure aborts the whole
              // mapping through the catch below.
              String[] min_max_table = min_max.split (" ");

              DecimalMinDef decimalMinDef = new DecimalMinDef ().value (min_max_table[0]);
              field.constraint (decimalMinDef);

              DecimalMaxDef decimalMaxDef = new DecimalMaxDef ().value (min_max_table[1]);
              field.constraint (decimalMaxDef);
            } // for j
            // One resolution constraint per Contrainte, added after all of its ranges.
            ResolutionContrainteDef resolutionContrainteDef = new ResolutionContrainteDef ().value (contrainte.getResolution ());
            field.constraint (resolutionContrainteDef);
          } // if
        } // for i
      }
      catch (Exception evt)
      {
        throw new RuntimeException (evt);
      }
    } // for classeName

    return defaultConstraintMapping;
  }

  /**
   * Construction d'un map de validateur de nombres pour vérification de la résolution dans la saisie d'un nombre.
   * 
   * @param contraintes
   * @return
   */
  private Map<Class<?>, Map<String, INumberValidator<? extends Number>>> buildNumberValidatorMap (List<Contrainte> contraintes)
  {
    // création
    Map<Class<?>, Map<String, INumberValidator<? extends Number>>> returnValue = new HashMap<Class<?>, Map<String, INumberValidator<? extends Number>>> ();

    // itération
    for (Contrainte contrainte : contraintes)
    {
      // Each constraint is parsed in its own try, so a bad class name or a malformed number drops
      // only that entry and the others are still built.
      try
      {
        // parametres
        Class<?> classe = Class.forName (contrainte.getClasse ());
        // Only INTEGER and DOUBLE build a validator. Any other property type stores null under the
        // property name, and getNumberValidator then falls back to a default for it.
        EnumPropertyType propertyType = contrainte.getPropertyType ();
        String propertyName = contrainte.getProperty ();

        // validator
        INumberValidator<? extends Number> numberValidator = null;
        if (propertyType == EnumPropertyType.INTEGER)
        {
          // paramètres
          String resolution = contrainte.getResolution ();
          int resolutionInt = Integer.parseInt (resolution);

          // Only the first range entry is read here, while the bean mapping applies all of them.
          // For example, ranges "0 10" and "20 30" give an integer validator bounded by 0 and 10.
          String min_max = contrainte.getRange ().get (0);
          String[] minMaxTable = min_max.split (" ");
          // Integer parsing means a range such as "0 10.5" throws NumberFormatException, and the
          // constraint is skipped silently.
          int minInt = Integer.parseInt (minMaxTable[0]);
          int maxInt = Integer.parseInt (minMaxTable[1]);

          // validator
          numberValidator = new BasicIntegerValidator (maxInt, minInt, resolutionInt);
        }
        else if (propertyType == EnumPropertyType.DOUBLE)
        {
          // paramètres
          String resolution = contrainte.getResolution ();
          // For example, resolution "0.1" with range "0 50" gives a BasicDoubleValidator with max
          // 50, min 0 and resolution 0.1.
          double resolutionDouble = Double.parseDouble (resolution);

          String min_max = contrainte.getRange ().get (0);
          String[] minMaxTable = min_max.split (" ");
          double minDouble = Double.parseDouble (minMaxTable[0]);
          double maxDouble = Double.parseDouble (minMaxTable[1]);
          // validator
          numberValidator = new BasicDoubleValidator (maxDouble, minDouble, resolutionDouble);
        }

        // recherche de la map correspond à la classe
        Map<String, INumberValidator<? extends Number>> classeMap = returnValue.get (classe);

        // création si nul
        if (classeMap == null)
        {
          // One inner map per class, created on the first constraint that names it; a later
          // constraint on the same property replaces the earlier validator.
          classeMap = new HashMap<String, INumberValidator<? extends Number>> ();
          returnValue.put (classe, classeMap);
        }

        // ajout du validator
        classeMap.put (propertyName, numberValidator);
      }
      catch (Exception evt)
      {
        // nothing to do
      }
    }

    return returnValue;
  }

  /**
   * Retourne le validator {@link INumberValidator} pour validation de la résolution du champ (validator par défaut autrement)
   * 
   * @param modelClass
   * @param propertyName
   * @param numberClass
   * @return
   */
  @Override
  public <N extends Number> INumberValidator<N> getNumberValidator (Class<?> modelClass, String propertyName, Class<N> numberClass)
  {
    // validator stocké
    Map<String, INumberValidator<? extends Number>> classMap = this.numberValidatorMap.get (modelClass);
    // The lookup can miss at either level: no entry for the class, or none for the property.
    // numberValidatorMap itself is set by createValidatorMapping, which the constructor runs
    // before returning.
    INumberValidator<? extends Number> returnValue = classMap != null ? classMap.get (propertyName) : null;

    // validator par défaut
    returnValue = returnValue != null ? returnValue : numberClass == Integer.class ? BasicIntegerValidator.defaultValidator : BasicDoubleValidator.defaultValidator;

    // A null lookup falls back by numberClass: Integer.class gets the integer default, and every
    // other class, e.g. Double or Long, gets the double default. The unchecked cast relies on the
    // caller passing the class that matches the stored validator.
    return (INumberValidator<N>) returnValue;
  }

  /**
   * Création du constraint mapping par défaut
   */
  private ConstraintMapping createDefaultConstraintMapping ()
  {
    // création du mapping java bean
    JavaBeanHelper javaBeanHelper = new JavaBeanHelper (new DefaultGetterPropertySelectionStrategy (), new DefaultPropertyNodeNameProvider ());
    // An empty mapping with the same bean helper setup as createValidatorMapping, so a validator
    // exists before updateValidatorMapping first runs.
    DefaultConstraintMapping defaultConstraintMapping = new DefaultConstraintMapping (javaBeanHelper);

    return defaultConstraintMapping;
  }

  /**
   * Rebuilds the bean validator from the current family constraints and swaps it into the shared
   * ImpactValidator. It is called at the end of the constructor and by the impact node listener,
   * so impactContraints and the static validator must already be set.
   */
  public final void updateValidatorMapping ()
  {
    // contrainte
    FamilleApp familleApp = getImpactNode ().getApplicationNode ().getFamilleAppNode ().getValue ();

    // mapping
    ConstraintMapping constraintMapping = this.createValidatorMapping (familleApp);

    // configuration of the validator
    HibernateValidatorConfiguration applicationValidatorConfiguration = (HibernateValidatorConfiguration) Validation.byProvider (HibernateValidator.class).configure ();
    applicationValidatorConfiguration.addMapping (constraintMapping);
    // ParameterMessageInterpolator fills message parameters without Expression Language, so no EL
    // implementation is needed on the class path.
    applicationValidatorConfiguration.messageInterpolator (new ParameterMessageInterpolator ());

    // build validator
    ValidatorFactory applicationValidatorFactory = applicationValidatorConfiguration.buildValidatorFactory ();
    validator.setValidatorCourant (applicationValidatorFactory.getValidator ());
  }

  /**
   * Puts an empty-mapping Hibernate validator into the ImpactValidator singleton. It must run
   * before updateValidatorMapping, which calls setValidatorCourant on the static field.
   */
  private void initValidator ()
  {
    // configuration of the validator
    HibernateValidatorConfiguration applicationValidatorConfiguration = (HibernateValidatorConfiguration) Validation.byProvider (HibernateValidator.class).configure ();
    applicationValidatorConfiguration.addMapping (createDefaultConstraintMapping ());
    applicationValidatorConfiguration.messageInterpolator (new ParameterMessageInterpolator ());

    // build validator
    ValidatorFactory applicationValidatorFactory = applicationValidatorConfiguration.buildValidatorFactory ();

    // validator
    validator = ImpactValidator.getSingleton ();
    validator.setValidatorCourant (applicationValidatorFactory.getValidator ());
  }

  @Override
  public ObjectFactory getFactoryModel ()
  {
    return objectFactoryEx;
  }

  /**
   * Loads an application file into the impact node with the facade's own HAL. updateModel becomes
   * the updateProperties flag of loadModel_internal, which reapplies signal form, amplitude units
   * and overlay colours from the preferences to the model.
   */
  @Override
  public ApplicationImpactDataFile loadApplication (File file, boolean updateModel)
  {
    // chargement du modèle
    ApplicationImpactDataFile applicationImpactDataFile = new ApplicationImpactDataFile (file);
    loadModel (applicationImpactDataFile, updateModel, this.hal);

    return applicationImpactDataFile;
  }

  @Override
  public InspectionImpactDataFile loadControl (File file)
  {
    // chargement du modèle
    InspectionImpactDataFile controlImpactDataFile = new InspectionImpactDataFile (file);
    // Control files use the running application's HAL, not this.hal, and never reapply preference
    // values.
    loadModel (controlImpactDataFile, GekkoUtil.getApplication ().getHAL ());
    return controlImpactDataFile;
  }

  /**
   * Met à jour un modèle : chargement puis sauvegarde dans la version courante
   * 
   * @param file
   * @param hal
   */
  public void update (AImpactDataFile<?> file, IHAL hal)
  {
    // chargement du modèle (version courante)
    this.loadModel (file, hal);

    // sauvegarde sur fichier (nouvelle version)
    this.saveApplication (file, true);
  }

  /**
   * Convertie un modèle de Gekko Window vers Gekko Wizard.
   * 
   * @param windowDataFile
   * @param wizardDataFile
   */
  public void convertToWizard (ApplicationImpactDataFile windowDataFile, WizardImpactDataFile wizardDataFile)
  {
    // Loads the window application without a HAL, so the coherency check runs with the desktop
    // flag false. It then cancels the multi-shot laws and profiles of every rafale and walks the
    // whole model tree, resetting every step state to ENATTENTE. Finally it saves into the wizard
    // file and copies the illustration image; an IOException from either step is rethrown
    // unchecked.
    try
    {
      // chargement de l'application
      loadModel (windowDataFile, null);

      // annulation des loi de tir multiple
      CancelProcedures.cancelLawsAllRafales ();
      CancelProcedures.cancelProfilsAllRafales ();

      // objets à traiter
      List<Object> listObjectTodo = new ArrayList<Object> ();
      // The walk is depth-first: discovered children are inserted at the front, and the next
      // object is always taken from the front.
      listObjectTodo.add (this.getImpactNode ().getValue ());

      // itération
      while (!listObjectTodo.isEmpty ())
      {
        // étape en cours
        Object object = listObjectTodo.remove (0);

        // traitement des composants du modèle Capture
        if ((object.getClass ().getCanonicalName ().startsWith (Impact.class.getPackage ().getName ()) || object.getClass ().getCanonicalName ().startsWith (ObservableListImpact.class.getPackage ().getName ())
            || object instanceof List) && !(object instanceof Enum))
        {
          // Only objects whose class lives in the package of Impact or of ObservableListImpact, or
          // that are lists, are expanded. Enums and other values such as strings or numbers are
          // discarded when popped.
          if (object instanceof ObservableListImpact)
          {
            ObservableListImpact<?> observableListImpact = (ObservableListImpact<?>) object;
            for (Object element : observableListImpact)
            {
              // Elements are queued up to the first one whose class is outside the Impact package;
              // the elements after it in the same list are not visited.
              if (element.getClass ().getCanonicalName ().startsWith (Impact.class.getPackage ().getName ()))
              {
                listObjectTodo.add (0, element);
              }
              else
              {
                break;
              }
            }

          }
          else
          {
            // annulation des loi
            Method methodSetEnumEtatEtape = null;
            try
            {
              // Objects with a public setEtat (EnumEtatEtape) are reset themselves; classes
              // without that method skip this step.
              methodSetEnumEtatEtape = object.getClass ().getMethod ("setEtat", EnumEtatEtape.class);
            }
            catch (NoSuchMethodException | SecurityException evt)
            {
              // nothing to do
            }
            if (methodSetEnumEtatEtape != null)
            {
              try
              {
                methodSetEnumEtatEtape.invoke (object, EnumEtatEtape.ENATTENTE);
              }
              catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException evt)
              {
                throw new RuntimeException (evt);
              }
            }

            // parcours des attributs
            Field[] fieldList = object.getClass ().getDeclaredFields ();
            // Only fields declared by the object's own class are read, not inherited ones.
            // setAccessible makes private fields readable.
            if (fieldList.length > 0)
            {
              // itération des valeurs
              for (Field field : fieldList)
              {
                try
                {
                  if (!field.isAccessible ())
                  {
                    field.setAccessible (true);
                  }
                  Object value = field.get (object);

                  // annulation des loi
                  if (value instanceof Etape)
                  {
                    Etape etape = (Etape) value;
                    // An Etape value is reset as soon as it is found, in addition to the setEtat
                    // call it gets when it is popped later.
                    etape.setEtat (EnumEtatEtape.ENATTENTE);
                  }

                  // todo liste
                  if (value != null)
                  {
                    // Every non-null field value is queued, including strings and numbers that the
                    // package test then discards.
                    listObjectTodo.add (0, value);
                  }
                }
                catch (IllegalArgumentException | IllegalAccessException evt)
                {
                  throw new RuntimeException (evt);
                }
              } // for field
            }
          }
        }
      } // while

      // sauvegarde
      saveApplication (wizardDataFile);

      // recupère l'image
      FileUtils.copyFile (windowDataFile.getIllustrationFile (), wizardDataFile.getIllustrationFile ());
    }
    catch (IOException evt)
    {
      throw new RuntimeException (evt);
    }
  }

  @Override
  public void unloadModel ()
  {
    return;
  }

  /**
   * Chargement d'un modèle sans remplacer le modèle courant
   * 
   * @param file
   */
  @Override
  public Impact loadModelForPreview (AImpactDataFile<?> file) throws IOException
  {
    // nettoyage global
    cleanUpCheckedModelMap ();

    // mémoire globale
    if (file.isIncompatibleVersion ())
    {
      // Files of an incompatible version are rejected before the cache is consulted, so they are
      // never cached.
      return null;
    }
    // Uses the static cache keyed by absolute path, and loads on a miss or when the garbage
    // collector has cleared the soft reference. The first load skips binaries; only if that model
    // has a synchro gate is it loaded again with binaries. A null model from a corrupt file is not
    // cached, so the next call retries. The model held by the impact node is never touched.
    SoftReference<Impact> softReference = checkedModelMap.get (file.getAbsolutePath ());
    Impact model = softReference != null ? softReference.get () : null;

    // chargement nuls
    if (model == null)
    {
      // chargement sans synchro
      model = loadModelForPreviewInternal (file, false);

      // si première synchro reçue
      if (GateTools.hasSynchroGate (model))
      {
        // chargement avec synchro (note : garantie d'une première synchro)
        model = loadModelForPreviewInternal (file, true);
      }

      // mémorisation
      if (model != null)
      {
        // The soft reference lets the garbage collector reclaim cached previews under memory
        // pressure; cleanUpCheckedModelMap removes the emptied entries on the next preview call.
        checkedModelMap.put (file.getAbsolutePath (), new SoftReference<Impact> (model));
      }
    }

    return model;
  }

  /**
   * Vide le cache des modèles de prévisualisation
   */
  public static void clearModelsForPreview ()
  {
    // The map is static, so this empties the cache for all facade instances.
    checkedModelMap.clear ();
  }

  /**
   * Nettoie la map de données checkée
   */
  private static void cleanUpCheckedModelMap ()
  {
    // Entries are collected first and removed afterwards through the entry set, because removing
    // from a HashMap while iterating over it throws ConcurrentModificationException.
    ArrayList<Map.Entry<String, SoftReference<Impact>>> entryToRemoveList = new ArrayList<Map.Entry<String, SoftReference<Impact>>> ();
    Set<Map.Entry<String, SoftReference<Impact>>> entrySet = checkedModelMap.entrySet ();
    for (Map.Entry<String, SoftReference<Impact>> entry : entrySet)
    {
      SoftReference<Impact> value = entry.getValue ();
      if (value.get () == null)
      {
        entryToRemoveList.add (entry);
      }
    }
    entrySet.removeAll (entryToRemoveList);
  }

  /**
   * Chargement du modèle pour la prévisualisation
   * 
   * @param withSynchro
   * @throws IOException
   */
  private Impact loadModelForPreviewInternal (AImpactDataFile<?> file, boolean withSynchro) throws IOException
  {
    // fichier racine
    File rootFile = file.getRootFile ();
    // Loads the root file of a data file without publishing it: with or without binaries depending
    // on withSynchro, then version validation. Inspection files then take the relecture path with
    // optional analysis, job-details and acquisition files; other files get the platform coherency
    // check and missing reference signals. A read error returns null, while a coherency failure is
    // thrown as HALInvalidDataException naming the root file.
    Impact previewModel = null;

    // tentative de chargement et vérification de validité
    try
    {
      // chargement complet (avec binaires)
      if (withSynchro)
      {
        previewModel = ModelImpactFileHelper.getSingleton ().load (Impact.class, rootFile);
      }
      else
      {
        previewModel = ModelImpactFileHelper.getSingleton ().loadNoBinaries (Impact.class, rootFile);
      }
    }
    catch (Throwable evt)
    {
      // Logs the cause when there is one, otherwise the throwable itself.
      LogSettings.printLn ("File <" + rootFile + "> is corrupt {" + (evt.getCause () != null ? evt.getCause () : evt) + "}");

      // Null tells loadModelForPreview that the file is corrupt, and it does not cache the result.
      return null;
    }

    // vérification de la version
    String modelVersion;
    modelVersion = ModelImpactFileHelper.getSingleton ().readModelVersion (rootFile);
    // Called directly rather than through reflection as in load, so whatever validateModel throws
    // reaches the caller.
    ModelVersionning.validateModel (previewModel, modelVersion);

    // propriétés de l'application
    IAppProperties appProperties = GekkoUtil.getApplication ().getAppProperties ();

    // cas particulier relecture
    if (file instanceof InspectionImpactDataFile)
    {
      // cast
      InspectionImpactDataFile inspectionFile = (InspectionImpactDataFile) file;

      // charge le fichier d'analyse
      if (inspectionFile.getAnalyzeFile ().exists () && !inspectionFile.isIncompatibleAnalysisVersion ())
      {
        try
        {
          // Only an existing analysis file of a compatible version replaces the application part.
          // A read error marks that file as corrupted on the data file and the preview keeps the
          // application stored in the root file.
          previewModel.setApplication (this.load (Application.class, inspectionFile.getAnalyzeFile ()));
        }
        catch (IOException evt)
        {
          file.markAsCorrupted (inspectionFile.getAnalyzeFile ());
        }
      }

      // chargement du detail du JobDetail
      if (inspectionFile.getJobDetailsFile ().exists ())
      {
        try
        {
          // Same pattern for job details: a read error marks the job-details file as corrupted,
          // and the preview continues with the job details from the root file.
          previewModel.getReglage ().setJobDetails (this.load (JobDetails.class, inspectionFile.getJobDetailsFile ()));
        }
        catch (IOException evt)
        {
          file.markAsCorrupted (inspectionFile.getJobDetailsFile ());
        }
      }

      // chargement des propriétés d'acquisition
      try
      {
        // A missing acquisition info file leaves the properties empty, and the relecture coherency
        // check still runs; an unreadable one is reported as invalid data naming that file.
        AcquisitionInfoProperties acqInfo = new AcquisitionInfoProperties ();
        if (inspectionFile.getAcqInfoFile ().exists ())
        {
          try
          {
            acqInfo.load (inspectionFile.getAcqInfoFile ());
          }
          catch (IOException evt)
          {
            throw new HALInvalidDataException (inspectionFile.getAcqInfoFile (), evt);
          }
        }

        ModelCoherency.checkModelRelecture (appProperties, acqInfo, previewModel);
      }
      catch (InvalidModelException evt)
      {
        throw new HALInvalidDataException (rootFile, evt);
      }

      // update application data if necessary
      if (previewModel.getApplication ().getAnalysisLastModificationDate () == null)
      {
        // A missing analysis date is filled with the current date, shifted by the preference hour
        // and minute offsets. The same value is set as the inspection modification date, so both
        // agree.
        DateTimeInfo dateTimeInfo = getCurrentDate ();
        previewModel.getApplication ().setInspectionLastModifiedDate (dateTimeInfo);
        previewModel.getApplication ().setAnalysisLastModificationDate (dateTimeInfo);
      }
    }
    else
    {
      // vérification de la cohérence du modèle
      try
      {
        // The desktop flag comes from the platform of the running application's HAL.
        ModelCoherency.checkModel (appProperties, previewModel, GekkoUtil.getApplication ().getHAL ().getPlatform ().isDesktop ());
      }
      catch (InvalidModelException evt)
      {
        throw new HALInvalidDataException (rootFile, evt);
      }

      // calcul les signaux references (ancien format sans signaux)
      for (Transducer currentTransducer : previewModel.getPrepVerif ().getTransducers ().getTransducer ())
      {
        ReferenceSignal referenceSignal = currentTransducer.getReglageHardTransducer ().getReferenceSignal ();
        // Files in the older format store no reference signal samples. These are computed from the
        // probe and appended one by one, so an array of n values gives a list of n entries, and a
        // later load sees a non-empty list and leaves it alone.
        if (referenceSignal.getSignal ().isEmpty ())
        {
          double[] signalTable = ServicesCivaModel.computeReferenceSignal (currentTransducer.getSonde (), referenceSignal);
          for (int i = 0 ; i < signalTable.length ; i++)
          {
            referenceSignal.getSignal ().add (signalTable[i]);
          }
        }
      }
    }

    return previewModel;
  }

  /**
   * Chargement du modèle
   * 
   * @param file
   * @param hal
   * @throws HALInvalidDataException
   */
  public void loadModel (AImpactDataFile<?> file, IHAL hal) throws HALInvalidDataException
  {
    // Short form that does not reapply preference values to the model.
    loadModel (file, false, hal);
  }

  /**
   * 
   * @param file
   * @param updateModel
   * @param hal
   * @throws HALInvalidDataException
   */
  public void loadModel (AImpactDataFile<?> file, boolean updateModel, IHAL hal) throws HALInvalidDataException
  {
    // Replaces the current model: loadModel_internal loads and checks it, and setting it into the
    // impact node fires the validator rebuild listener. The node is then invalidated on the Swing
    // event thread. Corruption exceptions keep naming the faulty file; every other throwable is
    // printed and wrapped with the root folder of the data file.
    try
    {
      // modèle
      Impact model = null;

      // purge du modèle
      this.unloadModel ();

      // chargement
      model = loadModel_internal (file, updateModel, hal);

      // mise à jour mémoire
      getImpactNode ().setValue (model);

      // invalidation du node dans l'EDT
      if (SwingUtilities.isEventDispatchThread ())
      {
        getImpactNode ().invalidate ();
      }
      else
      {
        // From any other thread invokeAndWait blocks until the invalidation has run; its
        // InterruptedException or InvocationTargetException ends in the generic catch below.
        SwingUtilities.invokeAndWait ( () -> getImpactNode ().invalidate ());
      }
    }
    catch (HALDataFileCorruptedException | HALDataFileMultipleCorruptedException evt)
    {
      // exception contenant uniquement le fichier en cause.
      throw evt;
    }
    catch (Throwable evt)
    {
      // fait une exception contenant le dossier en cause.
      evt.printStackTrace ();
      throw new HALInvalidDataException (file.getRootFolder (), evt);
    }
  }

  /**
   * @param file
   * @param updateProperties
   * @param hal
   * @throws IOException
   */
  private Impact loadModel_internal (AImpactDataFile<?> file, boolean updateProperties, IHAL hal) throws IOException
  {
    // vérification de la version
    String modelVersion;
    // The version is read before the full load, so validation compares the model against the
    // version written in the file.
    modelVersion = ModelImpactFileHelper.getSingleton ().readModelVersion (file.getRootFile ());

    // liste des fichiers corrompu
    List<HALDataFileCorruptedException> corruptedFileList = new ArrayList<> ();

    // charge le fichier racine
    Impact model = ModelImpactFileHelper.getSingleton ().load (Impact.class, file.getRootFile (), (binaryFileCorruptionException) ->
    {
      // Binary corruption does not stop the root load. Every corrupted file is collected so that
      // all of them are reported together in one aggregated exception.
      if (binaryFileCorruptionException instanceof HALDataFileCorruptedException)
      {
        corruptedFileList.add ((HALDataFileCorruptedException) binaryFileCorruptionException);
      }
    });

    if (!corruptedFileList.isEmpty ())
    {
      // Thrown once the root load has finished, before version validation and any coherency work.
      throw HALDataFileMultipleCorruptedException.aggregate (corruptedFileList);
    }

    // vérification de la version
    ModelVersionning.validateModel (model, modelVersion);

    // traitement spécifique(s) à la relecture
    if (file instanceof InspectionImpactDataFile)
    {
      // cast
      InspectionImpactDataFile inspectionFile = (InspectionImpactDataFile) file;

      // charge le fichier d'analyse
      if (inspectionFile.getAnalyzeFile ().exists ())
      {
        // Unlike the preview path, there is no version compatibility check here, and a read
        // failure aborts the whole load.
        model.setApplication (this.load (Application.class, inspectionFile.getAnalyzeFile ()));
      }

      // vérification de cohérence du modèle contre les propriétés d'acquisition
      try
      {
        // propriété d'acquisition
        AcquisitionInfoProperties acqInfo = new AcquisitionInfoProperties ();
        // A missing acquisition file leaves empty properties for the relecture check; an
        // unreadable one is reported as invalid data naming that file.
        if (inspectionFile.getAcqInfoFile ().exists ())
        {
          try
          {
            acqInfo.load (inspectionFile.getAcqInfoFile ());
          }
          catch (IOException evt)
          {
            throw new HALInvalidDataException (inspectionFile.getAcqInfoFile (), evt);
          }
        }

        // détails du job
        if (inspectionFile.getJobDetailsFile ().exists ())
        {
          // The model keeps the loaded job details, while the report job-details node gets the
          // copy returned by deepClone, so editing one object does not alter the other.
          JobDetails reportJobDetailsNode = this.load (JobDetails.class, inspectionFile.getJobDetailsFile ());
          model.getReglage ().setJobDetails (reportJobDetailsNode);
          getImpactNode ().getReglageNode ().getReportJobDetailsNode ().setValue (reportJobDetailsNode.deepClone ());
        }

        // vérification de cohérence
        ModelCoherency.checkModelRelecture (appProperties, acqInfo, model);
      }
      catch (InvalidModelException evt)
      {
        throw new HALInvalidDataException (file.getRootFile (), evt);
      }

    }
    else
    {
      // vérification de cohérence du modèle contre la plateforme courante
      try
      {
        // Without a HAL the desktop flag is false, as in convertToWizard.
        ModelCoherency.checkModel (appProperties, model, hal == null ? false : hal.getPlatform ().isDesktop ());
      }
      catch (InvalidModelException evt)
      {
        throw new HALInvalidDataException (file.getRootFile (), evt);
      }
      // compatibilité TFM / ToF avec la plateforme
      checkTFMTofPlatformCompatibility (model);

      // retirage des paramètres de période -> de la table des périodes
      checkSamplingPeriod (model);

      // The platform checks run in a fixed order; the ATFM depth check runs after
      // checkSamplingPeriod, so it reads the sampling period after any correction.
      checkConventionnalChannelPlatformCompatibility (model);

      checkPAChannelPlatformCompatibility (model);

      // vérification des tensions propres à la platforme
      checkTensionPlatformCompatibility (model);

      // vérification de la cohérence avec le firmware ATFM
      checkATFMPlatformCompatibility (model);

    }

    // mise à jour de la liste des couleur d'après une nouvelle palette modifiée
    ModelCoherency.checkModelColorMap (model, getPreferencesNode ().getValue (), updateProperties);

    // mise à jour vers la version 2.3
    ModelCoherency_x_to_2_3.updateAllColorMaps (model, paletteManager);

    // mise à jour vers la version 4.0
    ModelCoherency_3_4_to_4_0.checkOverlayColor (model, getPreferencesNode ().getValue ());

    // calcul des signaux références (ancien format sans signaux)
    if (!(file instanceof InspectionImpactDataFile))
    {
      // Same reference signal completion as in the preview path, done for every file type except
      // inspection files.
      for (Transducer currentTransducer : model.getPrepVerif ().getTransducers ().getTransducer ())
      {
        ReferenceSignal referenceSignal = currentTransducer.getReglageHardTransducer ().getReferenceSignal ();
        if (referenceSignal.getSignal ().isEmpty ())
        {
          double[] signalTable = ServicesCivaModel.computeReferenceSignal (currentTransducer.getSonde (), referenceSignal);
          for (int i = 0 ; i < signalTable.length ; i++)
          {
            referenceSignal.getSignal ().add (signalTable[i]);
          }
        }
      }
    }

    // retirage des paramètres
    if (!(file instanceof WizardImpactDataFile))
    {
      // Wizard files are left as stored. For other files, an FTP scan gets its trajet rebuilt when
      // the trajet is missing, an FtpInfo exists and the laws are valid. The rebuild uses the
      // simplified piece geometry, with the FTP skew angle only when
      // ImpactTools.isDecoupageMatriciel holds for the emission transducer and 0 otherwise.
      for (Rafale rafale : model.getCalibration ().getRafales ().getRafale ())
      {
        if (rafale.getCalibTirs () instanceof CalibrationBalayage)
        {
          CalibrationBalayage calibrationBalayage = (CalibrationBalayage) rafale.getCalibTirs ();
          if (calibrationBalayage.getBalayage () instanceof FTP)
          {
            FTP ftp = (FTP) calibrationBalayage.getBalayage ();
            // calcul la trajet optimisée
            if (ftp.getTrajets () == null && ftp.getFtpInfo () != null && ftp.isLawsValidity ())
            {
              // adaptation de la géométrie pour les cas CAO
              PieceParametrique piece = (PieceParametrique) model.getPrepVerif ().getPiece ();

              // The piece must be a PieceParametrique, or the cast throws and the load fails
              // through loadModel's generic catch.
              PieceParametrique pieceSimple = ServicesCivaModel.computePieceSimple (piece);

              // additional data
              Materiau materiau = piece.getMateriau ();

              // adaptation de la géométrie pour le point de depart du FTP
              double skewAngle = ImpactTools.isDecoupageMatriciel (rafale.getTransducerEmission ()) ? ftp.getSkewAngle () : 0;
              NativeTrajetFTP nativeTrajet = new NativeTrajetFTP (ftp.getFtpInfo (), pieceSimple.getGeometrie (), materiau, ftp.getLargeur (), ftp.getMode (), ftp.getOffsetX (), skewAngle);

              ftp.setTrajets (nativeTrajet);
            }
          }
        }
      }
    }

    // traduction des champs du job
    updateJobDetailLocalization (model.getReglage ().getJobDetails ());

    // modification pour la préférences du balayage ATFM
    if (updateProperties)
    {
      // For ATFM rafales the zone profile is forced to ENVELOPE and the signal form is taken from
      // the preferences. Other rafales that are not in TOFD mode also take the preferred signal
      // form, and TOFD rafales always get WAVE.
      for (Rafale rafale : model.getCalibration ().getRafales ().getRafale ())
      {
        if (ImpactTools.isBalayageATFM (rafale))
        {
          // cas particulier du mode F-ATFM
          CalibrationTirs calibrationTirs = rafale.getCalibTirs ();
          if (calibrationTirs instanceof CalibrationBalayage)
          {
            // cast
            CalibrationBalayage calibrationBalayage = (CalibrationBalayage) calibrationTirs;
            Balayage balayage = calibrationBalayage.getBalayage ();
            if (balayage instanceof ATFM)
            {
              // cast
              ATFM atfm = (ATFM) balayage;
              atfm.setZoneProfileEnumSignalForm (EnumSignalForm.ENVELOPE);
            }
          }

          rafale.setEnumSignalForm (this.getPreferencesNode ().getSignalFormNode ().getValue ());
        }
        else if (!ImpactTools.isTOFDMode (rafale))
        {
          rafale.setEnumSignalForm (this.getPreferencesNode ().getSignalFormNode ().getValue ());
        }
        else
        {
          rafale.setEnumSignalForm (EnumSignalForm.WAVE);
        }
      }

      // The amplitude units for normal and TOFD display and the overlay colour of every salvo
      // palette are overwritten from the preferences.
      model.getApplication ().getFamilleApp ().getLayoutAcquisition ().setAmpUnit (this.getPreferencesNode ().getAmpUnitNode ().getValue ());
      model.getApplication ().getFamilleApp ().getLayoutAcquisition ().setAmpUnitTOFD (this.getPreferencesNode ().getTofdAmpUnitNode ().getValue ());

      for (SalvoPalette salvoPalette : model.getApplication ().getFamilleApp ().getLayoutAcquisition ().getSalvoPaletteMap ().getSalvoPalette ())
      {
        salvoPalette.getAmpColorMap ().setOverlayColor (this.getPreferencesNode ().getOverlayColorNode ().getValue ());
      }
    }

    // For PT_Capture_Viewer all three recomputations below are skipped, and the model keeps the
    // trajets and beam data read from the file.
    if (this.productTypeNode.getValue () != ProductType.PT_Capture_Viewer)
    {
      // mise à jour des trajets mono-élément
      updateTrajetsMono (model);

      // mise à jour des caractéristiques de faisceau
      updateBeamCharacteristics (model);

      // recalcul des trajets multiples (nombre de skips)
      if (file instanceof InspectionImpactDataFile)
      {
        InspectionImpactDataFile ipf = (InspectionImpactDataFile) file;
        EPlatformType ept = ImpactUtilities.getPlateformProductType (ipf).getPlatformType ();
        // - On recalcule le nombre de skips si on n'est pas sur une Panther
        if (ept != EPlatformType.PANTHER)
        {
          // Inspections recorded on a PANTHER platform keep their stored skip counts. Other
          // inspections recompute them with laws allowed (true), while applications pass false and
          // so only rebuild trajets that already exist.
          checkNbSkips (model, true);
        }
      }
      else
      {
        checkNbSkips (model, false);
      }
    }

    return model;
  }

  /**
   * @param model
   */
  private void updateTrajetsMono (Impact model)
  {
    // mise à jour par rapport au trajet
    Calibration calib = model.getCalibration ();
    // For each mono rafale, builds a nominal trajet on the simplified piece. It makes sure a
    // CalibrationPE exists, builds a ray path manager from a ModelUT, picks the reference frame,
    // derives the wave type mask, and stores the trajet only if it is valid. The ModelUT is
    // released at the end of each iteration.
    EnumOrientation enumOrientation = calib.getRafales ().getOrientation ();
    PieceParametrique pieceSimple = ServicesCivaModel.computePieceSimple ((PieceParametrique) model.getPrepVerif ().getPiece ());

    // itération des couples d'emission multiple
    for (Rafale rafale : calib.getRafales ().getRafale ())
    {
      // cas TOFD et émission multiple
      if (ImpactTools.isMono (rafale))
      {
        CalibrationPE calibPE;
        // creation si null
        if (rafale.getCalibTirs () == null)
        {
          // création de la calibration
          calibPE = getFactoryModel ().createCalibrationPE ();
          // A mono rafale without calibration gets a new CalibrationPE; an existing calibration is
          // cast, so it must already be a CalibrationPE.
          rafale.setCalibTirs (calibPE);
        }
        else
        {
          // cast
          calibPE = (CalibrationPE) rafale.getCalibTirs ();
        }

        // positionnement transducteur
        Transducer sonde = rafale.getTransducerEmission ();
        TransducerPositionning transducerPositionning = ImpactTools.findTransducerPositionning (calib, sonde);

        // model civa
        ModelUT modelBiseau = new ModelUT (pieceSimple, sonde, rafale, transducerPositionning, enumOrientation);
        long rayPathManager = APIRaypathUT.buildDTRayPathManager (modelBiseau, false, true, true, true);

        // le trajet si positionné sur la géométrie
        Repere3D reperePositionnement;
        Geometrie geometrie = pieceSimple.getGeometrie ();
        // Tee-weld and Cao2D5 geometries place the trajet at the transducer's positioning frame;
        // all other geometries place it at the specimen centre.
        if (geometrie instanceof PieceTeeWeld || geometrie instanceof Cao2D5)
        {
          // repère du positionnement du transducteur
          reperePositionnement = ImpactReferenceTools.computeTransducerPositionningReference (pieceSimple, sonde, transducerPositionning, enumOrientation);
        }
        else
        {
          // repère du centre de la pièce
          reperePositionnement = ImpactReferenceTools.computeSpecimenOriginReference (pieceSimple, EnumOrigin.SPECIMEN_CENTER);
        }

        // type d'onde
        EnumTypeOnde biseauTypeOnde;
        // Without a wedge, or with a wedge geometry other than SabotIncline, the wave type is
        // ONDE_L; an inclined wedge supplies its own wave type.
        if (sonde.getSabot () == null || !(sonde.getSabot ().getGeometrieSabot () instanceof SabotIncline))
        {
          biseauTypeOnde = EnumTypeOnde.ONDE_L;
        }
        else
        {
          SabotIncline sabotIncline = (SabotIncline) sonde.getSabot ().getGeometrieSabot ();
          biseauTypeOnde = sabotIncline.getTypeOnde ();
        }
        int typeOndeFlag = ImpactTools.getTypeOndeMask (biseauTypeOnde);

        // 1 tir, 1 seq
        NativeTrajet nativeTrajet = new NativeTrajet (rayPathManager, Repere3D.toArray (reperePositionnement), typeOndeFlag, 1, 1, GekkoUtil.getApplication ().getAppProperties ().getCountOfSkipsMax ());

        // vérifie la validité
        if (NativeRaypathTools.checkRaypathValidity (nativeTrajet))
        {
          // A trajet that fails checkRaypathValidity is not kept, and setting null clears any
          // nominal trajet left from before.
          calibPE.setTrajetsNominal (nativeTrajet);
        }
        else
        {
          calibPE.setTrajetsNominal (null);
        }

        modelBiseau.release ();
      }
    }
  }

  /**
   * @param model
   */
  private void checkNbSkips (Impact model, boolean useLaws)
  {
    // mise à jour par rapport au trajet
    if (ModelCoherency.isPreviousVersion (model, "3.3.1 b1 dev"))
    {
      // Acts only when ModelCoherency.isPreviousVersion holds for the model against the "3.3.1 b1
      // dev" label. Even then, only balayage rafales that are PWI, sectorial, compound, linear
      // angled or L0 get their multi trajets rebuilt.
      for (Rafale rafale : model.getCalibration ().getRafales ().getRafale ())
      {
        CalibrationTirs calibrationTirs = rafale.getCalibTirs ();
        // cas des balayages
        if (calibrationTirs != null && calibrationTirs instanceof CalibrationBalayage)
        {
          CalibrationBalayage calibrationBalayage = (CalibrationBalayage) calibrationTirs;
          Balayage balayage = calibrationBalayage.getBalayage ();
          if (ImpactTools.isPWI (rafale) || balayage instanceof BalayageSectoriel || balayage instanceof BalayageCompound || ImpactTools.isBalayageLinearAngled (rafale)
              || ImpactTools.isBalayageL0 (rafale))
          {
            updateTrajetsMulti (model, rafale, useLaws);
          }
        }
      }
    }
  }

  /**
   * @param model
   * @param rafale
   * @param useLaws
   */
  private void updateTrajetsMulti (Impact model, Rafale rafale, boolean useLaws)
  {
    // mise à jour par rapport au trajet
    Calibration calib = model.getCalibration ();
    // PWI rafales work on the nominal trajet, all others on the main trajet. An existing trajet is
    // rebuilt with its own wave type and sequence and shot counts, but with the current maximum
    // skip count. With no trajet, useLaws true and valid laws, the counts and wave type are
    // derived from the rafale and scan instead; in any other case nothing changes.
    EnumOrientation enumOrientation = calib.getRafales ().getOrientation ();
    PieceParametrique pieceSimple = ServicesCivaModel.computePieceSimple ((PieceParametrique) model.getPrepVerif ().getPiece ());

    // positionnement transducteur
    Transducer sonde = rafale.getTransducerEmission ();
    TransducerPositionning transducerPositionning = ImpactTools.findTransducerPositionning (calib, sonde);

    // cast
    CalibrationBalayage calibTirs = (CalibrationBalayage) rafale.getCalibTirs ();

    // bloc de loi
    boolean isPwiTrajet = ImpactTools.isPWI (rafale);
    INativeTrajet trajetMulti = isPwiTrajet ? (INativeTrajet) calibTirs.getBalayage ().getTrajetsNominal () : (INativeTrajet) calibTirs.getBalayage ().getTrajets ();

    // si calculé
    if (trajetMulti != null)
    {
      // model civa
      ModelUT modelBiseau = new ModelUT (pieceSimple, sonde, rafale, transducerPositionning, enumOrientation);

      // positionne la trajet complexe
      long rayPathManager = APIRaypathUT.buildDTRayPathManager (modelBiseau, false, true, true, isPwiTrajet);

      // le trajet si positionné sur la géométrie
      Repere3D reperePositionnement;
      Geometrie geometrie = pieceSimple.getGeometrie ();
      if (geometrie instanceof PieceTeeWeld || geometrie instanceof Cao2D5)
      {
        // position de la première émission
        double[] repereEmissionTable;
        // The first emission's control frame, indices (0, 0, 0), is combined with the inverse beam
        // transform of the probe and applied to the absolute frame, which gives the positioning
        // frame for tee-weld and Cao2D5 pieces.
        repereEmissionTable = APIControlUT.getRepereControl (modelBiseau, 0, 0, 0);
        Repere3D repereEmission = Repere3D.fromArray (repereEmissionTable);

        // cas particulier du point d'origine
        Transformation3D transformation3D;
        transformation3D = Transformation3D.repere (repereEmission).mult (ImpactReferenceTools.computeBeamTransformInv (sonde, geometrie));
        reperePositionnement = Repere3D.ABSOLU.transformer (transformation3D);
      }
      else
      {
        reperePositionnement = ImpactReferenceTools.computeSpecimenOriginReference (pieceSimple, EnumOrigin.SPECIMEN_CENTER);
      }

      // type d'onde
      int typeOndeFlag = trajetMulti.getWaveType ();

      // The old trajet's sequence and shot counts are kept, so only the maximum skip count taken
      // from the running application's properties can differ from before.
      NativeTrajet nativeTrajet = new NativeTrajet (rayPathManager, Repere3D.toArray (reperePositionnement), typeOndeFlag, trajetMulti.getNbSeq (), trajetMulti.getNbTir (),
          GekkoUtil.getApplication ().getAppProperties ().getCountOfSkipsMax ());

      // mise à jour du trajet
      if (isPwiTrajet)
      {
        calibTirs.getBalayage ().setTrajetsNominal (nativeTrajet);
      }
      else
      {
        calibTirs.getBalayage ().setTrajets (nativeTrajet);
      }

      // Released once the new trajet is stored in the scan.
      modelBiseau.release ();
    }

    // calcul la trajet à partir des lois de tir
    else if (useLaws && calibTirs.getBalayage ().isLawsValidity ())
    {
      // model civa
      ModelUT modelBiseau = new ModelUT (pieceSimple, sonde, rafale, transducerPositionning, enumOrientation);

      // positionne la trajet complexe
      long rayPathManager = APIRaypathUT.buildDTRayPathManager (modelBiseau, false, true, true, isPwiTrajet);

      // le trajet si positionné sur la géométrie
      Repere3D reperePositionnement;
      Geometrie geometrie = pieceSimple.getGeometrie ();
      if (geometrie instanceof PieceTeeWeld || geometrie instanceof Cao2D5)
      {
        // position de la première émission
        double[] repereEmissionTable;
        repereEmissionTable = APIControlUT.getRepereControl (modelBiseau, 0, 0, 0);
        Repere3D repereEmission = Repere3D.fromArray (repereEmissionTable);

        // cas particulier du point d'origine
        Transformation3D transformation3D;
        transformation3D = Transformation3D.repere (repereEmission).mult (ImpactReferenceTools.computeBeamTransformInv (sonde, geometrie));
        reperePositionnement = Repere3D.ABSOLU.transformer (transformation3D);
      }
      else
      {
        reperePositionnement = ImpactReferenceTools.computeSpecimenOriginReference (pieceSimple, EnumOrigin.SPECIMEN_CENTER);
      }

      // type d'onde
      EnumTypeOnde biseauTypeOnde = ImpactTools.getTypeOnde (calibTirs.getBalayage ());
      int typeOndeFlag = ImpactTools.getTypeOndeMask (biseauTypeOnde);

      // nombre de séquences et de tirs
      int nbSeq = ImpactTools.getSequenceCount (rafale);
      // PWI counts shots from the FTP scan, so its balayage must be an FTP or the cast throws;
      // other rafales use ImpactTools.getShotCount. The sequence count always comes from the
      // rafale.
      int nbTir = isPwiTrajet ? ImpactTools.computeNbShotEmission ((FTP) calibTirs.getBalayage ()) : ImpactTools.getShotCount (rafale);
      NativeTrajet nativeTrajet = new NativeTrajet (rayPathManager, Repere3D.toArray (reperePositionnement), typeOndeFlag, nbSeq, nbTir,
          GekkoUtil.getApplication ().getAppProperties ().getCountOfSkipsMax ());

      // mise à jour du trajet
      if (isPwiTrajet)
      {
        calibTirs.getBalayage ().setTrajetsNominal (nativeTrajet);
      }
      else
      {
        calibTirs.getBalayage ().setTrajets (nativeTrajet);
      }

      modelBiseau.release ();
    }

  }

  /**
   * @param model
   */
  private void updateBeamCharacteristics (Impact model)
  {
    // mise à jour par rapport au trajet
    Calibration calib = model.getCalibration ();
    EnumOrientation enumOrientation = calib.getRafales ().getOrientation ();
    PieceParametrique pieceParametrique = (PieceParametrique) model.getPrepVerif ().getPiece ();

    // itération des couples d'emission multiple
    for (Rafale rafale : calib.getRafales ().getRafale ())
    {
      // Mono rafales take the single-beam path; all other rafales are filtered by the test below.
      if (ImpactTools.isMono (rafale))
      {
        updateBeamCharacteristicsMono (calib, rafale, pieceParametrique, enumOrientation);
      }
      else
      {
        // Operator precedence reads this as (not FTP and not imported Civa laws) or PWI: a
        // sectorial scan is computed, a PWI FTP is computed, and a non-PWI FTP is skipped. The
        // casts on the right run only when the left part is false, i.e. for FTP or Civa-laws
        // rafales, which must then carry a CalibrationBalayage.
        if (!ImpactTools.isBalayageFTP (rafale) && !ImpactTools.isBalayageImportCivaLaws (rafale) || ImpactTools.isPWI ((Balayage) ((CalibrationBalayage) rafale.getCalibTirs ()).getBalayage ()))
        {
          updateBeamCharacteristicsList (calib, rafale, pieceParametrique, enumOrientation);
        }
      }
    }

  }

  /**
   * Calcul des caractéristiques de faisceau en mono-élément si absentes
   * 
   * @param calib
   * @param rafale
   * @param pieceParametrique
   * @param enumOrientation
   */
  private void updateBeamCharacteristicsMono (Calibration calib, Rafale rafale, PieceParametrique pieceParametrique, EnumOrientation enumOrientation)
  {
    // cast
    CalibrationPE calibTirs = (CalibrationPE) rafale.getCalibTirs ();

    // calcul si nul
    if (calibTirs.getBeamCharacteristics () == null)
    {
      // Computed only when absent, at the -6 dB drop threshold; values already stored in the
      // calibration are kept.
      EnumDbDropThreshold db_6 = EnumDbDropThreshold.db_6;
      Transducer sonde = rafale.getTransducerEmission ();
      calibTirs.setBeamCharacteristics (ImpactTools.computeBeamCharacteristicsMono (db_6, sonde, pieceParametrique));
    }
  }

  /**
   * En Balayage sectoriel, i.e. cas multiple :
   * 
   * @param calib
   * @param rafale
   * @param pieceParametrique
   * @param enumOrientation
   */
  private void updateBeamCharacteristicsList (Calibration calib, Rafale rafale, PieceParametrique pieceParametrique, EnumOrientation enumOrientation)
  {
    // remplacement de la géométrie en une géométrie simple pour le calcul du raypath
    PieceParametrique pieceParametriqueSimple = ServicesCivaModel.computePieceSimple (pieceParametrique);

    // récupére le balayage
    CalibrationBalayage calibrationBalayage = (CalibrationBalayage) rafale.getCalibTirs ();
    Balayage balayage = calibrationBalayage.getBalayage ();

    // Only an empty list is filled; a list that already holds entries is kept as loaded.
    List<fr.pelnenia.impact.uimodel.BeamCharacteristics> beamCharList = balayage.getBeamCharacteristics ();
    if (beamCharList.isEmpty ())
    {
      // Recherche la Sonde
      Transducer transducerEmission = rafale.getTransducerEmission ();
      TransducerPositionning transducerPositionning = ImpactTools.findTransducerPositionning (calib, transducerEmission);

      // cas matriciel
      if (ImpactTools.isDecoupageMatriciel (transducerEmission))
      {
        // model civa
        ModelUT modelRayPath = new ModelUT (pieceParametriqueSimple, transducerEmission, rafale, transducerPositionning, enumOrientation);

        // model civa
        long modBlocUtilisationSimplifieeNominal = modelRayPath.getModUtilisationTraducteurPieceSimple ();
        // The handles come from the ModelUT built on the simplified piece; Reglages is then
        // queried at indices (0, 0) for the shot count and (0) for the sequence count.
        long modSettings = modelRayPath.getModRegME_ModBlocLois_Nominal ();
        long modUltrasonCtrl = modelRayPath.getModCtrlUS ();

        // dimensions du réseau
        Reglages reglages = APISettingsUT.getReglages (modBlocUtilisationSimplifieeNominal, modSettings);
        int nbTirs = reglages.getNbTirsE (0, 0);
        int nbSqc = reglages.getNbSequences (0);

        // type d'onde
        EnumTypeOnde typeOnde = ImpactTools.getTypeOnde (balayage);
        // Flag 1 for ONDE_L and 2 for every other wave type.
        int activeWaveTypeFlag = typeOnde == EnumTypeOnde.ONDE_L ? 1 : 2;

        // paramètres du calcul (seuil -6 dB)
        boolean computeBeamCharacteristics = true;
        double offset = -6.0;

        // itération des émissions
        for (int i = 0 ; i < nbTirs ; i++)
        {
          // Entries are appended shot by shot, with sequences inside each shot: with 3 shots and 2
          // sequences the list gets 6 entries, in the order (0, 0), (0, 1), (1, 0), (1, 1), (2,
          // 0), (2, 1).
          for (int s = 0 ; s < nbSqc ; s++)
          {
            BeamCharacteristics beamCharlocale;
            beamCharlocale = APICivaLibrary.getInstance ().computeBeamCharacteristics (modUltrasonCtrl, modSettings, s, i, activeWaveTypeFlag, computeBeamCharacteristics, offset);

            // Two BeamCharacteristics types meet here, the library result and the model class,
            // hence the fully qualified name; only the distance is copied across.
            fr.pelnenia.impact.uimodel.BeamCharacteristics beamCharacteristics = new fr.pelnenia.impact.uimodel.BeamCharacteristics ();
            beamCharacteristics.setDistance (beamCharlocale.distance);
            beamCharList.add (beamCharacteristics);
          }
        }

        modelRayPath.release ();
      }

      // cas linéaire
      else
      {
        EnumTypeOnde typeOnde = ImpactTools.getTypeOnde (balayage);
        INativeTrajet nativeTrajet = (INativeTrajet) balayage.getTrajetsNominal ();
        // Without a nominal trajet nothing is computed, and the list stays empty until a later
        // load.
        if (nativeTrajet != null)
        {
          // PWI
          if (balayage instanceof FTP && ImpactTools.isPWI ((FTP) balayage))
          {
            // A PWI FTP is first turned into a sectorial scan by computeBalayageSectorielPWI, then
            // goes through the same computation as other scans.
            ServicesCivaModel.computeLocalBeamCharacteristics (pieceParametriqueSimple, transducerEmission, ServicesCivaModel.computeBalayageSectorielPWI ((FTP) balayage), typeOnde, nativeTrajet,
                nativeTrajet.getNbTir (), nativeTrajet.getNbSeq (), beamCharList);
          }

          // autres balayages
          else
          {
            ServicesCivaModel.computeLocalBeamCharacteristics (pieceParametriqueSimple, transducerEmission, balayage, typeOnde, nativeTrajet, nativeTrajet.getNbTir (), nativeTrajet.getNbSeq (),
                beamCharList);
          }
        }
      }
    }
  }

  /**
   * Vérification des tensions compatibles avec la plateforme
   * 
   * @param model
   */
  private void checkTensionPlatformCompatibility (Impact model)
  {
    // Vérification de la tension émetteur des sondes multi-voies
    List<Transducer> transducers;

    // 1- Multicore
    // Recherche la liste des sondes multicore qui possèdent le même connecteur
    transducers = ImpactTools.getTransducerListSameConnector (model.getPrepVerif ().getTransducers ().getTransducer (), true);

    // Vérifie que la tension sur les sondes multi voies est compatible avec la platforme courante
    if (transducers.size () > 0)
    {
      // Three groups are checked: multicore transducers sharing a connector, conventional ones,
      // and the time calibration transducer. halHelper.checkTension returns the voltage the
      // platform accepts. When it differs, the rounded value is written to the transducer and to
      // the transducer of its velocity verification; e.g. 97.6 returned for 100 stores 98.
      for (Transducer transducer : transducers)
      {
        double tension = transducer.getReglageHardTransducer ().getTensionEmetteur ();
        double tensionReelle = this.halHelper.checkTension (tension, true);
        if (tensionReelle != tension)
        {
          transducer.getReglageHardTransducer ().setTensionEmetteur ((int) Math.round (tensionReelle));
          VerificationSabotVitesse verificationSabotVitesse = transducer.getVerificationSabotVitesse ();
          if (verificationSabotVitesse != null && verificationSabotVitesse.getTransducer () != null)
          {
            verificationSabotVitesse.getTransducer ().getReglageHardTransducer ().setTensionEmetteur ((int) Math.round (tensionReelle));
          }
        }
      }
    }

    // 2- Multiformat convetionnal
    // Recherche la liste des sondes conventionnelles qui possèdent le même connecteur
    transducers = ImpactTools.getTransducerListSameConnector (model.getPrepVerif ().getTransducers ().getTransducer (), false);

    // Vérifie que la tension sur les sondes conventionnelles est compatible avec la platforme courante
    if (transducers.size () > 0)
    {
      for (Transducer transducer : transducers)
      {
        double tension = transducer.getReglageHardTransducer ().getTensionEmetteur ();
        // Conventional transducers are checked with the multicore flag false; the rest of the
        // handling matches the multicore group.
        double tensionReelle = this.halHelper.checkTension (tension, false);
        if (tensionReelle != tension)
        {
          transducer.getReglageHardTransducer ().setTensionEmetteur ((int) Math.round (tensionReelle));
          VerificationSabotVitesse verificationSabotVitesse = transducer.getVerificationSabotVitesse ();
          if (verificationSabotVitesse != null && verificationSabotVitesse.getTransducer () != null)
          {
            verificationSabotVitesse.getTransducer ().getReglageHardTransducer ().setTensionEmetteur ((int) Math.round (tensionReelle));
          }
        }
      }
    }

    // 3- Calibration temps
    CalibrationTemps calibTemps = model.getPrepVerif ().getCalibTemps ();
    if (calibTemps != null && calibTemps.getTransducer () != null)
    {
      double tension = calibTemps.getTransducer ().getReglageHardTransducer ().getTensionEmetteur ();
      // The time calibration transducer is checked with the multicore flag true and has no
      // velocity verification copy to update.
      double tensionReelle = this.halHelper.checkTension (tension, true);
      if (tensionReelle != tension)
      {
        calibTemps.getTransducer ().getReglageHardTransducer ().setTensionEmetteur ((int) Math.round (tensionReelle));
      }
    }
  }

  /**
   * Vérifie si la plateforme hardware gère le connecteur des sondes conventionnelles
   * 
   * @param model
   */
  private void checkConventionnalChannelPlatformCompatibility (Impact model)
  {

    // Conventional transducers sharing a connector are checked one by one, and each must have a
    // DecMono decoupage or the cast throws. When checkConnector returns false, the decoupage's
    // connector and channel numbers, as they stand after that call, are copied into the velocity
    // verification and zero calibration records that exist.
    boolean isMultiCoreConnector = false;

    {
      List<Transducer> transducers = ImpactTools.getTransducerListSameConnector (model.getPrepVerif ().getTransducers ().getTransducer (), isMultiCoreConnector);
      if (transducers.size () > 0)
      {
        for (Transducer transducer : transducers)
        {
          // cast
          DecMono decoupage = (DecMono) transducer.getSonde ().getDecoupage ();

          // connecteur non compatible
          if (!this.halHelper.checkConnector (decoupage))
          {
            if (transducer.getVerificationSabotVitesse () != null)
            {
              transducer.getVerificationSabotVitesse ().setConnector (decoupage.getConnector ());
            }
            if (transducer.getZeroCalibration () != null)
            {
              transducer.getZeroCalibration ().setConnector (decoupage.getConnector ());
              transducer.getZeroCalibration ().setChannelNumber (decoupage.getChannelNumberE ());
              transducer.getZeroCalibration ().setChannelNumberReception (decoupage.getChannelNumberR ());
            }
          }
        }
      }
    }

    // Calibration temps
    CalibrationTemps calibTemps = model.getPrepVerif ().getCalibTemps ();
    if (calibTemps != null && calibTemps.getTransducer () != null)
    {
      if (calibTemps.getTransducer ().getSonde ().getDecoupage () instanceof DecMono)
      {
        DecMono decoupage = (DecMono) calibTemps.getTransducer ().getSonde ().getDecoupage ();
        // The result is not used here: the call is only made on the time calibration decoupage,
        // and only when it is a DecMono.
        this.halHelper.checkConnector (decoupage);
      }
    }
  }

  /**
   * Vérification des périodes d'échantillonnage compatibles avec la plateforme
   * 
   * @param model
   */
  private void checkSamplingPeriod (Impact model)
  {
    // In each group the first transducer's period is the reference, checked against the group's
    // highest centre frequency. A changed value is written to every transducer of the group and to
    // its velocity verification. Example: reference period 20 and centre frequencies 5 and 10; if
    // the helper returns 10, every transducer in the group gets 10, whatever its own period was.
    boolean autoSamplingFreq = model.getPrepVerif ().getTransducers ().isAutoSamplingFreq ();
    List<Transducer> transducers;

    // 1- Multicore
    transducers = ImpactTools.getTransducerListSameConnector (model.getPrepVerif ().getTransducers ().getTransducer (), true);
    if (transducers.size () > 0)
    {
      double maxCenterFrequency = ImpactTools.getMaxCenterFrequency (transducers, true);
      int samplingPeriod = transducers.get (0).getReglageHardTransducer ().getSamplingPeriod ();
      int checkedSamplingPeriod = this.halHelper.checkSamplingPeriod (samplingPeriod, maxCenterFrequency, autoSamplingFreq);
      if (samplingPeriod != checkedSamplingPeriod)
      {
        for (Transducer transducer : transducers)
        {
          transducer.getReglageHardTransducer ().setSamplingPeriod (checkedSamplingPeriod);
          VerificationSabotVitesse verificationSabotVitesse = transducer.getVerificationSabotVitesse ();
          if (verificationSabotVitesse != null && verificationSabotVitesse.getTransducer () != null)
          {
            verificationSabotVitesse.getTransducer ().getReglageHardTransducer ().setSamplingPeriod (checkedSamplingPeriod);
          }
        }
      }
    }

    // 2- Conventionnel
    transducers = ImpactTools.getTransducerListSameConnector (model.getPrepVerif ().getTransducers ().getTransducer (), false);
    if (transducers.size () > 0)
    {
      double maxCenterFrequency = ImpactTools.getMaxCenterFrequency (transducers, false);
      int samplingPeriod = transducers.get (0).getReglageHardTransducer ().getSamplingPeriod ();
      int checkedSamplingPeriod = this.halHelper.checkSamplingPeriod (samplingPeriod, maxCenterFrequency, autoSamplingFreq);
      if (samplingPeriod != checkedSamplingPeriod)
      {
        for (Transducer transducer : transducers)
        {
          transducer.getReglageHardTransducer ().setSamplingPeriod (checkedSamplingPeriod);
          VerificationSabotVitesse verificationSabotVitesse = transducer.getVerificationSabotVitesse ();
          if (verificationSabotVitesse != null && verificationSabotVitesse.getTransducer () != null)
          {
            verificationSabotVitesse.getTransducer ().getReglageHardTransducer ().setSamplingPeriod (checkedSamplingPeriod);
          }
        }
      }
    }

    // 3- Calibration temps
    CalibrationTemps calibTemps = model.getPrepVerif ().getCalibTemps ();
    if (calibTemps != null && calibTemps.getTransducer () != null)
    {
      int samplingPeriod = calibTemps.getTransducer ().getReglageHardTransducer ().getSamplingPeriod ();
      double freqCentrale = calibTemps.getTransducer ().getSonde ().getFreqCentrale ();
      // The time calibration transducer is checked alone against its own probe's centre frequency.
      int checkedSamplingPeriod = this.halHelper.checkSamplingPeriod (samplingPeriod, freqCentrale, autoSamplingFreq);
      if (samplingPeriod != checkedSamplingPeriod)
      {
        calibTemps.getTransducer ().getReglageHardTransducer ().setSamplingPeriod (checkedSamplingPeriod);
      }
    }
  }

  /**
   * Vérification de la compatibilité des balayages FTP (TFM / ToF) avec la plateforme
   * 
   * @param model
   */
  private void checkTFMTofPlatformCompatibility (Impact model)
  {
    // For each FTP scan, recomputes the grid for the platform. Only when the pixel or ToF counts
    // change does it recompute the times of flight and then either accept them, updating the gate
    // and trajets, or clear the laws. In both of those outcomes the TCG amplitude calibration and
    // the grid verification are cancelled.
    PieceParametrique piece = (PieceParametrique) model.getPrepVerif ().getPiece ();

    for (Rafale rafale : model.getCalibration ().getRafales ().getRafale ())
    {
      Transducer transducerEmission = rafale.getTransducerEmission ();
      TransducerPositionning transducerPositionning = ImpactTools.findTransducerPositionning (model.getCalibration (), transducerEmission);
      EnumOrientation enumOrientation = model.getCalibration ().getRafales ().getOrientation ();
      if (rafale.getCalibTirs () instanceof CalibrationBalayage)
      {
        CalibrationBalayage calibrationBalayage = (CalibrationBalayage) rafale.getCalibTirs ();
        if (calibrationBalayage.getBalayage () instanceof FTP)
        {
          FTP ftp = (FTP) calibrationBalayage.getBalayage ();
          // A scan whose laws are invalid but which has grid info is left untouched; one with
          // valid laws, or with no FtpInfo at all, is processed.
          if (!ftp.isLawsValidity () && ftp.getFtpInfo () != null)
          {
            continue;
          }

          // résolution équivalente en mode manuel
          if (ftp.getSizeMode () == EnumFTPSizeMode.MANUAL)
          {
            // In manual size mode the resolution factor is first replaced by the helper's best
            // equivalent factor for the current grid, height and width.
            ftp.setResolution (this.halHelper.getBestEquivalentResolutionFactor (ftp.getResolution (), ftp.getFtpInfo (), ftp.getHauteur (), ftp.getLargeur ()));
          }

          // calcul de la grille FTP pour la plateforme
          double stepOptimized = FTPTools.computeStepOptimized (ftp.getMode (), piece.getMateriau (), rafale.getTransducerReception (), rafale.getEnumSignalForm ());
          FtpInfo newFtpInfo = this.halHelper.computeFtpInfo (ftp, stepOptimized);
          FtpInfo currentFtpInfo = ftp.getFtpInfo ();

          // grille inchangée
          if (currentFtpInfo != null && newFtpInfo != null && currentFtpInfo.getCountOfPixelX () == newFtpInfo.getCountOfPixelX ()
              && currentFtpInfo.getCountOfPixelY () == newFtpInfo.getCountOfPixelY () && currentFtpInfo.getCountOfTofX () == newFtpInfo.getCountOfTofX ()
              && currentFtpInfo.getCountOfTofY () == newFtpInfo.getCountOfTofY ())
          {
            // Same X and Y pixel counts and same X and Y ToF counts leave the stored grid, trajets
            // and ToF as they are, and nothing further runs for this scan.
            continue;
          }
          ftp.setFtpInfo (newFtpInfo);

          // calcul des temps de vol
          IServicesCivaModelImpact.TfmTofResult tofResult = ServicesCivaModel.computePWITof (new ModelUT (piece, transducerEmission, rafale, transducerPositionning, enumOrientation), piece,
              transducerEmission, transducerPositionning, ftp, newFtpInfo);
          double skewAngle = ImpactTools.isDecoupageMatriciel (transducerEmission) ? ftp.getSkewAngle () : 0;
          NativeTrajetFTP nativeTrajet = new NativeTrajetFTP (newFtpInfo, piece.getGeometrie (), piece.getMateriau (), ftp.getLargeur (), ftp.getMode (), ftp.getOffsetX (), skewAngle);

          // The last argument is 1000 divided by the sampling period: a period of 10 gives 100 and
          // a period of 8 gives 125.
          if (ServicesCivaModel.verifyTofResult (tofResult, this.halHelper.getTFMTools (ftp.getResolution ()), this.halHelper.getTFMFwProperty (ftp.getResolution ()),
              1000.0 / transducerEmission.getReglageHardTransducer ().getSamplingPeriod ()))
          {
            // On success the gate starts at tmin and spans tmax - tmin; e.g. tmin 5 and tmax 35
            // give start 5 and depth 30.
            calibrationBalayage.setDepart (tofResult.tmin);
            calibrationBalayage.setProfondeur (tofResult.tmax - tofResult.tmin);
            ftp.setTrajets (nativeTrajet);
            ftp.setTof (tofResult.tof);
            ftp.setTofERidentical (false);
          }
          else
          {
            // annulation des lois
            ftp.setLawsValidity (false);
            // On failure the laws, settings, trajets and ToF are all cleared, so the scan carries
            // no laws after the load.
            ftp.setReglages (null);
            ftp.setTrajets (null);
            ftp.setTof (null);
            ftp.setTofERidentical (false);
          }
          // Runs for every scan whose grid changed, whether the ToF check passed or not.
          CancelProcedures.cancelCalibrationAmplitudeTCG (rafale);
          CancelProcedures.cancelGridVerification (ftp);
        }
      }
    }
  }

  /**
   * Vérification de la profondeur des balayages ATFM par rapport au firmware
   * 
   * @param model
   */
  private void checkATFMPlatformCompatibility (Impact model)
  {
    for (Rafale rafale : model.getCalibration ().getRafales ().getRafale ())
    {
      Transducer transducerEmission = rafale.getTransducerEmission ();
      if (rafale.getCalibTirs () instanceof CalibrationBalayage)
      {
        CalibrationBalayage calibrationBalayage = (CalibrationBalayage) rafale.getCalibTirs ();
        // Skipped entirely when the HAL reports no ATFM firmware.
        if (calibrationBalayage.getBalayage () instanceof ATFM && this.hal.isFirmwareAvailable (EnumFirmwareCategory.ATFM))
        {
          IGenericFwATFMProperties atfmProperties = this.hal.getFirmwareProperties (EnumFirmwareCategory.ATFM).asFwATFMProperties ();
          double profondeur = calibrationBalayage.getProfondeur ();
          // The sampling period is multiplied by 0.001 and inverted: a period of 10 gives
          // frequency 100, and a firmware maximum of 4096 samples then gives a maximum depth of
          // 4096 / 100 = 40.96.
          double samplingFrequency = 1.0 / (transducerEmission.getReglageHardTransducer ().getSamplingPeriod () * 0.001);
          double profondeurMax = atfmProperties.getATFMSampleCountMax () / samplingFrequency;
          // A deeper gate is clamped to the maximum, and its laws, settings and trajets are
          // cleared.
          if (profondeur > profondeurMax)
          {
            calibrationBalayage.setProfondeur (profondeurMax);
            calibrationBalayage.getBalayage ().setLawsValidity (false);
            calibrationBalayage.getBalayage ().setReglages (null);
            calibrationBalayage.getBalayage ().setTrajets (null);
          }
        }
      }
    }
  }

  /**
   * Vérifie si la plateforme hardware gère le nombre de voies de réception multi-éléments
   * 
   * @param model
   */
  private void checkPAChannelPlatformCompatibility (Impact model)
  {
    // nombre de voies de réception maximal
    int channelCount = this.hal.getPlatformProperties ().getCountOfPAChannelReceptionMax ();

    // itération des rafales
    for (Rafale rafale : model.getCalibration ().getRafales ().getRafale ())
    {
      // proprété de de calibration
      CalibrationTirs calibTirs = rafale.getCalibTirs ();

      // cas TFM, FTP, CivaLaw et balayage sectoriel
      if (calibTirs != null && calibTirs instanceof CalibrationBalayage)
      {
        // cast
        CalibrationBalayage balayageCalibration = (CalibrationBalayage) calibTirs;

        // Only scans that already hold settings are checked; FTP scans are excluded, as
        // checkTFMTofPlatformCompatibility is the check that treats them.
        Balayage balayage = balayageCalibration.getBalayage ();

        // cas TFM, FTP, CivaLaw et balayage sectoriel
        if (balayage.getReglages () != null)
        {
          if (!ImpactTools.isBalayageFTP (rafale))
          {
            // Reception channels are read at indices (0, 0). With a platform maximum of 64, a list
            // of 128 channels clears laws, settings and both trajets, while 64 channels pass.
            int[] voiesReception = ((Reglages) balayage.getReglages ()).getListVoiesReceptions (0, 0);
            if (voiesReception != null && channelCount < voiesReception.length)
            {
              // annulation des lois
              balayage.setLawsValidity (false);
              balayage.setReglages (null);

              // annulation des trajets
              balayage.setTrajets (null);
              balayage.setTrajetsNominal (null);
            }
          }
        }
      }
    }
  }

  /**
   * Remplace le backup de la langue par la traduction courante
   * 
   * @param jobDetails
   */
  private void updateJobDetailLocalization (JobDetails jobDetails)
  {
    // paramètres
    if (jobDetails == null)
    {
      // Nothing to translate without job details or job fields. Predefined fields get their
      // localized name from the current language bundle, keyed by field type; user-defined fields
      // keep the name they were given.
      return;
    }

    if (jobDetails.getJobFields () == null)
    {
      return;
    }

    // itération de la liste
    for (int i = 0 ; i < jobDetails.getJobFields ().getFields ().size () ; i++)
    {
      // attribut
      JobField jobField = jobDetails.getJobFields ().getFields ().get (i);

      // champ prédéfini
      if (jobField.getFieldType () != EnumJobFieldType.USER_DEFINED)
      {
        // recherche les resources
        IResourceBundleKey resourceBundleKey = LangUtils.getBundleKey (jobField.getFieldType ());

        // mise à jour de la langue
        jobField.setLocalizedName (this.getLangManager ().getResourceBundleSwitcher ().getString (resourceBundleKey));
      }
    }
  }

  /**
   * 
   * @return
   */
  private ILangManager getLangManager ()
  {
    return this.langManager;
  }

  @Override
  public void saveRootFile (File rootFile)
  {
    // Writes the whole current model as an Impact root file; the generic save sets its id name
    // from the file name.
    save (rootFile, getImpactNode ().getValue (), Impact.class);
  }

  /**
   * Met à jour la date et la version de dernière modification
   * 
   * @param isNominal
   */
  private void setApplicationLastModificationData (boolean isNominal)
  {
    // cible
    ImpactNode impactNode = getImpactNode ();

    // propriétés
    DateTimeInfo dateTimeInfo = isNominal ? ImpactTools.convert (Calendar.getInstance ().getTime ()) : getCurrentDate ();
    // Nominal saves, which come from update, take the plain system time without the preference
    // hour and minute offsets; all other saves use getCurrentDate with them. The same InfoVersion
    // becomes both the last modification version and the current info version.
    InfoVersion infoVersion = getInfoVersion ();

    // mise à jour des propriétés
    impactNode.getLastModificationDateNode ().setValue (dateTimeInfo);
    impactNode.getLastModioficationVersionNode ().setValue (infoVersion);
    impactNode.getInfoVersionNode ().setValue (infoVersion);
  }

  /**
   * Efface la date et la version de dernière modification
   */
  private void setInspectionLastModificationData ()
  {
    // cible
    ImpactNode impactNode = getImpactNode ();

    // mise à jour des propriétés
    impactNode.getLastModificationDateNode ().setValue (null);
    // A newly written inspection root carries only creation data, so both modification fields are
    // cleared.
    impactNode.getLastModioficationVersionNode ().setValue (null);
  }

  /**
   * Met à jour la date et la version de création de l'inspection
   */
  private void setInspectionCreationData ()
  {
    // An inspection gets exactly the application creation stamps: current date and version, which
    // also becomes the info version.
    setApplicationCreationData ();
  }

  /**
   * Met à jour la date et la version de création si absentes
   */
  @SuppressWarnings ("unused")
  private void setApplicationCreationDataIfEmpty ()
  {
    // cible
    ImpactNode impactNode = getImpactNode ();

    // propriétés
    DateTimeInfo dateTimeInfo = getCurrentDate ();
    InfoVersion infoVersion = getInfoVersion ();

    // mise à jour si nécessaire
    if (impactNode.getCreationDateNode ().getValue () == null)
    {
      impactNode.getCreationDateNode ().setValue (dateTimeInfo);
    }
    if (impactNode.getCreationVersionNode ().getValue () == null)
    {
      impactNode.getCreationVersionNode ().setValue (infoVersion);
    }
    impactNode.getInfoVersionNode ().setValue (infoVersion);

  }

  private void setApplicationCreationData ()
  {
    // cible
    ImpactNode impactNode = getImpactNode ();

    // propriétés
    DateTimeInfo dateTimeInfo = getCurrentDate ();
    InfoVersion infoVersion = getInfoVersion ();

    // mise à jour des propriétés date et version de création
    impactNode.getCreationDateNode ().setValue (dateTimeInfo);
    // Creation date and version are overwritten unconditionally, which saveApplicationAs relies on
    // to mark its copy as new.
    impactNode.getCreationVersionNode ().setValue (infoVersion);
    impactNode.getInfoVersionNode ().setValue (infoVersion);

  }

  private void setAnalyzeLastModificationData ()
  {
    // cible
    ApplicationNode analyzeNode = getImpactNode ().getApplicationNode ();

    // propriétés
    DateTimeInfo dateTimeInfo = getCurrentDate ();
    InfoVersion infoVersion = getInfoVersion ();

    // mise à jour des propriétés date et version de modification pour l'application et l'inspection
    analyzeNode.getAnalysisLastModificationDateNode ().setValue (dateTimeInfo);
    analyzeNode.getAnalysisLastModificationVersionNode ().setValue (infoVersion);
    // The analysis and inspection stamps share one instant and one version.
    analyzeNode.getInspectionLastModifiedDateNode ().setValue (dateTimeInfo);
    analyzeNode.getInspectionLastModifiedVersionNode ().setValue (infoVersion);
  }

  /**
   * 
   * @return
   */
  private InfoVersion getInfoVersion ()
  {
    // création modèle
    InfoVersion fichier = createModel (InfoVersion.class);

    // version
    try
    {
      // The InfoVersion comes from the factory's createInfoVersion through createModel; a
      // SecurityException is only printed, and the fields not yet set stay empty.
      fichier.setSoftwareVersion (this.appProperties.getSoftwareVersion ());
      fichier.setSoftwareDate (this.appProperties.getSoftwareDate ());
    }
    catch (SecurityException evt)
    {
      evt.printStackTrace ();
    }

    // return
    return fichier;
  }

  @Override
  public final <M> M createModel (Class<? extends M> modelClass)
  {
    // attribut
    M returnValue = null;

    // modèle
    try
    {
      // Factory method names are "create" followed by the simple class name: InfoVersion.class
      // calls createInfoVersion (). Any reflection failure becomes a RuntimeException, and the
      // unchecked cast relies on the factory returning the requested type.
      Method method = getFactoryModel ().getClass ().getMethod ("create" + modelClass.getSimpleName ());
      returnValue = (M) method.invoke (getFactoryModel ());
    }
    catch (SecurityException evt)
    {
      throw new RuntimeException (evt);
    }
    catch (NoSuchMethodException evt)
    {
      throw new RuntimeException (evt);
    }
    catch (IllegalArgumentException evt)
    {
      throw new RuntimeException (evt);
    }
    catch (IllegalAccessException evt)
    {
      throw new RuntimeException (evt);
    }
    catch (InvocationTargetException evt)
    {
      throw new RuntimeException (evt);
    }

    return returnValue;
  }

  @Override
  public <T extends Pojo> void save (File includeFile, T fichier, Class<T> clazz)
  {
    // objet cible
    try
    {
      // attribut
      T customer = fichier;

      // récupère le nom id nom
      Method method = clazz.getMethod ("setIdNom", String.class);
      // The id name is the file name up to its last dot: a.b.xml gives a.b. Classes without
      // setIdNom, and any reflection failure, skip straight to the write, which runs in finally
      // whatever happened above.
      if (method != null)
      {

        // nom de fichier nom
        String idNom = includeFile.getName ();
        idNom = idNom.substring (0, idNom.lastIndexOf ("."));

        // mise à jour mémoire
        method.invoke (customer, idNom);
      }
    }
    catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | SecurityException | NoSuchMethodException evt)
    {
      // pas de mise à jour de l'id : la sauvegarde est faite dans le bloc finally
    }
    finally
    {
      // sauvegarde
      try
      {
        ModelImpactFileHelper.getSingleton ().save (fichier, clazz, includeFile);
      }
      catch (IOException evt2)
      {
        // A full disk or a locked file shows a warning popup in the main frame, and the method
        // returns normally; any other write error is rethrown unchecked.
        if (FullDiskException.match (evt2))
        {
          GekkoUtil.getFrame ().putErrorPanel (GekkoUtil.getFrame ().getUiImpact ().getFullDiskWarningPopup ());
        }
        else if (CaptureFileLockedException.match (evt2))
        {
          GekkoUtil.getFrame ().putErrorPanel (GekkoUtil.getFrame ().getUiImpact ().getFileLockedWarningPopup ());
        }
        else
        {
          throw new RuntimeException (evt2);
        }
      }
    }
  }

  /**
   * Sauvegarde l'application dans la dossier des applications (service)
   * 
   * @param applicationImpactDataFile
   */
  public void saveLastApplication (ApplicationImpactDataFile applicationImpactDataFile)
  {
    // sauvegarde de la dernière application
    this.saveApplication (new LastApplicationImpactDataFile (applicationImpactDataFile, appProperties.getApplicationLibraryPath ()));
  }

  /**
   * Sauvegarde l'application dans la dossier des applications de recovery (service)
   * 
   * @param applicationImpactDataFile
   */
  public void saveRecoveryApplication (ApplicationImpactDataFile applicationImpactDataFile)
  {
    // supprime le répertoire des fichiers de recovery
    File backupFolder = new File (appProperties.getRecoveryApplicationFolder ());
    // The recovery folder is emptied on each call so it holds only the latest recovery copy. A
    // failed delete is only printed, and the save still goes ahead into the recreated folder.
    if (backupFolder.exists ())
    {
      try
      {
        FileUtils.deleteDirectory (backupFolder);
      }
      catch (IOException evt)
      {
        evt.printStackTrace ();
      }
    }
    backupFolder.mkdirs ();

    // save for recovery
    this.saveApplication (new RecoveryApplicationImpactDataFile (applicationImpactDataFile, appProperties.getRecoveryApplicationFolder ()));
  }

  /**
   * 
   * @param applicationNode
   */
  public static void setAnalyzeLastModificationData (ApplicationNode applicationNode)
  {
    // propriétés
    DateTimeInfo dateTimeInfo = getCurrentDate ();
    InfoVersion infoVersion = new InfoVersion ();
    // Static variant: the version comes from CaptureReviewInformation with no software date, and
    // only the analysis fields are updated, not the inspection ones.
    infoVersion.setSoftwareVersion (CaptureReviewInformation.get ().getCaptureSoftwareVersion ());

    // mise à jour des propriétés date et version de modification
    applicationNode.getAnalysisLastModificationDateNode ().setValue (dateTimeInfo);
    applicationNode.getAnalysisLastModificationVersionNode ().setValue (infoVersion);
  }

  /**
   * 
   * @return
   */
  private static int getTimeHrOffsetNode ()
  {
    // Both offsets come from the process-wide DefaultContext global context, not from this
    // facade's globalContext field, so that context and its preferences node must be set before
    // any date is taken.
    return DefaultContext.getGlobalContext ().getPreferencesNode ().getTimeHrOffsetNode ().getValue ().intValue ();
  }

  /**
   * 
   * @return
   */
  private static int getTimeMnOffsetNode ()
  {
    return DefaultContext.getGlobalContext ().getPreferencesNode ().getTimeMnOffsetNode ().getValue ().intValue ();
  }

  /**
   * 
   * @return
   */
  private static DateTimeInfo getCurrentDate ()
  {
    // récupère la model date en JAXB
    return ImpactTools.convert (Calendar.getInstance ().getTime (), getTimeHrOffsetNode (), getTimeMnOffsetNode ());
  }

  /**
   * Creates the application files in destinationFolder and loads their root model without
   * binaries. One creation and modification instant and version are stamped onto it, the
   * inspection destination is recorded, and the root is saved. Example: with application library L
   * and root folder L/x/y/app, the relative path is x/y, and inspections go to the x/y folder
   * under the inspection library, created if missing.
   */
  public IImpactDataFile createApplicationFromWizard (WizardImpactDataFile wizardDataFile, File destinationFolder)
  {
    try
    {
      // création du fichier applicatif
      ApplicationImpactDataFile applicationDataFile = wizardDataFile.createApplicationImpactData (destinationFolder);

      // charge le modèle
      Impact model = ModelImpactFileHelper.getSingleton ().loadNoBinaries (Impact.class, applicationDataFile.getRootFile ());

      // créateur
      DateTimeInfo dateTimeInfo = getCurrentDate ();

      // version
      InfoVersion infoVersion = new InfoVersion ();
      infoVersion.setSoftwareVersion (GekkoUtil.getApplication ().getAppProperties ().getSoftwareVersion ());
      infoVersion.setSoftwareDate (GekkoUtil.getApplication ().getAppProperties ().getSoftwareDate ());

      // propriétés
      model.setCreationDate (dateTimeInfo);
      model.setCreationVersion (infoVersion);
      model.setLastModificationDate (dateTimeInfo);
      model.setLastModificationVersion (infoVersion);
      model.setInfoVersion (infoVersion);

      // chemin relatif
      Path parentPath = Paths.get (GekkoUtil.getApplication ().getAppProperties ().getApplicationLibraryPath ()).toAbsolutePath ();
      // The parent of the application's root folder is relativized against the application library
      // path, so the inspection tree mirrors the application tree.
      Path rootPath = applicationDataFile.getRootFolder ().getParentFile ().getAbsoluteFile ().toPath ();
      Path relativePath = parentPath.relativize (rootPath);

      createInspectionDestinationFolder (relativePath);

      // Job details and job recording are used without null checks, so the wizard model must
      // contain both.
      model.getReglage ().getJobDetails ().getJobRecording ().setDestination (relativePath.toString ());
      model.getReglage ().getJobDetails ().getJobRecording ().setInspectionFileName (applicationDataFile.getName ());

      save (applicationDataFile.getRootFile ().getAbsoluteFile (), model, Impact.class);

      return applicationDataFile;
    }
    catch (IOException evt)
    {
      throw new RuntimeException (evt);
    }
  }

  @Override
  public void saveApplication (AImpactDataFile<?> impactFile)
  {
    // Regular saves are not nominal, so the modification date carries the preference time offsets.
    this.saveApplication (impactFile, false);
  }

  /**
   * Sauve le fichier nominal
   * 
   * @param impactFile
   * @param isNominal
   */
  private void saveApplication (AImpactDataFile<?> impactFile, boolean isNominal)
  {
    // validation
    try
    {
      // Data files are written first. A full disk shows the warning, and the stamps and root file
      // are still written; any other error aborts before the root is touched.
      impactFile.save ();
    }
    catch (IOException evt)
    {
      if (FullDiskException.match (evt))
      {
        GekkoUtil.getFrame ().putErrorPanel (GekkoUtil.getFrame ().getUiImpact ().getFullDiskWarningPopup ());
      }
      else
      {
        throw new RuntimeException (evt);
      }
    }

    // mise à jours des données
    setApplicationLastModificationData (isNominal);

    // sauvegarde du modèle
    saveRootFile (impactFile.getRootFile ().getAbsoluteFile ());
  }

  /**
   * Sauvegarde l'application sous le fichier interne
   * 
   * @param applicationImpactDataFile
   * @param rootFile
   */
  public IImpactDataFile saveApplicationAs (ApplicationImpactDataFile applicationImpactDataFile, File rootFile)
  {
    // save
    AImpactDataFile<?> saveFile;
    try
    {
      // Copies the data file to the new root path. Creation stamps are then reset so the copy
      // counts as new, and the model is written to the copy's root file, not the original's.
      saveFile = applicationImpactDataFile.saveAs (rootFile.getAbsolutePath ());
    }
    catch (IOException evt)
    {
      throw new RuntimeException (evt);
    }

    // mise à jours des données
    setApplicationCreationData ();
    setApplicationLastModificationData (false);

    // sauvegarde du modèle
    save (saveFile.getRootFile ().getAbsoluteFile (), getImpactNode ().getValue (), Impact.class);

    return saveFile;
  }

  @Override
  public void saveInspection (InspectionImpactDataFile inspectionDataFile, boolean exportAnalysis) throws CaptureFileLockedException, FullDiskException
  {
    // validation
    IOException exception = null;
    try
    {
      // pas de sauvegarde des données si la vue relecture est active
      if (!RelectureViewProvider.getSingleton ().getUtilities ().isActive ())
      {
        // While the relecture view is active the data files are not written, and only the model
        // files below are saved.
        inspectionDataFile.save ();
      }
    }
    catch (IOException evt)
    {
      // sauve tout de même les fichiers du modèle
      exception = evt;
    }

    // inspection
    saveInspectionModel (inspectionDataFile);

    // option analyse
    if (exportAnalysis)
    {
      saveAnalyzisModel (inspectionDataFile);
    }

    // détails du job
    saveReportJobDetails (inspectionDataFile);

    // propagation de l'erreur de sauvegarde
    if (exception != null)
    {
      // A data file error is held back until the model files are written, then rethrown as
      // FullDiskException, CaptureFileLockedException or an unchecked exception. Job details are
      // always saved by this method, whereas saveInspectionAs writes them only with
      // exportAnalysis.
      if (FullDiskException.match (exception))
      {
        throw new FullDiskException (exception);
      }
      else if (CaptureFileLockedException.match (exception))
      {
        throw new CaptureFileLockedException (exception);
      }
      else
      {
        throw new RuntimeException (exception);
      }
    }
  }

  @Override
  public IImpactDataFile saveInspectionAs (InspectionImpactDataFile inspectionDataFile, File rootFile, boolean exportAnalysis)
  {
    // validation
    try
    {
      // save
      InspectionImpactDataFile saveFile;
      // The data files are copied first; the inspection root, the optional analysis and the job
      // details are then written next to the copy.
      saveFile = (InspectionImpactDataFile) inspectionDataFile.saveAs (rootFile.getAbsolutePath ());

      // inspection
      saveInspectionModel (saveFile);

      // option analyse
      if (exportAnalysis)
      {
        saveAnalyzisModel (saveFile);

        // détails du job
        saveReportJobDetails (saveFile);
      }

      return (IImpactDataFile) saveFile;
    }
    catch (IOException evt)
    {
      if (FullDiskException.match (evt))
      {
        GekkoUtil.getFrame ().putErrorPanel (GekkoUtil.getFrame ().getUiImpact ().getFullDiskWarningPopup ());
        // On a full disk the original data file is returned, so the caller keeps working with it
        // instead of the partial copy.
        return inspectionDataFile;
      }
      else
      {
        throw new RuntimeException (evt);
      }
    }
  }

  /**
   * Sauve le fichier inspection s'il n'existe pas encore
   * 
   * @param inspectionDataFile
   */
  private void saveInspectionModel (InspectionImpactDataFile inspectionDataFile)
  {
    // The inspection root is written only once: an existing root is not rewritten here and keeps
    // its creation data.
    if (!inspectionDataFile.getRootFile ().exists ())
    {
      // mise à jours des données
      setInspectionCreationData ();
      setInspectionLastModificationData ();

      // sauvegarde du modèle
      this.saveRootFile (inspectionDataFile.getRootFile ().getAbsoluteFile ());
    }
  }

  /**
   * Sauve le fichier application
   * 
   * @param inspectionDataFile
   */
  private void saveAnalyzisModel (InspectionImpactDataFile inspectionDataFile)
  {
    // Without an application part there is no analysis file to write; otherwise the analysis and
    // inspection stamps are updated first.
    if (getImpactNode ().getApplicationNode ().getValue () != null)
    {
      setAnalyzeLastModificationData ();
      save (inspectionDataFile.getAnalyzeFile (), getImpactNode ().getApplicationNode ().getValue (), Application.class);
    }
  }

  /**
   * Sauve le fichier liste des champs utilisateurs
   * 
   * @param inspectionDataFile
   */
  private void saveReportJobDetails (InspectionImpactDataFile inspectionDataFile)
  {
    // Written only when the report job-details node holds a value, i.e. after an inspection load
    // that found a job-details file or after a caller set one.
    if (getImpactNode ().getReglageNode ().getReportJobDetailsNode ().getValue () != null)
    {
      save (inspectionDataFile.getJobDetailsFile (), getImpactNode ().getReglageNode ().getReportJobDetailsNode ().getValue (), JobDetails.class);
    }
  }

  /**
   * Crée le dossier de l'inspection
   * 
   * @param relativePath
   * @throws IOException
   */
  private void createInspectionDestinationFolder (Path relativePath) throws IOException
  {
    // chemin complet
    Path absoluteDestinationFolder = Paths.get (GekkoUtil.getApplication ().getAppProperties ().getInspectionLibraryPath ());
    // The relative path from the application library is resolved under the inspection library,
    // giving a mirrored folder.
    absoluteDestinationFolder = absoluteDestinationFolder.resolve (relativePath);

    if (absoluteDestinationFolder.toFile ().exists () == false)
    {
      // Files.createDirectories also creates any missing parent folders.
      Files.createDirectories (absoluteDestinationFolder);
    }
  }

}
