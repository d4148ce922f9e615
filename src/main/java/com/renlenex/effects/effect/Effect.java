/*
 * Base class for image effects whose parameters and memory estimates come from a JSON-style
 * description map. init or the Parcel constructor stores that map, builds the parameter set from
 * its "params" section (expanding entries that refer to its "types" section) and registers the
 * effect as an observer of each parameter. Applying the effect to bitmaps first reserves an
 * estimated memory size and copies the source into RenderScript or plain-buffer ImageData. It then
 * runs the subclass's ImageData applyAsync on a background thread, copies the result into the
 * destination bitmap and releases the reservation. writeToParcel and CREATOR round-trip the
 * concrete class, the description and each parameter's current JSON in one fixed order, and the
 * context must be set before anything reaches getContext.
 */
package com.renlenex.effects.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v8.renderscript.RenderScript;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.RSEffectFactory;
import com.renlenex.effects.cache.Image;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.cache.RCObject;
import com.renlenex.effects.parameter.Parameter;
import com.renlenex.effects.renderer.GLRenderer;
import com.renlenex.effects.utils.Debug;
import com.renlenex.effects.utils.MathExpression;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.Callable;

public abstract class Effect extends RCObject implements Parcelable, Observer {
    /**
     * Reads back the class that writeToParcel wrote first and calls that class's constructor
     * taking a Parcel, so each concrete subclass needs one. Any reflection or constructor failure
     * is logged and yields null instead of an effect.
     */
    public static final Creator<Effect> CREATOR = new Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel source) {
            Class<Effect> effectClass = (Class<Effect>) source.readSerializable();
            try {
                Constructor<Effect> constructor = effectClass.getDeclaredConstructor(Parcel.class);
                return constructor.newInstance(source);
            } catch (Exception e) {
                Debug.Warning(String.format("problems while instantiating %s", effectClass.toString()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };
    static final String PATH = "2048";
    /**
     * Parameters by name, rebuilt from the description by getDefaultParameters; null until init or
     * the Parcel constructor has run.
     */
    private Map<String, Parameter<?>> mParameters;
    /**
     * The effect's JSON-style description; read for "name", "localizedNameKey", "params", "types"
     * and the "memory" formulas.
     */
    private Map<String, Object> mDefaultJsonObject;
    private EffectsContext mContext;

    Effect(EffectsContext context){
        mContext = context;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the description JSON, the parameter count,
     * then key and parameter-JSON pairs. The context is left unset, so setContext must follow
     * before anything reaches getContext.
     */
    protected Effect(Parcel in){
        Gson gson = new Gson();

        String defaultJsonObjectJson = in.readString();
        Type mapType = new TypeToken<HashMap<String, Object>>(){}.getType();
        mDefaultJsonObject = gson.fromJson(defaultJsonObjectJson, mapType);

        // Defaults are rebuilt first so that stored values only overwrite existing Parameter
        // objects; each stored key must be present among them.
        mParameters = getDefaultParameters();

        int size = in.readInt();

        for (int i = 0; i < size; i++) {
            String parameterKey = in.readString();
            String parameterJsonObjectJson = in.readString();
            Map<String, Object> json = gson.fromJson(parameterJsonObjectJson, mapType);
            Object value = json.get("value");

            Parameter parameter = mParameters.get(parameterKey);

            // Gson parses untyped JSON numbers as Double, so integer-like value types are narrowed
            // with intValue (12.0 becomes 12); every other type takes the parsed value as it is.
            switch (parameter.getValueType()){
                case INT:
                case COLOR:
                case BOOLEAN:
                    parameter.setValue(((Number)value).intValue()); break;
                default:
                    parameter.setValue(value); break;
            }
            // Only parameters read from the parcel get the observer here; writeToParcel writes
            // every parameter, so a matched round trip covers them all.
            parameter.addObserver(this);
        }
    }

    /**
     * Replaces the description and discards any earlier parameter objects; observers are attached
     * to the new set only.
     */
    public void init(Map<String,Object> json) {
        mDefaultJsonObject = json;
        mParameters = getDefaultParameters();
        for(Parameter parameter : mParameters.values()) {
            parameter.addObserver(this);
        }
    }

    EffectsContext getContext() {
        // Throws when the context is disposed; mContext has to be set beforehand, so every helper
        // below depends on setContext or the constructor taking a context.
        if (mContext.isDisposed()) throw new RuntimeException("context is disposed");
        return mContext;
    }

    GLRenderer getRenderer() {
        return getContext() != null ? getContext().getRenderer() : null;
    }

    public void setContext(EffectsContext context) {
        mContext = context;
    }

    RSEffectFactory getRsFactory() {
        return getContext() == null ? null : getContext().getRSEffectFactory();
    }

    RenderScript getRenderScript() {
        return getRsFactory() != null ? getRsFactory().getRenderScript() : null;
    }

    /**
     * Returns the non-private parameter names sorted by ascending priority, e.g. priorities 2, 0
     * and 1 come out in the order 0, 1, 2. Names with equal priority keep the arbitrary order in
     * which the HashMap yields them.
     */
    public List<String> getPublicKeys() {
        List<String> keys = new ArrayList<>(getPublicParameters().keySet());

        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return getParameters().get(lhs).getPriority() < getParameters().get(rhs).getPriority() ? -1 :
                        (getParameters().get(lhs).getPriority() > getParameters().get(rhs).getPriority() ? 1 : 0);
            }
        });

        return keys;
    }

    /**
     * Builds a fresh map on each call, so adding or removing entries does not touch the effect's
     * own map, but the Parameter objects are shared.
     */
    public Map<String, Parameter<?>> getPublicParameters() {
        Map<String, Parameter<?>> publicParameters = new HashMap<>();
        if (getParameters() != null)
        {
            for (Map.Entry<String, Parameter<?>> entry : getParameters().entrySet())
            {
                String key = entry.getKey();
                Parameter<?> parameter = entry.getValue();
                if (!entry.getValue().isPrivate())
                {
                    publicParameters.put(key, parameter);
                }
            }
        }
        return publicParameters;
    }

    protected Map<String, Object> getDefaultJsonObject() {
        return mDefaultJsonObject;
    }

    /**
     * Produces {"name": ..., "params": {key: parameter JSON}}, leaving out "params" when there are
     * no parameters; getParameters must already be non-null.
     */
    public Map<String, Object> getJsonObject() {
        Map<String, Object> parametersJsonObject = new HashMap<>(getParameters().size());
        for (Map.Entry<String, Parameter<?>> entry : getParameters().entrySet()) {
            parametersJsonObject.put(entry.getKey(), entry.getValue().getJsonObject());
        }

        Map<String, Object> effectJsonObject = new HashMap<>(getParameters().size());
        effectJsonObject.put("name", getName());
        if (parametersJsonObject.size() > 0) {
            effectJsonObject.put("params", parametersJsonObject);
        }
        return effectJsonObject;
    }

    public final Parameter<?> getParameter(String paramName) {
        return mParameters.get(paramName);
    }

    public final Map<String, Parameter<?>> getParameters() {
        return mParameters;
    }

    /**
     * Expands a params map against the types map, giving exactly one output entry per input key. A
     * map value with a "base" key becomes a copy of that type overlaid with the value's other
     * keys, e.g. type t = {"min":0,"max":100} and value {"base":"t","max":50} give
     * {"min":0,"max":50}. A value that is itself a types key is replaced by that type, other maps
     * are expanded recursively, and anything else is kept.
     */
    private Map<String, Object> unoptimizedDictionary(Map<String,Object> origDictionary, @NonNull Map<String,Object> typesDictionary) {
        Map<String, Object> toReturn = new HashMap<>();

        for (Map.Entry<String,Object> entry : origDictionary.entrySet()) {
            boolean optimized = false;

            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof Map) {
                Map valueMap = (Map)value;
                String baseKey = (String) valueMap.get("base");
                if (baseKey != null) {
                    Object baseValue = typesDictionary.get(baseKey);

                    if (baseValue instanceof Map) {
                        Map baseDictionary = (Map) baseValue;
                        // The Gson round trip makes a deep copy, so overrides never change the
                        // shared type entry; numbers in the copy come back as Double.
                        Gson gson = new Gson();
                        String json = gson.toJson(baseDictionary);
                        Type mapType = new TypeToken<HashMap<String,Object>>(){}.getType();
                        Map<String,Object> theBaseDictionaryCopy = gson.fromJson(json, mapType);

                        for (Map.Entry<String,Object> entry2 : ((Map<String,Object>)value).entrySet()) {
                            String key2 = entry2.getKey();
                            Object value2 = entry2.getValue();

                            if (!"base".equals(key2))
                                theBaseDictionaryCopy.put(key2, value2);
                        }
                        toReturn.put(key, theBaseDictionaryCopy);
                        optimized = true;
                    }
                    else
                        Debug.Warning("Failed resolve baseKey:" + baseKey + "\n" + value + "\nin\n + " + typesDictionary);
                }
            }

            // An unresolved base also reaches this generic path, so that map is still copied,
            // "base" key included, through the recursive branch.
            if (!optimized) {
                // A plain string naming a type, such as "t", is swapped for that type's entry
                // before any other handling.
                Object typedValue = typesDictionary.get(value);
                Object newValue;
                if (typedValue != null) {
                    newValue = typedValue;
                }
                else if (value instanceof Map) {
                    newValue = unoptimizedDictionary((Map<String, Object>) value, typesDictionary);
                }
                else {
                    newValue = value;
                }

                toReturn.put(key, newValue);
            }
        }

        return toReturn;
    }

    /**
     * Reports RS whenever the subclass has RenderScript code, without consulting
     * isRenderScriptEnabled; GL is never returned here.
     */
    public ImplementationType activeImplementation() {
        return hasRenderScript() ? ImplementationType.RS : ImplementationType.C;
    }

    public <T> T getValueForKeyPath(Collection<String> keyPath, Object object) {
        return getValueForKeyPath(keyPath.iterator(), object);
    }

    /**
     * Walks one key per map level. At each level it tries deviceType + "-android-" + key, then
     * deviceType + key, then "android-" + key, then the bare key, and takes the first non-null
     * value. E.g. path memory, c on a device type printing as X tries X-android-memory, Xmemory,
     * android-memory and memory, then repeats this for c inside the result. A missing key gives
     * null, an exhausted path returns the current object, and a key left over on a non-map throws.
     */
    public <T> T getValueForKeyPath(Iterator<String> keyPathIterator, Object object) {
        Object returnValue = object;

        if (keyPathIterator.hasNext()) {
            if (!(object instanceof Map))
                throw new RuntimeException(String.format("invalid key(%s) or object(%s)", keyPathIterator.next(), object));

            Map<String, Object> dictionary = (Map<String, Object>) object;

            String key = keyPathIterator.next();
            if (key == null)
                throw new RuntimeException("getValueForKeyPath key is null");

            EffectsContext.DeviceType type = getContext().getDeviceType();
            Object value = dictionary.get(type.toString() + "-android-" + key);
            if (value == null) {
                value = dictionary.get(type.toString() + key);
            }
            if (value == null) {
                value = dictionary.get("android-" + key);
            }
            if (value == null) {
                value = dictionary.get(key);
            }

            if (value != null) {
                returnValue = getValueForKeyPath(keyPathIterator, value);
            }
            else {
                returnValue = null;
            }
        }
        return (T) returnValue;
    }

    /**
     * Starts from the stored description, so current parameter values never affect these lookups.
     */
    public <T> T getValueForKeyPath(String... keyPath) {
        return getValueForKeyPath(Arrays.asList(keyPath), mDefaultJsonObject);
    }

    /**
     * @param width object width
     * @param height object height
     * @return max memory size that effect can allocate on Runtime.
     * Does not contain inner calculations! Only the memory that must allocate to process effect on data of (width x height) size
     */
    public int getEffectMaxMemory(int width, int height) {
        return getEffectMaxMemory(width, height, activeImplementation());
    }

    /**
     * Reads the formula at memory → implementation key ("c", "rs" or "gl"). Without a formula, C
     * estimates width * 8 * height (100 x 50 gives 40000), while RS and GL estimate 0.
     */
    public int getEffectMaxMemory(int width, int height, ImplementationType implementationType)
    {
        String memoryFormula = getValueForKeyPath(new String[]{"memory", implementationType.toString()});
        if (memoryFormula == null) {
            switch (implementationType) {
                case C:
                    return width * 8 * height;
                case RS:
                case GL:
                default:
                    return 0;
            }
        }
        else {
            // Replaces s with width * height, then w with width, then h with height, as decimal
            // integers in Locale.US so the digits stay ASCII. E.g. "s*4" for 100 x 50 becomes
            // "5000*4" and evaluates to 20000. Each replace hits every occurrence of that letter,
            // and the result is truncated to int.
            return (int)MathExpression.eval(
                    (memoryFormula
                            .replace("s",      String.format(Locale.US, "%d", width * height))
                            .replace("w",     String.format(Locale.US, "%d", width))
                            .replace("h",   String.format(Locale.US, "%d", height))));
        }
    }

    /**
     * Returns an empty map when "params" is missing or empty, and expands types only when a
     * non-empty "types" section exists. Entries that Parameter.parameterJsonObject cannot turn
     * into a parameter are logged and left out, so the result can hold fewer entries than
     * "params".
     */
    protected Map<String, Parameter<?>> getDefaultParameters() {
        Map<String, Object> parametersJsonDictionary = (Map<String, Object>) mDefaultJsonObject.get("params");
        Map<String, Object> typesJsonDictionary = (Map<String, Object>) mDefaultJsonObject.get("types");

        Map<String, Object> unoptimizedJsonDictionary;

        if (parametersJsonDictionary != null && parametersJsonDictionary.size() != 0) {
            if (typesJsonDictionary == null || typesJsonDictionary.size() <= 0)
            {
                unoptimizedJsonDictionary = parametersJsonDictionary;
            }
            else {
                unoptimizedJsonDictionary = unoptimizedDictionary(parametersJsonDictionary, typesJsonDictionary);
            }

            if (unoptimizedJsonDictionary.size() != parametersJsonDictionary.size()) throw new RuntimeException("wrong sizes byatch, wrong sizes");

            Map<String, Parameter<?>> parametersMap = new HashMap<>();
            for (Map.Entry<String, Object> entry : unoptimizedJsonDictionary.entrySet()) {
                String name = entry.getKey();
                Object jsonObject = entry.getValue();

                Parameter<?> parameter = Parameter.parameterJsonObject((Map<String, Object>)jsonObject);
                if (parameter != null) {
                    // Each parameter takes its map key as its name, which is the key used
                    // everywhere else.
                    parameter.setName(name);
                    parametersMap.put(name, parameter);
                }
                else {
                    Debug.Warning("Failed load " + this.toString() + " parameter with name " + name + " (raw object: " + jsonObject + ")");
                    if (typesJsonDictionary != null)
                        unoptimizedDictionary(parametersJsonDictionary, typesJsonDictionary);
                }
            }
            return parametersMap;
        }
        return new HashMap<>();
    }

    public Task<Bitmap> applyAsync(Bitmap source, Bitmap destination, CancellationToken ct) {
        return applyAsync(source, destination, getParameters(), ct);
    }

    /**
     * Null or recycled bitmaps give a completed task with a null result rather than an error. The
     * memory reservation is made before the first cancellation check and released exactly once: at
     * that check if cancellation is already requested, otherwise in the continuation after the
     * background work.
     */
    protected Task<Bitmap> applyAsync(Bitmap source, Bitmap destination, Map<String, Parameter<?>> parameters, CancellationToken ct) {
        if (source == null || source.isRecycled() || destination == null || destination.isRecycled()) {
            return Task.forResult((Bitmap) null);
        }

        final int memSize = getEffectMaxMemory(source.getWidth(), source.getHeight());
        addSelfMemorySize(memSize);

        final Task.TaskCompletionSource taskCompletionSource = Task.create();
        if (ct != null && ct.isCancellationRequested()) {
            freeSelfMemorySize(memSize);
            return Task.cancelled();
        }

        final ImageData sourceImageData;
        final ImageData destinationImageData;

        // The storage kind is chosen once, and both ImageData objects take the source's size with
        // 4 channels; the destination bitmap's own size is not used.
        boolean renderScriptEnabled = isRenderScriptEnabled(source.getWidth(), source.getHeight());
        if (renderScriptEnabled) {
            sourceImageData = new ImageData(source.getWidth(), source.getHeight(), 4, Image.DataType.RS, getRenderScript());
        }
        else {
            sourceImageData = new ImageData(source.getWidth(), source.getHeight(), 4, Image.DataType.BUF);
        }
        sourceImageData.copyFrom(source);

        if (renderScriptEnabled) {
            destinationImageData = new ImageData(source.getWidth(), source.getHeight(), 4, Image.DataType.RS, getRenderScript());
        }
        else {
            destinationImageData = new ImageData(source.getWidth(), source.getHeight(), 4, Image.DataType.BUF);
        }

        // The callable only starts the subclass work, and the returned task is completed solely
        // through taskCompletionSource.
        Task.callInBackground(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                applyAsync(sourceImageData, destinationImageData, parameters, ct).continueWith(new Continuation<ImageData, Void>() {
                    @Override
                    public Void then(Task<ImageData> task1) throws Exception {
                        // Runs on every outcome of the subclass task, so the reservation and both
                        // ImageData objects are freed after success, failure or cancellation. A
                        // destination recycled in the meantime is treated as cancelled, and
                        // nothing is copied into it.
                        freeSelfMemorySize(memSize);
                        if (destination.isRecycled() || task1.isCancelled()) {
                            taskCompletionSource.trySetCancelled();
                        }
                        else if (task1.isFaulted()) {
                            taskCompletionSource.setError(task1.getError());
                        }
                        else {
                            destinationImageData.copyTo(destination);
                            taskCompletionSource.setResult(destination);
                        }
                        sourceImageData.dispose();
                        destinationImageData.dispose();
                        return null;
                    }
                });
                return null;
            }
        });

        // A cancellation noticed after scheduling returns a cancelled task at once; the background
        // work still runs and does its own cleanup.
        if (ct != null && ct.isCancellationRequested()) {
            return Task.cancelled();
        }

        return taskCompletionSource.getTask();
    }

    protected Task<Bitmap> applyAsync(Bitmap source, Bitmap destination, Map<String, Parameter<?>> parameters) {
        return applyAsync(source, destination, parameters, null);
    }

    protected Task<ImageData> applyAsync(ImageData source, ImageData destination, Map<String, Parameter<?>> parameters) {
        return applyAsync(source, destination, parameters, null);
    }

    /**
     * Subclasses do the image processing here, reading source and writing destination, and
     * honouring ct as they choose.
     */
    protected abstract Task<ImageData> applyAsync(ImageData source, ImageData destination, Map<String, Parameter<?>> parameters, CancellationToken ct);

    public abstract boolean hasRenderScript();

    /**
     * Requires RenderScript code in the subclass and RS enabled in the context. On a LOW device,
     * RS is used only when its memory estimate exceeds C's. With no memory formulas, C estimates
     * width * 8 * height and RS estimates 0, so a LOW device takes the buffer path.
     */
    public boolean isRenderScriptEnabled(int width, int height) {
        return hasRenderScript() && getContext().isRSEnabled() &&
                (getContext().getDeviceType() != EffectsContext.DeviceType.LOW || getEffectMaxMemory(width, height, ImplementationType.C) < getEffectMaxMemory(width, height, ImplementationType.RS));
    }

    /**
     * Reached through prepareInstruction, which brackets it with the memory reservation.
     */
    protected abstract Task<Number> updateRenderInstruction(final ImageData imageData, CancellationToken ct);

    public void resetState() {}

    public String getName() {
        return (String) mDefaultJsonObject.get("name");
    }

    /**
     * Falls back to "effect_" plus the name lowercased in the default locale, so name "Glow" gives
     * "effect_glow".
     */
    public String getLocalizedNameKey() {
        String localizedNameKey = (String) mDefaultJsonObject.get("localizedNameKey");
        if (localizedNameKey == null)
            localizedNameKey = "effect_" + getName().toLowerCase();
        return localizedNameKey;
    }

    /**
     * Resolves a string resource named by the key inside the app's own package. When no such
     * resource exists, the identifier is 0 and the key itself is returned.
     */
    public String getLocalizedName() {
        Context context = getContext().getApplicationContext();
        String packageName = context.getPackageName();
        String effectLocalizedName = packageName + ":string/" + getLocalizedNameKey();

        int localeId = context.getResources().getIdentifier(effectLocalizedName, null, null);
        return localeId > 0 ? context.getString(localeId) : getLocalizedNameKey();
    }

    /**
     * Reserves the estimated memory before the instructions are built and releases it when that
     * task finishes in any state, then hands back the same task.
     */
    public Task<Number> prepareInstruction(final ImageData imageData, final CancellationToken ct) {
        final int memSize = getEffectMaxMemory(imageData.getWidth(), imageData.getHeight());
        addSelfMemorySize(memSize);
        return updateRenderInstruction(imageData, ct).continueWithTask(new Continuation<Number, Task<Number>>() {
            @Override
            public Task<Number> then(Task<Number> task) throws Exception {
                freeSelfMemorySize(memSize);
                return task;
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Maps value linearly on two segments split at the middles, so oldMiddle always lands on
     * newMiddle even when the halves differ in length. E.g. old 0..100 with middle 50 and new
     * -1..1 with middle 0: 75 gives 25 / 50 * 1 + 0 = 0.5, and 25 gives 25 / 50 * 1 - 1 = -0.5. A
     * value equal to oldMiddle uses the lower segment, and values outside the old range
     * extrapolate.
     */
    protected float valueInNewRange(float value, float oldMin, float oldMax, float oldMiddle, float newMin, float newMax, float newMiddle) {
        float oldRange;
        float newRange;

        if (value > oldMiddle){
            oldRange = oldMax - oldMiddle;
            newRange = newMax - newMiddle;
            return (value - oldMiddle) / oldRange * newRange + newMiddle;
        }
        oldRange = oldMiddle - oldMin;
        newRange = newMiddle - newMin;
        return (value - oldMin) / oldRange * newRange + newMin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Gson gson = new Gson();
        dest.writeSerializable(getClass());
        String defaultJsonObjectJson = gson.toJson(getDefaultJsonObject());
        dest.writeString(defaultJsonObjectJson);
        Map<String,Parameter<?>> parameters = getParameters();
        dest.writeInt(parameters.size());
        for (Map.Entry<String, Parameter<?>> entry : parameters.entrySet()) {
            String parameterKey = entry.getKey();
            Parameter<?> parameter = entry.getValue();
            String parameterJsonObjectJson = gson.toJson(parameter.getJsonObject());
            dest.writeString(parameterKey);
            dest.writeString(parameterJsonObjectJson);
        }
    }

    /**
     * Implementation kinds; toString gives the lowercase key that getEffectMaxMemory looks up
     * under "memory".
     */
    public enum ImplementationType {
        C, GL, RS;

        @Override
        public final String toString() {

            switch (this) {
                case C:
                    return "c";
                case RS:
                    return "rs";
                case GL:
                    return "gl";
                default:
                    return "";
            }
        }
    }
}
