/*
 * Builds and holds a descriptor telling a capture which EnumDimension drives the Y and X cursors
 * for a given view, which dimensions stay fixed or may be extended, and whether coordinates are
 * Index, Vrai or Specimen. build(IView) pulls the view type and context out of the view and hands
 * them to build(context, viewType). That method reads the global impact and the salvo's rafale,
 * copies the gate, salvo and skew ids, then switches on the view type. TopView, TopViewCyl and
 * DScanBalMecTpsCumul may turn out to be Specimen views, and those are passed on to setDimension.
 * setDimension picks spatial axes, A/B cursors and two raypath projectors from the part's scanning
 * and increment directions.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.EnumInspectionFaceNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ICursorGrObjNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import fr.pelnenia.impact.utils.raypath.projector.XYRaypathProjector;
import fr.pelnenia.impact.utils.raypath.projector.YRRaypathProjector;
import fr.pelnenia.impact.utils.raypath.projector.YThetaRaypathProjector;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Orientation3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come only from the static build methods, because the constructor is private; fields
 * are written once while building and are then only read through the interface getters.
 */
public final class CaptureRoiIdentification implements ICaptureRoiIdentifiant
{
  /**
   * The view context is cast to IIbstViewContextImpact without a check, so a view carrying any
   * other context type fails here with a ClassCastException before anything is built.
   */
  public static ICaptureRoiIdentifiant build(IView viewBuffer)
  {
    ViewType viewType = viewBuffer.getViewEssentials().getViewType().toViewType();
    IIbstViewContextImpact viewContextImpact = (IIbstViewContextImpact)viewBuffer.getViewEssentials().getViewContext();
    return build(viewContextImpact, viewType);
  }

