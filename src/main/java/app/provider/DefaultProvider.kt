package app.provider

/**
 * The Provider ProviderHolder starts with.
 */
class DefaultProvider : Provider
