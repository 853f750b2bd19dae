package fr.pelnenia.impact.core;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.ConfigurationSondeNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Dxf;
import fr.pelnenia.impact.uimodel.ElementarySweep;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SectorialSweep;
import fr.pelnenia.impact.uimodel.Sweep;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class containing many APICiva services.
 */
public class ImpactDataModelServices {

  //*************************************************************************
  // Constantes
  private static final Materiau DEFAULT_MATERIAU = new Materiau();

  //*************************************************************************
  // Enums
  private enum EnumTypeControle {
    /**
     * The numeric values are passed as integers to the native library, so they must stay as
     * written.
     */
    NO_CONTROLE(0),
    INTERIEUR(1),
    EXTERIEUR(2);

    private final int value;
    EnumTypeControle(int newValue) {value = newValue;}
    public int getValue() {return value;}
  }

  /**
   * Values 1 to 4 are the tee-weld inspection faces passed to the native library in place of the
   * control type.
   */
  private enum EnumFaceControle {
    NO_CONTROLE(0),
    P1B(1),
    P1A(2),
    P2B(3),
    P2A(4);

    private final int value;
    EnumFaceControle(int newValue) {value = newValue;}
    public int getValue() {return value;}
  }

  private enum EnumTypeAlgoLoiRetard {
    NO_ALGO(0),
    TEMPS_MINIMUM(1),
    INTERCORRELATION(2),
    ENVELOPPE(3),
    DIRECT(4);

    private final int value;
    EnumTypeAlgoLoiRetard(int newValue) {value = newValue;}
    public int getValue() {return value;}
  }

  private enum EnumTypeAlgoLoiAmplitude {
    UNIFORME(0),
    HANNING(1),
    HANNINGINVERSE(2);

    private final int value;
    EnumTypeAlgoLoiAmplitude(int newValue) {value = newValue;}
    public int getValue() {return value;}
  }

  private enum EnumTypeCalculLoiRetard {
    NO_CALCUL(0),
    POINT_FOCAL(1),
    DEVIATION_ANGULAIRE(2),
    ANGLE_ET_PROFONDEUR_OPTIMISE(3),
    ANGLE_ET_PROFONDEUR_GEOMETRIQUE(4),
    ANGLE_ET_PROFONDEUR_OPTIMISE_LOCALE(5),
    ANGLE_ET_PROFONDEUR_GEOMETRIQUE_LOCALE(6);

    private final int value;
    EnumTypeCalculLoiRetard(int newValue) {value = newValue;}
    public int getValue() {return value;}
  }

  private enum EnumTypeBalayage {
    NO_TYPE(0),
    TYPE_BALAYAGE_2D(1),
    TYPE_BALAYAGE_3D(2);
    private final int value;
    EnumTypeBalayage(int newValue) {value = newValue;}
    public int getValue() {return value;}

  }


  //*************************************************************************
  // Méthodes publiques
  public static long computeDataPieceCtrl(final Geometrie geometrie, final EnumInspectionFace face) {
    long dataPieceCtrl;
    //------------------------------------------------------------------
    // Switch on the type of geometry of the specimen
    if (geometrie instanceof Parallelepipede) {
      dataPieceCtrl = computeDataPiecePlaneCtrl();
    } else if (geometrie instanceof CylindreExterne) {
      dataPieceCtrl = computeDataPieceCylindriqueCtrl();
    } else if (geometrie instanceof Nozzle) {
      dataPieceCtrl = computeDataPieceNozzleCtrl();
    } else if (geometrie instanceof PieceTeeWeld) {
      dataPieceCtrl = computeDataPieceTeeWeldCtrl(face);
    } else if (geometrie instanceof Cao2D5) {
      if (geometrie instanceof Cao2D5Plane) {
        dataPieceCtrl = computeDataPieceCao2D5PlaneCtrl();
      } else if (geometrie instanceof Cao2D5Cyl) {
        dataPieceCtrl = computeDataPieceCao2D5CylCtrl();
      } else {
        throw new UnsupportedOperationException();
      }
    } else {
      throw new UnsupportedOperationException();
    }
    return dataPieceCtrl;
  }

