/*
 * Renders one texture so that pixels whose hue falls inside any of up to three hue ranges keep
 * their color, while every other pixel becomes gray or is remixed through a fixed color matrix.
 * setParams only stores plain Java values. load creates a uniform handle for each shader uniform
 * on the compiled program. bindData copies the stored values into those uniforms each time it
 * runs. Because the handles exist only after load, load must run before the first bindData, and
 * values from setParams reach the GPU only on the next bindData.
 */
package com.renlenex.effects.renderer.effectinstructions;

import android.opengl.GLES20;

import com.renlenex.effects.gles2.GLUniform;
import com.renlenex.effects.renderer.GLQuadInstruction;
import com.renlenex.effects.renderer.GLView;

public class GLColorSplashInstruction extends GLQuadInstruction {

    /**
     * Uniform handles, one per uniform declared in the shader; they stay null until load runs.
     */
    private GLUniform splashMode;
    private GLUniform minHue1;
    private GLUniform maxHue1;
    private GLUniform minHue2;
    private GLUniform maxHue2;
    private GLUniform minHue3;
    private GLUniform maxHue3;

    /**
     * Values from the last setParams call, held on the Java side until bindData pushes them. Hues
     * are in degrees, to match the 0 to 360 hue that the shader computes per pixel.
     */
    private int splashModeValue;
    private float uMinHue1Value;
    private float uMaxHue1Value;
    private float uMinHue2Value;
    private float uMaxHue2Value;
    private float uMinHue3Value;
    private float uMaxHue3Value;

    public GLColorSplashInstruction(GLView.GLExecutor executor) {
        super(executor);
    }

    /**
     * The shader samples only the first texture, so one texture is enough.
     */
    @Override
    protected int getQuadTextureCount() {
        return 1;
    }

    @Override
    public void load() {
        super.load();
        // Each name string must match a uniform name declared in getFragmentShader exactly.
        splashMode = new GLUniform(program, "splashMode");
        minHue1 = new GLUniform(program, "minHue1");
        minHue2 = new GLUniform(program, "minHue2");
        minHue3 = new GLUniform(program, "minHue3");
        maxHue1 = new GLUniform(program, "maxHue1");
        maxHue2 = new GLUniform(program, "maxHue2");
        maxHue3 = new GLUniform(program, "maxHue3");
    }

    @Override
    public void bindData() {
        // The program is made current before anything is bound, so the uniform writes below go to
        // this program.
        GLES20.glUseProgram(program);
        super.bindData();

        // The mode is passed as an int to match the shader's int uniform: 0 selects the averaging
        // gray, and any other value selects the color matrix.
        splashMode.set(splashModeValue);
        minHue1.set(uMinHue1Value);
        minHue2.set(uMinHue2Value);
        minHue3.set(uMinHue3Value);
        maxHue1.set(uMaxHue1Value);
        maxHue2.set(uMaxHue2Value);
        maxHue3.set(uMaxHue3Value);
    }

    /**
     * Arguments come as all three minimums and then all three maximums, not as min and max pairs,
     * so range 2 is (minHue2, maxHue2) even though they sit three arguments apart. A range takes
     * part only when its minimum is above zero. When all three minimums are below zero, the shader
     * passes the image through unchanged.
     */
    public void setParams(int splashMode, float minHue1, float minHue2, float minHue3,
                          float maxHue1, float maxHue2, float maxHue3) {
        this.splashModeValue = splashMode;
        uMinHue1Value = minHue1;
        uMinHue2Value = minHue2;
        uMinHue3Value = minHue3;
        uMaxHue1Value = maxHue1;
        uMaxHue2Value = maxHue2;
        uMaxHue3Value = maxHue3;
    }

    /**
     * Each pixel's hue comes from linearizing the sRGB channels, converting them to CIE XYZ and
     * then to L*a*b*, and taking the angle of (a*, b*) in degrees. Lightness and chroma are also
     * computed, but only the hue is read afterwards.
     */
    @Override
    protected String getFragmentShader() {

        // The atan result in radians becomes degrees in (0, 360]: a positive angle converts
        // directly, otherwise its size is taken from 360, so -pi/2 gives 270 and exactly 0 gives
        // 360. When min is not above max, a range matches hues strictly between them, so 30 to 90
        // matches 60 but not 30. When min is greater than max, the range wraps through 0, so 350
        // to 20 matches 355 and 10 but not 180. Unmatched pixels in mode 0 become the plain
        // channel average, so (0.2, 0.4, 0.9) gives 0.5.
        return "precision highp float;\n"
                + "\n"
                + "uniform sampler2D uTextures[QUAD_TEXTURE_COUNT];\n"
                + "varying lowp vec2 vTextCoords[QUAD_TEXTURE_COUNT];\n"
                + "//uniform float minHue;\n"
                + "//uniform float maxHue;\n" +
                "\n" +
                "uniform float minHue1;\n" +
                "uniform float maxHue1;\n" +
                "uniform float minHue2;\n" +
                "uniform float maxHue2;\n" +
                "uniform float minHue3;\n" +
                "uniform float maxHue3;\n" +
                "\n" +
                "uniform int splashMode;\n"
                + "\n" +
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
                "\n"
                + "void main(void) {\n" +
                "#ifdef IOS\n" +
                "    vec4 vColor=texture2D(uTextures[0], vTextCoords[0]).gbar;\n" +
                "#else\n" +
                "    vec4 vColor=texture2D(uTextures[0], vTextCoords[0]).rgba;\n" +
                "#endif\n" +
                "    vec3 LCH = RGBtoLCH(vColor.r,vColor.g,vColor.b);\n" +
                "    float hue= LCH.z;\n" +
                "    vec4 newColor;\n" +
                "    \n" +
                "    if(minHue1<0.0 && minHue2<0.0 && minHue3<0.0){\n"
                + "#ifdef IOS\n"
                + "        gl_FragColor=vColor.argb;\n" + "#else\n"
                + "        gl_FragColor=vColor.rgba;\n" + "#endif\n"
                + "        return;\n" + "    }\n"
                + "    if((minHue1>0.0 && isColorInSplashRange(minHue1,maxHue1,hue)) || (minHue2>0.0 && isColorInSplashRange(minHue2,maxHue2,hue)) || (minHue3>0.0 && isColorInSplashRange(minHue3,maxHue3,hue))){\n"
                + "        newColor = vColor;\n"
                + "    }\n"
                + "    else{\n"
                + "        if(splashMode == 0){\n"
                + "            float sum = (vColor.r+vColor.g+vColor.b)/3.0;\n"
                + "            newColor = vec4(sum,sum,sum,vColor.a);\n"
                + "        }else{\n"
                + "            float red = 0.393000*vColor.r+0.769000*vColor.g+0.189000*vColor.b;\n"
                + "            float green = 0.349000*vColor.r+0.686000*vColor.g+0.168000*vColor.b;\n"
                + "            float blue = 0.272000*vColor.r+0.534000*vColor.g+0.131000*vColor.b;\n"
                + "            newColor=vec4(red,green,blue,1.0);\n"
                + "        }\n" + "    }\n" + "#ifdef IOS\n"
                + "    gl_FragColor=newColor.argb;\n" + "#else\n"
                + "    gl_FragColor=newColor.rgba;\n" + "#endif\n" + "}";
    }


}
