// Stands in for RongCloud's io.rong.imkit.manager.UnReadMessageManager (IM kit, not served): tells each
// observer the unread count of its conversation types, when it is added and whenever that count changes
// (0 while no user is connected).
package io.rong.imkit.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class UnReadMessageManager {
    private static volatile UnReadMessageManager instance = new UnReadMessageManager();

    private final List<Entry> observers = new CopyOnWriteArrayList<>();

    private UnReadMessageManager() {
    }

    public static UnReadMessageManager getInstance() {
        return instance;
    }

    /** No observers; IMCenter.init calls it. */
    public static void init() {
        instance = new UnReadMessageManager();
    }

    public void addObserver(Conversation.ConversationType[] types, IUnReadMessageObserver observer) {
        Entry entry = new Entry(types, observer);
        observers.add(entry);
        entry.report(true);
    }

    /** Reports to each observer whose count changed. */
    public void refresh() {
        for (Entry entry : observers) {
            entry.report(false);
        }
    }

    private static final class Entry {
        final Conversation.ConversationType[] types;
        final IUnReadMessageObserver observer;
        int lastCount = -1;

        Entry(Conversation.ConversationType[] types, IUnReadMessageObserver observer) {
            this.types = types;
            this.observer = observer;
        }

        void report(boolean always) {
            int[] count = {0};
            RongIMClient.getInstance().getUnreadCount(types, new RongIMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer unread) {
                    count[0] = unread;
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    count[0] = 0;
                }
            });
            synchronized (this) {
                if (!always && count[0] == lastCount) {
                    return;
                }
                lastCount = count[0];
            }
            observer.onCountChanged(count[0]);
        }
    }

    public interface IUnReadMessageObserver {
        void onCountChanged(int count);
    }
}
