/*
 * Restores review indications from a directory holding an indications.xml file, converting each
 * saved region of interest to the current view types and axis dimensions before rebuilding it.
 * load reads the XML and normalises each record. It then sends the record to one of three static
 * converters according to its ROI type, builds the live indication through the factory, and
 * restores its peak-measurement result. Each converter finds the view context of the record's
 * source, picks a new ViewType, and rewrites the record's RoiQuantity list in place, classifying
 * every axis against the cursor layout built for that view. After all records are built,
 * screenshot files found in an images subdirectory are copied into the application's screenshot
 * library.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.persistence;

import com.google.common.io.Files;

import fr.pelnenia.civavisu.core.roi.data.IQtyContext;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.EnumInspectionFaceNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureGeneratorRestaurationId;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationFactory;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTypeUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.operators.CaptureOperatorsFactory;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureRoiFactory;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.Indications;
import fr.pelnenia.impact.uimodel.RoiQuantity;
import fr.pelnenia.impact.uimodel.RoiRectInstance;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.privenex.impact.roi.CaptureRoiIdentification;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reader for the 1.1 indication format: the version string and the indication manager go to
 * ACaptureSaveLoad, and the conversion helpers are static so they can be called with any manager
 * and record.
 */
public final class CaptureSaveLoadIndicationV1
        extends ACaptureSaveLoad implements ICaptureSaveLoadIndications {
    /////////////////////////
    // Constantes
    /////////////////////////

    /**
     * Version du protocole de sauvegarde.
     */
    private static final String VERSION = "1.1";

    /**
     * Nom du fichier contenant la serialisation des indications.
     */
    private static final String FILE_NAME_INDICATIONS = "indications.xml";

    /**
     * Nom du dossier contenant les images des indications.
     */
    private static final String DIR_NAME_IMAGES = "images";

    /////////////////////////
    // Public Methods
    /////////////////////////

    // ======================================================================
    public CaptureSaveLoadIndicationV1(final ICaptureIndicationManager indicationManager) {
        // The manager given here is the one load reads back through getIndicationManager(), both
        // to build indications and to list them when copying images.
        super(VERSION, indicationManager);
    }

    // ======================================================================
    @Override
    public String getDefaultFileName() {
        // Only the bare file name is returned; load builds its own path by appending this name to
        // the directory it is given.
        return FILE_NAME_INDICATIONS;
    }

    // ======================================================================
    @Override
    public void load(final File dirFile) throws IOException {
        /////////
        // Fichier serialise
        /////////
        final File indicationXmlFile = new File(dirFile.getAbsolutePath()
                + "/"
                + FILE_NAME_INDICATIONS);
        // A directory without indications.xml is not an error: load returns with no indication
        // built and no image copied, since the image copy comes after this check.
        if (indicationXmlFile.exists() == false) {
            return;
        }

        /////////
        // Indications serialisees
        /////////
        final Indications indications = (Indications) ModelImpactFileHelper
                .getSingleton()
                .load(Indications.class, indicationXmlFile);

        /////////
        // Deserialisation
        /////////
        final CaptureGeneratorRestaurationId identGen = new CaptureGeneratorRestaurationId();
        // One factory and one restoration id generator serve the whole file, so identifiers
        // produced while restoring come from the same generator for every record.
        final CaptureIndicationFactory indicationFac = new CaptureIndicationFactory(
                getIndicationManager(),
                new CaptureOperatorsFactory(),
                identGen
        );

        // The ROI factory is shared by every record and bound to the same manager as the
        // indication factory.
        final CaptureRoiFactory roiFactory = new CaptureRoiFactory(getIndicationManager());
        // Each record is first rewritten in place and only then handed to the factory, so the
        // factory sees the converted view type and quantities rather than the saved ones.
        for (final Indication indication : indications.getIndication()) {
            ///////////
            // Conversion de l'indication selon son type de ROI
            ///////////
            indication.setSelected(false);
            // The saved tag is passed through getThisOrExistingTag and the value returned replaces
            // it before the record is built.
            indication.setTag(CaptureIndicationTypeUtil.getThisOrExistingTag(indication.getTag()));

            // valueOf throws IllegalArgumentException for a stored ROI type name that is not an
            // ERoiType constant, which ends the load at this record.
            final IIbstRoiContext.ERoiType roiType = IIbstRoiContext.ERoiType.valueOf(indication.getRoiDefinition().getRoiType());
            // Only FromIndexed, FromTrue and FromSpecimen records are converted; a record with any
            // other ROI type reaches the factory with its saved view type and quantities
            // unchanged.
            if (roiType == IIbstRoiContext.ERoiType.FromIndexed) {
                // The indexed converter finds the view context through the manager from the
                // record's source name id, then rewrites view type, skew id and quantities.
                transformIndicationToIndex(getIndicationManager(), indication);
            } else if (roiType == IIbstRoiContext.ERoiType.FromTrue) {
                transformIndicationToVrai(getIndicationManager(), indication);
            } else if (roiType == IIbstRoiContext.ERoiType.FromSpecimen) {
                // Of the three converters only the specimen one reports failure, returning false
                // when no ViewType can be found for the saved view.
                final boolean transform = transformIndicationToSpecimen(getIndicationManager(), indication);
                if (transform == false) {
                    // A false result aborts the whole load with a message-less unchecked
                    // exception; records after this one are not built and no images are copied.
                    throw new RuntimeException();
                }
            }

            ///////////
            // Correction des indications sans identifiant
            ///////////
            if (indication.getIdentifiant() == null) {
                // Records saved without an identifier get a fresh random UUID string, so every
                // built indication has a non-null identifier; a new one is drawn on each load, so
                // such a record gets a different id every time.
                indication.setIdentifiant(UUID.randomUUID().toString());
            }

            ///////////
            // Deserialisation
            ///////////
            final ICaptureIndication captureIndication = indicationFac.buildIndication(indication, roiFactory);

            // The saved peak-operator result is applied after construction, because it is attached
            // to the live indication the factory returns.
            CapturePeakMeasureOperatorUtil.restoreOpPeakResult(captureIndication, indication.getOperatorPeakResult());
        }

        /////////
        // Copie des iamges
        /////////
        final ICaptureIndicationManager cMgr = getIndicationManager();
        // Images are looked up in the images subdirectory beside the XML file; if it is absent the
        // whole copy step is skipped.
        final File iamgesDirFile = new File(dirFile.getAbsolutePath() + "/" + DIR_NAME_IMAGES);
        if (iamgesDirFile.exists() == true) {
            // The copy walks every indication the manager reports once the build loop is done, and
            // each image path an indication lists is resolved relative to the images directory.
            for (final ICaptureIndication  cIndi : cMgr.getIndications()) {
                for (final String sImagePath : cIndi.getImages()) {
                    try {
                        final File imageScreenFile = new File(iamgesDirFile, sImagePath);
                        final String screenshotLibraryPath = GekkoUtil.getApplication().getAppProperties().getScreenshotLibraryPath();
                        // The target keeps the same relative path under the screenshot library,
                        // e.g. "a/b.png" goes from images/a/b.png to <library>/a/b.png; the
                        // library path is read from the application properties for each image.
                        final File targetFile = new File(screenshotLibraryPath + File.separator + sImagePath);
                        // Both ends are checked in canonical form: a path such as "../x.png" that
                        // leaves the images directory, or a target that falls outside the
                        // screenshot library, makes this image be skipped without error.
                        if (isInsideDirectory(iamgesDirFile, imageScreenFile) == false
                                || isInsideDirectory(new File(screenshotLibraryPath + File.separator), targetFile) == false) {
                            continue;
                        }
                        // An image listed by an indication but missing from the images directory
                        // is skipped silently.
                        if (imageScreenFile.exists() == true) {
                            // Guava's Files.copy writes all bytes of the source into the target,
                            // replacing an existing target file; no parent directory of the target
                            // is created here.
                            Files.copy(
                                    imageScreenFile,
                                    targetFile
                            );
                        }
                    } catch (final IOException ex) {
                        // Any IOException, including one raised while resolving canonical paths in
                        // isInsideDirectory, stops the copy of the remaining images and surfaces
                        // as an unchecked exception wrapping the cause.
                        throw new RuntimeException(ex);
                    }
                }
            }
        }
    }

    /////////////////////////
    // Static Methods
    /////////////////////////

    // ======================================================================
    private static boolean isInsideDirectory(final File baseDir, final File file) throws IOException {
        // Canonical paths resolve "." and ".." segments and, where the file system allows,
        // symbolic links, so both arguments are compared in normalised absolute form.
        final String basePath = baseDir.getCanonicalPath();
        // The trailing separator keeps a sibling with a longer name from passing: with base
        // /data/images the prefix is /data/images/, so /data/images2/a.png is rejected while
        // /data/images/a.png is accepted.
        final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // For any base other than the file-system root, the base directory itself yields false,
        // since its canonical path lacks the trailing separator; only entries strictly below it
        // pass.
        return file.getCanonicalPath().startsWith(prefix);
    }

    // ======================================================================
    @SuppressWarnings("ObjectAllocationInLoop")
    public static void transformIndicationToIndex(final ICaptureIndicationManager indicationMgr, final Indication indication) {
        /////////
        // Ancien identifiant de la vue
        /////////
        final IIbstViewContextImpact oldViewContext = (IIbstViewContextImpact) indicationMgr.getViewContextToSourceUniqueIdAccessor().getViewContext(indication.getSourceNameId());
        // The saved view name must be an EIbstTypeView constant, otherwise valueOf throws
        // IllegalArgumentException; this local is not final because the TOFD correction below may
        // replace it.
        EIbstTypeView oldEBstTypeView = EIbstTypeView.valueOf(indication.getRoiDefinition().getRoiTypeView());

        ////////
        // Correction des vues TOFD
        ////////
        if (ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication.getSalvoId()).getValue())) {
            // For a salvo in TOFD mode, a saved BalMecTirScanAllF view is handled as
            // BalMecTpsScanAllF, and its rectangle is rebuilt from the Time quantity so the
            // vertical extent follows the time interval.
            if (oldEBstTypeView == EIbstTypeView.BalMecTirScanAllF) {
                oldEBstTypeView = EIbstTypeView.BalMecTpsScanAllF;

                final RoiRectInstance roiRectInst = indication.getRoiDefinition().getRoiRectInstance();
                for (final RoiQuantity riQuantity : indication.getRoiDefinition().getRoiQuantities().getRoiQuantity()) {
                    final EIbstAxis axis = EIbstAxis.valueOf(riQuantity.getKey());

                    if (axis == EIbstAxis.Time) {
                        // Example: a Time interval from 10 to 30 gives halfHeight 10, and both
                        // centre Y and origin Y become 20; abs keeps halfHeight non-negative, but
                        // the centre equals min plus halfHeight, so it is the interval's middle
                        // only when min does not exceed max.
                        final double halfHeight = Math.abs(riQuantity.getIntervalMax() - riQuantity.getIntervalMin()) / 2D;
                        roiRectInst.setHalfHeight(halfHeight);
                        roiRectInst.setPosCenterY(riQuantity.getIntervalMin() + halfHeight);
                        roiRectInst.setPosOriginY(riQuantity.getIntervalMin() + halfHeight);
                    }
                }
            }
        }

        /////////
        // Nouvelle View
        /////////
        final ViewType newViewType;
        {
            // The first ViewType whose toCivaType equals the saved view is taken; if none matches,
            // newViewType stays null.
            ViewType viewTypeIterator = null;
            for (final ViewType viewType : ViewType.values()) {
                if (viewType.toCivaType() == oldEBstTypeView) {
                    viewTypeIterator = viewType;
                    break;
                }
            }
            newViewType = viewTypeIterator;
        }

        ////////
        // Presence de tirs et de sequences
        ////////
        final IIBSTSrc newSrc = (IIBSTSrc) oldViewContext.getSourceNode().getInstance();

        final boolean existeTirEtExisteSeq;
        final boolean existeTir;
        try {
            // existeTirEtExisteSeq holds when the source has more than one sequence and more than
            // one shot; existeTir holds whenever the source has at most one sequence, whatever its
            // shot count.
            existeTirEtExisteSeq = (newSrc.getNbSequence() > 1) && (newSrc.getNbTir() > 1);
            existeTir = !(newSrc.getNbSequence() > 1);
        } catch (final InterruptedException ex) {
            // The count queries can be interrupted; the interruption surfaces as an unchecked
            // exception, and any TOFD rectangle change made above stays on the record.
            throw new RuntimeException(ex);
        }

        /////////
        // SkewId
        /////////
        indication.setSkewId(0);

        /////////
        // Type de vue
        /////////
        indication.getRoiDefinition().setRoiTypeView(newViewType.name());

        /////////
        // Identifiant des projections
        /////////
        final ICaptureRoiIdentifiant identifiant = CaptureRoiIdentification.build(oldViewContext, newViewType);

        ////////
        // Coordonnees
        ///////////
        final List<RoiQuantity> newRoiQuat = new ArrayList<>();
        // Each saved quantity is mapped to a dimension, then kept only if that dimension is the
        // view's Y cursor, X cursor, an extensible cursor or a fixed cursor, tested in that order;
        // a dimension matching none is dropped from the record.
        for (final RoiQuantity riQuantity : indication.getRoiDefinition().getRoiQuantities().getRoiQuantity()) {
            final EIbstAxis axis = EIbstAxis.valueOf(riQuantity.getKey());

            EnumDimension dim;
            // For the shot axis the resulting dimension rests on existeTir: Shot with at most one
            // sequence, Channel otherwise; e.g. a source with 3 sequences and 5 shots maps Tir to
            // Channel.
            if (axis == EIbstAxis.Tir) {
                if (existeTirEtExisteSeq) {
                    dim = EnumDimension.Shot;
                }
                if (existeTir) {
                    dim = EnumDimension.Shot;
                } else {
                    dim = EnumDimension.Channel;
                }
            } else if (axis == EIbstAxis.BalElec) {
                // When sequences and shots are both multiple, the BalElec cursor position
                // truncated to int becomes the skew id, e.g. 2.7 gives 2; the dimension is Channel
                // with at most one sequence and Shot otherwise.
                if (existeTirEtExisteSeq) {
                    indication.setSkewId((int) riQuantity.getPosCursor());
                    dim = EnumDimension.Channel;
                }
                if (existeTir) {
                    dim = EnumDimension.Channel;
                } else {
                    dim = EnumDimension.Shot;
                }
            } else {
                // Other axes go through transform, which throws UnsupportedOperationException for
                // any axis it does not list; Time becomes Soundpath here.
                dim = transform(axis);
            }

            // Y and X are matched by identity against the enum constants the identifiant reports;
            // a dimension equal to both would be classed as Y, since that test comes first.
            if (dim == identifiant.getCursorYType()) {

                final RoiQuantity newQuantity = new RoiQuantity();
                newQuantity.setActivity(true);
                newQuantity.setIntervalValid(true);
                newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                newQuantity.setKey(dim.name());
                newQuantity.setPosCursor(riQuantity.getPosCursor());
                newQuantity.setStatus(ICaptureAxisContext.TypeInterval.dimY.name());

                newRoiQuat.add(newQuantity);
            } else if (dim == identifiant.getCursorXType()) {

                final RoiQuantity newQuantity = new RoiQuantity();
                newQuantity.setActivity(true);
                newQuantity.setIntervalValid(true);
                newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                newQuantity.setKey(dim.name());
                newQuantity.setPosCursor(riQuantity.getPosCursor());
                newQuantity.setStatus(ICaptureAxisContext.TypeInterval.dimX.name());

                newRoiQuat.add(newQuantity);
            } else if (identifiant.getCursorExtensible().contains(dim)) {

                // Extensible dimensions stay active with a valid interval, like X and Y, but carry
                // the Extensible status.
                final RoiQuantity newQuantity = new RoiQuantity();
                newQuantity.setActivity(true);
                newQuantity.setIntervalValid(true);
                newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                newQuantity.setKey(dim.name());
                newQuantity.setPosCursor(riQuantity.getPosCursor());
                newQuantity.setStatus(ICaptureAxisContext.TypeInterval.Extensible.name());

                newRoiQuat.add(newQuantity);
            } else if (identifiant.getCursorFixed().contains(dim)) {

                final RoiQuantity newQuantity = new RoiQuantity();
                // Fixed dimensions keep their interval and cursor but are stored inactive with an
                // invalid interval.
                newQuantity.setActivity(false);
                newQuantity.setIntervalValid(false);
                newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                newQuantity.setKey(dim.name());
                newQuantity.setPosCursor(riQuantity.getPosCursor());
                newQuantity.setStatus(ICaptureAxisContext.TypeInterval.Fixed.name());

                newRoiQuat.add(newQuantity);
            }
        }

        // The list owned by the record is emptied and refilled rather than swapped for a new one,
        // so the RoiQuantities object is kept and only its entries change.
        indication.getRoiDefinition().getRoiQuantities().getRoiQuantity().clear();
        indication.getRoiDefinition().getRoiQuantities().getRoiQuantity().addAll(newRoiQuat);
    }

    // ======================================================================
    @SuppressWarnings("ObjectAllocationInLoop")
    public static void transformIndicationToVrai(final ICaptureIndicationManager indicationMgr, final Indication indication) {
        /////////
        // Ancien identifiant de la vue
        /////////
        final IIbstViewContextImpact oldViewContext = (IIbstViewContextImpact) indicationMgr.getViewContextToSourceUniqueIdAccessor().getViewContext(indication.getSourceNameId());
        // The FromTrue converter uses the saved view name as is, with no TOFD correction; an
        // unknown name throws IllegalArgumentException.
        final EIbstTypeView oldEBstTypeView = EIbstTypeView.valueOf(indication.getRoiDefinition().getRoiTypeView());

        /////////
        // Nouvelle View
        /////////
        final ViewType newViewType;
        {
            // Same lookup as the indexed converter: the first ViewType mapping back to the saved
            // EIbstTypeView, else null.
            ViewType viewTypeIterator = null;
            for (final ViewType viewType : ViewType.values()) {
                if (viewType.toCivaType() == oldEBstTypeView) {
                    viewTypeIterator = viewType;
                    break;
                }
            }
            newViewType = viewTypeIterator;
        }

        ////////
        // Presence de tirs et de sequences
        ////////
        final IIBSTSrc newSrc = (IIBSTSrc) oldViewContext.getSourceNode().getInstance();
        final boolean existeTirEtExisteSeq;
        final boolean existeTir;
        try {
            // Same source tests as the indexed converter: the combined flag needs more than one
            // sequence and more than one shot, existeTir needs at most one sequence.
            existeTirEtExisteSeq = (newSrc.getNbSequence() > 1) && (newSrc.getNbTir() > 1);
            existeTir = !(newSrc.getNbSequence() > 1);
        } catch (final InterruptedException ex) {
            throw new RuntimeException(ex);
        }

        /////////
        // SkewId
        /////////
        indication.setSkewId(0);

        /////////
        // Type de vue
        /////////
        indication.getRoiDefinition().setRoiTypeView(newViewType.name());

        /////////
        // Identifiant des projections
        /////////
        final ICaptureRoiIdentifiant identifiant = CaptureRoiIdentification.build(oldViewContext, newViewType);

        ////////
        // Coordonnees
        ///////////
        final List<RoiQuantity> newRoiQuat = new ArrayList<>();
        for (final RoiQuantity riQuantity : indication.getRoiDefinition().getRoiQuantities().getRoiQuantity()) {
            final EIbstAxis axis = EIbstAxis.valueOf(riQuantity.getKey());

            EnumDimension dim;
            // BalElec maps to Channel with at most one sequence and to Distance otherwise; when
            // sequences and shots are both multiple its cursor, truncated to int, also becomes the
            // skew id.
            if (axis == EIbstAxis.BalElec) {
                if (existeTirEtExisteSeq) {
                    indication.setSkewId((int) riQuantity.getPosCursor());
                    dim = EnumDimension.Channel;
                }
                if (existeTir) {
                    dim = EnumDimension.Channel;
                } else {
                    dim = EnumDimension.Distance;
                }
            } else if (axis == EIbstAxis.Tir) {
                // Tir maps the other way: Distance with at most one sequence, Channel otherwise;
                // e.g. 1 sequence and 8 shots gives Distance.
                if (existeTirEtExisteSeq) {
                    dim = EnumDimension.Distance;
                }
                if (existeTir) {
                    dim = EnumDimension.Distance;
                } else {
                    dim = EnumDimension.Channel;
                }
            } else {
                // Time becomes Depth here instead of the Soundpath transform would give; the
                // remaining axes go through transform, and an unlisted one throws.
                if (axis == EIbstAxis.Time) {
                    dim = EnumDimension.Depth;
                } else {
                    dim = transform(axis);
                }
            }

            // Classification follows the indexed converter: Y, then X, then extensible, then
            // fixed, with unmatched dimensions dropped and fixed ones stored inactive.
            if (dim == identifiant.getCursorYType()) {

                final RoiQuantity newQuantity = new RoiQuantity();
                newQuantity.setActivity(true);
                newQuantity.setIntervalValid(true);
                newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                newQuantity.setKey(dim.name());
                newQuantity.setPosCursor(riQuantity.getPosCursor());
                newQuantity.setStatus(ICaptureAxisContext.TypeInterval.dimY.name());

                newRoiQuat.add(newQuantity);
            } else if (dim == identifiant.getCursorXType()) {

                final RoiQuantity newQuantity = new RoiQuantity();
                newQuantity.setActivity(true);
                newQuantity.setIntervalValid(true);
                newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                newQuantity.setKey(dim.name());
                newQuantity.setPosCursor(riQuantity.getPosCursor());
                newQuantity.setStatus(ICaptureAxisContext.TypeInterval.dimX.name());

                newRoiQuat.add(newQuantity);
            } else if (identifiant.getCursorExtensible().contains(dim)) {

                final RoiQuantity newQuantity = new RoiQuantity();
                newQuantity.setActivity(true);
                newQuantity.setIntervalValid(true);
                newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                newQuantity.setKey(dim.name());
                newQuantity.setPosCursor(riQuantity.getPosCursor());
                newQuantity.setStatus(ICaptureAxisContext.TypeInterval.Extensible.name());

                newRoiQuat.add(newQuantity);
            } else if (identifiant.getCursorFixed().contains(dim)) {

                final RoiQuantity newQuantity = new RoiQuantity();
                newQuantity.setActivity(false);
                newQuantity.setIntervalValid(false);
                newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                newQuantity.setKey(dim.name());
                newQuantity.setPosCursor(riQuantity.getPosCursor());
                newQuantity.setStatus(ICaptureAxisContext.TypeInterval.Fixed.name());

                newRoiQuat.add(newQuantity);
            }
        }

        // The quantity list is replaced in place, as in the indexed converter.
        indication.getRoiDefinition().getRoiQuantities().getRoiQuantity().clear();
        indication.getRoiDefinition().getRoiQuantities().getRoiQuantity().addAll(newRoiQuat);
    }

    // -------------------------------------------------------------------------

    /**
     * S'occupe du transfo des typesViews selon la geometrie de la piece.
     *
     * @param newType type de vue d'origine
     * @param salvoId identifiant de la rafale
     * @return le type de vue correspondant, ou null
     */
    private static ViewType buildFromEIbstTypeView(final EIbstTypeView newType,
                                                   final int salvoId) {
        // Special-case view choice from the part geometry held in the global context; null means
        // no rule applied, and the caller then falls back to the plain ViewType lookup.
        ViewType result = null;
        // The salvo node supplies the emitting transducer, which is used below to find the
        // inspection face.
        final RafaleNode rafaleNode = CaptureIndicationTools.getRafaleNode(salvoId);

        final PieceParametriqueNode pn = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
                .getPieceNode().getPieceParametriqueNode();
        final EnumOrientationNode piecePaoImpactForm = DefaultContext.getGlobalContext().getImpactNode()
                .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode()
                .getTrajectoryNode().getOrientationNode();

        // The inspection face is resolved on every call, although only the tee-weld test reads it.
        final EnumInspectionFaceNode eifn = DefaultContext.getGlobalContext().getImpactNode()
                .getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode()
                .getElementNode(rafaleNode.getTransducerEmissionNode()).getEnumInspectionFaceNode();

        final GeometrieNode geometrieNode = pn.getGeometrieNode();

        // Geometry is tested in a fixed priority: external cylinder, then nozzle, then tee weld
        // inspected from face P_2_A or P_2_B, then the general case.
        if (geometrieNode.getCylindreExterneNode().getValue() != null) {
            final EnumOrientationNode orientationCylExtNode = geometrieNode.getCylindreExterneNode().getOrientationNode();
            // Cas particulier pour le D-Scan
            switch (orientationCylExtNode.getValue()) {
            case ALONG:
                switch (piecePaoImpactForm.getValue()) {
                case ALONG:
                    if (newType == EIbstTypeView.SideViewCyl) {
                        result = ViewType.DScanBalMecTpsCumul;
                    }
                    break;
                case ACROSS:
                    if (newType == EIbstTypeView.FrontViewCyl) {
                        result = ViewType.DScanBalMecTpsCumul;
                    }
                    break;
                default:
                    throw new UnsupportedOperationException();
                }
                break;
            case ACROSS:
                switch (piecePaoImpactForm.getValue()) {
                case ALONG:
                    if (newType == EIbstTypeView.FrontViewCyl) {
                        result = ViewType.DScanBalMecTpsCumul;
                    }
                    break;
                case ACROSS:
                    if (newType == EIbstTypeView.SideViewCyl) {
                        result = ViewType.DScanBalMecTpsCumul;
                    }
                    break;
                default:
                    throw new UnsupportedOperationException();
                }
                break;
            default:
                throw new UnsupportedOperationException();
            }
        } else if (geometrieNode.getNozzleNode().getValue() != null) {
            // cas de tir 2eme straight
            if (geometrieNode.getNozzleNode().getControlTypeNode().getValue() == EnumControlType.SECOND) {
                // For a SECOND control type the choice follows the trajectory alone: FrontViewCyl
                // under ALONG and SideViewCyl under ACROSS give DScanBalMecTpsCumul.
                switch (piecePaoImpactForm.getValue()) {
                case ALONG:
                    if (newType == EIbstTypeView.FrontViewCyl) {
                        result = ViewType.DScanBalMecTpsCumul;
                    }
                    break;
                case ACROSS:
                    if (newType == EIbstTypeView.SideViewCyl) {
                        result = ViewType.DScanBalMecTpsCumul;
                    }
                    break;
                default:
                    throw new UnsupportedOperationException();
                }
            }
            // cas de tir droit ...
            if (geometrieNode.getNozzleNode().getControlTypeNode().getValue() == EnumControlType.MAIN
                    && newType == EIbstTypeView.FrontViewCyl) {
                // A MAIN control type with FrontViewCyl gives TopViewCyl; this test runs
                // independently of the SECOND test above.
                result = ViewType.TopViewCyl;
            }
        } else if (geometrieNode.getPieceTeeWeldNode().getValue() != null
                && (eifn.getValue() == EnumInspectionFace.P_2_A || eifn.getValue() == EnumInspectionFace.P_2_B)) {
            // For a tee weld inspected from face P_2_A or P_2_B, TopView becomes
            // DScanBalMecTpsCumul and FrontView becomes TopView; other views get null.
            if (newType == EIbstTypeView.TopView) {
                result = ViewType.DScanBalMecTpsCumul;
            } else if (newType == EIbstTypeView.FrontView) {
                result = ViewType.TopView;
            }
        } else {
            // In the general case, FrontView under an ALONG trajectory or SideView under ACROSS
            // gives DScanBalMecTpsCumul; any other combination gives null.
            switch (piecePaoImpactForm.getValue()) {
            case ALONG:
                if (newType == EIbstTypeView.FrontView) {
                    result = ViewType.DScanBalMecTpsCumul;
                }
                break;
            case ACROSS:
                if (newType == EIbstTypeView.SideView) {
                    result = ViewType.DScanBalMecTpsCumul;
                }
                break;
            default:
                throw new UnsupportedOperationException();
            }
        }

        // A null result means no geometry rule matched this view.
        return result;
    }

    // -------------------------------------------------------------------------

    @SuppressWarnings("ObjectAllocationInLoop")
    public static boolean transformIndicationToSpecimen(final ICaptureIndicationManager indicationMgr, final Indication indication) {
        /////////
        // Ancien identifiant de la vue
        /////////
        final IIbstViewContextImpact oldViewContext = (IIbstViewContextImpact) indicationMgr.getViewContextToSourceUniqueIdAccessor().getViewContext(indication.getSourceNameId());
        // The saved view is first offered to the geometry rules, and only when they give null is
        // the generic toCivaType lookup tried.
        final EIbstTypeView oldEBstTypeView = EIbstTypeView.valueOf(indication.getRoiDefinition().getRoiTypeView());

        /////////
        // Nouvelle View
        /////////
        ViewType newViewType = buildFromEIbstTypeView(oldEBstTypeView, oldViewContext.getSalvoId());
        if (newViewType == null) {
            for (final ViewType viewType : ViewType.values()) {
                if (viewType.toCivaType() == oldEBstTypeView) {
                    newViewType = viewType;
                    break;
                }
            }
        }
        // When neither step yields a view, false is returned before any change, so the record is
        // untouched; load turns this result into an exception.
        if (newViewType == null) {
            return false;
        }

        /////////
        // SkewId
        /////////
        indication.setSkewId(0);

        /////////
        // Type de vue
        /////////
        indication.getRoiDefinition().setRoiTypeView(newViewType.name());

        /////////
        // Identifiant des projections
        /////////
        final ICaptureRoiIdentifiant identifiant = CaptureRoiIdentification.build(oldViewContext, newViewType);

        ///////////
        // Coordonnees
        ///////////
        final List<RoiQuantity> newRoiQuat = new ArrayList<>();
        // Here the saved status decides the target: XAxis and YAxis entries take the view's X and
        // Y cursor dimensions as keys, whatever their saved axis was.
        for (final RoiQuantity riQuantity : indication.getRoiDefinition().getRoiQuantities().getRoiQuantity()) {
            final IQtyContext.EQtyStatus status = IQtyContext.EQtyStatus.valueOf(riQuantity.getStatus());
            // The axis is parsed even for X and Y entries, so an unknown key throws
            // IllegalArgumentException whatever the status.
            final EIbstAxis axis = EIbstAxis.valueOf(riQuantity.getKey());

            if (status == IQtyContext.EQtyStatus.XAxis) {

                final RoiQuantity newQuantity = new RoiQuantity();
                newQuantity.setActivity(true);
                newQuantity.setIntervalValid(true);
                newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                newQuantity.setKey(identifiant.getCursorXType().name());
                newQuantity.setPosCursor(riQuantity.getPosCursor());
                newQuantity.setStatus(ICaptureAxisContext.TypeInterval.dimX.name());

                newRoiQuat.add(newQuantity);
            } else if (status == IQtyContext.EQtyStatus.YAxis) {

                final RoiQuantity newQuantity = new RoiQuantity();
                newQuantity.setActivity(true);
                newQuantity.setIntervalValid(true);
                newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                newQuantity.setKey(identifiant.getCursorYType().name());
                newQuantity.setPosCursor(riQuantity.getPosCursor());
                newQuantity.setStatus(ICaptureAxisContext.TypeInterval.dimY.name());

                newRoiQuat.add(newQuantity);
            } else if (!identifiant.getCursorExtensible().isEmpty()) {
                if (axis == EIbstAxis.xSpecimen) {

                    // The x and y specimen axes stay active with a valid interval.
                    final RoiQuantity newQuantity = new RoiQuantity();
                    newQuantity.setActivity(true);
                    newQuantity.setIntervalValid(true);
                    newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                    newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                    newQuantity.setKey(identifiant.getCursorExtensible().get(0).name());
                    newQuantity.setPosCursor(riQuantity.getPosCursor());
                    newQuantity.setStatus(ICaptureAxisContext.TypeInterval.Extensible.name());

                    newRoiQuat.add(newQuantity);

                } else if (axis == EIbstAxis.ySpecimen) {

                    final RoiQuantity newQuantity = new RoiQuantity();
                    newQuantity.setActivity(true);
                    newQuantity.setIntervalValid(true);
                    newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                    newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                    newQuantity.setKey(identifiant.getCursorExtensible().get(0).name());
                    newQuantity.setPosCursor(riQuantity.getPosCursor());
                    newQuantity.setStatus(ICaptureAxisContext.TypeInterval.Extensible.name());

                    newRoiQuat.add(newQuantity);

                } else if (axis == EIbstAxis.zSpecimen) {

                    // The z, r and theta specimen axes are kept inactive with an invalid interval,
                    // still with the Extensible status; any other axis is dropped.
                    final RoiQuantity newQuantity = new RoiQuantity();
                    newQuantity.setActivity(false);
                    newQuantity.setIntervalValid(false);
                    newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                    newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                    newQuantity.setKey(identifiant.getCursorExtensible().get(0).name());
                    newQuantity.setPosCursor(riQuantity.getPosCursor());
                    newQuantity.setStatus(ICaptureAxisContext.TypeInterval.Extensible.name());

                    newRoiQuat.add(newQuantity);

                } else if (axis == EIbstAxis.rSpecimen) {

                    final RoiQuantity newQuantity = new RoiQuantity();
                    newQuantity.setActivity(false);
                    newQuantity.setIntervalValid(false);
                    newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                    newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                    newQuantity.setKey(identifiant.getCursorExtensible().get(0).name());
                    newQuantity.setPosCursor(riQuantity.getPosCursor());
                    newQuantity.setStatus(ICaptureAxisContext.TypeInterval.Extensible.name());

                    newRoiQuat.add(newQuantity);

                } else if (axis == EIbstAxis.thetaSpecimen) {

                    final RoiQuantity newQuantity = new RoiQuantity();
                    newQuantity.setActivity(false);
                    newQuantity.setIntervalValid(false);
                    newQuantity.setIntervalMax(riQuantity.getIntervalMax());
                    newQuantity.setIntervalMin(riQuantity.getIntervalMin());
                    newQuantity.setKey(identifiant.getCursorExtensible().get(0).name());
                    newQuantity.setPosCursor(riQuantity.getPosCursor());
                    newQuantity.setStatus(ICaptureAxisContext.TypeInterval.Extensible.name());

                    newRoiQuat.add(newQuantity);
                }
            }
        }

        // The quantity list is replaced in place, and true tells load the record was converted.
        indication.getRoiDefinition().getRoiQuantities().getRoiQuantity().clear();
        indication.getRoiDefinition().getRoiQuantities().getRoiQuantity().addAll(newRoiQuat);
        return true;
    }

    // -------------------------------------------------------------------------
    private static EnumDimension transform(final EIbstAxis myAxis) {
        // Default mapping from axis to dimension, used by the indexed and FromTrue converters;
        // BalElec and Tir both give Shot, and any axis not listed throws
        // UnsupportedOperationException.
        if (myAxis == EIbstAxis.IncMec) {
            return EnumDimension.Increment;
        }
        if (myAxis == EIbstAxis.BalMec) {
            return EnumDimension.Scan;
        }
        if (myAxis == EIbstAxis.BalElec) {
            return EnumDimension.Shot;
        }
        if (myAxis == EIbstAxis.Tir) {
            return EnumDimension.Shot;
        }
        if (myAxis == EIbstAxis.Time) {
            return EnumDimension.Soundpath;
        }

        throw new UnsupportedOperationException();
    }

    // ======================================================================
    @Override
    public void save(final File dirFile) throws IOException {
        throw new RuntimeException();
    }
}
