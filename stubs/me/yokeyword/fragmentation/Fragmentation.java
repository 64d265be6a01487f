// Stands in for Fragmentation (me.yokeyword.fragmentation), which no registry serves: the app-wide settings that
// builder().install() sets. Outside debug mode, a fragment transaction that throws (for instance one committed after
// the activity saved its state) goes to the installed exception handler instead of crashing the app. The stack view
// (stackViewMode) is drawn only in debug mode; this stand-in keeps the setting but draws none.
package me.yokeyword.fragmentation;

import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class Fragmentation {
    public static final int BUBBLE = 2;

    private static volatile Fragmentation installed;

    private final boolean debug;
    private final int stackViewMode;
    private final ExceptionHandler handler;

    private Fragmentation(FragmentationBuilder builder) {
        debug = builder.debug;
        stackViewMode = builder.stackViewMode;
        handler = builder.handler;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    static void commit(FragmentTransaction transaction) {
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            Fragmentation settings = installed;
            if (settings == null || settings.debug || settings.handler == null) {
                throw e;
            }
            settings.handler.onException(e);
        }
    }

    public static class FragmentationBuilder {
        private boolean debug;
        private int stackViewMode;
        private ExceptionHandler handler;

        public FragmentationBuilder stackViewMode(int mode) {
            stackViewMode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public FragmentationBuilder handleException(ExceptionHandler handler) {
            this.handler = handler;
            return this;
        }

        public Fragmentation install() {
            installed = new Fragmentation(this);
            return installed;
        }
    }
}
