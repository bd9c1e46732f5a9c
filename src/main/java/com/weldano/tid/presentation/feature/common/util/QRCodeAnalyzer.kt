/*
 * Scans CameraX analysis frames for QR codes with ZXing and passes each decoded text to a
 * callback. For each frame in a YUV format, the luminance plane is copied out, binarized and given
 * to a reader limited to QR codes. Frames without a readable code are dropped silently.
 */
package com.weldano.tid.presentation.feature.common.util

import android.graphics.ImageFormat.YUV_420_888
import android.graphics.ImageFormat.YUV_422_888
import android.graphics.ImageFormat.YUV_444_888

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

import java.nio.ByteBuffer

class QRCodeAnalyzer(
    private val onQrCodeScanned: (String) -> Unit
) : ImageAnalysis.Analyzer {

    companion object {
        private val SUPPORTED_IMAGE_FORMATS = listOf(YUV_420_888, YUV_422_888, YUV_444_888)
    }

    /**
     * Rewinds first so the whole buffer is copied, even if an earlier read moved its position.
     */
    private fun ByteBuffer.toByteArray(): ByteArray {
        rewind()
        return ByteArray(remaining()).also { get(it) }
    }

    override fun analyze(image: ImageProxy) {
        if (image.format in SUPPORTED_IMAGE_FORMATS) {
            // The first plane of a YUV image holds luminance, which is all ZXing needs.
            val source = image.planes.first().buffer.toByteArray()
            val planarYUVLuminanceSource = PlanarYUVLuminanceSource(
                source,
                image.width,
                image.height,
                0,
                0,
                image.width,
                image.height,
                false
            )
            val binaryBmp = BinaryBitmap(HybridBinarizer(planarYUVLuminanceSource))
            try {
                val result = MultiFormatReader().apply {
                    setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
                }.decode(binaryBmp)
                onQrCodeScanned(result.text)
            } catch (e: Exception) { //ignore
            } finally {
                // Closing in finally releases the frame whether or not decoding succeeded, so
                // CameraX can deliver the next one.
                image.close()
            }
        }
    }
}
