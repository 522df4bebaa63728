/*
 * Gives every screen the same startup: a full-screen, title-less, screen-on window, then the
 * subclass's layout, a main-thread Handler, and then the subclass's view and data setup, in that
 * order. Subclasses supply the layout id and the two init hooks, and may override onHandlerMessage
 * to receive what is posted to mHandler. The class also offers an optional CPU wake lock, taken
 * and released in pairs. Its tip and dialog helpers look strings up through
 * XHelper.getLanguageContext for the language stored by ShareHelper.
 */
package com.xiao.hardware.b10x.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.xiao.hardware.b10x.helper.PrintMsg;
import com.xiao.hardware.b10x.helper.ShareHelper;
import com.xiao.hardware.b10x.helper.XHelper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate just before onInitView, so it is null until then; it is bound to the
     * main looper, so its messages run on the UI thread.
     */
    protected Handler mHandler;

    protected float titlebar_layout_height_weight_port = 0.06666667f;
    protected float titlebar_layout_height_weight_land = 0.083333336f;
    protected float titlebar_back_width_weight_port = 0.1f;
    protected float titlebar_back_width_weight_land = 0.066666667f;

    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrintMsg.d("onCreate :" + this.getClass().getName());

        // The window feature has to be requested before setContentView adds content, otherwise
        // Android throws, so initWindow must stay first.
        initWindow();
        setContentView(onLayout());
        // The handler is built before the init hooks so that onInitView and onInitData can already
        // post to mHandler.
        initHandler();
        onInitView();
        onInitData();
    }

    private void initWindow() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initHandler() {
        // Every message goes to onHandlerMessage, whose default body ignores it.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                onHandlerMessage(msg);
            }
        };
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * The lock is made once and then reused. The isHeld check keeps a second call from stacking
     * another acquire on the reference-counted lock, so one releaseWakeLock is enough. acquire()
     * has no timeout, so the CPU stays awake until releaseWakeLock runs.
     */
    protected void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getCanonicalName());
        }
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
            XHelper.show("请求cpu保持运行");
        } else {
            XHelper.show("已经获取cup锁，不再重新获取");
        }
    }

    protected void releaseWakeLock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            // Dropping the reference makes the next acquireWakeLock build a fresh lock; calling
            // this when nothing was acquired does nothing.
            mWakeLock = null;
            XHelper.show("cpu锁释放成功");
        }
    }

    protected abstract int onLayout();

    protected abstract void onInitView();

    protected abstract void onInitData();

    protected void onHandlerMessage(Message msg) {
    }

    /**
     * Looks the string up in the resources of the Context returned for the stored language, not in
     * this activity's own resources.
     */
    protected String getStringValue(int resourceId) {
        return XHelper.getLanguageContext(this, ShareHelper.getLanguage()).getResources().getString(resourceId);
    }

    private void tipMessage(int resourceId, WaitDialog.TYPE type) {
        // Posting to the UI thread lets background threads call the tip methods; the string is
        // resolved inside the posted task.
        runOnUiThread(() -> {
            String message = XHelper.getLanguageContext(this, ShareHelper.getLanguage()).getResources().getString(resourceId);
            TipDialog.show(message, type);
        });
    }

    protected void tipWarning(int resourceId) {
        tipMessage(resourceId, WaitDialog.TYPE.WARNING);
    }

    protected void tipSuccess(int resourceId) {
        tipMessage(resourceId, WaitDialog.TYPE.SUCCESS);
    }

    /**
     * Unlike the resource-id overloads, this shows the tip directly, without runOnUiThread.
     */
    protected void tipSuccess(String message) {
        TipDialog.show(message, WaitDialog.TYPE.SUCCESS);
    }

    protected void tipFailed(int resourceId) {
        tipMessage(resourceId, WaitDialog.TYPE.ERROR);
    }

    protected void show_message_dialog(int title_res_id, int message_res_id,
                                       int ok_res_id, OnDialogButtonClickListener<MessageDialog> ok_listener,
                                       int cancel_res_id, OnDialogButtonClickListener<MessageDialog> cancel_listener,
                                       boolean cancelable) {


        Resources resources = XHelper.getLanguageContext(this, ShareHelper.getLanguage()).getResources();
        MessageDialog dialog = MessageDialog.build()
                .setTitle(resources.getString(title_res_id))
                .setMessage(resources.getString(message_res_id))
                .setOkButton(resources.getString(ok_res_id), ok_listener);
        // Passing -1 as cancel_res_id leaves the dialog with only the OK button.
        if (cancel_res_id != -1) {
            dialog.setCancelButton(resources.getString(cancel_res_id), cancel_listener);
        }
        dialog.setCancelable(cancelable);
        dialog.show();

    }


    protected void show_message_dialog(String title, String message,
                                       String okStr, OnDialogButtonClickListener<MessageDialog> okListener,
                                       String cancelStr, OnDialogButtonClickListener<MessageDialog> cancelListener,
                                       boolean cancelable) {
        MessageDialog dialog = MessageDialog.build()
                .setTitle(title)
                .setMessage(message)
                .setOkButton(okStr, okListener);
        // A null or empty cancelStr leaves out the cancel button, and cancelListener is then
        // ignored.
        if (!TextUtils.isEmpty(cancelStr)) {
            dialog.setCancelButton(cancelStr, cancelListener);
        }
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    protected void show(String message) {
        XHelper.show(message);
    }
}
