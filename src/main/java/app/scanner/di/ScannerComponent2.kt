package app.scanner.di

/**
 * The scanner component's interface, as ScannerComponent implements it and its builder returns it.
 */
interface ScannerComponent2 : ScannerInjector
