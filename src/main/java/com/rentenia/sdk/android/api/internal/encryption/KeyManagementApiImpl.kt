/*
 * Copies key files from a shared keys folder into an app-private "File Transfer" directory, and
 * after a public key upload clears the shared folder and registers the private copies with keyApi.
 * The constructor creates both directories. saveKeys overwrites the private copy of each file
 * whose name classifies as a public or private key. uploadPublicKey needs setDomain to have been
 * called first. checkKeys asks keyApi for both key types.
 */
package com.rentenia.sdk.android.api.internal.encryption

import android.content.Context
import android.util.Base64
import com.rentenia.sdk.android.api.internal.domain.KeyDomain
import com.rentenia.sdk.android.api.internal.encryption.SecurityKey.KeyType.PRIVATE
import com.rentenia.sdk.android.api.internal.encryption.SecurityKey.KeyType.PUBLIC
import com.rentenia.sdk.android.api.internal.files.FileManagementApi
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile

internal class KeyManagementApiImpl(
    private val context: Context,
    private val keyApi: KeyApi,
    private val fileManagementApi: FileManagementApi
) : KeyManagementApi {

    private val internalDirName = "File Transfer"

    /**
     * Set only through setDomain; uploadPublicKey tests isInitialized first, so calling it earlier
     * returns an error Completable instead of throwing.
     */
    private lateinit var keyDomain: KeyDomain

    init {
        val androidFilesDirForKeyAccess = File(fileManagementApi.getKeysFolderPath())
        if (!androidFilesDirForKeyAccess.exists()) {
            androidFilesDirForKeyAccess.mkdirs()
        }

        val androidFilesDirForSdkInternal = File(context.filesDir, internalDirName)
        if (!androidFilesDirForSdkInternal.exists()) {
            androidFilesDirForSdkInternal.mkdirs()
        }
    }

    fun setDomain(domain: KeyDomain) {
        keyDomain = domain
    }

    override fun saveKeys(): Completable {
        // The work runs on subscription, and completion is signalled only after every recognised
        // key file has been written; an IOException thrown while reading or writing reaches the
        // subscriber as an error.
        return Completable.create { emitter ->
            val externalFilesDirForKeyAccess = File(fileManagementApi.getKeysFolderPath())
            val internalDirForSdk = File(context.filesDir, internalDirName)
            with (externalFilesDirForKeyAccess.listFiles()) {
                when {
                    // listFiles gives null when the path is not a readable directory, and that
                    // case reports the same message as an empty folder.
                    this == null -> emitter.onError(IOException("Directory \"keys\" is empty"))
                    isNotEmpty() -> {
                        // Files keep the order listFiles returns, since nothing here sorts them;
                        // subdirectories are dropped, and names matching neither key type become
                        // null and are filtered out.
                        val lastModifiedFirst = toList()
                        lastModifiedFirst
                            .filter { file -> file.isFile }
                            .toMutableList()
                            .map { keyFile ->
                                SecurityKey.createSecurityKey(keyFile)
                            }
                            .filterNotNull()
                            .forEach { securityKey ->
                                when (securityKey.keyType) {
                                    PUBLIC -> {
                                        // The false flag truncates any existing copy with the same
                                        // name, so running saveKeys again replaces keys instead of
                                        // appending bytes.
                                        with(FileOutputStream(File(internalDirForSdk, securityKey.keyName), false)) {
                                            use { it.write(securityKey.bytes) }
                                        }
                                    }
                                    PRIVATE -> {
                                        with(FileOutputStream(File(internalDirForSdk, securityKey.keyName), false)) {
                                            use { it.write(securityKey.bytes) }
                                        }
                                    }
                                    else -> {
                                        // Do nothing, because SecurityKey has already taken care of this check.
                                    }
                                }
                            }
                        emitter.onComplete()
                    }
                    else -> emitter.onError(IOException("Directory \"keys\" is empty"))
                }
            }
        }
    }

    override fun checkKeys(): Boolean {
        // Base64 encoding serves only to test that each key's encoded form is non-empty; the
        // result is true only when both keys pass.
        val skey = Base64.encodeToString(keyApi.getKey(PRIVATE).encoded, Base64.DEFAULT).isNotBlank()
        val pkey = Base64.encodeToString(keyApi.getKey(PUBLIC).encoded, Base64.DEFAULT).isNotBlank()
        return skey and pkey
    }

    override fun uploadPublicKey(id: Int, password: String?): Completable {
        return when {
            !::keyDomain.isInitialized -> Completable.error(Exception("Domain not initialized"))
            else -> {
                Single.fromCallable {
                    context.getExternalFilesDir(null)?.path?.let { "$it/test.txt" } ?: "test.txt"
                }.map { path ->
                    File(path)
                }.map { file ->
                    RandomAccessFile(file, "r")
                }.map { reader ->
                    reader.use {
                        // The file is read whole into one array sized from its length, and use
                        // closes the RandomAccessFile even if readFully throws.
                        ByteArray(reader.length().toInt()).apply {
                            reader.readFully(this)
                        }
                    }
                }.flatMapCompletable { bytes ->
                    keyDomain.uploadPublicKey(bytes)
                }.toSingleDefault(0)
                    .flatMapCompletable {
                        // The public key was uploaded. Delete the files in the "keys" folder and store the internal copies in the key store.
                        File(fileManagementApi.getKeysFolderPath()).listFiles()?.filterNotNull()?.forEach { file ->
                            file.delete()
                        }.run {
                            // This step runs only after keyDomain's upload completed, because
                            // toSingleDefault turns that completion into the value mapped here.
                            // Since run is chained directly on the deletion result, storing
                            // happens even when the keys folder cannot be listed. Each internal
                            // file goes to keyApi with the type its name implies, plus the
                            // password as a char array, or null when none was given.
                            File(context.filesDir, internalDirName).listFiles()?.forEach { keyFile ->
                                keyApi.putKey(keyFile, SecurityKey.checkKeyType(keyFile.name), password?.toCharArray())
                            }
                        }
                        Completable.complete()
                    }
            }
        }
    }
}
