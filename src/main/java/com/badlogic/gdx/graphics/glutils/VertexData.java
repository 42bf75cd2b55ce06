package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.utils.Disposable;

import java.nio.FloatBuffer;

/**
 * Encapsulates vertex data, see {@link VertexBufferObjectSubData} and {@link VertexBufferObjectWithVAO}
 */
public interface VertexData extends Disposable {

    /**
     * @return the number of vertices this VertexData stores
     */
    public int getNumVertices();

    /**
     * Sets the vertices of this VertexData, discarding the old vertex data.
     *
     * @param vertices the vertex data
     * @param offset   the offset to start copying the data from
     * @param count    the number of floats to copy
     */
    public void setVertices (float[] vertices, int offset, int count);

    /**
     * @return the underlying FloatBuffer holding the vertex data.
     * @param forWriting whether this is called to modify the returned FloatBuffer
     */
    public FloatBuffer getBuffer (boolean forWriting);

    /**
     * @return the {@link VertexAttributes} for this VertexData
     */
    public VertexAttributes getAttributes ();

    /** Binds this VertexData for rendering
     *
     * @param shader the shader
     * @param locations array containing the attribute locations. May be null or contain -1 values. */
    public void bind (ShaderProgram shader, int[] locations);

    /** Unbinds this VertexData.
     *
     * @param shader the shader
     * @param locations array containing the attribute locations. May be null or contain -1 values. */
    public void unbind (ShaderProgram shader, int[] locations);

    /**
     * Invalidates the VertexData if applicable.
     */
    public void invalidate ();

    /**
     * Disposes of all resources this VertexData uses.
     */
    @Override
    public void dispose ();
}
