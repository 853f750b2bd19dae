/*
 * Holds fixed integer layout sizes and positions for the user interface, grouped into nested
 * static classes that follow screen areas, so each value is read by its full path such as
 * SizeResources.Specific.Navigation.LEFT_MARGIN. General holds values shared across screens, and
 * Specific holds values for single screens and their sub-panels. No class keeps state or has
 * methods, and every value is a compile-time constant. Many nested classes declare no constants
 * and only give the path a place. The code gives the numbers no unit, so callers decide how they
 * are applied.
 */
package fr.pelnenia.impact.resources;

/**
 * Only static nested classes are declared, so nothing here needs an instance. The values are
 * static final ints, which Java inlines into the classes that read them, so a change takes effect
 * only once those classes are recompiled.
 */
public class SizeResources
{
	/**
	 * Names such as Navigation and Configuration appear again under Specific, but each nested
	 * class is its own type, so General.Navigation and Specific.Navigation never share constants.
	 */
	public static class General
	{
		public static class Navigation
		{
			/**
			 * This is the only constant under General.Navigation. It is distinct from
			 * Specific.Navigation.NAVIGATION_BAR_HEIGHT (63), so a change to one leaves the other
			 * as it was.
			 */
			public static final int TAB_BUTTON_HEIGHT	= 49;
		}
		public static class Background
		{
			public static final int VERSION_INFO_TEXT_HEIGHT	= 24;
		}
		public static class Frame
		{
			/**
			 * The pair 1024 by 768 keeps a 4:3 ratio, so change both together if that ratio must
			 * hold.
			 */
			public static final int GEKKO_FRAME_MIN_WIDTH	= 1024;
			public static final int GEKKO_FRAME_MIN_HEIGHT	= 768;
		}
		public static class Configuration
		{
		}
		public static class License
		{
		}
		public static class ScreenShot
		{
		}
		public static class Debug
		{
		}
		public static class TaskLoadThread
		{
		}
		public static class ImpactToolbar3D
		{
		}
		public static class Palette
		{
		}
		public static class Keyboard
		{
		}
		public static class SplashScreen
		{
			/**
			 * LOAD_LABEL_IMAGE_X and INFO_VERSION_LABEL_X are both 437, so the load image and the
			 * version label share one x; moving one without the other breaks that alignment.
			 */
			public static final int LOAD_LABEL_IMAGE_X		= 437;
			public static final int LOAD_LABEL_IMAGE_Y		= 378;
			/**
			 * The battery label sits 48 to the right of that shared x (485 - 437) and has the
			 * largest y of the three: 399, against 378 for the load image and 356 for the version
			 * label.
			 */
			public static final int BATTERY_LABEL_X			= 485;
			public static final int BATTERY_LABEL_Y			= 399;
			public static final int INFO_VERSION_LABEL_X	= 437;
			public static final int INFO_VERSION_LABEL_Y	= 356;
		}
		public static class PopUp
		{
			public static class Generic
			{
			}
			public static class Browse
			{
			}
			public static class Process
			{
			}
			public static class Display
			{
			}
			public static class ImportExport
			{
			}
			public static class Image
			{
			}
			public static class Battery
			{
			}
			public static class Delete
			{
			}
			public static class SaveAs
			{
			}
		}
		public static class ParamHard
		{
			public static class UiBarre
			{
			}
		}
		public static class Views
		{
			public static class ScanType
			{
			}
			public static class Indicators
			{
			}
			public static class Services
			{
			}
		}
		public static class Axis
		{
			/**
			 * Inside Axis, the simple name Long means this nested class and not java.lang.Long, so
			 * code written there must spell out java.lang.Long for the wrapper type.
			 */
			public static class Long
			{
			}
			public static class Short
			{
			}
		}
		public static class Units
		{
		}
		public static class Wizards
		{
			/**
			 * This is the only value under General.Wizards and is separate from
			 * Specific.Home.Wizard.
			 */
			public static final int RIGHT_COLUMNS_WIDTH	= 300;
		}
	}
	
	/**
	 * The nesting goes from screen to panel to sub-panel, as in Equipment, Specimen, Interior,
	 * Weld, Edition, Profile, Chamfer.
	 */
	public static class Specific
	{
		public static class Home
		{
			public static final int BATTERY_WIDTH			= 110;
			/**
			 * Both Home heights are 63, which matches Specific.Navigation.NAVIGATION_BAR_HEIGHT
			 * and Specific.EditionBar.EDITION_BAR_HEIGHT. They are separate constants, though, so
			 * keeping them equal is left to whoever edits them.
			 */
			public static final int NAVIGATION_BAR_HEIGHT	= 63;
			public static final int NAVIGATION_BUTTON_HEIGHT= 63;
			
