/*
 * Maps effect names to their implementing classes and builds configured instances by name.
 * createEffect looks the name up in the static EFFECTS table and calls the class's EffectsContext
 * constructor reflectively. It then initialises the instance with a map parsed from a JSON asset
 * named after the effect. Parsed maps are cached per factory in mJsonObjectMap, so an asset that
 * loads without an exception is read once per factory. A failure in any step is reported through
 * the context and yields a null result.
 */
package com.renlenex.effects.effect;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlenex.effects.EffectsContext;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The factory to create effect instances, choosing effect according to one of {@link #EFFECTS} values.
 */
public class EffectFactory {
    /**
     * Asset folder prefix: getJsonObject loads "effects_json/" followed by the effect name.
     */
    private static final String EFFECTS_JSON = "effects_json";

    /**
     * Filled in the instance initializer of an anonymous HashMap subclass, with 130 as the initial
     * capacity. Several names share one class, for example UnitedColors1 to UnitedColors4 or
     * Motion and MotionBlur, and such names differ only in the JSON asset passed to init. Popart1
     * is put twice with the same class, so the second put leaves the map unchanged.
     */
    @SuppressWarnings("serial")
    private static final Map<String, Class<? extends Effect>> EFFECTS = new HashMap<String, Class<? extends Effect>>(130) {
        {
            put("None", NoneEffect.class);
            put("LensBlur", LensBlurEffect.class);
            put("MotionBlur", MotionBlurEffect.class);
            put("SmartBlur", SmartBlurEffect.class);
            put("SoftenBlur", SoftenEffect.class);
            put("FocalZoom", FocalZoomEffect.class);
            put("WarmAmber", WarmingAmberEffect.class);
            put("WaterColor", AcquarellEffect.class);
            put("VintageIvory", VintageIvoryEffect.class);
            put("Vintage", VintageEffect.class);
            put("Vignette", VignetteEffect.class);
            put("VignetteOrchid", VignetteOrchidEffect.class);
            put("YesterColor", YesterColorEffect.class);
            put("Tranquil", TranquilEffect.class);
            put("UnitedColors1", UnitedColors.class);
            put("UnitedColors2", UnitedColors.class);
            put("UnitedColors3", UnitedColors.class);
            put("UnitedColors4", UnitedColors.class);
            put("TintsAndTemperature", TintsAndTemperature.class);
            put("SunlessTan", SunlesstanEffect.class);
            put("Stenciler1", StencilerEffect.class);
            put("Stenciler2", StencilerEffect.class);
            put("Stenciler3", StencilerEffect.class);
            put("Stenciler4", StencilerEffect.class);
            put("Stenciler5", StencilerEffect.class);
            put("Stenciler6", StencilerEffect.class);
            put("Stenciler7", StencilerEffect.class);
            put("Stenciler8", StencilerEffect.class);
            put("Sketcher", SketchUp.class);
            put("Sketcher1", SketcherEffect.class);
            put("Sketcher2", SketcherEffect.class);
            put("SharpenDodger", SharpenDodgerEffect.class);
            put("Shear", ShearEffect.class);
            put("Polygonize", PolygonizeEffect.class);
            put("Posterize", PosterizeEffect.class);
            put("RadialBlur", RadialBlurEffect.class);
            put("HalftoneDots", HalftoneDotsEffect.class);
            put("Motion", MotionBlurEffect.class);
            put("PastelPerfect", PastelEffect.class);
            put("ComicBoom", ComicBoomEffect.class);
            put("Bleaching", BleachingEffect.class);
            put("GrannysPaper", GrannysPaperEffect.class);
            put("NeonCola", NeonColaEffect.class);
            put("Contours", ContoursEffect.class);
            put("Pencil", PencilEffect.class);
            put("Oil", OilEffect.class);
            put("Cartoonizer", CartoonizerEffect.class);
            put("Fattal", FattalEffect.class);
            put("SeafoamLightCross", SeafoamLightCrossEffect.class);
            put("Effect7", Effect7.class);
            put("Effect24", Effect24.class);
            put("Cinerama", CineramaEffect.class);
            put("Dusk", DuskEffect.class);
            put("Effect40", Effect40.class);
            put("Effect14", Effect14.class);
            put("Effect13", Effect13.class);
            put("Effect4", Effect4.class);
            put("Effect12", Effect12.class);
            put("CrossProcess", CrossProcessEffect.class);
            put("CrossProcessing", CrossProcessingEffect.class);
            put("Orton", OrtonEffect.class);
            put("Lomo", LomoEffect.class);
            put("BlackAndWhite", BlackAndWhiteEffect.class);
            put("BWCross", BWCrossEffect.class);
            put("BWVintage", BWVintageEffect.class);
            put("BWOrton", BWOrtonEffect.class);
            put("Film", FilmEffect.class);
            put("BWFilm", FilmEffect.class);
            put("BWHDR", BWHDREffect.class);
            put("HDROne", HDREffect.class);
            put("HDRTwo", HDREffect.class);
            put("Sepia", SepiaEffect.class);
            put("Popart1", PopartEffect.class);
            put("ColorGradient", ColorGradientEffect.class);
            put("Holgaart4", HolgaOneEffect.class);
            put("Holgaart1", HolgaTwoEffect.class);
            put("PopartUnitedColors", PopartUnitedColorsEffect.class);
            put("Convolution", ConvolutionEffect.class);
            put("Emboss", EmbossEffect.class);
            put("Popart1", PopartEffect.class);
            put("Mirrors", MirrorEffect.class);
            put("Pixelize", PixelizeEffect.class);
            put("Caricature", CaricatureEffect.class);
            put("FishEye", FishEyeEffect.class);
            put("Swirled", SwirledEffect.class);
            put("CylinderMirror", CylinderMirroring.class);
            put("Bathroom1", Bathroom1Effect.class);
            put("Bathroom2", Bathroom2Effect.class);
            put("Water", WaterEffect.class);
            put("NoiseReduction", NoiseReductionEffect.class);
            put("FaceFix", SmartBlurEffect.class);
            put("BlemishFix", BlemishFixEffect.class);
            put("Redeye", RedeyeEffect.class);
            put("Teethwhiten", TeethWhitenEffect.class);
            put("ColorSplash", ColorSplashEffect.class);
            put("ColorReplace", ColorReplaceEffect.class);
            put("OilPainting", OilPainting.class);
            put("Brightness", ColorEffect.class);
            put("BWColor", ColorEffect.class);
            put("Colorize", ColorizeEffect.class);
            put("Contrast", ColorEffect.class);
            put("Hue", HueEffect.class);
            put("Invert", InvertEffect.class);
            put("Saturation", ColorEffect.class);
            put("Solarization", SolarizationEffect.class);
            put("Negative", NegativeEffect.class);
            put("Popart2", PopartEffect.class);
            put("ColorEye", ColorEyeEffect.class);
            put("AdjustTool", AdjustToolEffect.class);
        }
    };

    private final EffectsContext mEffectsContext;

    /**
     * Parsed parameter maps keyed by effect name, filled lazily by getJsonObject and shared by all
     * createEffect calls on this factory.
     */
    private final Map<String, Map<String, Object>> mJsonObjectMap = new HashMap<>();

    public EffectFactory(EffectsContext effectsContext) {
        mEffectsContext = effectsContext;
    }

    /**
     * Copies the keys into a new array, so callers can change the result without touching EFFECTS.
     * The array is sorted by String.compareTo, which is case-sensitive: "BWVintage" sorts before
     * "Bathroom1" because 'W' compares lower than 'a'.
     */
    public static String[] getEffectsSorted() {
        Set<String> keys = EFFECTS.keySet();
        String[] effectNames = keys.toArray(new String[keys.size()]);
        Arrays.sort(effectNames);
        return effectNames;
    }

    /**
     * Loads and parses the asset on the first request for a name, then serves later requests from
     * mJsonObjectMap. If Gson yields null, that null is cached too, because containsKey is true
     * after put. If loading or parsing throws, nothing is stored and the exception reaches
     * createEffect.
     */
    private Map<String, Object> getJsonObject(final String forEffect) {
        if (!mJsonObjectMap.containsKey(forEffect)) {
            final Gson gson = new Gson();
            // The TypeToken makes Gson build a HashMap<String, Object>. Values take Gson's
            // defaults for Object, so JSON numbers arrive as Double.
            final Map<String, Object> fallbackParamsMap = gson.fromJson(mEffectsContext.loadJsonFromAsset(EFFECTS_JSON + "/" + forEffect),
                                                                        new TypeToken<HashMap<String, Object>>() {
                                                                        }.getType());
            mJsonObjectMap.put(forEffect, fallbackParamsMap);
        }

        return mJsonObjectMap.get(forEffect);
    }

    /**
     * Returns the map's key-set view rather than a copy. Unlike getEffectsSorted, its order is
     * unspecified.
     */
    public static Collection<String> getEffects() {
        return EFFECTS.keySet();
    }

    /**
     * Returns null after reporting a RuntimeException that names the effect in several cases.
     * These are an unknown name (EFFECTS.get gives null, so the call throws NullPointerException
     * inside the try), a class without an EffectsContext constructor, a constructor that throws,
     * and a failure while loading JSON or in init.
     */
    public final Effect createEffect(String effect) {
        Effect result = null;

        try {
            // getDeclaredConstructor also finds package-private constructors, such as those of the
            // effect classes here, and every instance receives this factory's context.
            result = EFFECTS.get(effect).getDeclaredConstructor(EffectsContext.class).newInstance(mEffectsContext);
            result.init(getJsonObject(effect));
        } catch (Exception e) {
            // Needed when init throws: result already holds the constructed instance at that
            // point, and this keeps the failed instance from being returned.
            result = null;
            mEffectsContext.reportException(new RuntimeException(String.format("error instantiating %s", effect), e));
        }

        return result;
    }
}
