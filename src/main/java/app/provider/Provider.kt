package app.provider

/**
 * What ProviderHolder holds; it has no members yet.
 */
interface Provider
