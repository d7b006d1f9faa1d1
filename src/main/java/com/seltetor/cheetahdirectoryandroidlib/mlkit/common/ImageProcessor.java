/*
 * Contract for code that takes raw frame bytes with their metadata and draws results on a
 * GraphicOverlay. stop ends the processing.
 */
package com.seltetor.cheetahdirectoryandroidlib.mlkit.common;

import com.google.firebase.ml.common.FirebaseMLException;

import java.nio.ByteBuffer;

import camera.FrameMetadata;

public interface ImageProcessor {

    void process(ByteBuffer data, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) throws FirebaseMLException;

    void stop();

}
