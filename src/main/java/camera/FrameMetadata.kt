package camera

/**
 * Size, rotation (in quarter turns clockwise, as FirebaseVisionImageMetadata counts them) and
 * camera facing (0 back, 1 front) of one camera preview frame.
 */
class FrameMetadata(val width: Int, val height: Int, val rotation: Int, val cameraFacing: Int)
