/*
 * Pairs a packed FragmentState with the name that identifies its provider.
 */
package listeners;

import state.FragmentState;

public interface NamedStateProvider {
    FragmentState packState();

    String getName();
}
