/*
 * Checks the editor's controls against its effect object. The blend-mode strip has six text tiles.
 * Clicking one recolors it, sets the effect's blendmode, and starts a render that must reach 100.
 * The density and fade seek bars update both their labels and the effect's parameters. The private
 * effect field is read by reflection, and render progress is recorded through a listener on the
 * effect view.
 */
package com.telnevia.polygon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlenex.effects.effect.Effect;
import com.renlenex.effects.view.EffectView;
import com.telnevia.polygon.activities.PolygonEffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.telnevia.polygon.AppDriver.app;
import static com.telnevia.polygon.AppDriver.picture;
import static com.telnevia.polygon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The editor shows six blend-mode tiles and two seek bars that drive the Polygonize effect. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void blendModeTilesAndSeekBarsSetTheEffect() throws Exception {
        File photo = picture(Environment.DIRECTORY_DCIM, "a.jpg", 1000000, Color.RED);
        ActivityController<PolygonEffectActivity> controller = Robolectric.buildActivity(PolygonEffectActivity.class,
                new Intent(app(), PolygonEffectActivity.class).putExtra("SelectedImage", photo.getPath())).setup();
        PolygonEffectActivity editor = controller.get();
        // Reads the activity's private field named effect, so renaming that field breaks this
        // test.
        Effect effect = ReflectionHelpers.getField(editor, "effect");
        // A thread-safe list, because the listener may be called on another thread while waitFor
        // reads it on the test thread.
        List<Integer> rendering = new CopyOnWriteArrayList<>();
        ((EffectView) editor.findViewById(R.id.imageViewEffect)).addProgressListener(rendering::add);

        LinearLayout tiles = editor.findViewById(R.id.scrollBlendmode);
        assertEquals(6, tiles.getChildCount());
        // Before any click, tile 0 is expected to have the rounded_corner background.
        assertEquals(R.drawable.rounded_corner, shadowOf(tiles.getChildAt(0).getBackground()).getCreatedFromResId());
        TextView third = (TextView) tiles.getChildAt(2);
        third.performClick();
        // A render counts as finished when the last progress value reported is 100.
        waitFor("the rendering", () -> !rendering.isEmpty() && rendering.get(rendering.size() - 1) == 100);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.progressBarEffect).getVisibility());
        // The selected tile turns colorItems, while tile 0, now unselected, shows text_color.
        assertEquals(app().getColor(R.color.colorItems), third.getCurrentTextColor());
        assertEquals(app().getColor(R.color.text_color), ((TextView) tiles.getChildAt(0)).getCurrentTextColor());
        String mode = String.valueOf(effect.getParameter("blendmode").getValue());
        // A tile's label is the blend mode's value in upper case.
        assertEquals(third.getText().toString(), mode.toUpperCase());

        ((SeekBar) editor.findViewById(R.id.seekBarDensity)).setProgress(30);
        ((SeekBar) editor.findViewById(R.id.seekBarFade)).setProgress(70);
        assertEquals("30", ((TextView) editor.findViewById(R.id.textViewDensity)).getText().toString());
        assertEquals("70", ((TextView) editor.findViewById(R.id.textViewFade)).getText().toString());
        // Seek-bar progress reaches the effect unscaled, so 30 on the bar gives density 30.
        assertEquals("30", String.valueOf(effect.getParameter("density").getValue()));
        assertEquals("70", String.valueOf(effect.getParameter("fade").getValue()));

        // Coming back to the editor keeps the chosen blend mode.
        controller.pause().stop().restart().start().resume();
        assertEquals(mode, String.valueOf(effect.getParameter("blendmode").getValue()));
    }
}
