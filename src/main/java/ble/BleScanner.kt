package ble

/**
 * The Bluetooth LE scanner facade injected into the SDK's scanner factory.
 */
interface BleScanner
