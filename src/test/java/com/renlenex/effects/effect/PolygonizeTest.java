/*
 * Exercises Polygonize on a 200x200 gradient. Density 0 leaves the pixels as they are, and higher
 * density leaves fewer colors. Fade blends with the source, and a token cancelled up front cancels
 * the apply without changing the memory counter. A text-valued parameter is dropped by init. It
 * also checks mipmap levels by device type and mipmap settings, and that a result CacheNode keyed
 * as MipmapEffect does is reused from the ObjectCache until a parameter changes. setUp gives each
 * test a fresh context and effect, so parameter values do not leak between tests.
 */
package com.renlenex.effects.effect;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.google.gson.Gson;
import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.cache.CacheNode;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.cache.MemoryNotificationCenter;
import com.renlenex.effects.cache.Node;
import com.renlenex.effects.cache.ObjectCache;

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
import java.util.Set;
import java.util.concurrent.TimeUnit;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PolygonizeTest {
    private EffectsContext context;
    /**
     * Changed in place by the tests; polygonize sets its density on every call.
     */
    private Effect effect;

    @Before
    public void setUp() {
        context = new EffectsContext(RuntimeEnvironment.getApplication(), null);
        effect = context.createEffect("Polygonize");
    }

    private static Bitmap gradient() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                bitmap.setPixel(x, y, Color.rgb(x, y, 128));
        return bitmap;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /**
     * Every parameter except density keeps whatever the test last set, so fade set earlier applies
     * here too.
     */
    private int[] polygonize(Bitmap source, int density) throws InterruptedException {
        effect.getParameter("density").setValue(density);
        Bitmap destination = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        assertSame(destination, result(effect.applyAsync(source, destination, (CancellationToken) null)));
        return pixels(destination);
    }

    private static <T> T result(Task<T> task) throws InterruptedException {
        assertTrue(task.waitForCompletion(20, TimeUnit.SECONDS));
        return task.getResult();
    }

    /**
     * Counts distinct ARGB values.
     */
    private static int colors(int[] pixels) {
        Set<Integer> colors = new HashSet<>();
        for (int p : pixels) colors.add(p);
        return colors.size();
    }

    @Test
    public void mosaicFollowsDensityAndFadeAndACancelledTokenCancels() throws Exception {
        Bitmap source = gradient();
        int[] original = pixels(source);

        // Density 0 must give back the source pixel for pixel.
        assertArrayEquals(original, polygonize(source, 0));
        int fine = colors(polygonize(source, 50));
        int[] mosaic = polygonize(source, 100);
        int coarse = colors(mosaic);
        // With 40000 source pixels, density 50 must leave fewer than 4000 colors, and density 100
        // under a tenth of that.
        assertTrue(fine + " colors", fine < original.length / 10);
        assertTrue(coarse + " < " + fine, coarse < fine / 10);

        // fade 50: halfway between the source and the fade-0 mosaic, pixel (50, 5)
        effect.getParameter("fade").setValue(50);
        // Index 1050 is row 5 times width 200 plus column 50.
        int half = polygonize(source, 100)[1050];
        // The source red there is x = 50; the tolerance of 1 allows for rounding in the blend.
        assertEquals((Color.red(original[1050]) + Color.red(mosaic[1050])) / 2f, Color.red(half), 1f);

        CancellationTokenSource cts = new CancellationTokenSource();
        cts.cancel();
        // The token is cancelled before the call, so the task must end cancelled rather than with
        // a bitmap.
        Task<Bitmap> cancelled = effect.applyAsync(source, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), cts.getToken());
        assertTrue(cancelled.waitForCompletion(20, TimeUnit.SECONDS));
        assertTrue(cancelled.isCancelled());
    }

    @Test
    public void anApplyCancelledBeforeItRunsFreesItsBuffers() throws Exception {
        // Read before the apply; an apply cancelled before it runs must leave the counter exactly
        // as it was.
        long memory = MemoryNotificationCenter.getInstance().getCurrentMemory();
        CancellationTokenSource cts = new CancellationTokenSource();
        cts.cancel();
        Task<Bitmap> cancelled = effect.applyAsync(gradient(), Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), cts.getToken());
        assertTrue(cancelled.waitForCompletion(20, TimeUnit.SECONDS));
        assertTrue(cancelled.isCancelled());
        assertEquals(memory, MemoryNotificationCenter.getInstance().getCurrentMemory());
    }

    @Test
    public void aParameterThatCannotBeParsedIsLeftOutWithoutTypes() {
        effect.init(new Gson().fromJson("{\"name\":\"Polygonize\",\"params\":{\"density\":{\"min\":0,\"max\":100,\"value\":40},"
                + "\"caption\":{\"valueType\":\"text\",\"value\":\"x\"}}}", Map.class));
        // Only density remains: the text-valued caption is left out, and init does not throw.
        assertEquals(new HashSet<>(Arrays.asList("density")), effect.getParameters().keySet());
    }

    /**
     * The result node as MipmapEffect keys it: a destination buffer, made from the effect's
     * parameters and class.
     */
    private CacheNode<ImageData> resultNode(ObjectCache cache, final List<Object> inputs) {
        // The output is an 8x8 destination image node. The dependencies are the parameters map and
        // the effect class, which make the cache key. The creation function records the dependency
        // values and returns the output image as the result.
        return CacheNode.from(cache,
                new ArrayList<Node<?>>(Arrays.asList(CacheNode.nodeForImageData(context, effect, new Point(8, 8), CacheNode.DESTINATION_NODE, cache))),
                new ArrayList<Node<?>>(Arrays.asList(Node.nodeFor(effect.getParameters()), Node.nodeFor(effect.getClass()))),
                (outputs, dependencies, token) -> {
                    // Records each call's dependencies, so an empty list later shows the function
                    // was not called.
                    inputs.addAll(dependencies);
                    return Task.forResult((ImageData) outputs.get(0));
                });
    }

    @Test
    public void mipmapLevelsAndTheResultCacheFollowTheParameters() throws Exception {
        // Robolectric's default device is LOW: a 512 level, then the source size.
        assertEquals(EffectsContext.DeviceType.LOW, context.getDeviceType());
        // On a LOW device, a 1000x800 source gives one 512 level and then the source size.
        assertEquals(Arrays.asList(new Point(512, 512), new Point(1000, 800)), ((MipmapEffect) effect).getMipmapLevels(new Point(1000, 800)));
        MipmapEffect configured = (MipmapEffect) context.createEffect("Polygonize");
        // The test expects entries 0, 1 and 2 to give 512, 768 and 1024, and -1 the source size.
        // The small list serves 1000x800 and the large list 3000x2000.
        configured.init(new Gson().fromJson("{\"name\":\"Polygonize\",\"mipmap\":{\"small\":[0,2,-1],\"large\":[1,-1]}}", Map.class));
        assertEquals(Arrays.asList(new Point(512, 512), new Point(1024, 1024), new Point(1000, 800)), configured.getMipmapLevels(new Point(1000, 800)));
        assertEquals(Arrays.asList(new Point(768, 768), new Point(3000, 2000)), configured.getMipmapLevels(new Point(3000, 2000)));

        ObjectCache cache = context.getObjectCache();
        List<Object> inputs = new ArrayList<>();
        CacheNode<ImageData> first = resultNode(cache, inputs);
        // The first lookup has nothing cached, so the function runs and records both dependencies.
        ImageData made = result(first.getObject(null));
        assertEquals(Arrays.asList(effect.getParameters(), effect.getClass()), inputs);
        // Released before the second lookup, which is then expected to find the image in the
        // cache.
        first.release();

        inputs.clear();
        // Same parameters and class, so the same ImageData must come back without calling the
        // function.
        assertSame(made, result(resultNode(cache, inputs).getObject(null)));
        assertTrue(inputs.isEmpty());

        // A new density changes the key, so the next lookup must call the function again.
        effect.getParameter("density").setValue(60);
        result(resultNode(cache, inputs).getObject(null));
        assertEquals(Arrays.asList(effect.getParameters(), effect.getClass()), inputs);
    }
}