  /**
   * Collects dependencies of every geometry branch, regardless of which type is active, so a
   * change in any of them invalidates the result.
   */
  public static Set<INodeBinding<?>> getDataPieceCtrlDependencies(GeometrieNode geometrieNode, INodeBinding<EnumInspectionFace> faceNode) {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.add(geometrieNode);
    dependencies.addAll(getDataPiecePlaneCtrlDependencies());
    dependencies.addAll(getDataPieceCylindriqueCtrlDependencies());
    dependencies.addAll(getDataPieceNozzleCtrlDependencies());
    dependencies.addAll(getDataPieceTeeWeldCtrlDependencies(faceNode));
    dependencies.addAll(getDataPieceCao2D5PlaneCtrlDependencies());
    dependencies.addAll(getDataPieceCao2D5CylCtrlDependencies());
    return dependencies;
  }

  public static long computeDataPieceCao2D5PlaneCtrl() {
    // The same water material data is used for the outer, control and coupling media, and the
    // control type is always external.
    long dataPieceCao =0;
    long dataMateriauEau = computeDataMateriauEau(); //Data du milieu externe

    long dataMateriauControl = computeDataMateriauEau();

    long dataMateriauLiaison = computeDataMateriauEau();

    int type_ctrl = EnumTypeControle.EXTERIEUR.getValue();

    dataPieceCao = getWL().initDataPieceCtrl(dataMateriauEau, dataMateriauControl, dataMateriauLiaison, type_ctrl);
    return dataPieceCao;
  }

  public static Set<INodeBinding<?>> getDataPieceCao2D5PlaneCtrlDependencies() {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.addAll(getDataMateriauEauDependencies());
    return dependencies;
  }

  public static long computeDataPieceCao2D5CylCtrl() {
    long dataPieceCao = 0;
    long dataMateriauEau = computeDataMateriauEau(); //Data du milieu externe

    long dataMateriauControl = computeDataMateriauEau();

    long dataMateriauLiaison = computeDataMateriauEau();

    int type_ctrl = EnumTypeControle.EXTERIEUR.getValue();

    dataPieceCao = getWL().initDataPieceCtrl(dataMateriauEau, dataMateriauControl, dataMateriauLiaison, type_ctrl);
    return dataPieceCao;
  }

  public static Set<INodeBinding<?>> getDataPieceCao2D5CylCtrlDependencies() {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.addAll(getDataMateriauEauDependencies());
    return dependencies;
  }

  public static long computeDataPiecePlaneCtrl() {
    long dataPiecePlane = 0;
    long dataMateriauEau = computeDataMateriauEau(); //Data du milieu externe

    long dataMateriauControl = computeDataMateriauEau();

    long dataMateriauLiaison = computeDataMateriauEau();

    int type_ctrl = EnumTypeControle.EXTERIEUR.getValue();

    dataPiecePlane = getWL().initDataPieceCtrl(dataMateriauEau, dataMateriauControl, dataMateriauLiaison, type_ctrl);
    return dataPiecePlane;
  }

  public static Set<INodeBinding<?>> getDataPiecePlaneCtrlDependencies() {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.addAll(getDataMateriauEauDependencies());
    return dependencies;
  }


  public static long computeDataPieceCylindriqueCtrl() {
    long dataPieceCylind =0;
    long dataMateriauEau = computeDataMateriauEau(); //Data du milieu externe

    long dataMateriauControl = computeDataMateriauEau();

    long dataMateriauLiaison = computeDataMateriauEau();

    int type_ctrl = EnumTypeControle.EXTERIEUR.getValue();
    dataPieceCylind = getWL().initDataPieceCtrl(dataMateriauEau, dataMateriauControl, dataMateriauLiaison, type_ctrl);
    return dataPieceCylind;
  }

  public static Set<INodeBinding<?>> getDataPieceCylindriqueCtrlDependencies() {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.addAll(getDataMateriauEauDependencies());
    return dependencies;
  }

  public static long computeDataPieceNozzleCtrl() {
    long dataPieceNozzle=0;
    long dataMateriauEau = computeDataMateriauEau(); //Data du milieu externe

    long dataMateriauControl = computeDataMateriauEau();

    long dataMateriauLiaison = computeDataMateriauEau();

    int type_ctrl = EnumTypeControle.EXTERIEUR.getValue();
    dataPieceNozzle = getWL().initDataPieceCtrl(dataMateriauEau, dataMateriauControl, dataMateriauLiaison, type_ctrl);
    return dataPieceNozzle;
  }

