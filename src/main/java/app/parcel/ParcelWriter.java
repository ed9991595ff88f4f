/*
 * Writes and reads a Parcel as a sequence of tagged fields. Each field is a size int, an id int
 * and then the payload. writeField reserves the header and closeField goes back to fill in the
 * size, so every field is closed by the next writeField or by a final closeField. readField walks
 * these headers from nextField up to parcelEnd, leaving the parcel positioned at the payload of
 * the matching field. Values are stored with plain Parcel calls: booleans as ints 1 or 0, byte
 * arrays with a leading length where -1 means null.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

import app.collection.ArrayMapHolder;

public class ParcelWriter extends VersionedParcel {
	public final String prefix;
	public final int parcelStart;
	public final int parcelEnd;
	public final SparseIntArray offsets = new SparseIntArray();
	public int nextField;
	public int currentField = -1;
	public final Parcel parcel;
	/**
	 * Id of the field whose header was read last; it starts at -1, before any header.
	 */
	public int fieldId = -1;

	public ParcelWriter(Parcel parcel, int parcelStart, int parcelEnd, String prefix, ArrayMapHolder<String, Method> intMap, ArrayMapHolder<String, Method> stringMap, ArrayMapHolder<String, Class> parcelableMap) {
		super(intMap, stringMap, parcelableMap);
		this.parcel = parcel;
		this.parcelStart = parcelStart;
		this.parcelEnd = parcelEnd;
		this.nextField = parcelStart;
		this.prefix = prefix;
	}

	public ParcelWriter(Parcel parcel) {
		// Covers the parcel from its current position to its data size, with empty maps.
		this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMapHolder<>(), new ArrayMapHolder<>(), new ArrayMapHolder<>());
	}

	@Override
	public void writeByteArray(byte[] bytes) {
		if (bytes != null) {
			this.parcel.writeInt(bytes.length);
			this.parcel.writeByteArray(bytes);
			return;
		}
		this.parcel.writeInt(-1);
	}

	@Override
	public void writeCharSequence(CharSequence charSequence) {
		TextUtils.writeToParcel(charSequence, this.parcel, 0);
	}

	@Override
	public void writeInt(int value) {
		this.parcel.writeInt(value);
	}

	@Override
	public void writeParcelable(Parcelable parcelable) {
		this.parcel.writeParcelable(parcelable, 0);
	}

	@Override
	public void writeString(String value) {
		this.parcel.writeString(value);
	}

	// Writes the size of the current field into the slot reserved by writeField.
	@Override
	public void closeField() {
		int field = this.currentField;
		if (field >= 0) {
			int start = this.offsets.get(field);
			int dataPosition = this.parcel.dataPosition();
			this.parcel.setDataPosition(start);
			// The stored size includes the 8-byte header. Example: a field started at 100 with 12
			// payload bytes ends at 120, so 20 is written and the next header is at 120.
			this.parcel.writeInt(dataPosition - start);
			this.parcel.setDataPosition(dataPosition);
		}
	}

	@Override
	public VersionedParcel copy() {
		// The copy starts at the current position and ends at nextField, or at parcelEnd if no
		// header has been read yet. It shares the parcel and maps and indents the prefix by two
		// spaces.
		return new ParcelWriter(this.parcel, this.parcel.dataPosition(), this.nextField == this.parcelStart ? this.parcelEnd : this.nextField, this.prefix + "  ", this.intMap, this.stringMap, this.parcelableMap);
	}

	@Override
	public boolean readBoolean() {
		return this.parcel.readInt() != 0;
	}

	@Override
	public byte[] readByteArray() {
		int readInt = this.parcel.readInt();
		if (readInt < 0) {
			return null;
		}
		byte[] bytes = new byte[readInt];
		this.parcel.readByteArray(bytes);
		return bytes;
	}

	@Override
	public CharSequence readCharSequence() {
		return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
	}

	// Skips forward field by field until the requested id is reached.
	@Override
	public boolean readField(int id) {
		while (true) {
			int position = this.nextField;
			if (position >= this.parcelEnd) {
				break;
			} else if (this.fieldId == id) {
				return true;
			} else {
				// Comparison is on decimal text; the initial "-1" sorts before any digit, so the
				// first header is always read.
				if (String.valueOf(this.fieldId).compareTo(String.valueOf(id)) > 0) {
					break;
				}
				this.parcel.setDataPosition(position);
				int readInt = this.parcel.readInt();
				this.fieldId = this.parcel.readInt();
				// The parcel stays right after the id, at this field's payload, while nextField
				// jumps to the next header.
				this.nextField = this.nextField + readInt;
			}
		}
		return this.fieldId == id;
	}

	@Override
	public int readInt() {
		return this.parcel.readInt();
	}

	@Override
	public Parcelable readParcelable() {
		// Classes are resolved with this class's own loader.
		return this.parcel.readParcelable(getClass().getClassLoader());
	}

	@Override
	public String readString() {
		return this.parcel.readString();
	}

	@Override
	public void writeField(int id) {
		closeField();
		this.currentField = id;
		this.offsets.put(id, this.parcel.dataPosition());
		// The zero is a placeholder for the size that closeField fills in.
		writeInt(0);
		writeInt(id);
	}

	@Override
	public void writeBoolean(boolean value) {
		this.parcel.writeInt(value ? 1 : 0);
	}
}
