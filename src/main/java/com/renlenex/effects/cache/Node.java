/*
 * Wraps a value together with the list of Hash keys that identify it, and hands the value back as
 * an already finished bolts Task. The static nodeFor overloads build the key list for each
 * supported value type: most tag a value only with its own hash, while images and textures also
 * add a class marker, and a GLTexture is keyed by its size rather than by itself.
 */
package com.renlenex.effects.cache;

import android.graphics.Bitmap;
import android.graphics.Point;

import bolts.CancellationToken;
import bolts.Task;

import com.renlenex.effects.parameter.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Node<T> {
    /**
     * Asynchronous factory for a node's value, given argument and related-object lists and a
     * cancellation token.
     */
    public interface Creator<T> {
        Task<T> create(List<Object> arguments, List<Object> related, CancellationToken token);
    }

    protected T object;
    protected List<Hash> hashes;
    public String name;

    /**
     * Leaves object and hashes null, so a subclass must set both before getHashes or toString is
     * used.
     */
    protected Node() {
    }

    public Node(T object, List<Hash> hashes) {
        super();
        this.object = object;
        this.hashes = hashes;
    }

    public List<Hash> getHashes() {
        return this.hashes;
    }

    /**
     * Returns a cancelled task only when a non-null token has already requested cancellation;
     * otherwise the stored value, even null, comes back as a completed task.
     */
    public Task<T> getObject(CancellationToken token) {
        if( token != null ) {
            if(token.isCancellationRequested()){
                return Task.cancelled();
            }
        }
        return Task.forResult(this.object);
    }

    @Override
    public String toString() {
        StringBuilder hashString = new StringBuilder();
        for (Hash h : this.hashes)
            hashString.append(h.toString()).append(" ");

        // Prints the value's class, not the value itself, followed by the space-separated keys.
        return "Node(" +
                (this.object == null ? "null" : this.object.getClass()) +
                "[" + hashString.toString() + "]" +
                ")";
    }

    public static <T> Node<T> nodeFor(final T object, final List<Hash> hashes) {
        return new Node<T>(object, hashes);
    }

    public static Node<Point> nodeFor(final Point size) {
        return Node.nodeFor(size, new ArrayList<Hash>() {{
            add(Hash.with(size));
        }});
    }

    public static Node<ImageData> nodeFor(final ImageData image) {
        return Node.nodeFor(image, new ArrayList<Hash>() {{
            add(Hash.with(image));
            // ImageData gets the same Bitmap.class marker as a Bitmap node, so a key set holding
            // only that marker is contained in both kinds of key list.
            add(Hash.with(Bitmap.class));
        }});
    }

    public static Node<Bitmap> nodeFor(final Bitmap image) {
        return Node.nodeFor(image, new ArrayList<Hash>() {{
            add(Hash.with(image));
            add(Hash.with(Bitmap.class));
        }});
    }

    public static Node<Map<String, Parameter<?>>> nodeFor(final Map<String, Parameter<?>> parameters) {
        return Node.nodeFor(parameters, new ArrayList<Hash>() {{
            add(Hash.with(parameters));
        }});
    }

    public static Node<Hash> nodeFor(final Hash hash) {
        return Node.nodeFor(hash, new ArrayList<Hash>() {{
            add(hash);
        }});
    }

    public static Node<GLTexture> nodeFor(final GLTexture texture) {
        return Node.nodeFor(texture, new ArrayList<Hash>() {{
            // Keyed by the texture's size instead of the texture object, plus the GLTexture class
            // marker.
            add(Hash.with(texture.getSize()));
            add(Hash.with(GLTexture.class));
        }});
    }

    public static Node<Class<?>> nodeFor(final Class<?> classType){
        return Node.nodeFor(classType, new ArrayList<Hash>() {{
            add(Hash.with(classType));
        }});
    }
}
