/*
 * Holds the shared state that effects are built from: the application context, an object cache
 * registered for memory notifications, an effect factory, a single-thread executor for effect
 * work, a GL renderer set later and a replaceable exception handler. The constructor also rates
 * the device as LOW, MEDIUM or HIGH by combining a memory score, the screen's pixel count relative
 * to full HD and whether the OS is Lollipop or newer. Most accessors throw once isDisposed()
 * reports the context disposed. free() tears down RenderScript if present, empties the cache,
 * shuts down the executor and drops the context reference.
 */
package com.renlenex.effects;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.support.v8.renderscript.RenderScript;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlenex.effects.cache.MemoryNotificationCenter;
import com.renlenex.effects.cache.ObjectCache;
import com.renlenex.effects.cache.RCObject;
import com.renlenex.effects.effect.Effect;
import com.renlenex.effects.effect.EffectFactory;
import com.renlenex.effects.renderer.GLRenderer;
import com.renlenex.effects.utils.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Main class for the Effects library. Holds all the global values and variables. Must be instantiated first in order to create effects.
 */

public final class EffectsContext extends RCObject {
    /**
     * Pixel count of a 1920x1080 screen, 2,073,600, the reference for the screen size factor.
     */
    public static final int FULL_HD = 1920 * 1080;
    private Context mApplicationContext;
    private boolean rsEnabled;
    private DeviceType mDeviceType;

    // caches
    private ObjectCache mObjectCache;

    // factories
    private EffectFactory mEffectFactory;
    private RSEffectFactory mRSEffectFactory;

    // GL context and renderer
    private GLRenderer mRenderer;

    // thread pool ExecutorService
    private ExecutorService mEffectExecutor;

    /**
     * Starts as a handler that only logs; setExceptionHandler replaces it for all later
     * reportException calls.
     */
    private ExceptionHandler mExceptionHandler;
    /**
     * Interface for exception handling.
     */
    public interface ExceptionHandler {
        void onException(Exception e);
    }

    /**
     * Constructor
     *
     * @param applicationContext Global application context
     * @param rsEffectFactoryClass RenderScript effect factory class (currently unused)
     */

    public EffectsContext(Context applicationContext, Class<? extends RSEffectFactory> rsEffectFactoryClass) {
        // Must be set before determineDeviceType runs, because that reads the context through
        // getApplicationContext().
        mApplicationContext = applicationContext;
        rsEnabled = false;
        
        mObjectCache = new ObjectCache();
        mEffectFactory = new EffectFactory(this);
        
        mExceptionHandler = new ExceptionHandler() {
            /**
             * Prints exception in the stack trace.
             *
             * @param e Exception to handle.
             */
            @Override
            public void onException(Exception e) {
                Log.e("EffectView", "!!!!! ERROR !!!!!");
                e.printStackTrace();
            }
        };

        mDeviceType = determineDeviceType();

        // Registering the cache lets memory notifications reach it for as long as this context
        // exists.
        MemoryNotificationCenter.getInstance().addObserver(mObjectCache);

        // One worker thread, so submitted effect tasks run one at a time in submission order.
        mEffectExecutor = Executors.newSingleThreadExecutor();
    }
    
    @SuppressLint("NewApi")
	private long getTotalRAM() {
        RandomAccessFile reader = null;
        String load = null;

        long totRam = 0;

        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            // Only the first line is read; in /proc/meminfo that is the MemTotal entry, given in
            // kB.
            load = reader.readLine();

            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            // Keeps the last run of digits on the line, e.g. "MemTotal: 2048000 kB" gives 2048000.
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();

            totRam = Long.parseLong(value);

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Converts kB to bytes; if reading failed with an IOException the result stays 0.
        totRam = totRam * 1024;

        return totRam;


    }

    /**
     * Gives, in units of the large heap size, the memory that is not safely free: Java heap in use
     * (Runtime total minus free) and the low-memory threshold are taken from available RAM, and
     * the score is (total minus that safe amount) divided by memoryClass, rounded. Example: 4096
     * MB total, 2048 MB available, 64 MB heap used, 128 MB threshold, 512 MB class: 8 minus 3.625
     * is 4.375, rounded to 4.
     */
    private double estimateFreeMemoryScore(int memoryClass, long availableMemory, long totalMemory, long threshold) {
        long totalNativeMemory = Runtime.getRuntime().totalMemory();
        long freeNativeMemory = Runtime.getRuntime().freeMemory();
        long usedNativeMemory = totalNativeMemory - freeNativeMemory;

        long safeAvailableMemory = availableMemory - usedNativeMemory - threshold;

        double baseMemoryClassCoeff = memoryClass;
        double totalMemoryClassScore = totalMemory / baseMemoryClassCoeff;
        double freeMemoryScore = (safeAvailableMemory / baseMemoryClassCoeff);
        double score = totalMemoryClassScore - freeMemoryScore;

        // Rounding leaves only whole numbers, so the MEDIUM test against 2.5 in effect needs a
        // score of 3 or more.
        score = Math.round(score);

        return score;
    }
    
