package okio

import java.security.MessageDigest

/**
 * Bytes are spread over several arrays. For segment i, directory[i] is the logical offset where it
 * ends (exclusive, running total). directory[segments.size + i] is where its bytes start inside
 * segments[i]. Example: segments holding 3 and 5 bytes from array positions 2 and 0 give directory
 * [3, 8, 2, 0].
 */
class SegmentedByteString(val segments: Array<ByteArray>, val directory: IntArray) : ByteString(ByteString.d.h()) {

    override fun C(): ByteString = toByteString().C()

    override fun E(buffer: Buffer, pos: Int, size: Int) {
        var position = pos
        val bs = pos + size
        var segmentIndex = yb.c_2.b(this, pos)
        while (position < bs) {
            // A segment starts at the logical offset where the previous one ended; the first
            // starts at 0.
            val segmentOffset = if (segmentIndex == 0) 0 else directory.get(segmentIndex - 1)
            val segmentSize = directory.get(segmentIndex) - segmentOffset
            val segmentPos = directory.get(segments.size + segmentIndex)
            // Stops at whichever comes first, the requested end or this segment's end. The next
            // pass continues in the following segment.
            val copySize = Math.min(bs, segmentOffset + segmentSize) - position
            val offset = segmentPos + (position - segmentOffset)
            // The segment points into the existing array rather than a copy. It is marked shared
            // and not owned, so the buffer must not write into it.
            val segment = Segment(segments.get(segmentIndex), offset, offset + copySize, shared = true, owner = false)

            val head = buffer.a
            // An empty buffer takes the segment as a one-element circular list whose next and
            // previous both point to itself.
            if (head == null) {
                segment.g = segment
                segment.f = segment
                buffer.a = segment
            } else {
                val tail = head.g
                tail!!.c(segment)
            }

            position += copySize
            segmentIndex++
        }

        // The size is raised once, by the full byte count, after every segment is linked.
        buffer.o0(buffer.p0() + size)
    }

    private fun toByteString(): ByteString {
        return ByteString(this.flatten())
    }

    /**
     * Copies each segment's live range into one array in logical order. i is both the write
     * position and the previous segment's end, so directory[p] - i is the segment's length.
     */
    fun flatten(): ByteArray {
        val result = ByteArray(A())
        val segmentCount = segments.size
        var p = 0
        var i = 0
        while (p < segmentCount) {
            val segmentOffset = directory.get(segmentCount + p)
            val segmentSize = directory.get(p) - i
            val segment = segments.get(p)
            segment.copyInto(result, i, segmentOffset, segmentOffset + segmentSize)
            i += segmentSize
            p++
        }
        return result
    }

    override fun a(): String {
        return toByteString().a()
    }

    override fun b(): String {
        return toByteString().b()
    }

    /**
     * Feeds each segment's range straight into the digest. The result equals hashing the flattened
     * bytes, without building that array.
     */
    override fun e(algorithm: String): ByteString {
        val messageDigest = MessageDigest.getInstance(algorithm)
        val segmentCount = segments.size
        var i = 0
        var s = 0
        while (i < segmentCount) {
            val segmentOffset = directory.get(segmentCount + i)
            val segmentSize = directory.get(i) - s
            messageDigest.update(segments.get(i), segmentOffset, segmentSize)
            s = s + segmentSize
            i++
        }
        return ByteString(messageDigest.digest())
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        return (other is ByteString) && other.A() == A() && t(0, other, 0, A())
    }

    override fun hashCode(): Int {
        // Any non-zero value from i() is used as the hash. Zero leads to the computation below.
        var result = i()
        if (result != 0) {
            return result
        }

        result = 1
        val segmentCount = segments.size
        var i = 0
        var s = 0
        while (i < segmentCount) {
            val segmentOffset = directory.get(segmentCount + i)
            val segmentSize = directory.get(i) - s
            val segment = segments.get(i)
            var p = segmentOffset
            val limit = segmentOffset + segmentSize
            while (p < limit) {
                // Uses the usual base-31 formula over all bytes in logical order, across segment
                // boundaries. Bytes [1, 2] give 31 * (31 * 1 + 1) + 2 = 994.
                result = 31 * result + segment.get(p)
                p++
            }
            s += segmentSize
            i++
        }
        w(result)
        return result
    }

    override fun j(): Int {
        // The last directory entry is the total length.
        return directory.get(segments.size - 1)
    }

    override fun l(): String {
        return toByteString().l()
    }

    override fun m(): ByteArray {
        return flatten();
    }

    override fun n(pos: Int): Byte {
        // Example with directory [3, 8, 2, 0]: pos 4 falls in segment 1, which starts at logical 3
        // and array position 0, so it reads segments[1][1].
        c_2.b(directory.get(segments.size - 1).toLong(), pos.toLong(), 1L)
        val segment = yb.c_2.b(this, pos)
        val segmentOffset = if (segment == 0) 0 else directory.get(segment - 1)
        val segmentPos = directory.get(segments.size + segment)
        return segments.get(segment).get(pos - segmentOffset + segmentPos)
    }

    override fun t(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
        // A range that falls outside returns false instead of throwing.
        if (offset < 0 || offset > A() - byteCount) {
            return false
        }

        var position = offset
        var otherPosition = otherOffset
        val bs = offset + byteCount
        var segment = yb.c_2.b(this, offset)
        while (position < bs) {
            val segmentOffset = if (segment == 0) 0 else directory.get(segment - 1)
            val segmentSize = directory.get(segment) - segmentOffset
            val p = directory.get(segments.size + segment)
            val switchSize = Math.min(bs, segmentOffset + segmentSize) - position
            val segmentPos = p + (position - segmentOffset)
            // Compares one segment's slice at a time, calling the other string's v() with this
            // segment's array.
            val isMatch = other.v(otherPosition, segments.get(segment), segmentPos, switchSize)
            if (!isMatch) {
                return false
            }
            otherPosition += switchSize
            position += switchSize
            segment++
        }

        return true
    }

    override fun toString(): String {
        return toByteString().toString()
    }

    override fun v(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
        // Both ranges are checked first, so bad offsets or counts on either side give false.
        if (offset < 0 || offset > A() - byteCount || otherOffset < 0 || otherOffset > other.size - byteCount) {
            return false
        }

        var position = offset
        var otherPosition = otherOffset
        val bs = offset + byteCount
        var segment = yb.c_2.b(this, offset)
        while (position < bs) {
            val segmentOffset = if (segment == 0) 0 else directory.get(segment - 1)
            val segmentSize = directory.get(segment) - segmentOffset
            val segmentPos = directory.get(segments.size + segment)
            val craetedSegment = Math.min(bs, segmentOffset + segmentSize) - position
            val originalSegment = segmentPos + (position - segmentOffset)
            val isMatch = c_2.a(segments.get(segment), originalSegment, other, otherPosition, craetedSegment)
            if (!isMatch) {
                return false
            }

            otherPosition += craetedSegment
            position += craetedSegment
            segment++
        }

        return true
    }
}
