package com.rentenia.sdk.android.btconvenience
