/*
 * Base for the app's activities. On creation it reads the Bundle stored under the "intentData"
 * extra and keeps the soft keyboard hidden. From KitKat on, it also makes the status bar
 * translucent and tints it with the title colour. setContentView then pads the content frame by
 * the status bar height so layouts start below the bar. The openActivity helpers wrap data under
 * the same "intentData" key that onCreate and onActivityResult read back, while startActivity and
 * finish add the slide animations. onDestroy clears InputMethodManager view references that belong
 * to this activity.
 */
package net.zenlavex.freemovie.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

import net.zenlavex.freemovie.R;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Null when the starting Intent carried no "intentData" extra, as with openActivity, which
     * passes a null Bundle; subclasses must check before reading it.
     */
    public Bundle intentData;//获取的数据

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate first, so intentData is already set when their own
        // onCreate code runs.
        intentData = getIntent().getBundleExtra("intentData");//当前Activity的intent数据
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//键盘默认不出现
        // Runs before any setContentView, so the translucent flag is on the window before the
        // subclass layout is attached.
        initStatusBar();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // The status bar is translucent over the window, so without this top padding content would
        // draw beneath it. setPadding replaces the previous values, so calling setContentView
        // again does not stack the padding.
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(android.R.id.content);
        SystemBarTintManager helper = new SystemBarTintManager(this);
        contentFrameLayout.setPadding(0, helper.getConfig().getStatusBarHeight(), 0, 0);
    }

    /**
     * 释放context引用
     */
    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy while the activity is still the context the stored views
        // were compared against.
        fixInputMethodLeak(this);
        super.onDestroy();
    }

    /**
     * 修复InputMethodManager的引用context导致无法被GC回收的情况
     *
     * @param context 上下文
     */
    public void fixInputMethodLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Fields are looked up by name on the runtime InputMethodManager class. A name missing on
        // a given platform build throws; the catch prints it and the loop moves on to the next
        // name.
        String[] viewArr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object viewObj;
        for (String aViewArr : viewArr) {
            try {
                f = imm.getClass().getDeclaredField(aViewArr);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                viewObj = f.get(imm);
                // Null or non-View values pass on to the next name. A View of this context is
                // nulled, and the first View from another context ends the loop, leaving any later
                // fields untouched.
                if (viewObj != null && viewObj instanceof View) {
                    View v = (View) viewObj;
                    if (v.getContext() == context) {
                        f.set(imm, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The unchecked cast lets callers skip the explicit cast; a wrong target type fails with
     * ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void startActivity(Intent intent) {
        // Every start made through this override, the openActivity helpers included, plays the
        // push_right animations.
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void finish() {
        super.finish();
        // SplashActivity closes without the push_left animations.
        if (this instanceof SplashActivity) {
            return;
        }
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * No-op default, so subclasses that register no views need not override it; those that do
     * switch on the view id.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * 打开Activity
     */
    public void openActivity(Class<?> cls) {
        openActivityWithData(cls, null);
    }

    /**
     * 打开Activity
     */
    public void openActivityAndFinish(Class<?> cls) {
        openActivity(cls);
        finish();
    }

    /**
     * 打开Activity
     */
    public void openActivityWithData(Class<?> cls, Bundle data) {
        Intent intent = new Intent(this, cls);
        // With data null the extra holds null, so the target's intentData is null.
        intent.putExtra("intentData", data);
        startActivity(intent);
    }

    /**
     * 打开Activity
     */
    public void openActivityWithDataAndFinish(Class<?> cls, Bundle data) {
        openActivityWithData(cls, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result Bundle comes from the "intentData" extra if present, otherwise from all of
        // the Intent's extras. It is null when no Intent came back. Example: a result set with
        // only putExtra("id", 5) arrives as the extras Bundle holding "id".
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getBundleExtra("intentData");//获取返回的数据
            if (bundle == null) {
                bundle = data.getExtras();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Called after super, so subclasses get the already-resolved Bundle instead of parsing the
        // Intent themselves.
        onResultData(requestCode, resultCode, bundle);
    }

    /**
     * Activity结果带数据回调
     */
    protected void onResultData(int requestCode, int resultCode, Bundle data) {

    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        // Below KitKat the status bar stays opaque and untinted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        setTranslucentStatus(true);
        SystemBarTintManager helper = new SystemBarTintManager(this);
        helper.setStatusBarTintEnabled(true);
        helper.setNavigationBarTintEnabled(false);
        helper.setStatusBarTintColor(getResources().getColor(R.color.title_bg));
        helper.setStatusBarTintDrawable(new ColorDrawable(getResources().getColor(R.color.title_bg)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tint colour and drawable are reapplied on every resume through a fresh manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager helper = new SystemBarTintManager(this);
            helper.setStatusBarTintColor(getResources().getColor(R.color.title_bg));
            helper.setStatusBarTintDrawable(new ColorDrawable(getResources().getColor(R.color.title_bg)));
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Passing true sets the translucent-status bit and false clears it with the inverted
            // mask; this class only passes true.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 隐藏输入键盘
     */
    @SuppressWarnings("ConstantConditions")
    public void hideKeyboard() {
        // Compares the whole softInputMode value against STATE_HIDDEN, so the keyboard is hidden
        // for any other mode, including the ALWAYS_HIDDEN set in onCreate.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // Without a focused view there is no window token to hide the keyboard from.
            if (getCurrentFocus() != null) {//如果不为空
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
