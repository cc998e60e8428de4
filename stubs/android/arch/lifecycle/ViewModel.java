/*
 * Stand-in for android.arch.lifecycle's ViewModel: data kept for an owner until it is cleared.
 */
package android.arch.lifecycle;

public abstract class ViewModel {

    protected void onCleared() {
    }
}
