/*
 * Builds a Processing OpenGL sketch that fills 3D space with a three-level tree of randomly placed
 * textured spheres, each joined to its parent by a line, and lets the user browse the tree by
 * clicking. setup builds the tree under the element "root", sets the first focus and calls
 * finalizeVBO. draw runs every frame: it clears GL, eases the camera toward GUIManager.focus in
 * cameraManage, draws the GUI and then outlines and labels the focus. The shared listeners over
 * and press draw hover boxes and move the focus, and each focus change also sets camera.distance
 * from the focus width. main makes window closing act as ESC, so exit() calls clearGPU before the
 * sketch shuts down.
 */
import easy.EasyOpenGL;
import easy.GUIManager;
import easy.GUIMouse;
import easy.ObsesiveCam;
import easy.listener.mouse.EasyRelease;
import easy.listener.mouse.EasyRollOut;
import easy.listener.mouse.EasyRollOver;
import easy.object.Area;
import easy.object.Easy;
import easy.object.RGBA;
import easy.object.render3D.EasyVBO;
import easy.object.render3D.EasyVBOLine;
import easy.object.render3D.EasyVBOSphereTextured;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;

import javax.media.opengl.GL;

import processing.core.PApplet;

@SuppressWarnings({"unchecked"})
public class Main extends PApplet{

	private GUIManager gui;
	// cam
	private ObsesiveCam camera;
	private float tumbleX, tumbleY;
	private int countNB;
	
	// Per-frame step factor set in cameraManage from the gap between the current and wanted camera
	// distance, capped at 10.
	private float speed;
	
	public void setup(){
		size(screen.width, screen.height, OPENGL);
		gui = new GUIManager(this);
		textFont(createFont("Arial", 40));
		camera = new ObsesiveCam(this);
		Easy rootObject = gui.addElement("root", new Easy(0,0,0,100,100));
		// The root gets press but not over, so a release on it can still move the focus up, but it
		// never gets a hover box.
		rootObject.add(press);

		// First level: 20 spheres around the root, with offsets of up to ±0.5×width×100 per axis,
		// so ±5000 for a root width of 100.
		newChicks(rootObject, 20, 2, 100);

		Iterator<Easy> iter = rootObject.getElementsMap().values().iterator();
		while (iter.hasNext()) {
			Easy temp = iter.next();
			// (int)(random*30+1) gives 1 to 30 children per first-level sphere, and the inner loop
			// adds 1 to 10 per second-level sphere.
			newChicks(temp, (int)(Math.random()*30+1), 3, 30);
			Iterator<Easy> iter2 = temp.getElementsMap().values().iterator();
			while (iter2.hasNext()) {
				Easy temp2 = iter2.next();
				newChicks(temp2, (int)(Math.random()*10+1), 3, 30);
			}
		}
		gui.setFocus(rootObject);
		rootObject.setMouseToUpdate(true);
		// With the root width of 100 the camera starts 500 units away.
		camera.distance = GUIManager.focus.getWidth()*5;
		background(50);
		text("Compiling Vertex...", 10,50);
		// Runs after every newChicks call, so the whole tree exists by then.
		gui.finalizeVBO();
	}
	// count totals the spheres made, for the per-second log; time holds the last log time in
	// milliseconds.
	int count = 0; double time;
	public void newChicks(Easy parent, int loop, float size, float range){
		RGBA c = new RGBA(255,255,255,100);
		RGBA to = new RGBA(255,255,255,0);
		RGBA b = new RGBA(255,255,255);
		RGBA b2 = new RGBA((int)(Math.random()*255), (int)(Math.random()*255), (int)(Math.random()*255));
		for(int i=0; i<loop; i++){
			float nx = (float)(((Math.random()-0.5f)*parent.getWidth())*range);
			float ny = (float)(((Math.random()-0.5f)*parent.getHeight())*range);
			float nz = (float)(((Math.random()-0.5f)*parent.getWidth())*range);
			EasyVBO newEasy = new EasyVBOSphereTextured(nx, ny, nz, (int)(parent.getWidth()/size), 
					10, 10, 
					b, "data/"+getRandomTexture());
			// Each sphere's line starts at the parent's location and fades from alpha 100 to 0.
			newEasy.addRender(new EasyVBOLine(c, parent.loc, to));
			parent.addElement(newEasy);
			
			// Every sphere shares the same two listener instances, so the handlers must work from
			// obj and never from captured state.
			newEasy.add(over);
			newEasy.add(press);
			count++;
		}
	}
	
