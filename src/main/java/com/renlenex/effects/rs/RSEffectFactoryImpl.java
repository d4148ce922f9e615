/*
 * Runs RenderScript image kernels behind the RSEffectFactory interface, so callers can apply
 * effects to Allocations without managing scripts themselves. Each kernel comes from a getter that
 * builds it on first request from the shared mRenderScript and keeps it in a field until destroy()
 * releases it. Most methods follow one pattern: hand scalars and side allocations to the script
 * through an invoke_set_params call, then launch its root kernel in N slices of the Y range via
 * Script.LaunchOptions.setY, calling mRenderScript.finish() after each slice and stopping early
 * when the CancellationToken reports a cancel. A few composite methods (focal soften, Effect28,
 * selective adjustment, unsharp mask, high pass, shadows and highlights) chain several such
 * launches with temporary allocations they create and destroy themselves. The allocation helpers
 * at the end build typed buffers on the same RenderScript for these composites and for callers.
 */
package com.renlenex.effects.rs;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.Type;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.RSEffectFactory;
import com.renlenex.effects.cache.Image;
import com.renlenex.effects.cache.ImageData;

import java.nio.Buffer;
import java.util.ArrayList;

/**
 * Holds one RenderScript plus at most one instance of each script class, so repeated calls reuse
 * the same script objects. Values set on a script by one call stay on that script until the next
 * call sets them again, which is why every parameterised method runs its setter before its launch
 * loop rather than relying on earlier state.
 */
public class RSEffectFactoryImpl implements RSEffectFactory {

    /**
     * Number of slices every launch loop cuts its range into. The cancellation token is read once
     * per slice, so a larger N reacts to a cancel sooner but adds launches and
     * mRenderScript.finish() calls.
     */
    public static final int N = 10;
    /**
     * Mode passed to invoke_set_params_utils_blend_with_mode by the two-allocation blend-with-mode
     * overload; the overload that takes an int mode passes the caller's value instead, so this
     * constant only matters on that one path (used by applyEffect28OnAllocation).
     */
    public static final int BLEND_MODE_LIGHTEN = 5;
    /**
     * Context behind every script, allocation and ScriptField this object creates; set once in a
     * constructor and never replaced, so all lazily built scripts share it.
     */
    private RenderScript mRenderScript;

    /**
     * Every script field starts null, is filled by its getter on first use and is released by
     * destroy(). destroy() does not set the fields back to null, so a getter called after it
     * returns the same released object instead of building a new one.
     */
    private ScriptC_rs_tranquil mScriptTranquil;
    private ScriptC_rs_sharpen_dodger mScriptSharpenDodger;
    private ScriptC_rs_comicboom mScriptComicboom;
    private ScriptC_rs_sunlesstan mScriptSunlesstan;
    private ScriptC_rs_sketchup mScriptSketchup;
    private ScriptC_rs_contours mScriptContours;
    private ScriptC_rs_warming_amber_3 mScriptWarmingAmber_3;
    private ScriptC_rs_warming_amber_1 mScriptWarmingAmber_1;
    private ScriptC_rs_warming_amber_2 mScriptWarmingAmber_2;
    private ScriptC_rs_selective_adjustment mScriptSelectiveAdjustment;
    private ScriptC_rs_selective_adjustment_mask mScriptSelectiveAdjustmentMask;
    private ScriptC_rs_calculate_adjust_difference mScriptCalculateAdjustDifference;
    private ScriptC_rs_utils_convert_RGBA_to_LAB mScriptUtilsConvertRGBAToLAB;

    private ScriptC_rs_utils_convert_to_gray mScriptUtilsConvertToGray;
    private ScriptC_rs_utils_rgb_to_planar_ycc mScriptUtilsRGBToPlanarYCrCb;
    private ScriptC_rs_utils_tent_convolve_gray_float mScriptUtilsTentConvolveGrayFloat;
    private ScriptC_rs_utils_diff_blur_gray mScriptUtilsDiffBlurGray;
    private ScriptC_rs_utils_draw_circular_gradient mScriptUtilsDrawCircularGradient;
    private ScriptC_rs_utils_draw_circular_gradient_mask mScriptUtilsDrawCircularGradientMask;
    private ScriptC_rs_utils_pst_black_and_white mScriptUtilsPSTBlackAndWhite;
    private ScriptC_rs_utils_pst_selective_color_relative mScriptUtilsPSTSelectiveColorRelative;

    private ScriptC_rs_focalzoom mScriptFocalZoom;
    private ScriptC_rs_utils_const_alpha_blend mScriptUtilsConstAlphaBlend;
    private ScriptC_rs_utils_mask_alpha_blend mScriptUtilsMaskAlphaBlend;
    private ScriptC_rs_cinerama mScriptCinerama;
    private ScriptC_rs_yestercolor mScriptYestercolor;
    private ScriptC_rs_dusk mScriptDusk;
    private ScriptC_rs_utils_apply_color_matrix mScriptUtilsApplyColorMatrix;
    private ScriptC_rs_stenciler_1 mScriptStenciler_1;
    private ScriptC_rs_stenciler_2 mScriptStenciler_2;
    private ScriptC_rs_cartoonizer_2 mScriptCartoonizer_2;
    private ScriptC_rs_cartoonizer_1 mScriptCartoonizer_1;
    private ScriptC_rs_orton_1 mScriptOrton_1;
    private ScriptC_rs_orton_2 mScriptOrton_2;
    private ScriptC_rs_hdr_2 mScriptHDR_2;
    private ScriptC_rs_hdr_1 mScriptHDR_1;
    private ScriptC_rs_focalsoften mScriptFocalSoften;
    private ScriptC_rs_shadows_and_highlights mScriptShadowsAndHighlights;
    private ScriptC_rs_tint_and_temperature mScriptTintAndTemperature;

    private ScriptC_rs_utils_convert_RGBA_to_YUV mScriptUtilsConvertRGBAToYUV;
    private ScriptC_rs_utils_pst_photo_filter mScriptUtilsPSTPhotoFilter;
    private ScriptC_rs_effect_24_1 mScriptEffect24_1;
    private ScriptC_rs_effect_24_2 mScriptEffect24_2;

    private ScriptC_rs_effect_24_3 mScriptEffect24_3;
    private ScriptC_rs_effect_4_1 mScriptEffect4_1;
    private ScriptC_rs_effect_12 mScriptEffect12;
    private ScriptC_rs_effect_13 mScriptEffect13;
    private ScriptC_rs_effect_14 mScriptEffect14;
    private ScriptC_rs_effect_4_2 mScriptEffect4_2;
    private ScriptC_rs_effect_4_3 mScriptEffect4_3;
    private ScriptC_rs_effect_7 mScriptEffect7;
    private ScriptC_rs_effect_28_1 mScriptEffect28_1;
    private ScriptC_rs_effect_28_2 mScriptEffect28_2;
    private ScriptC_rs_effect_28_3 mScriptEffect28_3;
    private ScriptC_rs_utils_blend_with_mode mScriptUtilsBlendWithMode;
    private ScriptC_rs_utils_box_convolve mScriptUtilsBoxConvolve;
    private ScriptC_rs_utils_correct_saturation mScriptUtilsCorrectSaturation;
    private ScriptC_rs_utils_convert_YUV_to_RGBA mScriptUtilsConvertYUVToRGBA;
    private ScriptC_rs_vignette_orchid_1 mScriptVignetteOrchid_1;
    private ScriptC_rs_neoncola mScriptNeoncola;
    private ScriptC_rs_effect_40 mScriptEffect40;
    private ScriptC_rs_utils_box_convolve_gray mScriptUtilsBoxConvolveGray;
    private ScriptC_rs_lensblur mScriptLensblur;
    private ScriptC_rs_utils_create_integral_image mScriptUtilsCreateIntegralImage;
    private ScriptC_rs_utils_unsharp_mask mScriptUtilsUnsharpMask;
    private ScriptC_rs_vignette_orchid_2 mScriptVignetteOrchid_2;
    private ScriptC_rs_utils_pst_high_pass_filter mScriptUtilsPSTHighPassFilter;
    private ScriptC_rs_utils_pst_shadows_and_highlights mScriptUtilsPSTShadowsAndHighlights;
    private ScriptC_rs_acquarello mScriptAcquarello;
    private ScriptC_rs_pencil_1 mScriptPencil_1;
    private ScriptC_rs_pencil_2 mScriptPencil_2;
    private ScriptC_rs_crossprocess mScriptCrossprocess;
    private ScriptC_rs_crossprocessing mScriptCrossprocessing;

    private ScriptC_rs_sketcher_3 mScriptSketcher_3;
    private ScriptC_rs_sketcher_2 mScriptSketcher_2;
    private ScriptC_rs_sketcher_1 mScriptSketcher_1;

    private ScriptC_rs_posterize mScriptPosterize;
    private ScriptC_rs_motionblur_2 mScriptMotionblur_2;
    private ScriptC_rs_motionblur_1 mScriptMotionblur_1;
    private ScriptC_rs_halftonedots_2 mScriptHalftonedots_2;
    private ScriptC_rs_halftonedots_1 mScriptHalftonedots_1;
    private ScriptC_rs_vignette mScriptVignette;
    private ScriptC_rs_unitedcolors mScriptUnitedcolors;
    private ScriptC_rs_holgaart1 mScriptHolgaart1;
    private ScriptC_rs_smartblur mScriptSmartblure;
    private ScriptC_rs_pastelperfect mScriptPastelperfect;
    private ScriptC_rs_grannyspaper mScriptGrannyspaper;
    private ScriptC_rs_bleaching mScriptBleaching;
    private ScriptC_rs_blackandwhite mScriptBlackandwhite;
    private ScriptC_rs_holgaart4_1 mScriptHolgaart4_1;
    private ScriptC_rs_holgaart4_2 mScriptHolgaart4_2;
    private ScriptC_rs_soften mScriptSoften;
    private ScriptC_rs_vintage mScriptVintage;
    private ScriptC_rs_lomo mScriptLomo;
    private ScriptC_rs_vintage_ivory mScriptVintageIvory;
    private ScriptC_rs_seafoam_light_cross mScriptSeafoamLightCross;

    /**
     * Lazy getter pattern shared by all getters below: the first call builds the script on
     * mRenderScript and stores it, later calls return the stored instance. Building only on demand
     * means effects that are never used never create their script.
     */
    private ScriptC_rs_utils_const_alpha_blend getScriptUtilsConstAlphaBlend() {
        if (mScriptUtilsConstAlphaBlend == null) {
            mScriptUtilsConstAlphaBlend = new ScriptC_rs_utils_const_alpha_blend(mRenderScript);
        }
        return mScriptUtilsConstAlphaBlend;
    }

    private ScriptC_rs_utils_mask_alpha_blend getScriptUtilsMaskAlphaBlend() {
        if (mScriptUtilsMaskAlphaBlend == null) {
            mScriptUtilsMaskAlphaBlend = new ScriptC_rs_utils_mask_alpha_blend(mRenderScript);
        }
        return mScriptUtilsMaskAlphaBlend;
    }

    private ScriptC_rs_utils_blend_with_mode getScriptUtilsBlendWithMode() {
        if (mScriptUtilsBlendWithMode == null) {
            mScriptUtilsBlendWithMode = new ScriptC_rs_utils_blend_with_mode(mRenderScript);
        }
        return mScriptUtilsBlendWithMode;
    }

    private ScriptC_rs_utils_convert_to_gray getScriptUtilsConvertToGray() {
        if (mScriptUtilsConvertToGray == null) {
            mScriptUtilsConvertToGray = new ScriptC_rs_utils_convert_to_gray(mRenderScript);
        }
        return mScriptUtilsConvertToGray;
    }

    private ScriptC_rs_utils_rgb_to_planar_ycc getScriptUtilsRGBToPlanarYCrCb() {
        if (mScriptUtilsRGBToPlanarYCrCb == null) {
            mScriptUtilsRGBToPlanarYCrCb = new ScriptC_rs_utils_rgb_to_planar_ycc(mRenderScript);
        }
        return mScriptUtilsRGBToPlanarYCrCb;
    }

    private ScriptC_rs_utils_tent_convolve_gray_float getScriptUtilsTentConvolveGrayFloat() {
        if (mScriptUtilsTentConvolveGrayFloat == null) {
            mScriptUtilsTentConvolveGrayFloat = new ScriptC_rs_utils_tent_convolve_gray_float(mRenderScript);
        }
        return mScriptUtilsTentConvolveGrayFloat;
    }

    private ScriptC_rs_utils_box_convolve getScriptUtilsBoxConvolve() {
        if (mScriptUtilsBoxConvolve == null) {
            mScriptUtilsBoxConvolve = new ScriptC_rs_utils_box_convolve(mRenderScript);
        }
        return mScriptUtilsBoxConvolve;
    }

    private ScriptC_rs_utils_box_convolve_gray getScriptUtilsBoxConvolveGray() {
        if (mScriptUtilsBoxConvolveGray == null) {
            mScriptUtilsBoxConvolveGray = new ScriptC_rs_utils_box_convolve_gray(mRenderScript);
        }
        return mScriptUtilsBoxConvolveGray;
    }

    private ScriptC_rs_utils_diff_blur_gray getScriptUtilsDiffBlurGray() {
        if (mScriptUtilsDiffBlurGray == null) {
            mScriptUtilsDiffBlurGray = new ScriptC_rs_utils_diff_blur_gray(mRenderScript);
        }
        return mScriptUtilsDiffBlurGray;
    }

    private ScriptC_rs_utils_draw_circular_gradient getScriptUtilsDrawCircularGradient() {
        if (mScriptUtilsDrawCircularGradient == null) {
            mScriptUtilsDrawCircularGradient = new ScriptC_rs_utils_draw_circular_gradient(mRenderScript);
        }
        return mScriptUtilsDrawCircularGradient;
    }

    private ScriptC_rs_utils_draw_circular_gradient_mask getScriptUtilsDrawCircularGradientMask() {
        if (mScriptUtilsDrawCircularGradientMask == null) {
            mScriptUtilsDrawCircularGradientMask = new ScriptC_rs_utils_draw_circular_gradient_mask(mRenderScript);
        }
        return mScriptUtilsDrawCircularGradientMask;
    }

    private ScriptC_rs_utils_apply_color_matrix getScriptUtilsApplyColorMatrix() {
        if (mScriptUtilsApplyColorMatrix == null) {
            mScriptUtilsApplyColorMatrix = new ScriptC_rs_utils_apply_color_matrix(mRenderScript);
        }
        return mScriptUtilsApplyColorMatrix;
    }

    private ScriptC_rs_utils_convert_RGBA_to_YUV getScriptUtilsConvertRGBAToYUV() {
        if (mScriptUtilsConvertRGBAToYUV == null) {
            mScriptUtilsConvertRGBAToYUV = new ScriptC_rs_utils_convert_RGBA_to_YUV(mRenderScript);
        }
        return mScriptUtilsConvertRGBAToYUV;
    }

    private ScriptC_rs_utils_convert_YUV_to_RGBA getScriptUtilsConvertYUVToRGBA() {
        if (mScriptUtilsConvertYUVToRGBA == null) {
            mScriptUtilsConvertYUVToRGBA = new ScriptC_rs_utils_convert_YUV_to_RGBA(mRenderScript);
        }
        return mScriptUtilsConvertYUVToRGBA;
    }

    private ScriptC_rs_utils_create_integral_image getScriptUtilsCreateIntegralImage() {
        if (mScriptUtilsCreateIntegralImage == null) {
            mScriptUtilsCreateIntegralImage = new ScriptC_rs_utils_create_integral_image(mRenderScript);
        }
        return mScriptUtilsCreateIntegralImage;
    }

    private ScriptC_rs_utils_unsharp_mask getScriptUtilsUnsharpMask() {
        if (mScriptUtilsUnsharpMask == null) {
            mScriptUtilsUnsharpMask = new ScriptC_rs_utils_unsharp_mask(mRenderScript);
        }
        return mScriptUtilsUnsharpMask;
    }

