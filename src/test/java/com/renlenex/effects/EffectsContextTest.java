/*
 * Checks how EffectsContext builds effects and reports failures, using a handler that collects
 * each reported exception. Every name from EffectFactory must yield an effect with that name and
 * with exactly the parameter keys under params in its effects_json asset, with nothing reported.
 * getEffectsSorted must be the sorted set of names. An unknown name gives null and one report,
 * getBaseTypes reports under its asset name, and a Polygonize effect must survive a Parcel round
 * trip with its values.
 */
package com.renlenex.effects;

import android.app.Application;
import android.os.Parcel;

import com.google.gson.Gson;
import com.renlenex.effects.effect.Effect;
import com.renlenex.effects.effect.EffectFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectsContextTest {
    private EffectsContext context;
    /**
     * Collects reported exceptions in order; the tests assert on its size and contents.
     */
    private final List<Exception> reported = new ArrayList<>();

    @Before
    public void setUp() {
        context = new EffectsContext(RuntimeEnvironment.getApplication(), null);
        context.setExceptionHandler(reported::add);
    }

    @Test
    public void createsEveryEffectWithItsParametersAndNullForAnUnknownName() {
        for (String name : EffectFactory.getEffects()) {
            Effect effect = context.createEffect(name);
            assertNotNull(name, effect);
            assertEquals(name, effect.getName());
            // The asset is parsed into a raw Map, so params is read with an unchecked cast.
            Map<String, Object> json = new Gson().fromJson(context.loadJsonFromAsset("effects_json/" + name), Map.class);
            Map<String, Object> declared = (Map<String, Object>) json.get("params");
            // An asset with no params key must give an effect with no parameters; the name is the
            // assertion message, so a failure names its effect.
            assertEquals(name, declared == null ? new HashSet<>() : declared.keySet(), effect.getParameters().keySet());
        }
        assertTrue(reported.isEmpty());
        // A TreeSet sorts by String order and drops duplicates, so the sorted array must also hold
        // each name once.
        assertEquals(new ArrayList<>(new TreeSet<>(EffectFactory.getEffects())), Arrays.asList(EffectFactory.getEffectsSorted()));

        assertNull(context.createEffect("NoSuchEffect"));
        // The unknown name must add exactly one report, to an empty list.
        assertEquals(1, reported.size());
    }

    @Test
    public void baseTypesAskForTheirAssetByItsOwnName() {
        context.getBaseTypes();
        assertEquals(1, reported.size());
        // The reported exception's message must be the asset's file name, which shows the file it
        // asked for.
        assertEquals("smart_types.json", reported.get(0).getMessage());
    }

    @Test
    public void anEffectReadFromAParcelHasTheSameValues() {
        Effect effect = context.createEffect("Polygonize");
        effect.getParameter("density").setValue(73);
        effect.getParameter("fade").setValue(20);
        effect.getParameter("blendmode").setValue("Darken");

        Parcel parcel = Parcel.obtain();
        // writeParcelable records the class as well as the contents, so readParcelable can rebuild
        // the same subclass.
        parcel.writeParcelable(effect, 0);
        // Rewinds to the start so reading begins at the written effect.
        parcel.setDataPosition(0);
        Effect copy = parcel.readParcelable(Effect.class.getClassLoader());
        parcel.recycle();

        assertEquals(effect.getClass(), copy.getClass());
        assertEquals("Polygonize", copy.getName());
        assertEquals(73, copy.getParameter("density").getValue());
        assertEquals(20, copy.getParameter("fade").getValue());
        assertEquals("Darken", copy.getParameter("blendmode").getValue());
        // The copy must be live, not marked disposed.
        assertFalse(copy.isDisposed());
    }
}