  /**
   * Depends on global state: the impact node of DefaultContext's global context must hold a value,
   * and RelectureViewProvider's singleton must be ready, because both are read before the view
   * type is even looked at.
   */
  public static ICaptureRoiIdentifiant build(IIbstViewContextImpact contextImpact, ViewType viewType)
  {
    CaptureRoiIdentification retour = new CaptureRoiIdentification();
    Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
    // The rafale is only used to count skews; the salvo id from the context selects it within the
    // current impact.
    Rafale rafale = ImpactTools.getRafaleForImpactFile(impact, contextImpact.getSalvoId());
    // The cursor node manager is needed only in the Specimen branches, where its context supplies
    // the geometry, motion and positioning nodes that setDimension reads.
    CursorGrObjNodeManager utilities = RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager();
    retour.contextImpact = contextImpact;
    retour.viewType = viewType;
    retour.gateId = contextImpact.getGateId();
    retour.salvoId = contextImpact.getSalvoId();
    retour.skewId = contextImpact.getSkewId();
    // skewCount comes from the rafale, while skewId comes from the view context, so the two can be
    // compared by callers to locate this skew among all of them.
    retour.skewCount = ImpactTools.getSkewCount(rafale);
    // Each case sets both cursor dimensions and the coordinate type, and adds to the fixed and
    // extensible lists. For example AScan gives Y=Amplitude, X=Soundpath, type Index, with
    // Increment, Scan and Shot fixed and nothing extensible.
    switch (viewType)
    {
      case AScan:
      {
        retour.cursorTypeY = EnumDimension.Amplitude;
        retour.cursorTypeX = EnumDimension.Soundpath;
        retour.type = ICaptureRoiIdentifiant.Type.Index;
        retour.cursorFixed.add(EnumDimension.Increment);
        retour.cursorFixed.add(EnumDimension.Scan);
        retour.cursorFixed.add(EnumDimension.Shot);
        break;
      }
      // Both time-based B-scans share one mapping: Soundpath on Y against Shot on X, with Scan and
      // Increment fixed.
      case BScan_Tir_Temps:
      case BScan_BalElec_Temps:
      {
        retour.cursorTypeY = EnumDimension.Soundpath;
        retour.cursorTypeX = EnumDimension.Shot;
        retour.type = ICaptureRoiIdentifiant.Type.Index;
        retour.cursorFixed.add(EnumDimension.Scan);
        retour.cursorFixed.add(EnumDimension.Increment);
        break;
      }
      case DScanBalMecTps:
      case BScanBalMecTps:
      {
        retour.cursorTypeY = EnumDimension.Soundpath;
        retour.cursorTypeX = EnumDimension.Scan;
        retour.type = ICaptureRoiIdentifiant.Type.Index;
        retour.cursorFixed.add(EnumDimension.Shot);
        retour.cursorFixed.add(EnumDimension.Increment);
        break;
      }
      // C-scans are the first cases that put Soundpath in the extensible list rather than on an
      // axis or in the fixed list, so a capture here can span a range of Soundpath.
      case CScanBalMecNumTir:
      case CScanBalMecBalElecRelecture:
      {
        retour.cursorTypeY = EnumDimension.Shot;
        retour.cursorTypeX = EnumDimension.Scan;
        retour.cursorFixed.add(EnumDimension.Increment);
        retour.cursorExtensible.add(EnumDimension.Soundpath);
        retour.type = ICaptureRoiIdentifiant.Type.Index;
        break;
      }
      // The three increment/scan C-scan variants differ from the previous group by putting
      // Increment on Y and moving Shot to the fixed list.
      case CScanIncMecBalMec:
      case CScanIncMecBalMecF:
      case CScanIncMecBalMecCumul:
      {
        retour.cursorTypeY = EnumDimension.Increment;
        retour.cursorTypeX = EnumDimension.Scan;
        retour.type = ICaptureRoiIdentifiant.Type.Index;
        retour.cursorExtensible.add(EnumDimension.Soundpath);
        retour.cursorFixed.add(EnumDimension.Shot);
        break;
      }
      case BScanIncMecTps:
      {
        retour.cursorTypeY = EnumDimension.Soundpath;
        retour.cursorTypeX = EnumDimension.Increment;
        retour.type = ICaptureRoiIdentifiant.Type.Index;
        retour.cursorFixed.add(EnumDimension.Shot);
        retour.cursorFixed.add(EnumDimension.Scan);
        break;
      }
      // The Echo views and AScanVoie set only the two cursor dimensions and the type; their fixed
      // and extensible lists stay empty.
      case EchoVoies:
      {
        retour.cursorTypeY = EnumDimension.Amplitude;
        retour.cursorTypeX = EnumDimension.Channel;
        retour.type = ICaptureRoiIdentifiant.Type.Index;
        break;
      }
      case EchoProfil:
      {
        retour.cursorTypeY = EnumDimension.Soundpath;
        retour.cursorTypeX = EnumDimension.Shot;
        retour.type = ICaptureRoiIdentifiant.Type.Index;
        break;
      }
      case AScanVoie:
      case EchoVTirs:
      {
        retour.cursorTypeY = EnumDimension.Amplitude;
        retour.cursorTypeX = EnumDimension.Soundpath;
        retour.type = ICaptureRoiIdentifiant.Type.Index;
        break;
      }
      case EchoHTirs:
      {
        retour.cursorTypeY = EnumDimension.Amplitude;
        retour.cursorTypeX = EnumDimension.Shot;
        retour.type = ICaptureRoiIdentifiant.Type.Index;
        break;
      }
      case EchoScan:
      {
        retour.cursorTypeY = EnumDimension.Amplitude;
        retour.cursorTypeX = EnumDimension.Scan;
        retour.type = ICaptureRoiIdentifiant.Type.Index;
        break;
      }
      // FTPScan2D uses the same mapping as the true B-scans below: Depth against Distance, type
      // Vrai, Increment and Scan fixed.
      case FTPScan2D:
      {
        retour.cursorTypeY = EnumDimension.Depth;
        retour.cursorTypeX = EnumDimension.Distance;
        retour.type = ICaptureRoiIdentifiant.Type.Vrai;
        retour.cursorFixed.add(EnumDimension.Increment);
        retour.cursorFixed.add(EnumDimension.Scan);
        break;
      }
      case BScanVrai_Tir_Temps:
      case BScanVrai_BalElec_Temps:
      case BScan3DShader:
      {
        retour.cursorTypeY = EnumDimension.Depth;
        retour.cursorTypeX = EnumDimension.Distance;
        retour.type = ICaptureRoiIdentifiant.Type.Vrai;
        retour.cursorFixed.add(EnumDimension.Increment);
        retour.cursorFixed.add(EnumDimension.Scan);
        break;
      }
      // Whether a top view is Specimen is decided by CursorGrObjNodeManager.isSpecimen for this
      // salvo; type is assigned first so the following test can branch on it. Specimen delegates
      // the whole axis choice to setDimension, which can throw for an axis combination it does not
      // handle.
      case TopViewCyl:
      case TopView:
      {
        retour.type = CursorGrObjNodeManager.isSpecimen(viewType, impact, retour.salvoId) ? ICaptureRoiIdentifiant.Type.Specimen
                : ICaptureRoiIdentifiant.Type.Vrai;
        if (retour.type == ICaptureRoiIdentifiant.Type.Specimen)
          setDimension(retour, viewType, retour.salvoId, utilities.getContext());
        else
        {
          // The non-specimen top view is Vrai: Distance on Y, Scan on X, Increment fixed and Depth
          // extensible.
          retour.cursorTypeY = EnumDimension.Distance;
          retour.cursorTypeX = EnumDimension.Scan;
          retour.cursorFixed.add(EnumDimension.Increment);
          retour.cursorExtensible.add(EnumDimension.Depth);
        }
        break;
      }
      // This view has three outcomes. Specimen goes to setDimension. Single-axis impacts become
      // Vrai with Depth against Scan; the Index default set on the line below is overwritten
      // there. Two-axis impacts stay Index with Soundpath against Scan and both Shot and Increment
      // extensible.
      case DScanBalMecTpsCumul:
      {
        retour.type = CursorGrObjNodeManager.isSpecimen(viewType, impact, retour.salvoId) ? ICaptureRoiIdentifiant.Type.Specimen
                : ICaptureRoiIdentifiant.Type.Index;
        if (retour.type == ICaptureRoiIdentifiant.Type.Specimen)
          setDimension(retour, viewType, retour.salvoId, utilities.getContext());
        else if (!ImpactTools.isTwoAxes(impact))
        {
          retour.cursorTypeY = EnumDimension.Depth;
          retour.cursorTypeX = EnumDimension.Scan;
          retour.type = ICaptureRoiIdentifiant.Type.Vrai;
          retour.cursorFixed.add(EnumDimension.Increment);
          retour.cursorExtensible.add(EnumDimension.Distance);
        }
        else
        {
          retour.cursorTypeY = EnumDimension.Soundpath;
          retour.cursorTypeX = EnumDimension.Scan;
          retour.cursorExtensible.add(EnumDimension.Shot);
          retour.cursorExtensible.add(EnumDimension.Increment);
          // This is the only place cumul becomes true, so isCumul reports true only for a
          // two-axis, non-specimen DScanBalMecTpsCumul view.
          retour.cumul = true;
        }
        break;
      }
      // Any view type not listed, including null-free but unmapped ones, stops the build with an
      // UnsupportedOperationException rather than returning a half-filled descriptor.
      default:
        throw new UnsupportedOperationException();
    }

    return retour;
  }

