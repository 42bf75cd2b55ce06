/*
 * Keeps vertex data in a native byte buffer, mirrors it into a GL array buffer, and records the
 * attribute layout in a vertex array object so that repeated binds can skip pointer setup. Callers
 * fill data through setVertices or through the FloatBuffer from getBuffer(true); both mark it
 * dirty, and the upload happens at once if bound or otherwise on the next bind. bind activates the
 * VAO, rebuilds attribute pointers only when the shader's locations differ from the cached ones,
 * and then uploads pending data. The GL handles, the location cache and the dirty and bound flags
 * are the state every method works from.
 */
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.Gdx;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Wraps a Vertex Buffer Object (VBO) together with a Vertex Array Object (VAO).
 */
public class VertexBufferObjectWithVAO implements VertexData {

    /**
     * Shared by every instance, so each use clears it first and passes exactly one handle through
     * it.
     */
    final static IntBuffer scratchHandles = BufferUtils.newIntBuffer(1);

    final VertexAttributes attributes;
    final ByteBuffer byteBuffer;
    final FloatBuffer floatBuffer;
    final boolean isStatic;
    final int usage;
    /**
     * True while CPU-side data has changed and has not yet been sent to the GL buffer.
     */
    boolean isDirty = false;
    /**
     * Set by bind and cleared by unbind; setVertices uploads immediately only while this is true.
     */
    boolean isBound = false;
    int bufferHandle;
    final boolean ownsBuffer;
    /**
     * -1 means no VAO exists, which deleteVao checks before deleting.
     */
    int vaoHandle = -1;
    /**
     * Holds one location per attribute from the last pointer setup, negatives included; an empty
     * cache means the VAO still needs setup.
     */
    IntArray locationCache = new IntArray();

    /**
     * Constructs a new interleaved VertexBufferObjectWithVAO.
     *
     * @param isStatic          whether the vertex data is static.
     * @param maxVertices the maximum number of vertices
     * @param attributes        the {@link VertexAttribute}s.
     */
    public VertexBufferObjectWithVAO(boolean isStatic, int maxVertices, VertexAttributes attributes) {
        this.isStatic = isStatic;
        this.attributes = attributes;

        // Size in bytes is vertexSize times maxVertices, e.g. 20-byte vertices times 100 gives
        // 2000 bytes.
        byteBuffer = BufferUtils.newUnsafeByteBuffer(this.attributes.vertexSize * maxVertices);
        // A float view over the same memory, with its own position and limit; its capacity is the
        // byte size divided by 4.
        floatBuffer = this.byteBuffer.asFloatBuffer();
        ownsBuffer = true;
        // Flipping at position 0 sets both limits to 0, so getNumVertices reports 0 until data is
        // set.
        floatBuffer.flip();
        byteBuffer.flip();
        // The constructor calls GL immediately, and createVao uses Gdx.gl30, so a GL30 context
        // must be available.
        bufferHandle = Gdx.gl20.glGenBuffer();
        usage = isStatic ? GL20.GL_STATIC_DRAW : GL20.GL_DYNAMIC_DRAW;
        createVao();
    }

    private void createVao() {
        // clear resets the position to 0 so the generated name is written and read at index 0.
        scratchHandles.clear();
        Gdx.gl30.glGenVertexArrays(1, scratchHandles);
        vaoHandle = scratchHandles.get();
    }

    @Override
    public VertexAttributes getAttributes() {
        return this.attributes;
    }

    @Override
    public int getNumVertices() {
        // Converts the float count to bytes and divides by the vertex size: 500 floats times 4
        // over 20 bytes gives 100 vertices.
        return this.floatBuffer.limit() * 4 / this.attributes.vertexSize;
    }

    @Override
    public void setVertices(float[] vertices, int offset, int count) {
        this.isDirty = true;
        BufferUtils.copy(vertices, byteBuffer, count, offset);
        this.floatBuffer.position(0);
        // count is in floats, not vertices; 100 vertices of 5 floats need a count of 500.
        this.floatBuffer.limit(count);
        // When not bound, isDirty stays set and the data is uploaded by the next bind.
        uploadIfBound();
    }

    @Override
    public FloatBuffer getBuffer(boolean forWriting) {
        // The OR keeps a pending upload when a read-only call follows a write.
        this.isDirty |= forWriting;
        return this.floatBuffer;
    }

