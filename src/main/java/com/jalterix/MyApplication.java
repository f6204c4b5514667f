/*
 * Application subclass that keeps the application Context in a static field for code with no
 * Context of its own, and starts VersionCheckService once the process is created.
 */
package com.jalterix;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.jalterix.service.VersionCheckService;

public class MyApplication extends Application{  
  
	
  
    private static Context appContext;  
    
    
     
    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext(){  
        return appContext;  
    }  
    
    @Override  
    public void onCreate(){  
        super.onCreate();
        
        appContext = this.getApplicationContext();
        startService(new Intent(this, VersionCheckService.class));
        
    } 
   
}
