/*
 * Shows short toasts through one static Toast built from the application context, so init must run
 * before the first show. Later messages replace the text of that same Toast instead of creating
 * new ones.
 */
package com.priterel.kuwo.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static Context appContext;
    public static Toast toast;

    public static void init(Context context){
        appContext = context.getApplicationContext();
    }

    public static void show(String msg){
        if(toast == null){
            toast = Toast.makeText(appContext,msg,Toast.LENGTH_SHORT);
        }
        else{
            toast.setText(msg);
        }
        toast.show();
    }
}
