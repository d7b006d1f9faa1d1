package app.scope

import holder.Holder
import scope.ScopeHandle

/**
 * Any Holder that also exposes a ScopeHandle.
 */
interface ScopeHolder : Holder {
    val scope: ScopeHandle
}
