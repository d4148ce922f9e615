/*
 * Builds objects lazily from a graph of nodes and recycles them through an ObjectCache keyed by
 * hash lists. getObject tries several sources in turn: the node's own object, an in-flight task, a
 * cache entry matching its hashes, and finally createObject. createObject fetches every dependency
 * and base node's object and hands both lists to the Creator. When creation ends, dependency nodes
 * are released back to the cache. On success, base nodes give their objects up to this node; on
 * cancellation or failure they are released instead. The static factories build keyed texture and
 * image nodes, and useNodes runs a block over borrowed node objects and returns them afterwards.
 */
package com.renlenex.effects.cache;

import android.graphics.Point;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.effect.Effect;
import com.renlenex.effects.renderer.GLView;

import java.util.ArrayList;
import java.util.List;

public class CacheNode<T> extends Node<T> {

    public static final String SOURCE_NODE = "Source";
    public static final String DESTINATION_NODE = "Destination";
    /**
     * In-flight creation shared by callers that arrive before it finishes; cleared by the
     * creation's own continuation and by release or getObjectOwnership.
     */
    private Task<T> mActiveTask;
    /**
     * Nodes whose objects may be consumed or reused by the created object; on success they hand
     * their object over instead of returning it to the cache.
     */
    private List<Node<?>> mBaseNodes;
    /**
     * Read-only inputs, released back to the cache once creation ends whatever the outcome, and
     * hashed together as a single entry of this node's key.
     */
    private List<Node<?>> mDependencyNodes;
    private Creator<T> mCreator;
    private ObjectCache mObjectCache;

    /**
     * Wraps an existing object under the given hashes with no cache, creator or inputs; getObject
     * returns that object while it is non-null.
     */
    public CacheNode(final T obj, List<Hash> hashes) {
        super(obj, hashes);
    }

    /**
     * The key is built before the fields are set: each base node's hashes are appended in order,
     * then all dependency hashes are folded into one Hash.with entry, added only if there is at
     * least one. Base hashes a, b and dependency hashes c, d give [a, b, Hash.with([c, d])]; with
     * no dependencies the key is just [a, b].
     */
    public CacheNode(ObjectCache objectCache, final List<Node<?>> baseNodes, final List<Node<?>> depNodes, final Creator<T> creator) {
        this(null, new ArrayList<Hash>() {{
                if (baseNodes != null) {
                    for (Node<?> node : baseNodes) {
                        addAll(node.getHashes());
                    }
                }
                List<Hash> dependentHashes = new ArrayList<Hash>();
                if (null != depNodes){
                    for (Node<?> node : depNodes) {
                        dependentHashes.addAll(node.getHashes());
                    }
                }
                if (dependentHashes.size() > 0) {
                    add(Hash.with(dependentHashes));
                }
            }
        });
        this.mBaseNodes = baseNodes;
        this.mDependencyNodes = depNodes;
        this.mCreator = creator;
        this.mObjectCache = objectCache;
    }

