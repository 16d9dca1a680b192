package one.widebox.smartpunch.components.interfaces;

/**
 * Receives what a dialog returns.
 */
public interface MyDialogResultListener<T> {
    void onDataResult(T data);
}
