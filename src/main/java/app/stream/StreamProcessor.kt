package app.stream

import android.content.Context
import android.util.Log
import androidx.appcompat.widget.T1_2
import app.adapter.DecoderAdapter
import app.buffers.ByteArrayPool
import app.codec.BufferedDecoder
import app.codec.Decoder
import app.codec.Loader
import app.codec.Options as CodecOptions
import app.codec.ResourcePool
import app.codec.TimedCache
import app.staging2.ContextHolder
import app.io.Encoder
import app.io.Options as IoOptions
import app.json.BufferPools
import app.json.ByteBufferStream
import app.json.JsonPoolConfig
import app.keys.Key
import app.listener.Listener
import app.memory.ArrayPool
import app.pool.Factory
import app.pool.Pool
import app.reader.EndOfStreamException
import app.reader.StreamReader
import app.text.Charsets
import app.time.TimeLimiter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

/**
 * Multi-purpose helper whose [type] decides which role [delegate] plays.
 */
class StreamProcessor constructor(
    val delegate: Any,
    val type: Int
) : Factory, Decoder, Encoder, StreamReader {

    constructor(type: Int) : this(delegateFor(type), type)

    constructor(context: Context) : this(ContextHolder(context), 1)

    constructor(stream: InputStream) : this(ByteBufferStream(stream, Charsets.UTF_8), 3)

    override fun readUnsignedShort(): Int {
        // Big-endian, high byte first: bytes 0x12 and 0x34 give 0x1234 = 4660.
        return (readByte().toInt() shl 8) or readByte().toInt()
    }

    /**
     * Needs the LinkedHashSet delegate from type 10; other delegates throw ClassCastException.
     */
    @Synchronized
    fun unregister(listener: Listener) {
        (delegate as LinkedHashSet<Listener?>).remove(listener)
    }

    /**
     * Negative n skips nothing. The result is below n only when the stream ends first.
     */
    override fun skipBytes(n: Long): Long {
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
     * Each delegate field is cast to its expected type; a mismatch throws ClassCastException.
     */
    override fun create(): Any = (delegate as T1_2).let {
        ResourceFactory(
            it.a as Key,
            it.b as Key,
            it.c as Key,
            it.d as Key,
            it.e as Transformation,
            it.f as ResourceTransformation,
            it.g as Pool
        )
    }

    /**
     * The array goes back to the shared pool only while the total stays under the configured pool
     * size; otherwise it is dropped.
     */
    fun releaseBuffer() {
        with(delegate as ByteBufferStream) {
            with(BufferPools.shared) {
                val array = buffer.array()
                synchronized(this) {
                    val newSize = size + array.size
                    if (newSize < JsonPoolConfig.poolSize) {
                        this.size += array.size shr 1
                        queue.addLast(array)
                    }
                }
            }
        }
    }

    /**
     * End of stream throws instead of returning -1, so readUnsignedShort never combines -1.
     */
    override fun readByte(): Short {
        val ch = (delegate as InputStream).read()
        if (ch == -1) {
            throw EndOfStreamException()
        }
        return ch.toShort()
    }

    /**
     * A short read returns the count read so far. A length of 0 returns 0 without reading. Only an
     * end with nothing read throws.
     */
    override fun readFully(length: Int, bytes: ByteArray?): Int {
        var n = 0
        var count = 0
        while (n < length) {
            count = (delegate as InputStream).read(bytes, n, length - n)
            if (count == -1) break
            n += count
        }
        if (n == 0 && count == -1) {
            throw EndOfStreamException()
        }
        return n
    }

    override fun writeToFile(data: Any?, file: File, options: IoOptions?): Boolean {
        var success = false
        val source = data as InputStream
        // delegate = array pool
        with(delegate as ArrayPool) {
            // The 64 KiB buffer is returned to the pool in finally on every path.
            val buffer = get(ByteArray::class.java, 64 * 1024) as ByteArray
            var fos: OutputStream? = null
            try {
                fos = FileOutputStream(file)
                var read: Int
                while (source.read(buffer).also { read = it } != -1) {
                    fos.write(buffer, 0, read)
                }
                // Closing inside try makes a close error count as failure; the later close only
                // matters when copying threw.
                fos.close()
                success = true
            } catch (e: IOException) {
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
                put(buffer)
            }
            return success
        }
    }

    /**
     * Type 4 needs a ResourcePool delegate; every other type needs a StreamProcessor delegate.
     */
    override fun buildDecoder(options: CodecOptions): Loader = when (type) {
        4 -> BufferedDecoder(delegate as ResourcePool, 1)
        else -> DecoderAdapter(delegate as StreamProcessor)
    }

    companion object {
        /**
         * Type 7 nests a type 5 processor, whose delegate is a TimedCache. Unlisted types, 4
         * included, get ResourcePool(7).
         */
        private fun delegateFor(type: Int): Any = when (type) {
            5 -> TimedCache(500L)
            7 -> StreamProcessor(5)
            8 -> TimeLimiter(TimeUnit.MINUTES)
            10 -> LinkedHashSet<Any?>()
            12 -> ByteArrayPool()
            else -> ResourcePool(7)
        }
    }
}