    /**
     * The order matters: a cancelled token wins, then the held object, then a shared in-flight
     * task, then a cache entry, and only then a new creation, so callers arriving while creation
     * runs share one task.
     */
    @Override
    public Task<T> getObject(final CancellationToken token) {
        Task<T> task = null;
        // If cancelled token passed then return cancelled task
        if (null != token && token.isCancellationRequested()) {
            task = Task.cancelled();
        }
        // check object, if it is not null then return resolved task
        else if (object != null) {
            task = Task.forResult(object);
        }
        // check active task, if it is not null then return it
        else if (mActiveTask != null){
            task = mActiveTask;
        } else {
            // Then take the object from object cache and return resolved task
            if (null != mObjectCache) {
                // A match is taken out of the cache, making this node its owner until release puts
                // it back; a texture released under the same size, type and name hashes is reused
                // here instead of allocating a new one.
                ObjectCache.ObjectMatch<T> hashObjectMatch = mObjectCache.getMatch(getHashes());
                if (null != hashObjectMatch) {
                    object = hashObjectMatch.getObject();
                    hashObjectMatch.remove();
                    return Task.forResult(object);
                }
            }
            // else create new task which will create this object
            Task<T> created = createObject(token)
                .continueWithTask(new Continuation<T, Task<T>>() {
                    @Override
                    public Task<T> then(final Task<T> task){
                        // Dependencies are only read during creation, so they go back to the cache
                        // on success, failure and cancellation alike.
                        if (mDependencyNodes != null) {
                            for (Node<?> dependantNode : mDependencyNodes) {
                                if (dependantNode instanceof CacheNode) {
                                    ((CacheNode<?>) dependantNode).release();
                                }
                            }
                        }
                        // Failure path, also taken when creation succeeded but the token was
                        // cancelled meanwhile: base objects are returned to the cache rather than
                        // kept.
                        if ((token != null && token.isCancellationRequested()) ||
                                task.isFaulted() ||
                                task.isCancelled()){
                            // A faulted or cancelled task has a null result here, so only a
                            // creation that succeeded after cancellation can reach the disposal
                            // below.
                            T localObject = task.getResult();
                            boolean baseObjectMatched = false;
                            if (mBaseNodes != null) {
                                for (Node<?> baseNode : mBaseNodes) {
                                    if (baseNode instanceof CacheNode) {
                                        CacheNode<?> cacheNode = ((CacheNode<?>) baseNode);
                                        // The Creator may return a base object itself, as the
                                        // bitmap texture factory below does; that instance goes
                                        // back to the cache through release and so must not be
                                        // disposed.
                                        if(localObject != null && cacheNode.object == localObject){
                                            baseObjectMatched = true;
                                        }
                                        cacheNode.release();
                                    }
                                }
                            }

                            // A fresh object that no caller will receive is disposed only when a
                            // cache exists; with no cache, as in useNodes, nothing is disposed.
                            if (task.getResult() != null && mObjectCache != null &&
                                    token != null && token.isCancellationRequested() &&
                                    !task.isCancelled() &&
                                    !task.isFaulted() &&
                                    !baseObjectMatched){
                                if (localObject instanceof Disposable){
                                    ((Disposable) localObject).dispose();
                                }
                            }
                            mActiveTask = null;
                            // Otherwise the faulted or cancelled task is passed on unchanged so
                            // its error or cancellation reaches the caller.
                            if (token != null && token.isCancellationRequested()) {
                                return Task.cancelled();
                            }
                        } else {
                            // Success: the node holds the result, and base nodes drop their
                            // references without caching them, because their objects were consumed
                            // by or became this object.
                            object = task.getResult();
                            mActiveTask = null;
                            if (mBaseNodes != null) {
                                for (Node<?> baseNode : mBaseNodes) {
                                    if (baseNode instanceof CacheNode) {
                                        ((CacheNode<?>) baseNode).getObjectOwnership();
                                    }
                                }
                            }
                        }
                        return task;
                    }
                });
            // Moves completion onto Task.BACKGROUND_EXECUTOR and ties it to token, so a
            // cancellation requested before this step runs yields a cancelled task.
            task = created.continueWithTask(new Continuation<T, Task<T>>() {
                @Override
                public Task<T> then(Task<T> previous) {
                    return previous;
                }
            }, Task.BACKGROUND_EXECUTOR, token);
            // A creation that has already completed has run its continuation, which clears
            // mActiveTask; only one still running is kept for later callers to share.
            if (!created.isCompleted()) {
                mActiveTask = task;
            }
        }
        return task;
    }

    /**
     * Dependency tasks are requested before base tasks; a synchronous exception from any getObject
     * becomes a faulted task. An empty input list reaches the Creator as null.
     */
    private Task<T> createObject(final CancellationToken token) {

        final List<Task<Object>> baseObjects = new ArrayList<Task<Object>>(mBaseNodes != null ? mBaseNodes.size() : 0);
        final List<Task<Object>> depObjects = new ArrayList<Task<Object>>(mDependencyNodes != null ? mDependencyNodes.size() : 0);

        //get all dependency objects from cache nodes
        try {
            if (mDependencyNodes != null) {
                for (Node<?> node : mDependencyNodes) {
                    depObjects.add((Task<Object>) node.getObject(token));
                }
            }

            //get all base objects from cache nodes
            if (mBaseNodes != null) {
                for (Node<?> node : mBaseNodes) {
                    baseObjects.add((Task<Object>) node.getObject(token));
                }
            }
        } catch (Exception e){
            return Task.forError(e);
        }

        // No inputs at all: the Creator runs immediately with two nulls.
        if (baseObjects.isEmpty() && depObjects.isEmpty()) {
            return mCreator.create(null, null, token);
        }

        if (baseObjects.isEmpty()) {
            return Task.whenAllResult(depObjects).continueWithTask(new Continuation<List<Object>, Task<T>>() {
                @Override
                public Task<T> then(Task<List<Object>> task) throws Exception {
                    // Rethrowing inside continueWithTask makes the returned task faulted with the
                    // same error.
                    if (task.isFaulted()){
                        throw task.getError();
                    } else if (task.isCancelled() || (token != null && token.isCancellationRequested())){
                        return Task.cancelled();
                    } else {
                        return mCreator.create(null, task.getResult(), token);
                    }
                }
            });
        }

        if (depObjects.isEmpty()) {
            return Task.whenAllResult(baseObjects).continueWithTask(new Continuation<List<Object>, Task<T>>() {
                @Override
                public Task<T> then(Task<List<Object>> task) throws Exception {
                    if (task.isFaulted()){
                        throw task.getError();
                    } else if (task.isCancelled() || (token != null && token.isCancellationRequested())){
                        return Task.cancelled();
                    } else {
                        return mCreator.create(task.getResult(), null, token);
                    }
                }
            });
        }

        // Both groups are awaited together; result index 0 holds the base objects and index 1 the
        // dependency objects, each in node order.
        return Task.whenAllResult(new ArrayList<Task<List<Object>>>() {{
            add(Task.whenAllResult(baseObjects));
            add(Task.whenAllResult(depObjects));
        }}).continueWithTask(new Continuation<List<List<Object>>, Task<T>>() {
            @Override
            public Task<T> then(Task<List<List<Object>>> task) throws Exception {
                if (task.isFaulted()) {
                    throw task.getError();
                } else if (task.isCancelled() || (token != null && token.isCancellationRequested())) {
                    return Task.cancelled();
                } else {
                    List<List<Object>> result = task.getResult();
                    return mCreator.create(result.get(0), result.get(1), token);
                }
            }
        });
    }

