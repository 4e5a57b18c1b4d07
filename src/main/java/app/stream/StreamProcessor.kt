/*
 * One object serves unrelated roles chosen by type. Each method casts delegate to the type it
 * needs: an InputStream for the read helpers, a LinkedHashSet of connectivity listeners for
 * unregister, or an ArrayPool for encode. A delegate that does not match the method being called
 * makes the cast throw. The read helpers consume bytes from the stream in call order, and encode
 * copies a stream into a file through a pooled buffer.
 */
package app.stream

import android.util.Log
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Options
import com.bumptech.glide.manager.ConnectivityMonitor
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import java.io.EOFException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.LinkedHashSet

/**
 * Multi-purpose helper whose [type] decides which role [delegate] plays.
 */
class StreamProcessor constructor(
    val delegate: Any,
    val type: Int
) : Encoder<Any> {

    /**
     * None of the delegates built from a type code is an InputStream, so the read helpers need the
     * primary constructor.
     */
    constructor(type: Int) : this(delegateFor(type), type)

    fun readUnsignedShort(): Int {
        // Reads big-endian, with the left operand evaluated first; bytes 0x01 then 0x02 give 258,
        // and the result always lies in 0 to 65535.
        return (readByte().toInt() shl 8) or readByte().toInt()
    }

    /**
     * Removing a listener that is not in the set leaves the set unchanged.
     */
    @Synchronized
    fun unregister(listener: ConnectivityMonitor.ConnectivityListener) {
        (delegate as LinkedHashSet<ConnectivityMonitor.ConnectivityListener?>).remove(listener)
    }

    /**
     * Returns the number of bytes actually skipped, or 0 for a negative n. When skip makes no
     * progress, reading one byte tells a stalled stream apart from EOF. For example, n = 10 at a
     * stream with 7 bytes left returns 7.
     */
    fun skipBytes(n: Long): Long {
        if (n < 0) return 0L
        var amount = n
        while (amount > 0) {
            val skipped = (delegate as InputStream).skip(amount)
            if (skipped > 0) {
                amount -= skipped
            } else {
                if ((delegate as InputStream).read() != -1) {
                    amount--
                } else { // EOF
                    break
                }
            }
        }
        return n - amount
    }

    /**
     * Returns the byte as 0 to 255 and throws EOFException at end of stream.
     */
    fun readByte(): Short {
        val ch = (delegate as InputStream).read()
        if (ch == -1) {
            throw EOFException()
        }
        return ch.toShort()
    }

    /**
     * Loops over partial reads to fill bytes from 0 to length, returning fewer than length only at
     * EOF and throwing only if EOF comes before any byte. If length is 8 and 5 bytes remain, it
     * returns 5; a length of 0 returns 0 without reading.
     */
    fun readFully(length: Int, bytes: ByteArray?): Int {
        var n = 0
        var count = 0
        while (n < length) {
            count = (delegate as InputStream).read(bytes, n, length - n)
            if (count == -1) break
            n += count
        }
        if (n == 0 && count == -1) {
            throw EOFException()
        }
        return n
    }

    /**
     * Expects data to be an InputStream and delegate an ArrayPool, and leaves the source open for
     * the caller to close. It returns true only when the copy and the first close both succeed.
     */
    override fun encode(data: Any, file: File, options: Options): Boolean {
        var success = false
        val source = data as InputStream
        // delegate = array pool
        with(delegate as ArrayPool) {
            val buffer = get(ArrayPool.STANDARD_BUFFER_SIZE_BYTES, ByteArray::class.java)
            var fos: OutputStream? = null
            try {
                fos = FileOutputStream(file)
                var read: Int
                while (source.read(buffer).also { read = it } != -1) {
                    fos.write(buffer, 0, read)
                }
                fos.close()
                success = true
            } catch (e: IOException) {
                // An IOException is logged only when debug logging is enabled for this tag, and is
                // never rethrown; encode then returns false.
                if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                    Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
                }
            } finally {
                if (fos != null) {
                    try {
                        fos.close()
                    } catch (e: IOException) {
                        // Do nothing.
                    }
                }
                // Hands the borrowed buffer back to the pool on every path, after its last use.
                put(buffer)
            }
            return success
        }
    }

    companion object {
        /**
         * Type 7 nests a type 5 processor, whose delegate is a ModelCache. Types other than 5, 7,
         * 10 and 12 throw.
         */
        private fun delegateFor(type: Int): Any = when (type) {
            5 -> ModelCache<Any?, Any?>(500L)
            7 -> StreamProcessor(5)
            10 -> LinkedHashSet<Any?>()
            // Type 12 is the only type that yields an ArrayPool, so only instances built from it
            // this way can encode.
            12 -> LruArrayPool()
            else -> throw UnsupportedOperationException()
        }
    }
}
