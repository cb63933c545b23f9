/*
 * A model with one private nullable result string, which starts as null.
 */
package com.rentenia.sdk.android.network.model

class AppInitialize {

    private var result: String? = null

}
