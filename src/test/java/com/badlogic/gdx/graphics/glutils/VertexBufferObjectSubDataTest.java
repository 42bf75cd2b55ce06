/*
 * Checks on a live GL context that a sub-data vertex buffer keeps room for its whole capacity,
 * sends vertices to the GPU whether they are set before or while it is bound, and can be drawn
 * from. Each test runs inside GlTestSupport.runOnGl, compiles a shader, binds the shader and then
 * the buffer, and reads the GPU copy back with read to compare it with the floats that were set.
 * The buffer is unbound and disposed before the shader in each test.
 */
package com.badlogic.gdx.graphics.glutils;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.utils.BufferUtils;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL15;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VertexBufferObjectSubDataTest {
	@Test
	void uploadsVerticesIntoItsBuffer () throws Throwable {
		// The first argument is false here, while the VAO test passes true and then expects
		// Gdx.gl30 to exist.
		GlTestSupport.runOnGl(false, () -> {
			ShaderProgram shader = new ShaderProgram(GlTestSupport.VERTEX, GlTestSupport.FRAGMENT);
			assertTrue(shader.isCompiled(), shader.getLog());
			VertexBufferObjectSubData vbo = new VertexBufferObjectSubData(false, 4, new VertexAttributes(VertexAttribute.Position()));
			// A new buffer reports no vertices until setVertices is called.
			assertEquals(0, vbo.getNumVertices());
			// Nine floats from offset 0, at three position floats per vertex, give 9 / 3 = 3
			// vertices.
			vbo.setVertices(new float[] {0, 0, 0, 1, 0, 0, 0, 1, 0}, 0, 9);
			assertEquals(3, vbo.getNumVertices());

			shader.bind();
			vbo.bind(shader, null);
			IntBuffer value = BufferUtils.newIntBuffer(16);
			// After bind, the array-buffer binding must name this buffer's handle. The 16-int
			// buffer only needs to hold the single value this query writes.
			Gdx.gl.glGetIntegerv(GL20.GL_ARRAY_BUFFER_BINDING, value);
			assertEquals(vbo.bufferHandle, value.get(0));
			Gdx.gl.glGetBufferParameteriv(GL20.GL_ARRAY_BUFFER, GL20.GL_BUFFER_SIZE, value);
			// The buffer keeps room for all 4 vertices, 12 bytes each; the 3 set reached it.
			assertEquals(4 * 12, value.get(0));
			// The read-back works on whatever is bound to GL_ARRAY_BUFFER, so it has to run before
			// unbind.
			assertArrayEquals(new float[] {0, 0, 0, 1, 0, 0, 0, 1, 0}, read(9));
			// Draws the three vertices as one triangle, and the error check after it shows that GL
			// accepted the attribute setup and the buffer size.
			Gdx.gl.glDrawArrays(GL20.GL_TRIANGLES, 0, vbo.getNumVertices());
			assertEquals(GL20.GL_NO_ERROR, Gdx.gl.glGetError());
			vbo.unbind(shader, null);
			vbo.dispose();
			// Disposing resets bufferHandle to 0.
			assertEquals(0, vbo.bufferHandle);
			shader.dispose();
		});
	}

	@Test
	void verticesSetWhileBoundReachTheBuffer () throws Throwable {
		GlTestSupport.runOnGl(false, () -> {
			ShaderProgram shader = new ShaderProgram(GlTestSupport.VERTEX, GlTestSupport.FRAGMENT);
			VertexBufferObjectSubData vbo = new VertexBufferObjectSubData(false, 4, new VertexAttributes(VertexAttribute.Position()));
			// This first set happens before any bind and holds a single vertex.
			vbo.setVertices(new float[] {0, 0, 0}, 0, 3);
			shader.bind();
			vbo.bind(shader, null);
			// Setting three vertices while the buffer is bound must replace the earlier vertex on
			// the GPU, and the 9-float read-back shows that it did.
			vbo.setVertices(new float[] {0, 0, 0, 1, 0, 0, 0, 1, 0}, 0, 9);
			assertEquals(GL20.GL_NO_ERROR, Gdx.gl.glGetError());
			assertArrayEquals(new float[] {0, 0, 0, 1, 0, 0, 0, 1, 0}, read(9));
			vbo.unbind(shader, null);
			vbo.dispose();
			shader.dispose();
		});
	}

	/** The first floats of the buffer bound to GL_ARRAY_BUFFER, as the GPU holds them. */
	private static float[] read (int count) {
		// The float buffer's remaining count fixes how much is read: count floats, that is count *
		// 4 bytes, starting at byte 0.
		FloatBuffer floats = BufferUtils.newFloatBuffer(count);
		// The read goes through LWJGL's GL15 binding directly rather than through Gdx.gl.
		GL15.glGetBufferSubData(GL20.GL_ARRAY_BUFFER, 0, floats);
		float[] out = new float[count];
		floats.get(out);
		return out;
	}
}