  public static Set<INodeBinding<?>> getDataPieceNozzleCtrlDependencies() {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.addAll(getDataMateriauEauDependencies());
    return dependencies;
  }


  public static long computeDataPieceTeeWeldCtrl(final EnumInspectionFace face) {
    long dataPieceTeeWeldCtrl = 0;
    long dataMateriauEau = ImpactDataModelServices.computeDataMateriauEau(); //Data du milieu externe
    long dataMateriauControl = ImpactDataModelServices.computeDataMateriauEau();
    long dataMateriauLiaison = ImpactDataModelServices.computeDataMateriauEau();
    EnumFaceControle faceControle;

    // Only the four tee-weld faces are supported; any other face throws, and a null face throws a
    // NullPointerException on the switch.
    switch (face) {
      case P_1_B:
        faceControle = EnumFaceControle.P1B;
        break;
      case P_1_A:
        faceControle = EnumFaceControle.P1A;
        break;
      case P_2_B:
        faceControle = EnumFaceControle.P2B;
        break;
      case P_2_A:
        faceControle = EnumFaceControle.P2A;
        break;
      default:
        throw new UnsupportedOperationException();
    }
    // Unlike the other geometries, the face value is passed where the others pass the control
    // type.
    dataPieceTeeWeldCtrl = getWL().initDataPieceCtrl(dataMateriauEau, dataMateriauControl, dataMateriauLiaison, faceControle.getValue());
    return dataPieceTeeWeldCtrl;
  }

  public static Set<INodeBinding<?>> getDataPieceTeeWeldCtrlDependencies(INodeBinding<EnumInspectionFace> faceNode) {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.add(faceNode);
    dependencies.addAll(getDataMateriauEauDependencies());
    return dependencies;
  }


  /**
   * Caches the last computed profile in static fields shared by every caller, so calls are not
   * isolated from each other and concurrent calls can interleave their updates.
   */
  private static class ProfilComputer {
    private static Geometrie lastGeometrie;
    private static double lastSpecimenThickness;
    private static Weld lastWeld;
    private static List<Dxf> lastDxfList;
    private static EnumInspectionFace lastInspectionFace;
    private static double[] lastRepere;
    private static double[][] lastProfile;

    public static double[][] computeProfilePiece(final double[] repere,
        final Geometrie geometrie, final Weld weld, final List<Dxf> lstDxf, final EnumInspectionFace inspectionFace) {
      boolean recompute = false;
      final double thickness = ImpactTools.getSpecimenThickness(geometrie, inspectionFace);
      //Check if parametters has changed to avoid an heavy computation
      if (Arrays.equals(repere, lastRepere)
              && geometrie == lastGeometrie && thickness == lastSpecimenThickness
              && weld == lastWeld && lstDxf == lastDxfList
              && lstDxf.size() == lastDxfList.size()
              && inspectionFace == lastInspectionFace) {
        int size = lastDxfList.size();

        for (int i = 0; i < size; i++) {
          if (lastDxfList.get(i) != lstDxf.get(i)) {
            recompute = true;
            break;
          }
        }
      }
      else{
        recompute = true;
      }
      if(recompute) {
        long start = System.nanoTime();
        lastProfile = computeProfilPieceInternal(repere, geometrie, weld, lstDxf, inspectionFace);
        double elapsedTime = (System.nanoTime() - start) / 1000.0 / 1000.0;
        // The profile is recomputed only when an input differs from the last call; identity is
        // compared for geometry, weld, list and each list element, so a mutated object passed
        // again returns the cached profile.
        if(elapsedTime > 50) {
          LogSettings.printLn("Calcul du profil = " + elapsedTime + "ms");
        }
        // The cached inputs are stored by reference, so a caller that later modifies the repere
        // array changes what the next comparison sees.
        lastRepere = repere;
        lastGeometrie = geometrie;
        lastSpecimenThickness = thickness;
        lastWeld = weld;
        lastInspectionFace = inspectionFace;
        lastDxfList = lstDxf;
      }
      return lastProfile;
    }
  }

  public static double[][] computeProfilPiece(final double[] repere,
                                              final Geometrie geometrie, final Weld weld, final List<Dxf> lstDxf, final EnumInspectionFace inspectionFace) {
    return ProfilComputer.computeProfilePiece(repere, geometrie, weld, lstDxf, inspectionFace);
  }

