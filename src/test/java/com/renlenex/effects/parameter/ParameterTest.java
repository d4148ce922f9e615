package com.renlenex.effects.parameter;

import android.app.Application;

import com.google.gson.Gson;
import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.effect.Effect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParameterTest {
    private EffectsContext context;
    private Effect effect;

    @Before
    public void setUp() {
        context = new EffectsContext(RuntimeEnvironment.getApplication(), null);
        effect = context.createEffect("Polygonize");
    }

    @Test
    public void aSetValueNotifiesTheEffectsObservers() {
        List<Object> changed = new ArrayList<>();
        effect.addObserver((observable, parameter) -> changed.add(parameter));

        effect.getParameter("density").setValue(70);
        effect.getParameter("blendmode").setValue("Screen");

        assertEquals(Arrays.asList(effect.getParameter("density"), effect.getParameter("blendmode")), changed);
        assertEquals(70, effect.getParameter("density").getValue());
    }

    @Test
    public void enumIndexAndValuesAndNumberRange() {
        EnumParameter blendmode = (EnumParameter) effect.getParameter("blendmode");
        assertEquals("kParameterBlendMode", blendmode.getParameterType());
        assertEquals(Arrays.asList("Normal", "Multiply", "Screen", "Overlay", "Darken", "Lighten"), blendmode.getValues().subList(0, 6));
        blendmode.setValue("Lighten");
        assertEquals(5, blendmode.getIndex());
        blendmode.setValue(3);
        assertEquals("Overlay", blendmode.getValue());

        NumberParameter<?> density = (NumberParameter<?>) effect.getParameter("density");
        assertEquals(0, density.getMinValue());
        assertEquals(100, density.getMaxValue());
        assertEquals("kParameterFade", effect.getParameter("fade").getParameterType());
    }

    @Test
    public void typesExpandIntoParametersAndTheMemoryFormulaIsEvaluated() {
        effect.init(new Gson().fromJson("{\"name\":\"Polygonize\","
                + "\"types\":{\"percent\":{\"min\":0,\"max\":100,\"value\":50}},"
                + "\"params\":{\"density\":{\"base\":\"percent\",\"value\":20},\"fade\":{\"base\":\"percent\",\"type\":\"kParameterFade\"},"
                + "\"broken\":{\"valueType\":\"matrix\"}},"
                + "\"memory\":{\"c\":\"(w+h)*2+s/2\"}}", Map.class));

        NumberParameter<?> density = (NumberParameter<?>) effect.getParameter("density");
        assertEquals(20, density.getValue());
        assertEquals(100, density.getMaxValue());
        assertEquals(50, effect.getParameter("fade").getValue());
        assertEquals("kParameterFade", effect.getParameter("fade").getParameterType());
        assertNull(effect.getParameter("broken"));

        assertEquals((100 + 50) * 2 + 5000 / 2, effect.getEffectMaxMemory(100, 50, Effect.ImplementationType.C));
        assertEquals(0, effect.getEffectMaxMemory(100, 50, Effect.ImplementationType.GL));
    }
}
