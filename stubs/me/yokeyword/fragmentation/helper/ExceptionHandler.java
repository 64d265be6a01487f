// Stands in for Fragmentation's ExceptionHandler (me.yokeyword.fragmentation), which no registry serves: takes the
// exceptions that fragment transactions throw when the app is not in debug mode.
package me.yokeyword.fragmentation.helper;

public interface ExceptionHandler {
    void onException(Exception e);
}
