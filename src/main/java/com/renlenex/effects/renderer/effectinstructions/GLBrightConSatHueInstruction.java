/*
 * Applies brightness, contrast, saturation and hue adjustments to one input texture on the GPU.
 * The four float fields hold the settings. setValues or the single setters store them, load()
 * looks up one uniform per setting in the program built by the superclass, and bindData() uploads
 * the stored values, so new settings reach the image only at the next bindData(). The fragment
 * shader then adjusts each pixel in a fixed order: brightness, then contrast, then saturation and
 * hue together in HSL space.
 */
package com.renlenex.effects.renderer.effectinstructions;

import com.renlenex.effects.gles2.GLUniform;
import com.renlenex.effects.renderer.GLQuadInstruction;
import com.renlenex.effects.renderer.GLView;

public class GLBrightConSatHueInstruction extends GLQuadInstruction
{
	/**
	 * Each GLUniform is paired with the float it uploads. The handles are null until load() runs,
	 * so load() must come before bindData(). The floats start at 0 until a setter runs. Brightness
	 * 1, contrast 0, saturation 1 and hue 0 leave colours essentially unchanged.
	 */
	private GLUniform brightness;
	private float brightnessValue;
	private GLUniform contrast;
	private float contrastValue;
	private GLUniform saturation;
	private float saturationValue;
	private GLUniform hue;
	private float hueValue;

	public GLBrightConSatHueInstruction(GLView.GLExecutor executor)
	{
		super(executor);
	}

	/**
	 * Each name must match a uniform declared in getFragmentShader(). The lookups read program, so
	 * they come after super.load().
	 */
	public void load()
	{
		super.load();

		brightness = new GLUniform(program, "brightness");
		contrast = new GLUniform(program, "contrast");
		saturation = new GLUniform(program, "saturation");
		hue = new GLUniform(program, "hue");

	}

	/**
	 * Calls super.bindData() first, then re-sends all four stored floats on every call, whether or
	 * not they changed.
	 */
	public void bindData()
	{
		super.bindData();
		brightness.set(brightnessValue);
		contrast.set(contrastValue);
		saturation.set(saturationValue);
		hue.set(hueValue);
	}