  /**
   * Kept so callers can get back to the view context the descriptor was built from.
   */
  private IIbstViewContextImpact                    contextImpact;

  private ViewType                                  viewType;

  /**
   * One of Index, Vrai or Specimen, set in every case the first switch accepts.
   */
  private ICaptureRoiIdentifiant.Type               type;

  private int                                       salvoId;

  private int                                       gateId;

  private int                                       skewId;

  /**
   * Total number of skews in the salvo's rafale, read once at build time.
   */
  private int                                       skewCount;

  /**
   * Dimension measured along the view's vertical cursor; may be a spatial axis (X, Y, Z) when
   * setDimension ran.
   */
  private EnumDimension                             cursorTypeY;

  private EnumDimension                             cursorTypeX;

  /**
   * Set only by setDimension; for Index and Vrai descriptors it stays null.
   */
  private IRaypathProjector                         projector;
  
  /**
   * Second projector, paired with cursorTypeA and cursorTypeB; like projector, null unless the
   * descriptor is Specimen.
   */
  private IRaypathProjector                         projectorA;

  /**
   * Only setDimension assigns the A and B cursor dimensions, so both are null outside Specimen
   * views.
   */
  private EnumDimension                             cursorTypeA;

  private EnumDimension                             cursorTypeB;

  /**
   * False by default; see the two-axis DScanBalMecTpsCumul branch.
   */
  private boolean                                   cumul;

