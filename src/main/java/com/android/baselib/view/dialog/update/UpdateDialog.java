/*
 * Builds an update prompt from the dialog_update layout and fills it from an UpdateEntity. Every
 * constructor calls the BaseDialog constructor and then initView, which looks up the views, wires
 * the buttons and sets the content view. Callers then pass data through setUpdateDate, register
 * the update handler with setUpdateListener, and push download progress with updateDownProgress.
 * The dialog never reads the update URL and starts no download itself.
 */
package com.android.baselib.view.dialog.update;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.baselib.R;
import com.android.baselib.view.dialog.BaseDialog;

/**
 * 自定义更新弹窗
 */
public class UpdateDialog extends BaseDialog {

    //log标记
    private String TAG = this.getClass().getSimpleName();
    //更新内容
    private TextView updateContent;
    //版本名
    private TextView versionView;
    //立即更新按钮
    private Button update;
    //关闭图标
    private ImageView close;
    //下载进度条
    private ProgressBar progressBar;
    //更新信息
    private UpdateEntity updateEntity;
    //更新点击事件
    private View.OnClickListener listener;

    public UpdateDialog(Context context) {
        super(context);
        initView(context);
    }

    public UpdateDialog(Context context, float alpha, int gravity) {
        super(context, alpha, gravity);
        initView(context);
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context){
        // Inflated with a null root because setContentView below attaches the view to the dialog
        // window.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update,null);

        versionView = view.findViewById(R.id.tv_new_version);
        updateContent = view.findViewById(R.id.tv_upgrade_content);
        update = view.findViewById(R.id.btn_update);
        progressBar = view.findViewById(R.id.downProgress);
        // The listener field is read at click time, so setUpdateListener still takes effect when
        // called after construction; until then a click does nothing.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onClick(v);
                }
            }
        });
        close = view.findViewById(R.id.iv_close_upgrade_pop);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Outside touches and the back key are both disabled. The only ways to leave are the close
        // icon, a caller calling dismiss, or whatever the update listener does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(view);
    }

    /**
     * 版本信息
     * @param updateEntity 版本信息
     */
    public void setUpdateDate(UpdateEntity updateEntity){
        // A null entity is ignored, and the dialog keeps the data it already shows.
        if (updateEntity == null){
            return;
        }

        this.updateEntity = updateEntity;
        // Only ever hides the icon and its word. A later non-mandatory entity does not make them visible again.
        if(this.updateEntity.isMustUpdate()){
            close.setVisibility(View.GONE);
            ((View) close.getParent()).setVisibility(View.GONE);
        }

        // A null name becomes an empty string, which setVersion skips, so the layout's existing
        // text stays.
        setVersion(this.updateEntity.getVersionName() == null ? "" : this.updateEntity.getVersionName());

        setUpdateContent(this.updateEntity.getUpdateContent() != null ? this.updateEntity.getUpdateContent() : "");
    }

    /**
     * 点击更新
     * @param listener 更新点击事件监听
     */
    public void setUpdateListener(View.OnClickListener listener){
        // Null is ignored, so passing null cannot remove a listener that is already installed.
        if (listener == null){
            return;
        }

        this.listener = listener;
    }

    /**
     * 下载时更新进度条
     * @param progress 下载进度
     */
    public void updateDownProgress(int progress){
        // Progress is written only when the bar is not GONE. ProgressBar clamps values into
        // 0..max.
        if (progressBar != null && progressBar.getVisibility() != View.GONE){
            progressBar.setProgress(progress);
        }
    }

    /**
     * 版本号
     * @param version 版本名
     */
    private void setVersion(String version){
        // An empty version leaves the current text in place rather than clearing it.
        if (version == null || TextUtils.isEmpty(version)){
            return;
        }

        versionView.setText(version);
    }

    /**
     * 更新内容
     * @param content 版本更新内容
     */
    private void setUpdateContent(String content){
        // Same rule as setVersion: empty content keeps the view's existing text.
        if (content == null || TextUtils.isEmpty(content)){
            return;
        }

        updateContent.setText(content);
    }
}
