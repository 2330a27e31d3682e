/*
 * Wraps two native functions from the QuakeRegUtil library, which is loaded once in the static
 * block. If loading fails, loaded stays false and the public methods return false or null without
 * calling native code.
 */
package com.drametia.quake.registry;

public class RegUtil {

    private static boolean loaded=false;
    
    private native static boolean checkInstall(String guid,boolean isWin32);
    
    private native static String getSoftInfo(String guid,String key);
    
    static {
        try{
            System.loadLibrary("QuakeRegUtil");
            loaded=true;
        }catch(UnsatisfiedLinkError e){
            loaded=false;
        }catch(Exception e){
            loaded=false;
        }
    }
    
    public static boolean isLoaded(){
        return loaded;
    }
    
    public static boolean isSoftInstall(String guid,boolean isWin32) {
        if(!loaded){
            return false;
        }
        return checkInstall(guid,isWin32);
    }

    
    public static String getSoftRegValue(String guid, String key){
        if(!loaded){
            return null;
        }
        return getSoftInfo(guid, key);
    }
    
}
