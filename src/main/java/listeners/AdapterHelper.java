package listeners;

/**
 * The filter panel a screen host hands out through ScreenView.getAdapterHelper().
 */
public interface AdapterHelper
        extends TaskCallbacks {
}
