/*
 * Base for 3D elements that are handed to a shared VBO manager. Each element keeps a type code, a
 * colour and a reference to the VBO that holds it. Every public and protected constructor ends
 * with sendMeToVBO, which passes the object to GUIManager.vbo. Once registerVBO has stored the
 * holder, each position or size setter calls updateVBO to mark that holder not completed.
 * Subclasses supply drawPick for picking and may override setTexture, which the texture
 * constructor calls before registration.
 */
package easy.object.render3D;

import easy.GUIManager;
import easy.interfaced.InterfaceLocation;
import easy.object.Area;
import easy.object.Easy;
import easy.object.RGBA;
import easy.vbo.VBOAbstract;

public abstract class EasyVBO  extends Easy  implements InterfaceLocation {

    /**
     * Null until registerVBO runs; while it is non-null, sendMeToVBO does not send the object
     * again.
     */
    private VBOAbstract referenceVBO;
    /**
     * Fixed at construction; constructors without a type argument use 0.
     */
    public final int TYPE;
    public RGBA coul;

    // <editor-fold defaultstate="collapsed" desc="//  GENERATOR  //">
    public EasyVBO(Area area) {
        this(0, area);
    }

    public EasyVBO(float x, float y) {
        this(x, y, 0);
    }
    public EasyVBO(int type, float x, float y) {
        this(type, x, y, 0, 0, 0, 0);
    }

    /**
     * A call whose first argument is an int, such as (1, 2f, 3f), resolves to the typed (int, x,
     * y) overload, since it is more specific than this one.
     */
    public EasyVBO(float x, float y, float z) {
        this(x, y, z, 0, 0, 0);
    }
    public EasyVBO(int type, float x, float y, float z) {
        this(type, x, y, z, 0, 0, 0);
    }

    public EasyVBO(float x, float y, float width, float height) {
        this(x, y, 0, width, height, 0);
    }
    public EasyVBO(int type, float x, float y, float width, float height) {
        this(type, x, y, 0, width, height, 0);
    }

    public EasyVBO(float x, float y, float z, float width, float height, float depth) {
        this(0, x, y, z, width, height, depth);
    }

    public EasyVBO(int type, float x, float y, float z, float width, float height, float depth) {
        super(x, y, z, width, height, depth);
        this.TYPE = type;
        // Registration happens inside the superclass constructor, before subclass constructors
        // assign fields such as coul.
        sendMeToVBO();
    }

    protected EasyVBO(int type, float x, float y, float z, float width, float height, float depth, String texturePath) {
        super(x, y, z, width, height, depth);
        this.TYPE = type;
        // This dispatches to a subclass override before the subclass constructor body runs; a
        // subclass field with an initializer would be reset after this call.
        setTexture(texturePath);
        sendMeToVBO();
    }

    public EasyVBO(int type, Area area) {
        super(area);
        this.TYPE = type;
        sendMeToVBO();
    }
    // </editor-fold>

    //dessine ce gemID pour le picking
    public abstract void drawPick();

    //envoie geomID au GUIManager.vbo
    public void sendMeToVBO() {
        if (referenceVBO == null) {
            GUIManager.vbo.dataReceive(this);
        }
    }

    //inscris auto ref de VBOAbstract class quand..
    public void registerVBO(VBOAbstract reference) {
        this.referenceVBO = reference;
    }

    //lors d'une opération sur this mise à jour completed = false
    public void updateVBO() {
        // Without a registered holder there is nothing to mark.
        if (referenceVBO != null) {
            referenceVBO.completed = false;
        }
    }

    //surchargée par les classes texturées
    public void setTexture(String pathImg) {}



	@Override
	public void moveTo(float tx, float ty) {
		// Every setter below applies the change first and then marks the holder, so the stored
		// geometry is flagged after each change.
		super.moveTo(tx, ty);
		updateVBO();
	}

	@Override
	public void movePlus(float movX, float movY) {
		super.movePlus(movX, movY);
		updateVBO();
	}

	@Override
	public void movePlus(float movX, float movY, float movZ) {
		super.movePlus(movX, movY, movZ);
		updateVBO();
	}

	@Override
	public void setX(float tx) {
		super.setX(tx);
		updateVBO();
	}

	@Override
	public void setY(float ty) {
		super.setY(ty);
		updateVBO();
	}

	@Override
	public void setZ(float tz) {
		super.setZ(tz);
		updateVBO();
	}

	@Override
	public void setDepth(float depth) {
		super.setDepth(depth);
		updateVBO();
	}

	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		updateVBO();
	}

	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		updateVBO();
	}
    
}