    /**
     * Returns the held object to the cache under this node's hashes so another node with an equal
     * key can take it; does nothing when no object is held.
     */
    public void release() {
        if (object != null) {
            mActiveTask = null;
            mObjectCache.add(object, hashes);
            object = null;
        }
    }

    /**
     * Drops the object without caching it, used when the object now belongs to the node that was
     * built from it.
     */
    public void getObjectOwnership() {
        mActiveTask = null;
        object = null;
    }

    public static <T> CacheNode<T> from(ObjectCache objectCache, List<Node<?>> baseNodes, List<Node<?>> dependencyNodes, Creator<T> creator) {
        return new CacheNode<T>(objectCache, baseNodes, dependencyNodes, creator);
    }

    /**
     * The base nodes only contribute the key (size, type, name); the creator ignores them and
     * allocates a blank texture, so textures of equal size and name are interchangeable through
     * the cache.
     */
    public static CacheNode<GLTexture> nodeForGLTexture(final Point size, final ObjectCache objectCache, final String name, final GLView.GLExecutor executor) {
        return CacheNode.from(objectCache, new ArrayList<Node<?>>() {{
            add(Node.nodeFor(size));
            add(Node.nodeFor(GLTexture.class));
            add(Node.nodeFor(Hash.with(name)));
        }}, null, new Node.Creator<GLTexture>() {
            @Override
            public final Task<GLTexture> create(final List<Object> baseObjects, List<Object> depObjects, CancellationToken token) {
                return Task.forResult(new GLTexture(executor, size.x, size.y));
            }
        });
    }

    /**
     * Uploads a bitmap into a pooled blank texture of the same size: the base node supplies the
     * texture, the bitmap is a dependency, and the same texture instance is returned after writing
     * at origin 0, 0.
     */
    public static CacheNode<GLTexture> nodeForGLTexture(final ImageData bitmap, final ObjectCache objectCache, final String name, final GLView.GLExecutor executor) {
        return CacheNode.from(objectCache, new ArrayList<Node<?>>() {{
            add(CacheNode.nodeForGLTexture(new Point(bitmap.getWidth(), bitmap.getHeight()), objectCache, name, executor));
        }}, new ArrayList<Node<?>>() {{
            add(Node.nodeFor(bitmap));
        }}, new Node.Creator<GLTexture>() {
            @Override
            public final Task<GLTexture> create(final List<Object> baseObjects, List<Object> depObjects, CancellationToken token) {
                GLTexture texture = (GLTexture) baseObjects.get(0);
                texture.updateSubRegion(0, 0, (ImageData) depObjects.get(0));
                return Task.forResult(texture);
            }
        });
    }

