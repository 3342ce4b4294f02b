/*
 * Treats a call within 300 ms of the last accepted call as a double click, with one window shared
 * by all callers. Only accepted calls move lastClickTime, so fast repeated taps never extend the
 * window.
 */
package com.dravilia.common.util;

/**
 * 
 * <pre>
 * 描 述：防点击
 * </pre>
 */
public class ClickThrottle {  
	  
    private static long lastClickTime=0;  
      
    public static boolean isDoubleClick(){     
        long time=System.currentTimeMillis();     
        long timeD=time-lastClickTime;     
        // After an accepted tap at t=1000, calls at 1200 and 1300 give true and 1301 gives false.
        // A clock set backwards gives a negative gap, which counts as a new click.
        if(0<=timeD&&timeD<=300){
            return true;     
        }else{     
            lastClickTime=time;     
            return false;     
        }     
    }  
  
}
