/*
 * Stand-in for android.arch.lifecycle's ViewModelStoreOwner (lifecycle 1.1.1 is served by no
 * registry here), which the support library's FragmentActivity and Fragment implement.
 */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}
