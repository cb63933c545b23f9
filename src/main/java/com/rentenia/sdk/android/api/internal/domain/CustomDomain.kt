/*
 * Sends custom reads and writes, line-terminated commands, tunnel and SPP streams, echo requests
 * and TFTP file transfers through the BLE or classic requestors given to the constructor. Command
 * sends first set the requestor's mutable channel and then call the shared sendAtCommand. File
 * transfers point the single TftpClient at the BLE or SPP BFTP requestor before each read or
 * write. BLE transfers also set the tunnel's source and destination ports. Each of these settings
 * stays on the object, so it must be made before the call it configures, and it persists until it
 * is set again.
 */
package com.rentenia.sdk.android.api.internal.domain

import android.bluetooth.BluetoothDevice
import com.rentenia.sdk.android.api.internal.CustomApi
import com.rentenia.sdk.android.requestor.AtChannel
import com.rentenia.sdk.android.requestor.BleDataRequestor
import com.rentenia.sdk.android.requestor.IBftpRequestor
import com.rentenia.sdk.android.requestor.IDataRequestor
import com.rentenia.sdk.android.requestor.SppDataRequestor
import com.rentenia.sdk.android.requestor.TunnelRequestor
import com.rentenia.sdk.android.tftp.TftpClient
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException
import java.util.UUID

internal class CustomDomain(private val tftpClient: TftpClient,
                            private val bleRequestor: IDataRequestor,
                            private val sppRequestor: IDataRequestor,
                            private val bftpBleRequestor: IBftpRequestor,
                            private val bftpSppRequestor: IBftpRequestor) : CustomApi {

    /**
     * The cast runs on first use; if bleRequestor is not a BleDataRequestor, readData, sendData
     * and subscribeTunnelData throw ClassCastException.
     */
    private val requestor: BleDataRequestor by lazy {
        (bleRequestor as BleDataRequestor)
    }

    override fun readData(readUuid: UUID): Single<ByteArray> {
        return requestor.readCustomData(readUuid, null)
    }

    override fun sendData(writeCharacteristic: UUID, data: ByteArray): Completable {
        return requestor.writeCustomData(data, writeCharacteristic, null)
    }

    override fun sendAtData(data: ByteArray): Single<ByteArray> {
        // Setting the channel before the send is what routes the shared sendAtCommand to AT;
        // sendTunnelData uses TUNNEL instead.
        bleRequestor.channel = AtChannel.AT
        // A CR LF pair is appended, so the bytes of "AT" go out as those two bytes followed by
        // 0x0D 0x0A.
        return bleRequestor.sendAtCommand(data.plus("\r\n".toByteArray()))
    }

    override fun sendTunnelData(data: ByteArray): Single<ByteArray> {
        bleRequestor.channel = AtChannel.TUNNEL
        return bleRequestor.sendAtCommand(data.plus("\r\n".toByteArray()))

    }

    override fun subscribeTunnelData(): Observable<ByteArray> {
        return requestor.listenToTunnelService()
    }

    override fun subscribeSppData(): Observable<ByteArray> {
        return sppRequestor.listenToAtService()
    }

    @Throws(IOException::class)
    override fun readFileOverBle(sourcePath: String, destinationPath: String): Observable<Int> {
        // 69 is the TFTP port
        (bftpBleRequestor as TunnelRequestor).srcPort = 69
        (bftpBleRequestor as TunnelRequestor).dstPort = 69
        // The ports are reassigned on every BLE transfer because sendEcho leaves them at 7.
        tftpClient.setRequestor(bftpBleRequestor)

        // read takes the destination first and the source second. andThen emits a single 0 after
        // the transfer completes, so no progress values come before it.
        return tftpClient.read(destinationPath, sourcePath).andThen(Observable.just(0))
    }

    @Throws(IOException::class)
    override fun readFileOverClassic(sourcePath: String, destinationPath: String): Observable<Int> {

        // The classic path leaves the tunnel ports unchanged.
        tftpClient.setRequestor(bftpSppRequestor)
        return tftpClient.read(destinationPath, sourcePath).andThen(Observable.just(0))
    }

    override fun writeFileOverBle(sourcePath: String, destinationPath: String): Observable<Int> {
        (bftpBleRequestor as TunnelRequestor).srcPort = 69
        (bftpBleRequestor as TunnelRequestor).dstPort = 69
        tftpClient.setRequestor(bftpBleRequestor)
        // write takes the source first and the destination second, which is the reverse of read.
        return tftpClient.write(sourcePath, destinationPath).andThen(Observable.just(0))
    }


    override fun writeFileOverClassic(sourcePath: String, destinationPath: String): Observable<Int> {
        tftpClient.setRequestor(bftpSppRequestor)

        return tftpClient.write(sourcePath, destinationPath).andThen(Observable.just(0))
    }

    override fun sendSppData(toByteArray: ByteArray): Single<ByteArray> {
        // The SPP channel is set on the classic requestor, and CR LF is appended as in sendAtData.
        sppRequestor.channel = AtChannel.SPP
        return sppRequestor.sendAtCommand(toByteArray.plus("\r\n".toByteArray()))
    }

    override fun subscribeBleData(): Observable<ByteArray> {
        return bleRequestor.listenToAtService()
    }

    /**
     * A null device is passed through as it is.
     */
    override fun setClassicDevice(device: BluetoothDevice?) {
        (sppRequestor as SppDataRequestor).bluetoothDevice = device
    }

    override fun needToUse(flag: Boolean) {
        TODO("Not yet implemented")
    }

    override fun sendEcho(toByteArray: ByteArray): Single<String> {
        // 7 is the echo service port
        (bftpBleRequestor as TunnelRequestor).srcPort = 7
        (bftpBleRequestor as TunnelRequestor).dstPort = 7
        // Only the first element of the first response is kept and decoded as UTF-8. If the stream
        // ends without emitting, firstOrError fails with NoSuchElementException.
        return bftpBleRequestor.sendRequestWithResponse(toByteArray).map { it[0] }.map { String(it) }.firstOrError()
    }
}
