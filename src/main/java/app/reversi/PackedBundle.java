/*
 * Stores named, typed values and converts them to and from a big-endian byte layout. The put
 * methods record each value with a numeric type code in entries and append its name to keys, whose
 * order fixes the output order. serialize resets the shared buffer, position and capacity,
 * optionally writes a key-string table gathered by buildStringTable, and then encodeBody writes a
 * field count followed by each key, type byte and value through the write helpers. parse reverses
 * this: it reads the optional table, then readFields walks the fields with read helpers that each
 * return the next offset and the decoded value as a pair, and refills a new bundle through the
 * same put methods.
 */
package app.reversi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PackedBundle {
    /**
     * Output buffer shared by all write helpers, with capacity as its length and position as the
     * next free index; serialize resets all three.
     */
    public byte[] buffer;
    /**
     * Maps a name to its TypedValue2. Putting one name twice keeps only the latest value here
     * while keys lists the name again, so encodeBody writes and counts that field once per put.
     */
    public HashMap entries = new HashMap();
    /**
     * A single shared instance thrown by the length and count checks and for unknown type codes;
     * parse turns any exception into null.
     */
    public Exception invalidException = new Exception("invalid");
    public ArrayList keys = new ArrayList();
    public int position = 0;
    public ArrayList stringTable = null;
    public int capacity = 0;

    /**
     * Pairs a stored value with its type code: 1 string, 2 bytes, 3 long, 4 int, 5 bundle, 6
     * bundle array, 7 boolean, 8 float, 9 int array, 10 double, 11 string array. The same code is
     * written as the field's type byte.
     */
    public class TypedValue2 {
        public Object value;
        public int type;

        public TypedValue2(Object value, int type) {
            this.value = value;
            this.type = type;
        }
    }

    /**
     * Returns null instead of throwing for any malformed input. The first big-endian short is
     * either the field count or, with bit 0x4000 set, the table size; for example 0x4003 means
     * three length-prefixed key strings follow, after which the field count starts.
     */
    public static PackedBundle parse(byte[] bytes) {
        try {
            PackedBundle packedBundle = new PackedBundle();
            Object[] btObjs = packedBundle.readShort(bytes, 0);
            int start = (Integer) btObjs[0];
            int n = (Integer) btObjs[1];
            ArrayList stringTable = null;
            // a leading count with 0x4000 set announces a table of key strings
            if(n >= 0x4000){
                // The low 14 bits give the table size. The two layouts are told apart only by the
                // 0x4000 bit, so a body written without a table must hold fewer than 0x4000 fields
                // to be read back.
                n &= 0x3fff;
                stringTable = new ArrayList();
                for (int i = 0; i < n; i++) {
                    btObjs = packedBundle.readString(bytes, start);
                    start = (Integer) btObjs[0];
                    stringTable.add((String) btObjs[1]);
                }
            }
            // without a key table the leading short is already the field count
            packedBundle.readFields(bytes, stringTable != null ? start : 0, stringTable);
            return packedBundle;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Values that AppUtils.isEmptyString reports as empty are not stored, and no key is added.
     * During parse, readString passes null here for a zero-length string.
     */
    public void putString(String name, String value) {
        if (!AppUtils.isEmptyString(value)) {
            this.entries.put(name, new TypedValue2(value, 1));
            this.keys.add(name);
        }
    }

    public void putBytes(String name, byte[] bytes) {
        this.entries.put(name, new TypedValue2(bytes, 2));
        this.keys.add(name);
    }

    public void putBoolean(String name, boolean value) {
        this.entries.put(name, new TypedValue2(value, 7));
        this.keys.add(name);
    }

    public void putFloat(String name, float value) {
        this.entries.put(name, new TypedValue2(value, 8));
        this.keys.add(name);
    }

    public void putDouble(String name, double value) {
        this.entries.put(name, new TypedValue2(value, 10));
        this.keys.add(name);
    }

    public void putInt(String name, int value) {
        this.entries.put(name, new TypedValue2(Integer.valueOf(value), 4));
        this.keys.add(name);
    }

    public void putIntArray(String name, int[] ints) {
        this.entries.put(name, new TypedValue2(ints, 9));
        this.keys.add(name);
    }

    public void putLong(String name, long value) {
        this.entries.put(name, new TypedValue2(Long.valueOf(value), 3));
        this.keys.add(name);
    }

    /**
     * The array and every element must be non-null before encoding, because buildStringTable and
     * writeBundleArrayField dereference them.
     */
    public void putBundleArray(String name, PackedBundle[] packedBundles) {
        this.entries.put(name, new TypedValue2(packedBundles, 6));
        this.keys.add(name);
    }

    public void putBundle(String name, PackedBundle packedBundle) {
        if (packedBundle != null) {
            this.entries.put(name, new TypedValue2(packedBundle, 5));
            this.keys.add(name);
        }
    }

    /**
     * Null or empty arrays are dropped, so after a round trip a zero-length string array is absent
     * rather than empty.
     */
    public void putStringArray(String name, String[] strings) {
        if (strings != null && strings.length != 0) {
            this.entries.put(name, new TypedValue2(strings, 11));
            this.keys.add(name);
        }
    }

    /**
     * Returns the stored object as is, whatever its type code, and callers cast it. A stored null,
     * such as from a zero-length byte field, is returned in place of the default.
     */
    public Object getValue(String name, Object defaultValue) {
        TypedValue2 entry = (TypedValue2) this.entries.get(name);
        if (entry != null) {
            return entry.value;
        }
        return defaultValue;
    }

    /**
     * Collects every key of this bundle and its nested bundles into stringTable, each distinct
     * string once, with keyIndexes mapping it to its position. This bundle's keys come first in
     * insertion order, then nested bundles are visited depth-first in key order. For example,
     * outer keys a and b, where b holds a bundle with keys a and c, give the table a, b, c with
     * indexes 0, 1, 2.
     */
    public final void buildStringTable(ArrayList stringTable, HashMap keyIndexes) {
        for (int i = 0; i < this.keys.size(); i++) {
            String key = (String) this.keys.get(i);
            // -1 marks a key that is not yet in the table.
            int index = MapUtils.getInt(keyIndexes, key, -1);
            if (index < 0) {
                stringTable.add(key);
                keyIndexes.put((String) this.keys.get(i), stringTable.size() - 1);
            }
        }
        for (int i = 0; i < this.keys.size(); i++) {
            TypedValue2 entry = (TypedValue2) this.entries.get((String) this.keys.get(i));
            switch (entry.type) {
                case 5:
                    ((PackedBundle) entry.value).buildStringTable(stringTable, keyIndexes);
                    break;
                case 6:
                    for (PackedBundle packedBundle : (PackedBundle[]) entry.value) {
                        packedBundle.buildStringTable(stringTable, keyIndexes);
                    }
                    break;
            }
        }
    }

    /**
     * Each write*Field method emits the key through writeKey, then the type byte matching its
     * TypedValue2 code, then the value, advancing position each time.
     */
    public final void writeStringField(String key, String value, HashMap keyIndexes) {
        writeKey(key, keyIndexes);
        this.position = writeByte(this.position, 1);
        this.position = writeString(this.position, value);
    }

    public final void writeBytesField(String key, byte[] value, HashMap keyIndexes) {
        writeKey(key, keyIndexes);
        this.position = writeByte(this.position, 2);
        this.position = writeBytes(this.position, value);
    }

    public final void writeBooleanField(String key, boolean value, HashMap keyIndexes) {
        writeKey(key, keyIndexes);
        this.position = writeByte(this.position, 7);
        this.position = writeByte(this.position, value ? 1 : 0);
    }

    /**
     * Floats and doubles are written as their toString text, which readFloat and readDouble parse
     * back.
     */
    public final void writeFloatField(String key, Float value, HashMap keyIndexes) {
        writeKey(key, keyIndexes);
        this.position = writeByte(this.position, 8);
        this.position = writeString(this.position, value.toString());
    }

    public final void writeDoubleField(String key, Double value, HashMap keyIndexes) {
        writeKey(key, keyIndexes);
        this.position = writeByte(this.position, 10);
        this.position = writeString(this.position, value.toString());
    }

    public final void writeIntField(String key, int value, HashMap keyIndexes) {
        writeKey(key, keyIndexes);
        this.position = writeByte(this.position, 4);
        this.position = writeInt(this.position, value);
    }

    public final void writeIntArrayField(String key, int[] value, HashMap keyIndexes) {
        writeKey(key, keyIndexes);
        this.position = writeByte(this.position, 9);
        this.position = writeInts(this.position, value);
    }

    public final void writeLongField(String key, long value, HashMap keyIndexes) {
        writeKey(key, keyIndexes);
        this.position = writeByte(this.position, 3);
        this.position = writeLong(this.position, value);
    }

    public final void writeStringArrayField(String key, String[] value, HashMap keyIndexes) {
        writeKey(key, keyIndexes);
        this.position = writeByte(this.position, 11);
        this.position = writeStrings(this.position, value);
    }

    /**
     * Writes the element count, then each element as a length-prefixed nested body. Nulling each
     * element's buffer makes its encodeBody start a new buffer at position 0; otherwise it would
     * append after whatever that element held from an earlier encoding.
     */
    public final void writeBundleArrayField(String key, PackedBundle[] value, HashMap keyIndexes) {
        writeKey(key, keyIndexes);
        this.position = writeByte(this.position, 6);
        this.position = writeInt(this.position, value.length);

        for (int i = 0; i < value.length; i++) {
            value[i].buffer = null;
            this.position = writeBytes(this.position, value[i].encodeBody(keyIndexes));
        }
    }

    /**
     * The nested body gets a length prefix so the reader can skip its padding. It shares
     * keyIndexes, so its keys resolve against the root's table.
     */
    public final void writeBundleField(String key, PackedBundle value, HashMap keyIndexes) {
        writeKey(key, keyIndexes);
        this.position = writeByte(this.position, 5);
        value.buffer = null;
        this.position = writeBytes(this.position, value.encodeBody(keyIndexes));
    }

    /**
     * With a key table, the key is a 4-byte index into it; without one, it is the length-prefixed
     * UTF-8 name.
     */
    public final void writeKey(String key, HashMap keyIndexes) {
        if(keyIndexes == null) {
            this.position = writeString(this.position, key);
        } else {
            int index = MapUtils.getInt(keyIndexes, key, -1);
            this.position = writeInt(this.position, index);
        }
    }

    /**
     * Writes the field count, then each field in keys order, and returns a copy of the filled part
     * of the buffer. An existing buffer and position are kept, which lets serialize place the key
     * table before the body; otherwise a 1024-byte buffer is started. An unknown type code returns
     * null.
     */
    public final byte[] encodeBody(HashMap keyIndexes) {
        if (this.buffer == null) {
            this.buffer = new byte[1024];
            this.capacity = 1024;
            this.position = 0;
        }
        // The count is written as 16 bits, so only its low 16 bits survive.
        this.position = this.writeShort(this.position, this.keys.size());
        for(int i = 0; i < this.keys.size(); ++i) {
            String k = (String) this.keys.get(i);
            TypedValue2 tvs = (TypedValue2) this.entries.get(k);
            switch(tvs.type){
                case 1:
                    writeStringField(k, (String)tvs.value, keyIndexes);
                    break;
                case 2:
                    writeBytesField(k, (byte[])tvs.value, keyIndexes);
                    break;
                case 3:
                    writeLongField(k, (Long)tvs.value, keyIndexes);
                    break;
                case 4:
                    writeIntField(k, (Integer)tvs.value, keyIndexes);
                    break;
                case 5:
                    writeBundleField(k, (PackedBundle)tvs.value, keyIndexes);
                    break;
                case 6:
                    writeBundleArrayField(k, (PackedBundle[])tvs.value, keyIndexes);
                    break;
                case 7:
                    writeBooleanField(k, (Boolean)tvs.value, keyIndexes);
                    break;
                case 8:
                    writeFloatField(k, (Float)tvs.value, keyIndexes);
                    break;
                case 9:
                    writeIntArrayField(k, (int[])tvs.value, keyIndexes);
                    break;
                case 10:
                    writeDoubleField(k, (Double)tvs.value, keyIndexes);
                    break;
                case 11:
                    writeStringArrayField(k, (String[])tvs.value, keyIndexes);
                    break;
                default:
                    return null;
            }
        }

        // pad the output with zeros to a multiple of 16 bytes
        int pos = this.position;
        // For example, position 37 gives rest 5, so 11 zero bytes bring it to 48; a position that
        // is already a multiple of 16 adds nothing. Readers of nested bodies skip this padding by
        // using the length prefix.
        int rest = pos % 16;
        if (rest > 0) {
            rest = 16 - rest;
            ensureCapacity(pos + rest);
            for (int i = 0; i < rest; i++) {
                this.buffer[this.position++] = 0;
            }
        }
        return Arrays.copyOfRange(this.buffer, 0, this.position);
    }

    /**
     * Encodes with keys written as inline strings and no table.
     */
    public byte[] toBytes(){
        return serialize(false);
    }

    /**
     * Always starts from a new 1024-byte buffer and discards earlier output. With withTable, the
     * header short is the table size with bit 0x4000 set, followed by the table strings, and the
     * body then refers to keys by index; a two-key table, for example, starts with 0x4002.
     */
    public byte[] serialize(boolean withTable) {
        this.buffer = new byte[1024];
        this.capacity = 1024;
        this.position = 0;
        if (!withTable) {
            return encodeBody(null);
        }
        ArrayList stringTable = new ArrayList();
        HashMap keyIndexes = new HashMap();
        buildStringTable(stringTable, keyIndexes);
        this.position = writeShort(this.position, stringTable.size() | 0x4000);
        for (int i = 0; i < stringTable.size(); i++) {
            this.position = writeString(this.position, (String) stringTable.get(i));
        }
        return encodeBody(keyIndexes);
    }

    /**
     * Throws unless data holds at least length bytes, meaning indices up to length - 1 exist.
     */
    public final void checkLength(byte[] data, int length) throws Exception {
        if (data.length < length) {
            throw this.invalidException;
        }
    }

    /**
     * Rejects a negative count, or one larger than the bytes after offset could hold at unitSize
     * bytes per element, before an array of that size is allocated; with 20 bytes left and unit 4,
     * at most 5 are allowed. Dividing the remaining bytes instead of multiplying the count keeps
     * large counts from overflowing.
     */
    private void checkCount(byte[] data, int offset, int count, int unitSize) throws Exception {
        if (count < 0 || count > (data.length - offset) / unitSize) {
            throw this.invalidException;
        }
    }

    /**
     * Unsigned big-endian 16-bit value in the range 0 to 65535.
     */
    public final int decodeShort(byte[] data, int offset) {
        return ((data[offset] & 255) << 8) | (data[offset + 1] & 255);
    }

    /**
     * Big-endian 32-bit value. The top byte's sign carries into the int, so four 0xFF bytes decode
     * to -1.
     */
    public final int decodeInt(byte[] data, int offset) {
        return ((((((data[offset] & 255) << 8) | (data[offset + 1] & 255)) << 8) | (data[offset + 2] & 255)) << 8) | (data[offset + 3] & 255);
    }

    /**
     * The low half is masked to 32 bits so that its sign does not spread into the high half.
     */
    public final long decodeLong(byte[] data, int offset) {
        return ((long) decodeInt(data, offset) << 32) | (decodeInt(data, offset + 4) & 0xffffffffL);
    }

    /**
     * Grows the buffer to required + capacity + 1024 bytes when required exceeds capacity, and
     * capacity becomes that same length; for example, capacity 1024 and required 1030 give 3078.
     * Existing bytes are copied over.
     */
    public final void ensureCapacity(int required) {
        int current = this.capacity;
        if (current < required) {
            byte[] grown = new byte[(required + current + 1024)];
            byte[] old = this.buffer;
            System.arraycopy(old, 0, grown, 0, old.length);
            this.buffer = grown;
            this.capacity += required + 1024;
        }
    }

    /**
     * The write helpers store at offset and return the offset just past what they wrote, which
     * callers assign back to position.
     */
    public final int writeByte(int offset, int value) {
        int end = offset + 1;
        ensureCapacity(end);
        this.buffer[offset] = (byte) (value & 255);
        return end;
    }

    public final int writeShort(int offset, int value) {
        int end = offset + 2;
        ensureCapacity(end);
        byte[] data = this.buffer;
        data[offset] = (byte) ((value >> 8) & 255);
        data[offset + 1] = (byte) (value & 255);
        return end;
    }

    public final int writeInt(int offset, int value) {
        int end = offset + 4;
        ensureCapacity(end);
        byte[] data = this.buffer;
        data[offset] = (byte) ((value >> 24) & 255);
        data[offset + 1] = (byte) ((value >> 16) & 255);
        data[offset + 2] = (byte) ((value >> 8) & 255);
        data[offset + 3] = (byte) (value & 255);
        return end;
    }

    /**
     * The two writeInt calls put the high 32 bits first. Their returned offsets are not needed
     * because end is already known.
     */
    public final int writeLong(int offset, long value) {
        int end = offset + 8;
        ensureCapacity(end);
        writeInt(offset, (int) (value >> 32));
        writeInt(offset + 4, (int) value);
        return end;
    }

    /**
     * A string that AppUtils.isEmptyString reports as empty is written as length 0, which
     * readString turns back into null. If the encoding step throws, current is returned unchanged.
     */
    public final int writeString(int current, String string) {
        try {
            byte[] bytes = null;
            if (!AppUtils.isEmptyString(string)) {
                bytes = string.getBytes("UTF-8");
            }
            current = writeBytes(current, bytes);
        } catch (Exception e) {
        }
        return current;
    }

    /**
     * Writes a 4-byte big-endian length, then the raw bytes. Null is written like an empty array,
     * as length 0.
     */
    public final int writeBytes(int current, byte[] bytes) {
        int len = (bytes == null) ? 0 : bytes.length;
        // room for the length prefix and the data
        ensureCapacity(current + len + 4);

        current = writeInt(current, len);
        if (len > 0) {
            System.arraycopy(bytes, 0, this.buffer, current, len);
        }
        return current + len;
    }

    /**
     * Writes the count, then each int, all as 4 bytes, with the whole capacity reserved once up
     * front.
     */
    public final int writeInts(int current, int[] ints) {
        ensureCapacity(current + (ints.length * 4) + 4);
        current = writeInt(current, ints.length);
        for (int i : ints) {
            current = writeInt(current, i);
        }
        return current;
    }

    /**
     * Writes the count, then each string with its own length prefix. The reservation covers only
     * the prefixes, and writeBytes grows the buffer further for the text.
     */
    public final int writeStrings(int current, String[] strings) {
        ensureCapacity(current + (strings.length * 4) + 4);
        current = writeInt(current, strings.length);
        for (String string : strings) {
            current = writeString(current, string);
        }
        return current;
    }

    /**
     * Each read helper returns {next offset, value} and throws invalidException if the bytes run
     * short.
     */
    public final Object[] readShort(byte[] data, int offset) throws Exception {
        checkLength(data, offset + 2);
        return new Object[]{offset + 2, Integer.valueOf(decodeShort(data, offset))};
    }

    public final Object[] readByte(byte[] data, int offset) throws Exception {
        checkLength(data, offset + 1);
        return new Object[]{Integer.valueOf(offset + 1), Byte.valueOf(data[offset])};
    }

    public final Object[] readIntAt(byte[] data, int offset) throws Exception {
        checkLength(data, offset + 4);
        return new Object[]{Integer.valueOf(offset + 4), Integer.valueOf(decodeInt(data, offset))};
    }

    /**
     * Reads a 4-byte count and then that many big-endian ints. checkCount bounds the count first,
     * so length * 4 cannot overflow or exceed the data.
     */
    public final Object[] readIntArray(byte[] data, int offset) throws Exception {
        int newOffset = offset + 4;
        checkLength(data, newOffset);
        int length = decodeInt(data, offset);
        checkCount(data, newOffset, length, 4);
        int targetLength = length * 4 + newOffset;
        checkLength(data, targetLength);

        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = decodeInt(data, (i * 4) + newOffset);
        }

        return new Object[] { targetLength, array };
    }

    public final Object[] readLong(byte[] data, int offset) throws Exception {
        int newOffset = offset + 8;
        checkLength(data, newOffset);
        return new Object[] { newOffset, decodeLong(data, offset) };
    }

    /**
     * A zero length yields null rather than an empty string.
     */
    public final Object[] readString(byte[] data, int offset) throws Exception {
        int newOffset = offset + 4;
        checkLength(data, newOffset);
        int length = decodeInt(data, offset);
        int targetLength = newOffset + length;
        checkLength(data, targetLength);

        String value = length == 0 ? null : new String(data, newOffset, length, "UTF-8");
        return new Object[] { targetLength, value };
    }

    /**
     * A zero length yields null, so an empty byte array comes back as a null value.
     */
    public final Object[] readBytes(byte[] data, int offset) throws Exception {
        int newOffset = offset + 4;
        checkLength(data, newOffset);
        int length = decodeInt(data, offset);
        int targetLength = newOffset + length;
        checkLength(data, targetLength);

        byte[] bytes = length == 0 ? null : Arrays.copyOfRange(data, newOffset, targetLength);
        return new Object[] { targetLength, bytes };
    }

    /**
     * Reads the element count, then each element's 4-byte length and nested fields. The offset
     * advances by 4 + length, so the element's padding is skipped regardless of where readFields
     * stopped.
     */
    public final Object[] readBundleArray(byte[] data, int offset, ArrayList stringTable) throws Exception {
        checkLength(data, offset + 4);

        Object[] res = this.readIntAt(data, offset);
        offset = (Integer) res[0];
        int count = (Integer) res[1];
        checkCount(data, offset, count, 4);
        PackedBundle[] bundles = new PackedBundle[count];

        for (int i = 0; i < count; i++) {
            PackedBundle bundle = new PackedBundle();
            res = this.readIntAt(data, offset);
            int length = (Integer) res[1];
            bundle.readFields(data, offset + 4, stringTable);
            offset += 4 + length;
            bundles[i] = bundle;
        }

        return new Object[] { offset, bundles };
    }

    /**
     * Each element needs at least its 4-byte prefix, hence unit size 4 in checkCount.
     */
    public final Object[] readStringArray(byte[] data, int offset) throws Exception {
        int newOffset = offset + 4;
        checkLength(data, newOffset);
        int length = decodeInt(data, offset);
        checkCount(data, newOffset, length, 4);
        String[] arr = new String[length];

        int currentOffset = newOffset;
        for (int i = 0; i < length; i++) {
            Object[] res = this.readString(data, currentOffset);
            arr[i] = (String) res[1];
            currentOffset = (Integer) res[0];
        }

        return new Object[] { currentOffset, arr };
    }

    /**
     * Doubles are stored as text. Text that does not parse, including the null from a zero-length
     * string, which makes parseDouble throw, becomes 0.0; readFloat does the same with 0.0f.
     */
    public final Object[] readDouble(byte[] data, int offset) throws Exception {
        Object[] res = this.readString(data, offset);
        try {
            res[1] = Double.parseDouble((String) res[1]);
            return res;
        } catch (Exception e) {
            res[1] = 0.0d;
            return res;
        }
    }

    public final Object[] readFloat(byte[] data, int offset) throws Exception {
        Object[] res = this.readString(data, offset);
        try {
            res[1] = Float.parseFloat((String) res[1]);
            return res;
        } catch (Exception e) {
            res[1] = 0.0f;
            return res;
        }
    }

    /**
     * Without a table the key is an inline string. With one, it is a 4-byte index looked up in the
     * table, where an out-of-range index throws and parse returns null.
     */
    public final Object[] readIndexedString(byte[] data, int offset, ArrayList stringTable) throws Exception {
        if (stringTable == null) {
            return this.readString(data, offset);
        }

        Object[] res = this.readIntAt(data, offset);
        int index = (Integer) res[1];
        res[1] = stringTable.get(index);
        return res;
    }

    /**
     * Reads a 16-bit field count, then each field's key, type byte and value, storing each through
     * the put methods so their filtering applies. Returns {offset after the last field, this}. An
     * unknown type byte throws invalidException.
     */
    public final Object[] readFields(byte[] data, int offset, ArrayList strTable) throws Exception {
        Object[] res = this.readShort(data, offset);
        int currentOffset = (Integer) res[0];
        int count = (Integer) res[1];

        while (count > 0) {
            res = this.readIndexedString(data, currentOffset, strTable);
            currentOffset = (Integer) res[0];
            String k = (String) res[1];

            res = this.readByte(data, currentOffset);
            currentOffset = (Integer) res[0];
            byte type = (Byte) res[1];

            switch (type) {
                case 1:
                    res = this.readString(data, currentOffset);
                    this.putString(k, (String) res[1]);
                    break;
                case 2:
                    res = this.readBytes(data, currentOffset);
                    this.putBytes(k, (byte[]) res[1]);
                    break;
                case 3:
                    res = this.readLong(data, currentOffset);
                    this.putLong(k, (Long) res[1]);
                    break;
                case 4:
                    res = this.readIntAt(data, currentOffset);
                    this.putInt(k, (Integer) res[1]);
                    break;
                case 5:
                    // The 4-byte length covers the nested body including its padding; the nested
                    // fields start right after it.
                    Object[] resLen = this.readIntAt(data, currentOffset);
                    int valueLen = (Integer) resLen[1];

                    PackedBundle bundle = new PackedBundle();
                    res = bundle.readFields(data, currentOffset + 4, strTable);
                    this.putBundle(k, (PackedBundle) res[1]);

                    // The offset moves past the whole nested body by its length prefix, not to
                    // where the nested readFields stopped, which steps over its padding zeros.
                    res[0] = currentOffset + 4 + valueLen;
                    break;
                case 6:
                    res = this.readBundleArray(data, currentOffset, strTable);
                    this.putBundleArray(k, (PackedBundle[]) res[1]);
                    break;
                case 7:
                    res = this.readByte(data, currentOffset);
                    // Only the byte value 1 reads as true; any other value is false.
                    this.putBoolean(k, ((Byte) res[1]).byteValue() == 1);
                    break;
                case 8:
                    res = this.readFloat(data, currentOffset);
                    this.putFloat(k, (Float) res[1]);
                    break;
                case 9:
                    res = this.readIntArray(data, currentOffset);
                    this.putIntArray(k, (int[]) res[1]);
                    break;
                case 10:
                    res = this.readDouble(data, currentOffset);
                    this.putDouble(k, (Double) res[1]);
                    break;
                case 11:
                    res = this.readStringArray(data, currentOffset);
                    this.putStringArray(k, (String[]) res[1]);
                    break;
                default:
                    throw this.invalidException;
            }

            currentOffset = (Integer) res[0];
            count--;
        }

        return new Object[] { currentOffset, this };
    }
}