    private void uploadIfBound() {
        if (this.isBound) {
            GL20 gl = Gdx.gl20;
            gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, this.bufferHandle);
            gl.glBufferData(GL20.GL_ARRAY_BUFFER, byteBuffer.limit(), byteBuffer, this.usage);
            this.isDirty = false;
        }
    }

    @Override
    public void bind(ShaderProgram shader, int[] locations) {
        GL30 gl = Gdx.gl30;

        // The VAO is bound first so that the attribute pointers set below are stored in this VAO.
        gl.glBindVertexArray(vaoHandle);

        bindAttributes(shader, locations);

        uploadIfDirty(gl);

        this.isBound = true;
    }

    // VBO binding and attribute pointer setup encapsulated by VAO.
    private void bindAttributes(ShaderProgram shader, int[] locations) {
        // An empty cache forces a full rebuild.
        boolean stillValid = locationCache.size != 0;

        final int numAttributes = this.attributes.size();

        if (stillValid) {
            if (locations == null) {
                for (int i = 0; stillValid && i < numAttributes; i++) {
                    int location = shader.getAttributeLocation(this.attributes.get(i).alias);

                    int cachedLocation = locationCache.get(i);

                    stillValid = location == cachedLocation;
                }
            } else {
                // Because the cache holds one entry per attribute, equal lengths keep locations[i]
                // in range for the loop.
                stillValid = locations.length == locationCache.size;
                for (int i = 0; stillValid && i < numAttributes; i++) {
                    int location = locations[i];
                    int cachedLocation = locationCache.get(i);
                    stillValid = location == cachedLocation;
                }
            }
        }

        if (!stillValid) {
            // The VAO records whichever array buffer is bound when each pointer is set, so this
            // buffer has to be bound first.
            Gdx.gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, this.bufferHandle);

            // This must run before the cache is cleared, since disableAttributes reads the old
            // locations from it.
            disableAttributes(shader);

            locationCache.clear();

            for (int i = 0; i < numAttributes; i++) {
                VertexAttribute attribute = this.attributes.get(i);

                int location;
                if (locations == null) {
                    location = shader.getAttributeLocation(attribute.alias);
                } else {
                    location = locations[i];
                }
                // Negative locations are cached as well, keeping cache indices aligned with
                // attribute indices.
                locationCache.add(location);

                if (location >= 0) {
                    shader.enableVertexAttribute(location);
                    // The data is interleaved: stride is the full vertex size and the offset is
                    // the attribute's byte offset, e.g. texture coordinates at 12 within a 20-byte
                    // vertex.
                    shader.setVertexAttribute(location, attribute.numComponents, attribute.type, attribute.normalized, this.attributes.vertexSize, attribute.offset);
                }
            }
        }
    }

    private void disableAttributes(ShaderProgram shader) {
        // Nothing was enabled yet when the cache is empty.
        if (locationCache.size == 0) return;

        final int numAttributes = this.attributes.size();
        for (int i = 0; i < numAttributes; i++) {
            int location = locationCache.get(i);
            if (location < 0) continue;
            shader.disableVertexAttribute(location);
        }
    }

    @Override
    public void unbind(ShaderProgram shader, int[] locations) {
        // Only the VAO binding is cleared; the enabled arrays remain in the VAO's state for the
        // next bind.
        Gdx.gl30.glBindVertexArray(0);
        this.isBound = false;
    }

    @Override
    public void invalidate() {
        // New buffer and VAO names replace the stored handles.
        this.bufferHandle = Gdx.gl30.glGenBuffer();
        createVao();
        // The new VAO holds no attribute state, so the next bind must set it up again.
        locationCache.clear();
        // Forces the next bind to upload the full data into the new buffer.
        this.isDirty = true;
    }

    @Override
    public void dispose() {
        GL30 gl = Gdx.gl30;
        gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
        gl.glDeleteBuffer(this.bufferHandle);
        this.bufferHandle = 0;

        // The native memory is released only when this object owns it.
        if (this.ownsBuffer) {
            BufferUtils.disposeUnsafeByteBuffer(this.byteBuffer);
        }

        deleteVao();
    }

    private void deleteVao() {
        // The -1 guard stops a second delete of the same VAO.
        if (vaoHandle != -1) {
            scratchHandles.clear();
            scratchHandles.put(vaoHandle);
            // flip sets the limit to 1 and the position to 0, so GL reads exactly the one stored
            // handle.
            scratchHandles.flip();
            Gdx.gl30.glDeleteVertexArrays(1, scratchHandles);
            vaoHandle = -1;
        }
    }

    private void uploadIfDirty(GL20 gl) {
        if (this.isDirty) {
            gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, this.bufferHandle);
            // Writes through getBuffer(true) move only the float view's limit, so the byte limit
            // is synced here: 500 floats become 2000 bytes.
            this.byteBuffer.limit(this.floatBuffer.limit() * 4);
            gl.glBufferData(GL20.GL_ARRAY_BUFFER, this.byteBuffer.limit(), this.byteBuffer, this.usage);
            this.isDirty = false;
        }
    }
}