    /**
     * Four-channel image keyed by size, type and name, backed by RenderScript storage when the
     * effect enables it for this size and by a plain buffer otherwise.
     */
    public static CacheNode<ImageData> nodeForImageData(final EffectsContext effectsContext, final Effect effect, final Point size, final String name, final ObjectCache objectCache) {
        return CacheNode.from(objectCache, new ArrayList<Node<?>>() {{
            add(Node.nodeFor(size));
            add(Node.nodeFor(ImageData.class));
            add(Node.nodeFor(Hash.with(name)));
        }}, null, new Node.Creator<ImageData>() {
            @Override
            public final Task<ImageData> create(final List<Object> baseObjects, List<Object> depObjects, CancellationToken token) {
                if (effect.isRenderScriptEnabled(size.x, size.y)) {
                    return Task.forResult(new ImageData(size.x, size.y, 4, ImageData.DataType.RS, effectsContext.getRSEffectFactory().getRenderScript()));
                } else {
                    return Task.forResult(new ImageData(size.x, size.y, 4, ImageData.DataType.BUF));
                }
            }
        });
    }

    /**
     * Copies bitmap into a pooled image of its size; the dependency only adds the bitmap's hash to
     * the key, and the creator reads the captured bitmap rather than depObjects.
     */
    public static CacheNode<ImageData> nodeForImageData(final EffectsContext effectsContext, final Effect effect, final ImageData bitmap, final String name, final ObjectCache objectCache) {
        return CacheNode.from(objectCache, new ArrayList<Node<?>>() {{
            add(nodeForImageData(effectsContext, effect, new Point(bitmap.getWidth(), bitmap.getHeight()), name, objectCache));
        }}, new ArrayList<Node<?>>() {{
            add(Node.nodeFor(Hash.with(bitmap)));
        }}, new Node.Creator<ImageData>() {
            @Override
            public final Task<ImageData> create(final List<Object> baseObjects, List<Object> depObjects, CancellationToken token) {
                ImageData background = (ImageData) baseObjects.get(0);
                background.copyFrom(bitmap);
                return Task.forResult(background);
            }
        });
    }

    /**
     * Runs the block with this node's object, borrowed only for the block's task.
     */
    public <T1> Task<T1> useNodeInBlock(final NodeUseBlock<T, T1> objectNodeUseBlock, CancellationToken token) {
        return useNodes(new ArrayList<Node<?>>() {{
            add(CacheNode.this);
        }}, new NodesUseBlock<T, T1>() {
            @Override
            public Task<T1> useBlock(List<T> ts, CancellationToken token) {
                return objectNodeUseBlock.useBlock(ts.get(0), token);
            }
        }, token);
    }

    /**
     * Builds a throwaway node with no cache and the given nodes as dependencies: their objects are
     * fetched, passed to the block in order, and released back to their caches once the block's
     * task ends, while the block's result is not cached.
     */
    public static <T, T1> Task<T1> useNodes(List<Node<?>> nodes, final NodesUseBlock<T, T1> objectUseBlock, CancellationToken token) {
        return from(null, null, nodes, new Creator<T1>() {
            @Override
            public final Task<T1> create(List<Object> baseObjects, List<Object> depObjects, CancellationToken token1) {
                return objectUseBlock.useBlock((List) depObjects, token1);
            }
        }).getObject(token);
    }

    @Override
    public String toString() {
        StringBuilder hashesInString = new StringBuilder();

        for (Hash hash : hashes) {
            hashesInString.append(hash.toString()).append(" ");
        }

        String objectInString = "";
        // Labels where the value lives: Local when held, Cache when only a cache entry matches,
        // None when neither, Object(Null) when there is no cache.
        if (object == null && mObjectCache != null){
            Object cachedObject = mObjectCache.getAnyObject(hashes);
            if (null != cachedObject) {
                objectInString = "Cache(" + cachedObject.toString() + ")";
            } else {
                objectInString = "None";
            }
        } else if (object != null){
            objectInString = "Local(" + object.toString() + ")";
        } else {
            objectInString = "Object(Null)";
        }

        StringBuilder baseNodesInString = new StringBuilder();
        baseNodesInString.append("\n");
        if (mBaseNodes != null) {
            for (Node<?> node : mBaseNodes) {
                baseNodesInString.append(node.toString()).append("\n");
            }
        }

        StringBuilder dependentNodesInString = new StringBuilder();
        dependentNodesInString.append("\n");
        if (mDependencyNodes != null) {
            for (Node<?> node : mDependencyNodes) {
                dependentNodesInString.append(node.toString()).append("\n");
            }
        }

        String baseNodes = baseNodesInString.toString();
        String dependentNodes = dependentNodesInString.toString();
        // Nested node strings are indented by turning each newline into a newline plus a tab.
        return "CacheNode(" + name + "[" + objectInString + "] object: " + hashesInString.toString() + ") {\n" + "\tbaseNodes: " + baseNodes.replace("\n", "\n\t") + "\n\tdependencyNodes: " + dependentNodes.replace("\n", "\n\t") + "\n}";
    }

}
