/*
 * Turns a Bitmap into a Base64 string of a compressed image file. getStringFromBitmap writes the
 * bitmap as PNG to a fixed cache file, passes that file to Compressor, and hands the file
 * Compressor returns to readFileAsBase64. A null result means the write or the compression failed,
 * and an empty string means the compressed file could not be read.
 */
package app.utilities

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import android.util.Base64OutputStream
import id.zelory.compressor.Compressor
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class ImageHandler(private val context: Context) {
    
    private val TAG = "ImageHandler"

    suspend fun getStringFromBitmap(bitmap: Bitmap): String? {
        var fOut: OutputStream
        val tempFile = File(context.applicationContext.cacheDir, "tmp_bmp.bmp")
        try {
            fOut = FileOutputStream(tempFile)
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.close()
        } catch (e: FileNotFoundException) {
            // The temp file could not be written, so there is nothing to compress
            return null
        } catch (e: IOException) {
            // The temp file could not be written, so there is nothing to compress
            return null
        }

        var outputFile = File(context.applicationContext.cacheDir, "tmp_jpg.jpg")
        try {
            // If this throws, null is returned rather than reading tmp_jpg.jpg in the cache dir.
            outputFile = Compressor.compress(context, tempFile)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return readFileAsBase64(outputFile)
    }

    private fun readFileAsBase64(file: File): String {
        val path = file.absolutePath
        try {
            val fin = FileInputStream(path)
            var byteRead: Int
            // The file is read in 10240-byte chunks, and Base64.DEFAULT wraps the encoded output
            // into lines.
            val buffer = ByteArray(10240)
            val os = ByteArrayOutputStream()
            val base64Wrapper = Base64OutputStream(os, Base64.DEFAULT)
            
            fin.use {
                while ((fin.read(buffer).also { byteRead = it }) != -1) {
                    base64Wrapper.write(buffer, 0, byteRead)
                }
            }
            // Closing the wrapper flushes the last partial Base64 group and its padding into os,
            // so os must not be read before this.
            base64Wrapper.close()
            return os.toString()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached only after a caught read error.
        return ""
    }
}
