/*
 * Keeps pending dialogs in one process-wide priority queue and shows them one at a time.
 * pushToQueue adds a dialog unless one with the same dialog id is already queued. showNextDialog
 * peeks at the head, which follows BaseDialog's natural ordering, and shows it unless the current
 * dialog is still showing. When that dialog goes away, onDialogDimiss must be called to drop it
 * from the queue and show the next head; otherwise the same head stays queued.
 */
package com.android.baselib.view.dialog;

import com.android.baselib.util.log.LogUtil;

import java.util.PriorityQueue;

/**
 * 弹窗管理者 处理弹窗消失 下个弹窗显示
 */
public class DialogManger {
    private String TAG = getClass().getSimpleName();
    /**
     * 队列集合
     */
    private PriorityQueue<BaseDialog> priorityQueue;
    /**
     * 实列
     */
    private static DialogManger dialogManger;
    /**
     * 弹窗
     */
    private BaseDialog mDialog;

    private DialogManger() {
        if (DialogManger.this.priorityQueue == null)
            DialogManger.this.priorityQueue = new PriorityQueue<>();
    }

    /**
     * Creates the singleton lazily. The second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static DialogManger getInstance() {
        if (DialogManger.dialogManger == null) {
            synchronized (DialogManger.class) {
                if (DialogManger.dialogManger == null) {
                    DialogManger.dialogManger = new DialogManger();
                }
            }
        }
        return DialogManger.dialogManger;
    }


    /**
     * 判断是否可以进行显示
     */
    public boolean canShow() {
        int size = this.priorityQueue.size();
        return size > 0;
    }

    /**
     * 入队列
     */
    public void pushToQueue(BaseDialog baseDialog) {
        boolean HasDialog = isAlreadyInQueue(baseDialog, priorityQueue);
        if (!HasDialog) {
            LogUtil.i(TAG, "Manger添加实例：" + baseDialog);
            this.priorityQueue.add(baseDialog);
        }
    }

    /**
     * 判断是否在队列里面
     *
     * @param priorityQueue 队列
     * @return true 存在
     */
    private boolean isAlreadyInQueue(BaseDialog dialogId, PriorityQueue<BaseDialog> priorityQueue) {
        for (BaseDialog next : priorityQueue) {
            // Duplicates are judged by dialog id alone, not by instance, so a different dialog
            // object with an id already queued is dropped.
            if (next.getmDialogId() == dialogId.getmDialogId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示队列最上层的dialog
     */
    public void showNextDialog() {
        if (!canShow()) {
            LogUtil.i(TAG, "弹窗队列为空");
            return;
        }
        //当前正在显示 返回
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        // element() only peeks, so the shown dialog stays queued until onDialogDimiss removes
        // it.
        mDialog = priorityQueue.element();
        if (mDialog == null) {
            LogUtil.i(TAG, "弹窗队列为空");
            return;
        }
        mDialog.show();
    }

    /**
     * 弹窗消失 移除最顶层的dialog
     */
    private void removeTopDialog() {
        // Removes the dialog that was just dismissed, wherever it now sits in the queue.
        priorityQueue.remove(mDialog);
    }

    /**
     * 清除队列 取消当前的弹窗
     */
    public void clear() {
        priorityQueue.clear();
        // The queue is emptied before the last dialog handed out by showNextDialog is cancelled.
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    /**
     * dialog 消失
     */
    public void onDialogDimiss() {
        LogUtil.i(TAG, "弹窗消失，显示下一个弹窗");
        // 将集合中的堆顶元素Dialog移除
        removeTopDialog();
        // 获取集合中当前优先级最高的dialog进行显示
        showNextDialog();
    }

}
