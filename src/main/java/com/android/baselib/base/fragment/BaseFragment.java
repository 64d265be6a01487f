/*
 * Base MVP fragment: on view creation it builds a presenter from the subclass's second type
 * argument, attaches itself as that presenter's view, inflates getLayoutId() and registers with
 * EventBus when the class carries BindEventBus. initView then runs from onViewCreated or from
 * onLazyInitView, depending on isLazyLoad. Clicks, title-bar taps, network changes and events
 * reach overridable no-op hooks. onDestroyView undoes the EventBus registration and presenter
 * attachment, so each onCreateView pairs with one teardown.
 */
package com.android.baselib.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.baselib.annotation.BindEventBus;
import com.android.baselib.cache.Cache;
import com.android.baselib.cache.CacheType;
import com.android.baselib.cache.IntelligentCache;
import com.android.baselib.listener.NoDoubleClickListener;
import com.android.baselib.mvp.BasePresenter;
import com.android.baselib.mvp.BaseView;
import com.android.baselib.util.NetworkUtils;
import com.android.baselib.util.Preconditions;
import com.android.baselib.util.event.Event;
import com.android.baselib.util.event.EventBusUtil;
import com.android.baselib.util.loading.ILoadingStyle;
import com.android.baselib.util.loading.LoadingView;
import com.android.baselib.util.log.LogUtil;
import com.android.baselib.util.receiver.NetChangeObserver;
import com.android.baselib.util.titlebar.OnTitleBarListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment<V extends BaseView, P extends BasePresenter> extends SupportFragment implements IBaseFragment, NetChangeObserver, OnTitleBarListener {

    /**
     * Built from the runtime subclass name, so each concrete fragment logs under its own tag.
     */
    public String TAG = "Fragment_" + getClass().getSimpleName();
    protected View mRootView;
    private Context context;

    /**
     * Created lazily and not cleared in onDestroyView, so cached entries outlive view recreation.
     */
    Cache<String, Object> mCache;

    @Override
    public Cache<String, Object> provideCache() {
        // getContext() returns the context stored in onAttach, so this must be called after
        // attachment for sizing to work.
        if (mCache == null) {
            mCache = new IntelligentCache<String, Object>(CacheType.ACTIVITY_CACHE.calculateCacheSize(getContext()));
        }
        return mCache;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is made on every view creation, because onDestroyView drops the previous
        // one.
        presenter = createPresenter();
        if (presenter != null)
            presenter.attachView((V) this);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);

        if (getClass().isAnnotationPresent(BindEventBus.class)) {
            EventBusUtil.register(this);
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs here only for eager fragments; lazy ones get it from onLazyInitView
        // instead, so it is not run twice by these two paths.
        if (!isLazyLoad()) {
            LogUtil.i("Base_" + TAG, "--->onViewCreated");
            initView();
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (isLazyLoad()) {
            initView();
        }
    }

    /**
     * Subclasses return true to defer initView until onLazyInitView is invoked.
     */
    protected Boolean isLazyLoad() {
        return false;
    }


    /**
     * 按第二个泛型参数实例化 presenter，失败时返回 null
     *
     * @return 创建的 presenter
     */
    protected P createPresenter() {
        // Reads the type arguments of the direct superclass, so this works when a subclass extends
        // BaseFragment<SomeView, SomePresenter> directly.
        Type genType = this.getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        P presenter = null;
        try {
            // Index 1 is P, as in BaseFragment<V, P>; newInstance needs an accessible no-arg
            // constructor.
            presenter = ((Class<P>) params[1]).newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
            LogUtil.e(TAG, getClass().getSimpleName() + ": Presenter泛型实例化失败 " + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtil.e(TAG, getClass().getSimpleName() + ": Presenter泛型实例化失败,请检查实例化对象 无参构造是否可访问 " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, getClass().getSimpleName() + ": Presenter泛型实例化失败 " + e.getMessage());
        }

        // Stays null after any caught failure, and onCreateView then skips attachView.
        return presenter;
    }


    /**
     * Set in onCreateView and reset to null in onDestroyView, so getPresenter returns null outside
     * that window.
     */
    private P presenter;

    protected P getPresenter() {
        return presenter;
    }

    @Override
    public Activity getContext() {
        // Holds the context from onAttach, null before attachment.
        return (Activity) context;

    }

    @Override
    public void bindNoDoubleClickListener(View... views) {
        // Default debounce window of 1000 ms.
        bindNoDoubleClickListener(1000L, views);
    }

    @Override
    public void bindNoDoubleClickListener(long timeInterval, View... views) {
        Preconditions.checkNotNull(views, "view is null at BaseFragment.bindClick");
        // Each view gets its own NoDoubleClickListener instance, so the interval is tracked per
        // view.
        for (View view : views) {
            view.setOnClickListener(new NoDoubleClickListener(timeInterval) {
                @Override
                protected void onSingleClick(View view) {
                    // Forwards to the overridable hooks below, letting subclasses handle all bound
                    // views in one place.
                    BaseFragment.this.singleClick(view);
                }

                @Override
                protected void onFastClick(View v, int count) {
                    BaseFragment.this.fastClick(v, count);
                }
            });
        }
    }

    @Override
    public void singleClick(View view) {

    }

    @Override
    public void fastClick(View view, int count) {

    }

    @Override
    public void onLeftClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onNetChange(boolean connect, NetworkUtils.NetworkType networkType) {

    }

    public void showLoading(ILoadingStyle loadingStyle, boolean isCancelable) {
        // A null style returns silently without showing anything.
        if (loadingStyle == null)
            return;
        LoadingView.make(getContext(), isCancelable, loadingStyle).show();
    }

    public void showLoading(boolean isCancelable) {
        LoadingView.make(getContext(), isCancelable).show();

    }

    public void showLoading() {
        // Not cancelable by default, matching showLoading(false).
        LoadingView.make(getContext(), false).show();
    }

    public void hideLoading() {
        // Static cancel, so no handle from show is needed to dismiss it.
        LoadingView.cancel();
    }


    /**
     * 接收 EventBus
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        // Null events are dropped, so receiveEvent overrides never see null.
        if (event != null) {
            receiveEvent(event);
        }
    }

    /**
     * 接收 Sticky EventBus
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEventBusCome(Event event) {
        // Sticky events are delivered on registration too, so this can fire during onCreateView.
        if (event != null) {
            receiveStickyEvent(event);
        }
    }

    /**
     * 接收EventBus消息回调
     */
    protected void receiveEvent(Event event) {
    }

    /**
     * 接收StickyEventBus消息回调
     */
    protected void receiveStickyEvent(Event event) {
    }

    @Override
    public void onDestroyView() {
        /**
         * 注销 EventBus 并解绑presenter
         */
        if (getClass().isAnnotationPresent(BindEventBus.class)){
            // Checks isRegistered before unregistering.
            if (EventBus.getDefault().isRegistered(this)){
                EventBusUtil.unregister(this);
            }
        }
        // Detaches before super.onDestroyView so the presenter stops referencing this view while
        // it is still valid.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroyView();
    }
}
