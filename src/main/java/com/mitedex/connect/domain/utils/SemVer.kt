package com.mitedex.connect.domain.utils

/**
 * A version of the form major.minor.patch, ordered part by part.
 */
data class SemVer(val major: Int = 0, val minor: Int = 0, val patch: Int = 0) : Comparable<SemVer> {

  override fun compareTo(other: SemVer): Int =
    compareValuesBy(this, other, SemVer::major, SemVer::minor, SemVer::patch)

  override fun toString(): String = "$major.$minor.$patch"

  companion object {
    /** Reads the leading digits of the first three dot-separated parts; a missing part is 0. */
    fun fromString(version: String): SemVer {
      val parts = version.trim().removePrefix("v").split(".").map { part ->
        part.trim().takeWhile { it.isDigit() }.toIntOrNull() ?: 0
      }
      return SemVer(parts.getOrElse(0) { 0 }, parts.getOrElse(1) { 0 }, parts.getOrElse(2) { 0 })
    }
  }
}

/**
 * True on any difference, including when the current version is newer; a null current version
 * compares against SemVer().
 */
fun SemVer.requiresUpdate(currentVersion: SemVer?): Boolean {
  return this.compareTo(currentVersion ?: SemVer()) != 0
}
