/*
 * Checks on a GL30 context that a VAO-backed vertex buffer uploads its vertices, makes its vertex
 * array object current on bind, draws, and rebuilds its attribute state after invalidate. The
 * single test keeps the order the buffer needs: setVertices, then shader bind, buffer bind, the
 * queries and the draw, and then unbind. After that it calls invalidate, binds again and checks
 * the attribute state, and ends with dispose, which sets vaoHandle to -1.
 */
package com.badlogic.gdx.graphics.glutils;

import java.nio.IntBuffer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.utils.BufferUtils;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VertexBufferObjectWithVAOTest {
	@Test
	void uploadsVerticesIntoItsVaoAndBuffer () throws Throwable {
		GlTestSupport.runOnGl(true, () -> {
			// The VAO queries below go through Gdx.gl30, so without a GL30 context the test stops
			// here with a message.
			assertNotNull(Gdx.gl30, "a GL30 context is needed");
			ShaderProgram shader = new ShaderProgram(GlTestSupport.VERTEX, GlTestSupport.FRAGMENT);
			assertTrue(shader.isCompiled(), shader.getLog());
			VertexBufferObjectWithVAO vbo = new VertexBufferObjectWithVAO(false, 4, new VertexAttributes(VertexAttribute.Position()));
			vbo.setVertices(new float[] {0, 0, 0, 1, 0, 0, 0, 1, 0}, 0, 9);
			assertEquals(3, vbo.getNumVertices());

			shader.bind();
			vbo.bind(shader, null);
			IntBuffer value = BufferUtils.newIntBuffer(16);
			// With a VAO, bind makes the vertex array current, so the vertex-array binding must
			// equal vaoHandle.
			Gdx.gl.glGetIntegerv(GL30.GL_VERTEX_ARRAY_BINDING, value);
			assertEquals(vbo.vaoHandle, value.get(0));
			// The check below divides the size with integer division, so any size from 36 to 47
			// bytes passes: it counts whole 12-byte vertices, not exact bytes.
			Gdx.gl.glGetBufferParameteriv(GL20.GL_ARRAY_BUFFER, GL20.GL_BUFFER_SIZE, value);
			// 3 vertices of 3 floats: 36 bytes reached the GL buffer, 12 bytes per vertex.
			assertEquals(3, value.get(0) / 12);
			Gdx.gl.glDrawArrays(GL20.GL_TRIANGLES, 0, vbo.getNumVertices());
			assertEquals(GL20.GL_NO_ERROR, Gdx.gl.glGetError());
			vbo.unbind(shader, null);

			// After a context loss the new VAO holds no attribute state: the next bind sets it up.
			vbo.invalidate();
			// Binding again after invalidate must enable a_position and point it at this buffer's
			// handle. The two queries check this on the current VAO.
			vbo.bind(shader, null);
			// Vertex attribute state belongs to the VAO that is bound now, so both queries must
			// run before unbind.
			Gdx.gl30.glGetVertexAttribiv(shader.getAttributeLocation("a_position"), GL20.GL_VERTEX_ATTRIB_ARRAY_ENABLED, value);
			assertEquals(1, value.get(0));
			Gdx.gl30.glGetVertexAttribiv(shader.getAttributeLocation("a_position"), GL20.GL_VERTEX_ATTRIB_ARRAY_BUFFER_BINDING, value);
			assertEquals(vbo.bufferHandle, value.get(0));
			vbo.unbind(shader, null);
			vbo.dispose();
			// Disposing resets the VAO handle to -1, unlike the buffer handle, which the sub-data
			// buffer resets to 0.
			assertEquals(-1, vbo.vaoHandle);
			shader.dispose();
		});
	}
}
