/*
 * Draws one of a list of bitmap or SVG images for a GUI element, picked by the element's state and
 * by whether the mouse is activating it. Every constructor passes its paths to init. init decides
 * the type from the first path's extension and loads the normal and optional active lists through
 * the GUIManager loaders. When no size is given, it takes the size from the first image. drawMe
 * chooses a list through switchList, falls back to the normal list or to index 0 when the state
 * has no image there, and drawSwitch sends the image to drawIMG or drawSVG according to type.
 */
package easy.object.render2D;

import easy.GUIManager;
import easy.object.Easy;

import java.util.LinkedList;
import java.util.List;

import processing.candy.SVG;
import processing.core.PImage;

public class Icon extends Easy{

    public List img = null;
    public List imgActive = null;

    /**
     * Set once by setType from the first normal path, and used both for the casts in init and for
     * choosing a draw routine, for the active list as well.
     */
    private int type;//icone type

    public final int SVG = 1;//vector
    public final int IMG = 0;//bitmap

    /*  GENERATEUR  */
    public Icon(String aImg){
        // A single path is wrapped in a one-element array so it goes through the same init as the
        // array constructors.
        String[] pathImg = { aImg };
        init(pathImg, null, 0, 0, 0, 0);
    }
    public Icon(String aImg, float x, float y){
        super(x, y);
        String[] pathImg = { aImg };
        init(pathImg, null, x, y, 0, 0);
    }
    public Icon(String aImg, float x, float y, float width, float height){
        super(x, y, width, height);
        String[] pathImg = { aImg };
        init(pathImg, null, x, y, width, height);
    }
    public Icon(String[] pathImg){
        init(pathImg, null, 0,0, 0,0);
    }
    public Icon(String[] pathImg, float x, float y){
        super(x, y);
        init(pathImg, null, x,y, 0,0);
    }
    public Icon(String[] pathImg, float x, float y, float width, float height){
        super(x, y, width, height);
        init(pathImg, null, x,y, width, height);
    }
    public Icon(String[] pathImg, String[] pathImgActive){
        init(pathImg, pathImgActive, 0, 0, 0, 0);
    }
    public Icon(String[] pathImg, String[] pathImgActive, float x, float y){
        super(x, y);
        init(pathImg, pathImgActive, x, y, 0, 0);
    }
    public Icon(String[] pathImg, String[] pathImgActive, float x, float y, float width, float height){
        super(x, y, width, height);
        init(pathImg, pathImgActive, x, y, width, height);
    }

    /*  SET ICONE TYPE  */
    private final void setType(String[] pathImg){
        // Only the first path is checked, so a mixed list such as {"a.svg", "b.png"} is treated
        // entirely as SVG.
        type=IMG;//par défaut bitmap
        if(pathImg!=null){
            if(pathImg[0]!=null && (pathImg[0].endsWith(".svg") || pathImg[0].endsWith(".SVG"))){
                type=SVG;//choisi vector
            }
        }
    }

    /*  INITIALISATION   */
    private void init(String[] pathImg, String[] pathImgActive, float x, float y, float width, float height){
        setType(pathImg);

        if(type==SVG){
            img = setSVGlist(pathImg);//creation pas fatale
            imgActive = setSVGlist(pathImgActive);//creation pas fatal

            // Size is read from the first image only when width and height are both 0; a 32x16
            // image given no size becomes 32x16, while one nonzero value keeps the given pair.
            if(width==0 && height==0 && img!=null && img.get(0)!=null){
                SVG temp = (SVG)img.get(0);
                width = temp.width;
                height = temp.height;
            }

        }else{

            img = setIMGlist(pathImg);//creation pas fatale
            imgActive = setIMGlist(pathImgActive);//creation pas fatale

            if(width==0 && height==0 && img!=null && img.get(0)!=null){
                PImage temp = (PImage)img.get(0);
                width = temp.width;
                height = temp.height;
            }
        }

        // Called last so the size worked out above is stored, even when the constructor already
        // passed x and y to super.
        super.set(x, y, width, height);
    }

    /*  DESSINE MOI   */
    @Override
    public void drawMe(){
        if(img!=null){
            // The cast holds because setIMGlist and setSVGlist always build LinkedLists.
            LinkedList temp = (LinkedList)switchList();
            // Fallback order: the chosen list at the state index, then the normal list at that
            // index, then normal image 0; with state 2, one active image and three normal ones,
            // normal image 2 is drawn.
            if(temp!=null && getState()<temp.size() && temp.get(getState())!=null){//index
                drawSwitch(temp,getState());
            }else if(getState()<img.size() && img.get(getState())!=null){//index
                drawSwitch((LinkedList)img,getState());
            }else{
                drawSwitch((LinkedList)img,0);
            }
        }
    }

    /*  SI SOURIS CLIQUE OU SURVOLE   */
    private List switchList(){
        // With no mouse attached, the normal list is used.
        if(getMouse()!=null && getMouse().activate){
            return imgActive;
        }
        return img;
    }

    /*  DESSINE ICONE DE TYPE ETABLI   */
    private void drawSwitch(LinkedList array, int state){
        if(type==IMG){//image type
            drawIMG(array, state);
        }else if(type==SVG){//svg type
            drawSVG(array, state);
        }
    }
    private void drawIMG(LinkedList array, int state){
        // alignMode 0 draws at the absolute position, 1 at the aligned draw position, and any
        // other value draws nothing; SVGs always use the draw position.
        if(alignMode==0){
            GUIManager.applet.image((PImage)array.get(state), getAbsolutX(), getAbsolutY(), getWidth(), getHeight());//fix
        }else if(alignMode==1){
            GUIManager.applet.image((PImage)array.get(state), getAbsDrawX(), getAbsDrawY(), getWidth(), getHeight());//center or droit
        }
    }
    private void drawSVG(LinkedList array, int state){
        SVG svg = (SVG)array.get(state);
        svg.draw(getAbsDrawX(), getAbsDrawY(), getWidth(), getHeight());
    }

    /*  LISTE IMAGE TYPE   */
    private List setIMGlist(String[] _path){
        // A null path array gives a null list, which is how imgActive stays null when no active
        // paths are passed.
        if(_path!=null){
            List returnIMG = new LinkedList();
            for(int i=0; i<_path.length; i++){
                // Every path adds one entry, so list indexes stay matched to states.
                returnIMG.add(GUIManager.getOrCreateImg(_path[i]));
            }
            return returnIMG;
        }else{
            return null;
        }
    }
    /*  LISTE VECTOR TYPE  */
    private List setSVGlist(String[] _path){
        if(_path!=null){
            List returnSVG = new LinkedList();
            for(int i=0; i<_path.length; i++){
                returnSVG.add(GUIManager.getOrCreateSvg(_path[i]));
            }
            return returnSVG;
        }else{
            return null;
        }
    }
    
}