  /**
   * Final and filled only during build or setDimension; the list identity never changes after
   * construction.
   */
  private final List<EnumDimension>                 cursorFixed      = new ArrayList<>();

  /**
   * Dimensions a capture may extend over a range, as opposed to cursorFixed, which are held at one
   * value.
   */
  private final List<EnumDimension>                 cursorExtensible = new ArrayList<>();

  /**
   * Private so the only way to get a descriptor is through build, which fills the fields in the
   * right order.
   */
  private CaptureRoiIdentification()
  {
  }

  @Override
  public int getGateId()
  {
    return gateId;
  }

  @Override
  public int getSalvoId()
  {
    return salvoId;
  }

  @Override
  public int getSkewCount()
  {
    return skewCount;
  }

  @Override
  public int getSkewId()
  {
    return skewId;
  }

  @Override
  public IIbstViewContextImpact getViewContextImpact()
  {
    return contextImpact;
  }

  @Override
  public ViewType getViewType()
  {
    return viewType;
  }

  @Override
  public ICaptureRoiIdentifiant.Type getType()
  {
    return type;
  }

  @Override
  public EnumDimension getCursorYType()
  {
    return cursorTypeY;
  }

  @Override
  public EnumDimension getCursorXType()
  {
    return cursorTypeX;
  }

  /**
   * Returns null for every descriptor not built through setDimension.
   */
  @Override
  public EnumDimension getCursorAType()
  {
    return cursorTypeA;
  }
  
  @Override
  public EnumDimension getCursorBType()
  {
    return cursorTypeB;
  }

  /**
   * Returns the internal list itself, so a caller that adds or removes entries changes this
   * descriptor for every other holder.
   */
  @Override
  public List<EnumDimension> getCursorFixed()
  {
    return cursorFixed;
  }

  @Override
  public List<EnumDimension> getCursorExtensible()
  {
    return cursorExtensible;
  }

  @Override
  public boolean isCumul()
  {
    return cumul;
  }

  /**
   * Null for Index and Vrai descriptors; callers must check the type or handle null.
   */
  @Override
  public IRaypathProjector getProjector()
  {
    return projector;
  }
  
  @Override
  public IRaypathProjector getProjectorA()
  {
    return projectorA;
  }
  