    private ScriptC_rs_utils_correct_saturation getScriptUtilsCorrectSaturation() {
        if (mScriptUtilsCorrectSaturation == null) {
            mScriptUtilsCorrectSaturation = new ScriptC_rs_utils_correct_saturation(mRenderScript);
        }
        return mScriptUtilsCorrectSaturation;
    }

    private ScriptC_rs_utils_pst_photo_filter getScriptUtilsPSTPhotoFilter() {
        if (mScriptUtilsPSTPhotoFilter == null) {
            mScriptUtilsPSTPhotoFilter = new ScriptC_rs_utils_pst_photo_filter(mRenderScript);
        }
        return mScriptUtilsPSTPhotoFilter;
    }

    private ScriptC_rs_utils_pst_high_pass_filter getScriptUtilsPSTHighPassFilter() {
        if (mScriptUtilsPSTHighPassFilter == null) {
            mScriptUtilsPSTHighPassFilter = new ScriptC_rs_utils_pst_high_pass_filter(mRenderScript);
        }
        return mScriptUtilsPSTHighPassFilter;
    }

    private ScriptC_rs_utils_pst_black_and_white getScriptUtilsPSTBlackAndWhite() {
        if (mScriptUtilsPSTBlackAndWhite == null) {
            mScriptUtilsPSTBlackAndWhite = new ScriptC_rs_utils_pst_black_and_white(mRenderScript);
        }
        return mScriptUtilsPSTBlackAndWhite;
    }

    private ScriptC_rs_utils_pst_shadows_and_highlights getScriptUtilsPSTShadowsAndHighlights() {
        if (mScriptUtilsPSTShadowsAndHighlights == null) {
            mScriptUtilsPSTShadowsAndHighlights = new ScriptC_rs_utils_pst_shadows_and_highlights(mRenderScript);
        }
        return mScriptUtilsPSTShadowsAndHighlights;
    }

    private ScriptC_rs_utils_pst_selective_color_relative getScriptUtilsPSTSelectiveColorRelative() {
        if (mScriptUtilsPSTSelectiveColorRelative == null) {
            mScriptUtilsPSTSelectiveColorRelative = new ScriptC_rs_utils_pst_selective_color_relative(mRenderScript);
        }
        return mScriptUtilsPSTSelectiveColorRelative;
    }

    /**
     * Unlike the other getters this one is public, so code outside this class can reach the focal
     * zoom script directly; anything it sets there remains on the script until
     * mScriptFocalZoominvoke_set_params_focalzoom_foreach sets its parameters again.
     */
    public ScriptC_rs_focalzoom getScriptFocalZoom() {
        if (mScriptFocalZoom == null) {
            mScriptFocalZoom = new ScriptC_rs_focalzoom(mRenderScript);
        }
        return mScriptFocalZoom;
    }

    private ScriptC_rs_cinerama getScriptCinerama() {
        if (mScriptCinerama == null) {
            mScriptCinerama = new ScriptC_rs_cinerama(mRenderScript);
        }
        return mScriptCinerama;
    }

    private ScriptC_rs_yestercolor getScriptYestercolor() {
        if (mScriptYestercolor == null) {
            mScriptYestercolor = new ScriptC_rs_yestercolor(mRenderScript);
        }
        return mScriptYestercolor;
    }

    private ScriptC_rs_dusk getScriptDusk() {
        if (mScriptDusk == null) {
            mScriptDusk = new ScriptC_rs_dusk(mRenderScript);
        }
        return mScriptDusk;
    }

    private ScriptC_rs_stenciler_1 getScriptStenciler_1() {
        if (mScriptStenciler_1 == null) {
            mScriptStenciler_1 = new ScriptC_rs_stenciler_1(mRenderScript);
        }
        return mScriptStenciler_1;
    }

    private ScriptC_rs_stenciler_2 getScriptStenciler_2() {
        if (mScriptStenciler_2 == null) {
            mScriptStenciler_2 = new ScriptC_rs_stenciler_2(mRenderScript);
        }
        return mScriptStenciler_2;
    }

    private ScriptC_rs_cartoonizer_1 getScriptCartoonizer_1() {
        if (mScriptCartoonizer_1 == null) {
            mScriptCartoonizer_1 = new ScriptC_rs_cartoonizer_1(mRenderScript);
        }
        return mScriptCartoonizer_1;
    }

    private ScriptC_rs_cartoonizer_2 getScriptCartoonizer_2() {
        if (mScriptCartoonizer_2 == null) {
            mScriptCartoonizer_2 = new ScriptC_rs_cartoonizer_2(mRenderScript);
        }
        return mScriptCartoonizer_2;
    }

    private ScriptC_rs_sketcher_1 getScriptSketcher_1() {
        if (mScriptSketcher_1 == null) {
            mScriptSketcher_1 = new ScriptC_rs_sketcher_1(mRenderScript);
        }
        return mScriptSketcher_1;
    }

    private ScriptC_rs_sketcher_2 getScriptSketcher_2() {
        if (mScriptSketcher_2 == null) {
            mScriptSketcher_2 = new ScriptC_rs_sketcher_2(mRenderScript);
        }
        return mScriptSketcher_2;
    }

    private ScriptC_rs_sketcher_3 getScriptSketcher_3() {
        if (mScriptSketcher_3 == null) {
            mScriptSketcher_3 = new ScriptC_rs_sketcher_3(mRenderScript);
        }
        return mScriptSketcher_3;
    }

    private ScriptC_rs_orton_1 getScriptOrton_1() {
        if (mScriptOrton_1 == null) {
            mScriptOrton_1 = new ScriptC_rs_orton_1(mRenderScript);
        }
        return mScriptOrton_1;
    }

    private ScriptC_rs_orton_2 getScriptOrton_2() {
        if (mScriptOrton_2 == null) {
            mScriptOrton_2 = new ScriptC_rs_orton_2(mRenderScript);
        }
        return mScriptOrton_2;
    }

    private ScriptC_rs_lomo getScriptLomo() {
        if (mScriptLomo == null) {
            mScriptLomo = new ScriptC_rs_lomo(mRenderScript);
        }
        return mScriptLomo;
    }

    private ScriptC_rs_vintage getScriptVintage() {
        if (mScriptVintage == null) {
            mScriptVintage = new ScriptC_rs_vintage(mRenderScript);
        }
        return mScriptVintage;
    }

    private ScriptC_rs_crossprocessing getScriptCrossprocessing() {
        if (mScriptCrossprocessing == null) {
            mScriptCrossprocessing = new ScriptC_rs_crossprocessing(mRenderScript);
        }
        return mScriptCrossprocessing;
    }

    private ScriptC_rs_crossprocess getScriptCrossprocess() {
        if (mScriptCrossprocess == null) {
            mScriptCrossprocess = new ScriptC_rs_crossprocess(mRenderScript);
        }
        return mScriptCrossprocess;
    }

    private ScriptC_rs_hdr_1 getScriptHDR_1() {
        if (mScriptHDR_1 == null) {
            mScriptHDR_1 = new ScriptC_rs_hdr_1(mRenderScript);
        }
        return mScriptHDR_1;
    }

    private ScriptC_rs_hdr_2 getScriptHDR_2() {
        if (mScriptHDR_2 == null) {
            mScriptHDR_2 = new ScriptC_rs_hdr_2(mRenderScript);
        }
        return mScriptHDR_2;
    }

    private ScriptC_rs_pencil_1 getScriptPencil_1() {
        if (mScriptPencil_1 == null) {
            mScriptPencil_1 = new ScriptC_rs_pencil_1(mRenderScript);
        }
        return mScriptPencil_1;
    }

    private ScriptC_rs_pencil_2 getScriptPencil_2() {
        if (mScriptPencil_2 == null) {
            mScriptPencil_2 = new ScriptC_rs_pencil_2(mRenderScript);
        }
        return mScriptPencil_2;
    }

    private ScriptC_rs_holgaart4_1 getScriptHolgaart4_1() {
        if (mScriptHolgaart4_1 == null) {
            mScriptHolgaart4_1 = new ScriptC_rs_holgaart4_1(mRenderScript);
        }
        return mScriptHolgaart4_1;
    }

    private ScriptC_rs_holgaart4_2 getScriptHolgaart4_2() {
        if (mScriptHolgaart4_2 == null) {
            mScriptHolgaart4_2 = new ScriptC_rs_holgaart4_2(mRenderScript);
        }
        return mScriptHolgaart4_2;
    }

    private ScriptC_rs_blackandwhite getScriptBlackandwhite() {
        if (mScriptBlackandwhite == null) {
            mScriptBlackandwhite = new ScriptC_rs_blackandwhite(mRenderScript);
        }
        return mScriptBlackandwhite;
    }

    private ScriptC_rs_soften getScriptSoften() {
        if (mScriptSoften == null) {
            mScriptSoften = new ScriptC_rs_soften(mRenderScript);
        }
        return mScriptSoften;
    }

    private ScriptC_rs_focalsoften getScriptFocalSoften() {
        if (mScriptFocalSoften == null) {
            mScriptFocalSoften = new ScriptC_rs_focalsoften(mRenderScript);
        }
        return mScriptFocalSoften;
    }

    private ScriptC_rs_comicboom getScriptComicboom() {
        if (mScriptComicboom == null) {
            mScriptComicboom = new ScriptC_rs_comicboom(mRenderScript);
        }
        return mScriptComicboom;
    }

    private ScriptC_rs_neoncola getScriptNeoncola() {
        if (mScriptNeoncola == null) {
            mScriptNeoncola = new ScriptC_rs_neoncola(mRenderScript);
        }
        return mScriptNeoncola;
    }

    private ScriptC_rs_acquarello getScriptAcquarello() {
        if (mScriptAcquarello == null) {
            mScriptAcquarello = new ScriptC_rs_acquarello(mRenderScript);
        }
        return mScriptAcquarello;
    }

    private ScriptC_rs_sketchup getScriptSketchup() {
        if (mScriptSketchup == null) {
            mScriptSketchup = new ScriptC_rs_sketchup(mRenderScript);
        }
        return mScriptSketchup;
    }

    private ScriptC_rs_contours getScriptContours() {
        if (mScriptContours == null) {
            mScriptContours = new ScriptC_rs_contours(mRenderScript);
        }
        return mScriptContours;
    }

    private ScriptC_rs_bleaching getScriptBleaching() {
        if (mScriptBleaching == null) {
            mScriptBleaching = new ScriptC_rs_bleaching(mRenderScript);
        }
        return mScriptBleaching;
    }

    private ScriptC_rs_grannyspaper getScriptGrannyspaper() {
        if (mScriptGrannyspaper == null) {
            mScriptGrannyspaper = new ScriptC_rs_grannyspaper(mRenderScript);
        }
        return mScriptGrannyspaper;
    }

    private ScriptC_rs_pastelperfect getScriptPastelperfect() {
        if (mScriptPastelperfect == null) {
            mScriptPastelperfect = new ScriptC_rs_pastelperfect(mRenderScript);
        }
        return mScriptPastelperfect;
    }

    private ScriptC_rs_smartblur getScriptSmartblure() {
        if (mScriptSmartblure == null) {
            mScriptSmartblure = new ScriptC_rs_smartblur(mRenderScript);
        }
        return mScriptSmartblure;
    }

    private ScriptC_rs_holgaart1 getScriptHolgaart1() {
        if (mScriptHolgaart1 == null) {
            mScriptHolgaart1 = new ScriptC_rs_holgaart1(mRenderScript);
        }
        return mScriptHolgaart1;
    }

    private ScriptC_rs_sunlesstan getScriptSunlesstan() {
        if (mScriptSunlesstan == null) {
            mScriptSunlesstan = new ScriptC_rs_sunlesstan(mRenderScript);
        }
        return mScriptSunlesstan;
    }

    private ScriptC_rs_unitedcolors getScriptUnitedcolors() {
        if (mScriptUnitedcolors == null) {
            mScriptUnitedcolors = new ScriptC_rs_unitedcolors(mRenderScript);
        }
        return mScriptUnitedcolors;
    }

    private ScriptC_rs_vignette getScriptVignette() {
        if (mScriptVignette == null) {
            mScriptVignette = new ScriptC_rs_vignette(mRenderScript);
        }
        return mScriptVignette;
    }

    private ScriptC_rs_halftonedots_1 getScriptHalftonedots_1() {
        if (mScriptHalftonedots_1 == null) {
            mScriptHalftonedots_1 = new ScriptC_rs_halftonedots_1(mRenderScript);
        }
        return mScriptHalftonedots_1;
    }

    private ScriptC_rs_halftonedots_2 getScriptHalftonedots_2() {
        if (mScriptHalftonedots_2 == null) {
            mScriptHalftonedots_2 = new ScriptC_rs_halftonedots_2(mRenderScript);
        }
        return mScriptHalftonedots_2;
    }

    private ScriptC_rs_motionblur_1 getScriptMotionblur_1() {
        if (mScriptMotionblur_1 == null) {
            mScriptMotionblur_1 = new ScriptC_rs_motionblur_1(mRenderScript);
        }
        return mScriptMotionblur_1;
    }

    private ScriptC_rs_motionblur_2 getScriptMotionblur_2() {
        if (mScriptMotionblur_2 == null) {
            mScriptMotionblur_2 = new ScriptC_rs_motionblur_2(mRenderScript);
        }
        return mScriptMotionblur_2;
    }

    private ScriptC_rs_tranquil getScriptTranquil() {
        if (mScriptTranquil == null) {
            mScriptTranquil = new ScriptC_rs_tranquil(mRenderScript);
        }
        return mScriptTranquil;
    }

    private ScriptC_rs_posterize getScriptPosterize() {
        if (mScriptPosterize == null) {
            mScriptPosterize = new ScriptC_rs_posterize(mRenderScript);
        }
        return mScriptPosterize;
    }

    private ScriptC_rs_lensblur getScriptLensblur() {
        if (mScriptLensblur == null) {
            mScriptLensblur = new ScriptC_rs_lensblur(mRenderScript);
        }
        return mScriptLensblur;
    }

    private ScriptC_rs_seafoam_light_cross getScriptSeafoamLightCross() {
        if (mScriptSeafoamLightCross == null) {
            mScriptSeafoamLightCross = new ScriptC_rs_seafoam_light_cross(mRenderScript);
        }
        return mScriptSeafoamLightCross;
    }

    private ScriptC_rs_sharpen_dodger getScriptSharpenDodger() {
        if (mScriptSharpenDodger == null) {
            mScriptSharpenDodger = new ScriptC_rs_sharpen_dodger(mRenderScript);
        }
        return mScriptSharpenDodger;
    }

    private ScriptC_rs_vignette_orchid_1 getScriptVignetteOrchid_1() {
        if (mScriptVignetteOrchid_1 == null) {
            mScriptVignetteOrchid_1 = new ScriptC_rs_vignette_orchid_1(mRenderScript);
        }
        return mScriptVignetteOrchid_1;
    }

    private ScriptC_rs_vignette_orchid_2 getScriptVignetteOrchid_2() {
        if (mScriptVignetteOrchid_2 == null) {
            mScriptVignetteOrchid_2 = new ScriptC_rs_vignette_orchid_2(mRenderScript);
        }
        return mScriptVignetteOrchid_2;
    }

    private ScriptC_rs_vintage_ivory getScriptVintageIvory() {
        if (mScriptVintageIvory == null) {
            mScriptVintageIvory = new ScriptC_rs_vintage_ivory(mRenderScript);
        }
        return mScriptVintageIvory;
    }

    private ScriptC_rs_warming_amber_1 getScriptWarmingAmber_1() {
        if (mScriptWarmingAmber_1 == null) {
            mScriptWarmingAmber_1 = new ScriptC_rs_warming_amber_1(mRenderScript);
        }
        return mScriptWarmingAmber_1;
    }

    private ScriptC_rs_warming_amber_2 getScriptWarmingAmber_2() {
        if (mScriptWarmingAmber_2 == null) {
            mScriptWarmingAmber_2 = new ScriptC_rs_warming_amber_2(mRenderScript);
        }
        return mScriptWarmingAmber_2;
    }

