/*
 * Stand-in for the car's Bluetooth LE badge (the device BadgeManager talks to through RxAndroidBle),
 * for tests under Robolectric only. It drives Robolectric's own Bluetooth shadows, so the app's real
 * RxAndroidBle 1.11.1 code runs unchanged:
 * - advertise(): the badge is found by LE scans (ShadowBluetoothLeScanner) with the badge service
 *   UUID 0xDC1A in its advertisement and its name;
 * - a GATT connection (ShadowBluetoothDevice's connection interceptor and ShadowBluetoothGatt) that
 *   connects, discovers the services and answers what BadgeManager uses: software revision (firmware
 *   version, read), battery level (read), shake and clipping notifications (shake(), clip()), the
 *   remote-control commands (physical information, sleep) and the UART notifications that carry the
 *   physical information "[COS:battery,voltage@support@bootedSince@x,y,z@temperature]".
 * The device answers on its own thread, as a real one does. The test grants what the user would:
 * Bluetooth on, location on, location, Bluetooth scan and connect permissions (see grantBle).
 */
package get.dop.server

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.util.ReflectionHelpers
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class BleBadgeStub(
    val macAddress: String,
    val name: String = "DOP_" + macAddress.takeLast(5).replace(":", ""),
    var firmware: Int = 16,
    var battery: Int = 87,
    var physicalInformation: String = "[COS:85,3900@1@3600@12,-3,980@2150]",
    /** The software revision text the badge reports; the firmware number when null. */
    var softwareRevision: String? = null
) {
    /** Every value the app wrote to a characteristic, in order. */
    val written: MutableList<Pair<UUID, ByteArray>> = CopyOnWriteArrayList()
    private val thread = Executors.newSingleThreadExecutor { Thread(it, "badge $macAddress").apply { isDaemon = true } }
    private val adapter get() = BluetoothAdapter.getDefaultAdapter()
    private val device = adapter.getRemoteDevice(macAddress)
    @Volatile private var gatt: BluetoothGatt? = null
    @Volatile private var callback: BluetoothGattCallback? = null

    val isConnected: Boolean get() = gatt?.let { shadowOf(it).isConnected } ?: false

    /** Starts advertising: running scans and the next ones find the badge. */
    fun advertise(): BleBadgeStub {
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { onConnect(it) }
        val result = ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -60, System.nanoTime())
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(result)
        scanner.activeScans.filter { p -> p.scanCallback() != null && (p.scanFilters().isNullOrEmpty() || p.scanFilters().any { it.matches(result) }) }
            .forEach { p -> thread.execute { p.scanCallback()!!.onScanResult(1, result) } }
        return this
    }

    /** The badge reports a shake value (0 = still), as a shake notification. */
    fun shake(value: Int) = notify(SHAKE, int(value))

    /** The badge reports being clipped on its support (8) or not (0). */
    fun clip(clipped: Boolean) = notify(CLIPPING, int(if (clipped) 8 else 0))

    /** The badge goes out of range (the driver left the car): scans no longer find it and the connection drops. */
    fun leave() {
        ReflectionHelpers.getField<MutableSet<ScanResult>>(shadowOf(adapter.bluetoothLeScanner), "scanResults").removeIf { it.device.address == macAddress }
        val g = checkNotNull(gatt) { "badge $macAddress is not connected" }
        thread.execute { shadowOf(g).notifyDisconnection(macAddress) }
    }

    private fun onConnect(gatt: BluetoothGatt) {
        val shadow: ShadowBluetoothGatt = shadowOf(gatt)
        val app = shadow.gattCallback
        this.gatt = gatt
        this.callback = app
        service(shadow, DEVICE_INFORMATION, characteristic(SOFTWARE, READ, (softwareRevision ?: firmware.toString()).toByteArray()))
        service(shadow, BATTERY_SERVICE, characteristic(BATTERY, READ, byteArrayOf(battery.toByte())))
        service(shadow, BADGE_SERVICE, characteristic(SHAKE, NOTIFY), characteristic(CLIPPING, NOTIFY),
            characteristic(REMOTE_CONTROL, WRITE), characteristic(LED, WRITE))
        service(shadow, UART_SERVICE, characteristic(UART_TX, NOTIFY))
        // Writes reach the app's callback first, then the badge acts on them.
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(g, status, newState)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)
            override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) = app.onCharacteristicRead(g, c, status)
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = app.onDescriptorWrite(g, d, status)
            override fun onDescriptorRead(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) = app.onDescriptorRead(g, d, status)
            override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(g, mtu, status)
            override fun onReadRemoteRssi(g: BluetoothGatt, rssi: Int, status: Int) = app.onReadRemoteRssi(g, rssi, status)
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                val value = c.value.clone()
                written += c.uuid to value
                app.onCharacteristicWrite(g, c, status)
                if (c.uuid == REMOTE_CONTROL && value[0] == PHYSICAL_INFORMATION_COMMAND) {
                    // A badge answers over the radio some milliseconds later; an instant answer could
                    // come before the app listens to the UART notifications it has just enabled.
                    thread.execute { Thread.sleep(50) }
                    // UART sends at most 20 bytes a notification.
                    physicalInformation.chunked(20).forEach { notify(UART_TX, it.toByteArray()) }
                }
            }
        })
        thread.execute { gatt.connect() }
    }

    private fun notify(uuid: UUID, value: ByteArray) {
        val g = checkNotNull(gatt) { "badge $macAddress is not connected" }
        thread.execute {
            val c = g.services.firstNotNullOf { it.getCharacteristic(uuid) }
            c.value = value
            callback!!.onCharacteristicChanged(g, c)
        }
    }

    private fun service(shadow: ShadowBluetoothGatt, uuid: UUID, vararg characteristics: BluetoothGattCharacteristic) {
        val service = BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        characteristics.forEach {
            service.addCharacteristic(it)
            if (it.properties and NOTIFY != 0) shadow.allowCharacteristicNotification(it)
        }
        shadow.addDiscoverableService(service)
    }

    private fun characteristic(uuid: UUID, properties: Int, value: ByteArray? = null) =
        BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE).apply {
            if (value != null) this.value = value
            if (properties and NOTIFY != 0) addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIGURATION, BluetoothGattDescriptor.PERMISSION_WRITE))
        }

    /** Flags, the complete list of 16-bit service UUIDs (the badge service) and the complete local name. */
    private fun advertisement(): ByteArray {
        val nameBytes = name.toByteArray()
        return byteArrayOf(2, 0x01, 0x06, 3, 0x03, 0x1A, 0xDC.toByte(), (nameBytes.size + 1).toByte(), 0x09) + nameBytes
    }

    private fun int(value: Int) = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()

    companion object {
        private const val READ = BluetoothGattCharacteristic.PROPERTY_READ
        private const val WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE
        private const val NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY
        private const val PHYSICAL_INFORMATION_COMMAND: Byte = 2

        private fun uuid16(short: String) = UUID.fromString("0000$short-0000-1000-8000-00805F9B34FB")
        private val CLIENT_CONFIGURATION = uuid16("2902")
        private val DEVICE_INFORMATION = uuid16("180A")
        private val BATTERY_SERVICE = uuid16("180F")
        private val BADGE_SERVICE = uuid16("DC1A")
        private val UART_SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")
        val SOFTWARE = uuid16("2A28")
        val BATTERY = uuid16("2A19")
        val SHAKE: UUID = UUID.fromString("00000003-793C-07BC-11E1-A3F04B301ADC")
        val REMOTE_CONTROL: UUID = UUID.fromString("00000023-793C-07BC-11E1-A3F04B301ADC")
        val LED: UUID = UUID.fromString("00000008-793C-07BC-11E1-A3F04B301ADC")
        val CLIPPING: UUID = UUID.fromString("00000021-793C-07BC-11E1-A3F04B301ADC")
        val UART_TX: UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E")

        /** What the user grants for BLE: Bluetooth on, location on, and the location and Bluetooth permissions. */
        fun grantBle() {
            val app: Application = RuntimeEnvironment.getApplication()
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
            Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        }
    }
}
