package listeners;

import model.FragmentState;

/**
 * Supplies a FragmentState and a name, the same pair that saveState takes.
 */
public interface NamedStateProvider {
    FragmentState packState();

    String getName();
}
