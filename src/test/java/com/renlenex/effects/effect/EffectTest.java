/*
 * Runs Invert on bitmaps through applyAsync and checks its fade blend. Runs ColorSplash against a
 * GLView renderer and reads its private grayscaleTexture by reflection. The texture must be
 * rebuilt on a mode change or after resetState, and the old one disposed after a mode change.
 * dispose must free the effect's texture but not the view's source.
 */
package com.renlenex.effects.effect;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.cache.GLTexture;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.renderer.GLView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import bolts.CancellationToken;
import bolts.Task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Effects other than Polygonize: Invert on the C path, and ColorSplash on the GL host stand-in
 * (see robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectTest {
    private EffectsContext context;

    @Before
    public void setUp() {
        context = new EffectsContext(RuntimeEnvironment.getApplication(), null);
    }

    private static Bitmap gradient() {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // Red is 4x and green is 4y, from 0 to 252, with blue fixed at 128, so every pixel
        // differs.
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                bitmap.setPixel(x, y, Color.rgb(4 * x, 4 * y, 128));
        return bitmap;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static <T> T result(Task<T> task) throws InterruptedException {
        // A task still running after 20 s fails the assertion, and then its result is read.
        assertTrue(task.waitForCompletion(20, TimeUnit.SECONDS));
        return task.getResult();
    }

    @Test
    public void invertOnBitmapsBlendsByItsFade() throws Exception {
        // Difference of the effect with itself is black; fade 100 gives the source back.
        Effect invert = context.createEffect("Invert");
        invert.getParameter("blendmode").setValue("Difference");
        invert.getParameter("fade").setValue(100);
        Bitmap source = gradient();
        Bitmap destination = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);

        // applyAsync must resolve to the very destination bitmap it was given.
        assertSame(destination, result(invert.applyAsync(source, destination, (CancellationToken) null)));
        // Exact array equality, so any rounding in the blend fails.
        assertArrayEquals(pixels(source), pixels(destination));
    }

    private static GLTexture grayscaleOf(Effect splash) throws ReflectiveOperationException {
        // Looked up on ColorSplashEffect, so the effect must be that class.
        Field field = ColorSplashEffect.class.getDeclaredField("grayscaleTexture");
        field.setAccessible(true);
        return (GLTexture) field.get(splash);
    }

    @Test
    public void colorSplashRedrawsItsGrayscaleOnAModeChangeOrResetAndFreesIt() throws Exception {
        GLView view = new GLView(RuntimeEnvironment.getApplication());
        context.setRenderer(view);
        ImageData image = new ImageData(gradient());
        // Waits until the view's source texture is set before the effect prepares from it.
        result(view.setSourceTexture(image));
        Effect splash = context.createEffect("ColorSplash");

        result(splash.prepareInstruction(image, null));
        GLTexture gray = grayscaleOf(splash);
        // A new mode must make the next prepare build a new texture and dispose of the gray one.
        splash.getParameter("mode").setValue("Sepia");
        result(splash.prepareInstruction(image, null));
        GLTexture sepia = grayscaleOf(splash);
        assertNotSame(gray, sepia);
        assertTrue(gray.isDisposed());

        splash.resetState();
        // After resetState, prepare builds yet another texture rather than keeping the sepia one.
        result(splash.prepareInstruction(image, null));
        GLTexture afterReset = grayscaleOf(splash);
        assertNotSame(sepia, afterReset);

        // As the editor does on pause, then on close.
        splash.resetState();
        splash.dispose();
        assertTrue(afterReset.isDisposed());
        // The view's source texture must outlive the effect, so dispose frees only what the effect
        // made.
        assertFalse(view.getSource().isDisposed());
    }
}
