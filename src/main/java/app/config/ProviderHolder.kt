/*
 * Process-wide, replaceable Provider that starts as DefaultProvider; JvmStatic gives Java callers
 * static accessors.
 */
package app.config

import app.provider.DefaultProvider
import app.provider.Provider

object ProviderHolder {
    @JvmStatic
    var provider: Provider = DefaultProvider()
}
