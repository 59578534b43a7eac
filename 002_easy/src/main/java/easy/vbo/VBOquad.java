/*
 * Builds one flat rectangle per object at its z position and draws them all as quads. push fills
 * the color and vertex buffers with four entries per object in list order and then sets completed;
 * draw enables both arrays, draws, and then disables both client states. The vertex count in draw
 * assumes the object list has the same size as it had when push ran.
 */
package easy.vbo;

import com.sun.opengl.util.BufferUtil;

import easy.object.render3D.EasyVBO;

import java.nio.FloatBuffer;
import java.util.List;

import javax.media.opengl.GL;

public class VBOquad extends VBOAbstract {

	public VBOquad(List<EasyVBO> _objects) {
		super(_objects);
	}

	@Override
	public void push(GL gl) {
		setColorBuffer(gl);
		setVertexBuffer(gl);
		completed=true;
	}

	@Override
	public void draw(GL gl) {
		drawColor(gl);
		drawVertex(gl);
		// The count is in vertices, not quads: three objects give 12.
		gl.glDrawArrays(GL.GL_QUADS, 0, objects.size()*4);
		gl.glDisableClientState(GL.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL.GL_VERTEX_ARRAY);

	}

	@Override
	public void setVertexBuffer(GL gl) {
		// Four corners of three floats each, so two objects need 24 floats.
		FloatBuffer vertexBuffer = BufferUtil.newFloatBuffer(4*3*objects.size());
		Object[] obj= objects.toArray();
		EasyVBO ioLoc;
		for (Object o : obj) {
			ioLoc=((EasyVBO)o);
			float x=ioLoc.getAbsDrawX();
			float y=ioLoc.getAbsDrawY();
			float z=ioLoc.getAbsDrawZ();
			float width=ioLoc.getWidth();
			float depth=ioLoc.getDepth();
			float height=ioLoc.getHeight();
			vertexBuffer.put(x);
			vertexBuffer.put(y);
			vertexBuffer.put(z);

			// Corners go (x,y), (x+width,y), (x+width,y+height), (x,y+height), so consecutive
			// vertices walk the edge of the rectangle.
			vertexBuffer.put(x+width);
			vertexBuffer.put(y);
			vertexBuffer.put(z);

			vertexBuffer.put(x+width);
			vertexBuffer.put(y+height);
			vertexBuffer.put(z);

			vertexBuffer.put(x);
			vertexBuffer.put(y+height);
			vertexBuffer.put(z);
		}
		pushvertex(gl,vertexBuffer,4);
	}

	@Override
	public void setColorBuffer(GL gl) {
		FloatBuffer colorBuffer = BufferUtil.newFloatBuffer(4*4*objects.size());
		Object[] obj= objects.toArray();
		EasyVBO ioLoc;
		for (Object o : obj) {
			ioLoc=((EasyVBO)o);
			// Each of the four corners gets the same color, so the quad is filled evenly;
			// components are scaled from 0–255 to 0–1, for example 255 gives 1.0.
			for (int n=0;n<4;n++) {
				colorBuffer.put(ioLoc.coul.getR()/255.0F);
				colorBuffer.put(ioLoc.coul.getG()/255.0F);
				colorBuffer.put(ioLoc.coul.getB()/255.0F);
				colorBuffer.put(ioLoc.coul.getA()/255.0F);
			}
		}
		pushColor(gl,colorBuffer,4);

	}

}
