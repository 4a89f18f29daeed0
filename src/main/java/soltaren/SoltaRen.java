package soltaren;

import java.nio.ByteBuffer;

/** Basic operations for traversing tables and vectors in a ByteBuffer. */
public class SoltaRen {

    // The following fields, except defaults, are updated on calls to #reset().
    public int tablePos;
    public ByteBuffer buffer;
    public int vtableOffset;
    public int vtableLength;
    public DefaultValues defaults = DefaultValues.create();

    /**
     * Follows a relative int offset: the result is absPosition plus the int stored there, e.g. 40
     * holding 24 gives 64.
     */
    public int indirect(int absPosition) {
        return absPosition + buffer.getInt(absPosition);
    }

    public int getOptionalShort(int relOffset) {
        // Offsets at or past the vtable length mean the field is absent, so 0 is returned instead
        // of reading past the vtable.
        return relOffset < vtableLength ? buffer.getShort(vtableOffset + relOffset) : 0;
    }

    public void reset(int tablePosition, ByteBuffer buffer) {
        this.buffer = buffer;
        if (buffer != null) {
            this.tablePos = tablePosition;
            // The vtable sits at the table position minus the int stored there, e.g. table 100
            // holding 12 gives vtable 88.
            this.vtableOffset = tablePosition - buffer.getInt(tablePosition);
            this.vtableLength = this.buffer.getShort(vtableOffset);
            return;
        }
        // With a null buffer every position falls back to 0.
        this.tablePos = 0;
        this.vtableOffset = 0;
        this.vtableLength = 0;
    }

    /**
	 * Gets the absolute position of the field represented by the Vector.
	 */
    public int vector(int relOffset) {
        int origOffset = relOffset + tablePos;
        int vectorPosition = origOffset + buffer.getInt(origOffset);
        // Skips the 4-byte length prefix, e.g. offset 40 holding 20 gives length at 60 and data at
        // 64.
        return vectorPosition + 4;
    }

    /**
	 * Gets the length of the field represented by the Vector.
	 */
    public int readLength(int relOffset) {
        int origOffset = relOffset + tablePos;
        int vectorPos = origOffset + buffer.getInt(origOffset);
        return buffer.getInt(vectorPos);
    }
}
