/*
 * Keeps vertices in a direct byte buffer with a float view over it and mirrors them into one GL
 * array buffer, allocated once at full capacity and then updated in place from offset 0.
 * setVertices writes and uploads at once while the buffer is bound; otherwise isDirty holds the
 * change until bind, which also points the shader's attributes at the buffer. unbind clears
 * isBound, and invalidate makes a fresh GL buffer and forces a full upload.
 */
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.Gdx;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/** Wraps a vertex buffer object as a VertexData instance. While bound, new vertices are uploaded with glBufferSubData. */
public class VertexBufferObjectSubData implements VertexData {
    final VertexAttributes attributes;
    /**
     * Float view that shares byteBuffer's memory; its limit, counted in floats, is what
     * getNumVertices and bind read.
     */
    final FloatBuffer buffer;
    final ByteBuffer byteBuffer;
    /**
     * Used only to choose usage in the constructor.
     */
    final boolean isStatic;
    final int usage;
    /**
     * Set whenever the float view may differ from the GL buffer, by setVertices or
     * getBuffer(true); cleared only after an upload.
     */
    boolean isDirty = false;
    /**
     * True between bind and unbind; decides whether setVertices uploads at once.
     */
    boolean isBound = false;
    int bufferHandle;
    /**
     * Set true by the only constructor shown.
     */
    final boolean ownsBuffer;

    /**
     * Needs a current GL context, since generateBuffer calls GL during construction.
     */
    public VertexBufferObjectSubData (boolean isStatic, int maxVertices, VertexAttributes attributes) {
        this.isStatic = isStatic;
        this.attributes = attributes;
        this.byteBuffer = BufferUtils.newByteBuffer(this.attributes.vertexSize * maxVertices);
        ownsBuffer = true;
        usage = isStatic ? GL20.GL_STATIC_DRAW : GL20.GL_DYNAMIC_DRAW;
        buffer = byteBuffer.asFloatBuffer();
        // generateBuffer reads byteBuffer.capacity() and usage, so both must be set before this
        // call.
        bufferHandle = generateBuffer();
        // The float view was taken before these flips, so it spans the whole byte buffer. The
        // flips leave both limits at 0, so getNumVertices reports 0 until vertices are set.
        buffer.flip();
        byteBuffer.flip();
    }

    private void uploadIfBound () {
        // An upload here relies on this buffer being the one bound to GL_ARRAY_BUFFER, which
        // isBound stands for.
        if (isBound) {
        	// Writes from offset 0 into a buffer allocated to full capacity, so any limit up to
        	// capacity fits.
        	Gdx.gl20.glBufferSubData(GL20.GL_ARRAY_BUFFER, 0, byteBuffer.limit(), byteBuffer);
            isDirty = false;
        }
    }

    // Creates the GL buffer, allocated to the full capacity of the byte buffer
    private int generateBuffer() {
        int buffer = Gdx.gl20.glGenBuffer();
        Gdx.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, buffer);
        Gdx.gl20.glBufferData(GL20.GL_ARRAY_BUFFER, byteBuffer.capacity(), null, usage);
        Gdx.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
        return buffer;
    }

    @Override
    public void setVertices (float[] vertices, int offset, int count) {
        isDirty = true;
        if (ownsBuffer) {
            BufferUtils.copy(vertices, byteBuffer, count, offset);
            // The float view keeps its own position and limit, so it is set here to cover the
            // count floats just copied.
            buffer.position(0);
            buffer.limit(count);
        } else {
            buffer.clear();
            buffer.put(vertices, offset, count);
            buffer.flip();
            byteBuffer.position(0);
            // Shifting by 2 turns floats into bytes, e.g. 6 floats give a 24 byte limit.
            byteBuffer.limit(buffer.limit() << 2);
        }
        uploadIfBound();
    }

    @Override
    public int getNumVertices () {
        // The limit counts floats: 24 floats with attributes.vertexSize of 32 give 24 * 4 / 32 = 3.
        return buffer.limit() * 4 / attributes.vertexSize;
    }

    @Override
    public VertexAttributes getAttributes () {
        return attributes;
    }

    @Override
    public FloatBuffer getBuffer (boolean forWriting) {
        // OR keeps a pending upload when a caller only reads.
        isDirty |= forWriting;
        return buffer;
    }

    @Override
    public void bind (ShaderProgram shader, int[] locations) {
        // The buffer is bound before the upload and the attribute pointers because both act on
        // whatever is bound to GL_ARRAY_BUFFER.
        GL20 gl = Gdx.gl20;

        gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, bufferHandle);

        if (isDirty) {
        	// The byte limit is rederived from the float view, since writers through
        	// getBuffer(true) move only the float limit.
        	byteBuffer.limit(buffer.limit() * 4);
            gl.glBufferSubData(GL20.GL_ARRAY_BUFFER, 0, byteBuffer.limit(), byteBuffer);
            isDirty = false;
        }

        final int numAttributes = attributes.size();
        // Without locations each attribute is looked up by alias; a location below 0 means the
        // shader lacks that attribute, and it is skipped.
        if (locations == null) {
            for (int i = 0; i < numAttributes; i++) {
                final VertexAttribute attribute = attributes.get(i);
                int location = shader.getAttributeLocation(attribute.alias);
                if (location < 0) continue;
                shader.enableVertexAttribute(location);
                shader.setVertexAttribute(location, attribute.numComponents, attribute.type, attribute.normalized, attributes.vertexSize,
                        attribute.offset);
            }
        } else {
            for (int i = 0; i < numAttributes; i++) {
                final VertexAttribute attribute = attributes.get(i);
                // Read in attribute order, so locations needs at least attributes.size() entries.
                int location = locations[i];
                if (location < 0) continue;
                shader.enableVertexAttribute(location);
                shader.setVertexAttribute(location, attribute.numComponents, attribute.type, attribute.normalized, attributes.vertexSize,
                        attribute.offset);

            }
        }
        // From here setVertices uploads immediately instead of leaving isDirty set.
        isBound = true;
    }

    @Override
    public void unbind (ShaderProgram shader, int[] locations) {
        GL20 gl = Gdx.gl20;
        final int numAttributes = attributes.size();
        // Disabling mirrors bind: by alias when locations is null, otherwise by the given
        // locations, skipping negatives.
        if (locations == null) {
            for (int i = 0; i < numAttributes; i++) {
                shader.disableVertexAttribute(attributes.get(i).alias);
            }
        } else {
            for (int i = 0; i < numAttributes; i++) {
                int location = locations[i];
                if (location < 0) continue;
                shader.disableVertexAttribute(location);
            }
        }
        // Once the buffer is unbound and isBound is false, setVertices only marks the data dirty.
        gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
        isBound = false;
    }

    @Override
    public void invalidate () {
        bufferHandle = generateBuffer();
        // The new buffer starts empty, so the next bind must upload everything.
        isDirty = true;
    }

    @Override
    public void dispose () {
        GL20 gl = Gdx.gl20;
        // The binding is cleared before deletion, and the handle is reset to 0, a name no GL
        // buffer uses.
        gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
        gl.glDeleteBuffer(bufferHandle);
        bufferHandle = 0;
    }
}