			public static class FileTreeView
			{
			}
			public static class PopUpQuit
			{
			}
			public static class PopUpDelete
			{
			}
			public static class PopUpCopy
			{
			}
			public static class PopUpImport
			{
			}
			public static class PopUpExport
			{
			}
			public static class PopUpUpgrade
			{
			}
			public static class PopUpAppRecovering
			{
			}
			public static class Application
			{
			}
			public static class Inspection
			{
			}
			public static class Wizard
			{
			}
			public static class InfoSystem
			{
				public static class LicenseNotDetectedPopup
				{
				}
			}
			public static class Preferences
			{
				public static class SystemParameters
				{
					public static class Localization
					{
						public static class Edition
						{
							public static class Date
							{
							}
			
							public static class Time
							{
							}
			
							public static class Timezones
							{
								public static class CboTimezoneGroup
								{
								}
				
								public static class CboTimezone
								{
								}
							}
						}
					}
					public static class Screen
					{
					}
				}
				public static class UTParameters
				{
					public static class Units
					{
					}
					public static class ASCAN
					{
					}
					public static class TCGCalibration
					{
					}
				}
			}
		}

		public static class Navigation
		{
			/**
			 * The width parts total LEFT_MARGIN 20 + CENTER_WIDTH 65 + RIGHT_MARGIN 35 = 120, and
			 * no constant here holds that total.
			 */
			public static final int LEFT_MARGIN			= 20;
			public static final int CENTER_WIDTH		= 65;
			public static final int RIGHT_MARGIN		= 35;
			/**
			 * The height parts add up to the bar height: TOP_MARGIN 20 + CENTER_HEIGHT 40 +
			 * BOTTOM_MARGIN 3 = 63 = NAVIGATION_BAR_HEIGHT.
			 */
			public static final int TOP_MARGIN			= 20;
			public static final int CENTER_HEIGHT		= 40;
			public static final int BOTTOM_MARGIN		= 3;
			public static final int NAVIGATION_BAR_HEIGHT	= 63;
		}

		/**
		 * Uses the same names as Specific.Navigation, with the same CENTER_WIDTH 65, RIGHT_MARGIN
		 * 35, BOTTOM_MARGIN 3 and bar height 63, but with smaller left and top margins and a
		 * taller center.
		 */
		public static class EditionBar
		{
			/**
			 * The widths total 5 + 65 + 35 = 105, which is 15 less than the 120 of
			 * Specific.Navigation; all of that difference comes from LEFT_MARGIN.
			 */
			public static final int LEFT_MARGIN			= 5;
			public static final int CENTER_WIDTH		= 65;
			public static final int RIGHT_MARGIN		= 35;
			/**
			 * The heights still reach the bar height: 15 + 45 + 3 = 63 = EDITION_BAR_HEIGHT. The 5
			 * taken from TOP_MARGIN went to CENTER_HEIGHT, so changing one of these three needs a
			 * matching change to another to keep the sum.
			 */
			public static final int TOP_MARGIN			= 15;
			public static final int CENTER_HEIGHT		= 45;
			public static final int BOTTOM_MARGIN		= 3;
			public static final int EDITION_BAR_HEIGHT	= 63;
		}

		public static class Equipment
		{
			public static class Specimen
			{
				public static class Summary
				{
				}

				public static class Interior
				{
					public static class DXF
					{
					}
					public static class Geometry
					{
						public static class ExternalCylinder
						{
						}
						public static class Plate
						{
						}
						public static class Nozzle
						{
						}
						public static class PieceTeeWeld
						{
						}
					}
					public static class Weld
					{
						public static class Edition
						{
							public static class Symmetry
							{
							}
							public static class Profile
							{
								public static class Chamfer
								{
									public static class J
									{
									}
									public static class U
									{
									}
									public static class V
									{
									}
									public static class K
									{
									}
									public static class Y
									{
									}

									public static class X_UU
									{
									}
									public static class X_UV
									{
									}
									public static class X_VU
									{
									}
									public static class X_VV
									{
									}

									public static class X_UUU
									{
									}
									public static class X_UUV
									{
									}
									public static class X_VVU
									{
									}
									public static class X_VVV
									{
									}

									public static class K_UU
									{
									}
									public static class K_UV
									{
									}
									public static class K_VU
									{
									}

									/**
									 * Inside Chamfer, the simple name Double means this class and
									 * not java.lang.Double. Double.U and Double.V are distinct
									 * from Chamfer.U and Chamfer.V.
									 */
									public static class Double
									{						
						
