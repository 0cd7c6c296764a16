/*
 * Maps integer setting indexes to preference key names, per-widget override key names and default
 * values through three arrays sharing one index order. The static getters first try a widget's own
 * key when the index has one. They fall back to the kernel's global override value when the widget
 * has none stored or no widget is given.
 */
package com.torlatra.awidget;

public class SettingsKeys 
{
    /**
     * A position here is the setting's id everywhere: keyName, the defaults, the local keys and
     * SettingsCache all depend on this order. New entries therefore go at the end of all three
     * arrays.
     */
    public static final String[] settingKeys = new String[]{
            "FadeOutColor",
            "FadeOutTransparency",
            "VibratorDuration",
            "AnimationSpeedLevel",
            "DoubleTapInterval",
            "AnimationKindGroup",
            "AnimationKindLauncher",
            "AnimationKindSingleContact",
            "ShortcutsScale",
            "SurrogateLocation",
            "EnableOverlaysInGroup",
            "GSenserEnabled",
            "VEMovingShortcuts",
            "bVibratorOn",
            "AppearenceSubstratesSkinName",
            "AppearenceIconssetSkinName",
            "FolderBackup",   
            "LabelsHaveBackgrounds",    
            "ShowMoreButtonAlways",
            "CorrectionWidgetPositionByY",
            "ChooseApplicationToOpenContact",
            "GlobalTextStyle", 
            "ShortcutTypeToColor",
            "ListCustomColors",
            "UseAutoColorsByDefault",
            "OverlappingStatusBar",
            "AnimationType",
            "RateRequestStatus",
            "CountTapsFromLastUpdate",
            "EnableGestureAnimation",
            "EnableGestures"
    };    
    
    // Per-widget keys overriding the global settings above, by the same index
    private static final String[] localSettingKeys = new String[]
    		{
    		null, // FadeOutColor
    		null, // FadeOutTransparency
    		null, // VibratorDuration
    		"LocalAnimationSpeed", // AnimationSpeedLevel
    		null, // DoubleTapInterval
    		"LocalAnimationKind", // AnimationKindGroup
    		"LocalAnimationKind", // AnimationKindLauncher
    		"LocalAnimationKind", // AnimationKindSingleContact
    		"LocalShortcutsScale", // ShortcutsScale
    		null, // SurrogateLocation
    		null, // EnableOverlaysInGroup
    		null, // GSenserEnabled
    		null, // VEMovingShortcuts
    		null, // bVibratorOn
    		"SubstratesSkinName", // AppearenceSubstratesSkinName
    		"IconssetSkinName", // AppearenceIconssetSkinName
    		null, // FolderBackup
    		null, // LabelsHaveBackgrounds
    		null, // ShowMoreButtonAlways
    		null, // CorrectionWidgetPositionByY
    		null, // ChooseApplicationToOpenContact
    		"LabelTextStyle", // GlobalTextStyle
    		null, // ShortcutTypeToColor
    		null, // ListCustomColors
    		"ShortcutsSkinColor", // UseAutoColorsByDefault
    		null, // OverlappingStatusBar
    		"LocalAnimationType", // AnimationType
    		null,
    		null,
    		null, 
    		null, 
    		};

    /**
     * Valid indexes run from 0 to 30; others throw ArrayIndexOutOfBoundsException.
     */
    public static String keyName(int key)
    {
    	return settingKeys[key];
    }
    
    /**
     * Null means no per-widget override; the three animation kinds share "LocalAnimationKind", so
     * one widget value overrides all three.
     */
    public static String localKeyName(int key)
    {
    	return localSettingKeys[key];
    }
    
    /**
     * A null from the widget means it stores no override, so the global value is used instead.
     */
    public static boolean getBooleanSetting(Kernel kernel, WidgetDefinition wi, int key)
    {
    	boolean result;
    	
    	String localKey = localKeyName(key);
    	if (wi == null || localKey == null)
    		result = kernel.getPrefsOverride().getBooleanSetting(key);
    	else
    	{
    		Boolean value = wi.getBooleanPref(kernel, localKey);
			if ( value != null)
				result = value.booleanValue();
			else
				result = kernel.getPrefsOverride().getBooleanSetting(key);
    	}
    	
    	return result;
    }
    
    /**
     * For example, index 8 (ShortcutsScale) reads the widget's LocalShortcutsScale. If that is
     * null, the global value, default 100, is returned; index 4 has no local key and goes straight
     * to the global value.
     */
    public static int getIntSetting(Kernel kernel, WidgetDefinition wi, int key)
    {
    	int result;
    	
    	String localKey = localKeyName(key);
    	if (wi == null || localKey == null)
    		result = kernel.getPrefsOverride().getIntSetting(key);
    	else
    	{
			Integer value = wi.getIntegerPref(kernel, localKey);
			if ( value != null)
				result = value.intValue();
			else
				result = kernel.getPrefsOverride().getIntSetting(key);
    	}
    	
    	return result;
    }
    
    /**
     * Each entry is boxed as the type its getter casts to: Integer for ints, Boolean for booleans,
     * String or null for strings. Index 0 is the int Colors.TRANSPARENT, and index 22 holds
     * newline-separated pairs of two integers joined by a colon.
     */
    private static final Object defaultValues[] = new Object[]
    {
//00        "FadeOutColor",
    	Colors.TRANSPARENT,
    	
//01      "FadeOutTransparency",
    	70,

//02      "VibratorDuration",
    	50,
    	
//03      "AnimationSpeedLevel",
    	1,
    	
//04      "DoubleTapInterval",
    	400,

//05      "AnimationKindGroup",
    	1,

//06      "AnimationKindLauncher",   
    	1,

//07      "AnimationKindSingleContact",    
    	0,
    	
//08      "ShortcutsScale",
    	100,
    	
//09      "SurrogateLocation",
    	com.torlatra.awidget.cache.CacheFiles.getVersion(),
    	
//10      "EnableOverlaysInGroup",
    	true,
    		
//11      "GSenserEnabled",
    	true,
    		
//12      "VEMovingShortcuts",
    	false,
    		
//13      "bVibratorOn",
    	true,    
    	
//14      "AppearenceSubstratesSkinName",
    	"",
    	
//15      "AppearenceIconssetSkinName",
    	"?AUTO",

//16		"FolderBackup",
    	Colors.NULL_STRING,

//17		"LabelsHaveBackgrounds",   
    	true,
    	
//18		"ShowMoreButtonAlways",
    	false,
    	
//19		"CorrectionWidgetPositionByY",
    	0,

//20		"ChooseApplicationToOpenContact",
    	false,
    	
//21		"GlobalTextStyle",
    	1,
    	
//22		"ShortcutTypeToColor",
    	"11:-1247744\n" +
    	"12:-16717313\n" +
    	"13:-10503630\n" +
    	"200:-6106880\n" +
    	"700:-16743425\n" +
    	"900:-16716033\n" +
    	"1000:-327425\n" +
    	"1200:-65494",
    	
//23		"ListCustomColors",
    	"",
    	
	//24		"UseAutoColorsByDefault",
    	0,

	//25		"OverlappingStatusBar",
    	true,

	//26		"AnimationType",
    	1,
    	
	//27		"RateRequestStatus",
    	null,

	//28		"CountTapsFromLastUpdate",
    	null,

	//29		"EnableGestureAnimation",
    	true,

	//30		"EnableGestures",
    	true,
    };
    
    
    /**
     * Returns the boxed default as stored; getIntSetting casts it, so the null defaults at 27 and
     * 28 make it return 0.
     */
    public static Object defaultValue(int key)
    {
    	return defaultValues[key];
    }
}