	public String getRandomIMG(){
		int r = (int)(Math.random()*24+1);
		return "univer ("+r+").jpg";
	}
	public String getRandomStar(){
		int r = (int)(Math.random()*5+1);
		return "planet ("+r+").jpg";
	}
	public String getRandomFleure(){
		int r = (int)(Math.random()*6+1);
		return "fleure/"+r+".jpg";
	}
	// Used by newChicks; it returns one of "texture/1.JPG" to "texture/9.JPG" under data/.
	public String getRandomTexture(){
		int r = (int)(Math.random()*9+1);
		return "texture/"+r+".JPG";
	}
	
	EasyRollOver over = new EasyRollOver() {
		public void onRollOver(Easy obj, MouseEvent e) {
			noFill();
			stroke(255,30);
			// Only the deepest element under the mouse, matched by hashCode, is drawn blue; the
			// others stay faint white.
			if(obj.hashCode() == GUIMouse.getDeeper())
				stroke(0,150,255,100);
			pushMatrix();
			gui.opengl.centerProcessingDraw();
			Area a = obj.getMouse().area;
			// box() draws around the origin, so the move goes to the area's corner plus half of
			// each extent.
			translate(a.getAbsolutX()+a.getWidth()/2, a.getAbsolutY()+a.getHeight()/2, a.getAbsolutZ()+a.getDepth()/2);
			box(a.getWidth(), a.getHeight(), a.getDepth());
			// The focus is labelled in draw(), so it is skipped here to avoid a second label.
			if(!obj.equals(GUIManager.focus)){
				fill(255, 100);
				textSize(obj.getWidth());
				text(obj.hashCode(), obj.getWidth(), 0, 0);
			}
			popMatrix();
		}
	};

	EasyRollOut out = new EasyRollOut() {
		public void onRollOut(Easy obj, MouseEvent e) {
			obj.setWidth(obj.getParent().getWidth()/2);
			obj.setHeight(obj.getParent().getHeight()/2);
			
		}
	};
	
	EasyRelease press = new EasyRelease() {
		public void onRelease(Easy obj, MouseEvent e) {
			// Once a handler consumes the release, later calls for the same event do nothing.
			if(!e.isConsumed()){
				boolean perform = true;
				// perform turns false when obj is in the focus's parent list, so clicking an
				// ancestor never zooms down into it.
				Object[] o = GUIManager.focus.getParentList().toArray();
				for(int i=0; i<o.length; i++){
					if(o[i].equals(obj)){
						perform = false;
						break;
					}
				}
				
				// Four or more clicks, or the middle or right button, move the focus one level up.
				// At the root, getParent() is null, so the focus stays.
				if(e.getClickCount()>=4 || e.getButton()== MouseEvent.BUTTON2 || e.getButton()== MouseEvent.BUTTON3){
					if(GUIManager.focus.getParent()!= null){
						gui.setFocus(GUIManager.focus.getParent());
						camera.distance = GUIManager.focus.getWidth()*6;
					}
					perform = false;
					e.consume();
				}
				// A plain click focuses only the deepest hit element and brings the camera to 4×
				// its width.
				if(perform && obj.hashCode() == GUIMouse.getDeeper()){
					gui.setFocus(obj);
					camera.distance = obj.getWidth()*4;
					e.consume();
				}
			}
		}
	};
	
	public void drawTextObject(Easy obj){
		textSize(obj.getWidth());
		text(obj.hashCode(), obj.getWidth(), 0, 0);
	}
	
	@SuppressWarnings("static-access")
	public void draw(){
		Easy root = gui.get("root");
		// Marks the root as under the mouse every frame, before gui.draw.
		root.getMouse().overArea = true;
		
		background(0);

		GL gl = EasyOpenGL.getGL(this);
		GUIManager.opengl.reshape(gl);
		gl.glClear(gl.GL_DEPTH_BUFFER_BIT | gl.GL_COLOR_BUFFER_BIT);
		
		cameraManage();
		if(System.currentTimeMillis() > time+1000){
			System.out.println("TT : "+count+"  FPS : "+frameRate);
			System.out.println("VBO : "+GUIManager.vbo.vboList.size());
			time = System.currentTimeMillis();
		}
		gui.draw();
		
		noFill();
		stroke(0,150,255);
		pushMatrix();
		
		gui.opengl.centerProcessingDraw();
		pushMatrix();
		Area a = GUIManager.focus.getMouse().area;
		translate(a.getAbsolutX()+a.getWidth()/2, a.getAbsolutY()+a.getHeight()/2, a.getAbsolutZ()+a.getDepth()/2);
		box(a.getWidth(), a.getHeight(), a.getDepth());
		popMatrix();
		
		pushMatrix();
		// Second box at the focus's absolute location; its depth reuses the width, and the text
		// lines are spread by multiples of the width.
		translate(gui.focus.getAbsolutX(), gui.focus.getAbsolutY(), gui.focus.getAbsolutZ());
		box(gui.focus.getWidth(), gui.focus.getHeight(), gui.focus.getWidth());
		fill(0,150,255);
		textSize(gui.focus.getWidth());
		text(gui.focus.hashCode(), gui.focus.getWidth(), 0, 0);
		textSize(gui.focus.getWidth()/2);
		text("hashCode()", gui.focus.getWidth(), -gui.focus.getWidth(), 0);

		text("size : "+gui.focus.getWidth(), gui.focus.getWidth(), gui.focus.getWidth()/2, 0);
		if(gui.focus.getElementsMap() != null)
			text("sub-element : "+gui.focus.getElementsMap().size(), gui.focus.getWidth(), gui.focus.getWidth(), 0);
		// The sub-size line is shown only when a mouse area exists and has a depth other than
		// zero.
		if(gui.focus.getMouse() != null && gui.focus.getMouse().area != null && gui.focus.getMouse().area.getDepth() != 0)
			text("sub-size : "+gui.focus.getMouse().area.getWidth()+", "+gui.focus.getMouse().area.getHeight()+", "+gui.focus.getMouse().area.getDepth(), gui.focus.getWidth(), (float)(gui.focus.getWidth()*1.5), 0);
		popMatrix();
		popMatrix();
	}