    private ScriptC_rs_warming_amber_3 getScriptWarmingAmber_3() {
        if (mScriptWarmingAmber_3 == null) {
            mScriptWarmingAmber_3 = new ScriptC_rs_warming_amber_3(mRenderScript);
        }
        return mScriptWarmingAmber_3;
    }

    private ScriptC_rs_shadows_and_highlights getScriptShadowsAndHighlights() {
        if (mScriptShadowsAndHighlights == null) {
            mScriptShadowsAndHighlights = new ScriptC_rs_shadows_and_highlights(mRenderScript);
        }
        return mScriptShadowsAndHighlights;
    }

    private ScriptC_rs_tint_and_temperature getScriptTintAndTemperature() {
        if (mScriptTintAndTemperature == null) {
            mScriptTintAndTemperature = new ScriptC_rs_tint_and_temperature(mRenderScript);
        }
        return mScriptTintAndTemperature;
    }

    private ScriptC_rs_effect_4_1 getScriptEffect4_1() {
        if (mScriptEffect4_1 == null) {
            mScriptEffect4_1 = new ScriptC_rs_effect_4_1(mRenderScript);
        }
        return mScriptEffect4_1;
    }

    private ScriptC_rs_effect_4_2 getScriptEffect4_2() {
        if (mScriptEffect4_2 == null) {
            mScriptEffect4_2 = new ScriptC_rs_effect_4_2(mRenderScript);
        }
        return mScriptEffect4_2;
    }

    private ScriptC_rs_effect_4_3 getScriptEffect4_3() {
        if (mScriptEffect4_3 == null) {
            mScriptEffect4_3 = new ScriptC_rs_effect_4_3(mRenderScript);
        }
        return mScriptEffect4_3;
    }

    private ScriptC_rs_effect_7 getScriptEffect7() {
        if (mScriptEffect7 == null) {
            mScriptEffect7 = new ScriptC_rs_effect_7(mRenderScript);
        }
        return mScriptEffect7;
    }

    private ScriptC_rs_effect_12 getScriptEffect12() {
        if (mScriptEffect12 == null) {
            mScriptEffect12 = new ScriptC_rs_effect_12(mRenderScript);
        }
        return mScriptEffect12;
    }

    private ScriptC_rs_effect_13 getScriptEffect13() {
        if (mScriptEffect13 == null) {
            mScriptEffect13 = new ScriptC_rs_effect_13(mRenderScript);
        }
        return mScriptEffect13;
    }

    private ScriptC_rs_effect_14 getScriptEffect14() {
        if (mScriptEffect14 == null) {
            mScriptEffect14 = new ScriptC_rs_effect_14(mRenderScript);
        }
        return mScriptEffect14;
    }

    private ScriptC_rs_effect_24_1 getScriptEffect24_1() {
        if (mScriptEffect24_1 == null) {
            mScriptEffect24_1 = new ScriptC_rs_effect_24_1(mRenderScript);
        }
        return mScriptEffect24_1;
    }

    private ScriptC_rs_effect_24_2 getScriptEffect24_2() {
        if (mScriptEffect24_2 == null) {
            mScriptEffect24_2 = new ScriptC_rs_effect_24_2(mRenderScript);
        }
        return mScriptEffect24_2;
    }

    private ScriptC_rs_effect_24_3 getScriptEffect24_3() {
        if (mScriptEffect24_3 == null) {
            mScriptEffect24_3 = new ScriptC_rs_effect_24_3(mRenderScript);
        }
        return mScriptEffect24_3;
    }

    private ScriptC_rs_effect_28_1 getScriptEffect28_1() {
        if (mScriptEffect28_1 == null) {
            mScriptEffect28_1 = new ScriptC_rs_effect_28_1(mRenderScript);
        }
        return mScriptEffect28_1;
    }

    private ScriptC_rs_effect_28_2 getScriptEffect28_2() {
        if (mScriptEffect28_2 == null) {
            mScriptEffect28_2 = new ScriptC_rs_effect_28_2(mRenderScript);
        }
        return mScriptEffect28_2;
    }

    private ScriptC_rs_effect_28_3 getScriptEffect28_3() {
        if (mScriptEffect28_3 == null) {
            mScriptEffect28_3 = new ScriptC_rs_effect_28_3(mRenderScript);
        }
        return mScriptEffect28_3;
    }

    private ScriptC_rs_effect_40 getScriptEffect40() {
        if (mScriptEffect40 == null) {
            mScriptEffect40 = new ScriptC_rs_effect_40(mRenderScript);
        }
        return mScriptEffect40;
    }

    private ScriptC_rs_selective_adjustment getScriptSelectiveAdjustment() {
        if (mScriptSelectiveAdjustment == null) {
            mScriptSelectiveAdjustment = new ScriptC_rs_selective_adjustment(mRenderScript);
        }
        return mScriptSelectiveAdjustment;
    }

    private ScriptC_rs_selective_adjustment_mask getScriptSelectiveAdjustmentMask() {
        if (mScriptSelectiveAdjustmentMask == null) {
            mScriptSelectiveAdjustmentMask = new ScriptC_rs_selective_adjustment_mask(mRenderScript);
        }
        return mScriptSelectiveAdjustmentMask;
    }

    private ScriptC_rs_calculate_adjust_difference getScriptCalculateAdjustDifference() {
        if (mScriptCalculateAdjustDifference == null) {
            mScriptCalculateAdjustDifference = new ScriptC_rs_calculate_adjust_difference(mRenderScript);
        }
        return mScriptCalculateAdjustDifference;
    }

    private ScriptC_rs_utils_convert_RGBA_to_LAB getScriptUtilsConvertRGBAToLAB() {
        if (mScriptUtilsConvertRGBAToLAB == null) {
            mScriptUtilsConvertRGBAToLAB = new ScriptC_rs_utils_convert_RGBA_to_LAB(mRenderScript);
        }
        return mScriptUtilsConvertRGBAToLAB;
    }

    /**
     * Stores the caller's RenderScript as is. No script is created here; each is built by its
     * getter when an effect first needs it, so construction does no kernel work.
     */
    public RSEffectFactoryImpl(RenderScript renderScript) {
        mRenderScript = renderScript;
    }

    /**
     * Obtains a RenderScript from RenderScript.create(context). destroy() leaves this one alone too.
     */
    public RSEffectFactoryImpl(Context context) {
        mRenderScript = RenderScript.create(context);
    }

    /**
     * Releases each script whose field is non-null; the null checks are needed because scripts for
     * effects never used were never built. Allocations passed in by callers are not touched here,
     * and the temporaries created by the composite methods are freed inside those methods.
     */
    @Override
    public void destroy() {

        if (mScriptUtilsConstAlphaBlend != null) {
            mScriptUtilsConstAlphaBlend.destroy();
        }

        if (mScriptUtilsMaskAlphaBlend != null) {
            mScriptUtilsMaskAlphaBlend.destroy();
        }

        if (mScriptUtilsBlendWithMode != null) {
            mScriptUtilsBlendWithMode.destroy();
        }

        if (mScriptUtilsConvertToGray != null) {
            mScriptUtilsConvertToGray.destroy();
        }

        if (mScriptUtilsRGBToPlanarYCrCb != null) {
            mScriptUtilsRGBToPlanarYCrCb.destroy();
        }

        if (mScriptUtilsTentConvolveGrayFloat != null) {
            mScriptUtilsTentConvolveGrayFloat.destroy();
        }

        if (mScriptUtilsBoxConvolve != null) {
            mScriptUtilsBoxConvolve.destroy();
        }

        if (mScriptUtilsBoxConvolveGray != null) {
            mScriptUtilsBoxConvolveGray.destroy();
        }

        if (mScriptUtilsDiffBlurGray != null) {
            mScriptUtilsDiffBlurGray.destroy();
        }

        if (mScriptUtilsDrawCircularGradient != null) {
            mScriptUtilsDrawCircularGradient.destroy();
        }

        if (mScriptUtilsDrawCircularGradientMask != null) {
            mScriptUtilsDrawCircularGradientMask.destroy();
        }

        if (mScriptUtilsApplyColorMatrix != null) {
            mScriptUtilsApplyColorMatrix.destroy();
        }

        if (mScriptUtilsConvertRGBAToYUV != null) {
            mScriptUtilsConvertRGBAToYUV.destroy();
        }

        if (mScriptUtilsConvertYUVToRGBA != null) {
            mScriptUtilsConvertYUVToRGBA.destroy();
        }

        if (mScriptUtilsCreateIntegralImage != null) {
            mScriptUtilsCreateIntegralImage.destroy();
        }

        if (mScriptUtilsUnsharpMask != null) {
            mScriptUtilsUnsharpMask.destroy();
        }

        if (mScriptUtilsCorrectSaturation != null) {
            mScriptUtilsCorrectSaturation.destroy();
        }

        if (mScriptUtilsPSTPhotoFilter != null) {
            mScriptUtilsPSTPhotoFilter.destroy();
        }

        if (mScriptUtilsPSTHighPassFilter != null) {
            mScriptUtilsPSTHighPassFilter.destroy();
        }

        if (mScriptUtilsPSTBlackAndWhite != null) {
            mScriptUtilsPSTBlackAndWhite.destroy();
        }

        if (mScriptUtilsPSTShadowsAndHighlights != null) {
            mScriptUtilsPSTShadowsAndHighlights.destroy();
        }

        if (mScriptUtilsPSTSelectiveColorRelative != null) {
            mScriptUtilsPSTSelectiveColorRelative.destroy();
        }

        if (mScriptFocalZoom != null) {
            mScriptFocalZoom.destroy();
        }

        if (mScriptCinerama != null) {
            mScriptCinerama.destroy();
        }

        if (mScriptYestercolor != null) {
            mScriptYestercolor.destroy();
        }

        if (mScriptDusk != null) {
            mScriptDusk.destroy();
        }

        if (mScriptStenciler_1 != null) {
            mScriptStenciler_1.destroy();
        }

        if (mScriptStenciler_2 != null) {
            mScriptStenciler_2.destroy();
        }

        if (mScriptCartoonizer_1 != null) {
            mScriptCartoonizer_1.destroy();
        }

        if (mScriptCartoonizer_2 != null) {
            mScriptCartoonizer_2.destroy();
        }

        if (mScriptSketcher_1 != null) {
            mScriptSketcher_1.destroy();
        }

        if (mScriptSketcher_2 != null) {
            mScriptSketcher_2.destroy();
        }

        if (mScriptSketcher_3 != null) {
            mScriptSketcher_3.destroy();
        }

        if (mScriptOrton_1 != null) {
            mScriptOrton_1.destroy();
        }

        if (mScriptOrton_2 != null) {
            mScriptOrton_2.destroy();
        }

        if (mScriptLomo != null) {
            mScriptLomo.destroy();
        }

        if (mScriptVintage != null) {
            mScriptVintage.destroy();
        }

        if (mScriptCrossprocessing != null) {
            mScriptCrossprocessing.destroy();
        }

        if (mScriptCrossprocess != null) {
            mScriptCrossprocess.destroy();
        }

        if (mScriptHDR_1 != null) {
            mScriptHDR_1.destroy();
        }

        if (mScriptHDR_2 != null) {
            mScriptHDR_2.destroy();
        }

        if (mScriptPencil_1 != null) {
            mScriptPencil_1.destroy();
        }

        if (mScriptPencil_2 != null) {
            mScriptPencil_2.destroy();
        }

        if (mScriptHolgaart4_1 != null) {
            mScriptHolgaart4_1.destroy();
        }

        if (mScriptHolgaart4_2 != null) {
            mScriptHolgaart4_2.destroy();
        }

        if (mScriptBlackandwhite != null) {
            mScriptBlackandwhite.destroy();
        }

        if (mScriptSoften != null) {
            mScriptSoften.destroy();
        }

        if (mScriptFocalSoften != null) {
            mScriptFocalSoften.destroy();
        }

        if (mScriptComicboom != null) {
            mScriptComicboom.destroy();
        }

        if (mScriptNeoncola != null) {
            mScriptNeoncola.destroy();
        }

        if (mScriptAcquarello != null) {
            mScriptAcquarello.destroy();
        }

        if (mScriptSketchup != null) {
            mScriptSketchup.destroy();
        }

        if (mScriptContours != null) {
            mScriptContours.destroy();
        }

        if (mScriptBleaching != null) {
            mScriptBleaching.destroy();
        }

        if (mScriptGrannyspaper != null) {
            mScriptGrannyspaper.destroy();
        }

        if (mScriptPastelperfect != null) {
            mScriptPastelperfect.destroy();
        }

        if (mScriptSmartblure != null) {
            mScriptSmartblure.destroy();
        }

        if (mScriptHolgaart1 != null) {
            mScriptHolgaart1.destroy();
        }

        if (mScriptSunlesstan != null) {
            mScriptSunlesstan.destroy();
        }

        if (mScriptUnitedcolors != null) {
            mScriptUnitedcolors.destroy();
        }

        if (mScriptVignette != null) {
            mScriptVignette.destroy();
        }

        if (mScriptHalftonedots_1 != null) {
            mScriptHalftonedots_1.destroy();
        }

        if (mScriptHalftonedots_2 != null) {
            mScriptHalftonedots_2.destroy();
        }

        if (mScriptMotionblur_1 != null) {
            mScriptMotionblur_1.destroy();
        }

        if (mScriptMotionblur_2 != null) {
            mScriptMotionblur_2.destroy();
        }

        if (mScriptTranquil != null) {
            mScriptTranquil.destroy();
        }

        if (mScriptPosterize != null) {
            mScriptPosterize.destroy();
        }

        if (mScriptLensblur != null) {
            mScriptLensblur.destroy();
        }

        if (mScriptSeafoamLightCross != null) {
            mScriptSeafoamLightCross.destroy();
        }

        if (mScriptSharpenDodger != null) {
            mScriptSharpenDodger.destroy();
        }

        if (mScriptVignetteOrchid_1 != null) {
            mScriptVignetteOrchid_1.destroy();
        }

        if (mScriptVignetteOrchid_2 != null) {
            mScriptVignetteOrchid_2.destroy();
        }

        if (mScriptVintageIvory != null) {
            mScriptVintageIvory.destroy();
        }

        if (mScriptWarmingAmber_1 != null) {
            mScriptWarmingAmber_1.destroy();
        }

        if (mScriptWarmingAmber_2 != null) {
            mScriptWarmingAmber_2.destroy();
        }

        if (mScriptWarmingAmber_3 != null) {
            mScriptWarmingAmber_3.destroy();
        }

        if (mScriptShadowsAndHighlights != null) {
            mScriptShadowsAndHighlights.destroy();
        }

        if (mScriptTintAndTemperature != null) {
            mScriptTintAndTemperature.destroy();
        }

        if (mScriptEffect4_1 != null) {
            mScriptEffect4_1.destroy();
        }

        if (mScriptEffect4_2 != null) {
            mScriptEffect4_2.destroy();
        }

        if (mScriptEffect4_3 != null) {
            mScriptEffect4_3.destroy();
        }

        if (mScriptEffect7 != null) {
            mScriptEffect7.destroy();
        }

        if (mScriptEffect12 != null) {
            mScriptEffect12.destroy();
        }

        if (mScriptEffect13 != null) {
            mScriptEffect13.destroy();
        }

        if (mScriptEffect14 != null) {
            mScriptEffect14.destroy();
        }

        if (mScriptEffect24_1 != null) {
            mScriptEffect24_1.destroy();
        }

        if (mScriptEffect24_2 != null) {
            mScriptEffect24_2.destroy();
        }

        if (mScriptEffect24_3 != null) {
            mScriptEffect24_3.destroy();
        }

        if (mScriptEffect28_1 != null) {
            mScriptEffect28_1.destroy();
        }

        if (mScriptEffect28_2 != null) {
            mScriptEffect28_2.destroy();
        }

        if (mScriptEffect28_3 != null) {
            mScriptEffect28_3.destroy();
        }

        if (mScriptEffect40 != null) {
            mScriptEffect40.destroy();
        }

        if (mScriptSelectiveAdjustment != null) {
            mScriptSelectiveAdjustment.destroy();
        }

        if (mScriptSelectiveAdjustmentMask != null) {
            mScriptSelectiveAdjustmentMask.destroy();
        }

        if (mScriptCalculateAdjustDifference != null) {
            mScriptCalculateAdjustDifference.destroy();
        }

        if (mScriptUtilsConvertRGBAToLAB != null) {
            mScriptUtilsConvertRGBAToLAB.destroy();
        }
    }

