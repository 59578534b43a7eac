package easy.object;

import java.io.File;

/**
 * HERE FOR MANAGING IO DIRECTORIES FILES
 */
public class IOFile extends Easy{
    
    public final String path; 
    public boolean extended = false;
    
    public IOFile(String _path){
    super();
    this.path = _path;
    }
    
    public IOFile(String _path, float x, float y, float w, float h){
        super(x, y, w, h);
        this.path = _path;
    }
    

    public IOFile(String _path, float x, float y,float z, float w, float h){
     super(x, y,z, w, h);
        this.path = _path;   
    }
    
    /**
     * Only builds the File object from retrivePath. Nothing is created on disk.
     */
    public File setFile(){
    return new File(retrivePath());
    }
    
    /**
     * Returns this node's own path segment, not the full path.
     */
    public String getName(){
        return this.path;
    }
    
    public String retrivePath(){
       String result = "";
       // The parent must be an IOFile. A node with a parent ends its result with the separator,
       // and the root does not, so a child adds one after the root's path when it lacks it.
       if(getParent() != null){
       result = ((IOFile)getParent()).retrivePath();
       if(!result.endsWith(File.separator)){
       result += File.separator;
       }
       return result+this.path+File.separator;
       }
       
       return result + this.path;
    }

    @Override
    public void drawMe() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
