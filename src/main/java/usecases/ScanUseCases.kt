package usecases

/**
 * The bundle of every per-format scan use case (built by ScanUseCaseCombiner).
 */
interface ScanUseCases
