/*
 * Recolours pixels whose hue falls in up to three chosen hue ranges and leaves all other pixels as
 * they were. Twelve float fields hold three slots, each with a minimum, maximum, selected and
 * replacement hue. setParams stores them, load() looks up the matching uniforms in the program
 * built by the superclass, and bindData() makes that program current and uploads every value. In
 * the fragment shader, each pixel's hue is measured in CIE LCh. The first enabled slot whose range
 * contains that hue picks a new hue, which is written into the pixel's HSL form before converting
 * back to RGB.
 */
package com.renlenex.effects.renderer.effectinstructions;

import android.opengl.GLES20;

import com.renlenex.effects.gles2.GLUniform;
import com.renlenex.effects.renderer.GLQuadInstruction;
import com.renlenex.effects.renderer.GLView;

/**
 * Keeps the settings as plain floats until bindData(). The GLUniform handles are null until load()
 * runs, so load() must come before bindData().
 */
public class GLColorReplaceInstruction extends GLQuadInstruction
{
	/**
	 * Slot 1 of three identical slots. Values are in degrees, because the shader compares them
	 * with an LCh hue in (0, 360]. minHue1 and maxHue1 bound the range, selectedHue1 is the
	 * reference hue, and replaceHue1 is where that reference moves. Each pixel keeps its offset
	 * from the selected hue, so the whole range is shifted rather than flattened to one hue.
	 */
	private GLUniform minHue1;
	private float minHue1Value;
	private GLUniform maxHue1;
	private float maxHue1Value;
	private GLUniform replaceHue1;
	private float replaceHue1Value;
	private GLUniform selectedHue1;
	private float selectedHue1Value;
	/**
	 * Slot 2 is tested only when slot 1 did not match.
	 */
	private GLUniform minHue2;
	private float minHue2Value;
	private GLUniform maxHue2;
	private float maxHue2Value;
	private GLUniform replaceHue2;
	private float replaceHue2Value;
	private GLUniform selectedHue2;
	private float selectedHue2Value;
	/**
	 * Slot 3 is tested last, and pixels that match no slot keep their colour.
	 */
	private GLUniform minHue3;
	private float minHue3Value;
	private GLUniform maxHue3;
	private float maxHue3Value;
	private GLUniform replaceHue3;
	private float replaceHue3Value;
	private GLUniform selectedHue3;
	private float selectedHue3Value;

	public GLColorReplaceInstruction(GLView.GLExecutor executor)
	{
		super(executor);

	}

	/**
	 * Each name must match a uniform declared in getFragmentShader(). The lookups read program, so
	 * they follow super.load().
	 */
	public void load()
	{
		super.load();
		minHue1 = new GLUniform(program, "minHue1");
		maxHue1 = new GLUniform(program, "maxHue1");
		replaceHue1 = new GLUniform(program, "replaceHue1");
		selectedHue1 = new GLUniform(program, "selectedHue1");
		minHue2 = new GLUniform(program, "minHue2");
		maxHue2 = new GLUniform(program, "maxHue2");
		replaceHue2 = new GLUniform(program, "replaceHue2");
		selectedHue2 = new GLUniform(program, "selectedHue2");
		minHue3 = new GLUniform(program, "minHue3");
		maxHue3 = new GLUniform(program, "maxHue3");
		replaceHue3 = new GLUniform(program, "replaceHue3");
		selectedHue3 = new GLUniform(program, "selectedHue3");
	}

	/**
	 * Uploads all twelve values on every call. Selected and replace are sent in the opposite order
	 * to setParams' parameters, which does not matter because each value goes to its own named
	 * uniform.
	 */
	public void bindData()
	{
		// GL uniform uploads apply to the program currently in use, so this program is made
		// current before any value is sent.
		GLES20.glUseProgram(program);
		super.bindData();
		minHue1.set(minHue1Value);
		maxHue1.set(maxHue1Value);
		selectedHue1.set(selectedHue1Value);
		replaceHue1.set(replaceHue1Value);
		minHue2.set(minHue2Value);
		maxHue2.set(maxHue2Value);
		selectedHue2.set(selectedHue2Value);
		replaceHue2.set(replaceHue2Value);
		minHue3.set(minHue3Value);
		maxHue3.set(maxHue3Value);
		selectedHue3.set(selectedHue3Value);
		replaceHue3.set(replaceHue3Value);

	}