	public static void main(String args[]) {
		PApplet.main(new String[] { "Main" });
		// Processing's frame ends the JVM when it is closed. Closing is handed to the sketch as ESC
		// instead, so exit() clears the GPU on the drawing thread, between two frames, as for ESC.
		for (Frame frame : Frame.getFrames()) {
			// Removing every listener also removes the one that would end the JVM.
			for (WindowListener l : frame.getWindowListeners())
				frame.removeWindowListener(l);
			// Takes the first component of each frame to be the sketch.
			final PApplet sketch = (PApplet) frame.getComponent(0);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					sketch.keyPressed(new KeyEvent(sketch, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, (char) ESC));
				}
			});
		}
	}
	
	@Override
	public void exit() {
		System.out.println("EXIT");
		// Frees GPU resources before Processing stops the sketch.
		gui.clearGPU();
		super.exit();
	}

	public void mouseDragged() {
		// A drag of 30 pixels gives about 0.52 radians of spin.
		tumbleX = radians(mouseX-pmouseX);
		tumbleY = radians(mouseY-pmouseY);
	}

	private void cameraManage(){
		if(GUIManager.focus != null){
			// Each wheel notch scales the distance by 1 + 0.5 × rotation: one notch gives ×1.5,
			// minus one gives ×0.5 and minus two gives 0.
			if(GUIManager.mouse.mouse instanceof MouseWheelEvent)
				camera.distance = (float)(camera.distance + camera.distance*((MouseWheelEvent)GUIManager.mouse.mouse).getWheelRotation()*0.5);
			
			float dst = dist(camera.theCameraX, camera.theCameraY, camera.theCameraZ, camera.theTargetX, camera.theTargetY, camera.theTargetZ);
			// The second dist() equals |camera.distance|. For example, a gap of 1500 with a
			// distance of 500 gives a speed of 10; a negative speed pushes the camera away.
			speed = (dst-dist(camera.theTargetX+camera.distance, camera.theTargetY, camera.theTargetZ, camera.theTargetX, camera.theTargetY, camera.theTargetZ))/100;
			if(speed > 10) speed = 10;
			// Each frame the camera moves speed/100 of the way toward the focus, so 10% at the
			// cap.
			float nx = camera.theCameraX - (speed*((camera.theCameraX-GUIManager.focus.loc.getAbsolutX())/100));
			float ny = camera.theCameraY - (speed*((camera.theCameraY-GUIManager.focus.loc.getAbsolutY())/100));
			float nz = camera.theCameraZ - (speed*((camera.theCameraZ-GUIManager.focus.loc.getAbsolutZ())/100));
			camera.jump(nx, ny, nz);
			// The aim point closes 10% of its gap to the focus each frame, so it settles smoothly.
			nx = camera.theTargetX - (camera.theTargetX-GUIManager.focus.loc.getAbsolutX())/10;
			ny = camera.theTargetY - (camera.theTargetY-GUIManager.focus.loc.getAbsolutY())/10;
			nz = camera.theTargetZ - (camera.theTargetZ-GUIManager.focus.loc.getAbsolutZ())/10;
			camera.aim(nx, ny, nz);
		}

		// Dividing by 1.1 every frame makes drag spin fade out, and a new drag sets it again.
		camera.tumble(tumbleX=(float)(tumbleX/1.1), tumbleY=(float)(tumbleY/1.1));
		camera.feed(GUIManager.opengl.glu);
	}

}
