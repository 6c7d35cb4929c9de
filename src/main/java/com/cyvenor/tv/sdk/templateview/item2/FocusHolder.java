/*
 * Process-wide holder for one View that focus can later be handed back to: setFocusView stores it,
 * requestFocus asks it to take focus, and clearFocusView drops it. The class lock guards creation
 * of the instance, and the instance lock guards the stored view.
 */
package com.cyvenor.tv.sdk.templateview.item2;

import android.view.View;

public class FocusHolder {

    private static FocusHolder instance;
    
    private View focusView;
    
    private FocusHolder() {
        
    }
    
    public static FocusHolder getInstance() {
        synchronized (FocusHolder.class) {
            if (instance == null){
                instance = new FocusHolder();
            }
            return instance;
        }
    }
    
    public synchronized void setFocusView(View focusView){
        this.focusView = focusView;
    }
    
    public synchronized boolean requestFocus() {
        if (focusView != null){
            focusView.requestFocus();
            // true means a view was stored, not that it actually took focus.
            return true;
        }
        return false;
    }
    
    public synchronized void clearFocusView(){
        this.focusView = null;
    }
}
