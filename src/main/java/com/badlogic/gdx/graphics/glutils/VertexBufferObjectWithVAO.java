package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.utils.BufferUtils;
import core.GraphicsContext;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Wraps a Vertex Buffer Object (VBO) together with a Vertex Array Object (VAO).
 */
public class VertexBufferObjectWithVAO implements VertexData {

    /**
     * Static, so every instance shares this one-int buffer, and calls that use it must not
     * overlap.
     */
    final static IntBuffer scratchHandles = BufferUtils.newIntBuffer(1);

    final VertexAttributes attributes;
    final ByteBuffer byteBuffer;
    final FloatBuffer floatBuffer;
    final boolean isStatic;
    final int usage;
    boolean isDirty = false;
    boolean isBound = false;
    int bufferHandle;
    final boolean ownsBuffer;
    /**
     * -1 means no VAO is held. deleteVao checks it, so a second dispose deletes nothing.
     */
    int vaoHandle = -1;
    util.LocationCache locationCache = new util.LocationCache();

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

        byteBuffer = BufferUtils.k(this.attributes.m * maxVertices);
        // Taken before the flips so the float view spans the whole byte buffer. The flips leave
        // both limits at 0.
        floatBuffer = this.byteBuffer.asFloatBuffer();
        ownsBuffer = true;
        floatBuffer.flip();
        byteBuffer.flip();
        bufferHandle = GraphicsContext.gl20.U();
        usage = isStatic ? GL20.GL_STATIC_DRAW : GL20.GL_DYNAMIC_DRAW;
        createVao();
    }

    private void createVao() {
        scratchHandles.clear();
        GraphicsContext.gl30.t(1, scratchHandles);
        vaoHandle = scratchHandles.get();
    }

    @Override
    public VertexAttributes getAttributes() {
        return this.attributes;
    }

    @Override
    public int getNumVertices() {
        return this.floatBuffer.limit() * 4 / this.attributes.m;
    }

    @Override
    public void setVertices(float[] vertices, int offset, int count) {
        this.isDirty = true;
        BufferUtils.copy(vertices, byteBuffer, count, offset);
        this.floatBuffer.position(0);
        this.floatBuffer.limit(count);
        uploadIfBound();
    }

    @Override
    public FloatBuffer getBuffer(boolean forWriting) {
        this.isDirty |= forWriting;
        return this.floatBuffer;
    }

    private void uploadIfBound() {
        if (this.isBound) {
            GL20 gl = GraphicsContext.gl20;
            gl.d0(GL20.GL_ARRAY_BUFFER, this.bufferHandle);
            gl.glBufferData(GL20.GL_ARRAY_BUFFER, byteBuffer.limit(), byteBuffer, this.usage);
            this.isDirty = false;
        }
    }

    @Override
    public void bind(ShaderProgram shader, int[] locations) {
        GL30 gl = GraphicsContext.gl30;

        // The VAO is bound first so the attribute state set next is recorded in it.
        gl.y(vaoHandle);

        bindAttributes(shader, locations);

        uploadIfDirty(gl);

        this.isBound = true;
    }

    // VBO binding and attribute pointer setup encapsulated by VAO.
    private void bindAttributes(ShaderProgram shader, int[] locations) {
        // An empty cache means the VAO was never set up, so setup always runs.
        boolean stillValid = locationCache.size != 0;

        final int numAttributes = this.attributes.size();

        if (stillValid) {
            if (locations == null) {
                for (int i = 0; stillValid && i < numAttributes; i++) {
                    int location = shader.T(this.attributes.c(i).f);

                    int cachedLocation = locationCache.get(i);

                    stillValid = location == cachedLocation;
                }
            } else {
                // A length mismatch forces setup before the loop reads any cached entry.
                stillValid = locations.length == locationCache.size;
                for (int i = 0; stillValid && i < numAttributes; i++) {
                    int location = locations[i];
                    int cachedLocation = locationCache.get(i);
                    stillValid = location == cachedLocation;
                }
            }
        }

        if (!stillValid) {
            // Attribute pointers capture the buffer bound to GL_ARRAY_BUFFER, so it is bound
            // first.
            GraphicsContext.gl.d0(GL20.GL_ARRAY_BUFFER, this.bufferHandle);

            // Runs before the clear, because it disables the previously cached locations.
            disableAttributes(shader);

            locationCache.clear();

            for (int i = 0; i < numAttributes; i++) {
                VertexAttribute attribute = this.attributes.c(i);

                int location;
                if (locations == null) {
                    location = shader.T(attribute.f);
                } else {
                    location = locations[i];
                }
                // Negative locations are cached too, keeping cache index i aligned with attribute
                // i.
                locationCache.add(location);

                if (location >= 0) {
                    shader.H(location);
                    shader.setVertexAttribute(location, attribute.b, attribute.d, attribute.c, this.attributes.m, attribute.e);
                }
            }
        }
    }

    private void disableAttributes(ShaderProgram shader) {
        if (locationCache.size == 0) return;

        final int numAttributes = this.attributes.size();
        for (int i = 0; i < numAttributes; i++) {
            int location = locationCache.get(i);
            if (location < 0) continue;
            shader.D(location);
        }
    }

    @Override
    public void unbind(ShaderProgram shader, int[] locations) {
        // Only the VAO is unbound. Its attribute state stays recorded, so the next bind with
        // matching locations skips setup.
        GraphicsContext.gl30.y(0);
        this.isBound = false;
    }

    @Override
    public void invalidate() {
        this.bufferHandle = GraphicsContext.gl30.U();
        createVao();
        this.isDirty = true;
    }

    @Override
    public void dispose() {
        GL30 gl = GraphicsContext.gl30;
        gl.d0(GL20.GL_ARRAY_BUFFER, 0);
        gl.h0(this.bufferHandle);
        this.bufferHandle = 0;

        if (this.ownsBuffer) {
            BufferUtils.e(this.byteBuffer);
        }

        deleteVao();
    }

    private void deleteVao() {
        if (vaoHandle != -1) {
            scratchHandles.clear();
            scratchHandles.put(vaoHandle);
            // Flip leaves exactly the one handle readable from position 0.
            scratchHandles.flip();
            GraphicsContext.gl30.d(1, scratchHandles);
            vaoHandle = -1;
        }
    }

    private void uploadIfDirty(GL20 gl) {
        if (this.isDirty) {
            gl.d0(GL20.GL_ARRAY_BUFFER, this.bufferHandle);
            // Bytes are four times the float limit, e.g. 30 floats upload 120 bytes.
            this.byteBuffer.limit(this.floatBuffer.limit() * 4);
            gl.glBufferData(GL20.GL_ARRAY_BUFFER, this.byteBuffer.limit(), this.byteBuffer, this.usage);
            this.isDirty = false;
        }
    }
}
