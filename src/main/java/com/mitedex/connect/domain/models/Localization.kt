/*
 * Lists the languages a localized name can carry; only English exists.
 */
package com.mitedex.connect.domain.models

enum class Localization{
    EN
}
