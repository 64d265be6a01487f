/*
 * Provides a generic base activity that ties each screen's lifecycle to shared services. onCreate
 * inflates the layout, registers with the event bus when the runtime class carries BindEventBus,
 * builds a presenter from the second type argument and attaches the activity as its view, applies
 * the status bar style, then hands off to initView. onResume and onPause pair up the
 * network-change registration, so the disconnect toast appears only while the activity is resumed.
 * onDestroy reverses the event-bus registration and detaches the presenter. It also offers
 * fragment transactions, loading overlays, debounced clicks and permission-failure dialogs queued
 * through DialogManger.
 */
package com.android.baselib.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.baselib.R;
import com.android.baselib.annotation.BindEventBus;
import com.android.baselib.cache.Cache;
import com.android.baselib.cache.CacheType;
import com.android.baselib.cache.IntelligentCache;
import com.android.baselib.listener.NoDoubleClickListener;
import com.android.baselib.mvp.BasePresenter;
import com.android.baselib.mvp.BaseView;
import com.android.baselib.util.DisplayUtil;
import com.android.baselib.util.NetworkUtils;
import com.android.baselib.util.Preconditions;
import com.android.baselib.util.event.Event;
import com.android.baselib.util.event.EventBusUtil;
import com.android.baselib.util.loading.ILoadingStyle;
import com.android.baselib.util.loading.LoadingView;
import com.android.baselib.util.log.LogUtil;
import com.android.baselib.util.receiver.NetChangeListener;
import com.android.baselib.util.receiver.NetChangeObserver;
import com.android.baselib.util.titlebar.OnTitleBarListener;
import com.android.baselib.util.toast.ToastUtils;
import com.android.baselib.util.versionadapter.marshmallow_6.PermissionUtil;
import com.android.baselib.view.dialog.DialogManger;
import com.android.baselib.view.dialog.SureCancelDialog;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity<V extends BaseView, P extends BasePresenter> extends SupportActivity implements
        IBaseActivity, PermissionUtil.RequestPermissionCallBack, OnTitleBarListener, NetChangeObserver {

    /**
     * Built from the runtime subclass name, so a subclass MainActivity logs as
     * "Activity_MainActivity".
     */
    public String TAG = "Activity_" + this.getClass().getSimpleName();
    /**
     * Null until provideCache first runs; read only through that method.
     */
    private Cache<String, Object> mCache;
    //简单粗暴用来保证一个activity持有一个Presenter对象
    private P presenter;

    /**
     * 重写此方法 初始化需要的缓存大小  重写provideCache方法 提供需要的缓存
     *
     * @return Cache
     */
    @Override
    public Cache<String, Object> provideCache() {
        if (mCache == null) {
            // The size is computed from this activity through ACTIVITY_CACHE, and later calls
            // return the same instance.
            mCache = new IntelligentCache<>(CacheType.ACTIVITY_CACHE.calculateCacheSize(this));
        }
        return mCache;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView and setImmersionBar, because both rely on the inflated content
        // view.
        setContentView(getLayoutId());
        // isAnnotationPresent sees only the runtime class, and BindEventBus is not @Inherited, so
        // a subclass of an annotated activity is registered only if it carries the annotation
        // itself.
        if (this.getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusUtil.register(this);
        }
        // Created before initView so that initView can already use getPresenter.
        presenter = createPresenter();
        if (presenter != null) {
            // The unchecked cast erases to BaseView, so an activity that does not implement
            // BaseView fails here with ClassCastException.
            presenter.attachView((V) this);
        }
        setImmersionBar();
        permissionRequest();
        initView(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so a paused activity gets no network callbacks.
        NetChangeListener.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetChangeListener.getInstance().unRegister(this);
    }

    /**
     * Works only when the direct superclass is BaseActivity with concrete type arguments, e.g.
     * LoginActivity extends BaseActivity<LoginView, LoginPresenter> yields a new LoginPresenter.
     * If the argument is a type variable, the cast to Class throws and the general catch returns
     * null. The presenter needs an accessible no-argument constructor; subclasses can override
     * this method to supply one another way.
     */
    protected P createPresenter() {
        if (getClass().getGenericSuperclass() instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) getClass()
                    .getGenericSuperclass();
            try {
                // Index 0 is V and index 1 is P.
                Class<P> entityClass = (Class<P>) parameterizedType.getActualTypeArguments()[1];
                return entityClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                LogUtil.e(TAG, getClass().getSimpleName() + ": Presenter泛型实例化失败 " + e.getMessage());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                LogUtil.e(TAG, getClass().getSimpleName() + ": Presenter泛型实例化失败,请检查实例化对象 无参构造是否可访问 " + e.getMessage());
            } catch (Exception e) {
                //其他异常时不创建Presenter
                e.printStackTrace();
                LogUtil.e(TAG, getClass().getSimpleName() + ": Presenter泛型实例化失败 " + e.getMessage());
            }
        }
        // Reached when the superclass is not parameterized or instantiation failed, so callers
        // must handle a null presenter.
        return null;
    }

    public P getPresenter() {
        return presenter;
    }

    /**
     * 权限申请
     */
    private void permissionRequest() {
        if (!isShowRequestPermission()) {
            return;
        }

    }

    @Override
    public void bindNoDoubleClickListener(View... views) {
        // Uses a default debounce interval of 1000 ms.
        bindNoDoubleClickListener(1000L, views);
    }

    @Override
    public void bindNoDoubleClickListener(long timeInterval, View... views) {
        // Checks only the array itself; a null element would throw at setOnClickListener.
        Preconditions.checkNotNull(views, "views is nUll at BaseActivity.bindClick");
        for (View view : views) {
            // Each view gets its own listener instance, and both callbacks forward to the
            // overridable singleClick and fastClick methods.
            view.setOnClickListener(new NoDoubleClickListener(timeInterval) {
                @Override
                protected void onSingleClick(View view) {
                    BaseActivity.this.singleClick(view);
                }

                @Override
                protected void onFastClick(View view, int doubleCount) {
                    BaseActivity.this.fastClick(view, doubleCount);
                }
            });
        }
    }

    @Override
    public void singleClick(View view) {
        //具体的某个view 单击事件
    }

    @Override
    public void fastClick(View view, int doubleCount) {
    }

    @Override
    public void startFragment(@IdRes int containerViewId, Fragment fragment, String tag) {
        // The back stack entry is named by tag, so the system back action or finishFragment(tag)
        // reverses it. The four animations are enter, exit, popEnter and popExit.
        // commitAllowingStateLoss permits committing after state has been saved, at the cost of
        // the change possibly being lost on restore.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_right
                        , R.anim.slide_out_left
                        , R.anim.slide_in_left
                        , R.anim.slide_out_right)
                .replace(containerViewId, fragment)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    @Override
    public void replace(@IdRes int containerViewId, Fragment fragment, String tag, boolean showAnim) {
        // Not added to the back stack, so back does not undo it; the tag here names the fragment
        // itself, unlike startFragment, where it names the back stack entry.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (showAnim) {
            fragmentTransaction = fragmentTransaction.setCustomAnimations(
                    R.anim.slide_in_right
                    , R.anim.slide_out_left
                    , R.anim.slide_in_left
                    , R.anim.slide_out_right);
        }
        fragmentTransaction.replace(containerViewId, fragment, tag).commitAllowingStateLoss();
    }

    @Override
    public void finishFragment(String name) {
        // A null name pops only the top entry. A given name pops that entry and every entry above
        // it, and must match the tag given to startFragment.
        getSupportFragmentManager().popBackStack(name, name == null ? 0 : FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void showLoading(ILoadingStyle loadingStyle, boolean isCancelable) {
        // A null style is silently ignored and no loading view is shown.
        if (loadingStyle == null) {
            return;
        }
        LoadingView.make(this, isCancelable, loadingStyle).show();
    }

    @Override
    public void showLoading(boolean isCancelable) {
        LoadingView.make(this, isCancelable).show();
    }

    @Override
    public void showLoading() {
        // The no-argument form always shows a loading view that cannot be cancelled.
        LoadingView.make(this, false).show();
    }

    @Override
    public void hideLoading() {
        LoadingView.cancel();
    }

    protected void hideKeyboard() {
        View view = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token covers whichever view currently holds focus; flag 0 means
        // no extra hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onRequestPermissionSuccess() {
    }

    @Override
    public void onRequestPermissionFailure(List<String> permissions) {
        // Shown when permissions are denied: confirm opens system settings and clears the
        // DialogManger queue, and cancel only dismisses and clears.
        SureCancelDialog toSettingDialog = new SureCancelDialog(this);
        toSettingDialog.setTitle("权限申请", true);
        toSettingDialog.setSure("去开启");
        toSettingDialog.setCancel("取消");
        toSettingDialog.setContent("请在设置页面授予来秀以下权限以保证您的正常使用:" + PermissionUtil.getPermissionName(permissions));
        // The width leaves a 30 dp margin on each side, e.g. a 1080 px screen at density 3 gives
        // 1080 - 180 = 900 px.
        toSettingDialog.setWith(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(60));
        toSettingDialog.setSureListener(v -> {
            toSettingDialog.dismiss();
            PermissionUtil.toSysSetting();
            DialogManger.getInstance().clear();
        });
        toSettingDialog.setCancelListener(v -> {
            toSettingDialog.dismiss();
            DialogManger.getInstance().clear();
        });
        // Id 1 and priority 1, distinct from the id 2 and priority 2 used by the never-ask-again
        // dialog.
        toSettingDialog.setDialogId(1);
        toSettingDialog.setPriority(1);
        DialogManger.getInstance().pushToQueue(toSettingDialog);
        PermissionUtil.setShowNoGrantedDialogCallback();
    }

    /**
     * 权限申请被永久拒绝之后的回调
     *
     * @param permissions
     */
    @Override
    public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
        SureCancelDialog againRequestlDialog = new SureCancelDialog(this);
        againRequestlDialog.setTitle("去开启", true);
        againRequestlDialog.setCancel("取消");
        againRequestlDialog.setContent("请授予来秀以下权限以保证您的正常使用:" + PermissionUtil.getPermissionName(permissions));
        againRequestlDialog.setWith(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(60));
        againRequestlDialog.setSureListener(v -> {
            againRequestlDialog.dismiss();
            // Requests the same permission list again through PermissionUtil for this activity.
            PermissionUtil.requestPermission(BaseActivity.this, PermissionUtil.getRxPermission(BaseActivity.this), permissions);
        });
        againRequestlDialog.setCancelListener(v -> {
                againRequestlDialog.dismiss();
        });
        againRequestlDialog.setDialogId(2);
        againRequestlDialog.setPriority(2);
        DialogManger.getInstance().pushToQueue(againRequestlDialog);
        PermissionUtil.setShowNoGrantedDialogCallback();
    }

    private boolean isFinsish() {
        return getClass().getSimpleName().equals("AvActivity") || getClass().getSimpleName().equals("PrivateChatActivity") || getClass().getSimpleName().equals("RegisterActivity");
    }

    @Override
    public void onNetChange(boolean isConnected, NetworkUtils.NetworkType status) {
        // Only a disconnect is reported; a reconnect produces no feedback.
        if (!isConnected) {
            ToastUtils.show("您的网络已断开，请检查网络后重试");
            return;
        }
    }

    /**
     * 左边返回键
     *
     * @param itemView
     */
    @Override
    public void onLeftClick(View itemView) {
        // The left title-bar button finishes the activity.
        finish();
    }

    /**
     * 右边按钮
     *
     * @param itemView
     */
    @Override
    public void onRightClick(View itemView) {
    }

    /**
     * 中间标题
     *
     * @param itemView
     */
    @Override
    public void onTitleClick(View itemView) {
    }

    /**
     * 是否需要动态请求 申请权限 默认需要
     *
     * @return
     */
    protected boolean isShowRequestPermission() {
        return true;
    }

    /**
     * 设置沉浸式效果
     */
    protected void setImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // With the default true, the status bar is transparent and content draws beneath it.
        // Otherwise it takes getStatusColor and a zero-height spacer from buildStatusView, which
        // ImmersionBar is given for sizing.
        if (extendToStstusbar()) {
            //顶部状态栏扩展
            immersionBar.statusBarColor(R.color.common_transparent)
                    .keyboardEnable(true)
                    .init();
        } else {
            immersionBar
                    .keyboardEnable(true)
                    .statusBarColor(getStatusColor())
                    .statusBarView(buildStatusView())
                    .init();
        }
    }

    /**
     * 设置状态栏颜色 子类可重写 默认黑色
     *
     * @return
     */
    @ColorRes
    protected int getStatusColor() {
        return R.color.common_black;
    }

    private View buildStatusView() {
        // Assumes the layout root is a ViewGroup, or the cast throws. The spacer is inserted at
        // index 0 so it sits above the content, and each call inserts a new one.
        ViewGroup mViewParent = (ViewGroup) ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        View childAt0 = new View(this);
        childAt0.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mViewParent.addView(childAt0, 0);
        return childAt0;
    }

    /**
     * 是否扩展至状态栏 默认扩展
     *
     * @return
     */
    protected boolean extendToStstusbar() {
        return true;
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so receiveEvent may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        if (event != null) {
            receiveEvent(event);
        }
    }

    /**
     * sticky = true also delivers the latest sticky Event at registration. Because both methods
     * take Event, a sticky post made while the activity is registered reaches both methods.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEventBusCome(Event event) {
        if (event != null) {
            receiveStickyEvent(event);
        }
    }

    /**
     * 默认不处理 接收到分发到事件
     *
     * @param event
     */
    protected void receiveEvent(Event event) {

    }

    /**
     * 默认不处理 接收到发送到 粘性事件
     *
     * @param event
     */
    protected void receiveStickyEvent(Event event) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same condition as onCreate; the isRegistered check prevents unregistering an
        // activity that was never registered.
        if (this.getClass().isAnnotationPresent(BindEventBus.class) && EventBus.getDefault().isRegistered(this)) {
            EventBusUtil.unregister(this);
        }
        if (presenter != null) {
            // Detached after super.onDestroy, so the presenter stops referring to this activity as
            // its view.
            presenter.detachView();
        }
    }
}
