/*
 * Shows a text toast from any caller thread by posting to the main looper when needed. Each toast
 * inflates `toast_layout`, sets the message, and after the first layout inserts line breaks at
 * spaces so words are not split mid-line. On API 25 it goes through `ToastCompat`. Otherwise it
 * replaces the previous system toast and uses the custom view and centering only below API 30.
 */
package app.util2;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.hytalkpro.my.R;

/**Wrapper of system default toast, can show at any threads.
 */
public class ToastUtils2 {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Object mToastLocker = new Object();
    /**
     * The last toast from the non-API-25 path; it is cancelled before a new one is made.
     */
    private static Toast toast = null;

    /**
     * A null context is ignored; otherwise the application context is passed on.
     */
    public static  void showShortToast(Context act,String msg){
        if(act!=null){
            show2(act.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    public static void showShortResToast(Context act,int msg){
        if(act!=null){
            showResToast(act.getApplicationContext(),msg,Toast.LENGTH_SHORT);
        }
    }

    public static void showResToast(Context act,int msgId,int duration){
        if(act!=null){
            String msg = act.getResources().getText(msgId).toString();
            showToast(act.getApplicationContext(),msg,duration);
        }
    }

    public static void show2(Context act,String msg,int showSec){
        if(act!=null){
            showToast(act.getApplicationContext(),msg,showSec);
        }
    }

    private static void showToast(final Context context,final String msg,final int len) {
        // Off the main thread, the work is posted to the main looper; on it, the toast is shown at
        // once.
        if(Looper.myLooper()!=Looper.getMainLooper()){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToastInner2(context, msg, len);
                }
            });
        }else {
            showToastInner2(context, msg, len);
        }
    }

    private static void showToastInner2(Context context,final String msg, int len) {
        LogUtil2.debug(TAG, "showToastInner() called with: context = [" + context + "], msg = [" + msg + "], len = [" + len + "]");
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup toastView = (ViewGroup) inflater.inflate(R.layout.toast_layout, null, false);
        final TextView textView = toastView.findViewById(R.id.message_text);
        textView.setText(msg);
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so wrapping runs once, on the first layout, when
                // the view width is known. A null result leaves the text unchanged.
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                String autoAddBreak = wrapText(textView, msg);
                if(!TextUtils.isEmpty(autoAddBreak)){
                    textView.setText(autoAddBreak);
                }
            }
        });
        // Only on API 25 (`N_MR1`) is the toast shown through `ToastCompat`'s handler wrapper.
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.N_MR1){
            ToastCompat.showCustomToast(context,toastView,msg,len);
        }else {
            try {
                if (toast != null) {
                    toast.cancel();
                }
                // From API 30 the plain text toast is shown, and the inflated view and its
                // wrapping are unused.
                toast = Toast.makeText(context, msg, len);
                // The custom view and gravity are only applied below API 30
                if (Build.VERSION.SDK_INT < 30) {
                    toast.setView(toastView);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                }
                toast.show();
            }catch (Exception e){
                // Any failure while creating or showing the toast is swallowed.
                e.fillInStackTrace();
            }
        }
    }


    private static final String TAG="ToastUtils";

    /**
     * Returns null when the text is null, has no space (non-breaking spaces count as spaces), or
     * needs no new break; callers then keep the original text. Available width is the view width
     * minus horizontal padding.
     */
    public static String wrapText(TextView tv, String text) {
        if(text==null){
            return null;
        }
        String ntext = text.replace('\u00A0', ' ');
        if(ntext.contains(" ")) {

            Paint pa = tv.getPaint();
            float tvW = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();

            // 因为换行符可能也存在不规范
            String[] lines = ntext.replaceAll("\r", "").split("\n");
            StringBuilder sb = new StringBuilder();
            boolean addLineBreak = false;

            for (String line : lines) {
                float lineWidth = 0;
                // 已经要大于行了！
                float lineWidth2 = pa.measureText(line);
                // A line that already fits is copied unchanged; only wider lines are broken at
                // spaces.
                if (lineWidth2 > tvW) {
                    String[] words = line.split(" ");

                    for (String word : words) {

                        // 有空格 所以加上一个空格
                        float wordWidth = pa.measureText(word + " ");

                        lineWidth += wordWidth;
                        // Greedy fill, with each word measured with its trailing space. For
                        // example, at width 100 words of 40, 40 and 40 give 80 (fits) and then
                        // 120, so a break goes before the third word and the running width
                        // restarts at 40.
                        if (lineWidth <= tvW) {
                            sb.append(word).append(" ");
                        } else {
                            addLineBreak = true;
                            sb.append("\n");
                            sb.append(word).append(" ");
                            lineWidth = wordWidth;
                        }
                    }
                } else {
                    sb.append(line);
                }

                // A newline follows every line. `split` drops a trailing empty line, so the last
                // newline is removed below unless the input itself ended with one.
                sb.append("\n");
            }
            if (addLineBreak) {
                if(!ntext.endsWith("\n")){
                    sb.deleteCharAt(sb.length()-1);
                }
                return sb.toString();
            }
        }
        return null;
    }
}
