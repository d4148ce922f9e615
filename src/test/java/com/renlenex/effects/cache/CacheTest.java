/*
 * Three cache checks. ObjectCache chains every object added under one key, and next() walks them
 * newest first. A CacheNode whose creation fails calls its function again on the next request.
 * ImageData.scaleTo writes one bitmap's content into another.
 */
package com.renlenex.effects.cache;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import bolts.Task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheTest {

    @Test
    public void nextWalksThroughEveryMatchOnce() {
        ObjectCache cache = new ObjectCache();
        // One single-hash key shared by all three adds, so they all match one lookup.
        List<Hash> key = Arrays.asList(Hash.with("key"));
        for (String object : new String[]{"a", "b", "c"}) {
            cache.add(object, key);
        }
        List<Object> walked = new ArrayList<>();
        // Capped at 10 steps, so a cycle in next() shows up in the size assertion rather than as a
        // hang.
        for (ObjectCache.ObjectMatch<Object> match = cache.getMatch(key); match != null && walked.size() < 10; match = match.next()) {
            walked.add(match.getObject());
        }
        // Added a, b, c and walked c, b, a: newest first, each once.
        assertEquals(Arrays.asList("c", "b", "a"), walked);
    }

    @Test
    public void aFailedCreationIsRetriedOnTheNextRequest() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        // The first call fails and later calls succeed; an AtomicInteger is used because the
        // function may run on task threads.
        CacheNode<String> node = CacheNode.from(null, null, null, (base, dep, token) ->
                calls.incrementAndGet() == 1 ? Task.<String>forError(new IllegalStateException("first")) : Task.forResult("made"));

        Task<String> failed = node.getObject(null);
        failed.waitForCompletion();
        assertTrue(failed.isFaulted());

        // The cached failure must not be handed back: a new request calls the function a second
        // time.
        Task<String> retried = node.getObject(null);
        retried.waitForCompletion();
        assertEquals("made", retried.getResult());
    }

    @Test
    public void scalesOneBitmapImageIntoAnother() {
        ImageData target = new ImageData(filled(Color.BLUE));
        new ImageData(filled(Color.GREEN)).scaleTo(target);
        // Both bitmaps are 2x2, so the scale is one to one and the target's pixel must become
        // green.
        assertEquals(Color.GREEN, target.getBitmap().getPixel(1, 1));
    }

    private static Bitmap filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