  /**
   * Fills a Specimen descriptor in place: it reads the part geometry, the motion trajectory and
   * the salvo's inspection face from the cursor context, asks ImpactTools which of X, Y, Z, radius
   * and theta the scan and the increment run along, then picks the first matching pair. Branches
   * are tested in written order, so if several flags are true the earliest pair wins. It is public
   * and mutates its argument, and it throws when no pair matches.
   */
  public static void setDimension(CaptureRoiIdentification retour, ViewType viewType, int salvoId, ICursorGrObjNodeContext context)
  {
    GeometrieNode geometrieNode = context.getPieceNode().getGeometrieNode();
    MotionTrajectoryNode trajectoryNode = context.getMotionNode().getTrajectoryNode();
    EnumInspectionFaceNode inspectionFaceNode = context.getPositionningNode(salvoId).getEnumInspectionFaceNode();
    // All ten queries receive the same three node values, so each flag is a property of the same
    // geometry, trajectory and face triple.
    boolean scanningAlongX = ImpactTools.isScanningAlongX(geometrieNode.getValue(), trajectoryNode.getValue(),
            inspectionFaceNode.getValue());
    boolean scanningAlongY = ImpactTools.isScanningAlongY(geometrieNode.getValue(), trajectoryNode.getValue(),
            inspectionFaceNode.getValue());
    boolean scanningAlongZ = ImpactTools.isScanningAlongZ(geometrieNode.getValue(), trajectoryNode.getValue(),
            inspectionFaceNode.getValue());
    boolean scanningAlongR = ImpactTools.isScanningAlongRadius(geometrieNode.getValue(), trajectoryNode.getValue(),
            inspectionFaceNode.getValue());
    boolean scanningAlongTh = ImpactTools.isScanningAlongTheta(geometrieNode.getValue(), trajectoryNode.getValue(),
            inspectionFaceNode.getValue());

    boolean incrementAlongX = ImpactTools.isIncrementAlongX(geometrieNode.getValue(), trajectoryNode.getValue(),
            inspectionFaceNode.getValue());
    boolean incrementAlongY = ImpactTools.isIncrementAlongY(geometrieNode.getValue(), trajectoryNode.getValue(),
            inspectionFaceNode.getValue());
    boolean incrementAlongZ = ImpactTools.isIncrementAlongZ(geometrieNode.getValue(), trajectoryNode.getValue(),
            inspectionFaceNode.getValue());
    boolean incrementAlongR = ImpactTools.isIncrementAlongRadius(geometrieNode.getValue(), trajectoryNode.getValue(),
            inspectionFaceNode.getValue());
    boolean incrementAlongTh = ImpactTools.isIncrementAlongTheta(geometrieNode.getValue(), trajectoryNode.getValue(),
            inspectionFaceNode.getValue());

    // Only the cumulative D-scan and the two top views are handled; these are the only views build
    // sends here.
    switch (viewType)
    {
      case DScanBalMecTpsCumul:
      {
        // Scan along X with increment along Y: Z on the Y cursor, X on the X cursor, Y extensible.
        // The main projector uses a frame oriented by DX, DZ and inverted DY, while projectorA
        // works in the absolute frame with A=X and B=Y.
        if (scanningAlongX && incrementAlongY)
        {
          retour.cursorTypeY = EnumDimension.Z;
          retour.cursorTypeX = EnumDimension.X;
          retour.cursorExtensible.add(EnumDimension.Y);
          Repere3D origine2 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DZ, Direction3D.DY.inv()));
          retour.projector = new XYRaypathProjector(origine2);
          Repere3D origine1 = Repere3D.ABSOLU;
          retour.projectorA = new XYRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.Y;
          retour.cursorTypeA = EnumDimension.X;

        }
        else if (scanningAlongY && incrementAlongX)
        {
          retour.cursorTypeY = EnumDimension.Z;
          retour.cursorTypeX = EnumDimension.X;
          retour.cursorExtensible.add(EnumDimension.Y);
          Repere3D origine2 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DY, Direction3D.DZ, Direction3D.DX));
          retour.projector = new XYRaypathProjector(origine2);
          Repere3D origine1 = Repere3D.ABSOLU;
          retour.projectorA = new XYRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.X;
          retour.cursorTypeA = EnumDimension.Y;
        }
        else if (scanningAlongY && incrementAlongZ)
        {
          retour.cursorTypeY = EnumDimension.X;
          retour.cursorTypeX = EnumDimension.Z;
          retour.cursorExtensible.add(EnumDimension.Increment);
          Repere3D origine2 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DY, Direction3D.DZ));
          retour.projector = new XYRaypathProjector(origine2);
          Repere3D origine1 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DY, Direction3D.DZ, Direction3D.DX));
          retour.projectorA = new XYRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.Y;
          retour.cursorTypeA = EnumDimension.X;
        }
        else if (scanningAlongZ && incrementAlongY)
        {
          retour.cursorTypeY = EnumDimension.Z;
          retour.cursorTypeX = EnumDimension.X;
          retour.cursorExtensible.add(EnumDimension.Increment);
          Repere3D origine2 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DZ, Direction3D.DX, Direction3D.DY));
          retour.projector = new XYRaypathProjector(origine2);
          Repere3D origine1 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DY, Direction3D.DZ, Direction3D.DX));
          retour.projectorA = new XYRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.X;
          retour.cursorTypeA = EnumDimension.Y;
        }
        else if (scanningAlongTh && incrementAlongY)
        {
          retour.cursorTypeY = EnumDimension.Z;
          retour.cursorTypeX = EnumDimension.X;
          Repere3D origine2 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DZ, Direction3D.DY.inv()));
          retour.projector = new XYRaypathProjector(origine2);
          Repere3D origine1 = Repere3D.ABSOLU;
          retour.projectorA = new YThetaRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.Y;
          retour.cursorTypeA = EnumDimension.X;
        }
        else if (scanningAlongY && incrementAlongTh)
        {
          retour.cursorTypeY = EnumDimension.X;
          retour.cursorTypeX = EnumDimension.Z;
          Repere3D origine2 = Repere3D.ABSOLU;
          retour.projector = new YRRaypathProjector(origine2);
          Repere3D origine1 = Repere3D.ABSOLU;
          retour.projectorA = new YThetaRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.X;
          retour.cursorTypeA = EnumDimension.Z;
        }
        else if (scanningAlongTh && incrementAlongR)
        {
          retour.cursorTypeY = EnumDimension.Y;
          retour.cursorTypeX = EnumDimension.X;
          Repere3D origine2 = Repere3D.ABSOLU;
          retour.projector = new YThetaRaypathProjector(origine2);
          Repere3D origine1 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DZ, Direction3D.DY.inv()));
          retour.projectorA = new XYRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.Z;
          retour.cursorTypeA = EnumDimension.X;
        }
        else if (scanningAlongR && incrementAlongTh)
        {
          retour.cursorTypeY = EnumDimension.Y;
          retour.cursorTypeX = EnumDimension.X;
          Repere3D origine2 = Repere3D.ABSOLU;
          retour.projector = new YRRaypathProjector(origine2);
          Repere3D origine1 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DZ, Direction3D.DY.inv()));
          retour.projectorA = new XYRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.Z;
          retour.cursorTypeA = EnumDimension.X;
        }
        else
          throw new UnsupportedOperationException();
        break;
      }
      // Top views put Z in the extensible list for each Cartesian pair and nothing for the theta
      // and radius pairs.
      case TopViewCyl:
      case TopView:
      {
        // Scan along X with increment along Y: Y against X in the absolute frame, with the A/B
        // projector in the DX, DZ, inverted-DY frame giving A=X, B=Z.
        if (scanningAlongX && incrementAlongY)
        {
          retour.cursorTypeY = EnumDimension.Y;
          retour.cursorTypeX = EnumDimension.X;
          retour.cursorExtensible.add(EnumDimension.Z);
          Repere3D origine2 = Repere3D.ABSOLU;
          retour.projector = new XYRaypathProjector(origine2);
          Repere3D origine1 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DZ, Direction3D.DY.inv()));
          retour.projectorA = new XYRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.Z;
          retour.cursorTypeA = EnumDimension.X;

        }
        else if (scanningAlongY && incrementAlongX)
        {
          retour.cursorTypeY = EnumDimension.X;
          retour.cursorTypeX = EnumDimension.Y;
          retour.cursorExtensible.add(EnumDimension.Z);
          Repere3D origine2 = Repere3D.ABSOLU;
          retour.projector = new XYRaypathProjector(origine2);
          Repere3D origine1 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DY, Direction3D.DZ, Direction3D.DX));
          retour.projectorA = new XYRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.Z;
          retour.cursorTypeA = EnumDimension.X;
        }
        else if (scanningAlongY && incrementAlongZ)
        {
          retour.cursorTypeY = EnumDimension.Y;
          retour.cursorTypeX = EnumDimension.X;
          retour.cursorExtensible.add(EnumDimension.Z);
          Repere3D origine2 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DY, Direction3D.DZ, Direction3D.DX));
          retour.projector = new XYRaypathProjector(origine2);
          Repere3D origine1 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DY, Direction3D.DZ));
          retour.projectorA = new XYRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.X;
          retour.cursorTypeA = EnumDimension.Z;
        }
        else if (scanningAlongZ && incrementAlongY)
        {
          retour.cursorTypeY = EnumDimension.X;
          retour.cursorTypeX = EnumDimension.Y;
          retour.cursorExtensible.add(EnumDimension.Z);
          Repere3D origine2 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DY, Direction3D.DZ, Direction3D.DX));
          retour.projector = new XYRaypathProjector(origine2);
          Repere3D origine1 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DZ, Direction3D.DX, Direction3D.DY));
          retour.projectorA = new XYRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.Z;
          retour.cursorTypeA = EnumDimension.X;
        }
        else if (scanningAlongTh && incrementAlongR)
        {
          retour.cursorTypeY = EnumDimension.Z;
          retour.cursorTypeX = EnumDimension.X;
          Repere3D origine2 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DZ, Direction3D.DY.inv()));
          retour.projector = new XYRaypathProjector(origine2);
          Repere3D origine1 = Repere3D.ABSOLU;
          retour.projectorA = new YThetaRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.Y;
          retour.cursorTypeA = EnumDimension.X;
        }
        else if (scanningAlongR && incrementAlongTh)
        {
          retour.cursorTypeY = EnumDimension.Z;
          retour.cursorTypeX = EnumDimension.X;
          Repere3D origine2 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DZ, Direction3D.DY.inv()));
          retour.projector = new XYRaypathProjector(origine2);
          Repere3D origine1 = Repere3D.ABSOLU;
          retour.projectorA = new YRRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.Y;
          retour.cursorTypeA = EnumDimension.X;
        }
        else if (scanningAlongTh && incrementAlongY)
        {
          retour.cursorTypeY = EnumDimension.X;
          retour.cursorTypeX = EnumDimension.Y;
          Repere3D origine2 = Repere3D.ABSOLU;
          retour.projector = new YThetaRaypathProjector(origine2);
          Repere3D origine1 = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DZ, Direction3D.DY.inv()));
          retour.projectorA = new XYRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.Z;
          retour.cursorTypeA = EnumDimension.X;
        }
        else if (scanningAlongY && incrementAlongTh)
        {
          retour.cursorTypeY = EnumDimension.Y;
          retour.cursorTypeX = EnumDimension.X;
          Repere3D origine2 = Repere3D.ABSOLU;
          retour.projector = new YThetaRaypathProjector(origine2);
          Repere3D origine1 = Repere3D.ABSOLU;
          retour.projectorA = new YRRaypathProjector(origine1);
          retour.cursorTypeB = EnumDimension.Y;
          retour.cursorTypeA = EnumDimension.X;
        }
        else
          throw new UnsupportedOperationException();
        break;
      }
      // Any other view type reaching this method is rejected with UnsupportedOperationException,
      // after the ten flags have been computed but before the descriptor is changed.
      default:
        throw new UnsupportedOperationException();
    }

  }
}