  private static double[][] computeProfilPieceInternal(final double[] repere,
      final Geometrie geometrie, final Weld weld, final List<Dxf> lstDxf, final EnumInspectionFace inspectionFace) {
    double[] datanodes;
    int idxnodes;
    long dataPiece = ImpactDataModelServices.computeDataPiece(geometrie, weld, DEFAULT_MATERIAU);
    long dataPieceCtrl = ImpactDataModelServices.computeDataPieceCtrl(geometrie, inspectionFace);
    long modeleCtrl = getWL().buildModPiece(dataPiece, dataPieceCtrl);
    datanodes = new double[lstDxf.size() * 3]; //pos +orientation
    String[] nodesdescription = new String[lstDxf.size()];
    for (int i = 0; i < lstDxf.size(); i++) {
      final Dxf nodeDxf = lstDxf.get(i);
      // Each DXF node gets three zeroed values (position and orientation); only its description is
      // taken from the DXF entry.
      datanodes[i * 3 + 0] = 0;
      datanodes[i * 3 + 1] = 0;
      datanodes[i * 3 + 2] = 0;
      nodesdescription[i] = nodeDxf.getDescription();
    }
    // Pads the frame to 12 doubles (3 × 4) so the native call always gets a full frame; a shorter
    // input is filled with zeros.
    final double[] repereP = Arrays.copyOf(repere, 3 * 4);
    // Shifts the first three frame values by 1e-3 before the native profile computation.
    repereP[0] += 1e-3;
    repereP[1] += 1e-3;
    repereP[2] += 1e-3;
    double precision = 0.01;
    if(geometrie instanceof Nozzle) {
      final Nozzle nozzle = (Nozzle) geometrie;
      precision = 0.2;
      final double angle = nozzle.getNozzleAngle();
      if(angle != 90) {
        // For a nozzle whose angle is not 90 the precision falls linearly with the angle: e.g.
        // angle 45 gives 1.8 − 0.8 = 1.0, and angle 90 on this line would give 0.2, matching the
        // value set just before.
        precision = 1.8 + -0.017777777777777778 * angle;
      }
    }
    final Pointer nodes = getWL().buildProfilPiece2D_3(modeleCtrl, precision, lstDxf.size(), datanodes, nodesdescription, repereP);
    // The first double holds the node count, the nodes (4 doubles each) follow
    idxnodes = (nodes == null) ? 0 : (int) nodes.getDouble(0);
    // The node data starts one double past the count, hence the offset of one native double size;
    // e.g. count 3 reads 12 doubles starting at byte 8.
    final double[] node_array = (nodes == null) ? new double[0] : nodes.getDoubleArray(Native.getNativeSize(Double.TYPE), (int) idxnodes * 4);
    final double[][] node_array2 = new double[(int) (idxnodes)][4];
    for (int i = 0; i < (int) (idxnodes); i++) {
      node_array2[i] = Arrays.copyOfRange(node_array, i * 4, (i + 1) * 4);
    }
    //Libération mémoire
    getWL().deleteModPiece(modeleCtrl);
    if (nodes != null) {
      getWL().freeProfilPiece2D_2(nodes);
    }
    
    // For an outer cylinder, only nodes whose second coordinate is below the outer radius are
    // kept; nodes at or beyond that radius are dropped.
    if(geometrie instanceof CylindreExterne) {
      final CylindreExterne cyl = (CylindreExterne) geometrie;
      final double rext = cyl.getRayonExterne();
      final ArrayList<double[]> lst = new ArrayList<>();
      for(final double[] nodesArray : node_array2) {
        if(nodesArray[1] < rext) {
          lst.add(nodesArray);
        }
      }
      final double[][] cropped = new double[lst.size()][];
      int i = 0;
      for(final double[] val : lst) {
        cropped[i++] = val;
      }
      return cropped;
    }

    return node_array2;
  }

  public static Set<INodeBinding<?>> getProfilPieceDepedencies(GeometrieNode geometrieNode,
      WeldNode<Weld> weldNode, IListRONode<Dxf> dxfList, INodeBinding<EnumInspectionFace> inspectionFaceNode) {
    // The material node passed to the piece dependencies is a placeholder, matching the default
    // material used when computing the profile.
    MateriauNode dummyNode = new MateriauNode(null, null, Materiau.class);
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.addAll(ImpactDataModelServices.getDataPieceDependencies(geometrieNode, weldNode, dummyNode));
    dependencies.addAll(ImpactDataModelServices.getDataPieceCtrlDependencies(geometrieNode, inspectionFaceNode));
    // Only the size node of the DXF list is a dependency, so a change to an element that leaves
    // the size unchanged does not trigger it here.
    dependencies.add(dxfList.getSizeNode());
    return dependencies;
  }