	/**
	 * correctBrightness computes 1 - (1 - v)^brightness per channel: brightness 1 leaves v as it
	 * is, 2 lifts 0.5 to 0.75, and 0.5 lowers 0.5 to about 0.29. contrastGimp scales each
	 * channel's distance from 0.5 by tan((contrast + 1) * pi/4). Contrast 0 gives slope 1.
	 * Contrast 0.5 gives about 2.41, so 0.75 becomes about 1.10 and is clamped to 1. Contrast -1
	 * gives slope 0, so every channel becomes 0.5.
	 */
	@Override protected String getFragmentShader()
	{
		// rabidRGBToHSL returns hue in degrees in [0, 360) along with saturation and lightness,
		// and grey pixels get hue 0 and saturation 0. Saturation is multiplied by the uniform and
		// clamped to [0, 1]. The hue uniform is added and the sum is wrapped by a single 360 step,
		// so 350 plus 30 gives 20. rabidHSLToRGB rebuilds RGB from the 60-degree sector the hue
		// falls in, and the result is clamped. Only texture 0 is sampled, and its alpha is written
		// back unchanged.
		return "" +
				"precision highp float;\n" +
				"\n" +
				"uniform sampler2D uTextures[QUAD_TEXTURE_COUNT];\n" +
				"varying mediump vec2 vTextCoords[QUAD_TEXTURE_COUNT];\n" +
				"\n" +
				"// Effect input parameters\n" +
				"uniform float brightness;\n" +
				"uniform float contrast;\n" +
				"uniform float saturation;\n" +
				"uniform float hue;\n" +
				"\n" +
				"\n" +
				"float correctBrightness(float value,float brightness)\n{\n" +
				"    \n" +
				"    value = 1.0 - value;\n" +
				"    value = pow(value,brightness);\n" +
				"    value = 1.0 - value;\n" +
				"    return value;\n" +
				"}\n" +
				"float contrastGimp(float value,float contrast)\n{\n" +
				"    \n" +
				"    float pi_4 = 0.7854;\n" +
				"    float slant = tan (((contrast + 1.0) * pi_4));\n" +
				"    value = (value - 0.5) * slant + 0.5;\n" +
				"    return value;\n" +
				"}\n" +
				"vec3 rabidRGBToHSL(vec3 rgb)\n{\n" +
				"    float r = rgb.r;\n" +
				"    \n" +
				"    float g = rgb.g;\n" +
				"    \n" +
				"    float b = rgb.b;\n" +
				"    \n" +
				"    float H = 0.0;\n" +
				"    float S = 0.0;\n" +
				"    float L = 0.0;\n" +
				"    \n" +
				"    float cMax = max(max(r,g),b);\n" +
				"    float cMin = min(min(r,g),b);\n" +
				"    float delta = cMax - cMin;\n" +
				"    if(delta == 0.0){\n" +
				"        H = 0.0;\n" +
				"    }else\n" +
				"        if(cMax == r){\n" +
				"            H = mod((g - b)/delta,6.0)*60.0;\n" +
				"        } else if(cMax == g) {\n" +
				"            H = ((b - r)/delta + 2.0)*60.0;\n" +
				"        } else {\n" +
				"            H = ((r - g)/delta + 4.0)*60.0;\n" +
				"        }\n" +
				"    \n" +
				"    L = (cMax + cMin)/2.0;\n" +
				"    \n" +
				"    if(delta == 0.0){\n" +
				"        S = 0.0;\n" +
				"    } else {\n" +
				"        S = delta/(1.0 - abs((2.0*L - 1.0)));\n" +
				"    }\n" +
				"    if(H < 0.0){\n" +
				"        H += 360.0;\n" +
				"    }else if(H > 360.0){\n" +
				"        H -= 360.0;\n" +
				"    }\n" +
				"    vec3 hsl = vec3(H,S,L);\n" +
				"    return hsl;\n" +
				"}\n" +
				"vec3 rabidHSLToRGB(vec3 hsl)\n{\n" +
				"    float H = hsl.x;\n" +
				"    \n" +
				"    float S = hsl.y;\n" +
				"    \n" +
				"    float L = hsl.z;\n" +
				"    \n" +
				"    float C = (1.0 - abs((2.0*L - 1.0))) * S;\n" +
				"    float X = C * (1.0 - abs( (mod((H / 60.0),2.0) - 1.0)));\n" +
				"    float m = L - C/2.0;\n" +
				"    \n" +
				"    vec3 rgb = vec3(0.0,0.0,0.0);\n" +
				"    \n" +
				"    if(H >= 0.0 && H <= 60.0){\n" +
				"        rgb = vec3(C,X,0.0);\n" +
				"    } else if(H >= 60.0 && H <= 120.0){\n" +
				"        rgb = vec3(X,C,0.0);\n" +
				"    } else if(H >= 120.0 && H <= 180.0){\n" +
				"        rgb = vec3(0.0,C,X);\n" +
				"    } else if(H >= 180.0 && H <= 240.0){\n" +
				"        rgb = vec3(0.0,X,C);\n" +
				"    } else if(H >= 240.0 && H <= 300.0){\n" +
				"        rgb = vec3(X,0.0,C);\n" +
				"    } else if(H >= 300.0 && H <= 360.0){\n" +
				"        rgb = vec3(C,0.0,X);\n" +
				"    }\n" +
				"    \n" +
				"    rgb.r += m;\n" +
				"    rgb.g += m;\n" +
				"    rgb.b += m;\n" +
				"    \n" +
				"    return rgb;\n" +
				"}\n" +
				"vec3 contrastGimpRGB(vec3 rgb,float contrast)\n{\n" +
				"    \n" +
				"    rgb.r = contrastGimp(rgb.r,contrast);\n" +
				"    rgb.g = contrastGimp(rgb.g,contrast);\n" +
				"    rgb.b = contrastGimp(rgb.b,contrast);\n" +
				"    rgb = clamp(rgb,vec3(0.0,0.0,0.0),vec3(1.0,1.0,1.0));\n" +
				"    return rgb;\n" +
				"}\n" +
				"\n" +
				"void main()\n" +
				"{\n" +
				"    vec4 textureColor = texture2D(uTextures[0], vTextCoords[0]);\n" +
				"    \n" +
				"    \n" +
				"    //brightness\n" +
				"    textureColor.r = correctBrightness(textureColor.r,brightness);\n" +
				"    textureColor.g = correctBrightness(textureColor.g,brightness);\n" +
				"    textureColor.b = correctBrightness(textureColor.b,brightness);\n" +
				"    textureColor.rgb = clamp(textureColor.rgb,vec3(0.0,0.0,0.0),vec3(1.0,1.0,1.0));\n" +
				"    \n" +
				"    //contrast\n" +
				"    textureColor.rgb = contrastGimpRGB(textureColor.rgb,contrast);\n" +
				"    \n" +
				"    //saturation and hue\n" +
				"    vec3 hsl = rabidRGBToHSL(textureColor.rgb);\n" +
				"    //saturation\n" +
				"    hsl.y = hsl.y*saturation;\n" +
				"    hsl.y = clamp(hsl.y,0.0,1.0);\n" +
				"    //hue\n" +
				"    hsl.x += hue;\n" +
				"    if(hsl.x < 0.0){\n" +
				"        hsl.x += 360.0;\n" +
				"    } else if(hsl.x > 360.0){\n" +
				"        hsl.x -= 360.0;\n" +
				"    }\n" +
				"    \n" +
				"    textureColor.rgb = rabidHSLToRGB(hsl);\n" +
				"    textureColor.rgb = clamp(textureColor.rgb,vec3(0.0,0.0,0.0),vec3(1.0,1.0,1.0));\n" +
				"    \n" +
				"    gl_FragColor = textureColor;\n" +
				"}";
	}

	/**
	 * Stores all four settings at once. Like the single setters below, it only changes the Java
	 * fields; the shader sees the values at the next bindData().
	 */
	public void setValues(float brightnessValue, float contrastValue, float saturationValue, float hueValue)
	{
		this.brightnessValue = brightnessValue;
		this.contrastValue = contrastValue;
		this.saturationValue = saturationValue;
		this.hueValue = hueValue;

	}

	public void setBrightnessValue(float brightnessValue)
	{
		this.brightnessValue = brightnessValue;
	}

	public void setContrastValue(float contrastValue)
	{
		this.contrastValue = contrastValue;
	}

	public void setSaturationValue(float saturationValue)
	{
		this.saturationValue = saturationValue;
	}

	public void setHueValue(float hueValue)
	{
		this.hueValue = hueValue;
	}
}