	/**
	 * Parameters come in slot order, and within each slot as min, max, replace, selected; swapping
	 * the last two moves the wrong hue. A slot is switched off by giving it a minimum of 0 or
	 * less, since the shader skips such slots. Values reach the shader only at the next
	 * bindData().
	 */
	public void setParams(float minHue1Value, float maxHue1Value, float replaceHue1Value, float selectedHue1Value,
			float minHue2Value, float maxHue2Value, float replaceHue2Value, float selectedHue2Value, float minHue3Value,
			float maxHue3Value, float replaceHue3Value, float selectedHue3Value)
	{
		this.minHue1Value = minHue1Value;
		this.maxHue1Value = maxHue1Value;
		this.replaceHue1Value = replaceHue1Value;
		this.selectedHue1Value = selectedHue1Value;

		this.minHue2Value = minHue2Value;
		this.maxHue2Value = maxHue2Value;
		this.replaceHue2Value = replaceHue2Value;
		this.selectedHue2Value = selectedHue2Value;

		this.minHue3Value = minHue3Value;
		this.maxHue3Value = maxHue3Value;
		this.replaceHue3Value = replaceHue3Value;
		this.selectedHue3Value = selectedHue3Value;
	}

	/**
	 * Declares a single input texture; the shader samples only uTextures[0].
	 */
	@Override protected int getQuadTextureCount()
	{
		return 1;
	}

