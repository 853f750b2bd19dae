package fr.pelnenia.impact.resources;

import fr.m2m.resources.IResourceBundleKey;

/**
 * Keys of the localised texts, grouped by screen area in nested static holder classes like
 * SizeResources. Each key names its entry in the resource bundle by its holder path, for example
 * "General.PopUp.Generic.LBL_OK"; the English texts stand in lang/en/Impact.properties.
 */
public class LocalizedResources
{
	public static class General
	{
		public static final IResourceBundleKey BTN_CANCEL = new ResourceBundleKey("General.BTN_CANCEL");
		public static final IResourceBundleKey BTN_MODIFY_PARAMETERS = new ResourceBundleKey("General.BTN_MODIFY_PARAMETERS");
		public static final IResourceBundleKey BTN_MODIFY_RESUME = new ResourceBundleKey("General.BTN_MODIFY_RESUME");
		public static final IResourceBundleKey BTN_OK = new ResourceBundleKey("General.BTN_OK");
		public static final IResourceBundleKey LBL_ANGLE = new ResourceBundleKey("General.LBL_ANGLE");
		public static final IResourceBundleKey LBL_ATFM_PROFILE_GATE = new ResourceBundleKey("General.LBL_ATFM_PROFILE_GATE");
		public static final IResourceBundleKey LBL_ATFM_SPECIMEN_GATE = new ResourceBundleKey("General.LBL_ATFM_SPECIMEN_GATE");
		public static final IResourceBundleKey LBL_AUTO = new ResourceBundleKey("General.LBL_AUTO");
		public static final IResourceBundleKey LBL_CALIBRATED = new ResourceBundleKey("General.LBL_CALIBRATED");
		public static final IResourceBundleKey LBL_COMPUTE = new ResourceBundleKey("General.LBL_COMPUTE");
		public static final IResourceBundleKey LBL_CONFIGURATION = new ResourceBundleKey("General.LBL_CONFIGURATION");
		public static final IResourceBundleKey LBL_CURSOR = new ResourceBundleKey("General.LBL_CURSOR");
		public static final IResourceBundleKey LBL_CUSTOM = new ResourceBundleKey("General.LBL_CUSTOM");
		public static final IResourceBundleKey LBL_DIAGONAL = new ResourceBundleKey("General.LBL_DIAGONAL");
		public static final IResourceBundleKey LBL_DISTANCE = new ResourceBundleKey("General.LBL_DISTANCE");
		public static final IResourceBundleKey LBL_GATE = new ResourceBundleKey("General.LBL_GATE");
		public static final IResourceBundleKey LBL_INDICATION = new ResourceBundleKey("General.LBL_INDICATION");
		public static final IResourceBundleKey LBL_INSTRUCTIONS = new ResourceBundleKey("General.LBL_INSTRUCTIONS");
		public static final IResourceBundleKey LBL_MANUAL = new ResourceBundleKey("General.LBL_MANUAL");
		public static final IResourceBundleKey LBL_MEASURE = new ResourceBundleKey("General.LBL_MEASURE");
		public static final IResourceBundleKey LBL_NO = new ResourceBundleKey("General.LBL_NO");
		public static final IResourceBundleKey LBL_NOT_AVAILABLE = new ResourceBundleKey("General.LBL_NOT_AVAILABLE");
		public static final IResourceBundleKey LBL_OFF = new ResourceBundleKey("General.LBL_OFF");
		public static final IResourceBundleKey LBL_OK_INSTRUCTIONS = new ResourceBundleKey("General.LBL_OK_INSTRUCTIONS");
		public static final IResourceBundleKey LBL_ON = new ResourceBundleKey("General.LBL_ON");
		public static final IResourceBundleKey LBL_PREFIX_ALL_GATES = new ResourceBundleKey("General.LBL_PREFIX_ALL_GATES");
		public static final IResourceBundleKey LBL_PREFIX_ALL_PA_SALVO = new ResourceBundleKey("General.LBL_PREFIX_ALL_PA_SALVO");
		public static final IResourceBundleKey LBL_PREFIX_ALL_TFM_SALVO = new ResourceBundleKey("General.LBL_PREFIX_ALL_TFM_SALVO");
		public static final IResourceBundleKey LBL_PREFIX_CURRENT_GATE = new ResourceBundleKey("General.LBL_PREFIX_CURRENT_GATE");
		public static final IResourceBundleKey LBL_PREFIX_GATE = new ResourceBundleKey("General.LBL_PREFIX_GATE");
		public static final IResourceBundleKey LBL_PREFIX_NUM_GATE = new ResourceBundleKey("General.LBL_PREFIX_NUM_GATE");
		public static final IResourceBundleKey LBL_PREFIX_SALVO = new ResourceBundleKey("General.LBL_PREFIX_SALVO");
		public static final IResourceBundleKey LBL_PREFIX_TOFD_GATE = new ResourceBundleKey("General.LBL_PREFIX_TOFD_GATE");
		public static final IResourceBundleKey LBL_PREFIX_TRANSDUCER_ATFM = new ResourceBundleKey("General.LBL_PREFIX_TRANSDUCER_ATFM");
		public static final IResourceBundleKey LBL_PREFIX_TRANSDUCER_LA = new ResourceBundleKey("General.LBL_PREFIX_TRANSDUCER_LA");
		public static final IResourceBundleKey LBL_PREFIX_TRANSDUCER_MA = new ResourceBundleKey("General.LBL_PREFIX_TRANSDUCER_MA");
		public static final IResourceBundleKey LBL_PREFIX_TRANSDUCER_MONO = new ResourceBundleKey("General.LBL_PREFIX_TRANSDUCER_MONO");
		public static final IResourceBundleKey LBL_PREFIX_TRANSDUCER_TFM = new ResourceBundleKey("General.LBL_PREFIX_TRANSDUCER_TFM");
		public static final IResourceBundleKey LBL_PREFIX_TRANSDUCER_TOFD = new ResourceBundleKey("General.LBL_PREFIX_TRANSDUCER_TOFD");
		public static final IResourceBundleKey LBL_READING = new ResourceBundleKey("General.LBL_READING");
		public static final IResourceBundleKey LBL_SMOOTH_MODE = new ResourceBundleKey("General.LBL_SMOOTH_MODE");
		public static final IResourceBundleKey LBL_SMOOTH_MODE_LINEAR = new ResourceBundleKey("General.LBL_SMOOTH_MODE_LINEAR");
		public static final IResourceBundleKey LBL_SMOOTH_MODE_NONE = new ResourceBundleKey("General.LBL_SMOOTH_MODE_NONE");
		public static final IResourceBundleKey LBL_STANDARD = new ResourceBundleKey("General.LBL_STANDARD");
		public static final IResourceBundleKey LBL_SUFFIX_GATE_SYNCHRO = new ResourceBundleKey("General.LBL_SUFFIX_GATE_SYNCHRO");
		public static final IResourceBundleKey LBL_TFM_GATE = new ResourceBundleKey("General.LBL_TFM_GATE");
		public static final IResourceBundleKey LBL_TFM_RAW_DATA = new ResourceBundleKey("General.LBL_TFM_RAW_DATA");
		public static final IResourceBundleKey LBL_UNIT = new ResourceBundleKey("General.LBL_UNIT");
		public static final IResourceBundleKey LBL_WITH = new ResourceBundleKey("General.LBL_WITH");
		public static final IResourceBundleKey LBL_WITHOUT = new ResourceBundleKey("General.LBL_WITHOUT");
		public static final IResourceBundleKey LBL_YES = new ResourceBundleKey("General.LBL_YES");
		public static class Application
		{
			public static final IResourceBundleKey CAPTURE_PC_DESKTOP_NAME = new ResourceBundleKey("General.Application.CAPTURE_PC_DESKTOP_NAME");
			public static final IResourceBundleKey CAPTURE_PC_GO_NAME = new ResourceBundleKey("General.Application.CAPTURE_PC_GO_NAME");
			public static final IResourceBundleKey CAPTURE_PC_PRO_NAME = new ResourceBundleKey("General.Application.CAPTURE_PC_PRO_NAME");
			public static final IResourceBundleKey CAPTURE_PC_VIEWER_NAME = new ResourceBundleKey("General.Application.CAPTURE_PC_VIEWER_NAME");
		}
		public static class Axis
		{
			public static final IResourceBundleKey OFFSET_SUFFIX = new ResourceBundleKey("General.Axis.OFFSET_SUFFIX");
			public static class Long
			{
				public static final IResourceBundleKey FIRST_AXIS = new ResourceBundleKey("General.Axis.Long.FIRST_AXIS");
				public static final IResourceBundleKey INC_AXIS = new ResourceBundleKey("General.Axis.Long.INC_AXIS");
				public static final IResourceBundleKey INDEX_AXIS = new ResourceBundleKey("General.Axis.Long.INDEX_AXIS");
				public static final IResourceBundleKey RADIUS_AXIS = new ResourceBundleKey("General.Axis.Long.RADIUS_AXIS");
				public static final IResourceBundleKey SCAN_AXIS = new ResourceBundleKey("General.Axis.Long.SCAN_AXIS");
				public static final IResourceBundleKey SECOND_AXIS = new ResourceBundleKey("General.Axis.Long.SECOND_AXIS");
				public static final IResourceBundleKey SKEW_AXIS = new ResourceBundleKey("General.Axis.Long.SKEW_AXIS");
				public static final IResourceBundleKey THETA3_AXIS = new ResourceBundleKey("General.Axis.Long.THETA3_AXIS");
				public static final IResourceBundleKey THETA_AXIS = new ResourceBundleKey("General.Axis.Long.THETA_AXIS");
				public static final IResourceBundleKey TIME_AXIS = new ResourceBundleKey("General.Axis.Long.TIME_AXIS");
				public static final IResourceBundleKey X_AXIS = new ResourceBundleKey("General.Axis.Long.X_AXIS");
				public static final IResourceBundleKey Y_AXIS = new ResourceBundleKey("General.Axis.Long.Y_AXIS");
				public static final IResourceBundleKey Z_AXIS = new ResourceBundleKey("General.Axis.Long.Z_AXIS");
			}
			public static class Short
			{
				public static final IResourceBundleKey FIRST_AXIS = new ResourceBundleKey("General.Axis.Short.FIRST_AXIS");
				public static final IResourceBundleKey INC_AXIS = new ResourceBundleKey("General.Axis.Short.INC_AXIS");
				public static final IResourceBundleKey INDEX_AXIS = new ResourceBundleKey("General.Axis.Short.INDEX_AXIS");
				public static final IResourceBundleKey RADIUS_AXIS = new ResourceBundleKey("General.Axis.Short.RADIUS_AXIS");
				public static final IResourceBundleKey SCAN_AXIS = new ResourceBundleKey("General.Axis.Short.SCAN_AXIS");
				public static final IResourceBundleKey SECOND_AXIS = new ResourceBundleKey("General.Axis.Short.SECOND_AXIS");
				public static final IResourceBundleKey SKEW_AXIS = new ResourceBundleKey("General.Axis.Short.SKEW_AXIS");
				public static final IResourceBundleKey THETA3_AXIS = new ResourceBundleKey("General.Axis.Short.THETA3_AXIS");
				public static final IResourceBundleKey THETA_AXIS = new ResourceBundleKey("General.Axis.Short.THETA_AXIS");
				public static final IResourceBundleKey TIME_AXIS = new ResourceBundleKey("General.Axis.Short.TIME_AXIS");
				public static final IResourceBundleKey X_AXIS = new ResourceBundleKey("General.Axis.Short.X_AXIS");
				public static final IResourceBundleKey Y_AXIS = new ResourceBundleKey("General.Axis.Short.Y_AXIS");
				public static final IResourceBundleKey Z_AXIS = new ResourceBundleKey("General.Axis.Short.Z_AXIS");
			}
		}
		public static class Configuration
		{
			public static final IResourceBundleKey MSG_WARNING_TOO_MANY_DATA = new ResourceBundleKey("General.Configuration.MSG_WARNING_TOO_MANY_DATA");
		}
		public static class Cursors
		{
			public static class Link
			{
				public static final IResourceBundleKey NO_LINK = new ResourceBundleKey("General.Cursors.Link.NO_LINK");
				public static final IResourceBundleKey WITHOUT_OFFSET = new ResourceBundleKey("General.Cursors.Link.WITHOUT_OFFSET");
				public static final IResourceBundleKey WITH_OFFSET = new ResourceBundleKey("General.Cursors.Link.WITH_OFFSET");
			}
			public static class Long
			{
				public static final IResourceBundleKey Amplitude = new ResourceBundleKey("General.Cursors.Long.Amplitude");
				public static final IResourceBundleKey AngleShot = new ResourceBundleKey("General.Cursors.Long.AngleShot");
				public static final IResourceBundleKey Channel = new ResourceBundleKey("General.Cursors.Long.Channel");
				public static final IResourceBundleKey Depth = new ResourceBundleKey("General.Cursors.Long.Depth");
				public static final IResourceBundleKey Distance = new ResourceBundleKey("General.Cursors.Long.Distance");
				public static final IResourceBundleKey Frequency = new ResourceBundleKey("General.Cursors.Long.Frequency");
				public static final IResourceBundleKey Increment = new ResourceBundleKey("General.Cursors.Long.Increment");
				public static final IResourceBundleKey Scan = new ResourceBundleKey("General.Cursors.Long.Scan");
				public static final IResourceBundleKey Shot = new ResourceBundleKey("General.Cursors.Long.Shot");
				public static final IResourceBundleKey Soundpath = new ResourceBundleKey("General.Cursors.Long.Soundpath");
				public static final IResourceBundleKey Specimen_X = new ResourceBundleKey("General.Cursors.Long.Specimen_X");
				public static final IResourceBundleKey Specimen_Y = new ResourceBundleKey("General.Cursors.Long.Specimen_Y");
				public static final IResourceBundleKey Specimen_Z = new ResourceBundleKey("General.Cursors.Long.Specimen_Z");
				public static final IResourceBundleKey Tof = new ResourceBundleKey("General.Cursors.Long.Tof");
			}
			public static class Measures
			{
				public static final IResourceBundleKey ADD_INDICATION = new ResourceBundleKey("General.Cursors.Measures.ADD_INDICATION");
				public static final IResourceBundleKey DATA = new ResourceBundleKey("General.Cursors.Measures.DATA");
				public static final IResourceBundleKey MEASURE = new ResourceBundleKey("General.Cursors.Measures.MEASURE");
				public static final IResourceBundleKey REFERENCE = new ResourceBundleKey("General.Cursors.Measures.REFERENCE");
			}
			public static class Mode
			{
				public static final IResourceBundleKey ACCURATE = new ResourceBundleKey("General.Cursors.Mode.ACCURATE");
			}
			public static class Short
			{
				public static final IResourceBundleKey Amplitude = new ResourceBundleKey("General.Cursors.Short.Amplitude");
				public static final IResourceBundleKey AngleShot = new ResourceBundleKey("General.Cursors.Short.AngleShot");
				public static final IResourceBundleKey Channel = new ResourceBundleKey("General.Cursors.Short.Channel");
				public static final IResourceBundleKey Depth = new ResourceBundleKey("General.Cursors.Short.Depth");
				public static final IResourceBundleKey Distance = new ResourceBundleKey("General.Cursors.Short.Distance");
				public static final IResourceBundleKey Frequency = new ResourceBundleKey("General.Cursors.Short.Frequency");
				public static final IResourceBundleKey Increment = new ResourceBundleKey("General.Cursors.Short.Increment");
				public static final IResourceBundleKey Scan = new ResourceBundleKey("General.Cursors.Short.Scan");
				public static final IResourceBundleKey Shot = new ResourceBundleKey("General.Cursors.Short.Shot");
				public static final IResourceBundleKey Soundpath = new ResourceBundleKey("General.Cursors.Short.Soundpath");
			}
		}
		public static class Debug
		{
			public static final IResourceBundleKey LBL_DISPLAY = new ResourceBundleKey("General.Debug.LBL_DISPLAY");
			public static final IResourceBundleKey LBL_FPS = new ResourceBundleKey("General.Debug.LBL_FPS");
		}
		public static class EditionBar
		{
			public static class Cursor
			{
				public static final IResourceBundleKey LBL_CURSORS = new ResourceBundleKey("General.EditionBar.Cursor.LBL_CURSORS");
				public static final IResourceBundleKey LBL_STEP = new ResourceBundleKey("General.EditionBar.Cursor.LBL_STEP");
			}
			public static class Gate
			{
				public static final IResourceBundleKey GATE_SETTINGS = new ResourceBundleKey("General.EditionBar.Gate.GATE_SETTINGS");
				public static final IResourceBundleKey LBL_END = new ResourceBundleKey("General.EditionBar.Gate.LBL_END");
				public static final IResourceBundleKey LBL_LINEARIZED = new ResourceBundleKey("General.EditionBar.Gate.LBL_LINEARIZED");
				public static final IResourceBundleKey LBL_START = new ResourceBundleKey("General.EditionBar.Gate.LBL_START");
				public static final IResourceBundleKey LBL_THRESHOLD = new ResourceBundleKey("General.EditionBar.Gate.LBL_THRESHOLD");
			}
			public static class Generic
			{
				public static final IResourceBundleKey LBL_CANCEL = new ResourceBundleKey("General.EditionBar.Generic.LBL_CANCEL");
				public static final IResourceBundleKey LBL_OK = new ResourceBundleKey("General.EditionBar.Generic.LBL_OK");
			}
			public static class Indication
			{
				public static final IResourceBundleKey LBL_CREATION_INDICATION_CREATED_BY = new ResourceBundleKey("General.EditionBar.Indication.LBL_CREATION_INDICATION_CREATED_BY");
				public static final IResourceBundleKey LBL_INDICATION_ASSESSMENT_ACCEPTANCE = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_ASSESSMENT_ACCEPTANCE");
				public static final IResourceBundleKey LBL_INDICATION_ASSESSMENT_MULTIPLE = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_ASSESSMENT_MULTIPLE");
				public static final IResourceBundleKey LBL_INDICATION_ASSESSMENT_NO_CHOICE = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_ASSESSMENT_NO_CHOICE");
				public static final IResourceBundleKey LBL_INDICATION_ASSESSMENT_TYPE = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_ASSESSMENT_TYPE");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_AUTOSIZING = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_FIRST_LINE = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_FIRST_LINE");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_FIRST_LINE_MAX = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_FIRST_LINE_MAX");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_FIRST_LINE_REF = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_FIRST_LINE_REF");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_FIRST_LINE_RWT = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_FIRST_LINE_RWT");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_SECOND_LINE_DETECT_CRITERIA = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_SECOND_LINE_DETECT_CRITERIA");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_SECOND_LINE_LENGTH_CRITERIA = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_SECOND_LINE_LENGTH_CRITERIA");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_THIRD_LINE_HEIGHT_CRITERIA = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_THIRD_LINE_HEIGHT_CRITERIA");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_THIRD_LINE_SIZ_CRITERIA = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_THIRD_LINE_SIZ_CRITERIA");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_CURSOR = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_CURSOR");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_CURSOR_DESC_FIRST_LINE = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_CURSOR_DESC_FIRST_LINE");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_CURSOR_DESC_SECOND_LINE = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_CURSOR_DESC_SECOND_LINE");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_CURSOR_DESC_THIRD_LINE = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_CURSOR_DESC_THIRD_LINE");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_MANUAL = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_MANUAL");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_MANUAL_DESC_FIRST_LINE = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_MANUAL_DESC_FIRST_LINE");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_MANUAL_DESC_SECOND_LINE = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_MANUAL_DESC_SECOND_LINE");
				public static final IResourceBundleKey LBL_INDICATION_CREATION_TYPE_MANUAL_DESC_THIRD_LINE = new ResourceBundleKey("General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_MANUAL_DESC_THIRD_LINE");
			}
			public static class Offset
			{
				public static final IResourceBundleKey LBL_TIME_DELAY = new ResourceBundleKey("General.EditionBar.Offset.LBL_TIME_DELAY");
			}
			public static class Tofd
			{
				public static final IResourceBundleKey LBL_CALIBRATE = new ResourceBundleKey("General.EditionBar.Tofd.LBL_CALIBRATE");
				public static final IResourceBundleKey LBL_MODE = new ResourceBundleKey("General.EditionBar.Tofd.LBL_MODE");
				public static final IResourceBundleKey LBL_TYPE = new ResourceBundleKey("General.EditionBar.Tofd.LBL_TYPE");
			}
		}
		public static class ImpactToolbar3D
		{
			public static final IResourceBundleKey BTN_COLOR_MAP = new ResourceBundleKey("General.ImpactToolbar3D.BTN_COLOR_MAP");
			public static final IResourceBundleKey BTN_DATA = new ResourceBundleKey("General.ImpactToolbar3D.BTN_DATA");
			public static final IResourceBundleKey BTN_FRONT = new ResourceBundleKey("General.ImpactToolbar3D.BTN_FRONT");
			public static final IResourceBundleKey BTN_JUMP = new ResourceBundleKey("General.ImpactToolbar3D.BTN_JUMP");
			public static final IResourceBundleKey BTN_MOVE = new ResourceBundleKey("General.ImpactToolbar3D.BTN_MOVE");
			public static final IResourceBundleKey BTN_RESET = new ResourceBundleKey("General.ImpactToolbar3D.BTN_RESET");
			public static final IResourceBundleKey BTN_RIGHT = new ResourceBundleKey("General.ImpactToolbar3D.BTN_RIGHT");
			public static final IResourceBundleKey BTN_ROTATE = new ResourceBundleKey("General.ImpactToolbar3D.BTN_ROTATE");
			public static final IResourceBundleKey BTN_SCAN_PLAN_SETTINGS = new ResourceBundleKey("General.ImpactToolbar3D.BTN_SCAN_PLAN_SETTINGS");
			public static final IResourceBundleKey BTN_SIGNAL = new ResourceBundleKey("General.ImpactToolbar3D.BTN_SIGNAL");
			public static final IResourceBundleKey BTN_TOP = new ResourceBundleKey("General.ImpactToolbar3D.BTN_TOP");
			public static final IResourceBundleKey BTN_ZOOM = new ResourceBundleKey("General.ImpactToolbar3D.BTN_ZOOM");
		}
		public static class Keyboard
		{
			public static final IResourceBundleKey BTN_CANCEL = new ResourceBundleKey("General.Keyboard.BTN_CANCEL");
			public static final IResourceBundleKey BTN_OK = new ResourceBundleKey("General.Keyboard.BTN_OK");
			public static final IResourceBundleKey LBL_NEW_NAME = new ResourceBundleKey("General.Keyboard.LBL_NEW_NAME");
			public static final IResourceBundleKey LBL_NEW_PASSWORD = new ResourceBundleKey("General.Keyboard.LBL_NEW_PASSWORD");
			public static final IResourceBundleKey LBL_NEW_VALUE = new ResourceBundleKey("General.Keyboard.LBL_NEW_VALUE");
		}
		public static class License
		{
			public static class Package
			{
				public static final IResourceBundleKey FEATURE_ADEPT = new ResourceBundleKey("General.License.Package.FEATURE_ADEPT");
				public static final IResourceBundleKey FEATURE_ANALYZE_PRO = new ResourceBundleKey("General.License.Package.FEATURE_ANALYZE_PRO");
				public static final IResourceBundleKey FEATURE_ATFM = new ResourceBundleKey("General.License.Package.FEATURE_ATFM");
				public static final IResourceBundleKey FEATURE_BASICS = new ResourceBundleKey("General.License.Package.FEATURE_BASICS");
				public static final IResourceBundleKey FEATURE_CAPTURE_ADVANCED_ANALYZE = new ResourceBundleKey("General.License.Package.FEATURE_CAPTURE_ADVANCED_ANALYZE");
				public static final IResourceBundleKey FEATURE_CAPTURE_DESKTOP = new ResourceBundleKey("General.License.Package.FEATURE_CAPTURE_DESKTOP");
				public static final IResourceBundleKey FEATURE_CAPTURE_PC = new ResourceBundleKey("General.License.Package.FEATURE_CAPTURE_PC");
				public static final IResourceBundleKey FEATURE_CAPTURE_PRO = new ResourceBundleKey("General.License.Package.FEATURE_CAPTURE_PRO");
				public static final IResourceBundleKey FEATURE_CAPTURE_UPDATE = new ResourceBundleKey("General.License.Package.FEATURE_CAPTURE_UPDATE");
				public static final IResourceBundleKey FEATURE_GEKKO_64x64_BASE = new ResourceBundleKey("General.License.Package.FEATURE_GEKKO_64x64_BASE");
				public static final IResourceBundleKey FEATURE_MASTER = new ResourceBundleKey("General.License.Package.FEATURE_MASTER");
				public static final IResourceBundleKey FEATURE_REMOTE_ONLY = new ResourceBundleKey("General.License.Package.FEATURE_REMOTE_ONLY");
				public static final IResourceBundleKey FEATURE_SALAMANDER_32x128_BASE = new ResourceBundleKey("General.License.Package.FEATURE_SALAMANDER_32x128_BASE");
				public static final IResourceBundleKey FEATURE_SALAMANDER_64x128_BASE = new ResourceBundleKey("General.License.Package.FEATURE_SALAMANDER_64x128_BASE");
				public static final IResourceBundleKey FEATURE_SALAMANDER_64x64_BASE = new ResourceBundleKey("General.License.Package.FEATURE_SALAMANDER_64x64_BASE");
				public static final IResourceBundleKey FEATURE_TFM = new ResourceBundleKey("General.License.Package.FEATURE_TFM");
				public static final IResourceBundleKey FEATURE_TFM_128 = new ResourceBundleKey("General.License.Package.FEATURE_TFM_128");
				public static final IResourceBundleKey FEATURE_TFM_16 = new ResourceBundleKey("General.License.Package.FEATURE_TFM_16");
				public static final IResourceBundleKey FEATURE_TFM_256 = new ResourceBundleKey("General.License.Package.FEATURE_TFM_256");
				public static final IResourceBundleKey FEATURE_TFM_32 = new ResourceBundleKey("General.License.Package.FEATURE_TFM_32");
				public static final IResourceBundleKey FEATURE_TFM_64 = new ResourceBundleKey("General.License.Package.FEATURE_TFM_64");
				public static final IResourceBundleKey FEATURE_VIEWER = new ResourceBundleKey("General.License.Package.FEATURE_VIEWER");
				public static class Description
				{
					public static final IResourceBundleKey FEATURE_ADEPT_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_ADEPT_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_ANALYZE_PRO_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_ANALYZE_PRO_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_ATFM_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_ATFM_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_BASICS_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_BASICS_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_CAPTURE_ADVANCED_ANALYZE_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_CAPTURE_ADVANCED_ANALYZE_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_CAPTURE_DESKTOP_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_CAPTURE_DESKTOP_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_CAPTURE_PC_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_CAPTURE_PC_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_CAPTURE_PRO_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_CAPTURE_PRO_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_CAPTURE_REMOTE_ONLY_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_CAPTURE_REMOTE_ONLY_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_CAPTURE_UPDATE_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_CAPTURE_UPDATE_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_CAPTURE_VIEWER_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_CAPTURE_VIEWER_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_EXPERT_AND_MASTER_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_EXPERT_AND_MASTER_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_GEKKO_64x64_REV_C_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_GEKKO_64x64_REV_C_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_SALAMANDER_32x128_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_SALAMANDER_32x128_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_SALAMANDER_64x128_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_SALAMANDER_64x128_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_SALAMANDER_64x64_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_SALAMANDER_64x64_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_TFM_128_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_TFM_128_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_TFM_16_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_TFM_16_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_TFM_256_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_TFM_256_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_TFM_32_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_TFM_32_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_TFM_64_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_TFM_64_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_TFM_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_TFM_DESCRIPTION");
					public static final IResourceBundleKey FEATURE_VIEWER_DESCRIPTION = new ResourceBundleKey("General.License.Package.Description.FEATURE_VIEWER_DESCRIPTION");
				}
			}
		}
		public static class Measurements
		{
			public static final IResourceBundleKey LBL_MEASUREMENTS = new ResourceBundleKey("General.Measurements.LBL_MEASUREMENTS");
			public static final IResourceBundleKey LBL_MEAS_ACCEPTANCE = new ResourceBundleKey("General.Measurements.LBL_MEAS_ACCEPTANCE");
			public static final IResourceBundleKey LBL_MEAS_ACCEPTANCE_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_ACCEPTANCE_DESC");
			public static final IResourceBundleKey LBL_MEAS_ACCEPTANCE_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_ACCEPTANCE_TABLE");
			public static final IResourceBundleKey LBL_MEAS_ALARM_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_ALARM_PEAK");
			public static final IResourceBundleKey LBL_MEAS_ALARM_PEAK_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_ALARM_PEAK_DESC");
			public static final IResourceBundleKey LBL_MEAS_ALARM_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_ALARM_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_ALARM_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_ALARM_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_AMP_AVG_AREA = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_AVG_AREA");
			public static final IResourceBundleKey LBL_MEAS_AMP_AVG_AREA_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_AVG_AREA_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_AMP_AVG_AREA_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_AVG_AREA_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_AMP_AVG_AREA_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_AVG_AREA_MAIN");
			public static final IResourceBundleKey LBL_MEAS_AMP_AVG_AREA_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_AVG_AREA_SEC");
			public static final IResourceBundleKey LBL_MEAS_AMP_AVG_AREA_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_AVG_AREA_TABLE");
			public static final IResourceBundleKey LBL_MEAS_AMP_AVG_CSCAN = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_AVG_CSCAN");
			public static final IResourceBundleKey LBL_MEAS_AMP_AVG_CSCAN_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_AVG_CSCAN_DESC");
			public static final IResourceBundleKey LBL_MEAS_AMP_AVG_CSCAN_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_AVG_CSCAN_MAIN");
			public static final IResourceBundleKey LBL_MEAS_AMP_AVG_CSCAN_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_AVG_CSCAN_SEC");
			public static final IResourceBundleKey LBL_MEAS_AMP_CURSOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_CURSOR");
			public static final IResourceBundleKey LBL_MEAS_AMP_CURSOR_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_CURSOR_DESC");
			public static final IResourceBundleKey LBL_MEAS_AMP_CURSOR_DESC_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_CURSOR_DESC_DATA");
			public static final IResourceBundleKey LBL_MEAS_AMP_CURSOR_DESC_MEAS = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_CURSOR_DESC_MEAS");
			public static final IResourceBundleKey LBL_MEAS_AMP_CURSOR_DESC_MEAS_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_CURSOR_DESC_MEAS_DATA");
			public static final IResourceBundleKey LBL_MEAS_AMP_CURSOR_DESC_MEAS_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_CURSOR_DESC_MEAS_REF");
			public static final IResourceBundleKey LBL_MEAS_AMP_CURSOR_DESC_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_CURSOR_DESC_REF");
			public static final IResourceBundleKey LBL_MEAS_AMP_CURSOR_DESC_REF_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_CURSOR_DESC_REF_DATA");
			public static final IResourceBundleKey LBL_MEAS_AMP_CURSOR_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_CURSOR_MAIN");
			public static final IResourceBundleKey LBL_MEAS_AMP_CURSOR_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_CURSOR_SEC");
			public static final IResourceBundleKey LBL_MEAS_AMP_DAC_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_DAC_PEAK");
			public static final IResourceBundleKey LBL_MEAS_AMP_DAC_PEAK_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_DAC_PEAK_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_AMP_DAC_PEAK_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_DAC_PEAK_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_AMP_DAC_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_DAC_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_AMP_DAC_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_DAC_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_AMP_DAC_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_DAC_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_AMP_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_PEAK");
			public static final IResourceBundleKey LBL_MEAS_AMP_PEAK_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_PEAK_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_AMP_PEAK_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_PEAK_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_AMP_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_AMP_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_AMP_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_AMP_TCG_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_TCG_PEAK");
			public static final IResourceBundleKey LBL_MEAS_AMP_TCG_PEAK_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_TCG_PEAK_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_AMP_TCG_PEAK_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_TCG_PEAK_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_AMP_TCG_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_TCG_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_AMP_TCG_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_TCG_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_AMP_TCG_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_AMP_TCG_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_ANGLE_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_ANGLE_PEAK");
			public static final IResourceBundleKey LBL_MEAS_ANGLE_PEAK_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_ANGLE_PEAK_DESC");
			public static final IResourceBundleKey LBL_MEAS_ANGLE_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_ANGLE_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_APP = new ResourceBundleKey("General.Measurements.LBL_MEAS_APP");
			public static final IResourceBundleKey LBL_MEAS_APP_COMPOSITE = new ResourceBundleKey("General.Measurements.LBL_MEAS_APP_COMPOSITE");
			public static final IResourceBundleKey LBL_MEAS_APP_CORROSION = new ResourceBundleKey("General.Measurements.LBL_MEAS_APP_CORROSION");
			public static final IResourceBundleKey LBL_MEAS_APP_SOUDURE = new ResourceBundleKey("General.Measurements.LBL_MEAS_APP_SOUDURE");
			public static final IResourceBundleKey LBL_MEAS_APP_TOFD = new ResourceBundleKey("General.Measurements.LBL_MEAS_APP_TOFD");
			public static final IResourceBundleKey LBL_MEAS_AUTO_SIZING_CRITERIA = new ResourceBundleKey("General.Measurements.LBL_MEAS_AUTO_SIZING_CRITERIA");
			public static final IResourceBundleKey LBL_MEAS_AUTO_SIZING_CRITERIA_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_AUTO_SIZING_CRITERIA_DESC");
			public static final IResourceBundleKey LBL_MEAS_AUTO_SIZING_CRITERIA_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_AUTO_SIZING_CRITERIA_TABLE");
			public static final IResourceBundleKey LBL_MEAS_CAT = new ResourceBundleKey("General.Measurements.LBL_MEAS_CAT");
			public static final IResourceBundleKey LBL_MEAS_CAT_AMPLITUDE = new ResourceBundleKey("General.Measurements.LBL_MEAS_CAT_AMPLITUDE");
			public static final IResourceBundleKey LBL_MEAS_CAT_ASSESSMENT = new ResourceBundleKey("General.Measurements.LBL_MEAS_CAT_ASSESSMENT");
			public static final IResourceBundleKey LBL_MEAS_CAT_CURSEUR = new ResourceBundleKey("General.Measurements.LBL_MEAS_CAT_CURSEUR");
			public static final IResourceBundleKey LBL_MEAS_CAT_INFORMATION = new ResourceBundleKey("General.Measurements.LBL_MEAS_CAT_INFORMATION");
			public static final IResourceBundleKey LBL_MEAS_CAT_LOCATION_DIMENSION = new ResourceBundleKey("General.Measurements.LBL_MEAS_CAT_LOCATION_DIMENSION");
			public static final IResourceBundleKey LBL_MEAS_CAT_PEAK_FLANK_POSITION = new ResourceBundleKey("General.Measurements.LBL_MEAS_CAT_PEAK_FLANK_POSITION");
			public static final IResourceBundleKey LBL_MEAS_CAT_STATISTICS = new ResourceBundleKey("General.Measurements.LBL_MEAS_CAT_STATISTICS");
			public static final IResourceBundleKey LBL_MEAS_CURSOR_D = new ResourceBundleKey("General.Measurements.LBL_MEAS_CURSOR_D");
			public static final IResourceBundleKey LBL_MEAS_CURSOR_M = new ResourceBundleKey("General.Measurements.LBL_MEAS_CURSOR_M");
			public static final IResourceBundleKey LBL_MEAS_CURSOR_M_D = new ResourceBundleKey("General.Measurements.LBL_MEAS_CURSOR_M_D");
			public static final IResourceBundleKey LBL_MEAS_CURSOR_M_R = new ResourceBundleKey("General.Measurements.LBL_MEAS_CURSOR_M_R");
			public static final IResourceBundleKey LBL_MEAS_CURSOR_MsD = new ResourceBundleKey("General.Measurements.LBL_MEAS_CURSOR_MsD");
			public static final IResourceBundleKey LBL_MEAS_CURSOR_MsR = new ResourceBundleKey("General.Measurements.LBL_MEAS_CURSOR_MsR");
			public static final IResourceBundleKey LBL_MEAS_CURSOR_MxD = new ResourceBundleKey("General.Measurements.LBL_MEAS_CURSOR_MxD");
			public static final IResourceBundleKey LBL_MEAS_CURSOR_MxR = new ResourceBundleKey("General.Measurements.LBL_MEAS_CURSOR_MxR");
			public static final IResourceBundleKey LBL_MEAS_CURSOR_R = new ResourceBundleKey("General.Measurements.LBL_MEAS_CURSOR_R");
			public static final IResourceBundleKey LBL_MEAS_CURSOR_R_D = new ResourceBundleKey("General.Measurements.LBL_MEAS_CURSOR_R_D");
			public static final IResourceBundleKey LBL_MEAS_CURSOR_RsD = new ResourceBundleKey("General.Measurements.LBL_MEAS_CURSOR_RsD");
			public static final IResourceBundleKey LBL_MEAS_DELTA_SOUNDPATH = new ResourceBundleKey("General.Measurements.LBL_MEAS_DELTA_SOUNDPATH");
			public static final IResourceBundleKey LBL_MEAS_DELTA_SOUNDPATH_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DELTA_SOUNDPATH_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DELTA_SOUNDPATH_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DELTA_SOUNDPATH_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DELTA_TOF = new ResourceBundleKey("General.Measurements.LBL_MEAS_DELTA_TOF");
			public static final IResourceBundleKey LBL_MEAS_DELTA_TOF_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DELTA_TOF_DESC");
			public static final IResourceBundleKey LBL_MEAS_DELTA_TOF_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DELTA_TOF_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_AVG_AREA = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_AVG_AREA");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_AVG_AREA_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_AVG_AREA_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_AVG_AREA_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_AVG_AREA_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_AVG_AREA_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_AVG_AREA_MAIN");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_AVG_AREA_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_AVG_AREA_SEC");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_AVG_AREA_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_AVG_AREA_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_AVG_CSCAN = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_AVG_CSCAN");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_AVG_CSCAN_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_AVG_CSCAN_DESC");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_AVG_CSCAN_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_AVG_CSCAN_MAIN");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_AVG_CSCAN_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_AVG_CSCAN_SEC");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_CURSOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_CURSOR");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_CURSOR_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_CURSOR_DESC_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC_DATA");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_CURSOR_DESC_MEAS = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC_MEAS");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_CURSOR_DESC_MEAS_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC_MEAS_DATA");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_CURSOR_DESC_MEAS_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC_MEAS_REF");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_CURSOR_DESC_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC_REF");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_CURSOR_DESC_REF_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_CURSOR_DESC_REF_DATA");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_CURSOR_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_CURSOR_MAIN");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_CURSOR_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_CURSOR_SEC");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_END = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_END");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_END_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_END_DESC");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_END_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_END_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MAX_AREA = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MAX_AREA");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MAX_AREA_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MAX_AREA_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MAX_AREA_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MAX_AREA_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MAX_AREA_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MAX_AREA_MAIN");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MAX_AREA_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MAX_AREA_SEC");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MAX_AREA_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MAX_AREA_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MAX_CSCAN = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MAX_CSCAN");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MAX_CSCAN_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MAX_CSCAN_DESC");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MAX_CSCAN_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MAX_CSCAN_MAIN");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MAX_CSCAN_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MAX_CSCAN_SEC");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MIN_AREA = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MIN_AREA");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MIN_AREA_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MIN_AREA_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MIN_AREA_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MIN_AREA_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MIN_AREA_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MIN_AREA_MAIN");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MIN_AREA_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MIN_AREA_SEC");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MIN_AREA_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MIN_AREA_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MIN_CSCAN = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MIN_CSCAN");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MIN_CSCAN_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MIN_CSCAN_DESC");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MIN_CSCAN_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MIN_CSCAN_MAIN");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_MIN_CSCAN_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_MIN_CSCAN_SEC");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_PEAK");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_PEAK_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_PEAK_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_PEAK_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_PEAK_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_START = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_START");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_START_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_START_DESC");
			public static final IResourceBundleKey LBL_MEAS_DEPTH_START_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DEPTH_START_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DIAGONAL_CURSOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_DIAGONAL_CURSOR");
			public static final IResourceBundleKey LBL_MEAS_DIAGONAL_CURSOR_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DIAGONAL_CURSOR_DESC");
			public static final IResourceBundleKey LBL_MEAS_DIAGONAL_CURSOR_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_DIAGONAL_CURSOR_MAIN");
			public static final IResourceBundleKey LBL_MEAS_DIAGONAL_CURSOR_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DIAGONAL_CURSOR_SEC");
			public static final IResourceBundleKey LBL_MEAS_DIAGONAL_DISTANCE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DIAGONAL_DISTANCE");
			public static final IResourceBundleKey LBL_MEAS_DIAGONAL_DISTANCE_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DIAGONAL_DISTANCE_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DIAGONAL_DISTANCE_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DIAGONAL_DISTANCE_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DTE_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_DTE_PEAK");
			public static final IResourceBundleKey LBL_MEAS_DTE_PEAK_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_DTE_PEAK_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_DTE_PEAK_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DTE_PEAK_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_DTE_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_DTE_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_DTE_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_DTE_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_DTE_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_DTE_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_ERS_CURSOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_CURSOR");
			public static final IResourceBundleKey LBL_MEAS_ERS_CURSOR_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_CURSOR_DESC");
			public static final IResourceBundleKey LBL_MEAS_ERS_CURSOR_DESC_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_CURSOR_DESC_DATA");
			public static final IResourceBundleKey LBL_MEAS_ERS_CURSOR_DESC_MEAS = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_CURSOR_DESC_MEAS");
			public static final IResourceBundleKey LBL_MEAS_ERS_CURSOR_DESC_MEAS_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_CURSOR_DESC_MEAS_DATA");
			public static final IResourceBundleKey LBL_MEAS_ERS_CURSOR_DESC_MEAS_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_CURSOR_DESC_MEAS_REF");
			public static final IResourceBundleKey LBL_MEAS_ERS_CURSOR_DESC_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_CURSOR_DESC_REF");
			public static final IResourceBundleKey LBL_MEAS_ERS_CURSOR_DESC_REF_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_CURSOR_DESC_REF_DATA");
			public static final IResourceBundleKey LBL_MEAS_ERS_CURSOR_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_CURSOR_MAIN");
			public static final IResourceBundleKey LBL_MEAS_ERS_CURSOR_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_CURSOR_SEC");
			public static final IResourceBundleKey LBL_MEAS_ERS_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_PEAK");
			public static final IResourceBundleKey LBL_MEAS_ERS_PEAK_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_PEAK_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_ERS_PEAK_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_PEAK_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_ERS_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_ERS_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_ERS_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_ERS_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_FREQUENCY_CURSOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_FREQUENCY_CURSOR");
			public static final IResourceBundleKey LBL_MEAS_FREQUENCY_CURSOR_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC");
			public static final IResourceBundleKey LBL_MEAS_FREQUENCY_CURSOR_DESC_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC_DATA");
			public static final IResourceBundleKey LBL_MEAS_FREQUENCY_CURSOR_DESC_MEAS = new ResourceBundleKey("General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC_MEAS");
			public static final IResourceBundleKey LBL_MEAS_FREQUENCY_CURSOR_DESC_MEAS_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC_MEAS_DATA");
			public static final IResourceBundleKey LBL_MEAS_FREQUENCY_CURSOR_DESC_MEAS_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC_MEAS_REF");
			public static final IResourceBundleKey LBL_MEAS_FREQUENCY_CURSOR_DESC_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC_REF");
			public static final IResourceBundleKey LBL_MEAS_FREQUENCY_CURSOR_DESC_REF_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_DESC_REF_DATA");
			public static final IResourceBundleKey LBL_MEAS_FREQUENCY_CURSOR_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_MAIN");
			public static final IResourceBundleKey LBL_MEAS_FREQUENCY_CURSOR_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_FREQUENCY_CURSOR_SEC");
			public static final IResourceBundleKey LBL_MEAS_GATE = new ResourceBundleKey("General.Measurements.LBL_MEAS_GATE");
			public static final IResourceBundleKey LBL_MEAS_GATE_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_GATE_DESC");
			public static final IResourceBundleKey LBL_MEAS_GATE_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_GATE_TABLE");
			public static final IResourceBundleKey LBL_MEAS_GROUPE = new ResourceBundleKey("General.Measurements.LBL_MEAS_GROUPE");
			public static final IResourceBundleKey LBL_MEAS_GROUPE_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_GROUPE_DESC");
			public static final IResourceBundleKey LBL_MEAS_GROUPE_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_GROUPE_TABLE");
			public static final IResourceBundleKey LBL_MEAS_HEIGHT = new ResourceBundleKey("General.Measurements.LBL_MEAS_HEIGHT");
			public static final IResourceBundleKey LBL_MEAS_HEIGHT_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_HEIGHT_DESC");
			public static final IResourceBundleKey LBL_MEAS_HEIGHT_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_HEIGHT_TABLE");
			public static final IResourceBundleKey LBL_MEAS_ID = new ResourceBundleKey("General.Measurements.LBL_MEAS_ID");
			public static final IResourceBundleKey LBL_MEAS_ID_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_ID_DESC");
			public static final IResourceBundleKey LBL_MEAS_ID_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_ID_SEC");
			public static final IResourceBundleKey LBL_MEAS_ID_SEC_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_ID_SEC_DESC");
			public static final IResourceBundleKey LBL_MEAS_ID_SEC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_ID_SEC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_ID_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_ID_TABLE");
			public static final IResourceBundleKey LBL_MEAS_IMAGES = new ResourceBundleKey("General.Measurements.LBL_MEAS_IMAGES");
			public static final IResourceBundleKey LBL_MEAS_IMAGES_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_IMAGES_DESC");
			public static final IResourceBundleKey LBL_MEAS_IMAGES_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_IMAGES_TABLE");
			public static final IResourceBundleKey LBL_MEAS_INDEX_CURSOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_CURSOR");
			public static final IResourceBundleKey LBL_MEAS_INDEX_CURSOR_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC");
			public static final IResourceBundleKey LBL_MEAS_INDEX_CURSOR_DESC_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC_DATA");
			public static final IResourceBundleKey LBL_MEAS_INDEX_CURSOR_DESC_MEAS = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC_MEAS");
			public static final IResourceBundleKey LBL_MEAS_INDEX_CURSOR_DESC_MEAS_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC_MEAS_DATA");
			public static final IResourceBundleKey LBL_MEAS_INDEX_CURSOR_DESC_MEAS_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC_MEAS_REF");
			public static final IResourceBundleKey LBL_MEAS_INDEX_CURSOR_DESC_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC_REF");
			public static final IResourceBundleKey LBL_MEAS_INDEX_CURSOR_DESC_REF_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_CURSOR_DESC_REF_DATA");
			public static final IResourceBundleKey LBL_MEAS_INDEX_CURSOR_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_CURSOR_MAIN");
			public static final IResourceBundleKey LBL_MEAS_INDEX_CURSOR_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_CURSOR_SEC");
			public static final IResourceBundleKey LBL_MEAS_INDEX_DEPTH_MIN_AREA = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_AREA");
			public static final IResourceBundleKey LBL_MEAS_INDEX_DEPTH_MIN_AREA_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_AREA_DESC");
			public static final IResourceBundleKey LBL_MEAS_INDEX_DEPTH_MIN_AREA_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_AREA_MAIN");
			public static final IResourceBundleKey LBL_MEAS_INDEX_DEPTH_MIN_AREA_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_AREA_SEC");
			public static final IResourceBundleKey LBL_MEAS_INDEX_DEPTH_MIN_AREA_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_AREA_TABLE");
			public static final IResourceBundleKey LBL_MEAS_INDEX_DEPTH_MIN_CSCAN = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_CSCAN");
			public static final IResourceBundleKey LBL_MEAS_INDEX_DEPTH_MIN_CSCAN_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_CSCAN_DESC");
			public static final IResourceBundleKey LBL_MEAS_INDEX_DEPTH_MIN_CSCAN_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_CSCAN_MAIN");
			public static final IResourceBundleKey LBL_MEAS_INDEX_DEPTH_MIN_CSCAN_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_DEPTH_MIN_CSCAN_SEC");
			public static final IResourceBundleKey LBL_MEAS_INDEX_END = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_END");
			public static final IResourceBundleKey LBL_MEAS_INDEX_END_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_END_DESC");
			public static final IResourceBundleKey LBL_MEAS_INDEX_END_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_END_TABLE");
			public static final IResourceBundleKey LBL_MEAS_INDEX_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_PEAK");
			public static final IResourceBundleKey LBL_MEAS_INDEX_PEAK_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_PEAK_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_INDEX_PEAK_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_PEAK_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_INDEX_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_INDEX_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_INDEX_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_INDEX_START = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_START");
			public static final IResourceBundleKey LBL_MEAS_INDEX_START_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_START_DESC");
			public static final IResourceBundleKey LBL_MEAS_INDEX_START_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_INDEX_START_TABLE");
			public static final IResourceBundleKey LBL_MEAS_LENGTH = new ResourceBundleKey("General.Measurements.LBL_MEAS_LENGTH");
			public static final IResourceBundleKey LBL_MEAS_LENGTH_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_LENGTH_DESC");
			public static final IResourceBundleKey LBL_MEAS_LENGTH_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_LENGTH_TABLE");
			public static final IResourceBundleKey LBL_MEAS_MATERIAL_LOSS_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_MATERIAL_LOSS_PEAK");
			public static final IResourceBundleKey LBL_MEAS_MATERIAL_LOSS_PEAK_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_MATERIAL_LOSS_PEAK_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_MATERIAL_LOSS_PEAK_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_MATERIAL_LOSS_PEAK_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_MATERIAL_LOSS_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_MATERIAL_LOSS_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_MATERIAL_LOSS_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_MATERIAL_LOSS_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_MATERIAL_LOSS_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_MATERIAL_LOSS_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_MDR_CSCAN = new ResourceBundleKey("General.Measurements.LBL_MEAS_MDR_CSCAN");
			public static final IResourceBundleKey LBL_MEAS_MDR_CSCAN_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_MDR_CSCAN_DESC");
			public static final IResourceBundleKey LBL_MEAS_MDR_CSCAN_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_MDR_CSCAN_MAIN");
			public static final IResourceBundleKey LBL_MEAS_MDR_CSCAN_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_MDR_CSCAN_SEC");
			public static final IResourceBundleKey LBL_MEAS_MEASUREMENT_TYPE = new ResourceBundleKey("General.Measurements.LBL_MEAS_MEASUREMENT_TYPE");
			public static final IResourceBundleKey LBL_MEAS_MEASUREMENT_TYPE_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_MEASUREMENT_TYPE_DESC");
			public static final IResourceBundleKey LBL_MEAS_MEASUREMENT_TYPE_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_MEASUREMENT_TYPE_TABLE");
			public static final IResourceBundleKey LBL_MEAS_NA = new ResourceBundleKey("General.Measurements.LBL_MEAS_NA");
			public static final IResourceBundleKey LBL_MEAS_NOTES = new ResourceBundleKey("General.Measurements.LBL_MEAS_NOTES");
			public static final IResourceBundleKey LBL_MEAS_NOTES_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_NOTES_DESC");
			public static final IResourceBundleKey LBL_MEAS_NOTES_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_NOTES_TABLE");
			public static final IResourceBundleKey LBL_MEAS_NO_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_NO_DESC");
			public static final IResourceBundleKey LBL_MEAS_ORDER_AREA = new ResourceBundleKey("General.Measurements.LBL_MEAS_ORDER_AREA");
			public static final IResourceBundleKey LBL_MEAS_ORDER_CSCAN = new ResourceBundleKey("General.Measurements.LBL_MEAS_ORDER_CSCAN");
			public static final IResourceBundleKey LBL_MEAS_ORDER_CURSOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_ORDER_CURSOR");
			public static final IResourceBundleKey LBL_MEAS_RPD_CURSOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_RPD_CURSOR");
			public static final IResourceBundleKey LBL_MEAS_RPD_CURSOR_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_RPD_CURSOR_DESC");
			public static final IResourceBundleKey LBL_MEAS_RPD_CURSOR_DESC_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_RPD_CURSOR_DESC_DATA");
			public static final IResourceBundleKey LBL_MEAS_RPD_CURSOR_DESC_MEAS = new ResourceBundleKey("General.Measurements.LBL_MEAS_RPD_CURSOR_DESC_MEAS");
			public static final IResourceBundleKey LBL_MEAS_RPD_CURSOR_DESC_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_RPD_CURSOR_DESC_REF");
			public static final IResourceBundleKey LBL_MEAS_RPD_CURSOR_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_RPD_CURSOR_MAIN");
			public static final IResourceBundleKey LBL_MEAS_RPD_CURSOR_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_RPD_CURSOR_SEC");
			public static final IResourceBundleKey LBL_MEAS_RPD_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_RPD_PEAK");
			public static final IResourceBundleKey LBL_MEAS_RPD_PEAK_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_RPD_PEAK_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_RPD_PEAK_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_RPD_PEAK_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_RPD_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_RPD_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_RPD_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_RPD_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_RPD_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_RPD_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SCAN_CURSOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_CURSOR");
			public static final IResourceBundleKey LBL_MEAS_SCAN_CURSOR_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC");
			public static final IResourceBundleKey LBL_MEAS_SCAN_CURSOR_DESC_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC_DATA");
			public static final IResourceBundleKey LBL_MEAS_SCAN_CURSOR_DESC_MEAS = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC_MEAS");
			public static final IResourceBundleKey LBL_MEAS_SCAN_CURSOR_DESC_MEAS_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC_MEAS_DATA");
			public static final IResourceBundleKey LBL_MEAS_SCAN_CURSOR_DESC_MEAS_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC_MEAS_REF");
			public static final IResourceBundleKey LBL_MEAS_SCAN_CURSOR_DESC_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC_REF");
			public static final IResourceBundleKey LBL_MEAS_SCAN_CURSOR_DESC_REF_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_CURSOR_DESC_REF_DATA");
			public static final IResourceBundleKey LBL_MEAS_SCAN_CURSOR_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_CURSOR_MAIN");
			public static final IResourceBundleKey LBL_MEAS_SCAN_CURSOR_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_CURSOR_SEC");
			public static final IResourceBundleKey LBL_MEAS_SCAN_DEPTH_MIN_AREA = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_AREA");
			public static final IResourceBundleKey LBL_MEAS_SCAN_DEPTH_MIN_AREA_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_AREA_DESC");
			public static final IResourceBundleKey LBL_MEAS_SCAN_DEPTH_MIN_AREA_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_AREA_MAIN");
			public static final IResourceBundleKey LBL_MEAS_SCAN_DEPTH_MIN_AREA_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_AREA_SEC");
			public static final IResourceBundleKey LBL_MEAS_SCAN_DEPTH_MIN_AREA_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_AREA_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SCAN_DEPTH_MIN_CSCAN = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_CSCAN");
			public static final IResourceBundleKey LBL_MEAS_SCAN_DEPTH_MIN_CSCAN_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_CSCAN_DESC");
			public static final IResourceBundleKey LBL_MEAS_SCAN_DEPTH_MIN_CSCAN_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_CSCAN_MAIN");
			public static final IResourceBundleKey LBL_MEAS_SCAN_DEPTH_MIN_CSCAN_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_DEPTH_MIN_CSCAN_SEC");
			public static final IResourceBundleKey LBL_MEAS_SCAN_END = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_END");
			public static final IResourceBundleKey LBL_MEAS_SCAN_END_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_END_DESC");
			public static final IResourceBundleKey LBL_MEAS_SCAN_END_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_END_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SCAN_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_PEAK");
			public static final IResourceBundleKey LBL_MEAS_SCAN_PEAK_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_PEAK_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_SCAN_PEAK_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_PEAK_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SCAN_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_SCAN_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_SCAN_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SCAN_START = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_START");
			public static final IResourceBundleKey LBL_MEAS_SCAN_START_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_START_DESC");
			public static final IResourceBundleKey LBL_MEAS_SCAN_START_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SCAN_START_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_ELLIPSE_TILT = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_TILT");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_ELLIPSE_TILT_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_TILT_DESC");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_ELLIPSE_TILT_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_TILT_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_ELLIPSE_X = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_X");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_ELLIPSE_X_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_X_DESC");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_ELLIPSE_X_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_X_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_ELLIPSE_Y = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_Y");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_ELLIPSE_Y_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_Y_DESC");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_ELLIPSE_Y_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_Y_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_ELLIPSE_Z = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_Z");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_ELLIPSE_Z_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_Z_DESC");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_ELLIPSE_Z_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_ELLIPSE_Z_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_NBSEGMENTS = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_NBSEGMENTS");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_NBSEGMENTS_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_NBSEGMENTS_DESC");
			public static final IResourceBundleKey LBL_MEAS_SEGMENTATION_NBSEGMENTS_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SEGMENTATION_NBSEGMENTS_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SHOT = new ResourceBundleKey("General.Measurements.LBL_MEAS_SHOT");
			public static final IResourceBundleKey LBL_MEAS_SHOT_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SHOT_DESC");
			public static final IResourceBundleKey LBL_MEAS_SHOT_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SHOT_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SIZING = new ResourceBundleKey("General.Measurements.LBL_MEAS_SIZING");
			public static final IResourceBundleKey LBL_MEAS_SIZING_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SIZING_DESC");
			public static final IResourceBundleKey LBL_MEAS_SIZING_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SIZING_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_AVG_AREA = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_AVG_AREA");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_AVG_AREA_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_AVG_AREA_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_AVG_AREA_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_AVG_AREA_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_AVG_AREA_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_AVG_AREA_MAIN");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_AVG_AREA_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_AVG_AREA_SEC");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_AVG_AREA_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_AVG_AREA_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_AVG_CSCAN = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_AVG_CSCAN");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_AVG_CSCAN_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_AVG_CSCAN_DESC");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_AVG_CSCAN_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_AVG_CSCAN_MAIN");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_AVG_CSCAN_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_AVG_CSCAN_SEC");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_CURSOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_CURSOR_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_CURSOR_DESC_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC_DATA");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_CURSOR_DESC_MEAS = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC_MEAS");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_CURSOR_DESC_MEAS_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC_MEAS_DATA");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_CURSOR_DESC_MEAS_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC_MEAS_REF");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_CURSOR_DESC_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC_REF");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_CURSOR_DESC_REF_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_DESC_REF_DATA");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_CURSOR_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_MAIN");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_CURSOR_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_CURSOR_SEC");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_END = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_END");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_END_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_END_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_END_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_END_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_PEAK");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_PEAK_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_PEAK_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_PEAK_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_PEAK_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_START = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_START");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_START_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_START_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_SOUNDPATH_START_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_SOUNDPATH_START_TABLE");
			public static final IResourceBundleKey LBL_MEAS_TAG = new ResourceBundleKey("General.Measurements.LBL_MEAS_TAG");
			public static final IResourceBundleKey LBL_MEAS_TAG_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_TAG_DESC");
			public static final IResourceBundleKey LBL_MEAS_TAG_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_TAG_TABLE");
			public static final IResourceBundleKey LBL_MEAS_TOF_AVG_AREA = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_AVG_AREA");
			public static final IResourceBundleKey LBL_MEAS_TOF_AVG_AREA_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_AVG_AREA_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_TOF_AVG_AREA_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_AVG_AREA_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_TOF_AVG_AREA_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_AVG_AREA_MAIN");
			public static final IResourceBundleKey LBL_MEAS_TOF_AVG_AREA_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_AVG_AREA_SEC");
			public static final IResourceBundleKey LBL_MEAS_TOF_AVG_AREA_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_AVG_AREA_TABLE");
			public static final IResourceBundleKey LBL_MEAS_TOF_AVG_CSCAN = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_AVG_CSCAN");
			public static final IResourceBundleKey LBL_MEAS_TOF_AVG_CSCAN_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_AVG_CSCAN_DESC");
			public static final IResourceBundleKey LBL_MEAS_TOF_AVG_CSCAN_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_AVG_CSCAN_MAIN");
			public static final IResourceBundleKey LBL_MEAS_TOF_AVG_CSCAN_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_AVG_CSCAN_SEC");
			public static final IResourceBundleKey LBL_MEAS_TOF_CURSOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_CURSOR");
			public static final IResourceBundleKey LBL_MEAS_TOF_CURSOR_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_CURSOR_DESC");
			public static final IResourceBundleKey LBL_MEAS_TOF_CURSOR_DESC_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_CURSOR_DESC_DATA");
			public static final IResourceBundleKey LBL_MEAS_TOF_CURSOR_DESC_MEAS = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_CURSOR_DESC_MEAS");
			public static final IResourceBundleKey LBL_MEAS_TOF_CURSOR_DESC_MEAS_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_CURSOR_DESC_MEAS_DATA");
			public static final IResourceBundleKey LBL_MEAS_TOF_CURSOR_DESC_MEAS_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_CURSOR_DESC_MEAS_REF");
			public static final IResourceBundleKey LBL_MEAS_TOF_CURSOR_DESC_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_CURSOR_DESC_REF");
			public static final IResourceBundleKey LBL_MEAS_TOF_CURSOR_DESC_REF_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_CURSOR_DESC_REF_DATA");
			public static final IResourceBundleKey LBL_MEAS_TOF_CURSOR_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_CURSOR_MAIN");
			public static final IResourceBundleKey LBL_MEAS_TOF_CURSOR_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_CURSOR_SEC");
			public static final IResourceBundleKey LBL_MEAS_TOF_END = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_END");
			public static final IResourceBundleKey LBL_MEAS_TOF_END_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_END_DESC");
			public static final IResourceBundleKey LBL_MEAS_TOF_END_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_END_TABLE");
			public static final IResourceBundleKey LBL_MEAS_TOF_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_PEAK");
			public static final IResourceBundleKey LBL_MEAS_TOF_PEAK_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_PEAK_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_TOF_PEAK_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_PEAK_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_TOF_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_TOF_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_TOF_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_TOF_START = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_START");
			public static final IResourceBundleKey LBL_MEAS_TOF_START_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_START_DESC");
			public static final IResourceBundleKey LBL_MEAS_TOF_START_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_TOF_START_TABLE");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_CURSOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_CURSOR_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_DATA");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_MEAS = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_MEAS");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_MEAS_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_MEAS_DATA");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_MEAS_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_MEAS_REF");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_REF");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_REF_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_DESC_REF_DATA");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_CURSOR_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_MAIN");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_CURSOR_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_CURSOR_SEC");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_END = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_END");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_END_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_END_DESC");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_END_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_END_TABLE");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_PEAK");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_PEAK_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_PEAK_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_PEAK_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_PEAK_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_START = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_START");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_START_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_START_DESC");
			public static final IResourceBundleKey LBL_MEAS_TRUE_DEPTH_START_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_TRUE_DEPTH_START_TABLE");
			public static final IResourceBundleKey LBL_MEAS_WCD_CURSOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_CURSOR");
			public static final IResourceBundleKey LBL_MEAS_WCD_CURSOR_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_CURSOR_DESC");
			public static final IResourceBundleKey LBL_MEAS_WCD_CURSOR_DESC_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_CURSOR_DESC_DATA");
			public static final IResourceBundleKey LBL_MEAS_WCD_CURSOR_DESC_MEAS = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_CURSOR_DESC_MEAS");
			public static final IResourceBundleKey LBL_MEAS_WCD_CURSOR_DESC_MEAS_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_CURSOR_DESC_MEAS_DATA");
			public static final IResourceBundleKey LBL_MEAS_WCD_CURSOR_DESC_MEAS_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_CURSOR_DESC_MEAS_REF");
			public static final IResourceBundleKey LBL_MEAS_WCD_CURSOR_DESC_REF = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_CURSOR_DESC_REF");
			public static final IResourceBundleKey LBL_MEAS_WCD_CURSOR_DESC_REF_DATA = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_CURSOR_DESC_REF_DATA");
			public static final IResourceBundleKey LBL_MEAS_WCD_CURSOR_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_CURSOR_MAIN");
			public static final IResourceBundleKey LBL_MEAS_WCD_CURSOR_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_CURSOR_SEC");
			public static final IResourceBundleKey LBL_MEAS_WCD_PEAK = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_PEAK");
			public static final IResourceBundleKey LBL_MEAS_WCD_PEAK_DESC_INDICATOR = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_PEAK_DESC_INDICATOR");
			public static final IResourceBundleKey LBL_MEAS_WCD_PEAK_DESC_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_PEAK_DESC_TABLE");
			public static final IResourceBundleKey LBL_MEAS_WCD_PEAK_MAIN = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_PEAK_MAIN");
			public static final IResourceBundleKey LBL_MEAS_WCD_PEAK_SEC = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_PEAK_SEC");
			public static final IResourceBundleKey LBL_MEAS_WCD_PEAK_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_WCD_PEAK_TABLE");
			public static final IResourceBundleKey LBL_MEAS_WIDTH = new ResourceBundleKey("General.Measurements.LBL_MEAS_WIDTH");
			public static final IResourceBundleKey LBL_MEAS_WIDTH_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_WIDTH_DESC");
			public static final IResourceBundleKey LBL_MEAS_WIDTH_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_WIDTH_TABLE");
			public static final IResourceBundleKey LBL_MEAS_X = new ResourceBundleKey("General.Measurements.LBL_MEAS_X");
			public static final IResourceBundleKey LBL_MEAS_X_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_X_DESC");
			public static final IResourceBundleKey LBL_MEAS_X_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_X_TABLE");
			public static final IResourceBundleKey LBL_MEAS_Y = new ResourceBundleKey("General.Measurements.LBL_MEAS_Y");
			public static final IResourceBundleKey LBL_MEAS_Y_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_Y_DESC");
			public static final IResourceBundleKey LBL_MEAS_Y_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_Y_TABLE");
			public static final IResourceBundleKey LBL_MEAS_Z = new ResourceBundleKey("General.Measurements.LBL_MEAS_Z");
			public static final IResourceBundleKey LBL_MEAS_Z_DESC = new ResourceBundleKey("General.Measurements.LBL_MEAS_Z_DESC");
			public static final IResourceBundleKey LBL_MEAS_Z_TABLE = new ResourceBundleKey("General.Measurements.LBL_MEAS_Z_TABLE");
			public static final IResourceBundleKey LBL_ORGANIZED = new ResourceBundleKey("General.Measurements.LBL_ORGANIZED");
			public static final IResourceBundleKey LBL_SELECTION = new ResourceBundleKey("General.Measurements.LBL_SELECTION");
		}
		public static class Palette
		{
			public static final IResourceBundleKey BTN_NOT_VISIBLE = new ResourceBundleKey("General.Palette.BTN_NOT_VISIBLE");
			public static final IResourceBundleKey BTN_VISIBLE = new ResourceBundleKey("General.Palette.BTN_VISIBLE");
			public static final IResourceBundleKey LBL_ALL_SALVOES = new ResourceBundleKey("General.Palette.LBL_ALL_SALVOES");
			public static final IResourceBundleKey LBL_AMP_TITLE = new ResourceBundleKey("General.Palette.LBL_AMP_TITLE");
			public static final IResourceBundleKey LBL_APPLY_TO = new ResourceBundleKey("General.Palette.LBL_APPLY_TO");
			public static final IResourceBundleKey LBL_CURRENT_GATE = new ResourceBundleKey("General.Palette.LBL_CURRENT_GATE");
			public static final IResourceBundleKey LBL_CURRENT_SALVO = new ResourceBundleKey("General.Palette.LBL_CURRENT_SALVO");
			public static final IResourceBundleKey LBL_DEPTH_TITLE = new ResourceBundleKey("General.Palette.LBL_DEPTH_TITLE");
			public static final IResourceBundleKey LBL_PEREFERENCES_TITLE = new ResourceBundleKey("General.Palette.LBL_PEREFERENCES_TITLE");
			public static final IResourceBundleKey LBL_RESET_TO_DEFAULT = new ResourceBundleKey("General.Palette.LBL_RESET_TO_DEFAULT");
			public static final IResourceBundleKey LBL_SAVE_AS_DEFAULT = new ResourceBundleKey("General.Palette.LBL_SAVE_AS_DEFAULT");
			public static final IResourceBundleKey LBL_TOF_TITLE = new ResourceBundleKey("General.Palette.LBL_TOF_TITLE");
		}
		public static class ParamHard
		{
			public static final IResourceBundleKey LBL_AVERAGE_1 = new ResourceBundleKey("General.ParamHard.LBL_AVERAGE_1");
			public static final IResourceBundleKey LBL_AVERAGE_16 = new ResourceBundleKey("General.ParamHard.LBL_AVERAGE_16");
			public static final IResourceBundleKey LBL_AVERAGE_2 = new ResourceBundleKey("General.ParamHard.LBL_AVERAGE_2");
			public static final IResourceBundleKey LBL_AVERAGE_32 = new ResourceBundleKey("General.ParamHard.LBL_AVERAGE_32");
			public static final IResourceBundleKey LBL_AVERAGE_4 = new ResourceBundleKey("General.ParamHard.LBL_AVERAGE_4");
			public static final IResourceBundleKey LBL_AVERAGE_8 = new ResourceBundleKey("General.ParamHard.LBL_AVERAGE_8");
			public static final IResourceBundleKey LBL_DECIMATION_1 = new ResourceBundleKey("General.ParamHard.LBL_DECIMATION_1");
			public static final IResourceBundleKey LBL_DECIMATION_16 = new ResourceBundleKey("General.ParamHard.LBL_DECIMATION_16");
			public static final IResourceBundleKey LBL_DECIMATION_2 = new ResourceBundleKey("General.ParamHard.LBL_DECIMATION_2");
			public static final IResourceBundleKey LBL_DECIMATION_32 = new ResourceBundleKey("General.ParamHard.LBL_DECIMATION_32");
			public static final IResourceBundleKey LBL_DECIMATION_4 = new ResourceBundleKey("General.ParamHard.LBL_DECIMATION_4");
			public static final IResourceBundleKey LBL_DECIMATION_8 = new ResourceBundleKey("General.ParamHard.LBL_DECIMATION_8");
			public static class UiBarre
			{
				public static final IResourceBundleKey BTN_CANCEL = new ResourceBundleKey("General.ParamHard.UiBarre.BTN_CANCEL");
				public static final IResourceBundleKey BTN_OK = new ResourceBundleKey("General.ParamHard.UiBarre.BTN_OK");
				public static final IResourceBundleKey LBL_PRF = new ResourceBundleKey("General.ParamHard.UiBarre.LBL_PRF");
			}
		}
		public static class PopUp
		{
			public static class Battery
			{
				public static final IResourceBundleKey AC_POWER_OFFLINE = new ResourceBundleKey("General.PopUp.Battery.AC_POWER_OFFLINE");
				public static final IResourceBundleKey AC_POWER_ONLINE = new ResourceBundleKey("General.PopUp.Battery.AC_POWER_ONLINE");
				public static final IResourceBundleKey NO_BATTERY = new ResourceBundleKey("General.PopUp.Battery.NO_BATTERY");
				public static final IResourceBundleKey UNKNOWN_ERROR = new ResourceBundleKey("General.PopUp.Battery.UNKNOWN_ERROR");
			}
			public static class Browse
			{
				public static final IResourceBundleKey LBL_AA_SETTINGS = new ResourceBundleKey("General.PopUp.Browse.LBL_AA_SETTINGS");
				public static final IResourceBundleKey LBL_ACQUISITION = new ResourceBundleKey("General.PopUp.Browse.LBL_ACQUISITION");
				public static final IResourceBundleKey LBL_APPLICATIONS = new ResourceBundleKey("General.PopUp.Browse.LBL_APPLICATIONS");
				public static final IResourceBundleKey LBL_BART = new ResourceBundleKey("General.PopUp.Browse.LBL_BART");
				public static final IResourceBundleKey LBL_CHARACTERISTICS = new ResourceBundleKey("General.PopUp.Browse.LBL_CHARACTERISTICS");
				public static final IResourceBundleKey LBL_CIVA = new ResourceBundleKey("General.PopUp.Browse.LBL_CIVA");
				public static final IResourceBundleKey LBL_CIVA_LAW = new ResourceBundleKey("General.PopUp.Browse.LBL_CIVA_LAW");
				public static final IResourceBundleKey LBL_DELETE_FIELD = new ResourceBundleKey("General.PopUp.Browse.LBL_DELETE_FIELD");
				public static final IResourceBundleKey LBL_DXF = new ResourceBundleKey("General.PopUp.Browse.LBL_DXF");
				public static final IResourceBundleKey LBL_ENCODER = new ResourceBundleKey("General.PopUp.Browse.LBL_ENCODER");
				public static final IResourceBundleKey LBL_ERROR_REPORT = new ResourceBundleKey("General.PopUp.Browse.LBL_ERROR_REPORT");
				public static final IResourceBundleKey LBL_INDICATIONS_CSV = new ResourceBundleKey("General.PopUp.Browse.LBL_INDICATIONS_CSV");
				public static final IResourceBundleKey LBL_INDICATORS = new ResourceBundleKey("General.PopUp.Browse.LBL_INDICATORS");
				public static final IResourceBundleKey LBL_LAYOUT = new ResourceBundleKey("General.PopUp.Browse.LBL_LAYOUT");
				public static final IResourceBundleKey LBL_LICENSE_RELEASE = new ResourceBundleKey("General.PopUp.Browse.LBL_LICENSE_RELEASE");
				public static final IResourceBundleKey LBL_MATERIAL = new ResourceBundleKey("General.PopUp.Browse.LBL_MATERIAL");
				public static final IResourceBundleKey LBL_RELECTURE_LAYOUT = new ResourceBundleKey("General.PopUp.Browse.LBL_RELECTURE_LAYOUT");
				public static final IResourceBundleKey LBL_SCREEN_SHOT = new ResourceBundleKey("General.PopUp.Browse.LBL_SCREEN_SHOT");
				public static final IResourceBundleKey LBL_SPECIMEN = new ResourceBundleKey("General.PopUp.Browse.LBL_SPECIMEN");
				public static final IResourceBundleKey LBL_TITLE_TCG = new ResourceBundleKey("General.PopUp.Browse.LBL_TITLE_TCG");
				public static final IResourceBundleKey LBL_TRANSDUCER = new ResourceBundleKey("General.PopUp.Browse.LBL_TRANSDUCER");
				public static final IResourceBundleKey LBL_WEDGE = new ResourceBundleKey("General.PopUp.Browse.LBL_WEDGE");
			}
			public static class Delete
			{
				public static final IResourceBundleKey LBL_CONFIRMATION_CAPTURE_MEASUREMENT = new ResourceBundleKey("General.PopUp.Delete.LBL_CONFIRMATION_CAPTURE_MEASUREMENT");
				public static final IResourceBundleKey LBL_CONFIRMATION_CHARACTERISTICS_DELETE = new ResourceBundleKey("General.PopUp.Delete.LBL_CONFIRMATION_CHARACTERISTICS_DELETE");
				public static final IResourceBundleKey LBL_CONFIRMATION_LAYOUT = new ResourceBundleKey("General.PopUp.Delete.LBL_CONFIRMATION_LAYOUT");
				public static final IResourceBundleKey LBL_CONFIRMATION_MATERIAL = new ResourceBundleKey("General.PopUp.Delete.LBL_CONFIRMATION_MATERIAL");
				public static final IResourceBundleKey LBL_CONFIRMATION_RELECTURE_LAYOUT = new ResourceBundleKey("General.PopUp.Delete.LBL_CONFIRMATION_RELECTURE_LAYOUT");
				public static final IResourceBundleKey LBL_CONFIRMATION_SPECIMEN = new ResourceBundleKey("General.PopUp.Delete.LBL_CONFIRMATION_SPECIMEN");
				public static final IResourceBundleKey LBL_CONFIRMATION_TCG = new ResourceBundleKey("General.PopUp.Delete.LBL_CONFIRMATION_TCG");
				public static final IResourceBundleKey LBL_CONFIRMATION_TRADUCTEUR = new ResourceBundleKey("General.PopUp.Delete.LBL_CONFIRMATION_TRADUCTEUR");
				public static final IResourceBundleKey LBL_CONFIRMATION_WEDGE = new ResourceBundleKey("General.PopUp.Delete.LBL_CONFIRMATION_WEDGE");
				public static final IResourceBundleKey LBL_DELETE_CONFIRMATION = new ResourceBundleKey("General.PopUp.Delete.LBL_DELETE_CONFIRMATION");
				public static final IResourceBundleKey LBL_DELETE_TITLE_CAPTURE_MEASUREMENT = new ResourceBundleKey("General.PopUp.Delete.LBL_DELETE_TITLE_CAPTURE_MEASUREMENT");
				public static final IResourceBundleKey LBL_DELETE_TITLE_ENCODER = new ResourceBundleKey("General.PopUp.Delete.LBL_DELETE_TITLE_ENCODER");
				public static final IResourceBundleKey LBL_DELETE_TITLE_LAYOUT = new ResourceBundleKey("General.PopUp.Delete.LBL_DELETE_TITLE_LAYOUT");
				public static final IResourceBundleKey LBL_DELETE_TITLE_MATERIAL = new ResourceBundleKey("General.PopUp.Delete.LBL_DELETE_TITLE_MATERIAL");
				public static final IResourceBundleKey LBL_DELETE_TITLE_RELECTURE_LAYOUT = new ResourceBundleKey("General.PopUp.Delete.LBL_DELETE_TITLE_RELECTURE_LAYOUT");
				public static final IResourceBundleKey LBL_DELETE_TITLE_SPECIMEN = new ResourceBundleKey("General.PopUp.Delete.LBL_DELETE_TITLE_SPECIMEN");
				public static final IResourceBundleKey LBL_DELETE_TITLE_TRADUCTEUR = new ResourceBundleKey("General.PopUp.Delete.LBL_DELETE_TITLE_TRADUCTEUR");
				public static final IResourceBundleKey LBL_DELETE_TITLE_WEDGE = new ResourceBundleKey("General.PopUp.Delete.LBL_DELETE_TITLE_WEDGE");
				public static final IResourceBundleKey LBL_LOAD_CAPTURE_MEASUREMENT = new ResourceBundleKey("General.PopUp.Delete.LBL_LOAD_CAPTURE_MEASUREMENT");
				public static final IResourceBundleKey LBL_SAVE_CAPTURE_MEASUREMENT = new ResourceBundleKey("General.PopUp.Delete.LBL_SAVE_CAPTURE_MEASUREMENT");
				public static final IResourceBundleKey LBL_TITLE_LAYOUT = new ResourceBundleKey("General.PopUp.Delete.LBL_TITLE_LAYOUT");
				public static final IResourceBundleKey LBL_TITLE_MATERIAL = new ResourceBundleKey("General.PopUp.Delete.LBL_TITLE_MATERIAL");
				public static final IResourceBundleKey LBL_TITLE_RELECTURE_LAYOUT = new ResourceBundleKey("General.PopUp.Delete.LBL_TITLE_RELECTURE_LAYOUT");
				public static final IResourceBundleKey LBL_TITLE_SPECIMEN = new ResourceBundleKey("General.PopUp.Delete.LBL_TITLE_SPECIMEN");
				public static final IResourceBundleKey LBL_TITLE_TRADUCTEUR = new ResourceBundleKey("General.PopUp.Delete.LBL_TITLE_TRADUCTEUR");
				public static final IResourceBundleKey LBL_TITLE_WEDGE = new ResourceBundleKey("General.PopUp.Delete.LBL_TITLE_WEDGE");
			}
			public static class Display
			{
				public static final IResourceBundleKey LBL_ERROR = new ResourceBundleKey("General.PopUp.Display.LBL_ERROR");
				public static final IResourceBundleKey LBL_WARNING = new ResourceBundleKey("General.PopUp.Display.LBL_WARNING");
				public static final IResourceBundleKey LBL_WARNING_DETAILS = new ResourceBundleKey("General.PopUp.Display.LBL_WARNING_DETAILS");
				public static final IResourceBundleKey MSG_ANALYSIS_SAVE_AS = new ResourceBundleKey("General.PopUp.Display.MSG_ANALYSIS_SAVE_AS");
				public static final IResourceBundleKey MSG_ERROR = new ResourceBundleKey("General.PopUp.Display.MSG_ERROR");
				public static final IResourceBundleKey MSG_ERROR_SHUTDOWN = new ResourceBundleKey("General.PopUp.Display.MSG_ERROR_SHUTDOWN");
				public static final IResourceBundleKey MSG_SAVE_IMPOSSIBLE_BECAUSE_OTHER_PROCESS = new ResourceBundleKey("General.PopUp.Display.MSG_SAVE_IMPOSSIBLE_BECAUSE_OTHER_PROCESS");
				public static final IResourceBundleKey MSG_WARNING = new ResourceBundleKey("General.PopUp.Display.MSG_WARNING");
				public static final IResourceBundleKey MSG_WRITING_IMPOSSIBLE = new ResourceBundleKey("General.PopUp.Display.MSG_WRITING_IMPOSSIBLE");
			}
			public static class Generic
			{
				public static final IResourceBundleKey BTN_SAVE_APPLICATION_OVERRIDE = new ResourceBundleKey("General.PopUp.Generic.BTN_SAVE_APPLICATION_OVERRIDE");
				public static final IResourceBundleKey LBL_ADD_FOLDER = new ResourceBundleKey("General.PopUp.Generic.LBL_ADD_FOLDER");
				public static final IResourceBundleKey LBL_ADD_INSPECTION = new ResourceBundleKey("General.PopUp.Generic.LBL_ADD_INSPECTION");
				public static final IResourceBundleKey LBL_APPLICATION_NAME = new ResourceBundleKey("General.PopUp.Generic.LBL_APPLICATION_NAME");
				public static final IResourceBundleKey LBL_CANCEL = new ResourceBundleKey("General.PopUp.Generic.LBL_CANCEL");
				public static final IResourceBundleKey LBL_CANCEL_CALIBRATION_AMPLITUDE = new ResourceBundleKey("General.PopUp.Generic.LBL_CANCEL_CALIBRATION_AMPLITUDE");
				public static final IResourceBundleKey LBL_CLOSE = new ResourceBundleKey("General.PopUp.Generic.LBL_CLOSE");
				public static final IResourceBundleKey LBL_FILE_EXISTING = new ResourceBundleKey("General.PopUp.Generic.LBL_FILE_EXISTING");
				public static final IResourceBundleKey LBL_INDICATION_REMARK = new ResourceBundleKey("General.PopUp.Generic.LBL_INDICATION_REMARK");
				public static final IResourceBundleKey LBL_NEW_FOLDER = new ResourceBundleKey("General.PopUp.Generic.LBL_NEW_FOLDER");
				public static final IResourceBundleKey LBL_NO = new ResourceBundleKey("General.PopUp.Generic.LBL_NO");
				public static final IResourceBundleKey LBL_OK = new ResourceBundleKey("General.PopUp.Generic.LBL_OK");
				public static final IResourceBundleKey LBL_OVERWRITE = new ResourceBundleKey("General.PopUp.Generic.LBL_OVERWRITE");
				public static final IResourceBundleKey LBL_PCI_TCG_POPUP = new ResourceBundleKey("General.PopUp.Generic.LBL_PCI_TCG_POPUP");
				public static final IResourceBundleKey LBL_RENAME = new ResourceBundleKey("General.PopUp.Generic.LBL_RENAME");
				public static final IResourceBundleKey LBL_RENAME_TO = new ResourceBundleKey("General.PopUp.Generic.LBL_RENAME_TO");
				public static final IResourceBundleKey LBL_RETRY = new ResourceBundleKey("General.PopUp.Generic.LBL_RETRY");
				public static final IResourceBundleKey LBL_SAVE_APPLICATION = new ResourceBundleKey("General.PopUp.Generic.LBL_SAVE_APPLICATION");
				public static final IResourceBundleKey LBL_SAVE_APPLICATION_OVERRIDE = new ResourceBundleKey("General.PopUp.Generic.LBL_SAVE_APPLICATION_OVERRIDE");
				public static final IResourceBundleKey LBL_SAVE_AS = new ResourceBundleKey("General.PopUp.Generic.LBL_SAVE_AS");
				public static final IResourceBundleKey LBL_SAVE_REPORT_OVERRIDE = new ResourceBundleKey("General.PopUp.Generic.LBL_SAVE_REPORT_OVERRIDE");
				public static final IResourceBundleKey LBL_SELECT_ALL = new ResourceBundleKey("General.PopUp.Generic.LBL_SELECT_ALL");
				public static final IResourceBundleKey LBL_SIGNALFORM_CANCEL_GRID_VERIF = new ResourceBundleKey("General.PopUp.Generic.LBL_SIGNALFORM_CANCEL_GRID_VERIF");
				public static final IResourceBundleKey LBL_SIGNALFORM_CANCEL_GRID_VERIF_AND_TCG = new ResourceBundleKey("General.PopUp.Generic.LBL_SIGNALFORM_CANCEL_GRID_VERIF_AND_TCG");
				public static final IResourceBundleKey LBL_TCG = new ResourceBundleKey("General.PopUp.Generic.LBL_TCG");
				public static final IResourceBundleKey LBL_YES = new ResourceBundleKey("General.PopUp.Generic.LBL_YES");
				public static final IResourceBundleKey MSG_APPLICATION_NAME = new ResourceBundleKey("General.PopUp.Generic.MSG_APPLICATION_NAME");
				public static final IResourceBundleKey MSG_CANCEL_BEAM_BALANCING = new ResourceBundleKey("General.PopUp.Generic.MSG_CANCEL_BEAM_BALANCING");
				public static final IResourceBundleKey MSG_CANCEL_BEAM_BALANCING_TCG = new ResourceBundleKey("General.PopUp.Generic.MSG_CANCEL_BEAM_BALANCING_TCG");
				public static final IResourceBundleKey MSG_CANCEL_CALIBRATION_AMPLITUDE = new ResourceBundleKey("General.PopUp.Generic.MSG_CANCEL_CALIBRATION_AMPLITUDE");
				public static final IResourceBundleKey MSG_FILE_EXISTING = new ResourceBundleKey("General.PopUp.Generic.MSG_FILE_EXISTING");
				public static final IResourceBundleKey MSG_INCOMPATIBLE_AVG = new ResourceBundleKey("General.PopUp.Generic.MSG_INCOMPATIBLE_AVG");
				public static final IResourceBundleKey MSG_OVERWRITE_APPLICATION = new ResourceBundleKey("General.PopUp.Generic.MSG_OVERWRITE_APPLICATION");
				public static final IResourceBundleKey MSG_PCI_TCG_POPUP = new ResourceBundleKey("General.PopUp.Generic.MSG_PCI_TCG_POPUP");
				public static final IResourceBundleKey MSG_SAVE_APPLICATION = new ResourceBundleKey("General.PopUp.Generic.MSG_SAVE_APPLICATION");
				public static final IResourceBundleKey MSG_SAVE_APPLICATION_OVERRIDE = new ResourceBundleKey("General.PopUp.Generic.MSG_SAVE_APPLICATION_OVERRIDE");
				public static final IResourceBundleKey MSG_SAVE_OVERWRITE = new ResourceBundleKey("General.PopUp.Generic.MSG_SAVE_OVERWRITE");
				public static final IResourceBundleKey MSG_SAVE_REPORT_OVERRIDE = new ResourceBundleKey("General.PopUp.Generic.MSG_SAVE_REPORT_OVERRIDE");
				public static final IResourceBundleKey MSG_SAVE_SCREENSHOT_OVERWRITE = new ResourceBundleKey("General.PopUp.Generic.MSG_SAVE_SCREENSHOT_OVERWRITE");
				public static final IResourceBundleKey MSG_SIGNALFORM_CANCEL_GRID_VERIF = new ResourceBundleKey("General.PopUp.Generic.MSG_SIGNALFORM_CANCEL_GRID_VERIF");
				public static final IResourceBundleKey MSG_SIGNALFORM_CANCEL_GRID_VERIF_AND_TCG = new ResourceBundleKey("General.PopUp.Generic.MSG_SIGNALFORM_CANCEL_GRID_VERIF_AND_TCG");
				public static final IResourceBundleKey MSG_SIGNALFORM_CANCEL_TCG = new ResourceBundleKey("General.PopUp.Generic.MSG_SIGNALFORM_CANCEL_TCG");
			}
			public static class Image
			{
				public static final IResourceBundleKey LBL_COPY_INIT = new ResourceBundleKey("General.PopUp.Image.LBL_COPY_INIT");
				public static final IResourceBundleKey LBL_IMPORT_ERROR = new ResourceBundleKey("General.PopUp.Image.LBL_IMPORT_ERROR");
				public static final IResourceBundleKey LBL_IMPORT_IMAGE = new ResourceBundleKey("General.PopUp.Image.LBL_IMPORT_IMAGE");
				public static final IResourceBundleKey LBL_INSTRUCTIONS = new ResourceBundleKey("General.PopUp.Image.LBL_INSTRUCTIONS");
				public static final IResourceBundleKey LBL_NO_ITEMS = new ResourceBundleKey("General.PopUp.Image.LBL_NO_ITEMS");
				public static final IResourceBundleKey LBL_TITLE_CHOOSER = new ResourceBundleKey("General.PopUp.Image.LBL_TITLE_CHOOSER");
				public static final IResourceBundleKey LBL_TITLE_RECORDER = new ResourceBundleKey("General.PopUp.Image.LBL_TITLE_RECORDER");
			}
			public static class ImportExport
			{
				public static final IResourceBundleKey BTN_DIRECTORY_OK = new ResourceBundleKey("General.PopUp.ImportExport.BTN_DIRECTORY_OK");
				public static final IResourceBundleKey BTN_EXPORT_DATAFILE = new ResourceBundleKey("General.PopUp.ImportExport.BTN_EXPORT_DATAFILE");
				public static final IResourceBundleKey BTN_IMPORT_DATAFILE = new ResourceBundleKey("General.PopUp.ImportExport.BTN_IMPORT_DATAFILE");
				public static final IResourceBundleKey LBL_ACQUIRE_VERSION = new ResourceBundleKey("General.PopUp.ImportExport.LBL_ACQUIRE_VERSION");
				public static final IResourceBundleKey LBL_ACQUIRE_VERSION_2 = new ResourceBundleKey("General.PopUp.ImportExport.LBL_ACQUIRE_VERSION_2");
				public static final IResourceBundleKey LBL_EXPORT_APPLICATION = new ResourceBundleKey("General.PopUp.ImportExport.LBL_EXPORT_APPLICATION");
				public static final IResourceBundleKey LBL_EXPORT_ERROR = new ResourceBundleKey("General.PopUp.ImportExport.LBL_EXPORT_ERROR");
				public static final IResourceBundleKey LBL_EXPORT_ERROR_PREFERENCE = new ResourceBundleKey("General.PopUp.ImportExport.LBL_EXPORT_ERROR_PREFERENCE");
				public static final IResourceBundleKey LBL_EXPORT_INSPECTION = new ResourceBundleKey("General.PopUp.ImportExport.LBL_EXPORT_INSPECTION");
				public static final IResourceBundleKey LBL_EXPORT_LICENSE_RELEASE = new ResourceBundleKey("General.PopUp.ImportExport.LBL_EXPORT_LICENSE_RELEASE");
				public static final IResourceBundleKey LBL_EXPORT_SCREENSHOT = new ResourceBundleKey("General.PopUp.ImportExport.LBL_EXPORT_SCREENSHOT");
				public static final IResourceBundleKey LBL_EXPORT_SYSTEM_INFO = new ResourceBundleKey("General.PopUp.ImportExport.LBL_EXPORT_SYSTEM_INFO");
				public static final IResourceBundleKey LBL_IMPORT_APPLICATION = new ResourceBundleKey("General.PopUp.ImportExport.LBL_IMPORT_APPLICATION");
				public static final IResourceBundleKey LBL_IMPORT_BART_CSV_TITLE = new ResourceBundleKey("General.PopUp.ImportExport.LBL_IMPORT_BART_CSV_TITLE");
				public static final IResourceBundleKey LBL_IMPORT_CHARACTERISTICS_TITLE = new ResourceBundleKey("General.PopUp.ImportExport.LBL_IMPORT_CHARACTERISTICS_TITLE");
				public static final IResourceBundleKey LBL_IMPORT_CIVA_LAW = new ResourceBundleKey("General.PopUp.ImportExport.LBL_IMPORT_CIVA_LAW");
				public static final IResourceBundleKey LBL_IMPORT_IMAGE = new ResourceBundleKey("General.PopUp.ImportExport.LBL_IMPORT_IMAGE");
				public static final IResourceBundleKey LBL_IMPORT_INSPECTION = new ResourceBundleKey("General.PopUp.ImportExport.LBL_IMPORT_INSPECTION");
				public static final IResourceBundleKey LBL_IMPORT_LICENSE_TITLE = new ResourceBundleKey("General.PopUp.ImportExport.LBL_IMPORT_LICENSE_TITLE");
				public static final IResourceBundleKey LBL_MANAGE_SCREENSHOT = new ResourceBundleKey("General.PopUp.ImportExport.LBL_MANAGE_SCREENSHOT");
				public static final IResourceBundleKey LBL_NEW_SCREENSHOT = new ResourceBundleKey("General.PopUp.ImportExport.LBL_NEW_SCREENSHOT");
				public static final IResourceBundleKey LBL_SCREENSHOT = new ResourceBundleKey("General.PopUp.ImportExport.LBL_SCREENSHOT");
				public static final IResourceBundleKey MSG_DELETE_SCREENSHOT = new ResourceBundleKey("General.PopUp.ImportExport.MSG_DELETE_SCREENSHOT");
				public static final IResourceBundleKey MSG_SCREENSHOT = new ResourceBundleKey("General.PopUp.ImportExport.MSG_SCREENSHOT");
			}
			public static class Process
			{
				public static final IResourceBundleKey LBL_PROCESSING = new ResourceBundleKey("General.PopUp.Process.LBL_PROCESSING");
				public static final IResourceBundleKey LBL_PROCESSING_COMPUTE = new ResourceBundleKey("General.PopUp.Process.LBL_PROCESSING_COMPUTE");
			}
			public static class SaveAs
			{
				public static final IResourceBundleKey LBL_AA_SETTINGS = new ResourceBundleKey("General.PopUp.SaveAs.LBL_AA_SETTINGS");
				public static final IResourceBundleKey LBL_ACCUEIL = new ResourceBundleKey("General.PopUp.SaveAs.LBL_ACCUEIL");
				public static final IResourceBundleKey LBL_APPLICATION = new ResourceBundleKey("General.PopUp.SaveAs.LBL_APPLICATION");
				public static final IResourceBundleKey LBL_BART = new ResourceBundleKey("General.PopUp.SaveAs.LBL_BART");
				public static final IResourceBundleKey LBL_CHARACTERISTICS = new ResourceBundleKey("General.PopUp.SaveAs.LBL_CHARACTERISTICS");
				public static final IResourceBundleKey LBL_CSV = new ResourceBundleKey("General.PopUp.SaveAs.LBL_CSV");
				public static final IResourceBundleKey LBL_EXPORT_CSV_CAP = new ResourceBundleKey("General.PopUp.SaveAs.LBL_EXPORT_CSV_CAP");
				public static final IResourceBundleKey LBL_EXPORT_CSV_OMNI = new ResourceBundleKey("General.PopUp.SaveAs.LBL_EXPORT_CSV_OMNI");
				public static final IResourceBundleKey LBL_EXPORT_DATA_TYPE_ALL = new ResourceBundleKey("General.PopUp.SaveAs.LBL_EXPORT_DATA_TYPE_ALL");
				public static final IResourceBundleKey LBL_EXPORT_DATA_TYPE_CURSORS = new ResourceBundleKey("General.PopUp.SaveAs.LBL_EXPORT_DATA_TYPE_CURSORS");
				public static final IResourceBundleKey LBL_EXPORT_DATA_TYPE_ZONE = new ResourceBundleKey("General.PopUp.SaveAs.LBL_EXPORT_DATA_TYPE_ZONE");
				public static final IResourceBundleKey LBL_FILE_NAME = new ResourceBundleKey("General.PopUp.SaveAs.LBL_FILE_NAME");
				public static final IResourceBundleKey LBL_FILE_NAME_MERGE = new ResourceBundleKey("General.PopUp.SaveAs.LBL_FILE_NAME_MERGE");
				public static final IResourceBundleKey LBL_INDICATIONS_CSV = new ResourceBundleKey("General.PopUp.SaveAs.LBL_INDICATIONS_CSV");
				public static final IResourceBundleKey LBL_INDICATORS = new ResourceBundleKey("General.PopUp.SaveAs.LBL_INDICATORS");
				public static final IResourceBundleKey LBL_INSPECTION = new ResourceBundleKey("General.PopUp.SaveAs.LBL_INSPECTION");
				public static final IResourceBundleKey LBL_LAYOUT = new ResourceBundleKey("General.PopUp.SaveAs.LBL_LAYOUT");
				public static final IResourceBundleKey LBL_MATERIAL = new ResourceBundleKey("General.PopUp.SaveAs.LBL_MATERIAL");
				public static final IResourceBundleKey LBL_MERGE = new ResourceBundleKey("General.PopUp.SaveAs.LBL_MERGE");
				public static final IResourceBundleKey LBL_PDF = new ResourceBundleKey("General.PopUp.SaveAs.LBL_PDF");
				public static final IResourceBundleKey LBL_RELECTURE_LAYOUT = new ResourceBundleKey("General.PopUp.SaveAs.LBL_RELECTURE_LAYOUT");
				public static final IResourceBundleKey LBL_SCANNER = new ResourceBundleKey("General.PopUp.SaveAs.LBL_SCANNER");
				public static final IResourceBundleKey LBL_SPECIMEN = new ResourceBundleKey("General.PopUp.SaveAs.LBL_SPECIMEN");
				public static final IResourceBundleKey LBL_TCG = new ResourceBundleKey("General.PopUp.SaveAs.LBL_TCG");
				public static final IResourceBundleKey LBL_TITLE_EXPORT = new ResourceBundleKey("General.PopUp.SaveAs.LBL_TITLE_EXPORT");
				public static final IResourceBundleKey LBL_TRANSDUCER = new ResourceBundleKey("General.PopUp.SaveAs.LBL_TRANSDUCER");
				public static final IResourceBundleKey LBL_WEDGE = new ResourceBundleKey("General.PopUp.SaveAs.LBL_WEDGE");
				public static final IResourceBundleKey LBL_WIZARD = new ResourceBundleKey("General.PopUp.SaveAs.LBL_WIZARD");
			}
			public static class Segmentation
			{
				public static final IResourceBundleKey LBL_AA_CHARACTERIZATION = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARACTERIZATION");
				public static final IResourceBundleKey LBL_AA_CHARA_CenterLineCrack = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_CenterLineCrack");
				public static final IResourceBundleKey LBL_AA_CHARA_CrackInTheWeldMetal = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_CrackInTheWeldMetal");
				public static final IResourceBundleKey LBL_AA_CHARA_EMBEDDED = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_EMBEDDED");
				public static final IResourceBundleKey LBL_AA_CHARA_ExcesOfPenetration = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_ExcesOfPenetration");
				public static final IResourceBundleKey LBL_AA_CHARA_INNERWALL = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_INNERWALL");
				public static final IResourceBundleKey LBL_AA_CHARA_IncompleteRootPenetration = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_IncompleteRootPenetration");
				public static final IResourceBundleKey LBL_AA_CHARA_InnerGeomEcho = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_InnerGeomEcho");
				public static final IResourceBundleKey LBL_AA_CHARA_LackOfInterRunFusion = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_LackOfInterRunFusion");
				public static final IResourceBundleKey LBL_AA_CHARA_LackOfSideWallFusion = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_LackOfSideWallFusion");
				public static final IResourceBundleKey LBL_AA_CHARA_OUTERWALL = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_OUTERWALL");
				public static final IResourceBundleKey LBL_AA_CHARA_OutterGeomEcho = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_OutterGeomEcho");
				public static final IResourceBundleKey LBL_AA_CHARA_Porosity = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_Porosity");
				public static final IResourceBundleKey LBL_AA_CHARA_PotentielDefect = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_PotentielDefect");
				public static final IResourceBundleKey LBL_AA_CHARA_RootCrack = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_RootCrack");
				public static final IResourceBundleKey LBL_AA_CHARA_SideWallCrack = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_SideWallCrack");
				public static final IResourceBundleKey LBL_AA_CHARA_SideWallRoot = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_SideWallRoot");
				public static final IResourceBundleKey LBL_AA_CHARA_Slag = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_Slag");
				public static final IResourceBundleKey LBL_AA_CHARA_ToeCrack = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_CHARA_ToeCrack");
				public static final IResourceBundleKey LBL_AA_DETECTION = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_DETECTION");
				public static final IResourceBundleKey LBL_AA_FILTERING = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_FILTERING");
				public static final IResourceBundleKey LBL_AA_POPUP = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_POPUP");
				public static final IResourceBundleKey LBL_AA_POPUP_INFO = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_POPUP_INFO");
				public static final IResourceBundleKey LBL_AA_STEP = new ResourceBundleKey("General.PopUp.Segmentation.LBL_AA_STEP");
				public static final IResourceBundleKey LBL_CHARACTERIZATION_GEOMETRIES = new ResourceBundleKey("General.PopUp.Segmentation.LBL_CHARACTERIZATION_GEOMETRIES");
				public static final IResourceBundleKey LBL_CHARACTERIZATION_INFO = new ResourceBundleKey("General.PopUp.Segmentation.LBL_CHARACTERIZATION_INFO");
				public static final IResourceBundleKey LBL_FILTERING_AXIAL = new ResourceBundleKey("General.PopUp.Segmentation.LBL_FILTERING_AXIAL");
				public static final IResourceBundleKey LBL_FILTERING_C13588 = new ResourceBundleKey("General.PopUp.Segmentation.LBL_FILTERING_C13588");
				public static final IResourceBundleKey LBL_FILTERING_C20601 = new ResourceBundleKey("General.PopUp.Segmentation.LBL_FILTERING_C20601");
				public static final IResourceBundleKey LBL_FILTERING_CODE = new ResourceBundleKey("General.PopUp.Segmentation.LBL_FILTERING_CODE");
				public static final IResourceBundleKey LBL_FILTERING_LENGTH = new ResourceBundleKey("General.PopUp.Segmentation.LBL_FILTERING_LENGTH");
				public static final IResourceBundleKey LBL_FILTERING_USER = new ResourceBundleKey("General.PopUp.Segmentation.LBL_FILTERING_USER");
				public static final IResourceBundleKey LBL_FILTERING_WIDTH_AREA = new ResourceBundleKey("General.PopUp.Segmentation.LBL_FILTERING_WIDTH_AREA");
				public static final IResourceBundleKey LBL_LOAD_AA_SETTINGS = new ResourceBundleKey("General.PopUp.Segmentation.LBL_LOAD_AA_SETTINGS");
				public static final IResourceBundleKey LBL_LOAD_AA_SETTINGS_CHANFER = new ResourceBundleKey("General.PopUp.Segmentation.LBL_LOAD_AA_SETTINGS_CHANFER");
				public static final IResourceBundleKey LBL_LOAD_AA_SETTINGS_INFORMATION = new ResourceBundleKey("General.PopUp.Segmentation.LBL_LOAD_AA_SETTINGS_INFORMATION");
				public static final IResourceBundleKey LBL_LOAD_AA_SETTINGS_THICKNESS = new ResourceBundleKey("General.PopUp.Segmentation.LBL_LOAD_AA_SETTINGS_THICKNESS");
				public static final IResourceBundleKey LBL_SEGMENTATION_AMPLITUDEREF_THRESHOLD = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEGMENTATION_AMPLITUDEREF_THRESHOLD");
				public static final IResourceBundleKey LBL_SEGMENTATION_CHARACTERIZATION_THRESHOLD = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEGMENTATION_CHARACTERIZATION_THRESHOLD");
				public static final IResourceBundleKey LBL_SEGMENTATION_DELETE_POPUP_MESSAGE = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEGMENTATION_DELETE_POPUP_MESSAGE");
				public static final IResourceBundleKey LBL_SEGMENTATION_DETECTION_THRESHOLD = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEGMENTATION_DETECTION_THRESHOLD");
				public static final IResourceBundleKey LBL_SEGMENTATION_MAIN_CHARACTERIZATION_THRESHOLD = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEGMENTATION_MAIN_CHARACTERIZATION_THRESHOLD");
				public static final IResourceBundleKey LBL_SEGMENTATION_MAIN_DETECTION_THRESHOLD = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEGMENTATION_MAIN_DETECTION_THRESHOLD");
				public static final IResourceBundleKey LBL_SEGMENTATION_POPUP_Close = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEGMENTATION_POPUP_Close");
				public static final IResourceBundleKey LBL_SEGMENTATION_POPUP_Note = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEGMENTATION_POPUP_Note");
				public static final IResourceBundleKey LBL_SEGMENTATION_POPUP_Proceed = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEGMENTATION_POPUP_Proceed");
				public static final IResourceBundleKey LBL_SEGMENTATION_POPUP_Warning = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEGMENTATION_POPUP_Warning");
				public static final IResourceBundleKey LBL_SEG_ADV_GATHERING1D = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING1D");
				public static final IResourceBundleKey LBL_SEG_ADV_GATHERING2D = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING2D");
				public static final IResourceBundleKey LBL_SEG_ADV_GATHERING2D_DT = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING2D_DT");
				public static final IResourceBundleKey LBL_SEG_ADV_GATHERING2D_DX = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING2D_DX");
				public static final IResourceBundleKey LBL_SEG_ADV_GATHERING2D_DX_Unit = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING2D_DX_Unit");
				public static final IResourceBundleKey LBL_SEG_ADV_GATHERING2D_Tempo = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING2D_Tempo");
				public static final IResourceBundleKey LBL_SEG_ADV_GATHERING3D = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING3D");
				public static final IResourceBundleKey LBL_SEG_ADV_GATHERING3D_Distance = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING3D_Distance");
				public static final IResourceBundleKey LBL_SEG_ADV_GATHERING3D_Dy = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING3D_Dy");
				public static final IResourceBundleKey LBL_SEG_ADV_GATHERING3D_Dy_Unit = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEG_ADV_GATHERING3D_Dy_Unit");
				public static final IResourceBundleKey LBL_SEG_ADV_SETTINGS_POPUP = new ResourceBundleKey("General.PopUp.Segmentation.LBL_SEG_ADV_SETTINGS_POPUP");
			}
			public static class Sizing
			{
				public static final IResourceBundleKey LBL_ADVANCED_SIZING_MINIMAL_INDEX = new ResourceBundleKey("General.PopUp.Sizing.LBL_ADVANCED_SIZING_MINIMAL_INDEX");
				public static final IResourceBundleKey LBL_ADVANCED_SIZING_MINIMAL_SCAN = new ResourceBundleKey("General.PopUp.Sizing.LBL_ADVANCED_SIZING_MINIMAL_SCAN");
				public static final IResourceBundleKey LBL_ADVANCED_SIZING_POPUP = new ResourceBundleKey("General.PopUp.Sizing.LBL_ADVANCED_SIZING_POPUP");
				public static final IResourceBundleKey LBL_AUTO_SIZING_POPUP = new ResourceBundleKey("General.PopUp.Sizing.LBL_AUTO_SIZING_POPUP");
				public static final IResourceBundleKey LBL_SIZING_BASED = new ResourceBundleKey("General.PopUp.Sizing.LBL_SIZING_BASED");
				public static final IResourceBundleKey LBL_SIZING_CRITERIA_DEPTH = new ResourceBundleKey("General.PopUp.Sizing.LBL_SIZING_CRITERIA_DEPTH");
				public static final IResourceBundleKey LBL_SIZING_CRITERIA_SPATIAL = new ResourceBundleKey("General.PopUp.Sizing.LBL_SIZING_CRITERIA_SPATIAL");
				public static final IResourceBundleKey LBL_SIZING_DETECTION_THICKNESS = new ResourceBundleKey("General.PopUp.Sizing.LBL_SIZING_DETECTION_THICKNESS");
				public static final IResourceBundleKey LBL_SIZING_REF = new ResourceBundleKey("General.PopUp.Sizing.LBL_SIZING_REF");
				public static final IResourceBundleKey LBL_SIZING_SIZING_THICKNESS = new ResourceBundleKey("General.PopUp.Sizing.LBL_SIZING_SIZING_THICKNESS");
				public static final IResourceBundleKey LBL_SIZING_UNIT_DEPTH = new ResourceBundleKey("General.PopUp.Sizing.LBL_SIZING_UNIT_DEPTH");
				public static final IResourceBundleKey LBL_SIZING_UNIT_SPATIAL = new ResourceBundleKey("General.PopUp.Sizing.LBL_SIZING_UNIT_SPATIAL");
				public static final IResourceBundleKey LBL_SIZING_WALL_THICKNESS = new ResourceBundleKey("General.PopUp.Sizing.LBL_SIZING_WALL_THICKNESS");
				public static final IResourceBundleKey LBL_SIZING_WALL_THICKNESS_STEP1 = new ResourceBundleKey("General.PopUp.Sizing.LBL_SIZING_WALL_THICKNESS_STEP1");
				public static final IResourceBundleKey LBL_SIZING_WALL_THICKNESS_STEP2 = new ResourceBundleKey("General.PopUp.Sizing.LBL_SIZING_WALL_THICKNESS_STEP2");
				public static final IResourceBundleKey LBL_SIZING_WALL_THICKNESS_STEP3 = new ResourceBundleKey("General.PopUp.Sizing.LBL_SIZING_WALL_THICKNESS_STEP3");
				public static final IResourceBundleKey TYPE_AMPLITUDE_MAX = new ResourceBundleKey("General.PopUp.Sizing.TYPE_AMPLITUDE_MAX");
				public static final IResourceBundleKey TYPE_AMPLITUDE_REF = new ResourceBundleKey("General.PopUp.Sizing.TYPE_AMPLITUDE_REF");
				public static final IResourceBundleKey TYPE_DEPTH = new ResourceBundleKey("General.PopUp.Sizing.TYPE_DEPTH");
			}
		}
		public static class ScreenShot
		{
			public static final IResourceBundleKey LBL_ADD_PIC_TO_IND = new ResourceBundleKey("General.ScreenShot.LBL_ADD_PIC_TO_IND");
			public static final IResourceBundleKey LBL_EXPORT_PICTURE = new ResourceBundleKey("General.ScreenShot.LBL_EXPORT_PICTURE");
			public static final IResourceBundleKey LBL_INSERT_PICTURE = new ResourceBundleKey("General.ScreenShot.LBL_INSERT_PICTURE");
		}
		public static class TaskLoadThread
		{
			public static final IResourceBundleKey LBL_LOADING = new ResourceBundleKey("General.TaskLoadThread.LBL_LOADING");
			public static final IResourceBundleKey LBL_OK = new ResourceBundleKey("General.TaskLoadThread.LBL_OK");
		}
		public static class Units
		{
			public static final IResourceBundleKey LBL_BYTE = new ResourceBundleKey("General.Units.LBL_BYTE");
			public static final IResourceBundleKey LBL_DECIBEL = new ResourceBundleKey("General.Units.LBL_DECIBEL");
			public static final IResourceBundleKey LBL_DEGREE = new ResourceBundleKey("General.Units.LBL_DEGREE");
			public static final IResourceBundleKey LBL_DEGREE_PER_POINT = new ResourceBundleKey("General.Units.LBL_DEGREE_PER_POINT");
			public static final IResourceBundleKey LBL_EFBH = new ResourceBundleKey("General.Units.LBL_EFBH");
			public static final IResourceBundleKey LBL_ELEMENT = new ResourceBundleKey("General.Units.LBL_ELEMENT");
			public static final IResourceBundleKey LBL_ELEMENTS = new ResourceBundleKey("General.Units.LBL_ELEMENTS");
			public static final IResourceBundleKey LBL_ELMT = new ResourceBundleKey("General.Units.LBL_ELMT");
			public static final IResourceBundleKey LBL_ELMTS = new ResourceBundleKey("General.Units.LBL_ELMTS");
			public static final IResourceBundleKey LBL_GBYTE = new ResourceBundleKey("General.Units.LBL_GBYTE");
			public static final IResourceBundleKey LBL_GRAMME_PER_CUBIC_CENTIMETER = new ResourceBundleKey("General.Units.LBL_GRAMME_PER_CUBIC_CENTIMETER");
			public static final IResourceBundleKey LBL_HERZ = new ResourceBundleKey("General.Units.LBL_HERZ");
			public static final IResourceBundleKey LBL_INCH = new ResourceBundleKey("General.Units.LBL_INCH");
			public static final IResourceBundleKey LBL_INCH_PER_MICROSECOND = new ResourceBundleKey("General.Units.LBL_INCH_PER_MICROSECOND");
			public static final IResourceBundleKey LBL_INCH_PER_POINT = new ResourceBundleKey("General.Units.LBL_INCH_PER_POINT");
			public static final IResourceBundleKey LBL_INCH_PER_SECOND = new ResourceBundleKey("General.Units.LBL_INCH_PER_SECOND");
			public static final IResourceBundleKey LBL_KBYTE = new ResourceBundleKey("General.Units.LBL_KBYTE");
			public static final IResourceBundleKey LBL_KILOHERZ = new ResourceBundleKey("General.Units.LBL_KILOHERZ");
			public static final IResourceBundleKey LBL_MBYTE = new ResourceBundleKey("General.Units.LBL_MBYTE");
			public static final IResourceBundleKey LBL_MEGAHERZ = new ResourceBundleKey("General.Units.LBL_MEGAHERZ");
			public static final IResourceBundleKey LBL_METER_PER_SECOND = new ResourceBundleKey("General.Units.LBL_METER_PER_SECOND");
			public static final IResourceBundleKey LBL_MICROSECONDS = new ResourceBundleKey("General.Units.LBL_MICROSECONDS");
			public static final IResourceBundleKey LBL_MILIMETER = new ResourceBundleKey("General.Units.LBL_MILIMETER");
			public static final IResourceBundleKey LBL_MILIMETER_PER_POINT = new ResourceBundleKey("General.Units.LBL_MILIMETER_PER_POINT");
			public static final IResourceBundleKey LBL_MILIMETER_PER_SECOND = new ResourceBundleKey("General.Units.LBL_MILIMETER_PER_SECOND");
			public static final IResourceBundleKey LBL_NANOSECONDS = new ResourceBundleKey("General.Units.LBL_NANOSECONDS");
			public static final IResourceBundleKey LBL_NONE = new ResourceBundleKey("General.Units.LBL_NONE");
			public static final IResourceBundleKey LBL_PERCENT = new ResourceBundleKey("General.Units.LBL_PERCENT");
			public static final IResourceBundleKey LBL_POINTS = new ResourceBundleKey("General.Units.LBL_POINTS");
			public static final IResourceBundleKey LBL_POINT_PER_DEGREE = new ResourceBundleKey("General.Units.LBL_POINT_PER_DEGREE");
			public static final IResourceBundleKey LBL_POINT_PER_INCH = new ResourceBundleKey("General.Units.LBL_POINT_PER_INCH");
			public static final IResourceBundleKey LBL_POINT_PER_MILIMETER = new ResourceBundleKey("General.Units.LBL_POINT_PER_MILIMETER");
			public static final IResourceBundleKey LBL_POUND_PER_CUBIC_INCH = new ResourceBundleKey("General.Units.LBL_POUND_PER_CUBIC_INCH");
			public static final IResourceBundleKey LBL_RADIAN = new ResourceBundleKey("General.Units.LBL_RADIAN");
			public static final IResourceBundleKey LBL_SECONDS = new ResourceBundleKey("General.Units.LBL_SECONDS");
			public static final IResourceBundleKey LBL_TBYTE = new ResourceBundleKey("General.Units.LBL_TBYTE");
			public static final IResourceBundleKey LBL_VOLT = new ResourceBundleKey("General.Units.LBL_VOLT");
		}
		public static class Views
		{
			public static final IResourceBundleKey LBL_ALARM = new ResourceBundleKey("General.Views.LBL_ALARM");
			public static final IResourceBundleKey LBL_AMPL = new ResourceBundleKey("General.Views.LBL_AMPL");
			public static final IResourceBundleKey LBL_AMPLITUDE = new ResourceBundleKey("General.Views.LBL_AMPLITUDE");
			public static final IResourceBundleKey LBL_AVERAGE = new ResourceBundleKey("General.Views.LBL_AVERAGE");
			public static final IResourceBundleKey LBL_CHANNELS = new ResourceBundleKey("General.Views.LBL_CHANNELS");
			public static final IResourceBundleKey LBL_DATA_LOSS_RATE = new ResourceBundleKey("General.Views.LBL_DATA_LOSS_RATE");
			public static final IResourceBundleKey LBL_DEPTH = new ResourceBundleKey("General.Views.LBL_DEPTH");
			public static final IResourceBundleKey LBL_DISTANCE = new ResourceBundleKey("General.Views.LBL_DISTANCE");
			public static final IResourceBundleKey LBL_DTE = new ResourceBundleKey("General.Views.LBL_DTE");
			public static final IResourceBundleKey LBL_ERS = new ResourceBundleKey("General.Views.LBL_ERS");
			public static final IResourceBundleKey LBL_FPD = new ResourceBundleKey("General.Views.LBL_FPD");
			public static final IResourceBundleKey LBL_FREQUENCY = new ResourceBundleKey("General.Views.LBL_FREQUENCY");
			public static final IResourceBundleKey LBL_GATE = new ResourceBundleKey("General.Views.LBL_GATE");
			public static final IResourceBundleKey LBL_INCREMENT = new ResourceBundleKey("General.Views.LBL_INCREMENT");
			public static final IResourceBundleKey LBL_NOT_ACTIVATED = new ResourceBundleKey("General.Views.LBL_NOT_ACTIVATED");
			public static final IResourceBundleKey LBL_NOT_AVAILABLE = new ResourceBundleKey("General.Views.LBL_NOT_AVAILABLE");
			public static final IResourceBundleKey LBL_R = new ResourceBundleKey("General.Views.LBL_R");
			public static final IResourceBundleKey LBL_SALVO = new ResourceBundleKey("General.Views.LBL_SALVO");
			public static final IResourceBundleKey LBL_SCAN = new ResourceBundleKey("General.Views.LBL_SCAN");
			public static final IResourceBundleKey LBL_SEQUENCE_NUMBER = new ResourceBundleKey("General.Views.LBL_SEQUENCE_NUMBER");
			public static final IResourceBundleKey LBL_SHOT_NUMBER = new ResourceBundleKey("General.Views.LBL_SHOT_NUMBER");
			public static final IResourceBundleKey LBL_SKEW = new ResourceBundleKey("General.Views.LBL_SKEW");
			public static final IResourceBundleKey LBL_SOUNDPATH = new ResourceBundleKey("General.Views.LBL_SOUNDPATH");
			public static final IResourceBundleKey LBL_THETA = new ResourceBundleKey("General.Views.LBL_THETA");
			public static final IResourceBundleKey LBL_TIME = new ResourceBundleKey("General.Views.LBL_TIME");
			public static final IResourceBundleKey LBL_TIME_OF_FLIGHT = new ResourceBundleKey("General.Views.LBL_TIME_OF_FLIGHT");
			public static final IResourceBundleKey LBL_TRUE_DEPTH = new ResourceBundleKey("General.Views.LBL_TRUE_DEPTH");
			public static final IResourceBundleKey LBL_WCD = new ResourceBundleKey("General.Views.LBL_WCD");
			public static final IResourceBundleKey LBL_X = new ResourceBundleKey("General.Views.LBL_X");
			public static final IResourceBundleKey LBL_Y = new ResourceBundleKey("General.Views.LBL_Y");
			public static final IResourceBundleKey LBL_Z = new ResourceBundleKey("General.Views.LBL_Z");
			public static class Indicators
			{
				public static final IResourceBundleKey AVG = new ResourceBundleKey("General.Views.Indicators.AVG");
			}
			public static class ScanType
			{
				public static final IResourceBundleKey LBL_ASCAN = new ResourceBundleKey("General.Views.ScanType.LBL_ASCAN");
				public static final IResourceBundleKey LBL_BSCAN = new ResourceBundleKey("General.Views.ScanType.LBL_BSCAN");
				public static final IResourceBundleKey LBL_BSCAN_INC = new ResourceBundleKey("General.Views.ScanType.LBL_BSCAN_INC");
				public static final IResourceBundleKey LBL_BSCAN_MECA = new ResourceBundleKey("General.Views.ScanType.LBL_BSCAN_MECA");
				public static final IResourceBundleKey LBL_CSCAN = new ResourceBundleKey("General.Views.ScanType.LBL_CSCAN");
				public static final IResourceBundleKey LBL_CSCAN_CUMUL = new ResourceBundleKey("General.Views.ScanType.LBL_CSCAN_CUMUL");
				public static final IResourceBundleKey LBL_CSCAN_CUMUL_RT = new ResourceBundleKey("General.Views.ScanType.LBL_CSCAN_CUMUL_RT");
				public static final IResourceBundleKey LBL_CSCAN_PROFILE = new ResourceBundleKey("General.Views.ScanType.LBL_CSCAN_PROFILE");
				public static final IResourceBundleKey LBL_CSCAN_TIR_FIXE = new ResourceBundleKey("General.Views.ScanType.LBL_CSCAN_TIR_FIXE");
				public static final IResourceBundleKey LBL_CSCAN_TIR_FIXE_RT = new ResourceBundleKey("General.Views.ScanType.LBL_CSCAN_TIR_FIXE_RT");
				public static final IResourceBundleKey LBL_DSCAN = new ResourceBundleKey("General.Views.ScanType.LBL_DSCAN");
				public static final IResourceBundleKey LBL_DSCAN_CUMUL = new ResourceBundleKey("General.Views.ScanType.LBL_DSCAN_CUMUL");
				public static final IResourceBundleKey LBL_ECHO_H = new ResourceBundleKey("General.Views.ScanType.LBL_ECHO_H");
				public static final IResourceBundleKey LBL_ECHO_PROFILE = new ResourceBundleKey("General.Views.ScanType.LBL_ECHO_PROFILE");
				public static final IResourceBundleKey LBL_ECHO_SCAN = new ResourceBundleKey("General.Views.ScanType.LBL_ECHO_SCAN");
				public static final IResourceBundleKey LBL_ECHO_V = new ResourceBundleKey("General.Views.ScanType.LBL_ECHO_V");
				public static final IResourceBundleKey LBL_ESCAN = new ResourceBundleKey("General.Views.ScanType.LBL_ESCAN");
				public static final IResourceBundleKey LBL_FFT_SCAN = new ResourceBundleKey("General.Views.ScanType.LBL_FFT_SCAN");
				public static final IResourceBundleKey LBL_FTP_SCAN = new ResourceBundleKey("General.Views.ScanType.LBL_FTP_SCAN");
				public static final IResourceBundleKey LBL_SSCAN = new ResourceBundleKey("General.Views.ScanType.LBL_SSCAN");
				public static final IResourceBundleKey LBL_TOP_VIEW = new ResourceBundleKey("General.Views.ScanType.LBL_TOP_VIEW");
				public static final IResourceBundleKey LBL_UNDEFINED = new ResourceBundleKey("General.Views.ScanType.LBL_UNDEFINED");
				public static final IResourceBundleKey LBL_VIEW3D = new ResourceBundleKey("General.Views.ScanType.LBL_VIEW3D");
			}
			public static class Services
			{
				public static final IResourceBundleKey LBL_ASCAN_DESCRIPTION = new ResourceBundleKey("General.Views.Services.LBL_ASCAN_DESCRIPTION");
				public static final IResourceBundleKey LBL_ASCAN_ENVELOPE = new ResourceBundleKey("General.Views.Services.LBL_ASCAN_ENVELOPE");
				public static final IResourceBundleKey LBL_ASCAN_HF = new ResourceBundleKey("General.Views.Services.LBL_ASCAN_HF");
				public static final IResourceBundleKey LBL_ASCAN_PERSISTENCE_OFF = new ResourceBundleKey("General.Views.Services.LBL_ASCAN_PERSISTENCE_OFF");
				public static final IResourceBundleKey LBL_ASCAN_PERSISTENCE_ON = new ResourceBundleKey("General.Views.Services.LBL_ASCAN_PERSISTENCE_ON");
				public static final IResourceBundleKey LBL_ASCAN_RECTIFIED = new ResourceBundleKey("General.Views.Services.LBL_ASCAN_RECTIFIED");
				public static final IResourceBundleKey LBL_AVG_HIDE = new ResourceBundleKey("General.Views.Services.LBL_AVG_HIDE");
				public static final IResourceBundleKey LBL_AVG_SHOW = new ResourceBundleKey("General.Views.Services.LBL_AVG_SHOW");
				public static final IResourceBundleKey LBL_DAC_HIDE = new ResourceBundleKey("General.Views.Services.LBL_DAC_HIDE");
				public static final IResourceBundleKey LBL_DAC_SHOW = new ResourceBundleKey("General.Views.Services.LBL_DAC_SHOW");
				public static final IResourceBundleKey LBL_DATA_LOSS_DISABLE = new ResourceBundleKey("General.Views.Services.LBL_DATA_LOSS_DISABLE");
				public static final IResourceBundleKey LBL_DATA_LOSS_ENABLE = new ResourceBundleKey("General.Views.Services.LBL_DATA_LOSS_ENABLE");
				public static final IResourceBundleKey LBL_DATA_TYPE_DESCRIPTION = new ResourceBundleKey("General.Views.Services.LBL_DATA_TYPE_DESCRIPTION");
				public static final IResourceBundleKey LBL_DB2PERCENT_DECIBEL = new ResourceBundleKey("General.Views.Services.LBL_DB2PERCENT_DECIBEL");
				public static final IResourceBundleKey LBL_DB2PERCENT_PERCENT = new ResourceBundleKey("General.Views.Services.LBL_DB2PERCENT_PERCENT");
				public static final IResourceBundleKey LBL_FULLSCREEN_DESCRIPTION = new ResourceBundleKey("General.Views.Services.LBL_FULLSCREEN_DESCRIPTION");
				public static final IResourceBundleKey LBL_GR_OBJ_OFF = new ResourceBundleKey("General.Views.Services.LBL_GR_OBJ_OFF");
				public static final IResourceBundleKey LBL_GR_OBJ_ON = new ResourceBundleKey("General.Views.Services.LBL_GR_OBJ_ON");
				public static final IResourceBundleKey LBL_HORIZONTAL_MIRROR = new ResourceBundleKey("General.Views.Services.LBL_HORIZONTAL_MIRROR");
				public static final IResourceBundleKey LBL_ISOMETRY_OFF = new ResourceBundleKey("General.Views.Services.LBL_ISOMETRY_OFF");
				public static final IResourceBundleKey LBL_ISOMETRY_ON = new ResourceBundleKey("General.Views.Services.LBL_ISOMETRY_ON");
				public static final IResourceBundleKey LBL_NORMAL_DESCRIPTION = new ResourceBundleKey("General.Views.Services.LBL_NORMAL_DESCRIPTION");
				public static final String LBL_ROTATE = "General.Views.Services.LBL_ROTATE";
				public static final IResourceBundleKey LBL_SCAN2D_DESCRIPTION = new ResourceBundleKey("General.Views.Services.LBL_SCAN2D_DESCRIPTION");
				public static final IResourceBundleKey LBL_VERTICAL_MIRROR = new ResourceBundleKey("General.Views.Services.LBL_VERTICAL_MIRROR");
				public static final IResourceBundleKey LBL_ZOOM_IN_DESCRIPTION = new ResourceBundleKey("General.Views.Services.LBL_ZOOM_IN_DESCRIPTION");
				public static final IResourceBundleKey LBL_ZOOM_OUT_DESCRIPTION = new ResourceBundleKey("General.Views.Services.LBL_ZOOM_OUT_DESCRIPTION");
			}
		}
	}
	public static class Specific
	{
		public static class Analysis
		{
			public static final IResourceBundleKey LBL_ANALYSIS_RAZ_GAIN = new ResourceBundleKey("Specific.Analysis.LBL_ANALYSIS_RAZ_GAIN");
			public static class EditionBar
			{
				public static final IResourceBundleKey ANALYSIS = new ResourceBundleKey("Specific.Analysis.EditionBar.ANALYSIS");
				public static final IResourceBundleKey AREA = new ResourceBundleKey("Specific.Analysis.EditionBar.AREA");
				public static final IResourceBundleKey CURSORS = new ResourceBundleKey("Specific.Analysis.EditionBar.CURSORS");
				public static final IResourceBundleKey GATES = new ResourceBundleKey("Specific.Analysis.EditionBar.GATES");
				public static final IResourceBundleKey INDICATION = new ResourceBundleKey("Specific.Analysis.EditionBar.INDICATION");
				public static final IResourceBundleKey INDICATION_ASSESSMENT = new ResourceBundleKey("Specific.Analysis.EditionBar.INDICATION_ASSESSMENT");
				public static final IResourceBundleKey INDICATION_CREATION = new ResourceBundleKey("Specific.Analysis.EditionBar.INDICATION_CREATION");
				public static final IResourceBundleKey OFFSETS = new ResourceBundleKey("Specific.Analysis.EditionBar.OFFSETS");
				public static final IResourceBundleKey OFFSETS_EDITION = new ResourceBundleKey("Specific.Analysis.EditionBar.OFFSETS_EDITION");
				public static final IResourceBundleKey SCAN = new ResourceBundleKey("Specific.Analysis.EditionBar.SCAN");
				public static final IResourceBundleKey SPECIMEN = new ResourceBundleKey("Specific.Analysis.EditionBar.SPECIMEN");
				public static final IResourceBundleKey TOFDTOOLS = new ResourceBundleKey("Specific.Analysis.EditionBar.TOFDTOOLS");
				public static final IResourceBundleKey UT_DATA = new ResourceBundleKey("Specific.Analysis.EditionBar.UT_DATA");
				public static final IResourceBundleKey UT_PULSER = new ResourceBundleKey("Specific.Analysis.EditionBar.UT_PULSER");
				public static final IResourceBundleKey UT_RECEIVER = new ResourceBundleKey("Specific.Analysis.EditionBar.UT_RECEIVER");
				public static final IResourceBundleKey UT_SETTINGS = new ResourceBundleKey("Specific.Analysis.EditionBar.UT_SETTINGS");
				public static final IResourceBundleKey VIEWTOOLS = new ResourceBundleKey("Specific.Analysis.EditionBar.VIEWTOOLS");
			}
			public static class End
			{
				public static final IResourceBundleKey LBL_CANCEL = new ResourceBundleKey("Specific.Analysis.End.LBL_CANCEL");
				public static final IResourceBundleKey LBL_END_MSG = new ResourceBundleKey("Specific.Analysis.End.LBL_END_MSG");
				public static final IResourceBundleKey LBL_HOME = new ResourceBundleKey("Specific.Analysis.End.LBL_HOME");
				public static final IResourceBundleKey LBL_RESTART = new ResourceBundleKey("Specific.Analysis.End.LBL_RESTART");
				public static final IResourceBundleKey LBL_SETTINGS = new ResourceBundleKey("Specific.Analysis.End.LBL_SETTINGS");
			}
			public static class Indications
			{
				public static final IResourceBundleKey INDICATION_NAME_TYPE_FLAW = new ResourceBundleKey("Specific.Analysis.Indications.INDICATION_NAME_TYPE_FLAW");
				public static final IResourceBundleKey INDICATION_NAME_TYPE_GEOMETRY = new ResourceBundleKey("Specific.Analysis.Indications.INDICATION_NAME_TYPE_GEOMETRY");
				public static final IResourceBundleKey INDICATION_NAME_TYPE_GSEGMENT = new ResourceBundleKey("Specific.Analysis.Indications.INDICATION_NAME_TYPE_GSEGMENT");
				public static final IResourceBundleKey INDICATION_NAME_TYPE_NONE = new ResourceBundleKey("Specific.Analysis.Indications.INDICATION_NAME_TYPE_NONE");
				public static final IResourceBundleKey INDICATION_NAME_TYPE_UNKNOWN = new ResourceBundleKey("Specific.Analysis.Indications.INDICATION_NAME_TYPE_UNKNOWN");
			}
			public static class Offset
			{
				public static final IResourceBundleKey OFFSET_CONFIRMATION_POPUP_MSG = new ResourceBundleKey("Specific.Analysis.Offset.OFFSET_CONFIRMATION_POPUP_MSG");
			}
			public static class PopUpIndications
			{
				public static final IResourceBundleKey LBL_AA_WELD = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_AA_WELD");
				public static final IResourceBundleKey LBL_ACCEPTED = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_ACCEPTED");
				public static final IResourceBundleKey LBL_AUTO = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_AUTO");
				public static final IResourceBundleKey LBL_DELETE_MESSAGE = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_DELETE_MESSAGE");
				public static final IResourceBundleKey LBL_DELETE_TITLE = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_DELETE_TITLE");
				public static final IResourceBundleKey LBL_END = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_END");
				public static final IResourceBundleKey LBL_INDICATIONS = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_INDICATIONS");
				public static final IResourceBundleKey LBL_INDICATIONS_SETUP = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_INDICATIONS_SETUP");
				public static final IResourceBundleKey LBL_MANUAL = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_MANUAL");
				public static final IResourceBundleKey LBL_MANUAL_MERGED = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_MANUAL_MERGED");
				public static final IResourceBundleKey LBL_MERGE = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_MERGE");
				public static final IResourceBundleKey LBL_NO_INDICATION = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_NO_INDICATION");
				public static final IResourceBundleKey LBL_NO_SIGNAL = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_NO_SIGNAL");
				public static final IResourceBundleKey LBL_PENDING = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_PENDING");
				public static final IResourceBundleKey LBL_REJECTED = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_REJECTED");
				public static final IResourceBundleKey LBL_UNKNOWN = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_UNKNOWN");
				public static final IResourceBundleKey LBL_UNLINKED_IMAGES = new ResourceBundleKey("Specific.Analysis.PopUpIndications.LBL_UNLINKED_IMAGES");
			}
			public static class Rapport
			{
				public static class Generation
				{
					public static final IResourceBundleKey AVG = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.AVG");
					public static final IResourceBundleKey INDICATION_TABLE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.INDICATION_TABLE");
					public static final IResourceBundleKey INSPECTION_CONTEXT = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.INSPECTION_CONTEXT");
					public static final IResourceBundleKey INSPECTION_DATA = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.INSPECTION_DATA");
					public static final IResourceBundleKey LBL_CONFIGURATION = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.LBL_CONFIGURATION");
					public static final IResourceBundleKey LBL_COPYRIGHT = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.LBL_COPYRIGHT");
					public static final IResourceBundleKey LBL_END = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.LBL_END");
					public static final IResourceBundleKey LBL_FILE_NAME = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.LBL_FILE_NAME");
					public static final IResourceBundleKey LBL_INSPECTION_DATE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.LBL_INSPECTION_DATE");
					public static final IResourceBundleKey LBL_INSPECTION_REPORT = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.LBL_INSPECTION_REPORT");
					public static final IResourceBundleKey LBL_PDF_CREATION = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.LBL_PDF_CREATION");
					public static final IResourceBundleKey LBL_TITLE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.LBL_TITLE");
					public static final IResourceBundleKey LBL_VISUALISATION = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.LBL_VISUALISATION");
					public static final IResourceBundleKey REMARKS = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.REMARKS");
					public static final IResourceBundleKey SCANNING_SETUP = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.SCANNING_SETUP");
					public static final IResourceBundleKey SPECIMEN = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.SPECIMEN");
					public static final IResourceBundleKey TRANSDUCERS = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.TRANSDUCERS");
					public static final IResourceBundleKey ULTRASOUND_SETUP = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.ULTRASOUND_SETUP");
					public static class Indications
					{
						public static final IResourceBundleKey LBL_ANGLE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Indications.LBL_ANGLE");
						public static final IResourceBundleKey LBL_BOX = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Indications.LBL_BOX");
						public static final IResourceBundleKey LBL_GEOMETRY = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Indications.LBL_GEOMETRY");
						public static final IResourceBundleKey LBL_IMAGES = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Indications.LBL_IMAGES");
						public static final IResourceBundleKey LBL_INDICATION = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Indications.LBL_INDICATION");
						public static final IResourceBundleKey LBL_INDICATION_LEVEL = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Indications.LBL_INDICATION_LEVEL");
						public static final IResourceBundleKey LBL_LEVEL_REF = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Indications.LBL_LEVEL_REF");
						public static final IResourceBundleKey LBL_MAX = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Indications.LBL_MAX");
						public static final IResourceBundleKey LBL_PEAK_DEPTH_MAX = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Indications.LBL_PEAK_DEPTH_MAX");
						public static final IResourceBundleKey LBL_PEAK_DEPTH_MIN = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Indications.LBL_PEAK_DEPTH_MIN");
						public static final IResourceBundleKey LBL_POSITION = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Indications.LBL_POSITION");
						public static final IResourceBundleKey LBL_REMARKS = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Indications.LBL_REMARKS");
						public static final IResourceBundleKey LBL_VALUE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Indications.LBL_VALUE");
					}
					public static class InspectionContext
					{
						public static final IResourceBundleKey ELT_0_DEFAULT_VALUE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.InspectionContext.ELT_0_DEFAULT_VALUE");
						public static final IResourceBundleKey ELT_0_NAME = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.InspectionContext.ELT_0_NAME");
						public static final IResourceBundleKey ELT_1_DEFAULT_VALUE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.InspectionContext.ELT_1_DEFAULT_VALUE");
						public static final IResourceBundleKey ELT_1_NAME = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.InspectionContext.ELT_1_NAME");
						public static final IResourceBundleKey ELT_2_DEFAULT_VALUE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.InspectionContext.ELT_2_DEFAULT_VALUE");
						public static final IResourceBundleKey ELT_2_NAME = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.InspectionContext.ELT_2_NAME");
						public static final IResourceBundleKey ELT_3_DEFAULT_VALUE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.InspectionContext.ELT_3_DEFAULT_VALUE");
						public static final IResourceBundleKey ELT_3_NAME = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.InspectionContext.ELT_3_NAME");
					}
					public static class InspectionData
					{
						public static final IResourceBundleKey LBL_SCREENSHOT = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.InspectionData.LBL_SCREENSHOT");
					}
					public static class Remarks
					{
						public static final IResourceBundleKey ELT_0_DEFAULT_VALUE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Remarks.ELT_0_DEFAULT_VALUE");
						public static final IResourceBundleKey ELT_0_NAME = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Remarks.ELT_0_NAME");
						public static final IResourceBundleKey ELT_1_DEFAULT_VALUE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Remarks.ELT_1_DEFAULT_VALUE");
						public static final IResourceBundleKey ELT_1_NAME = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Remarks.ELT_1_NAME");
						public static final IResourceBundleKey ELT_2_DEFAULT_VALUE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Remarks.ELT_2_DEFAULT_VALUE");
						public static final IResourceBundleKey ELT_2_NAME = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Remarks.ELT_2_NAME");
					}
					public static class ScanningSetup
					{
						public static final IResourceBundleKey LBL_ENCODER = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_ENCODER");
						public static final IResourceBundleKey LBL_INCREMENT = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_INCREMENT");
						public static final IResourceBundleKey LBL_NAME = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_NAME");
						public static final IResourceBundleKey LBL_ORIGIN = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_ORIGIN");
						public static final IResourceBundleKey LBL_RESOLUTION = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_RESOLUTION");
						public static final IResourceBundleKey LBL_SCAN = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_SCAN");
						public static final IResourceBundleKey LBL_START = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_START");
						public static final IResourceBundleKey LBL_STEP = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_STEP");
						public static final IResourceBundleKey LBL_STOP = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_STOP");
						public static final IResourceBundleKey LBL_SWEEP = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_SWEEP");
						public static final IResourceBundleKey LBL_TIME = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_TIME");
					}
					public static class Specimen
					{
						public static final IResourceBundleKey LBL_DIAMETER = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Specimen.LBL_DIAMETER");
						public static final IResourceBundleKey LBL_DIMENSIONS = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Specimen.LBL_DIMENSIONS");
						public static final IResourceBundleKey LBL_DXF_IMAGE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Specimen.LBL_DXF_IMAGE");
						public static final IResourceBundleKey LBL_LENGTH = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Specimen.LBL_LENGTH");
						public static final IResourceBundleKey LBL_THICKNESS = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Specimen.LBL_THICKNESS");
						public static final IResourceBundleKey LBL_WELD = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Specimen.LBL_WELD");
						public static final IResourceBundleKey LBL_WIDTH = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Specimen.LBL_WIDTH");
						public static final IResourceBundleKey lBL_GEOMETRY = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Specimen.lBL_GEOMETRY");
					}
					public static class Transducers
					{
						public static final IResourceBundleKey LBL_ANGLE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_ANGLE");
						public static final IResourceBundleKey LBL_CALIBRATION = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_CALIBRATION");
						public static final IResourceBundleKey LBL_CALIBRATION_ACTIVATED = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_CALIBRATION_ACTIVATED");
						public static final IResourceBundleKey LBL_CALIBRATION_CHANNEL = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_CALIBRATION_CHANNEL");
						public static final IResourceBundleKey LBL_CALIBRATION_GAIN = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_CALIBRATION_GAIN");
						public static final IResourceBundleKey LBL_CONFIGURATION = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_CONFIGURATION");
						public static final IResourceBundleKey LBL_DIAMETER = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_DIAMETER");
						public static final IResourceBundleKey LBL_FREQUENCY = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_FREQUENCY");
						public static final IResourceBundleKey LBL_GEOMETRY = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_GEOMETRY");
						public static final IResourceBundleKey LBL_HEIGHT = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_HEIGHT");
						public static final IResourceBundleKey LBL_LENGTH = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_LENGTH");
						public static final IResourceBundleKey LBL_NAME = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_NAME");
						public static final IResourceBundleKey LBL_NUMBER_OF_ELEMENTS = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_NUMBER_OF_ELEMENTS");
						public static final IResourceBundleKey LBL_OFFSETS = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_OFFSETS");
						public static final IResourceBundleKey LBL_PITCH = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_PITCH");
						public static final IResourceBundleKey LBL_PITCH_LENGTH = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_PITCH_LENGTH");
						public static final IResourceBundleKey LBL_PITCH_WIDTH = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_PITCH_WIDTH");
						public static final IResourceBundleKey LBL_PROBE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_PROBE");
						public static final IResourceBundleKey LBL_TRANSDUCER = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_TRANSDUCER");
						public static final IResourceBundleKey LBL_WEDGE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_WEDGE");
						public static final IResourceBundleKey LBL_WIDTH = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.Transducers.LBL_WIDTH");
					}
					public static class UltrasoundSetup
					{
						public static final IResourceBundleKey LBL_ACTIVE_APERTURE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_ACTIVE_APERTURE");
						public static final IResourceBundleKey LBL_ADD_GAIN = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_ADD_GAIN");
						public static final IResourceBundleKey LBL_ANGLE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_ANGLE");
						public static final IResourceBundleKey LBL_AVERAGING = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_AVERAGING");
						public static final IResourceBundleKey LBL_COLOR = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_COLOR");
						public static final IResourceBundleKey LBL_DELAY = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DELAY");
						public static final IResourceBundleKey LBL_DELAY_LAWS = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DELAY_LAWS");
						public static final IResourceBundleKey LBL_DEPTH = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DEPTH");
						public static final IResourceBundleKey LBL_DEPTH_START = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DEPTH_START");
						public static final IResourceBundleKey LBL_DEPTH_STOP = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DEPTH_STOP");
						public static final IResourceBundleKey LBL_DETECTION = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DETECTION");
						public static final IResourceBundleKey LBL_DISTANCE_START = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DISTANCE_START");
						public static final IResourceBundleKey LBL_DISTANCE_TILT = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_DISTANCE_TILT");
						public static final IResourceBundleKey LBL_E_PROBE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_E_PROBE");
						public static final IResourceBundleKey LBL_FIR = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_FIR");
						public static final IResourceBundleKey LBL_FIRST_ELEMENT = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_FIRST_ELEMENT");
						public static final IResourceBundleKey LBL_FIR_OFF = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_FIR_OFF");
						public static final IResourceBundleKey LBL_FIR_ON = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_FIR_ON");
						public static final IResourceBundleKey LBL_FREQUENCY = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_FREQUENCY");
						public static final IResourceBundleKey LBL_GAIN = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_GAIN");
						public static final IResourceBundleKey LBL_GATE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_GATE");
						public static final IResourceBundleKey LBL_GATES = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_GATES");
						public static final IResourceBundleKey LBL_GATE_TYPE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_GATE_TYPE");
						public static final IResourceBundleKey LBL_HARDWARE_SETUP = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_HARDWARE_SETUP");
						public static final IResourceBundleKey LBL_HEIGHT = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_HEIGHT");
						public static final IResourceBundleKey LBL_LAST_ELEMENT = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_LAST_ELEMENT");
						public static final IResourceBundleKey LBL_MODE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_MODE");
						public static final IResourceBundleKey LBL_NAME = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_NAME");
						public static final IResourceBundleKey LBL_OFFSETS = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_OFFSETS");
						public static final IResourceBundleKey LBL_POSITION = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_POSITION");
						public static final IResourceBundleKey LBL_POSITION_MAX = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_POSITION_MAX");
						public static final IResourceBundleKey LBL_POSITION_MAX_X = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_POSITION_MAX_X");
						public static final IResourceBundleKey LBL_POSITION_MAX_Y = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_POSITION_MAX_Y");
						public static final IResourceBundleKey LBL_POSITION_MIN = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_POSITION_MIN");
						public static final IResourceBundleKey LBL_POSITION_MIN_X = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_POSITION_MIN_X");
						public static final IResourceBundleKey LBL_POSITION_MIN_Y = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_POSITION_MIN_Y");
						public static final IResourceBundleKey LBL_PRF = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_PRF");
						public static final IResourceBundleKey LBL_PROBES = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_PROBES");
						public static final IResourceBundleKey LBL_PULSE_WIDTH = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_PULSE_WIDTH");
						public static final IResourceBundleKey LBL_RECORDING = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_RECORDING");
						public static final IResourceBundleKey LBL_R_PROBE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_R_PROBE");
						public static final IResourceBundleKey LBL_SALVO = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_SALVO");
						public static final IResourceBundleKey LBL_SHOTS = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_SHOTS");
						public static final IResourceBundleKey LBL_SOUNDPATH = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_SOUNDPATH");
						public static final IResourceBundleKey LBL_START_ANGLE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_START_ANGLE");
						public static final IResourceBundleKey LBL_STEP = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_STEP");
						public static final IResourceBundleKey LBL_STEP_ANGLE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_STEP_ANGLE");
						public static final IResourceBundleKey LBL_STOP_ANGLE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_STOP_ANGLE");
						public static final IResourceBundleKey LBL_SYNCHRO = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_SYNCHRO");
						public static final IResourceBundleKey LBL_SYNCHRO_OFF = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_SYNCHRO_OFF");
						public static final IResourceBundleKey LBL_SYNCHRO_ON = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_SYNCHRO_ON");
						public static final IResourceBundleKey LBL_TCG = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_TCG");
						public static final IResourceBundleKey LBL_TCG_OFF = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_TCG_OFF");
						public static final IResourceBundleKey LBL_TCG_ON = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_TCG_ON");
						public static final IResourceBundleKey LBL_TFM_SETTINGS = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_TFM_SETTINGS");
						public static final IResourceBundleKey LBL_THRESHOLD = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_THRESHOLD");
						public static final IResourceBundleKey LBL_TYPE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_TYPE");
						public static final IResourceBundleKey LBL_VOLTAGE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_VOLTAGE");
						public static final IResourceBundleKey LBL_WIDTH = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_WIDTH");
						public static final IResourceBundleKey LBL_WIDTH_X = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_WIDTH_X");
						public static final IResourceBundleKey LBL_WIDTH_Y = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_WIDTH_Y");
						public static final IResourceBundleKey LBL_ZONE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_ZONE");
						public static final IResourceBundleKey LBL_ZONE_INSPECTION = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_ZONE_INSPECTION");
						public static final IResourceBundleKey LBL_ZONE_PROFILE = new ResourceBundleKey("Specific.Analysis.Rapport.Generation.UltrasoundSetup.LBL_ZONE_PROFILE");
					}
				}
				public static class PopUpSave
				{
					public static final IResourceBundleKey LBL_NAME = new ResourceBundleKey("Specific.Analysis.Rapport.PopUpSave.LBL_NAME");
					public static final IResourceBundleKey LBL_SELECT_EXCEL = new ResourceBundleKey("Specific.Analysis.Rapport.PopUpSave.LBL_SELECT_EXCEL");
					public static final IResourceBundleKey LBL_SELECT_PDF = new ResourceBundleKey("Specific.Analysis.Rapport.PopUpSave.LBL_SELECT_PDF");
					public static final IResourceBundleKey LBL_TITLE = new ResourceBundleKey("Specific.Analysis.Rapport.PopUpSave.LBL_TITLE");
				}
			}
			public static class SoftGate
			{
				public static final IResourceBundleKey SOFT_GATE_CONFIRMATION_POPUP_MSG = new ResourceBundleKey("Specific.Analysis.SoftGate.SOFT_GATE_CONFIRMATION_POPUP_MSG");
				public static final IResourceBundleKey SOFT_GATE_CONFIRMATION_POPUP_TITLE = new ResourceBundleKey("Specific.Analysis.SoftGate.SOFT_GATE_CONFIRMATION_POPUP_TITLE");
				public static final IResourceBundleKey SOFT_GATE_FLOATING_POPUP_TITLE = new ResourceBundleKey("Specific.Analysis.SoftGate.SOFT_GATE_FLOATING_POPUP_TITLE");
				public static final IResourceBundleKey SOFT_GATE_SETTINGS = new ResourceBundleKey("Specific.Analysis.SoftGate.SOFT_GATE_SETTINGS");
			}
			public static class TofdTools
			{
				public static final IResourceBundleKey LBL_CURSOR = new ResourceBundleKey("Specific.Analysis.TofdTools.LBL_CURSOR");
				public static final IResourceBundleKey LBL_DEPTH1 = new ResourceBundleKey("Specific.Analysis.TofdTools.LBL_DEPTH1");
				public static final IResourceBundleKey LBL_DEPTH2 = new ResourceBundleKey("Specific.Analysis.TofdTools.LBL_DEPTH2");
				public static final IResourceBundleKey LBL_DETECTION = new ResourceBundleKey("Specific.Analysis.TofdTools.LBL_DETECTION");
				public static final IResourceBundleKey LBL_PCS = new ResourceBundleKey("Specific.Analysis.TofdTools.LBL_PCS");
				public static final IResourceBundleKey LBL_PHASE = new ResourceBundleKey("Specific.Analysis.TofdTools.LBL_PHASE");
				public static final IResourceBundleKey TOFD_TOOLS_CALIBRATION = new ResourceBundleKey("Specific.Analysis.TofdTools.TOFD_TOOLS_CALIBRATION");
				public static final IResourceBundleKey TOFD_TOOLS_LATERAL_SYNCHRO = new ResourceBundleKey("Specific.Analysis.TofdTools.TOFD_TOOLS_LATERAL_SYNCHRO");
				public static final IResourceBundleKey TOFD_TOOLS_LATERAL_SYNCHRO_REMOVAL = new ResourceBundleKey("Specific.Analysis.TofdTools.TOFD_TOOLS_LATERAL_SYNCHRO_REMOVAL");
				public static final IResourceBundleKey TOFD_TOOLS_SETTING_POPUP_TITLE = new ResourceBundleKey("Specific.Analysis.TofdTools.TOFD_TOOLS_SETTING_POPUP_TITLE");
				public static final IResourceBundleKey TOFD_TOOLS_STRAIGHTENING = new ResourceBundleKey("Specific.Analysis.TofdTools.TOFD_TOOLS_STRAIGHTENING");
				public static final IResourceBundleKey TOFD_TOOLS_WEDGE_DELAY = new ResourceBundleKey("Specific.Analysis.TofdTools.TOFD_TOOLS_WEDGE_DELAY");
				public static final IResourceBundleKey TOFD_TOOLS_WEDGE_DELAY_AND_PCS = new ResourceBundleKey("Specific.Analysis.TofdTools.TOFD_TOOLS_WEDGE_DELAY_AND_PCS");
				public static class Phase
				{
					public static final IResourceBundleKey NA = new ResourceBundleKey("Specific.Analysis.TofdTools.Phase.NA");
					public static final IResourceBundleKey NEGATIVE = new ResourceBundleKey("Specific.Analysis.TofdTools.Phase.NEGATIVE");
					public static final IResourceBundleKey NEGATIVE_POSITIVE = new ResourceBundleKey("Specific.Analysis.TofdTools.Phase.NEGATIVE_POSITIVE");
					public static final IResourceBundleKey POSITIVE = new ResourceBundleKey("Specific.Analysis.TofdTools.Phase.POSITIVE");
					public static final IResourceBundleKey POSITIVE_NEGATIVE = new ResourceBundleKey("Specific.Analysis.TofdTools.Phase.POSITIVE_NEGATIVE");
				}
				public static class Short
				{
					public static final IResourceBundleKey TOFD_TOOLS_LATERAL_SYNCHRO = new ResourceBundleKey("Specific.Analysis.TofdTools.Short.TOFD_TOOLS_LATERAL_SYNCHRO");
					public static final IResourceBundleKey TOFD_TOOLS_LATERAL_SYNCHRO_REMOVAL = new ResourceBundleKey("Specific.Analysis.TofdTools.Short.TOFD_TOOLS_LATERAL_SYNCHRO_REMOVAL");
					public static final IResourceBundleKey TOFD_TOOLS_WEDGE_DELAY = new ResourceBundleKey("Specific.Analysis.TofdTools.Short.TOFD_TOOLS_WEDGE_DELAY");
					public static final IResourceBundleKey TOFD_TOOLS_WEDGE_DELAY_AND_PCS = new ResourceBundleKey("Specific.Analysis.TofdTools.Short.TOFD_TOOLS_WEDGE_DELAY_AND_PCS");
				}
			}
			public static class ViewTools
			{
				public static final IResourceBundleKey VIEW_TOOLS_SETTINGS = new ResourceBundleKey("Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS");
				public static final IResourceBundleKey VIEW_TOOLS_SETTINGS_AVG_CURVE_DISPLAY = new ResourceBundleKey("Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_AVG_CURVE_DISPLAY");
				public static final IResourceBundleKey VIEW_TOOLS_SETTINGS_CURSORS_INFO_DISPLAY = new ResourceBundleKey("Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_CURSORS_INFO_DISPLAY");
				public static final IResourceBundleKey VIEW_TOOLS_SETTINGS_CURSORS_Labels_DISPLAY = new ResourceBundleKey("Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_CURSORS_Labels_DISPLAY");
				public static final IResourceBundleKey VIEW_TOOLS_SETTINGS_DAC_CURVE_DISPLAY = new ResourceBundleKey("Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_DAC_CURVE_DISPLAY");
				public static final IResourceBundleKey VIEW_TOOLS_SETTINGS_DGS_CURVE_DISPLAY = new ResourceBundleKey("Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_DGS_CURVE_DISPLAY");
				public static final IResourceBundleKey VIEW_TOOLS_SETTINGS_FFT_INFO_DISPLAY = new ResourceBundleKey("Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_FFT_INFO_DISPLAY");
				public static final IResourceBundleKey VIEW_TOOLS_SETTINGS_GATES_DISPLAY = new ResourceBundleKey("Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_GATES_DISPLAY");
				public static final IResourceBundleKey VIEW_TOOLS_SETTINGS_MISSING_DATA_DISPLAY = new ResourceBundleKey("Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_MISSING_DATA_DISPLAY");
				public static final IResourceBundleKey VIEW_TOOLS_SETTINGS_PALETTE_SHOWED_DISPLAY = new ResourceBundleKey("Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_PALETTE_SHOWED_DISPLAY");
				public static final IResourceBundleKey VIEW_TOOLS_SETTINGS_TCG_CURVE_DISPLAY = new ResourceBundleKey("Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_TCG_CURVE_DISPLAY");
				public static final IResourceBundleKey VIEW_TOOLS_SETTINGS_ZOOM_LINK_DISPLAY = new ResourceBundleKey("Specific.Analysis.ViewTools.VIEW_TOOLS_SETTINGS_ZOOM_LINK_DISPLAY");
			}
		}
		public static class Configuration
		{
			public static final IResourceBundleKey BTN_INSPECTION = new ResourceBundleKey("Specific.Configuration.BTN_INSPECTION");
			public static final IResourceBundleKey BTN_PRF = new ResourceBundleKey("Specific.Configuration.BTN_PRF");
			public static final IResourceBundleKey LBL_ACQUISITION_TITLE = new ResourceBundleKey("Specific.Configuration.LBL_ACQUISITION_TITLE");
			public static final IResourceBundleKey LBL_FRAME_TITLE = new ResourceBundleKey("Specific.Configuration.LBL_FRAME_TITLE");
			public static final IResourceBundleKey LBL_JOB_DETAILS = new ResourceBundleKey("Specific.Configuration.LBL_JOB_DETAILS");
			public static final IResourceBundleKey LBL_MOTION = new ResourceBundleKey("Specific.Configuration.LBL_MOTION");
			public static final IResourceBundleKey LBL_OVERWRITE_TITLE = new ResourceBundleKey("Specific.Configuration.LBL_OVERWRITE_TITLE");
			public static final IResourceBundleKey LBL_SAVE_AS = new ResourceBundleKey("Specific.Configuration.LBL_SAVE_AS");
			public static final IResourceBundleKey MSG_ACQUISITION_TOO_BIG = new ResourceBundleKey("Specific.Configuration.MSG_ACQUISITION_TOO_BIG");
			public static final IResourceBundleKey MSG_FRAME_TOO_BIG = new ResourceBundleKey("Specific.Configuration.MSG_FRAME_TOO_BIG");
			public static final IResourceBundleKey MSG_OVERWRITE = new ResourceBundleKey("Specific.Configuration.MSG_OVERWRITE");
			public static final IResourceBundleKey MSG_OVERWRITE_VERSION = new ResourceBundleKey("Specific.Configuration.MSG_OVERWRITE_VERSION");
			public static class Display
			{
				public static class Interior
				{
					public static final IResourceBundleKey LBL_DISPLAY = new ResourceBundleKey("Specific.Configuration.Display.Interior.LBL_DISPLAY");
					public static final IResourceBundleKey LBL_DISPLAY_TITLE = new ResourceBundleKey("Specific.Configuration.Display.Interior.LBL_DISPLAY_TITLE");
					public static final IResourceBundleKey LBL_GATE_TITLE = new ResourceBundleKey("Specific.Configuration.Display.Interior.LBL_GATE_TITLE");
					public static final IResourceBundleKey LBL_GROUP_TITLE = new ResourceBundleKey("Specific.Configuration.Display.Interior.LBL_GROUP_TITLE");
					public static final IResourceBundleKey LBL_INFO_LAYOUT = new ResourceBundleKey("Specific.Configuration.Display.Interior.LBL_INFO_LAYOUT");
					public static final IResourceBundleKey LBL_INFO_PLAN = new ResourceBundleKey("Specific.Configuration.Display.Interior.LBL_INFO_PLAN");
					public static final IResourceBundleKey LBL_LAYOUT = new ResourceBundleKey("Specific.Configuration.Display.Interior.LBL_LAYOUT");
					public static final IResourceBundleKey LBL_LAYOUT_DELETION = new ResourceBundleKey("Specific.Configuration.Display.Interior.LBL_LAYOUT_DELETION");
					public static final IResourceBundleKey LBL_NAME = new ResourceBundleKey("Specific.Configuration.Display.Interior.LBL_NAME");
					public static final IResourceBundleKey LBL_SKEW = new ResourceBundleKey("Specific.Configuration.Display.Interior.LBL_SKEW");
					public static final IResourceBundleKey LBL_VIEW_TITLE = new ResourceBundleKey("Specific.Configuration.Display.Interior.LBL_VIEW_TITLE");
					public static final IResourceBundleKey MSG_LAYOUT_DELETION = new ResourceBundleKey("Specific.Configuration.Display.Interior.MSG_LAYOUT_DELETION");
				}
			}
			public static class JobDetails
			{
				public static final IResourceBundleKey LBL_CALIBRATION_BLOCK_TYPE = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_CALIBRATION_BLOCK_TYPE");
				public static final IResourceBundleKey LBL_COMMENTS = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_COMMENTS");
				public static final IResourceBundleKey LBL_COMPANY = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_COMPANY");
				public static final IResourceBundleKey LBL_COMPONENT_NUMBER = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_COMPONENT_NUMBER");
				public static final IResourceBundleKey LBL_COUPLING = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_COUPLING");
				public static final IResourceBundleKey LBL_DATA_COMPRESSION = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_DATA_COMPRESSION");
				public static final IResourceBundleKey LBL_DATA_COMPRESSION_HIGH_RESOLUTION = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_DATA_COMPRESSION_HIGH_RESOLUTION");
				public static final IResourceBundleKey LBL_DATA_COMPRESSION_INFO = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_DATA_COMPRESSION_INFO");
				public static final IResourceBundleKey LBL_DATA_COMPRESSION_MANUAL = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_DATA_COMPRESSION_MANUAL");
				public static final IResourceBundleKey LBL_DATA_COMPRESSION_OPTIMIZED = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_DATA_COMPRESSION_OPTIMIZED");
				public static final IResourceBundleKey LBL_DATA_COMPRESSION_REDUCED_FILE_SIZE = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_DATA_COMPRESSION_REDUCED_FILE_SIZE");
				public static final IResourceBundleKey LBL_DATA_FACTOR_COMPRESSION = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_DATA_FACTOR_COMPRESSION");
				public static final IResourceBundleKey LBL_DATA_FILE = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_DATA_FILE");
				public static final IResourceBundleKey LBL_DATA_SIZE = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_DATA_SIZE");
				public static final IResourceBundleKey LBL_DATA_SIZE_SHORT = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_DATA_SIZE_SHORT");
				public static final IResourceBundleKey LBL_DATE_TIME = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_DATE_TIME");
				public static final IResourceBundleKey LBL_DESTINATION_FOLDER = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_DESTINATION_FOLDER");
				public static final IResourceBundleKey LBL_INCREMENT_TYPE = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_INCREMENT_TYPE");
				public static final IResourceBundleKey LBL_INSPECTION_DATE = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_INSPECTION_DATE");
				public static final IResourceBundleKey LBL_INSPECTION_FILE_NAME = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_INSPECTION_FILE_NAME");
				public static final IResourceBundleKey LBL_INSPECTION_REPORT_NAME = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_INSPECTION_REPORT_NAME");
				public static final IResourceBundleKey LBL_INSPECTION_TIME = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_INSPECTION_TIME");
				public static final IResourceBundleKey LBL_JOB_REFERENCE = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_JOB_REFERENCE");
				public static final IResourceBundleKey LBL_LW_RESOLUTION = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_LW_RESOLUTION");
				public static final IResourceBundleKey LBL_MAX_ASCAN_SAMPLES = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_MAX_ASCAN_SAMPLES");
				public static final IResourceBundleKey LBL_NUMBER = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_NUMBER");
				public static final IResourceBundleKey LBL_OPERATOR_NAME = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_OPERATOR_NAME");
				public static final IResourceBundleKey LBL_OPERATOR_QUALIFICATION = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_OPERATOR_QUALIFICATION");
				public static final IResourceBundleKey LBL_PROCEDURE_REFERENCE = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_PROCEDURE_REFERENCE");
				public static final IResourceBundleKey LBL_RECORDING = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_RECORDING");
				public static final IResourceBundleKey LBL_RECORDING_ALL = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_RECORDING_ALL");
				public static final IResourceBundleKey LBL_RECORDING_PEAK = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_RECORDING_PEAK");
				public static final IResourceBundleKey LBL_RECORDING_SIGNAL = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_RECORDING_SIGNAL");
				public static final IResourceBundleKey LBL_RECORDING_TFM = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_RECORDING_TFM");
				public static final IResourceBundleKey LBL_RECORDING_TFM_FMC = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_RECORDING_TFM_FMC");
				public static final IResourceBundleKey LBL_RESOLUTION_SHORT = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_RESOLUTION_SHORT");
				public static final IResourceBundleKey LBL_SITE_LOCATION = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_SITE_LOCATION");
				public static final IResourceBundleKey LBL_STANDARD_REFERENCE = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_STANDARD_REFERENCE");
				public static final IResourceBundleKey LBL_SW_RESOLUTION = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_SW_RESOLUTION");
				public static final IResourceBundleKey LBL_SYSTEM_CALIBRATION_DATE = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_SYSTEM_CALIBRATION_DATE");
				public static final IResourceBundleKey LBL_SYSTEM_SERIAL_NUMBER = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_SYSTEM_SERIAL_NUMBER");
				public static final IResourceBundleKey LBL_TEST_REPORT = new ResourceBundleKey("Specific.Configuration.JobDetails.LBL_TEST_REPORT");
				public static class Interior
				{
					public static final IResourceBundleKey LBL_LOGO = new ResourceBundleKey("Specific.Configuration.JobDetails.Interior.LBL_LOGO");
					public static final IResourceBundleKey LBL_NONE = new ResourceBundleKey("Specific.Configuration.JobDetails.Interior.LBL_NONE");
					public static class PopupsInformations
					{
						public static final IResourceBundleKey LBL_DELETE_FIELD_MSG = new ResourceBundleKey("Specific.Configuration.JobDetails.Interior.PopupsInformations.LBL_DELETE_FIELD_MSG");
						public static final IResourceBundleKey LBL_DELETE_FIELD_TITLE = new ResourceBundleKey("Specific.Configuration.JobDetails.Interior.PopupsInformations.LBL_DELETE_FIELD_TITLE");
						public static final IResourceBundleKey LBL_INFORMATIONS = new ResourceBundleKey("Specific.Configuration.JobDetails.Interior.PopupsInformations.LBL_INFORMATIONS");
						public static final IResourceBundleKey LBL_NEW_FIELD_MSG = new ResourceBundleKey("Specific.Configuration.JobDetails.Interior.PopupsInformations.LBL_NEW_FIELD_MSG");
						public static final IResourceBundleKey LBL_NEW_FIELD_TITLE = new ResourceBundleKey("Specific.Configuration.JobDetails.Interior.PopupsInformations.LBL_NEW_FIELD_TITLE");
					}
					public static class Recording
					{
						public static final IResourceBundleKey LBL_AUTO_NAMING_DATE = new ResourceBundleKey("Specific.Configuration.JobDetails.Interior.Recording.LBL_AUTO_NAMING_DATE");
						public static final IResourceBundleKey LBL_AUTO_NAMING_NONE = new ResourceBundleKey("Specific.Configuration.JobDetails.Interior.Recording.LBL_AUTO_NAMING_NONE");
						public static final IResourceBundleKey LBL_AUTO_NAMING_NUMERICAL = new ResourceBundleKey("Specific.Configuration.JobDetails.Interior.Recording.LBL_AUTO_NAMING_NUMERICAL");
						public static final IResourceBundleKey LBL_ENABLE_NUMBERING = new ResourceBundleKey("Specific.Configuration.JobDetails.Interior.Recording.LBL_ENABLE_NUMBERING");
						public static final IResourceBundleKey LBL_INSERT_TABLE = new ResourceBundleKey("Specific.Configuration.JobDetails.Interior.Recording.LBL_INSERT_TABLE");
						public static final IResourceBundleKey LBL_SAVE_REPORT_AUTO = new ResourceBundleKey("Specific.Configuration.JobDetails.Interior.Recording.LBL_SAVE_REPORT_AUTO");
						public static class PopUpReportPreview
						{
							public static final IResourceBundleKey LBL_PREVIEW_REPORT_TITLE = new ResourceBundleKey("Specific.Configuration.JobDetails.Interior.Recording.PopUpReportPreview.LBL_PREVIEW_REPORT_TITLE");
						}
					}
				}
			}
			public static class Motion
			{
				public static class Interior
				{
					public static final IResourceBundleKey BTN_CANCEL = new ResourceBundleKey("Specific.Configuration.Motion.Interior.BTN_CANCEL");
					public static final IResourceBundleKey BTN_INSTRUCTIONS = new ResourceBundleKey("Specific.Configuration.Motion.Interior.BTN_INSTRUCTIONS");
					public static final IResourceBundleKey LBL_3D_VIEW = new ResourceBundleKey("Specific.Configuration.Motion.Interior.LBL_3D_VIEW");
					public static final IResourceBundleKey LBL_C1 = new ResourceBundleKey("Specific.Configuration.Motion.Interior.LBL_C1");
					public static final IResourceBundleKey LBL_C2 = new ResourceBundleKey("Specific.Configuration.Motion.Interior.LBL_C2");
					public static final IResourceBundleKey LBL_MOTION = new ResourceBundleKey("Specific.Configuration.Motion.Interior.LBL_MOTION");
					public static final IResourceBundleKey LBL_PARAM_ACQUISITION = new ResourceBundleKey("Specific.Configuration.Motion.Interior.LBL_PARAM_ACQUISITION");
					public static final IResourceBundleKey LBL_REFERENCES = new ResourceBundleKey("Specific.Configuration.Motion.Interior.LBL_REFERENCES");
					public static final IResourceBundleKey LBL_TRAJECTORY = new ResourceBundleKey("Specific.Configuration.Motion.Interior.LBL_TRAJECTORY");
					public static class References
					{
						public static final IResourceBundleKey BTN_SET_REFERENCE = new ResourceBundleKey("Specific.Configuration.Motion.Interior.References.BTN_SET_REFERENCE");
						public static final IResourceBundleKey LBL_GROUP = new ResourceBundleKey("Specific.Configuration.Motion.Interior.References.LBL_GROUP");
						public static final IResourceBundleKey LBL_ORIENTATION = new ResourceBundleKey("Specific.Configuration.Motion.Interior.References.LBL_ORIENTATION");
						public static final IResourceBundleKey LBL_PROBES = new ResourceBundleKey("Specific.Configuration.Motion.Interior.References.LBL_PROBES");
						public static final IResourceBundleKey LBL_SPECIMEN = new ResourceBundleKey("Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN");
						public static final IResourceBundleKey LBL_SPECIMEN_BORDER = new ResourceBundleKey("Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN_BORDER");
						public static final IResourceBundleKey LBL_SPECIMEN_BORDER_REVERSE = new ResourceBundleKey("Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN_BORDER_REVERSE");
						public static final IResourceBundleKey LBL_SPECIMEN_CENTER = new ResourceBundleKey("Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN_CENTER");
						public static final IResourceBundleKey LBL_SPECIMEN_CENTER_REVERSE = new ResourceBundleKey("Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN_CENTER_REVERSE");
						public static final IResourceBundleKey LBL_SPECIMEN_CORNER = new ResourceBundleKey("Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN_CORNER");
						public static final IResourceBundleKey LBL_SPECIMEN_CORNER_REVERSE = new ResourceBundleKey("Specific.Configuration.Motion.Interior.References.LBL_SPECIMEN_CORNER_REVERSE");
						public static final IResourceBundleKey LBL_TRANSDUCER_ALL = new ResourceBundleKey("Specific.Configuration.Motion.Interior.References.LBL_TRANSDUCER_ALL");
						public static final IResourceBundleKey LBL_TRANSDUCER_OFFSET = new ResourceBundleKey("Specific.Configuration.Motion.Interior.References.LBL_TRANSDUCER_OFFSET");
						public static final IResourceBundleKey LBL_TRANSDUCER_OFFSETS = new ResourceBundleKey("Specific.Configuration.Motion.Interior.References.LBL_TRANSDUCER_OFFSETS");
					}
					public static class Trajectory
					{
						public static final IResourceBundleKey CHKBX_AUTO_STOP = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.CHKBX_AUTO_STOP");
						public static final IResourceBundleKey CHKBX_RESET = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.CHKBX_RESET");
						public static final IResourceBundleKey LBL_DISTANCE = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_DISTANCE");
						public static final IResourceBundleKey LBL_DURATION = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_DURATION");
						public static final IResourceBundleKey LBL_END = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_END");
						public static final IResourceBundleKey LBL_INPUT = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_INPUT");
						public static final IResourceBundleKey LBL_ONE_LINE_SCAN = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_ONE_LINE_SCAN");
						public static final IResourceBundleKey LBL_ORIENTATION = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_ORIENTATION");
						public static final IResourceBundleKey LBL_PAINT_BRUSH = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_PAINT_BRUSH");
						public static final IResourceBundleKey LBL_PATTERN = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_PATTERN");
						public static final IResourceBundleKey LBL_RASTER_SCAN = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_RASTER_SCAN");
						public static final IResourceBundleKey LBL_START = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_START");
						public static final IResourceBundleKey LBL_STEP = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP");
						public static final IResourceBundleKey LBL_TIME = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_TIME");
						public static final IResourceBundleKey LBL_TRIGGER = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_TRIGGER");
						public static final IResourceBundleKey LBL_TYPE = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_TYPE");
						public static final IResourceBundleKey LBL_TYPE_SHORT = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.LBL_TYPE_SHORT");
						public static final IResourceBundleKey RDB_ACROSS = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.RDB_ACROSS");
						public static final IResourceBundleKey RDB_ALONG = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.RDB_ALONG");
						public static final IResourceBundleKey TGLBTN_CONTINUOUS = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.TGLBTN_CONTINUOUS");
						public static final IResourceBundleKey TGLBTN_SCANNER = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.TGLBTN_SCANNER");
						public static final IResourceBundleKey TGLBTN_TIME = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.TGLBTN_TIME");
						public static class AxisType
						{
							public static final IResourceBundleKey MANUAL = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.AxisType.MANUAL");
							public static final IResourceBundleKey NONE = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.AxisType.NONE");
							public static final IResourceBundleKey TIME = new ResourceBundleKey("Specific.Configuration.Motion.Interior.Trajectory.AxisType.TIME");
						}
					}
					public static class UiAdvancedTrajectoryPopup
					{
						public static final IResourceBundleKey LBL_PRESET_POSITION = new ResourceBundleKey("Specific.Configuration.Motion.Interior.UiAdvancedTrajectoryPopup.LBL_PRESET_POSITION");
						public static final IResourceBundleKey LBL_TITLE = new ResourceBundleKey("Specific.Configuration.Motion.Interior.UiAdvancedTrajectoryPopup.LBL_TITLE");
					}
				}
			}
			public static class Summary
			{
				public static final IResourceBundleKey LBL_MAX_SPEED_PER_SCAN_STEP = new ResourceBundleKey("Specific.Configuration.Summary.LBL_MAX_SPEED_PER_SCAN_STEP");
				public static final IResourceBundleKey LBL_MAX_SPEED_PER_SCAN_STEP_INCH = new ResourceBundleKey("Specific.Configuration.Summary.LBL_MAX_SPEED_PER_SCAN_STEP_INCH");
				public static final IResourceBundleKey LBL_PRF_OPTIMUM = new ResourceBundleKey("Specific.Configuration.Summary.LBL_PRF_OPTIMUM");
				public static final IResourceBundleKey LBL_REFRESH_RATE_MAX = new ResourceBundleKey("Specific.Configuration.Summary.LBL_REFRESH_RATE_MAX");
				public static final IResourceBundleKey LBL_SELECT_SALVO = new ResourceBundleKey("Specific.Configuration.Summary.LBL_SELECT_SALVO");
				public static final IResourceBundleKey LBL_SHOT_MIN = new ResourceBundleKey("Specific.Configuration.Summary.LBL_SHOT_MIN");
				public static final IResourceBundleKey LBL_SPEED_MAX = new ResourceBundleKey("Specific.Configuration.Summary.LBL_SPEED_MAX");
			}
		}
		public static class Equipment
		{
			public static final IResourceBundleKey BTN_NEXT = new ResourceBundleKey("Specific.Equipment.BTN_NEXT");
			public static final IResourceBundleKey LBL_PROBE = new ResourceBundleKey("Specific.Equipment.LBL_PROBE");
			public static final IResourceBundleKey LBL_SCANNER = new ResourceBundleKey("Specific.Equipment.LBL_SCANNER");
			public static final IResourceBundleKey LBL_SPECIMEN = new ResourceBundleKey("Specific.Equipment.LBL_SPECIMEN");
			public static class Probe
			{
				public static final IResourceBundleKey LBL_CONFIGURATION = new ResourceBundleKey("Specific.Equipment.Probe.LBL_CONFIGURATION");
				public static final IResourceBundleKey LBL_CONFIG_PA = new ResourceBundleKey("Specific.Equipment.Probe.LBL_CONFIG_PA");
				public static final IResourceBundleKey LBL_CONFIG_PE = new ResourceBundleKey("Specific.Equipment.Probe.LBL_CONFIG_PE");
				public static final IResourceBundleKey LBL_CONFIG_PE_DUAL_TOFD = new ResourceBundleKey("Specific.Equipment.Probe.LBL_CONFIG_PE_DUAL_TOFD");
				public static final IResourceBundleKey LBL_CONFIG_PITCH_CATCH = new ResourceBundleKey("Specific.Equipment.Probe.LBL_CONFIG_PITCH_CATCH");
				public static final IResourceBundleKey LBL_CONFIG_SIMPLE = new ResourceBundleKey("Specific.Equipment.Probe.LBL_CONFIG_SIMPLE");
				public static final IResourceBundleKey LBL_CONFIG_TOFD = new ResourceBundleKey("Specific.Equipment.Probe.LBL_CONFIG_TOFD");
				public static final IResourceBundleKey LBL_CONFIG_TRL = new ResourceBundleKey("Specific.Equipment.Probe.LBL_CONFIG_TRL");
				public static final IResourceBundleKey LBL_DICING = new ResourceBundleKey("Specific.Equipment.Probe.LBL_DICING");
				public static final IResourceBundleKey LBL_IMPORT_DXF = new ResourceBundleKey("Specific.Equipment.Probe.LBL_IMPORT_DXF");
				public static final IResourceBundleKey LBL_IMPORT_DXF_BROWSE = new ResourceBundleKey("Specific.Equipment.Probe.LBL_IMPORT_DXF_BROWSE");
				public static final IResourceBundleKey LBL_REFERENCE = new ResourceBundleKey("Specific.Equipment.Probe.LBL_REFERENCE");
				public static final IResourceBundleKey LBL_TOFD = new ResourceBundleKey("Specific.Equipment.Probe.LBL_TOFD");
				public static final IResourceBundleKey LBL_WEDGE = new ResourceBundleKey("Specific.Equipment.Probe.LBL_WEDGE");
				public static class Interior
				{
					public static final IResourceBundleKey BTN_AMPLITUDE_BALANCING = new ResourceBundleKey("Specific.Equipment.Probe.Interior.BTN_AMPLITUDE_BALANCING");
					public static final IResourceBundleKey LBL_DICING = new ResourceBundleKey("Specific.Equipment.Probe.Interior.LBL_DICING");
					public static final IResourceBundleKey LBL_FIR_INFO_ONE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.LBL_FIR_INFO_ONE");
					public static final IResourceBundleKey LBL_FIR_INFO_TWO = new ResourceBundleKey("Specific.Equipment.Probe.Interior.LBL_FIR_INFO_TWO");
					public static final IResourceBundleKey LBL_GEOMETRY = new ResourceBundleKey("Specific.Equipment.Probe.Interior.LBL_GEOMETRY");
					public static final IResourceBundleKey LBL_PROBE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.LBL_PROBE");
					public static final IResourceBundleKey LBL_SUMMARY = new ResourceBundleKey("Specific.Equipment.Probe.Interior.LBL_SUMMARY");
					public static final IResourceBundleKey LBL_WELD = new ResourceBundleKey("Specific.Equipment.Probe.Interior.LBL_WELD");
					public static class AmplitudeBalancing
					{
						public static final IResourceBundleKey BTN_80_PERCENT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.BTN_80_PERCENT");
						public static final IResourceBundleKey BTN_ACTIVATE_ALL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.BTN_ACTIVATE_ALL");
						public static final IResourceBundleKey BTN_BALANCE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.BTN_BALANCE");
						public static final IResourceBundleKey BTN_DEACTIVATE_ALL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.BTN_DEACTIVATE_ALL");
						public static final IResourceBundleKey BTN_RESET = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.BTN_RESET");
						public static final IResourceBundleKey LBL_AMPLITUDE_BALANCING = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_AMPLITUDE_BALANCING");
						public static final IResourceBundleKey LBL_AMPLITUDE_BALANCING_RESULT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_AMPLITUDE_BALANCING_RESULT");
						public static final IResourceBundleKey LBL_CHANNEL_STATUS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_CHANNEL_STATUS");
						public static final IResourceBundleKey LBL_CONFIGURATION = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_CONFIGURATION");
						public static final IResourceBundleKey LBL_KO = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_KO");
						public static final IResourceBundleKey LBL_NONE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_NONE");
						public static final IResourceBundleKey LBL_OK = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_OK");
						public static final IResourceBundleKey TBLTITLE_ACTIVED = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.TBLTITLE_ACTIVED");
						public static final IResourceBundleKey TBLTITLE_CHANNEL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.TBLTITLE_CHANNEL");
						public static final IResourceBundleKey TBLTITLE_COEFF = new ResourceBundleKey("Specific.Equipment.Probe.Interior.AmplitudeBalancing.TBLTITLE_COEFF");
					}
					public static class Configuration
					{
						public static final IResourceBundleKey BTN_INIT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.BTN_INIT");
						public static final IResourceBundleKey CBO_F10 = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.CBO_F10");
						public static final IResourceBundleKey CBO_F100 = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.CBO_F100");
						public static final IResourceBundleKey CBO_F12 = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.CBO_F12");
						public static final IResourceBundleKey CBO_F125 = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.CBO_F125");
						public static final IResourceBundleKey CBO_F14 = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.CBO_F14");
						public static final IResourceBundleKey CBO_F16 = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.CBO_F16");
						public static final IResourceBundleKey CBO_F16_125 = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.CBO_F16_125");
						public static final IResourceBundleKey CBO_F20 = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.CBO_F20");
						public static final IResourceBundleKey CBO_F25 = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.CBO_F25");
						public static final IResourceBundleKey CBO_F31 = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.CBO_F31");
						public static final IResourceBundleKey CBO_F33 = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.CBO_F33");
						public static final IResourceBundleKey CBO_F50 = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.CBO_F50");
						public static final IResourceBundleKey CBO_F62 = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.CBO_F62");
						public static final IResourceBundleKey LBL_AVERAGING = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.LBL_AVERAGING");
						public static final IResourceBundleKey LBL_CENTRAL_FRENQUENCY = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.LBL_CENTRAL_FRENQUENCY");
						public static final IResourceBundleKey LBL_CONFIG_PROBE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.LBL_CONFIG_PROBE");
						public static final IResourceBundleKey LBL_DIGITIZER = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.LBL_DIGITIZER");
						public static final IResourceBundleKey LBL_FILTER = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.LBL_FILTER");
						public static final IResourceBundleKey LBL_FILTER_DISABLED_ATFM = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.LBL_FILTER_DISABLED_ATFM");
						public static final IResourceBundleKey LBL_FILTER_DISABLED_TFM = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.LBL_FILTER_DISABLED_TFM");
						public static final IResourceBundleKey LBL_PULSER = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.LBL_PULSER");
						public static final IResourceBundleKey LBL_PULSE_WIDTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.LBL_PULSE_WIDTH");
						public static final IResourceBundleKey LBL_SAMPLING_FREQUENCY = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.LBL_SAMPLING_FREQUENCY");
						public static final IResourceBundleKey LBL_VOLTAGE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.LBL_VOLTAGE");
						public static class FirFilter
						{
							public static final IResourceBundleKey LBL_ENUM_BANDPASS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_ENUM_BANDPASS");
							public static final IResourceBundleKey LBL_ENUM_HIGHPASS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_ENUM_HIGHPASS");
							public static final IResourceBundleKey LBL_ENUM_LOWPASS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_ENUM_LOWPASS");
							public static final IResourceBundleKey LBL_FILTER = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_FILTER");
							public static final IResourceBundleKey LBL_FILTER_TYPE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_FILTER_TYPE");
							public static final IResourceBundleKey LBL_FREQ_MAX = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_FREQ_MAX");
							public static final IResourceBundleKey LBL_FREQ_MIN = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_FREQ_MIN");
							public static final IResourceBundleKey LBL_POPUP_TITLE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_POPUP_TITLE");
						}
					}
					public static class DeletePopUp
					{
						public static final IResourceBundleKey LBL_DELETE_CONFIRMATION = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DeletePopUp.LBL_DELETE_CONFIRMATION");
						public static final IResourceBundleKey LBL_DELETE_PROBE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DeletePopUp.LBL_DELETE_PROBE");
					}
					public static class DicingGeometry
					{
						public static final IResourceBundleKey LBL_CHANNEL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_CHANNEL");
						public static final IResourceBundleKey LBL_CIRCULAR = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_CIRCULAR");
						public static final IResourceBundleKey LBL_CIRCULAR_DUAL_PA = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_CIRCULAR_DUAL_PA");
						public static final IResourceBundleKey LBL_CIRCULAR_DUAL_PE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_CIRCULAR_DUAL_PE");
						public static final IResourceBundleKey LBL_CONNECTOR = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_CONNECTOR");
						public static final IResourceBundleKey LBL_EMISSION_CHANNEL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_EMISSION_CHANNEL");
						public static final IResourceBundleKey LBL_FOOTPRINT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_FOOTPRINT");
						public static final IResourceBundleKey LBL_LINEAR = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_LINEAR");
						public static final IResourceBundleKey LBL_LINEAR_DUAL_PA = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_LINEAR_DUAL_PA");
						public static final IResourceBundleKey LBL_LINEAR_PC_PA = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_LINEAR_PC_PA");
						public static final IResourceBundleKey LBL_MATRIX = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_MATRIX");
						public static final IResourceBundleKey LBL_MATRIX_DUAL_PA = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_MATRIX_DUAL_PA");
						public static final IResourceBundleKey LBL_MATRIX_PC_PA = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_MATRIX_PC_PA");
						public static final IResourceBundleKey LBL_MSG_DIAPHONE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_MSG_DIAPHONE");
						public static final IResourceBundleKey LBL_MSG_SAME_CHANNEL_NUMBER = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_MSG_SAME_CHANNEL_NUMBER");
						public static final IResourceBundleKey LBL_RECEPTION_CHANNEL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_RECEPTION_CHANNEL");
						public static final IResourceBundleKey LBL_RECEPTION_CHANNELNAME = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_RECEPTION_CHANNELNAME");
						public static final IResourceBundleKey LBL_RECTANGULAR = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_RECTANGULAR");
						public static final IResourceBundleKey LBL_RECTANGULAR_DUAL_PA = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_RECTANGULAR_DUAL_PA");
						public static final IResourceBundleKey LBL_RECTANGULAR_DUAL_PE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_RECTANGULAR_DUAL_PE");
						public static final IResourceBundleKey LBL_TRANSMISSION_RECEPTION_CHANNELNAME = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.LBL_TRANSMISSION_RECEPTION_CHANNELNAME");
						public static class Circular
						{
							public static final IResourceBundleKey LBL_DIAMETER = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Circular.LBL_DIAMETER");
						}
						public static class Connector
						{
							public static final IResourceBundleKey LBL_CUSTOM = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Connector.LBL_CUSTOM");
							public static final IResourceBundleKey LBL_PANTHER_LEMO_CHANNELS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Connector.LBL_PANTHER_LEMO_CHANNELS");
							public static final IResourceBundleKey LBL_PAUT_128_LEMO_SPLITTER = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Connector.LBL_PAUT_128_LEMO_SPLITTER");
							public static final IResourceBundleKey LBL_PAUT_64_LEMO_SPLITTER = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Connector.LBL_PAUT_64_LEMO_SPLITTER");
							public static final IResourceBundleKey LBL_UT_LEMO_CHANNELS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Connector.LBL_UT_LEMO_CHANNELS");
						}
						public static class Linear
						{
							public static final IResourceBundleKey LBL_CHANNEL_CONFIGURATION = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_CHANNEL_CONFIGURATION");
							public static final IResourceBundleKey LBL_DISABLED_ELEMENTS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_DISABLED_ELEMENTS");
							public static final IResourceBundleKey LBL_ELEVATION = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_ELEVATION");
							public static final IResourceBundleKey LBL_FIRST_CHANNEL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_FIRST_CHANNEL");
							public static final IResourceBundleKey LBL_FIRST_EMISSION_CHANNEL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_FIRST_EMISSION_CHANNEL");
							public static final IResourceBundleKey LBL_FIRST_RECEPTION_CHANNEL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_FIRST_RECEPTION_CHANNEL");
							public static final IResourceBundleKey LBL_GAP = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_GAP");
							public static final IResourceBundleKey LBL_LENGTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_LENGTH");
							public static final IResourceBundleKey LBL_NUMBER_OF_ELEMENTS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_NUMBER_OF_ELEMENTS");
							public static final IResourceBundleKey LBL_PITCH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_PITCH");
							public static final IResourceBundleKey LBL_WARNING_SAME_CHANNEL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Linear.LBL_WARNING_SAME_CHANNEL");
						}
						public static class MultiMatrix
						{
							public static final IResourceBundleKey BTN_NUMBERING = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.BTN_NUMBERING");
							public static final IResourceBundleKey LBL_GAP_LENGTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_GAP_LENGTH");
							public static final IResourceBundleKey LBL_GAP_WIDTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_GAP_WIDTH");
							public static final IResourceBundleKey LBL_LENGTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_LENGTH");
							public static final IResourceBundleKey LBL_NUMBERING_IDENTICAL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBERING_IDENTICAL");
							public static final IResourceBundleKey LBL_NUMBERING_MODE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBERING_MODE");
							public static final IResourceBundleKey LBL_NUMBERING_MODE_CONTINUOUS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBERING_MODE_CONTINUOUS");
							public static final IResourceBundleKey LBL_NUMBERING_MODE_INDEPENDANT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBERING_MODE_INDEPENDANT");
							public static final IResourceBundleKey LBL_NUMBERING_SYMMETRIC = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBERING_SYMMETRIC");
							public static final IResourceBundleKey LBL_NUMBERING_TITLE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBERING_TITLE");
							public static final IResourceBundleKey LBL_NUMBERING_TRL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBERING_TRL");
							public static final IResourceBundleKey LBL_NUMBER_OF_ELEMENTS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_NUMBER_OF_ELEMENTS");
							public static final IResourceBundleKey LBL_PITCH_LENGTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_PITCH_LENGTH");
							public static final IResourceBundleKey LBL_PITCH_WIDTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_PITCH_WIDTH");
							public static final IResourceBundleKey LBL_WIDTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.MultiMatrix.LBL_WIDTH");
						}
						public static class Rectangular
						{
							public static final IResourceBundleKey LBL_LENGTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Rectangular.LBL_LENGTH");
							public static final IResourceBundleKey LBL_WIDTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.DicingGeometry.Rectangular.LBL_WIDTH");
						}
					}
					public static class References
					{
						public static final IResourceBundleKey BTN_ANGLE_HEIGHT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.BTN_ANGLE_HEIGHT");
						public static final IResourceBundleKey BTN_ZERO_CALIBRATION = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.BTN_ZERO_CALIBRATION");
						public static final IResourceBundleKey LBL_BACK = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.LBL_BACK");
						public static final IResourceBundleKey LBL_BEAM = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.LBL_BEAM");
						public static final IResourceBundleKey LBL_FRONT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.LBL_FRONT");
						public static final IResourceBundleKey LBL_H = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.LBL_H");
						public static final IResourceBundleKey LBL_L = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.LBL_L");
						public static final IResourceBundleKey LBL_MIDDLE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.LBL_MIDDLE");
						public static final IResourceBundleKey LBL_NORMALIZED_HEIGHT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.LBL_NORMALIZED_HEIGHT");
						public static final IResourceBundleKey LBL_NUMBERING = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.LBL_NUMBERING");
						public static final IResourceBundleKey LBL_NUMBERING_DIRECT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.LBL_NUMBERING_DIRECT");
						public static final IResourceBundleKey LBL_NUMBERING_INVERTED = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.LBL_NUMBERING_INVERTED");
						public static final IResourceBundleKey LBL_REFERENCE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.LBL_REFERENCE");
						public static class Angle_Height
						{
							public static final IResourceBundleKey BTN_MEASURE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.BTN_MEASURE");
							public static final IResourceBundleKey BTN_RESET = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.BTN_RESET");
							public static final IResourceBundleKey LBL_ANGLE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_ANGLE");
							public static final IResourceBundleKey LBL_ANGLE_HEIGHT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_ANGLE_HEIGHT");
							public static final IResourceBundleKey LBL_BIG_RADIUS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_BIG_RADIUS");
							public static final IResourceBundleKey LBL_CHANGE_WEDGE_TYPE_ANGLED = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_CHANGE_WEDGE_TYPE_ANGLED");
							public static final IResourceBundleKey LBL_CHANGE_WEDGE_TYPE_FLAT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_CHANGE_WEDGE_TYPE_FLAT");
							public static final IResourceBundleKey LBL_DIAMETER = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_DIAMETER");
							public static final IResourceBundleKey LBL_HEIGHT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_HEIGHT");
							public static final IResourceBundleKey LBL_MEASURE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_MEASURE");
							public static final IResourceBundleKey LBL_MSG_FAIL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_MSG_FAIL");
							public static final IResourceBundleKey LBL_MSG_OK = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_MSG_OK");
							public static final IResourceBundleKey LBL_NON_CONVERGENCE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_NON_CONVERGENCE");
							public static final IResourceBundleKey LBL_NUMBERING = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_NUMBERING");
							public static final IResourceBundleKey LBL_NUMBERING_DIRECT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_NUMBERING_DIRECT");
							public static final IResourceBundleKey LBL_NUMBERING_INVERTED = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_NUMBERING_INVERTED");
							public static final IResourceBundleKey LBL_PULSE_WIDTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_PULSE_WIDTH");
							public static final IResourceBundleKey LBL_TRANSMISSION = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_TRANSMISSION");
							public static final IResourceBundleKey LBL_VOLTAGE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_VOLTAGE");
							public static final IResourceBundleKey LBL_WEDGE_RADIUS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_WEDGE_RADIUS");
						}
						public static class ZeroCalibration
						{
							public static final IResourceBundleKey BTN_80_PERCENT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.ZeroCalibration.BTN_80_PERCENT");
							public static final IResourceBundleKey BTN_MEASURE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.ZeroCalibration.BTN_MEASURE");
							public static final IResourceBundleKey BTN_RESET = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.ZeroCalibration.BTN_RESET");
							public static final IResourceBundleKey LBL_HEIGHT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_HEIGHT");
							public static final IResourceBundleKey LBL_MEASURE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_MEASURE");
							public static final IResourceBundleKey LBL_MSG_FAIL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_MSG_FAIL");
							public static final IResourceBundleKey LBL_MSG_OK = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_MSG_OK");
							public static final IResourceBundleKey LBL_PARAMETERS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_PARAMETERS");
							public static final IResourceBundleKey LBL_SELECT_ECHO = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_SELECT_ECHO");
							public static final IResourceBundleKey LBL_SELECT_SECOND_ECHO = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_SELECT_SECOND_ECHO");
							public static final IResourceBundleKey LBL_ZERO_CALIBRATION = new ResourceBundleKey("Specific.Equipment.Probe.Interior.References.ZeroCalibration.LBL_ZERO_CALIBRATION");
						}
					}
					public static class Wedge
					{
						public static final IResourceBundleKey BTN_VELOCITY = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.BTN_VELOCITY");
						public static final IResourceBundleKey LBL_ANGLED = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.LBL_ANGLED");
						public static final IResourceBundleKey LBL_HEIGHT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.LBL_HEIGHT");
						public static final IResourceBundleKey LBL_L0 = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.LBL_L0");
						public static final IResourceBundleKey LBL_LENGTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.LBL_LENGTH");
						public static final IResourceBundleKey LBL_VELOCITY = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.LBL_VELOCITY");
						public static final IResourceBundleKey LBL_WIDTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.LBL_WIDTH");
						public static class Angled
						{
							public static final IResourceBundleKey LBL_ANGLE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_ANGLE");
							public static final IResourceBundleKey LBL_LW = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_LW");
							public static final IResourceBundleKey LBL_REFRACTION = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_REFRACTION");
							public static final IResourceBundleKey LBL_SW = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_SW");
							public static final IResourceBundleKey LBL_WAVE_TYPE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_WAVE_TYPE");
							public static class Info
							{
								public static final IResourceBundleKey LBL_ANGLE_INCIDENT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Angled.Info.LBL_ANGLE_INCIDENT");
								public static final IResourceBundleKey LBL_ANGLE_REFRACTION = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Angled.Info.LBL_ANGLE_REFRACTION");
							}
						}
						public static class Info
						{
							public static final IResourceBundleKey LBL_LENGTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Info.LBL_LENGTH");
							public static final IResourceBundleKey LBL_WIDTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Info.LBL_WIDTH");
						}
						public static class L0
						{
							public static class Info
							{
								public static final IResourceBundleKey LBL_HEIGHT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.L0.Info.LBL_HEIGHT");
								public static final IResourceBundleKey LBL_VELOCITY = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.L0.Info.LBL_VELOCITY");
							}
						}
						public static class TRL
						{
							public static final IResourceBundleKey LBL_GAP = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_GAP");
							public static final IResourceBundleKey LBL_ROOF_ANGLE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_ROOF_ANGLE");
							public static final IResourceBundleKey LBL_SQUINT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_SQUINT");
						}
						public static class Velocity
						{
							public static final IResourceBundleKey BTN_80_PERCENT = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.BTN_80_PERCENT");
							public static final IResourceBundleKey BTN_MEASURE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.BTN_MEASURE");
							public static final IResourceBundleKey BTN_RAZ = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.BTN_RAZ");
							public static final IResourceBundleKey LBL_APERTURE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_APERTURE");
							public static final IResourceBundleKey LBL_FREQUENCY = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_FREQUENCY");
							public static final IResourceBundleKey LBL_MEASURE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_MEASURE");
							public static final IResourceBundleKey LBL_MEASURE_FAILED = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_MEASURE_FAILED");
							public static final IResourceBundleKey LBL_MEASURE_SUCCESSFUL = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_MEASURE_SUCCESSFUL");
							public static final IResourceBundleKey LBL_NUMBER_OF_DEAD_ELEMENTS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_NUMBER_OF_DEAD_ELEMENTS");
							public static final IResourceBundleKey LBL_NUMBER_OF_ELEMENTS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_NUMBER_OF_ELEMENTS");
							public static final IResourceBundleKey LBL_PARAMETERS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_PARAMETERS");
							public static final IResourceBundleKey LBL_PROBE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_PROBE");
							public static final IResourceBundleKey LBL_SELECT_ECHO = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_SELECT_ECHO");
							public static final IResourceBundleKey LBL_SELECT_SECOND_ECHO = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_SELECT_SECOND_ECHO");
							public static final IResourceBundleKey LBL_THICKNESS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_THICKNESS");
							public static final IResourceBundleKey LBL_TRANSDUCER = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_TRANSDUCER");
							public static final IResourceBundleKey LBL_TRANSMISSION = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_TRANSMISSION");
							public static final IResourceBundleKey LBL_VELOCITY = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_VELOCITY");
							public static final IResourceBundleKey LBL_VOLTAGE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_VOLTAGE");
							public static final IResourceBundleKey LBL_WEDGE = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_WEDGE");
							public static final IResourceBundleKey LBL_WEDGE_VELOCITY = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_WEDGE_VELOCITY");
							public static final IResourceBundleKey LBL_WIDTH = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.LBL_WIDTH");
							public static final IResourceBundleKey lBL_ELEMENTS = new ResourceBundleKey("Specific.Equipment.Probe.Interior.Wedge.Velocity.lBL_ELEMENTS");
						}
					}
				}
				public static class Summary
				{
					public static final IResourceBundleKey LBL_ANGLED_WEDGE = new ResourceBundleKey("Specific.Equipment.Probe.Summary.LBL_ANGLED_WEDGE");
					public static final IResourceBundleKey LBL_FLAT_WEDGE = new ResourceBundleKey("Specific.Equipment.Probe.Summary.LBL_FLAT_WEDGE");
					public static final IResourceBundleKey LBL_WITHOUT_WEDGE = new ResourceBundleKey("Specific.Equipment.Probe.Summary.LBL_WITHOUT_WEDGE");
				}
			}
			public static class Scanner
			{
				public static final IResourceBundleKey LBL_RESUME_OFF = new ResourceBundleKey("Specific.Equipment.Scanner.LBL_RESUME_OFF");
				public static final IResourceBundleKey LBL_RESUME_ON = new ResourceBundleKey("Specific.Equipment.Scanner.LBL_RESUME_ON");
				public static class Interior
				{
					public static final IResourceBundleKey BRAS_SINUS_AXIS_TYPE = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.BRAS_SINUS_AXIS_TYPE");
					public static final IResourceBundleKey BTN_CALIBRATION = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.BTN_CALIBRATION");
					public static final IResourceBundleKey BTN_SET_SINUS = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.BTN_SET_SINUS");
					public static final IResourceBundleKey ENCODED_AXIS = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.ENCODED_AXIS");
					public static final IResourceBundleKey INCREMENT_BUTTON = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.INCREMENT_BUTTON");
					public static final IResourceBundleKey INFO_ACTION = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.INFO_ACTION");
					public static final IResourceBundleKey INFO_ACTION_INCREMENT = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.INFO_ACTION_INCREMENT");
					public static final IResourceBundleKey INFO_ACTION_PLAY_PAUSE = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.INFO_ACTION_PLAY_PAUSE");
					public static final IResourceBundleKey INFO_ACTION_RESET = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.INFO_ACTION_RESET");
					public static final IResourceBundleKey INFO_AXIS_CALIBRATION = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.INFO_AXIS_CALIBRATION");
					public static final IResourceBundleKey INPUT = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.INPUT");
					public static final IResourceBundleKey INPUT_0 = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.INPUT_0");
					public static final IResourceBundleKey INPUT_1 = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.INPUT_1");
					public static final IResourceBundleKey INPUT_2 = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.INPUT_2");
					public static final IResourceBundleKey INVERTED = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.INVERTED");
					public static final IResourceBundleKey LBL_CONFIGURATION = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.LBL_CONFIGURATION");
					public static final IResourceBundleKey LBL_SCANNER = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.LBL_SCANNER");
					public static final IResourceBundleKey LBL_SUMMARY = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.LBL_SUMMARY");
					public static final IResourceBundleKey NOZZLE_TYPE = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.NOZZLE_TYPE");
					public static final IResourceBundleKey ONE_AXIS_TYPE = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.ONE_AXIS_TYPE");
					public static final IResourceBundleKey RESOLUTION = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.RESOLUTION");
					public static final IResourceBundleKey ROLL_SCAN_TYPE = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.ROLL_SCAN_TYPE");
					public static final IResourceBundleKey ROTATION = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.ROTATION");
					public static final IResourceBundleKey SCANNER_INFO = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.SCANNER_INFO");
					public static final IResourceBundleKey SCANNER_MODE = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.SCANNER_MODE");
					public static final IResourceBundleKey SCANNER_TYPE = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.SCANNER_TYPE");
					public static final IResourceBundleKey TRANSLATION = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.TRANSLATION");
					public static final IResourceBundleKey TWO_AXIS_TYPE = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.TWO_AXIS_TYPE");
					public static class ScannerCalibration
					{
						public static final IResourceBundleKey BTN_RESET = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.ScannerCalibration.BTN_RESET");
						public static final IResourceBundleKey LBL_CURRENT_VALUE = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.ScannerCalibration.LBL_CURRENT_VALUE");
						public static final IResourceBundleKey LBL_LENGTH = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.ScannerCalibration.LBL_LENGTH");
						public static final IResourceBundleKey LBL_RESOLUTION = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.ScannerCalibration.LBL_RESOLUTION");
						public static final IResourceBundleKey LBL_SCANNER_CALIBRATION = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.ScannerCalibration.LBL_SCANNER_CALIBRATION");
					}
					public static class ScannerMode
					{
						public static final IResourceBundleKey CLOCK_DIR = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.ScannerMode.CLOCK_DIR");
						public static final IResourceBundleKey QUADRATURE = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.ScannerMode.QUADRATURE");
					}
					public static class ScannerPositionCalibration
					{
						public static final IResourceBundleKey AXIS_POSITION = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.ScannerPositionCalibration.AXIS_POSITION");
						public static final IResourceBundleKey INIT_AXIS_POPUP_TITLE = new ResourceBundleKey("Specific.Equipment.Scanner.Interior.ScannerPositionCalibration.INIT_AXIS_POPUP_TITLE");
					}
				}
			}
			public static class Specimen
			{
				public static class Interior
				{
					public static final IResourceBundleKey LBL_GEOMETRY = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.LBL_GEOMETRY");
					public static final IResourceBundleKey LBL_SPECIMEN = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.LBL_SPECIMEN");
					public static final IResourceBundleKey LBL_SUMMARY = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.LBL_SUMMARY");
					public static final IResourceBundleKey LBL_WELD = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.LBL_WELD");
					public static class DXF
					{
						public static final IResourceBundleKey LBL_COPY_INIT = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.DXF.LBL_COPY_INIT");
						public static final IResourceBundleKey LBL_DELETE_DXF = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.DXF.LBL_DELETE_DXF");
						public static final IResourceBundleKey LBL_IMPORT_DXF = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.DXF.LBL_IMPORT_DXF");
						public static final IResourceBundleKey MSG_IMPORT_DXF_FAIL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.DXF.MSG_IMPORT_DXF_FAIL");
					}
					public static class Geometry
					{
						public static final IResourceBundleKey CBO_CAO_2D5 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.CBO_CAO_2D5");
						public static final IResourceBundleKey CBO_EXTERNAL_CYLINDER = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.CBO_EXTERNAL_CYLINDER");
						public static final IResourceBundleKey CBO_NOZZLE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.CBO_NOZZLE");
						public static final IResourceBundleKey CBO_PIECE_TEEWELD = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.CBO_PIECE_TEEWELD");
						public static final IResourceBundleKey CBO_PLATE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.CBO_PLATE");
						public static final IResourceBundleKey SHAPE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.SHAPE");
						public static class Cao2D5
						{
							public static final IResourceBundleKey LBL_IMPORT_DXF = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_IMPORT_DXF");
							public static final IResourceBundleKey LBL_IMPORT_DXF_FAIL_MESSAGE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_IMPORT_DXF_FAIL_MESSAGE");
							public static final IResourceBundleKey LBL_IMPORT_DXF_FAIL_TITLE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_IMPORT_DXF_FAIL_TITLE");
							public static final IResourceBundleKey LBL_PLANAR = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_PLANAR");
							public static final IResourceBundleKey LBL_REVOLUTION = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_REVOLUTION");
							public static final IResourceBundleKey LBL_TYPE_EXTRUSION = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.LBL_TYPE_EXTRUSION");
							public static class Planar
							{
								public static final IResourceBundleKey LBL_DIRECTION = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Planar.LBL_DIRECTION");
								public static final IResourceBundleKey LBL_LENGTH = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Planar.LBL_LENGTH");
							}
							public static class Revolution
							{
								public static final IResourceBundleKey LBL_ANGULAR_SECTOR = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Revolution.LBL_ANGULAR_SECTOR");
								public static final IResourceBundleKey LBL_RADIUS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Cao2D5.Revolution.LBL_RADIUS");
							}
						}
						public static class ExternalCylinder
						{
							public static final IResourceBundleKey LBL_ANGULAR_SECTOR = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_ANGULAR_SECTOR");
							public static final IResourceBundleKey LBL_DIAMETER = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_DIAMETER");
							public static final IResourceBundleKey LBL_LENGTH = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_LENGTH");
							public static final IResourceBundleKey LBL_THICKNESS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.ExternalCylinder.LBL_THICKNESS");
						}
						public static class Nozzle
						{
							public static final IResourceBundleKey LBL_DIAMETER = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_DIAMETER");
							public static final IResourceBundleKey LBL_DIAMETER_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_DIAMETER_1");
							public static final IResourceBundleKey LBL_DIAMETER_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_DIAMETER_2");
							public static final IResourceBundleKey LBL_FILLET = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_FILLET");
							public static final IResourceBundleKey LBL_FIRST_CYLINDER = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_FIRST_CYLINDER");
							public static final IResourceBundleKey LBL_LENGTH = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_LENGTH");
							public static final IResourceBundleKey LBL_LENGTH_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_LENGTH_1");
							public static final IResourceBundleKey LBL_LENGTH_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_LENGTH_2");
							public static final IResourceBundleKey LBL_NOZZLE_CONFIGURATION = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_NOZZLE_CONFIGURATION");
							public static final IResourceBundleKey LBL_SECOND_CYLINDER = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_SECOND_CYLINDER");
							public static final IResourceBundleKey LBL_THICKNESS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_THICKNESS");
							public static final IResourceBundleKey LBL_THICKNESS_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_THICKNESS_1");
							public static final IResourceBundleKey LBL_THICKNESS_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.LBL_THICKNESS_2");
							public static class Long
							{
								public static final IResourceBundleKey LBL_INNER_RADIUS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.Long.LBL_INNER_RADIUS");
								public static final IResourceBundleKey LBL_NOZZLE_ANGLE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.Long.LBL_NOZZLE_ANGLE");
								public static final IResourceBundleKey LBL_OUTER_RADIUS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.Long.LBL_OUTER_RADIUS");
							}
							public static class Short
							{
								public static final IResourceBundleKey LBL_INNER_RADIUS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.Short.LBL_INNER_RADIUS");
								public static final IResourceBundleKey LBL_NOZZLE_ANGLE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.Short.LBL_NOZZLE_ANGLE");
								public static final IResourceBundleKey LBL_OUTER_RADIUS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Nozzle.Short.LBL_OUTER_RADIUS");
							}
						}
						public static class PieceTeeWeld
						{
							public static final IResourceBundleKey LBL_ANGLE_THICKNESS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_ANGLE_THICKNESS");
							public static final IResourceBundleKey LBL_E1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_E1");
							public static final IResourceBundleKey LBL_E2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_E2");
							public static final IResourceBundleKey LBL_INSPECTION_FACE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_INSPECTION_FACE");
							public static final IResourceBundleKey LBL_L1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_L1");
							public static final IResourceBundleKey LBL_L2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_L2");
							public static final IResourceBundleKey LBL_L3 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_L3");
							public static final IResourceBundleKey LBL_L4 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_L4");
							public static final IResourceBundleKey LBL_LENGTHS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_LENGTHS");
							public static final IResourceBundleKey P1A = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.P1A");
							public static final IResourceBundleKey P1B = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.P1B");
							public static final IResourceBundleKey P2A = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.P2A");
							public static final IResourceBundleKey P2B = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.P2B");
						}
						public static class Plate
						{
							public static final IResourceBundleKey LBL_LENGTH = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Plate.LBL_LENGTH");
							public static final IResourceBundleKey LBL_THICKNESS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Plate.LBL_THICKNESS");
							public static final IResourceBundleKey LBL_WIDTH = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Geometry.Plate.LBL_WIDTH");
						}
					}
					public static class Material
					{
						public static final IResourceBundleKey LBL_DENSITY = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.LBL_DENSITY");
						public static final IResourceBundleKey LBL_MATERIAL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.LBL_MATERIAL");
						public static final IResourceBundleKey LBL_MATERIAL_NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.LBL_MATERIAL_NAME");
						public static final IResourceBundleKey LBL_VELOCITY_L = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.LBL_VELOCITY_L");
						public static final IResourceBundleKey LBL_VELOCITY_T = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.LBL_VELOCITY_T");
						public static class VelocityCalibration
						{
							public static final IResourceBundleKey BTN_80_PERCENT = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.BTN_80_PERCENT");
							public static final IResourceBundleKey BTN_MEASURE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.BTN_MEASURE");
							public static final IResourceBundleKey BTN_RESET = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.BTN_RESET");
							public static final IResourceBundleKey LBL_APERTURE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_APERTURE");
							public static final IResourceBundleKey LBL_D1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_D1");
							public static final IResourceBundleKey LBL_D2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_D2");
							public static final IResourceBundleKey LBL_DEPTH = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_DEPTH");
							public static final IResourceBundleKey LBL_FILTER = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_FILTER");
							public static final IResourceBundleKey LBL_FREQUENCY = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_FREQUENCY");
							public static final IResourceBundleKey LBL_LW_VELOCITY = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_LW_VELOCITY");
							public static final IResourceBundleKey LBL_MEASURE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_MEASURE");
							public static final IResourceBundleKey LBL_MEASURE_FAILED = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_MEASURE_FAILED");
							public static final IResourceBundleKey LBL_MEASURE_SUCCESSFUL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_MEASURE_SUCCESSFUL");
							public static final IResourceBundleKey LBL_PARAMETERS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_PARAMETERS");
							public static final IResourceBundleKey LBL_PROBE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_PROBE");
							public static final IResourceBundleKey LBL_SELECT_ECHO = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_SELECT_ECHO");
							public static final IResourceBundleKey LBL_SELECT_SECOND_ECHO = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_SELECT_SECOND_ECHO");
							public static final IResourceBundleKey LBL_SW_VELOCITY = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_SW_VELOCITY");
							public static final IResourceBundleKey LBL_TRANSDUCER = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_TRANSDUCER");
							public static final IResourceBundleKey LBL_VELOCITY_CALIBRATION = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_VELOCITY_CALIBRATION");
							public static final IResourceBundleKey LBL_WAVE_TYPE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_WAVE_TYPE");
							public static final IResourceBundleKey LBL_WITH = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_WITH");
							public static final IResourceBundleKey LBL_WITHOUT = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LBL_WITHOUT");
							public static final IResourceBundleKey LW = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.LW");
							public static final IResourceBundleKey SW = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Material.VelocityCalibration.SW");
						}
					}
					public static class Weld
					{
						public static final IResourceBundleKey BTN_MODIFY_WELD = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.BTN_MODIFY_WELD");
						public static final IResourceBundleKey CBX_HAZ_TYPE_ALONG_BEVEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.CBX_HAZ_TYPE_ALONG_BEVEL");
						public static final IResourceBundleKey CBX_HAZ_TYPE_STRAIGHT = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.CBX_HAZ_TYPE_STRAIGHT");
						public static final IResourceBundleKey LBL_CONTROL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.LBL_CONTROL");
						public static final IResourceBundleKey LBL_DIRECTION = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.LBL_DIRECTION");
						public static final IResourceBundleKey LBL_HAZ = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.LBL_HAZ");
						public static final IResourceBundleKey LBL_HAZ_TYPE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.LBL_HAZ_TYPE");
						public static final IResourceBundleKey LBL_HEEL_WIDTH = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.LBL_HEEL_WIDTH");
						public static final IResourceBundleKey LBL_NOZZLE_WELD_TYPE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.LBL_NOZZLE_WELD_TYPE");
						public static final IResourceBundleKey LBL_PROFILE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.LBL_PROFILE");
						public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.LBL_SPACING");
						public static final IResourceBundleKey LBL_WIDTH_HAZ = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.LBL_WIDTH_HAZ");
						public static final IResourceBundleKey TGLBTN_CIRCULAR = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TGLBTN_CIRCULAR");
						public static final IResourceBundleKey TGLBTN_LONGI = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TGLBTN_LONGI");
						public static final IResourceBundleKey TGLBTN_MAIN = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TGLBTN_MAIN");
						public static final IResourceBundleKey TGLBTN_SECOND = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TGLBTN_SECOND");
						public static class Edition
						{
							public static final IResourceBundleKey GEOMETRY = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.GEOMETRY");
							public static final IResourceBundleKey PROFILE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.PROFILE");
							public static final IResourceBundleKey SYMETRY = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.SYMETRY");
							public static class Nozzle
							{
								public static final IResourceBundleKey LBL_ANGLE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_ANGLE");
								public static final IResourceBundleKey LBL_ANGLE_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_ANGLE_1");
								public static final IResourceBundleKey LBL_ANGLE_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_ANGLE_2");
								public static final IResourceBundleKey LBL_GAP = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_GAP");
								public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_HEEL");
								public static final IResourceBundleKey LBL_HEIGHT = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_HEIGHT");
								public static final IResourceBundleKey LBL_INVALID_WELD = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_INVALID_WELD");
								public static final IResourceBundleKey LBL_LENGTH = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_LENGTH");
								public static final IResourceBundleKey LBL_PENETRATION = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_PENETRATION");
								public static final IResourceBundleKey LBL_SET_IN = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_SET_IN");
								public static final IResourceBundleKey LBL_SET_IN_K = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_SET_IN_K");
								public static final IResourceBundleKey LBL_SET_IN_V = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_SET_IN_V");
								public static final IResourceBundleKey LBL_SET_ON = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_SET_ON");
								public static final IResourceBundleKey LBL_SET_ON_V = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_SET_ON_V");
								public static final IResourceBundleKey LBL_THROAT = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_THROAT");
								public static final IResourceBundleKey LBL_VARIABLE_ANGLE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_VARIABLE_ANGLE");
								public static final IResourceBundleKey LBL_WELD_NA = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_WELD_NA");
							}
							public static class Profile
							{
								public static class Chamfer
								{
									public static final IResourceBundleKey CBO_ORIENTATION_LEFT = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.CBO_ORIENTATION_LEFT");
									public static final IResourceBundleKey CBO_ORIENTATION_RIGHT = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.CBO_ORIENTATION_RIGHT");
									public static class Double
									{
										public static class U
										{
											public static final IResourceBundleKey LBL_ALPHA_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.U.LBL_ALPHA_1");
											public static final IResourceBundleKey LBL_ALPHA_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.U.LBL_ALPHA_2");
											public static final IResourceBundleKey LBL_H = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.U.LBL_H");
											public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.U.LBL_HEEL");
											public static final IResourceBundleKey LBL_RADIUS_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.U.LBL_RADIUS_1");
											public static final IResourceBundleKey LBL_RADIUS_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.U.LBL_RADIUS_2");
											public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.U.LBL_SPACING");
											public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.U.NAME");
										}
										public static class V
										{
											public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Double.V.NAME");
										}
									}
									public static class J
									{
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.J.NAME");
									}
									public static class K
									{
										public static final IResourceBundleKey LBL_ALPHA_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K.LBL_ALPHA_1");
										public static final IResourceBundleKey LBL_ALPHA_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K.LBL_ALPHA_2");
										public static final IResourceBundleKey LBL_H = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K.LBL_H");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K.LBL_HEEL");
										public static final IResourceBundleKey LBL_ORIENTATION = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K.LBL_ORIENTATION");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K.NAME");
									}
									public static class K_UU
									{
										public static final IResourceBundleKey LBL_ALPHA_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_ALPHA_1");
										public static final IResourceBundleKey LBL_ALPHA_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_ALPHA_2");
										public static final IResourceBundleKey LBL_H = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_H");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_HEEL");
										public static final IResourceBundleKey LBL_ORIENTATION = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_ORIENTATION");
										public static final IResourceBundleKey LBL_RADIUS_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_RADIUS_1");
										public static final IResourceBundleKey LBL_RADIUS_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_RADIUS_2");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UU.NAME");
									}
									public static class K_UV
									{
										public static final IResourceBundleKey LBL_ALPHA_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.LBL_ALPHA_1");
										public static final IResourceBundleKey LBL_ALPHA_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.LBL_ALPHA_2");
										public static final IResourceBundleKey LBL_H = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.LBL_H");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.LBL_HEEL");
										public static final IResourceBundleKey LBL_ORIENTATION = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.LBL_ORIENTATION");
										public static final IResourceBundleKey LBL_RADIUS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.LBL_RADIUS");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_UV.NAME");
									}
									public static class K_VU
									{
										public static final IResourceBundleKey LBL_ALPHA_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.LBL_ALPHA_1");
										public static final IResourceBundleKey LBL_ALPHA_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.LBL_ALPHA_2");
										public static final IResourceBundleKey LBL_H = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.LBL_H");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.LBL_HEEL");
										public static final IResourceBundleKey LBL_ORIENTATION = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.LBL_ORIENTATION");
										public static final IResourceBundleKey LBL_RADIUS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.LBL_RADIUS");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.K_VU.NAME");
									}
									public static class Straight
									{
										public static final IResourceBundleKey LBL_GAP = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Straight.LBL_GAP");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Straight.NAME");
									}
									public static class U
									{
										public static final IResourceBundleKey LBL_ANGLE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.U.LBL_ANGLE");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.U.LBL_HEEL");
										public static final IResourceBundleKey LBL_RADIUS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.U.LBL_RADIUS");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.U.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.U.NAME");
									}
									public static class V
									{
										public static final IResourceBundleKey LBL_ANGLE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.V.LBL_ANGLE");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.V.LBL_HEEL");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.V.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.V.NAME");
									}
									public static class X_UU
									{
										public static final IResourceBundleKey LBL_ALPHA_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.LBL_ALPHA_1");
										public static final IResourceBundleKey LBL_ALPHA_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.LBL_ALPHA_2");
										public static final IResourceBundleKey LBL_H = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.LBL_H");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.LBL_HEEL");
										public static final IResourceBundleKey LBL_RADIUS_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.LBL_RADIUS_1");
										public static final IResourceBundleKey LBL_RADIUS_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.LBL_RADIUS_2");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UU.NAME");
									}
									public static class X_UUU
									{
										public static final IResourceBundleKey LBL_ALPHA_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_ALPHA_1");
										public static final IResourceBundleKey LBL_ALPHA_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_ALPHA_2");
										public static final IResourceBundleKey LBL_ALPHA_3 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_ALPHA_3");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_HEEL");
										public static final IResourceBundleKey LBL_H_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_H_1");
										public static final IResourceBundleKey LBL_H_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_H_2");
										public static final IResourceBundleKey LBL_RADIUS_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_RADIUS_1");
										public static final IResourceBundleKey LBL_RADIUS_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_RADIUS_2");
										public static final IResourceBundleKey LBL_RADIUS_3 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_RADIUS_3");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUU.NAME");
									}
									public static class X_UUV
									{
										public static final IResourceBundleKey LBL_ALPHA_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_ALPHA_1");
										public static final IResourceBundleKey LBL_ALPHA_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_ALPHA_2");
										public static final IResourceBundleKey LBL_ALPHA_3 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_ALPHA_3");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_HEEL");
										public static final IResourceBundleKey LBL_H_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_H_1");
										public static final IResourceBundleKey LBL_H_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_H_2");
										public static final IResourceBundleKey LBL_RADIUS_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_RADIUS_1");
										public static final IResourceBundleKey LBL_RADIUS_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_RADIUS_2");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UUV.NAME");
									}
									public static class X_UV
									{
										public static final IResourceBundleKey LBL_ALPHA_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UV.LBL_ALPHA_1");
										public static final IResourceBundleKey LBL_ALPHA_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UV.LBL_ALPHA_2");
										public static final IResourceBundleKey LBL_H = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UV.LBL_H");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UV.LBL_HEEL");
										public static final IResourceBundleKey LBL_RADIUS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UV.LBL_RADIUS");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UV.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_UV.NAME");
									}
									public static class X_VU
									{
										public static final IResourceBundleKey LBL_ALPHA_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VU.LBL_ALPHA_1");
										public static final IResourceBundleKey LBL_ALPHA_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VU.LBL_ALPHA_2");
										public static final IResourceBundleKey LBL_H = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VU.LBL_H");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VU.LBL_HEEL");
										public static final IResourceBundleKey LBL_RADIUS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VU.LBL_RADIUS");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VU.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VU.NAME");
									}
									public static class X_VV
									{
										public static final IResourceBundleKey LBL_ALPHA_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VV.LBL_ALPHA_1");
										public static final IResourceBundleKey LBL_ALPHA_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VV.LBL_ALPHA_2");
										public static final IResourceBundleKey LBL_H = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VV.LBL_H");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VV.LBL_HEEL");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VV.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VV.NAME");
									}
									public static class X_VVU
									{
										public static final IResourceBundleKey LBL_ALPHA_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_ALPHA_1");
										public static final IResourceBundleKey LBL_ALPHA_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_ALPHA_2");
										public static final IResourceBundleKey LBL_ALPHA_3 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_ALPHA_3");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_HEEL");
										public static final IResourceBundleKey LBL_H_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_H_1");
										public static final IResourceBundleKey LBL_H_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_H_2");
										public static final IResourceBundleKey LBL_RADIUS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_RADIUS");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVU.NAME");
									}
									public static class X_VVV
									{
										public static final IResourceBundleKey LBL_ALPHA_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.LBL_ALPHA_1");
										public static final IResourceBundleKey LBL_ALPHA_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.LBL_ALPHA_2");
										public static final IResourceBundleKey LBL_ALPHA_3 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.LBL_ALPHA_3");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.LBL_HEEL");
										public static final IResourceBundleKey LBL_H_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.LBL_H_1");
										public static final IResourceBundleKey LBL_H_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.LBL_H_2");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.X_VVV.NAME");
									}
									public static class Y
									{
										public static final IResourceBundleKey LBL_ALPHA = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Y.LBL_ALPHA");
										public static final IResourceBundleKey LBL_HEEL = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Y.LBL_HEEL");
										public static final IResourceBundleKey LBL_ORIENTATION = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Y.LBL_ORIENTATION");
										public static final IResourceBundleKey LBL_SPACING = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Y.LBL_SPACING");
										public static final IResourceBundleKey NAME = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Profile.Chamfer.Y.NAME");
									}
								}
							}
							public static class Symmetry
							{
								public static final IResourceBundleKey RDO_NO = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Symmetry.RDO_NO");
								public static final IResourceBundleKey RDO_YES = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.Edition.Symmetry.RDO_YES");
							}
						}
						public static class TeeWeld
						{
							public static final IResourceBundleKey LBL_A1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_A1");
							public static final IResourceBundleKey LBL_A2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_A2");
							public static final IResourceBundleKey LBL_BACKSTRIPS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_BACKSTRIPS");
							public static final IResourceBundleKey LBL_BACKSTRIP_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_BACKSTRIP_1");
							public static final IResourceBundleKey LBL_BACKSTRIP_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_BACKSTRIP_2");
							public static final IResourceBundleKey LBL_CHAMFERS = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_CHAMFERS");
							public static final IResourceBundleKey LBL_CHAMFER_1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_CHAMFER_1");
							public static final IResourceBundleKey LBL_CHAMFER_2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_CHAMFER_2");
							public static final IResourceBundleKey LBL_E = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_E");
							public static final IResourceBundleKey LBL_H1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_H1");
							public static final IResourceBundleKey LBL_H2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_H2");
							public static final IResourceBundleKey LBL_HC1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_HC1");
							public static final IResourceBundleKey LBL_HC2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_HC2");
							public static final IResourceBundleKey LBL_L1 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_L1");
							public static final IResourceBundleKey LBL_L2 = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_L2");
							public static final IResourceBundleKey LBL_ROOT_FACE = new ResourceBundleKey("Specific.Equipment.Specimen.Interior.Weld.TeeWeld.LBL_ROOT_FACE");
						}
					}
				}
				public static class Summary
				{
					public static final IResourceBundleKey LBL_DENSITY = new ResourceBundleKey("Specific.Equipment.Specimen.Summary.LBL_DENSITY");
					public static final IResourceBundleKey LBL_EXTERNAL_DIAMETER = new ResourceBundleKey("Specific.Equipment.Specimen.Summary.LBL_EXTERNAL_DIAMETER");
					public static final IResourceBundleKey LBL_LENGTH = new ResourceBundleKey("Specific.Equipment.Specimen.Summary.LBL_LENGTH");
					public static final IResourceBundleKey LBL_LW_VELOCITY = new ResourceBundleKey("Specific.Equipment.Specimen.Summary.LBL_LW_VELOCITY");
					public static final IResourceBundleKey LBL_MATERIAL = new ResourceBundleKey("Specific.Equipment.Specimen.Summary.LBL_MATERIAL");
					public static final IResourceBundleKey LBL_OVERLAY_COLOR = new ResourceBundleKey("Specific.Equipment.Specimen.Summary.LBL_OVERLAY_COLOR");
					public static final IResourceBundleKey LBL_SW_VELOCITY = new ResourceBundleKey("Specific.Equipment.Specimen.Summary.LBL_SW_VELOCITY");
					public static final IResourceBundleKey LBL_THICKNESS = new ResourceBundleKey("Specific.Equipment.Specimen.Summary.LBL_THICKNESS");
					public static final IResourceBundleKey LBL_WELD = new ResourceBundleKey("Specific.Equipment.Specimen.Summary.LBL_WELD");
					public static final IResourceBundleKey LBL_WIDTH = new ResourceBundleKey("Specific.Equipment.Specimen.Summary.LBL_WIDTH");
				}
			}
		}
		public static class Home
		{
			public static final IResourceBundleKey BTN_MERGE = new ResourceBundleKey("Specific.Home.BTN_MERGE");
			public static final IResourceBundleKey BTN_QUIT = new ResourceBundleKey("Specific.Home.BTN_QUIT");
			public static final IResourceBundleKey BTN_START = new ResourceBundleKey("Specific.Home.BTN_START");
			public static final IResourceBundleKey LBL_APPLICATION = new ResourceBundleKey("Specific.Home.LBL_APPLICATION");
			public static final IResourceBundleKey LBL_DESTINATION = new ResourceBundleKey("Specific.Home.LBL_DESTINATION");
			public static final IResourceBundleKey LBL_DISK_FULL = new ResourceBundleKey("Specific.Home.LBL_DISK_FULL");
			public static final IResourceBundleKey LBL_FREE_SPACE = new ResourceBundleKey("Specific.Home.LBL_FREE_SPACE");
			public static final IResourceBundleKey LBL_INSPECTION = new ResourceBundleKey("Specific.Home.LBL_INSPECTION");
			public static final IResourceBundleKey LBL_NO_DESTINATION = new ResourceBundleKey("Specific.Home.LBL_NO_DESTINATION");
			public static final IResourceBundleKey LBL_SELECTION_MULTIPLE = new ResourceBundleKey("Specific.Home.LBL_SELECTION_MULTIPLE");
			public static final IResourceBundleKey LBL_USED_SPACE = new ResourceBundleKey("Specific.Home.LBL_USED_SPACE");
			public static final IResourceBundleKey LBL_WIZARD = new ResourceBundleKey("Specific.Home.LBL_WIZARD");
			public static final IResourceBundleKey TXT_DISK_FULL = new ResourceBundleKey("Specific.Home.TXT_DISK_FULL");
			public static class FileTreeView
			{
				public static final IResourceBundleKey MSG_NO_LICENSE_AVAILABLE = new ResourceBundleKey("Specific.Home.FileTreeView.MSG_NO_LICENSE_AVAILABLE");
			}
			public static class InfoSystem
			{
				public static final IResourceBundleKey BTN_EXPORT_INFO_FAILED_MESSAGE = new ResourceBundleKey("Specific.Home.InfoSystem.BTN_EXPORT_INFO_FAILED_MESSAGE");
				public static final IResourceBundleKey BTN_EXPORT_INFO_FAILED_TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.BTN_EXPORT_INFO_FAILED_TITLE");
				public static final IResourceBundleKey BTN_EXPORT_INFO_SUCCESS_MESSAGE = new ResourceBundleKey("Specific.Home.InfoSystem.BTN_EXPORT_INFO_SUCCESS_MESSAGE");
				public static final IResourceBundleKey BTN_EXPORT_INFO_SUCCESS_TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.BTN_EXPORT_INFO_SUCCESS_TITLE");
				public static final IResourceBundleKey BTN_IMPORT_LICENSE_FAILED_MESSAGE = new ResourceBundleKey("Specific.Home.InfoSystem.BTN_IMPORT_LICENSE_FAILED_MESSAGE");
				public static final IResourceBundleKey BTN_IMPORT_LICENSE_FAILED_TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.BTN_IMPORT_LICENSE_FAILED_TITLE");
				public static final IResourceBundleKey BTN_IMPORT_LICENSE_SUCCESS_MESSAGE = new ResourceBundleKey("Specific.Home.InfoSystem.BTN_IMPORT_LICENSE_SUCCESS_MESSAGE");
				public static final IResourceBundleKey BTN_IMPORT_LICENSE_SUCCESS_TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.BTN_IMPORT_LICENSE_SUCCESS_TITLE");
				public static final IResourceBundleKey BTN_OK = new ResourceBundleKey("Specific.Home.InfoSystem.BTN_OK");
				public static final IResourceBundleKey BTN_TERMS_OF_USE = new ResourceBundleKey("Specific.Home.InfoSystem.BTN_TERMS_OF_USE");
				public static final IResourceBundleKey CHK_HIDE_ITEM_WITHOUT_LICENSE = new ResourceBundleKey("Specific.Home.InfoSystem.CHK_HIDE_ITEM_WITHOUT_LICENSE");
				public static final IResourceBundleKey FEATURE_TABLE_COLUMN_FEATURE_AVAILABLE = new ResourceBundleKey("Specific.Home.InfoSystem.FEATURE_TABLE_COLUMN_FEATURE_AVAILABLE");
				public static final IResourceBundleKey FEATURE_TABLE_COLUMN_FEATURE_NAME = new ResourceBundleKey("Specific.Home.InfoSystem.FEATURE_TABLE_COLUMN_FEATURE_NAME");
				public static final IResourceBundleKey FEATURE_TABLE_FEATURE_DISABLED = new ResourceBundleKey("Specific.Home.InfoSystem.FEATURE_TABLE_FEATURE_DISABLED");
				public static final IResourceBundleKey FEATURE_TABLE_FEATURE_ENABLED = new ResourceBundleKey("Specific.Home.InfoSystem.FEATURE_TABLE_FEATURE_ENABLED");
				public static final IResourceBundleKey FEATURE_TABLE_FEATURE_ENABLED_UPTO = new ResourceBundleKey("Specific.Home.InfoSystem.FEATURE_TABLE_FEATURE_ENABLED_UPTO");
				public static final IResourceBundleKey FEATURE_TABLE_FEATURE_EXPIRED = new ResourceBundleKey("Specific.Home.InfoSystem.FEATURE_TABLE_FEATURE_EXPIRED");
				public static final IResourceBundleKey FEATURE_TABLE_TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.FEATURE_TABLE_TITLE");
				public static final IResourceBundleKey LBL_SIMU_REBOOT = new ResourceBundleKey("Specific.Home.InfoSystem.LBL_SIMU_REBOOT");
				public static final IResourceBundleKey LBL_WARNING_FEATURE_TEMPORARY = new ResourceBundleKey("Specific.Home.InfoSystem.LBL_WARNING_FEATURE_TEMPORARY");
				public static final IResourceBundleKey LICENSE_TABLE_TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.LICENSE_TABLE_TITLE");
				public static final IResourceBundleKey PLATFORM_HIDE_POPUP = new ResourceBundleKey("Specific.Home.InfoSystem.PLATFORM_HIDE_POPUP");
				public static final IResourceBundleKey PLATFORM_SELECTION_LABEL = new ResourceBundleKey("Specific.Home.InfoSystem.PLATFORM_SELECTION_LABEL");
				public static final IResourceBundleKey PLATFORM_SELECTION_TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.PLATFORM_SELECTION_TITLE");
				public static final IResourceBundleKey SUMMARY_SOFTWARE_RELEASE_DATE = new ResourceBundleKey("Specific.Home.InfoSystem.SUMMARY_SOFTWARE_RELEASE_DATE");
				public static final IResourceBundleKey SUMMARY_SOFTWARE_RELEASE_VERSION = new ResourceBundleKey("Specific.Home.InfoSystem.SUMMARY_SOFTWARE_RELEASE_VERSION");
				public static final IResourceBundleKey SUMMARY_SOFTWARE_TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.SUMMARY_SOFTWARE_TITLE");
				public static final IResourceBundleKey SUMMARY_SYSTEM_CALIBRATION = new ResourceBundleKey("Specific.Home.InfoSystem.SUMMARY_SYSTEM_CALIBRATION");
				public static final IResourceBundleKey SUMMARY_SYSTEM_ETHERNET = new ResourceBundleKey("Specific.Home.InfoSystem.SUMMARY_SYSTEM_ETHERNET");
				public static final IResourceBundleKey SUMMARY_SYSTEM_MODEL = new ResourceBundleKey("Specific.Home.InfoSystem.SUMMARY_SYSTEM_MODEL");
				public static final IResourceBundleKey SUMMARY_SYSTEM_NAME = new ResourceBundleKey("Specific.Home.InfoSystem.SUMMARY_SYSTEM_NAME");
				public static final IResourceBundleKey SUMMARY_SYSTEM_NETWORK = new ResourceBundleKey("Specific.Home.InfoSystem.SUMMARY_SYSTEM_NETWORK");
				public static final IResourceBundleKey SUMMARY_SYSTEM_REVISION = new ResourceBundleKey("Specific.Home.InfoSystem.SUMMARY_SYSTEM_REVISION");
				public static final IResourceBundleKey SUMMARY_SYSTEM_TEAMVIEWER_ID = new ResourceBundleKey("Specific.Home.InfoSystem.SUMMARY_SYSTEM_TEAMVIEWER_ID");
				public static final IResourceBundleKey SUMMARY_SYSTEM_TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.SUMMARY_SYSTEM_TITLE");
				public static final IResourceBundleKey SUMMARY_SYSTEM_WIFI = new ResourceBundleKey("Specific.Home.InfoSystem.SUMMARY_SYSTEM_WIFI");
				public static final IResourceBundleKey TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.TITLE");
				public static final IResourceBundleKey USER_TABLE_TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.USER_TABLE_TITLE");
				public static final IResourceBundleKey VERSION_BOOT_MESSAGE = new ResourceBundleKey("Specific.Home.InfoSystem.VERSION_BOOT_MESSAGE");
				public static final IResourceBundleKey VERSION_BOOT_TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.VERSION_BOOT_TITLE");
				public static final IResourceBundleKey VERSION_DELETE_VERSION_MESSAGE = new ResourceBundleKey("Specific.Home.InfoSystem.VERSION_DELETE_VERSION_MESSAGE");
				public static final IResourceBundleKey VERSION_DELETE_VERSION_TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.VERSION_DELETE_VERSION_TITLE");
				public static final IResourceBundleKey VERSION_TABLE_COLUMN_DATE = new ResourceBundleKey("Specific.Home.InfoSystem.VERSION_TABLE_COLUMN_DATE");
				public static final IResourceBundleKey VERSION_TABLE_COLUMN_NAME = new ResourceBundleKey("Specific.Home.InfoSystem.VERSION_TABLE_COLUMN_NAME");
				public static final IResourceBundleKey VERSION_TABLE_COLUMN_SELECT = new ResourceBundleKey("Specific.Home.InfoSystem.VERSION_TABLE_COLUMN_SELECT");
				public static final IResourceBundleKey VERSION_TABLE_COLUMN_STATUS = new ResourceBundleKey("Specific.Home.InfoSystem.VERSION_TABLE_COLUMN_STATUS");
				public static final IResourceBundleKey VERSION_TABLE_TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.VERSION_TABLE_TITLE");
				public static class LicenseNotDetectedPopup
				{
					public static final IResourceBundleKey POPUP_LICENSE_NOT_DETECTED_BTN_HOME = new ResourceBundleKey("Specific.Home.InfoSystem.LicenseNotDetectedPopup.POPUP_LICENSE_NOT_DETECTED_BTN_HOME");
					public static final IResourceBundleKey POPUP_LICENSE_NOT_DETECTED_BTN_QUIT = new ResourceBundleKey("Specific.Home.InfoSystem.LicenseNotDetectedPopup.POPUP_LICENSE_NOT_DETECTED_BTN_QUIT");
					public static final IResourceBundleKey POPUP_LICENSE_NOT_DETECTED_BTN_RETRY = new ResourceBundleKey("Specific.Home.InfoSystem.LicenseNotDetectedPopup.POPUP_LICENSE_NOT_DETECTED_BTN_RETRY");
					public static final IResourceBundleKey POPUP_LICENSE_NOT_DETECTED_MESSAGE = new ResourceBundleKey("Specific.Home.InfoSystem.LicenseNotDetectedPopup.POPUP_LICENSE_NOT_DETECTED_MESSAGE");
					public static final IResourceBundleKey POPUP_LICENSE_NOT_DETECTED_TITLE = new ResourceBundleKey("Specific.Home.InfoSystem.LicenseNotDetectedPopup.POPUP_LICENSE_NOT_DETECTED_TITLE");
				}
				public static class ProductName
				{
					public static final IResourceBundleKey LBL_GEKKO_REV_C_64_64 = new ResourceBundleKey("Specific.Home.InfoSystem.ProductName.LBL_GEKKO_REV_C_64_64");
					public static final IResourceBundleKey LBL_GEKKO_REV_D_32_128 = new ResourceBundleKey("Specific.Home.InfoSystem.ProductName.LBL_GEKKO_REV_D_32_128");
					public static final IResourceBundleKey LBL_GEKKO_REV_D_64_128 = new ResourceBundleKey("Specific.Home.InfoSystem.ProductName.LBL_GEKKO_REV_D_64_128");
					public static final IResourceBundleKey LBL_GEKKO_REV_D_64_64 = new ResourceBundleKey("Specific.Home.InfoSystem.ProductName.LBL_GEKKO_REV_D_64_64");
					public static final IResourceBundleKey LBL_MANTIS_16_64 = new ResourceBundleKey("Specific.Home.InfoSystem.ProductName.LBL_MANTIS_16_64");
					public static final IResourceBundleKey LBL_PANTHER_128_128 = new ResourceBundleKey("Specific.Home.InfoSystem.ProductName.LBL_PANTHER_128_128");
					public static final IResourceBundleKey LBL_PANTHER_128_256 = new ResourceBundleKey("Specific.Home.InfoSystem.ProductName.LBL_PANTHER_128_256");
					public static final IResourceBundleKey LBL_PANTHER_256_256 = new ResourceBundleKey("Specific.Home.InfoSystem.ProductName.LBL_PANTHER_256_256");
					public static final IResourceBundleKey LBL_PANTHER_32_128 = new ResourceBundleKey("Specific.Home.InfoSystem.ProductName.LBL_PANTHER_32_128");
					public static final IResourceBundleKey LBL_PANTHER_64_128 = new ResourceBundleKey("Specific.Home.InfoSystem.ProductName.LBL_PANTHER_64_128");
					public static final IResourceBundleKey LBL_PANTHER_64_256 = new ResourceBundleKey("Specific.Home.InfoSystem.ProductName.LBL_PANTHER_64_256");
					public static final IResourceBundleKey LBL_PANTHER_64_64 = new ResourceBundleKey("Specific.Home.InfoSystem.ProductName.LBL_PANTHER_64_64");
				}
			}
			public static class Inspection
			{
				public static final IResourceBundleKey LBL_MERGE_INSTRUCTIONS_COMPATIBLE_CONTENT = new ResourceBundleKey("Specific.Home.Inspection.LBL_MERGE_INSTRUCTIONS_COMPATIBLE_CONTENT");
				public static final IResourceBundleKey LBL_MERGE_INSTRUCTIONS_CONTENT = new ResourceBundleKey("Specific.Home.Inspection.LBL_MERGE_INSTRUCTIONS_CONTENT");
				public static final IResourceBundleKey LBL_MERGE_INSTRUCTIONS_SELECTED_FILES = new ResourceBundleKey("Specific.Home.Inspection.LBL_MERGE_INSTRUCTIONS_SELECTED_FILES");
				public static final IResourceBundleKey LBL_MERGE_INSTRUCTIONS_SIZE = new ResourceBundleKey("Specific.Home.Inspection.LBL_MERGE_INSTRUCTIONS_SIZE");
				public static final IResourceBundleKey LBL_MERGE_INSTRUCTIONS_TITLE = new ResourceBundleKey("Specific.Home.Inspection.LBL_MERGE_INSTRUCTIONS_TITLE");
			}
			public static class LicenseManager
			{
				public static final IResourceBundleKey BTN_LICENSE_ACTIVATE = new ResourceBundleKey("Specific.Home.LicenseManager.BTN_LICENSE_ACTIVATE");
				public static final IResourceBundleKey BTN_LICENSE_MANAGE = new ResourceBundleKey("Specific.Home.LicenseManager.BTN_LICENSE_MANAGE");
				public static final IResourceBundleKey BTN_LICENSE_OFFLINE = new ResourceBundleKey("Specific.Home.LicenseManager.BTN_LICENSE_OFFLINE");
				public static final IResourceBundleKey BTN_LICENSE_REFRESH = new ResourceBundleKey("Specific.Home.LicenseManager.BTN_LICENSE_REFRESH");
				public static final IResourceBundleKey BTN_LICENSE_RELEASE = new ResourceBundleKey("Specific.Home.LicenseManager.BTN_LICENSE_RELEASE");
				public static final IResourceBundleKey BTN_LICENSE_REQUEST = new ResourceBundleKey("Specific.Home.LicenseManager.BTN_LICENSE_REQUEST");
				public static final IResourceBundleKey BTN_LICENSE_TRIAL_REQUEST = new ResourceBundleKey("Specific.Home.LicenseManager.BTN_LICENSE_TRIAL_REQUEST");
				public static final IResourceBundleKey BTN_LICENSE_TRIAL_REQUEST_VIEWER = new ResourceBundleKey("Specific.Home.LicenseManager.BTN_LICENSE_TRIAL_REQUEST_VIEWER");
				public static final IResourceBundleKey LBL_LICENSE_CODE = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_CODE");
				public static final IResourceBundleKey LBL_LICENSE_COMPANY = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_COMPANY");
				public static final IResourceBundleKey LBL_LICENSE_COMPUTER_ID = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_COMPUTER_ID");
				public static final IResourceBundleKey LBL_LICENSE_CURRENT_INFO = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_CURRENT_INFO");
				public static final IResourceBundleKey LBL_LICENSE_EXPIRED_END_DATE = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_EXPIRED_END_DATE");
				public static final IResourceBundleKey LBL_LICENSE_LAST_REFRESH = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_LAST_REFRESH");
				public static final IResourceBundleKey LBL_LICENSE_RENEWALE_DATE = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_RENEWALE_DATE");
				public static final IResourceBundleKey LBL_LICENSE_SERVER = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_SERVER");
				public static final IResourceBundleKey LBL_LICENSE_SERVER_CONNECTED = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_SERVER_CONNECTED");
				public static final IResourceBundleKey LBL_LICENSE_SERVER_NOT_CONNECTED = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_SERVER_NOT_CONNECTED");
				public static final IResourceBundleKey LBL_LICENSE_STATUS = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_STATUS");
				public static final IResourceBundleKey LBL_LICENSE_TRIAL_END_DATE = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_TRIAL_END_DATE");
				public static final IResourceBundleKey LBL_LICENSE_TYPE = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_TYPE");
				public static final IResourceBundleKey LBL_LICENSE_UPDATE_AVAILABLE = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_UPDATE_AVAILABLE");
				public static final IResourceBundleKey LBL_LICENSE_WARNING_CONNECTION_1 = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_WARNING_CONNECTION_1");
				public static final IResourceBundleKey LBL_LICENSE_WARNING_CONNECTION_2 = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_WARNING_CONNECTION_2");
				public static final IResourceBundleKey LBL_LICENSE_WARNING_CONNECTION_3 = new ResourceBundleKey("Specific.Home.LicenseManager.LBL_LICENSE_WARNING_CONNECTION_3");
			}
			public static class Login
			{
				public static final IResourceBundleKey LBL_ADMINISTRATOR = new ResourceBundleKey("Specific.Home.Login.LBL_ADMINISTRATOR");
				public static final IResourceBundleKey LBL_CONFIRM_PASSWORD = new ResourceBundleKey("Specific.Home.Login.LBL_CONFIRM_PASSWORD");
				public static final IResourceBundleKey LBL_CURRENT_PASSWORD = new ResourceBundleKey("Specific.Home.Login.LBL_CURRENT_PASSWORD");
				public static final IResourceBundleKey LBL_LEVEL1 = new ResourceBundleKey("Specific.Home.Login.LBL_LEVEL1");
				public static final IResourceBundleKey LBL_LEVEL2 = new ResourceBundleKey("Specific.Home.Login.LBL_LEVEL2");
				public static final IResourceBundleKey LBL_LOGIN = new ResourceBundleKey("Specific.Home.Login.LBL_LOGIN");
				public static final IResourceBundleKey LBL_NEW_PASSWORD = new ResourceBundleKey("Specific.Home.Login.LBL_NEW_PASSWORD");
				public static final IResourceBundleKey LBL_PASSWORD = new ResourceBundleKey("Specific.Home.Login.LBL_PASSWORD");
				public static final IResourceBundleKey LBL_USER_LEVEL = new ResourceBundleKey("Specific.Home.Login.LBL_USER_LEVEL");
				public static final IResourceBundleKey LBL_USER_NAME = new ResourceBundleKey("Specific.Home.Login.LBL_USER_NAME");
				public static final IResourceBundleKey MSG_INCORRECT_PASSWORD = new ResourceBundleKey("Specific.Home.Login.MSG_INCORRECT_PASSWORD");
			}
			public static class PopUpCloud
			{
				public static final IResourceBundleKey LBL_CLOUD = new ResourceBundleKey("Specific.Home.PopUpCloud.LBL_CLOUD");
				public static final IResourceBundleKey LBL_INFORMATION = new ResourceBundleKey("Specific.Home.PopUpCloud.LBL_INFORMATION");
				public static final IResourceBundleKey LBL_LOCAL = new ResourceBundleKey("Specific.Home.PopUpCloud.LBL_LOCAL");
				public static final IResourceBundleKey LBL_NETWORK_DETECTED = new ResourceBundleKey("Specific.Home.PopUpCloud.LBL_NETWORK_DETECTED");
				public static final IResourceBundleKey LBL_NETWORK_NOT_DETECTED = new ResourceBundleKey("Specific.Home.PopUpCloud.LBL_NETWORK_NOT_DETECTED");
				public static final IResourceBundleKey LBL_USB_DETECTED = new ResourceBundleKey("Specific.Home.PopUpCloud.LBL_USB_DETECTED");
				public static final IResourceBundleKey LBL_USB_NOT_DETECTED = new ResourceBundleKey("Specific.Home.PopUpCloud.LBL_USB_NOT_DETECTED");
			}
			public static class PopUpConfirmResetAnalysis
			{
				public static final IResourceBundleKey MSG = new ResourceBundleKey("Specific.Home.PopUpConfirmResetAnalysis.MSG");
				public static final IResourceBundleKey TITLE = new ResourceBundleKey("Specific.Home.PopUpConfirmResetAnalysis.TITLE");
			}
			public static class PopUpConfirmRestartAnalysis
			{
				public static final IResourceBundleKey MSG = new ResourceBundleKey("Specific.Home.PopUpConfirmRestartAnalysis.MSG");
				public static final IResourceBundleKey TITLE = new ResourceBundleKey("Specific.Home.PopUpConfirmRestartAnalysis.TITLE");
			}
			public static class PopUpCopy
			{
				public static final IResourceBundleKey LBL_COPY_FILE_MSG = new ResourceBundleKey("Specific.Home.PopUpCopy.LBL_COPY_FILE_MSG");
				public static final IResourceBundleKey LBL_COPY_INIT = new ResourceBundleKey("Specific.Home.PopUpCopy.LBL_COPY_INIT");
				public static final IResourceBundleKey LBL_DESTINATION = new ResourceBundleKey("Specific.Home.PopUpCopy.LBL_DESTINATION");
				public static final IResourceBundleKey LBL_ERASE_COPY_CONTROL = new ResourceBundleKey("Specific.Home.PopUpCopy.LBL_ERASE_COPY_CONTROL");
				public static final IResourceBundleKey LBL_FILE_DUPLICATE = new ResourceBundleKey("Specific.Home.PopUpCopy.LBL_FILE_DUPLICATE");
				public static final IResourceBundleKey LBL_NO_DEVICE = new ResourceBundleKey("Specific.Home.PopUpCopy.LBL_NO_DEVICE");
			}
			public static class PopUpDelete
			{
				public static final IResourceBundleKey LBL_DELETE = new ResourceBundleKey("Specific.Home.PopUpDelete.LBL_DELETE");
				public static final IResourceBundleKey TXT_DELETE_APP_FILE = new ResourceBundleKey("Specific.Home.PopUpDelete.TXT_DELETE_APP_FILE");
				public static final IResourceBundleKey TXT_DELETE_APP_FOLDER = new ResourceBundleKey("Specific.Home.PopUpDelete.TXT_DELETE_APP_FOLDER");
				public static final IResourceBundleKey TXT_DELETE_APP_MULTI_FILE = new ResourceBundleKey("Specific.Home.PopUpDelete.TXT_DELETE_APP_MULTI_FILE");
				public static final IResourceBundleKey TXT_DELETE_INSPECTION_FILE = new ResourceBundleKey("Specific.Home.PopUpDelete.TXT_DELETE_INSPECTION_FILE");
				public static final IResourceBundleKey TXT_DELETE_INSPECTION_FOLDER = new ResourceBundleKey("Specific.Home.PopUpDelete.TXT_DELETE_INSPECTION_FOLDER");
				public static final IResourceBundleKey TXT_DELETE_INSPECTION_MULTI_FILE = new ResourceBundleKey("Specific.Home.PopUpDelete.TXT_DELETE_INSPECTION_MULTI_FILE");
			}
			public static class PopUpEditUserAccount
			{
				public static final IResourceBundleKey DELETE_USER = new ResourceBundleKey("Specific.Home.PopUpEditUserAccount.DELETE_USER");
				public static final IResourceBundleKey DISPLAY_NONE = new ResourceBundleKey("Specific.Home.PopUpEditUserAccount.DISPLAY_NONE");
				public static final IResourceBundleKey INVALID_CONFIRM_PWD = new ResourceBundleKey("Specific.Home.PopUpEditUserAccount.INVALID_CONFIRM_PWD");
				public static final IResourceBundleKey INVALID_CURRENT_PWD = new ResourceBundleKey("Specific.Home.PopUpEditUserAccount.INVALID_CURRENT_PWD");
				public static final IResourceBundleKey MSG_DELETE_USER = new ResourceBundleKey("Specific.Home.PopUpEditUserAccount.MSG_DELETE_USER");
				public static final IResourceBundleKey TITLE_CREATE = new ResourceBundleKey("Specific.Home.PopUpEditUserAccount.TITLE_CREATE");
				public static final IResourceBundleKey TITLE_EDIT = new ResourceBundleKey("Specific.Home.PopUpEditUserAccount.TITLE_EDIT");
				public static final IResourceBundleKey USER_EXISTS = new ResourceBundleKey("Specific.Home.PopUpEditUserAccount.USER_EXISTS");
			}
			public static class PopUpEquipmentReinit
			{
				public static final IResourceBundleKey MSG_EQUIMENT_REINIT = new ResourceBundleKey("Specific.Home.PopUpEquipmentReinit.MSG_EQUIMENT_REINIT");
				public static final IResourceBundleKey MSG_TITLE_EQUIMENT_REINIT = new ResourceBundleKey("Specific.Home.PopUpEquipmentReinit.MSG_TITLE_EQUIMENT_REINIT");
			}
			public static class PopUpExport
			{
				public static final IResourceBundleKey LBL_EXPORT_SCREENSHOT = new ResourceBundleKey("Specific.Home.PopUpExport.LBL_EXPORT_SCREENSHOT");
			}
			public static class PopUpLicenseAgreement
			{
				public static final IResourceBundleKey I_AGREE = new ResourceBundleKey("Specific.Home.PopUpLicenseAgreement.I_AGREE");
				public static final IResourceBundleKey NOT_AGREE = new ResourceBundleKey("Specific.Home.PopUpLicenseAgreement.NOT_AGREE");
				public static final IResourceBundleKey TITLE_LICENSE_AGREEMENT = new ResourceBundleKey("Specific.Home.PopUpLicenseAgreement.TITLE_LICENSE_AGREEMENT");
			}
			public static class PopUpLicenseFailure
			{
				public static final IResourceBundleKey TITLE = new ResourceBundleKey("Specific.Home.PopUpLicenseFailure.TITLE");
			}
			public static class PopUpLicenseManager
			{
				public static final IResourceBundleKey TITLE = new ResourceBundleKey("Specific.Home.PopUpLicenseManager.TITLE");
			}
			public static class PopUpLicenseOffline
			{
				public static final IResourceBundleKey BTN_OK = new ResourceBundleKey("Specific.Home.PopUpLicenseOffline.BTN_OK");
				public static final IResourceBundleKey TITLE = new ResourceBundleKey("Specific.Home.PopUpLicenseOffline.TITLE");
			}
			public static class PopUpLicenseOfflineManager
			{
				public static final IResourceBundleKey BTN_OFFLINE_CANCEL_ACTIVATION_CERTICAT = new ResourceBundleKey("Specific.Home.PopUpLicenseOfflineManager.BTN_OFFLINE_CANCEL_ACTIVATION_CERTICAT");
				public static final IResourceBundleKey BTN_OFFLINE_EXPORT_ACTIVATION_CERTIFICAT = new ResourceBundleKey("Specific.Home.PopUpLicenseOfflineManager.BTN_OFFLINE_EXPORT_ACTIVATION_CERTIFICAT");
				public static final IResourceBundleKey BTN_OFFLINE_EXPORT_DEACTIVATION_CERTIFICAT = new ResourceBundleKey("Specific.Home.PopUpLicenseOfflineManager.BTN_OFFLINE_EXPORT_DEACTIVATION_CERTIFICAT");
				public static final IResourceBundleKey BTN_OFFLINE_IMPORT_ACTIVATION_CERTIFICAT = new ResourceBundleKey("Specific.Home.PopUpLicenseOfflineManager.BTN_OFFLINE_IMPORT_ACTIVATION_CERTIFICAT");
				public static final IResourceBundleKey MSG_WARNING_RESTART_APPLICATION = new ResourceBundleKey("Specific.Home.PopUpLicenseOfflineManager.MSG_WARNING_RESTART_APPLICATION");
				public static final IResourceBundleKey TITLE = new ResourceBundleKey("Specific.Home.PopUpLicenseOfflineManager.TITLE");
			}
			public static class PopUpLicenseTrial
			{
				public static final IResourceBundleKey LBL_COMMENTS = new ResourceBundleKey("Specific.Home.PopUpLicenseTrial.LBL_COMMENTS");
				public static final IResourceBundleKey LBL_INFORMATION = new ResourceBundleKey("Specific.Home.PopUpLicenseTrial.LBL_INFORMATION");
				public static final IResourceBundleKey LBL_REQUEST_TRIAL = new ResourceBundleKey("Specific.Home.PopUpLicenseTrial.LBL_REQUEST_TRIAL");
				public static final IResourceBundleKey TITLE = new ResourceBundleKey("Specific.Home.PopUpLicenseTrial.TITLE");
			}
			public static class PopUpLogOff
			{
				public static final IResourceBundleKey LBL_LOGOFF_POPUP = new ResourceBundleKey("Specific.Home.PopUpLogOff.LBL_LOGOFF_POPUP");
				public static final IResourceBundleKey TXT_LOGOFF_POPUP = new ResourceBundleKey("Specific.Home.PopUpLogOff.TXT_LOGOFF_POPUP");
			}
			public static class PopUpLogin
			{
				public static final IResourceBundleKey TITLE = new ResourceBundleKey("Specific.Home.PopUpLogin.TITLE");
			}
			public static class PopUpPanther
			{
				public static final IResourceBundleKey LBL_GPU_PANTHER_CANCEL = new ResourceBundleKey("Specific.Home.PopUpPanther.LBL_GPU_PANTHER_CANCEL");
				public static final IResourceBundleKey LBL_GPU_PANTHER_MESSAGE = new ResourceBundleKey("Specific.Home.PopUpPanther.LBL_GPU_PANTHER_MESSAGE");
				public static final IResourceBundleKey LBL_GPU_PANTHER_TITLE = new ResourceBundleKey("Specific.Home.PopUpPanther.LBL_GPU_PANTHER_TITLE");
			}
			public static class PopUpPantherConnection
			{
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_CANCEL = new ResourceBundleKey("Specific.Home.PopUpPantherConnection.LBL_PANTHER_CONNECTION_CANCEL");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER = new ResourceBundleKey("Specific.Home.PopUpPantherConnection.LBL_PANTHER_CONNECTION_FIBER");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_MESSAGE = new ResourceBundleKey("Specific.Home.PopUpPantherConnection.LBL_PANTHER_CONNECTION_MESSAGE");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_TITLE = new ResourceBundleKey("Specific.Home.PopUpPantherConnection.LBL_PANTHER_CONNECTION_TITLE");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_USB = new ResourceBundleKey("Specific.Home.PopUpPantherConnection.LBL_PANTHER_CONNECTION_USB");
			}
			public static class PopUpPantherFiberConnection
			{
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_DETECT = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_DETECT");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_DETECT_IP = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_DETECT_IP");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_DETECT_REBOOT = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_DETECT_REBOOT");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_INFO = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_INFO");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_INFO1 = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_INFO1");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_INFO2 = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_INFO2");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_INFO3 = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_INFO3");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_INFO4 = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_INFO4");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_INFO5 = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_INFO5");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_INFO6 = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_INFO6");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_IP = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_IP");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_IP_ERROR = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_IP_ERROR");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_NETWORK = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_NETWORK");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_NETWORK_IP = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_NETWORK_IP");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_NO_DETECT = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_NO_DETECT");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_RETRY = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_RETRY");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_SCAN = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_SCAN");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_SN = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_SN");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_TITLE = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_TITLE");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_FIBER_TITLE_MAIN = new ResourceBundleKey("Specific.Home.PopUpPantherFiberConnection.LBL_PANTHER_CONNECTION_FIBER_TITLE_MAIN");
			}
			public static class PopUpPantherUsbConnection
			{
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_USB2_DETECT = new ResourceBundleKey("Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB2_DETECT");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_USB_DETECT = new ResourceBundleKey("Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_DETECT");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_USB_DETECT_REBOOT = new ResourceBundleKey("Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_DETECT_REBOOT");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_USB_ERROR = new ResourceBundleKey("Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_ERROR");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_USB_INFO = new ResourceBundleKey("Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_INFO");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_USB_INFO1 = new ResourceBundleKey("Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_INFO1");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_USB_INFO2 = new ResourceBundleKey("Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_INFO2");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_USB_INFO3 = new ResourceBundleKey("Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_INFO3");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_USB_NO_DETECT = new ResourceBundleKey("Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_NO_DETECT");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_USB_RETRY = new ResourceBundleKey("Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_RETRY");
				public static final IResourceBundleKey LBL_PANTHER_CONNECTION_USB_TITLE = new ResourceBundleKey("Specific.Home.PopUpPantherUsbConnection.LBL_PANTHER_CONNECTION_USB_TITLE");
			}
			public static class PopUpPlatformSelection
			{
				public static final IResourceBundleKey LBL_PLATFORM_SELECTION_MESSAGE = new ResourceBundleKey("Specific.Home.PopUpPlatformSelection.LBL_PLATFORM_SELECTION_MESSAGE");
				public static final IResourceBundleKey LBL_PLATFORM_SELECTION_MESSAGE_2 = new ResourceBundleKey("Specific.Home.PopUpPlatformSelection.LBL_PLATFORM_SELECTION_MESSAGE_2");
				public static final IResourceBundleKey LBL_PLATFORM_SELECTION_TITLE = new ResourceBundleKey("Specific.Home.PopUpPlatformSelection.LBL_PLATFORM_SELECTION_TITLE");
			}
			public static class PopUpReleaseNote
			{
				public static final IResourceBundleKey CANCEL = new ResourceBundleKey("Specific.Home.PopUpReleaseNote.CANCEL");
				public static final IResourceBundleKey PROCEED = new ResourceBundleKey("Specific.Home.PopUpReleaseNote.PROCEED");
				public static final IResourceBundleKey TITLE_RELEASE_NOTE = new ResourceBundleKey("Specific.Home.PopUpReleaseNote.TITLE_RELEASE_NOTE");
			}
			public static class PopUpShowHide
			{
				public static final IResourceBundleKey LBL_SHOW_HIDE = new ResourceBundleKey("Specific.Home.PopUpShowHide.LBL_SHOW_HIDE");
			}
			public static class PopUpUpgrade
			{
				public static final IResourceBundleKey MSG_ALREADY_VERSION_INSTALLED = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_ALREADY_VERSION_INSTALLED");
				public static final IResourceBundleKey MSG_BATTERY_LEVEL_WARNING = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_BATTERY_LEVEL_WARNING");
				public static final IResourceBundleKey MSG_DONE = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_DONE");
				public static final IResourceBundleKey MSG_DOWNLOAD_IN_PROGRESS = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_DOWNLOAD_IN_PROGRESS");
				public static final IResourceBundleKey MSG_FAIL = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_FAIL");
				public static final IResourceBundleKey MSG_FOUND = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_FOUND");
				public static final IResourceBundleKey MSG_FOUND_EXTERNAL_REPOSITORY = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_FOUND_EXTERNAL_REPOSITORY");
				public static final IResourceBundleKey MSG_FREE_SPACE_WARNING = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_FREE_SPACE_WARNING");
				public static final IResourceBundleKey MSG_INSTALL_IN_PROGRESS = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_INSTALL_IN_PROGRESS");
				public static final IResourceBundleKey MSG_LASTEST_VERSION_ONLINE = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_LASTEST_VERSION_ONLINE");
				public static final IResourceBundleKey MSG_LAST_VERSION_INSTALLED = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_LAST_VERSION_INSTALLED");
				public static final IResourceBundleKey MSG_NETWORK_NOT_DETECTED = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_NETWORK_NOT_DETECTED");
				public static final IResourceBundleKey MSG_NOT_COMPATIBLE_NAME_VERSION = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_NOT_COMPATIBLE_NAME_VERSION");
				public static final IResourceBundleKey MSG_NOT_COMPATIBLE_VERSION = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_NOT_COMPATIBLE_VERSION");
				public static final IResourceBundleKey MSG_NOT_FOUND = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_NOT_FOUND");
				public static final IResourceBundleKey MSG_REPOSITORY_UPDATE = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_REPOSITORY_UPDATE");
				public static final IResourceBundleKey MSG_UPDATE_SUBSCRIBE = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_UPDATE_SUBSCRIBE");
				public static final IResourceBundleKey MSG_VERSION_AVAILBLE_ONUSB = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_VERSION_AVAILBLE_ONUSB");
				public static final IResourceBundleKey MSG_WARNING_EXTRACT = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_WARNING_EXTRACT");
				public static final IResourceBundleKey MSG_WARNING_INSTALL = new ResourceBundleKey("Specific.Home.PopUpUpgrade.MSG_WARNING_INSTALL");
				public static final IResourceBundleKey mSG_IN_PROGRESS = new ResourceBundleKey("Specific.Home.PopUpUpgrade.mSG_IN_PROGRESS");
			}
			public static class PopUpUserContact
			{
				public static final IResourceBundleKey TITLE = new ResourceBundleKey("Specific.Home.PopUpUserContact.TITLE");
			}
			public static class PopUpUserManager
			{
				public static final IResourceBundleKey MSG_ACTIVATE_AUTHENTIFICATION = new ResourceBundleKey("Specific.Home.PopUpUserManager.MSG_ACTIVATE_AUTHENTIFICATION");
				public static final IResourceBundleKey TITLE = new ResourceBundleKey("Specific.Home.PopUpUserManager.TITLE");
			}
			public static class PopUpUserManagerAccess
			{
				public static final IResourceBundleKey TITLE = new ResourceBundleKey("Specific.Home.PopUpUserManagerAccess.TITLE");
			}
			public static class PopupCleanUpInspection
			{
				public static final IResourceBundleKey LBL_CLEANUP_INSPECTION = new ResourceBundleKey("Specific.Home.PopupCleanUpInspection.LBL_CLEANUP_INSPECTION");
				public static final IResourceBundleKey LBL_CLEANUP_INSPECTION_CONFIRM = new ResourceBundleKey("Specific.Home.PopupCleanUpInspection.LBL_CLEANUP_INSPECTION_CONFIRM");
				public static final IResourceBundleKey LBL_CLEANUP_INSPECTION_EXCEPTION = new ResourceBundleKey("Specific.Home.PopupCleanUpInspection.LBL_CLEANUP_INSPECTION_EXCEPTION");
				public static final IResourceBundleKey LBL_CLEANUP_INSPECTION_MESSAGE_EXCEPTION = new ResourceBundleKey("Specific.Home.PopupCleanUpInspection.LBL_CLEANUP_INSPECTION_MESSAGE_EXCEPTION");
			}
			public static class PopupEnd
			{
				public static final IResourceBundleKey LBL_CANCEL = new ResourceBundleKey("Specific.Home.PopupEnd.LBL_CANCEL");
				public static final IResourceBundleKey LBL_END_MESSAGE = new ResourceBundleKey("Specific.Home.PopupEnd.LBL_END_MESSAGE");
				public static final IResourceBundleKey LBL_LOGOFF = new ResourceBundleKey("Specific.Home.PopupEnd.LBL_LOGOFF");
				public static final IResourceBundleKey LBL_SHUTDOWN = new ResourceBundleKey("Specific.Home.PopupEnd.LBL_SHUTDOWN");
				public static final IResourceBundleKey LBL_SHUTDOWN_AND_REPORT = new ResourceBundleKey("Specific.Home.PopupEnd.LBL_SHUTDOWN_AND_REPORT");
				public static final IResourceBundleKey LBL_WINDOW_ACCESS = new ResourceBundleKey("Specific.Home.PopupEnd.LBL_WINDOW_ACCESS");
			}
			public static class PopupImportAcquireNotValid
			{
				public static final IResourceBundleKey LBL_IMPORT_ACQUIRE_NOT_VALID = new ResourceBundleKey("Specific.Home.PopupImportAcquireNotValid.LBL_IMPORT_ACQUIRE_NOT_VALID");
				public static final IResourceBundleKey LBL_IMPORT_ACQUIRE_TITLE = new ResourceBundleKey("Specific.Home.PopupImportAcquireNotValid.LBL_IMPORT_ACQUIRE_TITLE");
			}
			public static class PopupRepairApplication
			{
				public static final IResourceBundleKey LBL_REPAIR_INSPECTION = new ResourceBundleKey("Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION");
				public static final IResourceBundleKey LBL_REPAIR_INSPECTION_CONFIRM = new ResourceBundleKey("Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION_CONFIRM");
				public static final IResourceBundleKey LBL_REPAIR_INSPECTION_FAILED = new ResourceBundleKey("Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION_FAILED");
				public static final IResourceBundleKey LBL_REPAIR_INSPECTION_STARTED = new ResourceBundleKey("Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION_STARTED");
				public static final IResourceBundleKey LBL_REPAIR_INSPECTION_SUCCEED = new ResourceBundleKey("Specific.Home.PopupRepairApplication.LBL_REPAIR_INSPECTION_SUCCEED");
			}
			public static class Preferences
			{
				public static final IResourceBundleKey BTN_CANCEL = new ResourceBundleKey("Specific.Home.Preferences.BTN_CANCEL");
				public static final IResourceBundleKey BTN_OK = new ResourceBundleKey("Specific.Home.Preferences.BTN_OK");
				public static final IResourceBundleKey BTN_UPGRADE = new ResourceBundleKey("Specific.Home.Preferences.BTN_UPGRADE");
				public static final IResourceBundleKey LBL_GENERAL_SETTINGS = new ResourceBundleKey("Specific.Home.Preferences.LBL_GENERAL_SETTINGS");
				public static final IResourceBundleKey LBL_SYSTEM_OVERVIEW = new ResourceBundleKey("Specific.Home.Preferences.LBL_SYSTEM_OVERVIEW");
				public static final IResourceBundleKey LBL_SYSTEM_PARAMETERS = new ResourceBundleKey("Specific.Home.Preferences.LBL_SYSTEM_PARAMETERS");
				public static final IResourceBundleKey LBL_UPGRADE_POPUP = new ResourceBundleKey("Specific.Home.Preferences.LBL_UPGRADE_POPUP");
				public static final IResourceBundleKey LBL_UT_PARAMETERS = new ResourceBundleKey("Specific.Home.Preferences.LBL_UT_PARAMETERS");
				public static class SystemParameters
				{
					public static final IResourceBundleKey LBL_DATA_FILE_SAVING = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.LBL_DATA_FILE_SAVING");
					public static final IResourceBundleKey LBL_LOCALIZATION = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.LBL_LOCALIZATION");
					public static final IResourceBundleKey LBL_REPOSITORY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.LBL_REPOSITORY");
					public static final IResourceBundleKey LBL_SCREEN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.LBL_SCREEN");
					public static class DataFileSaving
					{
						public static final IResourceBundleKey LBL_CLEANUP_OFF = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.DataFileSaving.LBL_CLEANUP_OFF");
						public static final IResourceBundleKey LBL_CLEANUP_ON = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.DataFileSaving.LBL_CLEANUP_ON");
						public static final IResourceBundleKey LBL_CLEAN_UP = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.DataFileSaving.LBL_CLEAN_UP");
						public static final IResourceBundleKey LBL_CLEAN_UP_EXPLANATION_OFF = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.DataFileSaving.LBL_CLEAN_UP_EXPLANATION_OFF");
						public static final IResourceBundleKey LBL_CLEAN_UP_EXPLANATION_ON = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.DataFileSaving.LBL_CLEAN_UP_EXPLANATION_ON");
					}
					public static class Localization
					{
						public static final IResourceBundleKey LBL_AM = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.LBL_AM");
						public static final IResourceBundleKey LBL_DATE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.LBL_DATE");
						public static final IResourceBundleKey LBL_LANGUAGE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.LBL_LANGUAGE");
						public static final IResourceBundleKey LBL_PM = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.LBL_PM");
						public static final IResourceBundleKey LBL_TIME = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.LBL_TIME");
						public static final IResourceBundleKey LBL_TIMEZONE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.LBL_TIMEZONE");
						public static final IResourceBundleKey TGLBTN_12H = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.TGLBTN_12H");
						public static final IResourceBundleKey TGLBTN_24H = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.TGLBTN_24H");
						public static class Edition
						{
							public static final IResourceBundleKey BTN_POPUP_CANCEL = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.BTN_POPUP_CANCEL");
							public static final IResourceBundleKey BTN_POPUP_OK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.BTN_POPUP_OK");
							public static class Date
							{
								public static final IResourceBundleKey LBL_DATE_POPUP = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Date.LBL_DATE_POPUP");
								public static final IResourceBundleKey LBL_DATE_POPUP_TITLE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Date.LBL_DATE_POPUP_TITLE");
							}
							public static class Time
							{
								public static final IResourceBundleKey LBL_TIME_POPUP = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Time.LBL_TIME_POPUP");
								public static final IResourceBundleKey LBL_TIME_POPUP_TITLE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Time.LBL_TIME_POPUP_TITLE");
							}
							public static class Timezones
							{
								public static final IResourceBundleKey LBL_TIMEZONE_POPUP = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.LBL_TIMEZONE_POPUP");
								public static final IResourceBundleKey LBL_TIMEZONE_POPUP_TITLE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.LBL_TIMEZONE_POPUP_TITLE");
								public static class CboTimezone
								{
									public static final IResourceBundleKey ABIDJAN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ABIDJAN");
									public static final IResourceBundleKey ACCRA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ACCRA");
									public static final IResourceBundleKey ACHGABAT = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ACHGABAT");
									public static final IResourceBundleKey ADAK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ADAK");
									public static final IResourceBundleKey ADDIS_ABEBA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ADDIS_ABEBA");
									public static final IResourceBundleKey ADELAIDE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ADELAIDE");
									public static final IResourceBundleKey ADEN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ADEN");
									public static final IResourceBundleKey ALGIERS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ALGIERS");
									public static final IResourceBundleKey ALMATY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ALMATY");
									public static final IResourceBundleKey AMMAN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.AMMAN");
									public static final IResourceBundleKey AMSTERDAM = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.AMSTERDAM");
									public static final IResourceBundleKey ANADYR = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ANADYR");
									public static final IResourceBundleKey ANCHORAGE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ANCHORAGE");
									public static final IResourceBundleKey ANDORRA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ANDORRA");
									public static final IResourceBundleKey ANGUILLA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ANGUILLA");
									public static final IResourceBundleKey ANTANANARIVO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ANTANANARIVO");
									public static final IResourceBundleKey ANTIGUA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ANTIGUA");
									public static final IResourceBundleKey APIA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.APIA");
									public static final IResourceBundleKey AQTAU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.AQTAU");
									public static final IResourceBundleKey AQTOBE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.AQTOBE");
									public static final IResourceBundleKey ARAGUAINA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARAGUAINA");
									public static final IResourceBundleKey ARGENTINA_BUENOS_AIRES = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_BUENOS_AIRES");
									public static final IResourceBundleKey ARGENTINA_CATAMARCA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_CATAMARCA");
									public static final IResourceBundleKey ARGENTINA_CORDOBA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_CORDOBA");
									public static final IResourceBundleKey ARGENTINA_JUJUY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_JUJUY");
									public static final IResourceBundleKey ARGENTINA_LA_RIOJA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_LA_RIOJA");
									public static final IResourceBundleKey ARGENTINA_MENDOZA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_MENDOZA");
									public static final IResourceBundleKey ARGENTINA_RIO_GALLEGOS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_RIO_GALLEGOS");
									public static final IResourceBundleKey ARGENTINA_SALTA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_SALTA");
									public static final IResourceBundleKey ARGENTINA_SAN_JUAN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_SAN_JUAN");
									public static final IResourceBundleKey ARGENTINA_SAN_LUIS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_SAN_LUIS");
									public static final IResourceBundleKey ARGENTINA_TUCUMAN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_TUCUMAN");
									public static final IResourceBundleKey ARGENTINA_USHUAIA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARGENTINA_USHUAIA");
									public static final IResourceBundleKey ARUBA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ARUBA");
									public static final IResourceBundleKey ASMARA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ASMARA");
									public static final IResourceBundleKey ASUNCION = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ASUNCION");
									public static final IResourceBundleKey ATHENS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ATHENS");
									public static final IResourceBundleKey ATIKOKAN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ATIKOKAN");
									public static final IResourceBundleKey AUCKLAND = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.AUCKLAND");
									public static final IResourceBundleKey AZORES = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.AZORES");
									public static final IResourceBundleKey BAGHDAD = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BAGHDAD");
									public static final IResourceBundleKey BAHIA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BAHIA");
									public static final IResourceBundleKey BAHIA_BANDERAS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BAHIA_BANDERAS");
									public static final IResourceBundleKey BAHRAIN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BAHRAIN");
									public static final IResourceBundleKey BAKU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BAKU");
									public static final IResourceBundleKey BAMAKO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BAMAKO");
									public static final IResourceBundleKey BANGKOK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BANGKOK");
									public static final IResourceBundleKey BANGUI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BANGUI");
									public static final IResourceBundleKey BANJUL = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BANJUL");
									public static final IResourceBundleKey BARBADOS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BARBADOS");
									public static final IResourceBundleKey BEIRUT = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BEIRUT");
									public static final IResourceBundleKey BELEM = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BELEM");
									public static final IResourceBundleKey BELGRADE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BELGRADE");
									public static final IResourceBundleKey BELIZE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BELIZE");
									public static final IResourceBundleKey BERLIN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BERLIN");
									public static final IResourceBundleKey BERMUDA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BERMUDA");
									public static final IResourceBundleKey BICHKEK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BICHKEK");
									public static final IResourceBundleKey BISSAU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BISSAU");
									public static final IResourceBundleKey BLANC_SABLON = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BLANC_SABLON");
									public static final IResourceBundleKey BLANTYRE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BLANTYRE");
									public static final IResourceBundleKey BOA_VISTA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BOA_VISTA");
									public static final IResourceBundleKey BOGOTA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BOGOTA");
									public static final IResourceBundleKey BOISE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BOISE");
									public static final IResourceBundleKey BRAZZAVILLE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BRAZZAVILLE");
									public static final IResourceBundleKey BRISBANE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BRISBANE");
									public static final IResourceBundleKey BROKEN_HILL = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BROKEN_HILL");
									public static final IResourceBundleKey BRUNEI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BRUNEI");
									public static final IResourceBundleKey BRUSSELS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BRUSSELS");
									public static final IResourceBundleKey BUCAREST = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BUCAREST");
									public static final IResourceBundleKey BUDAPEST = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BUDAPEST");
									public static final IResourceBundleKey BUJUMBURA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.BUJUMBURA");
									public static final IResourceBundleKey CAIRO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CAIRO");
									public static final IResourceBundleKey CAMBRIDGE_BAY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CAMBRIDGE_BAY");
									public static final IResourceBundleKey CAMPO_GRANDE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CAMPO_GRANDE");
									public static final IResourceBundleKey CANARY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CANARY");
									public static final IResourceBundleKey CANCUN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CANCUN");
									public static final IResourceBundleKey CAPE_VERDE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CAPE_VERDE");
									public static final IResourceBundleKey CARACAS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CARACAS");
									public static final IResourceBundleKey CASABLANCA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CASABLANCA");
									public static final IResourceBundleKey CASEY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CASEY");
									public static final IResourceBundleKey CAYENNE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CAYENNE");
									public static final IResourceBundleKey CEUTA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CEUTA");
									public static final IResourceBundleKey CHAGOS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHAGOS");
									public static final IResourceBundleKey CHATHAM = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHATHAM");
									public static final IResourceBundleKey CHICAGO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHICAGO");
									public static final IResourceBundleKey CHIHUAHUA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHIHUAHUA");
									public static final IResourceBundleKey CHISINAU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHISINAU");
									public static final IResourceBundleKey CHOIBALSAN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHOIBALSAN");
									public static final IResourceBundleKey CHONGQING = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHONGQING");
									public static final IResourceBundleKey CHRISTMAS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHRISTMAS");
									public static final IResourceBundleKey CHUUK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CHUUK");
									public static final IResourceBundleKey COCOS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.COCOS");
									public static final IResourceBundleKey COLOMBO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.COLOMBO");
									public static final IResourceBundleKey COMORO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.COMORO");
									public static final IResourceBundleKey CONAKRY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CONAKRY");
									public static final IResourceBundleKey COPENHAGUE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.COPENHAGUE");
									public static final IResourceBundleKey COSTA_RICA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.COSTA_RICA");
									public static final IResourceBundleKey CUIABA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CUIABA");
									public static final IResourceBundleKey CURACAO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CURACAO");
									public static final IResourceBundleKey CURRIE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.CURRIE");
									public static final IResourceBundleKey DAKAR = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAKAR");
									public static final IResourceBundleKey DAKOTA_DU_NORD_BEULAH = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAKOTA_DU_NORD_BEULAH");
									public static final IResourceBundleKey DAKOTA_DU_NORD_CENTER = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAKOTA_DU_NORD_CENTER");
									public static final IResourceBundleKey DAKOTA_DU_NORD_NEW_SALEM = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAKOTA_DU_NORD_NEW_SALEM");
									public static final IResourceBundleKey DAMASCUS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAMASCUS");
									public static final IResourceBundleKey DANMARKSHAVN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DANMARKSHAVN");
									public static final IResourceBundleKey DARWIN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DARWIN");
									public static final IResourceBundleKey DAR_ES_SALAM = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAR_ES_SALAM");
									public static final IResourceBundleKey DAVIS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAVIS");
									public static final IResourceBundleKey DAWSON = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAWSON");
									public static final IResourceBundleKey DAWSON_CREEK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DAWSON_CREEK");
									public static final IResourceBundleKey DENVER = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DENVER");
									public static final IResourceBundleKey DETROIT = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DETROIT");
									public static final IResourceBundleKey DHAKA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DHAKA");
									public static final IResourceBundleKey DILI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DILI");
									public static final IResourceBundleKey DJIBOUTI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DJIBOUTI");
									public static final IResourceBundleKey DOMINICA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DOMINICA");
									public static final IResourceBundleKey DOUALA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DOUALA");
									public static final IResourceBundleKey DUBAI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DUBAI");
									public static final IResourceBundleKey DUBLIN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DUBLIN");
									public static final IResourceBundleKey DUMONT_D_URVILLE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DUMONT_D_URVILLE");
									public static final IResourceBundleKey DUSHANBE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.DUSHANBE");
									public static final IResourceBundleKey EASTER = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.EASTER");
									public static final IResourceBundleKey EDMONTON = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.EDMONTON");
									public static final IResourceBundleKey EFATE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.EFATE");
									public static final IResourceBundleKey EIRUNEPE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.EIRUNEPE");
									public static final IResourceBundleKey EL_AAIUN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.EL_AAIUN");
									public static final IResourceBundleKey EL_SALVADOR = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.EL_SALVADOR");
									public static final IResourceBundleKey ENDERBURY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ENDERBURY");
									public static final IResourceBundleKey EUCLA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.EUCLA");
									public static final IResourceBundleKey FAKAOFO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.FAKAOFO");
									public static final IResourceBundleKey FAROE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.FAROE");
									public static final IResourceBundleKey FIJI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.FIJI");
									public static final IResourceBundleKey FORTALEZA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.FORTALEZA");
									public static final IResourceBundleKey FREETOWN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.FREETOWN");
									public static final IResourceBundleKey FUNAFUTI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.FUNAFUTI");
									public static final IResourceBundleKey GABORONE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GABORONE");
									public static final IResourceBundleKey GALAPALOS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GALAPALOS");
									public static final IResourceBundleKey GAMBIER = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GAMBIER");
									public static final IResourceBundleKey GAZA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GAZA");
									public static final IResourceBundleKey GIBRALTAR = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GIBRALTAR");
									public static final IResourceBundleKey GLACE_BAY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GLACE_BAY");
									public static final IResourceBundleKey GODTHAB = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GODTHAB");
									public static final IResourceBundleKey GOOSE_BAY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GOOSE_BAY");
									public static final IResourceBundleKey GRAND_TURK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GRAND_TURK");
									public static final IResourceBundleKey GRENADA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GRENADA");
									public static final IResourceBundleKey GUADALCANAL = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GUADALCANAL");
									public static final IResourceBundleKey GUADELOUPE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GUADELOUPE");
									public static final IResourceBundleKey GUAM = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GUAM");
									public static final IResourceBundleKey GUATEMALA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GUATEMALA");
									public static final IResourceBundleKey GUAYAQUIL = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GUAYAQUIL");
									public static final IResourceBundleKey GUYANA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.GUYANA");
									public static final IResourceBundleKey HALIFAX = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HALIFAX");
									public static final IResourceBundleKey HARARE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HARARE");
									public static final IResourceBundleKey HARBIN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HARBIN");
									public static final IResourceBundleKey HELSINKI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HELSINKI");
									public static final IResourceBundleKey HERMOSILLO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HERMOSILLO");
									public static final IResourceBundleKey HOBART = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HOBART");
									public static final IResourceBundleKey HONG_KONG = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HONG_KONG");
									public static final IResourceBundleKey HONOLULU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HONOLULU");
									public static final IResourceBundleKey HOVD = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HOVD");
									public static final IResourceBundleKey HO_CHI_MINH = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.HO_CHI_MINH");
									public static final IResourceBundleKey ILES_CAÏMAN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ILES_CAÏMAN");
									public static final IResourceBundleKey INDIANA_INDIANAPOLIS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INDIANA_INDIANAPOLIS");
									public static final IResourceBundleKey INDIANA_KNOX = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INDIANA_KNOX");
									public static final IResourceBundleKey INDIANA_MARENGO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INDIANA_MARENGO");
									public static final IResourceBundleKey INDIANA_PETERSBURG = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INDIANA_PETERSBURG");
									public static final IResourceBundleKey INDIANA_VEVAY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INDIANA_VEVAY");
									public static final IResourceBundleKey INDIANA_VINCENNES = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INDIANA_VINCENNES");
									public static final IResourceBundleKey INDIANA_WINAMAC = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INDIANA_WINAMAC");
									public static final IResourceBundleKey INUVIK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.INUVIK");
									public static final IResourceBundleKey IQALUIT = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.IQALUIT");
									public static final IResourceBundleKey IRKUTSK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.IRKUTSK");
									public static final IResourceBundleKey ISTANBUL = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ISTANBUL");
									public static final IResourceBundleKey JAKARTA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.JAKARTA");
									public static final IResourceBundleKey JAMAÏQUE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.JAMAÏQUE");
									public static final IResourceBundleKey JAYAPURA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.JAYAPURA");
									public static final IResourceBundleKey JERUSALEM = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.JERUSALEM");
									public static final IResourceBundleKey JOHANNESBURG = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.JOHANNESBURG");
									public static final IResourceBundleKey JOHNSTON = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.JOHNSTON");
									public static final IResourceBundleKey JUNEAU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.JUNEAU");
									public static final IResourceBundleKey KABUL = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KABUL");
									public static final IResourceBundleKey KAMPALA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KAMPALA");
									public static final IResourceBundleKey KAMTCHATKA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KAMTCHATKA");
									public static final IResourceBundleKey KARASHI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KARASHI");
									public static final IResourceBundleKey KASHGAR = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KASHGAR");
									public static final IResourceBundleKey KATMANDU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KATMANDU");
									public static final IResourceBundleKey KENTUCKY_LOUISVILLE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KENTUCKY_LOUISVILLE");
									public static final IResourceBundleKey KENTUCKY_MONTICELLO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KENTUCKY_MONTICELLO");
									public static final IResourceBundleKey KERGUELEN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KERGUELEN");
									public static final IResourceBundleKey KHARTOUM = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KHARTOUM");
									public static final IResourceBundleKey KIEV = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KIEV");
									public static final IResourceBundleKey KIGALI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KIGALI");
									public static final IResourceBundleKey KINSHASA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KINSHASA");
									public static final IResourceBundleKey KIRITIMATI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KIRITIMATI");
									public static final IResourceBundleKey KOLKATA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KOLKATA");
									public static final IResourceBundleKey KOSRAE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KOSRAE");
									public static final IResourceBundleKey KRASNOIARSK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KRASNOIARSK");
									public static final IResourceBundleKey KUALA_LUMPUR = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KUALA_LUMPUR");
									public static final IResourceBundleKey KUNCHING = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KUNCHING");
									public static final IResourceBundleKey KUWEIT = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KUWEIT");
									public static final IResourceBundleKey KWAJALEIN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.KWAJALEIN");
									public static final IResourceBundleKey LAGOS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LAGOS");
									public static final IResourceBundleKey LA_HAVANE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LA_HAVANE");
									public static final IResourceBundleKey LA_PAZ = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LA_PAZ");
									public static final IResourceBundleKey LIBREVILLE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LIBREVILLE");
									public static final IResourceBundleKey LIMA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LIMA");
									public static final IResourceBundleKey LINDEMANN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LINDEMANN");
									public static final IResourceBundleKey LISBON = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LISBON");
									public static final IResourceBundleKey LOME = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LOME");
									public static final IResourceBundleKey LONDON = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LONDON");
									public static final IResourceBundleKey LORD_HOWE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LORD_HOWE");
									public static final IResourceBundleKey LOS_ANGELES = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LOS_ANGELES");
									public static final IResourceBundleKey LUANDA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LUANDA");
									public static final IResourceBundleKey LUBUMBASHI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LUBUMBASHI");
									public static final IResourceBundleKey LUSAKA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LUSAKA");
									public static final IResourceBundleKey LUXEMBOURG = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.LUXEMBOURG");
									public static final IResourceBundleKey MACAU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MACAU");
									public static final IResourceBundleKey MACEIO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MACEIO");
									public static final IResourceBundleKey MACQUARIE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MACQUARIE");
									public static final IResourceBundleKey MADEIRA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MADEIRA");
									public static final IResourceBundleKey MADRID = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MADRID");
									public static final IResourceBundleKey MAGADAN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAGADAN");
									public static final IResourceBundleKey MAHE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAHE");
									public static final IResourceBundleKey MAJURO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAJURO");
									public static final IResourceBundleKey MAKASSAR = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAKASSAR");
									public static final IResourceBundleKey MALABO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MALABO");
									public static final IResourceBundleKey MALDIVES = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MALDIVES");
									public static final IResourceBundleKey MALTA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MALTA");
									public static final IResourceBundleKey MANAGUA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MANAGUA");
									public static final IResourceBundleKey MANAUS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MANAUS");
									public static final IResourceBundleKey MANILA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MANILA");
									public static final IResourceBundleKey MAPUTO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAPUTO");
									public static final IResourceBundleKey MARQUESAS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MARQUESAS");
									public static final IResourceBundleKey MARTINIQUE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MARTINIQUE");
									public static final IResourceBundleKey MASERU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MASERU");
									public static final IResourceBundleKey MATAMOROS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MATAMOROS");
									public static final IResourceBundleKey MAURITIUS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAURITIUS");
									public static final IResourceBundleKey MAWSON = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAWSON");
									public static final IResourceBundleKey MAYOTTE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAYOTTE");
									public static final IResourceBundleKey MAZATLAN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MAZATLAN");
									public static final IResourceBundleKey MBABANE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MBABANE");
									public static final IResourceBundleKey MCMURDO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MCMURDO");
									public static final IResourceBundleKey MELBOURNE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MELBOURNE");
									public static final IResourceBundleKey MENOMINNEE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MENOMINNEE");
									public static final IResourceBundleKey MERIDA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MERIDA");
									public static final IResourceBundleKey METLAKATLA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.METLAKATLA");
									public static final IResourceBundleKey MEXICO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MEXICO");
									public static final IResourceBundleKey MIDWAY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MIDWAY");
									public static final IResourceBundleKey MINSK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MINSK");
									public static final IResourceBundleKey MIQUELON = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MIQUELON");
									public static final IResourceBundleKey MOGADISCIO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MOGADISCIO");
									public static final IResourceBundleKey MONACO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MONACO");
									public static final IResourceBundleKey MONCTON = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MONCTON");
									public static final IResourceBundleKey MONROVIA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MONROVIA");
									public static final IResourceBundleKey MONTERREY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MONTERREY");
									public static final IResourceBundleKey MONTEVIDEO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MONTEVIDEO");
									public static final IResourceBundleKey MONTREAL = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MONTREAL");
									public static final IResourceBundleKey MONTSERRAT = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MONTSERRAT");
									public static final IResourceBundleKey MOSCOW = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MOSCOW");
									public static final IResourceBundleKey MUSCAT = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.MUSCAT");
									public static final IResourceBundleKey NAIROBI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NAIROBI");
									public static final IResourceBundleKey NASSAU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NASSAU");
									public static final IResourceBundleKey NAURU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NAURU");
									public static final IResourceBundleKey NDJAMENA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NDJAMENA");
									public static final IResourceBundleKey NEW_YORK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NEW_YORK");
									public static final IResourceBundleKey NIAMEY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NIAMEY");
									public static final IResourceBundleKey NICOSIA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NICOSIA");
									public static final IResourceBundleKey NIPIGON = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NIPIGON");
									public static final IResourceBundleKey NIUE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NIUE");
									public static final IResourceBundleKey NOME = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NOME");
									public static final IResourceBundleKey NORFOLK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NORFOLK");
									public static final IResourceBundleKey NORONHA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NORONHA");
									public static final IResourceBundleKey NOUAKCHOTT = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NOUAKCHOTT");
									public static final IResourceBundleKey NOUMEA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NOUMEA");
									public static final IResourceBundleKey NOVOKUZNETSK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NOVOKUZNETSK");
									public static final IResourceBundleKey NOVOSSIBIRSK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.NOVOSSIBIRSK");
									public static final IResourceBundleKey OJINAGA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.OJINAGA");
									public static final IResourceBundleKey OMSK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.OMSK");
									public static final IResourceBundleKey OSLO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.OSLO");
									public static final IResourceBundleKey OUAGADOUGOU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.OUAGADOUGOU");
									public static final IResourceBundleKey OURAl = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.OURAl");
									public static final IResourceBundleKey PAGO_PAGO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PAGO_PAGO");
									public static final IResourceBundleKey PALAU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PALAU");
									public static final IResourceBundleKey PALMER = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PALMER");
									public static final IResourceBundleKey PANAMA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PANAMA");
									public static final IResourceBundleKey PANGNIRTUNG = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PANGNIRTUNG");
									public static final IResourceBundleKey PARAMARIBO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PARAMARIBO");
									public static final IResourceBundleKey PARIS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PARIS");
									public static final IResourceBundleKey PERTH = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PERTH");
									public static final IResourceBundleKey PHNOM_PENH = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PHNOM_PENH");
									public static final IResourceBundleKey PHOENIX = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PHOENIX");
									public static final IResourceBundleKey PITCARIRN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PITCARIRN");
									public static final IResourceBundleKey POHNPEI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.POHNPEI");
									public static final IResourceBundleKey PONTIANAK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PONTIANAK");
									public static final IResourceBundleKey PORTO_NOVO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PORTO_NOVO");
									public static final IResourceBundleKey PORTO_VELHO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PORTO_VELHO");
									public static final IResourceBundleKey PORT_AU_PRINCE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PORT_AU_PRINCE");
									public static final IResourceBundleKey PORT_MORESBY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PORT_MORESBY");
									public static final IResourceBundleKey PORT_OF_SPAIN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PORT_OF_SPAIN");
									public static final IResourceBundleKey PRAGUE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PRAGUE");
									public static final IResourceBundleKey PUERTO_RICO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PUERTO_RICO");
									public static final IResourceBundleKey PYONGYANG = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.PYONGYANG");
									public static final IResourceBundleKey QUATAR = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.QUATAR");
									public static final IResourceBundleKey QYZYLORDA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.QYZYLORDA");
									public static final IResourceBundleKey RAINY_RIVER = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RAINY_RIVER");
									public static final IResourceBundleKey RANGOON = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RANGOON");
									public static final IResourceBundleKey RANKIN_INLET = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RANKIN_INLET");
									public static final IResourceBundleKey RAROTONGA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RAROTONGA");
									public static final IResourceBundleKey RECIFE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RECIFE");
									public static final IResourceBundleKey REGINA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.REGINA");
									public static final IResourceBundleKey RESOLUTE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RESOLUTE");
									public static final IResourceBundleKey REUNION = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.REUNION");
									public static final IResourceBundleKey REYKJAVIK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.REYKJAVIK");
									public static final IResourceBundleKey RIGA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RIGA");
									public static final IResourceBundleKey RIO_BRANCO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RIO_BRANCO");
									public static final IResourceBundleKey RIYAD = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.RIYAD");
									public static final IResourceBundleKey ROME = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ROME");
									public static final IResourceBundleKey ROTHERA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ROTHERA");
									public static final IResourceBundleKey SAINT_JOHNS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAINT_JOHNS");
									public static final IResourceBundleKey SAINT_KITTS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAINT_KITTS");
									public static final IResourceBundleKey SAINT_LUCIA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAINT_LUCIA");
									public static final IResourceBundleKey SAINT_THOMAS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAINT_THOMAS");
									public static final IResourceBundleKey SAINT_VINCENT = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAINT_VINCENT");
									public static final IResourceBundleKey SAIPAN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAIPAN");
									public static final IResourceBundleKey SAKHALIN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAKHALIN");
									public static final IResourceBundleKey SAMARA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAMARA");
									public static final IResourceBundleKey SAMARKAND = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAMARKAND");
									public static final IResourceBundleKey SANTAREM = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SANTAREM");
									public static final IResourceBundleKey SANTA_ISABEL = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SANTA_ISABEL");
									public static final IResourceBundleKey SANTIAGO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SANTIAGO");
									public static final IResourceBundleKey SANTO_DOMINGO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SANTO_DOMINGO");
									public static final IResourceBundleKey SAO_PAULO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAO_PAULO");
									public static final IResourceBundleKey SAO_TOME = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SAO_TOME");
									public static final IResourceBundleKey SCORESBYSUND = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SCORESBYSUND");
									public static final IResourceBundleKey SEOUL = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SEOUL");
									public static final IResourceBundleKey SHANGHAI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SHANGHAI");
									public static final IResourceBundleKey SIMFERPOOL = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SIMFERPOOL");
									public static final IResourceBundleKey SINGAPORE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SINGAPORE");
									public static final IResourceBundleKey SITKA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SITKA");
									public static final IResourceBundleKey SOFIA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SOFIA");
									public static final IResourceBundleKey SOUTH_GEORGIA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SOUTH_GEORGIA");
									public static final IResourceBundleKey STANLEY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.STANLEY");
									public static final IResourceBundleKey STOCKHOLM = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.STOCKHOLM");
									public static final IResourceBundleKey ST_HELENA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ST_HELENA");
									public static final IResourceBundleKey SWIFT_CURRENT = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SWIFT_CURRENT");
									public static final IResourceBundleKey SYDNEY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SYDNEY");
									public static final IResourceBundleKey SYOWA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.SYOWA");
									public static final IResourceBundleKey TAHITI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TAHITI");
									public static final IResourceBundleKey TAIPEI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TAIPEI");
									public static final IResourceBundleKey TALLINN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TALLINN");
									public static final IResourceBundleKey TARAWA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TARAWA");
									public static final IResourceBundleKey TASHKENT = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TASHKENT");
									public static final IResourceBundleKey TBILISI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TBILISI");
									public static final IResourceBundleKey TEGUCIGALPA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TEGUCIGALPA");
									public static final IResourceBundleKey TEHRAN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TEHRAN");
									public static final IResourceBundleKey TELL_CITY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TELL_CITY");
									public static final IResourceBundleKey THIMPHU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.THIMPHU");
									public static final IResourceBundleKey THULE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.THULE");
									public static final IResourceBundleKey THUNDER_BAY = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.THUNDER_BAY");
									public static final IResourceBundleKey TIJUANA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TIJUANA");
									public static final IResourceBundleKey TIRANE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TIRANE");
									public static final IResourceBundleKey TOKYO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TOKYO");
									public static final IResourceBundleKey TONGATAPU = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TONGATAPU");
									public static final IResourceBundleKey TORONTO = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TORONTO");
									public static final IResourceBundleKey TORTOLA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TORTOLA");
									public static final IResourceBundleKey TRIPOLI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TRIPOLI");
									public static final IResourceBundleKey TUNIS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.TUNIS");
									public static final IResourceBundleKey ULAANBAATAR = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ULAANBAATAR");
									public static final IResourceBundleKey URUMQI = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.URUMQI");
									public static final IResourceBundleKey UZHGOROD = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.UZHGOROD");
									public static final IResourceBundleKey VADUZ = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VADUZ");
									public static final IResourceBundleKey VANCOUVER = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VANCOUVER");
									public static final IResourceBundleKey VIENNA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VIENNA");
									public static final IResourceBundleKey VIENTIANE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VIENTIANE");
									public static final IResourceBundleKey VILNIUS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VILNIUS");
									public static final IResourceBundleKey VLADIVOSTOK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VLADIVOSTOK");
									public static final IResourceBundleKey VOLGOGRAD = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VOLGOGRAD");
									public static final IResourceBundleKey VOSTOK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.VOSTOK");
									public static final IResourceBundleKey WAKE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.WAKE");
									public static final IResourceBundleKey WALLIS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.WALLIS");
									public static final IResourceBundleKey WARSAW = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.WARSAW");
									public static final IResourceBundleKey WHITEHORSE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.WHITEHORSE");
									public static final IResourceBundleKey WINDHOEK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.WINDHOEK");
									public static final IResourceBundleKey WINNIPEG = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.WINNIPEG");
									public static final IResourceBundleKey YAKUTAT = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.YAKUTAT");
									public static final IResourceBundleKey YAKUTSK = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.YAKUTSK");
									public static final IResourceBundleKey YEKATERINBURG = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.YEKATERINBURG");
									public static final IResourceBundleKey YELLOWKNIFE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.YELLOWKNIFE");
									public static final IResourceBundleKey YEREVAN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.YEREVAN");
									public static final IResourceBundleKey ZAPOROZHYE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ZAPOROZHYE");
									public static final IResourceBundleKey ZURICH = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezone.ZURICH");
								}
								public static class CboTimezoneGroup
								{
									public static final IResourceBundleKey AFRICA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.AFRICA");
									public static final IResourceBundleKey AMERICA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.AMERICA");
									public static final IResourceBundleKey ANTARCTICA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.ANTARCTICA");
									public static final IResourceBundleKey ASIA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.ASIA");
									public static final IResourceBundleKey ATLANTIC = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.ATLANTIC");
									public static final IResourceBundleKey AUSTRALIA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.AUSTRALIA");
									public static final IResourceBundleKey EUROPE = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.EUROPE");
									public static final IResourceBundleKey INDIA = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.INDIA");
									public static final IResourceBundleKey PACIFIC = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.PACIFIC");
									public static final IResourceBundleKey UTC = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Localization.Edition.Timezones.CboTimezoneGroup.UTC");
								}
							}
						}
					}
					public static class Repository
					{
						public static final IResourceBundleKey BTN_EQUIPMENT_REINIT = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Repository.BTN_EQUIPMENT_REINIT");
						public static final IResourceBundleKey LBL_EQUIPMENT_LABEL = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Repository.LBL_EQUIPMENT_LABEL");
					}
					public static class Screen
					{
						public static final IResourceBundleKey BTN_TOUCHSCREEN_CALIBRATION = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Screen.BTN_TOUCHSCREEN_CALIBRATION");
						public static final IResourceBundleKey BTN_TOUCHSCREEN_LINEARIZATION = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Screen.BTN_TOUCHSCREEN_LINEARIZATION");
						public static final IResourceBundleKey BTN_TOUCHSCREEN_TEST = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Screen.BTN_TOUCHSCREEN_TEST");
						public static final IResourceBundleKey LBL_BRIGHTNESS = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Screen.LBL_BRIGHTNESS");
						public static final IResourceBundleKey LBL_TOUCHSCREEN = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Screen.LBL_TOUCHSCREEN");
					}
					public static class Workflow
					{
						public static final IResourceBundleKey LBL_SETUP = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Workflow.LBL_SETUP");
						public static final IResourceBundleKey LBL_WORKFLOW = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Workflow.LBL_WORKFLOW");
						public static final IResourceBundleKey LBL_WORKFLOW_MSG = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Workflow.LBL_WORKFLOW_MSG");
						public static final IResourceBundleKey LBL_WORKFLOW_OPTIMIZED = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Workflow.LBL_WORKFLOW_OPTIMIZED");
						public static final IResourceBundleKey LBL_WORKFLOW_STANDARD = new ResourceBundleKey("Specific.Home.Preferences.SystemParameters.Workflow.LBL_WORKFLOW_STANDARD");
					}
				}
				public static class UTParameters
				{
					public static final IResourceBundleKey LBL_ASCAN = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.LBL_ASCAN");
					public static final IResourceBundleKey LBL_TCG_CALIBRATION = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.LBL_TCG_CALIBRATION");
					public static final IResourceBundleKey LBL_UNITS = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.LBL_UNITS");
					public static class ASCAN
					{
						public static final IResourceBundleKey LBL_REPRESENTATION = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.ASCAN.LBL_REPRESENTATION");
						public static final IResourceBundleKey LBL_SIGNAL = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.ASCAN.LBL_SIGNAL");
						public static final IResourceBundleKey TGLBTN_REPRESENTATION_SOUNDPATH = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_REPRESENTATION_SOUNDPATH");
						public static final IResourceBundleKey TGLBTN_REPRESENTATION_TOF = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_REPRESENTATION_TOF");
						public static final IResourceBundleKey TGLBTN_REPRESENTATION_TRUEDEPTH = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_REPRESENTATION_TRUEDEPTH");
						public static final IResourceBundleKey TGLBTN_SIGNAL_ENVELOPE = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_SIGNAL_ENVELOPE");
						public static final IResourceBundleKey TGLBTN_SIGNAL_RECTIFIED = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_SIGNAL_RECTIFIED");
						public static final IResourceBundleKey TGLBTN_SIGNAL_RF = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.ASCAN.TGLBTN_SIGNAL_RF");
					}
					public static class TCGCalibration
					{
						public static final IResourceBundleKey LBL_LEVEL = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.TCGCalibration.LBL_LEVEL");
						public static final IResourceBundleKey LBL_PREC = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.TCGCalibration.LBL_PREC");
						public static final IResourceBundleKey LBL_UNIT_SUFIX = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.TCGCalibration.LBL_UNIT_SUFIX");
					}
					public static class Units
					{
						public static final IResourceBundleKey LBL_AMPLITUDE = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.Units.LBL_AMPLITUDE");
						public static final IResourceBundleKey LBL_DISTANCE = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.Units.LBL_DISTANCE");
						public static final IResourceBundleKey LBL_INCH = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.Units.LBL_INCH");
						public static final IResourceBundleKey LBL_MM = new ResourceBundleKey("Specific.Home.Preferences.UTParameters.Units.LBL_MM");
					}
				}
			}
			public static class Preview
			{
				public static final IResourceBundleKey LBL_ATFM = new ResourceBundleKey("Specific.Home.Preview.LBL_ATFM");
				public static final IResourceBundleKey LBL_CIVA_LAWS = new ResourceBundleKey("Specific.Home.Preview.LBL_CIVA_LAWS");
				public static final IResourceBundleKey LBL_CLEANUP_INSPECTION = new ResourceBundleKey("Specific.Home.Preview.LBL_CLEANUP_INSPECTION");
				public static final IResourceBundleKey LBL_COMPOUND_SCAN = new ResourceBundleKey("Specific.Home.Preview.LBL_COMPOUND_SCAN");
				public static final IResourceBundleKey LBL_CONTAINS_FILES = new ResourceBundleKey("Specific.Home.Preview.LBL_CONTAINS_FILES");
				public static final IResourceBundleKey LBL_CREATED = new ResourceBundleKey("Specific.Home.Preview.LBL_CREATED");
				public static final IResourceBundleKey LBL_CREATED_VERSION = new ResourceBundleKey("Specific.Home.Preview.LBL_CREATED_VERSION");
				public static final IResourceBundleKey LBL_INCREMENT_DISTANCE = new ResourceBundleKey("Specific.Home.Preview.LBL_INCREMENT_DISTANCE");
				public static final IResourceBundleKey LBL_INCREMENT_STEP = new ResourceBundleKey("Specific.Home.Preview.LBL_INCREMENT_STEP");
				public static final IResourceBundleKey LBL_INSPECTION_MADE_WITH = new ResourceBundleKey("Specific.Home.Preview.LBL_INSPECTION_MADE_WITH");
				public static final IResourceBundleKey LBL_LINEAR_SCAN = new ResourceBundleKey("Specific.Home.Preview.LBL_LINEAR_SCAN");
				public static final IResourceBundleKey LBL_MERGED_FILES = new ResourceBundleKey("Specific.Home.Preview.LBL_MERGED_FILES");
				public static final IResourceBundleKey LBL_MODIFIED = new ResourceBundleKey("Specific.Home.Preview.LBL_MODIFIED");
				public static final IResourceBundleKey LBL_MULTIGROUP_INSPECTION = new ResourceBundleKey("Specific.Home.Preview.LBL_MULTIGROUP_INSPECTION");
				public static final IResourceBundleKey LBL_REPAIR_APPLICATION = new ResourceBundleKey("Specific.Home.Preview.LBL_REPAIR_APPLICATION");
				public static final IResourceBundleKey LBL_REPAIR_APPLICATION_WARNING = new ResourceBundleKey("Specific.Home.Preview.LBL_REPAIR_APPLICATION_WARNING");
				public static final IResourceBundleKey LBL_REPAIR_INSPECTION_WARNING = new ResourceBundleKey("Specific.Home.Preview.LBL_REPAIR_INSPECTION_WARNING");
				public static final IResourceBundleKey LBL_SCAN_DISTANCE = new ResourceBundleKey("Specific.Home.Preview.LBL_SCAN_DISTANCE");
				public static final IResourceBundleKey LBL_SCAN_STEP = new ResourceBundleKey("Specific.Home.Preview.LBL_SCAN_STEP");
				public static final IResourceBundleKey LBL_SECTORIAL_SCAN = new ResourceBundleKey("Specific.Home.Preview.LBL_SECTORIAL_SCAN");
				public static final IResourceBundleKey LBL_TECHNIQUE = new ResourceBundleKey("Specific.Home.Preview.LBL_TECHNIQUE");
				public static final IResourceBundleKey LBL_TFM = new ResourceBundleKey("Specific.Home.Preview.LBL_TFM");
				public static final IResourceBundleKey LBL_WELDED_NOZZLE = new ResourceBundleKey("Specific.Home.Preview.LBL_WELDED_NOZZLE");
				public static final IResourceBundleKey LBL_WELDED_PIPE = new ResourceBundleKey("Specific.Home.Preview.LBL_WELDED_PIPE");
				public static final IResourceBundleKey LBL_WELDED_PLATE = new ResourceBundleKey("Specific.Home.Preview.LBL_WELDED_PLATE");
				public static final IResourceBundleKey LBL_WITHOUT_FOCUSING = new ResourceBundleKey("Specific.Home.Preview.LBL_WITHOUT_FOCUSING");
				public static final IResourceBundleKey LBL_WITH_FOCUSING = new ResourceBundleKey("Specific.Home.Preview.LBL_WITH_FOCUSING");
			}
			public static class UserContact
			{
				public static final IResourceBundleKey BTN_USER_EDIT = new ResourceBundleKey("Specific.Home.UserContact.BTN_USER_EDIT");
				public static final IResourceBundleKey LBL_USER_COMPANY = new ResourceBundleKey("Specific.Home.UserContact.LBL_USER_COMPANY");
				public static final IResourceBundleKey LBL_USER_CURRENT_INFO = new ResourceBundleKey("Specific.Home.UserContact.LBL_USER_CURRENT_INFO");
				public static final IResourceBundleKey LBL_USER_EMAIL = new ResourceBundleKey("Specific.Home.UserContact.LBL_USER_EMAIL");
				public static final IResourceBundleKey LBL_USER_FIRST_NAME = new ResourceBundleKey("Specific.Home.UserContact.LBL_USER_FIRST_NAME");
				public static final IResourceBundleKey LBL_USER_LAST_NAME = new ResourceBundleKey("Specific.Home.UserContact.LBL_USER_LAST_NAME");
				public static final IResourceBundleKey LBL_USER_PHONE_NUMBER = new ResourceBundleKey("Specific.Home.UserContact.LBL_USER_PHONE_NUMBER");
			}
			public static class Wizard
			{
				/**
				 * Key of the displayed name of a wizard, from the name stored in its properties.
				 */
				public static IResourceBundleKey getWizardNameBundleKey(String wizardName)
				{
					return new ResourceBundleKey("Specific.Home.Wizard." + wizardName);
				}
			}
		}
		public static class Inspection
		{
			public static final IResourceBundleKey LBL_ACTIVE = new ResourceBundleKey("Specific.Inspection.LBL_ACTIVE");
			public static final IResourceBundleKey LBL_ACTIVE_GATE_PEAKS = new ResourceBundleKey("Specific.Inspection.LBL_ACTIVE_GATE_PEAKS");
			public static final IResourceBundleKey LBL_ACTIVE_GATE_SIGNALS = new ResourceBundleKey("Specific.Inspection.LBL_ACTIVE_GATE_SIGNALS");
			public static final IResourceBundleKey LBL_ACTIVE_NUM_SIGNALS = new ResourceBundleKey("Specific.Inspection.LBL_ACTIVE_NUM_SIGNALS");
			public static final IResourceBundleKey LBL_ACTIVE_TFM = new ResourceBundleKey("Specific.Inspection.LBL_ACTIVE_TFM");
			public static final IResourceBundleKey LBL_ACTIVE_TFM_FMC = new ResourceBundleKey("Specific.Inspection.LBL_ACTIVE_TFM_FMC");
			public static final IResourceBundleKey LBL_NO_SIGNAL = new ResourceBundleKey("Specific.Inspection.LBL_NO_SIGNAL");
			public static class End
			{
				public static final IResourceBundleKey COVERAGE_RATE = new ResourceBundleKey("Specific.Inspection.End.COVERAGE_RATE");
				public static final IResourceBundleKey DATA_LOSS_RATE = new ResourceBundleKey("Specific.Inspection.End.DATA_LOSS_RATE");
				public static final IResourceBundleKey DATA_RECORDED = new ResourceBundleKey("Specific.Inspection.End.DATA_RECORDED");
				public static final IResourceBundleKey LBL_ANALYSIS = new ResourceBundleKey("Specific.Inspection.End.LBL_ANALYSIS");
				public static final IResourceBundleKey LBL_BACK = new ResourceBundleKey("Specific.Inspection.End.LBL_BACK");
				public static final IResourceBundleKey LBL_HOME = new ResourceBundleKey("Specific.Inspection.End.LBL_HOME");
				public static final IResourceBundleKey LBL_PROCESSING = new ResourceBundleKey("Specific.Inspection.End.LBL_PROCESSING");
				public static final IResourceBundleKey LBL_RESTART = new ResourceBundleKey("Specific.Inspection.End.LBL_RESTART");
				public static final IResourceBundleKey LBL_RESUME = new ResourceBundleKey("Specific.Inspection.End.LBL_RESUME");
				public static final IResourceBundleKey LBL_SAVE_ANALYSIS = new ResourceBundleKey("Specific.Inspection.End.LBL_SAVE_ANALYSIS");
				public static final IResourceBundleKey LBL_SAVE_ANALYSIS_MESSAGE = new ResourceBundleKey("Specific.Inspection.End.LBL_SAVE_ANALYSIS_MESSAGE");
				public static final IResourceBundleKey MSG_SAVE = new ResourceBundleKey("Specific.Inspection.End.MSG_SAVE");
				public static final IResourceBundleKey NO_DATA_RECORDED = new ResourceBundleKey("Specific.Inspection.End.NO_DATA_RECORDED");
			}
			public static class Indicator
			{
				public static final IResourceBundleKey LBL_ALARM = new ResourceBundleKey("Specific.Inspection.Indicator.LBL_ALARM");
				public static final IResourceBundleKey LBL_AMPLITUDE = new ResourceBundleKey("Specific.Inspection.Indicator.LBL_AMPLITUDE");
				public static final IResourceBundleKey LBL_AVERAGE = new ResourceBundleKey("Specific.Inspection.Indicator.LBL_AVERAGE");
				public static final IResourceBundleKey LBL_DATA_LOSS_RATE = new ResourceBundleKey("Specific.Inspection.Indicator.LBL_DATA_LOSS_RATE");
				public static final IResourceBundleKey LBL_DEPTH = new ResourceBundleKey("Specific.Inspection.Indicator.LBL_DEPTH");
				public static final IResourceBundleKey LBL_DISTANCE = new ResourceBundleKey("Specific.Inspection.Indicator.LBL_DISTANCE");
				public static final IResourceBundleKey LBL_DTE = new ResourceBundleKey("Specific.Inspection.Indicator.LBL_DTE");
				public static final IResourceBundleKey LBL_ERS = new ResourceBundleKey("Specific.Inspection.Indicator.LBL_ERS");
				public static final IResourceBundleKey LBL_FPD = new ResourceBundleKey("Specific.Inspection.Indicator.LBL_FPD");
				public static final IResourceBundleKey LBL_INDICATOR = new ResourceBundleKey("Specific.Inspection.Indicator.LBL_INDICATOR");
				public static final IResourceBundleKey LBL_TIME_OF_FLIGHT = new ResourceBundleKey("Specific.Inspection.Indicator.LBL_TIME_OF_FLIGHT");
				public static final IResourceBundleKey LBL_WCD = new ResourceBundleKey("Specific.Inspection.Indicator.LBL_WCD");
			}
			public static class MissingMecaPopUp
			{
				public static final IResourceBundleKey LBL_WARNING = new ResourceBundleKey("Specific.Inspection.MissingMecaPopUp.LBL_WARNING");
				public static final IResourceBundleKey MSG = new ResourceBundleKey("Specific.Inspection.MissingMecaPopUp.MSG");
			}
			public static class MissingSignalGatePopUp
			{
				public static final IResourceBundleKey LBL_SALVO = new ResourceBundleKey("Specific.Inspection.MissingSignalGatePopUp.LBL_SALVO");
				public static final IResourceBundleKey MSG_1 = new ResourceBundleKey("Specific.Inspection.MissingSignalGatePopUp.MSG_1");
				public static final IResourceBundleKey MSG_2 = new ResourceBundleKey("Specific.Inspection.MissingSignalGatePopUp.MSG_2");
			}
			public static class OutOfMemoryPopUp
			{
				public static final IResourceBundleKey LBL_WARNING = new ResourceBundleKey("Specific.Inspection.OutOfMemoryPopUp.LBL_WARNING");
				public static final IResourceBundleKey MSG = new ResourceBundleKey("Specific.Inspection.OutOfMemoryPopUp.MSG");
			}
		}
		public static class Navigation
		{
			public static final IResourceBundleKey LBL_ANALYSIS = new ResourceBundleKey("Specific.Navigation.LBL_ANALYSIS");
			public static final IResourceBundleKey LBL_CONFIGURATION = new ResourceBundleKey("Specific.Navigation.LBL_CONFIGURATION");
			public static final IResourceBundleKey LBL_CURRENT_PRF = new ResourceBundleKey("Specific.Navigation.LBL_CURRENT_PRF");
			public static final IResourceBundleKey LBL_DELAY = new ResourceBundleKey("Specific.Navigation.LBL_DELAY");
			public static final IResourceBundleKey LBL_DYNAMIC = new ResourceBundleKey("Specific.Navigation.LBL_DYNAMIC");
			public static final IResourceBundleKey LBL_GAIN = new ResourceBundleKey("Specific.Navigation.LBL_GAIN");
			public static final IResourceBundleKey LBL_GAIN_ADJUSTMENT = new ResourceBundleKey("Specific.Navigation.LBL_GAIN_ADJUSTMENT");
			public static final IResourceBundleKey LBL_GAIN_ANALOG = new ResourceBundleKey("Specific.Navigation.LBL_GAIN_ANALOG");
			public static final IResourceBundleKey LBL_GAIN_ANALYSIS = new ResourceBundleKey("Specific.Navigation.LBL_GAIN_ANALYSIS");
			public static final IResourceBundleKey LBL_GAIN_DIGITAL = new ResourceBundleKey("Specific.Navigation.LBL_GAIN_DIGITAL");
			public static final IResourceBundleKey LBL_GAIN_MANAGEMENT = new ResourceBundleKey("Specific.Navigation.LBL_GAIN_MANAGEMENT");
			public static final IResourceBundleKey LBL_GAIN_PROFIL = new ResourceBundleKey("Specific.Navigation.LBL_GAIN_PROFIL");
			public static final IResourceBundleKey LBL_GAIN_REF = new ResourceBundleKey("Specific.Navigation.LBL_GAIN_REF");
			public static final IResourceBundleKey LBL_INSPECTION = new ResourceBundleKey("Specific.Navigation.LBL_INSPECTION");
			public static final IResourceBundleKey LBL_MATERIAL = new ResourceBundleKey("Specific.Navigation.LBL_MATERIAL");
			public static final IResourceBundleKey LBL_PRF = new ResourceBundleKey("Specific.Navigation.LBL_PRF");
			public static final IResourceBundleKey LBL_RANGE = new ResourceBundleKey("Specific.Navigation.LBL_RANGE");
			public static final IResourceBundleKey LBL_SETTINGS = new ResourceBundleKey("Specific.Navigation.LBL_SETTINGS");
			public static final IResourceBundleKey MSG_NO_LICENSE_AVAILABLE = new ResourceBundleKey("Specific.Navigation.MSG_NO_LICENSE_AVAILABLE");
			public static final IResourceBundleKey TTL_NAVIGATION_POPUP = new ResourceBundleKey("Specific.Navigation.TTL_NAVIGATION_POPUP");
		}
		public static class Settings
		{
			public static final IResourceBundleKey BTN_NEXT = new ResourceBundleKey("Specific.Settings.BTN_NEXT");
			public static final IResourceBundleKey LBL_AMPLITUDE_CALIBRATION_MONO = new ResourceBundleKey("Specific.Settings.LBL_AMPLITUDE_CALIBRATION_MONO");
			public static final IResourceBundleKey LBL_AMPLITUDE_CALIBRATION_MULTI = new ResourceBundleKey("Specific.Settings.LBL_AMPLITUDE_CALIBRATION_MULTI");
			public static final IResourceBundleKey LBL_ATFM_CALIBRATION = new ResourceBundleKey("Specific.Settings.LBL_ATFM_CALIBRATION");
			public static final IResourceBundleKey LBL_BART = new ResourceBundleKey("Specific.Settings.LBL_BART");
			public static final IResourceBundleKey LBL_FOCAL_LAWS = new ResourceBundleKey("Specific.Settings.LBL_FOCAL_LAWS");
			public static final IResourceBundleKey LBL_GATES = new ResourceBundleKey("Specific.Settings.LBL_GATES");
			public static final IResourceBundleKey LBL_INSPECTION = new ResourceBundleKey("Specific.Settings.LBL_INSPECTION");
			public static final IResourceBundleKey LBL_PCS = new ResourceBundleKey("Specific.Settings.LBL_PCS");
			public static final IResourceBundleKey LBL_RAY_TRACING = new ResourceBundleKey("Specific.Settings.LBL_RAY_TRACING");
			public static final IResourceBundleKey LBL_TFM_CALIBRATION = new ResourceBundleKey("Specific.Settings.LBL_TFM_CALIBRATION");
			public static final IResourceBundleKey LBL_TOFD_CALIBRATION = new ResourceBundleKey("Specific.Settings.LBL_TOFD_CALIBRATION");
			public static class AmplitudeCalibration
			{
				public static class Interior
				{
					public static final IResourceBundleKey LBL_AVG = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.LBL_AVG");
					public static final IResourceBundleKey LBL_TCG_MANUAL = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.LBL_TCG_MANUAL");
					public static final IResourceBundleKey LBL_TCG_MULTI = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.LBL_TCG_MULTI");
					public static final IResourceBundleKey POPUP_ADD_POINT_TITLE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.POPUP_ADD_POINT_TITLE");
					public static final IResourceBundleKey POPUP_EDIT_POINT_TITLE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.POPUP_EDIT_POINT_TITLE");
					public static class Mono
					{
						public static final IResourceBundleKey BTN_APPLY = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_APPLY");
						public static final IResourceBundleKey BTN_DAC = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_DAC");
						public static final IResourceBundleKey BTN_DETECT = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_DETECT");
						public static final IResourceBundleKey BTN_RESET = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_RESET");
						public static final IResourceBundleKey BTN_TCG = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_TCG");
						public static final IResourceBundleKey LBL_AMPLITUDE_CALIBRATION = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_AMPLITUDE_CALIBRATION");
						public static final IResourceBundleKey LBL_POINT = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_POINT");
						public static final IResourceBundleKey LBL_WITHOUT_DAC = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_WITHOUT_DAC");
					}
					public static class Multi
					{
						public static final IResourceBundleKey BTN_RESET = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.BTN_RESET");
						public static final IResourceBundleKey LBL_AMPLITUDE_CALIBRATION = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.LBL_AMPLITUDE_CALIBRATION");
						public static final IResourceBundleKey LBL_DISABLE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.LBL_DISABLE");
						public static final IResourceBundleKey LBL_INCOMPATIBLE_PCI = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.LBL_INCOMPATIBLE_PCI");
						public static final IResourceBundleKey MODE_AVG = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.MODE_AVG");
						public static class AVG
						{
							public static final IResourceBundleKey BTN_80_PERCENT = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.BTN_80_PERCENT");
							public static final IResourceBundleKey BTN_COMPUTE_REF = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.BTN_COMPUTE_REF");
							public static final IResourceBundleKey LBL_ANGLE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_ANGLE");
							public static final IResourceBundleKey LBL_ANGLE_CONFIGURATION = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_ANGLE_CONFIGURATION");
							public static final IResourceBundleKey LBL_COMPUTE_ERF_FINISHED = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_COMPUTE_ERF_FINISHED");
							public static final IResourceBundleKey LBL_DEPTH = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_DEPTH");
							public static final IResourceBundleKey LBL_DIAMETER = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_DIAMETER");
							public static final IResourceBundleKey LBL_REFLECTOR_CONFIGURATION = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_REFLECTOR_CONFIGURATION");
							public static final IResourceBundleKey LBL_WARNING_FOCAL_DEPTH = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_WARNING_FOCAL_DEPTH");
							public static final IResourceBundleKey LBL_WARNING_PRF = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_WARNING_PRF");
							public static final IResourceBundleKey LBL_WARNING_REFLECTOR = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.LBL_WARNING_REFLECTOR");
							public static final IResourceBundleKey RDB_RADIUS_PLANE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.RDB_RADIUS_PLANE");
							public static final IResourceBundleKey RDB_SIDE_DRILLED_HOLE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.RDB_SIDE_DRILLED_HOLE");
							public static class PopUpInformation
							{
								public static final IResourceBundleKey LBL_AVG_POPUP_INFORMATION = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.PopUpInformation.LBL_AVG_POPUP_INFORMATION");
								public static final IResourceBundleKey MSG_AVG_POPUP_INFORMATION = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.PopUpInformation.MSG_AVG_POPUP_INFORMATION");
								public static final IResourceBundleKey MSG_AVG_POPUP_SATURATED = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.AVG.PopUpInformation.MSG_AVG_POPUP_SATURATED");
							}
						}
						public static class BeamBalancing
						{
							public static final IResourceBundleKey BTN_BALANCE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.BTN_BALANCE");
							public static final IResourceBundleKey BTN_BEAM_BALANCING = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.BTN_BEAM_BALANCING");
							public static final IResourceBundleKey LBL_ALLBEAMS = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_ALLBEAMS");
							public static final IResourceBundleKey LBL_BEAM_ANGLE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_BEAM_ANGLE");
							public static final IResourceBundleKey LBL_COMPENSATION = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_COMPENSATION");
							public static final IResourceBundleKey LBL_DETECTED = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_DETECTED");
							public static final IResourceBundleKey LBL_NBEAMS = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_NBEAMS");
							public static final IResourceBundleKey LBL_NO_ECHO_DETECTED = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_NO_ECHO_DETECTED");
							public static final IResourceBundleKey MSG_BALANCING_FAILURE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.MSG_BALANCING_FAILURE");
							public static final IResourceBundleKey TTL_ADD_BEAM = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_ADD_BEAM");
							public static final IResourceBundleKey TTL_BALANCING_FAILURE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_BALANCING_FAILURE");
							public static final IResourceBundleKey TTL_BEAM_BALANCING = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_BEAM_BALANCING");
							public static final IResourceBundleKey TTL_EDIT_BEAM = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.TTL_EDIT_BEAM");
						}
						public static class TCG
						{
							public static class Step1
							{
								public static final IResourceBundleKey BTN_NEXT_STEP = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step1.BTN_NEXT_STEP");
							}
							public static class Step2
							{
								public static final IResourceBundleKey BTN_COMPUTE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.BTN_COMPUTE");
								public static final IResourceBundleKey BTN_FINE_TUNING = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.BTN_FINE_TUNING");
								public static final IResourceBundleKey BTN_INFO = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.BTN_INFO");
								public static final IResourceBundleKey LBL_COMPUTED = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_COMPUTED");
								public static final IResourceBundleKey LBL_NOT_COMPUTED = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_NOT_COMPUTED");
								public static final IResourceBundleKey LBL_NO_ZONE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_NO_ZONE");
								public static final IResourceBundleKey LBL_TCG = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_TCG");
								public static final IResourceBundleKey LBL_ZONE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_ZONE");
								public static class PopUpCompute
								{
									public static final IResourceBundleKey LBL_COMPUTE_POPUP_TITLE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpCompute.LBL_COMPUTE_POPUP_TITLE");
									public static final IResourceBundleKey LBL_CURVE_POINT = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpCompute.LBL_CURVE_POINT");
									public static final IResourceBundleKey LBL_SUMMARY = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpCompute.LBL_SUMMARY");
									public static final IResourceBundleKey LBL_TCG_COMPUTING_SUCCESSFUL = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpCompute.LBL_TCG_COMPUTING_SUCCESSFUL");
								}
								public static class PopUpInformation
								{
									public static final IResourceBundleKey LBL_AMPLITUDE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_AMPLITUDE");
									public static final IResourceBundleKey LBL_DEPTH = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_DEPTH");
									public static final IResourceBundleKey LBL_SHOT = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_SHOT");
									public static final IResourceBundleKey LBL_SHOTS = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_SHOTS");
									public static final IResourceBundleKey LBL_TIME = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.PopUpInformation.LBL_TIME");
								}
							}
						}
					}
				}
				public static class Summary
				{
					public static final IResourceBundleKey LBL_BTN_OFF = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_BTN_OFF");
					public static final IResourceBundleKey LBL_BTN_ON = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_BTN_ON");
					public static final IResourceBundleKey LBL_CURVES = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_CURVES");
					public static final IResourceBundleKey LBL_DIFFERENT_ANGLES = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_DIFFERENT_ANGLES");
					public static final IResourceBundleKey LBL_DIFFERENT_APERTURE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_DIFFERENT_APERTURE");
					public static final IResourceBundleKey LBL_DIFFERENT_GATE_SYNCHRO = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_DIFFERENT_GATE_SYNCHRO");
					public static final IResourceBundleKey LBL_DIFFERENT_NB_SHOT = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_DIFFERENT_NB_SHOT");
					public static final IResourceBundleKey LBL_DIFFERENT_SALVO_TYPE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_DIFFERENT_SALVO_TYPE");
					public static final IResourceBundleKey LBL_MODE_TCG_ADVANCED = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_MODE_TCG_ADVANCED");
					public static final IResourceBundleKey LBL_MODE_TCG_BASIC = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_MODE_TCG_BASIC");
					public static final IResourceBundleKey LBL_MODE_TCG_MONO = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_MODE_TCG_MONO");
					public static final IResourceBundleKey LBL_NON_COMPATIBLE_TCG = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_NON_COMPATIBLE_TCG");
					public static final IResourceBundleKey LBL_SHOTS = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_SHOTS");
					public static final IResourceBundleKey LBL_TCG_NOT_COMPUTED = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_TCG_NOT_COMPUTED");
					public static final IResourceBundleKey LBL_ZONE = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_ZONE");
					public static final IResourceBundleKey LBL_ZONES = new ResourceBundleKey("Specific.Settings.AmplitudeCalibration.Summary.LBL_ZONES");
				}
			}
			public static class Bart
			{
				public static class Interior
				{
					public static final IResourceBundleKey CBB_CHANNEL_EMISSION_ALL = new ResourceBundleKey("Specific.Settings.Bart.Interior.CBB_CHANNEL_EMISSION_ALL");
					public static final IResourceBundleKey CBB_CHANNEL_EMISSION_FOUR = new ResourceBundleKey("Specific.Settings.Bart.Interior.CBB_CHANNEL_EMISSION_FOUR");
					public static final IResourceBundleKey CBB_CHANNEL_EMISSION_ONE = new ResourceBundleKey("Specific.Settings.Bart.Interior.CBB_CHANNEL_EMISSION_ONE");
					public static final IResourceBundleKey CBB_CHANNEL_EMISSION_THREE = new ResourceBundleKey("Specific.Settings.Bart.Interior.CBB_CHANNEL_EMISSION_THREE");
					public static final IResourceBundleKey CBB_CHANNEL_EMISSION_TWO = new ResourceBundleKey("Specific.Settings.Bart.Interior.CBB_CHANNEL_EMISSION_TWO");
					public static final IResourceBundleKey LBL_ADDTOCSV = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_ADDTOCSV");
					public static final IResourceBundleKey LBL_CHANNELS = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_CHANNELS");
					public static final IResourceBundleKey LBL_CHANNEL_EMISSION = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_CHANNEL_EMISSION");
					public static final IResourceBundleKey LBL_CONV_CH_RECEPTION = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_CONV_CH_RECEPTION");
					public static final IResourceBundleKey LBL_EEQUALR = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_EEQUALR");
					public static final IResourceBundleKey LBL_EMISSIONDELAYOFFSET = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_EMISSIONDELAYOFFSET");
					public static final IResourceBundleKey LBL_ENCODERS = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_ENCODERS");
					public static final IResourceBundleKey LBL_IIRFILTER = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_IIRFILTER");
					public static final IResourceBundleKey LBL_NEWCSV = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_NEWCSV");
					public static final IResourceBundleKey LBL_PULSER = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_PULSER");
					public static final IResourceBundleKey LBL_PULSE_WIDTH = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_PULSE_WIDTH");
					public static final IResourceBundleKey LBL_TEST_CONV = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_TEST_CONV");
					public static final IResourceBundleKey LBL_TEST_EMPTY = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_TEST_EMPTY");
					public static final IResourceBundleKey LBL_TEST_EXRY = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_TEST_EXRY");
					public static final IResourceBundleKey LBL_TEST_IO = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_TEST_IO");
					public static final IResourceBundleKey LBL_TEST_PA = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_TEST_PA");
					public static final IResourceBundleKey LBL_TEST_PA1CH = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_TEST_PA1CH");
					public static final IResourceBundleKey LBL_TEST_SEQUENCES = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_TEST_SEQUENCES");
					public static final IResourceBundleKey LBL_VOLTAGE = new ResourceBundleKey("Specific.Settings.Bart.Interior.LBL_VOLTAGE");
					public static final IResourceBundleKey PE_RDB_E1_R1 = new ResourceBundleKey("Specific.Settings.Bart.Interior.PE_RDB_E1_R1");
					public static final IResourceBundleKey PE_RDB_EX_R1 = new ResourceBundleKey("Specific.Settings.Bart.Interior.PE_RDB_EX_R1");
					public static final IResourceBundleKey RDB_E0_R1 = new ResourceBundleKey("Specific.Settings.Bart.Interior.RDB_E0_R1");
					public static final IResourceBundleKey RDB_E1_R1 = new ResourceBundleKey("Specific.Settings.Bart.Interior.RDB_E1_R1");
					public static final IResourceBundleKey RDB_Eall_R1 = new ResourceBundleKey("Specific.Settings.Bart.Interior.RDB_Eall_R1");
					public static class LayoutEdition
					{
						public static final IResourceBundleKey LBL_VIEWBOTTOM = new ResourceBundleKey("Specific.Settings.Bart.Interior.LayoutEdition.LBL_VIEWBOTTOM");
						public static final IResourceBundleKey LBL_VIEWBOTTOMLEFT = new ResourceBundleKey("Specific.Settings.Bart.Interior.LayoutEdition.LBL_VIEWBOTTOMLEFT");
						public static final IResourceBundleKey LBL_VIEWBOTTOMRIGHT = new ResourceBundleKey("Specific.Settings.Bart.Interior.LayoutEdition.LBL_VIEWBOTTOMRIGHT");
						public static final IResourceBundleKey LBL_VIEWTOP = new ResourceBundleKey("Specific.Settings.Bart.Interior.LayoutEdition.LBL_VIEWTOP");
						public static final IResourceBundleKey LBL_VIEWTOPLEFT = new ResourceBundleKey("Specific.Settings.Bart.Interior.LayoutEdition.LBL_VIEWTOPLEFT");
						public static final IResourceBundleKey LBL_VIEWTOPRIGHT = new ResourceBundleKey("Specific.Settings.Bart.Interior.LayoutEdition.LBL_VIEWTOPRIGHT");
					}
					public static class Popup
					{
						public static final IResourceBundleKey LBL_POPUP_NO_SELECTION = new ResourceBundleKey("Specific.Settings.Bart.Interior.Popup.LBL_POPUP_NO_SELECTION");
						public static final IResourceBundleKey LBL_POPUP_OPERATION_EMISSION = new ResourceBundleKey("Specific.Settings.Bart.Interior.Popup.LBL_POPUP_OPERATION_EMISSION");
						public static final IResourceBundleKey LBL_POPUP_OPERATION_RECEPTION = new ResourceBundleKey("Specific.Settings.Bart.Interior.Popup.LBL_POPUP_OPERATION_RECEPTION");
						public static final IResourceBundleKey LBL_POPUP_SELECTION_EMISSION = new ResourceBundleKey("Specific.Settings.Bart.Interior.Popup.LBL_POPUP_SELECTION_EMISSION");
						public static final IResourceBundleKey LBL_POPUP_SELECTION_RECEPTION = new ResourceBundleKey("Specific.Settings.Bart.Interior.Popup.LBL_POPUP_SELECTION_RECEPTION");
						public static final IResourceBundleKey LBL_POPUP_STATE_SELECTION = new ResourceBundleKey("Specific.Settings.Bart.Interior.Popup.LBL_POPUP_STATE_SELECTION");
						public static final IResourceBundleKey LBL_POPUP_YES_SELECTION = new ResourceBundleKey("Specific.Settings.Bart.Interior.Popup.LBL_POPUP_YES_SELECTION");
					}
					public static class Table
					{
						public static final IResourceBundleKey LBL_TABLE_CHANNEL = new ResourceBundleKey("Specific.Settings.Bart.Interior.Table.LBL_TABLE_CHANNEL");
						public static final IResourceBundleKey LBL_TABLE_EMISSION_ACTIVE = new ResourceBundleKey("Specific.Settings.Bart.Interior.Table.LBL_TABLE_EMISSION_ACTIVE");
						public static final IResourceBundleKey LBL_TABLE_EMISSION_DELAY = new ResourceBundleKey("Specific.Settings.Bart.Interior.Table.LBL_TABLE_EMISSION_DELAY");
						public static final IResourceBundleKey LBL_TABLE_RECEPTION_ACTIVE = new ResourceBundleKey("Specific.Settings.Bart.Interior.Table.LBL_TABLE_RECEPTION_ACTIVE");
						public static final IResourceBundleKey LBL_TABLE_RECEPTION_DELAY = new ResourceBundleKey("Specific.Settings.Bart.Interior.Table.LBL_TABLE_RECEPTION_DELAY");
					}
				}
			}
			public static class FocalLaws
			{
				public static class Interior
				{
					public static final IResourceBundleKey BTN_BEAM_COMPUTATION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.BTN_BEAM_COMPUTATION");
					public static final IResourceBundleKey BTN_COMPUTE_LAWS = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.BTN_COMPUTE_LAWS");
					public static final IResourceBundleKey BTN_COMPUTE_LAWS_ATFM = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.BTN_COMPUTE_LAWS_ATFM");
					public static final IResourceBundleKey BTN_COMPUTE_LAWS_TFM = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.BTN_COMPUTE_LAWS_TFM");
					public static final IResourceBundleKey BTN_GRID_VERIFICATION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.BTN_GRID_VERIFICATION");
					public static final IResourceBundleKey LBL_3D_VISUALIZATION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_3D_VISUALIZATION");
					public static final IResourceBundleKey LBL_ATFM = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_ATFM");
					public static final IResourceBundleKey LBL_ATFM_SETTINGS = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_ATFM_SETTINGS");
					public static final IResourceBundleKey LBL_CBX_SCANTYPE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_CBX_SCANTYPE");
					public static final IResourceBundleKey LBL_CIVA_LAWS = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_CIVA_LAWS");
					public static final IResourceBundleKey LBL_COMPOUND_SCAN = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_COMPOUND_SCAN");
					public static final IResourceBundleKey LBL_CONFIGURATION_TAB = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_CONFIGURATION_TAB");
					public static final IResourceBundleKey LBL_DEFINITION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_DEFINITION");
					public static final IResourceBundleKey LBL_DELAY_LAWS = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_DELAY_LAWS");
					public static final IResourceBundleKey LBL_ENVELOPE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_ENVELOPE");
					public static final IResourceBundleKey LBL_FOCUSING_TAB = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_FOCUSING_TAB");
					public static final IResourceBundleKey LBL_INDEX_OFFSET = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_INDEX_OFFSET");
					public static final IResourceBundleKey LBL_LINEAR_SCAN = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_LINEAR_SCAN");
					public static final IResourceBundleKey LBL_ORIENTATION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_ORIENTATION");
					public static final IResourceBundleKey LBL_PCI = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_PCI");
					public static final IResourceBundleKey LBL_PCI_FILTER = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_PCI_FILTER");
					public static final IResourceBundleKey LBL_PFS = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_PFS");
					public static final IResourceBundleKey LBL_POPUP_COMPUTE_ERROR_TITLE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_POPUP_COMPUTE_ERROR_TITLE");
					public static final IResourceBundleKey LBL_PROBE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_PROBE");
					public static final IResourceBundleKey LBL_SALVO_DELETION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_SALVO_DELETION");
					public static final IResourceBundleKey LBL_SCAN_OFFSET = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_SCAN_OFFSET");
					public static final IResourceBundleKey LBL_SECTOR_SCAN = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_SECTOR_SCAN");
					public static final IResourceBundleKey LBL_TFM = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_TFM");
					public static final IResourceBundleKey LBL_TFM_OPTIONS_TAB = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_TFM_OPTIONS_TAB");
					public static final IResourceBundleKey LBL_WAVE_TYPE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LBL_WAVE_TYPE");
					public static final IResourceBundleKey MSG_DELETE_SALVO = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.MSG_DELETE_SALVO");
					public static final IResourceBundleKey MSG_POPUP_COMPUTE_ERROR = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.MSG_POPUP_COMPUTE_ERROR");
					public static class ATFM
					{
						public static class Options
						{
							public static final IResourceBundleKey LBL_MATERIAL_DISTRIBUTION_XZ = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_MATERIAL_DISTRIBUTION_XZ");
							public static final IResourceBundleKey LBL_MATERIAL_INTERPOLATION_X = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_MATERIAL_INTERPOLATION_X");
							public static final IResourceBundleKey LBL_MATERIAL_INTERPOLATION_Z = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_MATERIAL_INTERPOLATION_Z");
							public static final IResourceBundleKey LBL_MATERIAL_SECTION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_MATERIAL_SECTION");
							public static final IResourceBundleKey LBL_OPTIONS_TITLE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_OPTIONS_TITLE");
							public static final IResourceBundleKey LBL_PROFILER_AMPLITUDE_THRESHOLD = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_PROFILER_AMPLITUDE_THRESHOLD");
							public static final IResourceBundleKey LBL_PROFILER_POLYNOM_ORDER = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_PROFILER_POLYNOM_ORDER");
							public static final IResourceBundleKey LBL_PROFILER_POLYNOM_RANGE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_PROFILER_POLYNOM_RANGE");
							public static final IResourceBundleKey LBL_PROFILER_SECTION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_PROFILER_SECTION");
							public static final IResourceBundleKey LBL_WATER_DISTRIBUTION_XZ = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_WATER_DISTRIBUTION_XZ");
							public static final IResourceBundleKey LBL_WATER_INTERPOLATION_X = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_WATER_INTERPOLATION_X");
							public static final IResourceBundleKey LBL_WATER_INTERPOLATION_Z = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_WATER_INTERPOLATION_Z");
							public static final IResourceBundleKey LBL_WATER_SECTION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Options.LBL_WATER_SECTION");
						}
						public static class Zone
						{
							public static final IResourceBundleKey CHKBX_ZONE_1 = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Zone.CHKBX_ZONE_1");
							public static final IResourceBundleKey LBL_STEP_ZONE_INSPECTION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Zone.LBL_STEP_ZONE_INSPECTION");
							public static final IResourceBundleKey LBL_STEP_ZONE_PROFILE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Zone.LBL_STEP_ZONE_PROFILE");
							public static final IResourceBundleKey LBL_ZONE_1 = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Zone.LBL_ZONE_1");
							public static final IResourceBundleKey LBL_ZONE_2 = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ATFM.Zone.LBL_ZONE_2");
						}
					}
					public static class BeamDisplayMode
					{
						public static final IResourceBundleKey LBL_DIRECT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.BeamDisplayMode.LBL_DIRECT");
						public static final IResourceBundleKey LBL_DISPLAY_MIRROR = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.BeamDisplayMode.LBL_DISPLAY_MIRROR");
						public static final IResourceBundleKey LBL_MANUAL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.BeamDisplayMode.LBL_MANUAL");
						public static final IResourceBundleKey LBL_NB_SKIPS = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.BeamDisplayMode.LBL_NB_SKIPS");
						public static final IResourceBundleKey LBL_SKIPMODE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.BeamDisplayMode.LBL_SKIPMODE");
						public static final IResourceBundleKey LBL_VTRANSMISSION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.BeamDisplayMode.LBL_VTRANSMISSION");
						public static final IResourceBundleKey LBL_WTRANSMISSION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.BeamDisplayMode.LBL_WTRANSMISSION");
						public static final IResourceBundleKey TTL_BEAM_DISPLAY_MODE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.BeamDisplayMode.TTL_BEAM_DISPLAY_MODE");
					}
					public static class CIVALaws
					{
						public static final IResourceBundleKey LBL_CIVA_FILE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_CIVA_FILE");
						public static final IResourceBundleKey LBL_DIFF_RECT_NOT_ACCEPTED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_DIFF_RECT_NOT_ACCEPTED");
						public static final IResourceBundleKey LBL_EMITTERS_NUMBER = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_EMITTERS_NUMBER");
						public static final IResourceBundleKey LBL_ERROR_LAW_FILE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_ERROR_LAW_FILE");
						public static final IResourceBundleKey LBL_ES_MIX_NOT_ACCEPTED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_ES_MIX_NOT_ACCEPTED");
						public static final IResourceBundleKey LBL_IMPORT_LAW_SUCCESSFUL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_IMPORT_LAW_SUCCESSFUL");
						public static final IResourceBundleKey LBL_LAW_RULES_EMITTERS_NOT_ACCEPTED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_LAW_RULES_EMITTERS_NOT_ACCEPTED");
						public static final IResourceBundleKey LBL_LAW_RULES_NOT_ACCEPTED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_LAW_RULES_NOT_ACCEPTED");
						public static final IResourceBundleKey LBL_LAW_RULES_RECEIVERS_NOT_ACCEPTED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_LAW_RULES_RECEIVERS_NOT_ACCEPTED");
						public static final IResourceBundleKey LBL_LAW_RULES_SHOTS_NOT_ACCEPTED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_LAW_RULES_SHOTS_NOT_ACCEPTED");
						public static final IResourceBundleKey LBL_RECEIVERS_NUMBER = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_RECEIVERS_NUMBER");
						public static final IResourceBundleKey LBL_SHOT_NUMBER = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_SHOT_NUMBER");
						public static final IResourceBundleKey LBL_TITLE_ERROR_LAW_FILE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_TITLE_ERROR_LAW_FILE");
					}
					public static class CompoundScan
					{
						public static final IResourceBundleKey CBX_ITEM_COARSE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CompoundScan.CBX_ITEM_COARSE");
						public static final IResourceBundleKey CBX_ITEM_FINE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CompoundScan.CBX_ITEM_FINE");
						public static final IResourceBundleKey CBX_ITEM_STANDARD = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CompoundScan.CBX_ITEM_STANDARD");
						public static final IResourceBundleKey LBL_FOCALISATION_FAILED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_FAILED");
						public static final IResourceBundleKey LBL_FOCALISATION_FAILED_SWEEP = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_FAILED_SWEEP");
						public static final IResourceBundleKey LBL_FOCALISATION_IN_PROGRESS = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_IN_PROGRESS");
						public static final IResourceBundleKey LBL_FOCALISATION_SUCCESSFUL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_FOCALISATION_SUCCESSFUL");
						public static final IResourceBundleKey LBL_RESOLUTION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.CompoundScan.LBL_RESOLUTION");
					}
					public static class LinearScan
					{
						public static final IResourceBundleKey LBL_ANGLE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LinearScan.LBL_ANGLE");
						public static final IResourceBundleKey LBL_APERTURE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LinearScan.LBL_APERTURE");
						public static final IResourceBundleKey LBL_FIRST_ELEMENT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LinearScan.LBL_FIRST_ELEMENT");
						public static final IResourceBundleKey LBL_FOCALISATION_FAILED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LinearScan.LBL_FOCALISATION_FAILED");
						public static final IResourceBundleKey LBL_FOCALISATION_IN_PROGRESS = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LinearScan.LBL_FOCALISATION_IN_PROGRESS");
						public static final IResourceBundleKey LBL_FOCALISATION_SUCCESSFUL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LinearScan.LBL_FOCALISATION_SUCCESSFUL");
						public static final IResourceBundleKey LBL_LAST_ELEMENT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LinearScan.LBL_LAST_ELEMENT");
						public static final IResourceBundleKey LBL_SHOT_NUMBER = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LinearScan.LBL_SHOT_NUMBER");
						public static final IResourceBundleKey LBL_STEP = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LinearScan.LBL_STEP");
						public static class Options
						{
							public static final IResourceBundleKey LBL_DISTANCE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LinearScan.Options.LBL_DISTANCE");
							public static final IResourceBundleKey LBL_FOCAL_DEPTH = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.LinearScan.Options.LBL_FOCAL_DEPTH");
						}
					}
					public static class ScanPlanSettings
					{
						public static final IResourceBundleKey CBB_ANGLE_ADVANCED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ScanPlanSettings.CBB_ANGLE_ADVANCED");
						public static final IResourceBundleKey CBB_ANGLE_SIMPLIFIED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ScanPlanSettings.CBB_ANGLE_SIMPLIFIED");
						public static final IResourceBundleKey CBB_BEAM_12dB = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ScanPlanSettings.CBB_BEAM_12dB");
						public static final IResourceBundleKey CBB_BEAM_20dB = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ScanPlanSettings.CBB_BEAM_20dB");
						public static final IResourceBundleKey CBB_BEAM_3dB = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ScanPlanSettings.CBB_BEAM_3dB");
						public static final IResourceBundleKey CBB_BEAM_6dB = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ScanPlanSettings.CBB_BEAM_6dB");
						public static final IResourceBundleKey CBB_BEAM_infdB = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ScanPlanSettings.CBB_BEAM_infdB");
						public static final IResourceBundleKey LBL_ANGLES = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ScanPlanSettings.LBL_ANGLES");
						public static final IResourceBundleKey LBL_BEAM = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ScanPlanSettings.LBL_BEAM");
						public static final IResourceBundleKey LBL_CUTTINGPLANE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ScanPlanSettings.LBL_CUTTINGPLANE");
						public static final IResourceBundleKey LBL_ELEMENT_REF = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ScanPlanSettings.LBL_ELEMENT_REF");
						public static final IResourceBundleKey LBL_LENGTHS = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ScanPlanSettings.LBL_LENGTHS");
						public static final IResourceBundleKey TTL_POPUP = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.ScanPlanSettings.TTL_POPUP");
					}
					public static class SectorScan
					{
						public static final IResourceBundleKey LBL_ANGLE_FINAL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_ANGLE_FINAL");
						public static final IResourceBundleKey LBL_ANGLE_INIT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_ANGLE_INIT");
						public static final IResourceBundleKey LBL_ANGLE_STEP = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_ANGLE_STEP");
						public static final IResourceBundleKey LBL_APERTURE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_APERTURE");
						public static final IResourceBundleKey LBL_CUSTOM_APERTURE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_CUSTOM_APERTURE");
						public static final IResourceBundleKey LBL_CUSTOM_APERTURE_CONFIG_INCOMPATIBLE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_CUSTOM_APERTURE_CONFIG_INCOMPATIBLE");
						public static final IResourceBundleKey LBL_CUSTOM_APERTURE_TR_PATTERN = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_CUSTOM_APERTURE_TR_PATTERN");
						public static final IResourceBundleKey LBL_CUSTOM_APERTURE_TR_PATTERN_IDENTICAL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_CUSTOM_APERTURE_TR_PATTERN_IDENTICAL");
						public static final IResourceBundleKey LBL_CUSTOM_APERTURE_TR_PATTERN_INDEPENDANT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_CUSTOM_APERTURE_TR_PATTERN_INDEPENDANT");
						public static final IResourceBundleKey LBL_FIRST_ELEMENT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_FIRST_ELEMENT");
						public static final IResourceBundleKey LBL_FOCALISATION_FAILED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_FOCALISATION_FAILED");
						public static final IResourceBundleKey LBL_FOCALISATION_IN_PROGRESS = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_FOCALISATION_IN_PROGRESS");
						public static final IResourceBundleKey LBL_FOCALISATION_SUCCESSFUL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_FOCALISATION_SUCCESSFUL");
						public static final IResourceBundleKey LBL_LAST_ELEMENT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_LAST_ELEMENT");
						public static final IResourceBundleKey LBL_OPTIONS = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_OPTIONS");
						public static final IResourceBundleKey LBL_SHOT_NUMBER = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_SHOT_NUMBER");
						public static final IResourceBundleKey LBL_SKEW = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.LBL_SKEW");
						public static final IResourceBundleKey RDB_LW = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.RDB_LW");
						public static final IResourceBundleKey RDB_SW = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.RDB_SW");
						public static class Options
						{
							public static final IResourceBundleKey LBL_ANGLE_FINAL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_ANGLE_FINAL");
							public static final IResourceBundleKey LBL_ANGLE_INIT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_ANGLE_INIT");
							public static final IResourceBundleKey LBL_ANGLE_STEP = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_ANGLE_STEP");
							public static final IResourceBundleKey LBL_DEPTH_FOCUSING = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_DEPTH_FOCUSING");
							public static final IResourceBundleKey LBL_DISTANCE_FOCUSING = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_DISTANCE_FOCUSING");
							public static final IResourceBundleKey LBL_FOCAL_ANGLEINCLINAISON = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_ANGLEINCLINAISON");
							public static final IResourceBundleKey LBL_FOCAL_DEPTH = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_DEPTH");
							public static final IResourceBundleKey LBL_FOCAL_DISTANCE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_DISTANCE");
							public static final IResourceBundleKey LBL_FOCAL_END = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_END");
							public static final IResourceBundleKey LBL_FOCAL_SOUNDPATH = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_SOUNDPATH");
							public static final IResourceBundleKey LBL_FOCAL_START = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_START");
							public static final IResourceBundleKey LBL_FOCAL_TITLE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_FOCAL_TITLE");
							public static final IResourceBundleKey LBL_PLANE_NUMBER = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_PLANE_NUMBER");
							public static final IResourceBundleKey LBL_SKEW = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_SKEW");
							public static final IResourceBundleKey LBL_SOUNDPATH_FOCUSING = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.SectorScan.Options.LBL_SOUNDPATH_FOCUSING");
						}
					}
					public static class TFM
					{
						public static final IResourceBundleKey BTN_ADJUST = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.BTN_ADJUST");
						public static final IResourceBundleKey ELEMENTARY = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.ELEMENTARY");
						public static final IResourceBundleKey SECTORIAL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.SECTORIAL");
						public static class GridVerification
						{
							public static final IResourceBundleKey LBL_AMPLITUDE_TOLERANCE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_AMPLITUDE_TOLERANCE");
							public static final IResourceBundleKey LBL_GRID_VERIFICATION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_GRID_VERIFICATION");
							public static final IResourceBundleKey LBL_HORIZONTAL_DIRECTION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_HORIZONTAL_DIRECTION");
							public static final IResourceBundleKey LBL_INCREMENT_AMOUNT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_INCREMENT_AMOUNT");
							public static final IResourceBundleKey LBL_INCREMENT_DIRECTION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_INCREMENT_DIRECTION");
							public static final IResourceBundleKey LBL_NB_INCREMENT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_NB_INCREMENT");
							public static final IResourceBundleKey LBL_PARAMETERS_POPUP = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_PARAMETERS_POPUP");
							public static final IResourceBundleKey LBL_SETUP_MODE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_SETUP_MODE");
							public static final IResourceBundleKey LBL_VERTICAL_DIRECTION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.LBL_VERTICAL_DIRECTION");
							public static class GridVerificationMeasure
							{
								public static final IResourceBundleKey BTN_TABLE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.BTN_TABLE");
								public static final IResourceBundleKey LBL_MAX_VARIATION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.LBL_MAX_VARIATION");
								public static final IResourceBundleKey LBL_NB_SDH = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.LBL_NB_SDH");
								public static final IResourceBundleKey LBL_ROI_DEPTH = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.LBL_ROI_DEPTH");
								public static final IResourceBundleKey LBL_ROI_OFFSET = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.LBL_ROI_OFFSET");
								public static final IResourceBundleKey LBL_SDH = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.LBL_SDH");
								public static final IResourceBundleKey LBL_VARIATION_SMALLER_TOLERANCE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.LBL_VARIATION_SMALLER_TOLERANCE");
								public static final IResourceBundleKey MSG_COMPLETED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_COMPLETED");
								public static final IResourceBundleKey MSG_NON_VALID = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_NON_VALID");
								public static final IResourceBundleKey MSG_NOT_COMPLETED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_NOT_COMPLETED");
								public static final IResourceBundleKey MSG_NOT_SAME = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_NOT_SAME");
								public static final IResourceBundleKey MSG_SATURATED_MEASURE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_SATURATED_MEASURE");
								public static final IResourceBundleKey MSG_SDH_NON_DETECTED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.MSG_SDH_NON_DETECTED");
								public static final IResourceBundleKey TTL_GRID_VERIFICATION_TABLE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.TTL_GRID_VERIFICATION_TABLE");
							}
						}
						public static class Mode
						{
							public static final IResourceBundleKey LBL_LL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_LL");
							public static final IResourceBundleKey LBL_LLL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_LLL");
							public static final IResourceBundleKey LBL_LLLL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_LLLL");
							public static final IResourceBundleKey LBL_LLLLL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_LLLLL");
							public static final IResourceBundleKey LBL_LLT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_LLT");
							public static final IResourceBundleKey LBL_LTT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_LTT");
							public static final IResourceBundleKey LBL_MODE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_MODE");
							public static final IResourceBundleKey LBL_PROCESSING = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_PROCESSING");
							public static final IResourceBundleKey LBL_TLL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_TLL");
							public static final IResourceBundleKey LBL_TLT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_TLT");
							public static final IResourceBundleKey LBL_TT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_TT");
							public static final IResourceBundleKey LBL_TTT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_TTT");
							public static final IResourceBundleKey LBL_TTTT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_TTTT");
							public static final IResourceBundleKey LBL_TTTTT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_TTTTT");
							public static final IResourceBundleKey LBL_WAVE_CONVERT_MODE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_WAVE_CONVERT_MODE");
							public static final IResourceBundleKey LBL_WAVE_L = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_WAVE_L");
							public static final IResourceBundleKey LBL_WAVE_T = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_WAVE_T");
							public static final IResourceBundleKey LBL_WAVE_TYPE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.LBL_WAVE_TYPE");
							public static final IResourceBundleKey MSG_NO_LICENSE_AVAILABLE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Mode.MSG_NO_LICENSE_AVAILABLE");
						}
						public static class Options
						{
							public static final IResourceBundleKey BTN_GRID_RESOLUTION_MANUAL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Options.BTN_GRID_RESOLUTION_MANUAL");
							public static final IResourceBundleKey BTN_GRID_RESOLUTION_OPTIMIZED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Options.BTN_GRID_RESOLUTION_OPTIMIZED");
							public static final IResourceBundleKey BTN_TFM_MODE_FAST = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Options.BTN_TFM_MODE_FAST");
							public static final IResourceBundleKey BTN_TFM_MODE_STANDARD = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Options.BTN_TFM_MODE_STANDARD");
							public static final IResourceBundleKey LBL_APERTURE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_APERTURE");
							public static final IResourceBundleKey LBL_FIRST_ELEMENT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_FIRST_ELEMENT");
							public static final IResourceBundleKey LBL_GRID_RESOLUTION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_GRID_RESOLUTION");
							public static final IResourceBundleKey LBL_KILO_FORMAT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_KILO_FORMAT");
							public static final IResourceBundleKey LBL_PIXEL_NUMBER = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_PIXEL_NUMBER");
							public static final IResourceBundleKey LBL_RESOLUTION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_RESOLUTION");
							public static final IResourceBundleKey LBL_RESOLUTION_MAX = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_RESOLUTION_MAX");
							public static final IResourceBundleKey LBL_RESOLUTION_MIN = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_RESOLUTION_MIN");
							public static final IResourceBundleKey LBL_TFM_MODE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_TFM_MODE");
							public static final IResourceBundleKey MSG_NO_LICENSE_AVAILABLE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Options.MSG_NO_LICENSE_AVAILABLE");
						}
						public static class PWI
						{
							public static final IResourceBundleKey AUTO_ANGLE_LBL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.PWI.AUTO_ANGLE_LBL");
							public static final IResourceBundleKey CUSTOM_BTN = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.PWI.CUSTOM_BTN");
							public static final IResourceBundleKey CUSTOM_SECTORIAL_ANGLE_TTL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.PWI.CUSTOM_SECTORIAL_ANGLE_TTL");
							public static final IResourceBundleKey LBL_PWI = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.PWI.LBL_PWI");
							public static final IResourceBundleKey LBL_TRANSMISSION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.PWI.LBL_TRANSMISSION");
						}
						public static class PopUp
						{
							public static class ComputeError
							{
								public static final IResourceBundleKey MSG_POPUP_COMPUTE_ERROR = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.PopUp.ComputeError.MSG_POPUP_COMPUTE_ERROR");
								public static final IResourceBundleKey MSG_POPUP_COMPUTE_TO_MANY_SAMPLE_ERROR = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.PopUp.ComputeError.MSG_POPUP_COMPUTE_TO_MANY_SAMPLE_ERROR");
							}
						}
						public static class SensitivityMap
						{
							public static final IResourceBundleKey LBL_COMPUTING_FAIL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_COMPUTING_FAIL");
							public static final IResourceBundleKey LBL_HIGH = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_HIGH");
							public static final IResourceBundleKey LBL_LOW = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_LOW");
							public static final IResourceBundleKey LBL_MAP_RESOLUTION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_MAP_RESOLUTION");
							public static final IResourceBundleKey LBL_OPTIMIZED = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_OPTIMIZED");
							public static final IResourceBundleKey LBL_PLANAR = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_PLANAR");
							public static final IResourceBundleKey LBL_PONCTUAL = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_PONCTUAL");
							public static final IResourceBundleKey LBL_REFLECTOR_ORIENTATION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_REFLECTOR_ORIENTATION");
							public static final IResourceBundleKey LBL_REFLECTOR_TYPE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_REFLECTOR_TYPE");
							public static final IResourceBundleKey LBL_SENSITIVITY_MAP = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_SENSITIVITY_MAP");
						}
						public static class Transducer
						{
							public static final IResourceBundleKey LBL_TRANSDUCER = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Transducer.LBL_TRANSDUCER");
						}
						public static class Zone
						{
							public static final IResourceBundleKey LBL_DEPTH = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_DEPTH");
							public static final IResourceBundleKey LBL_DISPERSION = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_DISPERSION");
							public static final IResourceBundleKey LBL_HEIGHT = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_HEIGHT");
							public static final IResourceBundleKey LBL_LAMBDA = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_LAMBDA");
							public static final IResourceBundleKey LBL_OFFSET = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_OFFSET");
							public static final IResourceBundleKey LBL_ORIGIN = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_ORIGIN");
							public static final IResourceBundleKey LBL_ORIGIN_CENTER = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_ORIGIN_CENTER");
							public static final IResourceBundleKey LBL_ORIGIN_TOP = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_ORIGIN_TOP");
							public static final IResourceBundleKey LBL_PIXEL_SIZE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_PIXEL_SIZE");
							public static final IResourceBundleKey LBL_STEP = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_STEP");
							public static final IResourceBundleKey LBL_WIDTH = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_WIDTH");
							public static final IResourceBundleKey LBL_ZONE = new ResourceBundleKey("Specific.Settings.FocalLaws.Interior.TFM.Zone.LBL_ZONE");
						}
					}
				}
				public static class Summary
				{
					public static final IResourceBundleKey LBL_ANGLE = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_ANGLE");
					public static final IResourceBundleKey LBL_APERTURE = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_APERTURE");
					public static final IResourceBundleKey LBL_ATFM = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_ATFM");
					public static final IResourceBundleKey LBL_ATFM_INSPECTION_DEPTH = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_ATFM_INSPECTION_DEPTH");
					public static final IResourceBundleKey LBL_ATFM_PROFILE_DEPTH = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_ATFM_PROFILE_DEPTH");
					public static final IResourceBundleKey LBL_ATFM_SETUP = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_ATFM_SETUP");
					public static final IResourceBundleKey LBL_ATFM_ZONE = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_ATFM_ZONE");
					public static final IResourceBundleKey LBL_ATFM_ZONE_INSPECTION = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_ATFM_ZONE_INSPECTION");
					public static final IResourceBundleKey LBL_ATFM_ZONE_PROFILE = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_ATFM_ZONE_PROFILE");
					public static final IResourceBundleKey LBL_COMPOUND_SCAN = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_COMPOUND_SCAN");
					public static final IResourceBundleKey LBL_LINEAR_SCAN = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_LINEAR_SCAN");
					public static final IResourceBundleKey LBL_OFFSET = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_OFFSET");
					public static final IResourceBundleKey LBL_ORIENTATION = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_ORIENTATION");
					public static final IResourceBundleKey LBL_SCAN_CIVA_IMPORT = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_SCAN_CIVA_IMPORT");
					public static final IResourceBundleKey LBL_SECTOR_SCAN = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_SECTOR_SCAN");
					public static final IResourceBundleKey LBL_SHOT_COUNT = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_SHOT_COUNT");
					public static final IResourceBundleKey LBL_SOURCE_PATH = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_SOURCE_PATH");
					public static final IResourceBundleKey LBL_TFM = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_TFM");
					public static final IResourceBundleKey LBL_TFM_AREA = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_TFM_AREA");
					public static final IResourceBundleKey LBL_TFM_BOOST_MODE = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_TFM_BOOST_MODE");
					public static final IResourceBundleKey LBL_TFM_DEPTH = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_TFM_DEPTH");
					public static final IResourceBundleKey LBL_TFM_MODE = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_TFM_MODE");
					public static final IResourceBundleKey LBL_TFM_PROBE = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_TFM_PROBE");
					public static final IResourceBundleKey LBL_TFM_RESOLUTION = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_TFM_RESOLUTION");
					public static final IResourceBundleKey LBL_TFM_SETUP = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_TFM_SETUP");
					public static final IResourceBundleKey LBL_TFM_ZONE = new ResourceBundleKey("Specific.Settings.FocalLaws.Summary.LBL_TFM_ZONE");
				}
			}
			public static class Gates
			{
				public static class Interior
				{
					public static final IResourceBundleKey BTN_INSTRUCTIONS = new ResourceBundleKey("Specific.Settings.Gates.Interior.BTN_INSTRUCTIONS");
					public static final IResourceBundleKey LBL_GATES = new ResourceBundleKey("Specific.Settings.Gates.Interior.LBL_GATES");
					public static final IResourceBundleKey LBL_GATE_DELETION = new ResourceBundleKey("Specific.Settings.Gates.Interior.LBL_GATE_DELETION");
					public static final IResourceBundleKey LBL_GATE_LIMIT_REACHED = new ResourceBundleKey("Specific.Settings.Gates.Interior.LBL_GATE_LIMIT_REACHED");
					public static final IResourceBundleKey LBL_GATE_LIMIT_REACHED_MSG = new ResourceBundleKey("Specific.Settings.Gates.Interior.LBL_GATE_LIMIT_REACHED_MSG");
					public static final IResourceBundleKey LBL_GATE_MSG = new ResourceBundleKey("Specific.Settings.Gates.Interior.LBL_GATE_MSG");
					public static final IResourceBundleKey LBL_INSTRUCTIONS = new ResourceBundleKey("Specific.Settings.Gates.Interior.LBL_INSTRUCTIONS");
					public static final IResourceBundleKey LBL_NON = new ResourceBundleKey("Specific.Settings.Gates.Interior.LBL_NON");
					public static final IResourceBundleKey LBL_PEAK = new ResourceBundleKey("Specific.Settings.Gates.Interior.LBL_PEAK");
					public static final IResourceBundleKey LBL_SIGNAL = new ResourceBundleKey("Specific.Settings.Gates.Interior.LBL_SIGNAL");
					public static final IResourceBundleKey LBL_SYNCHRONISANTE = new ResourceBundleKey("Specific.Settings.Gates.Interior.LBL_SYNCHRONISANTE");
					public static final IResourceBundleKey LBL_SYNCHRONISEE = new ResourceBundleKey("Specific.Settings.Gates.Interior.LBL_SYNCHRONISEE");
					public static final IResourceBundleKey LBL_WIDTH = new ResourceBundleKey("Specific.Settings.Gates.Interior.LBL_WIDTH");
					public static class NewGate
					{
						public static final IResourceBundleKey CBO_ABSOLUTE = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.CBO_ABSOLUTE");
						public static final IResourceBundleKey CBO_FIRST_FRONT = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.CBO_FIRST_FRONT");
						public static final IResourceBundleKey CBO_FIRST_PEAK = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.CBO_FIRST_PEAK");
						public static final IResourceBundleKey CBO_FIRST_ZERO = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.CBO_FIRST_ZERO");
						public static final IResourceBundleKey CBO_LAST_PEAK = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.CBO_LAST_PEAK");
						public static final IResourceBundleKey CBO_MAX_ECHO = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.CBO_MAX_ECHO");
						public static final IResourceBundleKey CBO_MAX_FRONT = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.CBO_MAX_FRONT");
						public static final IResourceBundleKey CBO_NEGATIF = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.CBO_NEGATIF");
						public static final IResourceBundleKey CBO_POSITIVE = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.CBO_POSITIVE");
						public static final IResourceBundleKey CBO_ZERO_MAX = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.CBO_ZERO_MAX");
						public static final IResourceBundleKey FLOATING_LBL = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL");
						public static final IResourceBundleKey FLOATING_LBL_MAX_LEVEL = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL_MAX_LEVEL");
						public static final IResourceBundleKey FLOATING_LBL_MAX_UNIT = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL_MAX_UNIT");
						public static final IResourceBundleKey FLOATING_LBL_MIN_LEVEL = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL_MIN_LEVEL");
						public static final IResourceBundleKey FLOATING_LBL_MIN_UNIT = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL_MIN_UNIT");
						public static final IResourceBundleKey FLOATING_LBL_TITLE = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL_TITLE");
						public static final IResourceBundleKey FLOATING_RDB_NO = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.FLOATING_RDB_NO");
						public static final IResourceBundleKey FLOATING_RDB_YES = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.FLOATING_RDB_YES");
						public static final IResourceBundleKey LBL_ALTERNANCE = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.LBL_ALTERNANCE");
						public static final IResourceBundleKey LBL_COLOR = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.LBL_COLOR");
						public static final IResourceBundleKey LBL_DETECTION = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.LBL_DETECTION");
						public static final IResourceBundleKey LBL_END = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.LBL_END");
						public static final IResourceBundleKey LBL_GATE = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.LBL_GATE");
						public static final IResourceBundleKey LBL_START = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.LBL_START");
						public static final IResourceBundleKey LBL_TYPE = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.LBL_TYPE");
						public static final IResourceBundleKey LBL_WIDTH = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.LBL_WIDTH");
						public static final IResourceBundleKey NEW_GATE = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.NEW_GATE");
						public static final IResourceBundleKey RDB_TYPE_2D = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_2D");
						public static final IResourceBundleKey RDB_TYPE_SOUNDPATH = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_SOUNDPATH");
						public static final IResourceBundleKey RDB_TYPE_TRUEDEPTH = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_TRUEDEPTH");
						public static final IResourceBundleKey SHORT_GATE_NAME = new ResourceBundleKey("Specific.Settings.Gates.Interior.NewGate.SHORT_GATE_NAME");
					}
				}
				public static class Sumary
				{
					public static final IResourceBundleKey LBL_GATE = new ResourceBundleKey("Specific.Settings.Gates.Sumary.LBL_GATE");
					public static final IResourceBundleKey LBL_LINEARIZE = new ResourceBundleKey("Specific.Settings.Gates.Sumary.LBL_LINEARIZE");
					public static final IResourceBundleKey LBL_MODE = new ResourceBundleKey("Specific.Settings.Gates.Sumary.LBL_MODE");
					public static final IResourceBundleKey LBL_NONE = new ResourceBundleKey("Specific.Settings.Gates.Sumary.LBL_NONE");
					public static final IResourceBundleKey LBL_THRESHOLD = new ResourceBundleKey("Specific.Settings.Gates.Sumary.LBL_THRESHOLD");
				}
			}
			public static class TOFD
			{
				public static class Interior
				{
					public static final IResourceBundleKey BTN_CALIBRATE = new ResourceBundleKey("Specific.Settings.TOFD.Interior.BTN_CALIBRATE");
					public static final IResourceBundleKey BTN_RESET = new ResourceBundleKey("Specific.Settings.TOFD.Interior.BTN_RESET");
					public static final IResourceBundleKey LBL_BACKWALL_ECHO = new ResourceBundleKey("Specific.Settings.TOFD.Interior.LBL_BACKWALL_ECHO");
					public static final IResourceBundleKey LBL_INTERSECTION_DEPTH = new ResourceBundleKey("Specific.Settings.TOFD.Interior.LBL_INTERSECTION_DEPTH");
					public static final IResourceBundleKey LBL_LATERAL_WAVE = new ResourceBundleKey("Specific.Settings.TOFD.Interior.LBL_LATERAL_WAVE");
					public static final IResourceBundleKey LBL_MICRO_SECOND = new ResourceBundleKey("Specific.Settings.TOFD.Interior.LBL_MICRO_SECOND");
					public static final IResourceBundleKey LBL_MILLIMETER = new ResourceBundleKey("Specific.Settings.TOFD.Interior.LBL_MILLIMETER");
					public static final IResourceBundleKey LBL_SPECIMEN_THICKNESS = new ResourceBundleKey("Specific.Settings.TOFD.Interior.LBL_SPECIMEN_THICKNESS");
					public static final IResourceBundleKey LBL_WELD_THICKNESS = new ResourceBundleKey("Specific.Settings.TOFD.Interior.LBL_WELD_THICKNESS");
					public static final IResourceBundleKey MSG_MODIFY_THICKNESS = new ResourceBundleKey("Specific.Settings.TOFD.Interior.MSG_MODIFY_THICKNESS");
					public static class PopUpGateSettings
					{
						public static final IResourceBundleKey LBL_DETECTION = new ResourceBundleKey("Specific.Settings.TOFD.Interior.PopUpGateSettings.LBL_DETECTION");
						public static final IResourceBundleKey LBL_GATE_SETTINGS = new ResourceBundleKey("Specific.Settings.TOFD.Interior.PopUpGateSettings.LBL_GATE_SETTINGS");
						public static final IResourceBundleKey LBL_THRESHOLD_TYPE = new ResourceBundleKey("Specific.Settings.TOFD.Interior.PopUpGateSettings.LBL_THRESHOLD_TYPE");
					}
				}
				public static class Summary
				{
					public static final IResourceBundleKey LBL_CALIBRATION = new ResourceBundleKey("Specific.Settings.TOFD.Summary.LBL_CALIBRATION");
					public static final IResourceBundleKey LBL_CALIBRATION_KO = new ResourceBundleKey("Specific.Settings.TOFD.Summary.LBL_CALIBRATION_KO");
					public static final IResourceBundleKey LBL_CALIBRATION_OK = new ResourceBundleKey("Specific.Settings.TOFD.Summary.LBL_CALIBRATION_OK");
					public static final IResourceBundleKey LBL_PCS = new ResourceBundleKey("Specific.Settings.TOFD.Summary.LBL_PCS");
				}
			}
		}
	}
}
