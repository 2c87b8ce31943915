package com.valsato.privatespace.api.bean

/**
 * The stored answer of cfg.ver; nothing reads its fields yet.
 */
class VersionInfo