  public static long computeDataLiaisonSouple(final Transducer traducer, Rafale rafale, final PieceParametrique specimen,
                                              final double thickness) {
    long dataLiaisonSouple = 0;
    // Returns 0 when there is no burst, or when the transducer is neither TOFD nor pitch-catch.
    if (rafale != null) {
      if (ImpactTools.isTOFD(traducer) || ImpactTools.isPitchCatch(traducer)) {
        double liaisonSouple;
        if(ImpactTools.isCylinderLongi(specimen)) {
          CylindreExterne cyl = (CylindreExterne) specimen.getGeometrie();
          double D = cyl.getRayonExterne();
          //converts the chord length into the arc length on the outer radius
          liaisonSouple = D * Math.asin(thickness/(2*D)) * 2;
        }
        else{
          liaisonSouple = thickness;
        }
        dataLiaisonSouple = getWL().initDataLiaisonSouple(liaisonSouple);
      }
    }
    return dataLiaisonSouple;
  }


  public static Set<INodeBinding<?>> getDataLiaisonSoupleDependencies(ConfigurationSondeNode<ConfigurationSonde> configSondeNode) {
    // Returns an immutable empty set; callers adding to it would throw.
    Set<INodeBinding<?>> dependencies = Collections.emptySet();
    return dependencies;
  }

  public static long computeDataMonoFocalisation() {
    long idBalayageEmis = 0;
    int idBalayEmis = 0;
    int idBalayRecu = 0;
    int SV = 1;
    int typeAlgoLoiRetard = EnumTypeAlgoLoiRetard.NO_ALGO.getValue();
    int typeAlgoLoiAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME.getValue();
    int algoCalculRetard = EnumTypeCalculLoiRetard.NO_CALCUL.getValue();
    int typeBalayage = EnumTypeBalayage.NO_TYPE.getValue();
    idBalayageEmis = getWL().initDataFocalisationAucune(false, false, typeAlgoLoiRetard, typeAlgoLoiAmplitude, SV, algoCalculRetard, typeBalayage);
    // A zero handle from the native library is treated as failure.
    if (idBalayageEmis == 0) {
      throw new RuntimeException("computeDataMonoFocalisation");
    }
    return idBalayageEmis;
  }
  public static Set<INodeBinding<?>> getDataMonoFocalisationDependencies() {
    Set<INodeBinding<?>> dependencies = Collections.emptySet();
    return dependencies;
  }

  public static long computeDataFocalisationEmission(final Balayage sweep, Geometrie geometrie) {
    long idBalayage;
    if (sweep instanceof BalayageSectoriel) {
      idBalayage = computeDataBalayageSectorielFocalisation((BalayageSectoriel) sweep);
    } else if (sweep instanceof BalayageElectronique) {
      idBalayage = computeDataBalayageElectroniqueFocalisation((BalayageElectronique) sweep, geometrie);
    } else if (sweep instanceof BalayageCompound) {
      idBalayage = computeDataBalayageCompoundFocalisation((BalayageCompound) sweep);
    } else if (sweep instanceof FTP) {
      final FTP ftpSweep = (FTP) sweep;
      final Sweep uiSweep = ftpSweep.getEmissionSweep();

      if (uiSweep instanceof ElementarySweep) {
        idBalayage = computeDataFTPElementarySweepFocalisation(ftpSweep);
      } else if (uiSweep instanceof SectorialSweep) {
        idBalayage = computeDataFTPSectorialSweepFocalisation(ftpSweep, (SectorialSweep) uiSweep);
      } else {
        throw new UnsupportedOperationException();
      }
    } else if(sweep instanceof ATFM) {
      // ATFM and imported laws return directly and skip the shared idBalayage assignment below.
      return computeDataATFMFocalisation((ATFM) sweep);
    } else if(sweep instanceof BalayageImportCivaLaws) {
      return computeDataBalayageImportCivaLawsFocalisation((BalayageImportCivaLaws) sweep);
    }
    else if(sweep == null) {
      return computeDataMonoFocalisation();
    }
    else {
      throw new UnsupportedOperationException();
    }
    return idBalayage;
  }

