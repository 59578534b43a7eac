/*
 * Draws one string per state in black at the element's absolute position, each state with its own
 * font and size, and draws nothing while the mouse is activating it. The three-argument
 * constructor wraps its arguments into one-element lists, loads the font through GUIManager, and
 * sizes the element from getFontWidth with height equal to the font size. The no-argument
 * constructor leaves every list null, so they must be filled before drawMe or getFontWidth runs.
 */
package easy.object.render2D;

import easy.GUIManager;
import easy.object.Easy;

import java.util.LinkedList;
import java.util.List;

import processing.core.PFont;

public class Text extends Easy {

    public List<String> text = null;
    public List<String> textActive = null;
    public List<PFont> font = null;
    public List<PFont> fontActive = null;
    public List<Float> size = null;
    public List<Float> sizeActive = null;
    public List color = null;
    public List colorActive = null;

    public Text() {
    }

    public Text(String _txt, String _font, float _size) {
        String[] t = {_txt};
        String[] f = {_font};
        Float[] s = {_size};

        text = setTextlist(t);
        font = setFontlist(f, s);
        size = setSizelist(s);

        // text, font and size must be filled first, since getFontWidth reads index 0 of each.
        super.set(0, 0, getFontWidth(), s[0]);
    }

    @Override
    public void drawMe() {
        if (!switchActivity()) {
            int state = getState();
            GUIManager.applet.fill(0);

            // A state with no font falls back to 0, and text and size are read at that same index.
            if (state >= font.size()) {
                state = 0;
            }

            // The AWT font inside the PFont is replaced by one derived at this state's size before
            // it is set on the applet.
            font.get(state).setFont(font.get(state).getFont().deriveFont(size.get(state)));
            GUIManager.applet.textFont(font.get(state), size.get(state));
            GUIManager.applet.text(text.get(state), getAbsolutX(), getAbsolutY(), getAbsolutZ());
        }
    }

    /**
     * True only when a mouse is attached and active; the active lists are never read here.
     */
    private boolean switchActivity() {
        if (getMouse() != null && getMouse().activate) {
            return true;
        } else {
            return false;
        }
    }

    //creation pas fatal
    private List setFontlist(String[] _path, Float[] _size) {
        if (_path != null) {
            List returnArray = new LinkedList();
            // Size defaults to 12 when no size array or entry is given, and the last size read
            // carries forward.
            float tsize = 12;
            // Paths and sizes are read at indexes 0, 2, 4 and so on, so a one-element array yields
            // one font.
            for (int i = 0; i < _path.length; i += 2) {
                if (_size != null && _size[i] != null) {
                    tsize = _size[i];
                }
                returnArray.add(GUIManager.getOrCreatFont(_path[i], tsize));
            }
            return returnArray;
        } else {
            return null;
        }
    }

    //creation pas fatal
    private List setTextlist(String[] _path) {
        if (_path != null) {
            List returnArray = new LinkedList();
            for (int i = 0; i < _path.length; i++) {
                returnArray.add(_path[i]);
            }
            return returnArray;
        } else {
            return null;
        }
    }

    //creation pas fatal
    private List setSizelist(Float[] _size) {
        if (_size != null) {
            List<Float> returnArray = new LinkedList();
            for (int i = 0; i < _size.length; i++) {
                returnArray.add(_size[i]);
            }
            return returnArray;
        } else {
            return null;
        }
    }

    //calcul minimum width
    public float getFontWidth() {
        // Each character's width from PFont, which Processing gives as a fraction of the font
        // size, is scaled by size; "ab" at 0.5 each with size 20 gives 20.
        float width = 0;
        PFont f = font.get(0);
        char[] txt = text.get(0).toCharArray();
        for (int i = 0; i < txt.length; i++) {
            width += f.width(txt[i]) * size.get(0);
        }
        return width;
    }

}
