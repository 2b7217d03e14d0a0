/*
 * Keeps a single toast on screen: each call cancels the previous one and shows a centered toast
 * with the given view. Before showing, the toast's internal `mTN.mHandler` is replaced by
 * reflection with a wrapper that logs exceptions instead of letting them escape.
 */
package app.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Shows a custom toast whose internal handler swallows exceptions thrown while dispatching messages.
 */
public class ToastCompat {
     /**
      * Only the most recent toast is kept, so it can be cancelled before the next is shown.
      */
     private static Toast toast;
    private static Field tnField;
    private static Field handlerField;
     /**
      * `handleMessage` goes to the original handler, so messages are processed as before; only
      * exceptions raised during dispatch are caught and logged.
      */
     private static class ToastHandler extends Handler {
         private final Handler impl;
         public ToastHandler(Handler impl) {
             this.impl = impl;
         }
         @Override
         public void handleMessage(Message msg) {
             impl.handleMessage(msg);
         }
         @Override
         public void dispatchMessage(Message msg) {
             try {
                 super.dispatchMessage(msg);
             } catch (Exception e) {
                 LogUtil2.error("ToastCompat","Exception:" + e.getClass().getName() + "  " + e.getMessage());
             }
         }
     }
    static{
         // The fields are looked up once, at class load. If that fails they stay null, `hookToast`
         // then fails inside its own catch, and the toast is shown without the wrapper.
         try {
             tnField=Toast.class.getDeclaredField("mTN");
             tnField.setAccessible(true);
             handlerField=tnField.getType().getDeclaredField("mHandler");
             handlerField.setAccessible(true);
         }catch(Exception e){}
     }
     /**
      * Must run before `show()`, so the show and hide messages pass through the wrapper.
      */
     public static void hookToast(Toast toast) {
         try {
             Object tn = tnField.get(toast);
             Handler preHandler = (Handler) handlerField.get(tn);
             //保存原来的myHandler
             //替换mHandler，使用新的handler
             handlerField.set(tn, new ToastHandler(preHandler));
         } catch (Exception e) {
         }
     }
     public static void showCustomToast(Context context,View toasView,String content,int duration){
         if (toast != null) {
             toast.cancel();
         }
         toast = Toast.makeText(context, content, duration);
         toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
         toast.setView(toasView);
         //_____________关键方法__________
         hookToast(toast);
         toast.show();
     }
 }