    /**
     * Returns the display's pixel count divided by FULL_HD, e.g. 1280x720 gives 921600 / 2073600,
     * about 0.44.
     */
    private float getScreenSizeFactor() {
        float factor = 0f;

        Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = 0;
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics includes system bar areas, so the full panel is measured.
            display.getRealMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // On API 14 to 16 the raw size is read through reflection; if that fails, getSize
                // is used, which can be smaller than the panel.
                Method getRawHeight = Display.class.getMethod("getRawHeight");
                Method getRawWidth = Display.class.getMethod("getRawWidth");
                width = (Integer) getRawWidth.invoke(display);
                height = (Integer) getRawHeight.invoke(display);
            } catch (Exception e) {
                Point realSize = new Point();
                display.getSize(realSize);

                width = realSize.x;
                height = realSize.y;

                Log.e("Display Info", "Couldn't use reflection to get the real display metrics.");
            }
        } else {
            Point realSize = new Point();
            display.getSize(realSize);
            width = realSize.x;
            height = realSize.y;
        }

        // Multiplying by 1.0f makes the division floating point instead of integer.
        factor = (width * height) / (FULL_HD * 1.0f);

        return factor;
    }

    @SuppressLint("NewApi")
	private float isLollipopOrHigher() {
        float isLollipoporHigher = 0f;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            isLollipoporHigher = 1;

        return isLollipoporHigher;
    }

    @SuppressLint("NewApi")
	private DeviceType determineDeviceType() {
        int memoryClass = 0;
        long totalRAM = 0;
        long availableRAM = 0;
        long threshold = 0;
        double freeMemoryScore = 0;
        float screenSizeFactor = 0;
        float isLollipopAndHigher = 0;

        // Get estimated amount of memory available for your app to use, according how much memory the native heap is using .
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        memoryClass = activityManager.getLargeMemoryClass();
        // getLargeMemoryClass reports megabytes; this converts to bytes to match the RAM figures.
        memoryClass = memoryClass * 1024 * 1024;

        // Get current RAM parameters
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        availableRAM = mi.availMem;
        // The availMem level at which the system considers memory low; it is subtracted as a
        // reserve.
        threshold = mi.threshold;

        // Get estimated amount of memory available for system, including apps/processes background memory usage
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            totalRAM = getTotalRAM();
        else
            totalRAM = mi.totalMem;

        freeMemoryScore = estimateFreeMemoryScore(memoryClass, availableRAM, totalRAM, threshold);
        screenSizeFactor = getScreenSizeFactor();
        isLollipopAndHigher = isLollipopOrHigher();

        // HIGH needs Lollipop or newer, a score of at least 3 and a screen at least full HD in
        // pixels; MEDIUM needs the same score and a factor of 0.43, which a 1280x720 screen at
        // about 0.44 meets and 960x540 at 0.25 does not.
        if (isLollipopAndHigher >= 1f && freeMemoryScore >= 3 && screenSizeFactor >= 1f)
            return DeviceType.HIGH;
        else if (freeMemoryScore >= 2.5 && screenSizeFactor >= 0.43f)
            return DeviceType.MEDIUM;
        else
            return DeviceType.LOW;
    }

    /**
     * Device tiers; toString gives the lowercase label passed to each constant.
     */
    public enum DeviceType {
        LOW ("low"),
        MEDIUM ("medium"),
        HIGH ("high");

        private String value;

        DeviceType (String s) {
            value = s;
        }

        @Override
        public String toString () {
            return value;
        }
    }

    public final DeviceType getDeviceType () {
        // Throws once the context has been disposed, as the other guarded accessors do.
        if (isDisposed ()) throw new RuntimeException ("context is disposed");
        return mDeviceType;
    }

    public final Context getApplicationContext() {
        if (isDisposed ()) throw new RuntimeException ("context is disposed");
        return mApplicationContext;
    }

    public final RSEffectFactory getRSEffectFactory() {
        if (isDisposed ()) throw new RuntimeException ("context is disposed");
        return mRSEffectFactory;
    }

    public final Executor getEffectExecutor() {
        if (isDisposed ()) throw new RuntimeException ("context is disposed");
        return mEffectExecutor;
    }

    /**
     * Method used to acquire bitmap downsampled to about reqWidth and reqHeight from assets folder specified by path.
     *
     * @param path Path from assets folder to image file.
     * @param reqWidth Required width of bitmap.
     * @param reqHeight Required height of bitmap.
     * @return Final bitmap, or null if the asset could not be read.
     */
    public final Bitmap getBitmapFromAssets(String path, int reqWidth, int reqHeight) {
        if (isDisposed ()) throw new RuntimeException ("context is disposed");

        Bitmap bmp = null;

        AssetManager assetManager = getApplicationContext().getAssets();
        try {
            InputStream istr = assetManager.open(path);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(istr, null, options);

            // Scale factors that would fit each side into the requested size; the smaller one
            // keeps the whole image within both limits.
            float hratio = (float) reqWidth / options.outWidth;
            float vratio = (float) reqHeight / options.outHeight;

            float ratio = Math.min(hratio, vratio);

            options.inJustDecodeBounds = false;
            // Example: a 4000x3000 asset with 1000x1000 requested gives ratios 0.25 and 0.33, so
            // 1/0.25 is a sample size of 4 and about 1000x750. An image already smaller gives a
            // ratio above 1 and a sample size of 0, which BitmapFactory treats as 1.
            options.inSampleSize = (int) (1.0f / ratio);

            // Rewinds the stream so the second decode starts from the first byte after the
            // bounds-only pass.
            istr.reset();
            bmp = BitmapFactory.decodeStream(istr, null, options);
            istr.close();

        } catch (IOException e) {
        }

        // Stays null when opening or reading the asset throws an IOException.
        return bmp;
    }

    public final ObjectCache getObjectCache() {
        if (isDisposed ()) throw new RuntimeException ("context is disposed");

        return mObjectCache;
    }

    public final Effect createEffect(String name) {
        if (isDisposed ()) throw new RuntimeException ("context is disposed");

        // The factory, built with this context, resolves the name into an effect.
        return mEffectFactory.createEffect (name);
    }

    public final GLRenderer getRenderer() {
        if (isDisposed ()) throw new RuntimeException ("context is disposed");
        return mRenderer;
    }

    public final void setRenderer(GLRenderer renderer) {
        if (isDisposed ()) throw new RuntimeException ("context is disposed");

        // A null renderer is only logged; it is still stored and later returned by getRenderer.
        if (renderer == null)
            Debug.Error("Null pointer passed for renderer");

        mRenderer = renderer;
    }

    /**
     * method for setting custom exception handler
     *
     * @param handler handler that receives reported exceptions
     */
    public final void setExceptionHandler(ExceptionHandler handler) {
        mExceptionHandler = handler;
    }
    /**
     * method for exception handling
     *
     * @param e exception passed to the current handler
     */
    public final void reportException(Exception e) {
        // Goes to whichever handler is current; by default the exception is logged with its stack
        // trace.
        mExceptionHandler.onException(e);
    }


    public final String loadJsonFromAsset(String fileName) {
        String jsonString = null;
        try {
            // The name is given without extension; ".json" is appended, e.g. "smart_types" opens
            // smart_types.json.
            InputStream is = getApplicationContext().getAssets().open(fileName + ".json");

            // The buffer is sized from available() and filled by one read, then decoded as UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            jsonString = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            // Failures go to the exception handler and the caller gets null instead of an
            // exception.
            reportException(ex);
            return null;
        }
        return jsonString;
    }

    public final Map<String, Object> getBaseTypes() {
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        // Parses smart_types.json into a string-keyed map through a HashMap type token; values
        // keep Gson's generic forms, such as nested maps, lists, strings and doubles.
        return new Gson().fromJson(loadJsonFromAsset("smart_types"), type);


    }

    /**
     * Releases all the resources tied to the context
     */
    @Override
    protected final boolean free() {
        mRenderer = null;
        // destroy RS
        if (mRSEffectFactory != null) {
            // Only when both a factory and its RenderScript exist are they destroyed, factory
            // first, then the RenderScript it was built on.
            RenderScript rs = mRSEffectFactory.getRenderScript ();
            if (rs != null) {
				mRSEffectFactory.destroy();
				rs.destroy();
            }
        }

        // Empties the cache before the executor is shut down and the context reference is dropped.
        mObjectCache.removeAll ();

        // Tasks already submitted still run; the worker thread then ends.
        mEffectExecutor.shutdown();

        mApplicationContext = null;

        // Returns true each time once these steps have run.
        return true;
    }

    public final void disableRS() {
        rsEnabled = false;
    }

    public final void enableRS() {
        rsEnabled = true;
    }

    public final boolean isRSEnabled() {
    	return false;
    }
}
