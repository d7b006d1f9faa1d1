package listeners;

/**
 * A screen fragment registered with a list host as its item listener (ListScreenView.addItemListener).
 */
public interface FragmentStateListener
        extends FragmentCallbacks {
}