    /**
     * Exposes the shared context so callers can create further allocations on the same
     * RenderScript the scripts run on.
     */
    @Override
    public RenderScript getRenderScript() {
        return mRenderScript;
    }

    /**
     * Sets output, input and alpha on the const-alpha-blend script (note output before input),
     * then runs its kernel over output alone in N slices of the Y range [0, output.a.b).
     * applyFocalSoftenOnAllocation passes alpha as (255 * (100 - fade)) / 100, so from that caller
     * it lies in 0..255.
     */
    @Override
    public void mScriptUtilsConstAlphaBlendinvoke_set_params_utils_const_alpha_blend_foreach(Allocation input, Allocation output, int alpha, CancellationToken token) {
        getScriptUtilsConstAlphaBlend().invoke_set_params_utils_const_alpha_blend(output, input, alpha);
        // Integer division: the first N - 1 slices each get chunk units and the last one absorbs
        // the remainder. Example: output.a.b = 1000 gives chunk 100 and slices [0,100) through
        // [900,1000); 1005 gives the same chunk with a last slice [900,1005). With an extent below
        // N, chunk is 0 and setY(0, 0) is refused, since LaunchOptions rejects an end that is not
        // greater than its start.
        int chunk = output.a.b / N;
        // One LaunchOptions instance serves every slice. Each slice's bounds go through
        // options.setY(start, end) right at its launch.
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            // The token is read before each slice, so a cancel leaves the remaining slices
            // unprocessed and the method returns normally without an exception; callers that need
            // to know must check the token themselves. A null token means the loop always runs all
            // N slices.
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            // The last slice ends at the full extent instead of start + chunk, which is what picks
            // up the remainder left by the integer division above.
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptUtilsConstAlphaBlend().forEach_root(output, options.setY(start, end));
            // mRenderScript.finish() follows every slice, before the token is read again.
            mRenderScript.finish();
        }
    }

    /**
     * Caller-chosen mode variant; the two-allocation overload further down always uses
     * BLEND_MODE_LIGHTEN and iterates input instead. Here, as in the const alpha blend, output
     * goes to the setter before input and the kernel iterates output alone.
     */
    @Override
    public void mScriptUtilsBlendWithModeinvoke_set_params_utils_blend_with_mode_foreach(Allocation input, Allocation output, int mode, CancellationToken token) {
        getScriptUtilsBlendWithMode().invoke_set_params_utils_blend_with_mode(output, input, mode);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptUtilsBlendWithMode().forEach_root(output, options.setY(start, end));
            // forEach_root only queues the work; finish() blocks until it is done. Without it all
            // N slices could be queued before any ran, and the token checks would pass before a
            // cancel could take effect.
            mRenderScript.finish();
        }
    }

    /**
     * Per-pixel counterpart of the const alpha blend: the setter receives output, input and mask,
     * and the kernel runs over output alone. applyFocalSoftenOnAllocation calls it with image, the
     * already blurred out and the U8 mask it built.
     */
    @Override
    public void mScriptUtilsMaskAlphaBlendinvoke_set_params_utils_mask_alpha_blend_foreach(Allocation input, Allocation output, Allocation mask, CancellationToken token) {
        getScriptUtilsMaskAlphaBlend().invoke_set_params_utils_mask_alpha_blend(output, input, mask);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptUtilsMaskAlphaBlend().forEach_root(output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * The caller's centre and two radii go to the setter together with output and two fixed
     * trailing values, 0 and 255, which callers cannot change through this method. The kernel
     * iterates output alone, so output is both a setter argument and the launch allocation.
     */
    @Override
    public void mScriptUtilsDrawCircularGradientMaskinvoke_set_params_utils_draw_circular_gradient_mask_foreach(int centerX, int centerY, Allocation output,
                                                                                                                int startRadius, int endRadius, CancellationToken token) {
        getScriptUtilsDrawCircularGradientMask().invoke_set_params_utils_draw_circular_gradient_mask(output, centerX, centerY, startRadius, endRadius, 0, 255);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptUtilsDrawCircularGradientMask().forEach_root(output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * The setter receives input, then centerX, centerY and finally strength, while this method
     * takes strength before the centre; swapping arguments at either call would compile and
     * silently change the result. The launch reads input and writes output, slice by slice over
     * output's range.
     */
    @Override
    public void mScriptFocalZoominvoke_set_params_focalzoom_foreach(Allocation input, Allocation output, int strength, int centerX, int centerY, CancellationToken token) {
        getScriptFocalZoom().invoke_set_params_focalzoom(input, centerX, centerY, strength);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptFocalZoom().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * left and right reach the kernel only through the setter, followed by alpha; the launch
     * itself takes input and output, and the slices follow output's Y range.
     */
    @Override
    public void mScriptCineramainvoke_set_params_cinerama_foreach(Allocation input, Allocation output, int alpha, Allocation left, Allocation right, CancellationToken token) {
        getScriptCinerama().invoke_set_params_cinerama(left, right, alpha);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptCinerama().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Passes the shared context and the bitmap to Allocation.a and returns the result, so the
     * allocation belongs to the same RenderScript as the scripts here.
     */
    @Override
    public Allocation getAllocationFromBitmap(Bitmap bitmap) {
        return Allocation.a(mRenderScript, bitmap);
    }

    /**
     * No parameters are set before the launch: the gray-conversion kernel receives only input and
     * output, slice by slice over output's range.
     */
    @Override
    public void mScriptUtilsConvertToGrayforEach_root(Allocation input, Allocation output, CancellationToken token) {
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptUtilsConvertToGray().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Same shape as the cinerama method: left and right go to the setter ahead of strength, and
     * only input and output are launched over.
     */
    @Override
    public void mScriptYestercolorinvoke_set_params_yestercolor_foreach(Allocation input, Allocation output, int strength, Allocation left, Allocation right, CancellationToken token) {
        getScriptYestercolor().invoke_set_params_yestercolor(left, right, strength);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptYestercolor().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * output is passed twice: to the setter with strength and as the launch's output allocation,
     * while input is the launch's input.
     */
    @Override
    public void mScriptDuskinvoke_set_params_dusk_foreach(Allocation input, Allocation output, int strength, CancellationToken token) {
        getScriptDusk().invoke_set_params_dusk(output, strength);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptDusk().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * The nine integers go to the setter in the order received, m00 through m13 and then m20. The
     * kernel runs with image as both input and output, so after a cancel the slices not reached
     * keep their original values while earlier slices are already transformed.
     */
    @Override
    public void mScriptUtilsApplyColorMatrixinvoke_set_params_utils_apply_color_matrix_foreach(Allocation image, int m00, int m01, int m02, int m03, int m10,
                                                                                               int m11, int m12, int m13, int m20, CancellationToken token) {
        getScriptUtilsApplyColorMatrix().invoke_set_params_utils_apply_color_matrix(m00, m01, m02, m03, m10, m11, m12, m13, m20);
        int chunk = image.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? image.a.b : start + chunk;
            getScriptUtilsApplyColorMatrix().forEach_root(image, image, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Setter order is centerX, centerY, radius, lightens: lightens moves from first in this
     * parameter list to last in the setter call. The launch reads input and writes output.
     */
    @Override
    public void mScriptUtilsDrawCircularGradientinvoke_set_params_utils_draw_circular_gradient_foreach(Allocation input, Allocation output, float lightens, int centerX,
                                                                                                       int centerY, int radius, CancellationToken token) {
        getScriptUtilsDrawCircularGradient().invoke_set_params_utils_draw_circular_gradient(centerX, centerY, radius, lightens);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptUtilsDrawCircularGradient().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * The slices follow mask's range and the launch reads input and writes mask, so mask serves as
     * the output despite its name. pattern and cross go to the setter with threshold and softness.
     */
    @Override
    public void mScriptStenciler_2invoke_set_params_stenciler_2_foreach(Allocation input, Allocation mask, Allocation pattern, int threshold, int softness, Allocation cross, CancellationToken token) {
        getScriptStenciler_2().invoke_set_params_stenciler_2(pattern, cross, threshold, softness);
        int chunk = mask.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? mask.a.b : start + chunk;
            getScriptStenciler_2().forEach_root(input, mask, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Setter order is freqY, threshold, lightens, mode, freqX, which differs from this method's
     * order; freqX is a float and freqY an int. The launch reads input and writes output.
     */
    @Override
    public void mScriptStenciler_1invoke_set_params_stenciler_1_foreach(Allocation input, float lightens, int mode, float freqX, int freqY, int threshold, Allocation output, CancellationToken token) {
        getScriptStenciler_1().invoke_set_params_stenciler_1(freqY, threshold, lightens, mode, freqX);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptStenciler_1().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * No setter runs. The launch reads tmp and writes buf, so buf is the output; the slices follow
     * buf's range. This script is separate from cartoonizer_1, so nothing set by the cartoonizer_1
     * method applies here.
     */
    @Override
    public void mScriptCartoonizer_2forEach_root(Allocation buf, Allocation tmp, CancellationToken token) {
        int chunk = buf.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? buf.a.b : start + chunk;
            getScriptCartoonizer_2().forEach_root(tmp, buf, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * buf goes to the setter and is also the only launch allocation; strands and mode follow it in
     * the setter call.
     */
    @Override
    public void mScriptCartoonizer_1invoke_set_params_cartoonizer_1_foreach(int strands, int mode, Allocation buf, CancellationToken token) {
        getScriptCartoonizer_1().invoke_set_params_cartoonizer_1(buf, strands, mode);
        int chunk = buf.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? buf.a.b : start + chunk;
            getScriptCartoonizer_1().forEach_root(buf, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * image and blurred reach the kernel only through the setter, with radius and passes; the
     * launch iterates outs alone and the slices follow outs.
     */
    @Override
    public void mScriptUtilsDiffBlurGrayinvoke_set_params_utils_diff_blur_gray_foreach(int radius, int passes, Allocation image, Allocation blurred, Allocation outs, CancellationToken token) {
        getScriptUtilsDiffBlurGray().invoke_set_params_utils_diff_blur_gray(image, blurred, radius, passes);
        int chunk = outs.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? outs.a.b : start + chunk;
            getScriptUtilsDiffBlurGray().forEach_root(outs, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * No setter runs. The launch reads buf and writes tmp, the reverse of the cartoonizer_2 method
     * that takes the same parameter names.
     */
    @Override
    public void mScriptOrton_1forEach_root(Allocation buf, Allocation tmp, CancellationToken token) {
        int chunk = buf.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? buf.a.b : start + chunk;
            getScriptOrton_1().forEach_root(buf, tmp, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Setter order is normal, srcNormal, intensity, radius, mode, so intensity and radius trade
     * places relative to the parameter list. The launch reads buf and writes srcNormal, so
     * srcNormal is both a setter argument and the output; the slices follow srcNormal.
     */
    @Override
    public void mScriptOrton_2invoke_set_params_orton_2_foreach(Allocation buf, Allocation srcNormal, int radius, int intensity, int mode, Allocation normal, CancellationToken token) {
        getScriptOrton_2().invoke_set_params_orton_2(normal, srcNormal, intensity, radius, mode);
        int chunk = srcNormal.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? srcNormal.a.b : start + chunk;
            getScriptOrton_2().forEach_root(buf, srcNormal, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * blurred and contrast go to the setter; the launch reads inAllocation and writes
     * outAllocation, slices following outAllocation.
     */
    @Override
    public void mScriptHDR_2invoke_set_params_hdr_2_foreach(Allocation inAllocation, Allocation outAllocation, float contrast, Allocation blurred, CancellationToken token) {
        getScriptHDR_2().invoke_set_params_hdr_2(blurred, contrast);
        int chunk = outAllocation.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? outAllocation.a.b : start + chunk;
            getScriptHDR_2().forEach_root(inAllocation, outAllocation, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Same shape as the HDR_2 method, with strength in place of contrast; both take blurred
     * through their setter.
     */
    @Override
    public void mScriptHDR_1invoke_set_params_hdr_1_foreach(Allocation inAllocation, Allocation outAllocation, float strength, Allocation blurred, CancellationToken token) {
        getScriptHDR_1().invoke_set_params_hdr_1(blurred, strength);
        int chunk = outAllocation.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? outAllocation.a.b : start + chunk;
            getScriptHDR_1().forEach_root(inAllocation, outAllocation, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * This overload hands output to the setter with passes and true, then iterates input, taking
     * the slices from input. The two-allocation overload below hands input to the setter with a
     * fixed 7 and false and iterates output, so the roles of input and output swap between the two
     * overloads.
     */
    @Override
    public void mScriptUtilsTentConvolveGrayFloatinvoke_set_params_utils_tent_convolve_gray_float_foreach(Allocation input, Allocation output, int passes, CancellationToken token) {
        getScriptUtilsTentConvolveGrayFloat().invoke_set_params_utils_tent_convolve_gray_float(output, passes, true);
        int chunk = input.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? input.a.b : start + chunk;
            getScriptUtilsTentConvolveGrayFloat().forEach_root(input, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Fixed passes value 7 and flag false, which callers cannot change through this overload; the
     * kernel iterates output while input reaches it through the setter.
     */
    @Override
    public void mScriptUtilsTentConvolveGrayFloatinvoke_set_params_utils_tent_convolve_gray_float_foreach(Allocation input, Allocation output, CancellationToken token) {
        getScriptUtilsTentConvolveGrayFloat().invoke_set_params_utils_tent_convolve_gray_float(input, 7, false);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptUtilsTentConvolveGrayFloat().forEach_root(output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * input, td and buffer1 all go to the setter, and input is also the only launch allocation, so
     * the slices follow input.
     */
    @Override
    public void mScriptPencil_1invoke_set_params_pencil_1_foreach(Allocation input, Allocation td, Allocation buffer1, CancellationToken token) {
        getScriptPencil_1().invoke_set_params_pencil_1(input, td, buffer1);
        int chunk = input.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? input.a.b : start + chunk;
            getScriptPencil_1().forEach_root(input, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * No setter runs. The launch reads buffer1 and writes tmp.
     */
    @Override
    public void mScriptPencil_2_forEach_root(Allocation tmp, Allocation buffer1, CancellationToken token) {
        int chunk = buffer1.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? tmp.a.b : start + chunk;
            getScriptPencil_2().forEach_root(buffer1, tmp, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Blurs image into out, mixes image back in through a radial mask, then optionally fades
     * toward image by fade percent. fade == 100 calls out.a(width, height, image) and returns with
     * no kernel work. Otherwise: build a U8 mask sized from image.a, fill it with the focal soften
     * kernel, optionally blur the mask, box-blur image into out in two passes, run the mask alpha
     * blend with image, out and mask, destroy the mask, and, when fade is non-zero, run the const
     * alpha blend.
     */
    public void applyFocalSoftenOnAllocation(Allocation image, Allocation out, int blur, int fade, int centerX, int centerY, int focusRadius, int softness, int outerRadius, CancellationToken token) {
        int width = image.a.a;
        int height = image.a.b;
        if (fade == 100) {
            out.a(width, height, image);
            return;
        }
        // Owned by this method: created here and destroyed right after the mask blend. A cancel
        // does not throw, so the destroy is still reached when the kernels stop early.
        Allocation mask = getAllocationElementU8(width, height);
        // Both branches fill the mask with the same call; softness below 100 adds one in-place
        // gray box pass of radius ((100 - softness) / 4 * 2) + 1, which is always odd. Example:
        // softness 30 gives 70 / 4 = 17, times 2 is 34, plus 1 is 35; softness 99 gives 0 + 1 = 1.
        if (softness < 100) {
            mScriptFocalSofteninvoke_set_params_focalsoften_foreach(centerX, centerY, focusRadius, outerRadius, mask, token);
            multiBoxConvolveGray(mask, mask, ((100 - softness) / 4 * 2) + 1, 1, token);
        } else {
            mScriptFocalSofteninvoke_set_params_focalsoften_foreach(centerX, centerY, focusRadius, outerRadius, mask, token);
        }
        // The | 1 forces an odd radius. Example: blur 50, width 1000 gives 50 * 1000 * 16 =
        // 800000, divided by 10000 is 80, and 80 | 1 is 81. The product is int arithmetic, so it
        // stays exact only while blur * width * 16 is below 2^31.
        int maskRadius = ((blur * width) * 16) / 10000 | 1;
        // Two passes: multiBoxConvolve's even-pass path writes its final pass into out, so out
        // holds the blurred image before the mask blend reads it.
        multiBoxConvolve(image, out, maskRadius, 2, token);
        mScriptUtilsMaskAlphaBlendinvoke_set_params_utils_mask_alpha_blend_foreach(image, out, mask, token);
        mask.destroy();
        // Example: fade 40 gives (255 * 60) / 100 = 153; fade 0 skips this blend entirely, leaving
        // out as the mask blend produced it.
        if (0 != fade) {
            mScriptUtilsConstAlphaBlendinvoke_set_params_utils_const_alpha_blend_foreach(image, out, (255 * (100 - fade)) / 100, token);
        }
    }

    /**
     * Public but not an interface method. The setter gets mask with the centre and both radii, and
     * mask is also the only launch allocation, so the kernel fills mask slice by slice over its
     * own range.
     */
    public void mScriptFocalSofteninvoke_set_params_focalsoften_foreach(int centerX, int centerY, int focusRadius, int outerRadius, Allocation mask, CancellationToken token) {
        getScriptFocalSoften().invoke_set_params_focalsoften(mask, centerX, centerY, focusRadius, outerRadius);
        int chunk = mask.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? mask.a.b : start + chunk;
            getScriptFocalSoften().forEach_root(mask, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * imgDotD reaches the kernel only through the setter, together with mode and dotSize; the
     * halftonedots_1 method is the one launched over an allocation of that name. The launch reads
     * input and writes output.
     */
    @Override
    public void mScriptHalftonedots_2invoke_set_params_halftonedots_2_foreach(Allocation input, Allocation output, int mode, int dotSize, Allocation imgDotD, CancellationToken token) {
        getScriptHalftonedots_2().invoke_set_params_halftonedots_2(imgDotD, mode, dotSize);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptHalftonedots_2().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Only mode is set; the kernel iterates imgDotD alone and takes its slices from imgDotD.
     */
    @Override
    public void mScriptHalftonedots_1invoke_set_params_halftonedots_1_foreach(Allocation imgDotD, int mode, CancellationToken token) {
        getScriptHalftonedots_1().invoke_set_params_halftonedots_1(mode);
        int chunk = imgDotD.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? imgDotD.a.b : start + chunk;
            getScriptHalftonedots_1().forEach_root(imgDotD, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Setter order is mask, degrees, opacity, distance, quality, so opacity and distance trade
     * places relative to the parameter list. The launch reads input and writes output.
     */
    @Override
    public void mScriptMotionblur_2invoke_set_params_motionblur_2_foreach(Allocation input, Allocation output, int degrees, int distance, int opacity, int quality, Allocation mask, CancellationToken token) {
        getScriptMotionblur_2().invoke_set_params_motionblur_2(mask, degrees, opacity, distance, quality);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptMotionblur_2().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Setter order is degrees, opacity, distance. The launch reads input and writes matrixBuffer,
     * with the slices following input's range.
     */
    @Override
    public void mScriptMotionblur_1invoke_set_params_motionblur_1_foreach(Allocation input, int degrees, int distance, int opacity, Allocation matrixBuffer, CancellationToken token) {
        getScriptMotionblur_1().invoke_set_params_motionblur_1(degrees, opacity, distance);
        int chunk = input.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? input.a.b : start + chunk;
            getScriptMotionblur_1().forEach_root(input, matrixBuffer, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * mask goes to the setter with lightens, which is an int here while the circular gradient and
     * stenciler_1 methods take a float of that name. The launch reads input and writes output.
     */
    @Override
    public void mScriptPosterizeinvoke_set_params_posterize_foreach(Allocation input, Allocation output, int lightens, Allocation mask, CancellationToken token) {
        getScriptPosterize().invoke_set_params_posterize(mask, lightens);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptPosterize().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Setter order is direction, edge, thickness, style, hfn, with the two allocations moved ahead
     * of the ints. The kernel iterates input alone and the slices follow input.
     */
    @Override
    public void mScriptSketcher_3invoke_set_params_sketcher_3_foreach(Allocation input, int thickness, int style, int hfn, Allocation edge, Allocation direction, CancellationToken token) {
        getScriptSketcher_3().invoke_set_params_sketcher_3(direction, edge, thickness, style, hfn);
        int chunk = input.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? input.a.b : start + chunk;
            getScriptSketcher_3().forEach_root(input, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Only detail and ao are set. The launch reads direction and writes src, so src is the output
     * despite its name; the slices follow src.
     */
    @Override
    public void mScriptSketcher_2invoke_set_params_sketcher_2_foreach(Allocation src, int detail, int ao, Allocation direction, CancellationToken token) {
        getScriptSketcher_2().invoke_set_params_sketcher_2(detail, ao);
        int chunk = src.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? src.a.b : start + chunk;
            getScriptSketcher_2().forEach_root(direction, src, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * img goes to the setter with thickness and style and is also the only launch allocation.
     */
    @Override
    public void mScriptSketcher_1invoke_set_params_sketcher_1_foreach(int thickness, int style, Allocation img, CancellationToken token) {
        getScriptSketcher_1().invoke_set_params_sketcher_1(img, thickness, style);
        int chunk = img.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? img.a.b : start + chunk;
            getScriptSketcher_1().forEach_root(img, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Setter order is monoMode, bw, mode, jpegSize, HDR, edge, vignette: the last two ints of the
     * parameter list move to the front. mode, jpegSize and HDR are floats here, unlike the int
     * jpegSize and HDR of several other effects.
     */
    @Override
    public void mScriptLomoinvoke_set_params_lomo_foreach(Allocation input, Allocation output, float mode, float jpegSize, float HDR, int edge, int vignette, int monoMode, int bw, CancellationToken token) {
        getScriptLomo().invoke_set_params_lomo(monoMode, bw, mode, jpegSize, HDR, edge, vignette);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptLomo().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Setter order HDR, jpegSize, monoMode matches the parameters; HDR is a float here. The launch
     * reads input and writes output.
     */
    @Override
    public void mScriptVintageinvoke_set_params_vintage_foreach(Allocation input, Allocation output, float HDR, int jpegSize, int monoMode, CancellationToken token) {
        getScriptVintage().invoke_set_params_vintage(HDR, jpegSize, monoMode);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptVintage().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * grey and brightness are floats, contrast and strength ints, passed in the order received.
     */
    @Override
    public void mScriptCrossprocessinginvoke_set_params_crossprocessing_foreach(Allocation input, Allocation output, float grey, float brightness, int contrast, int strength, CancellationToken token) {
        getScriptCrossprocessing().invoke_set_params_crossprocessing(grey, brightness, contrast, strength);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptCrossprocessing().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * output goes to the setter with mask and amount and is also the launch's output allocation.
     */
    @Override
    public void mScriptHolgaart4_2invoke_set_params_holgaart4_2_foreach(Allocation input, Allocation output, int amount, Allocation mask, CancellationToken token) {
        getScriptHolgaart4_2().invoke_set_params_holgaart4_2(output, mask, amount);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptHolgaart4_2().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Setter gets output, noise, vignette and scratches; the launch iterates input alone, so
     * output reaches the kernel only through the setter.
     */
    @Override
    public void mScriptHolgaart4_1invoke_set_params_holgaart4_1_foreach(Allocation input, Allocation output, Allocation noise, int scratches, Allocation vignette, CancellationToken token) {
        getScriptHolgaart4_1().invoke_set_params_holgaart4_1(output, noise, vignette, scratches);
        int chunk = input.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptHolgaart4_1().forEach_root(input, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * radius and detail go to the setter; the launch reads input and writes output.
     */
    @Override
    public void mScriptCrossprocessinvoke_set_params_crossprocess_foreach(Allocation input, Allocation output, int radius, int detail, CancellationToken token) {
        getScriptCrossprocess().invoke_set_params_crossprocess(radius, detail);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptCrossprocess().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * contrast and brightness go to the setter in the order received.
     */
    @Override
    public void mScriptBlackandwhiteinvoke_set_params_blackandwhite_foreach(Allocation input, Allocation output, int contrast, int brightness, CancellationToken token) {
        getScriptBlackandwhite().invoke_set_params_blackandwhite(contrast, brightness);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptBlackandwhite().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * matrix and strength go to the setter; matrix is never a launch allocation.
     */
    @Override
    public void mScriptSofteninvoke_set_params_soften_foreach(Allocation input, Allocation output, int strength, Allocation matrix, CancellationToken token) {
        getScriptSoften().invoke_set_params_soften(matrix, strength);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptSoften().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Setter order is luMask, overlaymask, radius, mode, r: luMask, last in the parameter list,
     * comes first.
     */
    @Override
    public void mScriptComicboominvoke_set_params_comicboom_foreach(Allocation input, Allocation output, Allocation overlaymask, int radius, int mode, int r, Allocation luMask, CancellationToken token) {
        getScriptComicboom().invoke_set_params_comicboom(luMask, overlaymask, radius, mode, r);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptComicboom().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * mask leads the setter call, followed by the centre and both radii.
     */
    @Override
    public void mScriptNeoncolainvoke_set_params_neoncola_foreach(Allocation input, Allocation output, int centerX, int centerY, int focusRadius, int outerRadius, Allocation mask, CancellationToken token) {
        getScriptNeoncola().invoke_set_params_neoncola(mask, centerX, centerY, focusRadius, outerRadius);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptNeoncola().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Three allocations (paper, img, acquarello) and four ints go to the setter; only input and
     * output are launched over.
     */
    @Override
    public void mScriptAcquarelloinvoke_set_params_acquarello_foreach(Allocation input, Allocation output, int quality, int size, int blur_radius, int intensity, Allocation paper, Allocation img, Allocation acquarello, CancellationToken token) {
        getScriptAcquarello().invoke_set_params_acquarello(paper, img, acquarello, quality, size, blur_radius, intensity);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptAcquarello().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * out1, out2 and out3 reach the kernel only through the setter; the launch iterates input
     * alone and the slices follow input.
     */
    @Override
    public void mScriptUtilsRGBToPlanarYCrCbinvoke_set_params_utils_rgb_to_planar_ycc_foreach(Allocation input, Allocation out1, Allocation out2, Allocation out3, CancellationToken token) {
        getScriptUtilsRGBToPlanarYCrCb().invoke_set_params_utils_rgb_to_planar_ycc(out1, out2, out3);
        int chunk = input.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? input.a.b : start + chunk;
            getScriptUtilsRGBToPlanarYCrCb().forEach_root(input, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Setter order puts edge and mask first, then mode, jpegSize, focusRadius and outerRadius.
     */
    @Override
    public void mScriptSketchupinvoke_set_params_sketchup_foreach(Allocation input, Allocation output, int mode, int jpegSize, int focusRadius, int outerRadius, Allocation mask, Allocation edge, CancellationToken token) {
        getScriptSketchup().invoke_set_params_sketchup(edge, mask, mode, jpegSize, focusRadius, outerRadius);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptSketchup().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Same as the sketchup method but without an edge allocation: mask leads the setter call.
     */
    @Override
    public void mScriptContoursinvoke_set_params_contours_foreach(Allocation input, Allocation output, int mode, int jpegSize, int focusRadius, int outerRadius, Allocation mask, CancellationToken token) {
        getScriptContours().invoke_set_params_contours(mask, mode, jpegSize, focusRadius, outerRadius);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptContours().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Identical parameter shape and setter order to the sketchup method, with edge and mask
     * leading.
     */
    @Override
    public void mScriptBleachinginvoke_set_params_bleaching_foreach(Allocation input, Allocation output, int mode, int jpegSize, int focusRadius, int outerRadius, Allocation mask, Allocation edge, CancellationToken token) {
        getScriptBleaching().invoke_set_params_bleaching(edge, mask, mode, jpegSize, focusRadius, outerRadius);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptBleaching().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * edge, mask and scpaer lead the setter call, followed by the four ints in the order received.
     */
    @Override
    public void mScriptGrannyspaperinvoke_set_params_grannyspaper_foreach(Allocation input, Allocation output, int mode, int jpegSize, int focusRadius, int outerRadius, Allocation mask, Allocation scpaer, Allocation edge, CancellationToken token) {
        getScriptGrannyspaper().invoke_set_params_grannyspaper(edge, mask, scpaer, mode, jpegSize, focusRadius, outerRadius);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptGrannyspaper().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Same setter order as the sketchup and bleaching methods: edge, mask, then the four ints.
     */
    @Override
    public void mScriptPastelperfectinvoke_set_params_pastelperfect_foreach(Allocation input, Allocation output, int mode, int jpegSize, int focusRadius, int outerRadius, Allocation mask, Allocation edge, CancellationToken token) {
        getScriptPastelperfect().invoke_set_params_pastelperfect(edge, mask, mode, jpegSize, focusRadius, outerRadius);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptPastelperfect().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * edge and mask lead the setter call, followed by the two radii.
     */
    @Override
    public void mScriptSmartblureinvoke_set_params_smartblur_foreach(Allocation input, Allocation output, int focusRadius, int outerRadius, Allocation mask, Allocation edge, CancellationToken token) {
        getScriptSmartblure().invoke_set_params_smartblur(edge, mask, focusRadius, outerRadius);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptSmartblure().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * input goes both to the setter and as the launch's input allocation.
     */
    @Override
    public void mScriptHolgaart1invoke_set_params_holgaart1_foreach(Allocation input, Allocation output, int mode, int jpegSize, int HDR, CancellationToken token) {
        getScriptHolgaart1().invoke_set_params_holgaart1(input, mode, jpegSize, HDR);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptHolgaart1().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * mode and HDR go to the setter in the order received.
     */
    @Override
    public void mScriptSunlesstaninvoke_set_params_sunlesstan_foreach(Allocation input, Allocation output, int mode, int HDR, CancellationToken token) {
        getScriptSunlesstan().invoke_set_params_sunlesstan(mode, HDR);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptSunlesstan().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * radius, detail, scale and mode go to the setter in the order received.
     */
    @Override
    public void mScriptUnitedcolorsinvoke_set_params_unitedcolors_foreach(Allocation input, Allocation output, int radius, int detail, int scale, int mode, CancellationToken token) {
        getScriptUnitedcolors().invoke_set_params_unitedcolors(radius, detail, scale, mode);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptUnitedcolors().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * centerX and centerY, last in the parameter list, lead the setter call.
     */
    @Override
    public void mScriptVignetteinvoke_set_params_vignette_foreach(Allocation input, Allocation output, int mode, int jpegSize, int focusRadius, int outerRadius, int centerX, int centerY, CancellationToken token) {
        getScriptVignette().invoke_set_params_vignette(centerX, centerY, mode, jpegSize, focusRadius, outerRadius);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptVignette().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * The launch reads input and writes buf, with the slices following buf's range.
     */
    @Override
    public void mScriptTranquilinvoke_set_params_tranquil_foreach(Allocation input, Allocation buf, int mode, int jpegSize, int focusRadius, CancellationToken token) {
        getScriptTranquil().invoke_set_params_tranquil(mode, jpegSize, focusRadius);
        int chunk = buf.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? buf.a.b : start + chunk;
            getScriptTranquil().forEach_root(input, buf, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * The two loops run different kernels: first the lens blur script over yuv, then the
     * ConvertYUVToRGBA script with yuv first and output second. The second loop starts only after
     * the first has finished or broken off, and both read the same token.
     */
    @Override
    public void scriptfieldScriptUtilsConvertYUVToRGBAforEach_root(Allocation output, int blurRadius, int shape, int sampleSize, int diskRadius, Allocation yuv, Allocation integralImage, CancellationToken token) {
        // boxes holds diskRadius entries and is bound before invoke_create_shape, which receives
        // the same diskRadius. In that call, blurRadius and sampleSize come before shape.
        ScriptField_Box boxes = new ScriptField_Box(mRenderScript, diskRadius);
        // Binds boxes before invoke_create_shape, so that call works against the array just
        // allocated for this run.
        getScriptLensblur().bind_box_array(boxes);
        getScriptLensblur().invoke_create_shape(integralImage, blurRadius, sampleSize, shape, diskRadius);
        int chunk = yuv.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptLensblur().forEach_root(yuv, options.setY(start, end));
            mRenderScript.finish();
        }
        // If the cancel arrived during the first loop, this loop's first check breaks at once, so
        // the conversion step is skipped after a partial blur.
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptUtilsConvertYUVToRGBA().forEach_root(yuv, output, options.setY(start, end));
            mRenderScript.finish();
        }
        // Frees the box array only after both loops have finished or stopped, since the lens blur
        // kernel was given it through bind_box_array.
        boxes.getAllocation().destroy();
    }

    /**
     * All work happens in the one setter call, with output before input as received; there is no
     * sliced launch, so a cancel cannot interrupt it.
     */
    @Override
    public void mScriptUtilsCreateIntegralImageinvoke_set_params_utils_image_integral(Allocation output, Allocation input, CancellationToken token) {
        getScriptUtilsCreateIntegralImage().invoke_set_params_utils_image_integral(output, input);
    }

    /**
     * lightness, thresholdRm and multi go to the setter; the launch reads input and writes output.
     */
    @Override
    public void mScriptUtilsConvertRGBAToYUVinvoke_set_params_RGBA_to_YUV_foreach(Allocation input, int lightness, int thresholdRm, int multi, Allocation output, CancellationToken token) {
        getScriptUtilsConvertRGBAToYUV().invoke_set_params_RGBA_to_YUV(lightness, thresholdRm, multi);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptUtilsConvertRGBAToYUV().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Only mode is set; the launch reads input and writes output.
     */
    @Override
    public void mScriptSeafoamLightCrossinvoke_set_params_seafoam_light_cross_foreach(Allocation input, Allocation output, int mode, CancellationToken token) {
        getScriptSeafoamLightCross().invoke_set_params_seafoam_light_cross(mode);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptSeafoamLightCross().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Setter order is green, blue, red: red moves from first to last.
     */
    @Override
    public void mScriptSharpenDodgerinvoke_set_params_sharpen_dodger_foreach(Allocation input, Allocation output, int red, int green, int blue, CancellationToken token) {
        getScriptSharpenDodger().invoke_set_params_sharpen_dodger(green, blue, red);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptSharpenDodger().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * No setter; the kernel iterates in alone over its own range.
     */
    @Override
    public void mScriptVignetteOrchid_1forEach_root(Allocation in, CancellationToken token) {
        int chunk = in.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? in.a.b : start + chunk;
            getScriptVignetteOrchid_1().forEach_root(in, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Only brightness is set before the launch from input to output.
     */
    @Override
    public void mScriptVignetteOrchid_2invoke_set_params_vignette_orchid_2_foreach(Allocation input, Allocation output, int brightness, CancellationToken token) {
        getScriptVignetteOrchid_2().invoke_set_params_vignette_orchid_2(brightness);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptVignetteOrchid_2().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * The nine floats go to the setter in the order received, plus a fixed true that callers
     * cannot change through this method.
     */
    @Override
    public void mScriptUtilsPSTPhotoFilterinvoke_set_params_utils_pst_photo_filter_foreach(Allocation input, Allocation output, float a, float r, float g, float b, float density, float a2, float r2, float g2, float b2, CancellationToken token) {
        getScriptUtilsPSTPhotoFilter().invoke_set_params_utils_pst_photo_filter(a, r, g, b, density, a2, r2, g2, b2, true);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptUtilsPSTPhotoFilter().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Only edge is set before the launch from input to output.
     */
    @Override
    public void mScriptVintageIvoryinvoke_set_params_vintage_ivory_foreach(Allocation input, Allocation output, int edge, CancellationToken token) {
        getScriptVintageIvory().invoke_set_params_vintage_ivory(edge);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptVintageIvory().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * No setter; the kernel iterates buf alone.
     */
    @Override
    public void mScriptWarmingAmber_1forEach_root(Allocation buf, CancellationToken token) {
        int chunk = buf.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? buf.a.b : start + chunk;
            getScriptWarmingAmber_1().forEach_root(buf, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * No setter; the kernel iterates buf alone, like the warming_amber_1 method.
     */
    @Override
    public void mScriptWarmingAmber_2forEach_root(Allocation buf, CancellationToken token) {
        int chunk = buf.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? buf.a.b : start + chunk;
            getScriptWarmingAmber_2().forEach_root(buf, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Only brightness is set before the launch from input to output.
     */
    @Override
    public void mScriptWarmingAmber_3invoke_set_params_warming_amber_3_foreach(Allocation input, Allocation output, int brightness, CancellationToken token) {
        getScriptWarmingAmber_3().invoke_set_params_warming_amber_3(brightness);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptWarmingAmber_3().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * edge == 100 skips the kernel and calls buffer1.a(width, height, image) instead; any other
     * edge value runs the shadows and highlights kernel from image into buffer1 with strength,
     * lastMode and edge.
     */
    public void applyShadowsAndHighlightsOnAllocation(Allocation image, Allocation buffer1, int strength, boolean lastMode, int edge, CancellationToken token) {
        int width = image.a.a;
        int height = image.a.b;
        if (edge == 100) {
            buffer1.a(width, height, image);
        } else {
            mScriptShadowsAndHighlightsinvoke_set_params_shadows_and_highlights_foreach(image, buffer1, strength, lastMode, edge, token);
        }
    }

    /**
     * Public but not an interface method. strength, lastMode and edge go to the setter in the
     * order received; the launch reads input and writes output.
     */
    public void mScriptShadowsAndHighlightsinvoke_set_params_shadows_and_highlights_foreach(Allocation input, Allocation output, int strength, boolean lastMode, int edge, CancellationToken token) {
        getScriptShadowsAndHighlights().invoke_set_params_shadows_and_highlights(strength, lastMode, edge);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptShadowsAndHighlights().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * x and y are floats and alpha an int, passed in the order received.
     */
    @Override
    public void mScriptTintAndTemperatureinvoke_set_params_tint_and_temperature_foreach(Allocation input, Allocation output, float x, float y, int alpha, CancellationToken token) {
        getScriptTintAndTemperature().invoke_set_params_tint_and_temperature(x, y, alpha);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptTintAndTemperature().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Parameters arrive output first, but the launch reads input and writes output; the slices
     * follow output.
     */
    @Override
    public void mScriptEffect4_2forEach_root(Allocation output, Allocation input, CancellationToken token) {
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptEffect4_2().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * No setter; the kernel iterates outImage alone.
     */
    @Override
    public void mScriptEffect4_1forEach_root(Allocation outImage, CancellationToken token) {
        int chunk = outImage.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? outImage.a.b : start + chunk;
            getScriptEffect4_1().forEach_root(outImage, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Only mode is set before the launch from input to output.
     */
    @Override
    public void mScriptEffect4_3invoke_set_params_effect_4_3_foreach(Allocation input, Allocation output, int mode, CancellationToken token) {
        getScriptEffect4_3().invoke_set_params_effect_4_3(mode);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptEffect4_3().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Fixed alpha 51. Unlike the overload taking alpha, this one iterates input and takes its
     * slices from input, while output reaches the kernel only through the setter.
     */
    @Override
    public void mScriptUtilsConstAlphaBlendinvoke_set_params_utils_const_alpha_blend_foreach(Allocation input, Allocation output, CancellationToken token) {
        getScriptUtilsConstAlphaBlend().invoke_set_params_utils_const_alpha_blend(output, input, 51);
        int chunk = input.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? input.a.b : start + chunk;
            getScriptUtilsConstAlphaBlend().forEach_root(input, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Six fixed values go to the setter, so callers choose only the two allocations.
     */
    @Override
    public void mScriptUtilsPSTBlackAndWhiteinvoke_set_params_utils_pst_black_and_white_foreach(Allocation input, Allocation output, CancellationToken token) {
        getScriptUtilsPSTBlackAndWhite().invoke_set_params_utils_pst_black_and_white(40, 60, 40, 60, 20, 80);
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            getScriptUtilsPSTBlackAndWhite().forEach_root(input, output);
            mRenderScript.finish();
        }
    }

    /**
     * strength goes to the setter and image is both input and output; pstShadowsAndHighlights
     * passes (100 + saturation) / 100f here, for example 1.25 for saturation 25.
     */
    @Override
    public void mScriptUtilsCorrectSaturationinvoke_set_params_utils_correct_saturation_foreach(Allocation image, float strength, CancellationToken token) {
        getScriptUtilsCorrectSaturation().invoke_set_params_utils_correct_saturation(strength);
        int chunk = image.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? image.a.b : start + chunk;
            getScriptUtilsCorrectSaturation().forEach_root(image, image, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Only mode is set before the launch from input to output.
     */
    @Override
    public void mScriptEffect7invoke_set_params_effect_7_foreach(Allocation input, Allocation output, int mode, CancellationToken token) {
        getScriptEffect7().invoke_set_params_effect_7(mode);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptEffect7().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Only mode is set before the launch from input to output.
     */
    @Override
    public void mScriptEffect12invoke_set_params_effect_12_foreach(Allocation input, Allocation output, int mode, CancellationToken token) {
        getScriptEffect12().invoke_set_params_effect_12(mode);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptEffect12().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Only mode is set before the launch from input to output.
     */
    @Override
    public void mScriptEffect13invoke_set_params_effect_13_foreach(Allocation input, Allocation output, int mode, CancellationToken token) {
        getScriptEffect13().invoke_set_params_effect_13(mode);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptEffect13().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Only mode is set before the launch from input to output.
     */
    @Override
    public void mScriptEffect14invoke_set_params_effect_14_foreach(Allocation input, Allocation output, int mode, CancellationToken token) {
        getScriptEffect14().invoke_set_params_effect_14(mode);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptEffect14().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Only mode is set before the launch from input to output.
     */
    @Override
    public void mScriptEffect24_3invoke_set_params_effect_24_3_foreach(Allocation input, Allocation output, int mode, CancellationToken token) {
        getScriptEffect24_3().invoke_set_params_effect_24_3(mode);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptEffect24_3().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * No setter; the kernel iterates outImage alone.
     */
    @Override
    public void mScriptEffect24_2forEach_root(Allocation outImage, CancellationToken token) {
        int chunk = outImage.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? outImage.a.b : start + chunk;
            getScriptEffect24_2().forEach_root(outImage, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Always uses BLEND_MODE_LIGHTEN (5). Like the two-allocation const alpha blend, it iterates
     * input and takes its slices from input, while output goes to the setter.
     * applyEffect28OnAllocation calls it with buffer as input and tmp as output.
     */
    @Override
    public void mScriptUtilsBlendWithModeinvoke_set_params_utils_blend_with_mode_foreach(Allocation input, Allocation output, CancellationToken token) {
        getScriptUtilsBlendWithMode().invoke_set_params_utils_blend_with_mode(output, input, BLEND_MODE_LIGHTEN);
        int chunk = input.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? input.a.b : start + chunk;
            getScriptUtilsBlendWithMode().forEach_root(input, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Thirty-six values in nine groups of c, m, y, k, passed to the setter in the order they
     * arrive. The trailing flag the callers add (Effect24 passes 1, then 0) is not passed on.
     */
    @Override
    public void mScriptUtilsPSTSelectiveColorRelativeinvoke_set_params_utils_pst_selective_color_relative_foreach(Allocation image, Allocation out,
            int c1, int m1, int y1, int k1, int c2, int m2, int y2, int k2, int c3, int m3, int y3, int k3,
            int c4, int m4, int y4, int k4, int c5, int m5, int y5, int k5, int c6, int m6, int y6, int k6,
            int c7, int m7, int y7, int k7, int c8, int m8, int y8, int k8, int c9, int m9, int y9, int k9, int relative,
            CancellationToken token) {
        getScriptUtilsPSTSelectiveColorRelative().invoke_set_params_utils_pst_selective_color_relative(c1, m1, y1, k1, c2, m2, y2, k2,
                c3, m3, y3, k3, c4, m4, y4, k4, c5, m5, y5, k5, c6, m6, y6, k6, c7, m7, y7, k7, c8, m8, y8, k8, c9, m9, y9, k9);
        // The slices follow out, and the launch reads image and writes out;
        // applyEffect28OnAllocation passes the same allocation as both for its first pass.
        int chunk = out.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? out.a.b : start + chunk;
            getScriptUtilsPSTSelectiveColorRelative().forEach_root(image, out, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * mode and posterizeLevel go to the setter in the order received.
     */
    @Override
    public void mScriptEffect24_1invoke_set_params_effect_24_1_foreach(Allocation input, Allocation output, int mode, int posterizeLevel, CancellationToken token) {
        getScriptEffect24_1().invoke_set_params_effect_24_1(mode, posterizeLevel);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptEffect24_1().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * strength == 100 calls buffer.a(width, height, image) and returns. Otherwise: derive
     * cornerCircleRadius from the image size, derive the gradient bounds and vignetteRadius, run
     * effect 28_1 from image into buffer with three tables, free them, apply selective color in
     * place, run 28_2 over buffer, apply selective color from buffer into a temporary,
     * lighten-blend, free the temporary, and finish with 28_3 from image into buffer.
     */
    public void applyEffect28OnAllocation(Allocation image, Allocation buffer, int strength, CancellationToken token) {
        int width = image.a.a;
        int height = image.a.b;
        if (strength == 100) {
            buffer.a(width, height, image);
            return;
        }
        // (width + 1) / 2 rounds up: width 4001 gives 2001, width 4000 gives 2000.
        int halfWidth = (width + 1) / 2;
        int halfHeight = (height + 1) / 2;
        // Both angles are in radians, as Math.tan expects; the angle behind tanat08 is also the
        // threshold compared against atan2 below.
        float tanat07 = (float) Math.tan(0.7487464110043387);
        float tanat08 = (float) Math.tan(0.8220499157905579);
        final float x, y;
        // atan2(height, width) is the angle of the image diagonal. For a 4000x3000 image it is
        // about 0.6435, below the threshold, so the else branch runs with y = 0; a taller image
        // whose diagonal angle exceeds the threshold takes the first branch with x = width.
        if (0.8220499157905579 < (float) Math.atan2(height, width)) {
            x = width;
            y = halfHeight - tanat08 * halfWidth;
        } else {
            // Traced for 4000x3000: halfWidth 2000, halfHeight 1500 and tanat07 about 0.929, so x
            // is about 0.929 * 1500 + 2000, roughly 3394.
            x = tanat07 * halfHeight + halfWidth;
            y = 0;
        }
        // Twice the distance from (halfWidth, halfHeight) to (x, y), truncated to int. For
        // 4000x3000: sqrt(1394^2 + 1500^2) is about 2047.7, doubled about 4095.
        int cornerCircleRadius = (int) (Math.sqrt(Math.pow((halfWidth - x), 2) + Math.pow((halfHeight - y), 2)) * 2);
        // gradient bounds in units of 1/4096
        int[] gradBounds = {0, 1229, 3400, (1 << 12)};
        int inputLBound = 0;
        // Advances while the next entry is below 683; with this table gradBounds[1] = 1229 is
        // already not below 683, so the loop exits at once and inputLBound stays 0.
        while (gradBounds[inputLBound + 1] < 683) {
            ++inputLBound;
        }
        int inputHBound = inputLBound;
        // Starts at inputLBound and advances while the entry is below 3413: 0, 1229 and 3400 all
        // are, so inputHBound ends at 3 (entry 4096). The inputHBound < 3 test keeps the index
        // inside the four-entry array.
        while (gradBounds[inputHBound] < 3413 && inputHBound < 3) {
            ++inputHBound;
        }
        // With inputLBound 0 and inputHBound 3, xaddH = 683 * R / 4096 and xaddL = (4096 - 3413) *
        // R / 4096, also 683 * R / 4096. For R = 4095: 683 * 4095 = 2796885, / 4096 = 682, so
        // vignetteRadius = 4095 + 682 + 682 = 5459.
        int xaddH = (683 - gradBounds[inputLBound]) * cornerCircleRadius / (1 << 12);
        int xaddL = (gradBounds[inputHBound] - 3413) * cornerCircleRadius / (1 << 12);
        int vignetteRadius = cornerCircleRadius + xaddL + xaddH;
        // Three one-dimensional U8 tables of vignetteRadius entries each, owned by this method and
        // destroyed right after the 28_1 pass; vignetteRadius must be at least 1, since
        // Type.Builder refuses an X dimension below 1.
        Allocation x1 = getAllocationElementU8(vignetteRadius);
        Allocation y1 = getAllocationElementU8(vignetteRadius);
        Allocation vignette = getAllocationElementU8(vignetteRadius);
        // xaddL is not forwarded; it only enters the call through vignetteRadius.
        mScriptEffect28_1invoke_set_params_effect_28_1_foreach(image, buffer, width, height, cornerCircleRadius, inputLBound,
                inputHBound, xaddH, vignetteRadius, x1, y1, vignette, token);
        x1.destroy();
        y1.destroy();
        vignette.destroy();

        // First selective color pass runs in place, buffer serving as both image and out, after
        // 28_1 has written buffer.
        mScriptUtilsPSTSelectiveColorRelativeinvoke_set_params_utils_pst_selective_color_relative_foreach(buffer, buffer,
                17, 2, 4, 0, -8, 1, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, token);
        // Runs over buffer alone, between the two selective color passes.
        mScriptEffect28_2forEach_root(buffer, token);
        // Same type as buffer; receives the second selective color pass so buffer keeps the 28_2
        // result for the lighten blend, then is destroyed.
        Allocation tmp = getAllocationOfType(buffer);
        mScriptUtilsPSTSelectiveColorRelativeinvoke_set_params_utils_pst_selective_color_relative_foreach(buffer, tmp,
                7, 13, 17, 0, -8, 25, -5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -3, 0, 11, -5, 10, 0, 0, 0, 0, 1, 1, token);
        // The two-allocation blend-with-mode overload: buffer goes in as input and is the launch
        // allocation, tmp goes to the setter as output.
        mScriptUtilsBlendWithModeinvoke_set_params_utils_blend_with_mode_foreach(buffer, tmp, token);
        tmp.destroy();
        // Last step reads the untouched image and writes buffer with strength as alpha; strength
        // 100 never gets here because of the early return.
        mScriptEffect28_3invoke_set_params_effect_28_3(image, buffer, strength, token);
    }

    /**
     * Public but not an interface method; only alpha is set, then the launch reads input and
     * writes output.
     */
    public void mScriptEffect28_3invoke_set_params_effect_28_3(Allocation input, Allocation output, int alpha, CancellationToken token) {
        getScriptEffect28_3().invoke_set_params_effect_28_3(alpha);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptEffect28_3().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Public but not an interface method; no setter, the kernel iterates buffer alone.
     */
    public void mScriptEffect28_2forEach_root(Allocation buffer, CancellationToken token) {
        int chunk = buffer.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? buffer.a.b : start + chunk;
            getScriptEffect28_2().forEach_root(buffer, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Ten values go to the setter: width and height, the three tables, then cornerCircleRadius,
     * inputLBound, inputHBound, xaddH and vignetteRadius. The launch reads image and writes
     * buffer0, slices following buffer0.
     */
    public void mScriptEffect28_1invoke_set_params_effect_28_1_foreach(Allocation image, Allocation buffer0, int width, int height, int cornerCircleRadius, int inputLBound, int inputHBound, int xaddH, int vignetteRadius, Allocation x, Allocation y, Allocation vignette, CancellationToken token) {
        getScriptEffect28_1().invoke_set_params_effect_28_1(width, height, x, y, vignette, cornerCircleRadius, inputLBound, inputHBound, xaddH, vignetteRadius);
        int chunk = buffer0.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? buffer0.a.b : start + chunk;
            getScriptEffect28_1().forEach_root(image, buffer0, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Setter order is jpegSize, HDR, mode: mode moves from first to last.
     */
    @Override
    public void mScriptEffect40invoke_set_params_effect_40_foreach(Allocation input, Allocation output, int mode, int jpegSize, int HDR, CancellationToken token) {
        getScriptEffect40().invoke_set_params_effect_40(jpegSize, HDR, mode);
        int chunk = output.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? output.a.b : start + chunk;
            getScriptEffect40().forEach_root(input, output, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Thin interface entry point that forwards unchanged to the sliced LAB conversion below.
     */
    @Override
    public void applySelectiveAdjustmentUtilsRGBAtoLAB(Allocation image, Allocation L, CancellationToken token) {
        mScriptUtilsConvertRGBAToLABforEach_root(image, L, token);
    }

    /**
     * The launch reads image and writes L, with the slices following L's range.
     */
    public void mScriptUtilsConvertRGBAToLABforEach_root(Allocation image, Allocation L, CancellationToken token) {
        int chunk = L.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? L.a.b : start + chunk;
            getScriptUtilsConvertRGBAToLAB().forEach_root(image, L, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Thin interface entry point that forwards unchanged to the sliced difference method below.
     */
    @Override
    public void applySelectiveAdjustmentCalcAdjustDiff(Allocation L, Allocation diff_old, int x, int y, CancellationToken token) {
        mScriptCalculateAdjustDifferenceinvoke_set_calculate_diff_params_foreach(L, diff_old, x, y, token);
    }

    /**
     * Setter gets x, y and L; the launch reads L and writes diff_old, with the slices following
     * diff_old.
     */
    public void mScriptCalculateAdjustDifferenceinvoke_set_calculate_diff_params_foreach(Allocation L, Allocation diff_old, int x, int y, CancellationToken token) {
        getScriptCalculateAdjustDifference().invoke_set_calculate_diff_params(x, y, L);
        int chunk = diff_old.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? diff_old.a.b : start + chunk;
            getScriptCalculateAdjustDifference().forEach_root(L, diff_old, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Binds up to eight difference allocations and, when segmentsCount > 0, fifteen per-segment
     * arrays, then runs the selective adjustment kernel in place over out and frees the arrays it
     * created. The caller keeps ownership of src, out and every diff_olds entry.
     */
    @Override
    public void applySelectiveAdjustment(Allocation src, Allocation out, int width, int height, ArrayList<Allocation> diff_olds, int[] centerXs, int[] centerYs,
                                         int[] radiuses, int[] minRadiuses, float[] brightnesses, float[] contrasts, float[] saturations, float[] hues,
                                         float[] shadows, float[] highlights, float[] temps, int segmentsCount, int max_radius, CancellationToken token) {
        // width and height are passed twice, filling both pairs of the setter's first four
        // arguments.
        getScriptSelectiveAdjustment().invoke_set_selective_adjustment_params(width, height, width, height, segmentsCount, max_radius);

        // Bind diffs

        for (int i = 0; i < diff_olds.size(); i++) {
            // Binds by list index: entries 0 to 7 each have their own invoke call, entries from
            // index 8 on match no case and are skipped without error, and an empty list binds
            // none.
            Allocation allocation = diff_olds.get(i);
            switch (i) {
                case 0:
                    getScriptSelectiveAdjustment().invoke_set_selective_adjustment_diff0(allocation);
                    break;
                case 1:
                    getScriptSelectiveAdjustment().invoke_set_selective_adjustment_diff1(allocation);
                    break;
                case 2:
                    getScriptSelectiveAdjustment().invoke_set_selective_adjustment_diff2(allocation);
                    break;
                case 3:
                    getScriptSelectiveAdjustment().invoke_set_selective_adjustment_diff3(allocation);
                    break;
                case 4:
                    getScriptSelectiveAdjustment().invoke_set_selective_adjustment_diff4(allocation);
                    break;
                case 5:
                    getScriptSelectiveAdjustment().invoke_set_selective_adjustment_diff5(allocation);
                    break;
                case 6:
                    getScriptSelectiveAdjustment().invoke_set_selective_adjustment_diff6(allocation);
                    break;
                case 7:
                    getScriptSelectiveAdjustment().invoke_set_selective_adjustment_diff7(allocation);
                    break;
            }
        }

        // Bind data arrays

        Allocation _centerXsA = null, _centerYsA = null, _mradiusA = null, _radiusesA = null;
        Allocation _brightnessesA = null, _contrastsA = null, _saturationsA = null, _huesA = null;
        Allocation _shadowsA = null, _highlightsA = null, _tempsA = null, _shadowsYA = null;
        Allocation _highlightsYA = null, _mTesA = null, _kTesA = null;

        // The arrays are built only when segmentsCount > 0, and each caller array must then be
        // non-null because its length is read. int arrays use Element.c, float arrays Element.d.
        // The two LUT allocations get segmentsCount * 256 entries (3 segments gives 768) and mTes
        // and kTes segmentsCount entries; none of those four is written from Java.
        if (segmentsCount > 0) {
            _centerXsA = Allocation.a(mRenderScript, Element.c(mRenderScript), centerXs.length);
            _centerXsA.a(centerXs);
            getScriptSelectiveAdjustment().bind_centerXs(_centerXsA);

            _centerYsA = Allocation.a(mRenderScript, Element.c(mRenderScript), centerYs.length);
            _centerYsA.a(centerYs);
            getScriptSelectiveAdjustment().bind_centerYs(_centerYsA);

            _radiusesA = Allocation.a(mRenderScript, Element.c(mRenderScript), radiuses.length);
            _radiusesA.a(radiuses);
            getScriptSelectiveAdjustment().bind_radiuses(_radiusesA);

            _mradiusA = Allocation.a(mRenderScript, Element.c(mRenderScript), minRadiuses.length);
            _mradiusA.a(minRadiuses);
            getScriptSelectiveAdjustment().bind_minRadiuses(_mradiusA);

            _brightnessesA = Allocation.a(mRenderScript, Element.d(mRenderScript), brightnesses.length);
            _brightnessesA.a(brightnesses);
            getScriptSelectiveAdjustment().bind_brightnesses(_brightnessesA);

            _contrastsA = Allocation.a(mRenderScript, Element.d(mRenderScript), contrasts.length);
            _contrastsA.a(contrasts);
            getScriptSelectiveAdjustment().bind_contrasts(_contrastsA);

            _saturationsA = Allocation.a(mRenderScript, Element.d(mRenderScript), saturations.length);
            _saturationsA.a(saturations);
            getScriptSelectiveAdjustment().bind_saturations(_saturationsA);

            _huesA = Allocation.a(mRenderScript, Element.d(mRenderScript), hues.length);
            _huesA.a(hues);
            getScriptSelectiveAdjustment().bind_hues(_huesA);

            _shadowsA = Allocation.a(mRenderScript, Element.d(mRenderScript), shadows.length);
            _shadowsA.a(shadows);
            getScriptSelectiveAdjustment().bind_shadowses(_shadowsA);

            _highlightsA = Allocation.a(mRenderScript, Element.d(mRenderScript), highlights.length);
            _highlightsA.a(highlights);
            getScriptSelectiveAdjustment().bind_highlightses(_highlightsA);

            _tempsA = Allocation.a(mRenderScript, Element.d(mRenderScript), temps.length);
            _tempsA.a(temps);
            getScriptSelectiveAdjustment().bind_temps(_tempsA);

            _shadowsYA = Allocation.a(mRenderScript, Element.b(mRenderScript), segmentsCount * 256);
            getScriptSelectiveAdjustment().bind_shadowsLutYs(_shadowsYA);

            _highlightsYA = Allocation.a(mRenderScript, Element.b(mRenderScript), segmentsCount * 256);
            getScriptSelectiveAdjustment().bind_highlightsLutYs(_highlightsYA);

            _mTesA = Allocation.a(mRenderScript, Element.d(mRenderScript), segmentsCount);
            getScriptSelectiveAdjustment().bind_mTes(_mTesA);

            _kTesA = Allocation.a(mRenderScript, Element.d(mRenderScript), segmentsCount);
            getScriptSelectiveAdjustment().bind_kTes(_kTesA);

            // Invoked only after all fifteen allocations are bound, and skipped entirely when
            // there are no segments.
            getScriptSelectiveAdjustment().invoke_calculate_highlight_shadows_temps();
        }

        // launch script

        out.a(src);
        // The slices come from out, which the kernel processes in place as both input and output
        // after out.a(src).
        int chunk = out.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? out.a.b : start + chunk;
            getScriptSelectiveAdjustment().forEach_root(out, out, options.setY(start, end));
            mRenderScript.finish();
        }

        // deallocate arrays

        if (segmentsCount > 0) {
            // Freed after the launch loop whether or not it was cancelled, and only in the same
            // segmentsCount > 0 case that created them.
            if (_centerXsA != null) {
                _centerXsA.destroy();
            }
            if (_centerYsA != null) {
                _centerYsA.destroy();
            }
            if (_radiusesA != null) {
                _radiusesA.destroy();
            }
            if (_mradiusA != null) {
                _mradiusA.destroy();
            }
            if (_brightnessesA != null) {
                _brightnessesA.destroy();
            }
            if (_contrastsA != null) {
                _contrastsA.destroy();
            }
            if (_saturationsA != null) {
                _saturationsA.destroy();
            }
            if (_huesA != null) {
                _huesA.destroy();
            }
            if (_shadowsA != null) {
                _shadowsA.destroy();
            }
            if (_highlightsA != null) {
                _highlightsA.destroy();
            }
            if (_tempsA != null) {
                _tempsA.destroy();
            }
            if (_shadowsYA != null) {
                _shadowsYA.destroy();
            }
            if (_highlightsYA != null) {
                _highlightsYA.destroy();
            }
            if (_mTesA != null) {
                _mTesA.destroy();
            }
            if (_kTesA != null) {
                _kTesA.destroy();
            }
        }
    }

    /**
     * Same binding scheme as applySelectiveAdjustment, reduced to the four circle arrays plus an
     * alpha value: no float arrays, no LUTs and no per-segment calculation before the in-place
     * launch over out.
     */
    @Override
    public void applySelectiveAdjustmentMask(Allocation src, Allocation out, int width, int height, int alpha,
                                             int[] centerXs, int[] centerYs, int[] radiuses, int[] minRadiuses,
                                             ArrayList<Allocation> diff_olds, int segmentsCount, int max_radius, CancellationToken token) {
        // alpha sits between segmentsCount and max_radius; width and height again fill both pairs.
        getScriptSelectiveAdjustmentMask().invoke_set_selective_adjustment_mask_params(width, height, width, height, segmentsCount, alpha, max_radius);

        // Bind diffs

        for (int i = 0; i < diff_olds.size(); i++) {
            // Same eight-slot binding as applySelectiveAdjustment: indices from 8 on are ignored.
            Allocation allocation = diff_olds.get(i);
            switch (i) {
                case 0:
                    getScriptSelectiveAdjustmentMask().invoke_set_selective_adjustment_mask_diff0(allocation);
                    break;
                case 1:
                    getScriptSelectiveAdjustmentMask().invoke_set_selective_adjustment_mask_diff1(allocation);
                    break;
                case 2:
                    getScriptSelectiveAdjustmentMask().invoke_set_selective_adjustment_mask_diff2(allocation);
                    break;
                case 3:
                    getScriptSelectiveAdjustmentMask().invoke_set_selective_adjustment_mask_diff3(allocation);
                    break;
                case 4:
                    getScriptSelectiveAdjustmentMask().invoke_set_selective_adjustment_mask_diff4(allocation);
                    break;
                case 5:
                    getScriptSelectiveAdjustmentMask().invoke_set_selective_adjustment_mask_diff5(allocation);
                    break;
                case 6:
                    getScriptSelectiveAdjustmentMask().invoke_set_selective_adjustment_mask_diff6(allocation);
                    break;
                case 7:
                    getScriptSelectiveAdjustmentMask().invoke_set_selective_adjustment_mask_diff7(allocation);
                    break;
            }
        }

        // Bind circles arrays

        Allocation _centerXsA = null, _centerYsA = null, _mradiusA = null, _radiusesA = null;

        // Built only for segmentsCount > 0, and the four caller arrays must then be non-null.
        if (segmentsCount > 0) {
            _centerXsA = Allocation.a(mRenderScript, Element.c(mRenderScript), centerXs.length);
            _centerXsA.a(centerXs);
            getScriptSelectiveAdjustmentMask().bind_centerXs(_centerXsA);

            _centerYsA = Allocation.a(mRenderScript, Element.c(mRenderScript), centerYs.length);
            _centerYsA.a(centerYs);
            getScriptSelectiveAdjustmentMask().bind_centerYs(_centerYsA);

            _radiusesA = Allocation.a(mRenderScript, Element.c(mRenderScript), radiuses.length);
            _radiusesA.a(radiuses);
            getScriptSelectiveAdjustmentMask().bind_radiuses(_radiusesA);

            _mradiusA = Allocation.a(mRenderScript, Element.c(mRenderScript), minRadiuses.length);
            _mradiusA.a(minRadiuses);
            getScriptSelectiveAdjustmentMask().bind_minRadiuses(_mradiusA);
        }

        // launch script

        out.a(src);
        // The kernel runs in place over out after out.a(src), slices following out.
        int chunk = out.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? out.a.b : start + chunk;
            getScriptSelectiveAdjustmentMask().forEach_root(out, out, options.setY(start, end));
            mRenderScript.finish();
        }

        // deallocate arrays

        if (segmentsCount > 0) {
            // No null checks needed: all four were assigned in the matching segmentsCount > 0
            // block above.
            _centerXsA.destroy();
            _centerYsA.destroy();
            _radiusesA.destroy();
            _mradiusA.destroy();
        }
    }

    /**
     * Runs on the CPU through EffectsWrapper.medianblur4buf on a copy of the bitmap's pixels held
     * in ImageData's byte buffer, then writes the result back into the same bitmap; no
     * RenderScript kernel is involved.
     */
    @Override
    public void medianBlur(Bitmap image, int radius, int iterations, CancellationToken token) {
        int width = image.getWidth();
        int height = image.getHeight();
        ImageData toBlur = new ImageData(width, height, radius, Image.DataType.BUF);
        ((Buffer) toBlur.getByteBuffer()).clear();
        // The clear() just before sets position 0 and limit to capacity, so the copy fills from
        // the start; casting to Buffer binds the call to Buffer.clear(), which exists on all Java
        // levels, rather than the ByteBuffer override added in Java 9.
        image.copyPixelsToBuffer(toBlur.getByteBuffer());
        // iterations | 1 makes the count odd: 2 becomes 3, 4 becomes 5, 0 becomes 1, and 3 stays
        // 3.
        EffectsWrapper.medianblur4buf(toBlur.getByteBuffer(), width, height, radius, iterations | 1);
        ((Buffer) toBlur.getByteBuffer()).rewind();
        // copyPixelsToBuffer advanced the position, so the rewind just before resets it to 0 for
        // this read to start at the first pixel.
        image.copyPixelsFromBuffer(toBlur.getByteBuffer());
        // Disposed as soon as the pixels are back in the bitmap; the buffer is not kept between
        // calls.
        toBlur.dispose();
    }

    /**
     * Repeats a box blur passes times, always leaving the final pass in blurred. passes <= 0 does
     * nothing and leaves blurred untouched. One pass goes straight from image to blurred; more
     * passes ping-pong between blurred and a temporary img1, choosing the first target by parity
     * so the last write lands in blurred. A cancel stops the slices inside each pass, but the
     * remaining passes are still called and exit at their first check.
     */
    @Override
    public void multiBoxConvolve(Allocation image, Allocation blurred, int radius, int passes, CancellationToken token) {
        if (passes > 0) {
            // Scratch allocation sized from image.a.a and image.a.b and handed to every pass's
            // setter; destroyed on both paths.
            Allocation tmp = getAllocationElementI32_4(image.a.a, image.a.b);
            if (passes == 1) {
                mScriptUtilsBoxConvolveinvoke_set_params_utils_box_convolve_foreach(image, blurred, radius, tmp, token);
                tmp.destroy();
            } else {
                Allocation img1 = getAllocationOfType(image);
                Allocation src = null, dst = null;
                // Traced for passes 3 (odd): image into blurred, then blurred into img1, then img1
                // into blurred. For passes 2 (even): image into img1, then img1 into blurred.
                // Either way blurred ends with the last pass.
                if (passes % 2 == 0) {
                    mScriptUtilsBoxConvolveinvoke_set_params_utils_box_convolve_foreach(image, img1, radius, tmp, token);
                    src = blurred;
                    dst = img1;
                } else {
                    mScriptUtilsBoxConvolveinvoke_set_params_utils_box_convolve_foreach(image, blurred, radius, tmp, token);
                    src = img1;
                    dst = blurred;
                }
                // Each iteration reads dst and writes src, then swaps the two names, so the next
                // pass reads what this one wrote.
                while (--passes > 0) {
                    mScriptUtilsBoxConvolveinvoke_set_params_utils_box_convolve_foreach(dst, src, radius, tmp, token);
                    Allocation t = src;
                    src = dst;
                    dst = t;
                }
                tmp.destroy();
                img1.destroy();
            }
        }
    }

    /**
     * input reaches the kernel only through the setter with tmp and radius; tmp1 is the launch
     * allocation that receives the pass, and the slices follow tmp1.
     */
    private void mScriptUtilsBoxConvolveinvoke_set_params_utils_box_convolve_foreach(Allocation input, Allocation tmp1, int radius, Allocation tmp, CancellationToken token) {
        getScriptUtilsBoxConvolve().invoke_set_params_utils_box_convolve(input, tmp, radius);
        int chunk = tmp1.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? tmp1.a.b : start + chunk;
            getScriptUtilsBoxConvolve().forEach_root(tmp1, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Same ping-pong and parity rule as multiBoxConvolve, using the gray box script and a scratch
     * from getAllocationElementI32 instead of getAllocationElementI32_4.
     */
    @Override
    public void multiBoxConvolveGray(Allocation image, Allocation blurred, int radius, int passes, CancellationToken token) {
        if (passes > 0) {
            Allocation tmp = getAllocationElementI32(image.a.a, image.a.b);
            if (passes == 1) {
                mScriptUtilsBoxConvolveGrayinvoke_set_params_utils_box_convolve_gray_foreach(image, blurred, radius, tmp, token);
                tmp.destroy();
            } else {
                Allocation img1 = getAllocationOfType(image);
                Allocation src = null, dst = null;
                if (passes % 2 == 0) {
                    mScriptUtilsBoxConvolveGrayinvoke_set_params_utils_box_convolve_gray_foreach(image, img1, radius, tmp, token);
                    src = blurred;
                    dst = img1;
                } else {
                    mScriptUtilsBoxConvolveGrayinvoke_set_params_utils_box_convolve_gray_foreach(image, blurred, radius, tmp, token);
                    src = img1;
                    dst = blurred;
                }
                while (--passes > 0) {
                    mScriptUtilsBoxConvolveGrayinvoke_set_params_utils_box_convolve_gray_foreach(dst, src, radius, tmp, token);
                    Allocation t = src;
                    src = dst;
                    dst = t;
                }
                tmp.destroy();
                img1.destroy();
            }
        }
    }

    /**
     * As with the colour helper, input goes to the setter with tmp and radius, and tmp1 is the
     * launch allocation whose range sets the slices.
     */
    private void mScriptUtilsBoxConvolveGrayinvoke_set_params_utils_box_convolve_gray_foreach(Allocation input, Allocation tmp1, int radius, Allocation tmp, CancellationToken token) {
        getScriptUtilsBoxConvolveGray().invoke_set_params_utils_box_convolve_gray(input, tmp, radius);
        int chunk = tmp1.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? tmp1.a.b : start + chunk;
            getScriptUtilsBoxConvolveGray().forEach_root(tmp1, options.setY(start, end));
            mRenderScript.finish();
        }
    }

    /**
     * Blurs image with three box passes into a temporary of buffer0's type, gives image, the blur
     * and unsharpMaskPreviewAlpha to the unsharp script, runs it over buffer0, then frees the
     * temporary.
     */
    @Override
    public void unsharpMask(Allocation image, Allocation buffer0, int radius, float unsharpMaskPreviewAlpha, CancellationToken token) {

        // Owned by this method and destroyed after the launch loop, cancelled or not.
        Allocation allocationImgBlur0 = getAllocationOfType(buffer0);
        multiBoxConvolve(image, allocationImgBlur0, radius, 3, token);
        getScriptUtilsUnsharpMask().invoke_set_params_utils_unsharp_mask(image, allocationImgBlur0, unsharpMaskPreviewAlpha);
        int chunk = buffer0.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? buffer0.a.b : start + chunk;
            getScriptUtilsUnsharpMask().forEach_root(buffer0, options.setY(start, end));
            mRenderScript.finish();
        }
        allocationImgBlur0.destroy();
    }

    /**
     * Blur radius is effect * 2 + 1, always odd for a whole effect value: effect 3 gives 7. image
     * and the blur go to the setter and the kernel runs over buffer0.
     */
    @Override
    public void pstHighPassFilter(Allocation image, Allocation buffer0, int effect, int passes, CancellationToken token) {
        Allocation allocationImgBlur0 = getAllocationOfType(buffer0);
        multiBoxConvolve(image, allocationImgBlur0, effect * 2 + 1, passes, token);
        getScriptUtilsPSTHighPassFilter().invoke_set_params_utils_pst_high_pass_filter(image, allocationImgBlur0);
        int chunk = buffer0.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? buffer0.a.b : start + chunk;
            getScriptUtilsPSTHighPassFilter().forEach_root(buffer0, options.setY(start, end));
            mRenderScript.finish();
        }
        allocationImgBlur0.destroy();
    }

    /**
     * Blurs image when the derived radius exceeds 1, passes image and the blur with the four
     * amounts to the setter, runs the kernel over buffer0, then boosts saturation in place unless
     * saturation is 0.
     */
    @Override
    public void pstShadowsAndHighlights(Allocation image, Allocation buffer0, float shadowsAmount, float highlightsAmount,
                                        float tonalWidth, float radius, int blurRadius, int saturation, CancellationToken token) {
        // * and / bind tighter than |, so this is (blurRadius * 2 / 3) | 1. Example: blurRadius 10
        // gives 20 / 3 = 6, then 7, so a blur runs; blurRadius 1 gives 0, then 1, so image itself
        // is used as tmp.
        int convolveRadius = blurRadius * 2 / 3 | 1;
        Allocation tmp;
        if (convolveRadius > 1) {
            // Built the same way getAllocationOfType(buffer0) builds its result, then filled with
            // three box passes of image.
            tmp = Allocation.a(mRenderScript, buffer0.a);
            multiBoxConvolve(image, tmp, convolveRadius, 3, token);
        } else {
            tmp = image;
        }
        getScriptUtilsPSTShadowsAndHighlights().invoke_set_params_utils_pst_shadows_and_highlights(image, tmp,
                shadowsAmount, highlightsAmount, tonalWidth, radius);
        int chunk = buffer0.a.b / N;
        Script.LaunchOptions options = new Script.LaunchOptions();
        for (int i = 0; i < N; i++) {
            if (token != null && token.isCancellationRequested()) {
                break;
            }
            int start = i * chunk;
            int end = i == N - 1 ? buffer0.a.b : start + chunk;
            getScriptUtilsPSTShadowsAndHighlights().forEach_root(buffer0, options.setY(start, end));
            mRenderScript.finish();
        }
        // tmp is destroyed only when this method created it; when it refers to image the caller's
        // allocation is left alone.
        if (tmp != image) {
            tmp.destroy();
        }
        // Example: saturation 25 gives 125 / 100f = 1.25, saturation -40 gives 0.6; saturation 0
        // skips the call since the factor would be 1.
        float saturationBoost = (100 + saturation) / (100f);
        if (saturation != 0) {
            mScriptUtilsCorrectSaturationinvoke_set_params_utils_correct_saturation_foreach(buffer0, saturationBoost, token);
        }
    }

    /**
     * Builds a 2D Type of width by height over Element.q(mRenderScript); multiBoxConvolve uses it
     * for its scratch.
     */
    @NonNull
    @Override
    public Allocation getAllocationElementI32_4(int width, int height) {
        return Allocation.a(mRenderScript, new Type.Builder(mRenderScript, Element.q(mRenderScript)).setX(width).setY(height).create());
    }

    /**
     * Builds a 2D Type of width by height over an element of DataType UNSIGNED_8 and DataKind
     * PIXEL_A.
     */
    @NonNull
    @Override
    public Allocation getAllocationElementUnsigned_8Pixel_A(int width, int height) {
        return Allocation.a(mRenderScript, new Type.Builder(mRenderScript, Element.a(mRenderScript, Element.DataType.UNSIGNED_8,
                Element.DataKind.PIXEL_A)).setX(width).setY(height).create());
    }

    /**
     * Builds a 2D Type of width by height over Element.a(mRenderScript);
     * applyFocalSoftenOnAllocation uses it for its mask.
     */
    @NonNull
    @Override
    public Allocation getAllocationElementU8(int width, int height) {
        return Allocation.a(mRenderScript, new Type.Builder(mRenderScript, Element.a(mRenderScript)).setX(width).setY(height).create());
    }

    /**
     * Builds a 2D Type of width by height over Element.c(mRenderScript), the element the selective
     * adjustment methods also use for their int arrays; multiBoxConvolveGray uses it for its
     * scratch.
     */
    @NonNull
    @Override
    public Allocation getAllocationElementI32(int width, int height) {
        return Allocation.a(mRenderScript, new Type.Builder(mRenderScript, Element.c(mRenderScript)).setX(width).setY(height).create());
    }

    /**
     * Builds a 2D Type of width by height over Element.d(mRenderScript), the element the selective
     * adjustment methods use for their float arrays.
     */
    @NonNull
    @Override
    public Allocation getAllocationElementF32(int width, int height) {
        return Allocation.a(mRenderScript, new Type.Builder(mRenderScript, Element.d(mRenderScript)).setX(width).setY(height).create());
    }

    /**
     * Builds a new allocation from tmp.a, so the result shares the type of the allocation passed
     * in; the composite methods use it for temporaries that must match an existing buffer.
     */
    @NonNull
    @Override
    public Allocation getAllocationOfType(Allocation tmp) {
        return Allocation.a(mRenderScript, tmp.a);
    }

    /**
     * Builds a 2D Type of width by height over Element.o(mRenderScript).
     */
    @NonNull
    @Override
    public Allocation getAllocationElementU32_3(int width, int height) {
        return Allocation.a(mRenderScript, new Type.Builder(mRenderScript, Element.o(mRenderScript)).setX(width).setY(height).create());
    }

    /**
     * Builds a 2D Type of width by height over Element.p(mRenderScript).
     */
    @NonNull
    @Override
    public Allocation getAllocationElementI32_3(int width, int height) {
        return Allocation.a(mRenderScript, new Type.Builder(mRenderScript, Element.p(mRenderScript)).setX(width).setY(height).create());
    }

    /**
     * Single-size overload: only .setX(size) is set on the builder. applyEffect28OnAllocation uses
     * it for tables of vignetteRadius entries.
     */
    @NonNull
    @Override
    public Allocation getAllocationElementU8(int size) {
        // size must be at least 1, since Type.Builder refuses an X dimension below 1.
        return Allocation.a(mRenderScript, new Type.Builder(mRenderScript, Element.a(mRenderScript)).setX(size).create());
    }
}
