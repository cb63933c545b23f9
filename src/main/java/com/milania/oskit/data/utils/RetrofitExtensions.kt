/*
 * Turns a Retrofit call into a suspending call that returns a DataResult. The call is enqueued
 * asynchronously, and the coroutine suspends until one of its callbacks resumes it. Transport or
 * conversion errors become a Failure holding only the throwable. A response with a non-null body
 * becomes Success; any other response becomes a Failure.
 */
package com.milania.oskit.data.utils

import com.milania.oskit.data.DataError
import com.milania.oskit.data.DataResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

suspend fun <T : Any> Call<T>.result(): DataResult<T> =
    suspendCoroutine { continuation ->

        enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, error: Throwable) {
                // With no response here, the code, message and body fields stay null.
                continuation.resume(DataResult.Failure(DataError(error)))
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                if (body != null) continuation.resume(DataResult.Success(body))
                // Anything else (an error body, or no body at all) is wrapped with its status code
                // and message.
                else continuation.resume(
                    DataResult.Failure(
                        DataError(
                            HttpException(response),
                            response.code(),
                            response.message(),
                            response.errorBody()
                        )
                    )
                )
            }
        })
    }