	/**
	 * The hue test uses CIE LCh. changecolor applies the sRGB decoding curve, and RGBtoLCH applies
	 * the sRGB-to-XYZ matrix. XYZtoLCH then divides by the D65 white point, forms L*, a* and b*,
	 * and takes hue as atan(b*, a*) in degrees. Negative angles become 360 minus their size, so
	 * -90 maps to 270 and exactly 0 maps to 360, which keeps hue in (0, 360]. The HSL helpers
	 * instead use hue as a fraction in [0, 1], and RGBtoHSL gives grey pixels hue 0 and saturation
	 * 0.
	 */
	@Override protected String getFragmentShader()
	{
		// main tries slots 1, 2 and 3 in order and uses the first whose minimum is above 0 and
		// whose range holds the hue. isColorInSplashRange excludes both ends. When min exceeds max
		// the range wraps, so 330 to 30 accepts 350 and 10 but not 180, and equal ends match
		// nothing. The new hue is replace + (hue - selected), wrapped once: hue 10, selected 350
		// and replace 0 give -340, then 20. Dividing by 360 gives the HSL hue, while saturation
		// and lightness are kept and alpha becomes 1.0. Unmatched pixels are written back as read.
		// Defining IOS swizzles channels on read and write.
		return "" +
				"precision highp float;\n" +
				"\n" +
				"uniform sampler2D uTextures[QUAD_TEXTURE_COUNT];\n" +
				"varying lowp vec2 vTextCoords[QUAD_TEXTURE_COUNT];\n" +
				"uniform highp float minHue1;\n" +
				"uniform highp float maxHue1;\n" +
				"uniform highp float selectedHue1;\n" +
				"uniform highp float replaceHue1;\n" +
				"\n" +
				"uniform highp float minHue2;\n" +
				"uniform highp float maxHue2;\n" +
				"uniform highp float selectedHue2;\n" +
				"uniform highp float replaceHue2;\n" +
				"\n" +
				"uniform highp float minHue3;\n" +
				"uniform highp float maxHue3;\n" +
				"uniform highp float selectedHue3;\n" +
				"uniform highp float replaceHue3;\n" +
				"\n" +
				"float changecolor(float color)\n" +
				"{\n" +
				"    float resturnColor;\n" +
				"    if(color>0.0404500)\n" +
				"    {\n" +
				"        resturnColor =pow((color+0.055000)/1.055000,2.400000);\n" +
				"    }\n" +
				"    else\n" +
				"    {\n" +
				"        resturnColor=color/12.920000;\n" +
				"    }\n" +
				"    return resturnColor;\n" +
				"}\n" +
				"\n" +
				"float changeXYZElement(float e)\n" +
				"{\n" +
				"    if(e > 0.008856)\n" +
				"    {\n" +
				"        e = pow( e,( 1.000000/3.000000 ));\n" +
				"    }\n" +
				"    else\n" +
				"    {\n" +
				"        e = ( 7.787000 * e ) + ( 16.000000 / 116.000000 );\n" +
				"    }\n" +
				"    return e;\n" +
				"}\n" +
				"vec3 XYZtoLCH(float X,float Y,float Z)\n" +
				"{\n" +
				"    float ref_X =  95.047000;\n" +
				"    float ref_Y = 100.000000;\n" +
				"    float ref_Z = 108.883000;\n" +
				"    X/=ref_X;\n" +
				"    Y/=ref_Y;\n" +
				"    Z/=ref_Z;\n" +
				"    X = changeXYZElement(X);\n" +
				"    Y = changeXYZElement(Y);\n" +
				"    Z = changeXYZElement(Z);\n" +
				"    float CIE_L = ( 116.000000 * Y ) - 16.000000;\n" +
				"    float CIE_A = 500.000000 * ( X - Y );\n" +
				"    float CIE_B = 200.000000 * ( Y - Z );\n" +
				"    float H = atan( CIE_B,CIE_A );\n" +
				"    if(H > 0.000000)\n" +
				"    {\n" +
				"        H = degrees(H);\n" +
				"    }\n" +
				"    else\n" +
				"    {\n" +
				"        H=360.000000 - degrees(abs(H));\n" +
				"    }\n" +
				"    float C = sqrt(pow(CIE_A,2.000000)+pow(CIE_B,2.000000));\n" +
				"    //CIE-C* = sqrt( CIE-a* ^ 2 + CIE-b* ^ 2 )\n" +
				"    vec3 LCH = vec3(CIE_L,C,H);\n" +
				"    //return H;\n" +
				"    return LCH;\n" +
				"}\n" +
				"vec3 RGBtoLCH(float red,float green,float blue)\n" +
				"{\n" +
				"    red=changecolor(red);\n" +
				"    green=changecolor(green);\n" +
				"    blue=changecolor(blue);\n" +
				"    red*=100.000000;\n" +
				"    green*=100.000000;\n" +
				"    blue*=100.000000;\n" +
				"    float X = red * 0.412400 + green * 0.357600 + blue * 0.180500;\n" +
				"    float Y = red * 0.212600 + green * 0.715200 + blue * 0.072200;\n" +
				"    float Z = red * 0.019300 + green * 0.119200 + blue * 0.950500;\n" +
				"    vec3 LCH = XYZtoLCH(X,Y,Z);\n" +
				"    return LCH;\n" +
				"}\n" +
				"\n" +
				"vec3 LCHtoLAB(vec3 LCH)\n" +
				"{\n" +
				"    vec3 LAB;\n" +
				"    LAB.x = LCH.x;\n" +
				"    LAB.y = cos(radians(LCH.z))*LCH.y;\n" +
				"    LAB.z= sin(radians(LCH.z))*LCH.y;\n" +
				"    return LAB;\n" +
				"}\n" +
				"float getLABtoXYZElement(float e)\n" +
				"{\n" +
				"    if(pow(e,3.000000)> 0.008856)\n" +
				"    {\n" +
				"        e = pow(e,3.000000);\n" +
				"    }\n" +
				"    else\n" +
				"    {\n" +
				"        e = (e-16.000000/116.000000)/7.787000;\n" +
				"    }\n" +
				"    return e;\n" +
				"    \n" +
				"}\n" +
				"vec3 LABtoXYZ(vec3 LAB)\n" +
				"{\n" +
				"    vec3 XYZ;\n" +
				"    float var_Y = (LAB.x+16.000000)/116.000000;\n" +
				"    float var_X = LAB.y/500.000000+var_Y;\n" +
				"    float var_Z = var_Y-LAB.z/200.000000;\n" +
				"    \n" +
				"    var_Y = getLABtoXYZElement(var_Y);\n" +
				"    var_X = getLABtoXYZElement(var_X);\n" +
				"    var_Z = getLABtoXYZElement(var_Z);\n" +
				"    \n" +
				"    float ref_X =  95.047000;\n" +
				"    float ref_Y = 100.000000;\n" +
				"    float ref_Z = 108.883000;\n" +
				"    \n" +
				"    XYZ.x = ref_X*var_X;\n" +
				"    XYZ.y = ref_Y*var_Y;\n" +
				"    XYZ.z = ref_Z*var_Z;\n" +
				"    return XYZ;\n" +
				"    \n" +
				"}\n" +
				"float getXYZtoRGBElement(float e)\n" +
				"{\n" +
				"    if (e>0.0031308)\n" +
				"    {\n" +
				"        e = 1.055000*( pow(e,1.000000/2.400000))-0.055000;\n" +
				"    }\n" +
				"    else\n" +
				"    {\n" +
				"        e = 12.920000*e;\n" +
				"    }\n" +
				"    return e;\n" +
				"}\n" +
				"vec3 XYZtoRGB(vec3 XYZ)\n" +
				"{\n" +
				"    vec3 RGB;\n" +
				"    \n" +
				"    float var_X = XYZ.x/100.000000;\n" +
				"    float var_Y = XYZ.y/100.000000;\n" +
				"    float var_Z = XYZ.z/100.000000;\n" +
				"    \n" +
				"    float var_R = var_X*3.240600+var_Y*(-1.537200)+var_Z*(-0.498600);\n" +
				"    float var_G = var_X*(-0.968900)+var_Y*1.875800+var_Z*0.041500;\n" +
				"    float var_B = var_X*0.055700+var_Y*(-0.204000)+var_Z*1.057000;\n" +
				"    \n" +
				"    RGB.x = getXYZtoRGBElement(var_R);\n" +
				"    RGB.y = getXYZtoRGBElement(var_G);\n" +
				"    RGB.z = getXYZtoRGBElement(var_B);\n" +
				"    return RGB;\n" +
				"}\n" +
				"vec3 LCHtoRGB(vec3 LCH)\n" +
				"{\n" +
				"    vec3 LAB = LCHtoLAB(LCH);\n" +
				"    vec3 XYZ = LABtoXYZ(LAB);\n" +
				"    vec3 RGB = XYZtoRGB(XYZ);\n" +
				"    return RGB;\n" +
				"}\n" +
				"\n" +
				"vec2 getMaxMin(float v1,float v2,float v3){\n" +
				"    vec2 maxMin;\n" +
				"    float min;\n" +
				"    float max;\n" +
				"    \n" +
				"    if(v1>v2)\n" +
				"    {\n" +
				"        max = v1;\n" +
				"        min = v2;\n" +
				"    }\n" +
				"    else\n" +
				"    {\n" +
				"        max = v2;\n" +
				"        min = v1;\n" +
				"    }\n" +
				"    if(v3>max)\n" +
				"    {\n" +
				"        max = v3;\n" +
				"    }\n" +
				"    if(v3<min)\n" +
				"    {\n" +
				"        min = v3;\n" +
				"    }\n" +
				"    \n" +
				"    maxMin.r = max;\n" +
				"    maxMin.g = min;\n" +
				"    \n" +
				"    return maxMin;\n" +
				"}\n" +
				"\n" +
				"vec3 RGBtoHSL(float red,float green, float blue)\n" +
				"{\n" +
				"    vec3 HSL;\n" +
				"    \n" +
				"    float var_R = red;\n" +
				"    float var_G = green;\n" +
				"    float var_B = blue;\n" +
				"    \n" +
				"    vec2 maxMin = getMaxMin(red,green,blue);\n" +
				"    \n" +
				"    float del_Max = maxMin.r - maxMin.g;\n" +
				"    HSL.b = ( maxMin.r + maxMin.g )/2.0;\n" +
				"    \n" +
				"    if ( del_Max == 0.0 )\n" +
				"    {\n" +
				"        HSL.r = 0.0;\n" +
				"        HSL.g = 0.0;\n" +
				"    }else{\n" +
				"        if ( HSL.b< 0.50 )\n" +
				"            HSL.g = del_Max/( maxMin.r + maxMin.g );\n" +
				"        else\n" +
				"            HSL.g = del_Max / ( 2.0 - maxMin.r - maxMin.g );\n" +
				"        \n" +
				"        float del_R = ( ( ( maxMin.r - var_R ) / 6.0 ) + ( del_Max / 2.0 ) ) / del_Max;\n" +
				"        float del_G = ( ( ( maxMin.r - var_G ) / 6.0 ) + ( del_Max / 2.0 ) ) / del_Max;\n" +
				"        float del_B = ( ( ( maxMin.r - var_B ) / 6.0 ) + ( del_Max / 2.0 ) ) / del_Max;\n" +
				"        \n" +
				"        if( var_R == maxMin.r )\n" +
				"        {\n" +
				"            HSL.r = del_B - del_G;\n" +
				"        }else\n" +
				"        {\n" +
				"            if ( var_G == maxMin.r )\n" +
				"            {\n" +
				"                HSL.r = ( 1.0 / 3.0 ) + del_R - del_B;\n" +
				"            }\n" +
				"            else\n" +
				"            {\n" +
				"                if ( var_B == maxMin.r )\n" +
				"                {\n" +
				"                    HSL.r = ( 2.0 / 3.0 ) + del_G - del_R;\n" +
				"                }\n" +
				"            }\n" +
				"        }\n" +
				"        \n" +
				"        if ( HSL.r < 0.0 ) HSL.r += 1.0;\n" +
				"        if ( HSL.r > 1.0 ) HSL.r -= 1.0;\n" +
				"    }\n" +
				"    \n" +
				"    \n" +
				"    \n" +
				"    return HSL;\n" +
				"}\n" +
				"\n" +
				"float HSL_Hue_2_RGB(float v1,float v2,float vH )             //Function Hue_2_RGB\n" +
				"{\n" +
				"    if ( vH < 0.0 ) vH += 1.0;\n" +
				"    if ( vH > 1.0 ) vH -= 1.0;\n" +
				"    if ( ( 6.0 * vH ) < 1.0 ) return ( v1 + ( v2 - v1 ) * 6.0 * vH );\n" +
				"    if ( ( 2.0 * vH ) < 1.0 ) return ( v2 );\n" +
				"    if ( ( 3.0 * vH ) < 2.0 ) return ( v1 + ( v2 - v1 ) * ( ( 2.0 / 3.0 ) - vH ) * 6.0 );\n" +
				"    return v1;\n" +
				"}\n" +
				"\n" +
				"vec3  HSLtoRGB(vec3 HSL)\n" +
				"{\n" +
				"    vec3 RGB;\n" +
				"    float H=HSL.r,S = HSL.g,L = HSL.b;\n" +
				"    if(HSL.g == 0.0)\n" +
				"    {\n" +
				"        RGB.r = L;\n" +
				"        RGB.g = L;\n" +
				"        RGB.b = L;\n" +
				"    }\n" +
				"    else\n" +
				"    {\n" +
				"        \n" +
				"        float var_1,var_2;\n" +
				"        if ( L < 0.5 )\n" +
				"        {\n" +
				"            var_2 = L * ( 1.0 + S );\n" +
				"        }\n" +
				"        else\n" +
				"        {\n" +
				"            var_2 = ( L + S ) - ( S * L );\n" +
				"        }\n" +
				"        \n" +
				"        var_1 = 2.0 * L - var_2;\n" +
				"        RGB.r = HSL_Hue_2_RGB( var_1, var_2, H + ( 1.0 / 3.0 ) );\n" +
				"        RGB.g = HSL_Hue_2_RGB( var_1, var_2, H );\n" +
				"        RGB.b = HSL_Hue_2_RGB( var_1, var_2, H - ( 1.0 / 3.0 ) );\n" +
				"        \n" +
				"    }\n" +
				"    \n" +
				"    return RGB;\n" +
				"}\n" +
				"\n" +
				"bool isColorInSplashRange(float localMinHue,float localMaxHue,float currentHue){\n" +
				"    \n" +
				"    bool result = false;\n" +
				"    \n" +
				"    if(localMinHue <= localMaxHue)\n" +
				"    {\n" +
				"        if(currentHue > localMinHue && currentHue < localMaxHue)\n" +
				"        {\n" +
				"            result = true;\n" +
				"        }\n" +
				"    }else{\n" +
				"        if(currentHue > localMinHue || currentHue < localMaxHue){\n" +
				"            result = true;\n" +
				"        }\n" +
				"    }\n" +
				"    \n" +
				"    return result;\n" +
				"}\n" +
				"\n" +
				"void main(void) {\n" +
				"    //gl_FragColor = vec4(1.0,0.0,0.0,1.0);//texture2D(uTextures[0], vTextCoords[0]); // New\n" +
				"    //gl_FragColor = texture2D(uTextures[0], vTextCoords[0]);\n" +
				"#ifdef IOS\n" +
				"    vec4 vColor=texture2D(uTextures[0], vTextCoords[0]).gbar;\n" +
				"#else\n" +
		        "    vec4 vColor=texture2D(uTextures[0], vTextCoords[0]).rgba;\n" +
		        "#endif\n" +
				"    vec4 newColor;\n" +
				"    vec3 LCH = RGBtoLCH(vColor.r,vColor.g,vColor.b);\n" +
				"    float hue= LCH.z;\n" +
				"    float deltaHue;\n" +
				"    float newReplaceHue;\n" +
				"    if(minHue1>0.0 && isColorInSplashRange(minHue1,maxHue1,hue)){\n" +
				"        deltaHue = hue-selectedHue1;\n" +
				"        newReplaceHue = replaceHue1+deltaHue;\n" +
				"        if(newReplaceHue>=360.0){\n" +
				"            newReplaceHue-=360.0;\n" +
				"        }else{\n" +
				"            if(newReplaceHue<0.0){\n" +
				"                newReplaceHue+=360.0;\n" +
				"            }\n" +
				"        }\n" +
				"        } else if(minHue2>0.0 && isColorInSplashRange(minHue2,maxHue2,hue)){\n" +
				"        deltaHue = hue-selectedHue2;\n" +
				"        newReplaceHue = replaceHue2+deltaHue;\n" +
				"        if(newReplaceHue>=360.0){\n" +
				"            newReplaceHue-=360.0;\n" +
				"        }else{\n" +
				"            if(newReplaceHue<0.0){\n" +
				"                newReplaceHue+=360.0;\n" +
				"            }\n" +
				"        }\n" +
				"        } else if(minHue3>0.0 && isColorInSplashRange(minHue3,maxHue3,hue)){\n" +
				"        deltaHue = hue-selectedHue3;\n" +
				"        newReplaceHue = replaceHue3+deltaHue;\n" +
				"        if(newReplaceHue>=360.0){\n" +
				"            newReplaceHue-=360.0;\n" +
				"        }else{\n" +
				"            if(newReplaceHue<0.0){\n" +
				"                newReplaceHue+=360.0;\n" +
				"            }\n" +
				"        }\n" +
				"    } else {\n" +
				"        newColor = vColor;\n" +
				"#ifdef IOS\n" +
				"        gl_FragColor = newColor.argb;\n" +
				"#else\n" +
						"        gl_FragColor = newColor.rgba;\n" +
						"#endif\n" +
						"        return;\n" +
						"    }\n" +
						"vec3 HSL = RGBtoHSL(vColor.r,vColor.g,vColor.b);\n" +
						"HSL.x = newReplaceHue/360.0;\n" +
						"vec3 RGB = HSLtoRGB(HSL);\n" +
						"newColor = vec4(RGB.r,RGB.g,RGB.b,1.0);\n" +
						"\n" +
						"#ifdef IOS\n" +
						"    gl_FragColor = newColor.argb;\n" +
						"#else\n" +
						"    gl_FragColor = newColor.rgba;\n" +
						"#endif\n" +
						"}";
	}
}