  public static Set<INodeBinding<?>> getDataFocalisationEmissionDependencies(final BalayageNode<Balayage> sweepNode, GeometrieNode geometrieNode) {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.add(sweepNode);
    // Emission also depends on the FTP emission sweep node because that sweep selects the branch
    // taken; the reception dependencies do not include it.
    dependencies.add(sweepNode.getFTPNode().getEmissionSweepNode());
    dependencies.addAll(getDataBalayageSectorielFocalisationDependencies(sweepNode.getBalayageSectorielNode()));
    dependencies.addAll(getDataBalayageElectroniqueFocalisationDependencies(sweepNode.getBalayageElectroniqueNode(), geometrieNode));
    dependencies.addAll(getDataBalayageCompoundFocalisationDependencies(sweepNode.getBalayageCompoundNode()));
    dependencies.addAll(getDataFTPElementarySweepFocalisationDependencies(sweepNode.getFTPNode()));
    dependencies.addAll(getDataFTPSectorialSweepFocalisationDependencies(sweepNode.getFTPNode(), sweepNode.getFTPNode().getEmissionSweepNode().getSectorialSweepNode()));
    dependencies.addAll(getDataATFMFocalisationDependencies(sweepNode.getATFMNode()));
    dependencies.addAll(getDataBalayageImportCivaEmissionFocalisationDependecies(sweepNode.getBalayageImportCivaLawsNode()));
    return dependencies;
  }


  public static long computeDataFocalisationReception(final Balayage sweep, Geometrie geometrie) {
    long idBalayage;
    if (sweep instanceof BalayageSectoriel) {
      idBalayage = computeDataBalayageSectorielFocalisation((BalayageSectoriel) sweep);
    } else if (sweep instanceof BalayageElectronique) {
      idBalayage = computeDataBalayageElectroniqueFocalisation((BalayageElectronique) sweep,geometrie);
    } else if (sweep instanceof BalayageCompound) {
      idBalayage = computeDataBalayageCompoundFocalisation((BalayageCompound) sweep);
    }else if (sweep instanceof FTP) {
      final FTP ftpSweep = (FTP) sweep;
      // Reception also reads the emission sweep of the FTP to choose between elementary and
      // sectorial laws.
      final Sweep uiSweep = ftpSweep.getEmissionSweep();

      if (uiSweep instanceof ElementarySweep) {
        idBalayage = computeDataFTPElementarySweepFocalisation(ftpSweep);
      } else if (uiSweep instanceof SectorialSweep) {
        idBalayage = computeDataFTPSectorialSweepFocalisation(ftpSweep, (SectorialSweep) uiSweep);
      } else {
        throw new UnsupportedOperationException();
      }
    } else if(sweep instanceof ATFM) {
      return computeDataATFMFocalisation((ATFM) sweep);
    } else if(sweep instanceof BalayageImportCivaLaws) {
      return computeDataBalayageImportCivaLawsFocalisation((BalayageImportCivaLaws) sweep);
    }
    else if(sweep == null) {
      return computeDataMonoFocalisation();
    }
    else {
      throw new UnsupportedOperationException();
    }
    return idBalayage;
  }

  public static Set<INodeBinding<?>> getDataFocalisationReceptionDependencies(final BalayageNode<Balayage> sweepNode, final GeometrieNode geometrieNode) {
    Set<INodeBinding<?>> dependencies = new HashSet<>();
    dependencies.add(sweepNode);
    dependencies.addAll(getDataBalayageSectorielFocalisationDependencies(sweepNode.getBalayageSectorielNode()));
    dependencies.addAll(getDataBalayageElectroniqueFocalisationDependencies(sweepNode.getBalayageElectroniqueNode(), geometrieNode));
    dependencies.addAll(getDataBalayageCompoundFocalisationDependencies(sweepNode.getBalayageCompoundNode()));
    dependencies.addAll(getDataFTPElementarySweepFocalisationDependencies(sweepNode.getFTPNode()));
    dependencies.addAll(getDataATFMFocalisationDependencies(sweepNode.getATFMNode()));
    dependencies.addAll(getDataBalayageImportCivaEmissionFocalisationDependecies(sweepNode.getBalayageImportCivaLawsNode()));
    return dependencies;
  }
}