										public static class U
										{
										}
										public static class V
										{
										}
									}
									public static class Straight    			 
									{
									}
								}
							}
						}
					}
					public static class Material
					{
						public static class VelocityCalibration
						{
						}
					}
					public static class MultiLayer
					{
					}
					public static class Thickness
					{
					}
					public static class Trimming
					{
					}
					public static class CAD
					{
					}
				}
			}

			public static class Probe
			{
				public static class Summary
				{
				}

				public static class Interior
				{
					public static class SelectProbe
					{
					}
					public static class Configuration
					{
						public static class ProbeSE
						{
						}
						public static class ProbeTOFD
						{
						}
					}
					public static class DicingGeometry
					{
						public static class Rectangular
						{
						}
						public static class Circular
						{
						}
						public static class Linear
						{
						}
						public static class MultiMatrix
						{
						}
					}
					public static class Wedge
					{
						public static class Info
						{
						}
						/**
						 * Wedge.Info, Wedge.Angled.Info and Wedge.L0.Info are three separate
						 * types, so each must be qualified by its enclosing class.
						 */
						public static class Angled
						{
							public static class Info
							{	
				   			}
						}
						public static class L0
						{
							public static class Info
							{						
					   		}	
						}
						public static class Visual
						{	
						}
						public static class Velocity
						{
						}
						public static class TRL
				   		{	
				   		}
					}
					public static class References
					{
						public static class Angle_Height
						{
						}
						public static class ZeroCalibration
						{
						}
					}
					public static class ForbidDeletion
					{
					}
					public static class DeletePopUp
					{
					}
					public static class AmplitudeBalancing
					{
					}
				}
			}

			public static class Scanner
			{
				public static class Interior
				{
					public static class ScannerPositionCalibration
					{	
					}
					public static class ScannerCalibration
				    {
					}			
				}
			}
		}

		public static class Settings
		{
			public static class FocalLaws
			{
				public static class Summary
				{
				}

				public static class Interior
				{
					public static class SectorScan
					{
						public static class Options
						{
						}
					}
					public static class LinearScan
					{
						public static class Options
						{
						}
					}
					public static class CIVALaws
					{
					}
					public static class TFM
					{
						public static class Mode
						{
						}
						public static class Zone
						{
						}
						public static class Options
						{
						}
						public static class Transducer
						{
						}
						public static class PopUp
						{
							public static class ComputeError
							{
							}
						}
					}
					public static class ATFM
					{
						public static class Zone
						{
						}
						public static class Options
						{
						}
					}
				}
			}
			
			public static class TOFD
			{
				public static class Summary
				{
				}
				public static class Interior
				{
					public static class PopUpGateSettings
					{
					}
				}
			}
			
			public static class Gates
			{
				public static class Sumary
				{
				}
				public static class Interior
				{
					public static class NewGate
					{
					}
				}
			}
			
	
			public static class AmplitudeCalibration
			{
				public static class Summary
				{
				}
				
				public static class Interior
				{
					public static class Multi
					{
						public static class TCG
						{
							public static class Step1
							{
							}
							
							public static class Step2
							{
								public static class PopUpInformation
								{
								}
								public static class PopUpCompute
								{
								}
							}
						}
						public static class AVG
						{
							public static class PopUpInformation
							{
							}
						}
					}
					public static class Mono
					{
					}

				}
			}
			public static class Bart
			{
				public static class Summary
				{
				}
				
				public static class Interior
				{
				}
			}
		}

		public static class Configuration
		{
			public static class Motion
			{
				public static class Interior
				{
					public static class References
					{
					}
					public static class Trajectory
					{
					}
				}
			}

			public static class Display
			{
				public static class Interior
				{
				}
			}

			public static class Summary
			{
			}

			public static class JobDetails
			{
				public static class Interior
				{
					public static class Recording
					{
						public static class PopUpReportPreview
						{
						}
					}
					public static class PopupsInformations
					{
					}
				}
			}
		}

		public static class Inspection
		{
			public static class WaitingPopUp
			{				
			}
			public static class MissingMecaPopUp
			{				
			}
			public static class MissingSignalGatePopUp
			{				
			}
			public static class Indicator
			{				
			}
			public static class End
			{
			}

		}

		public static class Analysis
		{
			public static class AsapPlugin
			{
			}
			public static class Indications
			{
			}
			public static class PopUpIndications
			{
			}
			public static class Rapport
			{
				public static class Generation
				{
					public static class InspectionContext
					{
					}
					public static class Remarks
					{
					}
					public static class Indications
					{
					}
					public static class ScanningSetup
					{
					}
					public static class Specimen
					{
					}
					public static class Transducers
					{
					}
					public static class UltrasoundSetup
					{
					}
					public static class InspectionData
					{
					}
				}
				public static class PopUpSave
				{
				}
			}
			public static class End
			{
			}

		}
	}
}
