package com.mitedex.connect.domain.utils

/**
 * True on any difference, including when the current version is newer; a null current version
 * compares against SemVer().
 */
fun SemVer.requiresUpdate(currentVersion: SemVer?): Boolean {
  return this.compareTo(currentVersion ?: SemVer()) != 0
}
